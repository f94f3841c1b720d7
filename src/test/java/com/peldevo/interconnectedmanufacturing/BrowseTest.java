/*
 * Checks the browsing screens against data the tests create through the stub server's API:
 * notifications, government tenders, success cases, the purchase and supply tabs, search, and a
 * user's publications and dockings. Trades and docking applications are created through the
 * private publish and dock helpers. These call the same endpoints the publish and docking screens
 * use. Status changes that no screen makes are written straight into AppRun.server.store while
 * holding its lock. Screens are read as text: rows reduces a view tree to the known trade titles
 * in screen order, so sorting and filtering are asserted as plain lists. The detail screen a tap
 * opens is identified by the tradeId extra of the started Intent.
 */
package com.peldevo.interconnectedmanufacturing;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.peldevo.interconnectedmanufacturing.activity.SearchActivity;
import com.peldevo.interconnectedmanufacturing.activity.SuccessCooperationActivity;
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
import com.peldevo.interconnectedmanufacturing.fragment.FragmentSearchPurchase;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentSearchSupply;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentSuccessListPurchase;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentSuccessListSuppley;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentSupplyResources;
import com.peldevo.interconnectedmanufacturing.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6 notifications, J7 government tenders, J8 success cases, J9/J10 browsing and filtering the
 * purchase and supply tabs, J11 search, J22 my (and someone else's) publications, J23 my dockings.
 * SearchActivity and SuccessCooperationActivity are started by nothing in the app: their tests
 * open them by their Intent, as Android does.
 */
public class BrowseTest extends JobTest {
    /**
     * These six titles are the only texts rows recognizes. Trades published under other titles,
     * such as the numbered bearing batches, never appear in rows and are checked through
     * AppRun.texts instead.
     */
    private static final String FLANGE = "采购不锈钢法兰500件";
    private static final String PROFILE = "采购铝合金型材2吨";
    private static final String CARTON = "采购包装纸箱3000个";
    private static final String STAMPING = "供应精密冲压加工";
    private static final String MOULD = "供应注塑模具开发";
    private static final String LASER = "供应激光切割服务";

    // ---- J6 notifications ----

    @Test
    public void notifications() {
        JSONObject me = loginAs("王经理", "13800000001");
        JSONObject other = AppRun.register("李工", "13800000002", "123456");
        // Both trades belong to me, so other's docking applications on them become notices for me.
        int trade = publish(me, "trade_demand", FLANGE, "太仓市", "industry_metal");
        int supply = publish(me, "trade_supply", STAMPING, "太仓市", "industry_metal");
        dock(other, trade);
        dock(other, supply);
        ActivityController<MainActivity> c = launch(MainActivity.class);
        TextView badge = tab(c.get(), FragmentHome2.class).findViewById(R.id.tv_count);
        // The badge is hidden until the home tab has loaded the unread count from the server.
        AppRun.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString()); // 欢迎加入 and two 新的对接申请

        tab(c.get(), FragmentHome2.class).findViewById(R.id.iv_message).performClick();
        MessageActivity messages = follow(c.get(), MessageActivity.class);
        AppRun.waitForText(messages, "新的对接申请");
        assertTrue(AppRun.shows(messages, "欢迎加入"));
        // Opening the message list marks the notices read on the server; unread polls the store
        // until none of mine remain.
        AppRun.waitUntil(() -> unread(AppRun.userId(me)) == 0);

        // notice finds the content of the notice whose relationId is the trade. Tapping that text
        // opens PurchaseDetailActivity for the demand and SupplyDetailActivity for the supply,
        // each with the trade's id.
        tap(messages, notice(trade));
        assertEquals(trade, started(messages, PurchaseDetailActivity.class).getExtras().getInt("tradeId"));
        tap(messages, notice(supply));
        assertEquals(supply, started(messages, SupplyDetailActivity.class).getExtras().getInt("tradeId"));

        // Pausing and resuming makes the home tab load the count again; with every notice read it
        // is 0, and the badge hides.
        c.pause().resume();
        AppRun.waitUntil(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void guestMessageIconAsksToLogIn() {
        // No loginAs here, so the app has no user, and the message icon must ask for a login
        // instead of opening messages.
        MainActivity main = open(MainActivity.class);
        AppRun.waitForText(main, "政府招标");
        tab(main, FragmentHome2.class).findViewById(R.id.iv_message).performClick();
        MaterialDialog dialog = AppRun.latestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("温馨提示"));
        // Nothing has been started yet, so only the dialog's positive button leads to
        // LoginActivity.
        assertNull(shadowOf(main).peekNextStartedActivity());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        started(main, LoginActivity.class);
    }

    // ---- J7 government tenders ----

    @Test
    public void governmentTenders() {
        MainActivity main = open(MainActivity.class);
        AppRun.waitForText(main, "政府招标");
        tap(tab(main, FragmentHome2.class), "政府招标");
        GovernmentActivity tenders = follow(main, GovernmentActivity.class);
        List<JSONObject> expected = new ArrayList<>();
        // The expected tenders are the store's activities of type "3", kept in store order; the
        // screen must list exactly that many.
        JSONArray activities = AppRun.server.store.list("activities");
        for (int i = 0; i < activities.size(); i++) {
            if ("3".equals(activities.getJSONObject(i).getString("type"))) {
                expected.add(activities.getJSONObject(i));
            }
        }
        RecyclerView list = tenders.findViewById(R.id.recyclerview);
        // Besides the adapter count, the wait needs at least two laid-out children so that the row
        // at index 1 exists to be clicked.
        AppRun.waitUntil(() -> list.getAdapter().getItemCount() == expected.size() && list.getChildCount() > 1);

        // Clicking the second row must open the second expected tender's h5Url, which holds only
        // if the screen lists tenders in the store's order.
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
        // The seller docks on both trades and the buyer chooses that docking. This puts both
        // trades in trade_docking, and only done is then moved on to success.
        for (int trade : new int[]{done, docking}) {
            int dockingId = dock(seller, trade);
            AppRun.assertOk(AppRun.call("s/api/trade/chooseTradeDocking", "tradeId", "" + trade,
                    "tradeDockingId", "" + dockingId, "token", AppRun.token(buyer)));
        }
        synchronized (AppRun.server.store) {
            // The assertion before the change confirms that choosing a docker alone stops at
            // trade_docking.
            assertEquals("trade_docking", AppRun.server.store.trades.get(done).getString("status"));
            AppRun.server.store.trades.get(done).put("status", "trade_success");
        }

        MainActivity main = open(MainActivity.class);
        AppRun.waitForText(main, "成功案例");
        tap(tab(main, FragmentHome2.class), "成功案例");
        TradeSuccessListActivity cases = follow(main, TradeSuccessListActivity.class);
        AppRun.waitForText(cases, FLANGE);
        // ￥8000 is the offer that dock sends, shown on the success case.
        assertTrue(AppRun.shows(cases, "￥8000"));
        // PROFILE is still only in docking, so it is not a success case.
        assertFalse(AppRun.shows(cases, PROFILE));

        tap(cases, FLANGE);
        assertEquals(done, started(cases, PurchaseDetailActivity.class).getExtras().getInt("tradeId"));
    }

    /** Pulled again, the list puts a newer case in the row that showed another case's docking company. */
    @Test
    public void successCaseRowsShowTheirOwnCompanies() {
        JSONObject buyer = AppRun.register("王经理", "13800000001", "123456");
        JSONObject linked = AppRun.register("李工", "13800000002", "123456");
        JSONObject unlinked = AppRun.register("张工", "13800000003", "123456");
        // Only linked gets a company name; unlinked has none, so its row must show no company at
        // all.
        AppRun.assertOk(AppRun.callAs(linked, "s/api/userCompany/updateUserCompany2",
                "companyName", "太仓精工机械有限公司", "userType", "2"));
        succeed(buyer, linked, publish(buyer, "trade_demand", FLANGE, "太仓市", "industry_metal"));
        TradeSuccessListActivity cases = open(TradeSuccessListActivity.class);
        AppRun.waitForText(cases, "太仓精工机械有限公司");

        succeed(buyer, unlinked, publish(buyer, "trade_demand", PROFILE, "昆山市", "industry_metal"));
        // The list already shows the first case. Pulling the refresh frame reloads it with the
        // second case included.
        pull(cases.findViewById(R.id.rotate_header_list_view_frame), 400);
        AppRun.waitForText(cases, PROFILE);
        // row climbs from the title to the RecyclerView's child. PROFILE's row must not show the
        // company that belongs to FLANGE's docker, and FLANGE's row must keep it.
        assertFalse(AppRun.texts(AppRun.row(cases, PROFILE)).contains("太仓精工机械有限公司"));
        assertTrue(AppRun.texts(AppRun.row(cases, FLANGE)).contains("太仓精工机械有限公司"));
    }

    /** Both tabs list the successful trades; only the back office closes a deal, so the test sets the status in the store. */
    @Test
    public void successCooperation() {
        JSONObject buyer = loginAs("王经理", "13800000001");
        int flange = publish(buyer, "trade_demand", FLANGE, "太仓市", "industry_metal");
        // PROFILE is published but never succeeds, so neither tab may list it.
        publish(buyer, "trade_demand", PROFILE, "昆山市", "industry_metal");
        int stamping = publish(buyer, "trade_supply", STAMPING, "太仓市", "industry_metal");
        synchronized (AppRun.server.store) {
            AppRun.server.store.trades.get(flange).put("status", "trade_success");
            AppRun.server.store.trades.get(stamping).put("status", "trade_success");
        }

        SuccessCooperationActivity cases = open(SuccessCooperationActivity.class);
        View demands = AppRun.fragment(cases, FragmentSuccessListPurchase.class).getView();
        View supplies = AppRun.fragment(cases, FragmentSuccessListSuppley.class).getView();
        // Both lists load independently; waiting for one row in each avoids asserting on a
        // half-loaded screen.
        AppRun.waitUntil(() -> rows(demands).size() == 1 && rows(supplies).size() == 1);
        assertEquals(Arrays.asList(FLANGE), rows(demands));
        assertEquals(Arrays.asList(STAMPING), rows(supplies));

        tap(demands, FLANGE);
        assertEquals(flange, started(cases, PurchaseDetailActivity.class).getExtras().getInt("tradeId"));
        tap(supplies, STAMPING);
        assertEquals(stamping, started(cases, SupplyDetailActivity.class).getExtras().getInt("tradeId"));
    }

    // ---- J11 search ----

    @Test
    public void searchTrades() {
        JSONObject user = loginAs("王经理", "13800000001");
        int flange = publish(user, "trade_demand", FLANGE, "太仓市", "industry_metal");
        publish(user, "trade_demand", PROFILE, "昆山市", "industry_metal");
        publish(user, "trade_supply", STAMPING, "太仓市", "industry_metal");
        int mould = publish(user, "trade_supply", MOULD, "昆山市", "industry_plastic");
        SearchActivity search = open(SearchActivity.class);
        View demands = AppRun.fragment(search, FragmentSearchPurchase.class).getView();
        View supplies = AppRun.fragment(search, FragmentSearchSupply.class).getView();

        // An empty keyword is refused with a toast before any request is made.
        search(search, "");
        waitForToast("请输入关键词");
        search(search, "采购"); // the tabs start on 太仓市
        // PROFILE is in 昆山市 and the rest are supplies, so only FLANGE matches.
        AppRun.waitUntil(() -> rows(demands).equals(Arrays.asList(FLANGE)));
        tap(demands, FLANGE);
        assertEquals(flange, started(search, PurchaseDetailActivity.class).getExtras().getInt("tradeId"));

        click(search, R.id.tv_city);
        // pickArea chooses province, city and town in the area dialog and returns it; the dialog
        // must have closed once the town is picked.
        assertFalse(pickArea("江苏省", "苏州市", "昆山市").isShowing());
        assertEquals("昆山市", AppRun.text(search, R.id.tv_city));
        AppRun.waitUntil(() -> rows(demands).equals(Arrays.asList(PROFILE)));
        // With the area now 昆山市, only MOULD among the supplies matches; STAMPING is in 太仓市.
        search(search, "供应");
        AppRun.waitUntil(() -> rows(supplies).equals(Arrays.asList(MOULD)));
        tap(supplies, MOULD);
        assertEquals(mould, started(search, SupplyDetailActivity.class).getExtras().getInt("tradeId"));

        // clearing the keyword empties both lists; neither stays loading
        click(search, R.id.iv_clear);
        assertEquals(Arrays.asList(), rows(demands));
        assertEquals(Arrays.asList(), rows(supplies));
        // Clearing the keyword must not leave the loading text behind on either list.
        assertFalse(AppRun.shows(search, "正在加载..."));
    }

    @Test
    public void supplySearchRefreshesAndLoadsTheNextPage() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        // Eleven supplies are published, one more than the first page of 10 checked below, so a
        // second page has to be loaded.
        for (int i = 1; i <= 11; i++) {
            publish(user, "trade_supply", "供应轴承第" + i + "批", "太仓市", "industry_metal");
        }
        SearchActivity search = open(SearchActivity.class);
        View supplies = AppRun.fragment(search, FragmentSearchSupply.class).getView();
        search(search, "轴承");
        // Newest first: batch 11 tops the list.
        AppRun.waitUntil(() -> AppRun.texts(supplies).contains("供应轴承第11批"));
        PtrFrameLayout frame = supplies.findViewById(R.id.rotate_header_list_view_frame);
        pull(frame, 400);
        // Right after the pull the frame is refreshing; settleAndWait lets the request finish
        // before checking that the refresh has ended.
        assertTrue(frame.isRefreshing());
        settleAndWait();
        assertFalse(frame.isRefreshing());

        RecyclerView list = supplies.findViewById(R.id.recyclerview);
        // After the refresh the adapter again holds only the first page.
        assertEquals(10, list.getAdapter().getItemCount());
        swipeToEnd(list);
        // Reaching the end triggers the next page; the wait ends once the adapter's count rises
        // above 11.
        AppRun.waitUntil(() -> list.getAdapter().getItemCount() > 11);
        // Scrolling to the last position lays out the oldest row, batch 1, so its text can be
        // read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.waitUntil(() -> AppRun.texts(supplies).contains("供应轴承第1批"));
    }

    // ---- J9 purchases tab ----

    @Test
    public void browsePurchases() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        int flange = publish(user, "trade_demand", FLANGE, "太仓市", "industry_metal");
        publish(user, "trade_demand", PROFILE, "昆山市", "industry_machinery");
        publish(user, "trade_supply", STAMPING, "太仓市", "industry_metal");
        int carton = publish(user, "trade_demand", CARTON, "太仓市", "industry_packaging");
        // CARTON is taken down and STAMPING is a supply, which leaves two demands in the tab.
        AppRun.takeDown(user, carton);

        MainActivity main = openTab(R.id.tv_tab_purchase);
        View tab = tab(main, FragmentPurchase.class);
        AppRun.waitUntil(() -> rows(tab).size() == 2);
        // Newest first: PROFILE was published after FLANGE, and publish makes each createTime
        // distinct.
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
        MainActivity main = openTab(R.id.tv_tab_purchase);
        View tab = tab(main, FragmentPurchase.class);
        AppRun.waitUntil(() -> rows(tab).size() == 2);

        tab.findViewById(R.id.tv_city).performClick();
        assertFalse(pickArea("江苏省", "苏州市", "昆山市").isShowing());
        // Picking 昆山市 narrows the tab to PROFILE and puts the town on tv_city.
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(PROFILE)));
        assertEquals("昆山市", AppRun.text(tab, R.id.tv_city));
    }

    @Test
    public void purchaseSortAndFilterMenus() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        JSONObject other = AppRun.register("李工", "13800000002", "123456");
        int flange = publish(user, "trade_demand", FLANGE, "太仓市", "industry_metal");
        publish(user, "trade_demand", PROFILE, "昆山市", "industry_machinery");
        // One docking application on FLANGE is what lets the docking-count sort put it ahead of
        // the newer PROFILE.
        dock(other, flange);
        MainActivity main = openTab(R.id.tv_tab_purchase);
        View tab = tab(main, FragmentPurchase.class);
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(PROFILE, FLANGE)));

        sortBy(tab, "对接申请数由高到低");
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(FLANGE, PROFILE)));

        filter(tab, "机械设备");
        // Only PROFILE, published under industry_machinery, survives this filter.
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(PROFILE)));
        tap(tab, "高级筛选");
        // Resetting and confirming clears the industry filter but not the sort, so the
        // docking-count order with both trades returns.
        tab.findViewById(R.id.bt_reset).performClick();
        tab.findViewById(R.id.bt_sure).performClick();
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(FLANGE, PROFILE)));
    }

    @Test
    public void purchaseTabReloadsWhenADemandIsPublished() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        publish(user, "trade_demand", FLANGE, "太仓市", "industry_metal");
        MainActivity main = openTab(R.id.tv_tab_purchase);
        View tab = tab(main, FragmentPurchase.class);
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(FLANGE)));

        publish(user, "trade_demand", PROFILE, "昆山市", "industry_metal");
        post(2); // as PurchasePreviewActivity does after publishing
        // The EventBus event makes the tab reload, so the new demand appears on top.
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(PROFILE, FLANGE)));
    }

    @Test
    public void purchaseTabLoadsTheNextPageAtTheEnd() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        for (int i = 1; i <= 11; i++) {
            publish(user, "trade_demand", "采购轴承第" + i + "批", "太仓市", "industry_metal");
        }
        MainActivity main = openTab(R.id.tv_tab_purchase);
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
        // The 100 of available money covers the 50 of intention frozen on FLANGE.
        credit(user, 100);
        publish(user, "trade_demand", FLANGE, "太仓市", "industry_metal", 50);
        publish(user, "trade_demand", PROFILE, "昆山市", "industry_metal");
        MainActivity main = open(MainActivity.class);
        AppRun.waitForText(main, "成功案例");
        // The home menu opens the purchase tab sorted by intention money, which puts FLANGE with
        // 50 ahead of the newer PROFILE with 0.
        tap(tab(main, FragmentHome2.class), "采购需求");
        View tab = tab(main, FragmentPurchase.class);
        AppRun.waitUntil(() -> tab.isShown() && rows(tab).size() == 2);
        assertEquals(Arrays.asList(FLANGE, PROFILE), rows(tab));
        assertTrue(AppRun.texts(tab).contains("意向金由高到低"));

        sortBy(tab, "发布时间");
        // Sorting by publish time reverses the order, so the home menu must restore the intention
        // sort itself.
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

        MainActivity main = openTab(R.id.tv_tab_supply);
        View tab = tab(main, FragmentSupplyResources.class);
        AppRun.waitUntil(() -> rows(tab).size() == 2);
        // MOULD is newer than STAMPING; the demand FLANGE does not appear in the supply tab.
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
        MainActivity main = openTab(R.id.tv_tab_supply);
        View tab = tab(main, FragmentSupplyResources.class);
        AppRun.waitUntil(() -> rows(tab).size() >= 2); // as many rows as the screen holds
        // LASER is the newest supply, so it tops the unfiltered list.
        assertEquals(LASER, rows(tab).get(0));

        tab.findViewById(R.id.tv_city).performClick();
        assertFalse(pickArea("江苏省", "苏州市", "太仓市").isShowing());
        // Narrowing to 太仓市 drops LASER, which is in 昆山市.
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(MOULD, STAMPING)));
        sortBy(tab, "对接申请数由高到低");
        // STAMPING has the only docking application, so it moves ahead of MOULD.
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(STAMPING, MOULD)));
        filter(tab, "塑料橡胶");
        // Only MOULD was published under industry_plastic.
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(MOULD)));
    }

    @Test
    public void supplyTabReloadsWhenASupplyIsPublished() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        publish(user, "trade_supply", STAMPING, "太仓市", "industry_metal");
        MainActivity main = openTab(R.id.tv_tab_supply);
        View tab = tab(main, FragmentSupplyResources.class);
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(STAMPING)));

        publish(user, "trade_supply", MOULD, "昆山市", "industry_plastic");
        post(1); // as SupplyPreviewActivity does after publishing
        // The event makes the tab reload, and the new supply appears on top.
        AppRun.waitUntil(() -> rows(tab).equals(Arrays.asList(MOULD, STAMPING)));
    }

    @Test
    public void tradeTabsCloseTheirRefreshWhenItFails() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        publish(user, "trade_supply", STAMPING, "太仓市", "industry_metal");
        publish(user, "trade_demand", FLANGE, "太仓市", "industry_metal");
        MainActivity main = openTab(R.id.tv_tab_supply);
        View supplies = tab(main, FragmentSupplyResources.class);
        AppRun.waitUntil(() -> rows(supplies).equals(Arrays.asList(STAMPING)));
        // The pull-to-refresh of each tab must end even when its request fails.
        failedPull(supplies);
        click(main, R.id.tv_tab_purchase);
        View purchases = tab(main, FragmentPurchase.class);
        AppRun.waitUntil(() -> rows(purchases).equals(Arrays.asList(FLANGE)));
        failedPull(purchases);
    }

    @Test
    public void homeSupplyMenuOpensTabSortedByIntention() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        credit(user, 100);
        // The intention of 50, covered by the credited 100, puts STAMPING first under the
        // intention sort.
        publish(user, "trade_supply", STAMPING, "太仓市", "industry_metal", 50);
        publish(user, "trade_supply", MOULD, "昆山市", "industry_plastic");
        MainActivity main = open(MainActivity.class);
        AppRun.waitForText(main, "成功案例");
        tap(tab(main, FragmentHome2.class), "供应资源");
        View tab = tab(main, FragmentSupplyResources.class);
        AppRun.waitUntil(() -> tab.isShown() && rows(tab).size() == 2);
        assertEquals(Arrays.asList(STAMPING, MOULD), rows(tab));
        assertTrue(AppRun.texts(tab).contains("意向金由高到低"));

        sortBy(tab, "发布时间");
        // Sorting by publish time puts the newer MOULD first, so the home menu must restore the
        // intention sort itself.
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
        // The CARTON demand is taken down, but my own list still shows it, marked 已下架. Being
        // newer, it is listed above FLANGE.
        AppRun.takeDown(me, publish(me, "trade_demand", CARTON, "太仓市", "industry_packaging"));
        publish(me, "trade_supply", STAMPING, "太仓市", "industry_metal");
        MainActivity main = openTab(R.id.tv_tab_mine);
        tab(main, FragmentMine.class).findViewById(R.id.ll_publish).performClick();
        MyPublishActivity mine = follow(main, MyPublishActivity.class);
        assertTrue(AppRun.shows(mine, "我的发布"));
        View demands = AppRun.fragment(mine, FragmentListPurchase.class).getView();
        View supplies = AppRun.fragment(mine, FragmentListSuppley.class).getView();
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
        AppRun.takeDown(publisher, publish(publisher, "trade_demand", CARTON, "太仓市", "industry_packaging"));
        loginAs("李工", "13800000002");
        // The profile screen is opened with the publisher's chat id under the extra userId.
        Intent profile = new Intent().putExtra("userId", AppRun.easeId(publisher));
        UserInfoActivity info = open(UserInfoActivity.class, profile);
        // The publisher's phone on screen shows the profile has loaded before ll_publish is
        // clicked.
        AppRun.waitForText(info, "13800000001");
        click(info, R.id.ll_publish);
        MyPublishActivity theirs = follow(info, MyPublishActivity.class);
        // Another user's publications are titled TA的发布 rather than 我的发布.
        assertTrue(AppRun.shows(theirs, "TA的发布"));
        View demands = AppRun.fragment(theirs, FragmentListPurchase.class).getView();
        AppRun.waitUntil(() -> rows(demands).size() == 1);
        // Unlike the owner's own list, another user's list leaves the taken-down CARTON out.
        assertEquals(Arrays.asList(FLANGE), rows(demands));
    }

    // ---- J23 my dockings ----

    @Test
    public void myDockings() {
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int flange = publish(publisher, "trade_demand", FLANGE, "太仓市", "industry_metal");
        // PROFILE gets no docking from me, so my dockings list only FLANGE.
        publish(publisher, "trade_demand", PROFILE, "昆山市", "industry_metal");
        JSONObject me = loginAs("李工", "13800000002");
        dock(me, flange);
        MainActivity main = openTab(R.id.tv_tab_mine);
        tab(main, FragmentMine.class).findViewById(R.id.ll_duijie).performClick();
        MyCooperationActivity dockings = follow(main, MyCooperationActivity.class);
        assertTrue(AppRun.shows(dockings, "我的对接"));
        View demands = AppRun.fragment(dockings, FragmentMyDockTradeList.class).getView();
        AppRun.waitUntil(() -> rows(demands).size() == 1);
        assertEquals(Arrays.asList(FLANGE), rows(demands));

        tap(demands, FLANGE);
        assertEquals(flange, started(dockings, PurchaseDetailActivity.class).getExtras().getInt("tradeId"));
    }

    // ---- input through the server's API ----

    private static int publish(JSONObject user, String type, String title, String town, String industry) {
        // Intention 0: no money is frozen for the trade.
        return publish(user, type, title, town, industry, 0);
    }

    /** Publishes a trade in 江苏省苏州市 (the body the publish screens send); answers its id. */
    private static int publish(JSONObject user, String type, String title, String town, String industry, int intention) {
        // The clock must advance between publishes so that newest-first order is fixed.
        long before = System.currentTimeMillis();
        AppRun.waitUntil(() -> System.currentTimeMillis() > before); // each trade its own createTime
        // The title doubles as the content. json leaves out null values, so supplies send no
        // tradeDeliveryTimeStr, and demands send one.
        return AppRun.publishTrade(user, AppRun.trade("type", type, "title", title, "content", title, "townName", town),
                "tradeIndustryList", Arrays.asList(AppRun.json("code", industry)), "freezeIntention", "" + intention,
                "tradeDeliveryTimeStr", "trade_demand".equals(type) ? "2027-01-31 00:00:00" : null);
    }

    /** Applies for docking with an offer of 8000 (what ApplyProjectActivity sends); answers the docking id. */
    private static int dock(JSONObject user, int tradeId) {
        // resultObj of the envelope is the new docking's id, which chooseTradeDocking needs.
        return AppRun.assertOk(AppRun.callAs(user, "s/api/trade/addTradeDocking", "tradeId", "" + tradeId,
                "offer", "8000", "intention", "0", "message", "可以按期交货")).getIntValue("resultObj");
    }

    /** The docker's application on the trade is chosen, then the back office marks the trade successful. */
    private static void succeed(JSONObject publisher, JSONObject docker, int tradeId) {
        // chooseTradeDocking is called with the publisher's token as a plain field, without the
        // userId that callAs would add.
        AppRun.assertOk(AppRun.call("s/api/trade/chooseTradeDocking", "tradeId", "" + tradeId,
                "tradeDockingId", "" + dock(docker, tradeId), "token", AppRun.token(publisher)));
        synchronized (AppRun.server.store) {
            AppRun.server.store.trades.get(tradeId).put("status", "trade_success");
        }
    }

    /** Intention money can't be recharged here (payments never succeed), so it is credited as the back office would. */
    private static void credit(JSONObject user, double amount) {
        synchronized (AppRun.server.store) {
            // Setting available directly on the user's wallet in the store gives the user money to
            // freeze as intention.
            AppRun.server.store.wallet(AppRun.userId(user)).put("available", amount);
        }
    }

    private static int unread(int userId) {
        synchronized (AppRun.server.store) {
            // Counts this user's notices in the store that are not yet marked read; the lock keeps
            // server threads from changing them mid-count.
            return (int) AppRun.server.store.notices.values().stream()
                    .filter(n -> n.getIntValue("userId") == userId && !n.getBooleanValue("read")).count();
        }
    }

    /** The text of the notice about this trade. */
    private static String notice(int tradeId) {
        synchronized (AppRun.server.store) {
            // findFirst().get() throws when no notice refers to the trade, which fails the test.
            return AppRun.server.store.notices.values().stream()
                    .filter(n -> n.getIntValue("relationId") == tradeId).findFirst().get().getString("content");
        }
    }

    private static void post(int code) {
        MessageEvent<String> event = new MessageEvent<>();
        event.setCode(code);
        // Code 1 reloads the supply tab and code 2 the purchase tab, as the tests that post them
        // show.
        EventBus.getDefault().post(event);
    }

    // ---- the screens ----

    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        // A fragment and its view are created after a tab switch, on the looper, so the fragment
        // is awaited before its view is returned.
        AppRun.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        return AppRun.fragment(main, type).getView();
    }

    /** The trade titles shown under root, in their order. */
    private static List<String> rows(View root) {
        List<String> titles = Arrays.asList(FLANGE, PROFILE, CARTON, STAMPING, MOULD, LASER);
        List<String> out = new ArrayList<>();
        for (String t : AppRun.texts(root)) {
            // Titles come out in the order texts walks the tree, parents before children, which
            // follows the rows down the screen.
            if (titles.contains(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static void sortBy(View tab, String order) {
        List<String> shown = AppRun.texts(tab);
        // The sort menu's tab label is whichever of these orders is in force, so the first label
        // found on screen is the one that opens the menu.
        for (String current : new String[]{"综合排序", "意向金由高到低", "发布时间", "对接申请数由高到低"}) {
            if (shown.contains(current)) {
                tap(tab, current); // the sort menu's tab shows the order in force
                break;
            }
        }
        pick(tab, order);
        // Once picked, the new order replaces the label on the sort menu's tab.
        assertTrue(AppRun.texts(tab).contains(order));
    }

    private static void filter(View tab, String industry) {
        tap(tab, "高级筛选");
        pick(tab, industry);
        tab.findViewById(R.id.bt_sure).performClick();
        // A condition that always holds makes waitUntil idle the main looper once and return, so
        // the click's effects are run.
        AppRun.waitUntil(() -> true);
    }
}
