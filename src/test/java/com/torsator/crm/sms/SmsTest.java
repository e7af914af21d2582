/*
 * Walks the SMS screens reached from Home's 短信群发 cell under Robolectric, with a logged-in user and
 * a fresh StubServer for each test. The tests cover opening each entry, sending to typed numbers
 * or to a task, picking samples and templates, reading send records, adding a template,
 * certification states and the hang-up SMS setting. Every action is followed by settle, which
 * returns the activity now on top. Input errors are read from the latest toast, and requests from
 * server.last(path) with their params. Canned data is changed for a single path through answer().
 * The hang-up setting is read back from CacheUtils, not from the server.
 */
package com.torsator.crm.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.Screen;
import com.torsator.crm.sms.activity.SmsAddTemplateActivity;
import com.torsator.crm.sms.activity.SmsCompanyCertifyActivity;
import com.torsator.crm.sms.activity.SmsHandupActivity;
import com.torsator.crm.sms.activity.SmsHomeActivity;
import com.torsator.crm.sms.activity.SmsSendActivity;
import com.torsator.crm.sms.activity.SmsSendRecordActivity;
import com.torsator.crm.sms.activity.SmsSendRecordDetailActivity;
import com.torsator.crm.sms.activity.SmsSingtrueListActivity;
import com.torsator.crm.sms.activity.SmsTemplateManage;
import com.torsator.crm.sms.model.SmsHandupBean;
import com.torsator.crm.untils.CacheUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    private StubServer server;
    private Screen screen;

    /**
     * The instance returned here is dropped; each test takes its own in setUp.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Logs out only when a user is signed in, so that logIn always starts from the signed-out
        // state.
        if (UserBean.getInstance().isLogin) {
            UserBean.getInstance().logOut();
        }
        screen = new Screen();
        screen.logIn();
    }

    /** Taps Home's 短信群发 cell, then the entry with this id on the SMS home screen. */
    private Activity open(int entry) throws Exception {
        screen.click("短信群发");
        assertTrue(screen.settle() instanceof SmsHomeActivity);
        screen.find(entry).performClick();
        return screen.settle();
    }

    /** Clicks the view with this id and lets the app answer (ButterKnife takes one click a frame). */
    private Activity tap(int id) throws Exception {
        screen.find(id).performClick();
        return screen.settle();
    }

    private void type(int id, String text) {
        ((TextView) screen.find(id)).setText(text);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void smsHomeOpensEachSmsScreen() throws Exception {
        assertTrue(open(R.id.sms_send) instanceof SmsSendActivity);
        int[] entries = {R.id.sms_record, R.id.sms_template, R.id.sms_sign, R.id.sms_certify, R.id.sms_handup};
        Class<?>[] screens = {SmsSendRecordActivity.class, SmsTemplateManage.class, SmsSingtrueListActivity.class,
                SmsCompanyCertifyActivity.class, SmsHandupActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Finishing the screen just opened returns to SmsHomeActivity before the next entry is
            // tapped; the class name is the assertion message, so a failure names the entry that
            // broke.
            screen.top().finish();
            assertTrue(screen.settle() instanceof SmsHomeActivity);
            screen.find(entries[i]).performClick();
            assertTrue(screens[i].getName(), screens[i].isInstance(screen.settle()));
        }
    }

    @Test
    public void sendsTypedNumbersUnderAChosenSignature() throws Exception {
        open(R.id.sms_send);
        // Confirm checks the signature, then the content, then the numbers; each missing one stops
        // it with its own toast.
        tap(R.id.confirm_btn);
        assertEquals("请选择短信签名", toast());

        assertTrue(tap(R.id.select_sign) instanceof SmsSingtrueListActivity);
        // The signature picker asks only for signatures with audit_status 2.
        assertEquals("2", server.last("/api/sms_sign").params.get("audit_status"));
        screen.click("【五月建材】");
        assertTrue(screen.settle() instanceof SmsSendActivity);
        assertTrue(screen.texts().contains("【五月建材】"));

        tap(R.id.confirm_btn);
        assertEquals("请输入短信内容", toast());

        // Signature, body and opt-out text together: 6 + 4 + 4 characters in one message; past 70, 67 a message.
        type(R.id.content, "周末特价");
        assertTrue(screen.texts().contains("短信内容：已输入14字，消耗1条短信。"));
        type(R.id.content, new String(new char[70]).replace('\0', '特'));
        // With a 70-character body the count is 6 + 70 + 4 = 80, which is past 70, so at 67
        // characters a message it takes 2 messages.
        assertTrue(screen.texts().contains("短信内容：已输入80字，消耗2条短信。"));
        type(R.id.content, "周末特价");

        tap(R.id.confirm_btn);
        assertEquals("请输入手机号码", toast());
        // Without any numbers, nothing is uploaded.
        assertEquals(null, server.last("/api/sms_upload_phone"));

        // The names and the full-width comma are dropped: only the two 11-digit numbers are sent,
        // in their typed order, as a JSON array.
        type(R.id.input_number, "张三 13912345678，李四 13987654321");
        tap(R.id.confirm_btn);
        assertEquals("创建成功等待审核", toast());
        StubServer.Received upload = server.last("/api/sms_upload_phone");
        assertEquals("[\"13912345678\",\"13987654321\"]", upload.params.get("phone_list"));
        assertEquals("2", upload.params.get("upload_type"));
        // Typed numbers go with upload_type 2 and no channel_id. The submitted content is the
        // signature, the body and the 退订回T text. Success returns to SmsHomeActivity.
        StubServer.Received submit = server.last("/api/sms_submit");
        assertEquals("【五月建材】周末特价 退订回T", submit.params.get("content"));
        assertEquals("1", submit.params.get("submit_type"));
        assertFalse(submit.params.containsKey("channel_id"));
        assertTrue(screen.top() instanceof SmsHomeActivity);
    }

    @Test
    public void sendsATemplateToATaskAndTakesASample() throws Exception {
        open(R.id.sms_send);
        screen.click("短信样例");
        screen.settle();
        screen.click("教育");
        screen.settle();
        // Picking a sample category queries sms_model by business_type, and the chosen sample
        // fills the content field.
        assertEquals("教育", server.last("/api/sms_model").params.get("business_type"));
        screen.click("节日快乐，感谢惠顾");
        assertTrue(screen.settle() instanceof SmsSendActivity);
        assertEquals("节日快乐，感谢惠顾", ((TextView) screen.find(R.id.content)).getText().toString());

        screen.click("选择模板");
        assertTrue(screen.settle() instanceof SmsTemplateManage);
        // The template chooser lists templates with audit_status 2; a chosen template fills the
        // content field and locks it against editing.
        assertEquals("2", server.last("/api/sms_model").params.get("audit_status"));
        screen.click("开业通知");
        assertTrue(screen.settle() instanceof SmsSendActivity);
        assertEquals("新店开业，全场八折", ((TextView) screen.find(R.id.content)).getText().toString());
        assertFalse(screen.find(R.id.content).isEnabled());

        // Switches back to manual input, then to task import, where confirm needs a task to be
        // chosen.
        screen.click("手动输入");
        screen.settle();
        screen.click("任务导入");
        tap(R.id.confirm_btn);
        assertEquals("请选择任务", toast());
        screen.click("选择任务");
        screen.settle();
        screen.click("老客户   号码:3");
        tap(R.id.confirm_btn);
        assertEquals("创建成功等待审核", toast());
        // The task 老客户 with 3 numbers maps to tid 22. A task send carries channel_id 3 and
        // upload_type 1, unlike the typed-number route.
        assertEquals("22", server.last("/api/sms_upload_phone").params.get("tid"));
        StubServer.Received submit = server.last("/api/sms_submit");
        assertEquals("【五月建材】新店开业，全场八折", submit.params.get("content"));
        assertEquals("3", submit.params.get("channel_id"));
        assertEquals("1", submit.params.get("upload_type"));
    }

    @Test
    public void recordsListBatchesAndTheirNumbers() throws Exception {
        open(R.id.sms_record);
        // The record list starts at page 1. Tapping a batch loads its numbers by batch_id 31 and
        // shows each number with its status.
        assertEquals("1", server.last("/api/sms_batch_manage").params.get("page_number"));
        assertTrue(screen.texts().contains("【星河装饰】节日快乐，感谢惠顾"));
        assertTrue(screen.texts().contains("审核中"));
        screen.click("【五月建材】新店开业，全场八折");
        assertTrue(screen.settle() instanceof SmsSendRecordDetailActivity);
        assertEquals("31", server.last("/api/sms_detail_manage").params.get("batch_id"));
        assertTrue(screen.texts().contains("【五月建材】新店开业，全场八折"));
        assertTrue(screen.texts().contains("13912345678"));
        assertTrue(screen.texts().contains("失败"));
    }

    @Test
    public void templatesListAndANewTemplateIsSubmitted() throws Exception {
        open(R.id.sms_template);
        // Template management asks for audit_status 3, a different filter from the chooser's 2.
        assertEquals("3", server.last("/api/sms_model").params.get("audit_status"));
        assertTrue(screen.texts().contains("节日问候"));
        assertTrue(tap(R.id.add_template) instanceof SmsAddTemplateActivity);

        // Confirm checks the template name, then the signature, then the content.
        tap(R.id.confirm_btn);
        assertEquals("请输入模板名称", toast());
        type(R.id.model_name, "回访问候");
        tap(R.id.confirm_btn);
        assertEquals("请选择短信签名", toast());
        tap(R.id.sign_name);
        screen.click("【星河装饰】");
        screen.settle();
        tap(R.id.confirm_btn);
        assertEquals("请输入短信内容", toast());
        type(R.id.content, "感谢您上周的来电");
        // The new template is a POST to the same sms_model path carrying the picked signature's
        // sign_id 2; success returns to SmsTemplateManage.
        assertTrue(tap(R.id.confirm_btn) instanceof SmsTemplateManage);
        assertEquals("提交成功，等待审核", toast());
        StubServer.Received added = server.last("/api/sms_model");
        assertEquals("POST", added.method);
        assertEquals("回访问候", added.params.get("model_name"));
        assertEquals("2", added.params.get("sign_id"));
        assertEquals("感谢您上周的来电", added.params.get("content"));
    }

    @Test
    public void certificationShowsEachState() throws Exception {
        open(R.id.sms_certify);
        assertTrue(screen.texts().contains("认证通过"));
        assertTrue(screen.texts().contains("认证主体  五月建材有限公司"));

        // A reply with audit_status 0 is shown as 认证失败 together with the reject_reason. The screen
        // is finished and opened again so that it reloads this answer.
        server.answer("/api/sms_enterprise_certify", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"audit_status\":0,"
                + "\"company_name\":\"星河装饰\",\"audit_time\":\"2026-04-21\",\"reject_reason\":\"执照模糊\"}}");
        screen.top().finish();
        screen.settle();
        tap(R.id.sms_certify);
        assertTrue(screen.texts().contains("认证失败"));
        assertTrue(screen.texts().contains("驳回理由  执照模糊"));
    }

    @Test
    public void handupSettingIsSavedInTheCache() throws Exception {
        Activity handup = open(R.id.sms_handup);
        // The config is read from the cache with the activity as context, so this checks what was
        // saved, not what is on screen.
        assertFalse(CacheUtils.getSmsHandupConfig(handup).handup);
        tap(R.id.hand_call);
        assertTrue(CacheUtils.getSmsHandupConfig(handup).handup);
        assertTrue(screen.find(R.id.option_container).getVisibility() == View.VISIBLE);

        // On with a fixed template and none chosen: leaving asks first.
        handup.onBackPressed();
        screen.settle();
        assertTrue(screen.texts().contains("当前设置未选择短信模板，请选择短信模板或者关闭挂机短信功能？"));
        screen.click("继续设置");
        screen.settle();

        assertTrue(tap(R.id.model_choose) instanceof SmsTemplateManage);
        screen.click("节日问候");
        assertTrue(screen.settle() instanceof SmsHandupActivity);
        assertTrue(screen.texts().contains("【星河装饰】节日快乐，感谢惠顾"));
        // Switching model_type to 每次选择模板 stores modeltype 1 and hides recode_container. The
        // template chosen before is still kept, as model_id 12.
        tap(R.id.model_type);
        screen.click("每次选择模板");
        screen.settle();
        assertEquals(View.GONE, screen.find(R.id.recode_container).getVisibility());

        SmsHandupBean saved = CacheUtils.getSmsHandupConfig(handup);
        assertTrue(saved.handup);
        assertEquals(1, saved.modeltype);
        assertEquals("12", saved.modelBean.model_id);
    }
}
