// Stand-in for XPopup (com.lxj:xpopup), which no registry serves here: a full-width popup at the bottom of the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    FrameLayout.LayoutParams getPopupLayoutParams() {
        return bottomLayoutParams();
    }
}
