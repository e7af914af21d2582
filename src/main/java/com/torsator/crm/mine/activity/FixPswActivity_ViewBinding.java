/*
 * Binds FixPswActivity's three password inputs and confirm button by id, and routes button taps to
 * onViewClicked. Taps go through a debouncing listener, so a rapid second tap does not send a
 * second reset request. The button view is kept in its own field so unbind can remove the listener
 * after the activity's fields are cleared. unbind throws IllegalStateException if called twice.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLButton;

public class FixPswActivity_ViewBinding implements Unbinder {
  private FixPswActivity target;

  private View confirmBtnView;

  public FixPswActivity_ViewBinding(FixPswActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FixPswActivity_ViewBinding(final FixPswActivity target, View source) {
    this.target = target;

    View view;
    target.orginPsw = Utils.findRequiredViewAsType(source, R.id.orginPsw, "field 'orginPsw'", EditText.class);
    target.pswOne = Utils.findRequiredViewAsType(source, R.id.psw_one, "field 'pswOne'", EditText.class);
    target.pswTwo = Utils.findRequiredViewAsType(source, R.id.psw_two, "field 'pswTwo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onViewClicked'");
    // castView fails with an error naming the field if the view with this id is not a BLButton.
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", BLButton.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FixPswActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orginPsw = null;
    target.pswOne = null;
    target.pswTwo = null;
    target.confirmBtn = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
