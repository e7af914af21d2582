/*
 * Connects a MemberEditActivity to its inflated views. Six widgets are looked up by id and stored
 * in the activity's fields. Three clickable views get debounced listeners that all forward to the
 * activity's single onViewClicked, which tells them apart by view id. The clickable views are also
 * kept here so unbind can detach their listeners after it clears the activity fields. Binding must
 * run after the layout is in place, and unbind may run only once.
 */
package com.torsator.crm.home.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;

public class MemberEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it doubles as the guard against a second unbind.
   */
  private MemberEditActivity target;

  private View manageRulesClick;
  private View confirmBtnClick;
  private View selectTeamClick;

  public MemberEditActivity_ViewBinding(MemberEditActivity target) {
    // With no explicit root, views are searched under the window's decor view, which covers the
    // whole inflated content.
    this(target, target.getWindow().getDecorView());
  }

  public MemberEditActivity_ViewBinding(final MemberEditActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes ButterKnife throw at bind time, and the message names the field, so a
    // renamed layout id fails at once rather than leaving a null field.
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.rules = Utils.findRequiredViewAsType(source, R.id.rules, "field 'rules'", TextView.class);
    // manage_rules serves as both a field and a click source, so one lookup feeds both; castView
    // throws if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.manage_rules, "field 'manageRules' and method 'onViewClicked'");
    target.manageRules = Utils.castView(view, R.id.manage_rules, "field 'manageRules'", LinearLayout.class);
    manageRulesClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.teamRemark = Utils.findRequiredViewAsType(source, R.id.team_remark, "field 'teamRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onViewClicked'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", BLTextView.class);
    confirmBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.teamName = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'teamName'", TextView.class);
    // select_team has no field in the activity and is held only here, so its listener can still be
    // removed.
    view = Utils.findRequiredView(source, R.id.select_team, "method 'onViewClicked'");
    selectTeamClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberEditActivity target = this.target;
    // A second unbind throws here instead of failing on the already-nulled click views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.rules = null;
    target.manageRules = null;
    target.teamRemark = null;
    target.confirmBtn = null;
    target.teamName = null;

    manageRulesClick.setOnClickListener(null);
    manageRulesClick = null;
    confirmBtnClick.setOnClickListener(null);
    confirmBtnClick = null;
    selectTeamClick.setOnClickListener(null);
    selectTeamClick = null;
  }
}
