/*
 * Replaces EaseChatMessageList of EaseUI (com.hyphenate.easeui), the chat UI kit of the Hyphenate
 * chat client, which no registry reachable here serves in this form: the list of a conversation's
 * messages, built in code, with the default text row or the rows of a custom provider.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatRowTextPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表。
 */
public class EaseChatMessageList extends FrameLayout {

    /**
     * 消息行上的点击：气泡和头像。
     */
    public interface MessageListItemClickListener {

        /**
         * Returns true when the click was handled.
         */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    private final ListView mListView;
    private MessageAdapter mAdapter;
    private MessageListItemClickListener mItemClickListener;
    private boolean mShowUserNick;

    public EaseChatMessageList(Context context) {
        super(context);
        mListView = new ListView(context);
        mListView.setDivider(null);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the conversation with toChatUsername, scrolled to its last message. chatType is
     * always single chat here; customChatRowProvider may be null.
     */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        mAdapter = new MessageAdapter(toChatUsername, customChatRowProvider);
        mListView.setAdapter(mAdapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        mItemClickListener = listener;
        mAdapter.notifyDataSetChanged();
    }

    public void setShowUserNick(boolean showUserNick) {
        mShowUserNick = showUserNick;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the messages and scrolls to the last one.
     */
    public void refreshSelectLast() {
        mAdapter.refresh();
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    private class MessageAdapter extends BaseAdapter {

        private final String mToChatUsername;
        private final EaseCustomChatRowProvider mProvider;
        private List<EMMessage> mMessages = new ArrayList<>();

        MessageAdapter(String toChatUsername, EaseCustomChatRowProvider provider) {
            mToChatUsername = toChatUsername;
            mProvider = provider;
        }

        void refresh() {
            mMessages = EMClient.getInstance().chatManager().getConversation(mToChatUsername).getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Type 0 is the default row; the provider's types 1..n follow it.
         */
        @Override
        public int getViewTypeCount() {
            return 1 + (mProvider == null ? 0 : mProvider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            return mProvider == null ? 0 : mProvider.getCustomChatRowType(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRowPresenter presenter;
            if (convertView == null) {
                presenter = getItemViewType(position) == 0 ? null : mProvider.getCustomChatRow(message, position, this);
                if (presenter == null) {
                    presenter = new EaseChatRowTextPresenter();
                    presenter.createChatRow(parent.getContext(), message, position, this);
                }
                convertView = presenter.getChatRow();
                convertView.setTag(presenter);
            } else {
                // The list hands back only rows of this position's type.
                presenter = (EaseChatRowPresenter) convertView.getTag();
            }
            presenter.setup(message, position, mItemClickListener, mShowUserNick);
            return convertView;
        }
    }
}
