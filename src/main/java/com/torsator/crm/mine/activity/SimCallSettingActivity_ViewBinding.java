/*
 * Connects SimCallSettingActivity's annotated fields to views looked up by id, and routes clicks
 * on setting_item to onViewClicked through a DebouncingOnClickListener. The fields are usable only
 * after a constructor has run. unbind nulls them and detaches the listener, and it can run once.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.mine.view.UserInfoItem;

public class SimCallSettingActivity_ViewBinding implements Unbinder {
  private SimCallSettingActivity target;

  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View settingItemView;

  public SimCallSettingActivity_ViewBinding(SimCallSettingActivity target) {
    // Searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SimCallSettingActivity_ViewBinding(final SimCallSettingActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has the wrong type, the lookup fails with this description,
    // so the layout and the fields must agree.
    view = Utils.findRequiredView(source, R.id.setting_item, "field 'settingItem' and method 'onViewClicked'");
    target.settingItem = Utils.castView(view, R.id.setting_item, "field 'settingItem'", UserInfoItem.class);
    settingItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.optionContent = Utils.findRequiredViewAsType(source, R.id.option_content, "field 'optionContent'", LinearLayout.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.secondOptionContent = Utils.findRequiredViewAsType(source, R.id.second_option_content, "field 'secondOptionContent'", LinearLayout.class);
    target.setoncDesc = Utils.findRequiredViewAsType(source, R.id.setonc_desc, "field 'setoncDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    SimCallSettingActivity target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingItem = null;
    target.optionContent = null;
    target.desc = null;
    target.secondOptionContent = null;
    target.setoncDesc = null;

    // Removes the listener so the view no longer calls back into the activity.
    settingItemView.setOnClickListener(null);
    settingItemView = null;
  }
}
