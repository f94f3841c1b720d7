/*
 * Replaces EaseUser of EaseUI (com.hyphenate.easeui), the chat UI kit of the Hyphenate chat
 * client, which no registry reachable here serves in this form: a chat user known by user name,
 * which RobotUser extends.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String mUsername;

    public EaseUser(String username) {
        mUsername = username;
    }

    public String getUsername() {
        return mUsername;
    }
}
