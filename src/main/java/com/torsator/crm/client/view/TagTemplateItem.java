/*
 * A row for one label template: a clickable title that, when selected, expands to list the
 * template's entries under it. The title click only passes the row to the listener; the parent
 * decides selection by calling setSel. On the first expand, the entries are fetched with a POST to
 * /api/get_label_template, sending the group's label_id as template_id. They are cached in items,
 * so later expands redraw without a request.
 */
package com.torsator.crm.client.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.noober.background.view.BLTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagTemplateItem extends LinearLayout {

    private BLTextView titleView;
    private LinearLayout containView;
    /**
     * The template this row shows; its name is the title and its label_id is the request key.
     */
    private GlobalLabelBean.GlobalLabelItem group;
    private boolean sel;
    /**
     * Cache of fetched entries; empty means not loaded yet, or the last load failed.
     */
    private List<GlobalLabelBean> items = new ArrayList<>();
    private View.OnClickListener listener;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    public TagTemplateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagTemplateItem(Context context, GlobalLabelBean.GlobalLabelItem group) {
        super(context);
        this.group = group;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_tag_template, this, true);
        titleView = findViewById(R.id.title);
        titleView.setText(group.name);

        containView = findViewById(R.id.item_contain);
        // Passes the row rather than the title view, so the parent can compare it with its
        // children.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onClick(TagTemplateItem.this);
                }
            }
        });
    }

    public boolean getSel() {
        return sel;
    }

    /**
     * Acts as a toggle for true: setSel(true) on a collapsed row expands it, and a second
     * setSel(true) collapses it. setSel(false) always collapses.
     */
    public void setSel(boolean sel) {
        // selecting an already selected item collapses it
        if(this.sel && sel){
            containView.removeAllViews();
            this.sel = false;
            titleView.setSelected(false);
            return;
        }
        this.sel = sel;
        titleView.setSelected(sel);
        if(sel) {
            // Cleared before adding, so repeated expands do not stack duplicate children.
            containView.removeAllViews();
            if(items.size() > 0) {
                setChilds(items);
            }else {
                Map<String, Object> params = new HashMap<>();
                params.put("template_id", group.label_id);
                // getContext() is cast to Activity, so the row must be built with an Activity
                // context.
                HttpTask.startPostRequest((Activity) getContext(), "/api/get_label_template", params, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> info) {
                        // Serializing the untyped map value back to JSON lets fastjson parse it
                        // into typed GlobalLabelBean objects.
                        List<GlobalLabelBean> childArr = JSON.parseArray(JSON.toJSONString(info.data.get("label_template")), GlobalLabelBean.class);
                        items.clear();
                        items.addAll(childArr);
                        setChilds(items);
                    }
                    @Override
                    public void failure(Request.Result<Map> info) {
                        // items stays empty here, so the next expand tries the request again.
                        ToastUtils.showShort(info.msg);
                    }
                });
            }

        }else {
            containView.removeAllViews();
        }
    }

    /**
     * Appends one gray 14sp TextView per entry showing its key; setPadding takes pixels, so the 8
     * is not scaled by density. Callers clear containView first.
     */
    private void setChilds(List<GlobalLabelBean> items) {

        for (int i = 0 ; i < items.size();  i++) {
            GlobalLabelBean item = items.get(i);
            TextView child = new TextView(getContext());
            child.setText(item.key);
            child.setTextColor(getResources().getColor(R.color.color_9A9A9A));
            child.setTextSize(14);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            child.setPadding(0,8,0,8);
            containView.addView(child, lp);

        }

    }


    public GlobalLabelBean.GlobalLabelItem getGroup() {
        return group;
    }
}
