/*
 * Centered popup that counts down ten seconds in one-second ticks, shows the seconds left, and
 * closes itself when the count ends.
 */
package com.torsator.crm.call.view;

import android.content.Context;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.untils.CountDownUtils;
import com.lxj.xpopup.core.CenterPopupView;

public class CtcMaskView extends CenterPopupView {


    public CtcMaskView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        contentLabel = (TextView) findViewById(R.id.content);


        countDownUtils = new CountDownUtils(10 * 1000, 1000);
        countDownUtils.setListener(new CountDownUtils.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {

                // Example: with 7,400 ms left it shows 7, because integer division drops the
                // remainder.
                contentLabel.setText("等待回拨" + millisUntilFinished / 1000 + "秒");

            }

            @Override
            public void onFinish() {
                // Cleared first so onDismiss does not cancel a timer that has already finished.
                countDownUtils = null;
                dismiss();
            }
        });
        countDownUtils.start();

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();

        // Stops a countdown that is still running when the popup is closed before the ten seconds
        // are up.
        if (countDownUtils != null) {
            countDownUtils.cancel();
            countDownUtils = null;
        }

    }

    private CountDownUtils countDownUtils;
    private TextView contentLabel;

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_ctc_maskview;
    }
}
