/*
 * Binds call-search results to rows showing company, location, note, contact, phone, call time and
 * call duration. Optional fields are hidden when empty, and the add button shows only when willing
 * is not 1. The status label's rounded background is red for call status 0 and blue otherwise.
 * Clicks on the add and call buttons and long presses on the phone are passed to the adapter's
 * child listeners.
 */
package com.torsator.crm.call.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.call.model.TaskSearchBean;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.StringTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

public class TaskSearchAdapter extends BaseQuickAdapter<TaskSearchBean, BaseViewHolder> {
    public TaskSearchAdapter(int layoutResId, List<TaskSearchBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskSearchBean item) {

        // Every optional view is set to GONE or VISIBLE in both branches, so a recycled row never
        // keeps another result's visibility.
        if (StringTool.isEmpty(item.company)) {
            helper.getView(R.id.company).setVisibility(View.GONE);

        } else {
            helper.setText(R.id.company, "公司：" + item.company);
            helper.getView(R.id.company).setVisibility(View.VISIBLE);
        }
        TextView location = (TextView) helper.getView(R.id.location);

        // Location hides only when both province and city are empty; if just one is present, the
        // other still fills its slot in the format.
        if (StringTool.isEmpty(item.province) && StringTool.isEmpty(item.city)) {

            location.setVisibility(View.GONE);

        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(String.format("%s·%s", item.province, item.city));
        }
        TextView remark = (TextView) helper.getView(R.id.remark);
        if (!StringTool.isEmpty(item.note)) {
            remark.setVisibility(View.VISIBLE);
            remark.setText("备注：" + item.note);
        } else {
            remark.setVisibility(View.GONE);
        }

        TextView addCrm = (TextView) helper.getView(R.id.add_crm);
        if (item.willing==1){
            addCrm.setVisibility(View.GONE);
        }else{
            addCrm.setVisibility(View.VISIBLE);
        }


        TextView label = (TextView) helper.getView(R.id.label);
        //状态为0时标签显示红色，其余显示蓝色
        if (item.call_status==0){
            // The 10dp corner radius is converted to pixels with the adapter's context, and a new
            // drawable is built on each bind.
            label.setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(mContext, 10.0F))
                    .setSolidColor(Color.parseColor("#FF4C4C"))
                    .build());
        }else {
            label.setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(mContext, 10.0F))
                    .setSolidColor(Color.parseColor("#0876F4"))
                    .build());
        }
        helper
                .setText(R.id.user_name, "联系人：" + item.name)
                .setText(R.id.label, item.call_status_text)
                .setText(R.id.phone, "电话：" + item.phone_number)
                .setText(R.id.time, item.call_time + " " + item.week_day + " | " + item.task_name)
                .setText(R.id.count, transformTime(item.call_period))

                .addOnClickListener(R.id.add_crm)
                .addOnClickListener(R.id.call)
                .addOnLongClickListener(R.id.phone);

    }

    /**
     * Formats seconds as a duration: up to 60 gives plain seconds, under an hour gives minutes and
     * seconds, and longer values give hours and minutes only; for example 60 gives 60s, 125 gives
     * 2m5s and 3725 gives 1h2m.
     */
    private String transformTime(long num) {
        if (num <= 60) {
            return num + "s";
        } else if (num > 60 && num < 3600) {
            long minute = num / 60;
            long seconds = num - 60 * minute;
            return minute + "m" + seconds + "s";
        } else {
            long hour = num / 3600;
            long minute = (num - 3600 * hour) / 60;
            return hour + "h" + minute + "m";
        }
    }
}
