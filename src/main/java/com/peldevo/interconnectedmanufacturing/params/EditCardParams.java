/*
 * Request body for editing a user's digital card: the user id, job, email, and the company
 * location as province, city, town and a free-form address line. Every setter stores its argument
 * unchanged.
 */
package com.peldevo.interconnectedmanufacturing.params;

/**
 * 修改电子名片
 */
public class EditCardParams {
	private int userId;
	private String job;
	/**
	 * The email is not validated here; any string, including null, is accepted.
	 */
	private String email;
	/**
	 * The four company location fields are independent, and nothing checks that they agree with
	 * one another.
	 */
	private String companyProvince;
	private String companyCity;
	private String companyTown;
	private String companyAddress;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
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
}
