/*
 * Only onLayoutChildren is overridden; construction and every other call behave exactly as in
 * LinearLayoutManager.
 */
package com.torsator.crm.call.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsator.crm.untils.logUtils.LogUtil;

/**
 * LinearLayoutManager that survives a layout pass run while the adapter's list changed without a
 * matching notify (the list is refreshed from background work): the inconsistency is logged and
 * the pass skipped instead of crashing.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is absorbed here; any other failure in the layout
            // pass still propagates.
            LogUtil.e("RecyclerView inconsistency", e);
        }
    }
}
