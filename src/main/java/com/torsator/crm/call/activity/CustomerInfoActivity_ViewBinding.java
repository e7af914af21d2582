/*
 * Binds CustomerInfoActivity's pager and tab indicator from a view tree in ButterKnife's pattern
 * and clears both fields on unbind; no listeners are attached.
 */
package com.torsator.crm.call.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.base.view.MyViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CustomerInfoActivity_ViewBinding implements Unbinder {
  private CustomerInfoActivity target;

  public CustomerInfoActivity_ViewBinding(CustomerInfoActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public CustomerInfoActivity_ViewBinding(CustomerInfoActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or a wrong type fails here, naming the field in the
    // error.
    target.myViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'myViewPager'", MyViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", MagicIndicator.class);
  }

  @Override
  public void unbind() {
    CustomerInfoActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myViewPager = null;
    target.tab = null;
  }
}
