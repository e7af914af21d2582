/*
 * Connects the layout views to AlreadyDoTaskFragment's fields and clicks. The constructor looks up
 * each id in the source view, stores the four annotated fields, and routes clicks on five views to
 * the fragment's onViewClicked. It also keeps those five views so unbind can remove their
 * listeners and clear the fields. unbind may be called once; a second call throws.
 */
package com.torsator.crm.call.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AlreadyDoTaskFragment_ViewBinding implements Unbinder {
  private AlreadyDoTaskFragment target;

  /**
   * The five click views are kept only so unbind can detach their listeners.
   */
  private View tonghuaTimeView;
  private View lianxiTimeView;
  private View removeAllView;
  private View exportBtnView;
  private View rebuildView;

  @UiThread
  public AlreadyDoTaskFragment_ViewBinding(AlreadyDoTaskFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the text names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.tonghua_time, "field 'tonghuaTime' and method 'onViewClicked'");
    target.tonghuaTime = Utils.castView(view, R.id.tonghua_time, "field 'tonghuaTime'", TextView.class);
    tonghuaTimeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks. Every click lands in onViewClicked,
    // which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lianxi_time, "field 'lianxiTime' and method 'onViewClicked'");
    target.lianxiTime = Utils.castView(view, R.id.lianxi_time, "field 'lianxiTime'", TextView.class);
    lianxiTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views are only stored in fields; no click handling is attached.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // remove_all, export_btn and rebuild have no fields; they are bound only for their clicks.
    view = Utils.findRequiredView(source, R.id.remove_all, "method 'onViewClicked'");
    removeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.export_btn, "method 'onViewClicked'");
    exportBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rebuild, "method 'onViewClicked'");
    rebuildView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlreadyDoTaskFragment target = this.target;
    // A null target means unbind has already run, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view fields so they no longer point at the detached views.
    target.tonghuaTime = null;
    target.lianxiTime = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // The listeners hold a reference to target, so each one is removed before its view reference
    // is dropped.
    tonghuaTimeView.setOnClickListener(null);
    tonghuaTimeView = null;
    lianxiTimeView.setOnClickListener(null);
    lianxiTimeView = null;
    removeAllView.setOnClickListener(null);
    removeAllView = null;
    exportBtnView.setOnClickListener(null);
    exportBtnView = null;
    rebuildView.setOnClickListener(null);
    rebuildView = null;
  }
}
