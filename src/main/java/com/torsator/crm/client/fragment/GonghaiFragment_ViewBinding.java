/*
 * Connects GonghaiFragment to its layout. The constructor looks up six required views by ID,
 * stores them in the fragment's fields, and gives the four header TextViews a debouncing listener
 * that forwards clicks to onViewClicked. It keeps its own references to those four views so that
 * unbind can detach their listeners. unbind works only once, and clears every fragment field it
 * set.
 */
package com.torsator.crm.client.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class GonghaiFragment_ViewBinding implements Unbinder {
  private GonghaiFragment target;

  private View lianxiTimeView;
  private View tonghuaTimeView;
  private View sortView;
  private View moreSortView;

  /**
   * Each required lookup fails if the ID is missing or the view has the wrong type. The quoted
   * string names the field in that error.
   */
  public GonghaiFragment_ViewBinding(final GonghaiFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.lianxi_time, "field 'lianxiTime' and method 'onViewClicked'");
    target.lianxiTime = Utils.castView(view, R.id.lianxi_time, "field 'lianxiTime'", TextView.class);
    this.lianxiTimeView = view;
    // The debouncing listener drops extra taps that arrive in quick succession, so a double tap
    // does not open two popups or send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tonghua_time, "field 'tonghuaTime' and method 'onViewClicked'");
    target.tonghuaTime = Utils.castView(view, R.id.tonghua_time, "field 'tonghuaTime'", TextView.class);
    this.tonghuaTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sort, "field 'sort' and method 'onViewClicked'");
    target.sort = Utils.castView(view, R.id.sort, "field 'sort'", TextView.class);
    this.sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_sort, "field 'moreSort' and method 'onViewClicked'");
    target.moreSort = Utils.castView(view, R.id.more_sort, "field 'moreSort'", TextView.class);
    this.moreSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GonghaiFragment target = this.target;
    // target is set to null before anything else, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.lianxiTime = null;
    target.tonghuaTime = null;
    target.sort = null;
    target.moreSort = null;

    // Removing the listeners breaks the views' hold on the fragment through the click callbacks.
    this.lianxiTimeView.setOnClickListener(null);
    this.lianxiTimeView = null;
    this.tonghuaTimeView.setOnClickListener(null);
    this.tonghuaTimeView = null;
    this.sortView.setOnClickListener(null);
    this.sortView = null;
    this.moreSortView.setOnClickListener(null);
    this.moreSortView = null;
  }
}
