/*
 * Gson maps the "groupMembers" JSON array into a list of GroupMember objects, reachable by a
 * getter and setter.
 */
package com.velverel.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupMembersList implements Serializable {
	/**
	 * This stays null when the key is absent from the JSON.
	 */
	@SerializedName("groupMembers")
	private ArrayList<GroupMember> alstGroupMembers;
	

	public ArrayList<GroupMember> getAlstGroupMembers() {
		return alstGroupMembers;
	}

	public void setAlstGroupMembers(ArrayList<GroupMember> alstGroupMembers) {
		this.alstGroupMembers = alstGroupMembers;
	}
}
