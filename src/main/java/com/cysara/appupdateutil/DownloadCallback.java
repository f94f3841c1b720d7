/*
 * Single-method listener whose result type varies: integer codes or status strings.
 */
package com.cysara.appupdateutil;

public interface DownloadCallback {
    void OnBackResult(Object result);
}
