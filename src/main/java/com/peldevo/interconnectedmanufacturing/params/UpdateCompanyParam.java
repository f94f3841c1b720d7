/*
 * Serializable request for linking a user to a company. It carries the user id, type and
 * visibility flags, the company's key and name, and three code-and-name pairs for industry,
 * invoice and payment code. It also holds a product text. Each pair keeps the code and its display
 * name side by side, but nothing keeps them in agreement, so a caller changing one must set the
 * other.
 */
package com.peldevo.interconnectedmanufacturing.params;

import java.io.Serializable;

/**
 * 关联公司
 */
public class UpdateCompanyParam implements Serializable {
	/**
	 * Because the UID is fixed rather than computed, adding a field does not by itself stop older
	 * serialized copies from being read.
	 */
	private static final long serialVersionUID = 1L;

	private int userId;
	/**
	 * No userType or isPublic values are defined in this class; UserCompanyBean documents the
	 * value 1 for each.
	 */
	private int userType;
	private int isPublic;
	private String companyKey;
	private String companyName;
	private String industry;
	private String industryName;
	private String invoice;
	private String invoiceName;
	private String paycode;
	private String paycodeName;
	/**
	 * The product is free text, unlike the coded fields above.
	 */
	private String product;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getInvoiceName() {
		return invoiceName;
	}

	public void setInvoiceName(String invoiceName) {
		this.invoiceName = invoiceName;
	}

	public String getPaycode() {
		return paycode;
	}

	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}

	public String getPaycodeName() {
		return paycodeName;
	}

	public void setPaycodeName(String paycodeName) {
		this.paycodeName = paycodeName;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
