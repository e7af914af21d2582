/*
 * Binds CompanySearchListActivity's fields to views in its layout. Clicks on five views (all,
 * mobile_phone, phone, city_sel and search_btn) go to the single onViewClicked(View), which
 * receives the tapped view. The first four of these are also stored as activity fields; search_btn
 * only gets a listener. Each view with a listener is kept in a private field so that unbind can
 * detach the listener after nulling the activity's fields and the target. Calling unbind a second
 * time throws IllegalStateException.
 */
package com.torsator.crm.business.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.business.view.DataExportView;
import com.dl7.tag.TagLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CompanySearchListActivity_ViewBinding implements Unbinder {
    private CompanySearchListActivity target;

    /**
     * One field per clicked view, used only in unbind to remove its listener.
     */
    private View view7f08007a;
    private View view7f0801f8;
    private View view7f08025e;
    private View view7f0800d7;
    private View view7f0802d7;

    public CompanySearchListActivity_ViewBinding(CompanySearchListActivity target) {
        // Looks views up from the window's decor view, so the activity's content view must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public CompanySearchListActivity_ViewBinding(final CompanySearchListActivity target, View source) {
        this.target = target;

        View view;
        target.inputView = Utils.findRequiredViewAsType(source, R.id.input_view, "field 'inputView'", EditText.class);
        // findRequiredView followed by castView checks both that the id exists and that the view
        // is a TextView; the same view object then receives the listener.
        view = Utils.findRequiredView(source, R.id.all, "field 'all' and method 'onViewClicked'");
        target.all = Utils.castView(view, R.id.all, "field 'all'", TextView.class);
        view7f08007a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the tapped view, so this one handler serves all five clickable views and
                // has to tell them apart from the view it is given.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mobile_phone, "field 'mobilePhone' and method 'onViewClicked'");
        target.mobilePhone = Utils.castView(view, R.id.mobile_phone, "field 'mobilePhone'", TextView.class);
        view7f0801f8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onViewClicked'");
        target.phone = Utils.castView(view, R.id.phone, "field 'phone'", TextView.class);
        view7f08025e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views bound without a listener are plain lookups; a missing id or a class mismatch
        // throws with the quoted field name.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.refreshContainer = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refreshContainer'", FrameLayout.class);
        target.dataCount = Utils.findRequiredViewAsType(source, R.id.data_count, "field 'dataCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.city_sel, "field 'city_sel' and method 'onViewClicked'");
        target.city_sel = Utils.castView(view, R.id.city_sel, "field 'city_sel'", TextView.class);
        view7f0800d7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomView'", LinearLayout.class);
        // The layout must hold exactly these custom classes at these ids, since the type is
        // checked at bind time.
        target.bottomOptionView = Utils.findRequiredViewAsType(source, R.id.bottom_option_view, "field 'bottomOptionView'", DataExportView.class);
        target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", TagLayout.class);
        target.dataPackage = Utils.findRequiredViewAsType(source, R.id.data_package, "field 'dataPackage'", TextView.class);
        // search_btn has no activity field, so only this binding holds a reference to it.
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
    public void unbind() {
        CompanySearchListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, which is what makes a second unbind throw.
        this.target = null;

        target.inputView = null;
        target.all = null;
        target.mobilePhone = null;
        target.phone = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.refreshContainer = null;
        target.dataCount = null;
        target.city_sel = null;
        target.bottomView = null;
        target.bottomOptionView = null;
        target.tagLayout = null;
        target.dataPackage = null;

        // Listener removal uses the saved views rather than the activity fields just set to null,
        // which is why the saved copies exist.
        view7f08007a.setOnClickListener(null);
        view7f08007a = null;
        view7f0801f8.setOnClickListener(null);
        view7f0801f8 = null;
        view7f08025e.setOnClickListener(null);
        view7f08025e = null;
        view7f0800d7.setOnClickListener(null);
        view7f0800d7 = null;
        view7f0802d7.setOnClickListener(null);
        view7f0802d7 = null;
    }
}
