/*
 * Holds one task entry: an opaque code, the numeric type and state whose meanings are noted on
 * their fields, a title and remark text, and two whole-number reward amounts.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 任务
 */
public class TaskBean {
	/**
	 * The task code is stored unchanged; the class neither checks nor builds it.
	 */
	private String taskCode;
	/**
	 * 1：基础任务；2：每日任务
	 */
	private int type;
	/**
	 * 1：未完成；2：已完成
	 */
	private int state;
	private String title;
	private String remark;
	/**
	 * Both rewards are ints, unlike the double coupon on SincerityProjectBean, so copying a coupon
	 * from there to here needs a cast.
	 */
	private int coupon;
	private int integral;

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
