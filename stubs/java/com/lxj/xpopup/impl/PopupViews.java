// Stand-in for XPopup (com.lxj:xpopup), which no registry serves here: helpers for the built-in popups' views.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

final class PopupViews {

    static final int TEXT_COLOR = 0xFF333333;
    static final int ACCENT_COLOR = 0xFF2196F3;

    private PopupViews() {
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Id of a view in one of the app's layouts, looked up by name since the stand-in has no R.
     */
    static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Width of a built-in centred popup: 80% of the screen.
     */
    static int centerWidth(Context context) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    static GradientDrawable card(Context context, boolean bottom) {
        float r = dp(context, 10);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFFFFFFF);
        drawable.setCornerRadii(bottom ? new float[]{r, r, r, r, 0, 0, 0, 0} : new float[]{r, r, r, r, r, r, r, r});
        return drawable;
    }
}
