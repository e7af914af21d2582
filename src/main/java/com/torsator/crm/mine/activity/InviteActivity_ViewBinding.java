/*
 * Binds InviteActivity's balance text, list, status container and withdraw view by id, and routes
 * taps on the withdraw and membership views to the same onViewClicked method. Each listener passes
 * the tapped view through, and the handler uses its id to tell the two apart. The membership view
 * is bound only for clicks and has no field on the activity, so its reference is kept here just to
 * detach the listener in unbind. unbind clears every bound field and both listeners, and throws
 * IllegalStateException on a second call.
 */
package com.torsator.crm.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  private View tixianView;

  private View getVipView;

  public InviteActivity_ViewBinding(InviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    this.target = target;

    View view;
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tixian, "field 'tixian' and method 'onViewClicked'");
    target.tixian = Utils.castView(view, R.id.tixian, "field 'tixian'", BLTextView.class);
    tixianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description names only the method because no field receives this view.
    view = Utils.findRequiredView(source, R.id.get_vip, "method 'onViewClicked'");
    getVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.money = null;
    target.recyclerView = null;
    target.container = null;
    target.tixian = null;

    tixianView.setOnClickListener(null);
    tixianView = null;
    getVipView.setOnClickListener(null);
    getVipView = null;
  }
}
