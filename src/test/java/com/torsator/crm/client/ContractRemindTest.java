/*
 * Robolectric tests for the Client tab's contract and reminder screens, run against a StubServer
 * started once for the class. Most tests build a fresh Screen, log in through Ui.logIn, switch the
 * bottom bar to the client item and page the ViewPager to the fragment they need. They then drive
 * the UI with taps and typing. Each check reads the visible texts, the latest toast, or the last
 * request that a given endpoint received. Validation steps are proven by a toast together with an
 * endpoint that has recorded no request yet.
 */
package com.torsator.crm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.client.activity.ClueDetailActivity;
import com.torsator.crm.client.activity.ContractCreadActivity;
import com.torsator.crm.client.activity.RemindActivity;
import com.torsator.crm.client.activity.RemindListActivity;
import com.torsator.crm.client.fragment.ClueFragment;
import com.torsator.crm.client.fragment.ContractFragment;
import com.torsator.crm.client.fragment.RemindFragment;
import com.torsator.crm.untils.PageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContractRemindTest {
    /**
     * Started once for every test in the class. last(path) gives the most recent request recorded
     * for that path, and the tests read null as meaning none was sent.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /** Logs in, opens the Client tab and returns its page of type. */
    private static <T extends androidx.fragment.app.Fragment> T clientPage(Screen screen, Class<T> type, int index) throws Exception {
        FragmentActivity main = (FragmentActivity) Ui.logIn(screen);
        ((BottomNavigationView) main.findViewById(R.id.rootTabbar)).setSelectedItemId(R.id.client);
        screen.settle();
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(index);
        screen.settle();
        return Ui.fragment(main.getSupportFragmentManager(), type, f -> true);
    }

    /** Taps a date field and takes the picker's date. */
    private static void pickDate(Screen screen, int field) throws Exception {
        Ui.tap(screen, screen.top().findViewById(field));
        Ui.tap(screen, "确定");
    }

    @Test
    public void contractsListAndDelete() throws Exception {
        Screen screen = new Screen();
        // Opening page 4 loads the first page of contracts, and page_number 1 confirms the list
        // starts from page one.
        ContractFragment contracts = clientPage(screen, ContractFragment.class, 4);
        RecyclerView list = contracts.getView().findViewById(R.id.recyclerView);
        assertTrue(Screen.texts(Ui.row(list, 0)).contains("联系人：张三"));
        assertTrue(Screen.texts(Ui.row(list, 1)).contains("联系人：李四"));
        assertEquals("1", server.last("/api/get_contract").params.get("page_number"));

        // A long press on the second row asks for confirmation. Confirming deletes contract 4002
        // and removes it from the adapter, leaving one row.
        Ui.row(list, 1).performLongClick();
        screen.settle();
        Ui.tap(screen, "确定");
        assertEquals("4002", server.last("/api/delete_contract").params.get("contract_id"));
        assertEquals(1, ((BaseQuickAdapter) list.getAdapter()).getData().size());

        // The detail button on the remaining row opens the editor filled with contract 4001.
        // Saving sends its id and client id 2001, with only the amount changed.
        Ui.tap(screen, Ui.row(list, 0).findViewById(R.id.detail));
        assertTrue(screen.top() instanceof ContractCreadActivity);
        assertTrue(screen.texts().contains("编辑合同"));
        assertTrue(screen.texts().contains("建材年度供货合同"));
        Ui.type(screen, R.id.contract_money, "60000.00");
        Ui.tap(screen, "确定");
        StubServer.Received sent = server.last("/api/set_contract");
        assertEquals("4001", sent.params.get("id"));
        assertEquals("2001", sent.params.get("cid"));
        assertEquals("60000.00", sent.params.get("amount"));
        assertEquals("合同编辑成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contractCreationRefusesMissingFields() throws Exception {
        Screen screen = new Screen();
        RecyclerView clues = clientPage(screen, ClueFragment.class, 0).getView().findViewById(R.id.recyclerView);
        // The first clue's detail screen starts a new contract tied to that clue, which is why cid
        // is 2001 later and no id is sent.
        Ui.tap(screen, Ui.row(clues, 0));
        assertTrue(screen.top() instanceof ClueDetailActivity);
        Ui.tap(screen, "新建合同");
        assertTrue(screen.top() instanceof ContractCreadActivity);

        // Each press of 确定 reports the first missing field, in the order name, amount, sign date,
        // end date. No request goes out until all four are set.
        Ui.tap(screen, "确定");
        assertEquals("请输入合同名称", ShadowToast.getTextOfLatestToast());
        Ui.type(screen, R.id.contract_name, "装修材料采购合同");
        Ui.tap(screen, "确定");
        assertEquals("请输入合同金额", ShadowToast.getTextOfLatestToast());
        Ui.type(screen, R.id.contract_money, "23500");
        Ui.tap(screen, "确定");
        assertEquals("请选择签约日期", ShadowToast.getTextOfLatestToast());
        pickDate(screen, R.id.contract_date_start);
        Ui.tap(screen, "确定");
        assertEquals("请选择到期日期", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last("/api/set_contract"));

        pickDate(screen, R.id.contract_date_end);
        Ui.type(screen, R.id.note, "首付三成");
        // The storage permission is granted before the upload tap. The picker intent that gets
        // started is then answered by hand with a file URI pointing at this small scan.
        File scan = new File(RuntimeEnvironment.getApplication().getCacheDir(), "合同扫描.pdf");
        Files.write(scan.toPath(), "%PDF".getBytes(StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Activity contract = screen.top();
        Ui.tap(screen, contract.findViewById(R.id.upload_file));
        Intent picker = shadowOf(contract).getNextStartedActivityForResult().intent;
        shadowOf(contract).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(scan)));
        Ui.tap(screen, "确定");
        StubServer.Received sent = server.last("/api/set_contract");
        // The file is sent as a multipart part named file_list, so the test checks its bytes
        // rather than a text param.
        assertEquals("%PDF", new String(sent.files.get("file_list"), StandardCharsets.UTF_8));
        assertEquals("2001", sent.params.get("cid"));
        assertEquals("装修材料采购合同", sent.params.get("contract_name"));
        assertEquals("23500", sent.params.get("amount"));
        assertEquals("首付三成", sent.params.get("note"));
        assertTrue(sent.params.get("stime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(sent.params.get("etime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(null, sent.params.get("id"));
        assertEquals("合同新建成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remindersByDaysAndEdit() throws Exception {
        Screen screen = new Screen();
        RemindFragment reminds = clientPage(screen, RemindFragment.class, 2);
        View page = reminds.getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Each row's texts are joined with "|" so that contains can match within one string.
        assertTrue(String.join("|", Screen.texts(Ui.row(list, 1))).contains("确认报价单"));
        assertTrue(String.join("|", Screen.texts(Ui.row(list, 2))).contains("上门演示系统"));
        // Each filter tap reloads the list with a days param: 今天 sends 1 and 全部 sends 4.
        Ui.tap(screen, Ui.find(page, "今天"));
        assertEquals("1", server.last("/api/get_remind").params.get("days"));
        Ui.tap(screen, Ui.find(page, "全部"));
        assertEquals("4", server.last("/api/get_remind").params.get("days"));

        // Row 2 opens the editor for reminder 3002. 删除 goes through set_remind with status 4 and
        // then returns to MainActivity.
        Ui.tap(screen, Ui.row(list, 2));
        assertTrue(screen.top() instanceof RemindActivity);
        assertTrue(screen.texts().contains("编辑提醒"));
        Ui.tap(screen, "删除");
        StubServer.Received sent = server.last("/api/set_remind");
        assertEquals("3002", sent.params.get("id"));
        assertEquals("4", sent.params.get("status"));
        assertTrue(screen.top() instanceof com.torsator.crm.home.activity.MainActivity);
    }

    @Test
    public void reminderForAClueTakesTimeActionAndNote() throws Exception {
        Screen screen = new Screen();
        RecyclerView clues = clientPage(screen, ClueFragment.class, 0).getView().findViewById(R.id.recyclerView);
        // The remind action on the second clue opens a new reminder for clue 2002.
        Ui.tap(screen, Ui.row(clues, 1).findViewById(R.id.remind_action));
        assertTrue(screen.top() instanceof RemindActivity);
        assertTrue(screen.texts().contains("新增提醒"));

        // Without a time, confirm only shows a toast and sends nothing.
        Ui.tap(screen, screen.top().findViewById(R.id.confirm));
        assertEquals("请选择提醒时间", ShadowToast.getTextOfLatestToast());
        pickDate(screen, R.id.choose_time);
        // Choosing 上门拜访 as the target is sent as type 2, and tapping 晚上打 puts that text in the
        // note. A new reminder goes out with status 0.
        Ui.tap(screen, screen.top().findViewById(R.id.shixiang_target));
        Ui.tap(screen, "上门拜访");
        Ui.tap(screen, "晚上打");
        Ui.tap(screen, screen.top().findViewById(R.id.confirm));
        StubServer.Received sent = server.last("/api/set_remind");
        assertEquals("2002", sent.params.get("cid"));
        assertEquals("2", sent.params.get("type"));
        assertEquals("晚上打", sent.params.get("note"));
        assertEquals("0", sent.params.get("status"));
        assertTrue(sent.params.get("rtime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("添加提醒成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remindListScreenHostsTheReminders() throws Exception {
        Screen screen = new Screen();
        Ui.logIn(screen);
        // Started directly through PageManager after login. With no filter tapped, the list asks
        // for days 3.
        PageManager.getInstance().startActivity(RemindListActivity.class);
        assertTrue(screen.settle() instanceof RemindListActivity);
        assertTrue(screen.texts().contains("提醒"));
        assertTrue(String.join("|", screen.texts()).contains("李四|芜湖恒达物流有限公司"));
        assertEquals("3", server.last("/api/get_remind").params.get("days"));
    }
}
