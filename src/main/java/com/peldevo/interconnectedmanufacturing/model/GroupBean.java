/*
 * Describes one group: its group id, display name and the current user's membership state.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 群组
 */
public class GroupBean {
	/**
	 * 环信群组id
	 */
	private String groupId;
	private String groupName;
	/**
	 * 0：未加入；1：已加入；2：已申请
	 */
	private int state;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * An unset state reads 0, the not-joined value in the field's note. Other ints outside 0 to 2
	 * are stored without checks.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
