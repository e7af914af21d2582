/*
 * Binds CrmTagFragment's contentView and confirmBtn to their views by id in the source view,
 * failing if either view is missing or of another type, and clears both fields on unbind.
 */
package com.torsator.crm.call.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;

public class CrmTagFragment_ViewBinding implements Unbinder {
  private CrmTagFragment target;

  public CrmTagFragment_ViewBinding(CrmTagFragment target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", LinearLayout.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", BLTextView.class);
  }

  @Override
  public void unbind() {
    CrmTagFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.confirmBtn = null;
  }
}
