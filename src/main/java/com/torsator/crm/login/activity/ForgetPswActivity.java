/*
 * Resets a forgotten password by phone in two server calls: one asks for a verification code, the
 * other sends that code with the new password. The activity is its own TextWatcher on all four
 * input fields, and every edit rechecks whether the confirm button may be enabled, so the reset
 * click can only happen once the field lengths pass. A 60-second countdown is built in initData
 * and started only after the code request succeeds. While it runs it keeps the code link disabled
 * and shows the seconds left, and onDestroy cancels it. Both server calls go through HttpTask, and
 * failures show the returned message as a toast.
 */
package com.torsator.crm.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CountDownUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ShapeCreator;
import com.torsator.crm.untils.ToastUtils;

import java.util.HashMap;

/**
 * 忘记密码
 */
public class ForgetPswActivity extends BaseActivity implements TextWatcher {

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
    @BindView(R.id.confirm_btn)
    Button confirmBtn;


    /**
     * Created in initData, started on a successful code request and cancelled in onDestroy; it is
     * still null if the activity is destroyed before initData runs, which is why onDestroy checks
     * it.
     */
    private CountDownUtils countDownUtils;//计时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Gives the confirm button a rounded background with separate enabled, pressed and
        // disabled colours, so the enabled state set below and in onTextChanged can be seen.
        ShapeCreator.create()
                .setCornerRadius(22)
                .setStateEnabled(true)
                .setSolidColor(getResources().getColor(R.color.colorPressed))
                .setSolidPressColor(getResources().getColor(R.color.colorPressed))
                .setSolidDisableColor(getResources().getColor(R.color.colorDisable))
                .into(confirmBtn);
        // Starts disabled because every field is empty; onTextChanged is the only place that turns
        // it on.
        confirmBtn.setEnabled(false);

        //监听输入框
        phoneNumber.addTextChangedListener(this);
        // All four fields share this watcher, so an edit in any of them runs the check in
        // onTextChanged again.
        verifyCode.addTextChangedListener(this);
        pswOne.addTextChangedListener(this);
        pswTwo.addTextChangedListener(this);

    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("找回密码");

        // Runs for 60 000 ms with a tick every 1000 ms; each tick shows the remaining time in
        // whole seconds by integer division, so 59 500 ms left shows "59s".
        countDownUtils = new CountDownUtils(60 * 1000, 1000);
        countDownUtils.setListener(new CountDownUtils.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // getVerifyCode is set to null by unbind in the binding class, so a tick that
                // arrives after that returns early instead of using a cleared field.
                if (getVerifyCode == null) {
                    return;
                }
                getVerifyCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Enables the code link again, which the success callback had disabled, and
                // restores its label so a new code can be requested.
                getVerifyCode.setEnabled(true);
                getVerifyCode.setText("获取验证码");
            }
        });
    }

    @OnClick({R.id.get_verify_code, R.id.confirm_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_verify_code:
                // Only the length is checked: any 11-character input passes, and anything else
                // stops here with a toast and sends no request.
                if (phoneNumber.getText().toString().length() != 11) {
                    ToastUtils.showShort("请输入正确的手机号码");
                    return;
                }
                HashMap requestPara = new HashMap<>();
                requestPara.put("type", "3");
                requestPara.put("auth_mobile", phoneNumber.getText().toString());
                HttpTask.startPostRequest(this, "/api/trigger_verification_code", requestPara, HashMap.class, new Request.CallBack<HashMap>() {
                    @Override
                    public void success(Request.Result<HashMap> result) {
                        // The countdown starts and the link is disabled only when the server
                        // accepts the request, so after a failure the link stays clickable for a
                        // retry.
                        countDownUtils.start();
                        getVerifyCode.setEnabled(false);
                    }

                    @Override
                    public void failure(Request.Result<HashMap> result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
                break;
            case R.id.confirm_btn:
                // Only the two passwords are compared here. The phone length, the code length and
                // non-empty passwords are enforced by the button staying disabled until
                // onTextChanged accepts them.
                if (!pswOne.getText().toString().equals(pswTwo.getText().toString())) {
                    ToastUtils.showShort("输入密码不一致");
                    return;
                }
                requestPara = new HashMap<>();
                requestPara.put("verification_code", verifyCode.getText().toString());
                requestPara.put("auth_mobile", phoneNumber.getText().toString());
                requestPara.put("new_passwd", pswOne.getText().toString());
                HttpTask.startPostRequest(this, "/api/sms_reset_passwd", requestPara, HashMap.class, new Request.CallBack<HashMap>() {
                    @Override
                    public void success(Request.Result<HashMap> result) {
                        ToastUtils.showShort("修改成功");
                        PageManager.getInstance().finishActivity();
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_psw;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: an 11-character phone, code "123" and both passwords filled leaves the button
        // disabled, and typing a fourth code character enables it. The fields are read directly,
        // so it does not matter which field triggered the call.
        if (phoneNumber.getText().length() == 11 && verifyCode.getText().length() >= 4 && pswOne.getText().length() > 0 && pswTwo.getText().length() > 0) {
            confirmBtn.setEnabled(true);
        } else {
            confirmBtn.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick or finish callback runs against this activity after it is
        // destroyed.
        if (countDownUtils != null) {
            countDownUtils.cancel();
        }
    }
}
