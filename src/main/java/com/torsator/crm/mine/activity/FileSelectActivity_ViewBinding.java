/*
 * Wires FileSelectActivity's recyclerView field to the view with id recyclerView and clears it
 * again on unbind. The one-argument constructor searches the activity's whole decor view. unbind
 * may run only once and throws IllegalStateException on a second call.
 */
package com.torsator.crm.mine.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class FileSelectActivity_ViewBinding implements Unbinder {
  private FileSelectActivity target;

  public FileSelectActivity_ViewBinding(FileSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FileSelectActivity_ViewBinding(FileSelectActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FileSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
