/*
 * Lets the user change one profile field and saves it to the server. initView reads the extras,
 * builds a single edit row prefilled from the cached user, and adds it to the layout's container.
 * The title bar's right button runs onRightClick, which posts only that field. On success it
 * updates and archives the shared UserBean before handing the result back, so the cached user and
 * the server stay in step.
 */
package com.torsator.crm.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.view.UserInfoEditItem;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits one account field, chosen by the "type" extra: 0 nick name, 1 company name, 2 job title.
 * On save it answers result code 1 with the "index" it was given and the new "content".
 */
public class SetUserInfoActivity extends BaseActivity {

    /**
     * Indexed by type, like KEYS; the two arrays must keep the same order and length.
     */
    private static final String[] TITLES = {"昵称", "公司名称", "公司职务"};
    /**
     * Server parameter names; KEYS[type] is the only key sent, so other fields stay as they are.
     */
    private static final String[] KEYS = {"nick_name", "company_name", "title"};

    private UserInfoEditItem editItem;
    private int type;
    private int index;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_user_info;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            index = bundle.getInt("index");
        }
        // With no extras, or no "type" key, type stays 0 and the screen edits the nick name. A
        // type outside 0..2 fails here on the array index.
        mTitleBar.setTitle(TITLES[type]);
        mTitleBar.getRightView().setText("保存");
        editItem = new UserInfoEditItem(this, TITLES[type], "请输入" + TITLES[type]);
        editItem.setInputStr(currentValue());
        LinearLayout container = findViewById(R.id.container);
        container.addView(editItem);
    }

    @Override
    protected void initData() {

    }

    /**
     * Any type other than 0 or 1 reads the job title, the same fallback the success branch uses
     * when it writes.
     */
    private String currentValue() {
        UserBean.UserInfo info = UserBean.getInstance().user_info;
        if (type == 0) {
            return info.nick_name;
        } else if (type == 1) {
            return info.company_name;
        }
        return info.title;
    }

    @Override
    public void onRightClick(View v) {
        // Trimmed first, so input made only of spaces is rejected and surrounding spaces are never
        // saved.
        final String content = editItem.getInputStr().trim();
        if (StringTool.isEmpty(content)) {
            ToastUtils.showShort(editItem.getItemHint());
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(KEYS[type], content);
        HttpTask.startPostRequest(this, "/api/set_user_info", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                UserBean.UserInfo info = UserBean.getInstance().user_info;
                if (type == 0) {
                    info.nick_name = content;
                } else if (type == 1) {
                    info.company_name = content;
                } else {
                    info.title = content;
                }
                // The cached user is changed only after the server accepts the value, then
                // archived so the new value lasts past this screen.
                UserBean.getInstance().archive();
                Intent data = new Intent();
                data.putExtra("index", index);
                data.putExtra("content", content);
                setResult(1, data);
                finish();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }
}
