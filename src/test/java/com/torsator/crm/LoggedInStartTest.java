/*
 * Checks that a start after a saved login skips the login screen. The first Screen logs in and its
 * top page is finished, as when the user leaves. UserBean then reloads the saved user, and a
 * second Screen launch must land on MainActivity.
 */
package com.torsator.crm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.untils.PageManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoggedInStartTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void startAfterLogInGoesToMainScreen() throws Exception {
        new Screen().logIn();
        // the user leaves the app; the next start reads the saved user
        PageManager.getInstance().currentActivity().finish();
        // Reloads the saved user into the UserBean singleton, as a fresh start would read it,
        // before the new launch checks whether someone is logged in.
        UserBean.getInstance().unArchive();
        // A new Screen has an empty list of started activities, so the earlier activities do not
        // count when finding the top.
        Activity top = new Screen().launch();
        assertTrue(top instanceof MainActivity);
    }
}
