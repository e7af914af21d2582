/*
 * Fills SmsSendRecordActivity's three view fields from a layout root and sends add_task clicks to
 * onViewClicked. unbind clears those fields and the listener, and it may run only once.
 */
package com.torsator.crm.sms.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SmsSendRecordActivity_ViewBinding implements Unbinder {

    private SmsSendRecordActivity target;

    /**
     * The add_task view, kept only so unbind can remove its listener.
     */
    private View view;

    public SmsSendRecordActivity_ViewBinding(SmsSendRecordActivity target) {
        // Uses the decor view as the root, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public SmsSendRecordActivity_ViewBinding(final SmsSendRecordActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.refresh_container = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refresh_container'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.add_task, "method 'onViewClicked'");
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SmsSendRecordActivity target = this.target;
        // target is nulled before the fields are cleared, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
        target.refresh_container = null;

        view.setOnClickListener(null);
        view = null;
    }
}
