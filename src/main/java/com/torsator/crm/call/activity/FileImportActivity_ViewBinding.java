/*
 * Connects FileImportActivity's views to its field and click handler. The constructor finds the
 * import button and the examples view in the given root, stores the button in importBtn and sends
 * both views' taps through debouncing listeners to onViewClicked. unbind undoes all of this once;
 * a second call throws.
 */
package com.torsator.crm.call.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class FileImportActivity_ViewBinding implements Unbinder {
  private FileImportActivity target;

  private View view2131231133;

  private View view2131231049;

  @UiThread
  public FileImportActivity_ViewBinding(FileImportActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileImportActivity_ViewBinding(final FileImportActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the id is missing from the layout; the text names the field and method that need
    // it.
    view = Utils.findRequiredView(source, R.id.import_btn, "field 'importBtn' and method 'onViewClicked'");
    target.importBtn = Utils.castView(view, R.id.import_btn, "field 'importBtn'", Button.class);
    view2131231133 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.examples, "method 'onViewClicked'");
    view2131231049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileImportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.importBtn = null;

    view2131231133.setOnClickListener(null);
    view2131231133 = null;
    view2131231049.setOnClickListener(null);
    view2131231049 = null;
  }
}
