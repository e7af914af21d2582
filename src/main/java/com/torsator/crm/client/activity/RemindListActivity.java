/*
 * Shows the reminder list by placing a RemindFragment into fragment_container under the title
 * "提醒".
 */
package com.torsator.crm.client.activity;

import android.widget.FrameLayout;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.client.fragment.RemindFragment;

public class RemindListActivity extends BaseActivity {

    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_remind_list;
    }

    /**
     * add is enough because the container starts empty. commit schedules the transaction, so the
     * fragment appears after this method returns.
     */
    @Override
    protected void initView() {
        //切换fragment
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,new RemindFragment()).commit();
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("提醒");
    }
}
