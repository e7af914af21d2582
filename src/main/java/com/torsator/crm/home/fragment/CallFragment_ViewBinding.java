/*
 * Connects CallFragment's view fields and click handler to its layout. The constructor looks up
 * each required view in source and assigns it to the target's fields. It also wires the hanld_call
 * and search_btn views to onViewClicked through debounced listeners. unbind undoes all of this and
 * can run only once.
 */
package com.torsator.crm.home.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;


public class CallFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private CallFragment target;

  /**
   * Kept so unbind can detach this view's listener after the target's fields are nulled.
   */
  private View view_hanld_call;

  private View view_search_btn;

  public CallFragment_ViewBinding(final CallFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view has another type; the quoted text names
    // the field in that error.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", TextView.class);
    target.actionBarContainer = Utils.findRequiredViewAsType(source, R.id.action_bar_container, "field 'actionBarContainer'", RelativeLayout.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", TextView.class);
    target.functionContainer = Utils.findRequiredViewAsType(source, R.id.function_container, "field 'functionContainer'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.hanld_call, "method 'onViewClicked'");
    view_hanld_call = view;
    // The debouncing listener ignores a click that arrives before the previous debounced click has
    // finished dispatching.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same handler, which receives the clicked view so it can tell them
        // apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_btn, "method 'onViewClicked'");
    view_search_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CallFragment target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.actionBarContainer = null;
    target.help = null;
    target.functionContainer = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // listeners once unbound.
    view_hanld_call.setOnClickListener(null);
    view_hanld_call = null;
    view_search_btn.setOnClickListener(null);
    view_search_btn = null;
  }
}
