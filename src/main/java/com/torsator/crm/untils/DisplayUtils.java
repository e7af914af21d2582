/*
 * Converts dp to pixels using the resources' density, and reads screen and status-bar sizes from
 * display metrics and system resources.
 */
package com.torsator.crm.untils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Unit conversion and screen sizes.
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 2.75 is 8.25,
        // plus 0.5 gives 8.75, which casts to 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dp2px(context, dip);
    }

    public static int getScreenWidth(Context context) {
        // This is the resources' display width, which can leave out system-bar areas that
        // getEdgeScreenWidth includes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The full width of the display, edge to edge, including any area kept for system decorations.
     */
    public static int getEdgeScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Height of the status bar in px, 0 if the system does not say.
     */
    public static int getStatusHeight(Context context) {
        // The dimension is looked up by name among the platform's resources; an id of 0 means the
        // name is not known.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * a / b as text with two decimals, e.g. txfloat(400, 800) is "0.50".
     */
    public static String txfloat(int a, int b) {
        // Locale.US keeps the decimal point a dot. When b is 0 the float division gives "Infinity"
        // or "NaN" as text instead of throwing.
        return String.format(Locale.US, "%.2f", (float) a / b);
    }
}
