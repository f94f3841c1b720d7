/*
 * Request parameters for loading group resources: member ids, an item type and a page number.
 */
package com.peldevo.interconnectedmanufacturing.model;

import java.util.ArrayList;

/**
 * 群资源请求参数
 */
public class GroupResourceParams {
	/**
	 * 群成员的环信id
	 */
	private ArrayList<String> easeIds;
	/**
	 * trade_demand / trade_supply
	 */
	private String type;
	/**
	 * pageNo is an int with no default beyond 0, so a request built without setPageNo sends 0.
	 */
	private int pageNo;

	/**
	 * Returns the stored list itself, so adding or removing ids through it changes this object.
	 */
	public ArrayList<String> getEaseIds() {
		return easeIds;
	}

	public void setEaseIds(ArrayList<String> easeIds) {
		this.easeIds = easeIds;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
