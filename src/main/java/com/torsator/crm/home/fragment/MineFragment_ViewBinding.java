/*
 * Binds a MineFragment to views inside its inflated layout and routes clicks on eight of those
 * views to the fragment's single onViewClicked handler. The constructor looks up each view by id,
 * stores most of them in the fragment's fields, and keeps every clickable view in a field of its
 * own. unbind later clears all of that. The constructor runs once and unbind at most once, and a
 * second unbind throws. The message, gotovip and share_view views get a click listener but no
 * fragment field.
 */
package com.torsator.crm.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;
import com.stx.xhb.androidx.XBanner;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here means the bindings have already been
   * cleared.
   */
  private MineFragment target;

  /**
   * Clickable views are kept only so unbind can detach their listeners, including message, gotovip
   * and share_view, which have no fragment field.
   */
  private View portraitView;
  private View userNameView;
  private View phoneView;
  private View buyNowView;
  private View rechargeView;
  private View messageView;
  private View gotovipView;
  private View shareView;

  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // findRequiredView throws instead of returning null when the id is absent, and the quoted text
    // names the field in that error, so a missing view fails the whole bind here.
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    View view;
    view = Utils.findRequiredView(source, R.id.portrait, "field 'portrait' and method 'onViewClicked'");
    // castView also throws if the view is not an ImageView, so a change of view type in the layout
    // fails at bind time rather than at first use.
    target.portrait = Utils.castView(view, R.id.portrait, "field 'portrait'", ImageView.class);
    portraitView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, and each
    // listener forwards the clicked view so onViewClicked can tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_name, "field 'userName' and method 'onViewClicked'");
    target.userName = Utils.castView(view, R.id.user_name, "field 'userName'", TextView.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onViewClicked'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", TextView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setting_container = Utils.findRequiredViewAsType(source, R.id.setting_container, "field 'setting_container'", LinearLayout.class);
    target.vipTitle = Utils.findRequiredViewAsType(source, R.id.vip_title, "field 'vipTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buy_now, "field 'buyNow' and method 'onViewClicked'");
    target.buyNow = Utils.castView(view, R.id.buy_now, "field 'buyNow'", BLTextView.class);
    buyNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vipTime = Utils.findRequiredViewAsType(source, R.id.vip_time, "field 'vipTime'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", XBanner.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    target.vipLogo = Utils.findRequiredViewAsType(source, R.id.vip_logo, "field 'vipLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.recharge_view, "field 'recharge_view' and method 'onViewClicked'");
    target.recharge_view = Utils.castView(view, R.id.recharge_view, "field 'recharge_view'", LinearLayout.class);
    rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the method is bound here: the view gets a listener but is not assigned to any fragment
    // field.
    view = Utils.findRequiredView(source, R.id.message, "method 'onViewClicked'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gotovip, "method 'onViewClicked'");
    gotovipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_view, "method 'onViewClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled first, which makes a second call fail the null
    // check.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.portrait = null;
    target.userName = null;
    target.phone = null;
    target.setting_container = null;
    target.vipTitle = null;
    target.buyNow = null;
    target.vipTime = null;
    target.banner = null;
    target.balance = null;
    target.vipLogo = null;
    target.recharge_view = null;

    // Listeners are removed because each one captured the fragment directly, so they would keep
    // calling it even after the target field is null.
    portraitView.setOnClickListener(null);
    portraitView = null;
    userNameView.setOnClickListener(null);
    userNameView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    buyNowView.setOnClickListener(null);
    buyNowView = null;
    rechargeView.setOnClickListener(null);
    rechargeView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    gotovipView.setOnClickListener(null);
    gotovipView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
