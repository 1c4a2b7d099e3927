package com.velverel.entities;

import java.io.Serializable;

/**
 * One member of the family group, as the getAllMembers service answers it.
 */
public class GroupMember implements Serializable {

	private long userId;
	private String firstName;
	private String lastName;
	private String email;
	private long groupId;
	private String groupName;
	private int adminFlag;
	private int emailVerifyFlag;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getAdminFlag() {
		return adminFlag;
	}

	public void setAdminFlag(int adminFlag) {
		this.adminFlag = adminFlag;
	}

	public int getEmailVerifyFlag() {
		return emailVerifyFlag;
	}

	public void setEmailVerifyFlag(int emailVerifyFlag) {
		this.emailVerifyFlag = emailVerifyFlag;
	}
}
