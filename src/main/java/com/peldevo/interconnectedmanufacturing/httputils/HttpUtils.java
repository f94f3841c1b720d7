/*
 * Sends GET, form POST, JSON POST and multipart upload requests through OkGo, and passes each
 * reply to a callback supplied by the caller. Each request method builds a request and then
 * registers an anonymous StringCallback. Its onBefore logs the request, its onSuccess parses the
 * body as a JSON envelope, and its onError reports the failure and shows a toast for some HTTP
 * status codes. For the HttpCallBack methods, resultCode 1 hands resultObj to onSuccess. Codes -13
 * and -4 clear the stored login, finish all tracked activities and open LoginActivity through the
 * constructor's Context. Other codes go to onFail, while the upload methods send every code except
 * 1 to onFail.
 */
package com.peldevo.interconnectedmanufacturing.httputils;

import android.content.Context;
import android.content.Intent;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.activity.LoginActivity;
import com.peldevo.interconnectedmanufacturing.utils.T;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.cysara.andbrickslib.utils.ActivityManager;
import com.cysara.andbrickslib.utils.log.XLog;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps OkGo requests for this app and turns the server's JSON envelope into callback calls.
 * Envelope-level failures go to the callback, and so do HTTP and transport errors, which some
 * status codes also show as a toast.
 */
public class HttpUtils {
    /**
     * The Context given to the constructor. It is read only when a logout code arrives, to build
     * and start the LoginActivity Intent, so it must be able to start activities for as long as
     * requests can still complete.
     */
    private Context mConetext;

    /**
     * Only stores the Context. No request is sent until one of the request methods is called, and
     * each of those calls registers its own callback.
     */
    public HttpUtils(Context context) {
        mConetext = context;
    }

    /**
     * GET with query parameters. The url with its parameters is the cache key, so calls to the
     * same url with other parameters keep their own cache entries; the url is the tag, so they are
     * cancelled together by tag. A null url becomes "null".
     */
    public void doGet(String url, Map<String, String> paramMap, CacheMode cacheMode, final boolean showLoadingDialog, final HttpCallBack httpCallBack) {
        // Example: url "api/list" with a map holding k=v gives the cache key "api/list{k=v}",
        // using the map's toString. A null map gives "api/listnull", which differs from the key
        // for an empty map, "api/list{}".
        OkGo.get(url)
                .params(paramMap)
                .cacheKey(String.valueOf(url) + paramMap)
                .tag(String.valueOf(url))
                .cacheMode(cacheMode)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // The superclass hook runs before anything of ours, so OkGo's own
                        // pre-request work is never skipped.
                        super.onBefore(request);
                        XLog.e("url:" + request.getUrl());
                        XLog.e("method:" + request.getMethod());
                        // Logs the parameters as OkGo holds them after params() was applied, not
                        // the caller's original map.
                        XLog.e("params:" + request.getParams().toString());
                        // The flag and the callback are final so that the anonymous callback can
                        // capture them. Nothing in this class hides the dialog, so the caller's
                        // onSuccess or onFail must do it.
                        if (showLoadingDialog) {
                            httpCallBack.showLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw body is logged before parsing, so a body that later fails to
                        // parse still shows up in the log.
                        XLog.e("result:" + s);
                        try {
                            // A body that is not a JSON object, such as an empty string or an HTML
                            // error page, throws here and lands in the catch below.
                            JSONObject jsonObject = new JSONObject(s);
                            // optInt returns 0 when resultCode is missing or not numeric, so such
                            // an envelope falls through to onFail with 0. A numeric string such as
                            // "1" is coerced and still counts as success.
                            int resultCode = jsonObject.optInt("resultCode");
                            String msg = jsonObject.optString("msg");
                            if (resultCode == 1) {
                                // optString turns a nested object or array into its JSON text,
                                // turns a JSON null into "null", and gives "" when the key is
                                // absent. The caller therefore always receives a string to parse.
                                httpCallBack.onSuccess(jsonObject.optString("resultObj"), msg);
                            } else if (resultCode == -13 || resultCode == -4) {
                                // The order matters: the stored login is cleared first, then every
                                // tracked activity is finished, and only then is the login screen
                                // started. Neither onSuccess nor onFail is called on this branch,
                                // so a loading dialog the caller opened gets no callback to close
                                // it.
                                MainApp.theApp.mSharedPreferencesUtil.exitLogin();
                                ActivityManager.getActivityManager().finishAllActivity();
                                Intent intent = new Intent(mConetext, LoginActivity.class);
                                // The "exitflag" extra is set to true so that LoginActivity can
                                // tell this forced logout from a normal launch.
                                intent.putExtra("exitflag", true);//退出登陆的标记
                                // Only doGet adds FLAG_ACTIVITY_CLEAR_TOP. The POST and JSON-POST
                                // logout branches start LoginActivity without any flags.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mConetext.startActivity(intent);
                            }else{
                                httpCallBack.onFail(resultCode, msg);
                            }
                        } catch (JSONException e) {
                            // onFail receives 0 here, the same code as a missing resultCode or an
                            // error with no response, so a caller cannot tell these three cases
                            // apart by code.
                            e.printStackTrace();
                            httpCallBack.onFail(0, "请求失败");
                        }
                    }

                    // Covers transport and HTTP failures: the callback's onFail gets the status
                    // code, or 0 when no response came.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // onFail is called before the status switch, so the caller always hears of
                        // the failure, whether or not a toast follows.
                        super.onError(call, response, e);
                        httpCallBack.onFail(response == null ? 0 : response.code(), "请求失败");
                        // With no response, for example when the connection failed, nothing is
                        // logged or shown here.
                        if (response != null) {
                            // Status codes not listed, such as 502, reach only onFail, with no log
                            // line or toast.
                            switch (response.code()) {
                                case 400:
                                    XLog.e("请求的语法出错");
                                    T.show("请求的语法出错");
                                    break;
                                case 401:
                                    XLog.e("未授权");
                                    T.show("未授权");
                                    break;
                                case 403:
                                    XLog.e("请求被拒绝");
                                    T.show("请求被拒绝");
                                    break;
                                case 404:
                                    XLog.e("请求的接口不存在");
                                    T.show("请求的接口不存在");
                                    break;
                                case 408:
                                    XLog.e("请求超时");
                                    T.show("请求超时");
                                    break;
                                case 500:
                                    XLog.e("服务器错误");
                                    T.show("服务器错误");
                                    break;
                                case 503:
                                    XLog.e("服务器停机或正在维护");
                                    T.show("服务器停机或正在维护");
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Form POST. Unlike doGet, the cache key is the url alone, so two posts to the same url with
     * different parameters share one cache entry. The url also serves as the tag for cancelling.
     */
    public void doPost(String url, Map<String, String> paramMap, CacheMode cacheMode, final boolean showLoadingDialog, final HttpCallBack httpCallBack) {
        PostRequest postRequest = OkGo.post(url)
                .cacheKey(String.valueOf(url))
                .tag(String.valueOf(url))
                .cacheMode(cacheMode);
        // The true flag asks OkGo to replace, rather than append to, any value already stored
        // under the same key.
        postRequest.params(paramMap, true)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        XLog.e("url:" + request.getUrl());
                        XLog.e("method:" + request.getMethod());
                        XLog.e("params:" + request.getParams().toString());
                        if (showLoadingDialog) {
                            httpCallBack.showLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        XLog.e("result:" + s);
                        try {
                            // Parses the same envelope as doGet: 1 goes to onSuccess, -13 or -4
                            // triggers logout, and anything else goes to onFail.
                            JSONObject jsonObject = new JSONObject(s);
                            int resultCode = jsonObject.optInt("resultCode");
                            String msg = jsonObject.optString("msg");
                            if (resultCode == 1) {
                                httpCallBack.onSuccess(jsonObject.optString("resultObj"), msg);
                            } else if (resultCode == -13 || resultCode == -4) {
                                // Same logout sequence as doGet, except that LoginActivity is
                                // started without any Intent flags.
                                MainApp.theApp.mSharedPreferencesUtil.exitLogin();
                                ActivityManager.getActivityManager().finishAllActivity();
                                Intent intent = new Intent(mConetext, LoginActivity.class);
                                intent.putExtra("exitflag", true);//退出登陆的标记
                                mConetext.startActivity(intent);
                            }else{
                                httpCallBack.onFail(resultCode, msg);
                            }
                        } catch (JSONException e) {
                            // A parse failure reports code 0 together with the fixed failure text.
                            e.printStackTrace();
                            httpCallBack.onFail(0, "请求失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The caller's onFail receives the HTTP code, or 0 when no response
                        // exists.
                        httpCallBack.onFail(response == null ? 0 : response.code(), "请求失败");
                        // A missing response returns early, so no toast is shown here for
                        // connection-level failures.
                        if (response == null) {
                            return;
                        }
                        // Unlike doGet, these cases show only a toast and write no log line.
                        switch (response.code()) {
                            case 400:
                                T.show("请求的语法出错");
                                break;
                            case 401:
                                T.show("未授权");
                                break;
                            case 403:
                                T.show("请求被拒绝");
                                break;
                            case 404:
                                T.show("请求的接口不存在");
                                break;
                            case 408:
                                T.show("请求超时");
                                break;
                            case 500:
                                T.show("服务器错误");
                                break;
                            case 503:
                                T.show("服务器停机或正在维护");
                                break;
                        }
                    }
                });
    }

    /**
     * Form POST that takes a prepared HttpParams instead of a map. The parameters are applied
     * inside the builder chain, and the caching and tagging work as in the map-based doPost.
     */
    public void doPost(String url, HttpParams paramMap, CacheMode cacheMode, final boolean showLoadingDialog, final HttpCallBack httpCallBack) {
        PostRequest postRequest = OkGo.post(url)
                .cacheKey(String.valueOf(url))
                .tag(String.valueOf(url))
                .cacheMode(cacheMode)
                .params(paramMap);
        postRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                XLog.e("url:" + request.getUrl());
                XLog.e("method:" + request.getMethod());
                XLog.e("params:" + request.getParams().toString());
                if (showLoadingDialog) {
                    httpCallBack.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                XLog.e("result:" + s);
                try {
                    // Same envelope handling as the other HttpCallBack methods.
                    JSONObject jsonObject = new JSONObject(s);
                    int resultCode = jsonObject.optInt("resultCode");
                    String msg = jsonObject.optString("msg");
                    if (resultCode == 1) {
                        httpCallBack.onSuccess(jsonObject.optString("resultObj"), msg);
                    } else if (resultCode == -13 || resultCode == -4) {
                        // Logout without Intent flags, the same as the map-based doPost.
                        MainApp.theApp.mSharedPreferencesUtil.exitLogin();
                        ActivityManager.getActivityManager().finishAllActivity();
                        Intent intent = new Intent(mConetext, LoginActivity.class);
                        intent.putExtra("exitflag", true);//退出登陆的标记
                        mConetext.startActivity(intent);
                    }else{
                        httpCallBack.onFail(resultCode, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpCallBack.onFail(0, "请求失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Reports the HTTP code, or 0 when there is no response, before any toast is
                // chosen.
                httpCallBack.onFail(response == null ? 0 : response.code(), "请求失败");
                if (response == null) {
                    return;
                }
                // The same status-to-toast mapping as the other methods, with no log line.
                switch (response.code()) {
                    case 400:
                        T.show("请求的语法出错");
                        break;
                    case 401:
                        T.show("未授权");
                        break;
                    case 403:
                        T.show("请求被拒绝");
                        break;
                    case 404:
                        T.show("请求的接口不存在");
                        break;
                    case 408:
                        T.show("请求超时");
                        break;
                    case 500:
                        T.show("服务器错误");
                        break;
                    case 503:
                        T.show("服务器停机或正在维护");
                        break;
                }
            }
        });
    }

    /**
     * postjson和键值对
     *
     * @param url
     * @param json
     * @param paramMap
     * @param cacheMode
     * @param showLoadingDialog
     * @param httpCallBack
     */
    public void doJSONPost(String url, String json, Map<String, String> paramMap, CacheMode cacheMode, final boolean showLoadingDialog, final HttpCallBack httpCallBack) {
        // upJson puts the JSON string into the request. The key-value pairs are then added
        // separately with replace semantics, so both go into the same request.
        PostRequest postRequest = OkGo.post(url)
                .cacheKey(String.valueOf(url))
                .tag(String.valueOf(url))
                .cacheMode(cacheMode)
                .upJson(json);
        // Parameters are added after upJson, using the same replace flag as the map-based doPost.
        postRequest.params(paramMap, true)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        XLog.e("url:" + request.getUrl());
                        XLog.e("method:" + request.getMethod());
                        XLog.e("params:" + request.getParams().toString());
                        if (showLoadingDialog) {
                            httpCallBack.showLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        XLog.e("result:" + s);
                        try {
                            // Same envelope rules as doGet. Only a resultCode of exactly 1 reaches
                            // onSuccess.
                            JSONObject jsonObject = new JSONObject(s);
                            int resultCode = jsonObject.optInt("resultCode");
                            String msg = jsonObject.optString("msg");
                            if (resultCode == 1) {
                                httpCallBack.onSuccess(jsonObject.optString("resultObj"), msg);
                            } else if (resultCode == -13 || resultCode == -4) {
                                // Same logout sequence, started without CLEAR_TOP.
                                MainApp.theApp.mSharedPreferencesUtil.exitLogin();
                                ActivityManager.getActivityManager().finishAllActivity();
                                Intent intent = new Intent(mConetext, LoginActivity.class);
                                intent.putExtra("exitflag", true);//退出登陆的标记
                                mConetext.startActivity(intent);
                            }else{
                                httpCallBack.onFail(resultCode, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            httpCallBack.onFail(0, "请求失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Error reporting matches the form-POST methods: the code or 0, and then a
                        // toast for listed statuses only.
                        httpCallBack.onFail(response == null ? 0 : response.code(), "请求失败");
                        if (response == null) {
                            return;
                        }
                        switch (response.code()) {
                            case 400:
                                T.show("请求的语法出错");
                                break;
                            case 401:
                                T.show("未授权");
                                break;
                            case 403:
                                T.show("请求被拒绝");
                                break;
                            case 404:
                                T.show("请求的接口不存在");
                                break;
                            case 408:
                                T.show("请求超时");
                                break;
                            case 500:
                                T.show("服务器错误");
                                break;
                            case 503:
                                T.show("服务器停机或正在维护");
                                break;
                        }
                    }
                });
    }

    /**
     * Callback for the upload methods. It has no loading-dialog hook and no result code. onFail
     * receives only a message, and onProgress passes along OkGo's upload progress values.
     */
    public interface UploadCallBack {
        void onSuccess(String resultObj, String msg);

        void onFail(String msg);

        void onProgress(long currentSize, long totalSize, float progress, long networkSpeed);
    }

    /**
     * Multipart upload. No cache key, tag or cache mode is set here, unlike the request methods
     * above. Every file in the list is added under the single field name "file".
     */
    public void uploadFiles(String url, Map<String, String> paramMap, final UploadCallBack uploadCallBack, List<File> files) {
        // isMultipart(true) sends the request as multipart form data.
        PostRequest postRequest = OkGo.post(url).params(paramMap).isMultipart(true);
        postRequest.addFileParams("file", files)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Params are not logged for uploads.
                        XLog.e("url:" + request.getUrl());
                        XLog.e("method:" + request.getMethod());
                    }

                    @Override
                    public void onSuccess(String string, Call call, Response response) {
                        XLog.e("result:" + string);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            int resultCode = jsonObject.optInt("resultCode");
                            String msg = jsonObject.optString("msg");
                            // Any code other than 1, including -13 and -4, goes to onFail with the
                            // server's message. Uploads never trigger the logout sequence.
                            if (resultCode == 1) {
                                uploadCallBack.onSuccess(jsonObject.optString("resultObj"), msg);
                            } else {
                                uploadCallBack.onFail(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure passes the fixed failure text, because onFail has no
                            // code argument.
                            uploadCallBack.onFail("请求失败");
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.upProgress(currentSize, totalSize, progress, networkSpeed);
                        uploadCallBack.onProgress(currentSize, totalSize, progress, networkSpeed);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Reports failure with the fixed text and no status code. The toast
                        // mapping below runs only when there is a response.
                        uploadCallBack.onFail("请求失败");
                        if (response == null) {
                            return;
                        }
                        switch (response.code()) {
                            case 400:
                                T.show("请求的语法出错");
                                break;
                            case 401:
                                T.show("未授权");
                                break;
                            case 403:
                                T.show("请求被拒绝");
                                break;
                            case 404:
                                T.show("请求的接口不存在");
                                break;
                            case 408:
                                T.show("请求超时");
                                break;
                            case 500:
                                T.show("服务器错误");
                                break;
                            case 503:
                                T.show("服务器停机或正在维护");
                                break;
                        }
                    }
                });
    }

    /**
     * Multipart upload whose files, if any, must already be inside the HttpParams, because no file
     * field is added here. Like uploadFiles, it sets no cache key, tag or cache mode.
     */
    public void uploadOneFile(String url, HttpParams paramMap, final UploadCallBack uploadCallBack) {
        PostRequest postRequest = OkGo.post(url).params(paramMap).isMultipart(true);
        postRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                XLog.e("url:" + request.getUrl());
                XLog.e("method:" + request.getMethod());
            }

            @Override
            public void onSuccess(String string, Call call, Response response) {
                XLog.e("result:" + string);
                try {
                    // Same upload envelope rules as uploadFiles: only resultCode 1 counts as
                    // success.
                    JSONObject jsonObject = new JSONObject(string);
                    int resultCode = jsonObject.optInt("resultCode");
                    String msg = jsonObject.optString("msg");
                    if (resultCode == 1) {
                        uploadCallBack.onSuccess(jsonObject.optString("resultObj"), msg);
                    } else {
                        uploadCallBack.onFail(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadCallBack.onFail("请求失败");
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                // Progress values pass straight through to the caller.
                uploadCallBack.onProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Failure is reported before the toast switch, with no status code.
                uploadCallBack.onFail("请求失败");
                if (response == null) {
                    return;
                }
                switch (response.code()) {
                    case 400:
                        T.show("请求的语法出错");
                        break;
                    case 401:
                        T.show("未授权");
                        break;
                    case 403:
                        T.show("请求被拒绝");
                        break;
                    case 404:
                        T.show("请求的接口不存在");
                        break;
                    case 408:
                        T.show("请求超时");
                        break;
                    case 500:
                        T.show("服务器错误");
                        break;
                    case 503:
                        T.show("服务器停机或正在维护");
                        break;
                }
            }
        });
    }

    /**
     * JSON POST for HttpCallBack2, which reads a different envelope: a boolean success, a module
     * payload, an errorMessage and a string resultCode. Codes -13 and -4 have no special meaning
     * here.
     */
    public void doJSONPost(String url, String json, CacheMode cacheMode, final boolean showLoadingDialog, final HttpCallBack2 httpCallBack) {
        PostRequest postRequest = OkGo.post(url)
                .cacheKey(String.valueOf(url))
                .tag(String.valueOf(url))
                .cacheMode(cacheMode)
                .upJson(json);
        postRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                XLog.e("url:" + request.getUrl());
                XLog.e("method:" + request.getMethod());
                XLog.e("params:" + request.getParams().toString());
                if (showLoadingDialog) {
                    httpCallBack.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                XLog.e("result:" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optBoolean returns false when success is missing, so such an envelope is
                    // treated as a failure. Example: {"success":true,"module":{"id":3}} calls
                    // onSuccess("{\"id\":3}", ""), because errorMessage is absent.
                    boolean success = jsonObject.optBoolean("success");
                    String errorMessage = jsonObject.optString("errorMessage");
                    // resultCode is read as a string, and is "" when absent. That value is what
                    // onFail receives on the failure path.
                    String resultCode = jsonObject.optString("resultCode");
                    if (success) {
                        httpCallBack.onSuccess(jsonObject.optString("module"), errorMessage);
                    } else {
                        httpCallBack.onFail(resultCode, errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure passes an empty code string, the same as an error with no
                    // response.
                    httpCallBack.onFail("", "请求失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The HTTP status is turned into text, for example 500 becomes "500", to fit the
                // String code of HttpCallBack2.
                httpCallBack.onFail(response == null ? "" : String.valueOf(response.code()), "请求失败");
                if (response == null) {
                    return;
                }
                // The same toast mapping as the other methods. Unlisted codes reach only onFail.
                switch (response.code()) {
                    case 400:
                        T.show("请求的语法出错");
                        break;
                    case 401:
                        T.show("未授权");
                        break;
                    case 403:
                        T.show("请求被拒绝");
                        break;
                    case 404:
                        T.show("请求的接口不存在");
                        break;
                    case 408:
                        T.show("请求超时");
                        break;
                    case 500:
                        T.show("服务器错误");
                        break;
                    case 503:
                        T.show("服务器停机或正在维护");
                        break;
                }
            }
        });

    }

    /**
     * The JSON-only POST for HttpCallBack. It matches the JSON-and-map doJSONPost except that no
     * key-value parameters are added.
     */
    public void doJSONPost(String url, String json, CacheMode cacheMode, final boolean showLoadingDialog, final HttpCallBack httpCallBack) {
        PostRequest postRequest = OkGo.post(url)
                .cacheKey(String.valueOf(url))
                .tag(String.valueOf(url))
                .cacheMode(cacheMode)
                .upJson(json);
        postRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                XLog.e("url:" + request.getUrl());
                XLog.e("method:" + request.getMethod());
                XLog.e("params:" + request.getParams().toString());
                if (showLoadingDialog) {
                    httpCallBack.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                XLog.e("result:" + s);
                try {
                    // Same resultCode envelope as doGet: 1 means success, and -13 or -4 mean
                    // logout.
                    JSONObject jsonObject = new JSONObject(s);
                    int resultCode = jsonObject.optInt("resultCode");
                    String msg = jsonObject.optString("msg");
                    if (resultCode == 1) {
                        httpCallBack.onSuccess(jsonObject.optString("resultObj"), msg);
                    } else if (resultCode == -13 || resultCode == -4) {
                        // Logout without Intent flags. The caller's onSuccess and onFail are not
                        // called on this branch.
                        MainApp.theApp.mSharedPreferencesUtil.exitLogin();
                        ActivityManager.getActivityManager().finishAllActivity();
                        Intent intent = new Intent(mConetext, LoginActivity.class);
                        intent.putExtra("exitflag", true);//退出登陆的标记
                        mConetext.startActivity(intent);
                    }else{
                        httpCallBack.onFail(resultCode, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpCallBack.onFail(0, "请求失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The HTTP code, or 0 with no response, goes to onFail before any toast is chosen.
                httpCallBack.onFail(response == null ? 0 : response.code(), "请求失败");
                if (response == null) {
                    return;
                }
                switch (response.code()) {
                    case 400:
                        T.show("请求的语法出错");
                        break;
                    case 401:
                        T.show("未授权");
                        break;
                    case 403:
                        T.show("请求被拒绝");
                        break;
                    case 404:
                        T.show("请求的接口不存在");
                        break;
                    case 408:
                        T.show("请求超时");
                        break;
                    case 500:
                        T.show("服务器错误");
                        break;
                    case 503:
                        T.show("服务器停机或正在维护");
                        break;
                }
            }
        });
    }
}
