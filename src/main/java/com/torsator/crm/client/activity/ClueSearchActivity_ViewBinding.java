/*
 * Uses ButterKnife to connect ClueSearchActivity to its layout: it looks up the six fields that
 * carry @BindView and attaches click listeners to the back and search buttons, and both listeners
 * call onViewClicked. unbind reverses this by clearing the fields and detaching the listeners, and
 * it can run only once per binding.
 */
package com.torsator.crm.client.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ClueSearchActivity_ViewBinding implements Unbinder {
    private ClueSearchActivity target;

    /**
     * Keeps the back button so unbind can remove its listener later.
     */
    private View view7f080086;

    private View view7f0802d7;

    /**
     * Binds against the window's decor view, so every id is looked up in the whole activity
     * window.
     */
    public ClueSearchActivity_ViewBinding(ClueSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ClueSearchActivity_ViewBinding(final ClueSearchActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view has the wrong type, so binding fails
        // at once instead of leaving a field null.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", LinearLayout.class);
        target.filter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filter'", RadioGroup.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", BLEditText.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        view7f080086 = view;
        // The debouncing listener ignores taps that come too quickly after one another, so the
        // target method is not called twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_btn, "method 'onViewClicked'");
        view7f0802d7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ClueSearchActivity target = this.target;
        // A second unbind throws, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.filter = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.searchText = null;
        target.container = null;

        view7f080086.setOnClickListener(null);
        view7f080086 = null;
        view7f0802d7.setOnClickListener(null);
        view7f0802d7 = null;
    }
}
