/*
 * Binds WaitTaskFragment's list, refresh layout, labels and buttons to its layout, and sends
 * clicks from five views to the single onViewClicked(View) handler. Because one method receives
 * all five clicks with the clicked view as its argument, the fragment must tell them apart by that
 * view. Each click view is also remembered here so unbind can detach its listener. unbind clears
 * every bound field and may run only once; afterwards the fragment's view fields are null.
 */
package com.torsator.crm.call.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class WaitTaskFragment_ViewBinding implements Unbinder {
  private WaitTaskFragment target;

  /**
   * One field per clickable view, each holding the view only so its listener can be removed in
   * unbind.
   */
  private View view7f0800ad;

  private View view7f080363;

  private View view7f0802ae;

  private View view7f08015a;

  private View view7f0802fe;

  public WaitTaskFragment_ViewBinding(final WaitTaskFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The untyped lookup is used because the same view both fills a field and gets a listener;
    // castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.call_phone, "field 'callPhone' and method 'onViewClicked'");
    target.callPhone = Utils.castView(view, R.id.call_phone, "field 'callPhone'", Button.class);
    view7f0800ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 through is what lets the shared handler know the click came from call_phone
        // rather than another button.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_btn, "field 'timeBtn' and method 'onViewClicked'");
    target.timeBtn = Utils.castView(view, R.id.time_btn, "field 'timeBtn'", Button.class);
    view7f080363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_all, "field 'removeAll' and method 'onViewClicked'");
    target.removeAll = Utils.castView(view, R.id.remove_all, "field 'removeAll'", Button.class);
    view7f0802ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter, "field 'filter' and method 'onViewClicked'");
    target.filter = Utils.castView(view, R.id.filter, "field 'filter'", TextView.class);
    view7f08015a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views are looked up with their expected types but get no click handling.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.calledRemind = Utils.findRequiredViewAsType(source, R.id.called_remind, "field 'calledRemind'", TextView.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", LinearLayout.class);
    // show_crm only gets a click handler; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.show_crm, "method 'onViewClicked'");
    view7f0802fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WaitTaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Any fragment code that touches these fields after unbind sees null.
    target.recyclerView = null;
    target.callPhone = null;
    target.timeBtn = null;
    target.removeAll = null;
    target.filter = null;
    target.refreshLayout = null;
    target.calledRemind = null;
    target.listContainer = null;

    // Removing each listener drops the reference from the view back to the fragment that the
    // anonymous listener holds through target.
    view7f0800ad.setOnClickListener(null);
    view7f0800ad = null;
    view7f080363.setOnClickListener(null);
    view7f080363 = null;
    view7f0802ae.setOnClickListener(null);
    view7f0802ae = null;
    view7f08015a.setOnClickListener(null);
    view7f08015a = null;
    view7f0802fe.setOnClickListener(null);
    view7f0802fe = null;
  }
}
