/*
 * Serializable snapshot of a trade item sent in chat: int ids, a type string, title, address,
 * image URL and time, all stored as given.
 */
package com.peldevo.interconnectedmanufacturing.model;

import java.io.Serializable;

/**
 * 聊天中发送的项目
 */
public class SendTradeBean implements Serializable {
	/**
	 * The serialVersionUID is fixed at 1L. Changing it breaks deserialization of instances written
	 * with the old value.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int userId;
	/**
	 * trade_demand / trade_supply
	 */
	private String type;
	private String title;
	/**
	 * address is one String, unlike the separate province, city and town names used elsewhere.
	 */
	private String address;
	private String imgUrl;
	/**
	 * time is a String, not a long, so it carries whatever text was set, with no formatting here.
	 */
	private String time;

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

	/**
	 * type is a plain string, and values outside those in its note are stored without checks.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
