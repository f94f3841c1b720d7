/*
 * Holds one enterprise certification record: an int id, the enterprise name, a position and a
 * licence image name.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 企业认证
 */
public class EnterpriseCertification {
	/**
	 * As a primitive int, id reads 0 on an instance that was never given one.
	 */
	private int id;
	private String enterpriseName;
	/**
	 * 职位
	 */
	private String position;
	/**
	 * 营业执照图片名
	 */
	private String licensePic;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
