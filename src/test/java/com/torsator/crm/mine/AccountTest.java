/*
 * Covers the account screens reached from the log-in screen: registering, resetting a forgotten
 * password, and binding a phone after a WeChat log-in. Each test logs the UserBean out, launches
 * the app on LoginActivity and presses agree. click presses a view and returns the settled top
 * activity, and type fills an EditText on the current screen. Requests are checked through
 * server.last, which is null while nothing has been sent to a path. Each trigger_verification_code
 * request carries a type that tells registration, reset and binding apart.
 */
package com.torsator.crm.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.login.activity.BindPhoneActivity;
import com.torsator.crm.login.activity.ForgetPswActivity;
import com.torsator.crm.login.activity.LoginActivity;
import com.torsator.crm.login.activity.RegisterActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.BindingPhoneActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Register, forgotten password and binding a phone, from the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StubServer server;
    private Screen screen;

    /**
     * Started once before the class so the app's requests go to a StubServer from the first test
     * on.
     */
    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        StubServer.start();
    }

    @Before
    public void openLogin() throws Exception {
        // Taken in each test, so last() is read from this test's server.
        server = StubServer.start();
        // Logging out first lets the launch below land on LoginActivity even after a test that
        // logged in.
        UserBean.getInstance().logOut();
        screen = new Screen();
        assertTrue(screen.launch() instanceof LoginActivity);
        screen.find(R.id.agree).performClick();
    }

    private void type(int id, String text) {
        ((EditText) screen.find(id)).setText(text);
    }

    /**
     * Returns the activity on top once the click has settled, so a test can assert where the click
     * led.
     */
    private Activity click(int id) throws Exception {
        screen.find(id).performClick();
        return screen.settle();
    }

    @Test
    public void registerSendsCodeThenAccount() throws Exception {
        assertTrue(click(R.id.register) instanceof RegisterActivity);
        // Ten digits: the code request is refused locally and no code request is sent.
        type(R.id.phone_number, "1390000000");
        click(R.id.get_verify_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/trigger_verification_code"));
        type(R.id.phone_number, "13900000001");
        click(R.id.get_verify_code);
        // Type 1 marks a registration code, and the phone number goes as auth_mobile.
        assertEquals("1", server.last("/api/trigger_verification_code").params.get("type"));
        assertEquals("13900000001", server.last("/api/trigger_verification_code").params.get("auth_mobile"));
        // The code button is disabled once a code has been requested.
        assertFalse(screen.find(R.id.get_verify_code).isEnabled());

        type(R.id.verify_code, "4321");
        type(R.id.psw_one, "pass1");
        type(R.id.psw_two, "pass2");
        // While the protocol box is unticked the register button is disabled, and a click on it
        // sends no account request.
        assertFalse(screen.find(R.id.register_btn).isEnabled());
        click(R.id.register_btn);
        assertNull(server.last("/api/account"));
        ((CheckBox) screen.find(R.id.protocol)).setChecked(true);
        assertTrue(screen.find(R.id.register_btn).isEnabled());
        click(R.id.register_btn);
        // Mismatched passwords are caught locally before any account request is sent.
        assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/account"));
        type(R.id.psw_two, "pass1");
        type(R.id.invite_code, "INV42");
        // A successful registration opens MainActivity. The request carries the code, phone,
        // password and invite code under the names asserted below.
        assertTrue(click(R.id.register_btn) instanceof MainActivity);
        StubServer.Received sent = server.last("/api/account");
        assertEquals("4321", sent.params.get("verification_code"));
        assertEquals("13900000001", sent.params.get("auth_mobile"));
        assertEquals("pass1", sent.params.get("passwd"));
        assertEquals("INV42", sent.params.get("invitation_code"));
        // This token differs from the log-in answer's, which shows that the registration answer
        // itself was stored.
        assertEquals("stub-token-2", UserBean.getInstance().user_info.token);
    }

    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        assertTrue(click(R.id.forget_psw) instanceof ForgetPswActivity);
        // Nine digits fail the phone check as well.
        type(R.id.phone_number, "139000000");
        click(R.id.get_verify_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(R.id.phone_number, "13900000001");
        click(R.id.get_verify_code);
        // Type 3 marks a password-reset code.
        assertEquals("3", server.last("/api/trigger_verification_code").params.get("type"));
        type(R.id.verify_code, "5678");
        type(R.id.psw_one, "newpass");
        type(R.id.psw_two, "newpas");
        click(R.id.confirm_btn);
        assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
        // The mismatch check runs before any reset request is sent.
        assertNull(server.last("/api/sms_reset_passwd"));
        type(R.id.psw_two, "newpass");
        // A successful reset goes back to LoginActivity and shows a success toast.
        assertTrue(click(R.id.confirm_btn) instanceof LoginActivity);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        StubServer.Received sent = server.last("/api/sms_reset_passwd");
        assertEquals("5678", sent.params.get("verification_code"));
        assertEquals("13900000001", sent.params.get("auth_mobile"));
        assertEquals("newpass", sent.params.get("new_passwd"));
    }

    @Test
    public void bindPhoneAfterWechatLogIn() throws Exception {
        // Started as a WeChat log-in would start it: the WeChat app is absent here.
        Activity login = screen.top();
        // The extras carry the union and open ids and a userinfo JSON that holds a token.
        // bind_third later sends the ids, and that token becomes the UserBean token once the
        // binding succeeds.
        login.startActivity(new Intent(login, BindPhoneActivity.class)
                .putExtra("unionid", "union-1").putExtra("openid", "open-1")
                .putExtra("userinfo", "{\"token\":\"wx-token\"}"));
        assertTrue(screen.settle() instanceof BindPhoneActivity);
        type(R.id.phone_number, "13900000002");
        type(R.id.verify_code, "2468");
        click(R.id.bind_btn);
        // The agreement is checked before the code, so a four-digit code still gets the agreement
        // toast while the box is unticked.
        assertEquals("请同意用户隐私与协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.find(R.id.btn_protocol)).setChecked(true);
        type(R.id.verify_code, "24");
        click(R.id.bind_btn);
        // Two digits fail the code check, and no bind request is sent.
        assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/bind_third"));
        click(R.id.get_verify_code);
        // Type 4 marks a binding code.
        assertEquals("4", server.last("/api/trigger_verification_code").params.get("type"));
        type(R.id.verify_code, "2468");
        assertTrue(click(R.id.bind_btn) instanceof MainActivity);
        StubServer.Received sent = server.last("/api/bind_third");
        assertEquals("open-1", sent.params.get("openid"));
        assertEquals("union-1", sent.params.get("unionid"));
        assertEquals("13900000002", sent.params.get("auth_mobile"));
        // Binding stores the token from the userinfo extra and marks the user as logged in.
        assertEquals("wx-token", UserBean.getInstance().user_info.token);
        assertTrue(UserBean.getInstance().isLogin);

        // The Mine tab's binding screen asks WeChat for the ids first: WeChat is absent, so
        // nothing is bound.
        Activity main = screen.top();
        main.startActivity(new Intent(main, BindingPhoneActivity.class));
        assertTrue(screen.settle() instanceof BindingPhoneActivity);
        type(R.id.phone_number, "13900000003");
        click(R.id.get_verify_code);
        // The code request sends the newly typed phone number.
        assertEquals("13900000003", server.last("/api/trigger_verification_code").params.get("auth_mobile"));
        type(R.id.verify_code, "1357");
        // Taken again so the bind_third recorded earlier in this test is not what last() returns
        // below.
        server = StubServer.start();
        assertTrue(click(R.id.bind_btn) instanceof BindingPhoneActivity);
        assertNull(server.last("/api/bind_third"));
    }
}
