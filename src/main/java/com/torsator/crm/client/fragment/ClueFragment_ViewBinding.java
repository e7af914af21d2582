/*
 * Wires ClueFragment's layout to its fields and click handler. The constructor looks up three
 * views by id and stores them on the fragment. It also attaches debounced click listeners to four
 * more views, and all four call the same onViewClicked. unbind reverses this: it nulls the
 * fragment fields, detaches the listeners and clears the stored views. It may run only once per
 * binding.
 */
package com.torsator.crm.client.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ClueFragment_ViewBinding implements Unbinder {
  private ClueFragment target;

  /**
   * Kept only so unbind can detach the listeners. Each anonymous listener holds the fragment.
   */
  private View lianxiTimeView;
  private View tonghuaTimeView;
  private View sortView;
  private View moreSortView;

  public ClueFragment_ViewBinding(final ClueFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source or the view is not of the given type, so the layout
    // must contain all these ids.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refresh_container = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refresh_container'", FrameLayout.class);
    // All four views share one handler, so onViewClicked has to tell them apart by the clicked
    // view's id.
    view = Utils.findRequiredView(source, R.id.lianxi_time, "method 'onViewClicked'");
    lianxiTimeView = view;
    // A debouncing listener ignores a second click that arrives too soon after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tonghua_time, "method 'onViewClicked'");
    tonghuaTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sort, "method 'onViewClicked'");
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_sort, "method 'onViewClicked'");
    moreSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ClueFragment target = this.target;
    // A second unbind call fails here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.refresh_container = null;

    // Setting the listener to null releases the fragment reference held by the anonymous listener.
    lianxiTimeView.setOnClickListener(null);
    lianxiTimeView = null;
    tonghuaTimeView.setOnClickListener(null);
    tonghuaTimeView = null;
    sortView.setOnClickListener(null);
    sortView = null;
    moreSortView.setOnClickListener(null);
    moreSortView = null;
  }
}
