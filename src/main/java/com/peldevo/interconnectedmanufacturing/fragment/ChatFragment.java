/*
 * Runs a one-to-one chat screen on top of the EaseUI chat fragment and adds trade cards to it. A
 * trade card is a text message flagged with the is_trade attribute that carries a JSON copy of a
 * SendTradeBean. Cards are sent in two ways: once from the "send" argument when the view is first
 * set up, or later from the trade picker's activity result. A custom row provider draws flagged
 * messages with EaseChatRowTradePresenter. Tapping a card parses the JSON back and opens the
 * purchase or supply detail screen. Every outgoing message is stamped with avatar and nick
 * attributes in onSetMessageAttributes.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.PurchaseDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.SendTradeActivity;
import com.peldevo.interconnectedmanufacturing.activity.SupplyDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.UserInfoActivity;
import com.peldevo.interconnectedmanufacturing.model.SendTradeBean;
import com.peldevo.interconnectedmanufacturing.model.UserCompanyBean;
import com.peldevo.interconnectedmanufacturing.ui.EaseChatRowTradePresenter;
import com.peldevo.interconnectedmanufacturing.utils.T;
import com.peldevo.interconnectedmanufacturing.utils.hx.ui.ImageGridActivity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.util.PathUtil;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Acts as its own chat helper and as the message list's click listener, so menu, attribute and
 * click callbacks all land in this class.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper, EaseChatMessageList.MessageListItemClickListener {

    /**
     * ITEM_VIDEO is an extend-menu item id and REQUEST_CODE_SELECT_VIDEO is an activity request
     * code; sharing the value 11 is harmless because they are compared in different places.
     */
    private static final int ITEM_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;

    /**
     * As with the video pair, 111 serves separately as the trade menu id and the trade picker
     * request code.
     */
    private static final int ITEM_TRADE = 111;
    private static final int REQUEST_CODE_SELECT_TRADE = 111;

    /**
     * Only TXT messages with this attribute set to true are treated as trade cards by the row
     * provider and by onBubbleClick.
     */
    public static final String MESSAGE_ATTR_IS_TRADE = "is_trade";

    private String userId;

    /**
     * Custom row types start at 1 because the provider returns 0 for messages it does not handle;
     * the two values fit the count of 2 it reports.
     */
    private static final int MESSAGE_TYPE_SENT_TRADE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_TRADE_CALL = 2;

    /**
     * Holds a trade passed in under "send"; it is set to null once sent so the card goes out only
     * once.
     */
    private SendTradeBean bean;

    /**
     * No "send" argument is set here, so a fragment made this way never sends a trade card on its
     * own.
     */
    public static ChatFragment newInstance(String userId) {
        ChatFragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            // getSerializable gives null when "send" is absent, which leaves bean null and skips
            // the automatic send in setUpView.
            bean = (SendTradeBean) getArguments().getSerializable("send");
        }
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Must run before any message is sent, so that onSetMessageAttributes already stamps the
        // automatic greeting and card below.
        setChatFragmentHelper(this);
        hideTitleBar();

        if (bean != null) {

            // Greeting goes first, then the card, so the peer reads the text before the trade.
            EMMessage tempMessage = EMMessage.createTxtSendMessage("您好，我对您发布的这条贸易比较感兴趣，能和您沟通下吗？", toChatUsername);
            sendMessage(tempMessage);

            // The card body is plain text, and the trade itself travels as JSON in the "trade"
            // attribute, which onBubbleClick parses back into a SendTradeBean.
            tempMessage = EMMessage.createTxtSendMessage("订单", toChatUsername);
            tempMessage.setAttribute(MESSAGE_ATTR_IS_TRADE, true);
            tempMessage.setAttribute("trade", FastJsonTools.toJson(bean));
            sendMessage(tempMessage);
            // 只发一次：视图重建（返回栈回来、旋转后恢复）时不再发给对方
            bean = null;
            getArguments().remove("send");
        }

        // Trade messages only render as cards because the custom provider is passed in here.
        messageList.init(toChatUsername, chatType, new CustomChatRowProvider());
        messageList.setItemClickListener(this);
        messageList.setShowUserNick(true);
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        // Each registered item reports its id to onExtendMenuItemClick, which starts the matching
        // picker.
        inputMenu.registerExtendMenuItem(R.string.attach_video, R.drawable.em_chat_video_selector, ITEM_VIDEO, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem("订单", R.mipmap.icon_chat_order, ITEM_TRADE, extendMenuItemClickListener);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers return nothing to send, so every other result code is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_VIDEO) { //发送视频
                if (data != null) {
                    // A missing "dur" extra gives a duration of 0.
                    int duration = data.getIntExtra("dur", 0);
                    String videoPath = data.getStringExtra("path");
                    // The timestamp in the name gives each video its own thumbnail file in the
                    // image directory.
                    File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        // The micro thumbnail is written as JPEG at quality 100, and the stream is
                        // closed before sending so the file is complete; if any step throws, the
                        // trace is printed and no message is sent.
                        Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
                        ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == REQUEST_CODE_SELECT_TRADE) {
                // The picker returns its choice under "send", and the card is built exactly as in
                // setUpView so that both kinds render and open the same way.
                SendTradeBean tradeBean = (SendTradeBean) data.getSerializableExtra("send");
                EMMessage tempMessage = EMMessage.createTxtSendMessage("订单", toChatUsername);
                tempMessage.setAttribute(MESSAGE_ATTR_IS_TRADE, true);
                tempMessage.setAttribute("trade", FastJsonTools.toJson(tradeBean));
                sendMessage(tempMessage);
            }
        }
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // An empty avatar leaves the attribute unset; otherwise the file name is prefixed with the
        // server image path.
        String avatar = MainApp.theApp.user.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            message.setAttribute( "avatar", "https://www.tradehub.example/image/" + avatar);
        }

        String name = MainApp.theApp.mSharedPreferencesUtil.getEaseName();
        // When company info exists, the company is appended to the name, so a name "Name" with
        // company "Co" gives the nick "Name（Co)".
        UserCompanyBean bean = MainApp.theApp.mSharedPreferencesUtil.getCompanyInfo();
        if (bean != null){
            name = name + "（" + bean.getCompanyName() + ")";
        }

        if (!TextUtils.isEmpty(name)) {
            message.setAttribute( "nick", name);
        }

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId) {
            case ITEM_VIDEO:
                startActivityForResult(new Intent(getActivity(), ImageGridActivity.class), REQUEST_CODE_SELECT_VIDEO);
                break;
            case ITEM_TRADE:
                startActivityForResult(new Intent(getActivity(), SendTradeActivity.class), REQUEST_CODE_SELECT_TRADE);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }


    /**
     * Each message is asked for its row type and row through this provider; both methods use the
     * same test, so a message with a custom type always gets a custom row.
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            return 2;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // The message direction picks the received or sent variant, so a card's layout matches
            // its side of the chat.
            if (message.getType() == EMMessage.Type.TXT && message.getBooleanAttribute(MESSAGE_ATTR_IS_TRADE, false)) {
                return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TRADE_CALL : MESSAGE_TYPE_SENT_TRADE_CALL;
            }
            return 0;
        }

        @Override
        public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // This repeats the test in getCustomChatRowType so that the row returned agrees with
            // the row type already reported.
            if (message.getType() == EMMessage.Type.TXT && message.getBooleanAttribute(MESSAGE_ATTR_IS_TRADE, false)) {
                EaseChatRowTradePresenter presenter = new EaseChatRowTradePresenter();
                presenter.createChatRow(getActivity(), message, position, adapter);
                return presenter;
            }
            return null;
        }
    }

    @Override
    public void onEnterToChatDetails() {
    }

    @Override
    public void onAvatarClick(String username) {
    }

    @Override
    public void onAvatarLongClick(String username) {
    }

    @Override
    public boolean onBubbleClick(EMMessage message) {
        if (message.getType() == EMMessage.Type.TXT && message.getBooleanAttribute(MESSAGE_ATTR_IS_TRADE, false)) {
            try {
                //交易记录
                SendTradeBean bean = FastJsonTools.getJson(message.getStringAttribute("trade"), SendTradeBean.class);
                if (bean == null) return false;

                Intent intent = null;
                // The bean's type chooses the screen: "trade_demand" opens purchase detail and
                // "trade_supply" opens supply detail, each receiving the id under "tradeId".
                if ("trade_demand".equals(bean.getType())) {
                    intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                } else if ("trade_supply".equals(bean.getType())) {
                    intent = new Intent(getActivity(), SupplyDetailActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("tradeId", bean.getId());
                intent.putExtras(bundle);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // False is returned in every case, including after a detail screen has been started.
        return false;
    }

    @Override
    public void onBubbleLongClick(EMMessage message) {
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
    }

    @Override
    public void onUserAvatarClick(String username) {
        // One fixed account name shows an information toast instead of a profile; every other name
        // opens UserInfoActivity with it as "userId".
        if ("BestiMade助理".equals(username)) {
            T.show("互联制造官方AI助手，为您推荐优质贸易，祝您生意兴隆");
        } else {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("userId", username);
            startActivity(intent);
        }
    }

    @Override
    public void onUserAvatarLongClick(String username) {
    }
}
