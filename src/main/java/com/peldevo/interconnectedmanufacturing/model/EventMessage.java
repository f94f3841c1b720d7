/*
 * Generic EventBus payload that pairs an int type with data of any type T. The data stays null
 * until setData is called.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * EventBus消息，type区分消息种类，data为附带的数据
 */
public class EventMessage<T> {
	private int type;
	private T data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
