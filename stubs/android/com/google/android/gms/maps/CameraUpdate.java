/*
 * Stand-in for Google Maps' CameraUpdate: the camera position it moves to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	private final CameraPosition mCameraPosition;

	CameraUpdate(CameraPosition cameraPosition) {
		mCameraPosition = cameraPosition;
	}

	CameraPosition getCameraPosition() {
		return mCameraPosition;
	}
}
