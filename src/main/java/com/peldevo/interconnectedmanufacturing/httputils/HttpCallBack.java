package com.peldevo.interconnectedmanufacturing.httputils;

/**
 * 网络请求回调，对应服务端的 {resultCode, msg, resultObj} 结构
 */
public interface HttpCallBack {
    /**
     * resultCode 为 1 时回调，result 为 resultObj 的文本
     */
    void onSuccess(String result, String msg);

    /**
     * 其他 resultCode（会话失效除外）
     */
    void onFail(int code, String msg);

    /**
     * 请求开始前，需要显示加载框时回调
     */
    void showLoadingDialog();
}
