package com.cysara.andbrickslib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化
 */
public class NumberUtils {

    /**
     * 格式化金额，四舍五入到分
     *
     * @param price       金额
     * @param showDecimal true 始终保留两位小数（120.00）；false 去掉末尾的 0（120、12.5）
     */
    public static String formatPrice(double price, boolean showDecimal) {
        BigDecimal value = BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP);
        if (showDecimal) {
            return value.toPlainString();
        }
        value = value.stripTrailingZeros();
        if (value.scale() < 0) {
            value = value.setScale(0);
        }
        return value.toPlainString();
    }

    /**
     * 字符串数字四舍五入保留 scale 位小数，如 12.345 保留两位为 12.35
     */
    public static String getBigDecimalValue(String value, int scale) {
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 四舍五入保留两位小数，如 15.5 为 15.50
     */
    public static String getDoubleDecimalValue(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
