package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the replacement server with the app pointed at it, input
 * made through the server's own API, waiting for answers, and reading the screen.
 */
public final class AppRun {
    /**
     * Null until startServer runs; every test and the start share this one server.
     */
    public static StubServer server;

    private AppRun() {
    }

    /** Starts the server on a free loopback port and points the app at it (mfg.server). */
    public static StubServer startServer() {
        // Port 0 lets the system choose any free port.
        server = StubServer.start(0);
        System.setProperty("mfg.server", server.url());
        return server;
    }

    public static void stopServer() {
        server.stop();
        // Cleared so that nothing later reaches a stopped server.
        System.clearProperty("mfg.server");
    }

    /** Points the app at a loopback port where nothing listens, as when the network is down. */
    public static void goOffline() {
        // Binds a free port and closes it on leaving the try, so the address is well formed but
        // nothing listens on it.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("mfg.server", "http://127.0.0.1:" + closed.getLocalPort());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the app at the server again. */
    public static void goOnline() {
        System.setProperty("mfg.server", server.url());
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // At most 400 rounds of 25 ms each, about 10 s of sleeping, before the wait fails.
        for (int i = 0; i < 400; i++) {
            // Idles before each check so that answers posted to the main looper run before the
            // condition is read.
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
        // fail throws an AssertionError; waitForText relies on catching exactly that.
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
        // GONE and INVISIBLE views are skipped along with all of their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so an empty field adds nothing to the list.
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
            // Replaces the bare timeout with the texts on screen at the moment it failed.
            throw new AssertionError("\"" + text + "\" not shown; on screen: " + texts(activity));
        }
    }

    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity)) {
            // A substring match: asking for part of a longer text still counts as shown.
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until no OkGo request is queued or running, then once more for their answers. */
    public static void settle() {
        // Counts only calls made through OkGo's client; requests sent any other way are not waited
        // for.
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitUntil(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        // A finished call still has its callback queued on the main looper; this last idle runs
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the TextView (or EditText) with this id. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Throws if no view has the id or the view isn't a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Root and every view under it, parents before their children. */
    public static List<View> views(View root) {
        // Unlike texts, this includes hidden views.
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first view of this type under root (root included), or null. */
    public static <V extends View> V find(View root, Class<V> type) {
        for (View v : views(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** The shown TextView under root whose text is this one, or null. */
    public static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact match, unlike shows, which also accepts substrings.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's child) that shows this text, or null. */
    public static View row(Activity screen, String text) {
        View v = findText(screen.getWindow().getDecorView(), text);
        // Climbs parent by parent until it reaches the RecyclerView's direct child; it is null if
        // the text isn't inside a list.
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The activity's fragment of this type; fails when it has none. */
    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // fail always throws; the return below is only there for the compiler.
        fail("no " + type.getSimpleName());
        return null;
    }

    /** The dialog shown last, a MaterialDialog; fails when none shows. */
    public static MaterialDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        assertTrue(dialog.isShowing());
        // A dialog that isn't a MaterialDialog makes this cast throw.
        return (MaterialDialog) dialog;
    }

    /** A form or query call to the server, as a client; answers the envelope. */
    public static JSONObject call(String path, String... keyValues) {
        StringBuilder form = new StringBuilder();
        // keyValues must come in pairs; an odd count throws. Keys are sent as they are and only
        // values are URL-encoded, e.g. ("phone", "138 0") gives "phone=138+0".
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
            // path is given without a leading slash.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type + "; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // HttpURLConnection throws here when the status is 400 or above; that surfaces as an
            // IllegalStateException carrying the path.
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
        // The authCodeId the send answers has to go with the code the server stored for the phone.
        String authCodeId = call("api/login/sendSmsAuthCode", "phone", phone).getString("resultObj");
        return call("api/login/userRegistV2", "realName", name, "phone", phone, "password", password,
                "authCode", server.lastSmsCode(phone), "authCodeId", authCodeId, "clientType", "Android")
                .getJSONObject("resultObj");
    }

    /** Publishes a trade for a registered user (the body the publish screens send); answers the envelope. */
    public static JSONObject publish(JSONObject registered, JSONObject body) {
        String token = registered.getJSONObject("userToken").getString("token");
        // This endpoint takes the token in the query string and the trade as the JSON body.
        return post("s/api/trade/publishTrade?token=" + token, body);
    }

    public static int userId(JSONObject registered) {
        return registered.getJSONObject("user").getIntValue("id");
    }

    public static String token(JSONObject registered) {
        return registered.getJSONObject("userToken").getString("token");
    }

    /** The user's id in the chat (what profiles and chats are opened with). */
    public static String easeId(JSONObject registered) {
        return registered.getJSONObject("user").getString("easeId");
    }

    /** A call to the server as the registered user's client makes it: with its userId and token. */
    public static JSONObject callAs(JSONObject registered, String path, String... keyValues) {
        // copyOf pads with nulls, which are filled next: ("tradeId", "5") becomes ("tradeId", "5",
        // "userId", "12", "token", t) for a user with id 12.
        String[] all = Arrays.copyOf(keyValues, keyValues.length + 4);
        all[keyValues.length] = "userId";
        all[keyValues.length + 1] = "" + userId(registered);
        all[keyValues.length + 2] = "token";
        all[keyValues.length + 3] = token(registered);
        return call(path, all);
    }

    /** Checks that the server did it (resultCode 1); answers the envelope. */
    public static JSONObject assertOk(JSONObject envelope) {
        // The whole envelope is the failure message, so the server's msg shows when the check
        // fails.
        assertEquals(envelope.toJSONString(), 1, envelope.getIntValue("resultCode"));
        return envelope;
    }

    /** A JSON object of the key, value pairs; pairs whose value is null are left out. */
    public static JSONObject json(Object... keyValues) {
        JSONObject out = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Null values are dropped, so callers can pass a field that applies to only some
            // trades, for example a delivery time on demands only.
            if (keyValues[i + 1] != null) {
                out.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return out;
    }

    /** A trade in 江苏省苏州市太仓市 with these fields (key, value pairs) too, as the publish screens fill it. */
    public static JSONObject trade(Object... keyValues) {
        JSONObject trade = json("provinceName", "江苏省", "cityName", "苏州市", "townName", "太仓市");
        // Given fields are put after the defaults, so a townName given here replaces 太仓市.
        trade.putAll(json(keyValues));
        return trade;
    }

    /** Publishes the trade with these other body fields (key, value pairs), checking the server took it; answers its id. */
    public static int publishTrade(JSONObject registered, JSONObject trade, Object... bodyFields) {
        JSONObject body = json(bodyFields);
        body.put("trade", trade);
        // resultObj holds the new trade's id.
        return assertOk(publish(registered, body)).getIntValue("resultObj");
    }

    /** Takes the user's trade down, as its detail screen does. */
    public static void takeDown(JSONObject registered, int tradeId) {
        assertOk(callAs(registered, "s/api/trade/setTradeUnderCarriage", "tradeId", "" + tradeId));
    }

    /** Submits the user's identity certification; it stays under review (ic_verify) until the store says otherwise. */
    public static void submitIdentity(JSONObject registered, String trueName) {
        assertOk(callAs(registered, "s/api/certification/addIdentityCertification", "trueName", trueName,
                "identityNumber", "320585198001010011", "identityFront", "front.jpg", "identityBack", "back.jpg"));
    }
}
