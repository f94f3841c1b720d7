/*
 * Request body for enterprise certification: a record id and a user id, the company name, the
 * position held and a licence picture reference, each stored unchanged.
 */
package com.peldevo.interconnectedmanufacturing.params;

/**
 * 提交企业认证
 */
public class AddEntCertParam {
	/**
	 * Both ids are ints defaulting to 0, so an id that is never set reads the same as an explicit
	 * 0.
	 */
	private int id;
	private int userId;
	private String enterpriseName;
	private String position;
	private String licensePic;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getLicensePic() {
		return licensePic;
	}

	public void setLicensePic(String licensePic) {
		this.licensePic = licensePic;
	}
}
