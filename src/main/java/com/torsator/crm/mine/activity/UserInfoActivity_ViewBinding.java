/*
 * Connects UserInfoActivity to its views through ButterKnife. The constructor finds content_view,
 * logout_container and recommend in the source view, which defaults to the window's decor view,
 * and stores them in the activity's fields. Clicks on the switch go to onViewClicked through a
 * debouncing listener. unbind clears the fields and that listener, and a second call throws
 * IllegalStateException.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Keeps the switch so unbind can remove its click listener.
   */
  private View view7f08029b;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", LinearLayout.class);
    target.logout_container = Utils.findRequiredViewAsType(source, R.id.logout_container, "field 'logout_container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.recommend, "field 'recommend' and method 'onViewClicked'");
    target.recommend = Utils.castView(view, R.id.recommend, "field 'recommend'", Switch.class);
    view7f08029b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.logout_container = null;
    target.recommend = null;

    view7f08029b.setOnClickListener(null);
    view7f08029b = null;
  }
}
