/*
 * Connects a CallBackSettingActivity to its layout. The constructor finds each required view by
 * id, assigns the activity's fields, and routes six clicks to its one onViewClicked method; unbind
 * clears the fields and detaches those listeners. The six private view fields exist only so unbind
 * can reach the listeners, including those of upload_file and confirm, which are clicked but held
 * in no activity field. Every listed id must exist in the layout, or construction fails.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class CallBackSettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here makes a repeated unbind call throw.
   */
  private CallBackSettingActivity target;

  private View view7f080172;

  private View view7f0801c7;

  private View view7f0800bb;

  private View view7f0800ba;

  private View view7f0803ae;

  private View view7f0800ee;

  public CallBackSettingActivity_ViewBinding(CallBackSettingActivity target) {
    // Uses the decor view, so the activity's content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CallBackSettingActivity_ViewBinding(final CallBackSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.verifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCode'", EditText.class);
    // get_verify_code is both a field and a click source, so it is found once, cast for the field
    // and kept in view7f080172 for unbind.
    view = Utils.findRequiredView(source, R.id.get_verify_code, "field 'getVerifyCode' and method 'onViewClicked'");
    target.getVerifyCode = Utils.castView(view, R.id.get_verify_code, "field 'getVerifyCode'", TextView.class);
    view7f080172 = view;
    // The activity disables this button during its countdown, and a disabled view delivers no
    // clicks, so this listener stays attached but idle until the button is re-enabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.license, "field 'license' and method 'onViewClicked'");
    target.license = Utils.castView(view, R.id.license, "field 'license'", ImageView.class);
    view7f0801c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_font, "field 'cardFont' and method 'onViewClicked'");
    target.cardFont = Utils.castView(view, R.id.card_font, "field 'cardFont'", ImageView.class);
    view7f0800bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_back, "field 'cardBack' and method 'onViewClicked'");
    target.cardBack = Utils.castView(view, R.id.card_back, "field 'cardBack'", ImageView.class);
    view7f0800ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.checkView = Utils.findRequiredViewAsType(source, R.id.check_view, "field 'checkView'", CheckBox.class);
    // upload_file and confirm are bound only for their clicks; when confirm fires, the activity
    // reads the form from its other fields.
    view = Utils.findRequiredView(source, R.id.upload_file, "method 'onViewClicked'");
    view7f0803ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    view7f0800ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CallBackSettingActivity target = this.target;
    // Guards against a second call, which would otherwise dereference view fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.verifyCode = null;
    target.getVerifyCode = null;
    target.fileName = null;
    target.license = null;
    target.cardFont = null;
    target.cardBack = null;
    target.desc = null;
    target.checkView = null;

    // Each detached listener held a reference to the activity, so clearing them keeps the views
    // from holding it after unbinding.
    view7f080172.setOnClickListener(null);
    view7f080172 = null;
    view7f0801c7.setOnClickListener(null);
    view7f0801c7 = null;
    view7f0800bb.setOnClickListener(null);
    view7f0800bb = null;
    view7f0800ba.setOnClickListener(null);
    view7f0800ba = null;
    view7f0803ae.setOnClickListener(null);
    view7f0803ae = null;
    view7f0800ee.setOnClickListener(null);
    view7f0800ee = null;
  }
}
