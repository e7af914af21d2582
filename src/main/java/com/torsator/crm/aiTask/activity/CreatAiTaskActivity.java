/*
 * Builds a form for creating an AI call-out task: a sectioned list of rows plus a free-text remark
 * footer, where most rows open a picker filled from options fetched at start. initData lays out
 * the rows in list and starts getTaskConfig, whose reply fills taskConfig; the script and line
 * pickers read that field and show a toast while it is still null or empty. Each pick writes the
 * shown text into the row's subTitle and an id or index into optionType. The confirm handler
 * checks that every non-header row has a subTitle, maps rows to request keys by title, and posts
 * them.
 */
package com.torsator.crm.aiTask.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.aiTask.model.AiTaskConfig;
import com.torsator.crm.aiTask.view.CustomCenterListPopView;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.adapter.UserFormAdapter;
import com.torsator.crm.call.model.UserFormGroupBean;
import com.torsator.crm.call.model.UserFormSectionMultiEntity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.SoftKeyUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatAiTaskActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    /**
     * Options from /api/get_robot_task_options; null until that request succeeds, and it stays
     * null if the request fails.
     */
    private AiTaskConfig taskConfig;


    /**
     * Rows in display order: header entities for the two section titles and non-header entities
     * for the fields. Row titles act as keys in the click handler and in onRightClick, so a
     * renamed title must be renamed in all three places.
     */
    public List<UserFormSectionMultiEntity> list = new ArrayList<>();
    protected UserFormAdapter adapter;
    /**
     * Footer text field; its content is sent as memo only when non-empty.
     */
    public TextView remarkView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_creat_aitask;
    }

    @Override
    protected void initView() {
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, hides the soft keyboard.
                SoftKeyUtils.hideSoftKeyboard(CreatAiTaskActivity.this);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter = new UserFormAdapter(R.layout.section_header_user_form, list);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserFormSectionMultiEntity entity = (UserFormSectionMultiEntity) adapter.getItem(position);
                // Only taps on a row's option_view are handled; the row's title picks which
                // chooser opens, and a title with no case does nothing.
                switch (view.getId()) {
                    case R.id.option_view: {
                        SoftKeyUtils.hideSystemSoftKeyboard(CreatAiTaskActivity.this);
                        switch (entity.t.title) {
                            case "AI话术":
                                // The script picker needs fetched options; with no config yet or
                                // an empty list it shows a toast and opens nothing.
                                if (taskConfig == null || taskConfig.dialog_data.size() == 0) {
                                    ToastUtils.showShort("无话术数据");
                                    return;
                                }
                                // Names are copied in list order, so the picked position indexes
                                // dialog_data directly for the id lookup below.
                                String[] names = new String[taskConfig.dialog_data.size()];
                                for (int i = 0; i < taskConfig.dialog_data.size(); i++) {
                                    names[i] = taskConfig.dialog_data.get(i).dialog_name;
                                }
                                CustomCenterListPopView customCenterListPopView = (CustomCenterListPopView) new CustomCenterListPopView(CreatAiTaskActivity.this, 0, 0)
                                        .setStringData("选择话术", names, null)
                                        .setCheckedPosition(-1)
                                        .setOnSelectListener(new OnSelectListener() {
                                            @Override
                                            public void onSelect(int position, String text) {
                                                entity.t.subTitle = text;
                                                // optionType holds the chosen dialog_id, which
                                                // onRightClick sends as dialog_res_id; subTitle
                                                // holds the visible name that the required-field
                                                // check looks at.
                                                entity.t.optionType = taskConfig.dialog_data.get(position).dialog_id;
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                new XPopup.Builder(CreatAiTaskActivity.this)
                                        .popupType(PopupType.Center)
                                        .asCustom(customCenterListPopView)
                                        .show();
                                break;
                            case "外呼线路":
                                if (taskConfig == null || taskConfig.line_data.size() == 0) {
                                    ToastUtils.showShort("无外呼线路");
                                    return;
                                }
                                String[] lines = new String[taskConfig.line_data.size()];
                                for (int i = 0; i < taskConfig.line_data.size(); i++) {
                                    lines[i] = taskConfig.line_data.get(i).line_name;
                                }
                                // Same pattern as the script picker but with the library's plain
                                // center list; the chosen line_id goes into optionType for the
                                // line_id parameter.
                                new XPopup.Builder(CreatAiTaskActivity.this).asCenterList(null, lines
                                        , new OnSelectListener() {
                                            @Override
                                            public void onSelect(int position, String text) {
                                                entity.t.subTitle = text;
                                                entity.t.optionType = taskConfig.line_data.get(position).line_id;
                                                adapter.notifyDataSetChanged();
                                            }
                                        }).show();
                                break;
                            case "任务优先级": {
                                // Offers priorities 0 to 10 as strings; since label i sits at
                                // index i, the picked position equals the priority, e.g. choosing
                                // "7" stores optionType 7.
                                String[] levelNames = new String[11];
                                for (int i = 0; i <= 10; i++) {
                                    levelNames[i] = i + "";
                                }
                                CustomCenterListPopView customCenterListPopView1 = (CustomCenterListPopView) new CustomCenterListPopView(CreatAiTaskActivity.this, 0, 0)
                                        .setStringData("任务优先级", levelNames, null)
                                        .setCheckedPosition(-1)
                                        .setOnSelectListener(new OnSelectListener() {
                                            @Override
                                            public void onSelect(int position, String text) {
                                                entity.t.subTitle = text;
                                                entity.t.optionType = position;
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                new XPopup.Builder(CreatAiTaskActivity.this)
                                        .popupType(PopupType.Center)
                                        .asCustom(customCenterListPopView1)
                                        .show();
                                break;
                            }
                            case "开启通话打断":
                                // The index of the choice becomes optionType, so the first option
                                // stores 0 and the second 1, sent as interrupt.
                                new XPopup.Builder(CreatAiTaskActivity.this).asCenterList(null, new String[]{"关闭", "开启"}
                                        , new OnSelectListener() {
                                            @Override
                                            public void onSelect(int position, String text) {
                                                entity.t.subTitle = text;
                                                entity.t.optionType = position;
                                                adapter.notifyDataSetChanged();
                                            }
                                        }).show();
                                break;
                        }
                    }
                    break;
                }
            }
        });
        // Inflates the footer with the list's parent for layout params but without attaching it;
        // addFooterView then places it below all rows.
        View fotterView = getLayoutInflater().inflate(R.layout.fotter_user_form, (ViewGroup) recyclerView.getParent(), false);
        remarkView = fotterView.findViewById(R.id.remark);
        remarkView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adapter.addFooterView(fotterView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("新建AI任务");
        mTitleBar.getRightView().setText("确认");
        // The rows do not depend on the config reply; only the script and line pickers read
        // taskConfig, and only when tapped.
        creatSectionMultiData();
        getTaskConfig();
    }


    @Override
    public void onRightClick(View view) {
        // Validation stops at the first non-header row with an empty subTitle and toasts its
        // title, so nothing is sent until every field row, including the task name, has a value;
        // header rows are skipped.
        boolean nextStep = true;
        Map<String, Object> params = new HashMap<>();
        for (UserFormSectionMultiEntity entity : list) {
            if (!entity.isHeader) {
                if (StringTool.isEmpty(entity.t.subTitle)) {
                    ToastUtils.showShort("请设置" + entity.t.title);
                    nextStep = false;
                    break;
                }
            }
        }
        if (!nextStep) {
            return;
        }

        // Rows are matched to request keys by title: the task name sends its text, while the four
        // picker rows send optionType instead of the shown text. The non-empty checks repeat the
        // validation above and always pass here.
        for (UserFormSectionMultiEntity entity : list) {
            if (!entity.isHeader) {
                if (entity.t.title.equals("任务名称")) {
                    if (!StringTool.isEmpty(entity.t.subTitle)) {
                        params.put("task_name", entity.t.subTitle);
                    }
                } else if (entity.t.title.equals("AI话术")) {
                    if (!StringTool.isEmpty(entity.t.subTitle)) {
                        params.put("dialog_res_id", entity.t.optionType);
                    }
                } else if (entity.t.title.equals("外呼线路")) {
                    if (!StringTool.isEmpty(entity.t.subTitle)) {
                        params.put("line_id", entity.t.optionType);
                    }
                } else if (entity.t.title.equals("任务优先级")) {
                    if (!StringTool.isEmpty(entity.t.subTitle)) {
                        params.put("priority", entity.t.optionType);
                    }
                } else if (entity.t.title.equals("开启通话打断")) {
                    if (!StringTool.isEmpty(entity.t.subTitle)) {
                        params.put("interrupt", entity.t.optionType);
                    }
                }
            }
        }
        // The remark is optional: memo is added only when the footer field has text.
        if (!StringTool.isEmpty(remarkView.getText().toString())) {
            params.put("memo", remarkView.getText().toString());
        }

        // On success a toast is shown and PageManager's finishActivity is called; on failure the
        // message in result.msg is toasted and the form keeps its entries.
        HttpTask.startPostRequest(this, "/api/callout_task_manage", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                ToastUtils.showShort("AI任务创建成功");
                PageManager.getInstance().finishActivity();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
            }
        });

    }

    /**
     * Called from initData; if this request fails, taskConfig stays null and the script and line
     * pickers keep showing their no-data toasts.
     */
    private void getTaskConfig() {
        HttpTask.startGetRequest(this, "/api/get_robot_task_options", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // The reply's data map holds a nested data entry; it is written back to JSON and
                // parsed so fastjson can bind it to AiTaskConfig.
                taskConfig = JSON.parseObject(JSON.toJSONString(result.data.get("data")), AiTaskConfig.class);
            }

            @Override
            public void failure(Request.Result<Map> result) {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each time the page resumes, the list returns to its first row, the first section header.
        recyclerView.scrollToPosition(0);
    }


    /**
     * Appends a header, five field rows and a second header with no rows after it, so the remark
     * footer follows that header. The task name row uses type 1 and the picker rows type 2; the
     * boolean constructor marks headers, which validation skips. Nothing is cleared first, so each
     * call adds another copy of the rows.
     */
    public void creatSectionMultiData() {
        UserFormGroupBean userFormGroupBean = new UserFormGroupBean("任务信息");
        list.add(new UserFormSectionMultiEntity(true, userFormGroupBean));
        UserFormGroupBean.UserFormBean userFormBean1 = new UserFormGroupBean.UserFormBean("任务名称", null, "请输入任务名称");
        list.add(new UserFormSectionMultiEntity(1, userFormBean1));
        UserFormGroupBean.UserFormBean userFormBean2 = new UserFormGroupBean.UserFormBean("AI话术", null, "请选择AI话术");
        list.add(new UserFormSectionMultiEntity(2, userFormBean2));
        UserFormGroupBean.UserFormBean userFormBean3 = new UserFormGroupBean.UserFormBean("外呼线路", null, "请输选择外呼线路");
        list.add(new UserFormSectionMultiEntity(2, userFormBean3));
        UserFormGroupBean.UserFormBean userFormBean4 = new UserFormGroupBean.UserFormBean("任务优先级", null, "请选择任务优先级");
        list.add(new UserFormSectionMultiEntity(2, userFormBean4));
        UserFormGroupBean.UserFormBean userFormBean5 = new UserFormGroupBean.UserFormBean("开启通话打断", null, "是否开通通话打断");
        list.add(new UserFormSectionMultiEntity(2, userFormBean5));

        UserFormGroupBean userFormGroupBean2 = new UserFormGroupBean("其他信息");
        list.add(new UserFormSectionMultiEntity(true, userFormGroupBean2));

    }
}
