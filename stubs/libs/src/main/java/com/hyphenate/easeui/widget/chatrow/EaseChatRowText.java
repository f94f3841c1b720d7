/*
 * Part of the EaseUI replacement (com.hyphenate.easeui; see EaseChatRow): the default row, a
 * bubble with the message's text, built in code. A video message shows as "[视频]" and its length.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;

public class EaseChatRowText extends EaseChatRow {

    private TextView mContentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        mContentView = new TextView(context);
        mContentView.setTextSize(15);
        mContentView.setTextColor(0xFF333333);
        mContentView.setPadding(dp(12), dp(8), dp(12), dp(8));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(6));
        background.setColor(message.direct() == EMMessage.Direct.RECEIVE ? 0xFFFFFFFF : 0xFFB2E281);
        mContentView.setBackground(background);
        addView(mContentView);
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onSetUpView() {
        if (message.getType() == EMMessage.Type.VIDEO) {
            mContentView.setText("[视频] " + ((EMVideoMessageBody) message.getBody()).getDuration() + "\"");
        } else {
            mContentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
        }
    }
}
