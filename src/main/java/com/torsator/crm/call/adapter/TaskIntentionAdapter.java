/*
 * Binds phone-number entries to rows with a name, a number and a checkbox image that mirrors each
 * entry's selected flag.
 */
package com.torsator.crm.call.adapter;

import com.torsator.crm.R;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TaskIntentionAdapter extends BaseQuickAdapter<PhoneNumberBean,BaseViewHolder> {
    public TaskIntentionAdapter(int layoutResId, List<PhoneNumberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneNumberBean item) {
        // Both branches set the image because a recycled row would otherwise keep the previous
        // entry's checkbox.
        if (item.isSelected){
            helper.setImageResource(R.id.select, R.drawable.icon_checkbox_blue_on);
        }else {
            helper.setImageResource(R.id.select, R.drawable.icon_checkbox_blue_off);
        }
        // Taps on the checkbox are reported through the adapter's child-click listener rather than
        // as a row click.
        helper.addOnClickListener(R.id.select);
        helper.setText(R.id.name, item.getName())
                .setText(R.id.number, item.getPhone_number());
    }
}
