/*
 * Looks up the tab bar and pager in the given root view and assigns them to MainActivity's bound
 * fields, failing if either view is missing or has another type. unbind sets both fields back to
 * null.
 */
package com.torsator.crm.home.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.torsator.crm.base.view.MyViewPager;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.rootTabbar = Utils.findRequiredViewAsType(source, R.id.rootTabbar, "field 'rootTabbar'", BottomNavigationViewEx.class);
        target.homeViewPager = Utils.findRequiredViewAsType(source, R.id.home_viewPager, "field 'homeViewPager'", MyViewPager.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Clearing target on the first call makes any second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootTabbar = null;
        target.homeViewPager = null;
    }
}
