/*
 * Stand-in for EMCallBack of the Hyphenate chat client (see com.hyphenate.chat.EMClient for
 * why): the result of EMClient.login.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
