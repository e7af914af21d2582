/*
 * Shows the account-deletion notice screen: the base activity inflates the returned layout, this
 * class only sets the title, and no data is loaded.
 */
package com.torsator.crm.mine.activity;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;

/**
 * Static notice shown before an account is deleted; all of its text is in the layout.
 */
public class ResetNoticActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_notic;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("注销须知");
    }

    @Override
    protected void initData() {

    }
}
