/*
 * Stand-in for EMMessage of the Hyphenate chat client (see EMClient for why): a message with its
 * body and its attributes. A message is sent by the user logged in when it was made, and
 * received by the user it is sent to.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 一条聊天消息：类型、方向、收发人、消息体和扩展属性。
 */
public class EMMessage {

    public enum Type {
        TXT, VIDEO
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final Type mType;
    private final String mFrom;
    private final String mTo;
    private final EMMessageBody mBody;
    private final Map<String, Object> mAttributes = new HashMap<>();

    private EMMessage(Type type, String from, String to, EMMessageBody body) {
        mType = type;
        mFrom = from;
        mTo = to;
        mBody = body;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, EMClient.getInstance().getCurrentUser(), username, new EMTextMessageBody(content));
    }

    /**
     * timeLength is the video's length in seconds.
     */
    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String username) {
        return new EMMessage(Type.VIDEO, EMClient.getInstance().getCurrentUser(), username, new EMVideoMessageBody(videoPath, thumbPath, timeLength));
    }

    public Type getType() {
        return mType;
    }

    /**
     * SEND when the logged-in user sent it, RECEIVE otherwise.
     */
    public Direct direct() {
        // Worked out from who is logged in at each call, so it changes after logout or another
        // login; the library keeps the direction stored on the message.
        return Objects.equals(mFrom, EMClient.getInstance().getCurrentUser()) ? Direct.SEND : Direct.RECEIVE;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getTo() {
        return mTo;
    }

    public EMMessageBody getBody() {
        return mBody;
    }

    public void setAttribute(String key, boolean value) {
        mAttributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        mAttributes.put(key, value);
    }

    /**
     * defaultValue when the attribute is missing or not a boolean.
     */
    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = mAttributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /**
     * Throws when the attribute is missing or not a string.
     */
    public String getStringAttribute(String key) throws HyphenateException {
        Object value = mAttributes.get(key);
        if (!(value instanceof String)) {
            throw new HyphenateException("消息没有字符串属性 " + key);
        }
        return (String) value;
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = mAttributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }
}
