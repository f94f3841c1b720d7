/*
 * Replaces OkGo 2.x's StringCallback (com.lzy.okgo.callback), which the package registries here do
 * not serve. onBefore runs on the thread that calls execute(); every other method runs on the
 * Android main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lacks OkGo's onAfter, onCacheSuccess and downloadProgress callbacks.
 */
public abstract class StringCallback {

    /** Called by execute() before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** The body of a 2xx response, as text. */
    public abstract void onSuccess(String s, Call call, Response response);

    /**
     * A failed request: response is the non-2xx response, or null when none came (no
     * connection, timeout, a url that can't be sent).
     */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Upload progress of a POST body: bytes written, bytes in all, their fraction, bytes/s. */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
