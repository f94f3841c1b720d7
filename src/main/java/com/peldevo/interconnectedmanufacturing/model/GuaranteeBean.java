package com.peldevo.interconnectedmanufacturing.model;

/**
 * 交付保障/交付保障/保函
 * 
 */
public class GuaranteeBean {
}
