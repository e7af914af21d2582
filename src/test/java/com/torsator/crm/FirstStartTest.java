/*
 * Checks the first start: the launcher leads to LoginActivity with the agreement notice shown, and
 * the agree or disagree choice is recorded or not in CacheUtils. Two further tests disagree first
 * and then either log in or register, and must still reach MainActivity with the agreement
 * recorded. Each test builds its own Screen against StubServer. The tests that end logged in log
 * out again, because UserBean is a singleton that would otherwise carry the user into the next
 * test.
 */
package com.torsator.crm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torsator.crm.login.activity.LoginActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.backGroundTask.BackGroundTaskUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void splashLeadsToLoginWithNoticeAndAgreeingRecordsIt() throws Exception {
        Screen screen = new Screen();
        Activity top = screen.launch();
        assertTrue(top instanceof LoginActivity);
        assertTrue(screen.texts().contains("同意"));
        // Before any choice, nothing is stored as agreed.
        assertFalse(CacheUtils.getProtocolAgree(top));

        // Agreeing must both store the choice and dismiss the notice, so the notice's text is gone
        // afterwards.
        screen.find(R.id.agree).performClick();
        screen.settle();
        assertTrue(CacheUtils.getProtocolAgree(top));
        assertFalse(screen.texts().contains("同意"));
    }

    @Test
    public void disagreeingClosesTheNoticeWithoutRecordingIt() throws Exception {
        Screen screen = new Screen();
        Activity top = screen.launch();
        // Disagreeing also closes the notice, but it leaves the stored flag false.
        screen.find(R.id.disagree).performClick();
        screen.settle();
        assertFalse(CacheUtils.getProtocolAgree(top));
        assertFalse(screen.texts().contains("同意"));
    }

    /** A first start is a new process: nothing has set up the background work, and no earlier screen hears events. */
    private static Screen disagreeOnAFirstStart() throws Exception {
        // Clears two static singletons through reflection so the launch below behaves like a new
        // process. With BackGroundTaskUtil.instance unset, nothing has set up background work, and
        // with EventBus.defaultInstance unset, no screen from an earlier test is still subscribed
        // and able to react to events.
        for (java.lang.reflect.Field instance : new java.lang.reflect.Field[]{BackGroundTaskUtil.class.getDeclaredField("instance"),
                org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Screen screen = new Screen();
        screen.launch();
        screen.find(R.id.disagree).performClick();
        screen.settle();
        return screen;
    }

    @Test
    public void disagreeingThenLoggingInReachesTheMainScreen() throws Exception {
        // After a disagree, the login form's own protocol checkbox is ticked; the test then
        // expects the agreement to end up recorded anyway.
        Screen screen = disagreeOnAFirstStart();
        ((android.widget.CheckBox) screen.find(R.id.protocol)).setChecked(true);
        ((android.widget.EditText) screen.find(R.id.phone_number)).setText("13800000000");
        ((android.widget.EditText) screen.find(R.id.password)).setText("secret");
        screen.find(R.id.login_btn).performClick();
        Activity top = screen.settle();
        assertTrue(top instanceof com.torsator.crm.home.activity.MainActivity);
        assertTrue(CacheUtils.getProtocolAgree(top));
        // UserBean outlives the test in the same JVM, so logging out keeps the next test from
        // starting logged in.
        UserBean.getInstance().logOut();
    }

    @Test
    public void disagreeingThenRegisteringReachesTheMainScreen() throws Exception {
        Screen screen = disagreeOnAFirstStart();
        // The register button opens another screen; settle starts it so that the finds below
        // resolve against the registration form.
        screen.find(R.id.register).performClick();
        screen.settle();
        ((android.widget.EditText) screen.find(R.id.phone_number)).setText("13966665555");
        ((android.widget.EditText) screen.find(R.id.verify_code)).setText("8642");
        ((android.widget.EditText) screen.find(R.id.psw_one)).setText("secret");
        ((android.widget.EditText) screen.find(R.id.psw_two)).setText("secret");
        ((android.widget.CheckBox) screen.find(R.id.protocol)).setChecked(true);
        // After registering, the app is expected to go straight to MainActivity and record the
        // agreement, the same as a login does.
        screen.find(R.id.register_btn).performClick();
        Activity top = screen.settle();
        assertTrue(top instanceof com.torsator.crm.home.activity.MainActivity);
        assertTrue(CacheUtils.getProtocolAgree(top));
        UserBean.getInstance().logOut();
    }
}
