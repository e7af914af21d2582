// Stand-in for XPopup (com.lxj:xpopup), which no registry serves here: the options XPopup.Builder gives a popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    /** Built-in popups (confirm, lists) dismiss themselves after a click. */
    public boolean autoDismiss = true;
    public boolean moveUpToKeyboard = true;
    public boolean autoOpenSoftInput = false;
    /** Height cap in pixels; 0 means none. */
    public int maxHeight;
    /** Null keeps the placement of the popup's class. */
    public PopupType popupType;
    public PopupPosition popupPosition;
    public SimpleCallback popupCallback;
}
