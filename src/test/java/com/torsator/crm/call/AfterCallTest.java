/*
 * Drives the app's after-call screens under Robolectric against a StubServer. Each test logs in
 * through Screen, opens a page and acts on its views, then checks three things: the parameters the
 * server last received on an endpoint, the latest toast and the last EventBus message. Helpers
 * find views by text, by hint or by fragment type, and settle loops retry up to 30 rounds while
 * answers arrive. openTask and dialAndHangUp reach the mark popup by moving the shadow
 * TelephonyManager from off-hook to idle. NAME_ASCENDING puts aCallEndedOnATask first, since
 * uppercase E sorts before lowercase e in aCalledNumber.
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
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.bar.TitleBar;
import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.call.activity.CustomNoteActivity;
import com.torsator.crm.call.activity.CustomerInfoActivity;
import com.torsator.crm.call.activity.TaskActivity;
import com.torsator.crm.call.fragment.AlreadyDoTaskFragment;
import com.torsator.crm.call.fragment.WaitTaskFragment;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.home.fragment.CallFragment;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.sms.activity.SmsTemplateManage;
import com.torsator.crm.sms.model.SmsHandupBean;
import com.torsator.crm.sms.model.SmsModelListBean;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * What the user does after a task number's call: the mark popup, the customer record and the quick
 * notes. The call test runs first: the app's call listener and its pages' event subscriptions are
 * static and stay bound to the first test's phone and pages.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AfterCallTest {
    /**
     * Replaced in every logIn by the instance StubServer.start returns; tests read
     * server.last(path) to see the parameters of the latest request on that path, or null if none
     * came.
     */
    private StubServer server;
    private Screen screen;
    /**
     * Collects every EventMessage posted on the default bus between register in logIn and
     * unregister in logOut; tests only look at the last element.
     */
    private final List<EventBusUtils.EventMessage> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusUtils.EventMessage message) {
        events.add(message);
    }

    /**
     * Starts the server once before the first test; each test calls start again in logIn and keeps
     * that instance.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void logIn() throws Exception {
        // The login and user_info answers must be queued before screen.logIn, which makes those
        // requests.
        server = StubServer.start();
        // a user who has chosen the user type already
        server.answer("/api/login", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"user_info\":{\"token\":\"stub-token-1\",\"uid\":1001,"
                + "\"auth_mobile\":\"13800000000\",\"user_type\":1,\"bussiness_type\":1,\"vip_type\":0,\"vip_etime\":\"\"}}}");
        server.answer("/api/user_info", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"me\":{\"token\":\"stub-token-1\",\"uid\":1001,\"auth_mobile\":\"13800000000\","
                + "\"user_type\":1,\"bussiness_type\":1,\"vip_type\":0,\"vip_etime\":\"\"}}}");
        screen = new Screen();
        screen.logIn();
        // Registered only after logging in, so events posted during login never reach the list.
        EventBus.getDefault().register(this);
    }

    @After
    public void logOut() {
        // JUnit makes a new instance per test, so without this the old instance would stay
        // subscribed and keep receiving later tests' events.
        EventBus.getDefault().unregister(this);
        // UserBean is a singleton that outlives the test, so the next logIn starts from a
        // logged-out user.
        UserBean.getInstance().logOut();
    }

    /** The shown view with this text, on the top activity or a dialog over it. */
    private View byText(String text) {
        // The top activity is searched first; a dialog is searched only while nothing has been
        // found yet.
        View found = Screen.withText(screen.top().getWindow().getDecorView(), text);
        // getShownDialogs also lists dialogs already dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (found == null && dialog.isShowing()) {
                found = Screen.withText(dialog.getWindow().getDecorView(), text);
            }
        }
        assertNotNull("no view shows " + text, found);
        return found;
    }

    private static View byHint(View view, String hint) {
        // Only a visible EditText counts, so a hidden form with the same hint is skipped.
        if (view instanceof EditText && view.isShown() && hint.contentEquals(((EditText) view).getHint())) {
            return view;
        }
        // Depth-first in child order: the first matching field in layout order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the answers come until text shows. */
    private void waitFor(String text) throws InterruptedException {
        // Stops as soon as the text appears; 30 settle rounds bound the wait.
        for (int i = 0; i < 30 && !screen.texts().contains(text); i++) {
            screen.settle();
        }
        // The failure message adds the latest toast, which often carries the app's error for a
        // missing answer.
        assertTrue(text + " not in " + screen.texts() + " toast " + ShadowToast.getTextOfLatestToast(), screen.texts().contains(text));
    }

    private void tap(String text) throws InterruptedException {
        View view = byText(text);
        // The text is usually on a child TextView, so this climbs to the nearest ancestor with a
        // click listener, such as a list row. If none has one, it clicks the topmost view reached.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        screen.settle();
    }

    private void typeAndConfirm(String text) throws InterruptedException {
        ((EditText) screen.find(R.id.et_input)).setText(text);
        screen.find(R.id.tv_confirm).performClick();
        screen.settle();
    }

    @Test
    public void quickNotesAreAddedRenamedAndDeleted() throws Exception {
        // the gear of the after-call popup opens it
        PageManager.getInstance().startActivity(CustomNoteActivity.class);
        Activity notes = screen.settle();
        assertTrue(notes instanceof CustomNoteActivity);
        // The note list comes from the server, so this waits for it before the second note is
        // checked without waiting.
        waitFor("意向强烈");
        assertTrue(screen.texts().contains("稍后回电"));

        notes.findViewById(R.id.addNote).performClick();
        screen.settle();
        // An empty name is refused locally with a toast, and no save request is sent.
        typeAndConfirm("");
        assertEquals("请输入备注名称", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/set_customize_note"));
        notes.findViewById(R.id.addNote).performClick();
        screen.settle();
        typeAndConfirm("已加微信");
        assertEquals("已加微信", server.last("/api/set_customize_note").params.get("content"));
        // A new note is saved without note_id; the rename below sends one, which is what tells the
        // two apart.
        assertNull(server.last("/api/set_customize_note").params.get("note_id"));

        byText("意向强烈").performLongClick();
        screen.settle();
        tap("修改标签名称");
        typeAndConfirm("意向一般");
        Map<String, String> edit = server.last("/api/set_customize_note").params;
        assertEquals("意向一般", edit.get("content"));
        // 301 is the id the server's note list gives the long-pressed note.
        assertEquals("301", edit.get("note_id"));

        byText("稍后回电").performLongClick();
        screen.settle();
        tap("删除标签");
        assertEquals("302", server.last("/api/delete_customize_note").params.get("note_id"));

        // leaving hands the notes back to the after-call popup
        notes.onBackPressed();
        screen.settle();
        // Going back posts code 122 with the notes as a String, the payload the after-call popup
        // takes.
        EventBusUtils.EventMessage back = events.get(events.size() - 1);
        assertEquals(122, back.getCode());
        assertTrue(((String) back.getEvent()).contains("稍后回电"));
    }

    @Test
    public void aCalledNumberIsSavedAsACustomerWithStatusAndTags() throws Exception {
        PhoneNumberBean called = new PhoneNumberBean();
        called.setPhone_id("9001");
        called.setTid("5001");
        called.setPhone_number("13900000001");
        called.setOp_status(3);
        called.setCall_status(1);
        called.setCall_period(35);
        called.setCall_time("2025-12-14 10:00:00");
        // the after-call popup's "有意向" opens it for a number that is no customer yet
        Bundle bundle = new Bundle();
        // The activity reads the called number from the "phone" extra as fastjson text of a
        // PhoneNumberBean.
        bundle.putString("phone", JSON.toJSONString(called));
        PageManager.getInstance().startActivity(CustomerInfoActivity.class, false, bundle);
        Activity info = screen.settle();
        assertTrue(info instanceof CustomerInfoActivity);
        waitFor("客户信息");
        // The tag names come in their own answer after the record page, so both texts are awaited.
        waitFor("装修");
        List<String> texts = screen.texts();
        assertTrue(texts.contains("添加客户"));
        assertTrue(texts.contains("13900000001"));

        ((EditText) byHint(info.getWindow().getDecorView(), "请输入姓名")).setText("王先生");
        ((EditText) byHint(info.getWindow().getDecorView(), "请输入公司名称")).setText("五月建材");
        tap("请选择性别");
        tap("男");
        Screen.withText(info.findViewById(R.id.tab), "跟进状态").performClick();
        screen.settle();
        tap("意向");
        tap("三星");
        Screen.withText(info.findViewById(R.id.tab), "标签").performClick();
        screen.settle();
        tap("装修");
        tap("老板");

        ((TitleBar) info.findViewById(R.id.layout_base_title_bar)).getRightView().performClick();
        screen.settle();
        Map<String, String> sent = server.last("/api/set_crm_phone").params;
        assertEquals("王先生", sent.get("name"));
        assertEquals("13900000001", sent.get("phone_number"));
        // Choosing 男 is expected to send gender 1.
        assertEquals("1", sent.get("gender"));
        assertTrue(sent.get("cus_field").contains("五月建材"));
        // Choosing 意向 sends follow_status 3, and 三星 sends hid 0.6.
        assertEquals("3", sent.get("follow_status"));
        assertEquals("0.6", sent.get("hid"));
        // The two tapped tags go out by their ids, L1 and L4, as a JSON array in tap order.
        assertEquals("[\"L1\",\"L4\"]", sent.get("label_list"));
        // phone_id, tid and call_period are not on the form; they come from the bean passed in the
        // bundle.
        assertEquals("9001", sent.get("phone_id"));
        assertEquals("5001", sent.get("tid"));
        assertEquals("35", sent.get("call_period"));
        // A new customer is saved with set_crm_phone only; no set_crm_message request follows.
        assertNull(server.last("/api/set_crm_message"));
        // After saving, the page posts code 887 with "addCrm" as its payload.
        assertEquals(887, events.get(events.size() - 1).getCode());
        assertEquals("addCrm", events.get(events.size() - 1).getEvent());
    }

    /** Saves the hang-up SMS setting as SmsHandupActivity does. */
    private static void hangUpSms(boolean on, int modeltype, String modelId) {
        SmsHandupBean config = new SmsHandupBean();
        config.handup = on;
        config.modeltype = modeltype;
        config.modelBean = new SmsModelListBean();
        config.modelBean.model_id = modelId;
        // The app reads this cached setting when the mark popup opens. The test relies on
        // modeltype 0 sending the saved model_id at once and on 1 opening the template list.
        CacheUtils.saveSmsHandupConfig(RuntimeEnvironment.getApplication(), config);
    }

    /** Taps a waiting number, lets the call be answered and hung up; returns the number dialled. */
    private String dialAndHangUp(View page, int position) throws Exception {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // RecyclerView binds no view holders until it is measured and laid out, so without this
        // the lookup below returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent call = CallSteps.awaitIntent(Intent.ACTION_CALL);
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Off-hook then idle is seen by the app's call listener as a call answered and then hung
        // up, which raises the mark popup.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        for (int i = 0; i < 30 && screen.find(R.id.weijietong) == null; i++) {
            // The popup appears after delayed posts, so each round advances the main looper clock
            // by 300 ms, up to 9 s in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            screen.settle();
        }
        assertNotNull("no mark popup", screen.find(R.id.weijietong));
        // The dialled number as a URI, such as tel:13711110002 for position 1.
        return call.getDataString();
    }

    /** Opens the first task of the Call tab once its waiting numbers have come. */
    private TaskActivity openTask() throws Exception {
        // Both permissions are granted up front, so a tap on a number places the call instead of
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = CallSteps.await(screen, MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.rootTabbar)).setSelectedItemId(R.id.call);
        screen.settle();
        RecyclerView tasks = page(main, CallFragment.class).findViewById(R.id.recyclerView);
        tasks.measure(0, 0);
        tasks.layout(0, 0, 1080, 1920);
        tasks.findViewHolderForAdapterPosition(0).itemView.performClick();
        TaskActivity task = CallSteps.await(screen, TaskActivity.class);
        // Waits for the second waiting number, so positions 0 and 1 both exist before a test
        // dials. A timeout is not asserted here.
        for (int i = 0; i < 30 && !Screen.texts(page(task, WaitTaskFragment.class)).contains("13711110002"); i++) {
            screen.settle();
        }
        return task;
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the type; fails if none is attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void aCallEndedOnATaskIsMarkedTextedAndOpensTheCustomer() throws Exception {
        TaskActivity task = openTask();
        View page = page(task, WaitTaskFragment.class);

        // setting off: the popup offers no hang-up SMS; "not answered" is kept on this phone
        hangUpSms(false, 0, "11");
        // Position 1 of the waiting list is 13711110002, and position 0 is 13711110001.
        assertEquals("tel:13711110002", dialAndHangUp(page, 1));
        assertTrue(screen.texts().contains("意向强烈"));
        // With the setting off, the hang-up SMS button is present but hidden.
        assertFalse(screen.find(R.id.hang_up).isShown());
        screen.find(R.id.weijietong).performClick();
        // "Not answered" writes call_status 2 into the local database for phone id 7002 in task
        // 5001, with no server call.
        assertEquals(2, DbManager.qurePhoneWithPhoneId("7002", "5001").getCall_status());
        screen.find(R.id.wuyixiang).performClick();
        screen.settle();
        // "No interest" closes the popup, so its views are gone.
        assertNull(screen.find(R.id.weijietong));
        assertNull(server.last("/api/sms_hangup"));

        // setting on: the saved template goes out at once, or the one picked from the list
        hangUpSms(true, 0, "11");
        assertEquals("tel:13711110001", dialAndHangUp(page, 0));
        screen.find(R.id.hang_up).performClick();
        screen.settle();
        Map<String, String> sms = server.last("/api/sms_hangup").params;
        // Mode 0 sends the cached model_id, 11, to the number just called.
        assertEquals("11", sms.get("model_id"));
        assertEquals("13711110001", sms.get("phone_number"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        hangUpSms(true, 1, "11");
        // Mode 1 opens SmsTemplateManage instead, and the template tapped there is sent, here with
        // model_id 12.
        screen.find(R.id.hang_up).performClick();
        CallSteps.await(screen, SmsTemplateManage.class);
        waitFor("节日问候");
        tap("节日问候");
        assertEquals("12", server.last("/api/sms_hangup").params.get("model_id"));
        assertEquals("13711110001", server.last("/api/sms_hangup").params.get("phone_number"));

        // "interested" checks the number and opens a new customer record for it
        screen.find(R.id.yixiang).performClick();
        CustomerInfoActivity info = CallSteps.await(screen, CustomerInfoActivity.class);
        // "Interested" first checks the number with the server, then opens a blank customer record
        // for it.
        assertEquals("13711110001", server.last("/api/check_crm_phone").params.get("phone_number"));
        waitFor("客户信息");
        assertTrue(screen.texts().contains("13711110001"));
        assertTrue(screen.texts().contains("添加客户"));
    }

    @Test
    public void aRebuiltTaskTakesTheChosenQuickNotes() throws Exception {
        TaskActivity task = openTask();
        ((ViewPager) task.findViewById(R.id.viewPager)).setCurrentItem(1);
        screen.settle();
        CallSteps.tap(page(task, AlreadyDoTaskFragment.class).findViewById(R.id.rebuild));
        screen.settle();
        waitFor("稍后回电");
        ((EditText) CallSteps.popup(R.id.taskName)).setText("");
        ((CheckBox) CallSteps.popup(R.id.check1)).setChecked(true);
        CallSteps.popup(R.id.confirm).performClick();
        // An empty task name is refused with a toast, and no rebuild request is sent.
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/rebuild_task"));

        ((EditText) CallSteps.popup(R.id.taskName)).setText("五月建材回访");
        byText("意向强烈").performClick();
        byText("稍后回电").performClick();
        CallSteps.popup(R.id.confirm).performClick();
        screen.settle();
        Map<String, String> sent = server.last("/api/rebuild_task").params;
        assertEquals("五月建材回访", sent.get("task_name"));
        assertEquals("5001", sent.get("tid"));
        assertEquals("[0]", sent.get("call_status"));
        // Quick notes go out as a JSON array of their texts, in the order they were tapped.
        assertEquals("[\"意向强烈\",\"稍后回电\"]", sent.get("fast_note"));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
    }
}
