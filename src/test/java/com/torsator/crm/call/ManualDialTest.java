/*
 * Tests dialling a number typed on HanldCallActivity's keypad. Each call is recorded with
 * set_hand_dial_phone, stored once in the local database and handed to Android as ACTION_CALL,
 * unless the settings route it elsewhere. The second scenario switches the saved settings to a
 * blacklist check, then to call types 4 and 3. It checks the server requests and the phone_id or
 * call_id they carry against the stored rows. Both scenarios share one activity and its auto-clean
 * box, which the first scenario ticks.
 */
package com.torsator.crm.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.call.activity.HanldCallActivity;
import com.torsator.crm.mine.model.CallSettingBean;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.greenDao.DbManager;

import crm.datasave.dao.PhoneNumberBeanDao;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ManualDialTest {
    private static final String DIAL = "/api/set_hand_dial_phone";
    private StubServer server;
    private Screen screen;
    private Activity dial;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Logs in, lets the app use the phone line, and opens manual dialling from the Home grid. */
    @Before
    public void openManualDial() throws Exception {
        server = StubServer.start();
        screen = new Screen();
        screen.logIn();
        Activity main = CallSteps.await(screen, MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        CallSteps.tapTagged(main, "手动拨号");
        dial = CallSteps.await(screen, HanldCallActivity.class);
    }

    private String address() {
        return ((TextView) dial.findViewById(R.id.address)).getText().toString();
    }

    /** How many rows the app stored for a number dialled by hand. */
    private static long rowsOf(String number) {
        // Counts rows by number, so a number stored twice would count as 2.
        return DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder().where(PhoneNumberBeanDao.Properties.Phone_number.eq(number)).count();
    }

    /** The number of the row that a hand dial stored under phoneId. */
    private static String numberOf(String phoneId) {
        return DbManager.qurePhoneWithPhoneId(phoneId, "0").getPhone_number();
    }

    private void typedNumbersAreRecordedAndCalledOnTheSim() throws Exception {
        // Only * and # are typed, which the app must refuse as no number: a toast and no request.
        // The two erase clicks then remove both characters.
        CallSteps.typeOnPad(dial, "*#");
        CallSteps.tap(dial.findViewById(R.id.add_call));
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(DIAL));
        dial.findViewById(R.id.erase).performClick();
        dial.findViewById(R.id.erase).performClick();

        CallSteps.typeOnPad(dial, "13566667777");
        CallSteps.tap(dial.findViewById(R.id.add_call));
        Intent call = CallSteps.awaitIntent(Intent.ACTION_CALL);
        assertEquals("tel:13566667777", call.getDataString());
        assertEquals("13566667777", server.last(DIAL).params.get("phone_number"));
        // Without auto_clean, the typed number stays in the address field after dialling.
        assertEquals("13566667777", address());

        ((CheckBox) dial.findViewById(R.id.auto_clean)).setChecked(true);
        // With auto_clean ticked, a long press on erase empties the pad, and the field is empty
        // again after dialling. The box stays ticked, so every later typeOnPad starts from an
        // empty pad.
        dial.findViewById(R.id.erase).performLongClick();
        CallSteps.typeOnPad(dial, "02155556666");
        CallSteps.tap(dial.findViewById(R.id.add_call));
        call = CallSteps.awaitIntent(Intent.ACTION_CALL);
        assertEquals("tel:02155556666", call.getDataString());
        assertEquals("02155556666", server.last(DIAL).params.get("phone_number"));
        assertEquals("", address());
        // Each dialled number is stored exactly once.
        assertEquals(1, rowsOf("13566667777"));
        assertEquals(1, rowsOf("02155556666"));
    }

    private void blacklistedNumbersStayUncalledAndTheOtherRoutesGoThroughTheServer() throws Exception {
        server = StubServer.start();
        // check_black is saved in the call settings before dialling. The answer below marks the
        // callee as blacklisted, so no call intent comes and a dialog reports the hit.
        CallSettingBean settings = CacheUtils.getSettingParams(dial);
        settings.check_black = 1;
        CacheUtils.setSettingParams(dial, settings);
        server.answer("/api/check_black_phone", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"phone_black\":1,\"call_status\":0}}");
        CallSteps.typeOnPad(dial, "13912345678");
        CallSteps.tap(dial.findViewById(R.id.add_call));
        assertNull(CallSteps.awaitIntent(Intent.ACTION_CALL));
        assertEquals("13912345678", server.last("/api/check_black_phone").params.get("callee"));
        // The phone_id sent resolves to the stored row of the typed number.
        assertEquals("13912345678", numberOf(server.last("/api/check_black_phone").params.get("phone_id")));
        assertTrue(String.join("", screen.texts()).contains("命中黑名单"));
        CallSteps.popup(R.id.tv_confirm).performClick();
        server = StubServer.start();

        // Call type 4 sends the protect number from slot 0 and the typed callee to bind_axb_phone,
        // with call_id pointing at the stored row. The call then goes to 17100001111 rather than
        // to the typed number.
        CacheUtils.setCallType(dial, "4");
        CacheUtils.setProtectNumber(dial, 0, "13800000000");
        CallSteps.typeOnPad(dial, "13912345678");
        CallSteps.tap(dial.findViewById(R.id.add_call));
        Intent call = CallSteps.awaitIntent(Intent.ACTION_CALL);
        StubServer.Received bound = server.last("/api/bind_axb_phone");
        assertEquals("13912345678", bound.params.get("called_number"));
        assertEquals("13800000000", bound.params.get("caller_number"));
        assertEquals("13912345678", numberOf(bound.params.get("call_id")));
        assertEquals("tel:17100001111", call.getDataString());

        // Call type 3 is checked through post_phone_ctc with call_type 1 rather than through a
        // call intent, so a plain settle comes before the toast is read.
        CacheUtils.setCallType(dial, "3");
        CallSteps.typeOnPad(dial, "13912345678");
        CallSteps.tap(dial.findViewById(R.id.add_call));
        screen.settle();
        assertEquals("13912345678", numberOf(server.last("/api/post_phone_ctc").params.get("phone_id")));
        assertEquals("1", server.last("/api/post_phone_ctc").params.get("call_type"));
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
    }

    /** One log-in a class: the app keeps its user and its pages in static state between tests. */
    @Test
    public void manualDial() throws Exception {
        // The order is fixed because the second scenario relies on auto_clean being left ticked by
        // the first.
        typedNumbersAreRecordedAndCalledOnTheSim();
        blacklistedNumbersStayUncalledAndTheOtherRoutesGoThroughTheServer();
    }
}
