/*
 * Supplies map marker info windows by filling one layout with the marker's title and snippet,
 * using empty text when either is null. Because getInfoWindow returns null, the map keeps its
 * default window frame and uses getInfoContents only for the inner content.
 */
package com.velverel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velverel.R;
import com.velverel.utility.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MarkerInfoWindow implements GoogleMap.InfoWindowAdapter {

	private View view;
	private Context mContext;

	public MarkerInfoWindow(Context context) {
		mContext = context;
		// Inflated once; every getInfoContents call refills and returns this same view.
		view = LayoutInflater.from(context).inflate(R.layout.adp_marker_infowindow, null);

	}

	@Override
	public View getInfoContents(Marker marker) {

		TextView tvTitle = (TextView) view.findViewById(R.id.adp_miw_TvUserName);
		TextView tvAddress = (TextView) view.findViewById(R.id.adp_miw_TvAddress);

		String strTitle = "";
		String strAddress = "";

		if (Utils.isObjNotNull(marker.getTitle())) {
			strTitle = marker.getTitle();
		}

		if (Utils.isObjNotNull(marker.getSnippet())) {
			strAddress = marker.getSnippet();
		}

		tvTitle.setText(strTitle);
		tvAddress.setText(strAddress);

		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null tells the map to draw its default frame around the view from
		// getInfoContents.
		return null;
	}

}
