/*
 * Stand-in for Google Maps' GoogleMap: nothing is rendered; it keeps its markers, map type,
 * camera and listeners, and clickMarker is a tap on a marker.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private int mMapType = MAP_TYPE_NORMAL;
	private CameraPosition mCameraPosition;
	private OnMarkerClickListener mOnMarkerClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;

	public void setMapType(int mapType) {
		mMapType = mapType;
	}

	public int getMapType() {
		return mMapType;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, mMarkers);
		mMarkers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(mMarkers);
	}

	public void animateCamera(CameraUpdate update) {
		mCameraPosition = update.getCameraPosition();
	}

	/**
	 * Null until animateCamera is called, unlike Google Maps, which always gives a position.
	 */
	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	/**
	 * A tap on the marker: the click listener first, then the info window unless it consumed it.
	 */
	public boolean clickMarker(Marker marker) {
		if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
			return true;
		}
		if (mInfoWindowAdapter != null && mInfoWindowAdapter.getInfoWindow(marker) == null) {
			mInfoWindowAdapter.getInfoContents(marker);
		}
		return false;
	}
}
