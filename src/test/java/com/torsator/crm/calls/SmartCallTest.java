/*
 * Checks the smart-voice demo. After login the member opens the smart call screen and must pick a
 * script before the demo will start. The demo then fetches an extension from the server, places
 * the internal call with it and registers it in the Linphone core. Posting an event on the event
 * bus afterwards returns the extension to the server with a DELETE and empties the core's proxy
 * list.
 */
package com.torsator.crm.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.torsator.crm.Screen;
import com.torsator.crm.home.activity.SmartCallActivity;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.untils.EventBusUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmartCallTest {
    private StubServer server;
    private Screen screen;

    @BeforeClass
    public static void startServerFirst() throws Exception {
        StubServer.start();
    }

    /**
     * Each test gets a fresh Screen and a server handle taken from StubServer.start(), with
     * RECORD_AUDIO granted before it runs.
     */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        screen = new Screen();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void memberPicksAScriptAndTheDemoCallsTheFetchedExtension() throws Exception {
        Calls.logInMember(server, screen);
        // The cell shows once the review status and the member's user_info have come back.
        for (int i = 0; i < 50 && !screen.texts().contains("智能语音"); i++) {
            // Settles up to 50 times, waiting for the smart-voice cell, which appears only after
            // two server answers have arrived.
            screen.settle();
        }
        Calls.tap(screen, "智能语音");
        Activity smart = screen.settle();
        assertTrue(smart instanceof SmartCallActivity);
        Calls.startServices();
        screen.settle();
        assertTrue(screen.texts().contains("crm_service"));

        Calls.tap(screen, "开始体验");
        assertEquals("请先选择话术模板", ShadowToast.getTextOfLatestToast());
        // Without a script, no extension is requested, so no fs_info request may be recorded.
        assertNull(server.last("/api/demo/fs_info"));

        Calls.tap(screen, "选择话术");
        screen.settle();
        // The script list is requested with dialogType demoDialog, and tapping a script shows its
        // name in the selection label.
        assertEquals("demoDialog", server.last("/api/organization_dialog_list").params.get("dialogType"));
        assertTrue(screen.texts().contains("房产推广"));
        Calls.tap(screen, "教育回访");
        screen.settle();
        assertTrue(screen.texts().contains("选择话术：教育回访"));

        Calls.tap(screen, "开始体验");
        screen.settle();
        // Starting the demo POSTs to fs_info. The extension 8001 from that answer is then sent as
        // extension_account, with dialog_id 109 for the chosen script, and becomes the core's
        // default identity.
        assertEquals("POST", server.last("/api/demo/fs_info").method);
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        StubServer.Received call = server.last("/api/demo/internal_single_call");
        assertEquals("109", call.params.get("dialog_id"));
        assertEquals("8001", call.params.get("extension_account"));
        assertEquals("8001", LinphoneManager.getCore().getDefaultProxyConfig().getIdentityAddress().getUsername());

        // The call over, the extension goes back to the server and leaves the core.
        EventBusUtils.post(new EventBusUtils.EventMessage<>("", 131));
        // The event posted just above, with an empty payload, triggers the release. The last
        // fs_info request must now be a DELETE carrying the same extension, and the core must be
        // left with no proxy configs.
        screen.settle();
        StubServer.Received back = server.last("/api/demo/fs_info");
        assertEquals("DELETE", back.method);
        assertEquals("8001", back.params.get("extension_account"));
        assertEquals(0, LinphoneManager.getCore().getProxyConfigList().length);
    }
}
