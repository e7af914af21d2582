/*
 * Binds the container field of MyVipActivity using a required find and sets it back to null in
 * unbind. The one-argument constructor searches the window's decor view. Calling unbind twice
 * throws IllegalStateException because target is cleared on the first call.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class MyVipActivity_ViewBinding implements Unbinder {
  private MyVipActivity target;

  public MyVipActivity_ViewBinding(MyVipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyVipActivity_ViewBinding(MyVipActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyVipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
