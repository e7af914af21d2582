// Stand-in for XPopup (com.lxj:xpopup), which no registry serves here: where a popup is placed, overriding its class.
package com.lxj.xpopup.enums;

public enum PopupType {
    Center,
    Bottom
}
