/*
 * Closes the soft keyboard in one of two ways. One uses the focused view's window token and also
 * drops that view's focus. The other uses the decor view's token when no focused view is at hand.
 */
package com.torsator.crm.untils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class SoftKeyUtils {

    /**
     * Hides the keyboard of the focused view and takes the focus off it.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With no focused view there is no token to use, so nothing is hidden.
        // hideSystemSoftKeyboard covers that case.
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        // Focus is cleared even when no input method service was found.
        focus.clearFocus();
    }

    /**
     * Hides the keyboard shown for the activity's window, whichever view has the focus.
     */
    public static void hideSystemSoftKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view carries the window's token, so the keyboard closes without any
            // focused view being looked up.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
