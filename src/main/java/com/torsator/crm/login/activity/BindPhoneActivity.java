/*
 * Screen that binds a phone number to the openid and unionid passed in the launching intent. It
 * requests an SMS verification code, then posts the phone, code, ids and an optional invitation
 * code to the bind endpoint. After a code request succeeds, a 60-second countdown disables the
 * code button and re-enables it when it ends. On a successful bind with non-empty userinfo, it
 * builds the logged-in user from the response and the userinfo token, saves it, posts a login
 * event and opens the main screen. The protocol text holds a tappable link to the user agreement
 * page.
 */
package com.torsator.crm.login.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CountDownUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ShapeCreator;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseActivity {

    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.verify_code)
    EditText verifyCode;
    @BindView(R.id.get_verify_code)
    TextView getVerifyCode;
    @BindView(R.id.invite_code)
    EditText inviteCode;
    @BindView(R.id.btn_protocol)
    CheckBox btnProtocol;
    @BindView(R.id.protocol)
    TextView protocol;
    @BindView(R.id.bind_btn)
    Button bindBtn;
    /**
     * Created in initData and cancelled in onDestroy, so no tick updates the label after the
     * screen is gone.
     */
    private CountDownUtils countDownUtils;

    @Override
    protected void initView() {
        // Gives the bind button a rounded background in the pressed colour, with corner radius 22.
        ShapeCreator
                .create()
                .setCornerRadius(22)
                .setSolidColor(getResources().getColor(R.color.colorPressed))
                .into(bindBtn);
        SpannableString spannableString = new SpannableString("我已阅读并同意《用户协议》");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_576B95));

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtil.d("点击了用户协议");
                Bundle bundle = new Bundle();
                bundle.putString("URLKEY" , "/website/user_service_agreement");
                PageManager.getInstance().startActivity(BaseWebviewActivity.class , false , bundle);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Removes the underline the span would otherwise draw, leaving only the colour.
                paint.setUnderlineText(false);
            }
        };

        // Index 7 is where 《 starts, after the seven lead-in characters, so the colour and the
        // link cover 《用户协议》 through the end of the 13-character string.
        spannableString.setSpan(colorSpan, 7, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickSpan, 7, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocol.setHighlightColor(Color.WHITE);
        protocol.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.acitivity_bind_phone;
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("绑定手机号");
        // getExtras must be non-null, because the screen expects these three extras from its
        // launcher and a missing bundle throws here.
        unionid = getIntent().getExtras().getString("unionid");
        openid = getIntent().getExtras().getString("openid");
        userinfo = getIntent().getExtras().getString("userinfo");
        // 60000 ms in total with 1000 ms ticks; onTick shows whole seconds left, so 59500 ms shows
        // 59s.
        countDownUtils = new CountDownUtils(60000, 1000);
        countDownUtils.setListener(new CountDownUtils.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerifyCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                getVerifyCode.setEnabled(true);
                getVerifyCode.setText("获取验证码");
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.get_verify_code, R.id.bind_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_verify_code:
                // Only the length is checked, so any 11-character entry passes.
                if (phoneNumber.getText().toString().length() != 11) {
                    ToastUtils.showShort("请输入正确的手机号码");
                    return;
                }
                HashMap map = new HashMap();
                map.put("type", "4");
                map.put("auth_mobile", phoneNumber.getText().toString());
                HttpTask.startPostRequest(BindPhoneActivity.this, "/api/trigger_verification_code", map, HashMap.class, new Request.CallBack<HashMap>() {
                    @Override
                    public void success(Request.Result<HashMap> result) {
                        // The countdown and disabled state start only after the server accepts the
                        // request, so a failure leaves the button usable.
                        countDownUtils.start();
                        getVerifyCode.setEnabled(false);
                    }

                    @Override
                    public void failure(Request.Result<HashMap> result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
                break;
            case R.id.bind_btn:
                // The checks run in order (agreement, phone length, code length), and only the
                // first failing one is reported.
                if (!btnProtocol.isChecked()) {
                    ToastUtils.showShort("请同意用户隐私与协议");
                    return;
                }
                if (phoneNumber.getText().toString().length() != 11) {
                    ToastUtils.showShort("请输入正确的手机号码");
                    return;
                }
                // Codes shorter than 4 characters are rejected; longer ones pass unchecked.
                if (verifyCode.getText().toString().length() < 4) {
                    ToastUtils.showShort("请输入正确验证码");
                    return;
                }
                Map map1 = new HashMap();
                map1.put("auth_mobile", phoneNumber.getText().toString());
                map1.put("verification_code", verifyCode.getText().toString());
                map1.put("openid", openid);
                map1.put("unionid", unionid);
                // invitation_code is sent only when the field is not empty.
                if (inviteCode.getText().length() > 0) {
                    map1.put("invitation_code", inviteCode.getText().toString());
                }
                HttpTask.startPostRequest(BindPhoneActivity.this, "/api/bind_third", map1, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        // With empty userinfo a successful bind does nothing further: no user is
                        // saved and no page opens.
                        if (!StringTool.isEmpty(userinfo)) {

                            JSONObject jsonObject = JSON.parseObject(userinfo);
                            // The user record comes from the response's user_data, turned into a
                            // JSON string and parsed as UserInfo. The token comes from the
                            // userinfo extra rather than the response.
                            UserBean.getInstance().user_info = JSON.parseObject(JSON.toJSONString(result.data.get("user_data")), UserBean.UserInfo.class);
                            UserBean.getInstance().user_info.token = jsonObject.getString("token");
                            UserBean.getInstance().isLogin = true;
                            UserBean.getInstance().archive();
                            MyApplication.getInstance().uploadPushToken();
                            EventBusUtils.post(new EventBusUtils.EventMessage("login", 115));
                            PageManager.getInstance().startActivity(MainActivity.class);
                        }
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
                break;
        }
    }

    /**
     * Filled from the intent extras in initData and sent with the bind request; userinfo also
     * supplies the token.
     */
    private String unionid;
    private String openid;
    private String userinfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownUtils != null) {
            countDownUtils.cancel();
        }
    }
}
