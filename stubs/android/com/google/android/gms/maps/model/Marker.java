/*
 * Stand-in for Google Maps' Marker: one marker on the GoogleMap stand-in.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final MarkerOptions mOptions;
	private final List<Marker> mMapMarkers;

	public Marker(MarkerOptions options, List<Marker> mapMarkers) {
		mOptions = options;
		mMapMarkers = mapMarkers;
	}

	public String getTitle() {
		return mOptions.title;
	}

	public String getSnippet() {
		return mOptions.snippet;
	}

	public LatLng getPosition() {
		return mOptions.position;
	}

	/**
	 * Google Maps' Marker has no getIcon; only this stub offers one.
	 */
	public BitmapDescriptor getIcon() {
		return mOptions.icon;
	}

	public void remove() {
		mMapMarkers.remove(this);
	}
}
