package com.cysara.appupdateutil;

/**
 * Lifecycle listener for start, finish and progress values, which are passed as Object.
 */
public interface DownloadingCallback {
    void OnStart();

    void OnFinish();

    void OnDownloading(Object value);
}
