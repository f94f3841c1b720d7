/*
 * Stand-in for EMGroupManager of the Hyphenate chat client (see EMClient for why). Joining a
 * group takes its owner's approval through the chat server; with no server here no approval ever
 * comes, so an application is only recorded and the user is a member of no group.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组管理：加入的群组和入群申请。
 */
public class EMGroupManager {

    /** 入群申请：群 id 到申请理由，同一个群再申请时理由被替换。 */
    private final Map<String, String> mApplications = new LinkedHashMap<>();

    /**
     * The groups the user has joined: none, as no application is ever approved here.
     */
    public List<EMGroup> getAllGroups() {
        return new ArrayList<>();
    }

    public synchronized void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        if (groupId == null || groupId.isEmpty()) {
            throw new HyphenateException("群组 id 为空");
        }
        mApplications.put(groupId, reason);
    }
}
