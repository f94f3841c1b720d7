/*
 * Mutable pair of a long logTime and a float integral; setters store values unchecked, and both
 * default to zero.
 */
package com.peldevo.interconnectedmanufacturing.model;

public class GrowthBean {
	private long logTime;
	private float integral;

	public long getLogTime() {
		return logTime;
	}

	public void setLogTime(long logTime) {
		this.logTime = logTime;
	}

	public float getIntegral() {
		return integral;
	}

	public void setIntegral(float integral) {
		this.integral = integral;
	}
}
