/*
 * Replaces EaseChatFragment of EaseUI (com.hyphenate.easeui), the chat UI kit of the Hyphenate
 * chat client, which no registry reachable here serves in this form. A support Fragment built in
 * code, with no layout of the app: a title bar with the peer's name, the message list and the
 * input menu. Messages go out through the stand-in chat client, which keeps them in memory.
 */
package com.hyphenate.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * 聊天页面。参数：EaseConstant.EXTRA_USER_ID 对方的用户名，EaseConstant.EXTRA_CHAT_TYPE 聊天类型。
 */
public class EaseChatFragment extends Fragment {

    /**
     * 子类通过它定制聊天页面。
     */
    public interface EaseChatFragmentHelper {

        /**
         * Called for each message before it is sent, to add attributes.
         */
        void onSetMessageAttributes(EMMessage message);

        /**
         * Opens a group's details; a single chat, the only kind here, has none, so nothing
         * calls it.
         */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /**
         * Returns true when the click was handled.
         */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /**
         * Returns true when the click was handled.
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected int chatType;
    protected String toChatUsername;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EaseChatInputMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;

    private TextView mTitleBar;
    private EaseChatFragmentHelper mChatFragmentHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);
        float density = getResources().getDisplayMetrics().density;
        mTitleBar = new TextView(getActivity());
        mTitleBar.setGravity(Gravity.CENTER);
        mTitleBar.setTextSize(18);
        mTitleBar.setTextColor(0xFF333333);
        mTitleBar.setBackgroundColor(Color.WHITE);
        root.addView(mTitleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        messageList = new EaseChatMessageList(getActivity());
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new EaseChatInputMenu(getActivity());
        root.addView(inputMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        extendMenuItemClickListener = new EaseChatInputMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                // There are no items of the fragment's own; every item is the helper's.
                if (mChatFragmentHelper != null) {
                    mChatFragmentHelper.onExtendMenuItemClick(itemId, view);
                }
            }
        };
        registerExtendMenuItem();
        setUpView();
    }

    /**
     * Registers the extend menu's items with inputMenu; the fragment has none of its own.
     */
    protected void registerExtendMenuItem() {
    }

    /**
     * Shows the conversation and wires the list's clicks (passed on to the helper) and the send
     * button.
     */
    protected void setUpView() {
        mTitleBar.setText(toChatUsername);
        messageList.init(toChatUsername, chatType, mChatFragmentHelper != null ? mChatFragmentHelper.onSetCustomChatRowProvider() : null);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return mChatFragmentHelper != null && mChatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (mChatFragmentHelper != null) {
                    mChatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (mChatFragmentHelper != null) {
                    mChatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (mChatFragmentHelper != null) {
                    mChatFragmentHelper.onAvatarLongClick(username);
                }
            }
        });
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        mChatFragmentHelper = chatFragmentHelper;
    }

    protected void hideTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    /**
     * videoLength is in seconds.
     */
    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    /**
     * Lets the helper add its attributes, sends the message and shows it at the list's end.
     */
    protected void sendMessage(EMMessage message) {
        if (mChatFragmentHelper != null) {
            mChatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }
}
