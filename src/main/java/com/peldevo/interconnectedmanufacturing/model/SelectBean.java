/*
 * One dictionary entry pairing a code with its display value; both are Strings that read null
 * until set.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 字典项
 */
public class SelectBean {
	private String code;
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
