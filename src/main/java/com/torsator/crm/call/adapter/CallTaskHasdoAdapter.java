/*
 * Binds each called number into one read-only row and turns the call length in seconds into
 * compact text through transformTime.
 */
package com.torsator.crm.call.adapter;

import com.torsator.crm.R;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.untils.StringTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Row of a task's called numbers: contact, number, call time, whether it connected and for how
 * long.
 */
public class CallTaskHasdoAdapter extends BaseQuickAdapter<PhoneNumberBean, BaseViewHolder> {

    public CallTaskHasdoAdapter(int layoutResId, List<PhoneNumberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneNumberBean item) {
        // The display number wins when it is non-empty; otherwise the raw number is shown.
        String number = StringTool.isEmpty(item.show_phone_number) ? item.getPhone_number() : item.show_phone_number;
        // call_status 1 is a connected call, as in the home page statistics.
        String status = item.getCall_status() == 1 ? "已接通 " + transformTime(item.getCall_period()) : "未接通";
        helper.setText(R.id.name, StringTool.isEmpty(item.getName()) ? "未知" : item.getName())
                .setText(R.id.number, number)
                .setText(R.id.time, item.getCall_time())
                .setText(R.id.status, status);
    }

    /**
     * Seconds as "Ns", "NmNs" or "NhNm", like the other call lists.
     */
    private String transformTime(long second) {
        // Boundaries: 60 still shows as "60s", 125 gives "2m5s", and from 3600 on the seconds are
        // dropped, so 3725 gives "1h2m".
        if (second <= 60) {
            return second + "s";
        } else if (second < 3600) {
            return second / 60 + "m" + second % 60 + "s";
        }
        return second / 3600 + "h" + (second % 3600) / 60 + "m";
    }
}
