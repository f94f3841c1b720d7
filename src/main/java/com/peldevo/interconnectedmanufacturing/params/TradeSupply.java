/*
 * Fields of a supply resource as published: a title and content, a three-level location, a
 * resource name and a capacity. TradeSupplyEdit extends this class with the record and user ids.
 */
package com.peldevo.interconnectedmanufacturing.params;

/**
 * 供应资源
 */
public class TradeSupply {
	private String title;
	private String content;
	private String provinceName;
	private String cityName;
	private String townName;
	private String resourceName;
	/**
	 * Capacity is a String, not a number, so it can hold units or ranges; nothing here checks or
	 * parses it.
	 */
	private String capacity;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getTownName() {
		return townName;
	}

	public void setTownName(String townName) {
		this.townName = townName;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}
}
