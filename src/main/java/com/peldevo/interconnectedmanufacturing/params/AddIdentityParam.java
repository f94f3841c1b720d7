/*
 * Request body for real-name verification: the record and user ids, the person's name and identity
 * number, and references to the front and back images of the document.
 */
package com.peldevo.interconnectedmanufacturing.params;

/**
 * 提交实名认证
 */
public class AddIdentityParam {
	private int id;
	private int userId;
	private String trueName;
	/**
	 * The identity number is a String, which keeps leading zeros and letters that a numeric type
	 * would lose. No format check is done here.
	 */
	private String identityNumber;
	/**
	 * Both image fields accept any string the caller sets; this class neither uploads nor checks
	 * them.
	 */
	private String identityFront;
	private String identityBack;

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
}
