/*
 * Holds a single companyKey string; it stays null until setCompanyKey is called.
 */
package com.peldevo.interconnectedmanufacturing.params;

public class CompanyDetailParam {
	private String companyKey;

	public String getCompanyKey() {
		return companyKey;
	}

	public void setCompanyKey(String companyKey) {
		this.companyKey = companyKey;
	}

}
