/*
 * Builds an SMS template request and posts it to the server. The signature row opens
 * SmsSingtrueListActivity; the chosen signature comes back as an EventBus message with code 128
 * and is kept in selectSignture. submit checks name, signature and body in that order, reporting
 * the first one missing. It then posts all four values and closes the screen only when the server
 * accepts them; a failure shows the server's message and keeps the form.
 */
package com.torsator.crm.sms.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.sms.model.SmsSingtureBean;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Creates an SMS template from a name, a signature picked in SmsSingtrueListActivity (event 128)
 * and the body text; the server reviews it before it can be used.
 */
public class SmsAddTemplateActivity extends BaseActivity {

    private EditText modelName;
    private TextView signName;
    private EditText content;
    /**
     * Null until a code 128 message arrives, and submit refuses to send while it is null.
     */
    private SmsSingtureBean selectSignture;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_add_template;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("新建模板");
        modelName = findViewById(R.id.model_name);
        signName = findViewById(R.id.sign_name);
        content = findViewById(R.id.content);
        signName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is expected from this page; the choice arrives later through onEvent.
                PageManager.getInstance().startActivity(SmsSingtrueListActivity.class);
            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isEventBus() {
        // Turns on EventBus registration in the base activity so onEvent below receives messages.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<String> message) {
        if (message.getCode() == 128) {//签名选择
            selectSignture = JSON.parseObject(message.getEvent(), SmsSingtureBean.class);
            // A later pick replaces the earlier one, so only the last signature chosen is sent.
            signName.setText(selectSignture.signature);
        }
    }

    private void submit() {
        String name = modelName.getText().toString().trim();
        if (StringTool.isEmpty(name)) {
            ToastUtils.showShort("请输入模板名称");
            return;
        }
        if (selectSignture == null) {
            ToastUtils.showShort("请选择短信签名");
            return;
        }
        // Sent exactly as typed, without trimming, so the body keeps its line breaks and spacing.
        String contentStr = content.getText().toString();
        if (StringTool.isEmpty(contentStr)) {
            ToastUtils.showShort("请输入短信内容");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("model_name", name);
        // Only the signature's id goes to the server; its text is shown on screen but not sent.
        params.put("sign_id", selectSignture.sign_id);
        params.put("content", contentStr);
        // The template list asks for model_type 1.
        params.put("model_type", 1);
        HttpTask.startPostRequest(this, "/api/sms_model", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                ToastUtils.showShort("提交成功，等待审核");
                finish();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }
}
