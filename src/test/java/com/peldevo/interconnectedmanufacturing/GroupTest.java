/*
 * Robolectric tests that drive the group list, group creation, group resources and the group news
 * screens, and check each result on screen, in shared preferences or in AppRun.server.store, which
 * is always read under its own lock. Groups, trades, collections and news are seeded through the
 * server's API by addGroup, collect and direct calls, so each screen opens on known data. The row
 * and state helpers read the group list's visible children. pagesOnAfterAFailure is the common
 * paging check for the group list and the three news lists, each seeded with eleven items so a
 * second page of one row exists.
 */
package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.peldevo.interconnectedmanufacturing.activity.CreateGroupActivity;
import com.peldevo.interconnectedmanufacturing.activity.CreateNewActivity;
import com.peldevo.interconnectedmanufacturing.activity.GroupClassActivity;
import com.peldevo.interconnectedmanufacturing.activity.GroupNewsActivity;
import com.peldevo.interconnectedmanufacturing.activity.GroupNewsCheckActivity;
import com.peldevo.interconnectedmanufacturing.activity.GroupResourcesActivity;
import com.peldevo.interconnectedmanufacturing.activity.MyGroupNewsActivity;
import com.peldevo.interconnectedmanufacturing.activity.NewsDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.PurchaseDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.SupplyDetailActivity;
import com.peldevo.interconnectedmanufacturing.params.AddGroupParam;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J36 groups: the public groups listed from the home menu's 社群互联, and applying to join one;
 * creating a group and the group's resources. J37 group news: publish, review, the group's list,
 * mine, delete. CreateGroupActivity, GroupResourcesActivity and GroupNewsActivity are started by
 * nothing in the app: the tests open them by the Intent Android starts them with.
 */
public class GroupTest extends JobTest {
    /**
     * Group names serve both as input to addGroup and as the name part of the "name state" strings
     * that rows builds.
     */
    private static final String SUZHOU = "苏州精密机械行业群";
    private static final String WUXI = "无锡机械行业群";
    private static final String GOV = "苏州市政府社群";
    /**
     * Toast the group list shows once a join request is sent, before the row's state turns to 已申请.
     */
    private static final String APPLIED = "发送请求成功，等待群主同意";
    /**
     * Titles of the two news items: the review passes the first and fails the second, and each
     * title is also the row text the lists are searched by.
     */
    private static final String PASSED = "新增五轴加工中心";
    private static final String FAILED = "招聘数控车工";

    @Test
    public void browseAndJoinGroups() {
        JSONObject owner = AppRun.register("王经理", "13800000001", "123456");
        String suzhou = addGroup(owner, SUZHOU, 3, "苏州市");
        addGroup(owner, GOV, 1, "苏州市");
        addGroup(owner, "王经理的个人群", 5, "苏州市"); // 个人群 are not public
        loginAs("李工", "13800000002");

        MainActivity main = open(MainActivity.class);
        AppRun.waitForText(main, "社群互联");
        tap(main, "社群互联");
        Intent next = started(main, GroupClassActivity.class);
        // The home menu starts the list without a groupType, and the screen then titles itself
        // 社群互联 and lists every public type.
        assertFalse(next.hasExtra("groupType"));
        GroupClassActivity groups = open(GroupClassActivity.class, next);
        assertEquals("社群互联", AppRun.text(groups, R.id.tv_title));
        // Only two of the three groups appear: the type 5 personal group is left out, and the
        // order is the server's.
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(GOV + " 加入", SUZHOU + " 加入")));
        assertTrue(AppRun.shows(groups, "共2个群组"));

        // Tapping the row's state view sends the join request; the toast comes first, then the row
        // reads 已申请.
        state(groups, SUZHOU).performClick();
        waitForToast(APPLIED);
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(GOV + " 加入", SUZHOU + " 已申请")));
        // The joined group's id is kept in shared preferences, which is the list
        // appliedStateSurvivesReload relies on.
        assertEquals(Arrays.asList(suzhou), MainApp.theApp.mSharedPreferencesUtil.getApplyGroupInfo());
    }

    /** The type, the name and the area narrow the list on the server; area 不限 lifts the area. */
    @Test
    public void groupTypeSearchAndAreaNarrowTheList() {
        JSONObject owner = AppRun.register("王经理", "13800000001", "123456");
        addGroup(owner, SUZHOU, 3, "苏州市");
        addGroup(owner, WUXI, 3, "无锡市");
        addGroup(owner, GOV, 1, "苏州市");
        // groupType "3" titles the screen 行业社群 and keeps GOV, a type 1 group, out of the list.
        GroupClassActivity groups = open(GroupClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupClassActivity.class).putExtra("groupType", "3"));
        assertEquals("行业社群", AppRun.text(groups, R.id.tv_title));
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(WUXI + " 加入", SUZHOU + " 加入")));

        // The name search runs on the server: "苏州" matches only SUZHOU among the type 3 groups.
        search(groups, "苏州");
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(SUZHOU + " 加入")));
        assertTrue(AppRun.shows(groups, "共1个群组"));

        // Clearing the search first means only the area filter narrows the next result.
        search(groups, "");
        groups.findViewById(R.id.ll_location).performClick();
        // The area dialog closes by itself once the third level is chosen, so isShowing is false
        // straight after pickArea.
        assertFalse(pickArea("江苏省", "无锡市", "梁溪区").isShowing());
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(WUXI + " 加入")));
        // Of the three levels picked, only the city appears in tv_city.
        assertEquals("无锡市", AppRun.text(groups, R.id.tv_city));

        groups.findViewById(R.id.ll_location).performClick();
        // 不限 at every level drops the area filter, so both type 3 groups come back and tv_city
        // reads 不限.
        assertFalse(pickArea("不限", "不限", "不限").isShowing());
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(WUXI + " 加入", SUZHOU + " 加入")));
        assertEquals("不限", AppRun.text(groups, R.id.tv_city));
    }

    /** The applied state comes back from the saved list when the screen loads again. */
    @Test
    public void appliedStateSurvivesReload() {
        JSONObject owner = AppRun.register("王经理", "13800000001", "123456");
        String suzhou = addGroup(owner, SUZHOU, 3, "苏州市");
        String wuxi = addGroup(owner, WUXI, 3, "无锡市");
        // launch hands back the controller, so this first screen can be destroyed before a new one
        // opens.
        ActivityController<GroupClassActivity> first = launch(GroupClassActivity.class);
        AppRun.waitUntil(() -> rows(first.get()).size() == 2);
        state(first.get(), SUZHOU).performClick();
        waitForToast(APPLIED);
        // With the first screen gone, the second instance can only learn SUZHOU's applied state
        // from the saved list.
        first.pause().stop().destroy();

        GroupClassActivity again = open(GroupClassActivity.class);
        AppRun.waitUntil(() -> rows(again).equals(Arrays.asList(WUXI + " 加入", SUZHOU + " 已申请")));
        // Clearing the toasts lets the count below measure only what this tap produces.
        ShadowToast.reset();
        state(again, SUZHOU).performClick(); // applied already: no second application
        AppRun.waitUntil(() -> true);
        // No toast at all means the tap on an applied row sent nothing.
        assertEquals(0, ShadowToast.shownToastCount());

        state(again, WUXI).performClick();
        waitForToast(APPLIED);
        // Ids are saved in the order the groups were applied to: SUZHOU on the first screen, then
        // WUXI.
        assertEquals(Arrays.asList(suzhou, wuxi), MainApp.theApp.mSharedPreferencesUtil.getApplyGroupInfo());
    }

    @Test
    public void createGroup() {
        JSONObject owner = loginAs("王经理", "13800000001");
        CreateGroupActivity create = open(CreateGroupActivity.class);
        // Each empty required field stops the send with its own toast, checked in the order name,
        // description, type.
        click(create, R.id.bt_sure);
        waitForToast("请输入社群名称");
        type(create, R.id.et_name, SUZHOU);
        click(create, R.id.bt_sure);
        waitForToast("请输入社群描述");
        type(create, R.id.et_desc, "苏州精密机械同行交流");
        click(create, R.id.bt_sure);
        waitForToast("请选择社群类型");
        click(create, R.id.ll_grouptype);
        // The type picker is the latest dialog; its decor view holds the wheel and the 确定 button.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pick(picker, "行业社群");
        tap(picker, "确定");
        assertEquals("行业社群", AppRun.text(create, R.id.tv_grouptype));
        click(create, R.id.bt_sure);
        waitForToast("创建成功");
        assertTrue(create.isFinishing());
        synchronized (AppRun.server.store) {
            // Only one group exists in this test, so the store's first value is the one just
            // created.
            JSONObject group = AppRun.server.store.groups.values().iterator().next();
            assertEquals(AppRun.userId(owner), group.getIntValue("ownerId"));
            // The area was never picked on the form, yet the server received 江苏省, 苏州市 and 太仓市;
            // type 3 is the value 行业社群 maps to.
            assertEquals(Arrays.asList(SUZHOU, "苏州精密机械同行交流", 3, "江苏省", "苏州市", "太仓市"), Arrays.asList(group.get("groupName"),
                    group.get("groupDesc"), group.get("groupType"), group.get("province"), group.get("city"), group.get("town")));
        }

        // The new group, type 3, then appears in the 行业社群 list.
        GroupClassActivity groups = open(GroupClassActivity.class,
                new Intent(MainApp.theApp, GroupClassActivity.class).putExtra("groupType", "3"));
        AppRun.waitForText(groups, SUZHOU);
        assertTrue(AppRun.shows(groups, "共1个群组"));
    }

    @Test
    public void groupResources() {
        // Three trades are each collected by a different user; the screen is given only my ease id
        // and the member's, so the outsider's 采购铝型材 must not appear.
        JSONObject publisher = AppRun.register("王经理", "13800000001", "123456");
        int demand = AppRun.publishTrade(publisher, AppRun.trade("type", "trade_demand", "title", "采购不锈钢法兰"));
        int offer = AppRun.publishTrade(publisher, AppRun.trade("type", "trade_supply", "title", "供应数控车床加工"));
        int other = AppRun.publishTrade(publisher, AppRun.trade("type", "trade_demand", "title", "采购铝型材"));
        JSONObject member = AppRun.register("张工", "13800000003", "123456");
        JSONObject outsider = AppRun.register("赵工", "13800000004", "123456");
        JSONObject me = loginAs("李工", "13800000002");
        collect(member, demand);
        collect(me, offer);
        collect(outsider, other);

        GroupResourcesActivity resources = open(GroupResourcesActivity.class, new Intent(MainApp.theApp, GroupResourcesActivity.class)
                .putStringArrayListExtra("easeIds", new ArrayList<>(Arrays.asList(AppRun.easeId(me), AppRun.easeId(member)))));
        AppRun.waitForText(resources, "采购不锈钢法兰");
        AppRun.row(resources, "采购不锈钢法兰").performClick();
        // A demand row opens PurchaseDetailActivity and passes the trade id; the check would fail
        // with 0 if the extra were missing.
        assertEquals(demand, started(resources, PurchaseDetailActivity.class).getIntExtra("tradeId", 0));
        // The 供应资源 tab switches the list to supply trades, whose rows open SupplyDetailActivity
        // instead.
        tap(resources, "供应资源");
        AppRun.waitForText(resources, "供应数控车床加工");
        AppRun.row(resources, "供应数控车床加工").performClick();
        assertEquals(offer, started(resources, SupplyDetailActivity.class).getIntExtra("tradeId", 0));
        assertFalse(AppRun.shows(resources, "采购铝型材"));
    }

    @Test
    public void groupNews() throws Exception {
        JSONObject owner = loginAs("王经理", "13800000001");
        String group = addGroup(owner, SUZHOU, 3, "苏州市");
        // The controller is kept so the screen can be paused and resumed later, which makes it
        // reload.
        ActivityController<GroupNewsActivity> screen = launch(GroupNewsActivity.class,
                new Intent(MainApp.theApp, GroupNewsActivity.class).putExtra("easeGroupId", group));
        GroupNewsActivity news = screen.get();
        CreateNewActivity create = newsForm(news);
        click(create, R.id.bt_sure);
        // An empty title is rejected before anything is sent.
        waitForToast("请输入标题（1-20字）");
        // a photo whose upload fails is told and leaves the grid; the last photo is deleted again
        FilesTest.devicePhoto("booth.jpg", 1200, 800);
        FilesTest.devicePhoto("stand.jpg", 1200, 800);
        // Offline, the first pick of booth.jpg fails to upload; it is told by a toast and leaves
        // the grid.
        AppRun.goOffline();
        FilesTest.pickPhotos(create, "booth.jpg");
        waitForToast("上传失败请求失败");
        AppRun.goOnline();
        // After the failed upload the form is no longer busy, so new photos can still be picked.
        assertFalse(FilesTest.busy(create));
        FilesTest.pickPhotos(create, "booth.jpg");
        AppRun.settle();
        FilesTest.pickPhotos(create, "stand.jpg");
        AppRun.settle();
        // The grid holds the two photos followed by one more cell, so with a count of 3 the index
        // is 1, which is stand.jpg.
        FilesTest.deletePhoto(create, ((AdapterView<?>) create.findViewById(R.id.gv_pic)).getCount() - 2);
        publish(create, PASSED);
        publish(newsForm(news), FAILED);
        synchronized (AppRun.server.store) {
            for (JSONObject n : AppRun.server.store.news.values()) {
                assertEquals(group, n.getString("easeGroupId"));
                // Every published news item belongs to the screen's group and starts in state 1,
                // awaiting review.
                assertEquals(1, n.getIntValue("state"));
            }
            // The first item keeps one attachment, booth.jpg, and the second has none.
            assertEquals(Arrays.asList(1, 0), AppRun.server.store.news.values().stream()
                    .map(n -> n.getJSONArray("attachmentList").size()).collect(Collectors.toList()));
        }

        // tv_check opens the review list for the group.
        click(news, R.id.tv_check);
        GroupNewsCheckActivity check = follow(news, GroupNewsCheckActivity.class);
        AppRun.waitForText(check, FAILED);
        review(check, PASSED, R.id.bt_agree, "审核通过");
        review(check, FAILED, R.id.bt_notagree, "审核不通过");
        synchronized (AppRun.server.store) {
            // Review moves the passed item to state 2 and the failed one to state 3, the same
            // values the examine call below uses.
            assertEquals(Arrays.asList(2, 3), AppRun.server.store.news.values().stream().map(n -> n.getIntValue("state"))
                    .collect(Collectors.toList()));
        }

        screen.pause().resume(); // back on the group's list: it reloads
        AppRun.waitForText(news, PASSED);
        // The group's list shows only passed news, so the failed item stays out.
        assertFalse(AppRun.shows(news, FAILED));

        CreateNewActivity form = newsForm(news);
        // The form's tv_right opens the user's own news, which lists items whatever their review
        // state.
        click(form, R.id.tv_right);
        MyGroupNewsActivity mine = follow(form, MyGroupNewsActivity.class);
        AppRun.waitForText(mine, FAILED);
        assertTrue(AppRun.shows(mine, PASSED));
        // Each row of the user's own list carries its own delete button.
        AppRun.row(mine, FAILED).findViewById(R.id.tv_del).performClick();
        waitForToast("删除成功");
        AppRun.waitUntil(() -> !AppRun.shows(mine, FAILED));
        synchronized (AppRun.server.store) {
            // After the delete, only the passed item remains in the store.
            assertEquals(Arrays.asList(PASSED), AppRun.server.store.news.values().stream().map(n -> n.getString("title"))
                    .collect(Collectors.toList()));
        }
    }

    /** A page or a refresh that fails (no network) lets the list go on paging once the network is back. */
    @Test
    public void groupListPagesOnAfterAFailure() {
        JSONObject owner = AppRun.register("王经理", "13800000001", "123456");
        // Eleven groups make a first page of ten rows and a second page of one.
        for (int i = 1; i <= 11; i++) {
            addGroup(owner, "苏州机械行业" + i + "群", 3, "苏州市");
        }
        GroupClassActivity groups = open(GroupClassActivity.class,
                new Intent(MainApp.theApp, GroupClassActivity.class).putExtra("groupType", "3"));
        pagesOnAfterAFailure(groups);
        assertTrue(AppRun.shows(groups, "共11个群组"));
    }

    /** The three news lists: a failed page or refresh, and the end of the list once the last page has come. */
    @Test
    public void newsListsPageOnAfterAFailure() {
        JSONObject owner = loginAs("王经理", "13800000001");
        String group = addGroup(owner, SUZHOU, 3, "苏州市");
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            // News added through the API starts pending review, which is what the review list and
            // the user's own list show.
            ids.add(AppRun.assertOk(AppRun.callAs(owner, "s/api/industryNews/add", "creatorId", "" + AppRun.userId(owner),
                    "title", "资讯" + i, "content", "资讯" + i + "，详情请私聊", "easeGroupId", group)).getString("resultObj"));
        }
        pagesOnAfterAFailure(open(GroupNewsCheckActivity.class,
                new Intent(MainApp.theApp, GroupNewsCheckActivity.class).putExtra("easeGroupId", group)));
        pagesOnAfterAFailure(open(MyGroupNewsActivity.class));
        // Passing all eleven through examine with state 2 is what lets them appear in the group's
        // own list.
        for (String id : ids) {
            AppRun.assertOk(AppRun.callAs(owner, "s/api/industryNews/examine", "id", id, "state", "2"));
        }
        pagesOnAfterAFailure(open(GroupNewsActivity.class,
                new Intent(MainApp.theApp, GroupNewsActivity.class).putExtra("easeGroupId", group)));
    }

    // ---- input made through the server's API ----

    /** The user collects the trade, as its detail screen does. */
    private static void collect(JSONObject registered, int tradeId) {
        // The collection is made under the given user's session.
        AppRun.assertOk(AppRun.callAs(registered, "s/api/userCollection/addCollection", "tradeId", "" + tradeId));
    }

    /** Creates a group as CreateGroupActivity does; answers the group id the server hands out. */
    private static String addGroup(JSONObject registered, String name, int type, String city) {
        // The description is derived from the name, and the town is always 不限, so the area filter
        // in these tests works at city level.
        AddGroupParam param = new AddGroupParam();
        param.setUserId(AppRun.userId(registered));
        param.setGroupName(name);
        param.setGroupDesc(name + "，欢迎同行加入");
        param.setGroupType(type);
        param.setProvince("江苏省");
        param.setCity(city);
        param.setTown("不限");
        // The token goes on the query string, and the answer's resultObj carries the groupId that
        // the other screens take as easeGroupId.
        return AppRun.assertOk(AppRun.post("s/api/chat/group/add?token=" + AppRun.token(registered), param))
                .getJSONObject("resultObj").getString("groupId");
    }

    // ---- the screens ----

    /** Taps the group news screen's 发布资讯 and opens the form it starts. */
    private static CreateNewActivity newsForm(GroupNewsActivity news) {
        // tv_right on the group news screen opens the publish form.
        click(news, R.id.tv_right);
        return follow(news, CreateNewActivity.class);
    }

    /** Fills in and sends the news form. */
    private static void publish(CreateNewActivity create, String title) {
        type(create, R.id.et_title, title);
        type(create, R.id.et_content, title + "，详情请私聊");
        // Clearing earlier toasts keeps a previous publish's toast from satisfying this wait.
        ShadowToast.reset();
        click(create, R.id.bt_sure);
        waitForToast("发布成功，等待审核");
        // A successful send closes the form, returning control to the group news screen.
        assertTrue(create.isFinishing());
    }

    /** Opens the pending news from the review list and passes or fails it. */
    private static void review(GroupNewsCheckActivity check, String title, int button, String toast) {
        // Tapping the row opens the news detail, where the pass and fail buttons live.
        AppRun.row(check, title).performClick();
        NewsDetailActivity detail = follow(check, NewsDetailActivity.class);
        assertEquals(title, AppRun.text(detail, R.id.tv_newtitle));
        click(detail, button);
        waitForToast(toast);
        // The detail screen closes after either decision.
        assertTrue(detail.isFinishing());
    }

    /**
     * Offline, a pull to refresh and a scroll to the end both fail; back online, the next scroll to
     * the end loads the second page (one row) and the list shows its end.
     */
    private static void pagesOnAfterAFailure(Activity screen) {
        PtrFrameLayout header = screen.findViewById(R.id.rotate_header_list_view_frame);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The inner adapter counts only data rows, leaving out the header and footer that the
        // wrapping adapter adds.
        RecyclerView.Adapter<?> rows = ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        // The first page holds ten rows, so with eleven items one is left for the second page.
        AppRun.waitUntil(() -> rows.getItemCount() == 10);
        AppRun.goOffline();
        // the header's slides take no time: their frames go by the clock, which stands still here
        header.setDurationToCloseHeader(0);
        header.autoRefresh(true, 0);
        AppRun.settle();
        // Idling the main looper for a second runs the delayed work the failed refresh posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("the refresh header closes", header.isRefreshing());
        // This scroll to the end is made offline, so the page request fails.
        swipeToEnd(list);
        AppRun.settle();
        AppRun.goOnline();
        // Back online, the same scroll loads the second page; the list reaching 11 rows shows the
        // earlier failures did not block paging.
        swipeToEnd(list);
        AppRun.waitUntil(() -> rows.getItemCount() == 11);
        // Scrolling to the wrapped adapter's last position brings the footer into view, where the
        // end-of-list text shows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.waitForText(screen, "已经到底了");
    }

    /** The rows shown, as "name state". */
    private static List<String> rows(GroupClassActivity groups) {
        // Only children currently laid out are read; children without R.id.name, such as the
        // header or footer, are skipped.
        RecyclerView list = groups.findViewById(R.id.recyclerview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                // Each row becomes its name, a space, then the state view's text, e.g. "无锡机械行业群
                // 加入".
                out.add(name.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_state)).getText());
            }
        }
        return out;
    }

    /** The state button of the row with this name. */
    private static View state(GroupClassActivity groups, String name) {
        // Like rows, this looks only at laid-out children and matches the exact name text.
        RecyclerView list = groups.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.name);
            if (row != null && name.contentEquals(row.getText())) {
                return list.getChildAt(i).findViewById(R.id.tv_state);
            }
        }
        // An unmatched name fails the test with the rows that were visible.
        throw new AssertionError(name + " not listed: " + rows(groups));
    }
}
