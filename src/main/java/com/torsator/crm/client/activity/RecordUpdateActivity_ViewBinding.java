/*
 * Connects RecordUpdateActivity's recyclerView field to the view with that id, and clears the
 * field again on unbind.
 */
package com.torsator.crm.client.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class RecordUpdateActivity_ViewBinding implements Unbinder {
  private RecordUpdateActivity target;

  @UiThread
  public RecordUpdateActivity_ViewBinding(RecordUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordUpdateActivity_ViewBinding(RecordUpdateActivity target, View source) {
    this.target = target;

    // Throws with a message naming the field if the layout lacks this id or the view is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordUpdateActivity target = this.target;
    // The first unbind sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
