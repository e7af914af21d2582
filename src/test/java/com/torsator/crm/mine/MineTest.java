/*
 * Robolectric tests for the Mine tab and the screens it opens, plus the first-start user-type
 * question and the update prompt shown after login. Before each test the StubServer is started,
 * the user is logged out and a fresh Screen is built. openMine logs in, answers the user-type
 * question if it appears, and selects the Mine tab of MainActivity. Flows are driven by clicks
 * followed by settle. They are checked through the last request each endpoint received, the latest
 * toast, the user stored on UserBean, and intents started for other apps. member() builds a
 * user_info reply with membership switched on, for tests that need a member.
 */
package com.torsator.crm.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.home.fragment.MineFragment;
import com.torsator.crm.login.activity.LoginActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.AboutActivity;
import com.torsator.crm.mine.activity.AccountResetActivity;
import com.torsator.crm.mine.activity.BlackNameActivity;
import com.torsator.crm.mine.activity.FeedbackActivity;
import com.torsator.crm.mine.activity.FixPswActivity;
import com.torsator.crm.mine.activity.MessageActivity;
import com.torsator.crm.mine.activity.PermissionAccivity;
import com.torsator.crm.mine.activity.ResetNoticActivity;
import com.torsator.crm.mine.activity.SetUserInfoActivity;
import com.torsator.crm.mine.activity.UserInfoActivity;
import com.torsator.crm.mine.activity.UserInfoDeleteExpActivity;
import com.torsator.crm.mine.view.UserInfoItem;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.Collections;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The Mine tab: version, profile, messages, feedback, blacklist, permissions, service; the user-type choice. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private StubServer server;
    private Screen screen;

    /**
     * Runs once before the class. startServer calls start again before each test and keeps the
     * returned server.
     */
    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        StubServer.start();
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Called without a check, so each test begins signed out.
        UserBean.getInstance().logOut();
        screen = new Screen();
    }

    /**
     * Reads the bundled user_info.json relative to the working directory and wraps it in a
     * code-200 envelope. The replace calls match exact text, including the space after each colon.
     * vip_type becomes 1 and an empty vip_etime gets a far expiry only when the file is written in
     * exactly that form.
     */
    static String member() throws Exception {
        String me = new String(Files.readAllBytes(Paths.get("stubs/server/api/user_info.json")), "UTF-8");
        return "{\"code\":200,\"msg\":\"ok\",\"data\":" + me.replace("\"vip_type\": 0", "\"vip_type\": 1")
                .replace("\"vip_etime\": \"\"", "\"vip_etime\": \"2099-12-31 23:59:59\"") + "}";
    }

    /** Logs in, picks a user type on the first-start question, and opens the Mine tab. */
    static View openMine(Screen screen) throws Exception {
        FragmentActivity main = (FragmentActivity) screen.logIn();
        // The question appears only on first start. Choosing 电话销售 and 企业服务 and confirming closes
        // it so the tab bar can be reached.
        if (screen.withText("电话销售") != null) {
            screen.withText("电话销售").performClick();
            screen.withText("企业服务").performClick();
            screen.find(R.id.tv_confirm).performClick();
        }
        ((BottomNavigationView) main.findViewById(R.id.rootTabbar)).setSelectedItemId(R.id.mine);
        screen.settle();
        // Looks through every fragment of MainActivity for MineFragment and fails the test if none
        // is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("Mine tab not shown");
    }

    /**
     * Returns the top activity after settle, so a test can check which screen the click opened.
     */
    private Activity click(View view) throws Exception {
        view.performClick();
        return screen.settle();
    }

    /**
     * Profile rows are UserInfoItem views, found by tag anywhere in the top activity's window.
     */
    private UserInfoItem row(String tag) {
        return (UserInfoItem) screen.top().getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void firstStartAsksTheUserType() throws Exception {
        screen.logIn();
        // Confirm checks the user type first and the main business second, and nothing is sent
        // until both are chosen. 客户回访 and 金融保险 are each sent as 2, and the question then closes.
        screen.find(R.id.tv_confirm).performClick();
        assertEquals("请选择用户类型", ShadowToast.getTextOfLatestToast());
        ((RadioButton) screen.withText("客户回访")).setChecked(true);
        screen.find(R.id.tv_confirm).performClick();
        assertEquals("请选择主营业务", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/choose_user_type"));
        ((RadioButton) screen.withText("金融保险")).setChecked(true);
        click(screen.find(R.id.tv_confirm));
        StubServer.Received sent = server.last("/api/choose_user_type");
        assertEquals("2", sent.params.get("user_type"));
        assertEquals("2", sent.params.get("bussiness_type"));
        assertEquals(2, UserBean.getInstance().user_info.user_type);
        assertNull(screen.withText("金融保险"));
    }

    @Test
    public void newerVersionDownloadsAndHandsOverTheInstall() throws Exception {
        // A reply whose path points at this server makes the app offer the update after login, and
        // its note is shown even with needUpdate false.
        server.answer("/api/check_app_version", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"version\":\"1.2.0\",\"needUpdate\":false,"
                + "\"note\":\"修复了拨号问题\",\"path\":\"" + server.address() + "/static/update/crm-1.2.0.apk\"}}");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        screen.logIn();
        assertTrue(screen.texts().contains("修复了拨号问题"));
        screen.withText("立即更新").performClick();
        Intent install = null;
        // The download runs off the main thread, so the loop idles the main looper and polls
        // started activities. It tries up to 300 rounds of 10 ms, about 3 s in all, and skips any
        // intent that is not ACTION_VIEW.
        for (int i = 0; i < 300 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
            if (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
                install = null;
            }
            Thread.sleep(10);
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("开始下载更新包...", ShadowToast.getTextOfLatestToast());
        // The saved APK must have the same length as the file the server serves.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "crm-1.2.0.apk");
        assertEquals(new File("stubs/server/static/update/crm-1.2.0.apk").length(), apk.length());
    }

    @Test
    public void aboutShowsLatestOrOffersTheUpdate() throws Exception {
        View mine = openMine(screen);
        assertTrue(click(mine.findViewWithTag("版本更新")) instanceof AboutActivity);
        assertTrue(screen.texts().contains("已是最新版本"));
        // With the default reply, the about screen says it is up to date and shows version 0.0.0.
        assertTrue(screen.texts().contains("0.0.0"));
        screen.top().finish();

        // After the reply changes, reopening the about screen shows 发现最新版本, and new_version shows
        // the note.
        server.answer("/api/check_app_version", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"version\":\"1.2.0\",\"needUpdate\":false,"
                + "\"note\":\"新增客户标签\",\"path\":\"" + server.address() + "/static/update/crm-1.2.0.apk\"}}");
        assertTrue(click(mine.findViewWithTag("版本更新")) instanceof AboutActivity);
        assertTrue(screen.texts().contains("发现最新版本"));
        click(screen.find(R.id.new_version));
        assertTrue(screen.texts().contains("新增客户标签"));
    }

    @Test
    public void profileFieldsAreSavedAndWechatBindingFailsWithoutWechat() throws Exception {
        View mine = openMine(screen);
        assertTrue(click(mine.findViewById(R.id.user_name)) instanceof UserInfoActivity);
        UserInfoActivity info = (UserInfoActivity) screen.top();

        assertTrue(click(row("昵称")) instanceof SetUserInfoActivity);
        SetUserInfoActivity set = (SetUserInfoActivity) screen.top();
        // The nickname field is found by its current text, 测试用户, from the default profile. A
        // single space is refused as empty.
        EditText input = (EditText) screen.withText("测试用户");
        input.setText(" ");
        screen.withText("保存").performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        input.setText("王小二");
        screen.withText("保存").performClick();
        screen.settle();
        assertEquals("王小二", server.last("/api/set_user_info").params.get("nick_name"));
        assertTrue(set.isFinishing());
        // The result of SetUserInfoActivity is handed back to UserInfoActivity by hand, which
        // redraws the row from it.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent,
                shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        assertEquals("王小二", row("昵称").subTitle.getText().toString());
        assertEquals("王小二", UserBean.getInstance().user_info.nick_name);

        // city: the picker lists the provinces, then the cities of the one picked
        click(row("所在城市"));
        ListView picker = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(com.youth.picker.R.id.pickerList);
        // Item 1 is clicked twice: first in the province list, then in that province's city list.
        // With the bundled data this picks 安徽省 and then 芜湖市.
        picker.performItemClick(null, 1, 1);
        picker.performItemClick(null, 1, 1);
        screen.settle();
        StubServer.Received city = server.last("/api/set_user_info");
        assertEquals("安徽省", city.params.get("provice"));
        assertEquals("芜湖市", city.params.get("city"));
        assertEquals("芜湖市", UserBean.getInstance().user_info.city);

        // WeChat is absent: binding asks it for the ids and sends nothing
        click(row("绑定微信号"));
        assertNull(server.last("/api/bind_wechat"));
        // With wx_id set, the same row offers unbinding instead. Confirming sends unbind_wechat
        // and clears wx_id.
        UserBean.getInstance().user_info.wx_id = "open-1";
        click(row("绑定微信号"));
        click(screen.find(R.id.tv_confirm));
        assertNotNull(server.last("/api/unbind_wechat"));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(UserBean.getInstance().user_info.wx_id);

        assertTrue(click(row("删除个人信息")) instanceof UserInfoDeleteExpActivity);
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted before 手机相册 is tapped. The five bytes written to the compress path
        // are what the avatar upload carries, which gives length 5.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        click(openMine(screen).findViewById(R.id.user_name));
        click(row("头像"));
        screen.withText("手机相册").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the album is the picture library's own screen: it hands back the picked image
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), album.getComponent().getClassName());
        File picked = new File(app.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picked.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        screen.settle();
        assertEquals(5, server.last("/api/update_avatar").files.get("avatar").length);
    }

    @Test
    public void passwordChangeLogsOut() throws Exception {
        click(openMine(screen).findViewById(R.id.user_name));
        assertTrue(click(row("修改登录密码")) instanceof FixPswActivity);
        ((EditText) screen.find(R.id.psw_one)).setText("new-1");
        click(screen.find(R.id.confirm_btn));
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.find(R.id.orginPsw)).setText("secret");
        ((EditText) screen.find(R.id.psw_two)).setText("new-2");
        click(screen.find(R.id.confirm_btn));
        assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/reset_passwd"));
        ((EditText) screen.find(R.id.psw_two)).setText("new-1");
        assertTrue(click(screen.find(R.id.confirm_btn)) instanceof LoginActivity);
        assertEquals("secret", server.last("/api/reset_passwd").params.get("old_passwd"));
        assertEquals("new-1", server.last("/api/reset_passwd").params.get("new_passwd"));
        assertFalse(UserBean.getInstance().isLogin);
    }

    @Test
    public void accountDeletionNeedsTheNoticeAgreed() throws Exception {
        click(openMine(screen).findViewById(R.id.user_name));
        assertTrue(click(row("账户注销")) instanceof AccountResetActivity);
        TextView notice = (TextView) screen.find(R.id.protocol);
        ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(notice);
        assertTrue(screen.settle() instanceof ResetNoticActivity);
        screen.top().finish();
        // Without the box ticked, reset_btn shows no confirm dialog. With it ticked, 确认 sends
        // delete_user and returns to login.
        click(screen.find(R.id.reset_btn));
        assertNull(screen.withText("确定注销账号"));
        ((CheckBox) screen.find(R.id.protocol)).setChecked(true);
        click(screen.find(R.id.reset_btn));
        assertTrue(click(screen.withText("确认")) instanceof LoginActivity);
        assertNotNull(server.last("/api/delete_user"));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertFalse(UserBean.getInstance().isLogin);
    }

    @Test
    public void answersThatComeAfterTheMainScreenClosesOnlyUpdateTheUser() throws Exception {
        openMine(screen);
        // A second MainActivity is built while the first one stays open.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screen.settle();
        server.answer("/api/user_info", member());
        // The user_info reply is held back, so it arrives after this activity is destroyed. The
        // test checks that it still sets vip_type 1 on UserBean.
        server.delay(500);
        // back on the main screen the Mine tab asks again, and the screen is closed before the answers
        main.pause().resume();
        main.pause().stop().destroy();
        screen.settle();
        assertEquals(1, UserBean.getInstance().user_info.vip_type);
    }

    @Test
    public void logOutReturnsToLogInAndStaysThere() throws Exception {
        click(openMine(screen).findViewById(R.id.user_name));
        assertTrue(click(screen.withText("退出登录")) instanceof LoginActivity);
        assertFalse(UserBean.getInstance().isLogin);
        // the user leaves the app; the next start reads the saved user
        UserBean.getInstance().unArchive();
        // unArchive reloads the saved user, and a fresh launch still opens LoginActivity, which
        // shows the logout was saved too.
        assertTrue(new Screen().launch() instanceof LoginActivity);
    }

    @Test
    public void messagesListAndTeamInvitationIsAccepted() throws Exception {
        assertTrue(click(openMine(screen).findViewById(R.id.message)) instanceof MessageActivity);
        assertTrue(screen.texts().contains("张经理邀请您加入销售一部"));
        assertTrue(screen.texts().contains("系统将于今晚22点升级"));
        RecyclerView list = (RecyclerView) screen.find(R.id.recyclerView);
        // Row 1 hides its accept container. Row 0's confirm accepts invitation 1 and sends active
        // 3.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.container).getVisibility());
        click(list.getChildAt(0).findViewById(R.id.confirm));
        assertEquals("3", server.last("/api/invite_department_member").params.get("active"));
        assertEquals("1", server.last("/api/invite_department_member").params.get("id"));
        assertEquals("已加入团队", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        assertTrue(click(openMine(screen).findViewWithTag("意见反馈")) instanceof FeedbackActivity);
        Activity feedback = screen.top();
        // An empty feedback only shows a toast. A sent one shows 反馈已提交 and closes the screen.
        click(screen.find(R.id.confirm_btn));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/set_feedback"));
        ((EditText) screen.find(R.id.content)).setText("希望增加批量导出");
        click(screen.find(R.id.confirm_btn));
        assertEquals("希望增加批量导出", server.last("/api/set_feedback").params.get("content"));
        assertEquals("反馈已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void blacklistTellsANonMemberItIsForMembers() throws Exception {
        assertTrue(click(openMine(screen).findViewWithTag("黑名单设置")) instanceof BlackNameActivity);
        // For a non-member, the black_name row shows the members-only notice instead of the
        // choices.
        click(screen.find(R.id.black_name));
        assertTrue(screen.texts().contains("只有会员用户才能开启黑名单防护功能"));
        assertNull(screen.withText("禁止拨打"));
        assertNull(server.last("/api/set_black_status"));
    }

    @Test
    public void blacklistProtectionIsSetForAMember() throws Exception {
        // member() makes the user a member. 禁止拨打 sends black_status 2 and 提示 sends 1, and the 1 is
        // also saved in the cached setting params.
        server.answer("/api/user_info", member());
        assertTrue(click(openMine(screen).findViewWithTag("黑名单设置")) instanceof BlackNameActivity);
        click(screen.find(R.id.black_name));
        click(screen.withText("禁止拨打"));
        assertEquals("2", server.last("/api/set_black_status").params.get("black_status"));
        assertEquals("设置成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("禁止拨打", ((UserInfoItem) screen.find(R.id.black_name)).subTitle.getText().toString());
        click(screen.find(R.id.black_name));
        click(screen.withText("提示"));
        assertEquals("1", server.last("/api/set_black_status").params.get("black_status"));
        assertEquals(1, com.torsator.crm.untils.CacheUtils.getSettingParams(screen.top()).black_status);
    }

    @Test
    public void permissionsShowTheirStateAndOpenTheSettings() throws Exception {
        // Only CALL_PHONE is granted, so its row reads 已获取 while the contacts row reads 未获取. The
        // camera row opens this app's details settings page, and the battery row asks to ignore
        // battery optimizations.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(click(openMine(screen).findViewWithTag("权限设置")) instanceof PermissionAccivity);
        assertEquals("已获取", row("拨打电话权限").subTitle.getText().toString());
        assertEquals("未获取", row("通讯录读取权限").subTitle.getText().toString());
        Activity permissions = screen.top();
        row("相机使用权限").performClick();
        Intent asked = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, asked.getAction());
        assertEquals("package:com.torsator.crm", asked.getDataString());
        row("电池优化白名单").performClick();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(permissions).getNextStartedActivity().getAction());
    }

    @Test
    public void customerServiceCallsOrCopiesWechat() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        View mine = openMine(screen);
        Activity main = screen.top();
        click(mine.findViewWithTag("联系客服"));
        // Once the looper idles, the phone entry starts ACTION_CALL to the service number, which
        // works because CALL_PHONE was granted first.
        screen.withText("客服电话：4008001234").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        click(mine.findViewWithTag("联系客服"));
        // The WeChat entry copies the id to the clipboard and then shows a toast that WeChat is
        // not installed.
        screen.withText("客服微信：crm_service").performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("crm_service", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
