/*
 * Holds one enterprise record in which every field is a String, including the registered capital
 * and the issue date. No parsing, formatting or checking happens here, and each value is returned
 * exactly as set. It implements Serializable, and because String is serializable, the whole object
 * can be serialized without further work.
 */
package com.peldevo.interconnectedmanufacturing.model;

import java.io.Serializable;

/**
 * 企业信息
 */
public class QComPanyBean implements Serializable {
	/**
	 * The serialVersionUID is fixed at 1L. Changing it makes earlier serialized instances fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * companyKey is its own field, apart from companyName, creditCode and companyCode; none of
	 * them is derived from another.
	 */
	private String companyKey;
	private String companyName;
	/**
	 * 法人
	 */
	private String faRen;
	private String creditCode;
	private String companyCode;
	private String companyType;
	private String regType;
	/**
	 * regMoney is a String, so amount text and any unit stay as received and cannot be summed
	 * without parsing.
	 */
	private String regMoney;
	private String regOrgName;
	/**
	 * issueTime is also a String, unlike the long timestamps in other beans, so any date handling
	 * is done by the caller.
	 */
	private String issueTime;
	private String businessStatus;
	/**
	 * The location uses only provinceName, areaName and address; there is no separate city field.
	 */
	private String provinceName;
	private String areaName;
	private String address;
	/**
	 * industry, paycode and invoice each come with a matching name field. The setters are
	 * independent, so nothing keeps a code and its name in step.
	 */
	private String industry;
	private String industryName;
	private String paycode;
	private String paycodeName;
	private String invoice;
	private String invoiceName;
	/**
	 * 经营范围
	 */
	private String bussinessDes;
	/**
	 * 产品
	 */
	private String product;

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

	public String getFaRen() {
		return faRen;
	}

	public void setFaRen(String faRen) {
		this.faRen = faRen;
	}

	public String getCreditCode() {
		return creditCode;
	}

	public void setCreditCode(String creditCode) {
		this.creditCode = creditCode;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCompanyType() {
		return companyType;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public String getRegType() {
		return regType;
	}

	public void setRegType(String regType) {
		this.regType = regType;
	}

	public String getRegMoney() {
		return regMoney;
	}

	public void setRegMoney(String regMoney) {
		this.regMoney = regMoney;
	}

	public String getRegOrgName() {
		return regOrgName;
	}

	public void setRegOrgName(String regOrgName) {
		this.regOrgName = regOrgName;
	}

	public String getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}

	public String getBusinessStatus() {
		return businessStatus;
	}

	public void setBusinessStatus(String businessStatus) {
		this.businessStatus = businessStatus;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getBussinessDes() {
		return bussinessDes;
	}

	public void setBussinessDes(String bussinessDes) {
		this.bussinessDes = bussinessDes;
	}

	/**
	 * product is one String rather than a list, and it is returned as stored.
	 */
	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
