/*
 * Butter Knife view binding for TagActivity. The constructor finds content_view and confirm_btn in
 * the source view, stores the layout in target.contentView and routes confirm clicks to
 * onViewClicked. unbind detaches the listener and clears the references.
 */
package com.torsator.crm.client.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class TagActivity_ViewBinding implements Unbinder {
  private TagActivity target;

  private View confirmBtnView;

  public TagActivity_ViewBinding(TagActivity target) {
    // Uses the window's decor view as the root to search for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  public TagActivity_ViewBinding(final TagActivity target, View source) {
    this.target = target;

    View view;
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onViewClicked'");
    confirmBtnView = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, which limits
    // repeat submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TagActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
