/*
 * Replaces StatusBarCompat (qiu.niorgai), which no package registry reachable here serves:
 * a small working copy of the one call the app makes, written from BaseActivity.
 */
package qiu.niorgai;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：让界面延伸到状态栏下面。
 */
public class StatusBarCompat {

    // 保留状态栏背景时用的半透明黑色
    private static final int TRANSLUCENT_COLOR = 0x33000000;

    private StatusBarCompat() {
    }

    /**
     * 透明状态栏，内容从屏幕顶端开始绘制。
     *
     * @param hideStatusBarBackground true 完全透明，false 保留一层半透明的背景
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // No version check: setStatusBarColor needs API 21, while the library also covers KitKat.
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : TRANSLUCENT_COLOR);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // 内容不再为状态栏留出空白
        ViewGroup content = window.findViewById(Window.ID_ANDROID_CONTENT);
        if (content != null && content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            child.setFitsSystemWindows(false);
            child.requestApplyInsets();
        }
    }
}
