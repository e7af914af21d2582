/*
 * Shows the account's enterprise certification result. initData issues one GET request, and on
 * success the callback turns the returned audit_status into a status label, a badge color and a
 * choice of which detail rows to show. That same color fills a rounded background behind the
 * status label. spanStr builds each detail line as a fixed title followed by a separately tinted
 * value. A failed request only shows the returned message as a toast.
 */
package com.torsator.crm.sms.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.sms.model.SmsCompanyCertifyBean;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.ToastUtils;
import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLTextView;

public class SmsCompanyCertifyActivity extends BaseActivity {
    @BindView(R.id.status)
    BLTextView status;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.reason)
    TextView reason;

    @Override
    protected void initView() {
        mTitleBar.setTitle("企业认证");
    }

    @Override
    protected void initData() {
        HttpTask.startGetRequest(this, "/api/sms_enterprise_certify", null, SmsCompanyCertifyBean.class, new Request.CallBack<SmsCompanyCertifyBean>() {
            @Override
            public void success(Request.Result<SmsCompanyCertifyBean> result) {
                SmsCompanyCertifyBean data = result.data;
                // Default color, kept for any audit_status other than 0 to 3. In that case the
                // label text and row visibility stay as the layout set them, and only the
                // background is applied.
                int txtColor = getResources().getColor(R.color.color_9A9A9A);
                if (data.audit_status == 1) {
                    status.setText("未认证");
                    txtColor = getResources().getColor(R.color.color_9A9A9A);
                    // INVISIBLE rather than GONE keeps the rows' space in the layout while hiding
                    // them.
                    company.setVisibility(View.INVISIBLE);
                    time.setVisibility(View.INVISIBLE);
                    reason.setVisibility(View.INVISIBLE);
                } else if (data.audit_status == 0) {
                    status.setText("认证失败");
                    // txtColor must be set before the reject reason line is built, because that
                    // line reuses it so the reason is tinted like the badge.
                    txtColor = getResources().getColor(R.color.color_FF4C4C);
                    company.setVisibility(View.VISIBLE);
                    time.setVisibility(View.VISIBLE);
                    reason.setVisibility(View.VISIBLE);
                    company.setText(spanStr("认证主体  ", data.company_name, Color.parseColor("#999999")));
                    time.setText(spanStr("认证时间  ", data.audit_time, Color.parseColor("#999999")));
                    reason.setText(spanStr("驳回理由  ", data.reject_reason, txtColor));
                } else if (data.audit_status == 3) {
                    status.setText("认证通过");
                    txtColor = getResources().getColor(R.color.colorPressed);
                    company.setVisibility(View.VISIBLE);
                    time.setVisibility(View.VISIBLE);
                    reason.setVisibility(View.INVISIBLE);
                    company.setText(spanStr("认证主体  ", data.company_name, Color.parseColor("#999999")));
                    time.setText(spanStr("认证时间  ", data.audit_time, Color.parseColor("#999999")));
                } else if (data.audit_status == 2) {
                    status.setText("认证中");
                    txtColor = getResources().getColor(R.color.colorPressed);
                    company.setVisibility(View.VISIBLE);
                    time.setVisibility(View.VISIBLE);
                    reason.setVisibility(View.INVISIBLE);
                    company.setText(spanStr("认证主体  ", data.company_name, Color.parseColor("#999999")));
                    time.setText(spanStr("认证时间  ", data.audit_time, Color.parseColor("#999999")));
                }
                // Built after the branch so the fill uses whichever txtColor the status chose; the
                // 3dp corner radius is converted to pixels for this display.
                Drawable bgDrawable = new DrawableCreator.Builder()
                        .setCornersRadius(DisplayUtils.dip2px(SmsCompanyCertifyActivity.this, 3.0F))
                        .setSolidColor(txtColor)
                        .build();
                status.setBackground(bgDrawable);
            }

            @Override
            public void failure(Request.Result<SmsCompanyCertifyBean> result) {
                // Only the server message is shown; the views keep their layout defaults.
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Colors only the value part: the span starts at title.length() and runs to the end. For the
     * 6-character title "认证主体  " and value "ABC", it covers indices 6 to 9. INCLUSIVE_EXCLUSIVE
     * means text inserted at the span's start would take the color, but text inserted at its end
     * would not.
     */
    private SpannableString spanStr(String title, String value, int color) {
        SpannableString str = new SpannableString(title + value);
        str.setSpan(new ForegroundColorSpan(color), title.length(), str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return str;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_certify;
    }
}
