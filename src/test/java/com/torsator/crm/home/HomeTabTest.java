/*
 * Checks the main screen's tabs: home and call cells that open searches, web pages and tools; the
 * pop-up ad and the mine tab's banner; and the data sync that uploads the phone's call log. The
 * tests share one static server field, which is reassigned with StubServer.start() after an error
 * answer has been swapped in. They also share the logged-in UserBean, so logIn either launches or
 * logs in and then waits for MainActivity. Cells are found by view tag on a fragment from page.
 * Results are read from the newest request to a path, the toast, the top activity or a web page's
 * last loaded URL. count tallies requests so a test can tell when one more has been sent.
 */
package com.torsator.crm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;


import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.stx.xhb.androidx.XBanner;
import com.torsator.crm.QueryOnlyProvider;
import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.business.activity.CompanySearchListActivity;
import com.torsator.crm.business.activity.MapSearchActivity;
import com.torsator.crm.call.activity.FileImportActivity;
import com.torsator.crm.call.activity.HanldCallActivity;
import com.torsator.crm.client.activity.CustomTagActivity;
import com.torsator.crm.home.fragment.CallFragment;
import com.torsator.crm.home.fragment.MineFragment;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.home.fragment.HomeFragment;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.untils.greenDao.DbManager;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Some tests reassign this mid-test; count and every check read whichever instance it holds at
     * that moment.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    private static Screen logIn() throws Exception {
        Screen screen = new Screen();
        // the user stays logged in from an earlier test of this class (UserBean is one per process)
        if (UserBean.getInstance().isLogin) {
            screen.launch();
        } else {
            screen.logIn();
        }
        // Waits until MainActivity is on top before any tab is touched.
        screen.settleUntil(() -> screen.top() instanceof MainActivity);
        return screen;
    }

    private static Fragment page(Screen screen, Class<? extends Fragment> type) {
        // Only the top activity's direct fragments are searched; a missing tab fails with the
        // class named in the message.
        for (Fragment fragment : ((FragmentActivity) screen.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** Taps the cell with this tag (its title) on a tab of the main screen. */
    private static Activity tap(Screen screen, Class<? extends Fragment> type, String title) throws Exception {
        // Cells are found by their tag, which holds the cell's title, not by the text they show.
        page(screen, type).getView().findViewWithTag(title).performClick();
        return screen.settle();
    }

    private static String shown(Screen screen) {
        // Joins all texts into one string, so contains can check for a phrase and a failed
        // assertion can print the screen.
        return String.join("\n", screen.texts());
    }

    /** The phone's call log, as the system's CallLog provider holds it: two calls of today. */
    public static class CallLogProvider extends QueryOnlyProvider {
        /**
         * Set by the sync test before the provider is registered; the rows lie 20000 and 5000 ms
         * after it.
         */
        static long start;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, arguments and sort are ignored. Values are placed by position, so they
            // follow the order of the projection the caller passes.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The sync test expects p1, dialled to the second row's number, to be sent with
            // call_period 75 and call_status 1. It expects p2, whose number appears here only with
            // spaces, to be sent with 0 and 2.
            cursor.addRow(new Object[]{"李四", "139 1111 0002", "2", "" + (start + 20000), "0"});
            cursor.addRow(new Object[]{"王五", "13911110001", "2", "" + (start + 5000), "75"});
            return cursor;
        }
    }

    /** A call that the app dialled and that has ended, as TelCallUtils keeps it. */
    private static PhoneNumberBean dialled(String id, String number, long at) {
        // call_time and call_timestamp both come from at, so the text time and the millisecond
        // stamp name the same instant.
        PhoneNumberBean bean = new PhoneNumberBean();
        bean.setPhone_id(id);
        bean.setTid("t1");
        bean.setPhone_number(number);
        bean.setCall_time(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(at)));
        bean.setCall_timestamp(at);
        bean.setCall_status(2);
        bean.setCalling(2);
        bean.setOp_status(3);
        bean.setUid("1001");
        return bean;
    }

    /** Settles until cond holds, then checks it. */
    private static void await(Screen screen, java.util.function.BooleanSupplier cond) throws InterruptedException {
        // If the condition still fails once settling stops, the assertion fails the test.
        screen.settleUntil(cond);
        assertTrue(cond.getAsBoolean());
    }

    /** The view with this id in the newest dialog shown that holds one. */
    private static View inDialog(int id) {
        // Newest first; a showing dialog without a view of this id is passed over, and a null
        // result means no such dialog.
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        return null;
    }

    /** The web page that the top activity, a BaseWebviewActivity, loaded. */
    private static String page(Screen screen) {
        // Reads the URL through the WebView's Robolectric shadow; the cast fails unless the top
        // activity is a BaseWebviewActivity.
        return shadowOf((android.webkit.WebView) ((BaseWebviewActivity) screen.top()).webView).getLastLoadedUrl();
    }

    /** Leaves the activity on top and returns to the one below it. */
    private static void back(Screen screen) throws InterruptedException {
        // Finishing the top activity and settling brings the activity beneath it back to the top.
        screen.top().finish();
        screen.settle();
    }

    @Test
    public void dataSearchesGoThroughTheDataService() throws Exception {
        Screen screen = logIn();
        // Dialogs shown at log-in are dismissed so that the cells receive the taps.
        closeDialogs(screen);
        // the data service refuses its log-in: its message shows and nothing opens
        server.answer("/api/skb_login", "{\"code\":500,\"msg\":\"数据服务暂不可用\",\"data\":null}");
        // 找企业 first logs in to the data service; a refusal shows its msg, and MainActivity stays
        // on top.
        tap(screen, HomeFragment.class, "找企业");
        await(screen, () -> "数据服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.top() instanceof MainActivity);

        // The new start gives skb_login its normal answer again, and the field is reassigned so
        // that count and last read it.
        server = StubServer.start();
        tap(screen, HomeFragment.class, "找企业");
        await(screen, () -> screen.top() instanceof CompanySearchListActivity);
        assertEquals("0", server.last("/api/skb_login").params.get("client_type"));
        assertEquals("2", server.last("/api/skb_login").params.get("data_type"));
        // The data-service token from the answer is stored on the user.
        assertEquals("skb-token-1", UserBean.getInstance().user_info.qkb_token);
        back(screen);
        // the token is kept: the map search opens without another log-in
        tap(screen, HomeFragment.class, "地图获客");
        await(screen, () -> screen.top() instanceof MapSearchActivity);
        // Only one skb_login has reached the current server, because the map search reused the
        // stored token.
        assertEquals(1, count("/api/skb_login"));
        back(screen);

        // the Call tab's data searches open the page that skb_src answers
        ((MainActivity) screen.top()).getRootTabbar().setSelectedItemId(R.id.call);
        screen.settle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        tap(screen, CallFragment.class, "大数据拓客");
        await(screen, () -> screen.top() instanceof BaseWebviewActivity);
        assertEquals("挖掘线索", server.last("/api/skb_src").params.get("type"));
        // The web page opened is the URL that skb_src answered with.
        assertEquals(server.address() + "/website/skb_src", page(screen));
        back(screen);
        tap(screen, CallFragment.class, "附近企业");
        await(screen, () -> screen.top() instanceof BaseWebviewActivity);
        assertEquals("地图搜索", server.last("/api/skb_src").params.get("type"));
        back(screen);
        // an answer without a page opens nothing
        server.answer("/api/skb_src", "{\"code\":200,\"msg\":\"ok\",\"data\":{}}");
        tap(screen, CallFragment.class, "大数据拓客");
        // Nothing on screen changes here, so the wait is on the request count: the two earlier
        // skb_src calls plus this one make 3.
        await(screen, () -> count("/api/skb_src") == 3);
        screen.settle();
        assertTrue(screen.top() instanceof MainActivity);
    }

    @Test
    public void popUpAdAndBannerOpenTheirLinks() throws Exception {
        // Answered before logging in so the home pop-up shows these ads. The first jump_url is a
        // server page; the second is a bare word, not a URL.
        server.answer("/api/get_advertising_image", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"ads\":["
                + "{\"image_url\":\"" + server.address() + "/static/ad1.png\",\"jump_url\":\"" + server.address() + "/website/ad1\"},"
                + "{\"image_url\":\"" + server.address() + "/static/ad2.png\",\"jump_url\":\"ad2\"}]}}");
        Screen screen = logIn();
        // The pop-up is a dialog holding an XBanner; once it shows, the ads have arrived.
        await(screen, () -> inDialog(R.id.banner) != null);
        boolean home = false;
        // Every logged request is scanned so that a later request to the same path with another
        // position cannot hide the home one.
        for (StubServer.Received r : server.received()) {
            home |= r.path.equals("/api/get_advertising_image") && "3".equals(r.params.get("position"));
        }
        assertTrue(home);
        // the second ad has no link: tapping it does nothing
        bannerItem((XBanner) inDialog(R.id.banner), 1).performClick();
        // Tapping the second ad leaves MainActivity on top.
        screen.settle();
        assertTrue(screen.top() instanceof MainActivity);
        bannerItem((XBanner) inDialog(R.id.banner), 0).performClick();
        await(screen, () -> screen.top() instanceof BaseWebviewActivity);
        // Opening an ad also dismisses the pop-up.
        assertNull(inDialog(R.id.banner));
        // The user's uid is appended to the jump URL: /website/ad1 becomes /website/ad1?uid=1001.
        assertEquals(server.address() + "/website/ad1?uid=1001", page(screen));
        back(screen);

        MainActivity main = (MainActivity) screen.top();
        main.getRootTabbar().setSelectedItemId(R.id.mine);
        screen.settle();
        XBanner banner = page(screen, MineFragment.class).getView().findViewById(R.id.banner);
        // The mine tab's banner must be visible before its pages can be clicked.
        assertEquals(View.VISIBLE, banner.getVisibility());
        bannerItem(banner, 1).performClick();
        screen.settle();
        assertTrue(screen.top() instanceof MainActivity);
        bannerItem(banner, 0).performClick();
        await(screen, () -> screen.top() instanceof BaseWebviewActivity);
        assertEquals(server.address() + "/website/ad1?uid=1001", page(screen));
        // The web screen opened from an ad offers sharing.
        assertTrue(shown(screen).contains("分享"));
    }

    /** The banner's page at position, laid out as the screen would lay it out. */
    private static View bannerItem(XBanner banner, int position) {
        // XBanner's first child is its ViewPager. With fewer than two pages laid out, the pager is
        // measured and laid out at 600 by 600 so that both ad pages exist as children. Child order
        // is taken as the ad position.
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) banner.getChildAt(0);
        if (pager.getChildCount() < 2) {
            int exactly = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
            pager.measure(exactly, exactly);
            pager.layout(0, 0, 600, 600);
        }
        return pager.getChildAt(position);
    }

    @Test
    public void otherCellsOpenTheirScreens() throws Exception {
        Screen screen = logIn();
        // The ad pop-up and any other dialog are dismissed so the cell taps land.
        closeDialogs(screen);
        // customer service without a phone: the code's warning and no popup
        server.answer("/api/get_customer_service", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"customer_service_data\":{\"manager_wechat\":\"kefu_wx01\"}}}");
        // The answer holds only a manager_wechat, so the warning toast shows and no dialog opens.
        tap(screen, HomeFragment.class, "团队管理");
        await(screen, () -> "wechat or phone lost!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(inDialog(R.id.tv_confirm));

        // The new start restores the full customer-service answer, so the dialog opens.
        server = StubServer.start();
        tap(screen, HomeFragment.class, "团队管理");
        await(screen, () -> inDialog(R.id.tv_confirm) != null);
        assertTrue(shown(screen).contains("客服微信：crm_service"));
        // The dialog's cancel button opens a help web page.
        inDialog(R.id.tv_cancel).performClick();
        await(screen, () -> screen.top() instanceof BaseWebviewActivity);
        assertTrue(page(screen).startsWith("http://www.help-site.example/h-nd-90.html"));
        back(screen);
        tap(screen, HomeFragment.class, "团队管理");
        await(screen, () -> inDialog(R.id.tv_confirm) != null);
        // Confirm copies the WeChat id, which the clipboard read below returns.
        inDialog(R.id.tv_confirm).performClick();
        screen.settle();
        assertTrue(ShadowToast.showedToast("微信号码已复制"));
        android.content.ClipboardManager clip = RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager.class);
        assertEquals("crm_service", clip.getPrimaryClip().getItemAt(0).getText().toString());

        MainActivity main = (MainActivity) screen.top();
        tap(screen, HomeFragment.class, "客户管理");
        // 客户管理 switches the home ViewPager to page 2 instead of opening a screen. The home item is
        // selected again before the next cells.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.home_viewPager)).getCurrentItem());
        main.getRootTabbar().setSelectedItemId(R.id.home);
        screen.settle();

        // tap returns the activity on top after settling, so each cell's screen is checked and
        // then finished with back.
        assertTrue(tap(screen, HomeFragment.class, "标签管理") instanceof CustomTagActivity);
        back(screen);
        assertTrue(tap(screen, HomeFragment.class, "手动拨号") instanceof HanldCallActivity);
        back(screen);
        assertTrue(tap(screen, HomeFragment.class, "文件导入") instanceof FileImportActivity);
        back(screen);
        assertTrue(tap(screen, HomeFragment.class, "使用教程") instanceof BaseWebviewActivity);
        assertTrue(page(screen).startsWith("http://m.help-site.example/h-col-112.html"));
        assertTrue(shown(screen).contains("分享"));
        back(screen);
        assertTrue(tap(screen, HomeFragment.class, "合作加盟") instanceof BaseWebviewActivity);
        assertTrue(page(screen).startsWith("http://www.help-site.example/h-nd-73.html"));
        back(screen);
        assertTrue(tap(screen, HomeFragment.class, "报表") instanceof BaseWebviewActivity);
        // The report page comes from the server, with the user's uid as a query parameter.
        assertEquals(server.address() + "/website/get_person_report?uid=1001", page(screen));
        back(screen);

        // 上传报表 asks for today's figures again
        server.answer("/api/get_today_count_app", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"call_num\":41,\"connect_num\":20,"
                + "\"effective_num\":9,\"willing_num\":4,\"call_period_count\":2745,\"call_period_avg\":152}}");
        // Reloads today's figures; the wait ends when call_num 41 shows on the home page.
        page(screen, HomeFragment.class).getView().findViewById(R.id.refresh_data).performClick();
        await(screen, () -> Screen.texts(page(screen, HomeFragment.class).getView()).contains("41"));
    }

    @Test
    public void syncDataUploadsTheCallLogForMembersOnly() throws Exception {
        // the phone is online: WorkManager runs the sync only on a validated network
        android.net.ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        // Capabilities with INTERNET and VALIDATED are set on the active network before log-in.
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        Screen screen = logIn();
        tap(screen, HomeFragment.class, "同步数据");
        // A non-member gets the refusal shown and no upload request.
        assertTrue(shown(screen).contains("未开通boss后台，无法上传"));
        assertNull(server.last("/api/set_task_phone"));
        closeDialogs(screen);

        // a member now: the app started again reads the user from user_info
        server.answer("/api/user_info", member());
        // Launching again makes the app read user_info once more; the wait needs both MainActivity
        // and vip_type 1.
        screen.launch();
        screen.settleUntil(() -> screen.top() instanceof MainActivity && UserBean.getInstance().user_info.vip_type == 1);

        // start anchors both sides. The dialled calls are p1 at start and p2 at start+15000. The
        // log rows are at start+5000 and start+20000.
        CallLogProvider.start = System.currentTimeMillis();
        // Registers the provider under CallLog's authority so the app's call-log query reaches it;
        // READ_CALL_LOG is granted for that query.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALL_LOG");
        DbManager.getDaoSession().getPhoneNumberBeanDao().insert(dialled("p1", "13911110001", CallLogProvider.start));
        DbManager.getDaoSession().getPhoneNumberBeanDao().insert(dialled("p2", "13911110002", CallLogProvider.start + 15000));
        // Records the reload count so the wait below can tell when the sync's own reload of
        // today's figures has arrived.
        int reloads = count("/api/get_today_count_app");

        assertEquals(1, UserBean.getInstance().user_info.vip_type);
        tap(screen, HomeFragment.class, "同步数据");
        // The looper is advanced three seconds so delayed work posted by the sync runs before
        // waiting for the upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.settleUntil(() -> server.last("/api/set_task_phone") != null);
        JSONArray sent = JSON.parseArray(server.last("/api/set_task_phone").params.get("phone_list"));
        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) {
            // Entries may arrive in either order, so each is identified by phone_id.
            boolean first = "p1".equals(sent.getJSONObject(i).getString("phone_id"));
            assertEquals(first ? 75 : 0, (int) sent.getJSONObject(i).getInteger("call_period"));
            assertEquals(first ? 1 : 2, (int) sent.getJSONObject(i).getInteger("call_status"));
        }
        assertTrue(shown(screen).contains("数据处理中..."));
        // Six more seconds let the rest of the sync run: the progress text goes, the figures
        // reload and the completion toast shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        screen.settleUntil(() -> count("/api/get_today_count_app") > reloads);
        assertEquals("数据同步完成", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(screen).contains("数据处理中..."));
        // The first argument is the assertion message, so a failure prints the shown texts. The
        // count 2 matches the two uploaded calls.
        assertTrue(shown(screen), shown(screen).contains("同步任务话单成功，共同步2个"));
    }

    /** The user_info answer of the stand-in's user as a member whose membership runs on. */
    static String member() throws java.io.IOException {
        // Reads the user_info fixture relative to the working directory and wraps it in a code 200
        // envelope. The replacements are plain text, so they apply only when the file spells
        // "vip_type": 0 and "vip_etime": "" with exactly one space after each colon; otherwise the
        // user stays a non-member.
        String me = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/api/user_info.json")), "UTF-8");
        return "{\"code\":200,\"msg\":\"ok\",\"data\":" + me.replace("\"vip_type\": 0", "\"vip_type\": 1")
                .replace("\"vip_etime\": \"\"", "\"vip_etime\": \"2999-01-01 00:00:00\"") + "}";
    }

    private static void closeDialogs(Screen screen) throws InterruptedException {
        // Every shown dialog is dismissed, whatever activity it belongs to.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        screen.settle();
    }

    private static int count(String path) {
        // Counts every logged request whose path matches exactly, whatever its parameters.
        int n = 0;
        for (StubServer.Received r : server.received()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }
}
