/*
 * Attaches ContractCreadActivity's annotated fields to views found under a root view. It routes
 * clicks on the two date fields, the customer-info row and the upload button to onViewClicked. The
 * views that get listeners are kept so unbind can detach them, and unbind clears every field so
 * the activity no longer holds its views.
 */
package com.torsator.crm.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.google.android.flexbox.FlexboxLayout;

public class ContractCreadActivity_ViewBinding implements Unbinder {
  private ContractCreadActivity target;

  private View contractDateStartView;

  private View contractDateEndView;

  private View checkinfoView;

  private View uploadFileView;

  /**
   * Uses the activity window's decor view as the lookup root.
   */
  public ContractCreadActivity_ViewBinding(ContractCreadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContractCreadActivity_ViewBinding(final ContractCreadActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type, naming the field or method in the message.
    target.contractName = Utils.findRequiredViewAsType(source, R.id.contract_name, "field 'contractName'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.contractMoney = Utils.findRequiredViewAsType(source, R.id.contract_money, "field 'contractMoney'", EditText.class);
    view = Utils.findRequiredView(source, R.id.contract_date_start, "field 'contractDateStart' and method 'onViewClicked'");
    target.contractDateStart = Utils.castView(view, R.id.contract_date_start, "field 'contractDateStart'", TextView.class);
    contractDateStartView = view;
    // DebouncingOnClickListener ignores a click that arrives right after a previous one, so a
    // quick double tap does not open two pickers or choosers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contract_date_end, "field 'contractDateEnd' and method 'onViewClicked'");
    target.contractDateEnd = Utils.castView(view, R.id.contract_date_end, "field 'contractDateEnd'", TextView.class);
    contractDateEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", EditText.class);
    view = Utils.findRequiredView(source, R.id.checkinfo, "field 'checkinfo' and method 'onViewClicked'");
    target.checkinfo = Utils.castView(view, R.id.checkinfo, "field 'checkinfo'", LinearLayout.class);
    checkinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.files_container = Utils.findRequiredViewAsType(source, R.id.files_container, "field 'files_container'", FlexboxLayout.class);
    // upload_file has no field on the activity; only its click listener is bound, and its view is
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.upload_file, "method 'onViewClicked'");
    uploadFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContractCreadActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contractName = null;
    target.name = null;
    target.contractMoney = null;
    target.contractDateStart = null;
    target.contractDateEnd = null;
    target.note = null;
    target.checkinfo = null;
    target.files_container = null;

    // Listeners are removed from the kept views so those views stop referencing the activity.
    contractDateStartView.setOnClickListener(null);
    contractDateStartView = null;
    contractDateEndView.setOnClickListener(null);
    contractDateEndView = null;
    checkinfoView.setOnClickListener(null);
    checkinfoView = null;
    uploadFileView.setOnClickListener(null);
    uploadFileView = null;
  }
}
