/*
 * Shows a chat message as a trade card. The row inflates a received or sent trade layout, binds
 * its title, time, address and image views, and fills them from a JSON string in the message's
 * "trade" attribute. The views exist only when onInflateView found the "is_trade" flag and
 * inflated a layout.
 */
package com.peldevo.interconnectedmanufacturing.ui;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.SendTradeBean;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.cysara.andbrickslib.utils.FastJsonTools;

public class ChatRowTrade extends EaseChatRow {

    private TextView tv_title, tv_time, tv_address;
    private ImageView iv_pro;
    private SendTradeBean tradeBean;

    public ChatRowTrade(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // The flag defaults to false, so a message without it gets no layout from this row.
        boolean isTrade = message.getBooleanAttribute("is_trade", false);
        if (isTrade) {
            // Message direction picks the layout: received messages use the received variant, all
            // others the sent one.
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                    R.layout.ease_row_received_trade : R.layout.ease_row_sent_trade, this);
        }


    }

    @Override
    protected void onFindViewById() {
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_address = findViewById(R.id.tv_address);
        iv_pro = findViewById(R.id.iv_pro);
    }

    @Override
    protected void onSetUpView() {

        // tradeBean is a field, so a parse that throws leaves its earlier value. On a new row that
        // value is null and the views stay unfilled.
        try {
            tradeBean = FastJsonTools.getJson(message.getStringAttribute("trade"), SendTradeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tradeBean != null) {
            tv_title.setText(tradeBean.getTitle());
            tv_address.setText(tradeBean.getAddress());
            tv_time.setText(tradeBean.getTime());
            // The stored image value is a relative path appended to a fixed CDN prefix.
            ImageLoader.setImageViewByUrl(context, "https://cdn.example/product-image/" + tradeBean.getImgUrl(), iv_pro);
        }


    }

    @Override
    protected void onViewUpdate(EMMessage msg) {

    }
}
