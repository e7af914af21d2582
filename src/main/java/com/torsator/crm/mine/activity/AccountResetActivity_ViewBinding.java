/*
 * Binds AccountResetActivity's consent checkbox and reset button by id and sends taps on the
 * button to onViewClicked through a debouncing listener. unbind clears both fields and the
 * listener, and throws if called a second time.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;

public class AccountResetActivity_ViewBinding implements Unbinder {
  private AccountResetActivity target;

  private View resetBtnView;

  public AccountResetActivity_ViewBinding(AccountResetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountResetActivity_ViewBinding(final AccountResetActivity target, View source) {
    this.target = target;

    View view;
    // The checkbox gets no listener here; its change listener is set in the activity's initView.
    target.protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'protocol'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.reset_btn, "field 'resetBtn' and method 'onViewClicked'");
    target.resetBtn = Utils.castView(view, R.id.reset_btn, "field 'resetBtn'", BLTextView.class);
    resetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountResetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.protocol = null;
    target.resetBtn = null;

    // Detaches the listener so the button no longer holds the activity once bindings are cleared.
    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
  }
}
