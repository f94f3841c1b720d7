/*
 * Keeps the logged-in session in the private preferences file named by SP_LOGIN_USER_KEY: user,
 * token and company as JSON text, an apply-group JSON list, names, a company flag, a user type and
 * a push id. A separate "firstInfo" file holds only the first-use code version. Each save method
 * writes one key and commits it, and each get method reads that key back; the JSON getters parse
 * with FastJsonTools and return null when the stored text is empty. exitLogin blanks the session
 * keys and resets the chat client, the MainApp user fields and the OkGo token parameter, but
 * leaves "firstInfo" alone.
 */
package com.peldevo.interconnectedmanufacturing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.model.UserBean;
import com.peldevo.interconnectedmanufacturing.model.UserCompanyBean;
import com.peldevo.interconnectedmanufacturing.model.UserToken;
import com.hyphenate.chat.EMClient;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;

public class SharedPreferencesUtil {
    /**
     * Used for every preferences lookup, so it must stay valid for as long as this instance is
     * used.
     */
    private Context mContext;
    /**
     * Every key here except firstUse lives in this file, so exitLogin can reset the session
     * without touching first-use data.
     */
    public final static String SP_LOGIN_USER_KEY = "login_user";

    public SharedPreferencesUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the text unchecked; getLoginInfo later parses it as UserBean JSON.
     */
    public void saveLoginInfo(String userBean) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("user", userBean);
        edit.commit();
    }

    public UserBean getLoginInfo() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        String user = sp.getString("user", "");
        // A missing key and the "" written by exitLogin both end here, so callers get null instead
        // of a parse of empty text.
        if (TextUtils.isEmpty(user)) {
            return null;
        } else {
            return FastJsonTools.getJson(user, UserBean.class);
        }
    }

    /**
     * Takes the token as JSON text; an empty string clears it.
     */
    public void saveTokenInfo(String userToken) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("token", userToken);
        edit.commit();
    }

    /**
     * Pairs with saveTokenInfo; a missing or cleared token gives null rather than an empty
     * UserToken.
     */
    public UserToken getTokenInfo() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        String userToken = sp.getString("token", "");
        if (TextUtils.isEmpty(userToken)) {
            return null;
        } else {
            return FastJsonTools.getJson(userToken, UserToken.class);
        }
    }


    public void saveApplyGroupInfo(String applyGroup) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("applygroup", applyGroup);
        edit.commit();
    }

    /**
     * Expects a JSON array of strings; nothing stored gives null, not an empty list.
     */
    public ArrayList<String> getApplyGroupInfo() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        String applyGroup = sp.getString("applygroup", "");
        if (TextUtils.isEmpty(applyGroup)) {
            return null;
        } else {
            return (ArrayList<String>) FastJsonTools.getArrayJson(applyGroup, String.class);
        }
    }

    public void saveEaseName(String easeName) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("easeName", easeName);
        edit.commit();
    }

    /**
     * Gives "" rather than null when nothing was saved, unlike the JSON getters.
     */
    public String getEaseName() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        String easeName = sp.getString("easeName", "");
        return easeName;
    }

    public void saveRelCompany(boolean hasCompany) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("hasCompany", hasCompany);
        edit.commit();
    }


    /**
     * Defaults to false, the same value exitLogin writes.
     */
    public boolean getRelCompany() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean("hasCompany", false);
    }

    public void saveCompanyInfo(String companyInfo) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("companyInfo", companyInfo);
        edit.commit();
    }

    /**
     * Returns null when no company JSON was saved.
     */
    public UserCompanyBean getCompanyInfo() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        String companyInfo = sp.getString("companyInfo", "");
        if (TextUtils.isEmpty(companyInfo)) {
            return null;
        } else {
            return FastJsonTools.getJson(companyInfo, UserCompanyBean.class);
        }
    }

    public void saveUserType(int userType) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("userType", userType);
        edit.commit();
    }

    /**
     * Defaults to 0, the value exitLogin writes, so "logged out" and "never set" read the same.
     */
    public int getUserType() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        return sp.getInt("userType", 0);
    }

    public void exitLogin() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Writes "" instead of removing the key; getLoginInfo treats empty text as absent and
        // returns null.
        edit.putString("user", "");
        edit.commit();
        // Each of these helpers commits on its own, so logout makes four separate commits.
        saveTokenInfo("");
        saveRelCompany(false);
        saveUserType(0);

        EMClient.getInstance().logout(true);

        //解绑用户
        MainApp.theApp.userId = 0;
        // Uses a fresh UserBean rather than null, so code that reads MainApp.theApp.user still
        // gets an object.
        MainApp.theApp.user = new UserBean();
        HttpParams params = new HttpParams();
        params.put("token", AppConfig.DEFAULT_TOKEN);
        // Requests made after logout send AppConfig.DEFAULT_TOKEN as the token parameter.
        OkGo.getInstance().addCommonParams(params);
    }

    /**
     * Uses the "firstInfo" file, which exitLogin never clears, so this value survives logout.
     */
    public void saveFirstUse(int codeVersion) {
        SharedPreferences sp = mContext.getSharedPreferences("firstInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("firstUse", codeVersion);
        edit.commit();
    }

    /**
     * Returns 0 when no code version has been saved yet.
     */
    public int getFirstUse() {
        SharedPreferences sp = mContext.getSharedPreferences("firstInfo", Context.MODE_PRIVATE);
        return sp.getInt("firstUse", 0);
    }

    public void saveJpush(String jid) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("jpushId", jid);
        edit.commit();
    }

    /**
     * Returns "" when saveJpush was never called.
     */
    public String getJpushId() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        String jid = sp.getString("jpushId", "");
        return jid;
    }
}
