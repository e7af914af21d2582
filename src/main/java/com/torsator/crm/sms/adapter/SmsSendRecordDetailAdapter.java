/*
 * Fills each send-record detail row directly from SmsSendNumberBean with the phone number, send
 * time, charge count and receive status.
 */
package com.torsator.crm.sms.adapter;

import com.torsator.crm.R;
import com.torsator.crm.sms.model.SmsSendNumberBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SmsSendRecordDetailAdapter extends BaseQuickAdapter<SmsSendNumberBean, BaseViewHolder> {

    public SmsSendRecordDetailAdapter(int layoutResId, List<SmsSendNumberBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SmsSendNumberBean item) {
        helper.setText(R.id.number, item.phone_number)
                .setText(R.id.time, item.send_time)
                .setText(R.id.count, item.charge_number+"条")
                .setText(R.id.status, item.receive_status);
    }
}
