/*
 * Wires PhoneNumberImportActivity to its layout: the constructor fills the four text fields and
 * sends clicks on the recognize and confirm buttons to onViewClicked. unbind reverses all of this.
 * Nulling the fields in unbind is what the activity's background result handler checks before it
 * touches the views.
 */
package com.torsator.crm.call.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class PhoneNumberImportActivity_ViewBinding implements Unbinder {
  private PhoneNumberImportActivity target;

  private View recognizerBtnView;
  private View confirmBtnView;

  /**
   * Binds against the decor view, so it must run after the content view is set.
   */
  public PhoneNumberImportActivity_ViewBinding(PhoneNumberImportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneNumberImportActivity_ViewBinding(final PhoneNumberImportActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class makes the lookup throw IllegalStateException
    // naming the field.
    target.inputView = Utils.findRequiredViewAsType(source, R.id.input_view, "field 'inputView'", EditText.class);
    target.resultView = Utils.findRequiredViewAsType(source, R.id.result_view, "field 'resultView'", TextView.class);
    target.phoneNumberCount = Utils.findRequiredViewAsType(source, R.id.phone_number_count, "field 'phoneNumberCount'", TextView.class);
    target.taskName = Utils.findRequiredViewAsType(source, R.id.task_name, "field 'taskName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.recognizer_btn, "method 'onViewClicked'");
    recognizerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onViewClicked'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneNumberImportActivity target = this.target;
    // Calling unbind twice throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputView = null;
    target.resultView = null;
    target.phoneNumberCount = null;
    target.taskName = null;

    // Detaching the listeners frees the handlers that capture the activity.
    recognizerBtnView.setOnClickListener(null);
    recognizerBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
