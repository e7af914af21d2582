/*
 * Wires PermissionAccivity to its layout. It assigns the four LinearLayout fields from views found
 * by id under a given root or the activity's decor view. It also attaches a debouncing click
 * listener to the explain view that calls onViewClicked. unbind nulls the target and every bound
 * field and may run only once; a second call throws IllegalStateException.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class PermissionAccivity_ViewBinding implements Unbinder {
  private PermissionAccivity target;

  /**
   * Kept only so unbind can detach the click listener; the activity holds no field for this view.
   */
  private View explainView;

  public PermissionAccivity_ViewBinding(PermissionAccivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PermissionAccivity_ViewBinding(final PermissionAccivity target, View source) {
    this.target = target;

    View view;
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", LinearLayout.class);
    target.contentView1 = Utils.findRequiredViewAsType(source, R.id.content_view1, "field 'contentView1'", LinearLayout.class);
    target.basic_setting = Utils.findRequiredViewAsType(source, R.id.basic_setting, "field 'basic_setting'", LinearLayout.class);
    target.runtime_setting = Utils.findRequiredViewAsType(source, R.id.runtime_setting, "field 'runtime_setting'", LinearLayout.class);
    // A required lookup, so the layout must contain the explain id even though only its click is
    // used.
    view = Utils.findRequiredView(source, R.id.explain, "method 'onViewClicked'");
    explainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PermissionAccivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.contentView1 = null;
    target.basic_setting = null;
    target.runtime_setting = null;

    // Removing the listener drops its captured reference to the activity before the view reference
    // itself is cleared.
    explainView.setOnClickListener(null);
    explainView = null;
  }
}
