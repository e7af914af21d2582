/*
 * Binds VipManagerActivity's tab indicator and pager fields to views found under the given root,
 * throwing with the field name if either is absent or has the wrong type; unbind clears both and
 * throws if called a second time.
 */
package com.torsator.crm.mine.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.base.view.MyViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class VipManagerActivity_ViewBinding implements Unbinder {
  private VipManagerActivity target;

  @UiThread
  public VipManagerActivity_ViewBinding(VipManagerActivity target) {
    // Uses the window decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipManagerActivity_ViewBinding(VipManagerActivity target, View source) {
    this.target = target;

    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab = null;
    target.viewPager = null;
  }
}
