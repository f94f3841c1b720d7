/*
 * Collects fixed values shared by other code: a default token string, a default item count and
 * integer and string codes. Code that sends a value and code that tests for it must use the same
 * constant.
 */
package com.peldevo.interconnectedmanufacturing.common;

public class AppConfig {
    /**
     * 默认登录用户
     */
    public static final String DEFAULT_TOKEN = "8888888888888888888888888888888";
    /**
     * 默认请求条目
     */
    public static final int DEFAULT_SIZE = 10;
    /**
     * 刷新首页供应列表
     */
    public static final int REFRESH_HOME_SUPPLY = 1;
    /**
     * 刷新首页采购列表
     */
    public static final int REFRESH_HOME_PURCHASE = 2;
    /**
     * 刷新详情采购列表
     */
    public static final int REFRESH_DETAIL_PURCHASE = 3;
    /**
     * 全网搜刷新
     */
    public static final int REFRESH_SEARCH = 4;
    /**
     * 刷新地址列表
     */
    public static final int REFRESH_SEARCH_ADDRESS = 5;
    /**
     * 刷新采购常用
     */
    public static final int REFRESH_HOME_PURCHASE_CY = 6;
    /**
     * 刷新供应常用
     */
    public static final int REFRESH_HOME_SUPPLY_CY = 7;
    /**
     * 刷新文件柜
     */
    public static final int REFRESH_FILE = 8;
    /**
     * 刷新交易对应的文件列表
     */
    public static final int REFRESH_TRADE_FILE = 9;
    /**
     * 供应通知
     */
    public static final int GO_SUPPLY = 10;
    /**
     * 采购通知
     */
    public static final int GO_PURCHASE = 11;
    /**
     * Like SHOW_PUBLISH, this has no comment of its own; both continue the run of integer codes
     * after GO_PURCHASE.
     */
    public static final int LOGIN_HUANXIN = 12;
    public static final int SHOW_PUBLISH = 13;
    /**
     * 移动筛选公司进入群组
     */
    public static final int GO_GROUP = 32;
    /**
     * 刷新名称
     */
    public static final int REFRESH_NICK = 1;
    /**
     * 刷新手机号
     */
    public static final int REFRESH_PHONE = 2;
    /**
     * 刷新关联企业
     */
    public static final int REFRESH_REL_COMPANY = 16;

    /**
     * Each of these trade codes is a lower-case string equal to its constant name.
     */
    public static final String TRADE_CANCEL = "trade_cancel";
    public static final String TRADE_UNDER_CARRIAGE = "trade_under_carriage";
    public static final String TRADE_DOCKING = "trade_docking";
    public static final String TRADE_VERIFY = "trade_verify";
    public static final String TRADE_TENDERING = "trade_tendering";
    public static final String TRADE_SUCCESS = "trade_success";
    public static final String TRADE_3RD_CANCEL = "trade_3rd_cancel";
    public static final String TRADE_3RD_SUCCESS = "trade_3rd_success";
    public static final String TRADE_OWN_CANCEL = "trade_own_cancel";
    public static final String TRADE_OWN_SUCCESS = "trade_own_success";

}
