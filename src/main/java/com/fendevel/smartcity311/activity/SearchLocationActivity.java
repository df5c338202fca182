/*
 * Lets the user pick a map position and returns it with a reverse-geocoded address. The map loads
 * asynchronously, and a Play services client delivers high-accuracy device fixes. The selected
 * point first follows device fixes. Once the camera moves, with the map enabled, the selection
 * follows the map centre instead, and later fixes only refresh the device position. The client
 * connects in onStart and disconnects in onStop. Updates start on connect, restart on resume when
 * connected, and are removed on pause. Done reverse-geocodes `selectedLatLng` and sends the
 * address and point back as the result.
 */
package com.fendevel.smartcity311.activity;

import app.util.DialogHostFragment;
import app.util.LocationHelper;
import app.util.Logger;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;

import java.util.List;
import java.util.Locale;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import app.dialog.ConfirmDialog;
import app.dialog.MessageDialog;

public class SearchLocationActivity extends FragmentActivity implements ConnectionCallbacks,
		OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

	private GoogleMap map;

	private LocationRequest locationRequest;
	private GoogleApiClient apiClient;
	/**
	 * Set to true once, when the settings screen returns with a provider enabled.
	 */
	private boolean locationChecked;

	private EditText searchField;

	private LinearLayout searchLayout;
	private CheckedTextView standardCheck, hybridCheck, satelliteCheck;

	private String address;
	private Location location;
	/**
	 * `selectedLatLng` is what Done returns. `myLatLng` is the latest device position, used by the
	 * my-location button.
	 */
	private LatLng selectedLatLng, myLatLng;

	/**
	 * Once true, device fixes update only `myLatLng` and no longer move the selection.
	 */
	boolean cameraMoved = false;
	/**
	 * Comes from the "extra.map.enable" extra and decides whether camera moves re-pick the
	 * selection.
	 */
	private boolean mapEnabled = true;

	private void initViews() {
		searchLayout = (LinearLayout) findViewById(R.id.llSearch);
		standardCheck = (CheckedTextView) findViewById(R.id.tvStandard);
		hybridCheck = (CheckedTextView) findViewById(R.id.tvHybrid);
		satelliteCheck = (CheckedTextView) findViewById(R.id.tvSatellite);
		searchField = (EditText) findViewById(R.id.edSearch);

		// Both branches disable and hide the search field.
		if (mapEnabled) {
			searchField.setEnabled(false);
			searchLayout.setVisibility(View.GONE);
		}
		else {
			searchField.setEnabled(false);
			searchLayout.setVisibility(View.GONE);
		}

		searchField.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			@SuppressLint("NewApi")
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the search action is handled. Other actions return false so the default
				// handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					final String locationName = searchField.getText().toString();

					if (locationName.length() > 0) {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);

						imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

						try {
							Geocoder geocoder = new Geocoder(SearchLocationActivity.this,
									Locale.getDefault());

							// At most one match is asked for, and its last address line becomes
							// the display text.
							List<Address> addresses = geocoder.getFromLocationName(locationName, 1);

							if (addresses != null && addresses.size() > 0) {
								address = addresses.get(0).getAddressLine(
										addresses.get(0).getMaxAddressLineIndex());
								selectedLatLng = new LatLng(addresses.get(0).getLatitude(), addresses
										.get(0).getLongitude());

								searchField.setText(address);

								if (selectedLatLng != null) {
									CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
											selectedLatLng, 18f);

									// Clearing drops the previous marker. The new marker is added
									// hidden.
									map.clear();
									map.moveCamera(cameraUpdate);

									map.addMarker((new MarkerOptions())
											.position(selectedLatLng)
											.title(address)
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.icon_map_pin_everythingcivic)))
											.setVisible(false);
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					return true;
				}

				return false;
			}
		});
	}

	/**
	 * This runs from onCreate, so `apiClient` exists before onStart calls connect.
	 */
	private void initMap() {
		// Initialize map and its' settings
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

		// Create a new global location parameters object
		createLocationRequest();

		// Create google play services API client.
		buildApiClient();
	}

	/**
	 * Returns true when no provider is enabled and the dialog has been shown, and callers then
	 * stop. The positive button opens the system location settings with request code 0, which
	 * onActivityResult checks.
	 */
	private boolean checkLocationSettings() {
		if (!LocationHelper.getInstance().isAnyProviderEnabled()) {
			final ConfirmDialog dialog = new ConfirmDialog(SearchLocationActivity.this);
			dialog.setTitle(R.string.title_no_location);
			dialog.setMessage(R.string.msg_no_location);

			dialog.setLeftText(R.string.dont_allow);
			dialog.setRightText(R.string.ok);

			dialog.setOnPositiveClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
				}
			});

			dialog.show();

			return true;
		}

		return false;
	}

	private void placeMarker(LatLng selectedLatLng) {
		if (map == null) return;

		// The first camera move stops device fixes from moving the selection.
		cameraMoved = true;

		this.selectedLatLng = selectedLatLng;

		if (selectedLatLng != null) {
			map.clear();
			
			map.addMarker(
					(new MarkerOptions()).position(selectedLatLng).title(address)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)))
					.setVisible(false);
		}
	}

	private void createLocationRequest() {
		locationRequest = new LocationRequest();
		// Asks for fixes every 5 s, or as often as every 1 s when they are available.
		locationRequest.setInterval(5000);
		locationRequest.setFastestInterval(1000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	private void showErrorDialog(int code) {
		// Request code 9000 is also used for the resolution started in onConnectionFailed.
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(code, this, 9000);
		if (errorDialog != null) {
			DialogHostFragment errorFragment = new DialogHostFragment();
			errorFragment.setDialog(errorDialog);
			errorFragment.show(getSupportFragmentManager(), "Smartcity-311");
		}
	}

	/**
	 * The location must be non-null, because its coordinates are read directly.
	 */
	private void moveToLocation(Location location, boolean current) {
		moveCamera(new LatLng(location.getLatitude(), location.getLongitude()), current);
	}

	@SuppressLint("NewApi")
	private void moveCamera(LatLng latLng, boolean current) {
		if (map != null) {
			// When current is true the zoom level is kept, otherwise it is set to 18.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, current ? map
					.getCameraPosition().zoom : 18f);

			map.animateCamera(cameraUpdate);

			// The selection is set directly here, whether or not the camera listener fires.
			this.selectedLatLng = latLng;
			
			if (selectedLatLng != null) {
				map.clear();
				
				map.addMarker(
						(new MarkerOptions()).position(selectedLatLng).title(address)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)))
						.setVisible(false);
			}
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// update map settings
		map.setMyLocationEnabled(true);
		// The built-in my-location button is hidden, and myLocationClick provides this action
		// instead.
		map.getUiSettings().setMyLocationButtonEnabled(false);

		map.setOnCameraChangeListener(new OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// With the map enabled, each camera change makes the new centre the selection
				// through placeMarker.
				if (mapEnabled) {
					LatLng center = cameraPosition.target;
					LatLng selectedLatLng = new LatLng(center.latitude, center.longitude);

					placeMarker(selectedLatLng);
				}
			}
		});

		// A passed-in location sets `myLatLng` and moves the camera there at zoom 18, so the
		// my-location button works before the first fix.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("extra.location")) {
				location = getIntent().getExtras().getParcelable("extra.location");

				if (location != null) {
					myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					moveToLocation(location, false);
				}
			}
		}
	}

	protected synchronized void buildApiClient() {
		apiClient = (new GoogleApiClient.Builder(this)).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	protected void startLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
	}

	protected void stopLocationUpdates() {
		// Updates are removed only while connected, because onPause can run before a connection
		// exists.
		if (apiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
		}
	}

	public void btnBackClick(View v) {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	public void btnDoneClick(View v) {
		try {
			Geocoder geocoder = new Geocoder(this);
			// If no position has been selected, the null `selectedLatLng` throws inside the try.
			// The exception is caught and `address` keeps its earlier value.
			List<Address> addressList = geocoder.getFromLocation(
					selectedLatLng.latitude, selectedLatLng.longitude, 1);

			if (addressList != null && addressList.size() > 0) {
				address = addressList.get(0).getAddressLine(
						addressList.get(0).getMaxAddressLineIndex());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();

		// With no address, no result is set, so the caller gets the activity's default cancelled
		// result.
		if (address != null) {
			intent.putExtra("extra.address", address);
			intent.putExtra("extra.location", selectedLatLng);

			setResult(RESULT_OK, intent);
		}

		finish();
	}

	public void mapTypeClick(View v) {
		// The values 1, 4 and 2 are GoogleMap's normal, hybrid and satellite types. An unmatched
		// id keeps the normal type.
		int mapType = 1;

		switch (v.getId()) {
			case R.id.tvStandard:
				standardCheck.setChecked(true);
				hybridCheck.setChecked(false);
				satelliteCheck.setChecked(false);
				mapType = 1;
				break;
			case R.id.tvHybrid:
				standardCheck.setChecked(false);
				hybridCheck.setChecked(true);
				satelliteCheck.setChecked(false);
				mapType = 4;
				break;
			case R.id.tvSatellite:
				standardCheck.setChecked(false);
				hybridCheck.setChecked(false);
				satelliteCheck.setChecked(true);
				mapType = 2;
				break;
		}

		if (map != null) map.setMapType(mapType);
	}

	public void myLocationClick(View v) {
		// do nothing if location providers are not available
		if (checkLocationSettings()) return;
		if (myLatLng == null) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(R.string.alert_location_not_found);
			dialog.show();

			return;
		}

		// The camera jumps to the last known device position at zoom 18, without animation.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLatLng, 18f);
		map.moveCamera(cameraUpdate);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 is the settings screen opened from checkLocationSettings.
		if (requestCode == 0) {
			if (!locationChecked && LocationHelper.getInstance().isAnyProviderEnabled()) {
				locationChecked = true;
			}
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Logger.debug("onConnected");
		// start location updates
		startLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int cause) {}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A resolvable failure starts Play services' resolution with request code 9000. Other
		// failures show the error dialog.
		if (result.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				result.startResolutionForResult(this, 9000);
			}
			catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
		else {
			// Show error dialog
			showErrorDialog(result.getErrorCode());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_location);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.containsKey("extra.map.enable")) {
				mapEnabled = extras.getBoolean("extra.map.enable");
			}
		}

		// Initialize views
		initViews();

		// Initialize map
		initMap();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Before any camera move, each fix becomes the selection and redraws the hidden marker,
		// but the camera does not move.
		if (!cameraMoved) {
			if (location != null) {
				Logger.debug("getLatitude " + location.getLatitude() + " getLongitude "
						+ location.getLongitude());

				myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				selectedLatLng = myLatLng;

				if (map != null) {
					map.clear();

					map.addMarker(
							(new MarkerOptions()).position(myLatLng).title(address)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)))
							.setVisible(false);
				}
			}
		}
		else {
			if (location != null) {
				myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops updates while paused, and onResume restarts them when the client is connected.
		stopLocationUpdates();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// resume location updates when already connected
		if (apiClient.isConnected()) startLocationUpdates();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A successful connect calls onConnected, which starts location updates.
		apiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();

		apiClient.disconnect();
	}
}
