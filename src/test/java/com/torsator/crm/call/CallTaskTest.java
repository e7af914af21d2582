/*
 * Drives the call-task screens end to end under Robolectric against StubServer: the Call tab's
 * task list, a task's waiting and called numbers, and the intention picker. Each scenario taps
 * through the real activities, then checks the requests StubServer recorded, the toasts and the
 * texts on screen. The scenarios run in one test in a fixed order and share the logged-in app, its
 * database and the daily call counter, so later steps build on earlier ones. For example, the
 * number dialled in the waiting-list scenario is the one the called list and the member scenario
 * see. Fragment pages are found in each activity's own fragment manager, and list rows are laid
 * out by hand before they are read.
 */
package com.torsator.crm.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.bar.TitleBar;
import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.call.activity.AddIntentionActivity;
import com.torsator.crm.call.activity.TaskActivity;
import com.torsator.crm.call.activity.TaskSearchActivity;
import com.torsator.crm.call.fragment.AlreadyDoTaskFragment;
import com.torsator.crm.call.fragment.WaitTaskFragment;
import com.torsator.crm.home.fragment.CallFragment;
import com.torsator.crm.login.model.UserBean;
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
public class CallTaskTest {
    /**
     * A /api/user_info answer whose user has vip_type 1. The member scenario installs it and then
     * expects a call to go through even past callLimit.
     */
    private static final String MEMBER = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"me\":{\"token\":\"stub-token-1\",\"uid\":1001,"
            + "\"auth_mobile\":\"13800000000\",\"vip_type\":1,\"vip_stime\":\"2024-01-01\",\"vip_etime\":\"2099-12-31\"}}}";
    private StubServer server;
    private Screen screen;
    private FragmentActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void logIn() throws Exception {
        // The handle returned by start() is the one whose answer, last and received the scenarios
        // use.
        server = StubServer.start();
        screen = new Screen();
        screen.logIn();
        // Log-in ends on MainActivity, and every scenario starts from its bottom navigation.
        main = CallSteps.await(screen, MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * Selecting the call item and settling lets CallFragment attach before its view is looked up;
     * page throws if it is not there.
     */
    private View callTab() throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.rootTabbar)).setSelectedItemId(R.id.call);
        screen.settle();
        return page(main, CallFragment.class);
    }

    /**
     * Searches only fragments added to this activity's own manager, not nested child fragments,
     * and the first one of the type wins.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static View row(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand at 1080x1920 so its adapter positions get
        // bound view holders. A position outside that area has no holder, and the itemView read
        // below throws NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks tv_confirm of the latest dialog and settles, so the request it triggers is recorded
     * before the next assertion.
     */
    private void confirm() throws Exception {
        CallSteps.popup(R.id.tv_confirm).performClick();
        screen.settle();
    }

    /**
     * Keeps the last recorded request with this path and parameter value, so a later request
     * overrides an earlier one; returns null when none matched. server.last alone could return a
     * get_task_phone request with another op_status.
     */
    private static StubServer.Received lastWith(StubServer server, String path, String key, String value) {
        StubServer.Received found = null;
        for (StubServer.Received r : server.received()) {
            if (r.path.equals(path) && value.equals(r.params.get(key))) {
                found = r;
            }
        }
        return found;
    }

    /** Opens the first task of the Call tab. */
    private TaskActivity openTask() throws Exception {
        // Row 0 of the Call tab is task 5001, the tid the waiting-list assertions check.
        row(callTab(), 0).performClick();
        TaskActivity top = CallSteps.await(screen, TaskActivity.class);
        // Waits up to 30 settles for the waiting list to load, with 13711110002 as the marker
        // because it is still waiting whenever openTask runs. If it never shows, the activity is
        // returned without a failure.
        for (int i = 0; i < 30 && !Screen.texts(page(top, WaitTaskFragment.class)).contains("13711110002"); i++) {
            screen.settle();
        }
        return (TaskActivity) top;
    }

    private void callTabDeletesTasksReceivesPublicNumbersAndSearches() throws Exception {
        View page = callTab();
        String shown = String.join("\n", Screen.texts(page));
        assertTrue(shown.contains("五月建材客户") && shown.contains("物流行业名单"));

        // Row 1 is task 5002. The long press asks for confirmation, and the delete is sent as
        // set_task_status with status 0 before the row leaves the list.
        row(page, 1).performLongClick();
        screen.settle();
        confirm();
        assertEquals("0", server.last("/api/set_task_status").params.get("status"));
        assertEquals("5002", server.last("/api/set_task_status").params.get("tid"));
        assertFalse(Screen.texts(page).contains("物流行业名单"));

        CallSteps.tapTagged(main, "号码公海");
        screen.settle();
        assertTrue(screen.texts().contains("500"));
        // The receive popup opens with a count of 200. Confirming an empty count must only toast
        // and send no receive_public_phone request.
        assertEquals("200", ((EditText) CallSteps.popup(R.id.et_number)).getText().toString());
        ((EditText) CallSteps.popup(R.id.et_number)).setText("");
        confirm();
        assertEquals("请输入领取数量", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/receive_public_phone"));
        CallSteps.tapTagged(main, "号码公海");
        screen.settle();
        ((EditText) CallSteps.popup(R.id.et_number)).setText("30");
        ((EditText) CallSteps.popup(R.id.et_name)).setText("公海五月");
        confirm();
        assertEquals("30", server.last("/api/receive_public_phone").params.get("receiveNum"));
        assertEquals("公海五月", server.last("/api/receive_public_phone").params.get("taskName"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        CallSteps.tap(page.findViewById(R.id.search_btn));
        Activity search = CallSteps.await(screen, TaskSearchActivity.class);
        // The empty-word toast is read straight after the click, before anything settles.
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_text)).setText("王");
        search.findViewById(R.id.search_btn).performClick();
        screen.settle();
        assertEquals("王", server.last("/api/filter_task_phone").params.get("word"));
        assertTrue(screen.texts().contains("联系人：王经理"));
        assertTrue(screen.texts().contains("联系人：王工"));
    }

    private void waitingNumbersAreFilteredDeletedAddedAndDialledUpToTheFreeLimit() throws Exception {
        TaskActivity task = openTask();
        View page = page(task, WaitTaskFragment.class);
        // lastWith picks the op_status 1 fetch, the one for the waiting list, out of all
        // get_task_phone requests.
        assertNotNull(lastWith(server, "/api/get_task_phone", "op_status", "1"));
        assertEquals("5001", lastWith(server, "/api/get_task_phone", "op_status", "1").params.get("tid"));
        assertTrue(Screen.texts(page).contains("13711110001"));
        assertTrue(Screen.texts(page).contains("13711110002"));

        // The filter popup lists regions fetched with get_task_city_code for this tid and is
        // confirmed without changes.
        CallSteps.tap(page.findViewById(R.id.filter));
        screen.settle();
        assertEquals("5001", server.last("/api/get_task_city_code").params.get("tid"));
        assertTrue(screen.texts().contains("广东"));
        CallSteps.popup(R.id.confirm).performClick();
        screen.settle();

        ((TitleBar) task.findViewById(R.id.layout_base_title_bar)).getRightView().performClick();
        screen.settle();
        ((EditText) CallSteps.popup(R.id.edit_phone)).setText("13677778888");
        // Confirming with a number but no name only toasts and sends nothing. The popup is then
        // reopened from the title bar and both fields are filled.
        confirm();
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/set_new_phone"));
        ((TitleBar) task.findViewById(R.id.layout_base_title_bar)).getRightView().performClick();
        screen.settle();
        ((EditText) CallSteps.popup(R.id.edit_phone)).setText("13677778888");
        ((EditText) CallSteps.popup(R.id.edit_name)).setText("孙女士");
        confirm();
        assertEquals("13677778888", server.last("/api/set_new_phone").params.get("phone_number"));
        assertEquals("孙女士", server.last("/api/set_new_phone").params.get("name"));
        assertTrue(Screen.texts(page).contains("13677778888"));
        assertTrue(Screen.texts(page).contains("孙女士"));

        // Reads back the phone_id the app stored for the added number; greenDAO's unique() throws
        // if two rows hold it. Deleting row 0 must send this id, so a newly added number is listed
        // first.
        String added = DbManager.getDaoSession().getPhoneNumberBeanDao().queryBuilder().where(PhoneNumberBeanDao.Properties.Phone_number.eq("13677778888")).unique().getPhone_id();
        row(page, 0).performLongClick();
        screen.settle();
        confirm();
        assertEquals(added, server.last("/api/delete_task_phone").params.get("phone_id"));
        assertFalse(Screen.texts(page).contains("13677778888"));

        CacheUtils.getCallTimes(task);
        // Saving callLimit - 1 allows exactly one more call. The tap dials the first waiting
        // number, 13711110001, and raises the counter to callLimit.
        CacheUtils.saveCallTimes(task, WaitTaskFragment.callLimit - 1);
        CallSteps.tap(page.findViewById(R.id.call_phone));
        Intent call = CallSteps.awaitIntent(Intent.ACTION_CALL);
        assertEquals("tel:13711110001", call.getDataString());
        assertEquals(WaitTaskFragment.callLimit, CacheUtils.getCallTimes(task));

        // The button is enabled again by hand so the second tap reaches the limit check. That
        // check must show the daily count instead of dialling, so awaitIntent runs all its rounds
        // and returns null.
        page.findViewById(R.id.call_phone).setEnabled(true);
        CallSteps.tap(page.findViewById(R.id.call_phone));
        assertNull(CallSteps.awaitIntent(Intent.ACTION_CALL));
        assertTrue(screen.texts().contains("今日已拨打 20 次"));
    }

    /**
     * Runs last: by now 13711110001 has been dialled and the counter stands past the free limit.
     */
    private void aMemberDialsPastTheFreeLimit() throws Exception {
        // The member answer is set before openTask; the loop then waits up to 30 settles for
        // UserBean to report vip_type 1.
        server.answer("/api/user_info", MEMBER);
        TaskActivity task = openTask();
        View page = page(task, WaitTaskFragment.class);
        for (int i = 0; i < 30 && (UserBean.getInstance().user_info.vip_type != 1); i++) {
            screen.settle();
        }
        assertEquals(1, UserBean.getInstance().user_info.vip_type);
        CacheUtils.getCallTimes(task);
        // Five calls past the limit, which refused a call at exactly callLimit in the waiting-list
        // scenario. The member still dials 13711110002, the first number left waiting.
        CacheUtils.saveCallTimes(task, WaitTaskFragment.callLimit + 5);
        CallSteps.tap(page.findViewById(R.id.call_phone));
        Intent call = CallSteps.awaitIntent(Intent.ACTION_CALL);
        assertEquals("tel:13711110002", call.getDataString());
    }

    /**
     * Works on the ViewPager's second page, the called list, where 13711110001 shows after the
     * waiting-list scenario dialled it.
     */
    private void calledNumbersRebuildExportAndBecomeIntentions() throws Exception {
        TaskActivity task = openTask();
        ((ViewPager) task.findViewById(R.id.viewPager)).setCurrentItem(1);
        screen.settle();
        View page = page(task, AlreadyDoTaskFragment.class);
        assertNotNull(lastWith(server, "/api/get_task_phone", "op_status", "3"));
        assertTrue(Screen.texts(page).contains("13711110001"));

        // The rebuild popup must refuse a named task with no box ticked. Ticking check1 and check3
        // sends call_status [0,1] together with the new name.
        CallSteps.tap(page.findViewById(R.id.rebuild));
        screen.settle();
        ((EditText) CallSteps.popup(R.id.taskName)).setText("五月建材重拨");
        CallSteps.popup(R.id.confirm).performClick();
        assertEquals("请选择需要重拨的号码", ShadowToast.getTextOfLatestToast());
        ((CheckBox) CallSteps.popup(R.id.check1)).setChecked(true);
        ((CheckBox) CallSteps.popup(R.id.check3)).setChecked(true);
        CallSteps.popup(R.id.confirm).performClick();
        screen.settle();
        StubServer.Received rebuilt = server.last("/api/rebuild_task");
        assertEquals("五月建材重拨", rebuilt.params.get("task_name"));
        assertEquals("[0,1]", rebuilt.params.get("call_status"));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        // Export first posts export_call_result for this tid, then fetches the csv from
        // StubServer's /static path. The second settle lets the success dialog appear before its
        // text is read.
        CallSteps.tap(page.findViewById(R.id.export_btn));
        screen.settle();
        assertEquals("5001", server.last("/api/export_call_result").params.get("tid"));
        assertNotNull(server.last("/static/call_result.csv"));
        screen.settle();
        assertTrue(screen.texts().contains("数据导出成功"));
        CallSteps.popup(R.id.tv_confirm).performClick();

        ((TitleBar) task.findViewById(R.id.layout_base_title_bar)).getRightView().performClick();
        // The right button of TaskActivity's title bar opens AddIntentionActivity, whose own right
        // button refuses to send while nothing is selected.
        Activity intention = CallSteps.await(screen, AddIntentionActivity.class);
        TitleBar bar = intention.findViewById(R.id.layout_base_title_bar);
        bar.getRightView().performClick();
        assertEquals("请选择意向号码", ShadowToast.getTextOfLatestToast());
        // Rows 0 and 1 are selected through their select views, so phone_list must hold ids 7001
        // and 7002 marked willing 1.
        row(intention.getWindow().getDecorView(), 0).findViewById(R.id.select).performClick();
        row(intention.getWindow().getDecorView(), 1).findViewById(R.id.select).performClick();
        bar.getRightView().performClick();
        screen.settle();
        String sent = server.last("/api/set_task_phone").params.get("phone_list");
        assertTrue(sent, sent.contains("7001") && sent.contains("7002") && sent.contains("\"willing\":1"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /** One log-in a class: the app keeps its user and its pages in static state between tests. */
    @Test
    public void callTasks() throws Exception {
        // Order matters: the waiting-list scenario dials 13711110001 and fills the counter, and
        // the called list and the member scenario build on that.
        callTabDeletesTasksReceivesPublicNumbersAndSearches();
        waitingNumbersAreFilteredDeletedAddedAndDialledUpToTheFreeLimit();
        calledNumbersRebuildExportAndBecomeIntentions();
        aMemberDialsPastTheFreeLimit();
    }
}
