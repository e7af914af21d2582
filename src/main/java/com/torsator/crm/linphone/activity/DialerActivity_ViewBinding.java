/*
 * Connects DialerActivity to its layout through ButterKnife. It looks up the address field and the
 * call button, and it routes clicks on the setting and contacts views to onViewClicked. unbind
 * detaches all of these again.
 */
package com.torsator.crm.linphone.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.linphone.view.AddressText;
import com.torsator.crm.linphone.view.CallButton;

public class DialerActivity_ViewBinding implements Unbinder {
  private DialerActivity target;

  private View settingView;
  private View contactsView;

  public DialerActivity_ViewBinding(DialerActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public DialerActivity_ViewBinding(final DialerActivity target, View source) {
    this.target = target;

    // The required lookups throw when a view id is missing or has the wrong type, so a layout
    // without these views fails at bind time.
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", AddressText.class);
    target.addCall = Utils.findRequiredViewAsType(source, R.id.add_call, "field 'addCall'", CallButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.setting, "method 'onViewClicked'");
    settingView = view;
    // DebouncingOnClickListener drops a click that follows another one too quickly, which keeps a
    // double tap from opening two popups or two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts, "method 'onViewClicked'");
    contactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DialerActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.address = null;
    target.addCall = null;

    // Listeners are removed before the view references are dropped, so the views no longer hold a
    // reference back to the activity.
    settingView.setOnClickListener(null);
    settingView = null;
    contactsView.setOnClickListener(null);
    contactsView = null;
  }
}
