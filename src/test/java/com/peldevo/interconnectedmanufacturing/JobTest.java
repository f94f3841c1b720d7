package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.peldevo.interconnectedmanufacturing.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh replacement server for each test, the app pointed at it, and the
 * few moves a user makes on the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    @Before
    public void startServer() {
        AppRun.startServer();
    }

    /** Screens opened by the test: destroyed after it, so none stays subscribed to EventBus. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stopServer() {
        for (ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        opened.clear();
        AppRun.stopServer();
    }

    protected static <A extends Activity> A open(Class<A> screen) {
        return open(screen, new Intent(MainApp.theApp, screen));
    }

    protected static <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen the activity started last, checking which one it is. */
    protected static <A extends Activity> A follow(Activity from, Class<A> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppRun.waitUntil(() -> true);
    }

    /** Waits for the toast with this text. */
    protected static void waitForToast(String text) {
        AppRun.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers a user through the server's API, then logs in on the login screen as a user would. */
    protected static JSONObject loginAs(String name, String phone) {
        JSONObject registered = AppRun.register(name, phone, "123456");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.bt_sure);
        AppRun.waitUntil(() -> MainApp.theApp.userId > 0 && login.isFinishing());
        return registered;
    }
}
