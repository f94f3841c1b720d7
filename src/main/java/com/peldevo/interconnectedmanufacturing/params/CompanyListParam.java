/*
 * Query for the company list: name, business-description and area filters, plus a page number.
 */
package com.peldevo.interconnectedmanufacturing.params;

/**
 * 企业列表查询
 */
public class CompanyListParam {
	private String companyName;
	private String bussinessDes;
	private String areaCode;
	/**
	 * The page number defaults to 0 when it is never set. Whether numbering starts at 0 or 1 is
	 * decided by the receiver, not here.
	 */
	private int page;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getBussinessDes() {
		return bussinessDes;
	}

	public void setBussinessDes(String bussinessDes) {
		this.bussinessDes = bussinessDes;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
