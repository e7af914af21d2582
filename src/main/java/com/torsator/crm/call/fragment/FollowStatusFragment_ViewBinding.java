/*
 * Connects FollowStatusFragment's fields to views in its inflated layout and routes clicks on the
 * time row to onViewClicked. The constructor looks up each required view by id and fails if one is
 * missing or of the wrong type. unbind reverses this once and detaches the click listener.
 */
package com.torsator.crm.call.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class FollowStatusFragment_ViewBinding implements Unbinder {
  private FollowStatusFragment target;

  /**
   * Kept only so unbind can detach the click listener from the same view it was set on.
   */
  private View view7f0800d3;

  public FollowStatusFragment_ViewBinding(final FollowStatusFragment target, View source) {
    this.target = target;

    View view;
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", LinearLayout.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.choose_time, "field 'chooseTime' and method 'onViewClicked'");
    target.chooseTime = Utils.castView(view, R.id.choose_time, "field 'chooseTime'", LinearLayout.class);
    view7f0800d3 = view;
    // The debouncing listener ignores repeat clicks that arrive together, so a double tap does not
    // open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FollowStatusFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.timeView = null;
    target.chooseTime = null;

    view7f0800d3.setOnClickListener(null);
    view7f0800d3 = null;
  }
}
