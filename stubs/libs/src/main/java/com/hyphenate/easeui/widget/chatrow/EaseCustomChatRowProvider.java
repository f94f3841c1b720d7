/*
 * Replaces EaseCustomChatRowProvider of EaseUI (com.hyphenate.easeui), the chat UI kit of the
 * Hyphenate chat client, which no registry reachable here serves in this form: lets the app draw
 * some messages with rows of its own in EaseChatMessageList.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public interface EaseCustomChatRowProvider {

    /**
     * How many row types the provider draws.
     */
    int getCustomChatRowTypeCount();

    /**
     * 1 to getCustomChatRowTypeCount() for a message the provider draws, 0 for any other.
     */
    int getCustomChatRowType(EMMessage message);

    /**
     * A presenter whose row is already created, or null to leave the message to the default row.
     */
    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
