/*
 * Connects the fragment's annotated view fields to views found in the inflated layout, and clears
 * them again on unbind.
 */
package com.torsator.crm.mine.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DataExportEmaileFragment_ViewBinding implements Unbinder {
  private DataExportEmaileFragment target;

  @UiThread
  public DataExportEmaileFragment_ViewBinding(DataExportEmaileFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view is not of
    // the expected type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataExportEmaileFragment target = this.target;
    // A second unbind throws. Clearing target first makes the binding single-use, and the fields
    // are then nulled so the fragment holds no stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
