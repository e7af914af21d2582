/*
 * Looks up ContractFragment's RecyclerView and SmartRefreshLayout by id and stores them on the
 * fragment. unbind clears those two fields and may be called only once.
 */
package com.torsator.crm.client.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ContractFragment_ViewBinding implements Unbinder {
  private ContractFragment target;

  public ContractFragment_ViewBinding(ContractFragment target, View source) {
    this.target = target;

    // Throws if either id is missing from source or has the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ContractFragment target = this.target;
    // The target is nulled first, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
