/*
 * Wraps the single login token string, which is null until setToken is called.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 登录凭证
 */
public class UserToken {
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
