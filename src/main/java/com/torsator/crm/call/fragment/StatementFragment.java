/*
 * initView configures the WebView and initData loads the report page, built from the task JSON in
 * the arguments and the logged-in user's uid. onDestroy destroys the WebView before the fragment
 * goes.
 */
package com.torsator.crm.call.fragment;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.base.view.MyWebview;
import com.torsator.crm.home.model.CallTaskBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpConfig;
import com.torsator.crm.untils.StringTool;
import com.alibaba.fastjson.JSON;

/**
 * The report tab of a call task: the server's task report page for the task passed as the
 * "taskBean" argument.
 */
public class StatementFragment extends BaseFragment {

    private MyWebview webView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statement;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the page's scripts; wide viewport with
        // overview mode fits the page width to the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links stay inside the tab.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments, or with an empty task string, nothing is loaded and the page stays
        // blank.
        if (bundle == null || StringTool.isEmpty(bundle.getString("taskBean"))) {
            return;
        }
        CallTaskBean taskBean = JSON.parseObject(bundle.getString("taskBean"), CallTaskBean.class);
        // The report is addressed by the task's tid and the current user's uid, sent as query
        // parameters on the H5 base URL.
        String url = HttpConfig.getInstance().getBaseH5URL() + "/website/get_task_report?tid=" + taskBean.getTid()
                + "&uid=" + UserBean.getInstance().user_info.uid;
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // webView is null if initView never ran.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
