/*
 * Checks how 外呼设置 saves SIM choices: switching is refused on a one-card phone, then single card
 * and call-count switching are saved, and the forwarding card is saved with call_type. The card
 * count comes from the static TelCallUtils.simCount, set before each choice, and every save is
 * checked through the last set_setting request the server received.
 */
package com.torsator.crm.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.mine.activity.CallSetingActivity;
import com.torsator.crm.mine.activity.SimCallSettingActivity;
import com.torsator.crm.mine.activity.SimForwardingSettingActivity;
import com.torsator.crm.service.callService.TelCallUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Mine → 拨号设置 → 外呼设置, as a member. */
    private static Screen openCallSettings(StubServer server) throws Exception {
        // A new Screen per call, so its stack starts empty.
        Screen screen = new Screen();
        Calls.logInMember(server, screen);
        assertTrue(Calls.openCallSetting(screen, "外呼设置") instanceof CallSetingActivity);
        return screen;
    }

    @Test
    public void simModeAndForwardingCardAreSavedAndSwitchingRefusedOnOneCard() throws Exception {
        StubServer server = StubServer.start();
        Screen screen = openCallSettings(server);
        Calls.tap(screen, "双卡切换模式");
        assertTrue(screen.settle() instanceof SimCallSettingActivity);

        // A switching mode needs two cards: on a one-card phone it is refused.
        TelCallUtils.simCount = 1;
        screen.find(R.id.setting_item).performClick();
        screen.settle();
        Calls.tap(screen, "双卡按呼叫次数切换");
        screen.settle();
        assertEquals("本机只有一张SIM卡，不支持切换", ShadowToast.getTextOfLatestToast());

        // Single card, then two cards switched by call count: each is sent with its values.
        screen.find(R.id.setting_item).performClick();
        screen.settle();
        Calls.tap(screen, "单卡拨打设置");
        screen.settle();
        Calls.tap(screen, "确定");
        screen.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Single card is sent as mode 1; warning_period 30 is the value the form already held,
        // since the test enters none.
        assertEquals("1", server.last("/api/set_setting").params.get("sim_change_mode"));
        assertEquals("30", server.last("/api/set_setting").params.get("warning_period"));
        assertTrue(screen.top() instanceof CallSetingActivity);

        // Two cards now, so the same switching choice that was refused above is accepted.
        TelCallUtils.simCount = 2;
        Calls.tap(screen, "双卡切换模式");
        screen.settle();
        screen.find(R.id.setting_item).performClick();
        screen.settle();
        Calls.tap(screen, "双卡按呼叫次数切换");
        screen.settle();
        Calls.tap(screen, "确定");
        screen.settle();
        // Switching by call count is mode 2, sent with the untouched count of 30.
        assertEquals("2", server.last("/api/set_setting").params.get("sim_change_mode"));
        assertEquals("30", server.last("/api/set_setting").params.get("sim_change_call_num"));

        // Call forwarding: the member's card is sent with call_type 1.
        assertTrue(screen.top() instanceof CallSetingActivity);
        screen.find(R.id.call_forwarding).performClick();
        screen.settle();
        Calls.tap(screen, "外呼卡选择");
        assertTrue(screen.settle() instanceof SimForwardingSettingActivity);
        Calls.tap(screen, "拨号SIM卡");
        screen.settle();
        Calls.tap(screen, "SIM卡2");
        screen.settle();
        Calls.tap(screen, "确定");
        screen.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Choosing SIM卡2 sends simCardType 1, so the card is sent counted from zero.
        assertEquals("1", server.last("/api/set_setting").params.get("simCardType"));
        assertEquals("1", server.last("/api/set_setting").params.get("call_type"));
    }
}
