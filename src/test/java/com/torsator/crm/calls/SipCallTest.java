/*
 * Drives one member through the whole SIP calling flow against the stub HTTP server. The server's
 * app-show answer is rewritten so the SIP line is switched on. The member logs in, picks the
 * network-phone line in call settings, and is sent to SIP account setup by the test call. The
 * saved account then becomes the Linphone core's default proxy identity. Two outgoing calls and
 * one incoming call run through the dialer, call and incoming-call screens, and each ends back on
 * the dialer with no current call left in the core.
 */
package com.torsator.crm.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;


import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.linphone.activity.CallActivity;
import com.torsator.crm.linphone.activity.CallIncomingActivity;
import com.torsator.crm.linphone.activity.DialerActivity;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.mine.activity.CallSetingActivity;
import com.torsator.crm.mine.activity.SipSettingActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SipCallTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Fills the three SIP settings fields and presses confirm, then settles so the caller's
     * assertions see the resulting toast and top screen. The test expects an empty account or an
     * empty domain to leave the settings screen open with a toast.
     */
    private static void saveAccount(Screen screen, String account, String password, String domain) throws Exception {
        ((EditText) screen.find(R.id.sip_account)).setText(account);
        ((EditText) screen.find(R.id.sip_password)).setText(password);
        ((EditText) screen.find(R.id.sip_domain)).setText(domain);
        screen.find(R.id.confirm_btn).performClick();
        screen.settle();
    }

    @Test
    public void memberSetsUpASipAccountAndMakesAndTakesCalls() throws Exception {
        StubServer server = StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // The server shows the SIP line.
        String show = new String(Files.readAllBytes(Paths.get("stubs/server/api/get_app_show_v2.json")), StandardCharsets.UTF_8);
        // The regex captures everything from the sip_show key up to the colon after show_status
        // and swaps only the first following false for true. For example, "sip_show":
        // {"show_status": false becomes "sip_show": {"show_status": true. The rewritten file is
        // then wrapped in the code/msg/data envelope before the stub serves it.
        server.answer("/api/get_app_show_v2", "{\"code\":200,\"msg\":\"ok\",\"data\":"
                + show.replaceFirst("(\"sip_show\":\\s*\\{\\s*\"show_status\":\\s*)false", "$1true") + "}");
        Screen screen = new Screen();
        Calls.logInMember(server, screen);
        Calls.startServices();

        assertTrue(Calls.openCallSetting(screen, "外呼设置") instanceof CallSetingActivity);
        screen.find(R.id.sip_setting).performClick();
        // The SIP line starts the SIP service when it isn't running yet.
        Calls.startServices();
        screen.settle();
        assertTrue(screen.texts().contains("当前外呼使用“网络电话”"));

        // No account yet: the test call asks for one first; an account and a server are required.
        Calls.tap(screen, "网络电话测试");
        // With no account saved, the test call is expected to land on SIP settings rather than on
        // the dialer.
        assertTrue(screen.settle() instanceof SipSettingActivity);
        saveAccount(screen, "", "pw8002", "sip.stub.local");
        assertEquals("请输入SIP账号", ShadowToast.getTextOfLatestToast());
        saveAccount(screen, "8002", "pw8002", "");
        assertEquals("请输入服务器地址", ShadowToast.getTextOfLatestToast());
        saveAccount(screen, "8002", "pw8002", "sip.stub.local");
        assertEquals("SIP账号已保存", ShadowToast.getTextOfLatestToast());
        // After a valid save the screen returns to call settings. The account name is read back
        // from the Linphone core's default proxy config, showing that the save registered it
        // there.
        assertTrue(screen.top() instanceof CallSetingActivity);
        assertEquals("8002", LinphoneManager.getCore().getDefaultProxyConfig().getIdentityAddress().getUsername());

        Calls.tap(screen, "网络电话测试");
        assertTrue(screen.settle() instanceof DialerActivity);
        screen.find(R.id.add_call).performClick();
        // Pressing call with an empty address only raises a toast; no call screen opens.
        assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());

        // Two calls out through the account: dialling, answered by the far end, hung up.
        for (String number : new String[]{"8003", "13900000001"}) {
            ((EditText) screen.find(R.id.address)).setText(number);
            screen.find(R.id.add_call).performClick();
            // settleUntil keeps settling until the call screen is on top, because the far end
            // answers asynchronously. The instanceof check on its result fails the test if it
            // stops first.
            assertTrue(screen.settleUntil(() -> screen.top() instanceof CallActivity) instanceof CallActivity);
            assertTrue(screen.texts().contains(number));
            screen.find(R.id.call_hang_up).performClick();
            assertTrue(screen.settle() instanceof DialerActivity);
            // After hang-up the core must hold no current call, so each pass of the loop starts
            // from a clean core.
            assertNull(LinphoneManager.getCore().getCurrentCall());
        }

        // A call comes in: it rings on its own screen, is answered, then hung up.
        LinphoneManager.getCore().receiveCall("sip:8005@sip.stub.local");
        // The receiveCall just above makes the core ring for 8005. The incoming screen is expected
        // to open on its own, with no tap from the test.
        assertTrue(screen.settle() instanceof CallIncomingActivity);
        assertTrue(screen.texts().contains("8005"));
        screen.find(R.id.call_answer).performClick();
        assertTrue(screen.settle() instanceof CallActivity);
        assertTrue(screen.texts().contains("8005"));
        screen.find(R.id.call_hang_up).performClick();
        assertTrue(screen.settle() instanceof DialerActivity);
    }
}
