/*
 * Binds a CrmBean to a row with a coloured status label and plain text fields. Only the label sits
 * inside the status range check, so the text fields are bound for every item. Values are added
 * as-is with no empty checks, and add_btn is registered for child-click callbacks.
 */
package com.torsator.crm.client.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.untils.DisplayUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

public class GonghaiAdapter extends BaseQuickAdapter<CrmBean, BaseViewHolder> {


    public GonghaiAdapter (int layoutResId, List<CrmBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CrmBean item) {
        String[] colorArray = new String[]{"#FC8B4D", "#0876F4", "#6DD161", "#FF4C4C", "#FCB54D", "#FC8B4D"};
        String[] textArray = new String[]{"未知", "初访", "意向", "报价", "成交", "流失"};

        // Status 1 maps to index 0, and anything at or below 1 becomes "未知".
        int position = item.follow_status - 1;
        if (position < 0) {
            position = 0;
        }


        if (colorArray.length>position){
            helper.setText(R.id.label, textArray[position]);
            // The rounded background uses a 10dp corner radius in the status colour.
            Drawable d = new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dip2px(MyApplication.getContext(), 10))
                    .setSolidColor(Color.parseColor(colorArray[position]))
                    .build();
            TextView label = helper.getView(R.id.label);
            label.setBackground(d);
        }

            // Unlike ClueAdapter, this uses the raw phone_number and prints total_call_period as
            // plain seconds: 125 shows as "125秒".
            helper.setText(R.id.company, item.company)
                    .setText(R.id.user_name, "联系人："+item.name)
                    .setText(R.id.phone,"电话："+ item.phone_number )
                    .setText(R.id.remark, "跟进记录："+ item.note)
                    .setText(R.id.time, item.call_time)
                    .setText(R.id.count, item.total_call_period + "秒 | " + item.follow_num + "次")
                    .addOnClickListener(R.id.add_btn);
    }
}
