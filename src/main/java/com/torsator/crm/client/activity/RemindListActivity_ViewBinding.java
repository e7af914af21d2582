/*
 * Connects RemindListActivity's fragmentContainer field to its layout view, and clears the field
 * again on unbind.
 */
package com.torsator.crm.client.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class RemindListActivity_ViewBinding implements Unbinder {
  private RemindListActivity target;

  @UiThread
  public RemindListActivity_ViewBinding(RemindListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemindListActivity_ViewBinding(RemindListActivity target, View source) {
    this.target = target;

    // Throws with a message naming the field if the layout lacks this id or the view is not a
    // FrameLayout.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindListActivity target = this.target;
    // The first unbind sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
  }
}
