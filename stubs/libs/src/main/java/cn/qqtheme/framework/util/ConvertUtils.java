/*
 * Replacement for AndroidPicker's ConvertUtils (cn.qqtheme.framework), which no registry serves.
 * Written from the app's callers: toString reads an asset stream (city.json) into text, toPx
 * turns dp into pixels for the pickers' padding.
 */
package cn.qqtheme.framework.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConvertUtils {

    /**
     * 读出整个流（UTF-8）并关闭它
     */
    public static String toString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }

    /**
     * dp 转 px
     */
    public static int toPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
