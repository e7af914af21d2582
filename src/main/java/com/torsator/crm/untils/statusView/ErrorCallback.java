/*
 * Gives LoadSir the layout it inflates for the load-failed state.
 */
package com.torsator.crm.untils.statusView;

import com.torsator.crm.R;
import com.kingja.loadsir.callback.Callback;

/**
 * Shown when the page failed to load.
 */
public class ErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_error;
    }
}
