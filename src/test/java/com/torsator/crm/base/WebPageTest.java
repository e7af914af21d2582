/*
 * Tests the app's web page screen, BaseWebviewActivity. It checks the URL each entry point loads,
 * including the uid parameter, which is 0 before a login and the user's id after. It checks how
 * the page handles links and what sharing does when the share app is absent. Each test starts
 * logged out with a fresh Screen. follow imitates a link in the page by calling the WebView's
 * client directly, and loaded reads the last URL the WebView was told to load.
 */
package com.torsator.crm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.stx.xhb.androidx.XBanner;
import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.base.model.JsInterface;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.login.model.UserBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * The toast the app shows when the share app cannot be opened; Robolectric has no such app
     * installed, so every share ends here.
     */
    private static final String WECHAT_ABSENT = "无法打开微信，请确认已安装微信";
    private StubServer server;
    private Screen screen;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // A logged-in user from an earlier test would skip the login screen and change the uid in
        // the expected URLs, so each test logs out first.
        server = StubServer.start();
        if (UserBean.getInstance().isLogin) {
            UserBean.getInstance().logOut();
        }
        screen = new Screen();
    }

    private WebView webView() {
        return screen.top().findViewById(R.id.webView);
    }

    /**
     * The URL the WebView was last told to load, which Robolectric's shadow records instead of
     * loading it.
     */
    private String loaded() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** The page follows a link: what the WebView asks its client before it loads it. */
    private void follow(final String link) throws Exception {
        WebView web = webView();
        // Calls the WebView client's shouldOverrideUrlLoading with a hand-made main-frame GET
        // request, as the WebView would before following a tapped link. The return value is
        // ignored; the test looks only at what the app does in response.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        screen.settle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void agreementLinkOpensTheStandInPage() throws Exception {
        screen.launch();
        screen.find(R.id.agree).performClick();
        screen.settle();
        TextView notice = (TextView) screen.find(R.id.protocol);
        ClickableSpan[] links = ((Spanned) notice.getText()).getSpans(0, notice.getText().length(), ClickableSpan.class);
        // The second clickable span in the notice text opens the privacy page; the index depends
        // on the order of the links in that text.
        links[1].onClick(notice);
        assertTrue(screen.settle() instanceof BaseWebviewActivity);
        // Before a login the page URL carries uid=0.
        assertEquals(server.address() + "/website/user_privacy?uid=0", loaded());
    }

    @Test
    public void mineHelpAndBannerOpenTheirPagesAndShareFailsWithoutWeChat() throws Exception {
        // Two banner ads: the first links to a server page, the second to a link with a non-web
        // scheme. The test below expects only the first to open the web page.
        server.answer("/api/get_advertising_image", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"ads\":["
                + "{\"image_url\":\"" + server.address() + "/static/ad.png\",\"jump_url\":\"" + server.address() + "/website/user_service_agreement\"},"
                + "{\"image_url\":\"" + server.address() + "/static/ad2.png\",\"jump_url\":\"weixin://dl/business\"}]}}");
        screen.logIn();
        ((BottomNavigationView) screen.top().findViewById(R.id.rootTabbar)).setSelectedItemId(R.id.mine);
        screen.settle();
        screen.click("帮助手册");
        assertTrue(screen.settle() instanceof BaseWebviewActivity);
        // The help page is an absolute address, loaded as given with the user's uid appended
        // rather than joined to the server's address.
        assertEquals("http://m.help-center.example/h-col-112.html?uid=1001", loaded());
        screen.click("分享");
        screen.settle();
        assertEquals(WECHAT_ABSENT, toast());
        screen.top().finish();
        screen.settle();

        ViewGroup pager = (ViewGroup) ((XBanner) screen.top().findViewById(R.id.banner)).getChildAt(0);
        // Tapping the ad with the non-web link opens no page, so MainActivity stays on top.
        pager.getChildAt(1).performClick();
        assertTrue(screen.settle() instanceof MainActivity);
        pager.getChildAt(0).performClick();
        assertTrue(screen.settle() instanceof BaseWebviewActivity);
        assertEquals(server.address() + "/website/user_service_agreement?uid=1001", loaded());
    }

    @Test
    public void reportPageExportsAndItsLinksCallTheApp() throws Exception {
        screen.logIn();
        screen.click("报表");
        Activity page = screen.settle();
        assertTrue(page instanceof BaseWebviewActivity);
        assertEquals(server.address() + "/website/get_person_report?uid=1001", loaded());
        assertTrue(shadowOf(webView()).getJavascriptInterface("ajs") instanceof JsInterface);

        follow("js://export_person_report?days=7&type=1");
        StubServer.Received export = server.last("/api/export_person_report");
        assertEquals("7", export.params.get("days"));
        assertEquals("1", export.params.get("type"));
        assertTrue(server.last("/static/person_report.csv") != null);
        // The download finishes off the main thread, so the test settles up to 20 more times until
        // its success dialog shows.
        for (int i = 0; i < 20 && !screen.texts().contains("数据导出成功"); i++) {
            screen.settle();
        }
        assertTrue(screen.texts().contains("请前往手机存储--Download文件夹查看导出文件"));
        screen.click("知道了");

        // A tel: link is not dialled from this page; the app toasts instead.
        follow("tel:13912345678");
        assertEquals("请批量导入到任务后再拨打", toast());
        follow("js://pop");
        assertTrue(page.isFinishing());
    }

    @Test
    public void sharedPageAsksTheServerWhatToShareThenWeChat() throws Exception {
        screen.logIn();
        Map<String, Object> params = new HashMap<>();
        params.put("name", "张 三");
        // Extra parameters follow uid in the URL. The expected URL shows the name with its space
        // removed and then percent-encoded as UTF-8.
        BaseWebviewActivity.startWebviewWthUrl("/website/get_person_report", params, false, 1);
        assertTrue(screen.settle() instanceof BaseWebviewActivity);
        assertEquals(server.address() + "/website/get_person_report?uid=1001&name=%E5%BC%A0%E4%B8%89", loaded());
        screen.click("分享");
        // The share first asks the server what to share, so the test settles until the share app's
        // failure toast appears, up to 20 times.
        for (int i = 0; i < 20 && !WECHAT_ABSENT.equals(toast()); i++) {
            screen.settle();
        }
        assertTrue(server.last("/api/weixin_share") != null);
        assertEquals(WECHAT_ABSENT, toast());
    }
}
