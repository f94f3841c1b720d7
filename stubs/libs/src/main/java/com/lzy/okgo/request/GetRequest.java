/*
 * Replaces OkGo 2.x's GetRequest (com.lzy.okgo.request), which the package registries here do not
 * serve: a GET whose parameters go into the query string.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url, "GET");
    }

    @Override
    protected Request generateRequest(String sendUrl, StringCallback callback) {
        // Added after any query the url already has.
        HttpUrl.Builder urlBuilder = HttpUrl.get(sendUrl).newBuilder();
        for (Map.Entry<String, List<String>> entry : mParams.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                urlBuilder.addQueryParameter(entry.getKey(), value);
            }
        }
        return new Request.Builder()
                .url(urlBuilder.build())
                .tag(mTag)
                .get()
                .build();
    }
}
