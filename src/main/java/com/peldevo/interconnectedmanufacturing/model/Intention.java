/*
 * Holds an intention-money account as four separate doubles: available and frozen balances for
 * both intention money and coupons. No totals or transfers are computed here.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 意向金账户
 */
public class Intention {
	/**
	 * 可用意向金
	 */
	private double available;
	/**
	 * 冻结意向金
	 */
	private double freeze;
	/**
	 * 可用代金券
	 */
	private double couponAvaliable;
	/**
	 * 冻结代金券
	 */
	private double couponFreeze;

	/**
	 * All four amounts are doubles, so sums such as 0.1 + 0.2 yield 0.30000000000000004 and need
	 * rounding for display.
	 */
	public double getAvailable() {
		return available;
	}

	public void setAvailable(double available) {
		this.available = available;
	}

	public double getFreeze() {
		return freeze;
	}

	public void setFreeze(double freeze) {
		this.freeze = freeze;
	}

	public double getCouponAvaliable() {
		return couponAvaliable;
	}

	public void setCouponAvaliable(double couponAvaliable) {
		this.couponAvaliable = couponAvaliable;
	}

	public double getCouponFreeze() {
		return couponFreeze;
	}

	public void setCouponFreeze(double couponFreeze) {
		this.couponFreeze = couponFreeze;
	}
}
