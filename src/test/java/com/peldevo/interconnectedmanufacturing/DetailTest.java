/*
 * Drives the purchase and supply detail screens, docking, collections and trade chat under
 * Robolectric, against an in-process server whose store the tests read directly. Each test
 * publishes trades through the server API and logs a user in or registers one. It then opens a
 * screen, acts on it with clicks and typing, and checks both the widgets and the server's records.
 * Every read of AppRun.server.store holds the store's monitor. The chat test counts messages
 * relative to those already in the client's conversation, because that state outlives a single
 * test. The helpers at the end publish trades with fixed fields, open a detail screen and wait for
 * its trade, and check visibility by resource id.
 */
package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.peldevo.interconnectedmanufacturing.activity.ApplyProjectActivity;
import com.peldevo.interconnectedmanufacturing.activity.ChatActivity;
import com.peldevo.interconnectedmanufacturing.activity.DockingListActivity;
import com.peldevo.interconnectedmanufacturing.activity.LoginActivity;
import com.peldevo.interconnectedmanufacturing.activity.ModifyInfoActivity;
import com.peldevo.interconnectedmanufacturing.activity.MyCollectionActivity;
import com.peldevo.interconnectedmanufacturing.activity.PurchaseDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.SendTradeActivity;
import com.peldevo.interconnectedmanufacturing.activity.SupplyDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.TradeFileListActivity;
import com.peldevo.interconnectedmanufacturing.activity.UserCompanyInfoActivity;
import com.peldevo.interconnectedmanufacturing.activity.UserInfoActivity;
import com.peldevo.interconnectedmanufacturing.fragment.ChatFragment;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentListSuppleySend;
import com.peldevo.interconnectedmanufacturing.model.SendTradeBean;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import q.rorbin.badgeview.QBadgeView;

import static com.peldevo.interconnectedmanufacturing.AppRun.assertOk;
import static com.peldevo.interconnectedmanufacturing.AppRun.callAs;
import static com.peldevo.interconnectedmanufacturing.AppRun.latestDialog;
import static com.peldevo.interconnectedmanufacturing.AppRun.settle;
import static com.peldevo.interconnectedmanufacturing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14, J15, J19, J20, J21, J35: the purchase and supply details, docking, collections and chat. */
public class DetailTest extends JobTest {

    // ---- J14: purchase detail ----

    @Test
    public void viewPurchaseDetail() {
        // The purchase has quantity 500 and budget 0, and the detail shows that zero budget as 待议.
        // The budget of 2000 used by later tests shows as ￥2000 instead.
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int id = purchase(publisher, "采购不锈钢法兰500件", 500, 0);
        // A second user views the trade, so the screen shows a non-owner's actions: apply, collect
        // and share. The owner's list button and modify label stay hidden, as does the report
        // button.
        loginAs("李工", "13900000002");
        MainActivity main = openTab(R.id.tv_tab_purchase);
        AppRun.waitForText(main, "采购不锈钢法兰500件");
        // clickRow finds the row by its title text, and follow then yields the detail activity
        // that the click started.
        clickRow(main, "采购不锈钢法兰500件");
        PurchaseDetailActivity detail = follow(main, PurchaseDetailActivity.class);
        // The fields below are asserted only after waitLoaded sees a trade number, so they are
        // never read before the trade arrives.
        waitLoaded(detail);
        assertEquals("采购不锈钢法兰500件", text(detail, R.id.tv_pro_title));
        assertEquals("500", text(detail, R.id.tv_count));
        assertEquals("待议", text(detail, R.id.tv_budget));
        assertEquals("招标中", text(detail, R.id.tv_status));
        // The phone shown is the one the publisher registered with.
        assertEquals("13800000001", text(detail, R.id.tv_phone));
        assertEquals("江苏省苏州市太仓市", text(detail, R.id.tv_address));
        // The delivery time was published with a time of day, and the detail shows only the date
        // part.
        assertEquals("2027-01-31", text(detail, R.id.tv_time));
        assertEquals("申请对接", text(detail, R.id.bt_ok));
        assertShown(detail, R.id.bt_ok, R.id.iv_collection, R.id.iv_share);
        assertHidden(detail, R.id.bt_look, R.id.tv_modify, R.id.bt_report);

        // 这里没有可分享的客户端：分享报错，不算完成分享任务
        click(detail, R.id.iv_share);
        // settle lets queued work run first. An empty taskLogs therefore means no share task was
        // logged, not that one was still pending.
        settle();
        synchronized (AppRun.server.store) {
            assertTrue(AppRun.server.store.taskLogs.isEmpty());
        }
    }

    /**
     * The purchase detail's buttons depend on who views it and on the trade's state. A docker sees
     * cancel; the publisher sees take-down, the dock count and the list button. After take-down
     * the publisher sees put-up and modify, while others see 已下架 with every action hidden.
     */
    @Test
    public void purchaseDetailButtonsFollowStatusAndIdentifier() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int id = purchase(publisher, "采购法兰", 10, 2000);
        JSONObject docker = loginAs("李工", "13900000002");
        // The docking is made through the API rather than the screen, so the docker's view opens
        // already applied. The offer is 1800 against the budget of 2000.
        assertOk(callAs(docker, "s/api/trade/addTradeDocking", "tradeId", "" + id, "offer", "1800"));

        PurchaseDetailActivity asDocker = openDetail(PurchaseDetailActivity.class, id);
        assertEquals("取消申请", text(asDocker, R.id.bt_ok));
        assertShown(asDocker, R.id.iv_collection);
        assertHidden(asDocker, R.id.bt_look, R.id.tv_dockcount);

        // logIn switches the account by phone. The docking made above stays in the store, so the
        // publisher's count reads 1.
        logIn("13800000001");
        PurchaseDetailActivity asPublisher = openDetail(PurchaseDetailActivity.class, id);
        assertEquals("下架", text(asPublisher, R.id.bt_ok));
        assertShown(asPublisher, R.id.bt_look, R.id.tv_dockcount);
        assertEquals("1", text(asPublisher, R.id.tv_dockcount));
        assertHidden(asPublisher, R.id.iv_collection, R.id.tv_modify);

        // Taking down ends with a toast. waitUntil then polls until the label reads 上架, so the
        // visibility checks run on the updated screen.
        click(asPublisher, R.id.bt_ok);
        waitForToast("下架成功");
        AppRun.waitUntil(() -> "上架".equals(text(asPublisher, R.id.bt_ok)));
        assertShown(asPublisher, R.id.tv_modify);
        assertHidden(asPublisher, R.id.bt_look, R.id.tv_dockcount, R.id.iv_share, R.id.iv_collection);

        logIn("13900000002");
        // A fresh detail screen is opened for the docker, so its state comes from the server,
        // where the trade is now taken down.
        PurchaseDetailActivity taken = openDetail(PurchaseDetailActivity.class, id);
        assertEquals("已下架", text(taken, R.id.tv_status));
        assertHidden(taken, R.id.bt_ok, R.id.bt_look, R.id.tv_modify, R.id.iv_share, R.id.iv_collection);
    }

    /**
     * A guest, with userId 0, sees the same apply label as a logged-in non-owner. Collect,
     * attachments and apply each open the no_login dialog instead of acting, while the
     * intention-money help needs no login.
     */
    @Test
    public void guestMustLogInToActOnPurchase() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int id = purchase(publisher, "采购法兰", 10, 2000);
        PurchaseDetailActivity detail = openDetail(PurchaseDetailActivity.class, id);
        assertEquals(0, MainApp.theApp.userId);
        assertEquals("申请对接", text(detail, R.id.bt_ok));
        assertEquals("￥2000", text(detail, R.id.tv_budget));

        // ShadowDialog.reset clears the previous dialog, so latestDialog returns the one this
        // click opened. The negative button dismisses it, and no activity may start.
        for (int gated : new int[]{R.id.iv_collection, R.id.ll_fujian}) {
            ShadowDialog.reset();
            click(detail, gated);
            MaterialDialog dialog = latestDialog();
            assertEquals(detail.getString(R.string.no_login), dialog.getContentView().getText().toString());
            dialog.getActionButton(DialogAction.NEGATIVE).performClick();
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
        // For apply, the positive button is pressed instead, and it must lead to LoginActivity.
        click(detail, R.id.bt_ok);
        assertEquals(detail.getString(R.string.no_login), latestDialog().getContentView().getText().toString());
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        started(detail, LoginActivity.class);
        // Neither dialog sent anything to the server: no docking and no collection was stored.
        synchronized (AppRun.server.store) {
            assertTrue(AppRun.server.store.dockings.isEmpty());
            assertTrue(AppRun.server.store.collections.isEmpty());
        }

        // 意向金说明不需要登录
        click(detail, R.id.iv_yxj);
        assertEquals(detail.getString(R.string.yxj_desc), latestDialog().getContentView().getText().toString());
    }

    /**
     * One file is uploaded, added to the publisher's file cabinet and linked to the trade. The
     * detail's badge must then read 1, and the attachments click must open the file list for this
     * trade with type 2.
     */
    @Test
    public void attachmentsBadgeCountsTheTradesFiles() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int id = purchase(publisher, "采购法兰", 10, 2000);
        synchronized (AppRun.server.store) {
            // The upload is put in place before addFile refers to it by the same file name.
            AppRun.server.store.uploads.put("spec.pdf", "规格书".getBytes());
        }
        // addFile returns the new file's id in resultObj, and addTradeFile then links that id to
        // the trade.
        int fileId = callAs(publisher, "s/api/fileCabinet/addFile", "fileName", "spec.pdf",
                "title", "规格书").getIntValue("resultObj");
        assertOk(callAs(publisher, "s/api/fileCabinet/addTradeFile", "fileId", "" + fileId,
                "tradeId", "" + id));
        loginAs("李工", "13900000002");
        PurchaseDetailActivity detail = openDetail(PurchaseDetailActivity.class, id);
        View fujian = detail.findViewById(R.id.ll_fujian);
        // The badge is taken as the second child of the attachment view's parent, so this lookup
        // depends on that layout position.
        QBadgeView badge = (QBadgeView) ((ViewGroup) fujian.getParent()).getChildAt(1);
        assertEquals(1, badge.getBadgeNumber());
        click(detail, R.id.ll_fujian);
        Intent files = started(detail, TradeFileListActivity.class);
        assertEquals(id, files.getIntExtra("tradeId", 0));
        assertEquals(2, files.getIntExtra("type", 0));
    }

    // ---- J15: supply detail ----

    @Test
    public void viewSupplyDetail() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        // A supply sets no quantity, and its capacity field shows 不限.
        int id = supply(publisher, "供应数控车床加工");
        loginAs("李工", "13900000002");
        MainActivity main = openTab(R.id.tv_tab_supply);
        AppRun.waitForText(main, "供应数控车床加工");
        clickRow(main, "供应数控车床加工");
        SupplyDetailActivity detail = follow(main, SupplyDetailActivity.class);
        // Waiting for the 推广中 status stands in for waitLoaded here before the fields are read.
        AppRun.waitForText(detail, "推广中");
        assertEquals("供应数控车床加工", text(detail, R.id.tv_pro_title));
        assertEquals("不限", text(detail, R.id.tv_channeng));
        assertEquals("联系供应商", text(detail, R.id.bt_chat));
        assertShown(detail, R.id.bt_report, R.id.iv_collection);

        // Contacting the supplier starts ChatActivity with the publisher's chat id. It also passes
        // a SendTradeBean of type trade_supply that carries the trade's id, title and city.
        click(detail, R.id.bt_chat);
        Intent chat = started(detail, ChatActivity.class);
        assertEquals(AppRun.easeId(publisher), chat.getStringExtra("userId"));
        SendTradeBean send = (SendTradeBean) chat.getSerializableExtra("send");
        assertEquals(id, send.getId());
        assertEquals("trade_supply", send.getType());
        assertEquals("供应数控车床加工", send.getTitle());
        assertEquals("太仓市", send.getAddress());

        // Tapping the phone starts a dial intent, not a call, with the publisher's number as a
        // tel: URI.
        click(detail, R.id.tv_phone);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    /**
     * Unlike the purchase detail, a guest on a supply sees report and chat but no collection icon,
     * and chat asks for login. For the publisher the chat button becomes take-down, and afterwards
     * the store holds the status trade_under_carriage.
     */
    @Test
    public void supplyDetailButtonsFollowIdentifier() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int id = supply(publisher, "供应数控车床加工");
        SupplyDetailActivity asGuest = openDetail(SupplyDetailActivity.class, id);
        assertShown(asGuest, R.id.bt_report, R.id.bt_chat);
        assertHidden(asGuest, R.id.iv_collection, R.id.tv_modify);
        click(asGuest, R.id.bt_chat);
        assertEquals(asGuest.getString(R.string.no_login), latestDialog().getContentView().getText().toString());
        // No activity starts, because the login dialog was shown instead.
        assertNull(shadowOf(asGuest).getNextStartedActivity());

        logIn("13800000001");
        SupplyDetailActivity asPublisher = openDetail(SupplyDetailActivity.class, id);
        assertEquals("下架", text(asPublisher, R.id.bt_chat));
        assertHidden(asPublisher, R.id.bt_report, R.id.iv_collection, R.id.tv_modify);
        click(asPublisher, R.id.bt_chat);
        waitForToast("下架成功");
        AppRun.waitUntil(() -> "上架".equals(text(asPublisher, R.id.bt_chat)));
        assertShown(asPublisher, R.id.tv_modify);
        synchronized (AppRun.server.store) {
            assertEquals("trade_under_carriage", AppRun.server.store.trades.get(id).getString("status"));
        }
    }

    // ---- J19: docking ----

    @Test
    public void applyForDocking() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int id = purchase(publisher, "采购法兰", 10, 2000);
        JSONObject me = loginAs("李工", "13900000002");
        // 关联企业：用服务端接口 updateUserCompany2，如关联企业页面所做
        assertOk(callAs(me, "s/api/userCompany/updateUserCompany2", "companyKey", "c1001", "userType", "2"));
        PurchaseDetailActivity detail = openDetail(PurchaseDetailActivity.class, id);
        settle();
        click(detail, R.id.bt_ok);
        ApplyProjectActivity apply = follow(detail, ApplyProjectActivity.class);
        // The apply screen receives type demand and prefills the offer with the budget, 2000,
        // which the test then changes to 1900.
        assertEquals("demand", apply.getIntent().getStringExtra("type"));
        assertEquals("2000", text(apply, R.id.et_offer));
        type(apply, R.id.et_offer, "1900");
        type(apply, R.id.et_message, "可提供样品");
        click(apply, R.id.bt_sure);
        waitForToast("申请成功");
        // The apply screen finishes after success. The docking iterated first is then checked; its
        // userId is stored as a string, while tradeId is read as an int.
        AppRun.waitUntil(apply::isFinishing);
        synchronized (AppRun.server.store) {
            JSONObject docking = AppRun.server.store.dockings.values().iterator().next();
            assertEquals(id, docking.getIntValue("tradeId"));
            assertEquals("" + AppRun.userId(me), docking.getString("userId"));
            assertEquals(1900.0, docking.getDoubleValue("offer"), 0);
            assertEquals("可提供样品", docking.getString("message"));
        }
        // The detail still open behind the apply screen turns its button to 取消申请. Clicking it
        // again cancels the application, and the docking stays in the store with state cancel
        // rather than being removed.
        AppRun.waitUntil(() -> "取消申请".equals(text(detail, R.id.bt_ok)));

        click(detail, R.id.bt_ok);
        waitForToast("取消申请成功");
        AppRun.waitUntil(() -> "申请对接".equals(text(detail, R.id.bt_ok)));
        synchronized (AppRun.server.store) {
            assertEquals("cancel", AppRun.server.store.dockings.values().iterator().next().getString("state"));
        }
    }

    /**
     * Without a linked company, the apply click opens the company page for the current user's id
     * instead of the apply screen.
     */
    @Test
    public void applyingWithoutACompanyAsksToLinkOne() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int id = purchase(publisher, "采购法兰", 10, 2000);
        JSONObject me = loginAs("李工", "13900000002");
        PurchaseDetailActivity detail = openDetail(PurchaseDetailActivity.class, id);
        settle();
        click(detail, R.id.bt_ok);
        // The toast is read straight after the click, without the waitForToast used elsewhere.
        assertEquals("申请对接需要先关联企业", ShadowToast.getTextOfLatestToast());
        assertEquals(AppRun.userId(me), started(detail, UserCompanyInfoActivity.class).getIntExtra("userId", 0));
    }

    /**
     * With budget 0 the offer starts empty, so the first submit asks for an offer. With an offer
     * of 1500 and 100 in et_price, the submit fails on the intention-money balance; the screen
     * stays open and no docking is stored.
     */
    @Test
    public void applyNeedsAnOfferAndEnoughIntentionMoney() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int id = purchase(publisher, "采购法兰", 10, 0);
        JSONObject me = loginAs("李工", "13900000002");
        assertOk(callAs(me, "s/api/userCompany/updateUserCompany2", "companyKey", "c1001", "userType", "2"));
        PurchaseDetailActivity detail = openDetail(PurchaseDetailActivity.class, id);
        settle();
        click(detail, R.id.bt_ok);
        ApplyProjectActivity apply = follow(detail, ApplyProjectActivity.class);
        assertEquals("", text(apply, R.id.et_offer));
        click(apply, R.id.bt_sure);
        assertEquals("请输入报价", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_offer, "1500");
        type(apply, R.id.et_price, "100");
        click(apply, R.id.bt_sure);
        waitForToast("意向金余额不足，请先充值");
        assertFalse(apply.isFinishing());
        synchronized (AppRun.server.store) {
            assertTrue(AppRun.server.store.dockings.isEmpty());
        }
    }

    // ---- J20: who applied ----

    @Test
    public void seeWhoAppliedAndChatWithThem() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int id = purchase(publisher, "采购法兰", 10, 2000);
        // The docker only registers and applies through the API. The app is then logged in as the
        // publisher, who opens the docking list from the look button.
        JSONObject docker = AppRun.register("李工", "13900000002", "123456");
        assertOk(callAs(docker, "s/api/trade/addTradeDocking", "tradeId", "" + id,
                "offer", "1800", "message", "可提供样品"));
        logIn("13800000001");
        PurchaseDetailActivity detail = openDetail(PurchaseDetailActivity.class, id);
        click(detail, R.id.bt_look);
        DockingListActivity list = follow(detail, DockingListActivity.class);
        assertEquals("demand", list.getIntent().getStringExtra("type"));
        // Row texts join a label and a value: an offer of 1800 shows as 报价：1800元, and the message
        // follows 留言.
        AppRun.waitForText(list, "报价：1800元");
        assertTrue(AppRun.shows(list, "李工"));
        assertTrue(AppRun.shows(list, "留言可提供样品"));

        String easeId = AppRun.easeId(docker);
        // The row is found by its offer text. Its bt_sure opens the chat with the docker's chat id
        // and this trade, and its iv_pro opens the docker's profile by the same id.
        View row = AppRun.row(list, "报价：1800元");
        row.findViewById(R.id.bt_sure).performClick();
        Intent chat = started(list, ChatActivity.class);
        assertEquals(easeId, chat.getStringExtra("userId"));
        assertEquals(id, ((SendTradeBean) chat.getSerializableExtra("send")).getId());

        row.findViewById(R.id.iv_pro).performClick();
        assertEquals(easeId, started(list, UserInfoActivity.class).getStringExtra("userId"));
    }

    // ---- J21: collections ----

    @Test
    public void collectTradesAndViewMyCollections() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int demand = purchase(publisher, "采购法兰", 10, 2000);
        int offer = supply(publisher, "供应数控车床加工");
        JSONObject me = loginAs("李工", "13900000002");
        PurchaseDetailActivity detail = openDetail(PurchaseDetailActivity.class, demand);
        // Collecting is confirmed first by the toast and then by the icon, identified through the
        // resource its drawable was created from.
        click(detail, R.id.iv_collection);
        waitForToast("收藏成功");
        AppRun.waitUntil(() -> shadowOf(((ImageView) detail.findViewById(R.id.iv_collection)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_is_collection);
        SupplyDetailActivity supplyDetail = openDetail(SupplyDetailActivity.class, offer);
        ShadowToast.reset(); // the same toast again: wait for this one
        click(supplyDetail, R.id.iv_collection);
        waitForToast("收藏成功");
        synchronized (AppRun.server.store) {
            // Two collections exist, and the one iterated first has type demand.
            assertEquals(2, AppRun.server.store.collections.size());
            assertEquals("demand", AppRun.server.store.collections.values().iterator().next().getString("type"));
        }

        // My collections open from the Mine tab on purchases, and tapping 供应资源 switches the list
        // to supplies.
        MyCollectionActivity mine = fromMineTab(R.id.ll_collection, MyCollectionActivity.class);
        AppRun.waitForText(mine, "采购法兰");
        clickRow(mine, "采购法兰");
        // Only the trade id is checked for the purchase row, while the supply row must also start
        // SupplyDetailActivity.
        assertEquals(demand, shadowOf(mine).getNextStartedActivity().getIntExtra("tradeId", 0));
        tap(mine, "供应资源");
        AppRun.waitForText(mine, "供应数控车床加工");
        clickRow(mine, "供应数控车床加工");
        assertEquals(offer, started(mine, SupplyDetailActivity.class).getIntExtra("tradeId", 0));

        // A second click on the still-open purchase detail removes the collection: the icon
        // reverts and one collection remains. A base_collection task log must also be present.
        click(detail, R.id.iv_collection);
        waitForToast("取消收藏成功");
        assertEquals(R.mipmap.icon_do_collection, shadowOf(((ImageView) detail.findViewById(R.id.iv_collection))
                .getDrawable()).getCreatedFromResId());
        synchronized (AppRun.server.store) {
            assertEquals(1, AppRun.server.store.collections.size());
            assertTrue(AppRun.server.store.taskLogs.stream().anyMatch(l -> "base_collection".equals(l.getString("taskCode"))));
        }
    }

    // ---- J35: chat ----

    @Test
    public void chatAboutATrade() {
        // 新设备：聊天客户端里没有之前的测试留下的登录
        EMClient.getInstance().logout(true);
        // Each user publishes a trade: the publisher a supply to chat about, and the current user
        // a purchase to send later through the picker.
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int offer = supply(publisher, "供应数控车床加工");
        JSONObject me = AppRun.register("李工", "13900000002", "123456");
        int mine = purchase(me, "采购铝型材", 100, 0);
        open(MainActivity.class);
        // With MainActivity open and no one logged in, the chat client has no current user.
        assertNull(EMClient.getInstance().getCurrentUser());
        logIn("13900000002");
        // 登录后 MainActivity 收到 EventMessage 12，以 easeId 登录聊天
        assertEquals(AppRun.easeId(me), EMClient.getInstance().getCurrentUser());

        String peer = AppRun.easeId(publisher);
        // 同一进程里之前的测试与同一 easeId 的会话还在，只看这次发的
        int earlier = EMClient.getInstance().chatManager().getConversation(peer).getAllMessages().size();
        SupplyDetailActivity detail = openDetail(SupplyDetailActivity.class, offer);
        click(detail, R.id.bt_chat);
        // launch keeps the controller so the screen can be recreated below. It is started with the
        // intent the detail produced.
        ActivityController<ChatActivity> chatScreen = launch(ChatActivity.class, started(detail, ChatActivity.class));
        ChatActivity chat = chatScreen.get();
        AppRun.waitForText(chat, "供应数控车床加工");
        // Opening the chat from a trade sends two messages. The first is a greeting text; the
        // second is a trade card flagged is_trade, carrying trade JSON with the supply's id and
        // the sender's nick.
        assertTrue(AppRun.shows(chat, "您好，我对您发布的这条贸易比较感兴趣，能和您沟通下吗？"));
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(peer).getAllMessages();
        assertEquals(earlier + 2, sent.size());
        assertEquals("您好，我对您发布的这条贸易比较感兴趣，能和您沟通下吗？", ((EMTextMessageBody) sent.get(earlier).getBody()).getMessage());
        assertTrue(sent.get(earlier + 1).getBooleanAttribute("is_trade", false));
        assertTrue(sent.get(earlier + 1).getStringAttribute("trade", "").contains("\"id\":" + offer));
        assertEquals("李工", sent.get(earlier + 1).getStringAttribute("nick", ""));
        // the chat's view made again, as on a return from the back stack, sends neither again
        ChatFragment chatFragment = AppRun.fragment(chat, ChatFragment.class);
        // commitNow runs each transaction at once, so the count below is read after the view was
        // rebuilt.
        chat.getSupportFragmentManager().beginTransaction().detach(chatFragment).commitNow();
        chat.getSupportFragmentManager().beginTransaction().attach(chatFragment).commitNow();
        assertEquals(earlier + 2, EMClient.getInstance().chatManager().getConversation(peer).getAllMessages().size());
        // nor does the screen made again, as after a rotation
        chat = chatScreen.recreate().get();
        AppRun.waitForText(chat, "供应数控车床加工");
        assertEquals(earlier + 2, EMClient.getInstance().chatManager().getConversation(peer).getAllMessages().size());

        // The input is the EditText under the decor view. Tapping 发送 sends its text, which makes
        // three messages since earlier.
        EditText input = AppRun.find(chat.getWindow().getDecorView(), EditText.class);
        input.setText("请问最小起订量是多少？");
        tap(chat, "发送");
        AppRun.waitForText(chat, "请问最小起订量是多少？");
        List<EMMessage> after = EMClient.getInstance().chatManager().getConversation(peer).getAllMessages();
        assertEquals(earlier + 3, after.size());
        assertEquals("请问最小起订量是多少？", ((EMTextMessageBody) after.get(earlier + 2).getBody()).getMessage());

        tap(chat, "供应数控车床加工"); // 贸易卡片的气泡
        // The card opens the supply detail with the trade's id.
        assertEquals(offer, started(chat, SupplyDetailActivity.class).getIntExtra("tradeId", 0));

        // The 订单 entry of the + panel opens the trade picker. Its intent is peeked, which reads it
        // without removing it, so follow can still take it and receiveResult can deliver the
        // picker's result to the chat.
        tap(chat, "+");
        tap(chat, "订单");
        Intent pick = shadowOf(chat).peekNextStartedActivity();
        SendTradeActivity picker = follow(chat, SendTradeActivity.class);
        AppRun.waitForText(picker, "采购铝型材");
        clickRow(picker, "采购铝型材");
        // Clicking a row finishes the picker with its result.
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.waitForText(chat, "采购铝型材");
        List<EMMessage> all = EMClient.getInstance().chatManager().getConversation(peer).getAllMessages();
        assertEquals(earlier + 4, all.size());
        // The newest message is the card of the picked purchase.
        assertTrue(all.get(all.size() - 1).getStringAttribute("trade", "").contains("\"id\":" + mine));

        // 对方登录后，在与我的会话里收到这些消息
        click(open(ModifyInfoActivity.class), R.id.bt_outlogin);
        // Logging out on the modify-info screen and then logging in as the publisher switches the
        // chat client to the publisher's id.
        logIn("13800000001");
        assertEquals(peer, EMClient.getInstance().getCurrentUser());
        ChatActivity inbox = open(ChatActivity.class, new Intent(MainApp.theApp, ChatActivity.class).putExtra("userId", AppRun.easeId(me)));
        AppRun.waitForText(inbox, "请问最小起订量是多少？");
        List<EMMessage> received = EMClient.getInstance().chatManager().getConversation(AppRun.easeId(me)).getAllMessages();
        // The four messages sent since earlier must equal the last four received, and the newest
        // must arrive as RECEIVE.
        assertEquals(all.subList(earlier, all.size()), received.subList(received.size() - 4, received.size()));
        assertEquals(EMMessage.Direct.RECEIVE, received.get(received.size() - 1).direct());
    }

    /** The trade picker of the chat: a pull with the network down ends with the failure. */
    @Test
    public void tradePickerClosesItsRefreshWhenItFails() {
        JSONObject me = loginAs("李工", "13900000002");
        supply(me, "供应数控车床加工");
        // The supply fragment must list the trade before failedPull runs, so the failing pull
        // starts from a loaded list.
        SendTradeActivity picker = open(SendTradeActivity.class);
        View supplies = AppRun.fragment(picker, FragmentListSuppleySend.class).getView();
        AppRun.waitUntil(() -> AppRun.texts(supplies).contains("供应数控车床加工"));
        failedPull(supplies);
    }

    // ---- helpers ----

    private static int purchase(JSONObject user, String title, int quantity, int budget) {
        // A purchase sets no type, unlike supply. Its fixed content and delivery time are the same
        // for every call, and budget 0 is shown as 待议.
        return AppRun.publishTrade(user, AppRun.trade("title", title, "content", "304材质，按图加工",
                "quantity", quantity, "budget", budget), "tradeDeliveryTimeStr", "2027-01-31 00:00:00");
    }

    /**
     * A supply sets type trade_supply and a resource name but no quantity or budget.
     */
    private static int supply(JSONObject user, String title) {
        return AppRun.publishTrade(user, AppRun.trade("type", "trade_supply", "title", title,
                "content", "加工精度0.01mm", "resourceName", "数控车床"));
    }

    /** Opens a detail screen as the list rows do, and waits for the trade to load. */
    private static <A extends Activity> A openDetail(Class<A> screen, int tradeId) {
        A detail = openTrade(screen, tradeId);
        waitLoaded(detail);
        return detail;
    }

    /** Waits until the trade has loaded: the layout's "编号：" label then carries the trade's number. */
    private static void waitLoaded(Activity detail) {
        // The label 编号： has 3 characters, so any trade number appended makes the length exceed 3
        // and ends the wait.
        AppRun.waitUntil(() -> text(detail, R.id.tv_pro_no).length() > "编号：".length());
    }

    private static void assertShown(Activity screen, int... ids) {
        for (int id : ids) {
            // The resource entry name is the failure message, so a failed check names the view.
            assertEquals(screen.getResources().getResourceEntryName(id), View.VISIBLE, screen.findViewById(id).getVisibility());
        }
    }

    private static void assertHidden(Activity screen, int... ids) {
        for (int id : ids) {
            // Hidden means anything but VISIBLE, so both GONE and INVISIBLE pass.
            assertTrue(screen.getResources().getResourceEntryName(id), screen.findViewById(id).getVisibility() != View.VISIBLE);
        }
    }

    private static void clickRow(Activity screen, String text) {
        AppRun.row(screen, text).performClick();
        // The always-true condition lets waitUntil return at its first check.
        AppRun.waitUntil(() -> true);
    }
}
