/*
 * Replaces EaseChatRowPresenter of EaseUI (com.hyphenate.easeui), the chat UI kit of the Hyphenate
 * chat client, which no registry reachable here serves in this form: creates one row of the
 * message list and sets it up for the message shown in it.
 */
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public abstract class EaseChatRowPresenter {

    private EaseChatRow mChatRow;

    public EaseChatRow createChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        mChatRow = onCreateChatRow(cxt, message, position, adapter);
        return mChatRow;
    }

    public EaseChatRow getChatRow() {
        return mChatRow;
    }

    /**
     * Shows message in the row; the list reuses rows, so this runs again for each message shown.
     */
    public void setup(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener, boolean showUserNick) {
        mChatRow.setUpView(message, position, itemClickListener, showUserNick);
    }

    protected abstract EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter);
}
