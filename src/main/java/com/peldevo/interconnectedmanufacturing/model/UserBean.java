/*
 * Holds one user's profile as plain fields with matching accessors. The id reads 0 and every text
 * field reads null until set, and no setter validates its value.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 用户
 */
public class UserBean {
	private int id;
	/**
	 * Phone, user name, true name and nick name are kept apart. Display code must choose which one
	 * to show, because nothing here falls back from one to another when a value is null.
	 */
	private String phone;
	private String userName;
	private String trueName;
	private String nickName;
	private String position;
	/**
	 * The avatar is a bare string; turning it into an image is left to the caller.
	 */
	private String avatar;
	private String email;
	/**
	 * 环信id
	 */
	private String easeId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEaseId() {
		return easeId;
	}

	public void setEaseId(String easeId) {
		this.easeId = easeId;
	}
}
