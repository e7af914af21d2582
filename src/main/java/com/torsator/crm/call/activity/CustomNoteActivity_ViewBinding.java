/*
 * Binds CustomNoteActivity's views in ButterKnife's pattern: the constructor looks up the tag
 * layout and the add button in a view tree and wires the button to onViewClicked, and unbind
 * releases both.
 */
package com.torsator.crm.call.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.dl7.tag.TagLayout;

public class CustomNoteActivity_ViewBinding implements Unbinder {
  private CustomNoteActivity target;

  /**
   * Kept so that unbind can detach the click listener from the add button.
   */
  private View view7f080061;

  public CustomNoteActivity_ViewBinding(CustomNoteActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public CustomNoteActivity_ViewBinding(final CustomNoteActivity target, View source) {
    this.target = target;

    View view;
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", TagLayout.class);
    view = Utils.findRequiredView(source, R.id.addNote, "method 'onViewClicked'");
    view7f080061 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not open two
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CustomNoteActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagLayout = null;

    view7f080061.setOnClickListener(null);
    view7f080061 = null;
  }
}
