/*
 * Acts on the client screens as a user would: it finds views by shown text or by id, prefers the
 * newest dialog over the top activity, and settles the Screen after each click. find walks the
 * view tree depth-first and skips hidden subtrees. tap(String) resolves text through the dialogs
 * and then the activity, and hands the view to tap(View), which climbs to a clickable ancestor.
 * over decides whether a dialog belongs to the top activity by unwrapping its context. The
 * remaining helpers lay out lists, look up logged StubServer requests and search nested fragments.
 */
package com.torsator.crm.client;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsator.crm.Screen;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Taps and reads on the client screens as a user does: by the text shown. */
final class Ui {
    private Ui() {
    }

    /** The shown view under root whose text is text, or null. */
    static View find(View root, String text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden root ends the
        // search for its whole subtree.
        if (!root.isShown()) {
            return null;
        }
        // The match is on the full text, not a substring: 确定 does not match 确定删除.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are searched in order, so when several views match, the first in
            // depth-first order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing text (or its clickable parent), in the newest dialog first, then settles. */
    static void tap(Screen screen, String text) throws InterruptedException {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        View view = null;
        // Dialogs are walked newest first and the loop stops at the first match, so a popup button
        // wins over a view with the same text beneath it.
        for (int i = dialogs.size() - 1; i >= 0 && view == null; i--) {
            if (over(screen, dialogs.get(i))) {
                view = find(dialogs.get(i).getWindow().getDecorView(), text);
            }
        }
        // With no dialog match the top activity's decor view is searched; a null from both makes
        // tap(View) fail with the texts on screen.
        tap(screen, view != null ? view : find(screen.top().getWindow().getDecorView(), text));
    }

    /** Whether dialog is shown over the top activity (not over one below it). */
    private static boolean over(Screen screen, Dialog dialog) {
        android.content.Context context = dialog.getContext();
        // A dialog's context may wrap the activity; unwrapping stops at the first Activity or at a
        // context that is not a wrapper.
        while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // This is an identity check, so a dialog still showing over a lower activity in the stack
        // is ignored.
        return dialog.isShowing() && context == screen.top();
    }

    /** Clicks view, or the nearest parent that takes clicks, then settles. */
    static void tap(Screen screen, View view) throws InterruptedException {
        if (view == null) {
            throw new AssertionError("not shown; screen: " + screen.texts());
        }
        // A label inside a row or button has no listener of its own, so the loop climbs to the
        // ancestor that has one. CompoundButtons are clicked as they are, because they toggle on
        // click. Without any listener the loop stops at the root view.
        while (!view.hasOnClickListeners() && !(view instanceof android.widget.CompoundButton) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Settling runs posted work and server answers before the next step reads the screen.
        screen.settle();
    }

    /**
     * Logs in as Screen.logIn does; a user still logged in from an earlier test of the class
     * starts on the main screen.
     */
    static android.app.Activity logIn(Screen screen) throws InterruptedException {
        // UserBean is one per process, so a login from an earlier test carries over and only a
        // launch is needed.
        return com.torsator.crm.login.model.UserBean.getInstance().isLogin ? screen.launch() : screen.logIn();
    }

    /** The view with this id in the newest dialog that has one, else on the top activity. */
    static View find(Screen screen, int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Same newest-first order as tap(String), but matched by id; dialogs that are not over the
        // top activity are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = over(screen, dialogs.get(i)) ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return screen.top().findViewById(id);
    }

    /** Types into the EditText with this id on the screen or its dialogs. */
    static void type(Screen screen, int id, String text) {
        ((EditText) find(screen, id)).setText(text);
    }

    /** The row at position of a list, laid out as on a screen. */
    static View row(RecyclerView list, int position) {
        // The list is measured 1080 wide and up to 20000 high, so every row of a short list is
        // laid out. findViewHolderForAdapterPosition returns null for a row that was not laid out,
        // and reading its itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The newest request to path whose param key was value, or null. */
    static StubServer.Received sent(StubServer server, String path, String key, String value) {
        // Walking newest first returns the latest matching request. equals is called on value, so
        // value must not be null.
        List<StubServer.Received> all = server.received();
        for (int i = all.size() - 1; i >= 0; i--) {
            StubServer.Received r = all.get(i);
            if (r.path.equals(path) && value.equals(r.params.get(key))) {
                return r;
            }
        }
        return null;
    }

    /** The first fragment of type under fm (searching children too) that passes the test. */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type, java.util.function.Predicate<T> test) {
        // Each fragment is checked before its children. Only added fragments have their child
        // managers searched.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && test.test(type.cast(f))) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T child = fragment(f.getChildFragmentManager(), type, test);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
