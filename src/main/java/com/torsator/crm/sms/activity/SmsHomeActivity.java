/*
 * Shows the SMS menu screen. initView wires each menu row to its page, and every tap starts that
 * page through PageManager with no extras. The screen loads no data of its own.
 */
package com.torsator.crm.sms.activity;

import android.view.View;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.untils.PageManager;

/**
 * 短信群发首页: each entry opens one of the SMS screens.
 */
public class SmsHomeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_home;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("短信群发");
        entry(R.id.sms_send, SmsSendActivity.class);
        entry(R.id.sms_record, SmsSendRecordActivity.class);
        entry(R.id.sms_template, SmsTemplateManage.class);
        entry(R.id.sms_sign, SmsSingtrueListActivity.class);
        entry(R.id.sms_certify, SmsCompanyCertifyActivity.class);
        entry(R.id.sms_handup, SmsHandupActivity.class);
    }

    /**
     * page is final so the click listener can capture it. Each call binds one row id to one
     * activity class.
     */
    private void entry(int id, final Class<?> page) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageManager.getInstance().startActivity(page);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
