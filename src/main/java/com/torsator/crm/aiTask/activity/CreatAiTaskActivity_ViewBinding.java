/*
 * Wires the activity's recyclerView field to the view with id recyclerView, found in the window's
 * decor view or a given source view, and clears it again on unbind.
 */
package com.torsator.crm.aiTask.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class CreatAiTaskActivity_ViewBinding implements Unbinder {
  private CreatAiTaskActivity target;

  public CreatAiTaskActivity_ViewBinding(CreatAiTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreatAiTaskActivity_ViewBinding(CreatAiTaskActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CreatAiTaskActivity target = this.target;
    // A second unbind throws, since the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
