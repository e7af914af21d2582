/*
 * Fills SmsSendRecordDetailActivity's three view fields from a layout root and clears them in
 * unbind. There are no click bindings, so no listeners need detaching.
 */
package com.torsator.crm.sms.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SmsSendRecordDetailActivity_ViewBinding implements Unbinder {

    private SmsSendRecordDetailActivity target;

    public SmsSendRecordDetailActivity_ViewBinding(SmsSendRecordDetailActivity target){
        // Uses the decor view as the root, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    public SmsSendRecordDetailActivity_ViewBinding(SmsSendRecordDetailActivity target, View source){
        this.target = target;


        // Each lookup throws if the id is missing or the view is not of the given class.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.refresh_container = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refresh_container'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SmsSendRecordDetailActivity target = this.target;
        // A second unbind throws because target is cleared first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
        target.refresh_container = null;
    }
}
