/*
 * Stand-in for Google Play services' LocationServices. The fused provider hands on to the
 * platform LocationManager: the last known fix of the GPS or network provider, and updates from
 * the GPS provider on the main looper.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

	public static final Api API = new Api();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {

		private final Map<LocationListener, android.location.LocationListener> mListeners =
				new HashMap<LocationListener, android.location.LocationListener>();

		private static LocationManager locationManager(GoogleApiClient client) {
			return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		}

		public Location getLastLocation(GoogleApiClient client) {
			Location location = locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager(client).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		}

		/**
		 * Needs no connected client and returns nothing, unlike Play services, which throws
		 * IllegalStateException for a client not yet connected and returns a PendingResult.
		 */
		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
				final LocationListener listener) {
			removeLocationUpdates(client, listener);
			android.location.LocationListener platformListener = new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
				}
			};
			mListeners.put(listener, platformListener);
			locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
					request.getInterval(), request.getSmallestDisplacement(), platformListener,
					Looper.getMainLooper());
		}

		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			android.location.LocationListener platformListener = mListeners.remove(listener);
			if (platformListener != null) {
				locationManager(client).removeUpdates(platformListener);
			}
		}
	}
}
