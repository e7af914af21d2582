/*
 * Collects a SIP account, password, server address and optional port from the form and registers
 * the account on the running SIP core. save checks the fields in screen order and reports the
 * first one that is missing. It then builds a proxy config through the shared account creator,
 * adds it and its auth info to the core, and makes it the default. The screen closes only when
 * every step has worked; on any failure the typed values stay for another try.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;

import org.linphone.core.AccountCreator;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.linphone.core.ProxyConfig;
import org.linphone.core.TransportType;

/**
 * Adds a SIP account to the local SIP core and makes it the default one.
 */
public class SipSettingActivity extends BaseActivity {

    private EditText accountView;
    private EditText passwordView;
    private EditText domainView;
    private EditText portView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sip_setting;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("SIP账号设置");
        accountView = findViewById(R.id.sip_account);
        passwordView = findViewById(R.id.sip_password);
        domainView = findViewById(R.id.sip_domain);
        portView = findViewById(R.id.sip_port);
        TextView confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void save() {
        String account = accountView.getText().toString().trim();
        // Not trimmed, unlike the other fields, so leading or trailing spaces count as part of the
        // password.
        String password = passwordView.getText().toString();
        String domain = domainView.getText().toString().trim();
        String port = portView.getText().toString().trim();
        if (StringTool.isEmpty(account)) {
            ToastUtils.showShort("请输入SIP账号");
            return;
        }
        if (StringTool.isEmpty(password)) {
            ToastUtils.showShort("请输入SIP密码");
            return;
        }
        if (StringTool.isEmpty(domain)) {
            ToastUtils.showShort("请输入服务器地址");
            return;
        }
        Core core = LinphoneManager.getCore();
        if (core == null) {
            // The account creator needs a running core; the service is started for the next try.
            ToastUtils.showShort("sip服务未启动，请稍后重试");
            LinphoneManager.ensureServiceIsRunning();
            return;
        }
        // An empty port leaves the server's default port.
        if (!StringTool.isEmpty(port)) {
            domain = domain + ":" + port;
        }
        // Built with the same account and password as the creator below; the null realm and domain
        // leave matching to the username.
        AuthInfo authInfo = Factory.instance().createAuthInfo(account, null, password, null, null, null);
        AccountCreator accountCreator = LinphoneManager.getInstance().getAccountCreator();
        accountCreator.setUsername(account);
        accountCreator.setDomain(domain);
        accountCreator.setPassword(password);
        accountCreator.setTransport(TransportType.Udp);
        // The account name doubles as the display name, since the form has no separate field for
        // it.
        accountCreator.setDisplayName(account);
        // A null result means the creator rejected the values, and nothing has been added to the
        // core yet.
        ProxyConfig proxyConfig = accountCreator.createProxyConfig();
        if (proxyConfig == null) {
            ToastUtils.showShort("SIP账号信息有误");
            return;
        }
        // Proxy config, then credentials, then default; the config must be in the core before it
        // can be made the default.
        core.addProxyConfig(proxyConfig);
        core.addAuthInfo(authInfo);
        core.setDefaultProxyConfig(proxyConfig);
        ToastUtils.showShort("SIP账号已保存");
        finish();
    }
}
