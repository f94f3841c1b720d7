package com.cysara.andbrickslib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 只用一个 Toast 显示，新的内容替换旧的，不会排队
 */
public class ToastUtils {
    private Context mContext;
    private Toast mToast;

    public ToastUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public void showSingletonToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
