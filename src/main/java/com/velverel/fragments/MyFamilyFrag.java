/*
 * Shows the signed-in user and the other members of their group as markers on a Google map, and
 * lets the user contact a member by tapping that member's marker. The lifecycle callbacks drive a
 * fused-location client: it connects in onStart, requests periodic updates once connected or on
 * resume, stops them in onPause and disconnects in onStop. Each usable fix rebuilds
 * mAlstMyFamilyLocation with the user's own entry first, posts to the group-location endpoint,
 * appends the returned members and redraws the markers. Marker i is built from list entry i, which
 * lets onMarkerClick map a tapped marker back to a member id for the contact request.
 */
package com.velverel.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velverel.R;
import com.velverel.adapter.MarkerInfoWindow;
import com.velverel.dialogfrag.CommanMsgDialogFrag;
import com.velverel.entities.MyFamilyLocation;
import com.velverel.entities.UserInfo;
import com.velverel.services.UpdateTokenIntentService;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.Constants;
import com.velverel.utility.DateUtils;
import com.velverel.utility.FTAsyncClientHTTP;
import com.velverel.utility.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This one instance receives the Google API client's connection callbacks, the location updates
 * and the map's marker taps.
 */
public class MyFamilyFrag extends Fragment implements GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMarkerClickListener {

    private static final String TAG = "MyFamilyFrag";

    /**
     * view
     */
    private View mView, mMarkerView;

    private Context mContext;

    private ProgressDialog mPrgDialog;

    private CommanMsgDialogFrag mCommanMsgDialogFrag;

    private GoogleMap mMap;
    /**
     * Holds the markers now on the map. Index i matches entry i of the list passed to
     * updateUnitLocaion, and the whole array is replaced on each redraw.
     */
    private Marker[] mMarker;
    private Location mCurrentLocation;
    /**
     * mMarkerView is one off-screen view reused for every marker. Its name text, time text and
     * this image are reset for each member before the view becomes an icon.
     */
    private ImageView mIvMarker;

    /**
     * This zoom is used only for the single initial camera move in updateUnitLocaion.
     */
    private int mMapZoomLevel = 8;

    /**
     * Holds the signed-in user's latest own location, set in setUserInfoForMap. It centres the
     * first camera move and is the caller side of a contact request in onMarkerClick.
     */
    private MyFamilyLocation mMyFamilyLocation;
    /**
     * Holds the rows to draw: index 0 is the user's own entry and the members from the last
     * group-location response follow. The list is cleared on every new fix.
     */
    private ArrayList<MyFamilyLocation> mAlstMyFamilyLocation = new ArrayList<MyFamilyLocation>();
    /**
     * This request code is passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    // Location updates intervals in ms
    private static int UPDATE_INTERVAL = 60000 * 5; // 5 Min
    /**
     * The intervals are in milliseconds: 60000 * 5 = 300000 ms between normal updates, and updates
     * come no faster than 60000 * 2 = 120000 ms even when other apps request location.
     */
    private static int FATEST_INTERVAL = 60000 * 2; // 2 Min
    /**
     * This is the smallest displacement in meters, so a fix less than 1 m from the previous one is
     * not delivered.
     */
    private static int DISPLACEMENT = 1; // 1 Meters

    // UI elements
    private RadioButton mRBtnMap, mRBtnSatellite;

    /**
     * Both text views live inside mMarkerView, not the fragment layout, so setting them only
     * changes the next marker icon drawn.
     */
    private TextView mTvMarkerUserName, mTvUpdatedTime;

    /**
     * This stays true until the camera has moved to the user's location once, so later redraws
     * leave the user's own pan and zoom alone.
     */
    private boolean zoomFlag = true;

    /**
     * This child map fragment is found or created in onActivityCreated, and onResume reads the map
     * from it.
     */
    private SupportMapFragment fragment;

    /**
     * Show msg dialog
     * 
     * @param strMSg
     */
    private void showMsgDlg(String strMSg) {
	// One dialog fragment instance is reused, so the title and message are set again before each
	// show under the same tag.
	if (Utils.isObjNotNull(mCommanMsgDialogFrag)) {
	    mCommanMsgDialogFrag.setMsg(getString(R.string.lbl_dlg_title), strMSg);
	    mCommanMsgDialogFrag.show(getFragmentManager(), "CommanMsgDialogFrag");
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The order matters: createObj sets mContext, which generateId needs to inflate the marker
	// view, and registerEvent needs the radio buttons found by generateId.
	mView = inflater.inflate(R.layout.frag_myfamily, container, false);
	createObj();
	generateId();
	registerEvent();
	/* create google obj */
	if (checkPlayServices()) {
	    // Without Play services the client and the request stay null, and onStart, onResume and
	    // stopLocationUpdates check for that.
	    buildGoogleApiClient();
	    createLocationRequest();
	}
	return mView;
    }

    /**
     * This method is used to create all required object.<br>
     */
    private void createObj() {
	// The host activity serves as the context for every dialog, toast, preference read and HTTP
	// call here, so createObj must run before anything else.
	mContext = getActivity();
	mPrgDialog = new ProgressDialog(mContext);
	mPrgDialog.setMessage("Please wait...");
	mPrgDialog.setCancelable(false);
	mCommanMsgDialogFrag = new CommanMsgDialogFrag();
    }

    /**
     * This method is used to generate id.<br>
     */
    private void generateId() {
	mRBtnMap = (RadioButton) mView.findViewById(R.id.frag_mfl_RBtnMap);
	mRBtnSatellite = (RadioButton) mView.findViewById(R.id.frag_mfl_RBtnSatellite);
	// This view is inflated with no parent because it is never placed on screen; it is only drawn
	// into marker bitmaps.
	mMarkerView = LayoutInflater.from(mContext).inflate(R.layout.view_marker_for_mylocation, null);
	mTvMarkerUserName = (TextView) mMarkerView.findViewById(R.id.view_mfml_TvUserName);
	mTvUpdatedTime = (TextView) mMarkerView.findViewById(R.id.view_mfml_TvUpdatedTime);
	mIvMarker = (ImageView) mMarkerView.findViewById(R.id.view_mfml_IvMarker);
    }

    /**
     * This method is used to register event<br>
     */
    private void registerEvent() {
	// The radio buttons switch the map type, and a tap before the map is available does nothing.
	mRBtnMap.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// mMap is only set in onResume, once the map is ready.
		if (mMap != null) {
		    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
	    }
	});

	mRBtnSatellite.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (mMap != null) {
		    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		}
	    }
	});
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	Log.d(TAG, "onActivityCreated() ");

	// The map lives in the child fragment manager. After a recreation findFragmentById returns the
	// restored instance, so a new map fragment is added only when none exists.
	FragmentManager fm = getChildFragmentManager();
	fragment = (SupportMapFragment) fm.findFragmentById(R.id.frag_mfl_RlMap);
	if (fragment == null) {
	    fragment = SupportMapFragment.newInstance();
	    fm.beginTransaction().replace(R.id.frag_mfl_RlMap, fragment).commit();
	}
    }

    @Override
    public void onResume() {
	Log.d(TAG, "onResume() ");
	super.onResume();

	// The result is ignored here, so on failure the dialog or toast is shown again at each resume.
	checkPlayServices();
	// Resuming the periodic location updates
	if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
	    // When the client is not connected yet, onConnected starts the updates instead. This call
	    // restarts them after onPause removed them.
	    startLocationUpdates();
	}

	if (mMap == null) {
	    // getMap() returns null while the map is not ready; the next resume asks again.
	    mMap = fragment.getMap();
	    if (mMap != null) {
		mMap.setOnMarkerClickListener(this);
	    }
	}

    }

    @Override
    public void onPause() {
	super.onPause();
	// Updates are removed while paused so that onLocationChanged does not keep running; onResume
	// requests them again.
	stopLocationUpdates();
    }

    @Override
    public void onStart() {
	super.onStart();
	if (mGoogleApiClient != null) {
	    // Connecting completes asynchronously in onConnected, which requests the updates and draws
	    // the last known location.
	    mGoogleApiClient.connect();
	}
    }

    @Override
    public void onStop() {
	super.onStop();
	if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
	    // stopLocationUpdates already ran in onPause, so only the connection is dropped here.
	    mGoogleApiClient.disconnect();
	}
    }

    /**
     * Listen location change & update.
     */
    @Override
    public void onLocationChanged(Location location) {
	// Both network and GPS must be available to draw. When both are off, only the internet toast
	// shows, because the network is checked first.
	if (Utils.isObjNotNull(location)) {
	    if (Utils.isNetworkAvailable(mContext) && Utils.isGPSAvailable(mContext)) {
		setUserInfoForMap(location);
	    } else {
		if (Utils.isNetworkAvailable(mContext) == false) {
		    Toast.makeText(mContext, "No internet connection.", Toast.LENGTH_LONG).show();
		} else if (Utils.isGPSAvailable(mContext) == false) {
		    Toast.makeText(mContext, "No GPS connection.", Toast.LENGTH_LONG).show();
		}
	    }
	}
    }

    private void setUserInfoForMap(Location location) {
	try {
	    // Without a stored profile, nothing is drawn or requested.
	    UserInfo mUserInfo = UserProfileSharePref.getUserInfo(mContext);
	    if (Utils.isObjNotNull(mUserInfo)) {
		// The list is emptied before the request goes out, so the response handler appends members
		// after this single own entry at index 0.
		mAlstMyFamilyLocation.clear();
		/* start - code for update member location */
		mMyFamilyLocation = new MyFamilyLocation();

		mMyFamilyLocation.setFirstName(mUserInfo.getFirstName());
		mMyFamilyLocation.setLastName(mUserInfo.getLastName());
		mMyFamilyLocation.setEmail(mUserInfo.getEmail());
		mMyFamilyLocation.setUserId(mUserInfo.getUserId());

		mMyFamilyLocation.setLatitude(location.getLatitude());
		mMyFamilyLocation.setLongitude(location.getLongitude());
		// The own entry's time is the device clock when the fix arrives, not a time taken from the
		// Location object.
		mMyFamilyLocation.setLocationUpdateDateTime(new Date());

		mAlstMyFamilyLocation.add(mMyFamilyLocation);

		// The redraw happens only in the response handler. A failed request, a non-success status
		// or an empty data array therefore leaves the map unchanged, without even the own entry.
		getFamilyLocation();
	    }
	} catch (Exception e) {
	    Log.e(TAG, "Exce in setUserInfoForMap() : " + e.getMessage());
	    e.printStackTrace();
	}
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Update location as per existing or send to server.
     */
    @Override
    public void onConnected(Bundle bundle) {
	// Once connected with google api, get the location
	startLocationUpdates();

	if (Utils.isObjNotNull(mGoogleApiClient)) {
	    // The last known location can be null right after connecting. In that case nothing is
	    // drawn until onLocationChanged delivers a fix.
	    Location location = LocationServices.FusedLocationApi
		    .getLastLocation(mGoogleApiClient);
	    if (Utils.isNetworkAvailable(mContext) && Utils.isGPSAvailable(mContext)) {
		// A stored purchase flag of 2 skips this initial draw. Later fixes arriving through
		// onLocationChanged do not check the flag.
		if (Utils.isObjNotNull(location)
			&& UserProfileSharePref.getPurchaseFlag(mContext) != 2) {
		    setUserInfoForMap(location);
		}
	    } else {
		if (Utils.isNetworkAvailable(mContext) == false) {
		    Toast.makeText(mContext, "No internet connection.", Toast.LENGTH_LONG).show();
		} else if (Utils.isGPSAvailable(mContext) == false) {
		    Toast.makeText(mContext, "No GPS connection.", Toast.LENGTH_LONG).show();
		}
	    }
	}
    }

    @Override
    public void onConnectionSuspended(int cause) {
	// This reconnects at once, and onConnected then requests updates again.
	mGoogleApiClient.connect();
    }

    /**
     * Start location updates
     */
    @SuppressWarnings("deprecation")
    protected void startLocationUpdates() {
	// This is called only where the client is connected: in onConnected and in the guarded call in
	// onResume. The fragment itself receives the updates.
	LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,
		this);
    }

    /**
     * Stop location updates
     */
    protected void stopLocationUpdates() {
	if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
	    // The null and connection checks make this a no-op when Play services were missing or the
	    // client is already disconnected.
	    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}
    }

    /**
     * Method to verify google play services on the device
     * */
    private boolean checkPlayServices() {
	boolean hasPlayServiceFlag = true;
	// Any result other than SUCCESS returns false. A recoverable error shows Play services' own
	// resolution dialog, and any other error shows a toast.
	int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
	if (resultCode != ConnectionResult.SUCCESS) {
	    if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
		Log.d(TAG, "GooglePlayServices not available");
		GooglePlayServicesUtil
			.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST)
			.show();

	    } else {
		Toast.makeText(mContext, "This device is not supported.", Toast.LENGTH_LONG).show();
	    }
	    hasPlayServiceFlag = false;
	}
	return hasPlayServiceFlag;
    }

    /**
     * Creating google api client object
     * */
    protected synchronized void buildGoogleApiClient() {
	// Only the location API is added. Connection failures go to onConnectionFailed, whose body is
	// empty.
	mGoogleApiClient = new GoogleApiClient.Builder(mContext)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API).build();
	Log.d(TAG, "buildGoogleApiClient() : mGoogleApiClient : " + mGoogleApiClient);
    }

    /**
     * Creating location request object
     * */
    protected void createLocationRequest() {
	// The interval, priority and displacement values are copied into the request once here, so
	// changing the static fields later does not alter an existing request.
	mLocationRequest = new LocationRequest();
	mLocationRequest.setInterval(UPDATE_INTERVAL);
	mLocationRequest.setFastestInterval(FATEST_INTERVAL);
	mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
	Log.d(TAG, "createLocationRequest() : mLocationRequest : " + mLocationRequest);
    }

    /**
     * This method used to get family address
     */
    private void getFamilyLocation() {
	try {
	    // The body carries only the session token and the group id, sent as a JSON string with
	    // content type application/json.
	    final UserInfo mUserInfo = UserProfileSharePref.getUserInfo(mContext);
	    if (Utils.isObjNotNull(mUserInfo)) {
		JSONObject jsonParent = new JSONObject();
		jsonParent.put("token", mUserInfo.getToken());
		jsonParent.put("groupId", mUserInfo.getGroupId());

		StringEntity entity = new StringEntity(jsonParent.toString());

		// The post is asynchronous: this method returns at once, and the handler below fills the
		// list and redraws later.
		FTAsyncClientHTTP.getAsyncHttpClient().post(mContext, FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_GROUP_LOCATION, entity,
			"application/json", new AsyncHttpResponseHandler() {

			    @Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d(TAG, "onSuccess() " + responseBody);
				// process response
				try {
				    if (Utils.isObjNotNull(responseBody)) {
					Log.d(TAG, "onSuccess() Response : " + new String(responseBody));

					JSONObject jsonResponse = new JSONObject(new String(responseBody));
					int status = jsonResponse.getInt("status");
					// Only the KEY_STATUS_200 branch leads to a redraw. The KEY_STATUS_403 branch
					// and any other status leave the markers as they were.
					if (status == Constants.KEY_STATUS_200) {

					    JSONArray jsonArray = jsonResponse.getJSONArray("data");
					    // An empty data array skips the redraw. A missing "data" key makes
					    // getJSONArray throw, which the catch below only logs.
					    if (Utils.isObjNotNull(jsonArray) && jsonArray.length() != 0) {
						String locationUpdateTime = "locationUpdateTime";
						String firstName = "firstName";
						String lastName = "lastName";
						String email = "email";
						String longitude = "longitude";
						String latitude = "latitude";
						String userId = "userId";

						// Every key is read with a strict getter, so one item missing a field
						// throws, ends the loop and skips the redraw. Entries already appended
						// stay in the list until the next fix clears it.
						for (int i = 0; i < jsonArray.length(); i++) {
						    JSONObject jsonObj = jsonArray.getJSONObject(i);

						    StringBuilder strBldTemp = new StringBuilder();
						    strBldTemp.append(locationUpdateTime).append(" : ")
							    .append(jsonObj.getLong(locationUpdateTime)).append("\n");
						    strBldTemp.append(firstName).append(" : ").append(jsonObj.getString(firstName))
							    .append("\n");
						    strBldTemp.append(lastName).append(" : ").append(jsonObj.getString(lastName))
							    .append("\n");
						    strBldTemp.append(email).append(" : ").append(jsonObj.getString(email))
							    .append("\n");
						    strBldTemp.append(longitude).append(" : ").append(jsonObj.getDouble(longitude))
							    .append("\n");
						    strBldTemp.append(latitude).append(" : ").append(jsonObj.getDouble(latitude))
							    .append("\n");
						    strBldTemp.append(userId).append(" : ").append(jsonObj.getInt(userId))
							    .append("\n");
						    Log.d(TAG, strBldTemp.toString());

						    Date locationUpdateDateTime = null;
						    long longLocationUpdateTime = jsonObj.getLong(locationUpdateTime);
						    // A time of 0 is shown as the current device time. Any other value is
						    // converted by DateUtils with the given pattern.
						    if (longLocationUpdateTime == 0) {
							locationUpdateDateTime = new Date();
						    } else {
							locationUpdateDateTime = DateUtils.convertLongToDate(
								longLocationUpdateTime,
								"yyyy-MM-dd hh:mm:ss a");
						    }

						    MyFamilyLocation myFamilyLocation = new MyFamilyLocation();
						    myFamilyLocation.setFirstName(jsonObj.getString(firstName));
						    myFamilyLocation.setLastName(jsonObj.getString(lastName));
						    myFamilyLocation.setEmail(jsonObj.getString(email));
						    myFamilyLocation.setUserId(jsonObj.getLong(userId));

						    myFamilyLocation.setLatitude(jsonObj.getDouble(latitude));
						    myFamilyLocation.setLongitude(jsonObj.getDouble(longitude));
						    myFamilyLocation.setLocationUpdateDateTime(locationUpdateDateTime);
						    // The server's rows keep their response order from index 1 onward,
						    // after the own entry.
						    mAlstMyFamilyLocation.add(myFamilyLocation);
						}
						// The shared field itself is passed, so the list indices and the new
						// marker indices stay aligned for onMarkerClick.
						updateUnitLocaion(mAlstMyFamilyLocation);
					    }
					} else if (status == Constants.KEY_STATUS_403) {
					    // This starts UpdateTokenIntentService and shows the server's msg text.
					    // This request is not sent again here.
					    Intent intent = new Intent(mContext, UpdateTokenIntentService.class);
					    getActivity().startService(intent);
					    showMsgDlg(jsonResponse.getString("msg"));
					}
				    }
				} catch (Exception e) {
				    Log.e(TAG, "" + e.getMessage());
				    e.printStackTrace();
				}
			    }

			    @Override
			    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				    Throwable error) {
				// A failure is only logged, and the map keeps its previous markers.
				Log.d(TAG, "onFailure() " + responseBody);

			    }
			});
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	    Log.e(TAG, "Exce In getFamilyLocation() : " + e.getMessage());
	}
    }

    /**
     * This method used to update unit latitude & longitude.
     */
    protected void updateUnitLocaion(ArrayList<MyFamilyLocation> alstMyFamilyLocation) {
	try {
	    // Until onResume has obtained the map this does nothing, including the initial camera
	    // move, which then waits for a later call.
	    if (mMap != null) {

		if (Utils.isObjNotNull(alstMyFamilyLocation)) {

		    // There is one option per list entry; for example, the own entry plus two members
		    // gives three options and later three markers.
		    MarkerOptions[] markerOptions = new MarkerOptions[alstMyFamilyLocation.size()];

		    // clear all marker from map
		    if (Utils.isObjNotNull(mMarker)) {
			// The old markers are removed before new ones are added, so each redraw replaces the
			// markers rather than stacking them.
			for (int k = 0; k < mMarker.length; k++) {
			    if (mMarker[k] != null) {
				mMarker[k].remove();
			    }
			}
		    }

		    for (int j = 0; j < markerOptions.length; j++) {
			// The same text becomes the marker snippet and, for members, the time label drawn into
			// the icon.
			String strUpdateTime = "Location Update : "
				+ DateUtils.displayDateTimeToStringFormat(alstMyFamilyLocation
					.get(j).getLocationUpdateDateTime(), "dd MMM yyyy hh:mm:ss a");

			markerOptions[j] = new MarkerOptions()
				.position(
					new LatLng(alstMyFamilyLocation.get(j).getLatitude(), alstMyFamilyLocation
						.get(j).getLongitude()))
				.title(alstMyFamilyLocation.get(j).getFirstName())
				.snippet(strUpdateTime);

			// mMarkerView is shared, so every field is reset for each entry before the snapshot
			// below. Without the resets, the previous entry's icon or hidden time label would
			// carry over.
			mTvMarkerUserName.setText(alstMyFamilyLocation.get(j).getFirstName());
			mTvUpdatedTime.setText(strUpdateTime);
			mTvUpdatedTime.setVisibility(View.VISIBLE);
			mIvMarker.setBackgroundResource(R.drawable.ic_members);

			// set current location to my location icon
			UserInfo mUserInfo = UserProfileSharePref.getUserInfo(mContext);
			// The entry whose id equals the stored user's id gets the own-location icon with no
			// time label. Every other entry keeps the members icon.
			if (Utils.isObjNotNull(mUserInfo)) {
			    Log.d(TAG, "UserId Comp : " + alstMyFamilyLocation.get(j).getUserId() + " == " + mUserInfo.getUserId());
			    if (alstMyFamilyLocation.get(j).getUserId() == mUserInfo.getUserId()) {
				mIvMarker.setBackgroundResource(R.drawable.ic_my_location);
				mTvUpdatedTime.setVisibility(View.GONE);
			    }
			}
			// The view is captured into a bitmap here, so later changes to mMarkerView do not
			// affect this option's icon.
			markerOptions[j].icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(
				mContext, mMarkerView)));
		    }
		    // The info window content comes from MarkerInfoWindow, which is set again on each
		    // redraw.
		    mMap.setInfoWindowAdapter(new MarkerInfoWindow(mContext));

		    mMarker = new Marker[alstMyFamilyLocation.size()];
		    if (markerOptions != null && mMarker != null) {
			// Index i of mMarker becomes the marker for entry i, the pairing that onMarkerClick
			// relies on.
			for (int i = 0; i < markerOptions.length && i < mMarker.length; i++) {
			    if (markerOptions[i] != null) {
				mMarker[i] = mMap.addMarker(markerOptions[i]);
			    }
			}
		    }
		}

		// This runs once per fragment instance: zoomFlag is cleared after the first move, for
		// example to mMyFamilyLocation at zoom 8.
		if (zoomFlag && Utils.isObjNotNull(mMyFamilyLocation)
			&& Utils.isObjNotNull(mMyFamilyLocation.getLatitude())
			&& Utils.isObjNotNull(mMyFamilyLocation.getLongitude())) {
		    CameraPosition cameraPosition = new CameraPosition.Builder()
			    .target(new LatLng(mMyFamilyLocation.getLatitude(), mMyFamilyLocation
				    .getLongitude())).zoom(mMapZoomLevel).build();
		    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		    zoomFlag = false;
		}
	    }
	} catch (Exception e) {
	    Log.e(TAG, "Exce In updateUnitLocaion() : " + e.getMessage());
	    e.printStackTrace();
	}
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
	Log.d(TAG, "marker.getTitle() : " + marker.getTitle());

	// mMarker[i] was drawn from mAlstMyFamilyLocation.get(i); names may repeat, user ids don't.
	for (int i = 0; i < mAlstMyFamilyLocation.size() && i < mMarker.length; i++) {
	    MyFamilyLocation myFamilyLocation = mAlstMyFamilyLocation.get(i);
	    // A marker is matched by equality with the stored marker objects, not by its title.
	    if (Utils.isObjNotNull(myFamilyLocation) && marker.equals(mMarker[i])) {

		// If no own location has been set yet, the tap does nothing.
		if (Utils.isObjNotNull(mMyFamilyLocation)) {
		    // Tapping the user's own marker shows a message instead of sending a request. Any
		    // other member becomes the receiver, and the user's own location is sent along.
		    if (mMyFamilyLocation.getUserId() == myFamilyLocation.getUserId()) {
			showMsgDlg("Invalid user selected");
			break;
		    } else {
			long receiverUserId = myFamilyLocation.getUserId();

			callMember(mMyFamilyLocation, receiverUserId);
			break;
		    }

		}
	    }
	}

	// Returning false keeps the map's default behaviour, so the camera centres on the marker and
	// its info window opens.
	return false;
    }

    /**
     * This method used to contact the selected member.
     */
    private void callMember(final MyFamilyLocation mMyFamilyLocation, long receiverUserId) {
	try {
	    UserInfo mUserInfo = UserProfileSharePref.getUserInfo(mContext);
	    if (Utils.isObjNotNull(mUserInfo)) {
		JSONObject jsonParent = new JSONObject();
		// Here userId is the receiver, while the coordinates are the caller's own, taken from the
		// passed-in location.
		jsonParent.put("userId", receiverUserId);
		jsonParent.put("token", mUserInfo.getToken());
		jsonParent.put("latitude", mMyFamilyLocation.getLatitude());
		jsonParent.put("longitude", mMyFamilyLocation.getLongitude());
		Log.d(TAG, "callMember() userId : " + receiverUserId);

		StringEntity entity = new StringEntity(jsonParent.toString());

		FTAsyncClientHTTP.getAsyncHttpClient().post(mContext, FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_CONTACT_USER, entity,
			"application/json", new AsyncHttpResponseHandler() {

			    @Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d(TAG, "onSuccess : " + responseBody);

				try {
				    if (Utils.isObjNotNull(responseBody)) {
					Log.d(TAG, "onSuccess : " + new String(responseBody));

					JSONObject jsonResponse = new JSONObject(new String(responseBody));
					int status = jsonResponse.getInt("status");

					// Each listed status shows the server's msg text, and any other status shows
					// nothing.
					if (status == Constants.KEY_STATUS_200) {
					    showMsgDlg(jsonResponse.getString("msg"));
					} else if (status == Constants.KEY_STATUS_410) {
					    showMsgDlg(jsonResponse.getString("msg"));
					} else if (status == Constants.KEY_STATUS_401) {
					    showMsgDlg(jsonResponse.getString("msg"));
					} else if (status == Constants.KEY_STATUS_402) {
					    showMsgDlg(jsonResponse.getString("msg"));
					}
				    }
				} catch (Exception e) {
				    Log.e(TAG, "Exce In onSuccess() : " + e.getMessage());
				    e.printStackTrace();
				}
			    }

			    @Override
			    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				    Throwable error) {
				// A failed request is only logged, so the user gets no feedback on screen.
				Log.d(TAG, "onFailure : " + responseBody);
			    }
			});
	    }
	} catch (Exception e) {
	    Log.e(TAG, "Exce In callMember() : " + e.getMessage());
	    e.printStackTrace();
	}
    }
}
