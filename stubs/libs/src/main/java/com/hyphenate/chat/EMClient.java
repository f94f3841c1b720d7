/*
 * Stand-in for EMClient of the Hyphenate (Easemob) chat client. Its server can't be had here, and
 * the SDK that the registry serves carries native code built for Android devices, not for the JVM
 * the app runs on; so this client keeps messages and groups in memory.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/**
 * 聊天客户端入口：登录的用户、会话（chatManager()）和群组（groupManager()）。
 */
public class EMClient {

    private static final EMClient sInstance = new EMClient();

    private String mCurrentUser;
    private final EMChatManager mChatManager = new EMChatManager();
    private EMGroupManager mGroupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return sInstance;
    }

    /**
     * There is no server to check the password against, so any non-empty user name logs in, and
     * the callback runs at once on the calling thread.
     */
    public void login(String username, String password, EMCallBack callBack) {
        if (username == null || username.isEmpty()) {
            // 101: the chat client's code for an invalid user name
            callBack.onError(101, "用户名为空");
            return;
        }
        synchronized (this) {
            mCurrentUser = username;
        }
        callBack.onSuccess();
    }

    /**
     * The logged-in user name, null when no one is logged in.
     */
    public synchronized String getCurrentUser() {
        return mCurrentUser;
    }

    public synchronized EMChatManager chatManager() {
        return mChatManager;
    }

    public synchronized EMGroupManager groupManager() {
        return mGroupManager;
    }

    /**
     * Ends the session: its group applications are dropped, while the conversations stay with
     * their users, as on a chat server. No push service is bound here, so unbindDeviceToken has
     * nothing to undo.
     */
    public synchronized void logout(boolean unbindDeviceToken) {
        mCurrentUser = null;
        mGroupManager = new EMGroupManager();
    }
}
