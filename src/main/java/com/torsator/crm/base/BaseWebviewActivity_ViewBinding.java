/*
 * Binds the webView field of a BaseWebviewActivity to the MyWebview with id webView in the given
 * view tree, which defaults to the activity's decor view; unbind clears the field.
 */
package com.torsator.crm.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.base.view.MyWebview;

public class BaseWebviewActivity_ViewBinding implements Unbinder {
  private BaseWebviewActivity target;

  public BaseWebviewActivity_ViewBinding(BaseWebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseWebviewActivity_ViewBinding(BaseWebviewActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", MyWebview.class);
  }

  @Override
  public void unbind() {
    BaseWebviewActivity target = this.target;
    // The first unbind nulls target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
