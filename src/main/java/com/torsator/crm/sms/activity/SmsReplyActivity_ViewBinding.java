/*
 * Binds an SmsReplyActivity's view fields and click handlers from a view tree, and undoes that
 * binding in unbind. The constructor finds each view by id, stores it in the activity's fields,
 * and gives the day and all views debounced click listeners that forward to onViewClicked. Those
 * two views are also kept here so unbind can detach their listeners; unbind may run only once.
 */
package com.torsator.crm.sms.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SmsReplyActivity_ViewBinding implements Unbinder {
  private SmsReplyActivity target;

  private View dayView;

  private View allView;

  public SmsReplyActivity_ViewBinding(SmsReplyActivity target) {
    // Uses the window's decor view as the search root, so every lookup covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public SmsReplyActivity_ViewBinding(final SmsReplyActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refresh_container = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refresh_container'", FrameLayout.class);
    // The description string names the field and method for the error raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.day, "field 'day' and method 'onViewClicked'");
    target.day = Utils.castView(view, R.id.day, "field 'day'", BLTextView.class);
    // Kept here because unbind nulls the activity's field before removing this listener.
    dayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.all, "field 'all' and method 'onViewClicked'");
    target.all = Utils.castView(view, R.id.all, "field 'all'", BLTextView.class);
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SmsReplyActivity target = this.target;
    // The target is cleared just below, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.refresh_container = null;
    target.day = null;
    target.all = null;

    // Removing the listeners drops the anonymous classes that still reference the old target.
    dayView.setOnClickListener(null);
    dayView = null;
    allView.setOnClickListener(null);
    allView = null;
  }
}
