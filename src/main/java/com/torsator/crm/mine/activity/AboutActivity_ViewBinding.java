/*
 * Connects AboutActivity's annotated fields to views in the activity's window and routes taps on
 * the agreement, privacy and update-notes rows to onViewClicked. The constructor looks up each
 * view by id and fails at once if a view is missing or of the wrong type. unbind later clears
 * every field and listener, and may run only once.
 */
package com.torsator.crm.mine.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.mine.view.UserInfoItem;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * These click-bearing views are kept so unbind can detach their listeners.
   */
  private View privacyProtocolView;

  private View userProtocolView;

  private View updateExplainView;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the source, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // The two version rows get no listener here; AboutActivity attaches the newVersion listener at
    // runtime when an update is found.
    target.oldVersion = Utils.findRequiredViewAsType(source, R.id.old_version, "field 'oldVersion'", UserInfoItem.class);
    target.newVersion = Utils.findRequiredViewAsType(source, R.id.new_version, "field 'newVersion'", UserInfoItem.class);
    view = Utils.findRequiredView(source, R.id.privacy_protocol, "field 'privacyProtocol' and method 'onViewClicked'");
    target.privacyProtocol = Utils.castView(view, R.id.privacy_protocol, "field 'privacyProtocol'", UserInfoItem.class);
    privacyProtocolView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so the web page is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_protocol, "field 'userProtocol' and method 'onViewClicked'");
    target.userProtocol = Utils.castView(view, R.id.user_protocol, "field 'userProtocol'", UserInfoItem.class);
    userProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_explain, "field 'updateExplain' and method 'onViewClicked'");
    target.updateExplain = Utils.castView(view, R.id.update_explain, "field 'updateExplain'", UserInfoItem.class);
    updateExplainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldVersion = null;
    target.newVersion = null;
    target.privacyProtocol = null;
    target.userProtocol = null;
    target.updateExplain = null;

    // Detaching the listeners stops the views from keeping the activity reachable after unbinding.
    privacyProtocolView.setOnClickListener(null);
    privacyProtocolView = null;
    userProtocolView.setOnClickListener(null);
    userProtocolView = null;
    updateExplainView.setOnClickListener(null);
    updateExplainView = null;
  }
}
