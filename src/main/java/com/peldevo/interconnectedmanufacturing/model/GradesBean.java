/*
 * Describes one membership grade: a name, a description and the points threshold.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 会员等级
 */
public class GradesBean {
	private String name;
	private String description;
	/**
	 * 该等级所需积分
	 */
	private int minIntegral;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The threshold is a plain int. Any ordering of grades by it is left to the caller, since
	 * nothing here sorts or compares.
	 */
	public int getMinIntegral() {
		return minIntegral;
	}

	public void setMinIntegral(int minIntegral) {
		this.minIntegral = minIntegral;
	}
}
