/*
 * Binds VipManagerFragment's recyclerView from the fragment's root view when it is created, and
 * clears it again in unbind. The view with id recyclerView must exist and be a RecyclerView, or
 * binding fails at once.
 */
package com.torsator.crm.mine.fragment;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;


public class VipManagerFragment_ViewBinding implements Unbinder {
  private VipManagerFragment target;

  public VipManagerFragment_ViewBinding(final VipManagerFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VipManagerFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
