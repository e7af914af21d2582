/*
 * Tests 录音设置 against files laid out on external storage. A non-member is refused cloud recording,
 * the recordings folder is found automatically or picked through the folder list, and a refused
 * path keeps the previous one. A second test has a member turn cloud recording on and off,
 * including a failed change. reset() gives each test a fresh server handle and log-in, and every
 * check reads the screen's texts, the last request the server received, or the user held in
 * UserBean.
 */
package com.torsator.crm.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.Switch;

import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.FileSelectActivity;
import com.torsator.crm.mine.activity.RecordSettingActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecordSettingTest {
    /**
     * The prompt shown while a found recording is offered; waited for with settleUntil rather than
     * a single settle.
     */
    private static final String ASK_FILE = "这是您最近的通话录音文件吗？";
    /**
     * Set fresh before each test, so the handle one test answers through is not reused by the
     * other.
     */
    private StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void reset() throws Exception {
        server = StubServer.start();
        // A new log-in each test: the app keeps its user and its pages in static singletons.
        Screen.forgetLogIn();
        // Granted so the app may read external storage, where the recordings below are laid out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** Mine → 拨号设置 → 录音设置, after log-in. */
    private static Screen openRecordSettings(Screen screen) throws Exception {
        assertTrue(Calls.openCallSetting(screen, "录音设置") instanceof RecordSettingActivity);
        return screen;
    }

    /**
     * Creates the folders as needed and writes three bytes, so every file exists with content.
     */
    private static File file(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    @Test
    public void recordingFolderIsFoundOrChosenAndSentAndCloudRecordingRefusedToNonMember() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File miui = new File(root, "MIUI/sound_recorder");
        File recordings = new File(root, "Recordings/Call");
        File first = file(miui, "13912345678_20240101.mp3");
        File second = file(recordings, "张三 13700001111.m4a");
        // Documents holds a plain file and a dot-named recording, to show hidden names are left
        // out of the folder list.
        file(new File(root, "Documents"), "readme.txt");
        file(new File(root, "Documents"), ".hidden.mp3");
        // An empty folder, chosen by hand at the end.
        new File(root, "Recordings/Empty").mkdirs();

        Screen screen = new Screen();
        // A plain log-in without member answers, so this user is not a member.
        screen.logIn();
        openRecordSettings(screen);

        // Cloud recording is for members: a non-member is refused and nothing is sent.
        Switch cloud = (Switch) screen.find(R.id.cloud_switch);
        cloud.performClick();
        screen.settle();
        assertTrue(screen.texts().contains("云录音存储功能仅限会员使用，购买会员享受更多服务!"));
        assertFalse(cloud.isChecked());
        assertNull(server.last("/api/set_user_info"));
        // Dismisses the membership prompt so the screen beneath takes taps again.
        screen.click("取消");
        screen.settle();

        // Turning recording on asks for the folder; found automatically: each folder's newest
        // recording is offered, the first refused, the second taken.
        screen.find(R.id.phone_recode).performClick();
        screen.settle();
        screen.click("自动设置");
        screen.settleUntil(() -> screen.texts().contains(ASK_FILE));
        // The order of offers isn't fixed here: whichever name shows first is refused, and the
        // other must then be offered.
        File refused = screen.texts().contains(first.getName()) ? first : second;
        File taken = refused == first ? second : first;
        screen.click("不是");
        screen.settle();
        assertTrue(screen.texts().contains(taken.getName()));
        screen.click("是的");
        screen.settle();
        // The path sent is the taken file's folder, not the file.
        assertEquals(taken.getParent(), server.last("/api/upload_record_path").params.get("record_path"));
        assertTrue(server.last("/api/upload_record_path").params.containsKey("phone_model"));
        assertTrue(screen.texts().contains(taken.getParent()));

        // How long and how much is kept: each choice shows, the other then shows 无限制.
        Calls.tap(screen, "录音保存时长");
        screen.settle();
        screen.click("90天");
        screen.settle();
        assertTrue(screen.texts().contains("90天"));
        Calls.tap(screen, "录音占用空间");
        screen.settle();
        screen.click("2GB");
        screen.settle();
        assertTrue(screen.texts().contains("2GB"));
        // After 2GB the 90天 label is gone, which is how the exclusive choice is checked.
        assertFalse(screen.texts().contains("90天"));

        // Chosen by hand through the folder list: hidden entries are not listed; a recording's
        // folder is confirmed through its file.
        Calls.tap(screen, "录音文件路径");
        screen.settle();
        screen.click("手动设置");
        assertTrue(screen.settle() instanceof FileSelectActivity);
        assertTrue(screen.texts().contains("MIUI"));
        assertTrue(screen.texts().contains("Recordings"));
        Calls.tap(screen, "Documents");
        screen.settle();
        assertTrue(screen.texts().contains("readme.txt"));
        assertFalse(screen.texts().contains(".hidden.mp3"));
        // Finishing the folder screen goes back to the root listing, where MIUI is tapped next;
        // each opened folder is its own screen.
        screen.top().finish();
        Calls.tap(screen, "MIUI");
        screen.settle();
        Calls.tap(screen, "sound_recorder");
        screen.settle();
        Calls.tap(screen, first.getName());
        screen.settle();
        // Confirming through a recording sends its folder, the MIUI one, not the file's path.
        screen.click("确定");
        screen.settle();
        assertEquals(miui.getPath(), server.last("/api/upload_record_path").params.get("record_path"));

        // An empty folder is chosen with the title bar's 确定; a path the server refuses is not kept.
        server.answer("/api/upload_record_path", "{\"code\":500,\"msg\":\"路径无效\",\"data\":null}");
        assertTrue(screen.top() instanceof RecordSettingActivity);
        Calls.tap(screen, "录音文件路径");
        screen.settle();
        screen.click("手动设置");
        screen.settle();
        Calls.tap(screen, "Recordings");
        screen.settle();
        Calls.tap(screen, "Empty");
        screen.settle();
        Calls.tap(screen, "确定");
        screen.settle();
        // The request still goes out for the empty folder; only the kept path stays the earlier
        // MIUI folder.
        assertEquals(new File(root, "Recordings/Empty").getPath(), server.last("/api/upload_record_path").params.get("record_path"));
        assertEquals("路径无效", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.top() instanceof RecordSettingActivity);
        assertTrue(screen.texts().contains(miui.getPath()));
    }

    @Test
    public void memberTurnsCloudRecordingOnAndOff() throws Exception {
        Screen screen = new Screen();
        // A member's log-in, so turning the switch on is allowed.
        Calls.logInMember(server, screen);
        openRecordSettings(screen);
        Switch cloud = (Switch) screen.find(R.id.cloud_switch);
        // Starts off for this user, whose log-in answer carries no record_status.
        assertFalse(cloud.isChecked());

        cloud.performClick();
        screen.settle();
        assertEquals("1", server.last("/api/set_user_info").params.get("record_status"));
        // Still enabled after the answer, so it takes the next tap.
        assertTrue(cloud.isEnabled());

        // Opened again, the screen shows what was kept.
        screen.top().finish();
        Calls.tap(screen, "录音设置");
        assertTrue(screen.settle() instanceof RecordSettingActivity);
        cloud = (Switch) screen.find(R.id.cloud_switch);
        assertTrue(cloud.isChecked());

        // Turned off; a refused change shows the server's word and keeps the saved state.
        cloud.performClick();
        screen.settle();
        assertEquals("0", server.last("/api/set_user_info").params.get("record_status"));
        // From here every set_user_info answer is a failure.
        server.answer("/api/set_user_info", "{\"code\":500,\"msg\":\"设置失败\",\"data\":null}");
        cloud.performClick();
        screen.settle();
        // The refused tap still sends 1, but the user's record_status stays false from the last
        // accepted change.
        assertEquals("1", server.last("/api/set_user_info").params.get("record_status"));
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        assertFalse(UserBean.getInstance().user_info.record_status);
    }
}
