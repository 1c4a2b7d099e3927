/*
 * Stand-in for Google Maps' SupportMapFragment: a support Fragment whose view is a plain
 * placeholder (no map tiles are drawn here), and whose getMap() returns the GoogleMap stand-in
 * that keeps the markers, map type, camera and listeners it is given.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View placeholder = new View(getActivity());
		placeholder.setBackgroundColor(Color.rgb(0xE0, 0xE8, 0xD8));
		return placeholder;
	}

	/**
	 * Never null here; Google Maps gives null until ready.
	 */
	public GoogleMap getMap() {
		return mMap;
	}
}
