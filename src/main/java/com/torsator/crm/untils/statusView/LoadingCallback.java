/*
 * Gives LoadSir the layout it inflates while a page is still loading.
 */
package com.torsator.crm.untils.statusView;

import com.torsator.crm.R;
import com.kingja.loadsir.callback.Callback;

/**
 * Shown while a page loads; the default state of LoadSir.
 */
public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }
}
