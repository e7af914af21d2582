/*
 * Drives the membership purchase, membership manager, balance, invite and reward screens under
 * Robolectric, starting each test from the Mine page through MineTest.openMine. Every action goes
 * through a Screen helper that clicks and then settles, returning the activity now on top, so each
 * step can assert which screen it reached. Requests are read back from a StubServer with
 * last(path) and their params. Input errors are checked through the latest toast and by asserting
 * that no request was recorded. A canned reply set with answer() changes one path's response for
 * the rest of the test, and taking a fresh server instance drops it again.
 */
package com.torsator.crm.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.BuyActivity;
import com.torsator.crm.mine.activity.InviteActivity;
import com.torsator.crm.mine.activity.InviteDetailActivity;
import com.torsator.crm.mine.activity.MyVipActivity;
import com.torsator.crm.mine.activity.OrderListActivity;
import com.torsator.crm.mine.activity.VipManagerActivity;
import com.torsator.crm.mine.activity.WithdrawActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Membership (which stays unpaid here), orders, invite rewards and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Reassigned in setup before every test, and once more in the middle of the invite test;
     * last(path) always reads from whichever instance this field holds.
     */
    private StubServer server;
    private Screen screen;

    /**
     * The instance returned here is discarded; each test gets its own server from startServer
     * below.
     */
    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        StubServer.start();
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Logs out first so every test starts from the same signed-out user, whatever an earlier
        // test left in the UserBean singleton.
        UserBean.getInstance().logOut();
        screen = new Screen();
    }

    /**
     * Returns whatever activity is on top after settling, so a caller can assert where the click
     * led, even when it stayed on the same screen.
     */
    private Activity click(View view) throws Exception {
        view.performClick();
        return screen.settle();
    }

    /** Starts a screen that nothing in this version starts, from the screen on top. */
    private Activity open(Class<? extends Activity> type) throws Exception {
        Activity top = screen.top();
        top.startActivity(new Intent(top, type));
        return screen.settle();
    }

    @Test
    public void buyingEndsUnpaidWithoutWechat() throws Exception {
        // The Mine page's buy_now button opens BuyActivity, which names both the personal
        // membership and the data package and shows two price cards.
        View mine = MineTest.openMine(screen);
        assertTrue(click(mine.findViewById(R.id.buy_now)) instanceof BuyActivity);
        assertTrue(screen.texts().contains("个人会员"));
        assertTrue(screen.texts().contains("数据包"));
        LinearLayout prices = (LinearLayout) screen.find(R.id.price_container);
        assertEquals(2, prices.getChildCount());

        // With no price card chosen, confirm only shows a toast and goes no further.
        click(screen.find(R.id.confirm_pay));
        assertEquals("请选择套餐！", ShadowToast.getTextOfLatestToast());
        // Choosing the second card and tapping add once brings the total to ¥1998.00; the order
        // sent later carries pay_package_id 12 and team_vip_num 2 for exactly this choice.
        click(prices.getChildAt(1));
        click(screen.find(R.id.add_btn));
        assertTrue(screen.texts().contains("¥1998.00"));
        click(screen.find(R.id.confirm_pay));
        assertEquals("请同意会员服务协议！", ShadowToast.getTextOfLatestToast());
        // Neither of the two refused attempts reached the server, so no create_order request is on
        // record yet.
        assertNull(server.last("/api/create_order"));
        ((CheckBox) screen.find(R.id.protocol)).setChecked(true);

        // With a package and the agreement both set, confirm creates the order and then asks to
        // pay it. The stub's payment_uuid is "uuid-" plus the payment_id. Without WeChat
        // installed, the flow ends on a toast and stays on BuyActivity.
        click(screen.find(R.id.confirm_pay));
        assertEquals("12", server.last("/api/create_order").params.get("pay_package_id"));
        assertEquals("2", server.last("/api/create_order").params.get("team_vip_num"));
        String order = server.last("/api/set_payment").params.get("payment_id");
        assertEquals("uuid-" + order, server.last("/api/set_payment").params.get("payment_uuid"));
        assertEquals("微信未安装，请安装微信！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.top() instanceof BuyActivity);

        // The QR route pays through set_native_payment instead and shows the amount as ¥1998.0 in
        // its own text.
        click(screen.find(R.id.qr_pay));
        order = server.last("/api/set_native_payment").params.get("payment_id");
        assertEquals("uuid-" + order, server.last("/api/set_native_payment").params.get("payment_uuid"));
        assertTrue(screen.texts().contains("会员充值：¥1998.0"));
        // Answering payment_pay_status with code 400 makes the confirm check report the order as
        // unpaid: the reply's msg is toasted and the purchase screen stays open.
        server.answer("/api/payment_pay_status", "{\"code\":400,\"msg\":\"订单未支付\",\"data\":null}");
        click(screen.find(R.id.tv_confirm));
        assertEquals(order, server.last("/api/payment_pay_status").params.get("payment_id"));
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.top() instanceof BuyActivity);
    }

    @Test
    public void freeDataPackageShowsTheServiceWechat() throws Exception {
        MineTest.openMine(screen);
        // Opens the purchase page directly on the data type, which offers the free 企业数据试用 package.
        BuyActivity.startBuyActivity("data");
        assertTrue(screen.settle() instanceof BuyActivity);
        assertTrue(screen.texts().contains("企业数据试用"));
        click(((LinearLayout) screen.find(R.id.price_container)).getChildAt(0));
        ((CheckBox) screen.find(R.id.protocol)).setChecked(true);
        // A free package asks img_data for the wechat image instead of creating an order, and
        // shows that image in qr_image.
        click(screen.find(R.id.confirm_pay));
        assertEquals("wechat", server.last("/api/img_data").params.get("title"));
        assertNull(server.last("/api/create_order"));
        assertNotNull(screen.find(R.id.qr_image));
    }

    @Test
    public void vipManagerListsOpeningsAndOrders() throws Exception {
        MineTest.openMine(screen);
        BuyActivity.startBuyActivity("personal");
        screen.settle();
        // Opening the manager loads the opening records and the first page of payments; the 开通记录
        // tab then lists order uuid-7002.
        assertTrue(click(screen.withText("会员管理")) instanceof VipManagerActivity);
        assertNotNull(server.last("/api/vip_open_record"));
        assertTrue(screen.texts().contains("个人月度会员"));
        assertTrue(screen.texts().contains("团队年度会员"));
        assertEquals("1", server.last("/api/get_payment").params.get("page_number"));
        click(screen.withText("开通记录"));
        assertTrue(screen.texts().contains("订单编号：uuid-7002"));

        Activity orders = open(OrderListActivity.class);
        assertTrue(orders instanceof OrderListActivity);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recyclerView);
        // The order list has two rows. The row at index 1 is order 7002, and its status button
        // cancels it. The row at index 0 is 7001, and its status button pays it instead.
        assertEquals(2, list.getChildCount());
        click(list.getChildAt(1).findViewById(R.id.orderStatus));
        assertEquals("uuid-7002", server.last("/api/cancel_payment").params.get("payment_uuid"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        click(((RecyclerView) orders.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.orderStatus));
        assertEquals("7001", server.last("/api/set_payment").params.get("payment_id"));
        assertEquals("微信未安装，请安装微信！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balancesAreListedAndLeadToBuying() throws Exception {
        MineTest.openMine(screen);
        assertTrue(open(MyVipActivity.class) instanceof MyVipActivity);
        assertTrue(screen.texts().contains("话费余额"));
        // app_examine_query answers app_status 0: the SMS balance is shown too
        assertNotNull(screen.withText("短信余额"));
        // Tapping the 话费余额 balance leads on to the purchase page.
        assertTrue(click(screen.withText("话费余额")) instanceof BuyActivity);
    }

    @Test
    public void inviteRewardsExchangeAndWithdraw() throws Exception {
        MineTest.openMine(screen);
        assertTrue(open(InviteActivity.class) instanceof InviteActivity);
        // The invite page shows a balance of 6000 points and a masked account number.
        assertTrue(screen.texts().contains("6000"));
        assertTrue(screen.texts().contains("账号：139****0002"));
        click(screen.find(R.id.get_vip));
        // Exchanging for one month of membership sends 199 points, the price that the 150-point
        // case further down falls short of.
        click(screen.withText("换1个月会员"));
        assertEquals("199", server.last("/api/exchange_vip").params.get("integral"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        assertTrue(click(screen.find(R.id.tixian)) instanceof WithdrawActivity);
        ((EditText) screen.find(R.id.name_view)).setText("王小二");
        ((EditText) screen.find(R.id.id_view)).setText("13800000000");
        // A name and an account alone are not enough: with no amount, confirm shows a toast and
        // sends nothing.
        click(screen.find(R.id.confirm_btn));
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/withdraw_award"));
        ((EditText) screen.find(R.id.money_view)).setText("90000");
        // The 400 answer set here makes the server's msg the toast, and the withdraw screen stays
        // open.
        server.answer("/api/withdraw_award", "{\"code\":400,\"msg\":\"提现金额超过可提现余额\",\"data\":null}");
        click(screen.find(R.id.confirm_btn));
        assertEquals("提现金额超过可提现余额", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.top() instanceof WithdrawActivity);
        // The next submit expects success, so a fresh instance replaces the one holding the 400
        // answer; every later last() call reads from this new instance.
        server = StubServer.start();
        ((EditText) screen.find(R.id.money_view)).setText("600");
        // Kept before the click, because a successful withdrawal finishes this screen.
        Activity withdraw = screen.top();
        click(screen.find(R.id.confirm_btn));
        StubServer.Received sent = server.last("/api/withdraw_award");
        // On success, the app sends the three fields as balance, alipay_name and alipay_phone.
        assertEquals("600", sent.params.get("balance"));
        assertEquals("王小二", sent.params.get("alipay_name"));
        assertEquals("13800000000", sent.params.get("alipay_phone"));
        assertTrue(withdraw.isFinishing());

        // withdrawal opens from 500 points, as the withdraw check says
        server.answer("/api/get_reward", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"user_balance\":1000,\"user_reward_data\":[]}}");
        // A balance of 1000, above the 500 threshold, leaves tixian enabled.
        assertTrue(open(InviteActivity.class) instanceof InviteActivity);
        assertTrue(screen.find(R.id.tixian).isEnabled());

        // points rule: below 199 nothing is exchanged
        server.answer("/api/get_reward", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"user_balance\":150,\"user_reward_data\":[]}}");
        assertTrue(open(InviteActivity.class) instanceof InviteActivity);
        click(screen.find(R.id.get_vip));
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // This server was taken after the earlier 199-point exchange, so a null here shows that
        // the 150-point tap sent nothing.
        assertNull(server.last("/api/exchange_vip"));
    }

    @Test
    public void myRewardsExchangeAndWithdrawCommission() throws Exception {
        MineTest.openMine(screen);
        assertTrue(open(InviteDetailActivity.class) instanceof InviteDetailActivity);
        // The detail page shows 320, 已注册 and 5 among its texts.
        assertTrue(screen.texts().contains("320"));
        assertTrue(screen.texts().contains("已注册"));
        assertTrue(screen.texts().contains("5"));

        click(screen.find(R.id.duihuan));
        // Convert with no option picked only shows a toast; picking 三个月会员 makes it send reward_id
        // 32.
        click(screen.find(R.id.convert));
        assertEquals("请选择兑换选项", ShadowToast.getTextOfLatestToast());
        click(screen.withText("三个月会员"));
        click(screen.find(R.id.convert));
        assertEquals("32", server.last("/api/exchange_rewards_manage").params.get("reward_id"));

        click(screen.find(R.id.tixian));
        ((EditText) screen.find(R.id.edit_account)).setText("13800000000");
        ((EditText) screen.find(R.id.edit_name)).setText("王小二");
        // The commission dialog has its account and name filled but no amount, so it shows a toast
        // and posts nothing.
        click(screen.find(R.id.tv_confirm));
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/withdraw_commission"));
        // The dialog is opened again and every field is typed anew before the amount of 300 is
        // sent as balance, together with the name.
        click(screen.find(R.id.tixian));
        ((EditText) screen.find(R.id.edit_account)).setText("13800000000");
        ((EditText) screen.find(R.id.edit_name)).setText("王小二");
        ((EditText) screen.find(R.id.edit_money)).setText("300");
        click(screen.find(R.id.tv_confirm));
        StubServer.Received sent = server.last("/api/withdraw_commission");
        assertEquals("300", sent.params.get("balance"));
        assertEquals("王小二", sent.params.get("alipay_name"));
    }
}
