/*
 * Hosts a chat with one other user inside a fragment. That user's id is used both as the title and
 * as the fragment's argument, and an optional trade can be handed over for the fragment to send
 * once the chat opens.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.os.Bundle;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.fragment.ChatFragment;
import com.peldevo.interconnectedmanufacturing.model.SendTradeBean;

/**
 * 聊天。extras：userId 对方的环信 id；send 要发给对方的贸易（可以没有）
 */
public class ChatActivity extends BaseActivity {
    private String userId;
    private SendTradeBean send;

    @Override
    protected void getBundleExtras(Bundle extras) {
        userId = extras.getString("userId");
        send = (SendTradeBean) extras.getSerializable("send");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_chat_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        // The raw id is shown as the title, and no display name is looked up here.
        tv_title.setText(userId);
        ChatFragment chatFragment = ChatFragment.newInstance(userId);
        //有贸易时一起交给聊天页面，打开后发给对方
        if (send != null) {
            // This relies on newInstance having set an arguments bundle. The trade is added to it
            // before the fragment is committed, while the arguments can still be changed.
            chatFragment.getArguments().putSerializable("send", send);
            // 只发一次：旋转等重建页面时聊天页面重新建立，不再带上贸易
            getIntent().removeExtra("send");
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fl_chat, chatFragment).commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
}
