/*
 * The constructor binds the fragment's recyclerView field to the view with id recyclerView,
 * failing if that view is missing or of another type, and unbind clears the field again.
 */
package com.torsator.crm.call.fragment;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;


public class CustomInfoFragment_ViewBinding implements Unbinder {
  private CustomInfoFragment target;

  public CustomInfoFragment_ViewBinding(final CustomInfoFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CustomInfoFragment target = this.target;
    // A second unbind throws, since the target reference is dropped on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
