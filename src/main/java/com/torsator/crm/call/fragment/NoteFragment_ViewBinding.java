/*
 * Wires NoteFragment's remark text field and the clear button's click handler to its layout. The
 * clear button is not stored on the fragment; its view is held here only so unbind can remove the
 * listener. unbind may run once, and a second call throws.
 */
package com.torsator.crm.call.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class NoteFragment_ViewBinding implements Unbinder {
  private NoteFragment target;

  private View view7f0800d8;

  public NoteFragment_ViewBinding(final NoteFragment target, View source) {
    this.target = target;

    View view;
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clean_btn, "method 'onViewClicked'");
    view7f0800d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NoteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail the check above.
    this.target = null;

    target.remark = null;

    view7f0800d8.setOnClickListener(null);
    view7f0800d8 = null;
  }
}
