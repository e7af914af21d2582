/*
 * Assigns the activity's four view fields by looking up their ids under a root view, and sets them
 * back to null on unbind. The one-argument constructor uses the window's decor view as that root.
 */
package com.torsator.crm.community.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.untils.MarqueTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CommuntiyListActivity_ViewBinding implements Unbinder {
  private CommuntiyListActivity target;

  public CommuntiyListActivity_ViewBinding(CommuntiyListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommuntiyListActivity_ViewBinding(CommuntiyListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under the root or if the view has a different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refreshContainer = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refreshContainer'", FrameLayout.class);
    target.scrollTextView = Utils.findRequiredViewAsType(source, R.id.scroll_textView, "field 'scrollTextView'", MarqueTextView.class);
  }

  @Override
  public void unbind() {
    CommuntiyListActivity target = this.target;
    // unbind works once: it nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.refreshContainer = null;
    target.scrollTextView = null;
  }
}
