package com.peldevo.interconnectedmanufacturing;

import android.app.Application;
import android.text.TextUtils;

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
 * Application：保存登录状态，初始化网络、下载
 */
public class MainApp extends Application {
    public static MainApp theApp;
    /**
     * 0 表示游客
     */
    public int userId;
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
        theApp = this;
        width = getResources().getDisplayMetrics().widthPixels;
        mSharedPreferencesUtil = new SharedPreferencesUtil(this);
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadHelper.ConnectionCreator() {
                    @Override
                    public FileDownloadConnection create(String url) throws IOException {
                        return new FileDownloadUrlConnection(serverUrl(url));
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
        if (savedUser != null && userToken != null) {
            user = savedUser;
            userId = savedUser.getId();
            params.put("token", userToken.getToken());
        } else {
            params.put("token", AppConfig.DEFAULT_TOKEN);
        }
        OkGo.getInstance().addCommonParams(params);
    }

    /**
     * 设置了系统属性 mfg.server（如 http://127.0.0.1:8089）时，把地址换到该服务器，保留路径和参数
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("mfg.server");
        if (TextUtils.isEmpty(server) || url == null || url.indexOf("://") < 0) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return path < 0 ? server : server + url.substring(path);
    }
}
