/*
 * Replacement for LFilePicker (com.leon.lfilepickerlibrary), which no registry serves. Written
 * from the app's callers: new LFilePicker().withActivity(a).withRequestCode(c).withIsGreater(b)
 * .withFileSize(n).withMaxNum(m).start() opens LFilePickerActivity, which hands the chosen files'
 * paths back to a's onActivityResult (RESULT_OK, string list extra "paths").
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Activity mActivity;
    private int mRequestCode;
    private boolean mIsGreater = true;
    private long mFileSize;
    private int mMaxNum = Integer.MAX_VALUE;

    public LFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /**
     * true：只列出不小于 fileSize 的文件；false：只列出不大于 fileSize 的文件
     */
    public LFilePicker withIsGreater(boolean isGreater) {
        mIsGreater = isGreater;
        return this;
    }

    /**
     * 过滤文件大小（字节），0 为不过滤
     */
    public LFilePicker withFileSize(long fileSize) {
        mFileSize = fileSize;
        return this;
    }

    /**
     * 最多可选的文件个数
     */
    public LFilePicker withMaxNum(int maxNum) {
        mMaxNum = maxNum;
        return this;
    }

    public void start() {
        Intent intent = new Intent(mActivity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_IS_GREATER, mIsGreater);
        intent.putExtra(LFilePickerActivity.EXTRA_FILE_SIZE, mFileSize);
        intent.putExtra(LFilePickerActivity.EXTRA_MAX_NUM, mMaxNum);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
