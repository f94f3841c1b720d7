/*
 * Replaces EaseConstant of EaseUI (com.hyphenate.easeui), the chat UI kit of the Hyphenate chat
 * client, which no registry reachable here serves in this form; only the constants the code uses.
 */
package com.hyphenate.easeui;

public class EaseConstant {

    /** 单聊 */
    public static final int CHATTYPE_SINGLE = 1;

    /** EaseChatFragment 的参数：对方的用户名 */
    public static final String EXTRA_USER_ID = "userId";
    /** EaseChatFragment 的参数：聊天类型 */
    public static final String EXTRA_CHAT_TYPE = "chatType";
}
