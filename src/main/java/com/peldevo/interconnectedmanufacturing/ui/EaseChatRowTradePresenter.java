/*
 * Connects ChatRowTrade to EaseUI's chat list by building one for each message this presenter is
 * given.
 */
package com.peldevo.interconnectedmanufacturing.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class EaseChatRowTradePresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ChatRowTrade(cxt, message, position, adapter);
    }
}
