/*
 * Binds VerifyCallBackActivity's annotated fields to views found under the given root, and routes
 * clicks on the get-code, apply and confirm views to onViewClicked. Each lookup throws an
 * exception naming the field when the id is absent or the view has the wrong type. unbind clears
 * the fields and listeners and can run once; a second call throws.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;

public class VerifyCallBackActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private VerifyCallBackActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View getVerifyCodeView;

  private View applyView;

  private View confirmView;

  @UiThread
  public VerifyCallBackActivity_ViewBinding(VerifyCallBackActivity target) {
    // Uses the activity's window decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyCallBackActivity_ViewBinding(final VerifyCallBackActivity target, View source) {
    this.target = target;

    View view;
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.verifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_verify_code, "field 'getVerifyCode' and method 'onViewClicked'");
    target.getVerifyCode = Utils.castView(view, R.id.get_verify_code, "field 'getVerifyCode'", TextView.class);
    getVerifyCodeView = view;
    // The debouncing listener ignores a click that follows another before the main thread posts
    // its reset, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply, "field 'apply' and method 'onViewClicked'");
    target.apply = Utils.castView(view, R.id.apply, "field 'apply'", BLTextView.class);
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onViewClicked'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", BLTextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyCallBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.verifyCode = null;
    target.getVerifyCode = null;
    target.apply = null;
    target.confirm = null;
    target.desc = null;

    // Listeners are removed so the views stop referencing the activity through the click
    // callbacks.
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
    applyView.setOnClickListener(null);
    applyView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
