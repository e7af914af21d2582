/*
 * Shows a fixed explanation layout under a set title. initData is empty, so nothing is loaded.
 */
package com.torsator.crm.mine.activity;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;

public class UserInfoDeleteExpActivity extends BaseActivity {

  @Override
  protected int getLayoutId() {
    return R.layout.activity_userinfo_delete_exp;
  }

  @Override
  protected void initView() {
    mTitleBar.setTitle("个人信息删除说明");
  }

  @Override
  protected void initData() {

  }
}
