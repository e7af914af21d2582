/*
 * Connects InviteDetailActivity to its layout. The constructor finds four views and stores them in
 * the activity's fields, and gives four more views a click listener that forwards to
 * onViewClicked. unbind undoes all of it. Every lookup is a required find, so a layout missing any
 * of these ids fails at construction rather than on later use. The one-argument constructor uses
 * the activity window's decor view as the root to search.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class InviteDetailActivity_ViewBinding implements Unbinder {
  private InviteDetailActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View view7f08028f;

  private View view7f080137;

  private View view7f080370;

  private View view7f080085;

  public InviteDetailActivity_ViewBinding(InviteDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InviteDetailActivity_ViewBinding(final InviteDetailActivity target, View source) {
    this.target = target;

    View view;
    target.performanceContainer = Utils.findRequiredViewAsType(source, R.id.performance_container, "field 'performanceContainer'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recicleView, "field 'recyclerView'", RecyclerView.class);
    target.commission = Utils.findRequiredViewAsType(source, R.id.commission, "field 'commission'", TextView.class);
    target.performance = Utils.findRequiredViewAsType(source, R.id.performance, "field 'performance'", GridLayout.class);
    view = Utils.findRequiredView(source, R.id.ranking, "method 'onViewClicked'");
    view7f08028f = view;
    // The debouncing listener filters rapid repeated taps, then passes the view to onViewClicked,
    // which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.duihuan, "method 'onViewClicked'");
    view7f080137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tixian, "method 'onViewClicked'");
    view7f080370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.award, "method 'onViewClicked'");
    view7f080085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    InviteDetailActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call before anything else
    // is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.performanceContainer = null;
    target.recyclerView = null;
    target.commission = null;
    target.performance = null;

    // Removing the listeners stops the views from holding references to the activity after unbind.
    view7f08028f.setOnClickListener(null);
    view7f08028f = null;
    view7f080137.setOnClickListener(null);
    view7f080137 = null;
    view7f080370.setOnClickListener(null);
    view7f080370 = null;
    view7f080085.setOnClickListener(null);
    view7f080085 = null;
  }
}
