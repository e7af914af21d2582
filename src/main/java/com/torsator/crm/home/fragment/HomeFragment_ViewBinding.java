/*
 * Binds HomeFragment's title bar, today's data grid, function container and two clickable text
 * views to its layout. today_data_remind and refresh_data are each stored as a field and also
 * wired to onViewClicked through debounced listeners. unbind clears every field and listener and
 * throws if it is called twice.
 */
package com.torsator.crm.home.fragment;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;


public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Held separately from the target's field so unbind can still remove the listener after that
   * field is nulled.
   */
  private View view_today_data_remind;

  private View view_refresh_data;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    // One lookup serves both the field and the click binding. castView then checks that the view
    // is a TextView and throws an error naming the field if it is not.
    view = Utils.findRequiredView(source, R.id.today_data_remind, "field 'today_data_remind' and method 'onViewClicked'");
    target.today_data_remind = Utils.castView(view, R.id.today_data_remind, "field 'today_data_remind'", TextView.class);
    view_today_data_remind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.todayData = Utils.findRequiredViewAsType(source, R.id.today_data, "field 'todayData'", GridLayout.class);
    target.func_container = Utils.findRequiredViewAsType(source, R.id.func_container, "field 'func_container'", LinearLayout.class);
    // refresh_data follows the same pattern: required, cast to TextView, and given the shared
    // click handler.
    view = Utils.findRequiredView(source, R.id.refresh_data, "field 'refresh_data' and method 'onViewClicked'");
    target.refresh_data = Utils.castView(view, R.id.refresh_data, "field 'refresh_data'", TextView.class);
    view_refresh_data = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind is caught by the check above.
    this.target = null;

    target.titleBar = null;
    target.today_data_remind = null;
    target.todayData = null;
    target.func_container = null;
    target.refresh_data = null;

    // Detaching the listeners stops these views from keeping the fragment reachable through them.
    view_today_data_remind.setOnClickListener(null);
    view_today_data_remind = null;
    view_refresh_data.setOnClickListener(null);
    view_refresh_data = null;
  }
}
