/*
 * Butter Knife binding for BindPhoneActivity. The constructor looks up each annotated view in the
 * source view and casts it to its field's type. It also attaches debouncing click listeners to the
 * code and bind buttons, and both route to onViewClicked. unbind clears the fields and listeners
 * and may run only once.
 */
package com.torsator.crm.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  private View getVerifyCodeView;

  private View bindBtnView;

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the id is missing or has another type; the quoted text names the field in that
    // error.
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.verifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_verify_code, "field 'getVerifyCode' and method 'onViewClicked'");
    target.getVerifyCode = Utils.castView(view, R.id.get_verify_code, "field 'getVerifyCode'", TextView.class);
    // Kept so that unbind can remove its listener.
    getVerifyCodeView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not send two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.inviteCode = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'inviteCode'", EditText.class);
    target.btnProtocol = Utils.findRequiredViewAsType(source, R.id.btn_protocol, "field 'btnProtocol'", CheckBox.class);
    target.protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'protocol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bind_btn, "field 'bindBtn' and method 'onViewClicked'");
    target.bindBtn = Utils.castView(view, R.id.bind_btn, "field 'bindBtn'", Button.class);
    bindBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.verifyCode = null;
    target.getVerifyCode = null;
    target.inviteCode = null;
    target.btnProtocol = null;
    target.protocol = null;
    target.bindBtn = null;

    // Removing the listeners stops them from holding the activity once it is unbound.
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
    bindBtnView.setOnClickListener(null);
    bindBtnView = null;
  }
}
