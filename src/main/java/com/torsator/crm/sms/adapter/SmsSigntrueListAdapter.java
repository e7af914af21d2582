/*
 * Shows one signature string per row from SmsSingtureBean in R.id.content; the adapter registers
 * no child clicks, so any tap handling comes from listeners the host sets.
 */
package com.torsator.crm.sms.adapter;

import com.torsator.crm.R;
import com.torsator.crm.sms.model.SmsSingtureBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SmsSigntrueListAdapter extends BaseQuickAdapter<SmsSingtureBean, BaseViewHolder> {

    public SmsSigntrueListAdapter(int layoutResId, List<SmsSingtureBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SmsSingtureBean item) {
        helper.setText(R.id.content, item.signature);
    }
}
