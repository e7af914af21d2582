/*
 * Drives the call-back line end to end through the app's screens against the answering server. A
 * member opens 外呼设置, re-verifies the number whose review lapsed, activates it by SMS, then applies
 * for a new number with a code, two ID card pictures and a script file. Each step checks both what
 * the screen toasts and what the server received, and refused steps are shown to send nothing. The
 * private helpers share the one Screen: click and type act on its top activity, pickImage answers
 * the picture library's static listener, and pickFile answers the system picker through the
 * activity's result. Steps must run in order, since each starts from the screen the last one left
 * on top.
 */
package com.torsator.crm.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.mine.activity.CallBackSettingActivity;
import com.torsator.crm.mine.activity.CallSetingActivity;
import com.torsator.crm.mine.activity.VerifyCallBackActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The call-back line: re-verifying and activating its number, and applying for it with the papers. */
@RunWith(RobolectricTestRunner.class)
public class CallBackTest {
    /**
     * Shared by the test and the helpers below, which all find and click views through it on
     * whichever activity it reports on top.
     */
    private final Screen screen = new Screen();

    /**
     * Brings the server up once for the class; the test still calls start() itself to get the
     * handle it answers and inspects.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void callBackNumberIsVerifiedActivatedAndAppliedForWithItsFiles() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so storage access is already allowed when the album and
        // file picker are used below.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Mine → 拨号设置 → 外呼设置 as a member, whose call-back review the server says has lapsed.
        Calls.logInMember(server, screen);
        // ctc_status 3 is the state the screen shows as a lapsed review, as the next assertion
        // checks; the phone number here is the one the verify screen fills in.
        server.answer("/api/get_ctc_status", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"ctc_status\":3,\"phone_number\":\"13900001111\"}}");
        assertTrue(Calls.openCallSetting(screen, "外呼设置") instanceof CallSetingActivity);
        click(R.id.call_back);
        assertTrue(screen.texts().contains("审核失效(请重新申请)"));

        // Re-verifying the number that get_ctc_status gave: an empty code is refused.
        Calls.tap(screen, "回拨手机号码");
        assertTrue(screen.settle() instanceof VerifyCallBackActivity);
        assertEquals("13900001111", text(R.id.phone_number));
        click(R.id.confirm);
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
        // Shows the empty-code refusal happened before any request: last() gives null for a path
        // never received.
        assertNull(server.last("/api/update_ctc_status"));
        click(R.id.get_verify_code);
        // The code request carries type 5 and the prefilled number from get_ctc_status, not one
        // typed by hand.
        assertEquals("5", server.last("/api/trigger_verification_code").params.get("type"));
        assertEquals("13900001111", server.last("/api/trigger_verification_code").params.get("auth_mobile"));
        assertFalse(screen.find(R.id.get_verify_code).isEnabled());
        type(R.id.verify_code, "246810");
        click(R.id.confirm);
        assertEquals("验证成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("246810", server.last("/api/update_ctc_status").params.get("verification_code"));
        assertEquals("13900001111", server.last("/api/update_ctc_status").params.get("phone_number"));
        // A successful verification closes the verify screen, leaving the settings screen on top.
        assertTrue(screen.top() instanceof CallSetingActivity);

        // First SMS activation: the code is asked for and confirmed through ecp_activate.
        Calls.tap(screen, "首次短信激活");
        assertTrue(screen.settle() instanceof VerifyCallBackActivity);
        assertTrue(screen.texts().contains("回拨号码首次短信激活"));
        click(R.id.get_verify_code);
        assertEquals("13900001111", server.last("/api/ecp_activate").params.get("ecpId"));
        // The first ecp_activate call only asks for an SMS, carrying the number as ecpId and no
        // smsCode; confirm sends the same path again with the code.
        assertNull(server.last("/api/ecp_activate").params.get("smsCode"));
        type(R.id.verify_code, "1357");
        click(R.id.confirm);
        assertEquals("验证成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("13900001111", server.last("/api/ecp_activate").params.get("ecpId"));
        assertEquals("1357", server.last("/api/ecp_activate").params.get("smsCode"));
        assertTrue(screen.top() instanceof CallSetingActivity);

        // Applying for a call-back number: a short number gets no code.
        Calls.tap(screen, "回拨手机号码");
        screen.settle();
        click(R.id.apply);
        assertTrue(screen.top() instanceof CallBackSettingActivity);
        // Counted rather than read with last(), because a code request already exists from the
        // re-verify step and last() would still find it after a refused tap.
        int triggers = count(server, "/api/trigger_verification_code");
        // Seven digits is too short, so the tap below only toasts.
        type(R.id.phone_number, "1390000");
        click(R.id.get_verify_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(triggers, count(server, "/api/trigger_verification_code"));
        type(R.id.phone_number, "13900002222");
        click(R.id.get_verify_code);
        assertEquals("13900002222", server.last("/api/trigger_verification_code").params.get("auth_mobile"));
        type(R.id.verify_code, "8642");

        // The papers: none, then a front without its back, are refused.
        click(R.id.confirm);
        assertEquals("请选择营业执照或者手持身份证照片", ShadowToast.getTextOfLatestToast());
        // Sizes 4 and 6 differ so the uploaded part lengths show which picture went to
        // card_positive and which to card_reverse.
        pickImage(app, R.id.card_font, "front.jpg", 4);
        click(R.id.confirm);
        assertEquals("请选择手持身份证背面照片", ShadowToast.getTextOfLatestToast());
        pickImage(app, R.id.card_back, "back.jpg", 6);

        // The script file comes from the phone's file picker; a type it can't take is refused.
        File wrong = new File(app.getCacheDir(), "script.exe");
        // One byte is enough: the name's type is what differs from the script accepted below.
        Files.write(wrong.toPath(), new byte[]{1});
        pickFile(wrong);
        assertEquals("暂不支持文件类型", ShadowToast.getTextOfLatestToast());
        File script = new File(app.getCacheDir(), "话术.txt");
        Files.write(script.toPath(), "您好".getBytes("UTF-8"));
        pickFile(script);
        assertTrue(screen.texts().contains("话术"));

        click(R.id.confirm);
        // The agreement box is left until last, so every earlier check is seen to pass before this
        // one refuses; nothing has been posted yet.
        assertEquals("请同意《信息安全承诺责任书》", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/post_examine_data"));
        click(R.id.check_view);
        click(R.id.confirm);
        // One request carries the fields and the three files; business_license stays absent
        // because only the ID card pictures were picked.
        StubServer.Received sent = server.last("/api/post_examine_data");
        assertEquals("13900002222", sent.params.get("phone_number"));
        assertEquals("8642", sent.params.get("verification_code"));
        assertEquals(4, sent.files.get("card_positive").length);
        assertEquals(6, sent.files.get("card_reverse").length);
        assertEquals("您好", new String(sent.files.get("dialog_file"), "UTF-8"));
        assertNull(sent.files.get("business_license"));
        // A successful post closes the application screen.
        assertFalse(screen.top() instanceof CallBackSettingActivity);
    }

    /** Picks an image of this many bytes for the view from the album, the picture library's own screen. */
    private void pickImage(Application app, int view, String name, int size) throws Exception {
        click(view);
        screen.withText("手机相册").performClick();
        // Runs the posted work so the album's start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = shadowOf(app).getNextStartedActivity();
        // Only the intent is checked; the album screen is never run, and its result goes through
        // the static listener below.
        assertEquals(PictureSelectorActivity.class.getName(), album.getComponent().getClassName());
        File picked = new File(app.getCacheDir(), name);
        Files.write(picked.toPath(), new byte[size]);
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picked.getPath());
        // The app's result callback sits in the static PictureSelectionConfig.listener; calling it
        // hands over a LocalMedia whose compress path names the written file, and that file is
        // what is later uploaded.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        screen.settle();
    }

    /** Taps 上传话术文件 and hands back the file as the phone's picker does. */
    private void pickFile(File file) throws Exception {
        click(R.id.upload_file);
        Activity top = screen.top();
        // Taking the intent as started for a result keeps its request code, which receiveResult
        // needs to route the answer to the activity's onActivityResult.
        Intent picker = shadowOf(top).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picked file comes back as a file Uri in the result's data.
        shadowOf(top).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        screen.settle();
    }

    private void click(int id) throws InterruptedException {
        // ButterKnife's listeners take one click a frame: let the last one's frame pass first.
        shadowOf(Looper.getMainLooper()).idle();
        screen.find(id).performClick();
        // Settling after the click lets the next step see the screen the click led to.
        screen.settle();
    }

    private void type(int id, String text) {
        ((EditText) screen.find(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) screen.find(id)).getText().toString();
    }

    /**
     * Counts every received request to the path; with one code request made earlier, it gives 1
     * both before and after a refused tap.
     */
    private static int count(StubServer server, String path) {
        int n = 0;
        for (StubServer.Received r : server.received()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }
}
