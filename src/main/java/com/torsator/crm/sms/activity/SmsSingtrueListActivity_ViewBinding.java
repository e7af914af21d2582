/*
 * Connects the recyclerView, refreshLayout and refresh_container fields of SmsSingtrueListActivity
 * to their views by id, and nulls all three on unbind. The one-argument constructor searches the
 * window's decor view, and the two-argument form searches any given root.
 */
package com.torsator.crm.sms.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SmsSingtrueListActivity_ViewBinding implements Unbinder {
  private SmsSingtrueListActivity target;

  @UiThread
  public SmsSingtrueListActivity_ViewBinding(SmsSingtrueListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmsSingtrueListActivity_ViewBinding(SmsSingtrueListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Each lookup throws, naming its field, if the id is missing or the view has another type, so
    // all three views must exist in the layout.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refresh_container = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refresh_container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmsSingtrueListActivity target = this.target;
    // target is nulled before the fields, so a repeated unbind fails at the null check and does
    // not touch the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    // All three fields are cleared, so the activity no longer holds the views after unbinding.
    target.refreshLayout = null;
    target.refresh_container = null;
  }
}
