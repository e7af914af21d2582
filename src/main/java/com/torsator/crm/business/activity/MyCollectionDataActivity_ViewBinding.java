/*
 * Binds ten views of the collected-data screen onto fields of MyCollectionDataActivity and sends
 * clicks on three of them to its onViewClicked. The constructor looks up each view by id under the
 * source view. unbind later nulls those fields and detaches the three click listeners. The
 * clickable views are also kept here so unbind can still reach them after the target's fields are
 * cleared.
 */
package com.torsator.crm.business.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.business.view.DataExportView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MyCollectionDataActivity_ViewBinding implements Unbinder {
  private MyCollectionDataActivity target;

  private View allView;

  private View mobilePhoneView;

  private View phoneView;

  /**
   * Searches the activity window's decor view, so any view in the window can be found.
   */
  @UiThread
  public MyCollectionDataActivity_ViewBinding(MyCollectionDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCollectionDataActivity_ViewBinding(final MyCollectionDataActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing and names the field and method in its
    // message, so a layout lacking any of these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.all, "field 'all' and method 'onViewClicked'");
    target.all = Utils.castView(view, R.id.all, "field 'all'", TextView.class);
    allView = view;
    // The debouncing listener drops rapid repeat taps. All three views share onViewClicked, which
    // has to tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_phone, "field 'mobilePhone' and method 'onViewClicked'");
    target.mobilePhone = Utils.castView(view, R.id.mobile_phone, "field 'mobilePhone'", TextView.class);
    mobilePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onViewClicked'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", TextView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These seven views get no listener; a view of another class fails the cast here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refreshContainer = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refreshContainer'", FrameLayout.class);
    target.dataCount = Utils.findRequiredViewAsType(source, R.id.data_count, "field 'dataCount'", TextView.class);
    target.searchTtle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTtle'", TextView.class);
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", LinearLayout.class);
    target.bottomOptionView = Utils.findRequiredViewAsType(source, R.id.bottom_option_view, "field 'bottomOptionView'", DataExportView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCollectionDataActivity target = this.target;
    // A null target means unbind already ran; because the target is nulled first below, a second
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.all = null;
    target.mobilePhone = null;
    target.phone = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.refreshContainer = null;
    target.dataCount = null;
    target.searchTtle = null;
    target.bottomContainer = null;
    target.bottomOptionView = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listeners.
    allView.setOnClickListener(null);
    allView = null;
    mobilePhoneView.setOnClickListener(null);
    mobilePhoneView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
  }
}
