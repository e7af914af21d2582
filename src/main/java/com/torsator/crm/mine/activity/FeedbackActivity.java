/*
 * Feedback form. On confirm, the trimmed text is checked for emptiness, posted to
 * /api/set_feedback under "content", and the screen closes when the request succeeds.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈: sends the typed text to the server and closes on success.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("意见反馈");
        contentView = findViewById(R.id.content);
        TextView confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void submit() {
        // Trimming makes whitespace-only input count as empty.
        String content = contentView.getText().toString().trim();
        if (StringTool.isEmpty(content)) {
            ToastUtils.showShort("请输入反馈内容");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        // The response body is parsed as a plain Map and never read. Only success or failure
        // matters here.
        HttpTask.startPostRequest(this, "/api/set_feedback", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                ToastUtils.showShort("反馈已提交");
                // The screen closes only on success, so after a failure the typed text stays for
                // another try.
                finish();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                // The failure message from the result is shown unchanged.
                ToastUtils.showShort(result.msg);
            }
        });
    }
}
