/*
 * Abstract base that gives each subclass an int hometype field with a getter and setter.
 */
package com.peldevo.interconnectedmanufacturing.model;

public abstract class CommonBean {
	private int hometype;

	public int getHometype() {
		return hometype;
	}

	public void setHometype(int hometype) {
		this.hometype = hometype;
	}
	
	
}
