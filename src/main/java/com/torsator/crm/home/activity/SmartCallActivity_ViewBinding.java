/*
 * Binds SmartCallActivity's views. It stores the script label and the WeChat view in the
 * activity's fields and gives four clickable views debounced listeners that forward to the
 * activity's onViewClicked. The WeChat view is used both as a field and as a click source. This
 * object keeps its own reference to each clickable view so unbind can detach every listener after
 * it clears the two activity fields. Binding needs the layout inflated first, because each lookup
 * is required.
 */
package com.torsator.crm.home.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;

public class SmartCallActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used as its guard against running twice.
   */
  private SmartCallActivity target;

  private View addWechatClick;
  private View getDialogListClick;
  private View testBtnClick;
  private View descClick;

  public SmartCallActivity_ViewBinding(SmartCallActivity target) {
    // Falls back to the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public SmartCallActivity_ViewBinding(final SmartCallActivity target, View source) {
    this.target = target;

    View view;
    target.CurrentDialog = Utils.findRequiredViewAsType(source, R.id.current_dialog, "field 'CurrentDialog'", BLTextView.class);
    // One lookup serves both the add_wechat field and its click listener; castView throws if the
    // view is not the expected text view type.
    view = Utils.findRequiredView(source, R.id.add_wechat, "field 'add_wechat' and method 'onViewClicked'");
    target.add_wechat = Utils.castView(view, R.id.add_wechat, "field 'add_wechat'", BLTextView.class);
    addWechatClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The script list, test and description views are wired for clicks only, with no activity
    // field.
    view = Utils.findRequiredView(source, R.id.get_dialog_list, "method 'onViewClicked'");
    getDialogListClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_btn, "method 'onViewClicked'");
    testBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.desc, "method 'onViewClicked'");
    descClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SmartCallActivity target = this.target;
    // A second unbind throws here instead of hitting the already-cleared click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.CurrentDialog = null;
    target.add_wechat = null;

    addWechatClick.setOnClickListener(null);
    addWechatClick = null;
    getDialogListClick.setOnClickListener(null);
    getDialogListClick = null;
    testBtnClick.setOnClickListener(null);
    testBtnClick = null;
    descClick.setOnClickListener(null);
    descClick = null;
  }
}
