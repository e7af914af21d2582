/*
 * Binds the four view fields of RemindFragment to their views by id inside the given root view,
 * and unbind clears them again. Each lookup uses findRequiredViewAsType, which fails when the id
 * is absent or the view has the wrong type. unbind works once only: a second call throws
 * IllegalStateException because target is already null.
 */
package com.torsator.crm.client.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RemindFragment_ViewBinding implements Unbinder {
    private RemindFragment target;

    public RemindFragment_ViewBinding(RemindFragment target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.filter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filter'", RadioGroup.class);
        target.refreshContainer = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refreshContainer'", FrameLayout.class);
    }


    @Override
    public void unbind() {
        RemindFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.filter = null;
        target.refreshContainer = null;
    }
}
