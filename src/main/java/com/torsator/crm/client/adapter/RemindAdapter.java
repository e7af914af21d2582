/*
 * Binds each reminder row in a BaseQuickAdapter list. The row's type picks a title and its sign
 * picks a badge label and color, and the badge gets a rounded background built in code. The note
 * line is shown only when the bean has a note. Clicks on the title and on custom_info go to the
 * adapter's item-child click listener.
 */
package com.torsator.crm.client.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.client.model.RemindBean;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.StringTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

public class RemindAdapter extends BaseQuickAdapter<RemindBean, BaseViewHolder> {
    public RemindAdapter(int layoutResId, List<RemindBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemindBean bean) {
        // Indexed directly by bean.type, so type 0 maps to the first label.
        String[] g = {"未设置","打电话","上门拜访","发资料","再约"};
        // If type is at or past the array length, setText is skipped and the title is left as it
        // was.
        if(g.length>bean.type){
            helper.setText(R.id.title,g[bean.type]);
        }
        // These defaults cover every sign other than 1–4, including 0. Signs 3 and 4 change only
        // the label and keep the default color.
        String tag = "已提醒";
        String bgColor = "#FCB54D";
        if(bean.sign==1){
            tag = "今天";
            bgColor = "#FF4C4C";
        }else if(bean.sign==2){
            tag = "明天";
            bgColor = "#FC8B4D";
        }else if(bean.sign==3){
            tag = "后天";
        }else if(bean.sign==4){
            tag = "三天后";
        }
        // A new drawable is built on each bind. The 10dp radius is converted to pixels for the
        // current display.
        Drawable drawable = new DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dip2px(MyApplication.getContext(),10))
                .setSolidColor(Color.parseColor(bgColor))
                .build();
        TextView mark = helper.getView(R.id.mark);
        mark.setBackground(drawable);
        TextView note = helper.getView(R.id.note);
        // Both branches set visibility, because a recycled row may still carry the visibility from
        // its previous item.
        if(StringTool.isEmpty(bean.note)){
            note.setVisibility(View.GONE);
        }else {
            note.setVisibility(View.VISIBLE);
            note.setText("备注："+bean.note);
        }
        // Registering these child ids is what lets an OnItemChildClickListener receive taps on
        // them.
        helper.setText(R.id.content, bean.user_name+"|"+bean.company_name)
                .setText(R.id.time, bean.rtime)
                .setText(R.id.mark, tag)
                .addOnClickListener(R.id.custom_info)
                .addOnClickListener(R.id.title);
    }
}
