/*
 * Binds the single blacklist row of BlackNameActivity and sends its clicks to onViewClicked, which
 * takes no view argument because the row is its only source. unbind clears the field and the
 * listener once; a second call throws.
 */
package com.torsator.crm.mine.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.mine.view.UserInfoItem;

public class BlackNameActivity_ViewBinding implements Unbinder {
  private BlackNameActivity target;

  private View blackNameView;

  public BlackNameActivity_ViewBinding(BlackNameActivity target) {
    // Looks the row up from the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public BlackNameActivity_ViewBinding(final BlackNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.black_name, "field 'black_name' and method 'onViewClicked'");
    // Fails with the quoted description if the row is missing or is not a UserInfoItem.
    target.black_name = Utils.castView(view, R.id.black_name, "field 'black_name'", UserInfoItem.class);
    blackNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BlackNameActivity target = this.target;
    // The first call clears target, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.black_name = null;

    blackNameView.setOnClickListener(null);
    blackNameView = null;
  }
}
