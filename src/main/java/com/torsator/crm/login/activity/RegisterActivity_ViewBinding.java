/*
 * Fills RegisterActivity's view fields by looking up each id in a source view, failing if one is
 * missing or of the wrong type, and sends clicks on the verification-code and register views to
 * onViewClicked. The two clickable views are kept in fields so that unbind can detach their
 * listeners after clearing every target field.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Holds the verification-code view so unbind can remove its click listener.
   */
  private View view7f080172;

  /**
   * Holds the register button so unbind can remove its click listener.
   */
  private View view7f0802aa;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * layout.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.verifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCode'", EditText.class);
    // The same view is both cast into getVerifyCode and wired to onViewClicked, so it is looked up
    // once and cast afterwards.
    view = Utils.findRequiredView(source, R.id.get_verify_code, "field 'getVerifyCode' and method 'onViewClicked'");
    target.getVerifyCode = Utils.castView(view, R.id.get_verify_code, "field 'getVerifyCode'", TextView.class);
    view7f080172 = view;
    // DebouncingOnClickListener drops a repeated tap that comes right after one it has already
    // handled, so a fast double tap does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.pswOne = Utils.findRequiredViewAsType(source, R.id.psw_one, "field 'pswOne'", EditText.class);
    target.pswTwo = Utils.findRequiredViewAsType(source, R.id.psw_two, "field 'pswTwo'", EditText.class);
    target.inviteCode = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'inviteCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_btn, "field 'registerBtn' and method 'onViewClicked'");
    target.registerBtn = Utils.castView(view, R.id.register_btn, "field 'registerBtn'", Button.class);
    view7f0802aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'protocol'", CheckBox.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Clearing target first makes a second call to unbind fail here instead of running on null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.verifyCode = null;
    target.getVerifyCode = null;
    target.pswOne = null;
    target.pswTwo = null;
    target.inviteCode = null;
    target.registerBtn = null;
    target.protocol = null;

    // Removing the listeners stops them from holding a reference to the activity through their
    // onViewClicked closure.
    view7f080172.setOnClickListener(null);
    view7f080172 = null;
    view7f0802aa.setOnClickListener(null);
    view7f0802aa = null;
  }
}
