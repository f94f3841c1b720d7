/*
 * Drives the wallet, task, invite and 我的 screens under Robolectric against the test server's
 * store, checking both what the screens show and what the store records. State is seeded either
 * straight into AppRun.server.store (setWallet, addJournal) or through API calls made as the
 * logged-in user. A screen is then opened, its asynchronous answers are awaited with
 * AppRun.waitUntil or waitForText, and views, toasts, dialogs and started intents are asserted.
 * Every direct access to the store holds its lock. Expected money strings are derived from the
 * seeded wallet figures, so changing setWallet arguments means changing those strings.
 */
package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.peldevo.interconnectedmanufacturing.activity.AccountManageActivity;
import com.peldevo.interconnectedmanufacturing.activity.AddPurchaseActivity;
import com.peldevo.interconnectedmanufacturing.activity.InviteFriendActivity;
import com.peldevo.interconnectedmanufacturing.activity.MemberCenterActivity;
import com.peldevo.interconnectedmanufacturing.activity.MoneyAccountActivity;
import com.peldevo.interconnectedmanufacturing.activity.MyTaskActivity;
import com.peldevo.interconnectedmanufacturing.activity.RechargeActivity;
import com.peldevo.interconnectedmanufacturing.activity.UserCompanyInfoActivity;
import com.peldevo.interconnectedmanufacturing.activity.WebViewActivity;
import com.peldevo.interconnectedmanufacturing.activity.WithdrawalsActivity;
import com.peldevo.interconnectedmanufacturing.model.TaskBean;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import cn.bingoogolapple.bgabanner.BGABanner;

import static com.peldevo.interconnectedmanufacturing.AppRun.text;
import static com.peldevo.interconnectedmanufacturing.AppRun.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38 to J44: recharge, withdraw, wallet and account binding, member center, tasks, invite, the 我的 tab. */
public class WalletTest extends JobTest {

    /**
     * Shared login phone number; every test here logs in as this same account.
     */
    private static final String PHONE = "13800000001";

    /** The 我的 tab (MainActivity index 3), once its personal data has loaded. */
    private static MainActivity mineTab() {
        MainActivity main = openMain(3);
        // The balance label gets its 元 suffix only once the user's data has come back; a guest's
        // tab shows plain "0.00" (see guestMineTabLoadsNothing), so returning earlier would let
        // assertions read the blank state.
        AppRun.waitUntil(() -> text(main, R.id.tv_momey).endsWith("元"));
        return main;
    }

    private static JSONObject wallet(int userId) {
        synchronized (AppRun.server.store) {
            // Returns a clone taken under the store's lock, so callers compare a fixed snapshot
            // without holding the lock.
            return (JSONObject) AppRun.server.store.wallet(userId).clone();
        }
    }

    /** Sets the wallet as the back office would (no recharge is ever paid here). */
    private static void setWallet(int userId, double available, double freeze, double coupon) {
        synchronized (AppRun.server.store) {
            // Writes into the stored wallet object itself, so the next wallet request the app
            // makes sees these figures.
            JSONObject w = AppRun.server.store.wallet(userId);
            w.put("available", available);
            w.put("freeze", freeze);
            w.put("couponAvaliable", coupon);
        }
    }

    /** The task dialog (task-check), once it shows. */
    private static Dialog taskDialog() {
        // getLatestDialog is null until some dialog has been created, so the null check must come
        // before isShowing; the wait ends only when the newest dialog is on screen.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the row of the shown task list whose task code is given. */
    private static void clickTask(Activity screen, String taskCode) {
        ListView list = screen.findViewById(R.id.lv_task);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by task code, so the test doesn't depend on row order.
            if (taskCode.equals(((TaskBean) list.getAdapter().getItem(i)).getTaskCode())) {
                list.performItemClick(null, i, i);
                AppRun.waitUntil(() -> true);
                return;
            }
        }
        // Reached only when no row matches, so a task missing from the list fails the test instead
        // of passing silently.
        throw new AssertionError(taskCode + " not listed");
    }

    // ---- J38 ----

    @Test
    public void rechargeIntentionMoney() {
        JSONObject me = loginAs("王经理", PHONE);
        MainActivity main = mineTab();
        click(main, R.id.ll_money);
        MoneyAccountActivity account = follow(main, MoneyAccountActivity.class);
        click(account, R.id.bt_recharge);
        RechargeActivity recharge = follow(account, RechargeActivity.class);
        type(recharge, R.id.et_price, "50");
        click(recharge, R.id.tv_right);
        // The payment step ends with the failure toast, yet the order must already exist: below,
        // one unpaid order of 50.0 with payType 1, no task log and an unchanged zero balance are
        // expected.
        waitForToast("充值失败");
        synchronized (AppRun.server.store) {
            JSONObject order = AppRun.server.store.orders.get(0);
            assertEquals(userId(me), order.getIntValue("userId"));
            assertEquals(50.0, order.getDoubleValue("amount"), 0);
            assertEquals(1, order.getIntValue("payType"));
            assertEquals("unpaid", order.getString("state"));
            assertTrue(AppRun.server.store.taskLogs.isEmpty());
        }
        assertEquals(0.0, wallet(userId(me)).getDoubleValue("available"), 0);
        // A failed payment leaves the recharge screen open.
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void rechargeChecksTheAmount() {
        loginAs("王经理", PHONE);
        RechargeActivity recharge = open(RechargeActivity.class);
        click(recharge, R.id.tv_right);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.et_price, "abc");
        click(recharge, R.id.tv_right);
        // A non-numeric amount gets this toast, leading '=' included; neither check creates an
        // order, as the empty order list below confirms.
        assertEquals("=充值金额有误", ShadowToast.getTextOfLatestToast());
        synchronized (AppRun.server.store) {
            assertTrue(AppRun.server.store.orders.isEmpty());
        }
    }

    @Test
    public void rechargeByWeChatNeedsWeChat() {
        loginAs("王经理", PHONE);
        RechargeActivity recharge = open(RechargeActivity.class);
        // Choosing the wxpay row switches the order to payType 2; the order is still created
        // before the app reports the payment client missing.
        click(recharge, R.id.rl_wxpay);
        type(recharge, R.id.et_price, "20");
        click(recharge, R.id.tv_right);
        waitForToast("很抱歉，您尚未安装微信，请安装后继续支付");
        synchronized (AppRun.server.store) {
            assertEquals(2, AppRun.server.store.orders.get(0).getIntValue("payType"));
        }
    }

    // ---- J39 ----

    @Test
    public void withdrawIntentionMoney() {
        JSONObject me = loginAs("王经理", PHONE);
        setWallet(userId(me), 100, 0, 0);
        MoneyAccountActivity account = open(MoneyAccountActivity.class);
        // The withdraw button is pressed only after the balance has loaded into the account
        // screen.
        AppRun.waitUntil(() -> text(account, R.id.tv_m_ava).equals("100.0"));
        click(account, R.id.bt_withdraw);
        WithdrawalsActivity withdraw = follow(account, WithdrawalsActivity.class);
        // The withdraw screen shows the same balance to two decimals: 100 as "100.00".
        assertEquals("100.00", text(withdraw, R.id.tv_price));
        // tv_all fills in the whole available amount, 100.
        click(withdraw, R.id.tv_all);
        click(withdraw, R.id.tv_sure);
        waitForToast("提交成功，正在审核");
        // This is the user's first withdrawal, so the matching base task is completed and the task
        // dialog shows its reward.
        Dialog dialog = taskDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList(
                "恭喜，您已完成【基础任务】中的", "首次提现", "10代金券+20互联值")));
        JSONObject w = wallet(userId(me));
        assertEquals(0.0, w.getDoubleValue("available"), 0);
        // The withdrawn 100 moves from available to freeze while under review.
        assertEquals(100.0, w.getDoubleValue("freeze"), 0);
        synchronized (AppRun.server.store) {
            // With the default payment row the refund channel is "1"; the wxpay row gives "0" (see
            // withdrawByWeChatClosesWhenTheTaskIsDone).
            assertEquals("1", AppRun.server.store.refunds.get(0).getString("refundChannel"));
        }
        dialog.findViewById(R.id.tv_show_task).performClick();
        Intent next = started(withdraw, MyTaskActivity.class);
        // Masking isolates the CLEAR_TOP bit, so the check passes whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void withdrawChecksTheAmountAndTheBalance() {
        loginAs("王经理", PHONE);
        WithdrawalsActivity withdraw = open(WithdrawalsActivity.class);
        click(withdraw, R.id.tv_sure);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_price, "0");
        click(withdraw, R.id.tv_sure);
        assertEquals("提现金额为0", ShadowToast.getTextOfLatestToast());
        // Each invalid amount has its own toast: empty, zero, and a lone "." as malformed.
        type(withdraw, R.id.et_price, ".");
        click(withdraw, R.id.tv_sure);
        assertEquals("提现金额有误", ShadowToast.getTextOfLatestToast());
        click(withdraw, R.id.ll_wxpay);
        type(withdraw, R.id.et_price, "10");
        click(withdraw, R.id.tv_sure);
        // With the account's untouched zero balance, a 10 withdrawal is refused after the request,
        // so the screen stays open and no refund record is made.
        waitForToast("可提现余额不足");
        assertFalse(withdraw.isFinishing());
        synchronized (AppRun.server.store) {
            assertTrue(AppRun.server.store.refunds.isEmpty());
        }
    }

    @Test
    public void withdrawByWeChatClosesWhenTheTaskIsDone() {
        JSONObject me = loginAs("王经理", PHONE);
        // Marking the first-withdrawal task done beforehand means no task dialog appears, so the
        // withdraw screen finishes by itself after the success toast.
        AppRun.callAs(me, "s/api/task/check", "code", "base_intention_out");
        setWallet(userId(me), 100, 0, 0);
        WithdrawalsActivity withdraw = open(WithdrawalsActivity.class);
        click(withdraw, R.id.ll_wxpay);
        type(withdraw, R.id.et_price, "30");
        click(withdraw, R.id.tv_sure);
        AppRun.waitUntil(withdraw::isFinishing);
        assertEquals("提交成功，正在审核", ShadowToast.getTextOfLatestToast());
        synchronized (AppRun.server.store) {
            assertEquals("0", AppRun.server.store.refunds.get(0).getString("refundChannel"));
        }
    }

    // ---- J40 ----

    @Test
    public void walletAndAccountBinding() {
        JSONObject me = loginAs("王经理", PHONE);
        setWallet(userId(me), 80, 20, 5);
        synchronized (AppRun.server.store) {
            // A journal line for a frozen 20, so the account screen's list has an entry to show
            // and the 冻结 label can be checked.
            AppRun.server.store.addJournal(userId(me), "03", 20, 0, "申请对接冻结意向金：不锈钢法兰", null);
        }
        MainActivity main = mineTab();
        // The tab sums available and coupon balance but not freeze: 80 + 5 = 85, shown as
        // "85.00元"; mineTabOverview checks the same rule with 12.5 + 3.
        assertEquals("85.00元", text(main, R.id.tv_momey));
        click(main, R.id.ll_money);
        MoneyAccountActivity account = follow(main, MoneyAccountActivity.class);
        AppRun.waitForText(account, "申请对接冻结意向金：不锈钢法兰");
        // The account total is available plus freeze, 80 + 20 = 100, shown with one decimal.
        AppRun.waitUntil(() -> text(account, R.id.tv_m_total).equals("100.0"));
        assertEquals("80.0", text(account, R.id.tv_m_ava));
        assertEquals("20.0", text(account, R.id.tv_m_freeze));
        // Both coupon figures come from couponAvaliable, 5.
        assertEquals("5.0", text(account, R.id.tv_d_total));
        assertEquals("5.0", text(account, R.id.tv_d_ava));
        assertTrue(AppRun.shows(account, "冻结"));
        failedPull(account.getWindow().getDecorView());

        click(account, R.id.ll_withdraw);
        AccountManageActivity manage = follow(account, AccountManageActivity.class);
        AppRun.waitUntil(() -> text(manage, R.id.tv_alipay).equals("未绑定"));
        click(manage, R.id.ll_alipay);
        // Authorisation can't succeed here, so the app only toasts the failure and the store's
        // alipayBind flag stays false.
        waitForToast("授权失败");
        synchronized (AppRun.server.store) {
            assertFalse(AppRun.server.store.payAccounts.get(userId(me)).getBooleanValue("alipayBind"));
        }
    }

    @Test
    public void boundAccountIsShown() {
        JSONObject me = loginAs("王经理", PHONE);
        AppRun.callAs(me, "s/api/auth/bindAlipayAccount", "alipayAccount", "wang@example.com");
        AccountManageActivity manage = open(AccountManageActivity.class);
        // Once an account is bound, the label shows the account itself instead of 未绑定, and tapping
        // the row only toasts that it is bound.
        AppRun.waitUntil(() -> text(manage, R.id.tv_alipay).equals("wang@example.com"));
        click(manage, R.id.ll_alipay);
        assertEquals("已绑定支付宝账号", ShadowToast.getTextOfLatestToast());
    }

    // ---- J41 ----

    @Test
    public void memberCenter() {
        JSONObject me = loginAs("王经理", PHONE);
        AppRun.callAs(me, "s/api/task/check", "code", "base_share");
        MainActivity main = mineTab();
        click(main, R.id.iv_vip);
        MemberCenterActivity center = follow(main, MemberCenterActivity.class);
        // One base task done (base_share) out of 17 leaves 16 to do, matching the 16 list rows
        // checked below; that task's reward makes the points shown 10.
        AppRun.waitForText(center, "剩余可做16个 >");
        // The screen prints dates as yyyy-MM-dd, so today is formatted the same way to compare.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AppRun.waitForText(center, "当前：" + today);
        assertEquals("新加入：" + today, text(center, R.id.tv_start_time));
        assertTrue(AppRun.shows(center, "互联值：10"));
        assertTrue(AppRun.shows(center, "距离下一等级：100"));
        assertEquals(View.VISIBLE, center.findViewById(R.id.view_one).getVisibility());
        assertTrue(AppRun.shows(center, "王者会员"));
        assertEquals(16, ((ListView) center.findViewById(R.id.lv_task)).getAdapter().getCount());
        click(center, R.id.tv_undoCount);
        follow(center, MyTaskActivity.class);
    }

    // ---- J42 ----

    @Test
    public void tasks() {
        JSONObject me = loginAs("王经理", PHONE);
        AppRun.callAs(me, "s/api/task/check", "code", "base_share");
        MainActivity main = mineTab();
        click(main, R.id.ll_my_task);
        MyTaskActivity tasks = follow(main, MyTaskActivity.class);
        // Counts read done/total per group: 0 of 4 daily and 1 of 13 base tasks, the base_share
        // done above; 4 + 13 = 17, the count the 我的 tab reports when none is done.
        AppRun.waitUntil(() -> text(tasks, R.id.tv_day_task).equals("0/4"));
        assertEquals("1/13", text(tasks, R.id.tv_base_task));
        AppRun.waitForText(tasks, "发布需求");
        assertTrue(AppRun.shows(tasks, "每日发布一条采购需求")); // a task not done (state 1) shows its remark
        clickTask(tasks, "day_publish_demand");
        assertEquals("发布需求需要先关联企业", ShadowToast.getTextOfLatestToast());
        // Without a linked company, the publish task toasts and sends the user to the company
        // screen with their own user id.
        assertEquals(userId(me), started(tasks, UserCompanyInfoActivity.class).getIntExtra("userId", 0));

        click(tasks, R.id.tv_base);
        AppRun.waitForText(tasks, "在线沟通");
        assertEquals("10", text(tasks, R.id.tv_net_values));
        clickTask(tasks, "base_share");
        // A task already done starts nothing when tapped.
        assertNull(shadowOf(tasks).getNextStartedActivity());
        clickTask(tasks, "base_chat");
        Intent next = started(tasks, MainActivity.class);
        // The chat task returns to MainActivity's tab 3 with CLEAR_TOP set, clearing screens above
        // it.
        assertEquals(3, next.getIntExtra("index", 0));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void publishTaskOpensThePublishScreenOnceACompanyIsLinked() {
        JSONObject me = loginAs("王经理", PHONE);
        AppRun.callAs(me, "s/api/userCompany/updateUserCompany2", "userType", "1", "companyName", "太仓精密机械有限公司");
        MyTaskActivity tasks = open(MyTaskActivity.class);
        AppRun.waitForText(tasks, "发布需求");
        // the company status comes in its own answer: tap until it has come
        AppRun.waitUntil(() -> {
            // Each try taps the task and takes the next started intent; getNextStartedActivity
            // removes it, so earlier starts of the company screen don't stop a later try from
            // seeing the publish screen.
            clickTask(tasks, "day_publish_demand");
            Intent next = shadowOf(tasks).getNextStartedActivity();
            return next != null && AddPurchaseActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Sent to link a company first, the user links one and comes back: the publish task now opens the publish screen. */
    @Test
    public void publishTaskSeesACompanyLinkedMeanwhile() {
        JSONObject me = loginAs("王经理", PHONE);
        ActivityController<MyTaskActivity> screen = launch(MyTaskActivity.class);
        MyTaskActivity tasks = screen.get();
        AppRun.waitForText(tasks, "发布需求");
        // Lets the first company-status answer arrive, so the first tap surely goes to the company
        // screen.
        AppRun.settle();
        clickTask(tasks, "day_publish_demand");
        started(tasks, UserCompanyInfoActivity.class);
        // Stopping before the company is linked and restarting after it checks that the screen
        // asks for the company status again when it comes back to the front.
        screen.pause().stop();
        AppRun.callAs(me, "s/api/userCompany/updateUserCompany2", "userType", "1", "companyName", "太仓精密机械有限公司");
        screen.restart().start().resume();
        // Waits for that repeated answer before tapping again.
        AppRun.settle();
        clickTask(tasks, "day_publish_demand");
        started(tasks, AddPurchaseActivity.class);
    }

    // ---- J43 ----

    @Test
    public void inviteFriend() {
        JSONObject me = loginAs("王经理", PHONE);
        // no identity certification yet: the name label stays empty, so the invitation names nobody
        MainActivity uncertified = mineTab();
        assertEquals("未认证", text(uncertified, R.id.tv_person_status));
        click(uncertified, R.id.rl_invite);
        // Uncertified, the name label is empty and the invitation carries an empty userName extra.
        assertEquals("", started(uncertified, InviteFriendActivity.class).getStringExtra("userName"));
        AppRun.callAs(me, "s/api/certification/addIdentityCertification", "trueName", "王建国",
                "identityNumber", "320585198001010011", "identityFront", "f.jpg", "identityBack", "b.jpg");
        // A fresh tab is opened because the earlier one loaded its data before the certification
        // was submitted.
        MainActivity main = mineTab();
        AppRun.waitUntil(() -> text(main, R.id.tv_name).equals("王建国"));
        click(main, R.id.rl_invite);
        InviteFriendActivity invite = follow(main, InviteFriendActivity.class);
        click(invite, R.id.ll_wx);
        click(invite, R.id.ll_pyq);
        click(invite, R.id.ll_qq);
        // The three share rows start no activity here; only the SMS row does.
        assertNull(shadowOf(invite).getNextStartedActivity());
        click(invite, R.id.ll_duanxin);
        Intent sms = shadowOf(invite).getNextStartedActivity();
        // The SMS intent has an empty smsto: recipient and a body naming the certified user with
        // their user id in the link.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("王建国邀请您加入互联制造，送您230元券包 https://www.invite-portal.example/invite.html?userId=" + userId(me),
                sms.getStringExtra("sms_body"));
    }

    // ---- J44 ----

    @Test
    public void mineTabOverview() {
        JSONObject me = loginAs("王经理", PHONE);
        AppRun.callAs(me, "s/api/certification/addIdentityCertification", "trueName", "王建国",
                "identityNumber", "320585198001010011", "identityFront", "f.jpg", "identityBack", "b.jpg");
        setWallet(userId(me), 12.5, 0, 3);
        MainActivity main = mineTab();
        AppRun.waitUntil(() -> text(main, R.id.tv_name).equals("王建国"));
        // Certification was only submitted, so it shows as under review.
        assertEquals("审核中", text(main, R.id.tv_person_status));
        assertEquals("未关联", text(main, R.id.tv_company_status));
        // 12.5 available plus 3 coupon is 15.5, shown as "15.50元".
        assertEquals("15.50元", text(main, R.id.tv_momey));
        // No task is done yet, so all 17 remain.
        assertEquals("剩余可做17个", text(main, R.id.tv_taskcount));
        assertEquals("100元", text(main, R.id.tv_redpackage));
        // The rank icon is checked by the resource it was created from.
        assertEquals(R.mipmap.vip_rank_0, shadowOf(((ImageView) main.findViewById(R.id.iv_vip)).getDrawable()).getCreatedFromResId());

        BGABanner banner = main.findViewById(R.id.banner);
        // Both conditions are awaited because the banner items and their click listeners may be
        // set up at different moments; a click before the listener exists would start nothing.
        AppRun.waitUntil(() -> banner.getItemCount() == 2 && banner.getItemView(0).hasOnClickListeners());
        banner.getItemView(0).performClick();
        Intent web = started(main, WebViewActivity.class);
        // The banner opens the web screen with from set to 1 and the item's target URL.
        assertEquals(1, web.getIntExtra("from", 0));
        assertEquals("https://www.mfg-platform.example/web/#/activity/invite", web.getStringExtra("url"));

        click(main, R.id.iv_service);
        // The service icon toasts that its client app must be installed.
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestMineTabLoadsNothing() {
        // No loginAs here, so the app runs as a guest.
        MainActivity main = openMain(3);
        // the home tab's answers come after any the 我的 tab would have asked for
        click(main, R.id.tv_tab_home);
        // Once the home text shows, any answer the 我的 tab asked for would have arrived too, so the
        // empty values below mean nothing was loaded.
        AppRun.waitForText(main, "平台上线企业资源查询");
        click(main, R.id.tv_tab_mine);
        assertEquals("", text(main, R.id.tv_name));
        // Without data the balance stays "0.00" with no 元 suffix, the suffix mineTab waits on.
        assertEquals("0.00", text(main, R.id.tv_momey));
        assertEquals("剩余可做0个", text(main, R.id.tv_taskcount));
        assertEquals(0, ((BGABanner) main.findViewById(R.id.banner)).getItemCount());
        click(main, R.id.ll_money);
        // Tapping the balance as a guest starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
