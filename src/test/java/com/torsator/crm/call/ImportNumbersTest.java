/*
 * Covers the ways numbers get into a calling task: pasted text scanned for numbers, a file picked
 * from a storage folder, ticked phone contacts, and a contact picked while dialling by hand. Each
 * scenario walks the real screens under Robolectric and checks the create_task_file, create_task
 * or set_hand_dial_phone request that StubServer recorded. Contacts come from the Contacts
 * provider registered in @Before under the platform contacts authority. Files are written to the
 * emulated external storage before their list is opened. All four scenarios run in one test, in
 * order, on one log-in.
 */
package com.torsator.crm.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;


import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.torsator.crm.QueryOnlyProvider;
import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.call.activity.ContactsActivity;
import com.torsator.crm.call.activity.FileImportActivity;
import com.torsator.crm.call.activity.FileListActivity;
import com.torsator.crm.call.activity.HanldCallActivity;
import com.torsator.crm.call.activity.PhoneNumberImportActivity;
import com.torsator.crm.home.activity.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImportNumbersTest {
    /**
     * The endpoint the paste and file imports post to; the contact import uses /api/create_task
     * instead.
     */
    private static final String CREATE = "/api/create_task_file";
    private StubServer server;
    private Screen screen;
    private Activity main;

    /** Android's contacts provider with two people, one of them with two numbers. */
    public static class Contacts extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A query on the contacts table returns ids 1 and 2, one row each, so the contact list
            // has two entries.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor ids = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                ids.addRow(new Object[]{1L});
                ids.addRow(new Object[]{2L});
                return ids;
            }
            // Any other URI is treated as a data query for one contact. A selection ending in =1
            // gets the first contact and anything else gets the second, so this relies on the app
            // putting the id last.
            MatrixCursor data = new MatrixCursor(new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                    ContactsContract.Data.DATA2, ContactsContract.Data.DATA15});
            String name = selection.endsWith("=1") ? "张伟" : "李娜";
            data.addRow(new Object[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null, null});
            if (name.equals("张伟")) {
                // This number has spaces, which the contact import is expected to drop. DATA2
                // holds the phone type, where ContactsContract uses 2 for mobile and 3 for work.
                data.addRow(new Object[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "137 1111 2222", "2", null});
            } else {
                data.addRow(new Object[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13633334444", "2", null});
                // A second Phone row under the same contact, so an import must take every Phone
                // row, not just the first.
                data.addRow(new Object[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "02088889999", "3", null});
            }
            return data;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void logIn() throws Exception {
        server = StubServer.start();
        screen = new Screen();
        screen.logIn();
        main = CallSteps.await(screen, MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Registering at ContactsContract.AUTHORITY routes the app's contact queries through
        // ContentResolver to Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Clicks the clickable view that holds the text (a menu entry, a list row). */
    private static void tapText(View root, String text) {
        View view = Screen.withText(root, text);
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        // Climbs from the view holding the text to the nearest clickable ancestor, where the click
        // listener sits. Some ancestor must be clickable, or the cast fails once the top of the
        // view tree is passed.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Opens 文件导入 from the Home grid and picks an entry of its import menu. */
    private Activity importBy(String entry) throws Exception {
        CallSteps.tapTagged(main, "文件导入");
        Activity fileImport = CallSteps.await(screen, FileImportActivity.class);
        // The import button opens a menu dialog, and the entry is then found by its text in that
        // dialog's window.
        CallSteps.tap(fileImport.findViewById(R.id.import_btn));
        screen.settle();
        tapText(((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getWindow().getDecorView(), entry);
        // Runs 300 ms of looper time after the entry is clicked, then settles once and returns the
        // top activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return screen.settle();
    }

    private void pastedTextBecomesATaskOfTheNumbersFound() throws Exception {
        importBy("复制号码导入");
        Activity paste = CallSteps.await(screen, PhoneNumberImportActivity.class);
        assertTrue(paste instanceof PhoneNumberImportActivity);
        CallSteps.tap(paste.findViewById(R.id.recognizer_btn));
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) paste.findViewById(R.id.input_view)).setText("王经理 137-1111-2222，座机 020-12345678，旧号 12345");
        CallSteps.tap(paste.findViewById(R.id.recognizer_btn));
        screen.settle();
        // From the pasted text, the landline keeps its dash, the mobile loses its dashes and 12345
        // is not taken. The two numbers found are joined with a newline, landline first, and
        // counted as 2.
        assertEquals("020-12345678\n13711112222", ((TextView) paste.findViewById(R.id.result_view)).getText().toString());
        assertEquals("检测到有效号码2条", ((TextView) paste.findViewById(R.id.phone_number_count)).getText().toString());

        // Confirming without a task name only toasts. With a name, the joined numbers are posted
        // with phone_from 5 and the app returns to MainActivity.
        CallSteps.tap(paste.findViewById(R.id.confirm_btn));
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(CREATE));
        ((EditText) paste.findViewById(R.id.task_name)).setText("粘贴名单");
        CallSteps.tap(paste.findViewById(R.id.confirm_btn));
        Activity top = screen.settle();
        StubServer.Received sent = server.last(CREATE);
        assertEquals("粘贴名单", sent.params.get("name"));
        assertEquals("020-12345678\n13711112222", sent.params.get("phone_list"));
        assertEquals("5", sent.params.get("phone_from"));
        assertTrue(top instanceof MainActivity);
    }

    private void aFileFromStorageIsUploadedAndCleaningStaysForMembers() throws Exception {
        server = StubServer.start();
        // Three files go into Download/WeiXin; the list must offer the csv and the txt but not the
        // doc.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/WeiXin");
        dir.mkdirs();
        Files.write(new File(dir, "客户名单.csv").toPath(), "王经理,13711112222\n李娜,13633334444\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "号码.txt").toPath(), "13711110009\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "说明.doc").toPath(), "x".getBytes(StandardCharsets.UTF_8));

        importBy("微信导入");
        Activity list = CallSteps.await(screen, FileListActivity.class);
        assertTrue(list instanceof FileListActivity);
        assertTrue(screen.texts().contains("客户名单.csv"));
        assertTrue(screen.texts().contains("号码.txt"));
        assertFalse(screen.texts().contains("说明.doc"));
        tapText(list.findViewById(R.id.recyclerView), "客户名单.csv");
        Activity fileImport = screen.top();
        assertTrue(fileImport instanceof FileImportActivity);
        // Robolectric does not pass a finished activity's result back on its own. receiveResult
        // hands FileImportActivity the result code and intent that FileListActivity set, matched
        // by the list's starting intent.
        shadowOf(fileImport).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        screen.settle();

        // The name popup is prefilled with the file name minus its extension. Ticking cleaning
        // brings up a member-only notice and sends no upload; cancelling it uploads without
        // cleaning, with available_filter 0, phone_from 1 and the file bytes unchanged.
        assertEquals("客户名单", ((EditText) CallSteps.popup(R.id.et_input)).getText().toString());
        ((CheckBox) CallSteps.popup(R.id.check)).setChecked(true);
        CallSteps.popup(R.id.tv_confirm).performClick();
        screen.settle();
        assertTrue(screen.texts().toString(), String.join("", screen.texts()).contains("号码清洗功能仅限会员使用"));
        assertNull(server.last(CREATE));
        CallSteps.popup(R.id.tv_cancel).performClick();
        screen.settle();
        StubServer.Received sent = server.last(CREATE);
        assertEquals("客户名单", sent.params.get("name"));
        assertEquals("1", sent.params.get("phone_from"));
        assertEquals("0", sent.params.get("available_filter"));
        assertEquals("王经理,13711112222\n李娜,13633334444\n", new String(sent.files.values().iterator().next(), StandardCharsets.UTF_8));
    }

    private void tickedContactsBecomeATask() throws Exception {
        // FileImportActivity handles 通讯录导入 but its menu doesn't offer it: started as that branch does.
        Activity contacts = Robolectric.buildActivity(ContactsActivity.class, new Intent(main, ContactsActivity.class)).setup().get();
        screen.settle();
        ListView list = contacts.findViewById(R.id.list_view);
        // There is one entry per contact id, so the second contact's two numbers share one row.
        assertEquals(2, list.getAdapter().getCount());
        TitleBar bar = contacts.findViewById(R.id.layout_base_title_bar);
        bar.getRightView().performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        // Both contacts are ticked by position. create_task must then carry all three numbers, the
        // first with its spaces removed.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        bar.getRightView().performClick();
        screen.settle();
        ((EditText) CallSteps.popup(R.id.et_input)).setText("通讯录名单");
        CallSteps.popup(R.id.tv_confirm).performClick();
        screen.settle();
        StubServer.Received sent = server.last("/api/create_task");
        assertEquals("通讯录名单", sent.params.get("name"));
        String phones = sent.params.get("phone_list");
        assertTrue(phones, phones.contains("13711112222") && phones.contains("13633334444") && phones.contains("02088889999"));
    }

    private void aContactPickedFromManualDialIsCalled() throws Exception {
        CallSteps.tapTagged(main, "手动拨号");
        Activity dial = CallSteps.await(screen, HanldCallActivity.class);
        // The answer is set before the contact is picked, because picking dials straight away.
        server.answer("/api/set_hand_dial_phone", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"tid\":\"0\",\"phone_id\":\"90003\",\"phone_number\":\"13711112222\",\"op_status\":1}}");
        CallSteps.tap(dial.findViewById(R.id.contacts));
        Activity contacts = CallSteps.await(screen, ContactsActivity.class);
        ((ListView) contacts.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        // The test expects list position 1 to hold the contact numbered 137 1111 2222. Picking it
        // posts that number without spaces and dials it.
        Intent call = CallSteps.awaitIntent(Intent.ACTION_CALL);
        assertEquals("13711112222", server.last("/api/set_hand_dial_phone").params.get("phone_number"));
        assertEquals("tel:13711112222", call.getDataString());
    }

    /** One log-in a class: the app keeps its user and its pages in static state between tests. */
    @Test
    public void importNumbers() throws Exception {
        pastedTextBecomesATaskOfTheNumbersFound();
        aFileFromStorageIsUploadedAndCleaningStaysForMembers();
        tickedContactsBecomeATask();
        aContactPickedFromManualDialIsCalled();
    }
}
