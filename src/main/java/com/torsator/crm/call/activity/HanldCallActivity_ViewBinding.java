/*
 * Connects HanldCallActivity to its layout: the constructor finds the address field, the
 * auto-clean checkbox and the add-call, parse and call-back views, and stores them in the
 * activity's fields. Clicks on those three views, plus the setting and contacts views, all go to
 * one onViewClicked method. The five clicked views are also kept here so that unbind can detach
 * their listeners and null every reference it set.
 */
package com.torsator.crm.call.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.linphone.view.AddressText;

public class HanldCallActivity_ViewBinding implements Unbinder {
  private HanldCallActivity target;

  private View addCallView;
  private View parseView;
  private View activeCallBackView;
  private View settingView;
  private View contactsView;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set,
   * or the required lookups throw.
   */
  public HanldCallActivity_ViewBinding(HanldCallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HanldCallActivity_ViewBinding(final HanldCallActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // absent or the view has the wrong class, so the layout and these fields must stay in step.
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", AddressText.class);
    view = Utils.findRequiredView(source, R.id.add_call, "field 'add_call' and method 'onViewClicked'");
    target.add_call = Utils.castView(view, R.id.add_call, "field 'add_call'", ImageView.class);
    addCallView = view;
    // Butter Knife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.autoClean = Utils.findRequiredViewAsType(source, R.id.auto_clean, "field 'autoClean'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.parse, "field 'parse' and method 'onViewClicked'");
    target.parse = Utils.castView(view, R.id.parse, "field 'parse'", ImageView.class);
    parseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.active_call_back, "field 'active_call_back' and method 'onViewClicked'");
    target.active_call_back = Utils.castView(view, R.id.active_call_back, "field 'active_call_back'", TextView.class);
    activeCallBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Setting and contacts get only a click handler; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.setting, "method 'onViewClicked'");
    settingView = view;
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
    HanldCallActivity target = this.target;
    // A second unbind fails fast instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.address = null;
    target.add_call = null;
    target.autoClean = null;
    target.parse = null;
    target.active_call_back = null;

    // Removing the listeners drops the anonymous handlers that capture target, so the views no
    // longer reach the activity.
    addCallView.setOnClickListener(null);
    addCallView = null;
    parseView.setOnClickListener(null);
    parseView = null;
    activeCallBackView.setOnClickListener(null);
    activeCallBackView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    contactsView.setOnClickListener(null);
    contactsView = null;
  }
}
