/*
 * Binds a follow-up record row: the note, the call duration and date, and a recording area with a
 * play control. Its text and colour come from item.isPlaying, so changing that flag and rebinding
 * the row switches the control between play and stop.
 */
package com.torsator.crm.client.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.client.model.CrmFollowNoteBean;
import com.torsator.crm.untils.StringTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClueDetailAdapter extends BaseQuickAdapter<CrmFollowNoteBean, BaseViewHolder> {
    public ClueDetailAdapter(int layoutResId, List<CrmFollowNoteBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CrmFollowNoteBean item) {
        // An empty note hides its view, but the text is still set below.
        if(StringTool.isEmpty(item.note)) helper.getView(R.id.note).setVisibility(View.GONE);
        else helper.getView(R.id.note).setVisibility(View.VISIBLE);
        // The edit, play and edit-record buttons go to the adapter's child-click callback.
        helper.setText(R.id.times, transformTime(item.call_period)).setText(R.id.note, item.note)
                .setText(R.id.date, item.call_time).addOnClickListener(R.id.edit)
                .addOnClickListener(R.id.play_recode)
                .addOnClickListener(R.id.edit_record);

        LinearLayout recordContainer=helper.getView(R.id.recode_container);
        // The recording area is hidden only when both record_path and record_url are empty, so
        // either one is enough to show it.
        if(StringTool.isEmpty(item.record_path)&&StringTool.isEmpty(item.record_url))
            recordContainer.setVisibility(View.GONE);
        else
            recordContainer.setVisibility(View.VISIBLE);

        TextView playText=helper.getView(R.id.play_recode);
        if(item.isPlaying){
            playText.setText("停止播放");
            playText.setTextColor(Color.parseColor("#FF4C4C"));
        }else {
            playText.setText("播放录音");
            playText.setTextColor(Color.parseColor("#9FA3B0"));
        }
    }

    /**
     * Unlike ClueAdapter's version, this one uses Chinese units and keeps seconds in the hour
     * case: 125 gives "2分5秒" and 3725 gives "1时2分5秒".
     */
    private String transformTime(int second){
        String time="";
        //先求出多久秒
        if(second<=60){
            time=second+"秒";
        }else if(second>60&&second<3600){
            //多了多少分钟
            int minute=second/60;
            //多了多少秒数
            int secMinute=second-minute*60;
            time=minute+"分"+secMinute+"秒";
        }else {
            int hour=second/3600;
            int secHour=second-hour*3600;
            int min=secHour/60;
            int sec=secHour-min*60;
            time=hour+"时"+min+"分"+sec+"秒";
        }
        return time;
    }
}
