/*
 * Tests the call settings for a non-member and then a member, with the methods run in name order
 * so the non-member's test sees no socket opened by a member. freshLogIn turns the SIP line on in
 * the server's app-show answer and clears the log-in before each test. The member's test reads the
 * call-back status from get_ctc_status, then picks SIP accounts from the server's list and checks
 * the proxy configs in LinphoneManager's core. Last, it reaches the same list from the dialler,
 * where it shows the core's accounts.
 */
package com.torsator.crm.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.linphone.activity.DialerActivity;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.mine.activity.CallSetingActivity;
import com.torsator.crm.mine.activity.CallSettingListActivity;
import com.torsator.crm.mine.activity.SipAccountListActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SocketStub;
import stubserver.StubServer;

/** The non-member's call settings first (no member's socket may be open yet), then a member's call-back status and SIP accounts. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SipAccountTest {
    private StubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        // Both servers come up once for the class; each test takes its own handles from start().
        StubServer.start();
        SocketStub.start();
    }

    @Before
    public void freshLogIn() throws Exception {
        server = StubServer.start();
        // The app keeps its user and its pages in static singletons: each test logs in anew.
        Screen.forgetLogIn();
        // The server shows the SIP line.
        String show = new String(Files.readAllBytes(Paths.get("stubs/server/api/get_app_show_v2.json")), StandardCharsets.UTF_8);
        server.answer("/api/get_app_show_v2", "{\"code\":200,\"msg\":\"ok\",\"data\":"
                + show.replaceFirst("(\"sip_show\":\\s*\\{\\s*\"show_status\":\\s*)false", "$1true") + "}");
    }

    @Test
    public void a_nonMemberIsRefusedTheMemberModesAndOpensNoSocket() throws Exception {
        // Taken before log-in so connects() counts every connection the main screen makes.
        SocketStub socket = SocketStub.start();
        Screen screen = new Screen();
        // A plain log-in, so this user is not a member.
        screen.logIn();
        assertTrue(Calls.openCallSetting(screen, "外呼设置") instanceof CallSetingActivity);
        // Call-back is not offered; the SIP line shows its promotion instead of its settings.
        assertTrue(screen.texts().contains("网络电话"));
        assertFalse(screen.texts().contains("回拨电话"));
        Calls.tap(screen, "网络电话");
        screen.settle();
        // The placeholder showing is what marks the promotion.
        assertTrue(screen.find(R.id.placeholder_container).isShown());
        assertFalse(screen.texts().contains("网络电话设置"));

        // Forwarding: card 1 only, no SIM2 number, no dual-card mode.
        Calls.tap(screen, "呼叫转移");
        screen.settle();
        assertTrue(screen.texts().contains("填写SIM卡1号码"));
        assertFalse(screen.texts().contains("填写SIM卡2号码"));
        Calls.tap(screen, "外呼卡选择");
        screen.settle();
        // Non-members can't choose the card: the tap only toasts and the settings screen stays on
        // top.
        assertEquals("非会员用户仅支持卡1呼叫转移，请保持卡1及卡1移动网络可用", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.top() instanceof CallSetingActivity);
        Calls.tap(screen, "呼叫转移模式");
        screen.settle();
        assertTrue(screen.texts().contains("遇忙转移"));
        assertFalse(screen.texts().contains("双卡呼转"));

        // A non-member's main screen connects no socket for calls started from the web.
        assertEquals(0, socket.connects());
    }

    @Test
    public void b_memberSeesTheCallBackStatusAndChoosesSipAccounts() throws Exception {
        // Granted up front, for the services and the dialler used below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        Screen screen = new Screen();
        Calls.logInMember(server, screen);
        // Runs the services queued by the log-in before any call screen opens.
        Calls.startServices();
        assertTrue(Calls.openCallSetting(screen, "外呼设置") instanceof CallSetingActivity);

        // Call-back: the line's number comes from get_ctc_status.
        server.answer("/api/get_ctc_status", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"ctc_status\":1,\"phone_number\":\"13800001111\"}}");
        Calls.tap(screen, "回拨电话");
        screen.settle();
        assertTrue(screen.texts().contains("13800001111"));
        // Under review: shown so, and leaving with a line that isn't open is refused back to the SIM card.
        server.answer("/api/get_ctc_status", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"ctc_status\":2,\"phone_number\":\"13800002222\"}}");
        // Choosing SIM first lets the next tap on 回拨电话 fetch the status again and get the
        // under-review answer.
        Calls.tap(screen, "SIM卡外呼");
        screen.settle();
        Calls.tap(screen, "回拨电话");
        screen.settle();
        assertTrue(screen.texts().contains("13800002222 (审核中)"));
        // With the line not open, leaving refuses it with a dialog and falls back to the SIM card.
        screen.top().onBackPressed();
        screen.settle();
        assertTrue(screen.texts().contains("您还未开通该服务，请联系客服申请开通，当前请选择其他外呼方式"));
        Calls.tap(screen, "知道了");
        assertTrue(screen.settle() instanceof CallSettingListActivity);
        Calls.tap(screen, "外呼设置");
        assertTrue(screen.settle() instanceof CallSetingActivity);
        assertTrue(screen.texts().contains("当前外呼使用本机“SIM卡”"));

        // SIP: the server's accounts are listed; the chosen one becomes the core's default account.
        Calls.tap(screen, "网络电话");
        screen.settle();
        Calls.tap(screen, "网络电话设置");
        assertTrue(screen.settle() instanceof SipAccountListActivity);
        // Accounts from the server are labelled by name and bare address before they are in the
        // core.
        assertTrue(screen.texts().contains("坐席8001:127.0.0.1"));
        Calls.tap(screen, "坐席8002:127.0.0.1");
        screen.settle();
        assertEquals("已设为默认账号", ShadowToast.getTextOfLatestToast());
        assertEquals("8002", LinphoneManager.getCore().getDefaultProxyConfig().getIdentityAddress().getUsername());
        // The identity's domain includes port 5060 although the server's entry gave only the
        // address.
        assertEquals("127.0.0.1:5060", LinphoneManager.getCore().getDefaultProxyConfig().getIdentityAddress().getDomain());
        assertTrue(screen.texts().contains("默认"));
        Calls.tap(screen, "坐席8001:127.0.0.1");
        screen.settle();
        // Once an account is in the core, its label shows the full sip: address instead of the
        // bare one.
        Calls.tap(screen, "坐席8002:sip:8002@127.0.0.1:5060");
        screen.settle();
        // Choosing 8001 and then 8002 again leaves two configs, so each account is added only
        // once.
        assertEquals(2, LinphoneManager.getCore().getProxyConfigList().length);
        assertEquals("8002", LinphoneManager.getCore().getDefaultProxyConfig().getIdentityAddress().getUsername());

        // An account the server sends without its address can't be used.
        server.answer("/api/get_sip", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"sip_list\":[{\"id\":\"13\",\"account\":\"8003\",\"sip_name\":\"坐席8003\",\"passwd\":\"pw8003\",\"ip\":\"\"}]}}");
        screen.top().onBackPressed();
        assertTrue(screen.settle() instanceof CallSetingActivity);
        Calls.tap(screen, "网络电话设置");
        assertTrue(screen.settle() instanceof SipAccountListActivity);
        Calls.tap(screen, "坐席8003:");
        assertEquals("SIP账号信息有误", ShadowToast.getTextOfLatestToast());
        assertEquals(2, LinphoneManager.getCore().getProxyConfigList().length);

        // From the dialler, the list holds the core's own accounts.
        screen.top().onBackPressed();
        screen.settle();
        Calls.tap(screen, "网络电话测试");
        // Waits until the dialler reaches the top rather than relying on one settle.
        assertTrue(screen.settleUntil(() -> screen.top() instanceof DialerActivity) instanceof DialerActivity);
        // The dialler's settings button first shows a notice, closed with 知道了, before the list
        // opens.
        screen.find(R.id.setting).performClick();
        screen.settle();
        Calls.tap(screen, "知道了");
        assertTrue(screen.settle() instanceof SipAccountListActivity);
        assertTrue(screen.texts().contains("坐席8002:sip:8002@127.0.0.1:5060"));
        Calls.tap(screen, "坐席8001:sip:8001@127.0.0.1:5060");
        screen.settle();
        // Choosing from the core's list also changes the default config.
        assertEquals("8001", LinphoneManager.getCore().getDefaultProxyConfig().getIdentityAddress().getUsername());
    }
}
