/*
 * Binds WithdrawActivity's three input fields under the given root, and attaches a debounced
 * listener to the confirm button that calls onViewClicked; the button has no field of its own.
 * unbind clears the fields and that listener, and throws if the binding was already cleared.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
  private WithdrawActivity target;

  /**
   * The only reference to the confirm button, kept so unbind can detach its listener.
   */
  private View confirmBtnView;

  @UiThread
  public WithdrawActivity_ViewBinding(WithdrawActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
    this.target = target;

    View view;
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", EditText.class);
    target.idView = Utils.findRequiredViewAsType(source, R.id.id_view, "field 'idView'", EditText.class);
    target.moneyView = Utils.findRequiredViewAsType(source, R.id.money_view, "field 'moneyView'", EditText.class);
    // Looked up only for its click handler, so a lookup failure names the method instead of a
    // field.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onViewClicked'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.idView = null;
    target.moneyView = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
