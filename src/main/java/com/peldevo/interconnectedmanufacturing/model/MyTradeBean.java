package com.peldevo.interconnectedmanufacturing.model;

/**
 * 工厂/我的诚信项目
 */
public class MyTradeBean {
}
