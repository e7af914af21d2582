/*
 * Lets the user re-verify, replace, or activate by SMS for the first time the callback phone
 * number, with the variant chosen by the integer "type" extra. On start it posts to
 * /api/get_ctc_status, stores the returned status and number in the shared UserBean user info, and
 * archives it. In the locked-number variants it also shows that number. The get-code button asks
 * the server to send an SMS and, on success, runs a 60-second countdown that keeps the button
 * disabled. The confirm button then sends the number and code to an endpoint that also depends on
 * type.
 */
package com.torsator.crm.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CountDownUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.noober.background.view.BLTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 重新验证回拨号码
 */
public class VerifyCallBackActivity extends BaseActivity {
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.verify_code)
    EditText verifyCode;
    @BindView(R.id.get_verify_code)
    TextView getVerifyCode;
    @BindView(R.id.apply)
    BLTextView apply;
    @BindView(R.id.confirm)
    BLTextView confirm;
    @BindView(R.id.desc)
    TextView desc;

    /**
     * Created in initData, started only from the successful code-request callbacks, and cancelled
     * in onDestroy.
     */
    private CountDownUtils countDownUtils;
    /**
     * Mode from the launching intent's "type" extra: 1 changes the number and 3 is first-time SMS
     * activation. 0, which is also the value when there are no extras or the key is absent,
     * re-verifies the current number. Any other value keeps the default title and text.
     */
    private int type;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_callback;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("重新验证回拨号码");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            if (type == 1) {
                mTitleBar.setTitle("更换回拨号码");
                desc.setText("变更后原号码不在使用回拨功能。");
            } else if (type == 3) {
                mTitleBar.setTitle("回拨号码首次短信激活");
                desc.setText("回拨号码首次使用前必须进行短信激活验证，每个号码只需要验证一次。");
            }
        }
        // In modes 0 and 3 the number is the one on record, so the field is locked and later
        // filled from the status response; in mode 1 the user types the new number.
        if (type == 0 || type == 3) {
            phoneNumber.setEnabled(false);
        }
        HttpTask.startPostRequest(this, "/api/get_ctc_status", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Both values are read before anything is written, so a missing key or a
                // non-Integer ctc_status throws here and is caught below, leaving UserBean
                // unchanged. The (int) cast on an Object needs an Integer; a Double would throw
                // ClassCastException.
                try {
                    int status = (int) result.data.get("ctc_status");
                    String phoneNum = result.data.get("phone_number").toString();
                    UserBean.getInstance().user_info.ctc_status = status;
                    UserBean.getInstance().user_info.ctc_phone = phoneNum;
                    UserBean.getInstance().archive();

                    if (type == 0 || type == 3) {
                        phoneNumber.setText(phoneNum);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed status request is ignored; in the locked modes the field then stays empty,
            // so confirm stops at the empty-number check.
            @Override
            public void failure(Request.Result result) {
            }
        });

    }

    @Override
    protected void initData() {
        // 60000 ms in total with a tick every 1000 ms; for example, 59400 ms left shows "59s",
        // because integer division drops the fraction.
        countDownUtils = new CountDownUtils(60 * 1000, 1000);
        countDownUtils.setListener(new CountDownUtils.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerifyCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the get-code button that the success callbacks below disabled, and
                // restores its label.
                getVerifyCode.setEnabled(true);
                getVerifyCode.setText("获取验证码");
            }
        });
    }

    @OnClick({R.id.get_verify_code, R.id.apply, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.apply:
                PageManager.getInstance().startActivity(CallBackSettingActivity.class);
                break;
            case R.id.confirm:
                // Here both fields only have to be non-empty; the 11-character length check
                // applies only when requesting a code.
                if (StringTool.isEmpty(phoneNumber.getText().toString())) {
                    ToastUtils.showShort("请输入手机号码");
                    return;
                }
                if (StringTool.isEmpty(verifyCode.getText().toString())) {
                    ToastUtils.showShort("请输入手机验证码");
                    return;
                }
                HashMap charParams = new HashMap();
                // Mode 3 sends the number as ecpId plus the code as smsCode to the same activation
                // endpoint used for requesting the code; from this screen the two calls differ
                // only by smsCode.
                if (type == 3) {
                    charParams.put("ecpId", phoneNumber.getText().toString());
                    charParams.put("smsCode", verifyCode.getText().toString());
                    HttpTask.startPostRequest(VerifyCallBackActivity.this, "/api/ecp_activate", charParams, HashMap.class, new Request.CallBack<HashMap>() {
                        @Override
                        public void success(Request.Result<HashMap> result) {
                            ToastUtils.showShort("验证成功!");
                            VerifyCallBackActivity.this.finish();
                        }

                        @Override
                        public void failure(Request.Result<HashMap> result) {
                            ToastUtils.showShort(result.msg);
                        }
                    });
                } else {
                    // Modes other than 3 submit the code and number to the status-update endpoint.
                    charParams.put("verification_code", verifyCode.getText().toString());
                    charParams.put("phone_number", phoneNumber.getText().toString());
                    HttpTask.startPostRequest(VerifyCallBackActivity.this, "/api/update_ctc_status", charParams, HashMap.class, new Request.CallBack<HashMap>() {
                        @Override
                        public void success(Request.Result<HashMap> result) {
                            // The screen closes without touching UserBean; the status is read
                            // again the next time this screen starts.
                            ToastUtils.showShort("验证成功!");
                            VerifyCallBackActivity.this.finish();
                        }

                        @Override
                        public void failure(Request.Result<HashMap> result) {
                            ToastUtils.showShort(result.msg);
                        }
                    });
                }
                break;
            case R.id.get_verify_code:
                // Exactly 11 characters are required, so a 10-character entry is rejected; the
                // characters themselves are not checked.
                if (phoneNumber.getText().toString().length() != 11) {
                    ToastUtils.showShort("请输入正确的手机号码");
                    return;
                }
                //获取验证码
                HashMap<String, String> params = new HashMap();
                if (type == 3) {
                    params.put("ecpId", phoneNumber.getText().toString());
                    HttpTask.startPostRequest(VerifyCallBackActivity.this, "/api/ecp_activate", params, HashMap.class, new Request.CallBack<HashMap>() {
                        @Override
                        public void success(Request.Result<HashMap> result) {
                            // The countdown starts and the button is disabled only after the
                            // server accepts the request.
                            countDownUtils.start();
                            getVerifyCode.setEnabled(false);
                        }

                        @Override
                        public void failure(Request.Result<HashMap> result) {
                            ToastUtils.showShort(result.msg);
                        }
                    });
                } else {
                    // Non-activation modes use the generic verification-code endpoint with type
                    // "5" and the number sent as auth_mobile.
                    params.put("type", "5");
                    params.put("auth_mobile", phoneNumber.getText().toString());
                    HttpTask.startPostRequest(VerifyCallBackActivity.this, "/api/trigger_verification_code", params, HashMap.class, new Request.CallBack<HashMap>() {
                        @Override
                        public void success(Request.Result<HashMap> result) {
                            countDownUtils.start();
                            getVerifyCode.setEnabled(false);
                        }

                        @Override
                        public void failure(Request.Result<HashMap> result) {
                            ToastUtils.showShort(result.msg);
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against initData not having run before destruction, and stops any countdown still
        // running.
        if (countDownUtils != null) {
            countDownUtils.cancel();
        }
    }
}
