package com.peldevo.interconnectedmanufacturing.model;

/**
 * 成功案例
 */
public class SuccessCooperationBean {
}
