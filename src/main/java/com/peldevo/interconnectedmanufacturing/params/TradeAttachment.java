/*
 * Describes one project image by a short name and a full name, plus a flag marking it as the
 * preview.
 */
package com.peldevo.interconnectedmanufacturing.params;

/**
 * 项目图片
 */
public class TradeAttachment {
	/**
	 * Nothing ties name to fullName, and preview defaults to false. A list of these can therefore
	 * hold no preview image or several.
	 */
	private String name;
	private String fullName;
	/**
	 * 是否为预览图
	 */
	private boolean preview;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}
}
