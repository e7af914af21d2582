/*
 * Connects LoginActivity's annotated fields and click handler to its layout. The constructor finds
 * each required view by id, casts it to the declared field type and assigns it to the target. The
 * login button, the forget_psw and register links and the weachat_login view each also get a click
 * listener that forwards to onViewClicked, which tells them apart by view id. unbind can run only
 * once: it clears the target reference, nulls all eight fields and detaches the four listeners.
 */
package com.torsator.crm.login.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These four fields keep the clickable views so unbind can remove their listeners; the other
   * views are only assigned to the target.
   */
  private View view2131231198;

  private View view2131231081;

  private View view2131231401;

  private View view2131231691;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The search starts at the window's decor view, so the activity's content must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not an EditText, so a
    // layout mismatch fails here instead of causing a later null pointer.
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onViewClicked'");
    // loginBtn must be a BLTextView, the type LoginActivity declares; a view of any other class
    // makes this cast check throw.
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", BLTextView.class);
    view2131231198 = view;
    // Every click listener here forwards to the same onViewClicked, so adding a clickable view
    // means adding a case there too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.renumberPsw = Utils.findRequiredViewAsType(source, R.id.renumber_psw, "field 'renumberPsw'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.forget_psw, "field 'forgetPsw' and method 'onViewClicked'");
    target.forgetPsw = Utils.castView(view, R.id.forget_psw, "field 'forgetPsw'", TextView.class);
    view2131231081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onViewClicked'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", TextView.class);
    view2131231401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weachat_login, "field 'weachatLogin' and method 'onViewClicked'");
    target.weachatLogin = Utils.castView(view, R.id.weachat_login, "field 'weachatLogin'", TextView.class);
    view2131231691 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // protocol gets no click listener here; LoginActivity attaches its own checked-change listener
    // in initView.
    target.protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'protocol'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.password = null;
    target.loginBtn = null;
    target.renumberPsw = null;
    target.forgetPsw = null;
    target.register = null;
    target.weachatLogin = null;
    target.protocol = null;

    // Removing the listeners stops the views from holding the anonymous classes, which refer to
    // the target.
    view2131231198.setOnClickListener(null);
    view2131231198 = null;
    view2131231081.setOnClickListener(null);
    view2131231081 = null;
    view2131231401.setOnClickListener(null);
    view2131231401 = null;
    view2131231691.setOnClickListener(null);
    view2131231691 = null;
  }
}
