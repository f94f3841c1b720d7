package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the replacement server with the app pointed at it, input
 * made through the server's own API, waiting for answers, and reading the screen.
 */
public final class AppRun {
    public static StubServer server;

    private AppRun() {
    }

    /** Starts the server on a free loopback port and points the app at it (mfg.server). */
    public static StubServer startServer() {
        server = StubServer.start(0);
        System.setProperty("mfg.server", server.url());
        return server;
    }

    public static void stopServer() {
        server.stop();
        System.clearProperty("mfg.server");
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** The texts of the shown TextViews under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Waits until the activity shows the text; fails with what it shows instead. */
    public static void waitForText(Activity activity, String text) {
        try {
            waitUntil(() -> shows(activity, text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown; on screen: " + texts(activity));
        }
    }

    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** A form or query call to the server, as a client; answers the envelope. */
    public static JSONObject call(String path, String... keyValues) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        return send(path, "application/x-www-form-urlencoded", form.toString());
    }

    /** A JSON post to the server, as a client. */
    public static JSONObject post(String path, Object body) {
        return send(path, "application/json", JSON.toJSONString(body));
    }

    private static JSONObject send(String path, String type, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type + "; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(buf);
            }
            return JSON.parseObject(buf.toString(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(path, e);
        }
    }

    /** Registers a user with the SMS code the server made; answers {user, userToken}. */
    public static JSONObject register(String name, String phone, String password) {
        String authCodeId = call("api/login/sendSmsAuthCode", "phone", phone).getString("resultObj");
        return call("api/login/userRegistV2", "realName", name, "phone", phone, "password", password,
                "authCode", server.lastSmsCode(phone), "authCodeId", authCodeId, "clientType", "Android")
                .getJSONObject("resultObj");
    }

    /** Publishes a trade for a registered user (the body the publish screens send); answers the envelope. */
    public static JSONObject publish(JSONObject registered, JSONObject body) {
        String token = registered.getJSONObject("userToken").getString("token");
        return post("s/api/trade/publishTrade?token=" + token, body);
    }
}
