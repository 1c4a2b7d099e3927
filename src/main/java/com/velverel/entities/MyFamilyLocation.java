package com.velverel.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * A family member's last known place, drawn as one marker on the family map.
 */
public class MyFamilyLocation implements Serializable {

	private long userId;
	private String firstName;
	private String lastName;
	private String email;
	private Double latitude;
	private Double longitude;
	private Date locationUpdateDateTime;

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

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Date getLocationUpdateDateTime() {
		return locationUpdateDateTime;
	}

	public void setLocationUpdateDateTime(Date locationUpdateDateTime) {
		this.locationUpdateDateTime = locationUpdateDateTime;
	}
}
