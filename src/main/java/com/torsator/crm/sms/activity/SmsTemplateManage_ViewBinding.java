/*
 * Binds the annotated view fields of SmsTemplateManage to views found in its layout and sends
 * clicks on add_template to onViewClicked. The one-argument constructor searches the window's
 * decor view, and each lookup throws if a required id is missing or has the wrong type. unbind()
 * clears the target's fields and the click listener; calling it a second time throws
 * IllegalStateException.
 */
package com.torsator.crm.sms.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SmsTemplateManage_ViewBinding implements Unbinder {
  private SmsTemplateManage target;

  /**
   * Kept so that unbind() can detach the click listener from the same view it was set on.
   */
  private View addTemplateView;

  public SmsTemplateManage_ViewBinding(SmsTemplateManage target) {
    this(target, target.getWindow().getDecorView());
  }

  public SmsTemplateManage_ViewBinding(final SmsTemplateManage target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refresh_container = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refresh_container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.add_template, "field 'add_template' and method 'onViewClicked'");
    target.add_template = Utils.castView(view, R.id.add_template, "field 'add_template'", BLTextView.class);
    addTemplateView = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so a burst of taps opens the add
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SmsTemplateManage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.refresh_container = null;
    target.add_template = null;

    addTemplateView.setOnClickListener(null);
    addTemplateView = null;
  }
}
