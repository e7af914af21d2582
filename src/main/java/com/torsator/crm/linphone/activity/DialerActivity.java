/*
 * Runs a SIP dial pad screen whose digit, erase and call buttons all act on one shared address
 * field. initData sets the title from the default account's display name, stops the soft keyboard
 * from popping up on that field and wires every Digit view it finds to it. The settings button
 * opens either SIP setup or the account list, and the contacts button opens the contact picker. A
 * contact that arrives as event code 117 fills the field and starts a call, after a choice dialog
 * when the contact has several numbers.
 */
package com.torsator.crm.linphone.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.activity.ContactsActivity;
import com.torsator.crm.call.model.ContactsBean;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.linphone.view.AddressText;
import com.torsator.crm.linphone.view.CallButton;
import com.torsator.crm.linphone.view.Digit;
import com.torsator.crm.linphone.view.EraseButton;
import com.torsator.crm.mine.activity.SipAccountListActivity;
import com.torsator.crm.mine.activity.SipSettingActivity;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;

public class DialerActivity extends BaseActivity {


    /**
     * The one text field that the digits, the erase button and the call button are all attached
     * to.
     */
    @BindView(R.id.address)
    AddressText address;
    /**
     * Call button attached to the same field; onEvent also triggers it directly through callAction
     * once a number has been filled in.
     */
    @BindView(R.id.add_call)
    CallButton addCall;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The plain title is set first so that it stays when there is no core, no default proxy
        // config or no display name.
        mTitleBar.setTitle("网络电话");
        Core core = LinphoneManager.getCore();
        if (core != null) {
            ProxyConfig defaultProxyConfig = core.getDefaultProxyConfig();
            if (defaultProxyConfig != null) {
                String username = defaultProxyConfig.getIdentityAddress().getDisplayName();
                if (username != null) {
                    // With a display name the title becomes the same text followed by that name in
                    // parentheses.
                    mTitleBar.setTitle(String.format("网络电话(%s)", username));
                }
            }
        }
        // Both steps use the bound address field, so they run after view binding and before any
        // digit is pressed.
        disableShowInput();
        setUpNumpad(contentView);

        initUI();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialer;
    }

    private void initUI() {
        ((EraseButton) findViewById(R.id.erase)).setAddressWidget(address);
        addCall.setAddressWidget(address);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the service is restarted if it has stopped, but a start is only
        // attempted when LinphoneService does not report ready.
        LinphoneManager.ensureServiceIsRunning();
    }

    private void setUpNumpad(View view) {
        if (view == null) return;
        // Walks the whole content view tree, so Digit views nested inside rows or other containers
        // are found too.
        Collection<Digit> numpadDigits = retrieveChildren((ViewGroup) view, Digit.class);
        for (Digit digit : numpadDigits) {
            digit.setAddressWidget(address);
        }
    }


    @OnClick({R.id.setting, R.id.contacts})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:
                new XPopup.Builder(this).asConfirm("前往设置SIP账户", "没有SIP账户仍可以在外呼或客户中使用本机号外呼\n更改外呼路由请往“我的->外呼设置”", null, "知道了", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                        // Goes to SIP setup only when a core exists and has zero proxy configs; a
                        // missing core or any existing account leads to the account list.
                        if (LinphoneManager.getCore() != null && LinphoneManager.getCore().getProxyConfigList().length == 0) {
                            PageManager.getInstance().startActivity(SipSettingActivity.class);
                        } else {
                            PageManager.getInstance().startActivity(SipAccountListActivity.class);
                        }
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }, true, R.layout.alert_call_remind).show();
                break;
            case R.id.contacts:
                Bundle bundle = new Bundle();
                // The forSip flag is passed so that ContactsActivity can tell it was opened from
                // the SIP dialer.
                bundle.putBoolean("forSip", true);
                PageManager.getInstance().startActivity(ContactsActivity.class, false, bundle);
                break;
        }
    }

    public void disableShowInput() {
        // SDK_INT 10 and below is the platform before API 11, where the setShowSoftInputOnFocus
        // methods do not exist.
        if (Build.VERSION.SDK_INT <= 10) {
            // Below API 11, we use setInputType to handle the soft input...
            address.setInputType(android.text.InputType.TYPE_NULL);
        } else {
            // With API 11 and over, the soft input is disabled through reflection
            final Boolean showSoftInputOnFocus = false;
            // Two method names are tried one after the other; each failure is swallowed on its
            // own, so a missing method just leaves that attempt without effect and the second
            // still runs.
            try {
                final Method method = AddressText.class.getMethod(
                        "setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
                method.setAccessible(true);
                method.invoke(address, showSoftInputOnFocus);
            } catch (Exception e) {
            }

            try {
                final Method method = AddressText.class.getMethod(
                        "setSoftInputShownOnFocus", new Class[]{Boolean.TYPE});
                method.setAccessible(true);
                method.invoke(address, showSoftInputOnFocus);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Depth-first search that returns the matching views in layout order; a ViewGroup is only
     * searched and never added itself, even if it is an instance of the class. For example, a
     * LinearLayout holding three rows of four Digit views yields all twelve Digits.
     */
    private <T> Collection<T> retrieveChildren(ViewGroup view, Class<T> classe) {
        Collection<T> ret = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof ViewGroup) {
                ret.addAll(retrieveChildren((ViewGroup) child, classe));
            } else if (classe.isInstance(child)) {
                ret.add(classe.cast(child));
            }
        }
        return ret;
    }

    @Override
    protected boolean isEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<String> stringEventMessage) {
        switch (stringEventMessage.getCode()) {
            case 117:
                // An empty payload is ignored; otherwise the JSON string is parsed into a
                // ContactsBean.
                if (!StringTool.isEmpty(stringEventMessage.getEvent())) {
                    ContactsBean bean = JSON.parseObject(stringEventMessage.getEvent(), ContactsBean.class);
                    // With several numbers the user picks one from a list, and picking sets the
                    // field and calls at once.
                    if (bean.getNumbers().size() > 1) {
                        String[] list = new String[bean.getNumbers().size()];
                        for (int i = 0; i < bean.getNumbers().size(); i++) {
                            list[i] = bean.getNumbers().get(i);
                        }

                        // The handler is created on the main thread, since the subscriber runs
                        // with ThreadMode.MAIN; the list dialog is shown after a 500 ms delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new XPopup.Builder(DialerActivity.this).asCenterList("请选择拨打号码", list, new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        address.setText(text);
                                        addCall.callAction();
                                    }
                                }).show();
                            }
                        }, 500);
                    } else if (bean.getNumbers().size() == 1) {
                        address.setText(bean.getNumbers().get(0));
                        addCall.callAction();
                    }
                }
                break;
            default:
                break;
        }
    }

}
