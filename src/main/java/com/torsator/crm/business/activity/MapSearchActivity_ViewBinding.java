/*
 * Binds MapSearchActivity's annotated view fields to views found under a source view and sends
 * clicks on city_sel, collection_btn and search_btn to onViewClicked. The one-argument constructor
 * uses the activity window's decor view as that source. The required lookups throw if a view is
 * missing or has the wrong type. Each clickable view is kept in a field so that unbind can detach
 * its listener, and unbind nulls every field and refuses to run twice.
 */
package com.torsator.crm.business.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.dl7.tag.TagLayout;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;

public class MapSearchActivity_ViewBinding implements Unbinder {
  private MapSearchActivity target;

  /**
   * Holds the city_sel view so unbind can remove its listener; the next two fields do the same for
   * search_btn and collection_btn.
   */
  private View view7f0800d7;

  private View view7f0802d7;

  private View view7f0800e3;

  @UiThread
  public MapSearchActivity_ViewBinding(MapSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapSearchActivity_ViewBinding(final MapSearchActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshContainer = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refreshContainer'", FrameLayout.class);
    target.drawerView = Utils.findRequiredViewAsType(source, R.id.drawerView, "field 'drawerView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.city_sel, "field 'citySel' and method 'onViewClicked'");
    target.citySel = Utils.castView(view, R.id.city_sel, "field 'citySel'", TextView.class);
    view7f0800d7 = view;
    // DebouncingOnClickListener drops rapid repeat clicks and passes the clicked view on, and
    // onViewClicked branches on that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.inputView = Utils.findRequiredViewAsType(source, R.id.input_view, "field 'inputView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.collection_btn, "field 'collectionBtn' and method 'onViewClicked'");
    target.collectionBtn = Utils.castView(view, R.id.collection_btn, "field 'collectionBtn'", BLTextView.class);
    view7f0800e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.collectionResult = Utils.findRequiredViewAsType(source, R.id.collection_result, "field 'collectionResult'", TextView.class);
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", LinearLayout.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", BLLinearLayout.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", TagLayout.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", BLLinearLayout.class);
    target.resetLocation = Utils.findRequiredViewAsType(source, R.id.reset_location, "field 'resetLocation'", ImageView.class);
    // search_btn has no field in the activity; it is looked up only so the click handler can be
    // attached.
    view = Utils.findRequiredView(source, R.id.search_btn, "method 'onViewClicked'");
    view7f0802d7 = view;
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
    MapSearchActivity target = this.target;
    // A second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshContainer = null;
    target.drawerView = null;
    target.citySel = null;
    target.inputView = null;
    target.collectionBtn = null;
    target.collectionResult = null;
    target.bottomContainer = null;
    target.progressView = null;
    target.tagLayout = null;
    target.searchBar = null;
    target.resetLocation = null;

    // Listeners are removed so the views stop calling into the activity after unbinding.
    view7f0800d7.setOnClickListener(null);
    view7f0800d7 = null;
    view7f0800e3.setOnClickListener(null);
    view7f0800e3 = null;
    view7f0802d7.setOnClickListener(null);
    view7f0802d7 = null;
  }
}
