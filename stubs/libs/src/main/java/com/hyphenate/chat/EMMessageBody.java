/*
 * Stand-in for EMMessageBody of the Hyphenate chat client (see EMClient for why): the content of
 * a message, one subclass a message type.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
