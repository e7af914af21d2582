/*
 * Extracts phone numbers from pasted text and turns them into a call task. Recognition runs on a
 * background thread that fills the shared result list, then posts back to the main thread to show
 * the numbers one per line along with their count. Confirming sends that displayed text and the
 * task name to the server. On success it notifies the call list and returns to the main screen.
 */
package com.torsator.crm.call.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneNumberImportActivity extends BaseActivity {


    @BindView(R.id.input_view)
    EditText inputView;
    @BindView(R.id.result_view)
    TextView resultView;
    @BindView(R.id.phone_number_count)
    TextView phoneNumberCount;
    @BindView(R.id.task_name)
    EditText taskName;

    /**
     * Written by the recognition thread and read by the posted main-thread runnable; each
     * recognition run clears it and fills it again.
     */
    List<String> result = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_number_import;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("智能识别导入");
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.recognizer_btn, R.id.confirm_btn})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.recognizer_btn) {
            String input = inputView.getEditableText().toString();
            if (StringTool.isEmpty(input)) {
                ToastUtils.showShort("请输入手机号码");
                return;
            }
            // The loading dialog stays up until the posted runnable dismisses it.
            ToastUtils.showLoading(this, "智能识别中,请稍后");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    result.clear();
                    result.addAll(StringTool.checkTelephone(input));
                    // Landline matches come first, then mobile ones; nothing is de-duplicated
                    // here, so the count covers every entry that both checks return.
                    result.addAll(StringTool.checkCellphone(input));

                    StringBuilder sb = new StringBuilder();
                    // Puts a newline only between entries: [A, B, C] gives three lines with no
                    // trailing break, and an empty list gives empty text.
                    for (int i = 0; i < result.size(); i++) {
                        sb.append(result.get(i));
                        if (i < (result.size() - 1)) {
                            sb.append("\n");
                        }
                    }

                    // Views may only be touched on the main thread, so the text and count are set
                    // inside a runnable posted to its handler.
                    HttpTask.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The fields become null once the binding is unbound, so a result that
                            // arrives after the screen closes is dropped, but the loading dialog
                            // is still dismissed.
                            if (resultView != null) {
                                resultView.setText(sb.toString());
                            }
                            if (phoneNumberCount != null) {
                                phoneNumberCount.setText("检测到有效号码" + result.size() + "条");
                            }
                            ToastUtils.dismissLoading();
                        }
                    });
                }
            }).start();


        } else if (view.getId() == R.id.confirm_btn) {
            // Uploading requires non-empty result text and then a task name, checked in that
            // order; phone_list carries the newline-joined text exactly as displayed.
            if (!StringTool.isEmpty(resultView.getText().toString())) {
                if (!StringTool.isEmpty(taskName.getText().toString())) {
                    ToastUtils.showLoading(this, "创建任务中,请稍后");
                    Map map = new HashMap();
                    map.put("name", taskName.getText().toString());
                    map.put("phone_from", 5);
                    map.put("phone_type", 3);
                    map.put("phone_list", resultView.getText().toString());
                    HttpTask.upload(this, "/api/create_task_file", map, Map.class, new Request.CallBack<Map>() {
                        @Override
                        public void success(Request.Result result) {
                            ToastUtils.dismissLoading();
                            // Notifies the listener tagged CallFragment with code 111, then starts
                            // MainActivity.
                            EventBusUtils.post(new EventBusUtils.EventMessage<>("CallFragment", 111));
                            PageManager.getInstance().startActivity(MainActivity.class);
                            ToastUtils.showShort("请下拉刷新任务列表");
                        }

                        @Override
                        public void failure(Request.Result result) {
                            ToastUtils.dismissLoading();
                            ToastUtils.showShort(result.msg);
                        }
                    });
                } else {
                    ToastUtils.showShort("请输入任务名称");
                }
            } else {
                ToastUtils.showShort("未识别出有效号码");
            }
        }
    }
}
