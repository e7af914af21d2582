/*
 * Connects ClueDetailActivity to its layout. The constructor finds the required recycler view and
 * assigns it to the activity, then finds both buttons and sends their debounced clicks to
 * onViewClicked. unbind reverses all of this.
 */
package com.torsator.crm.client.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class ClueDetailActivity_ViewBinding implements Unbinder {
  private ClueDetailActivity target;

  private View view7f0800ad;

  private View view7f080067;

  /**
   * Uses the activity window's decor view as the root for all the view lookups.
   */
  public ClueDetailActivity_ViewBinding(ClueDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ClueDetailActivity_ViewBinding(final ClueDetailActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.call_phone, "method 'onViewClicked'");
    view7f0800ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_record, "method 'onViewClicked'");
    view7f080067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ClueDetailActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Removing the click listeners stops the button views from keeping a reference to the
    // activity.
    view7f0800ad.setOnClickListener(null);
    view7f0800ad = null;
    view7f080067.setOnClickListener(null);
    view7f080067 = null;
  }
}
