/*
 * Holds a single product name, which is null until setProName is called.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 公司产品
 */
public class AddProductBean {
	/**
	 * 产品名称
	 */
	private String proName;

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}
}
