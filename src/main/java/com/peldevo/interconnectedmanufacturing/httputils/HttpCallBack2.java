package com.peldevo.interconnectedmanufacturing.httputils;

/**
 * 企业库接口回调，对应 {success, module, errorMessage, resultCode} 结构
 */
public interface HttpCallBack2 {
    /**
     * success 为 true 时回调，module 为其文本
     */
    void onSuccess(String module, String errorMessage);

    /**
     * Called when success is not true, with the reply's code and errorMessage.
     */
    void onFail(String code, String errorMessage);

    void showLoadingDialog();
}
