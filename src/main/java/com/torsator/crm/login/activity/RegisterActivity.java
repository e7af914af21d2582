/*
 * Runs the account registration screen: a phone number, an SMS verification code, a password
 * entered twice, an optional invite code and a protocol checkbox whose label links to the user
 * agreement and privacy pages. Every edit and checkbox toggle runs checkRegisterEnable, which
 * enables the register button only when each required field has a plausible length. Tapping the
 * code button posts the phone number and, on success, disables the button and starts a 60-second
 * countdown on it. Tapping register posts the form, stores the returned user as logged in and
 * opens MainActivity.
 */
package com.torsator.crm.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.CountDownUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ShapeCreator;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/**
 * Registers itself as the TextWatcher for four of the input fields, so each text change re-checks
 * whether registering is allowed.
 */
public class RegisterActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.verify_code)
    EditText verifyCode;
    @BindView(R.id.get_verify_code)
    TextView getVerifyCode;
    @BindView(R.id.psw_one)
    EditText pswOne;
    @BindView(R.id.psw_two)
    EditText pswTwo;
    @BindView(R.id.invite_code)
    EditText inviteCode;
    @BindView(R.id.register_btn)
    Button registerBtn;
    @BindView(R.id.protocol)
    CheckBox protocol;
    /**
     * Created in initData and null before that, which is why onDestroy checks it before
     * cancelling.
     */
    private CountDownUtils countDownUtils;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(){
        ShapeCreator.create()
                .setCornerRadius(10)
                .setStateEnabled(true)
                .setSolidColor(getResources().getColor(R.color.colorPressed))
                .setSolidPressColor(getResources().getColor(R.color.colorPressed))
                .setSolidDisableColor(getResources().getColor(R.color.color_D8D8D8))
                .into(registerBtn);
        // Starts disabled; only checkRegisterEnable turns it back on once the inputs qualify.
        registerBtn.setEnabled(false);

        String message = "我已阅读并同意《用户协议》";
        SpannableString spannableString = new SpannableString(message);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_576B95));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtil.d("点击了用户协议");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(colorSpan, 7, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, 7, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The invite code field gets no watcher because it is optional and plays no part in
        // enabling the button.
        phoneNumber.addTextChangedListener(this);
        verifyCode.addTextChangedListener(this);
        pswOne.addTextChangedListener(this);
        pswTwo.addTextChangedListener(this);
        // Ticking the box changes the outcome of checkRegisterEnable, so it is re-run here just as
        // it is for text changes.
        protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkRegisterEnable();
            }
        });

    }

    /**
     * Prepares the verification countdown and builds the checkbox label, whose two bracketed
     * titles become separate tappable links.
     */
    @Override
    protected void initData(){
        // Runs for 60 000 ms and calls onTick about once per 1000 ms.
        countDownUtils = new CountDownUtils(60 * 1000, 1000);
        countDownUtils.setListener(new CountDownUtils.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds, so 59 500
                // ms is shown as "59s".
                getVerifyCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the button that the success callback disabled, so a new code can be
                // requested.
                getVerifyCode.setEnabled(true);
                getVerifyCode.setText("获取验证码");
            }
        });

        // 载入已读协议字符串
        String message = "我已阅读并同意《用户协议》和《隐私政策》。";
        SpannableString spannableString = new SpannableString(message);

        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.colorPressed));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.colorPressed));
        // In the 21-character message, indices 7 to 12 hold 《用户协议》 and 14 to 19 hold 《隐私政策》. The
        // exclusive ends 13 and 20 leave the 和 and the final 。 uncoloured.
        spannableString.setSpan(colorSpan1, 7, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(colorSpan2, 14, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Opens BaseWebviewActivity with a relative path under the "URLKEY" extra. The first link
        // opens the service agreement and the second opens the privacy page.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("URLKEY", "/website/user_service_agreement");
                PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("URLKEY", "/website/user_privacy");
                PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // These use the same ranges as the colour spans, so the text that is coloured is also the
        // text that can be tapped.
        spannableString.setSpan(clickableSpan1, 7, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan2, 14, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans get no touch events and the links do
        // nothing.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
        protocol.setText(spannableString);
    }

    @OnClick({R.id.get_verify_code, R.id.register_btn})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.register_btn:

                // 已勾选协议选项
                if (!protocol.isChecked()) return;
                // The agreement is stored and initThird runs as soon as the box is checked. Both
                // happen before the passwords are compared, so they run even when the form is then
                // rejected.
                CacheUtils.setProtocolAgree(MyApplication.getContext(), "1");
                MyApplication.getInstance().initThird();

                // checkRegisterEnable only tests that both passwords are non-empty, so this is
                // where they must match exactly before anything is sent.
                if (!pswOne.getText().toString().equals(pswTwo.getText().toString())) {
                    ToastUtils.showShort("输入密码不一致");
                } else {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("verification_code", verifyCode.getText().toString());
                    params.put("auth_mobile", phoneNumber.getText().toString());
                    params.put("passwd", pswOne.getText().toString());

                    // invitation_code is left out of the request entirely when the field is empty,
                    // rather than being sent as an empty string.
                    if (inviteCode.getText().length() > 0) {
                        params.put("invitation_code", inviteCode.getText().toString());
                    }
                    HttpTask.startPostRequest(this, "/api/account", params, HashMap.class, new Request.CallBack<HashMap>() {
                        @Override
                        public void success(Request.Result<HashMap> result) {
                            // The user_info entry arrives as an untyped map value. It is
                            // serialized back to JSON and parsed again as UserBean.UserInfo, then
                            // marked logged-in and archived.
                            UserBean.getInstance().user_info = JSON.parseObject(JSON.toJSONString(result.data.get("user_info")), UserBean.UserInfo.class);
                            UserBean.getInstance().isLogin = true;
                            UserBean.getInstance().archive();

                            // Navigation comes first, then the "login" event is posted, then the
                            // push token is uploaded, all only after the user has been archived.
                            PageManager.getInstance().startActivity(MainActivity.class);
                            EventBusUtils.post(new EventBusUtils.EventMessage("login", 115));
                            // 注册完成后，向服务器上传推送标识
                            MyApplication.getInstance().uploadPushToken();
                        }

                        @Override
                        public void failure(Request.Result result) {
                            ToastUtils.showShort(result.msg);
                        }
                    });
                }
                break;
            case R.id.get_verify_code:
                // Only the length is checked, so any 11-character input, digits or not, is sent to
                // the server.
                if (phoneNumber.getText().toString().length() != 11) {
                    ToastUtils.showShort("请输入正确的手机号码");
                    break;
                }
                HashMap<String, String> params = new HashMap<>();
                // type "1" is sent with the phone number to the verification-code endpoint.
                params.put("type", "1");
                params.put("auth_mobile", phoneNumber.getText().toString());
                HttpTask.startPostRequest(this, "/api/trigger_verification_code", params, HashMap.class, new Request.CallBack<HashMap>() {
                    @Override
                    public void success(Request.Result<HashMap> result) {
                        // The button is disabled and the countdown started only on success, so a
                        // failed request leaves the button usable at once.
                        countDownUtils.start();
                        getVerifyCode.setEnabled(false);
                    }

                    @Override
                    public void failure(Request.Result<HashMap> result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Re-checks on every change to any watched field. It does not matter which field s came from,
     * because all fields are read again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkRegisterEnable();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Enables registering only with exactly 11 phone characters, a code of at least 4 characters,
     * two non-empty passwords and a checked box. For example, a 10-character phone number keeps
     * the button disabled whatever the other fields hold.
     */
    private void checkRegisterEnable(){
        if (phoneNumber.getText().length() == 11
                && verifyCode.getText().length() >= 4
                && pswOne.getText().length() > 0
                && pswTwo.getText().length() > 0
                && protocol.isChecked()) {
            registerBtn.setEnabled(true);
        } else {
            registerBtn.setEnabled(false);
        }
    }

    /**
     * Cancelling the timer stops onTick and onFinish from writing to getVerifyCode after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownUtils != null){
            countDownUtils.cancel();
        }
    }
}
