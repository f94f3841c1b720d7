/*
 * Holds one docking request as shown in a list: the applicant's identifiers, names and message,
 * plus two money amounts held as doubles.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 对接申请
 */
public class DockingListBean {
	/**
	 * 申请人的环信id
	 */
	private String easeId;
	/**
	 * dockerAvatar, identityName and enterpriseName are independent strings that read null until
	 * set.
	 */
	private String dockerAvatar;
	private String identityName;
	private String enterpriseName;
	/**
	 * 留言
	 */
	private String message;
	/**
	 * 意向金
	 */
	private double intention;
	/**
	 * 报价
	 */
	private double offer;

	public String getEaseId() {
		return easeId;
	}

	public void setEaseId(String easeId) {
		this.easeId = easeId;
	}

	public String getDockerAvatar() {
		return dockerAvatar;
	}

	public void setDockerAvatar(String dockerAvatar) {
		this.dockerAvatar = dockerAvatar;
	}

	public String getIdentityName() {
		return identityName;
	}

	public void setIdentityName(String identityName) {
		this.identityName = identityName;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * intention and offer are doubles, so binary floating point applies. For example, 0.1 + 0.2
	 * gives 0.30000000000000004, so displayed sums need rounding.
	 */
	public double getIntention() {
		return intention;
	}

	public void setIntention(double intention) {
		this.intention = intention;
	}

	/**
	 * offer is kept apart from intention; neither is derived from the other.
	 */
	public double getOffer() {
		return offer;
	}

	public void setOffer(double offer) {
		this.offer = offer;
	}
}
