/*
 * Binds SmsReplayBean rows showing the phone number, message, reply time and reply text. It
 * registers child clicks on the number and add_crm views, so the hosting screen's child-click
 * listener receives them.
 */
package com.torsator.crm.sms.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.sms.model.SmsReplayBean;
import com.torsator.crm.untils.StringTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SmsReplayAdapter extends BaseQuickAdapter<SmsReplayBean, BaseViewHolder> {

    public SmsReplayAdapter(int layoutResId, List<SmsReplayBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SmsReplayBean item) {
        helper.setText(R.id.number, item.phone_number)
                .setText(R.id.msg, item.content)
                .setText(R.id.time, item.reply_time)
                .addOnClickListener(R.id.add_crm)
                .addOnClickListener(R.id.number);
        // The label 回复内容： is five characters, so a span from index 5 to the end colors only the
        // reply text red; for example, a one-character reply gives a 6-character string with only
        // index 5 colored.
        if (!StringTool.isEmpty(item.reply_content)) {
            String contentText = "回复内容：" + item.reply_content ;
            SpannableString ss = new SpannableString(contentText);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4C4C")),
                    5, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView replay = helper.getView(R.id.replay);
            replay.setText(ss);
        } else {
            // With no reply only the label is shown, and setting plain text also drops any colored
            // span left on a recycled row.
            helper.setText(R.id.replay, "回复内容：");
        }
    }
}
