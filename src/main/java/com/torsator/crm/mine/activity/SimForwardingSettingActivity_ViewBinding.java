/*
 * Butter Knife view binding for SimForwardingSettingActivity: the constructors look up the five
 * views by id under a root view and store them in the activity's fields, and unbind clears those
 * fields again.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.mine.view.UserInfoItem;

public class SimForwardingSettingActivity_ViewBinding implements Unbinder {
  private SimForwardingSettingActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set when
   * this runs.
   */
  public SimForwardingSettingActivity_ViewBinding(SimForwardingSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SimForwardingSettingActivity_ViewBinding(SimForwardingSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type, naming the field in
    // the message.
    target.settingItem = Utils.findRequiredViewAsType(source, R.id.setting_item, "field 'settingItem'", UserInfoItem.class);
    target.optionContent = Utils.findRequiredViewAsType(source, R.id.option_content, "field 'optionContent'", LinearLayout.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.secondOptionContent = Utils.findRequiredViewAsType(source, R.id.second_option_content, "field 'secondOptionContent'", LinearLayout.class);
    target.setoncDesc = Utils.findRequiredViewAsType(source, R.id.setonc_desc, "field 'setoncDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    SimForwardingSettingActivity target = this.target;
    // A second unbind call fails here, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingItem = null;
    target.optionContent = null;
    target.desc = null;
    target.secondOptionContent = null;
    target.setoncDesc = null;
  }
}
