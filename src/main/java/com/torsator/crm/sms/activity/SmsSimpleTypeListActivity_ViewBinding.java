/*
 * Connects SmsSimpleTypeListActivity's recyclerView field to the R.id.recyclerView view and sets
 * it back to null on unbind. The one-argument constructor looks the view up under the window's
 * decor view.
 */
package com.torsator.crm.sms.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class SmsSimpleTypeListActivity_ViewBinding implements Unbinder {
  private SmsSimpleTypeListActivity target;

  @UiThread
  public SmsSimpleTypeListActivity_ViewBinding(SmsSimpleTypeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmsSimpleTypeListActivity_ViewBinding(SmsSimpleTypeListActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if R.id.recyclerView is absent or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmsSimpleTypeListActivity target = this.target;
    // Because target is nulled below, calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
