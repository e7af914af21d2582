/*
 * Exercises SIM calls started from the web side. The stub socket emits webSimCall tasks, and the
 * app dials through ACTION_CALL, refuses a task while the phone is off hook, and reports hang-ups
 * back over the socket. Robolectric's shadow TelephonyManager drives the call state. await polls
 * the main looper for an answer, task builds the payloads, and nextCall picks the next call intent
 * out of the started activities.
 */
package com.torsator.crm.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.torsator.crm.R;
import com.torsator.crm.Screen;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SocketStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebCallTest {
    /** Runs the main looper (its clock too) until the answer is there, for at most about ten seconds. */
    private static <T> T await(Supplier<T> answer) throws InterruptedException {
        // Each miss advances the main looper's clock by 50 ms and also sleeps 50 ms of real time,
        // so socket and HTTP work on other threads can land. After 200 misses it returns one final
        // get, which may still be null.
        for (int i = 0; i < 200; i++) {
            T value = answer.get();
            if (value != null) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return answer.get();
    }

    /**
     * Builds a webSimCall payload. cid is always 501, and the follow-up hang-up report later
     * echoes it back.
     */
    private static Map<String, Object> task(int type, String tid, String phoneId, String phone) {
        Map<String, Object> task = new HashMap<>();
        task.put("tid", tid);
        task.put("cid", "501");
        task.put("phone_id", phoneId);
        task.put("phone_number", phone);
        task.put("call_type", type);
        return task;
    }

    private static Intent nextCall(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Skips started activities that are not ACTION_CALL by recursing to the next one. It
        // returns null once the queue is empty, which lets await keep polling.
        return next == null || Intent.ACTION_CALL.equals(next.getAction()) ? next : nextCall(app);
    }

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
        SocketStub.start();
    }

    @Test
    public void webSimCallDialsTheNumberAndReportsBack() throws Exception {
        StubServer server = StubServer.start();
        SocketStub socket = SocketStub.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        Screen screen = new Screen();
        Calls.logInMember(server, screen);

        // Login is expected to join the socket room with the stub's token before any task is sent.
        SocketStub.Received join = await(() -> socket.last("appJoinRoom"));
        assertEquals("stub-token-1", join.params.get("token"));
        // Clears the activities started by login, so nextCall sees only intents that come from the
        // tasks below.
        shadowOf(app).clearNextStartedActivities();

        // A task's phone that this phone doesn't hold yet is fetched, then dialled.
        socket.emit("webSimCall", task(1, "31", "3101", "13911112222"));
        // A type 1 task with phone_id 3101 makes the app fetch the phone through
        // get_single_task_phone before it dials.
        Intent call = await(() -> nextCall(app));
        assertEquals("3101", server.last("/api/get_single_task_phone").params.get("phone_id"));
        assertEquals("tel:13911112222", call.getData().toString());

        // While that call is on, a second task is refused back to the web side.
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // OFFHOOK marks the first call as still in progress, which is what the busy check looks
        // at.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        socket.emit("webSimCall", task(2, "0", "0", "13987654321"));
        SocketStub.Received busy = await(() -> socket.last("appSimNotify"));
        assertEquals("当前正在通话中，请稍后", busy.params.get("message"));
        assertEquals("stub-token-1", busy.params.get("token"));
        // The refused task must not start any new call intent.
        assertNull(nextCall(app));

        // Hung up: the web side hears of it, and the result is marked on this phone.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The switch back to IDLE ends the call. The hang-up report carries the task's phone_id
        // and the login token.
        SocketStub.Received hangUp = await(() -> socket.last("appHangUp"));
        assertEquals("3101", hangUp.params.get("phone_id"));
        assertEquals("stub-token-1", hangUp.params.get("token"));
        // Tapping yixiang on the screen shown after the call reports the result through
        // check_crm_phone.
        screen.find(R.id.yixiang).performClick();
        assertEquals("13911112222", await(() -> server.last("/api/check_crm_phone")).params.get("phone_number"));

        // A number outside any task is dialled as a follow-up, and its end is reported too.
        socket.emit("webSimCall", task(2, "0", "0", "13955554444"));
        call = await(() -> nextCall(app));
        assertEquals("tel:13955554444", call.getData().toString());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The looper is idled between OFFHOOK and IDLE, so the off-hook state is seen before the
        // call ends. Without that, the app would never see a full call.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Waits for the hang-up that carries this number, because the earlier report for 3101
        // stays the latest appHangUp until the new one arrives.
        hangUp = await(() -> {
            SocketStub.Received last = socket.last("appHangUp");
            return "13955554444".equals(last.params.get("phone_number")) ? last : null;
        });
        assertEquals("501", hangUp.params.get("cid"));

        // A hand-dialled number is recorded on the server first, then dialled.
        socket.emit("webSimCall", task(3, "0", "0", "13533332222"));
        // A type 3 task is first recorded through set_hand_dial_phone and only then dialled.
        call = await(() -> nextCall(app));
        assertEquals("13533332222", server.last("/api/set_hand_dial_phone").params.get("phone_number"));
        assertEquals("tel:13533332222", call.getData().toString());
    }
}
