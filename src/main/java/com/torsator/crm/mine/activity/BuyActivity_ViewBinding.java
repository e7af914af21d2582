/*
 * Connects a BuyActivity to its layout. The constructor looks up each required view by id and
 * stores it in the activity's fields. It also hooks five of those views to the activity's single
 * onViewClicked handler, and unbind reverses both steps. The five private view fields exist only
 * so unbind can detach those listeners later; this includes qr_pay, which has a listener but no
 * activity field. Construction must come before unbind, and unbind may run only once.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BuyActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a second unbind call is detected.
   */
  private BuyActivity target;

  private View view7f0800f1;

  private View view7f0801f5;

  private View view7f080063;

  private View view7f0802f2;

  private View view7f08028b;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set
   * before this runs or the required lookups fail.
   */
  public BuyActivity_ViewBinding(BuyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BuyActivity_ViewBinding(final BuyActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ScrollView.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", MagicIndicator.class);
    // Uses findRequiredView then castView rather than findRequiredViewAsType because the same view
    // is needed both as a typed field and as a click source kept in view7f0800f1.
    view = Utils.findRequiredView(source, R.id.confirm_pay, "field 'confirmPay' and method 'onViewClicked'");
    target.confirmPay = Utils.castView(view, R.id.confirm_pay, "field 'confirmPay'", BLTextView.class);
    view7f0800f1 = view;
    // Every listener forwards the clicked view to the same onViewClicked, which must tell the
    // buttons apart by id; the debouncing listener collapses rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.priceContainer = Utils.findRequiredViewAsType(source, R.id.price_container, "field 'priceContainer'", LinearLayout.class);
    target.ad_imageview = Utils.findRequiredViewAsType(source, R.id.ad_imageview, "field 'ad_imageview'", ImageView.class);
    target.data_count_container = Utils.findRequiredViewAsType(source, R.id.data_count_container, "field 'data_count_container'", LinearLayout.class);
    target.data_count = Utils.findRequiredViewAsType(source, R.id.data_count, "field 'data_count'", EditText.class);
    view = Utils.findRequiredView(source, R.id.minus_btn, "field 'minus_btn' and method 'onViewClicked'");
    target.minus_btn = Utils.castView(view, R.id.minus_btn, "field 'minus_btn'", ImageView.class);
    view7f0801f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'add_btn' and method 'onViewClicked'");
    target.add_btn = Utils.castView(view, R.id.add_btn, "field 'add_btn'", ImageView.class);
    view7f080063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_introduce, "field 'service_introduce' and method 'onViewClicked'");
    target.service_introduce = Utils.castView(view, R.id.service_introduce, "field 'service_introduce'", ImageView.class);
    view7f0802f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.total_price = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'total_price'", TextView.class);
    target.package_name = Utils.findRequiredViewAsType(source, R.id.package_name, "field 'package_name'", TextView.class);
    target.protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'protocol'", CheckBox.class);
    // qr_pay is bound only for its click; the activity holds no field for it, so view7f08028b is
    // its only reference here.
    view = Utils.findRequiredView(source, R.id.qr_pay, "method 'onViewClicked'");
    view7f08028b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BuyActivity target = this.target;
    // A second unbind call finds target already cleared and throws instead of dereferencing the
    // view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.tab = null;
    target.confirmPay = null;
    target.priceContainer = null;
    target.ad_imageview = null;
    target.data_count_container = null;
    target.data_count = null;
    target.minus_btn = null;
    target.add_btn = null;
    target.service_introduce = null;
    target.total_price = null;
    target.package_name = null;
    target.protocol = null;

    // Each listener captures the activity, so removing it stops the views from keeping the
    // activity reachable after unbinding.
    view7f0800f1.setOnClickListener(null);
    view7f0800f1 = null;
    view7f0801f5.setOnClickListener(null);
    view7f0801f5 = null;
    view7f080063.setOnClickListener(null);
    view7f080063 = null;
    view7f0802f2.setOnClickListener(null);
    view7f0802f2 = null;
    view7f08028b.setOnClickListener(null);
    view7f08028b = null;
  }
}
