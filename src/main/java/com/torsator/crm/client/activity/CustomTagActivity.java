/*
 * load() fetches the label list, keeps it in list and calls configView(), which rebuilds every row
 * from scratch. Row taps open menus that collect a name through input() or a confirmation through
 * confirmDelete(), then build a small parameter map and hand it to post(). post() sends it and on
 * success calls load() again, so the screen shows the server's state after each change. Any
 * failure only shows the server's message and leaves the list as it was.
 */
package com.torsator.crm.client.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.view.AddTaskView;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's own label groups and labels: groups are added from the title bar; a tapped group can
 * get a label, be renamed or deleted; a tapped label can be renamed, moved to another group or
 * deleted. Every change reloads the list.
 */
public class CustomTagActivity extends BaseActivity {

    private LinearLayout contentView;
    /**
     * Groups as last loaded, each with its labels; null until the first load finishes. moveLabel
     * reads it to offer the target groups.
     */
    private List<GlobalLabelBean> list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_tag;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("自定义标签");
        mTitleBar.getRightView().setText("添加分组");
        contentView = findViewById(R.id.content_view);
    }

    @Override
    protected void initData() {
        load();
    }

    private void load() {
        HttpTask.startPostRequest(this, "/api/get_customize_label_list", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // result.data is a plain Map, so label_list is serialised back to JSON and parsed
                // again to get typed group beans.
                list = JSON.parseArray(JSON.toJSONString(result.data.get("label_list")), GlobalLabelBean.class);
                configView();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    private void configView() {
        // Clearing first keeps a reload from appending a second copy of every row.
        contentView.removeAllViews();
        // If the response gave no list, the page stays empty.
        if (list == null) {
            return;
        }
        for (final GlobalLabelBean group : list) {
            // Groups are bold at 16 sp and their labels follow at 14 sp, so the row order mirrors
            // the nesting.
            TextView groupView = newRow(group.title, 16);
            groupView.setTypeface(Typeface.DEFAULT_BOLD);
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupMenu(group);
                }
            });
            contentView.addView(groupView);
            // A group with no items still gets its row, so labels can be added to it.
            if (group.items == null) {
                continue;
            }
            for (final GlobalLabelBean.GlobalLabelItem item : group.items) {
                TextView itemView = newRow(item.name, 14);
                // The 32 dp left padding indents labels under their group; top and bottom keep
                // newRow's 12 dp and the right side is set to zero.
                itemView.setPadding(DisplayUtils.dp2px(this, 32), itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        labelMenu(item);
                    }
                });
                contentView.addView(itemView);
            }
        }
    }

    private TextView newRow(String text, int size) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setTextSize(size);
        // Padding is given in dp and converted, so rows keep the same physical size on every
        // screen density.
        int padding = DisplayUtils.dp2px(this, 12);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    @Override
    public void onRightClick(View v) {
        // The second callback argument is unused on this screen; only the entered text is sent.
        input("添加分组", "请输入分组名称", null, new AddTaskView.ClickOption() {
            @Override
            public void click(String text, Integer isAllowReplay) {
                Map<String, Object> params = new HashMap<>();
                params.put("group_name", text);
                post("/api/customize_label_group", params);
            }
        });
    }

    private void groupMenu(final GlobalLabelBean group) {
        new XPopup.Builder(this).asCenterList(group.title, new String[]{"添加标签", "修改分组", "删除分组"}, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                // Positions follow the item array: 0 adds a label, 1 renames the group, and any
                // other position deletes it.
                if (position == 0) {
                    input("添加标签", "请输入标签名称", null, new AddTaskView.ClickOption() {
                        @Override
                        public void click(String name, Integer isAllowReplay) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("group_id", group.group_id);
                            params.put("label_name", name);
                            post("/api/customize_label_list", params);
                        }
                    });
                } else if (position == 1) {
                    input("修改分组", "请输入分组名称", group.title, new AddTaskView.ClickOption() {
                        @Override
                        public void click(String name, Integer isAllowReplay) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("group_id", group.group_id);
                            params.put("group_name", name);
                            post("/api/put_customize_label_group", params);
                        }
                    });
                } else {
                    confirmDelete("确定删除分组" + group.title + "吗？", "/api/del_customize_label_group", "group_id", group.group_id);
                }
            }
        }).show();
    }

    private void labelMenu(final GlobalLabelBean.GlobalLabelItem item) {
        // Same positional mapping as the group menu: 0 renames, 1 moves, and any other position
        // deletes.
        new XPopup.Builder(this).asCenterList(item.name, new String[]{"修改标签", "移动分组", "删除标签"}, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                if (position == 0) {
                    input("修改标签", "请输入标签名称", item.name, new AddTaskView.ClickOption() {
                        @Override
                        public void click(String name, Integer isAllowReplay) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("label_id", item.label_id);
                            params.put("label_name", name);
                            post("/api/put_customize_label_list", params);
                        }
                    });
                } else if (position == 1) {
                    moveLabel(item);
                } else {
                    confirmDelete("确定删除标签" + item.name + "吗？", "/api/del_customize_label_list", "label_id", item.label_id);
                }
            }
        }).show();
    }

    private void moveLabel(final GlobalLabelBean.GlobalLabelItem item) {
        // Titles are collected in list order, so the chosen position indexes list directly to find
        // the target group_id. The label's current group is offered too.
        String[] titles = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            titles[i] = list.get(i).title;
        }
        new XPopup.Builder(this).asCenterList("移动到分组", titles, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                Map<String, Object> params = new HashMap<>();
                params.put("label_id", item.label_id);
                params.put("group_id", list.get(position).group_id);
                post("/api/sort_label_group", params);
            }
        }).show();
    }

    /**
     * Asks for a name (prefilled with value when editing); an empty name is refused.
     */
    private void input(String title, String hint, String value, final AddTaskView.ClickOption option) {
        AddTaskView inputView = new AddTaskView(this, title, null, hint, false);
        inputView.name = value;
        inputView.setOption(new AddTaskView.ClickOption() {
            @Override
            public void click(String text, Integer isAllowReplay) {
                // An empty name returns before the caller's callback runs, so nothing is posted.
                if (StringTool.isEmpty(text)) {
                    ToastUtils.showShort("名称不能为空");
                    return;
                }
                option.click(text, isAllowReplay);
            }
        });
        new XPopup.Builder(this).asCustom(inputView).show();
    }

    private void confirmDelete(String message, final String path, final String key, final String id) {
        // The confirm callback sends a single-entry map, key to id. Cancel has no listener, so
        // dismissing sends nothing.
        new XPopup.Builder(this).asConfirm("提示", message, "取消", "删除", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                Map<String, Object> params = new HashMap<>();
                params.put(key, id);
                post(path, params);
            }
        }, null, false, R.layout.my_dialog).show();
    }

    /**
     * Shared by every edit: the response body is ignored, and a success triggers a full reload
     * instead of patching list locally.
     */
    private void post(String path, Map<String, Object> params) {
        HttpTask.startPostRequest(this, path, params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                load();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }
}
