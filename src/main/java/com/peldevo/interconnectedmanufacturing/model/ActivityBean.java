/*
 * Plain holder for one activity's page address and image name; both fields stay null until their
 * setters are called.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 活动
 */
public class ActivityBean {
	/**
	 * 活动页面地址
	 */
	private String h5Url;
	/**
	 * 活动图片名
	 */
	private String logoImg;

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public String getLogoImg() {
		return logoImg;
	}

	public void setLogoImg(String logoImg) {
		this.logoImg = logoImg;
	}
}
