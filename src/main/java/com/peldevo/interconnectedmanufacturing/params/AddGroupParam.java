/*
 * Request body for creating a group: the creating user's id, the group's name, description and
 * numeric type, and its location split into province, city and town strings.
 */
package com.peldevo.interconnectedmanufacturing.params;

/**
 * 创建群组
 */
public class AddGroupParam {
	private int userId;
	private String groupName;
	private String groupDesc;
	/**
	 * No values for groupType are defined in this class, and an unset type reads as 0.
	 */
	private int groupType;
	/**
	 * The three location levels are independent strings. Nothing here checks that the city lies in
	 * the province or the town in the city.
	 */
	private String province;
	private String city;
	private String town;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}
}
