package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.peldevo.interconnectedmanufacturing.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh replacement server for each test, the app pointed at it, and the
 * few moves a user makes on the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /**
     * Each test starts on an empty store.
     */
    @Before
    public void startServer() {
        AppRun.startServer();
    }

    /** Screens opened by the test: destroyed after it, so none stays subscribed to EventBus. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The list is static and shared by all tests, so it is cleared after each one.
     */
    @After
    public void stopServer() {
        for (ActivityController<?> screen : opened) {
            // A controller cannot be destroyed twice.
            if (screen.get().isDestroyed()) {
                continue; // the test destroyed it itself
            }
            try {
                // Lifecycle order: pause, then stop, then destroy.
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        opened.clear();
        AppRun.stopServer();
    }

    protected static <A extends Activity> A open(Class<A> screen) {
        return launch(screen).get();
    }

    protected static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return launch(screen, intent).get();
    }

    /** Opens the screen and answers its controller, for a test that moves it through its lifecycle. */
    protected static <A extends Activity> ActivityController<A> launch(Class<A> screen) {
        return launch(screen, new Intent(MainApp.theApp, screen));
    }

    protected static <A extends Activity> ActivityController<A> launch(Class<A> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so it is ready for input.
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        // Recorded so stopServer destroys it after the test.
        opened.add(controller);
        return controller;
    }

    /** Opens a trade's detail screen as the list rows do (its tradeId extra). */
    protected static <A extends Activity> A openTrade(Class<A> screen, int tradeId) {
        return open(screen, new Intent(MainApp.theApp, screen).putExtra("tradeId", tradeId));
    }

    /** Opens MainActivity on the tab of this index (0 home, 1 purchases, 2 supplies, 3 我的), its "index" extra. */
    protected static MainActivity openMain(int index) {
        return open(MainActivity.class, new Intent(MainApp.theApp, MainActivity.class).putExtra("index", index));
    }

    /** Opens MainActivity and taps one of its tabs (R.id.tv_tab_...). */
    protected static MainActivity openTab(int tab) {
        MainActivity main = open(MainActivity.class);
        click(main, tab);
        return main;
    }

    /** Taps an entry of the 我的 tab and opens the screen it starts. */
    protected static <A extends Activity> A fromMineTab(int entry, Class<A> screen) {
        MainActivity main = openTab(R.id.tv_tab_mine);
        click(main, entry);
        return follow(main, screen);
    }

    /** The screen the activity started last, checked but not opened. */
    protected static Intent started(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it answers. A second call sees the next
        // started screen, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen the activity started last, checking which one it is. */
    protected static <A extends Activity> A follow(Activity from, Class<A> screen) {
        // Opens with the app's own intent, so its extras reach the screen.
        return open(screen, started(from, screen));
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // An always-true wait lets the app run the work the click queued before the caller looks.
        AppRun.waitUntil(() -> true);
    }

    /** Waits for the toast with this text. */
    protected static void waitForToast(String text) {
        // Only the latest toast is compared, and a matching toast from earlier also counts.
        AppRun.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the shown text as a user would: its row in a list, or the nearest clickable view holding it. */
    protected static void tap(View root, String text) {
        View v = AppRun.findText(root, text);
        assertNotNull("\"" + text + "\" not shown; on screen: " + AppRun.texts(root), v);
        // Walks up from the text's view. A list row is tapped as an item before any listener on
        // the view itself is tried.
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
            // Reaching a parent that is not a View means no ancestor could take the tap.
            assertTrue("nothing to tap holds \"" + text + "\"", v.getParent() instanceof View);
            v = (View) v.getParent();
        }
        AppRun.waitUntil(() -> true);
    }

    protected static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Scrolls to the last row and lets go there, as a user's swipe up does. */
    protected static void swipeToEnd(RecyclerView list) {
        // Scroll first and let layout run, so the last row exists before the touch.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.waitUntil(() -> true);
        long t = SystemClock.uptimeMillis();
        // A 200-pixel drag upward, from y 300 to 100, released 3 seconds after the press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, 100, 0));
        AppRun.waitUntil(() -> true);
    }

    /** Picks an item of a shown list or grid by its text (rows scrolled out of view included). */
    protected static void pick(View root, String item) {
        AdapterView<?> list = adapterHolding(root, item);
        assertNotNull("no list holds \"" + item + "\"", list);
        // Items are matched by String.valueOf of the adapter item, not by the row's view. Every
        // match is clicked, not just the first.
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
            }
        }
        AppRun.waitUntil(() -> true);
    }

    private static AdapterView<?> adapterHolding(View v, String item) {
        // Hidden subtrees are skipped, so a hidden list holding the same item is never chosen.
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

    /**
     * Drags a refresh layout by dy pixels and lets go, as a user's pull does: down to refresh, up
     * at the end for more. The main looper is not run: the request the pull sends is answered later.
     */
    protected static void pull(View frame, int dy) {
        if (frame instanceof PtrFrameLayout) {
            // its header scrolls by the clock, which stands still while the test runs the main looper
            ((PtrFrameLayout) frame).setDurationToClose(0);
            ((PtrFrameLayout) frame).setDurationToCloseHeader(0);
        }
        long t = SystemClock.uptimeMillis();
        // The drag starts at the frame's centre.
        float x = frame.getWidth() / 2f;
        float y = frame.getHeight() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves, 50 ms apart, of a quarter of dy each. For dy 400 they reach 100, 200, 300
        // and 400 pixels, and the release is at 250 ms.
        for (int i = 1; i <= 4; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Waits for the requests in flight, then lets a few seconds pass: refresh headers close after a delay. */
    protected static void settleAndWait() {
        AppRun.settle();
        // Three seconds of main-looper time, so a delayed header close runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Pulls the list under root with the network down: the refresh ends with the failure. */
    protected static void failedPull(View root) {
        PtrFrameLayout frame = root.findViewById(R.id.rotate_header_list_view_frame);
        AppRun.goOffline();
        pull(frame, 400);
        // Still refreshing, because pull does not run the looper and the failure has not been
        // delivered yet.
        assertTrue(frame.isRefreshing());
        waitForToast("请求失败");
        settleAndWait();
        assertFalse(frame.isRefreshing());
        // Restores the network for the caller's next steps.
        AppRun.goOnline();
    }

    /** In the area picker that shows last, picks province, city and county by name and taps 确定; answers the picker. */
    protected static Dialog pickArea(String province, String city, String county) {
        // Must be called while the area picker is the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        // pick asserts that each name is in a shown list.
        pick(root, province);
        pick(root, city);
        pick(root, county);
        tap(root, "确定");
        return picker;
    }

    /** Types into the search box (R.id.et_search) under root and presses the keyboard's search key. */
    protected static void search(View root, String keyword) {
        EditText box = root.findViewById(R.id.et_search);
        box.setText(keyword);
        // Acts as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.waitUntil(() -> true);
    }

    protected static void search(Activity screen, String keyword) {
        search(screen.getWindow().getDecorView(), keyword);
    }

    /** Logs a user who is already registered in on the login screen. */
    protected static void logIn(String phone) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        // Every user in these tests is registered with 123456, as loginAs does.
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.bt_sure);
        // Done when a user id is set and the login screen is closing.
        AppRun.waitUntil(() -> MainApp.theApp.userId > 0 && login.isFinishing());
    }

    /** Registers a user through the server's API, then logs in on the login screen as a user would. */
    protected static JSONObject loginAs(String name, String phone) {
        JSONObject registered = AppRun.register(name, phone, "123456");
        logIn(phone);
        return registered;
    }
}
