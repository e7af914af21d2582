/*
 * Popup that collects a request to claim numbers from the public pool. onCreate finds the input
 * views and wires the tag view to open TagActivity in filter mode, and the confirm and cancel
 * buttons to onClick. The caller registers a listener with setOption, fills the total view, and
 * reads the inputs and labels through the getters when confirm fires. setCustomList stores the
 * labels the caller passes back and shows the selected names.
 */
package com.torsator.crm.home.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.client.activity.TagActivity;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.untils.PageManager;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

/**
 * Dialog for claiming numbers from the public pool: pool size, amount, task name and optional
 * customer labels. The labels are picked on TagActivity in filter mode, whose answer (event 114)
 * the caller passes to setCustomList.
 */
public class GetPublicNumberView extends CenterPopupView implements View.OnClickListener {

    /**
     * Set in onCreate; the getters return null until the popup has been created.
     */
    private TextView totalNumberView;
    private EditText taskNumberView;
    private EditText taskNameView;
    private TextView customTagsView;
    private View.OnClickListener option;
    private List<GlobalLabelBean> customList;

    public GetPublicNumberView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_get_public_number;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        totalNumberView = findViewById(R.id.tv_total);
        taskNumberView = findViewById(R.id.et_number);
        taskNameView = findViewById(R.id.et_name);
        customTagsView = findViewById(R.id.custom_tags);
        // The picker opens as a separate page. Its answer does not come back here; it arrives
        // through the caller's call to setCustomList.
        customTagsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFilter", true);
                PageManager.getInstance().startActivity(TagActivity.class, false, bundle);
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setOption(View.OnClickListener option) {
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        // The listener reads the inputs before the dialog closes.
        if (v.getId() == R.id.tv_confirm && option != null) {
            // Both buttons close the dialog. Only confirm, and only when a listener is set,
            // forwards the click, passing the confirm button as the view.
            option.onClick(v);
        }
        dismiss();
    }

    /**
     * Keeps the groups with their select flags and shows the names of the selected items.
     */
    public void setCustomList(List<GlobalLabelBean> list) {
        // Kept as the same list object, not copied, so later changes to its select flags show up
        // in getCustomList.
        this.customList = list;
        StringBuilder names = new StringBuilder();
        if (list != null) {
            for (GlobalLabelBean bean : list) {
                for (GlobalLabelBean.GlobalLabelItem item : bean.items) {
                    if (item.select) {
                        // The separator goes only between names; for example, selected A and B
                        // give "A、B".
                        if (names.length() > 0) {
                            names.append("、");
                        }
                        names.append(item.name);
                    }
                }
            }
        }
        // With no list or no selected item the hint comes back, so setCustomList(null) resets the
        // view.
        customTagsView.setText(names.length() > 0 ? names.toString() : "选择客户标签（可选）");
    }

    public List<GlobalLabelBean> getCustomList() {
        return customList;
    }

    public TextView getTotalNumberView() {
        return totalNumberView;
    }

    public EditText getTaskNumberView() {
        return taskNumberView;
    }

    public EditText getTaskNameView() {
        return taskNameView;
    }
}
