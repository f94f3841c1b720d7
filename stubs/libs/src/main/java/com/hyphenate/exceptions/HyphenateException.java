/*
 * Stand-in for HyphenateException of the Hyphenate chat client (see com.hyphenate.chat.EMClient
 * for why): the error its calls throw.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
