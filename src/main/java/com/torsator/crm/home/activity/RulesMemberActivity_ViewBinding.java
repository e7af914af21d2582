/*
 * Attaches RulesMemberActivity's views. It stores two text views in the activity's fields and
 * gives three clickable views debounced listeners that forward to onViewClicked. The clickable
 * views have no activity fields, so this object keeps its own references, which unbind uses to
 * remove the listeners after it clears the activity fields. Construction needs the layout already
 * set, because each lookup is required and throws when the id is absent.
 */
package com.torsator.crm.home.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class RulesMemberActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind and marks the bindings as cleared.
   */
  private RulesMemberActivity target;

  private View exportBtnClick;
  private View selTimeBtnClick;
  private View selBackStatusClick;

  public RulesMemberActivity_ViewBinding(RulesMemberActivity target) {
    // The decor view is the default root, so each id must exist somewhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public RulesMemberActivity_ViewBinding(final RulesMemberActivity target, View source) {
    this.target = target;

    View view;
    target.timeBtn = Utils.findRequiredViewAsType(source, R.id.time_btn, "field 'timeBtn'", TextView.class);
    target.backStatus = Utils.findRequiredViewAsType(source, R.id.backStatus, "field 'backStatus'", TextView.class);
    // The export, time and status selector views are wired only for clicks, with no typed field.
    view = Utils.findRequiredView(source, R.id.export_btn, "method 'onViewClicked'");
    exportBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sel_time_btn, "method 'onViewClicked'");
    selTimeBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sel_backStatus, "method 'onViewClicked'");
    selBackStatusClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RulesMemberActivity target = this.target;
    // A repeated unbind fails fast here; the click fields below would otherwise already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeBtn = null;
    target.backStatus = null;

    exportBtnClick.setOnClickListener(null);
    exportBtnClick = null;
    selTimeBtnClick.setOnClickListener(null);
    selTimeBtnClick = null;
    selBackStatusClick.setOnClickListener(null);
    selBackStatusClick = null;
  }
}
