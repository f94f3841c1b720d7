/*
 * Chat user whose username is lowercased before it reaches EaseUser.
 */
package com.peldevo.interconnectedmanufacturing.utils.hx.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 机器人
 *
 */
public class RobotUser extends EaseUser {

	
	public RobotUser(String username) {
		super(username.toLowerCase());
		
	}

}
