/*
 * Binds the views of RecordSettingActivity's layout to the activity's fields and sends clicks on
 * six of them to its onViewClicked. Each clickable view is looked up by id, cast to its field
 * type, stored on the activity and also kept here. unbind can then clear the fields and detach the
 * listeners. unbind works once and throws if called again.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import com.torsator.crm.mine.view.UserInfoItem;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;


public class RecordSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null here makes a second unbind throw.
   */
  private RecordSettingActivity target;

  /**
   * The view_ fields exist only so unbind can reach the views whose click listeners it must
   * remove.
   */
  private View view_record_help;

  private View view_record_time;

  private View view_record_size;

  private View view_phone_recode;

  private View view_recode_file;

  private View view_cloud_switch;

  public RecordSettingActivity_ViewBinding(RecordSettingActivity target) {
    // The decor view is the root, so ids are found anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public RecordSettingActivity_ViewBinding(final RecordSettingActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView fail, and the message uses the quoted field and method
    // names.
    view = Utils.findRequiredView(source, R.id.record_help, "field 'recordHelp' and method 'onViewClicked'");
    // castView confirms the view is a UserInfoItem before it is stored in recordHelp.
    target.recordHelp = Utils.castView(view, R.id.record_help, "field 'recordHelp'", UserInfoItem.class);
    view_record_help = view;
    // Debouncing drops a click that follows another too closely, so one tap gives one
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_time, "field 'recordTime' and method 'onViewClicked'");
    target.recordTime = Utils.castView(view, R.id.record_time, "field 'recordTime'", UserInfoItem.class);
    view_record_time = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_size, "field 'recordSize' and method 'onViewClicked'");
    target.recordSize = Utils.castView(view, R.id.record_size, "field 'recordSize'", UserInfoItem.class);
    view_record_size = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recodeContainer = Utils.findRequiredViewAsType(source, R.id.recode_container, "field 'recodeContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.phone_recode, "field 'phoneRecodeSwitch' and method 'onViewClicked'");
    // The two Switch views get a click listener, not a checked-change listener, so onViewClicked
    // runs on a tap and must read the switch state itself.
    target.phoneRecodeSwitch = Utils.castView(view, R.id.phone_recode, "field 'phoneRecodeSwitch'", Switch.class);
    view_phone_recode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recode_file, "field 'recodeFile' and method 'onViewClicked'");
    target.recodeFile = Utils.castView(view, R.id.recode_file, "field 'recodeFile'", UserInfoItem.class);
    view_recode_file = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cloud_switch, "field 'cloudSwitch' and method 'onViewClicked'");
    target.cloudSwitch = Utils.castView(view, R.id.cloud_switch, "field 'cloudSwitch'", Switch.class);
    view_cloud_switch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // cloudSave has no listener and is only looked up, so unbind clears the field but has no view_
    // entry for it.
    target.cloudSave = Utils.findRequiredViewAsType(source, R.id.cloud_save, "field 'cloudSave'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecordSettingActivity target = this.target;
    // A second unbind fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, including those without listeners.
    target.recordHelp = null;
    target.recordTime = null;
    target.recordSize = null;
    target.recodeContainer = null;
    target.phoneRecodeSwitch = null;
    target.recodeFile = null;
    target.cloudSwitch = null;
    target.cloudSave = null;

    // Clearing each listener releases the anonymous class holding the activity, then the stored
    // view is dropped.
    view_record_help.setOnClickListener(null);
    view_record_help = null;
    view_record_time.setOnClickListener(null);
    view_record_time = null;
    view_record_size.setOnClickListener(null);
    view_record_size = null;
    view_phone_recode.setOnClickListener(null);
    view_phone_recode = null;
    view_recode_file.setOnClickListener(null);
    view_recode_file = null;
    view_cloud_switch.setOnClickListener(null);
    view_cloud_switch = null;
  }
}
