/*
 * Shows a list of SIP accounts and lets a tap make one the default on the local SIP core. initData
 * fills listData either from the JSON "list" extra (server accounts with account, password, ip and
 * port) or from the core's proxy configs. useAccount then finds or creates the matching proxy
 * config and sets it as default. listData is the same list object the adapter shows, so every
 * change to it is followed by notifyDataSetChanged.
 */
package com.torsator.crm.mine.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.mine.adapter.SipAccountListAdapter;
import com.torsator.crm.mine.model.SipConfigBean;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.AccountCreator;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.linphone.core.ProxyConfig;
import org.linphone.core.TransportType;

/**
 * Lists SIP accounts: the account list passed as JSON in the "list" extra, or else the accounts
 * of the local SIP core. Tapping a row makes it the default account.
 */
public class SipAccountListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SipAccountListAdapter myAdapter;
    /**
     * Handed to the adapter as is; it is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing it.
     */
    private List<SipConfigBean> listData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sip_account_list;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("SIP账号");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new SipAccountListAdapter(R.layout.item_sip_account, listData);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes listData directly, which holds because the adapter was
                // built on this same list.
                useAccount(listData.get(position));
            }
        });
        recyclerView.setAdapter(myAdapter);
    }

    @Override
    protected void initData() {
        listData.clear();
        Bundle bundle = getIntent().getExtras();
        String listStr = bundle == null ? null : bundle.getString("list");
        if (!StringTool.isEmpty(listStr)) {
            // Server accounts arrive without a proxyConfig; useAccount binds one on the first tap.
            listData.addAll(JSON.parseArray(listStr, SipConfigBean.class));
        } else {
            Core core = LinphoneManager.getCore();
            if (core == null) {
                // The service is only started here and the list stays empty on this pass, so the
                // empty-list toast below is shown.
                LinphoneManager.ensureServiceIsRunning();
            } else {
                for (ProxyConfig proxyConfig : core.getProxyConfigList()) {
                    SipConfigBean bean = new SipConfigBean();
                    bean.proxyConfig = proxyConfig;
                    listData.add(bean);
                }
            }
        }
        if (listData.size() == 0) {
            ToastUtils.showShort("暂无SIP账号");
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * A local account becomes the default; a listed server account is first added to the core
     * with its account, password and ip:port.
     */
    private void useAccount(SipConfigBean bean) {
        Core core = LinphoneManager.getCore();
        if (core == null) {
            ToastUtils.showShort("sip服务未启动，请稍后重试");
            LinphoneManager.ensureServiceIsRunning();
            return;
        }
        ProxyConfig proxyConfig = bean.proxyConfig;
        // A row needs either a local proxy config or at least a server ip; otherwise there is
        // nothing to register.
        if (proxyConfig == null && StringTool.isEmpty(bean.ip)) {
            ToastUtils.showShort("SIP账号信息有误");
            return;
        }
        String domain = bean.ip;
        if (!StringTool.isEmpty(bean.port)) {
            domain = domain + ":" + bean.port;
        }
        if (proxyConfig == null) {
            // An account added on an earlier tap is reused rather than added twice.
            // The identity domain may or may not keep the port, so both forms match.
            for (ProxyConfig config : core.getProxyConfigList()) {
                Address identity = config.getIdentityAddress();
                // String.valueOf turns a null account or ip into "null", so a missing value cannot
                // throw here; it simply fails to match a real identity.
                if (String.valueOf(bean.account).equals(identity.getUsername())
                        && (domain.equals(identity.getDomain()) || String.valueOf(bean.ip).equals(identity.getDomain()))) {
                    proxyConfig = config;
                    break;
                }
            }
        }
        if (proxyConfig == null) {
            AccountCreator accountCreator = LinphoneManager.getInstance().getAccountCreator();
            accountCreator.setUsername(bean.account);
            accountCreator.setDomain(domain);
            accountCreator.setPassword(bean.passwd);
            accountCreator.setTransport(TransportType.Udp);
            accountCreator.setDisplayName(bean.sip_name);
            // A null result means the creator rejected the values, and nothing is added to the
            // core.
            proxyConfig = accountCreator.createProxyConfig();
            if (proxyConfig == null) {
                ToastUtils.showShort("SIP账号信息有误");
                return;
            }
            // Only username and password go into the auth info; the null realm and domain leave
            // the core to match it by username.
            AuthInfo authInfo = Factory.instance().createAuthInfo(bean.account, null, bean.passwd, null, null, null);
            // The proxy config and auth info are added only for a newly created account; a config
            // found above is already in the core.
            core.addProxyConfig(proxyConfig);
            core.addAuthInfo(authInfo);
        }
        // Stored on the row, so later taps on it skip the lookup and creation and go straight to
        // setting the default.
        bean.proxyConfig = proxyConfig;
        core.setDefaultProxyConfig(proxyConfig);
        ToastUtils.showShort("已设为默认账号");
        myAdapter.notifyDataSetChanged();
    }
}
