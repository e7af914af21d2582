/*
 * Builds ViewPager pages on demand through a callback. getCount asks the callback for the page
 * total, and getItem asks it for the fragment at a position and then records that fragment. The
 * callback must return a page for every position from 0 to size() - 1.
 */
package com.torsator.crm.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter whose pages come from a callback; every created page is kept in fragments, in the
 * order the pager asked for them.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Entries follow creation order, not page position. For example, if page 2 is created before
     * page 0, it is element 0 here.
     */
    public List<Fragment> fragments = new ArrayList<>();

    private OnRegisterFragmentCallBack callBack;

    public BaseFragmentPagerAdapter(FragmentManager fm, OnRegisterFragmentCallBack callBack) {
        super(fm);
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = callBack.createFragment(position);
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return callBack.size();
    }

    public interface OnRegisterFragmentCallBack {
        Fragment createFragment(int position);

        int size();
    }
}
