/*
 * Binds a CrmBean to a clue list row. Fixed arrays turn numeric codes into Chinese labels, status
 * colours and star ratings. Views are shown or hidden based on ownership and empty fields. Child
 * view ids are registered so the adapter's item-child click and long-click listeners get the taps.
 * transformTime turns seconds into a short duration string and is public, so the
 * EmployeeSetAdapter subclass reuses it.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dl7.tag.TagLayout;
import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLImageView;

import java.util.List;

public class ClueAdapter extends BaseQuickAdapter<CrmBean, BaseViewHolder> {


    public ClueAdapter (int layoutResId, List<CrmBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CrmBean item) {
        // colorArray and textArray are read with the same index, follow_status minus one, and each
        // has six entries.
        String[] colorArray = new String[]{"#FC8B4D", "#0876F4", "#6DD161", "#FF4C4C", "#FCB54D", "#FC8B4D"};
        String[] textArray = new String[]{"未知", "初访", "意向", "报价", "成交", "流失"};
        String[] fromArray = new String[]{"个人资源", "来电咨询", "转介绍", "其他"};
        String[] starArray = new String[]{"一星", "二星", "三星", "四星", "五星"};

        // Any phone_from at or past the end of fromArray shows the fallback "其他".
        if (fromArray.length>item.phone_from){
            helper.setText(R.id.from,"客户来源："+fromArray[item.phone_from]);
        }else {
            helper.setText(R.id.from,"客户来源：其他");
        }


        // Each 0.2 of hid counts as one star: hid 0.5 gives 2.5, which rounds up to 3 and shows
        // "三星". hid 0 gives 0, and 1.5 gives 8; both fall outside 1–5 and show "无".
        int starNumber = (int) Math.ceil(item.hid / 0.2);
        if (starNumber>0&&starArray.length>starNumber-1){
            helper.setText(R.id.star,"意向度："+starArray[starNumber-1]);
        }else {
            helper.setText(R.id.star,"意向度：无");
        }

        // Status codes start at 1, so the index is one less. Values of 0 or below are clamped to
        // "未知", and 3 becomes index 2, "意向".
        int position = item.follow_status - 1;
        if (position < 0) {
            position = 0;
        }


        // When follow_status is 7 or more, this check fails and none of the row fields below are
        // bound.
        if (colorArray.length>position){
            helper.setText(R.id.label, textArray[position]);

            // A new rounded 3dp background in the status colour is built on each bind.
            Drawable d = new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dip2px(MyApplication.getContext(), 3))
                    .setSolidColor(Color.parseColor(colorArray[position]))
                    .build();
            TextView label = helper.getView(R.id.label);
            label.setBackground(d);

            BLImageView likeImage = helper.getView(R.id.like);
            if (item.is_collect)
                likeImage.setImageResource(R.drawable.icon_shoucang_on);
            else
                likeImage.setImageResource(R.drawable.icon_shoucang_off);


            // Owners see the option, like and call controls. Everyone else sees only the add
            // button, and like and call are made INVISIBLE so they keep their layout space.
            if (item.owner){
                helper.getView(R.id.add_btn).setVisibility(View.GONE);
                helper.getView(R.id.option).setVisibility(View.VISIBLE);
                helper.getView(R.id.like).setVisibility(View.VISIBLE);
                helper.getView(R.id.call).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.add_btn).setVisibility(View.VISIBLE);
                helper.getView(R.id.option).setVisibility(View.GONE);
                helper.getView(R.id.like).setVisibility(View.INVISIBLE);
                helper.getView(R.id.call).setVisibility(View.INVISIBLE);
            }

            if (StringTool.isEmpty(item.company)){
                helper.getView(R.id.company).setVisibility(View.GONE);
            }else {
                helper.setText(R.id.company,"公司："+item.company);
                helper.getView(R.id.company).setVisibility(View.VISIBLE);
            }

            TextView locationView = helper.getView(R.id.location);
            // The location is hidden only when both province and city are empty.
            if (StringTool.isEmpty(item.pronvince) && StringTool.isEmpty(item.city)){
                locationView.setVisibility(View.GONE);
            }else {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(String.format("%s·%s",item.pronvince,item.city));
            }

            // The listed ids go to the adapter's child-click callback, and phone gets a
            // long-click.
            helper.setText(R.id.user_name, "联系人："+item.name)

                    .setText(R.id.phone,"电话："+ item.show_phone_number )
                    .setText(R.id.time, item.call_time+ " " + item.week_day + " | " + item.task_name)
                    .setText(R.id.count, transformTime(item.total_call_period) + " | " + item.follow_num + "次")
                    .addOnClickListener(R.id.remind_action)
                    .addOnClickListener(R.id.remark_aciton)
                    .addOnClickListener(R.id.userinfo_action)
                    .addOnClickListener(R.id.call)
                    .addOnClickListener(R.id.label)
                    .addOnClickListener(R.id.like)
                    .addOnClickListener(R.id.remark)
                    .addOnClickListener(R.id.add_btn)
                    .addOnLongClickListener(R.id.phone)
                    .addOnClickListener(R.id.weachat_btn);

            TextView remarkView = helper.getView(R.id.remark);
            if (!StringTool.isEmpty(item.note)){
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText("备注："+item.note);
            }else {
                remarkView.setVisibility(View.GONE);
            }

            TagLayout tagLayout = helper.getView(R.id.tag_layout);
            if (item.label_list!=null&&item.label_list.size()>0){
                helper.getView(R.id.tags).setVisibility(View.VISIBLE);
                // Old tags are cleared before new ones are added, because recycled rows still hold
                // the previous item's tags.
                tagLayout.cleanTags();
                tagLayout.addTags(item.label_list);
            }else {
                helper.getView(R.id.tags).setVisibility(View.GONE);
            }
            // black equal to 0 hides the marker, and any other value shows it.
            helper.getView(R.id.black_tag).setVisibility(item.black == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Up to 60 seconds prints only seconds, so 60 gives "60s". From 61 to 3599 it prints minutes
     * and seconds, so 125 gives "2m5s". From 3600 up it prints hours and minutes and drops
     * seconds, so 3725 gives "1h2m".
     */
    public String transformTime(long second){
        String time="";
        //先求出多久秒
        if(second<=60){
            time=second+"s";
        }else if(second>60&&second<3600){
            //多了多少分钟
            long minute=second/60;
            //多了多少秒数
            long secMinute=second-minute*60;
            time=minute+"m"+secMinute+"s";
        }else {
            long hour=second/3600;
            long secHour=second-hour*3600;
            long minute=secHour/60;
            time=hour+"h"+minute+"m";
        }
        return time;
    }
}
