/*
 * Links the phone number to the user's WeChat identity in two steps. Tapping the code button
 * checks the number and asks the server to send a verification code. On success, a countdown
 * disables the button and shows the seconds left, then re-enables it. Tapping bind checks the
 * number and code, gets WeChat auth info through WechatTool, and posts openid, unionid, number and
 * code to the bind endpoint. The page closes once the server accepts. The countdown is created in
 * initData and cancelled in onDestroy.
 */
package com.torsator.crm.mine.activity;

import android.os.Bundle;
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
import com.torsator.crm.wxapi.WechatTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号
 */
public class BindingPhoneActivity extends BaseActivity {
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.verify_code)
    EditText verifyCode;
    @BindView(R.id.get_verify_code)
    TextView getVerifyCode;
    @BindView(R.id.bind_btn)
    Button bindBtn;
    /**
     * Shared by the code request's success callback, which starts it, and onDestroy, which cancels
     * it; it stays null until initData runs.
     */
    private CountDownUtils countDownUtils;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    protected void initView() {
        ShapeCreator.create().setCornerRadius(22).setSolidColor(getResources().getColor(R.color.colorPressed)).into(bindBtn);
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("绑定微信号");
        // Constructed with 60000 and 1000. onTick turns each value it receives into whole seconds
        // and onFinish restores the button, so the label runs from the countdown back to the
        // prompt.
        countDownUtils = new CountDownUtils(60000, 1000);
        countDownUtils.setListener(new CountDownUtils.TimerListener() {
            @Override
            public void onTick(long l) {
                // Integer division drops the remainder, so 45999 shows as 45s.
                getVerifyCode.setText(l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the button that the code request's success callback disabled and puts
                // back its prompt text.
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
        // Both buttons come here; the id of the clicked view picks the branch.
        switch (view.getId()) {
            case R.id.get_verify_code:
                // Only the length is checked: exactly 11 characters, otherwise a toast and no
                // request.
                if (phoneNumber.getText().toString().length() != 11){
                    ToastUtils.showShort("请输入正确的手机号码");
                    return;
                }
                HashMap map = new HashMap();
                // The request sends a fixed type of "4" and the number exactly as typed.
                map.put("type","4");
                map.put("auth_mobile",phoneNumber.getText().toString());
                HttpTask.startPostRequest(this, "/api/trigger_verification_code", map, HashMap.class, new Request.CallBack<HashMap>() {
                    @Override
                    public void success(Request.Result<HashMap> result) {
                        // The countdown and disabled state begin only after the server accepts, so
                        // a failed request leaves the button usable and shows the server's
                        // message.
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
                if(phoneNumber.getText().toString().length() != 11){
                    ToastUtils.showShort("请输入正确的手机号码");
                    return;
                }
                // The code needs at least 4 characters; there is no upper limit here.
                if (verifyCode.getText().toString().length() < 4){
                    ToastUtils.showShort("请输入正确验证码");
                    return;
                }
                // The server binding waits for the WeChat auth result. The number and code are
                // read again inside the callback, so the values at that moment are what gets
                // posted.
                WechatTool.shareInstance().wechatAuthInfo(new WechatTool.OnWechatCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        if (map != null){
                            String openid = map.get("openid");
                            String unionid = map.get("unionid");
                            // Both ids are required; if either is missing, nothing is posted and
                            // no message appears.
                            if (openid == null || unionid == null){
                                return;
                            }
                            Map map1 = new HashMap();
                            map1.put("openid",openid);
                            map1.put("unionid",unionid);
                            map1.put("auth_mobile",phoneNumber.getText().toString());
                            map1.put("verification_code",verifyCode.getText().toString());
                            HttpTask.startPostRequest(BindingPhoneActivity.this, "/api/bind_third", map1, Map.class, new Request.CallBack<Map>() {
                                @Override
                                public void success(Request.Result<Map> result) {
                                    // Closes the current page through PageManager once the server
                                    // accepts the binding; a failure keeps the screen and toasts
                                    // the server message.
                                    PageManager.getInstance().finishActivity();
                                }

                                @Override
                                public void failure(Request.Result result) {
                                    ToastUtils.showShort(result.msg);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown along with the screen; the null check covers the case where
        // initData never ran.
        if (countDownUtils != null)
            countDownUtils.cancel();
    }
}
