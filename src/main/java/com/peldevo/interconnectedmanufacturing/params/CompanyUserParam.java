/*
 * Query for the users of one company, identified by companyKey, one page at a time; the page reads
 * 0 until set.
 */
package com.peldevo.interconnectedmanufacturing.params;

/**
 * 同公司用户查询
 */
public class CompanyUserParam {
	private String companyKey;
	private int page;

	public String getCompanyKey() {
		return companyKey;
	}

	public void setCompanyKey(String companyKey) {
		this.companyKey = companyKey;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
