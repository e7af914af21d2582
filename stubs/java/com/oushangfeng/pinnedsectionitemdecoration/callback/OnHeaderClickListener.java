// Stand-in for PinnedSectionItemDecoration 1.3.2 (com.oushangfeng), which no registry serves here: taps on the pinned section header.
package com.oushangfeng.pinnedsectionitemdecoration.callback;

import android.view.View;

public interface OnHeaderClickListener {

    /**
     * @param id       id of the pinned header view
     * @param position adapter position of the header
     */
    void onHeaderClick(View view, int id, int position);

    void onHeaderLongClick(View view, int id, int position);
}
