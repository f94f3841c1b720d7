package com.peldevo.interconnectedmanufacturing;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.peldevo.interconnectedmanufacturing.activity.GroupClassActivity;
import com.peldevo.interconnectedmanufacturing.params.AddGroupParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J36 groups: the public groups listed from the home menu's 社群互联, and applying to join one.
 * Groups are made through the server's API with the body CreateGroupActivity sends: that screen,
 * GroupResourcesActivity and GroupNewsActivity are started by nothing in the app, so they have no
 * test here.
 */
public class GroupTest extends JobTest {
    private static final String SUZHOU = "苏州精密机械行业群";
    private static final String WUXI = "无锡机械行业群";
    private static final String GOV = "苏州市政府社群";
    private static final String APPLIED = "发送请求成功，等待群主同意";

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
        assertFalse(next.hasExtra("groupType"));
        GroupClassActivity groups = open(GroupClassActivity.class, next);
        assertEquals("社群互联", AppRun.text(groups, R.id.tv_title));
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(GOV + " 加入", SUZHOU + " 加入")));
        assertTrue(AppRun.shows(groups, "共2个群组"));

        state(groups, SUZHOU).performClick();
        waitForToast(APPLIED);
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(GOV + " 加入", SUZHOU + " 已申请")));
        assertEquals(Arrays.asList(suzhou), MainApp.theApp.mSharedPreferencesUtil.getApplyGroupInfo());
    }

    /** The type, the name and the area narrow the list on the server; area 不限 lifts the area. */
    @Test
    public void groupTypeSearchAndAreaNarrowTheList() {
        JSONObject owner = AppRun.register("王经理", "13800000001", "123456");
        addGroup(owner, SUZHOU, 3, "苏州市");
        addGroup(owner, WUXI, 3, "无锡市");
        addGroup(owner, GOV, 1, "苏州市");
        GroupClassActivity groups = open(GroupClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupClassActivity.class).putExtra("groupType", "3"));
        assertEquals("行业社群", AppRun.text(groups, R.id.tv_title));
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(WUXI + " 加入", SUZHOU + " 加入")));

        search(groups, "苏州");
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(SUZHOU + " 加入")));
        assertTrue(AppRun.shows(groups, "共1个群组"));

        search(groups, "");
        groups.findViewById(R.id.ll_location).performClick();
        assertFalse(pickArea("江苏省", "无锡市", "梁溪区").isShowing());
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(WUXI + " 加入")));
        assertEquals("无锡市", AppRun.text(groups, R.id.tv_city));

        groups.findViewById(R.id.ll_location).performClick();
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
        ActivityController<GroupClassActivity> first = launch(GroupClassActivity.class);
        AppRun.waitUntil(() -> rows(first.get()).size() == 2);
        state(first.get(), SUZHOU).performClick();
        waitForToast(APPLIED);
        first.pause().stop().destroy();

        GroupClassActivity again = open(GroupClassActivity.class);
        AppRun.waitUntil(() -> rows(again).equals(Arrays.asList(WUXI + " 加入", SUZHOU + " 已申请")));
        ShadowToast.reset();
        state(again, SUZHOU).performClick(); // applied already: no second application
        AppRun.waitUntil(() -> true);
        assertEquals(0, ShadowToast.shownToastCount());

        state(again, WUXI).performClick();
        waitForToast(APPLIED);
        assertEquals(Arrays.asList(suzhou, wuxi), MainApp.theApp.mSharedPreferencesUtil.getApplyGroupInfo());
    }

    // ---- input made through the server's API ----

    /** Creates a group as CreateGroupActivity does; answers the group id the server hands out. */
    private static String addGroup(JSONObject registered, String name, int type, String city) {
        AddGroupParam param = new AddGroupParam();
        param.setUserId(AppRun.userId(registered));
        param.setGroupName(name);
        param.setGroupDesc(name + "，欢迎同行加入");
        param.setGroupType(type);
        param.setProvince("江苏省");
        param.setCity(city);
        param.setTown("不限");
        return AppRun.assertOk(AppRun.post("s/api/chat/group/add?token=" + AppRun.token(registered), param))
                .getJSONObject("resultObj").getString("groupId");
    }

    // ---- the screens ----

    /** The rows shown, as "name state". */
    private static List<String> rows(GroupClassActivity groups) {
        RecyclerView list = groups.findViewById(R.id.recyclerview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                out.add(name.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_state)).getText());
            }
        }
        return out;
    }

    /** The state button of the row with this name. */
    private static View state(GroupClassActivity groups, String name) {
        RecyclerView list = groups.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.name);
            if (row != null && name.contentEquals(row.getText())) {
                return list.getChildAt(i).findViewById(R.id.tv_state);
            }
        }
        throw new AssertionError(name + " not listed: " + rows(groups));
    }
}
