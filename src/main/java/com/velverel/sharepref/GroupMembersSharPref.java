/*
 * Saves a list of GroupMember objects as one JSON string in a private SharedPreferences file and
 * reads it back, using Gson in both directions. A list written by setAlstGroupMember is what
 * getAlstGroupMember later returns. Before any write, the read finds the empty-string default, and
 * for that Gson returns null rather than an empty list.
 */
package com.velverel.sharepref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.velverel.entities.GroupMember;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GroupMembersSharPref {

	private static final String TAG = "GroupMembersSharPref";	
	private static final String PREF_NAME = "GroupMembersSharPref";
	//shared preferences mode
	static int PRIVATE_MODE = 0;
	//shared preferences raw editor
	static Editor editor;

	private static final String GROUP_MEMBERS = "GroupMembers";

	public static ArrayList<GroupMember> getAlstGroupMember(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);		
		Gson gson = new Gson();
		String json = pref.getString(GROUP_MEMBERS, "");
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// GroupMember objects instead of generic maps.
		Type type = new TypeToken<ArrayList<GroupMember>>(){}.getType();
		ArrayList<GroupMember> alstGroupMember = gson.fromJson(json, type);
		return alstGroupMember;
	}

	public static void setAlstGroupMember(Context context, ArrayList<GroupMember> alstGroupMember){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();
		Gson gson = new Gson();		
		String json = gson.toJson(alstGroupMember);		
		editor.putString(GROUP_MEMBERS, json);
		editor.commit();
	}
}
