/*
 * Carries one home-page carousel item: an image name plus either a link or text content, chosen by
 * linkable.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 首页轮播图
 */
public class BannerBean {
	/**
	 * 图片名
	 */
	private String previewUrl;
	/**
	 * 1：打开linkUrl；否则显示content
	 */
	private int linkable;
	private String linkUrl;
	private String content;

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	/**
	 * An int field that was never set reads 0, which falls into the content branch rather than the
	 * link branch.
	 */
	public int getLinkable() {
		return linkable;
	}

	public void setLinkable(int linkable) {
		this.linkable = linkable;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
