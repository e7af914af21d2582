/*
 * Binds CrmActivity's contentContainer field to the FrameLayout found under the activity's decor
 * view or a given root, and clears it again on unbind.
 */
package com.torsator.crm.client.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class CrmActivity_ViewBinding implements Unbinder {
  private CrmActivity target;

  public CrmActivity_ViewBinding(CrmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CrmActivity_ViewBinding(CrmActivity target, View source) {
    this.target = target;

    // Throws if content_container is absent from the layout or is not a FrameLayout.
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CrmActivity target = this.target;
    // Unbinding twice throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
  }
}
