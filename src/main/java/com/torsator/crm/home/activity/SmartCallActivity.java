/*
 * A voice-call demo screen. The user picks a script from a server-provided list after granting
 * microphone access, and a test button then fetches a SIP extension from the server. The extension
 * is registered on the shared core from LinphoneManager, and a listener waits for that
 * registration to succeed before asking the server to place the call. State moves through
 * selectBean, sipAccountBean and currentPc, which the call and logout steps each require to be
 * set. Registered configs are collected so onDestroy can unregister them, and two bus event codes
 * release the extension on the server.
 */
package com.torsator.crm.home.activity;

import android.Manifest;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.home.model.ManagerBean;
import com.torsator.crm.home.model.ScriptBean;
import com.torsator.crm.home.model.SipAccountBean;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.GetService;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.torsator.crm.wxapi.WechatTool;
import com.alibaba.fastjson.JSON;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.noober.background.view.BLTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.AccountCreator;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.TransportType;

public class SmartCallActivity extends BaseActivity {
    @BindView(R.id.current_dialog)
    BLTextView CurrentDialog;
    @BindView(R.id.add_wechat)
    BLTextView add_wechat;
    /**
     * The proxy config in use for the current extension. It is set on a successful registration,
     * or when one is found already registered, and cleared after deletion.
     */
    private ProxyConfig currentPc;
    private CoreListenerStub mCoreListener;

    private List<ScriptBean> scriptBeanList = new ArrayList<>();
    private AccountCreator mAccountCreator;
    /**
     * Each config that reached Ok while this listener was attached; onDestroy unregisters and
     * removes every one.
     */
    private List<ProxyConfig> registerConfigs = new ArrayList<>();
    private ManagerBean managerBean;
    private ScriptBean selectBean;
    /**
     * The extension last returned by the server; the listener compares usernames against it to
     * ignore other accounts on the shared core.
     */
    private SipAccountBean sipAccountBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_call;
    }


    @Override
    protected void initView() {
        this.mTitleBar.setTitle("智能语音体验");
    }

    @Override
    protected void initData() {
        mCoreListener = new CoreListenerStub() {
            @Override
            public void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String message) {
                if (state == RegistrationState.Ok) { //成功
                    if (sipAccountBean == null) return;
                    // The cfg != currentPc check keeps a later Ok for the same config from being
                    // added again or placing a second call.
                    if (cfg != currentPc && cfg.getIdentityAddress().getUsername().equals(sipAccountBean.extension_account)) {
                        ToastUtils.showShort("连接成功");
                        currentPc = cfg;
                        registerConfigs.add(currentPc);
                        doSipCall();
                    }
                } else if (state == RegistrationState.Failed) {
                    ToastUtils.showShort("连接失败");
                }
            }
        };

        // The WeChat text is only replaced when a non-empty manager handle arrives; otherwise it
        // keeps the layout's text.
        GetService.getServiceBean(this, new GetService.CallBackHanld() {
            @Override
            public void callBack(ManagerBean mbean) {
                managerBean = mbean;
                if (managerBean != null && !StringTool.isEmpty(managerBean.manager_wechat)) {
                    add_wechat.setText(managerBean.manager_wechat);
                }

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached only while resumed. If the core does not exist yet, the service
        // is started, and registerAccount attaches the listener later.
        Core core = LinphoneManager.getCore();
        if (core != null) {
            core.addListener(mCoreListener);
        } else {
            LinphoneManager.ensureServiceIsRunning();
        }



    }

    @Override
    protected void onPause() {
        super.onPause();
        Core core = LinphoneManager.getCore();
        if (core != null) {
            core.removeListener(mCoreListener);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters and removes each config this screen registered, so the shared core does not
        // keep the demo extension after the screen closes.
        for (ProxyConfig proxyConfig : registerConfigs) {
            deleteAccount(proxyConfig);

        }
    }

    /**
     * Names are built in list order, so the popup's position indexes listData directly: picking
     * item 2 of three selects listData.get(2). Height is capped at half the screen.
     */
    private void showDialog(List<ScriptBean> listData) {

        String[] nameList = new String[listData.size()];
        for (int i = 0; i < listData.size(); i++) {
            nameList[i] = listData.get(i).dialog_name;
        }


        new XPopup.Builder(this).
                isCenterHorizontal(false).
                maxHeight((int) (DisplayUtils.getScreenHeight(this) * .5))
                .asCenterList("请选择话术", nameList, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        selectBean = listData.get(position);
                        CurrentDialog.setText("选择话术：" + selectBean.dialog_name);
                    }
                }).show();
    }

    @OnClick({R.id.get_dialog_list, R.id.desc, R.id.test_btn, R.id.add_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_dialog_list:
                // Microphone access is requested first. The script list is fetched only while the
                // cache is empty, so later taps reuse it.
                XXPermissions.with(this)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .interceptor(new PermissionInterceptor("提示", "智能语音测试需要后去麦克风权限'"))
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (scriptBeanList.size() > 0) {
                                    showDialog(scriptBeanList);
                                } else {
                                    ToastUtils.showLoading(SmartCallActivity.this, "加载中");
                                    // Requests the first page of demo scripts with an empty name
                                    // filter and no industry filter.
                                    Map sendParams = new HashMap();
                                    sendParams.put("industry", new ArrayList<String>());
                                    sendParams.put("dialogName", "");
                                    sendParams.put("page", 1);
                                    sendParams.put("dialogType", "demoDialog");
                                    HttpTask.startPostRequest(SmartCallActivity.this, "/api/organization_dialog_list", sendParams, Map.class, new Request.CallBack<Map>() {

                                        @Override
                                        public void success(Request.Result<Map> result) {
                                            ToastUtils.dismissLoading();
                                            Map resourceMap = result.data;
                                            List<Map> dialog_data = (List<Map>) resourceMap.get("dialog_data");
                                            // Without dialog_data the spinner is dismissed and
                                            // nothing is shown; an empty list is still cached as
                                            // empty, so the next tap fetches again.
                                            if (dialog_data != null) {
                                                List<ScriptBean> temp = JSON.parseArray(JSON.toJSONString(dialog_data), ScriptBean.class);
                                                scriptBeanList = temp;
                                                showDialog(scriptBeanList);
                                            }
                                        }

                                        @Override
                                        public void failure(Request.Result<Map> result) {
                                            ToastUtils.dismissLoading();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                            }
                        });

                break;
            case R.id.test_btn:
                // A script must be chosen before an extension is fetched, since doSipCall needs
                // its id.
                if (selectBean == null) {
                    ToastUtils.showShort("请先选择话术模板");
                    return;
                }
                getSipAccount();
                break;
            case R.id.desc:
                BaseWebviewActivity.startWebviewWthUrl("http://www.help-site.example/h-nd-77.html");
                break;
            case R.id.add_wechat:
                if (managerBean != null && !StringTool.isEmpty(managerBean.manager_wechat)) {
                    StringTool.putTextIntoClip(SmartCallActivity.this, managerBean.manager_wechat);
                    ToastUtils.showShort("微信号码已复制");
                    WechatTool.launchWechatApp(this);
                }
                break;
        }
    }


    /**
     * Builds auth info and a UDP proxy config from the server's extension values. If the core is
     * null, the config is created but never added, so no registration or call follows.
     */
    private void registerAccount(SipAccountBean sipAccountBean) {
        AuthInfo authInfo = Factory.instance().createAuthInfo(sipAccountBean.extension_account, null, sipAccountBean.extension_pwd, null, null, null);
        // Taken here, once onResume has started the SIP service and its core.
        mAccountCreator = LinphoneManager.getInstance().getAccountCreator();
        mAccountCreator.setUsername(sipAccountBean.extension_account);
        mAccountCreator.setDomain(sipAccountBean.sip_uri);
        mAccountCreator.setPassword(sipAccountBean.extension_pwd);
        mAccountCreator.setTransport(TransportType.Udp);
        mAccountCreator.setDisplayName(sipAccountBean.extension_account);

        ProxyConfig prxCfg = mAccountCreator.createProxyConfig();
        Core mCore = LinphoneManager.getCore();
        if (mCore != null) {
            // The core may have started after onResume, which then found none to listen to.
            mCore.removeListener(mCoreListener);
            mCore.addListener(mCoreListener);
            mCore.addProxyConfig(prxCfg);
            mCore.addAuthInfo(authInfo);
            mCore.setDefaultProxyConfig(prxCfg);
        }
    }

    /**
     * Registration is disabled first so the account unregisters, then the config and its auth info
     * are removed. If the core is left with no default, the first remaining config is promoted;
     * with none remaining, the core has no default.
     */
    private void deleteAccount(ProxyConfig proxy) {
        //取消注册后删除
        enableAccount(proxy, false);
        Core mCore = LinphoneManager.getCore();
        if (mCore != null && proxy != null) {
            mCore.removeProxyConfig(proxy);
            if (proxy.findAuthInfo() != null) {
                mCore.removeAuthInfo(proxy.findAuthInfo());
            }

            if (mCore.getDefaultProxyConfig() == null) {
                ProxyConfig[] prxCfgs = mCore.getProxyConfigList();
                if (prxCfgs.length > 0) {
                    mCore.setDefaultProxyConfig(prxCfgs[0]);
                }
            }
        }
    }

    private void enableAccount(ProxyConfig prxCfg, boolean enabled) {
        if (prxCfg != null) {
            // edit and done bracket the change, so enableRegister takes effect when done is
            // called.
            prxCfg.edit();
            prxCfg.enableRegister(enabled);
            prxCfg.done();
        } else {
            LogUtil.e("[Account Settings] No proxy config !", null);
        }
    }

    /**
     * Runs from the registration listener. It needs a chosen script, a live config and an
     * extension, then posts the script id and extension account; the response is not used.
     */
    private void doSipCall() {
        if (selectBean == null) return;
        if (currentPc == null) return;
        if (sipAccountBean == null) return;

        Map sendParams = new HashMap();
        sendParams.put("dialog_id", selectBean.id);
        sendParams.put("extension_account", sipAccountBean.extension_account);

        HttpTask.startPostRequest(this, "/api/demo/internal_single_call", sendParams, Map.class, new Request.CallBack<Map>() {

            @Override
            public void success(Request.Result<Map> result) {

            }

            @Override
            public void failure(Request.Result<Map> result) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<String> eventMessage) {
        // Either of these two codes triggers releasing the extension.
        if (eventMessage.getCode() == 131 || eventMessage.getCode() == 886) {
            logoutAccount();
        }
    }

    //注销
    private void logoutAccount() {
        LogUtil.d("开始回收分机" + (sipAccountBean != null ? sipAccountBean.extension_account : null));

        // Nothing is released unless a call was set up, since a live config and a chosen script
        // are both required.
        if (selectBean == null || currentPc == null || sipAccountBean == null) {
            LogUtil.d("回收失败");
            return;
        }

        Map sendParams = new HashMap();
        sendParams.put("fs_ip", sipAccountBean.fs_ip);
        sendParams.put("extension_account", sipAccountBean.extension_account);

        // The local config is removed only after the server confirms the release; on failure the
        // registration stays on the core.
        HttpTask.startDeleteRequest(this, "/api/demo/fs_info", sendParams, Map.class, new Request.CallBack<Map>() {

            @Override
            public void success(Request.Result<Map> result) {

                LogUtil.d("已回收分机" + sipAccountBean.extension_account);
                deleteAccount(currentPc);
                currentPc = null;
            }

            @Override
            public void failure(Request.Result<Map> result) {

            }
        });
    }

    private void getSipAccount() {

        // Posts with no parameters; the server's reply decides which extension to use.
        HttpTask.startPostRequest(this, "/api/demo/fs_info", null, Map.class, new Request.CallBack<Map>() {

            @Override
            public void success(Request.Result<Map> result) {
                Map data = result.data;
                sipAccountBean = JSON.parseObject(JSON.toJSONString(data), SipAccountBean.class);
                if (sipAccountBean == null) return;

                Core core = LinphoneManager.getCore();
                if (core != null) {
                    // Looks for a config already registered under the same username, for example
                    // one left from an earlier test.
                    for (ProxyConfig proxy_config : core.getProxyConfigList()) {
                        Address addr = proxy_config.getIdentityAddress();
                        if (addr.getUsername().equals(sipAccountBean.extension_account)) {
                            currentPc = proxy_config;
                            LogUtil.d("当前sip服务已注册");
                            LogUtil.d("账号：" + addr.getUsername());
                            LogUtil.d("sip服务：" + addr.getDomain());
                            break;
                        }
                    }
                }
                // An existing config is removed and currentPc cleared before registering again, so
                // the listener's cfg != currentPc check accepts the fresh config's Ok.
                if (currentPc != null) {
                    deleteAccount(currentPc);
                    currentPc = null;

                    registerAccount(sipAccountBean);
                } else {
                    registerAccount(sipAccountBean);
                }
            }

            @Override
            public void failure(Request.Result<Map> result) {

            }
        });
    }

    @Override
    protected boolean isEventBus() {
        return true;
    }
}
