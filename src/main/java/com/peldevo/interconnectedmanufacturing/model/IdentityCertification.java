/*
 * Holds the real-name verification record: an int id, name, ID number, front and back image names,
 * a status string and a rejection reason. It implements Serializable, and all its fields are
 * Strings or ints.
 */
package com.peldevo.interconnectedmanufacturing.model;

import java.io.Serializable;

/**
 * 实名认证
 */
public class IdentityCertification implements Serializable {
	/**
	 * The serialVersionUID is fixed at 1L. Changing it makes previously serialized instances fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String trueName;
	/**
	 * identityNumber is a String, so it is kept exactly as given with no numeric parsing or
	 * validation.
	 */
	private String identityNumber;
	/**
	 * 身份证正面图片名
	 */
	private String identityFront;
	/**
	 * 身份证反面图片名
	 */
	private String identityBack;
	/**
	 * ic_pass / ic_verify / ic_unsubmit / ic_refuse
	 */
	private String status;
	/**
	 * refuseReason is set on its own; nothing here clears it when status changes.
	 */
	private String refuseReason;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getIdentityNumber() {
		return identityNumber;
	}

	public void setIdentityNumber(String identityNumber) {
		this.identityNumber = identityNumber;
	}

	public String getIdentityFront() {
		return identityFront;
	}

	public void setIdentityFront(String identityFront) {
		this.identityFront = identityFront;
	}

	public String getIdentityBack() {
		return identityBack;
	}

	public void setIdentityBack(String identityBack) {
		this.identityBack = identityBack;
	}

	/**
	 * status is matched as a string against the values in its field note, and this class does not
	 * reject other values.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}
}
