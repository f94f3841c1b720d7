/*
 * Stand-in for EMChatManager of the Hyphenate chat client (see EMClient for why): conversations
 * live in memory, kept per user as a chat server keeps them, and a message sent is delivered at
 * once: it lands in the sender's conversation with its receiver and in the receiver's
 * conversation with its sender.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话管理：每个用户的会话按对方的用户名保存，登出后仍在。
 */
public class EMChatManager {

    /** 用户名 → (对方的用户名 → 会话) */
    private final Map<String, Map<String, EMConversation>> mConversations = new HashMap<>();

    /**
     * Returns the logged-in user's conversation with this user, starting an empty one on first use.
     */
    public EMConversation getConversation(String username) {
        return conversation(EMClient.getInstance().getCurrentUser(), username);
    }

    private synchronized EMConversation conversation(String owner, String peer) {
        return mConversations.computeIfAbsent(owner, k -> new HashMap<>()).computeIfAbsent(peer, k -> new EMConversation());
    }

    public void sendMessage(EMMessage message) {
        conversation(message.getFrom(), message.getTo()).appendMessage(message);
        conversation(message.getTo(), message.getFrom()).appendMessage(message);
    }
}
