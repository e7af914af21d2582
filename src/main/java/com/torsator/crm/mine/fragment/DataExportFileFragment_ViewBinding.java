/*
 * Attaches a DataExportFileFragment to its views. The constructor looks up recyclerView and
 * refreshLayout by id in source and requires each to exist with the right type. unbind clears both
 * fields and the stored target, so calling it a second time throws IllegalStateException.
 */
package com.torsator.crm.mine.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DataExportFileFragment_ViewBinding implements Unbinder {
  private DataExportFileFragment target;

  public DataExportFileFragment_ViewBinding(DataExportFileFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DataExportFileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
