/*
 * Replaces OkGo 2.x's BaseRequest (com.lzy.okgo.request), which the package registries here do not
 * serve. It holds what the app sets on a request and sends it over the real okhttp 3.12; the
 * answer is handed to the StringCallback on the Android main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike OkGo's BaseRequest, this has no headers, timeouts, retry count or synchronous execute().
 */
public abstract class BaseRequest<R extends BaseRequest> {

    protected final String mUrl;
    protected final String mMethod;
    protected Object mTag;
    protected String mCacheKey;
    protected CacheMode mCacheMode;
    /** Starts with the common parameters; the request's own parameters are put over them. */
    protected final HttpParams mParams = new HttpParams();

    protected BaseRequest(String url, String method) {
        mUrl = url;
        mMethod = method;
        mParams.put(OkGo.getInstance().getCommonParams());
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        // The tag is only set on the okhttp request; OkGo.cancelTag, which cancels by tag in the
        // library, is absent here.
        mTag = tag;
        return (R) this;
    }

    /** Accepted and kept; no cache is kept, the request is always sent. */
    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        mCacheKey = cacheKey;
        return (R) this;
    }

    /** Accepted and kept; CacheMode.DEFAULT means the request is simply sent. */
    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
        return (R) this;
    }

    /** Adds the map's entries, replacing values already set under the same keys. */
    public R params(Map<String, String> params) {
        return params(params, true);
    }

    /** Adds the map's entries; with isReplace false a key already set gets a second value. */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params, boolean isReplace) {
        mParams.put(params, isReplace);
        return (R) this;
    }

    /** Adds the string and file parameters, replacing those already set under the same keys. */
    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        mParams.put(params);
        return (R) this;
    }

    /** The url as the app gave it. */
    public String getUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public HttpParams getParams() {
        return mParams;
    }

    /** Builds the okhttp request for sendUrl; a body reports its upload progress to callback. */
    protected abstract Request generateRequest(String sendUrl, StringCallback callback);

    /**
     * Calls onBefore here, then sends the request; onSuccess (2xx, with the body as text) or
     * onError (any other status, or no response) follows on the main thread.
     */
    public void execute(final StringCallback callback) {
        callback.onBefore(this);
        Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient()
                    .newCall(generateRequest(OkGo.serverUrl(mUrl), callback));
        } catch (final IllegalArgumentException e) {
            // A url that okhttp can't send: reported like a request that got no response.
            runOnUiThread(() -> callback.onError(null, null, e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                runOnUiThread(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    final IOException e = new IOException("HTTP " + response.code());
                    runOnUiThread(() -> callback.onError(call, response, e));
                    return;
                }
                try {
                    final String body = response.body().string();
                    runOnUiThread(() -> callback.onSuccess(body, call, response));
                } catch (final IOException e) {
                    runOnUiThread(() -> callback.onError(call, response, e));
                }
            }
        });
    }

    protected static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
