/*
 * Describes one company linked to a user, with the type and visibility flags held as ints. Only
 * the value 1 is documented for each flag, so any other value has no meaning defined in this
 * class.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 用户关联的公司
 */
public class UserCompanyBean {
	/**
	 * The same companyKey field name also appears on CompanyUserParam and UpdateCompanyParam.
	 */
	private String companyKey;
	private String companyName;
	/**
	 * 1：采购商
	 */
	private int userType;
	/**
	 * 1：公开
	 */
	private int isPublic;
	private String userPhone;

	public String getCompanyKey() {
		return companyKey;
	}

	public void setCompanyKey(String companyKey) {
		this.companyKey = companyKey;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
}
