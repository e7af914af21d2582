/*
 * Drives the client screens' tag and transfer flows through the UI against one StubServer started
 * for the class. Each test builds its own Screen and reaches its starting point in one of three
 * ways: a row of the clue list from ClueTest.clientTab, Ui.logIn, or PageManager. It then taps by
 * shown text through Ui, which searches dialogs over the top activity before the activity itself.
 * Results are checked through the parameters of the newest request to each API path, the latest
 * toast and the class of the top activity.
 */
package com.torsator.crm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.client.activity.CustomTagActivity;
import com.torsator.crm.client.activity.TagActivity;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.client.view.TagTemplatePopView;
import com.torsator.crm.home.activity.MemberEditActivity;
import com.torsator.crm.home.activity.RulesMemberActivity;
import com.torsator.crm.home.activity.TeamManageActivity;
import com.torsator.crm.untils.PageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TagTransferTest {
    /**
     * Started once in startServer and read by every test of the class, so server.last can return
     * requests sent by an earlier test.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /** Types into the input popup and confirms it. */
    private static void input(Screen screen, String text) throws InterruptedException {
        // Ui.find looks in the newest dialog over the top activity first, so this reaches the
        // popup's field and button rather than any view with the same id beneath it. An empty text
        // still taps confirm, which the group test uses to reach the empty-name check.
        Ui.type(screen, R.id.et_input, text);
        Ui.tap(screen, Ui.find(screen, R.id.tv_confirm));
    }

    @Test
    public void clueTagsAreSetAndFilterTheList() throws Exception {
        Screen screen = new Screen();
        // Tab 1 of the client page holds the clue list; row 1 is the clue whose id the tag screen
        // sends as cid 2002.
        RecyclerView clues = ClueTest.clientTab(screen, 1).getView().findViewById(R.id.recyclerView);
        Ui.tap(screen, Ui.row(clues, 1).findViewById(R.id.remark_aciton));
        assertTrue(screen.top() instanceof TagActivity);
        // The tag screen loads the labels of the clue it was opened for, so cid ties row 1 to clue
        // 2002.
        assertEquals("2002", server.last("/api/get_new_label").params.get("cid"));
        // Labels are chosen by their shown text; the set request below lists their codes in the
        // order tapped, L12 then L21.
        Ui.tap(screen, "新客户");
        Ui.tap(screen, "有意向");
        Ui.tap(screen, screen.top().findViewById(R.id.confirm_btn));
        StubServer.Received sent = server.last("/api/set_new_label");
        assertEquals("2002", sent.params.get("cid"));
        // label_code is a JSON array sent as one string, so the comparison covers quotes, commas
        // and order exactly.
        assertEquals("[\"L12\",\"L21\"]", sent.params.get("label_code"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // After a successful set the tag screen finishes and the clue list is on top again.
        assertFalse(screen.top() instanceof TagActivity);

        // the clue list's filter takes custom labels from the same screen
        android.view.View page = ClueTest.clientTab(screen, 1).getView();
        // The filter button is searched from the page root by its text, so the tab's view is
        // fetched again after returning from the tag screen.
        Ui.tap(screen, Ui.find(page, "筛选"));
        Ui.tap(screen, "客户标签");
        assertTrue(screen.top() instanceof TagActivity);
        // Opened from the filter, the same TagActivity loads the custom label list instead of one
        // clue's labels.
        assertTrue(server.last("/api/get_customize_label_list") != null);
        Ui.tap(screen, "物流");
        Ui.tap(screen, screen.top().findViewById(R.id.confirm_btn));
        // This 确定 confirms the filter panel itself. The list reload then carries the chosen label
        // inside its filter parameter, which is a longer string, hence contains.
        Ui.tap(screen, "确定");
        assertTrue(server.last("/api/get_crm_phone").params.get("filter").contains("label_code=[\"C72\"]"));
    }

    @Test
    public void customTagsManageGroupsAndLabels() throws Exception {
        Screen screen = new Screen();
        // Ui.logIn relaunches instead when a user is still logged in from an earlier test of the
        // class.
        Ui.logIn(screen);
        Ui.tap(screen, "标签管理");
        assertTrue(screen.top() instanceof CustomTagActivity);
        // Both a label and a group name must be listed before any edit is tried.
        assertTrue(screen.texts().contains("建材") && screen.texts().contains("百人以上"));

        Ui.tap(screen, "添加分组");
        input(screen, "");
        // An empty name is refused on the client: the toast shows and no group request reaches the
        // server, which the null check confirms.
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last("/api/customize_label_group"));
        Ui.tap(screen, "添加分组");
        input(screen, "地区");
        assertEquals("地区", server.last("/api/customize_label_group").params.get("group_name"));

        // Tapping a group selects it; 添加标签 then adds the label to that group, sent as group_id 7.
        Ui.tap(screen, "行业");
        Ui.tap(screen, "添加标签");
        input(screen, "装修");
        assertEquals("7", server.last("/api/customize_label_list").params.get("group_id"));
        assertEquals("装修", server.last("/api/customize_label_list").params.get("label_name"));
        // The same select-then-act order applies to the group 规模, sent as group_id 8.
        Ui.tap(screen, "规模");
        Ui.tap(screen, "修改分组");
        input(screen, "公司规模");
        assertEquals("8", server.last("/api/put_customize_label_group").params.get("group_id"));
        assertEquals("公司规模", server.last("/api/put_customize_label_group").params.get("group_name"));
        Ui.tap(screen, "规模");
        Ui.tap(screen, "删除分组");
        // Deleting asks for confirmation; this second 删除 is the dialog's confirm button.
        Ui.tap(screen, "删除");
        assertEquals("8", server.last("/api/del_customize_label_group").params.get("group_id"));

        // Label actions follow the same pattern on a label: 建材 is label_id 71.
        Ui.tap(screen, "建材");
        Ui.tap(screen, "修改标签");
        input(screen, "建材批发");
        assertEquals("71", server.last("/api/put_customize_label_list").params.get("label_id"));
        assertEquals("建材批发", server.last("/api/put_customize_label_list").params.get("label_name"));
        Ui.tap(screen, "物流");
        Ui.tap(screen, "移动分组");
        // Moving a label picks the target group by its shown name; the request pairs label 72 with
        // group 8.
        Ui.tap(screen, "规模");
        assertEquals("72", server.last("/api/sort_label_group").params.get("label_id"));
        assertEquals("8", server.last("/api/sort_label_group").params.get("group_id"));
        Ui.tap(screen, "物流");
        Ui.tap(screen, "删除标签");
        Ui.tap(screen, "删除");
        assertEquals("72", server.last("/api/del_customize_label_list").params.get("label_id"));
    }

    @Test
    public void tagTemplateItemsLoadTheirLabels() throws Exception {
        Screen screen = new Screen();
        Ui.logIn(screen);
        PageManager.getInstance().startActivity(CustomTagActivity.class);
        // Settling lets the started activity come to the top, since the popup below is built on
        // screen.top().
        screen.settle();
        List<GlobalLabelBean.GlobalLabelItem> templates = new ArrayList<>();
        // Two template items are built by hand, ids 31 and 32, so the popup's list does not depend
        // on a server answer.
        for (String[] t : new String[][]{{"31", "建材行业"}, {"32", "物流行业"}}) {
            GlobalLabelBean.GlobalLabelItem item = new GlobalLabelBean.GlobalLabelItem();
            item.label_id = t[0];
            item.name = t[1];
            templates.add(item);
        }
        List<String> chosen = new ArrayList<>();
        TagTemplatePopView pop = new TagTemplatePopView(screen.top(), templates);
        // The listener records the name of each group passed back on confirm; the final assertion
        // expects exactly one entry.
        pop.setLinster(group -> chosen.add(group.name));
        new XPopup.Builder(screen.top()).asCustom(pop).show();
        screen.settle();
        // Confirming before choosing a template only shows a toast and does not call the listener.
        Ui.tap(screen, "确定");
        assertEquals("请选择行业模板", ShadowToast.getTextOfLatestToast());
        // Choosing a template fetches its labels by template_id (32 for the second item) and shows
        // them in the popup.
        Ui.tap(screen, "物流行业");
        assertEquals("32", server.last("/api/get_label_template").params.get("template_id"));
        assertTrue(screen.texts().contains("客户类型") && screen.texts().contains("采购周期"));
        Ui.tap(screen, "确定");
        assertEquals("[物流行业]", chosen.toString());
    }

    @Test
    public void transferSendsTheClueToTheChosenMember() throws Exception {
        Screen screen = new Screen();
        RecyclerView clues = ClueTest.clientTab(screen, 1).getView().findViewById(R.id.recyclerView);
        // A long click on the first clue opens its action menu; settle lets the menu show before
        // it is tapped.
        Ui.row(clues, 0).performLongClick();
        screen.settle();
        Ui.tap(screen, "转让线索");
        assertTrue(screen.top() instanceof TeamManageActivity);
        // The team screen loads departments to list the members to choose from.
        assertTrue(server.last("/api/get_department") != null);
        assertTrue(screen.texts().contains("刘专员") && screen.texts().contains("陈专员"));
        Ui.tap(screen, "陈专员");
        // Picking a member and then cancelling the confirmation sends no transfer, as the null
        // check shows.
        Ui.tap(screen, "取消");
        assertEquals(null, server.last("/api/transfer_crm_phone"));
        Ui.tap(screen, "刘专员");
        Ui.tap(screen, "确定");
        // The transfer names the clue from row 0 as crm_id 2001 and the confirmed member as uid
        // 1003.
        assertEquals("2001", server.last("/api/transfer_crm_phone").params.get("crm_id"));
        assertEquals("1003", server.last("/api/transfer_crm_phone").params.get("uid"));
        assertEquals("转让成功", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.top() instanceof TeamManageActivity);
        // The adapter's data is read directly; two clues remain in it after the transfer.
        assertEquals(2, ((BaseQuickAdapter) clues.getAdapter()).getData().size());
    }

    @Test
    public void memberEditOpensTheRulesScreen() throws Exception {
        Screen screen = new Screen();
        Ui.logIn(screen);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        // MemberEditActivity is started with type 1 in its bundle; settle returns the activity
        // then on top.
        PageManager.getInstance().startActivity(MemberEditActivity.class, false, bundle);
        assertTrue(screen.settle() instanceof MemberEditActivity);
        assertTrue(screen.texts().contains("编辑成员"));
        Ui.tap(screen, screen.top().findViewById(R.id.manage_rules));
        assertTrue(screen.top() instanceof RulesMemberActivity);
        assertTrue(screen.texts().contains("成员权限管理"));
    }
}
