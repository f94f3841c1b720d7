/*
 * Generic EventBus message that carries only an int code, which reads 0 until setCode is called.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * EventBus消息，code区分消息种类（见AppConfig）
 */
public class MessageEvent<T> {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
