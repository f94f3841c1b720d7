/*
 * Replaces OkGo 2.x (com.lzy.okgo), which the package registries here do not serve. It is a small
 * working replacement written from this app's callers: it sends real requests over the real
 * okhttp 3.12 and calls the callbacks back on the Android main thread.
 */
package com.lzy.okgo;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Entry point: builds GET and POST requests and holds the client and the common parameters
 * (the app's "token") that every request carries.
 */
public class OkGo {

    private static OkGo sInstance;

    /**
     * Built with okhttp's defaults (10 s timeouts), while OkGo's own client uses 60 s connect,
     * read and write timeouts.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    private final HttpParams mCommonParams = new HttpParams();

    private OkGo() {
    }

    public static synchronized OkGo getInstance() {
        if (sInstance == null) {
            sInstance = new OkGo();
        }
        return sInstance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * Adds to the parameters sent with every request built from now on. A key already present is
     * replaced, so setting "token" again swaps the session token.
     */
    public OkGo addCommonParams(HttpParams commonParams) {
        mCommonParams.put(commonParams);
        return this;
    }

    public HttpParams getCommonParams() {
        return mCommonParams;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * The one place where the JVM system property "mfg.server" (e.g. http://127.0.0.1:8089) takes
     * effect: when it is set, the url is sent to that origin instead, keeping its path and query;
     * unset, the url goes out as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("mfg.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl origin = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder()
                .scheme(origin.scheme())
                .host(origin.host())
                .port(origin.port())
                .build()
                .toString();
    }
}
