/*
 * Holds one money-flow record: a type code and a payment channel as strings, a memo, two double
 * amounts and a long operation time.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 资金明细
 */
public class MoneyAccountBean {
	/**
	 * 01 - 04
	 */
	private String type;
	/**
	 * 1：支付宝；2：微信
	 */
	private String thirdChannel;
	private String memo;
	/**
	 * amount and couponAmount are kept separately as doubles; nothing here adds them together.
	 */
	private double amount;
	private double couponAmount;
	/**
	 * opTime is a raw long with no conversion here.
	 */
	private long opTime;

	/**
	 * type is a String, so a leading zero is kept. "01" and "1" are different values when
	 * compared.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * thirdChannel is also a String, so a comparison against "1" works, but a comparison against
	 * the int 1 never matches.
	 */
	public String getThirdChannel() {
		return thirdChannel;
	}

	public void setThirdChannel(String thirdChannel) {
		this.thirdChannel = thirdChannel;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(double couponAmount) {
		this.couponAmount = couponAmount;
	}

	public long getOpTime() {
		return opTime;
	}

	public void setOpTime(long opTime) {
		this.opTime = opTime;
	}
}
