/*
 * Connects ForgetPswActivity's annotated fields and click handler to its layout. The constructor
 * looks up each required view by id, casts it to the field's type and stores it on the target. For
 * the code link and the confirm button it also installs a click listener that forwards to
 * onViewClicked. unbind reverses this once, nulling the target's fields and removing both
 * listeners.
 */
package com.torsator.crm.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class ForgetPswActivity_ViewBinding implements Unbinder {
  private ForgetPswActivity target;

  /**
   * view2131231090 and view2131230959 keep the two clickable views so that unbind can detach their
   * listeners.
   */
  private View view2131231090;

  private View view2131230959;

  public ForgetPswActivity_ViewBinding(ForgetPswActivity target) {
    // With no explicit root, the search starts at the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPswActivity_ViewBinding(final ForgetPswActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing or the view has another type, so a layout
    // mismatch fails at bind time instead of leaving a null field.
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.verifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_verify_code, "field 'getVerifyCode' and method 'onViewClicked'");
    target.getVerifyCode = Utils.castView(view, R.id.get_verify_code, "field 'getVerifyCode'", TextView.class);
    view2131231090 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before it calls doClick, so a
    // quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pswOne = Utils.findRequiredViewAsType(source, R.id.psw_one, "field 'pswOne'", EditText.class);
    target.pswTwo = Utils.findRequiredViewAsType(source, R.id.psw_two, "field 'pswTwo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onViewClicked'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
    view2131230959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPswActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.verifyCode = null;
    target.getVerifyCode = null;
    target.pswOne = null;
    target.pswTwo = null;
    target.confirmBtn = null;

    view2131231090.setOnClickListener(null);
    view2131231090 = null;
    view2131230959.setOnClickListener(null);
    view2131230959 = null;
  }
}
