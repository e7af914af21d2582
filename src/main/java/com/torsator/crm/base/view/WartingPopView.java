/*
 * Centered XPopup view built from the pop_warting_view layout. Its public label and content text
 * views are assigned only in onCreate, so callers can set their text only after the popup has been
 * created.
 */
package com.torsator.crm.base.view;

import android.content.Context;
import android.widget.TextView;

import com.torsator.crm.R;
import com.lxj.xpopup.core.CenterPopupView;

public class WartingPopView extends CenterPopupView {

    public TextView label, content;

    public WartingPopView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_warting_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        label = (TextView) findViewById(R.id.label);
        content = (TextView) findViewById(R.id.content);
    }
}
