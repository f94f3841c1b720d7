/*
 * Stand-in for EMChatManager of the Hyphenate chat client (see EMClient for why): conversations
 * live in memory, and a message sent goes straight into the conversation with its receiver, as
 * no server is there to deliver it.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话管理：按对方的用户名保存会话。
 */
public class EMChatManager {

    private final Map<String, EMConversation> mConversations = new HashMap<>();

    /**
     * Returns the conversation with this user, starting an empty one on first use.
     */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = mConversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            mConversations.put(username, conversation);
        }
        return conversation;
    }

    public void sendMessage(EMMessage message) {
        getConversation(message.getTo()).appendMessage(message);
    }
}
