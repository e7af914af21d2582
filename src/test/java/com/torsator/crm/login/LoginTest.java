/*
 * Robolectric tests for the login screen's input checks, its handling of a server error, a
 * successful login and the remembered password. Before each test the saved login is cleared with
 * Screen.forgetLogIn, the app is launched to LoginActivity, the first-start agreement is accepted
 * and the protocol box is ticked. After that, only the phone and password decide the outcome.
 */
package com.torsator.crm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.login.activity.LoginActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.Api;
import com.torsator.crm.untils.ACache;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;
    private Screen screen;
    private Activity login;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void openLogin() throws Exception {
        server = StubServer.start();
        Screen.forgetLogIn();
        screen = new Screen();
        login = screen.launch();
        assertTrue(login instanceof LoginActivity);
        screen.find(R.id.agree).performClick();
        ((CheckBox) login.findViewById(R.id.protocol)).setChecked(true);
    }

    /**
     * Returns the activity on top once the server has answered, so callers can check whether login
     * moved on.
     */
    private Activity logIn(String phone, String password) throws Exception {
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return screen.settle();
    }

    @Test
    public void elevenDigitPhoneAndPasswordLogIn() throws Exception {
        // Ten digits fail the phone check and an empty password fails next. Neither attempt sends
        // a login request, as the null check confirms.
        logIn("1380000000", "secret");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        logIn("13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(Api.LOGIN));
        // A 401 envelope keeps the user on LoginActivity and shows the server's msg. Starting the
        // server again afterwards drops that answer, so the next login gets the default reply.
        server.answer(Api.LOGIN, "{\"code\":401,\"msg\":\"账号或密码错误\",\"data\":null}");
        assertTrue(logIn("13800000000", "wrong") instanceof LoginActivity);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        server = StubServer.start();

        Activity top = logIn("13800000000", "secret");
        StubServer.Received sent = server.last(Api.LOGIN);
        assertEquals("13800000000", sent.params.get("auth_mobile"));
        assertEquals("secret", sent.params.get("passwd"));
        // The token from the reply is stored on UserBean, and Request sends it as the token header
        // on later calls.
        assertEquals("stub-token-1", UserBean.getInstance().user_info.token);
        assertTrue(top instanceof MainActivity);
    }

    @Test
    public void aRememberedPasswordIsForgottenWhenTheBoxIsUnchecked() throws Exception {
        CheckBox remember = login.findViewById(R.id.renumber_psw);
        remember.setChecked(true);
        server.answer(Api.LOGIN, "{\"code\":401,\"msg\":\"账号或密码错误\",\"data\":null}");
        logIn("13800000000", "secret");
        // The password is saved under user_psw after a login attempt even when the server refuses
        // it. Unchecking the box removes it at once, with no further login.
        assertEquals("secret", ACache.get(login).getAsString("user_psw"));
        remember.setChecked(false);
        assertNull(ACache.get(login).getAsString("user_psw"));
    }
}
