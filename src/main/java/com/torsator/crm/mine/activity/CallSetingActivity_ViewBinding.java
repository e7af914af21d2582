/*
 * Binds the views of CallSetingActivity's layout to the activity's fields and routes clicks on
 * five of them to its onViewClicked. The constructor looks up each id under the given root view,
 * casts the view to the field's type and stores it. Clickable views are also kept here so that
 * unbind can detach their listeners. unbind may run once: it clears every bound field and
 * listener, and a second call throws.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.flexbox.FlexboxLayout;
import com.noober.background.view.BLTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;


public class CallSetingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind. That is how a repeated unbind is detected.
   */
  private CallSetingActivity target;

  /**
   * Kept only so unbind can remove this view's click listener. The other view_ fields below serve
   * the same purpose for their views.
   */
  private View view_sim_setting;

  private View view_call_forwarding;

  private View view_protect_number;

  private View view_call_back;

  private View view_sip_setting;

  public CallSetingActivity_ViewBinding(CallSetingActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public CallSetingActivity_ViewBinding(final CallSetingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.sim_setting, "field 'simSetting' and method 'onViewClicked'");
    // castView checks that the view really is a BLTextView and reports a mismatch using the same
    // kind of description.
    target.simSetting = Utils.castView(view, R.id.sim_setting, "field 'simSetting'", BLTextView.class);
    view_sim_setting = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share onViewClicked, which has to tell them apart by the view
        // it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_forwarding, "field 'callForwarding' and method 'onViewClicked'");
    target.callForwarding = Utils.castView(view, R.id.call_forwarding, "field 'callForwarding'", BLTextView.class);
    view_call_forwarding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.protect_number, "field 'protectNumber' and method 'onViewClicked'");
    target.protectNumber = Utils.castView(view, R.id.protect_number, "field 'protectNumber'", BLTextView.class);
    view_protect_number = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in a single step and are not kept for
    // unbind.
    target.optionContainer = Utils.findRequiredViewAsType(source, R.id.option_container, "field 'optionContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.call_back, "field 'callBack' and method 'onViewClicked'");
    target.callBack = Utils.castView(view, R.id.call_back, "field 'callBack'", BLTextView.class);
    view_call_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.placeholder_container = Utils.findRequiredViewAsType(source, R.id.placeholder_container, "field 'placeholder_container'", LinearLayout.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.descBottom = Utils.findRequiredViewAsType(source, R.id.desc_bottom, "field 'descBottom'", TextView.class);
    target.callTypeContainer = Utils.findRequiredViewAsType(source, R.id.call_type_container, "field 'callTypeContainer'", FlexboxLayout.class);
    target.tipsContainer = Utils.findRequiredViewAsType(source, R.id.tips_container, "field 'tipsContainer'", LinearLayout.class);
    // The sip_setting row is the last clickable view and follows the same lookup, cast, store and
    // listener pattern as the others.
    view = Utils.findRequiredView(source, R.id.sip_setting, "field 'sipSetting' and method 'onViewClicked'");
    target.sipSetting = Utils.castView(view, R.id.sip_setting, "field 'sipSetting'", BLTextView.class);
    view_sip_setting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining fields are bound for display or for the activity's own use, and get no
    // listener here.
    target.addWechat = Utils.findRequiredViewAsType(source, R.id.add_wechat, "field 'addWechat'", BLTextView.class);
    target.detailBtn = Utils.findRequiredViewAsType(source, R.id.detail_btn, "field 'detailBtn'", BLTextView.class);
    target.ad_imageview = Utils.findRequiredViewAsType(source, R.id.ad_imageview, "field 'ad_imageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    CallSetingActivity target = this.target;
    // Throws on a second call because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so this binding no longer holds the
    // activity.
    this.target = null;

    // Nulls the activity's view fields so they no longer refer to the layout after unbind.
    target.simSetting = null;
    target.callForwarding = null;
    target.protectNumber = null;
    target.optionContainer = null;
    target.callBack = null;
    target.placeholder_container = null;
    target.desc = null;
    target.descBottom = null;
    target.callTypeContainer = null;
    target.tipsContainer = null;
    target.sipSetting = null;
    target.addWechat = null;
    target.detailBtn = null;
    target.ad_imageview = null;

    // Removing the listeners drops the anonymous classes, which capture the activity as target.
    view_sim_setting.setOnClickListener(null);
    view_sim_setting = null;
    view_call_forwarding.setOnClickListener(null);
    view_call_forwarding = null;
    view_protect_number.setOnClickListener(null);
    view_protect_number = null;
    view_call_back.setOnClickListener(null);
    view_call_back = null;
    view_sip_setting.setOnClickListener(null);
    view_sip_setting = null;
  }
}
