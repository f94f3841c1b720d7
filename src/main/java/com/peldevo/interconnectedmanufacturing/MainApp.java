/*
 * Application singleton that exposes itself through theApp for the session state other screens
 * read: userId, user, isLogin, width and the preferences helper. onCreate sets up FileDownloader
 * so every download connection goes to the address OkGo.serverUrl gives for the URL. It then
 * restores the saved login and attaches a token parameter to every later OkGo request.
 */
package com.peldevo.interconnectedmanufacturing;

import android.app.Application;

import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.model.UserBean;
import com.peldevo.interconnectedmanufacturing.model.UserToken;
import com.peldevo.interconnectedmanufacturing.utils.SharedPreferencesUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

/**
 * Application：保存登录状态，初始化网络、下载（下载地址与网络请求一样经 OkGo.serverUrl 指向 mfg.server 设置的服务器）
 */
public class MainApp extends Application {
    /**
     * Assigned in onCreate, so it is null until the application object has been created.
     */
    public static MainApp theApp;
    /**
     * 0 表示游客
     */
    public int userId;
    /**
     * Set to 1 by MainActivity when it is opened with the isLogin extra.
     */
    public int isLogin;
    public UserBean user = new UserBean();
    /**
     * 屏幕宽度（px）
     */
    public int width;
    public SharedPreferencesUtil mSharedPreferencesUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so that code reached from the steps below can already use
        // MainApp.theApp.
        theApp = this;
        width = getResources().getDisplayMetrics().widthPixels;
        mSharedPreferencesUtil = new SharedPreferencesUtil(this);
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadHelper.ConnectionCreator() {
                    @Override
                    public FileDownloadConnection create(String url) throws IOException {
                        // Each download URL is mapped through OkGo.serverUrl before a plain URL
                        // connection is opened.
                        return new FileDownloadUrlConnection(OkGo.serverUrl(url));
                    }
                });
        restoreLogin();
    }

    /**
     * 恢复上次登录的用户和token；未登录时所有请求带默认token
     */
    private void restoreLogin() {
        UserBean savedUser = mSharedPreferencesUtil.getLoginInfo();
        UserToken userToken = mSharedPreferencesUtil.getTokenInfo();
        HttpParams params = new HttpParams();
        // Both the user and the token must be stored. If either is missing, the app stays a guest
        // with userId 0 and sends the default token.
        if (savedUser != null && userToken != null) {
            user = savedUser;
            userId = savedUser.getId();
            params.put("token", userToken.getToken());
        } else {
            params.put("token", AppConfig.DEFAULT_TOKEN);
        }
        // Common params are added to every later OkGo request, so this one token goes out with all
        // of them.
        OkGo.getInstance().addCommonParams(params);
    }
}
