/*
 * Subclass of ClueAdapter that replaces convert completely, so none of the parent's row binding
 * runs and only transformTime is reused. It binds a smaller row with a status label, company,
 * contact, phone, call summary and follow-up note.
 */
package com.torsator.crm.client.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.StringTool;
import com.chad.library.adapter.base.BaseViewHolder;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

public class EmployeeSetAdapter extends ClueAdapter {


    public EmployeeSetAdapter (int layoutResId, List<CrmBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CrmBean item) {
        // Same status text and colour mapping as ClueAdapter, indexed by follow_status minus one
        // and clamped at 0.
        String[] colorArray = new String[]{"#FC8B4D", "#0876F4", "#6DD161", "#FF4C4C", "#FCB54D", "#FC8B4D"};
        String[] textArray = new String[]{"未知", "初访", "意向", "报价", "成交", "流失"};
        int position = item.follow_status - 1;
        if (position < 0) {
            position = 0;
        }
        // Status values of 7 or more skip every binding below.
        if (colorArray.length > position) {
            helper.setText(R.id.label, textArray[position]);
            // Rounded with a 10dp radius here, against 3dp in ClueAdapter.
            Drawable d = new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dip2px(MyApplication.getContext(), 10))
                    .setSolidColor(Color.parseColor(colorArray[position]))
                    .build();
            TextView label = helper.getView(R.id.label);
            label.setBackground(d);

            if (StringTool.isEmpty(item.company)) {
                helper.getView(R.id.company).setVisibility(View.GONE);
            } else {
                // The company is shown without the "公司：" prefix that ClueAdapter adds.
                helper.setText(R.id.company, item.company);
                helper.getView(R.id.company).setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.user_name, "联系人：" + item.name)
                    .setText(R.id.phone, "电话：" + item.show_phone_number)
                    .setText(R.id.time, item.call_time + " " + item.week_day + " | " + item.task_name)
                    .setText(R.id.count, transformTime(item.total_call_period) + " | " + item.follow_num + "次")
                    .addOnLongClickListener(R.id.phone)
                    .addOnClickListener(R.id.add_employee);

            // item.note goes into the follow_note view with a follow-up record prefix and is
            // hidden when empty.
            TextView remarkView = helper.getView(R.id.follow_note);
            if (!StringTool.isEmpty(item.note)) {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText("跟进记录：" + item.note);
            } else {
                remarkView.setVisibility(View.GONE);
            }

        }
    }
}
