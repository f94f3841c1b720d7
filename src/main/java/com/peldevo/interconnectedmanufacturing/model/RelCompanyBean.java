/*
 * Describes one user from the same company with three strings, an id, a real name and an avatar,
 * all of which read null until set.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 同公司用户
 */
public class RelCompanyBean {
	private String easeId;
	private String trueName;
	private String userAvatar;

	public String getEaseId() {
		return easeId;
	}

	public void setEaseId(String easeId) {
		this.easeId = easeId;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}
}
