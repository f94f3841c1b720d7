/*
 * Flat holder for an electronic business card, with plain getters and setters and no logic. Every
 * field is a String and reads null until set.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 电子名片
 */
public class CardInfoBean {
	private String userName;
	private String phone;
	/**
	 * avatar holds a single string, kept as given; nothing here turns it into a loadable address.
	 */
	private String avatar;
	/**
	 * 职位
	 */
	private String job;
	private String companyName;
	private String email;
	/**
	 * The company location is split into province, city, town and street address, stored
	 * separately. No combined address is built here, so callers join the parts themselves.
	 */
	private String companyProvince;
	private String companyCity;
	private String companyTown;
	private String companyAddress;
	/**
	 * 小程序码，base64
	 */
	private String mpCodeImg;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompanyProvince() {
		return companyProvince;
	}

	public void setCompanyProvince(String companyProvince) {
		this.companyProvince = companyProvince;
	}

	public String getCompanyCity() {
		return companyCity;
	}

	public void setCompanyCity(String companyCity) {
		this.companyCity = companyCity;
	}

	public String getCompanyTown() {
		return companyTown;
	}

	public void setCompanyTown(String companyTown) {
		this.companyTown = companyTown;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	/**
	 * Returns the base64 text exactly as stored; any decoding into an image is left to the caller.
	 */
	public String getMpCodeImg() {
		return mpCodeImg;
	}

	public void setMpCodeImg(String mpCodeImg) {
		this.mpCodeImg = mpCodeImg;
	}
}
