/*
 * Tests creating an AI task: after a login the test opens CreatAiTaskActivity itself and waits for
 * its options request to StubServer. It then fills the form through the pop-up pickers. It checks
 * that the first empty field is refused with nothing sent, that a server refusal keeps the form
 * open, and that a successful confirm sends every chosen value. The tap helper clicks by visible
 * text, preferring the newest dialog owned by the top activity.
 */
package com.torsator.crm.aiTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.aiTask.activity.CreatAiTaskActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** CreatAiTaskActivity, which nothing in this version starts: started with the plain intent, as its initView/initData read no extras. */
@RunWith(RobolectricTestRunner.class)
public class CreatAiTaskTest {
    /**
     * Shared between the test and tap, which reads the top activity and settles through it.
     */
    private Screen screen;

    @BeforeClass
    public static void startServer() throws Exception {
        // MyApplication takes the server's address when it is created, before the test runs.
        StubServer.start();
    }

    @Test
    public void aTaskIsCreatedFromTheFetchedScriptsAndLinesOnceEveryFieldIsSet() throws Exception {
        StubServer server = StubServer.start();
        screen = new Screen();
        Activity main = screen.logIn();
        main.startActivity(new Intent(main, CreatAiTaskActivity.class));
        // Waits for the options request the form sends on open. The pickers below list what that
        // answer holds.
        Activity form = screen.settleUntil(() -> server.last("/api/get_robot_task_options") != null);
        assertTrue(form instanceof CreatAiTaskActivity);
        // One more settle so the options answer is applied to the form before the first tap.
        screen.settle();

        // Nothing set: the first field is refused and nothing is sent.
        tap("确认");
        assertEquals("请设置任务名称", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/callout_task_manage"));

        ((EditText) form.findViewById(R.id.edit_view)).setText("春季回访 ");
        tap("请选择AI话术");
        assertTrue(screen.texts().containsAll(Arrays.asList("选择话术", "房产推广", "教育回访")));
        tap("教育回访");
        tap("请输选择外呼线路");
        assertTrue(screen.texts().containsAll(Arrays.asList("线路一", "线路二")));
        tap("线路二");
        tap("请选择任务优先级");
        tap("2");
        tap("是否开通通话打断");
        tap("开启");
        assertTrue(screen.texts().containsAll(Arrays.asList("教育回访", "线路二", "2", "开启")));
        ((EditText) form.findViewById(R.id.remark)).setText("老客户");

        // The server refuses: its message shows and the form stays open to confirm again.
        server.answer("/api/callout_task_manage", "{\"code\":400,\"msg\":\"线路并发已满\",\"data\":null}");
        tap("确认");
        assertEquals("线路并发已满", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // Calling start again drops the overridden answer, so the next confirm gets the server's
        // usual success answer.
        StubServer.start(); // drops the refusal: the stand-in's own answer again
        tap("确认");
        // The request's parameters carry ids for the chosen script and line, not the labels shown.
        // Those ids come from the options answer.
        Map<String, String> sent = server.last("/api/callout_task_manage").params;
        assertEquals("春季回访", sent.get("task_name"));
        assertEquals("202", sent.get("dialog_res_id"));
        assertEquals("32", sent.get("line_id"));
        assertEquals("2", sent.get("priority"));
        // Choosing "开启" for call interruption is sent as interrupt=1.
        assertEquals("1", sent.get("interrupt"));
        assertEquals("老客户", sent.get("memo"));
        assertEquals("AI任务创建成功", ShadowToast.getTextOfLatestToast());
        // A successful create both toasts and finishes the form.
        assertTrue(form.isFinishing());
    }

    /** Taps the view showing text in the newest popup over the form, else on the form; then settles. */
    private void tap(String text) throws InterruptedException {
        // The top activity is read once, and both the dialog search and the fallback use it.
        Activity top = screen.top();
        View view = null;
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0 && view == null; i--) {
            // A dialog's context may be a wrapper around its activity; unwrapping until an
            // Activity is reached finds the dialog's owner. That way dialogs left over from
            // earlier screens are ignored.
            Context owner = dialogs.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && owner == top) {
                view = Screen.withText(dialogs.get(i).getWindow().getDecorView(), text);
            }
        }
        // When no owned dialog shows the text, the top activity's own views are searched.
        view = view != null ? view : Screen.withText(top.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text + ": " + screen.texts(), view);
        // Unlike Screen.withText, which climbs to a clickable view, this climbs to a view with an
        // attached click listener, since some pickers' rows handle clicks without being marked
        // clickable.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Each tap settles, so toasts, new dialogs and requests are in place before the next step
        // checks them.
        screen.settle();
    }
}
