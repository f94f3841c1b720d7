/*
 * Describes the reward for a finished task: its kind, a title, and whole-number coupon and points
 * amounts.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 完成任务后得到的奖励
 */
public class CheckTaskInfo {
	/**
	 * 1：基础任务；其他：每日任务
	 */
	private int type;
	private String title;
	/**
	 * 代金券
	 */
	private int coupon;
	/**
	 * 积分
	 */
	private int integral;

	/**
	 * An unset type reads 0, which by the field's note counts as a daily task rather than a basic
	 * one.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCoupon() {
		return coupon;
	}

	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}
}
