/*
 * Tests the company data features against StubServer. These are the 找企业 keyword search with city
 * picker, filters, paging and history; exporting results to a file or email within the data
 * package; the company detail with masked numbers and calls; the 地图获客 nearby search from the
 * device's location; the user's collections; and the export records. Each test logs in anew,
 * because the app keeps its user and pages in static singletons, and overrides single server
 * answers where a case needs them. Private helpers find views by tag, id, text or list position,
 * and every action settles the Screen before the next check.
 */
package com.torsator.crm.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.business.activity.CompanyDetailActivity;
import com.torsator.crm.business.activity.CompanySearchListActivity;
import com.torsator.crm.business.activity.MapSearchActivity;
import com.torsator.crm.business.activity.MyCollectionDataActivity;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.mine.activity.DataExportRecordActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompanyDataTest {
    /**
     * A data package answer whose used count is filled in by String.format. Each export and the
     * monthly total are both 500, so a used value of 120 leaves 380 and a used value of 499 leaves
     * 1.
     */
    private static final String PAID_PACKAGE = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"packageStatus\":1,\"exportOnce\":500,"
            + "\"exportInterval\":\"month\",\"exportNum\":500,\"used\":%d}}";
    private StubServer server;

    /** One request before the app's: the stand-in's first answer in a test JVM is slow. */
    @BeforeClass
    public static void warmUp() throws Exception {
        // Opens and closes one connection to the server before any test, so the app's first
        // request is not the slow first one.
        new URL(StubServer.start().address() + "/api/get_city_code").openStream().close();
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // A new log-in each test: the app keeps its user and its pages in static singletons.
        Screen.forgetLogIn();
    }

    /** The log-in and user answers of the stand-in, but for a member until 2999. */
    private void answerAsMember() throws Exception {
        // Takes the server's own login and user_info answers from their files and turns the user
        // into a member with a far-off expiry. The replacements need the files' exact spacing; if
        // it differs, the text is left unchanged and the user stays a non-member.
        for (String path : new String[]{"login", "user_info"}) {
            String data = new String(Files.readAllBytes(Paths.get("stubs/server/api/" + path + ".json")), StandardCharsets.UTF_8)
                    .replace("\"vip_type\": 0", "\"vip_type\": 1")
                    .replace("\"vip_etime\": \"\"", "\"vip_etime\": \"2999-01-01 00:00:00\"");
            server.answer("/api/" + path, "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}");
        }
    }

    private static Activity openCell(Screen screen, String title) throws Exception {
        // The home page's cells are found by a tag equal to their title; no match fails with
        // everything the screen shows.
        View cell = screen.top().getWindow().getDecorView().findViewWithTag(title);
        if (cell == null) {
            throw new AssertionError(screen.top() + " shows no " + title + ": " + shown(screen));
        }
        cell.performClick();
        screen.settle();
        // The search list shows its empty view 100 ms after it opens; a user takes longer to pick and type, so
        // that passes first here too, and can't cover the first answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen.settle();
    }

    private static void click(Screen screen, int id) throws Exception {
        View view = screen.top().findViewById(id);
        (view != null ? view : popup(id)).performClick();
        screen.settle();
    }

    private static void type(Screen screen, int id, String text) {
        ((EditText) screen.find(id)).setText(text);
    }

    /** The view with this id in the latest dialog that has one, over the screen's own. */
    private static View popup(int id) {
        // Newest dialog first, and only one that is showing and holds the id.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no popup shows " + id);
    }

    private static String shown(Screen screen) {
        return String.join("\n", screen.texts());
    }

    private static void assertShows(Screen screen, String text) {
        String shown = shown(screen);
        assertTrue(shown, shown.contains(text));
    }

    private static String param(StubServer.Received request, String name) {
        return request.params.get(name);
    }

    /** Clicks the view showing text, on the top activity or a dialog over it, or its clickable parent. */
    private static void clickText(Screen screen, String text) {
        // Each showing dialog is put at the front, so the newest dialog is searched first and the
        // activity's own views last.
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(screen.top().getWindow().getDecorView());
        for (View root : roots) {
            View view = Screen.withText(root, text);
            if (view != null) {
                // Climbs to the nearest ancestor with a click listener, since the label itself
                // often has none.
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** Picks a row of the province/city picker that the city button opens. */
    private static void pick(String text) {
        // The city picker is a PopupWindow, not a dialog, so it is read from the application's
        // latest popup window.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = picker.getContentView().findViewById(com.youth.picker.R.id.pickerList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are compared with equals, so a row matches only if its item is a
            // String with exactly this text.
            if (text.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no " + text + " to pick");
    }

    /** The row at position of the list on screen, scrolled to. */
    private static View row(Screen screen, int position) {
        RecyclerView list = (RecyclerView) screen.find(R.id.recyclerView);
        // Scrolling and then idling the looper lays the row out; without that the view holder for
        // an off-screen position is null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Screen screen, int position) {
        return String.join("\n", Screen.texts(row(screen, position)));
    }

    private static void clickRow(Screen screen, int position, int childId) throws Exception {
        View row = row(screen, position);
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        screen.settle();
    }

    /** Logs in; the first answers of a test JVM can take longer than one settle. */
    private static Screen logIn() throws Exception {
        Screen screen = new Screen();
        screen.logIn();
        // The last toast goes into the failure message, which shows why a login did not reach
        // MainActivity.
        assertTrue("log-in: " + ShadowToast.getTextOfLatestToast(), screen.top() instanceof MainActivity);
        return screen;
    }

    /** Opens 找企业 and searches keyword in 合肥市, picked with the city picker. */
    private Screen searchCompanies(String keyword) throws Exception {
        Screen screen = logIn();
        assertTrue(openCell(screen, "找企业") instanceof CompanySearchListActivity);
        click(screen, R.id.city_sel);
        pick("安徽省");
        pick("合肥市");
        type(screen, R.id.input_view, keyword);
        click(screen, R.id.search_btn);
        return screen;
    }

    @Test
    public void findCompaniesWithFiltersPagingAndHistory() throws Exception {
        Screen screen = logIn();
        assertTrue(openCell(screen, "找企业") instanceof CompanySearchListActivity);
        // Opening the search page first calls skb_login with data_type 2.
        assertEquals("2", param(server.last("/api/skb_login"), "data_type"));

        // The checks go in order: the area is asked for first, then the keyword, and neither
        // refusal sends a search.
        click(screen, R.id.search_btn);
        assertEquals("请选择搜索区域", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.city_sel);
        pick("安徽省");
        pick("合肥市");
        assertEquals("合肥市", ((TextView) screen.find(R.id.city_sel)).getText().toString());
        click(screen, R.id.search_btn);
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/basic_search"));

        type(screen, R.id.input_view, "建材");
        click(screen, R.id.search_btn);
        StubServer.Received search = server.last("/api/basic_search");
        // The search sends the code of the city picked and the typed keyword, with phone_type 3
        // and page 1 as the starting filter and page.
        assertEquals("340100", param(search, "city_code"));
        assertEquals("建材", param(search, "keywords"));
        assertEquals("3", param(search, "phone_type"));
        assertEquals("1", param(search, "page_number"));
        String list = shown(screen);
        // A non-member sees contact numbers with the middle digits masked.
        assertTrue(list, list.contains("合肥建材有限公司\n意向\n王建\n0551-****5678"));
        assertEquals("2\n合肥五金建材商行\n联系人:未知\n136****4321\n合肥市", rowText(screen, 1));
        assertTrue(list, list.contains("共采集 2+ 条结果"));
        assertTrue(list, list.contains("日导出量0/0条"));

        // Choosing the mobile filter searches again with phone_type 2.
        click(screen, R.id.mobile_phone);
        assertEquals("2", param(server.last("/api/basic_search"), "phone_type"));
        ((SmartRefreshLayout) screen.find(R.id.refreshLayout)).autoLoadMore();
        screen.settle();
        assertEquals("2", param(server.last("/api/basic_search"), "page_number"));

        type(screen, R.id.input_view, "五金");
        click(screen, R.id.search_btn);
        assertEquals("五金", param(server.last("/api/basic_search"), "keywords"));
        // Tapping a history entry puts it back in the input and searches again from page 1.
        clickText(screen, "建材");
        screen.settle();
        assertEquals("建材", ((TextView) screen.find(R.id.input_view)).getText().toString());
        assertEquals("建材", param(server.last("/api/basic_search"), "keywords"));
        assertEquals("1", param(server.last("/api/basic_search"), "page_number"));
    }

    @Test
    public void exportSearchResultsWithinTheDataPackage() throws Exception {
        Screen screen = searchCompanies("建材");

        // With the server's default package answer the limit is 0, so export is refused with a
        // dialog asking to buy a package.
        click(screen, R.id.exl);
        assertShows(screen, "当前账号可导出数据区间限制为0，请购买数据套餐后再试");
        click(screen, R.id.tv_cancel);

        // 120 of 500 used: the export dialog opens.
        server.answer("/api/xsb_docking_app", String.format(PAID_PACKAGE, 120));
        click(screen, R.id.exl);
        assertShows(screen, "导出到文件");
        ((EditText) popup(R.id.input_view)).setText("");
        click(screen, R.id.confirm_btn);
        assertEquals("请输入文件名", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(R.id.input_view)).setText("建材名单");
        clickText(screen, "1 -- 2");
        click(screen, R.id.confirm_btn);
        StubServer.Received export = server.last("/api/company_data_export");
        assertEquals("1", param(export, "exportType"));
        assertEquals("1", param(export, "startNum"));
        assertEquals("2", param(export, "endNum"));
        // The file name sent is the typed name plus the chosen range, so "1 -- 2" becomes the
        // suffix _1-2.
        assertEquals("建材名单_1-2", param(export, "fileName"));
        assertEquals("340100", param(export, "cityCode"));
        assertEquals("建材", param(export, "keywords"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertShows(screen, "导出表格成功");

        // One row left of the month's quota: the code asks before exporting.
        server.answer("/api/xsb_docking_app", String.format(PAID_PACKAGE, 499));
        click(screen, R.id.tv_cancel);
        click(screen, R.id.email);
        ((EditText) popup(R.id.input_view)).setText("sales@example.com");
        clickText(screen, "1 -- 2");
        click(screen, R.id.confirm_btn);
        assertShows(screen, "本月剩余1条可导出，是否导出1条");
        click(screen, R.id.tv_confirm);
        export = server.last("/api/company_data_export");
        // Export to email is exportType 2, and the email replaces a file name.
        assertEquals("2", param(export, "exportType"));
        assertEquals("sales@example.com", param(export, "email"));

        // With the answer of 499 used still set, this export confirms twice and then lands on the
        // export record page.
        click(screen, R.id.exl);
        clickText(screen, "1 -- 2");
        click(screen, R.id.confirm_btn);
        click(screen, R.id.tv_confirm);
        click(screen, R.id.tv_confirm);
        assertTrue(screen.top() instanceof DataExportRecordActivity);
    }

    @Test
    public void companyDetailMasksNumbersAndCalls() throws Exception {
        Screen screen = searchCompanies("建材");
        clickRow(screen, 0, 0);
        Activity detail = screen.top();
        assertTrue(detail instanceof CompanyDetailActivity);
        String text = shown(screen);
        assertTrue(text, text.contains("合肥建材有限公司"));
        assertTrue(text, text.contains("经营地址：合肥市蜀山区长江西路1号"));
        assertTrue(text, text.contains("注册资本：500万人民币"));
        assertTrue(text, text.contains("企业法人：王建"));
        assertTrue(text, text.contains("联系人：王建·经理·0551-****5678"));
        assertTrue(text, text.contains("联系人：李明·139****5678"));

        // CALL_PHONE is granted up front, so the call button goes to the number choice instead of
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.find(R.id.call_view).performClick();
        // Idling shows the number list; clickText below does not settle, so the call intent stays
        // queued on the detail activity's shadow, where the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        clickText(screen, "13912345678");
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getData().toString());
    }

    @Test
    public void aCompanyWithoutNumbersIsListedAndDialsNothing() throws Exception {
        // A company with empty phone lists: it must still list, with an unknown contact, and its
        // call button must start nothing.
        server.answer("/api/basic_search", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"total\":1,\"send_company_list\":"
                + "[{\"company_name\":\"庐阳建材店\",\"city\":\"合肥市\",\"phone_list\":[],\"hand_phone\":[]}]}}");
        Screen screen = searchCompanies("建材");
        assertShows(screen, "庐阳建材店");
        assertShows(screen, "联系人:未知");
        clickRow(screen, 0, 0);
        Activity detail = screen.top();
        assertTrue(detail instanceof CompanyDetailActivity);
        screen.find(R.id.call_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void membersSeeWholeNumbersAndCollectPageAfterPage() throws Exception {
        answerAsMember();
        Screen screen = searchCompanies("建材");
        // A member sees contact numbers unmasked.
        assertShows(screen, "王建\n0551-62345678");
        clickRow(screen, 1, 0);
        String text = shown(screen);
        assertTrue(text, text.contains("联系人：未知·13687654321"));
        assertTrue(text, text.contains("经营地址：暂无"));
        // A company without a registered capital gets no such line, and an empty address shows as
        // 暂无.
        assertFalse(text, text.contains("注册资本"));

        // Finishes the detail page, settles, then finishes the search list so MainActivity is on
        // top again.
        screen.top().finish();
        screen.settle();
        screen.top().finish();
        // The location is set before opening the map page, so it can read the device's position.
        locateAt(31.82, 117.23);
        assertTrue(openCell(screen, "地图获客") instanceof MapSearchActivity);
        type(screen, R.id.input_view, "餐饮");
        click(screen, R.id.collection_btn);
        assertEquals("1", param(server.last("/api/nearby_company"), "page_number"));
        assertShows(screen, "已采集 2 条结果");
        assertShows(screen, "停止采集");
        assertFalse(shown(screen), shown(screen).contains("您还未购会员"));

        // An empty second page: after the 3 s idle the next collecting request asks for page 2.
        // The count stays at 2 and collecting ends.
        server.answer("/api/nearby_company", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"company_list\":[]}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.settle();
        assertEquals("2", param(server.last("/api/nearby_company"), "page_number"));
        assertShows(screen, "已采集 2 条结果");
        assertShows(screen, "采集完成");
    }

    private static void locateAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        // Grants both location permissions, enables the network provider and sets its last known
        // location, which is where the app reads the position from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    @Test
    public void mapProspectingNearTheDevice() throws Exception {
        Screen screen = logIn();
        assertTrue(openCell(screen, "地图获客") instanceof MapSearchActivity);

        // No location permission: the code asks, and a refusal leaves the search stopped.
        type(screen, R.id.input_view, "餐饮");
        // Without location permission the app toasts and explains; canceling leaves the search
        // unsent.
        click(screen, R.id.collection_btn);
        assertEquals("请打开手机定位权限", ShadowToast.getTextOfLatestToast());
        assertShows(screen, "搜索附近的企业需要获取系统定位权限，用于确定您所在的位置");
        click(screen, R.id.tv_cancel);
        assertNull(server.last("/api/nearby_company"));

        locateAt(31.82, 117.23);
        // Re-reads the position now that permission and location exist.
        click(screen, R.id.reset_location);
        click(screen, R.id.city_sel);
        clickText(screen, "10KM");
        screen.settle();
        assertEquals("10KM", ((TextView) screen.find(R.id.city_sel)).getText().toString());
        type(screen, R.id.input_view, "");
        click(screen, R.id.collection_btn);
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.input_view, "餐饮");
        click(screen, R.id.collection_btn);
        StubServer.Received nearby = server.last("/api/nearby_company");
        // The 10KM choice is sent as distance 10, with the coordinates set by locateAt.
        assertEquals("10", param(nearby, "distance"));
        assertEquals("31.82", param(nearby, "latitude"));
        assertEquals("117.23", param(nearby, "longitude"));
        assertEquals("餐饮", param(nearby, "keywords"));
        assertEquals("1", param(nearby, "page_number"));
        String text = shown(screen);
        assertTrue(text, text.contains("长江西路快餐店\n联系人:未知\n137****6666"));
        assertTrue(text, text.contains("已采集 2 条结果"));
        assertTrue(text, text.contains("采集完成"));
        // A non-member's collecting ends with a notice to buy membership.
        assertTrue(text, text.contains("您还未购会员，购买会员后方可采集更多"));
        click(screen, R.id.tv_cancel);

        // A non-member gets ten rows of a longer page; a new search clears the server's set first.
        StringBuilder rows = new StringBuilder();
        // Builds 12 rows, 快餐店0 to 快餐店11, each with one mobile number; a non-member is expected to
        // get only 10 of them.
        for (int i = 0; i < 12; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"company_name\":\"快餐店").append(i)
                    .append("\",\"phone_list\":[],\"hand_phone\":[{\"tel\":\"137000000").append(10 + i).append("\"}]}");
        }
        server.answer("/api/nearby_company", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"company_list\":[" + rows + "]}}");
        type(screen, R.id.input_view, "快餐");
        // Only the requests after this point are compared, so earlier ones in the log don't
        // matter.
        int before = server.received().size();
        click(screen, R.id.search_btn);
        List<StubServer.Received> sent = server.received().subList(before, server.received().size());
        // A new search first asks the server to clear the earlier collection, then fetches the
        // first page.
        assertEquals("/api/clear_nearby_company", sent.get(0).path);
        assertEquals("/api/nearby_company", sent.get(1).path);
        assertShows(screen, "已采集 10 条结果");
        click(screen, R.id.tv_cancel);

        // The history entry from the first search reruns it with its keyword.
        clickText(screen, "餐饮");
        screen.settle();
        assertEquals("餐饮", param(server.last("/api/nearby_company"), "keywords"));
    }

    @Test
    public void myCollectionsListAndExport() throws Exception {
        Screen screen = logIn();
        openCell(screen, "地图获客");
        // From the map page, 我的采集 opens the user's collections.
        clickText(screen, "我的采集");
        assertTrue(screen.settle() instanceof MyCollectionDataActivity);
        String text = shown(screen);
        assertTrue(text, text.contains("附近企业-餐饮"));
        assertTrue(text, text.contains("共采集 2+ 条结果"));
        assertTrue(rowText(screen, 1).contains("长江西路快餐店\n联系人:未知\n137****6666"));
        click(screen, R.id.phone);
        // The phone filter reloads the collection with phone_type 1.
        assertEquals("1", param(server.last("/api/get_collection"), "phone_type"));

        click(screen, R.id.exl);
        assertShows(screen, "当前账号可导出数据区间限制为0，请购买数据套餐后再试");
        click(screen, R.id.tv_cancel);

        server.answer("/api/xsb_docking_app", String.format(PAID_PACKAGE, 0));
        click(screen, R.id.email);
        // An empty email address is refused before anything is sent.
        click(screen, R.id.confirm_btn);
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(R.id.input_view)).setText("sales@example.com");
        click(screen, R.id.confirm_btn);
        StubServer.Received export = server.last("/api/export_nearby_company");
        // Email export is export_type 2; the phone filter chosen earlier goes with it.
        assertEquals("2", param(export, "export_type"));
        assertEquals("sales@example.com", param(export, "email"));
        assertEquals("1", param(export, "phone_type"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        click(screen, R.id.exl);
        // The file dialog offers a default name that starts with the prefix and the keyword; it is
        // sent unchanged as file_name.
        String name = ((TextView) popup(R.id.input_view)).getText().toString();
        assertTrue(name, name.startsWith("qkb_餐饮_"));
        click(screen, R.id.confirm_btn);
        screen.settle();
        export = server.last("/api/export_nearby_company");
        assertEquals("1", param(export, "export_type"));
        assertEquals(name, param(export, "file_name"));
        assertShows(screen, "数据导出成功");
    }

    @Test
    public void exportRecordsOfFilesAndEmails() throws Exception {
        Screen screen = logIn();
        openCell(screen, "找企业");
        clickText(screen, "导出记录");
        assertTrue(screen.settle() instanceof DataExportRecordActivity);
        String text = shown(screen);
        assertTrue(text, text.contains("qkb_合肥市_建材_1214100000_1-2.csv\n2026-12-14 10:00\n下载"));
        assertTrue(text, text.contains("qkb_合肥市_五金_1214103000_1-2.csv\n2026-12-14 10:30\n处理中"));
        assertEquals("1", param(server.last("/api/export_sheet_list"), "page_number"));

        // The second record is still being processed, so downloading it only shows a toast.
        clickRow(screen, 1, R.id.down_load);
        assertEquals("数据处理中，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Storage permission is granted before the download, so the app downloads at once instead
        // of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        clickRow(screen, 0, R.id.down_load);
        assertShows(screen, "是否下载表格文件");
        click(screen, R.id.tv_confirm);
        screen.settle();
        assertShows(screen, "数据导出成功");
        click(screen, R.id.tv_cancel);
        // Once downloaded, the record's action changes from 下载 to 分享.
        assertShows(screen, "qkb_合肥市_建材_1214100000_1-2.csv\n2026-12-14 10:00\n分享");

        // The email tab loads its own list from page 1.
        clickText(screen, "导出到邮箱");
        screen.settle();
        text = shown(screen);
        assertTrue(text, text.contains("建材\n2026-12-14 09:00\n已发送"));
        assertTrue(text, text.contains("五金\n2026-12-14 09:30\n处理中"));
        assertEquals("1", param(server.last("/api/email_export_list"), "page_number"));
    }
}
