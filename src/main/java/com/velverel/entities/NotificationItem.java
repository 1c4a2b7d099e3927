package com.velverel.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One alert message: read by Gson from the getAllMessages service (the keys below) and kept in
 * the notification table, where notifId is the local row id.
 */
public class NotificationItem implements Serializable {

	private long notifId;
	@SerializedName("id")
	private long userId;
	@SerializedName("msgId")
	private long serverMsgId;
	@SerializedName("title")
	private String message;
	@SerializedName("address")
	private String address;
	@SerializedName("latitude")
	private double latitude;
	@SerializedName("longitude")
	private double longitude;
	@SerializedName("time")
	private long time;
	@SerializedName("alertType")
	private int alertType;
	private String userName;
	private Date dateTime;

	public long getNotifId() {
		return notifId;
	}

	public void setNotifId(long notifId) {
		this.notifId = notifId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getServerMsgId() {
		return serverMsgId;
	}

	public void setServerMsgId(long serverMsgId) {
		this.serverMsgId = serverMsgId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getTime() {
		return time;
	}

	public int getAlertType() {
		return alertType;
	}

	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}
}
