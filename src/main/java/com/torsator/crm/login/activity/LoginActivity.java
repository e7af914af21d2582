/*
 * Drives the login screen: setup restores the last phone number and, when the remember box was
 * left ticked, the saved password from ACache, then builds a consent line with two tappable links
 * to web pages. On resume, while CacheUtils reports no agreement, a blocking consent popup is
 * shown once per activity instance. A login tap requires the consent box, records agreement,
 * checks the inputs and posts them with device details to /api/login. On success it stores the
 * user in UserBean and opens MainActivity.
 */
package com.torsator.crm.login.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import com.torsator.crm.dialog.ProtocolView;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.ACache;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.DeviceUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.noober.background.view.BLTextView;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {


    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.login_btn)
    BLTextView loginBtn;
    @BindView(R.id.renumber_psw)
    CheckBox renumberPsw;
    @BindView(R.id.forget_psw)
    TextView forgetPsw;
    @BindView(R.id.register)
    TextView register;
    @BindView(R.id.weachat_login)
    TextView weachatLogin;
    @BindView(R.id.protocol)
    CheckBox protocol;

    /**
     * ACache keys: renumber_psw holds the remember box state as the text "true" or "false",
     * user_psw the saved password and user_phone the last phone number entered.
     */
    private static final String renumber_psw = "renumber_psw";
    private static final String user_psw = "user_psw";
    private static final String user_phone = "user_phone";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {


        // Boolean.parseBoolean gives false for a missing entry, so on first launch the box is
        // unticked and no password is restored.
        String check = ACache.get(this).getAsString(renumber_psw);
        renumberPsw.setChecked(Boolean.parseBoolean(check));
        if (Boolean.parseBoolean(check)) {
            String psw = ACache.get(this).getAsString(user_psw);
            if (!StringTool.isEmpty(psw)) {
                password.setText(psw);
            }
        }
        // The phone number is restored whatever the checkbox state, since it is saved on every
        // login tap that passes the input checks.
        String phone = ACache.get(this).getAsString(user_phone);
        if (!StringTool.isEmpty(phone)) {
            phoneNumber.setText(phone);
        }

        renumberPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the new state on each toggle. Unticking also deletes any saved password,
                // so it is not refilled next time. Ticking saves no password until the next login
                // tap.
                ACache.get(LoginActivity.this).put(renumber_psw, String.valueOf(renumberPsw.isChecked()));
                if (!isChecked) {
                    ACache.get(LoginActivity.this).remove(user_psw);
                }
            }
        });
        protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors consent onto the login button's selected state. The click handler checks
                // protocol.isChecked() itself, not this state.
                loginBtn.setSelected(isChecked);
            }
        });

    }

    @Override
    protected void initData() {
        mTitleBar.getLeftView().setVisibility(View.INVISIBLE);

        // By character index, 《用户协议》 runs from 7 to 12 and 《隐私政策》 from 14 to 19. The end-exclusive
        // ranges 7–13 and 14–20 below therefore cover exactly the two bracketed titles, leaving 和
        // at 13 plain.
        SpannableString spannableString = new SpannableString("我已阅读并同意《用户协议》和《隐私政策》");
//设置文本的前景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPressed));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.colorPressed));
        spannableString.setSpan(foregroundColorSpan, 7, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(foregroundColorSpan2, 14, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("URLKEY", "/website/user_service_agreement");
                PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline; the link colour comes from the
                // ForegroundColorSpan set on the same range.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickSpan, 7, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//需要点击的位置

        ClickableSpan clickSpan2 = new ClickableSpan() {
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
        spannableString.setSpan(clickSpan2, 14, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//需要点击的位置


        // Without LinkMovementMethod the ClickableSpans would not receive taps inside the checkbox
        // label.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
        protocol.setText(spannableString);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Stops the popup from reopening on later resumes of this instance, such as returning from
        // the linked web pages.
        if (hasShowProtocol) {
            return;
        }
        //协议提示
        if (!CacheUtils.getProtocolAgree(this)) {
            hasShowProtocol = true;
            ProtocolView protocolView = new ProtocolView(this);
            protocolView.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Either button closes the popup; only agree also calls
                    // MainActivity.agreeProtocolNotice().
                    if (view.getId() == R.id.agree) {
                        protocolView.dismiss();
                        MainActivity.agreeProtocolNotice();
                    } else {
                        protocolView.dismiss();
                    }

                }
            });
            // Auto-dismiss and outside-touch dismissal are off, and the callback consumes back
            // presses, so the popup closes only through the listener above.
            new XPopup.Builder(this)
                    .autoDismiss(false)
                    .dismissOnTouchOutside(false)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public boolean onBackPressed(BasePopupView popupView) {
                            return true;
                        }

                        @Override
                        public void onDismiss(BasePopupView popupView) {
                        }
                    })
                    .asCustom(protocolView)
                    .show();
        }
    }


    /**
     * Set once the consent popup has been shown and held only in this activity instance.
     */
    private boolean hasShowProtocol = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; nothing on screen is rebuilt here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            LogUtil.d("---landscape");
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            LogUtil.d("---portrait");
    }

    @OnClick({R.id.login_btn, R.id.register, R.id.forget_psw, R.id.weachat_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Without consent the tap does nothing and shows no message.
                if (!protocol.isChecked()) {
                    break;
                }
                // Agreement is recorded and third-party setup started before the input checks, so
                // a tap with a bad phone number still counts as consent.
                CacheUtils.setProtocolAgree(MyApplication.getContext(), "1");
                MyApplication.getInstance().initThird();

                // Only the length is checked, so any 11 characters pass. For example, a 10-digit
                // number shows the toast and stops here.
                if (phoneNumber.getText().length() != 11) {
                    ToastUtils.showShort("请输入正确的手机号码");
                    return;
                }
                if (password.getText().length() == 0) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                // The password is saved before the request is sent, so it is kept even if the
                // login then fails. The phone number on the next line is treated the same way.
                if (renumberPsw.isChecked()) {
                    ACache.get(this).put(user_psw, password.getText().toString());
                }
                String version = DeviceUtils.getSystemVersion();
                String model = DeviceUtils.getSystemModel();
                String manufacturer = DeviceUtils.getDeviceBrand();
                ACache.get(this).put(user_phone, phoneNumber.getText().toString());
                final LoadingPopupView loadingPopup = (LoadingPopupView) new XPopup.Builder(this)
                        .asLoading("登录中...")
                        .show();
                HashMap requestPara = new HashMap<>();
                requestPara.put("passwd", password.getText().toString());
                requestPara.put("auth_mobile", phoneNumber.getText().toString());
                // Device fields are added only when DeviceUtils returns non-null, so the request
                // may carry just passwd and auth_mobile.
                if (version != null)
                    requestPara.put("phone_version", version);
                if (model != null)
                    requestPara.put("phone_model", model);
                if (manufacturer != null)
                    requestPara.put("phone_maker", manufacturer);
                HttpTask.startPostRequest(this, "/api/login", requestPara, HashMap.class, new Request.CallBack<HashMap>() {
                    @Override
                    public void success(Request.Result<HashMap> result) {
                        loadingPopup.dismiss();
                        // user_info arrives as an untyped map value; serialising it back to JSON
                        // and parsing it again yields a typed UserInfo.
                        UserBean.getInstance().user_info = JSON.parseObject(JSON.toJSONString(result.data.get("user_info")), UserBean.UserInfo.class);
                        UserBean.getInstance().isLogin = true;
                        // Order here: set the user and login flag and archive them, then upload
                        // the push token and broadcast the login event with code 115, then open
                        // MainActivity.
                        UserBean.getInstance().archive();
                        MyApplication.getInstance().uploadPushToken();
                        EventBusUtils.post(new EventBusUtils.EventMessage<>("login", 115));
                        PageManager.getInstance().startActivity(MainActivity.class);
                    }

                    @Override
                    public void failure(Request.Result result) {
                        loadingPopup.dismiss();
                        // The server's message is shown as it is; the loading popup is dismissed
                        // first on both paths.
                        ToastUtils.showShort(result.msg);
                    }
                });
                break;
            case R.id.register:
                PageManager.getInstance().startActivity(RegisterActivity.class);
                break;
            case R.id.forget_psw:
                PageManager.getInstance().startActivity(ForgetPswActivity.class);
                break;
            case R.id.weachat_login:

                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    //    返回键时退到后台
    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of calling super, so back neither closes
        // this page nor returns to an earlier screen.
        this.moveTaskToBack(true);
    }

}
