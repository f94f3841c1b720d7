package com.peldevo.interconnectedmanufacturing.model;

/**
 * 快递实体
 */
public class ExpressMessageBean {
}
