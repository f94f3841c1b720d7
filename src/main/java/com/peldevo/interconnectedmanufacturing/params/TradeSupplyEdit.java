/*
 * Adds only id and userId to the inherited supply fields, and both read 0 until set.
 */
package com.peldevo.interconnectedmanufacturing.params;

/**
 * 修改的供应资源：发布时的供应资源加上贸易id和用户id
 */
public class TradeSupplyEdit extends TradeSupply {
	private int id;
	private int userId;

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
}
