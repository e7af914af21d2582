/*
 * Shared steps for the call tests, all acting on a caller's Screen. logInMember answers the log-in
 * calls with a member before logging in, and openCallSetting walks from the main tab bar to a 拨号设置
 * cell. startServices runs each queued service through Robolectric, and tap finds a view by its
 * text on the top activity or a showing dialog. openCallSetting and the tests rely on tap, which
 * idles the main looper before each click.
 */
package com.torsator.crm.calls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torsator.crm.R;
import com.torsator.crm.Screen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What the call tests share: a member's log-in, opening a 拨号设置 cell, starting the services the app asks for, tapping a text. */
final class Calls {
    private Calls() {
    }

    /** Logs in as a paying member: the log-in and user_info answers carry vip_type 1 and a future vip_etime. */
    static void logInMember(StubServer server, Screen screen) throws Exception {
        // vip_etime lies far in the future so membership doesn't lapse; the same user goes into
        // both answers so the log-in and the later user_info refresh agree.
        String user = "\"token\":\"stub-token-1\",\"uid\":1001,\"did\":1,\"nick_name\":\"测试用户\",\"auth_mobile\":\"13800000000\","
                + "\"vip_type\":1,\"vip_stime\":\"2024-01-01 00:00:00\",\"vip_etime\":\"2999-01-01 00:00:00\",\"ctc_status\":1";
        server.answer("/api/login", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"user_info\":{" + user + "}}}");
        server.answer("/api/user_info", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"me\":{" + user + "}}}");
        screen.logIn();
    }

    /** Mine → 拨号设置 → the cell with this text; returns the screen it opened. */
    static Activity openCallSetting(Screen screen, String cell) throws InterruptedException {
        ((BottomNavigationView) screen.top().findViewById(R.id.rootTabbar)).setSelectedItemId(R.id.mine);
        screen.settle();
        tap(screen, "拨号设置");
        screen.settle();
        tap(screen, cell);
        return screen.settle();
    }

    /** Creates and starts each service the app has asked Android to start, as Android does. */
    static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Each queued intent is taken once and null ends the loop, so a second call starts only
        // services asked for since.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // create() then startCommand with flags 0 and start id 1 runs the service's own
                // lifecycle calls; a class that can't be loaded fails the test.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps the shown view with this text (or its clickable parent), on the top activity or a dialog over it. */
    static void tap(Screen screen, String text) {
        // The top activity is searched first; dialogs only when it shows no such text, and only
        // those still showing.
        View view = Screen.withText(screen.top().getWindow().getDecorView(), text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) {
                view = Screen.withText(dialog.getWindow().getDecorView(), text);
            }
        }
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        // The text may sit in a child that isn't clickable; climbing to the first clickable parent
        // sends the click to the view holding the listener.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // ButterKnife's listeners take one click a frame: let the last one's frame pass first.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }
}
