/*
 * Holds a user's current grade (id and name) and current integral, and the next grade (id and
 * name) with the integral it requires. Each value is stored and returned as given, with no logic
 * linking them.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * VIP信息模型
 * 
 */
public class UserVipInfo {
	/**
	 * 当前等级
	 */
	private int gradeId;
	/**
	 * 下一等级
	 */
	private int nextGradeId;
	/**
	 * 当前积分
	 */
	private float integral;
	/**
	 * 当前等级
	 */
	private String gradeName;
	/**
	 * 下一等级
	 */
	private String nextGradeName;
	/**
	 * 下一等级积分
	 */
	private float nextGradeIntegral;

	/**
	 * The setters here do no checking, so nothing in this class keeps nextGradeId above gradeId or
	 * the two names in step with their ids.
	 */
	public int getGradeId() {
		return gradeId;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public int getNextGradeId() {
		return nextGradeId;
	}

	public void setNextGradeId(int nextGradeId) {
		this.nextGradeId = nextGradeId;
	}

	/**
	 * Both integral and nextGradeIntegral are float; any gap or progress between them has to be
	 * computed by the caller.
	 */
	public float getIntegral() {
		return integral;
	}

	public void setIntegral(float integral) {
		this.integral = integral;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getNextGradeName() {
		return nextGradeName;
	}

	public void setNextGradeName(String nextGradeName) {
		this.nextGradeName = nextGradeName;
	}

	public float getNextGradeIntegral() {
		return nextGradeIntegral;
	}

	public void setNextGradeIntegral(float nextGradeIntegral) {
		this.nextGradeIntegral = nextGradeIntegral;
	}
}
