/*
 * Replaces EaseChatInputMenu of EaseUI (com.hyphenate.easeui), the chat UI kit of the Hyphenate
 * chat client, which no registry reachable here serves in this form: built in code, a text field,
 * a "+" button that opens the extend menu, and a send button. The extend menu holds the items
 * registered with registerExtendMenuItem; a tap on one runs its listener.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 聊天输入栏：输入框、“+”扩展菜单和发送按钮。
 */
public class EaseChatInputMenu extends LinearLayout {

    /**
     * 发送输入框里的文字。
     */
    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }

    /**
     * 扩展菜单项的点击。
     */
    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private final EditText mEditText;
    private final GridLayout mExtendMenu;
    private ChatInputMenuListener mListener;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        // The row holds just a text field, a "+" button and a send button; EaseUI's input bar also
        // has voice and emoji input, which this stub leaves out.
        LinearLayout primary = new LinearLayout(context);
        primary.setGravity(Gravity.CENTER_VERTICAL);
        primary.setPadding(dp(8), dp(6), dp(8), dp(6));
        mEditText = new EditText(context);
        primary.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(context);
        more.setText("+");
        primary.addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button send = new Button(context);
        send.setText("发送");
        primary.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(primary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mExtendMenu = new GridLayout(context);
        mExtendMenu.setColumnCount(4);
        mExtendMenu.setVisibility(GONE);
        addView(mExtendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExtendMenu.setVisibility(mExtendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends nothing.
                String content = mEditText.getText().toString();
                if (content.length() > 0 && mListener != null) {
                    mEditText.setText("");
                    mListener.onSendMessage(content);
                }
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        mListener = listener;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        registerExtendMenuItem(getContext().getString(nameRes), drawableRes, itemId, listener);
    }

    /**
     * Adds an item with the app's drawable drawableRes; a tap on it calls listener with itemId.
     */
    public void registerExtendMenuItem(String name, int drawableRes, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(dp(8), dp(10), dp(8), dp(10));
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawableRes);
        item.addView(icon, new LayoutParams(dp(56), dp(56)));
        TextView label = new TextView(getContext());
        label.setText(name);
        label.setTextSize(12);
        label.setTextColor(0xFF666666);
        item.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(itemId, v);
            }
        });
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels / 4;
        mExtendMenu.addView(item, params);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
