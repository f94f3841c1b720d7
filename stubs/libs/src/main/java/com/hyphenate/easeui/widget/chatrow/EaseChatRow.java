/*
 * Replaces EaseChatRow of EaseUI (com.hyphenate.easeui), the chat UI kit of the Hyphenate chat
 * client, which no registry reachable here serves in this form. The row is built in code: the
 * avatar, the nick and the bubble around whatever the subclass puts in (its onInflateView adds
 * views or inflates a layout into the row); the subclass's layout needs no id of this class.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;

/**
 * 聊天列表的一行：头像、昵称和消息气泡；气泡里的内容由子类给出。
 */
public abstract class EaseChatRow extends LinearLayout {

    protected Context context;
    protected LayoutInflater inflater;
    protected EMMessage message;
    protected int position;
    protected BaseAdapter adapter;

    private final TextView mNickView;
    private EaseChatMessageList.MessageListItemClickListener mItemClickListener;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);

        onInflateView();
        // The subclass's views go into the bubble, and the row is built around it.
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(VERTICAL);
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            bubble.addView(child);
        }
        bubble.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onBubbleClick(EaseChatRow.this.message);
                }
            }
        });
        bubble.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onBubbleLongClick(EaseChatRow.this.message);
                }
                return true;
            }
        });

        ImageView avatar = new ImageView(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFB0BEC5);
        avatar.setImageDrawable(circle);
        avatar.setScaleType(ImageView.ScaleType.FIT_XY);
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onUserAvatarClick(EaseChatRow.this.message.getFrom());
                }
            }
        });
        avatar.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onUserAvatarLongClick(EaseChatRow.this.message.getFrom());
                }
                return true;
            }
        });

        boolean received = message.direct() == EMMessage.Direct.RECEIVE;
        mNickView = new TextView(context);
        mNickView.setTextSize(12);
        mNickView.setTextColor(0xFF888888);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(received ? Gravity.START : Gravity.END);
        column.addView(mNickView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        column.addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The avatar sits on the sender's side, the free space on the other.
        int avatarSize = dp(40);
        LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize);
        LayoutParams columnParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        if (received) {
            avatarParams.rightMargin = dp(8);
            columnParams.rightMargin = dp(48);
            addView(avatar, avatarParams);
            addView(column, columnParams);
        } else {
            avatarParams.leftMargin = dp(8);
            columnParams.leftMargin = dp(48);
            addView(column, columnParams);
            addView(avatar, avatarParams);
        }
        setPadding(dp(10), dp(8), dp(10), dp(8));

        onFindViewById();
    }

    /**
     * Shows message in this row: the list reuses rows, so this runs for each message shown.
     */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener, boolean showUserNick) {
        this.message = message;
        this.position = position;
        mItemClickListener = itemClickListener;
        // The sender puts its display name on the message as "nick"; the user name stands in
        // when it is missing.
        mNickView.setText(message.getStringAttribute("nick", message.getFrom()));
        mNickView.setVisibility(showUserNick ? VISIBLE : GONE);
        onSetUpView();
    }

    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Adds the row's content to this row, by inflating a layout into it or adding views.
     */
    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    /**
     * Fills the content for the current message.
     */
    protected abstract void onSetUpView();

    /**
     * Shows a change of the message's state. The stand-in chat client finishes a send at once,
     * so a message's state never changes after its row is drawn and nothing calls this.
     */
    protected void onViewUpdate(EMMessage msg) {
    }
}
