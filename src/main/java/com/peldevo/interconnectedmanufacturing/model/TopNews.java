/*
 * Wraps a single headline string, which stays null until the setter is called.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 首页头条
 */
public class TopNews {
	private String newsTitle;

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
}
