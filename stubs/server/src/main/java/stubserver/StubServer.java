/*
 * Stand-in for the platform's server: the real one can't be had here, so this small server
 * answers every call the app makes, with its data in memory. It listens on a loopback port,
 * routes on the tail of the path (the app's hosts and path prefixes vary from screen to screen)
 * and answers in the app's two envelopes: {resultCode, msg, resultObj} (1 success, -13 an ended
 * session) and, for company/v1, {success, module, errorMessage, resultCode}. Uploads are served
 * back under any ...-image/<name>, .../image(s)/<name> or ...-file/<name> folder. A path with a
 * doubled slash is refused (400), as strict servers do.
 *
 * Start: java stubserver.StubServer 8089   (tests: StubServer.start(0))
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    /** One endpoint: answers the whole response body. */
    interface Api {
        JSONObject handle(Req r) throws Exception;
    }

    private static final class Route {
        final Api api;
        final boolean session;

        Route(Api api, boolean session) {
            this.api = api;
            this.session = session;
        }
    }

    /** Everything the server holds; tests read it to see what a flow changed. */
    public final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    private StubServer(int port) throws IOException {
        store = Store.load();
        new AccountApi(this, store);
        new TradeApi(this, store);
        new InfoApi(this, store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** The last SMS code the server made for this phone (it is also printed on the console). */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8089;
        StubServer s = start(port);
        System.out.println("平台服务替身已启动: " + s.url());
    }

    /** An endpoint that checks the session (ends it with -13 for a known user whose token is no longer valid). */
    void on(String tail, Api api) {
        routes.put(tail, new Route(api, true));
    }

    /** An endpoint without a session: login, register, company/v1. */
    void open(String tail, Api api) {
        routes.put(tail, new Route(api, false));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestURI().getRawPath().contains("//")) {
                // like a strict server's firewall: a doubled slash is no path it serves
                send(ex, 400, "text/plain; charset=utf-8", "bad path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<String> segs = new ArrayList<>();
            for (String s : ex.getRequestURI().getPath().split("/")) {
                if (!s.isEmpty()) {
                    segs.add(s);
                }
            }
            Route route = null;
            for (int i = 0; i < segs.size() && route == null; i++) {
                route = routes.get(String.join("/", segs.subList(i, segs.size())));
            }
            if (route == null) {
                if ("GET".equals(ex.getRequestMethod()) && segs.size() >= 2 && isFileFolder(segs.get(segs.size() - 2))) {
                    serveFile(ex, segs.get(segs.size() - 1));
                } else {
                    System.out.println("[stub server] 未知接口 " + ex.getRequestMethod() + " " + ex.getRequestURI());
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Req r = new Req(ex);
            JSONObject body;
            synchronized (store) {
                if (route.session && r.userId() > 0 && !Store.DEFAULT_TOKEN.equals(r.token())
                        && store.tokenUser(r.token()) == 0) {
                    body = code(-13, "登录已失效，请重新登录");
                } else {
                    body = route.api.handle(r);
                }
            }
            byte[] out = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/json; charset=utf-8", out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static boolean isFileFolder(String folder) {
        return folder.endsWith("-image") || folder.endsWith("-file") || folder.equals("image") || folder.equals("images");
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.uploads.get(name);
        }
        if (bytes == null && name.matches("[A-Za-z0-9_.-]+")) {
            // pictures the back office holds (banners, activities), from the data folder
            try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/images/" + name)) {
                bytes = in == null ? null : Store.readAll(in);
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(name), bytes);
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (n.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    // ---- envelopes ----

    static JSONObject code(int resultCode, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("resultCode", resultCode);
        o.put("msg", msg);
        return o;
    }

    /** Success; a null resultObj is left out, which the app reads as "" (nothing). */
    static JSONObject ok(Object resultObj, String msg) {
        JSONObject o = code(1, msg);
        if (resultObj != null) {
            o.put("resultObj", resultObj);
        }
        return o;
    }

    static JSONObject ok(Object resultObj) {
        return ok(resultObj, "操作成功");
    }

    /** A business error: HTTP 200, resultCode -1, msg for the toast. */
    static JSONObject fail(String msg) {
        return code(-1, msg);
    }

    /** One page of rows by pageNo and pageSize: {"rows": [...]}. */
    static JSONObject rows(List<JSONObject> all, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("rows", page(all, r.pageNo(), r.pageSize()));
        return ok(o);
    }

    static List<JSONObject> page(List<JSONObject> all, int pageNo, int pageSize) {
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** The company/v1 envelope. */
    static JSONObject module(Object module) {
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("module", module);
        o.put("errorMessage", "");
        o.put("resultCode", "200");
        return o;
    }

    static JSONObject moduleFail(String resultCode, String errorMessage) {
        JSONObject o = new JSONObject(true);
        o.put("success", false);
        o.put("errorMessage", errorMessage);
        o.put("resultCode", resultCode);
        return o;
    }
}
