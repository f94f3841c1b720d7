/*
 * Replaces OkGo 2.x's PostRequest (com.lzy.okgo.request), which the package registries here do
 * not serve: a POST whose body is JSON (upJson), multipart (isMultipart, or any file parameter)
 * or a url-encoded form, with its upload progress reported to the callback.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * OkGo's upString and upBytes are absent, so upJson is the only raw body here.
 */
public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private String mJson;
    private boolean mIsMultipart;

    public PostRequest(String url) {
        super(url, "POST");
    }

    /** Sends json as the whole body; the string parameters are then not sent. */
    public PostRequest upJson(String json) {
        mJson = json;
        return this;
    }

    /** Sends the parameters as multipart/form-data even when there is no file. */
    public PostRequest isMultipart(boolean isMultipart) {
        mIsMultipart = isMultipart;
        return this;
    }

    /** Adds every file as a part under key. */
    public PostRequest addFileParams(String key, List<File> files) {
        mParams.putFileParams(key, files);
        return this;
    }

    @Override
    protected Request generateRequest(String sendUrl, StringCallback callback) {
        RequestBody body;
        if (mJson != null) {
            body = RequestBody.create(MEDIA_TYPE_JSON, mJson);
        } else if (mIsMultipart || !mParams.fileParamsMap.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : mParams.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> entry : mParams.fileParamsMap.entrySet()) {
                for (File file : entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(mediaTypeOf(file), file));
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : mParams.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.add(entry.getKey(), value);
                }
            }
            body = builder.build();
        }
        return new Request.Builder()
                .url(sendUrl)
                .tag(mTag)
                .post(new ProgressRequestBody(body, callback))
                .build();
    }

    private static MediaType mediaTypeOf(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? MEDIA_TYPE_STREAM : MediaType.parse(type);
    }

    /**
     * Passes a body through while counting the bytes written, and posts upProgress to the main
     * thread at most every 100 ms, and once more when the last byte is written.
     */
    private static class ProgressRequestBody extends RequestBody {

        private static final long INTERVAL_NANOS = 100_000_000L;

        private final RequestBody mDelegate;
        private final StringCallback mCallback;

        ProgressRequestBody(RequestBody delegate, StringCallback callback) {
            mDelegate = delegate;
            mCallback = callback;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long totalSize = contentLength();
            ForwardingSink countingSink = new ForwardingSink(sink) {
                private long mWritten;
                private long mLastWritten;
                private long mLastTime = System.nanoTime();

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    long now = System.nanoTime();
                    if (now - mLastTime < INTERVAL_NANOS && mWritten != totalSize) {
                        return;
                    }
                    final long currentSize = mWritten;
                    final float progress = totalSize > 0 ? currentSize * 1f / totalSize : 0f;
                    final long networkSpeed = (currentSize - mLastWritten) * 1_000_000_000L
                            / Math.max(1L, now - mLastTime);
                    mLastWritten = currentSize;
                    mLastTime = now;
                    runOnUiThread(() -> mCallback.upProgress(currentSize, totalSize, progress, networkSpeed));
                }
            };
            BufferedSink bufferedSink = Okio.buffer(countingSink);
            mDelegate.writeTo(bufferedSink);
            bufferedSink.flush();
        }
    }
}
