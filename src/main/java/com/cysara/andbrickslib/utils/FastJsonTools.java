package com.cysara.andbrickslib.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson 解析与生成
 */
public class FastJsonTools {

    /**
     * json 字符串转对象，空字符串返回 null
     */
    public static <T> T getJson(String jsonString, Class<T> cls) {
        return JSON.parseObject(jsonString, cls);
    }

    /**
     * json 数组字符串转列表（ArrayList），空字符串返回 null
     */
    public static <T> List<T> getArrayJson(String jsonString, Class<T> cls) {
        return JSON.parseArray(jsonString, cls);
    }

    /**
     * 对象转 json 字符串
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
