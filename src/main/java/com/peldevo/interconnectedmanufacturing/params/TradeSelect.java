/*
 * Holds one selected code; the list it sits in decides what the code means.
 */
package com.peldevo.interconnectedmanufacturing.params;

/**
 * 项目的行业、付款方式或发票
 */
public class TradeSelect {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
