/*
 * Gives LoadSir the layout it inflates for the empty state; the callback holds no other logic.
 */
package com.torsator.crm.untils.statusView;

import com.torsator.crm.R;
import com.kingja.loadsir.callback.Callback;

/**
 * Shown when a list has no rows; callers may change its text through R.id.tv_empty.
 */
public class EmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_empty;
    }
}
