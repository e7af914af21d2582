/*
 * onCreate only sets the app status before handing over to BaseActivity. initData then picks the
 * next screen from the login flag and finishes, so pressing back on the next screen does not
 * return here.
 */
package com.torsator.crm.home.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torsator.crm.base.AppStatusMananger;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.login.activity.LoginActivity;
import com.torsator.crm.login.model.UserBean;

/**
 * Launcher: marks the process as started through the launch flow, then opens the main screen for
 * a logged-in user or the log-in screen (which shows the agreement notice at first start).
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before BaseActivity.onCreate, which relaunches this screen while the status
        // is -1.
        AppStatusMananger.getInstance().setAppStatus(1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // isLogin is read from the UserBean singleton as it stands at this point.
        Class<?> target = UserBean.getInstance().isLogin ? MainActivity.class : LoginActivity.class;
        startActivity(new Intent(this, target));
        finish();
    }
}
