/*
 * Looks up seven view fields of RemindActivity in the given root view. It routes clicks on three
 * of those views, choose_time, shixiang_target and confirm, to onViewClicked. The three clickable
 * views are kept in their own fields so unbind can detach their listeners as well as null the view
 * fields. The one-argument constructor uses the window's decor view as the root.
 */
package com.torsator.crm.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class RemindActivity_ViewBinding implements Unbinder {
  private RemindActivity target;

  /**
   * The choose_time view, kept only so unbind can remove its listener.
   */
  private View view7f0800d3;

  /**
   * The confirm view. It is kept for unbinding even though no field of the activity refers to it.
   */
  private View view7f0800ee;

  /**
   * The shixiang_target view, kept for unbinding like the other two.
   */
  private View view7f0802f9;

  @UiThread
  public RemindActivity_ViewBinding(RemindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemindActivity_ViewBinding(final RemindActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener. castView then checks that the view
    // is a TextView, with an error naming the field.
    view = Utils.findRequiredView(source, R.id.choose_time, "field 'chooseTime' and method 'onViewClicked'");
    target.chooseTime = Utils.castView(view, R.id.choose_time, "field 'chooseTime'", TextView.class);
    view7f0800d3 = view;
    // The debouncing listener drops repeated clicks that arrive before the first one is handled,
    // so a double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contactName, "field 'contactName'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shixiang_target, "field 'shixiangTarget' and method 'onViewClicked'");
    target.shixiangTarget = Utils.castView(view, R.id.shixiang_target, "field 'shixiangTarget'", TextView.class);
    view7f0802f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.editRemark = Utils.findRequiredViewAsType(source, R.id.edit_remark, "field 'editRemark'", EditText.class);
    target.optionTags = Utils.findRequiredViewAsType(source, R.id.optionTags, "field 'optionTags'", LinearLayout.class);
    // Confirm has a listener but no field, so only the method name appears in the error text.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    view7f0800ee = view;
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
    RemindActivity target = this.target;
    // The first unbind sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chooseTime = null;
    target.company = null;
    target.contactName = null;
    target.phoneNumber = null;
    target.shixiangTarget = null;
    target.editRemark = null;
    target.optionTags = null;

    // Each listener holds the final target, so removing it here stops the views from keeping the
    // activity reachable.
    view7f0800d3.setOnClickListener(null);
    view7f0800d3 = null;
    view7f0802f9.setOnClickListener(null);
    view7f0802f9 = null;
    view7f0800ee.setOnClickListener(null);
    view7f0800ee = null;
  }
}
