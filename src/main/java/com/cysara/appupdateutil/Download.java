/*
 * Downloads one URL into a file on an AsyncTask and reports through two callbacks: a
 * DownloadingCallback for start, percentages and finish, and a DownloadCallback for a final
 * DownloadInfo code. The constructor only stores the target. onStart must run before
 * cancelDownLoad, because onStart creates the task that the cancel acts on. The task writes into
 * mFile, which it shares with onCancelled, and onCancelled deletes that file.
 */
package com.cysara.appupdateutil;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Download {
    private DownloadingCallback loading;
    private DownloadCallback callback;
    private Context mContext;
    private String mUrl;
    private String mName;
    private String mPath;
    //文件
    private File mFile;
    private boolean mOverwrite = false;
    private LoadAsyn loadasyn;

    /**
     * path and name are joined by plain concatenation, so path must end with a separator, as in
     * "/sdcard/dl/" plus "app.apk".
     */
    public Download(Context context, String url
            , String path, String name) {
        mContext = context;
        mUrl = url;
        mPath = path;
        mName = name;
    }

    public void cancelDownLoad(){
        // cancel(false) does not interrupt the worker thread, and AsyncTask then runs onCancelled
        // instead of onPostExecute, so the result callback is never reached.
        loadasyn.cancel(false);
    }

    public void onStart(DownloadCallback callback, DownloadingCallback loading, boolean overwrite) {
        this.callback = callback;
        this.loading = loading;
        mOverwrite = overwrite;
        loadasyn = new LoadAsyn(mContext);
        loadasyn.execute();
    }

    private class LoadAsyn extends AsyncTask<Void, Integer, Integer> {
        private Context context;

        public LoadAsyn(Context context) {
            this.context = context;
        }


        @Override
        protected Integer doInBackground(Void... params) {
            Integer result = null;
            if (isCancelled())
                return DownloadInfo.cancel;
            mFile = new File(mPath + mName);

            // When overwrite is off, an existing file returns fileExist before any network access.
            if (!mOverwrite && mFile.exists())
                return DownloadInfo.fileExist;
            loading.OnStart();
            try {
                URL url = new URL(OkGo.serverUrl(mUrl));
                Log.d("Download",mUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // length is the Content-Length header and serves below as the denominator for
                // progress.
                int length = conn.getContentLength();
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    return DownloadInfo.error;
                }
                InputStream is = conn.getInputStream();
                File checkFileSD = new File(FileUtils.getFilePath() + "/moral/download");
                if(!checkFileSD.exists())
                {
                    checkFileSD.mkdir();
                }

                FileOutputStream fos = new FileOutputStream(mFile);
                try {
                    int count = 0;
                    byte buffer[] = new byte[1024];
                    int readNum = -1;
                    // read returns -1 at end of stream, which ends the loop; each chunk of up to
                    // 1024 bytes adds to count and publishes a percentage.
                    while ((readNum = is.read(buffer)) > 0) {
                        count += readNum;
                        // The float division avoids truncating to 0: 512 of 2048 bytes gives 0.25
                        // * 100 = 25.
                        int rate = (int) ((float) count / length *100);
                        //调用进度条
                        this.publishProgress(rate);
                        Log.d("Download",rate+"--->>>>>");
                        fos.write(buffer, 0, readNum);
                    }
                } finally {
                    // The finally block releases the file, the stream and the connection, whether
                    // the copy completes or throws.
                    fos.close();
                    is.close();
                    conn.disconnect();
                }
                return DownloadInfo.success;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This line is reached only after a caught exception, and the null it returns is
            // reported by onPostExecute as DownloadInfo.error.
            return result;
        }

        @Override
        protected void onCancelled() {
            mFile.delete();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // OnFinish is signalled before the result, so progress listeners see completion first,
            // whatever the outcome.
            loading.OnFinish();
            if(result==null){
                callback.OnBackResult(DownloadInfo.error);
            }else {
                callback.OnBackResult(result);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            loading.OnDownloading(values[0]);
            super.onProgressUpdate(values);
        }
    }

}
