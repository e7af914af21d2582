/*
 * Connects CompanyDetailActivity's annotated fields to views found in its layout and routes taps
 * on the call view to onViewClicked. The one-argument constructor searches the activity window's
 * decor view; the two-argument one accepts any root view. unbind reverses the work: it clears each
 * field, detaches the click listener and forgets the target, so a second unbind throws
 * IllegalStateException.
 */
package com.torsator.crm.business.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsator.crm.R;

public class CompanyDetailActivity_ViewBinding implements Unbinder {
    private CompanyDetailActivity target;

    /**
     * Kept only so unbind can remove the listener installed on the call view.
     */
    private View view7f0800b1;

    public CompanyDetailActivity_ViewBinding(CompanyDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CompanyDetailActivity_ViewBinding(final CompanyDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with the quoted description if the id is missing or the view has the
        // wrong type, so layout edits must keep these ids and view classes.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
        target.reg_capital = Utils.findRequiredViewAsType(source, R.id.reg_capital, "field 'reg_capital'", TextView.class);
        target.reg_date = Utils.findRequiredViewAsType(source, R.id.reg_date, "field 'reg_date'", TextView.class);
        target.legal_person = Utils.findRequiredViewAsType(source, R.id.legal_person, "field 'legal_person'", TextView.class);
        target.business_state = Utils.findRequiredViewAsType(source, R.id.business_state, "field 'business_state'", TextView.class);
        target.company_type = Utils.findRequiredViewAsType(source, R.id.company_type, "field 'company_type'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
        target.phoneNumberContainer = Utils.findRequiredViewAsType(source, R.id.phone_number_container, "field 'phoneNumberContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.call_view, "method 'onViewClicked'");
        view7f0800b1 = view;
        // DebouncingOnClickListener ignores further taps for a short time after one is handled, so
        // a quick double tap opens the number list only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CompanyDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else is what makes the check above fire on any later
        // call.
        this.target = null;

        target.imageView = null;
        target.companyName = null;
        target.reg_capital = null;
        target.reg_date = null;
        target.legal_person = null;
        target.business_state = null;
        target.company_type = null;
        target.address = null;
        target.remark = null;
        target.phoneNumberContainer = null;

        view7f0800b1.setOnClickListener(null);
        view7f0800b1 = null;
    }
}
