// Stand-in for XPopup (com.lxj:xpopup), which no registry serves here: lifecycle callbacks of a popup, all optional.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {

    /** Called after the popup's onCreate, before its window shows. */
    public void beforeShow(BasePopupView popupView) {
    }

    public void onShow(BasePopupView popupView) {
    }

    public void onDismiss(BasePopupView popupView) {
    }

    /**
     * Called on the back key while the popup shows; returning true consumes it, so the popup stays.
     */
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }
}
