/*
 * Helpers the call tests build their steps from. Each finds a view in the current Robolectric
 * window by tag, by keypad label or by id in the latest dialog, then clicks it or drives the main
 * looper until an expected activity or outgoing intent shows up. None of them keeps state: each
 * reads the window or the shadowed application afresh. Where a helper does not idle the looper,
 * the caller settles the screen itself.
 */
package com.torsator.crm.call;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.torsator.crm.Screen;
import com.torsator.crm.linphone.view.Digit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the call tests: a tap on a cell or a key, and the call intent handed to Android. */
final class CallSteps {
    private CallSteps() {
    }

    /** Taps the view tagged with this title (HomeFragment's grid and CallFragment's row route by tag). */
    static void tapTagged(Activity activity, String tag) {
        // findViewWithTag compares tags with equals and returns the first match in depth-first
        // order. It does not idle the looper, so callers settle afterwards.
        View cell = activity.getWindow().getDecorView().findViewWithTag(tag);
        if (cell == null) {
            throw new AssertionError("no view tagged " + tag);
        }
        cell.performClick();
    }

    /** Clicks the view and lets the main looper run (ButterKnife takes one click a frame). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the activity of this type is on top (the stand-in answers late on a busy machine). */
    static <T extends Activity> T await(Screen screen, Class<T> type) throws InterruptedException {
        // Runs at most 30 settle rounds and stops early once the top activity has the wanted type.
        // The check below turns a timeout into a readable failure instead of a ClassCastException
        // from cast.
        for (int i = 0; i < 30 && !type.isInstance(screen.top()); i++) {
            screen.settle();
        }
        if (!type.isInstance(screen.top())) {
            throw new AssertionError(type.getSimpleName() + " not on top but " + screen.top());
        }
        return type.cast(screen.top());
    }

    /** The view with this id in the popup shown last (an XPopup is a Dialog). */
    static View popup(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Presses the keypad's keys, one a character. */
    static void typeOnPad(Activity activity, String keys) {
        // Each key is looked up afresh from the decor view and clicked without idling the looper.
        // A character with no key fails after the earlier keys were already pressed.
        for (char key : keys.toCharArray()) {
            Digit digit = findDigit(activity.getWindow().getDecorView(), String.valueOf(key));
            if (digit == null) {
                throw new AssertionError("no key " + key);
            }
            digit.performClick();
        }
    }

    /**
     * Depth-first search, in child order, for a Digit whose text equals the label; the cast treats
     * every Digit as a TextView. Returns null when no key matches anywhere below the view.
     */
    private static Digit findDigit(View view, String label) {
        if (view instanceof Digit && ((TextView) view).getText().toString().equals(label)) {
            return (Digit) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Digit found = findDigit(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets the looper and the stand-in's answers run until the app hands Android an intent with
     * this action (a call has no component, so Screen.settle would drop it); null if none came.
     */
    static Intent awaitIntent(String action) throws InterruptedException {
        // 200 rounds of 50 ms looper time plus a 10 ms real sleep give the app up to 10 s of
        // simulated time, about 2 s of wall time, before null is returned.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // peek leaves the intent queued, so a match can still be taken off with
            // getNextStartedActivity below.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && action.equals(next.getAction())) {
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Started intents with another action are removed, so the next peek sees a later
            // intent rather than stopping on the same head every round.
            if (next != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            Thread.sleep(10);
        }
        return null;
    }
}
