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
import org.robolectric.shadows.ShadowToast;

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

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    protected static <A extends Activity> A open(Class<A> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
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
