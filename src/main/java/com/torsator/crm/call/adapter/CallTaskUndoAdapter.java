/*
 * Binds each pending number into a row whose optional lines (province, company, dial count) appear
 * only when they hold something. The number view reports long presses to the adapter's item-child
 * long-click listener, which the owning page supplies.
 */
package com.torsator.crm.call.adapter;

import android.view.View;

import com.torsator.crm.R;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.untils.StringTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Row of a task's numbers still to call: contact, number, province, company and how often the
 * number was already dialled on this phone.
 */
public class CallTaskUndoAdapter extends BaseQuickAdapter<PhoneNumberBean, BaseViewHolder> {

    public CallTaskUndoAdapter(int layoutResId, List<PhoneNumberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneNumberBean item) {
        // Same number choice as the called list: the display number when non-empty, else the raw
        // one.
        String number = StringTool.isEmpty(item.show_phone_number) ? item.getPhone_number() : item.show_phone_number;
        helper.setText(R.id.name, StringTool.isEmpty(item.getName()) ? "未知" : item.getName())
                .setText(R.id.number, number)
                .addOnLongClickListener(R.id.number);

        // Each optional line sets its visibility in both branches because row views are reused.
        // Otherwise a line left GONE by one item would stay hidden for the next.
        if (StringTool.isEmpty(item.province)) {
            helper.getView(R.id.location).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.location, item.province);
            helper.getView(R.id.location).setVisibility(View.VISIBLE);
        }

        if (StringTool.isEmpty(item.getCompany())) {
            helper.getView(R.id.company).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.company, "公司：" + item.getCompany());
            helper.getView(R.id.company).setVisibility(View.VISIBLE);
        }

        // calltimes is filled from the local call log after the page loads.
        if (item.calltimes > 0) {
            helper.setText(R.id.call_times, "已拨打" + item.calltimes + "次");
            helper.getView(R.id.call_times).setVisibility(View.VISIBLE);
        } else {
            // A count of zero hides the line rather than showing zero dials.
            helper.getView(R.id.call_times).setVisibility(View.GONE);
        }
    }
}
