/*
 * Keeps an ordered list of live activities, newest last, and uses it to find the page that new
 * screens start from. It also closes pages one at a time, by call-screen class, or all at once
 * before the process is killed. Every caller shares the one list, so reads and writes of it are
 * synchronized on the singleton. The finish methods copy or remove entries under the lock, then
 * call Activity.finish outside it. startActivity falls back to the application context when no
 * activity is alive; startActivityForResult does nothing in that case.
 */
package com.torsator.crm.untils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.linphone.activity.CallActivity;
import com.torsator.crm.linphone.activity.CallIncomingActivity;
import com.torsator.crm.linphone.activity.CallOutgoingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities, fed by MyApplication's lifecycle callbacks (added on create,
 * removed on destroy). Pages are started from the top activity of this stack.
 */
public class PageManager {

    // Result codes are what the callers of startActivityForResult check; the request code only
    // has to be non-negative and differ from the app's own codes (8, 1101).
    private static final int REQUEST_CODE = 100;

    /**
     * Created lazily by getInstance, so the whole process shares one list.
     */
    private static PageManager instance;
    /**
     * Ordered by creation, with the top page last. Each activity appears at most once, because
     * addActivity removes before it adds.
     */
    private final List<Activity> activityStack = new ArrayList<>();

    private PageManager() {
    }

    public static synchronized PageManager getInstance() {
        if (instance == null) {
            instance = new PageManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first keeps out duplicates: adding an activity that is already listed moves it
        // to the top instead of listing it twice.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /**
     * The most recently created activity still alive, or null when there is none.
     */
    public synchronized Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // The last index is the newest: with three live activities this returns the one at index
        // 2.
        return activityStack.get(activityStack.size() - 1);
    }

    public synchronized int getActivityCount() {
        return activityStack.size();
    }

    /**
     * The most recent live instance of the given class, or null.
     */
    public synchronized Activity getByActivity(Class<?> cls) {
        // Searches from the top down, so that with two instances of one class the newer is
        // returned. Matching is on the exact class, so subclasses do not match.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes the current activity.
     */
    public void finishActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            finishActivity(activity);
        }
    }

    /**
     * Takes the activity off the stack and finishes it unless it is already finishing.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // The page leaves the list here, at once, rather than when it is destroyed. A later
        // removal on destroy then finds nothing. Only this removal needs the lock.
        synchronized (this) {
            activityStack.remove(activity);
        }
        // Skipping pages that are already finishing avoids a second finish call.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Closes the SIP call screens (incoming, outgoing and in-call).
     */
    public void finishCallActivity() {
        // Matches are collected under the lock and finished afterwards. finishActivity removes
        // from activityStack, and removing while iterating it would break the loop.
        List<Activity> callPages = new ArrayList<>();
        synchronized (this) {
            for (Activity activity : activityStack) {
                Class<?> cls = activity.getClass();
                if (cls.equals(CallActivity.class) || cls.equals(CallIncomingActivity.class)
                        || cls.equals(CallOutgoingActivity.class)) {
                    callPages.add(activity);
                }
            }
        }
        for (Activity activity : callPages) {
            finishActivity(activity);
        }
    }

    private void finishAllActivity() {
        List<Activity> all;
        synchronized (this) {
            // A copy, because each finishActivity call removes from activityStack while this loop
            // runs.
            all = new ArrayList<>(activityStack);
        }
        for (Activity activity : all) {
            finishActivity(activity);
        }
    }

    /**
     * Finishes every activity and ends the process.
     */
    public void appExit(Context context) {
        finishAllActivity();
        // Ends the process as soon as every page has been told to finish.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, false, null);
    }

    public void startActivity(Class<?> cls, boolean finishCurrent) {
        startActivity(cls, finishCurrent, null);
    }

    /**
     * Starts cls from the current activity; with no activity alive it starts from the application
     * in a new task. finishCurrent closes the page it was started from.
     */
    public void startActivity(Class<?> cls, boolean finishCurrent, Bundle bundle) {
        Activity current = currentActivity();
        // With no live activity the application context is used. It cannot start an activity into
        // an existing task, hence FLAG_ACTIVITY_NEW_TASK below.
        Context context = current != null ? current : MyApplication.getContext();
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The starting page is closed only after the intent is sent. With no current page there is
        // nothing to finish.
        if (finishCurrent && current != null) {
            finishActivity(current);
        }
    }

    public void startActivityForResult(Class<?> cls) {
        startActivityForResult(cls, null);
    }

    /**
     * Starts cls for a result from the current activity, whose onActivityResult receives it.
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle) {
        Activity current = currentActivity();
        // A result needs an activity to return to, so with none alive the call is silently
        // dropped.
        if (current == null) {
            return;
        }
        Intent intent = new Intent(current, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Every target shares REQUEST_CODE, so onActivityResult cannot tell targets apart by the
        // request code alone.
        current.startActivityForResult(intent, REQUEST_CODE);
    }
}
