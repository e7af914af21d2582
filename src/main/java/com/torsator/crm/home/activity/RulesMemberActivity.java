/*
 * A screen that sets its title, binds two text views, and sends clicks from three selector and
 * export views to one handler, which branches on the clicked view's id.
 */
package com.torsator.crm.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;

public class RulesMemberActivity extends BaseActivity {


    @BindView(R.id.time_btn)
    TextView timeBtn;
    @BindView(R.id.backStatus)
    TextView backStatus;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_rule_member;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        // The title is set in initData rather than initView; mTitleBar comes from BaseActivity.
        mTitleBar.setTitle("成员权限管理");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * All three ids route here through the generated binding, so a new case needs its id added to
     * this annotation.
     */
    @OnClick({R.id.sel_time_btn, R.id.sel_backStatus, R.id.export_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sel_time_btn:

                break;
            case R.id.sel_backStatus:
                break;
            case R.id.export_btn:
                break;
        }
    }

}
