package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldevo.interconnectedmanufacturing.activity.GovernmentActivity;
import com.peldevo.interconnectedmanufacturing.activity.LoginActivity;
import com.peldevo.interconnectedmanufacturing.activity.MessageActivity;
import com.peldevo.interconnectedmanufacturing.activity.MyCooperationActivity;
import com.peldevo.interconnectedmanufacturing.activity.MyPublishActivity;
import com.peldevo.interconnectedmanufacturing.activity.PurchaseDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.SupplyDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.TradeSuccessListActivity;
import com.peldevo.interconnectedmanufacturing.activity.UserInfoActivity;
import com.peldevo.interconnectedmanufacturing.activity.WebViewActivity;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentHome2;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentListPurchase;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentListSuppley;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentMine;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentMyDockTradeList;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentPurchase;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentSupplyResources;
import com.peldevo.interconnectedmanufacturing.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6 notifications, J7 government tenders, J8 success cases, J9/J10 browsing and filtering the
 * purchase and supply tabs, J22 my (and someone else's) publications, J23 my dockings.
 * SearchActivity (J11) is started by nothing in the app, so it has no test here.
 */
public class BrowseTest extends JobTest {
    private static final String FLANGE = "采购不锈钢法兰500件";
    private static final String PROFILE = "采购铝合金型材2吨";
    private static final String CARTON = "采购包装纸箱3000个";
    private static final String STAMPING = "供应精密冲压加工";
    private static final String MOULD = "供应注塑模具开发";
    private static final String LASER = "供应激光切割服务";

    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** MainActivity and its tab fragments stay on the EventBus until destroyed. */
    @After
    public void destroyMains() {
        for (ActivityController<MainActivity> c : mains) {
            c.pause().stop().destroy();
        }
    }

    // ---- J6 notifications ----

    @Test
    public void notifications() {
        JSONObject me = loginAs("王经理", "13800000001");
        JSONObject other = AppRun.register("李工", "13800000002", "123456");
        int trade = publish(me, "trade_demand", FLANGE, "太仓市", "industry_metal");
        int supply = publish(me, "trade_supply", STAMPING, "太仓市", "industry_metal");
        dock(other, trade);
        dock(other, supply);
        ActivityController<MainActivity> c = main();
        TextView badge = tab(c.get(), FragmentHome2.class).findViewById(R.id.tv_count);
        AppRun.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString()); // 欢迎加入 and two 新的对接申请

        tab(c.get(), FragmentHome2.class).findViewById(R.id.iv_message).performClick();
        MessageActivity messages = follow(c.get(), MessageActivity.class);
        AppRun.waitForText(messages, "新的对接申请");
        assertTrue(AppRun.shows(messages, "欢迎加入"));
        AppRun.waitUntil(() -> unread(id(me)) == 0);

        tap(messages.getWindow().getDecorView(), notice(trade));
        assertEquals(trade, started(messages, PurchaseDetailActivity.class).getExtras().getInt("tradeId"));
        tap(messages.getWindow().getDecorView(), notice(supply));
        assertEquals(supply, started(messages, SupplyDetailActivity.class).getExtras().getInt("tradeId"));

        c.pause().resume();
        AppRun.waitUntil(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void guestMessageIconAsksToLogIn() {
        MainActivity main = main().get();
        AppRun.waitForText(main, "政府招标");
        tab(main, FragmentHome2.class).findViewById(R.id.iv_message).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("温馨提示"));
        assertNull(shadowOf(main).peekNextStartedActivity());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        started(main, LoginActivity.class);
    }

    // ---- J7 government tenders ----

    @Test
    public void governmentTenders() {
        MainActivity main = main().get();
        AppRun.waitForText(main, "政府招标");
        tap(tab(main, FragmentHome2.class), "政府招标");
        GovernmentActivity tenders = follow(main, GovernmentActivity.class);
        List<JSONObject> expected = new ArrayList<>();
        JSONArray activities = AppRun.server.store.list("activities");
        for (int i = 0; i < activities.size(); i++) {
            if ("3".equals(activities.getJSONObject(i).getString("type"))) {
                expected.add(activities.getJSONObject(i));
            }
        }
        RecyclerView list = tenders.findViewById(R.id.recyclerview);
        AppRun.waitUntil(() -> list.getAdapter().getItemCount() == expected.size() && list.getChildCount() > 1);

        list.getChildAt(1).performClick();
        Intent web = started(tenders, WebViewActivity.class);
        assertEquals(1, web.getIntExtra("from", 0));
        assertEquals(expected.get(1).getString("h5Url"), web.getStringExtra("url"));
    }

    // ---- J8 success cases ----

    /**
     * No screen of the app makes a trade successful (the publisher chooses a docker, which only
     * puts the trade in docking); the back office closes the deal, so the test sets the status in
     * the store as it would.
     */
    @Test
    public void successCases() {
        JSONObject buyer = AppRun.register("王经理", "13800000001", "123456");
        JSONObject seller = AppRun.register("李工", "13800000002", "123456");
        int done = publish(buyer, "trade_demand", FLANGE, "太仓市", "industry_metal");
        int docking = publish(buyer, "trade_demand", PROFILE, "昆山市", "industry_metal");
        for (int trade : new int[]{done, docking}) {
            int dockingId = dock(seller, trade);
            assertEquals(1, AppRun.call("s/api/trade/chooseTradeDocking", "tradeId", "" + trade,
                    "tradeDockingId", "" + dockingId, "token", token(buyer)).getIntValue("resultCode"));
        }
        synchronized (AppRun.server.store) {
            assertEquals("trade_docking", AppRun.server.store.trades.get(done).getString("status"));
            AppRun.server.store.trades.get(done).put("status", "trade_success");
        }

        MainActivity main = main().get();
        AppRun.waitForText(main, "成功案例");
        tap(tab(main, FragmentHome2.class), "成功案例");
        TradeSuccessListActivity cases = follow(main, TradeSuccessListActivity.class);
        AppRun.waitForText(cases, FLANGE);
        assertTrue(AppRun.shows(cases, "￥8000"));
        assertFalse(AppRun.shows(cases, PROFILE));

        tap(cases.getWindow().getDecorView(), FLANGE);
        assertEquals(done, started(cases, PurchaseDetailActivity.class).getExtras().getInt("tradeId"));
    }

    // ---- J9 purchases tab ----

    @Test
    public void browsePurchases() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        int flange = publish(user, "trade_demand", FLANGE, "太仓市", "industry_metal");
        publish(user, "trade_demand", PROFILE, "昆山市", "industry_machinery");
        publish(user, "trade_supply", STAMPING, "太仓市", "industry_metal");
        int carton = publish(user, "trade_demand", CARTON, "太仓市", "industry_packaging");
        takeDown(user, carton);

        MainActivity main = main().get();
        click(main, R.id.tv_tab_purchase);
        View tab = tab(main, FragmentPurchase.class);
        AppRun.waitUntil(() -> rows(tab).size() == 2);
        assertEquals(Arrays.asList(PROFILE, FLANGE), rows(tab));

        search(tab, "法兰");
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(FLANGE)));
        tap(tab, FLANGE);
        assertEquals(flange, started(main, PurchaseDetailActivity.class).getExtras().getInt("tradeId"));
    }

    @Test
    public void purchaseAreaPicker() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        publish(user, "trade_demand", FLANGE, "太仓市", "industry_metal");
        publish(user, "trade_demand", PROFILE, "昆山市", "industry_metal");
        MainActivity main = main().get();
        click(main, R.id.tv_tab_purchase);
        View tab = tab(main, FragmentPurchase.class);
        AppRun.waitUntil(() -> rows(tab).size() == 2);

        pickArea(tab, "江苏省", "苏州市", "昆山市");
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(PROFILE)));
        assertEquals("昆山市", ((TextView) tab.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void purchaseSortAndFilterMenus() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        JSONObject other = AppRun.register("李工", "13800000002", "123456");
        int flange = publish(user, "trade_demand", FLANGE, "太仓市", "industry_metal");
        publish(user, "trade_demand", PROFILE, "昆山市", "industry_machinery");
        dock(other, flange);
        MainActivity main = main().get();
        click(main, R.id.tv_tab_purchase);
        View tab = tab(main, FragmentPurchase.class);
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(PROFILE, FLANGE)));

        sortBy(tab, "对接申请数由高到低");
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(FLANGE, PROFILE)));

        filter(tab, "机械设备");
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(PROFILE)));
        tap(tab, "高级筛选");
        tab.findViewById(R.id.bt_reset).performClick();
        tab.findViewById(R.id.bt_sure).performClick();
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(FLANGE, PROFILE)));
    }

    @Test
    public void purchaseTabReloadsWhenADemandIsPublished() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        publish(user, "trade_demand", FLANGE, "太仓市", "industry_metal");
        MainActivity main = main().get();
        click(main, R.id.tv_tab_purchase);
        View tab = tab(main, FragmentPurchase.class);
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(FLANGE)));

        publish(user, "trade_demand", PROFILE, "昆山市", "industry_metal");
        post(2); // as PurchasePreviewActivity does after publishing
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(PROFILE, FLANGE)));
    }

    @Test
    public void purchaseTabLoadsTheNextPageAtTheEnd() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        for (int i = 1; i <= 11; i++) {
            publish(user, "trade_demand", "采购轴承第" + i + "批", "太仓市", "industry_metal");
        }
        MainActivity main = main().get();
        click(main, R.id.tv_tab_purchase);
        View tab = tab(main, FragmentPurchase.class);
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        AppRun.waitUntil(() -> AppRun.texts(tab).contains("采购轴承第11批"));
        assertEquals(10, list.getAdapter().getItemCount());

        swipeToEnd(list);
        AppRun.waitUntil(() -> list.getAdapter().getItemCount() > 11);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.waitUntil(() -> AppRun.texts(tab).contains("采购轴承第1批"));
    }

    @Test
    public void homePurchaseMenuOpensTabSortedByIntention() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        credit(user, 100);
        publish(user, "trade_demand", FLANGE, "太仓市", "industry_metal", 50);
        publish(user, "trade_demand", PROFILE, "昆山市", "industry_metal");
        MainActivity main = main().get();
        AppRun.waitForText(main, "成功案例");
        tap(tab(main, FragmentHome2.class), "采购需求");
        View tab = tab(main, FragmentPurchase.class);
        AppRun.waitUntil(() -> tab.isShown() && rows(tab).size() == 2);
        assertEquals(Arrays.asList(FLANGE, PROFILE), rows(tab));
        assertTrue(AppRun.texts(tab).contains("意向金由高到低"));

        sortBy(tab, "发布时间");
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(PROFILE, FLANGE)));
        click(main, R.id.tv_tab_home);
        tap(tab(main, FragmentHome2.class), "采购需求"); // the tab is there now: its HomeListener re-sorts it
        AppRun.waitUntil(() -> tab.isShown() && rows(tab).equals(Arrays.asList(FLANGE, PROFILE)));
        assertTrue(AppRun.texts(tab).contains("意向金由高到低"));
    }

    // ---- J10 supplies tab ----

    @Test
    public void browseSupplies() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        publish(user, "trade_supply", STAMPING, "太仓市", "industry_metal");
        int mould = publish(user, "trade_supply", MOULD, "昆山市", "industry_plastic");
        publish(user, "trade_demand", FLANGE, "太仓市", "industry_metal");

        MainActivity main = main().get();
        click(main, R.id.tv_tab_supply);
        View tab = tab(main, FragmentSupplyResources.class);
        AppRun.waitUntil(() -> rows(tab).size() == 2);
        assertEquals(Arrays.asList(MOULD, STAMPING), rows(tab));
        assertTrue(AppRun.texts(tab).contains("供应资源"));

        search(tab, "模具");
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(MOULD)));
        tap(tab, MOULD);
        assertEquals(mould, started(main, SupplyDetailActivity.class).getExtras().getInt("tradeId"));
    }

    @Test
    public void supplyAreaSortAndFilter() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        JSONObject other = AppRun.register("李工", "13800000002", "123456");
        int stamping = publish(user, "trade_supply", STAMPING, "太仓市", "industry_metal");
        publish(user, "trade_supply", MOULD, "太仓市", "industry_plastic");
        publish(user, "trade_supply", LASER, "昆山市", "industry_metal");
        dock(other, stamping);
        MainActivity main = main().get();
        click(main, R.id.tv_tab_supply);
        View tab = tab(main, FragmentSupplyResources.class);
        AppRun.waitUntil(() -> rows(tab).size() >= 2); // as many rows as the screen holds
        assertEquals(LASER, rows(tab).get(0));

        pickArea(tab, "江苏省", "苏州市", "太仓市");
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(MOULD, STAMPING)));
        sortBy(tab, "对接申请数由高到低");
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(STAMPING, MOULD)));
        filter(tab, "塑料橡胶");
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(MOULD)));
    }

    @Test
    public void supplyTabReloadsWhenASupplyIsPublished() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        publish(user, "trade_supply", STAMPING, "太仓市", "industry_metal");
        MainActivity main = main().get();
        click(main, R.id.tv_tab_supply);
        View tab = tab(main, FragmentSupplyResources.class);
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(STAMPING)));

        publish(user, "trade_supply", MOULD, "昆山市", "industry_plastic");
        post(1); // as SupplyPreviewActivity does after publishing
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(MOULD, STAMPING)));
    }

    @Test
    public void homeSupplyMenuOpensTabSortedByIntention() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        credit(user, 100);
        publish(user, "trade_supply", STAMPING, "太仓市", "industry_metal", 50);
        publish(user, "trade_supply", MOULD, "昆山市", "industry_plastic");
        MainActivity main = main().get();
        AppRun.waitForText(main, "成功案例");
        tap(tab(main, FragmentHome2.class), "供应资源");
        View tab = tab(main, FragmentSupplyResources.class);
        AppRun.waitUntil(() -> tab.isShown() && rows(tab).size() == 2);
        assertEquals(Arrays.asList(STAMPING, MOULD), rows(tab));
        assertTrue(AppRun.texts(tab).contains("意向金由高到低"));

        sortBy(tab, "发布时间");
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(MOULD, STAMPING)));
        click(main, R.id.tv_tab_home);
        tap(tab(main, FragmentHome2.class), "供应资源"); // the tab is there now: its HomeListener re-sorts it
        AppRun.waitUntil(() -> tab.isShown() && rows(tab).equals(Arrays.asList(STAMPING, MOULD)));
        assertTrue(AppRun.texts(tab).contains("意向金由高到低"));
    }

    // ---- J22 my publications ----

    @Test
    public void myPublications() {
        JSONObject me = loginAs("王经理", "13800000001");
        int flange = publish(me, "trade_demand", FLANGE, "太仓市", "industry_metal");
        takeDown(me, publish(me, "trade_demand", CARTON, "太仓市", "industry_packaging"));
        publish(me, "trade_supply", STAMPING, "太仓市", "industry_metal");
        MainActivity main = main().get();
        click(main, R.id.tv_tab_mine);
        tab(main, FragmentMine.class).findViewById(R.id.ll_publish).performClick();
        MyPublishActivity mine = follow(main, MyPublishActivity.class);
        assertTrue(AppRun.shows(mine, "我的发布"));
        View demands = fragment(mine, FragmentListPurchase.class).getView();
        View supplies = fragment(mine, FragmentListSuppley.class).getView();
        AppRun.waitUntil(() -> rows(demands).size() == 2 && rows(supplies).size() == 1);
        assertEquals(Arrays.asList(CARTON, FLANGE), rows(demands));
        assertTrue(AppRun.texts(demands).contains("已下架"));
        assertEquals(Arrays.asList(STAMPING), rows(supplies));

        tap(demands, FLANGE);
        assertEquals(flange, started(mine, PurchaseDetailActivity.class).getExtras().getInt("tradeId"));
    }

    @Test
    public void othersPublicationsLeaveOutTakenDownTrades() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        publish(publisher, "trade_demand", FLANGE, "太仓市", "industry_metal");
        takeDown(publisher, publish(publisher, "trade_demand", CARTON, "太仓市", "industry_packaging"));
        loginAs("李工", "13800000002");
        Intent profile = new Intent().putExtra("userId", publisher.getJSONObject("user").getString("easeId"));
        UserInfoActivity info = open(UserInfoActivity.class, profile);
        AppRun.waitForText(info, "13800000001");
        click(info, R.id.ll_publish);
        MyPublishActivity theirs = follow(info, MyPublishActivity.class);
        assertTrue(AppRun.shows(theirs, "TA的发布"));
        View demands = fragment(theirs, FragmentListPurchase.class).getView();
        AppRun.waitUntil(() -> rows(demands).size() == 1);
        assertEquals(Arrays.asList(FLANGE), rows(demands));
    }

    // ---- J23 my dockings ----

    @Test
    public void myDockings() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int flange = publish(publisher, "trade_demand", FLANGE, "太仓市", "industry_metal");
        publish(publisher, "trade_demand", PROFILE, "昆山市", "industry_metal");
        JSONObject me = loginAs("李工", "13800000002");
        dock(me, flange);
        MainActivity main = main().get();
        click(main, R.id.tv_tab_mine);
        tab(main, FragmentMine.class).findViewById(R.id.ll_duijie).performClick();
        MyCooperationActivity dockings = follow(main, MyCooperationActivity.class);
        assertTrue(AppRun.shows(dockings, "我的对接"));
        View demands = fragment(dockings, FragmentMyDockTradeList.class).getView();
        AppRun.waitUntil(() -> rows(demands).size() == 1);
        assertEquals(Arrays.asList(FLANGE), rows(demands));

        tap(demands, FLANGE);
        assertEquals(flange, started(dockings, PurchaseDetailActivity.class).getExtras().getInt("tradeId"));
    }

    // ---- input through the server's API ----

    private static int id(JSONObject registered) {
        return registered.getJSONObject("user").getIntValue("id");
    }

    private static String token(JSONObject registered) {
        return registered.getJSONObject("userToken").getString("token");
    }

    private static int publish(JSONObject user, String type, String title, String town, String industry) {
        return publish(user, type, title, town, industry, 0);
    }

    /** Publishes a trade in 江苏省苏州市 (the body the publish screens send); answers its id. */
    private static int publish(JSONObject user, String type, String title, String town, String industry, int intention) {
        long before = System.currentTimeMillis();
        AppRun.waitUntil(() -> System.currentTimeMillis() > before); // each trade its own createTime
        JSONObject trade = new JSONObject();
        trade.put("type", type);
        trade.put("title", title);
        trade.put("content", title);
        trade.put("provinceName", "江苏省");
        trade.put("cityName", "苏州市");
        trade.put("townName", town);
        JSONObject code = new JSONObject();
        code.put("code", industry);
        JSONObject body = new JSONObject();
        body.put("trade", trade);
        body.put("tradeIndustryList", Arrays.asList(code));
        body.put("freezeIntention", "" + intention);
        if ("trade_demand".equals(type)) {
            body.put("tradeDeliveryTimeStr", "2027-01-31 00:00:00");
        }
        JSONObject answer = AppRun.publish(user, body);
        assertEquals(answer.getString("msg"), 1, answer.getIntValue("resultCode"));
        return answer.getIntValue("resultObj");
    }

    /** Applies for docking with an offer of 8000 (what ApplyProjectActivity sends); answers the docking id. */
    private static int dock(JSONObject user, int tradeId) {
        JSONObject answer = AppRun.call("s/api/trade/addTradeDocking", "tradeId", "" + tradeId,
                "userId", "" + id(user), "offer", "8000", "intention", "0", "message", "可以按期交货", "token", token(user));
        assertEquals(answer.getString("msg"), 1, answer.getIntValue("resultCode"));
        return answer.getIntValue("resultObj");
    }

    private static void takeDown(JSONObject user, int tradeId) {
        assertEquals(1, AppRun.call("s/api/trade/setTradeUnderCarriage", "tradeId", "" + tradeId,
                "userId", "" + id(user), "token", token(user)).getIntValue("resultCode"));
    }

    /** Intention money can't be recharged here (payments never succeed), so it is credited as the back office would. */
    private static void credit(JSONObject user, double amount) {
        synchronized (AppRun.server.store) {
            AppRun.server.store.wallet(id(user)).put("available", amount);
        }
    }

    private static int unread(int userId) {
        synchronized (AppRun.server.store) {
            return (int) AppRun.server.store.notices.values().stream()
                    .filter(n -> n.getIntValue("userId") == userId && !n.getBooleanValue("read")).count();
        }
    }

    /** The text of the notice about this trade. */
    private static String notice(int tradeId) {
        synchronized (AppRun.server.store) {
            return AppRun.server.store.notices.values().stream()
                    .filter(n -> n.getIntValue("relationId") == tradeId).findFirst().get().getString("content");
        }
    }

    private static void post(int code) {
        MessageEvent<String> event = new MessageEvent<>();
        event.setCode(code);
        EventBus.getDefault().post(event);
    }

    // ---- the screens ----

    private ActivityController<MainActivity> main() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(c);
        return c;
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        AppRun.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        return fragment(main, type).getView();
    }

    /** The screen the activity started last, checked but not opened. */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The trade titles shown under root, in their order. */
    private static List<String> rows(View root) {
        List<String> titles = Arrays.asList(FLANGE, PROFILE, CARTON, STAMPING, MOULD, LASER);
        List<String> out = new ArrayList<>();
        for (String t : AppRun.texts(root)) {
            if (titles.contains(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Taps the shown text as a user would: its row in a list, or the nearest clickable view holding it. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("\"" + text + "\" not shown; on screen: " + AppRun.texts(root), v);
        while (true) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            assertTrue("nothing to tap holds \"" + text + "\"", v.getParent() instanceof View);
            v = (View) v.getParent();
        }
        AppRun.waitUntil(() -> true);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks an item of a shown list or grid by its text (rows scrolled out of view included). */
    private static void pick(View root, String item) {
        AdapterView<?> list = adapterHolding(root, item);
        assertNotNull("no list holds \"" + item + "\"", list);
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
            }
        }
        AppRun.waitUntil(() -> true);
    }

    private static AdapterView<?> adapterHolding(View v, String item) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    return list;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> found = adapterHolding(((ViewGroup) v).getChildAt(i), item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls to the last row and lets go there, as a user's swipe up does. */
    private static void swipeToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.waitUntil(() -> true);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, 100, 0));
        AppRun.waitUntil(() -> true);
    }

    /** Types into the search box and presses the keyboard's search key. */
    private static void search(View tab, String keyword) {
        EditText box = tab.findViewById(R.id.et_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.waitUntil(() -> true);
    }

    private static void pickArea(View tab, String province, String city, String town) {
        tab.findViewById(R.id.tv_city).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        pick(root, province);
        pick(root, city);
        pick(root, town);
        tap(root, "确定");
        assertFalse(picker.isShowing());
    }

    private static void sortBy(View tab, String order) {
        List<String> shown = AppRun.texts(tab);
        for (String current : new String[]{"综合排序", "意向金由高到低", "发布时间", "对接申请数由高到低"}) {
            if (shown.contains(current)) {
                tap(tab, current); // the sort menu's tab shows the order in force
                break;
            }
        }
        pick(tab, order);
        assertTrue(AppRun.texts(tab).contains(order));
    }

    private static void filter(View tab, String industry) {
        tap(tab, "高级筛选");
        pick(tab, industry);
        tab.findViewById(R.id.bt_sure).performClick();
        AppRun.waitUntil(() -> true);
    }
}
