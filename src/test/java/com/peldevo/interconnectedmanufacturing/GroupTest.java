package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.peldevo.interconnectedmanufacturing.activity.GroupClassActivity;
import com.peldevo.interconnectedmanufacturing.params.AddGroupParam;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** MainActivity stays on the EventBus until destroyed. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void browseAndJoinGroups() {
        JSONObject owner = AppRun.register("王经理", "13800000001", "123456");
        String suzhou = addGroup(owner, SUZHOU, 3, "苏州市");
        addGroup(owner, GOV, 1, "苏州市");
        addGroup(owner, "王经理的个人群", 5, "苏州市"); // 个人群 are not public
        loginAs("李工", "13800000002");

        MainActivity main = screen(Robolectric.buildActivity(MainActivity.class)).setup().get();
        AppRun.waitForText(main, "社群互联");
        tap(main.getWindow().getDecorView(), "社群互联");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupClassActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("groupType"));
        GroupClassActivity groups = screen(Robolectric.buildActivity(GroupClassActivity.class, next)).setup().get();
        assertEquals("社群互联", ((TextView) groups.findViewById(R.id.tv_title)).getText().toString());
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
        GroupClassActivity groups = screen(Robolectric.buildActivity(GroupClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupClassActivity.class).putExtra("groupType", "3"))).setup().get();
        assertEquals("行业社群", ((TextView) groups.findViewById(R.id.tv_title)).getText().toString());
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(WUXI + " 加入", SUZHOU + " 加入")));

        search(groups, "苏州");
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(SUZHOU + " 加入")));
        assertTrue(AppRun.shows(groups, "共1个群组"));

        search(groups, "");
        pickArea(groups, "江苏省", "无锡市", "梁溪区");
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(WUXI + " 加入")));
        assertEquals("无锡市", ((TextView) groups.findViewById(R.id.tv_city)).getText().toString());

        pickArea(groups, "不限", "不限", "不限");
        AppRun.waitUntil(() -> rows(groups).equals(Arrays.asList(WUXI + " 加入", SUZHOU + " 加入")));
        assertEquals("不限", ((TextView) groups.findViewById(R.id.tv_city)).getText().toString());
    }

    /** The applied state comes back from the saved list when the screen loads again. */
    @Test
    public void appliedStateSurvivesReload() {
        JSONObject owner = AppRun.register("王经理", "13800000001", "123456");
        String suzhou = addGroup(owner, SUZHOU, 3, "苏州市");
        String wuxi = addGroup(owner, WUXI, 3, "无锡市");
        ActivityController<GroupClassActivity> first = screen(Robolectric.buildActivity(GroupClassActivity.class)).setup();
        AppRun.waitUntil(() -> rows(first.get()).size() == 2);
        state(first.get(), SUZHOU).performClick();
        waitForToast(APPLIED);
        first.pause().stop().destroy();
        screens.remove(first);

        GroupClassActivity again = screen(Robolectric.buildActivity(GroupClassActivity.class)).setup().get();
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
        param.setUserId(registered.getJSONObject("user").getIntValue("id"));
        param.setGroupName(name);
        param.setGroupDesc(name + "，欢迎同行加入");
        param.setGroupType(type);
        param.setProvince("江苏省");
        param.setCity(city);
        param.setTown("不限");
        JSONObject answer = AppRun.post("s/api/chat/group/add?token="
                + registered.getJSONObject("userToken").getString("token"), param);
        assertEquals(answer.toJSONString(), 1, answer.getIntValue("resultCode"));
        return answer.getJSONObject("resultObj").getString("groupId");
    }

    // ---- the screens ----

    private <A extends Activity> ActivityController<A> screen(ActivityController<A> c) {
        screens.add(c);
        return c;
    }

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

    /** Types into the search box and presses the keyboard's search key. */
    private static void search(GroupClassActivity groups, String keyword) {
        EditText box = groups.findViewById(R.id.et_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.waitUntil(() -> true);
    }

    private static void pickArea(GroupClassActivity groups, String province, String city, String county) {
        groups.findViewById(R.id.ll_location).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        pick(root, province);
        pick(root, city);
        pick(root, county);
        tap(root, "确定");
        assertFalse(picker.isShowing());
    }

    /** Picks the item with this text in the picker column that holds it (the leftmost first). */
    private static void pick(View root, String item) {
        for (ListView column : columns(root, new ArrayList<>())) {
            for (int i = 0; i < column.getCount(); i++) {
                if (item.equals(column.getItemAtPosition(i))) {
                    column.performItemClick(null, i, i);
                    AppRun.waitUntil(() -> true);
                    return;
                }
            }
        }
        throw new AssertionError("no column holds " + item);
    }

    private static List<ListView> columns(View v, List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                columns(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the view showing this text, or the nearest parent of it that takes taps. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("\"" + text + "\" not shown; on screen: " + AppRun.texts(root), v);
        while (!v.hasOnClickListeners()) {
            assertTrue("nothing to tap holds \"" + text + "\"", v.getParent() instanceof View);
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.waitUntil(() -> true);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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
}
