/*
 * Drives the app under Robolectric the way the system would. launch starts the manifest's launcher
 * activity, and settle repeatedly idles the main looper and starts each explicit intent the app
 * fires. It keeps doing so until the looper and the HTTP client have been quiet for a while. Every
 * activity it starts goes into one list, and top, find, texts and withText read the screen through
 * the newest unfinished one plus any dialogs showing over it. Instance state is only that list, so
 * a new Screen starts with no history. The static helpers reset the app's singletons between
 * tests.
 */
package com.torsator.crm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.PageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as Android would under Robolectric: starts each activity that the app asks for,
 * lets the main looper run while the stand-in server answers, and reads what the screen shows.
 */
public class Screen {
    /**
     * Every activity this Screen has started, oldest first. Nothing is ever removed, so finished
     * ones stay and top skips them.
     */
    private final List<Activity> started = new ArrayList<>();

    /** Starts the launcher activity of the manifest, then follows the app. */
    public Activity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The intent names the manifest's launcher activity as an explicit component, which start
        // needs.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
        // Settling right after the launch follows anything the launcher activity starts at once,
        // such as a splash screen handing over to login.
        return settle();
    }

    /**
     * A first start up to a logged-in main screen: agrees to the notice and logs in with the
     * stand-in server's user, as a user does.
     */
    public Activity logIn() throws InterruptedException {
        launch();
        // The notice has to be agreed and dismissed first; otherwise the login form's fields and
        // button sit under the dialog.
        find(R.id.agree).performClick();
        ((android.widget.CheckBox) find(R.id.protocol)).setChecked(true);
        ((EditText) find(R.id.phone_number)).setText("13800000000");
        ((EditText) find(R.id.password)).setText("secret");
        find(R.id.login_btn).performClick();
        // the first answers of a test JVM can take longer than one settle
        return settleUntil(() -> top() instanceof MainActivity);
    }

    private void start(Intent intent) {
        try {
            // Only explicit intents work here: getComponent must be non-null, and a class name
            // that cannot be loaded becomes an IllegalStateException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume, so it is visible and
            // interactive once added.
            started.add(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main looper and the HTTP answers run until both are quiet for a while, starting
     * every activity the app starts meanwhile; returns the activity on top.
     */
    public Activity settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A 30-second ceiling that applies only to waiting for HTTP calls in flight; after it,
        // running calls no longer hold the loop open.
        long until = System.currentTimeMillis() + 30000;
        // The loop ends after 40 rounds of 10 ms, about 0.4 s, with nothing new. A started
        // activity or a running call resets the count. For example, if an activity starts in round
        // 5, i goes back to 0 and 40 more quiet rounds are needed.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The application's queue is checked first, then each activity's. Because of the
            // ternary, an activity's queue is only read while next is still null, so at most one
            // intent is taken per round and the rest wait for later rounds.
            Intent next = shadowOf(app).getNextStartedActivity();
            for (Activity activity : started) {
                next = next != null ? next : shadowOf(activity).getNextStartedActivity();
            }
            // Intents with no component, such as calls or views handled by other apps, are taken
            // from the queue and dropped without starting anything.
            if (next != null && next.getComponent() != null) {
                start(next);
                i = 0;
            }
            // an answer still on its way (the first ones in a test JVM are slow): wait for it
            if (Request.getClient().dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < until) {
                i = 0;
            }
            Thread.sleep(10);
        }
        // The result may be null if every started activity is finishing.
        return top();
    }

    public Activity top() {
        // Scans from the newest entry, so the top is the most recently started activity that has
        // not been finished.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing()) {
                return started.get(i);
            }
        }
        return null;
    }

    /** The view with this id on the top activity, or else in a dialog shown over it. */
    public View find(int id) {
        // The top activity wins; dialogs are only searched when it has no view with this id. Among
        // dialogs, the first showing one in the shown order that has the id is used.
        View view = top().findViewById(id);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) {
                view = dialog.findViewById(id);
            }
        }
        return view;
    }

    /** The texts of the visible views: the top activity's, then each dialog shown over it. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(top().getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    /** The texts of the visible views under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden views end the walk, so nothing under a gone or invisible parent is collected.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with text contributes that text. Only an empty EditText falls back to its
            // hint, wrapped in brackets to tell it apart from typed text.
            if (text.getText().length() > 0) {
                out.add(text.getText().toString());
            } else if (view instanceof EditText && text.getHint() != null) {
                out.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * The clickable view showing exactly this text (or holding the TextView that does): in the
     * newest dialog shown first, then on the top activity; null if none.
     */
    public View withText(String text) {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are walked newest first, so a popup over another popup is searched before the
        // one beneath it.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        // The activity's own window comes last, so a matching text in a showing dialog takes
        // precedence.
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            View found = withText(root, text);
            // Climbs from the matching TextView to the nearest clickable ancestor, since the
            // clickable view is often a row or button that wraps the label. The climb stops at the
            // top of the view tree even if nothing there is clickable.
            while (found != null && !found.isClickable() && found.getParent() instanceof View) {
                found = (View) found.getParent();
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown TextView under view with exactly this text, or null. */
    public static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // The match is on the whole text, so a view that merely contains the text does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view that withText finds. */
    public void click(String text) {
        View found = withText(text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text + ": " + texts());
        }
        found.performClick();
    }

    /** Settles again and again, up to about a minute, until done holds (answers come slowly on a busy machine). */
    public Activity settleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Settles at most 150 times; each settle takes at least about 0.4 s, which gives roughly a
        // minute in all. It stops as soon as done holds, and returns the top either way, so
        // callers must check the result themselves.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            settle();
        }
        return top();
    }

    /** Forgets the user and the pages, which the app keeps in static singletons, so that a test can log in anew. */
    public static void forgetLogIn() throws ReflectiveOperationException {
        // Sets the static UserBean.userBean and PageManager.instance fields to null through
        // reflection, so no logged-in user or page list from an earlier test remains.
        for (Field field : new Field[]{UserBean.class.getDeclaredField("userBean"), PageManager.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
