package com.cysara.andbrickslib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    private static final String TAG_STATUS_BAR_VIEW = "StatusBarUtil_status_bar_view";

    /**
     * 用图片资源作状态栏背景：状态栏透明，在它下面放一个等高的 View 显示图片
     */
    public static void setStatusBarDrawable(Activity activity, int drawableRes) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View statusBarView = decorView.findViewWithTag(TAG_STATUS_BAR_VIEW);
        if (statusBarView == null) {
            statusBarView = new View(activity);
            statusBarView.setTag(TAG_STATUS_BAR_VIEW);
            decorView.addView(statusBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity), Gravity.TOP));
        }
        statusBarView.setBackgroundResource(drawableRes);
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
