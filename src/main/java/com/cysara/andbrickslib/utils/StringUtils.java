package com.cysara.andbrickslib.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空串、全是空白或 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }
}
