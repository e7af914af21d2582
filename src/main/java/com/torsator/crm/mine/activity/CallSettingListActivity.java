/*
 * Builds the 拨号设置 list at runtime. For each label it adds a UserInfoItem with its left icon
 * hidden, tags the row with the label, and opens the matching settings screen on click.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.untils.PageManager;

/**
 * 拨号设置: one row per dialing setting screen; each row's tag is its label.
 */
public class CallSettingListActivity extends BaseActivity {

    private LinearLayout container;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_setting_list;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("拨号设置");
        container = findViewById(R.id.container);
        // The array order is the row order. Each label must also appear as a case in the listener
        // below, or its row does nothing.
        String[] types = {"外呼设置", "录音设置"};
        for (String type : types) {
            UserInfoItem item = new UserInfoItem(this, type, null);
            item.leftIcon.setVisibility(View.GONE);
            // The tag carries the label into the listener, which switches on it to choose the
            // screen.
            item.setTag(type);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matching is by exact string, so renaming a label here without changing its
                    // case leaves the row inert.
                    switch (v.getTag().toString()) {
                        case "外呼设置":
                            PageManager.getInstance().startActivity(CallSetingActivity.class);
                            break;
                        case "录音设置":
                            PageManager.getInstance().startActivity(RecordSettingActivity.class);
                            break;
                    }
                }
            });
            // Rows are appended in array order below anything the layout already puts in the
            // container.
            container.addView(item);
        }
    }

    @Override
    protected void initData() {

    }
}
