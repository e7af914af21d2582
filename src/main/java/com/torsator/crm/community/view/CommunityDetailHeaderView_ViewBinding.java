/*
 * Connects CommunityDetailHeaderView's annotated fields to views found by id, and clears those
 * fields again on unbind. Its constructors must run after the header's layout is inflated, or the
 * lookups fail.
 */
package com.torsator.crm.community.view;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsator.crm.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommunityDetailHeaderView_ViewBinding implements Unbinder {
    private CommunityDetailHeaderView target;

    public CommunityDetailHeaderView_ViewBinding(CommunityDetailHeaderView target) {
        this(target, target);
    }

    /**
     * Each lookup fails with an exception naming the field if the id is absent or the view has
     * another type.
     */
    public CommunityDetailHeaderView_ViewBinding(CommunityDetailHeaderView target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", CircleImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.images = Utils.findRequiredViewAsType(source, R.id.images, "field 'images'", GridLayout.class);
    }

    @Override
    public void unbind() {
        CommunityDetailHeaderView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.icon = null;
        target.name = null;
        target.time = null;
        target.content = null;
        target.images = null;
    }
}
