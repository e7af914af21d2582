package com.torsator.crm.sms.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.untils.PageManager;

/**
 * 短信群发 home: one row per SMS screen; each row's tag is its label.
 */
public class SmsHomeActivity extends BaseActivity {

    private LinearLayout container;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_home;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("短信群发");
        container = findViewById(R.id.container);
        String[] types = {"新建群发", "发送记录", "短信模板", "短信样例", "短信报告", "挂机短信设置", "企业认证"};
        for (String type : types) {
            UserInfoItem item = new UserInfoItem(this, type, null);
            item.leftIcon.setVisibility(View.GONE);
            item.setTag(type);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getTag().toString()) {
                        case "新建群发":
                            SmsSendActivity.startSmsSendActivity();
                            break;
                        case "发送记录":
                            PageManager.getInstance().startActivity(SmsSendRecordActivity.class);
                            break;
                        case "短信模板":
                            PageManager.getInstance().startActivity(SmsTemplateManage.class);
                            break;
                        case "短信样例":
                            PageManager.getInstance().startActivity(SmsSimpleTypeActivity.class);
                            break;
                        case "短信报告":
                            BaseWebviewActivity.startWebviewWthUrl("/website/sms_report_app");
                            break;
                        case "挂机短信设置":
                            PageManager.getInstance().startActivity(SmsHandupActivity.class);
                            break;
                        case "企业认证":
                            PageManager.getInstance().startActivity(SmsCompanyCertifyActivity.class);
                            break;
                    }
                }
            });
            container.addView(item);
        }
    }

    @Override
    protected void initData() {

    }
}
