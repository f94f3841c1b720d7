/*
 * Home-page section heading that adds a title string and an icon resource id on top of CommonBean.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 首页分栏标题
 */
public class HomeTitleBean extends CommonBean {
	private String title;
	/**
	 * 标题图标
	 */
	private int resId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * resId is an int, so a heading with no icon set reads 0.
	 */
	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
}
