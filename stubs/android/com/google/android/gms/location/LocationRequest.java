/*
 * Stand-in for Google Play services' LocationRequest: holds what it is given.
 */
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private long mInterval = 3600000;
	private float mSmallestDisplacement;

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}

	/**
	 * This and setPriority drop their argument; Play services' LocationRequest keeps both.
	 */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setSmallestDisplacement(float meters) {
		mSmallestDisplacement = meters;
		return this;
	}

	public long getInterval() {
		return mInterval;
	}

	public float getSmallestDisplacement() {
		return mSmallestDisplacement;
	}
}
