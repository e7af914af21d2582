/*
 * Connects PublishActivity's annotated fields and click handler to the views in its layout. The
 * constructor looks up each view by id, throwing if one is missing or of the wrong type, and
 * routes the three clickable containers to onViewClicked through debouncing listeners. unbind
 * reverses this by clearing the fields and listeners, and it can run only once.
 */
package com.torsator.crm.community.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.dl7.tag.TagLayout;

public class PublishActivity_ViewBinding implements Unbinder {
  private PublishActivity target;

  private View view2131231659;

  private View view2131230847;

  private View view2131230958;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set before
   * binding.
   */
  public PublishActivity_ViewBinding(PublishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PublishActivity_ViewBinding(final PublishActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.images = Utils.findRequiredViewAsType(source, R.id.images, "field 'images'", GridLayout.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", TagLayout.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.upSel = Utils.findRequiredViewAsType(source, R.id.up_sel, "field 'upSel'", ImageButton.class);
    // up_container is both a bound field and a click target, so it is looked up once, cast, and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.up_container, "field 'upContainer' and method 'onViewClicked'");
    target.upContainer = Utils.castView(view, R.id.up_container, "field 'upContainer'", LinearLayout.class);
    // Each clickable view is kept in a field so unbind can remove its listener later.
    view2131231659 = view;
    // Debouncing drops rapid repeat taps before they reach onViewClicked, e.g. a quick double tap
    // on confirm.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.area_container, "method 'onViewClicked'");
    view2131230847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    view2131230958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PublishActivity target = this.target;
    // A second call throws, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.images = null;
    target.tagLayout = null;
    target.city = null;
    target.upSel = null;
    target.upContainer = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // classes that capture target.
    view2131231659.setOnClickListener(null);
    view2131231659 = null;
    view2131230847.setOnClickListener(null);
    view2131230847 = null;
    view2131230958.setOnClickListener(null);
    view2131230958 = null;
  }
}
