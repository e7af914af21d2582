/*
 * Screen for adding or editing a team member. An intent extra "type" of 1 switches to edit mode
 * and shows the confirm button; any other value keeps add mode with that button hidden. The rules
 * row opens RulesMemberActivity.
 */
package com.torsator.crm.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.untils.PageManager;
import com.noober.background.view.BLTextView;

/**
 *功能描述  添加、编辑成员
 **/
public class MemberEditActivity extends BaseActivity {
    @BindView(R.id.team_name)
    TextView teamName;
    @BindView(R.id.team_remark)
    EditText teamRemark;
    @BindView(R.id.manage_rules)
    LinearLayout manageRules;
    @BindView(R.id.confirm_btn)
    BLTextView confirmBtn;
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.rules)
    TextView rules;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        confirmBtn.setVisibility(View.INVISIBLE);
        // getExtras() must not be null here. A missing "type" reads as 0, which means add mode.
        int type = getIntent().getExtras().getInt("type");
        // The add-mode title and the right-hand button text are always set first; edit mode then
        // overwrites only the title.
        mTitleBar.setTitle("新增成员");
        mTitleBar.getRightView().setText("确定");
        mTitleBar.getRightView().setTextColor(getResources().getColor(R.color.colorPressed));
        if(type==1){
            mTitleBar.setTitle("编辑成员");
            confirmBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.manage_rules, R.id.confirm_btn,R.id.rules})
    public void onViewClicked(View view) {
        // Of the three clickable ids, only manage_rules starts another screen.
        switch (view.getId()) {
            case R.id.manage_rules:
                PageManager.getInstance().startActivity(RulesMemberActivity.class);
                break;
            case R.id.confirm_btn:

                break;
        }
    }
}
