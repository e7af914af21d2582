/*
 * Covers the Client tab's clue screens against the stub server: the clue list with its sort,
 * call-duration and filter menus and row actions; the customer library's single and bulk receive;
 * clue detail with follow notes and the screens it opens; clue search; the public pool; and the
 * CRM screen reached from a call task. One StubServer is shared by every test. Each test builds a
 * new Screen and logs in through Ui, and the assertions read the last request the server recorded
 * for an endpoint. clientTab and confirmInput are package-visible so other tests can use them.
 */
package com.torsator.crm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.call.activity.CustomerInfoActivity;
import com.torsator.crm.client.activity.ClueDetailActivity;
import com.torsator.crm.client.activity.ClueSearchActivity;
import com.torsator.crm.client.activity.ContractCreadActivity;
import com.torsator.crm.client.activity.CrmActivity;
import com.torsator.crm.client.activity.RecordUpdateActivity;
import com.torsator.crm.client.activity.RemindActivity;
import com.torsator.crm.client.activity.TagActivity;
import com.torsator.crm.client.fragment.ClueFragment;
import com.torsator.crm.client.fragment.GonghaiFragment;
import com.torsator.crm.untils.PageManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClueTest {
    /**
     * Assigned once before any test runs and shared by all of them, so a test's last() lookups can
     * also see requests made by earlier tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /** Logs in and opens the Client tab; returns its list of the given type (1 clues, 3 library). */
    static ClueFragment clientTab(Screen screen, int type) throws Exception {
        // Selecting the client item on the bottom bar brings up the tab's pages. The predicate
        // then picks the ClueFragment whose arguments carry the wanted type; a fragment without
        // arguments never matches.
        Ui.logIn(screen);
        FragmentActivity main = (FragmentActivity) screen.top();
        ((BottomNavigationView) main.findViewById(R.id.rootTabbar)).setSelectedItemId(R.id.client);
        screen.settle();
        return Ui.fragment(main.getSupportFragmentManager(), ClueFragment.class,
                f -> f.getArguments() != null && f.getArguments().getInt("type") == type);
    }

    /** Types text into the input popup on the screen and confirms it. */
    static void confirmInput(Screen screen, String text) throws InterruptedException {
        // Both empty and filled input go through here, so any validation toast comes from the
        // confirm tap.
        Ui.type(screen, R.id.et_input, text);
        Ui.tap(screen, Ui.find(screen, R.id.tv_confirm));
    }

    @Test
    public void clueListFiltersSortsAndActsOnRows() throws Exception {
        Screen screen = new Screen();
        ClueFragment clues = clientTab(screen, 1);
        View page = clues.getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertTrue(Screen.texts(Ui.row(list, 0)).contains("联系人：张三"));
        assertTrue(Screen.texts(Ui.row(list, 1)).contains("联系人：李四"));
        assertTrue(Ui.sent(server, "/api/get_crm_phone", "type", "1") != null);

        Ui.tap(screen, Ui.find(page, "排序"));
        Ui.tap(screen, "跟进次数降序");
        // The follow-count descending choice sends the filter as a map string, exactly
        // {sort_by=2}. Later checks use contains only, so other keys may also be present.
        assertEquals("{sort_by=2}", server.last("/api/get_crm_phone").params.get("filter"));
        Ui.tap(screen, Ui.find(page, "通话时长"));
        Ui.tap(screen, "接通");
        assertTrue(server.last("/api/get_crm_phone").params.get("filter").contains("call_period=1"));

        Ui.tap(screen, Ui.find(page, "筛选"));
        // Opening the filter panel first loads its options through sys_config.
        assertTrue(server.last("/api/sys_config") != null);
        Ui.tap(screen, "成交");
        Ui.tap(screen, "确定");
        assertTrue(server.last("/api/get_crm_phone").params.get("filter").contains("follow_status=5"));

        // collect the second clue (collected already: it is taken back), then the first
        Ui.tap(screen, Ui.row(list, 1).findViewById(R.id.like));
        // The stub's clues are 2002 in row 1 and 2001 in row 0.
        assertEquals("2002", server.last("/api/set_crm_collect").params.get("id"));
        assertEquals("false", server.last("/api/set_crm_collect").params.get("is_collect"));
        Ui.tap(screen, Ui.row(list, 0).findViewById(R.id.like));
        assertEquals("true", server.last("/api/set_crm_collect").params.get("is_collect"));

        Ui.tap(screen, Ui.row(list, 0).findViewById(R.id.label));
        Ui.tap(screen, "报价");
        // Choosing the quote label sends follow_status 4, and row 0 then shows the new label.
        assertEquals("4", server.last("/api/set_crm_phone").params.get("follow_status"));
        assertTrue(Screen.texts(Ui.row(list, 0)).contains("报价"));

        Ui.tap(screen, Ui.row(list, 0).findViewById(R.id.remark));
        confirmInput(screen, "");
        // An empty remark is stopped by a toast, so the popup has to be opened again for the real
        // note.
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        Ui.tap(screen, Ui.row(list, 0).findViewById(R.id.remark));
        confirmInput(screen, "已发报价单");
        assertEquals("已发报价单", server.last("/api/set_crm_phone").params.get("note"));
        assertTrue(Screen.texts(Ui.row(list, 0)).contains("备注：已发报价单"));

        // A long press opens the row menu. Delete asks for confirmation before delete_crm_phone is
        // sent with 2002, after which the adapter holds two items.
        Ui.row(list, 1).performLongClick();
        screen.settle();
        Ui.tap(screen, "删除线索");
        Ui.tap(screen, "确定");
        assertEquals("2002", server.last("/api/delete_crm_phone").params.get("id"));
        assertEquals(2, list.getAdapter().getItemCount());

        // The call permissions are granted just before the call tap. The call intent is read from
        // the main activity's started list after the looper is idled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        Activity main = screen.top();
        Ui.row(list, 0).findViewById(R.id.call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Row 0's call button dials its number directly with ACTION_CALL.
        assertEquals("tel:13900000001", call.getData().toString());
    }

    @Test
    public void customerLibraryReceivesOneAndMany() throws Exception {
        Screen screen = new Screen();
        RecyclerView list = clientTab(screen, 3).getView().findViewById(R.id.recyclerView);
        assertTrue(Ui.sent(server, "/api/get_crm_phone", "type", "3") != null);
        // The library list starts with three stub rows, and a single receive removes the received
        // row, leaving two.
        assertEquals(3, list.getAdapter().getItemCount());

        Ui.tap(screen, Ui.row(list, 0).findViewById(R.id.add_employee));
        Ui.tap(screen, "单个领取");
        Ui.tap(screen, "确定");
        // crm_list is a JSON array string of ids, here with one element.
        assertEquals("[\"2001\"]", server.last("/api/receive_crm").params.get("crm_list"));
        assertEquals(2, list.getAdapter().getItemCount());

        Ui.tap(screen, Ui.row(list, 0).findViewById(R.id.add_employee));
        Ui.tap(screen, "批量领取");
        confirmInput(screen, "");
        // An empty count is stopped by a toast, and no bulk request reaches the server.
        assertEquals("请输入要领取的客户数量", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last("/api/bulk_receive_crm"));
        Ui.tap(screen, Ui.row(list, 0).findViewById(R.id.add_employee));
        Ui.tap(screen, "批量领取");
        confirmInput(screen, "20");
        // receiveNum carries the typed text unchanged.
        assertEquals("20", server.last("/api/bulk_receive_crm").params.get("receiveNum"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clueDetailShowsAndWritesFollowNotesAndOpensItsScreens() throws Exception {
        Screen screen = new Screen();
        RecyclerView list = clientTab(screen, 1).getView().findViewById(R.id.recyclerView);
        // Tapping a row opens the detail screen, which loads the clue by crm_id and its follow
        // notes by cid, both 2001.
        Ui.tap(screen, Ui.row(list, 0));
        assertTrue(screen.top() instanceof ClueDetailActivity);
        assertEquals("2001", server.last("/api/get_crm_detail").params.get("crm_id"));
        assertEquals("2001", server.last("/api/get_follow_note").params.get("cid"));
        RecyclerView notes = screen.top().findViewById(R.id.recyclerView);
        // Row 0 of the notes list carries the clue's action buttons, so the follow notes are read
        // from rows 1 and 2.
        assertTrue(Screen.texts(Ui.row(notes, 1)).contains("客户要求发报价单"));
        assertTrue(Screen.texts(Ui.row(notes, 2)).contains("初次联系，有采购计划"));

        Ui.tap(screen, "写跟进");
        confirmInput(screen, "");
        assertEquals("请输入跟进记录", ShadowToast.getTextOfLatestToast());
        Ui.tap(screen, "写跟进");
        confirmInput(screen, "约好周五面谈");
        assertEquals("约好周五面谈", server.last("/api/set_follow_note").params.get("note"));
        assertEquals("2001", server.last("/api/set_follow_note").params.get("cid"));

        Ui.tap(screen, Ui.row(notes, 2).findViewById(R.id.edit));
        confirmInput(screen, "有采购计划，预算五万");
        // Editing an existing note sends that note's id, 5002, with set_follow_note.
        assertEquals("5002", server.last("/api/set_follow_note").params.get("id"));

        Ui.tap(screen, Ui.row(notes, 0).findViewById(R.id.label));
        Ui.tap(screen, "成交");
        assertEquals("5", server.last("/api/set_crm_phone").params.get("follow_status"));
        Ui.tap(screen, Ui.row(notes, 0).findViewById(R.id.remark));
        confirmInput(screen, "周五面谈");
        assertEquals("周五面谈", server.last("/api/set_crm_phone").params.get("note"));

        // Each opens call must come back to the detail screen, so every check starts from the same
        // activity.
        opens(screen, Ui.row(notes, 0).findViewById(R.id.remind_action), RemindActivity.class);
        opens(screen, Ui.row(notes, 0).findViewById(R.id.remark_aciton), TagActivity.class);
        opens(screen, Ui.row(notes, 0).findViewById(R.id.userinfo_action), CustomerInfoActivity.class);
        opens(screen, Ui.row(notes, 1).findViewById(R.id.edit_record), RecordUpdateActivity.class);
        // The new-contract button is looked up in the whole window's decor view rather than in a
        // list row.
        opens(screen, Ui.find(screen.top().getWindow().getDecorView(), "新建合同"), ContractCreadActivity.class);
    }

    /** Taps view, checks that the screen of type opens, and goes back. */
    private static void opens(Screen screen, View view, Class<? extends Activity> type) throws Exception {
        // The current top activity is kept so the test can check that finishing the opened screen
        // leads back to this same instance.
        Activity from = screen.top();
        Ui.tap(screen, view);
        // The message is the top activity's string, so a failed check shows which screen opened
        // instead.
        assertTrue(String.valueOf(screen.top()), type.isInstance(screen.top()));
        screen.top().finish();
        screen.settle();
        assertEquals(from, screen.top());
    }

    @Test
    public void clueSearchFindsAndTakesClues() throws Exception {
        Screen screen = new Screen();
        Ui.logIn(screen);
        // Search is started directly through PageManager after login, without going through a tab.
        PageManager.getInstance().startActivity(ClueSearchActivity.class);
        assertTrue(screen.settle() instanceof ClueSearchActivity);
        Ui.tap(screen, "搜索");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last("/api/filter_crm_phone"));

        Ui.tap(screen, "公司");
        Ui.type(screen, R.id.search_text, "建材");
        Ui.tap(screen, "搜索");
        // After the company option is chosen, the request is expected to carry the typed word with
        // filter_mode 0.
        assertEquals("建材", server.last("/api/filter_crm_phone").params.get("word"));
        assertEquals("0", server.last("/api/filter_crm_phone").params.get("filter_mode"));
        RecyclerView list = screen.top().findViewById(R.id.recyclerView);
        assertTrue(Screen.texts(Ui.row(list, 0)).contains("联系人：赵六"));
        assertTrue(Screen.texts(Ui.row(list, 1)).contains("联系人：钱七"));

        Ui.tap(screen, Ui.row(list, 1).findViewById(R.id.add_btn));
        // Row 1's add button sends clue 2102 to add_to_owner by crm_id.
        assertEquals("2102", server.last("/api/add_to_owner").params.get("crm_id"));
    }

    @Test
    public void publicPoolListsAndTakesClues() throws Exception {
        Screen screen = new Screen();
        FragmentActivity main = (FragmentActivity) Ui.logIn(screen);
        GonghaiFragment pool = new GonghaiFragment();
        // The pool fragment is added straight onto the main activity's content with commitNow, so
        // its view exists before the settle. It is expected to load type 3 by itself.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pool).commitNow();
        screen.settle();
        assertEquals("3", server.last("/api/get_crm_phone").params.get("type"));
        RecyclerView list = pool.getView().findViewById(R.id.recyclerView);
        assertTrue(String.join("\n", Screen.texts(Ui.row(list, 0))).contains("张三"));
        assertTrue(String.join("\n", Screen.texts(Ui.row(list, 1))).contains("李四"));

        Ui.tap(screen, Ui.find(pool.getView(), "排序"));
        Ui.tap(screen, "时间升序");
        // Time ascending is sent as a separate sort_by parameter of 1, unlike the clue list's
        // filter map.
        assertEquals("1", server.last("/api/get_crm_phone").params.get("sort_by"));

        View take = Ui.row(list, 1).findViewById(R.id.add_btn);
        Ui.tap(screen, take);
        assertEquals("2002", server.last("/api/add_to_owner").params.get("crm_id"));
        // Taking row 1 removes it from the adapter's data, leaving two rows.
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void crmScreenOpensFromACallTask() throws Exception {
        Screen screen = new Screen();
        FragmentActivity main = (FragmentActivity) Ui.logIn(screen);
        ((BottomNavigationView) main.findViewById(R.id.rootTabbar)).setSelectedItemId(R.id.call);
        screen.settle();
        Ui.tap(screen, "五月建材客户");
        // The named task on the call tab opens its screen, whose show_crm button leads to
        // CrmActivity with the clue list.
        Ui.tap(screen, screen.top().findViewById(R.id.show_crm));
        assertTrue(String.valueOf(screen.top()), screen.top() instanceof CrmActivity);
        assertTrue(screen.texts().contains("线索"));
        assertTrue(screen.texts().contains("联系人：张三"));
        assertEquals("1", server.last("/api/get_crm_phone").params.get("type"));

        // turning the screen keeps one clue list
        ActivityController<CrmActivity> turned = Robolectric.buildActivity(CrmActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // A CrmActivity that is built and recreated on its own must end with exactly one child in
        // its content container. That means recreation does not stack a second clue list.
        assertEquals(1, ((FrameLayout) turned.get().findViewById(R.id.content_container)).getChildCount());
    }
}
