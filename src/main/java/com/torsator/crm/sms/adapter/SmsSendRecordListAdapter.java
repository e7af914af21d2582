/*
 * Fills each send-record row with its creation time, message content, a billing line such as
 * 计费条数：3条 for a charge_number of 3, and the batch status text.
 */
package com.torsator.crm.sms.adapter;

import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.sms.model.SmsSendRecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SmsSendRecordListAdapter extends BaseQuickAdapter<SmsSendRecordBean, BaseViewHolder> {



    public SmsSendRecordListAdapter(int layoutResId, List<SmsSendRecordBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SmsSendRecordBean item) {
        helper.setText(R.id.time, item.ctime)
                .setText(R.id.msg, item.content)
                .setText(R.id.count, "计费条数："+item.charge_number+"条");
        // The status is written as plain text; this adapter does not change any color or
        // background based on batch_status.
        TextView status = helper.getView(R.id.t_status);
        status.setText(item.batch_status);

    }
}
