/*
 * Stand-in for EMGroup of the Hyphenate chat client (see EMClient for why): a group the user has
 * joined, known by its id.
 */
package com.hyphenate.chat;

/**
 * 群组。
 */
public class EMGroup {

    private final String mGroupId;

    EMGroup(String groupId) {
        mGroupId = groupId;
    }

    public String getGroupId() {
        return mGroupId;
    }
}
