/*
 * Stand-in for EMConversation of the Hyphenate chat client (see EMClient for why): the messages
 * of one conversation, kept in memory in the order they were sent.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一个用户的会话。
 */
public class EMConversation {

    private final List<EMMessage> mMessages = new ArrayList<>();

    public synchronized void appendMessage(EMMessage message) {
        mMessages.add(message);
    }

    /**
     * A copy, so the caller may hold it while more messages are sent.
     */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(mMessages);
    }
}
