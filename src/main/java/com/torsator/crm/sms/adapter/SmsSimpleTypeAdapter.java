/*
 * Shows one business_type string per row from SmsSimpleTypeBean in R.id.content; the adapter
 * registers no child clicks, so any tap handling comes from listeners the host sets.
 */
package com.torsator.crm.sms.adapter;

import com.torsator.crm.R;
import com.torsator.crm.sms.model.SmsSimpleTypeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SmsSimpleTypeAdapter extends BaseQuickAdapter<SmsSimpleTypeBean, BaseViewHolder> {

    public SmsSimpleTypeAdapter(int layoutResId, List<SmsSimpleTypeBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SmsSimpleTypeBean item) {
        helper.setText(R.id.content, item.business_type);
    }
}
