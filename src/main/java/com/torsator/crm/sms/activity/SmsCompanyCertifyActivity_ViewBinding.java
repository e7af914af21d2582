/*
 * Binds the four views of SmsCompanyCertifyActivity by id and clears them on unbind; the
 * one-argument constructor searches the activity's whole window decor view.
 */
package com.torsator.crm.sms.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;

public class SmsCompanyCertifyActivity_ViewBinding implements Unbinder {
  private SmsCompanyCertifyActivity target;

  public SmsCompanyCertifyActivity_ViewBinding(SmsCompanyCertifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SmsCompanyCertifyActivity_ViewBinding(SmsCompanyCertifyActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", BLTextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", TextView.class);
  }

  @Override
  public void unbind() {
    SmsCompanyCertifyActivity target = this.target;
    // A second unbind fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.status = null;
    target.company = null;
    target.time = null;
    target.reason = null;
  }
}
