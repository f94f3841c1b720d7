/*
 * Stand-in for EMVideoMessageBody of the Hyphenate chat client (see EMClient for why): the video
 * file, its thumbnail and its length in seconds. With no server nothing is uploaded; the files
 * stay where they are on this device.
 */
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMMessageBody {

    private final String mLocalUrl;
    private final String mLocalThumb;
    private final int mDuration;

    public EMVideoMessageBody(String localUrl, String localThumb, int duration) {
        mLocalUrl = localUrl;
        mLocalThumb = localThumb;
        mDuration = duration;
    }

    public String getLocalUrl() {
        return mLocalUrl;
    }

    public String getLocalThumb() {
        return mLocalThumb;
    }

    public int getDuration() {
        return mDuration;
    }
}
