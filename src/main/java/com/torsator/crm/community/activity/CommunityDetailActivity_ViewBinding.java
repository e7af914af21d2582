/*
 * Binds the activity's view fields from a root view and sends clicks on the comment, up, down and
 * edit views to onViewClicked through debouncing listeners. unbind reverses all of this once and
 * clears every field and listener it set.
 */
package com.torsator.crm.community.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;
import com.noober.background.view.BLTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CommunityDetailActivity_ViewBinding implements Unbinder {
    private CommunityDetailActivity target;

    /**
     * These four fields keep the clicked views so unbind can detach their listeners.
     */
    private View view7f0800e7;

    private View view7f0803aa;

    private View view7f080131;

    private View view7f080138;

    public CommunityDetailActivity_ViewBinding(CommunityDetailActivity target) {
        // Looks up views in the window's decor view, so the activity's content view must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    public CommunityDetailActivity_ViewBinding(final CommunityDetailActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has the wrong type. The quoted text names the
        // field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.refreshContainer = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'refreshContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.comment, "field 'comment' and method 'onViewClicked'");
        target.comment = Utils.castView(view, R.id.comment, "field 'comment'", TextView.class);
        view7f0800e7 = view;
        // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.up, "field 'up' and method 'onViewClicked'");
        target.up = Utils.castView(view, R.id.up, "field 'up'", BLTextView.class);
        view7f0803aa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.down, "field 'down' and method 'onViewClicked'");
        target.down = Utils.castView(view, R.id.down, "field 'down'", BLTextView.class);
        view7f080131 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The edit view gets only a click listener, because the activity keeps no field for it.
        view = Utils.findRequiredView(source, R.id.edit, "method 'onViewClicked'");
        view7f080138 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CommunityDetailActivity target = this.target;
        // A second call throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
        target.refreshContainer = null;
        target.comment = null;
        target.up = null;
        target.down = null;

        // Detaching listeners stops the views from holding a reference back to the activity.
        view7f0800e7.setOnClickListener(null);
        view7f0800e7 = null;
        view7f0803aa.setOnClickListener(null);
        view7f0803aa = null;
        view7f080131.setOnClickListener(null);
        view7f080131 = null;
        view7f080138.setOnClickListener(null);
        view7f080138 = null;
    }
}
