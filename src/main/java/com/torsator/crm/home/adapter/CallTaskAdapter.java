/*
 * Fills each row of the given layout from a CallTaskBean. BaseQuickAdapter calls convert once for
 * every row it binds, and convert copies the bean's getters into the row's text views.
 */
package com.torsator.crm.home.adapter;

import com.torsator.crm.R;
import com.torsator.crm.home.model.CallTaskBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Row of the call task list: name, creation time, progress and answered counts.
 */
public class CallTaskAdapter extends BaseQuickAdapter<CallTaskBean, BaseViewHolder> {

    public CallTaskAdapter(int layoutResId, List<CallTaskBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallTaskBean item) {
        // Progress reads dialed over total. For example, 12 dialed out of 50 shows "已拨打 12/50".
        helper.setText(R.id.name, item.getName())
                .setText(R.id.time, item.getCtime())
                .setText(R.id.called, "已拨打 " + item.getCalled_num() + "/" + item.getNum())
                .setText(R.id.answer, "接通 " + item.getAnswer_num());
        // Status 1 is a task the server is still preparing; CallFragment refuses to open it.
        if (item.getStatus() == 1) {
            helper.setText(R.id.status, "处理中");
        } else {
            // Rows are recycled, so the status is cleared explicitly; otherwise a reused row could
            // keep "处理中" from an earlier task.
            helper.setText(R.id.status, "");
        }
    }
}
