/*
 * Lets the user place one or two pins on a Google map, by map position, address search or the
 * device location, then fetches a driving route between them and returns the pins, address, summed
 * distance and route points to the caller. The pins live in location1 and location2, and
 * selectedPin (1, with any other value meaning pin 2) decides which one a tap, search or location
 * fix changes. Each pin change clears the map and redraws both markers. Once both pins exist, a
 * RouteFetchThread calls the directions service off the main thread and posts to routeHandler,
 * which draws the route on the main thread. The updatingPoint flag spans that round trip, and each
 * path that starts a fetch checks it first. The Google API client is built in onCreate, connected
 * in onStart, and delivers fixes to onLocationChanged between onResume and onPause.
 */
package com.fendevel.smartcity311.roadwork;

import app.util.DialogHostFragment;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.NetworkUtil;
import app.util.NetworkUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.GeocodeTask;

/**
 * The activity is itself the client connection callback, the connection failure listener, the
 * fused location listener and the map-ready callback, so buildApiClient, startLocationUpdates and
 * initMap each register this instance.
 */
public class PointLocationActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,LocationListener, OnMapReadyCallback {
    /**
     * Keys for the request and result extras: location1, location2, point and manual are read in
     * initViews, and btnDoneClick writes the pins, distance, both route forms, address and geocode
     * results back.
     */
    public static String extraLocation1="extra.location1";
    public static String extraLocation2="extra.location2";
    public static String extraPoint ="extra.point";
    public static String extraPolyline= "extra.polyline";
    public static String extraStrPolyline ="extra.strpolyline";
    public static String extraManual= "extra.manual";
    public static String extraDistance= "extra.distance";
    public String extraAddress = "extra.address";
    public String extraGeoResults = "extra.georesults";
    /**
     * Request code for the system location settings screen opened from checkLocationServices;
     * onActivityResult matches on it.
     */
    protected int requestCode = 0;
    private TextView clearButton,pin1Button,pin2Button;
    private LinearLayout mapOptionsLayout;
    private CheckedTextView standardMapType,hybridMapType,satelliteMapType;
    private  GoogleApiClient googleApiClient;
    /**
     * location1 and location2 are the two pins, with null meaning not placed. myLocation is the
     * target of the my-location button: the latest device fix, or the pin that onMapReady opened
     * on.
     */
    private LatLng myLocation,location1,location2;
    private boolean locationSettingsChecked;
    private  LocationRequest locationRequest;
    private GoogleMap googleMap;
    /**
     * While true, moveToPoint does nothing. It is set by moveToPoint itself and by a successful
     * search, and cleared only when a marker drag ends, so after the first automatic move later
     * calls are ignored until that happens.
     */
    private boolean cameraMoveFromSearch = false;
    /**
     * Once true, onLocationChanged only records the fix in myLocation instead of moving the camera
     * and the selected pin.
     */
    boolean initialLocationSet = false;
    private GeocodeTask geocodeTask;
    private EditText searchField;
    private  Geocoder.GeocoderResults geocoderResults;
    private LinearLayout searchLayout;
    private String address,directionsUrl= "";
    /**
     * routePoints is filled on the worker thread with decoded step points, and routeHandler then
     * inserts location1 at its head before drawing. routeString holds the same decoded points as
     * lat,lng pairs joined by "|".
     */
    private List<LatLng> routePoints = new ArrayList<>();
    private StringBuilder routeString =new StringBuilder();
    private boolean searchEnabled = false;
    /**
     * Sum of the distance values of every leg of the first route; reset to 0 at the start of each
     * fetch and by Clear.
     */
    private int distance = 0;
    /**
     * Which pin edits act on: 1 means location1, any other value means location2. It is read from
     * extraPoint and defaults to 1.
     */
    int selectedPin=1;
    /**
     * Set once a route fetch is decided and cleared when routeHandler handles its result. While
     * set, selectPoint returns at once, and the search and moveToPoint paths skip starting another
     * fetch.
     */
    boolean updatingPoint = false;
    private ProgressDialog progressDialog;
    /**
     * Read from extraManual. It shows the map type options and lets onMapReady display pin 1 when
     * pin 2 is selected but unset.
     */
    private boolean showMapOptions = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_location);
        // Views are looked up before the map is requested because onMapReady and the location
        // callbacks write to searchField.
        initViews();
        initMap();
    }
    private void initViews() {
        // Extras are read only when present. Without them the activity starts with pin 1 selected,
        // no pins and the map options hidden.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey(extraManual)){
                showMapOptions = extras.getBoolean(extraManual);
            }
            if(extras.containsKey(extraPoint)){
                selectedPin = extras.getInt(extraPoint);
            }
            if(extras.containsKey(extraLocation1)){
                location1 = extras.getParcelable(extraLocation1);
            }
            if(extras.containsKey(extraLocation2)){
                location2 = extras.getParcelable(extraLocation2);
            }
        }
        mapOptionsLayout = (LinearLayout)findViewById(R.id.llMapOption);
        // The map type row is shown only in manual mode.
        if(showMapOptions){
            mapOptionsLayout.setVisibility(View.VISIBLE);
        } else {
            mapOptionsLayout.setVisibility(View.GONE);
        }
        clearButton = (TextView)findViewById(R.id.textClear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear keeps pin 1 and removes pin 2, its distance and its route.
                distance = 0;
                routePoints.clear();
                routeString = new StringBuilder();
                location2 =null;
                searchField.setText("");
                if (googleMap != null) {
                    googleMap.clear();
                    // Marking the initial location as set stops the next device fix from moving
                    // the camera and setting the selected pin again.
                    initialLocationSet=true;
                    // Pin 1 is redrawn and centred at zoom 18; with no pin 1 the map is left
                    // empty.
                    if (location1 != null) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location1, 18f);
                        googleMap.moveCamera(cameraUpdate);
                        googleMap.addMarker(new MarkerOptions().position(location1).title("Point1")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1))
                        ).setDraggable(false);
                    }
                }
            }
        });
        pin1Button = (TextView)findViewById(R.id.textPin1);
        pin1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the chosen pin at the centre of the current view. selectPoint then redraws
                // the markers and fetches a route when both pins exist.
                if (googleMap != null) {
                    selectedPin = 1;
                    selectPoint(googleMap.getCameraPosition().target);
                }
            }
        });
        pin2Button = (TextView)findViewById(R.id.textPin2);
        pin2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (googleMap != null) {
                    selectedPin = 2;
                    selectPoint(googleMap.getCameraPosition().target);
                }
            }
        });
        // Only the button for the pin being edited is shown. Any selectedPin other than 1 shows
        // the pin 2 button, the same as 2.
        if(selectedPin==1){
            pin1Button.setVisibility(View.VISIBLE);
            pin2Button.setVisibility(View.GONE);
        } else if(selectedPin==2){
            pin1Button.setVisibility(View.GONE);
            pin2Button.setVisibility(View.VISIBLE);
        } else {
            pin1Button.setVisibility(View.GONE);
            pin2Button.setVisibility(View.VISIBLE);
        }
        standardMapType = (CheckedTextView)findViewById(R.id.tvStandard);
        hybridMapType = (CheckedTextView)findViewById(R.id.tvHybrid);
        satelliteMapType = (CheckedTextView)findViewById(R.id.tvSatellite);
        searchField = (EditText)findViewById(R.id.edSearch);
        searchLayout = (LinearLayout)findViewById(R.id.llSearch);
        // The search bar is visible and editable only when searchEnabled is true.
        if (searchEnabled) {
            searchField.setEnabled(true);
            searchLayout.setVisibility(View.VISIBLE);
        }else{
            searchField.setEnabled(false);
            searchLayout.setVisibility(View.GONE);
        }
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false so the
                // system applies its default.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String strQuery = searchField.getText().toString();
                    // An empty query is consumed, since true is returned below, without making a
                    // request.
                    if (strQuery.length() > 0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                        // checkInternetConnection returns true when the network is unavailable,
                        // after showing its own dialog; the action is then reported as not
                        // handled.
                        if (checkInternetConnection())
                            return false;
                            // An earlier lookup that is not yet cancelled is cancelled before the
                            // geocodeTask field is replaced, because the listener reads its
                            // results from that field.
                            if (geocodeTask != null && !geocodeTask.isCancelled()) {
                                geocodeTask.cancel(true);
                            }
                            geocodeTask = new GeocodeTask(PointLocationActivity.this,
                                    new ApiTask.ResultListener() {
                                        @Override
                                        public void onResult(boolean success, boolean cancelled) {
                                            // Any exception while applying the result is ignored,
                                            // which leaves the pins and markers as far as they
                                            // got.
                                            try {
                                                if (success) {
                                                    // Setting this makes later moveToPoint calls,
                                                    // including the one for the first device fix, return
                                                    // without moving the map or the pins.
                                                    cameraMoveFromSearch = true;
                                                    geocoderResults = geocodeTask.getResults();
                                                    address = geocoderResults.getFirstAddress();
                                                    // The first geocoder hit replaces the pin being
                                                    // edited. The old markers and route are then cleared
                                                    // and the camera animates to that pin at zoom 18.
                                                    if (selectedPin == 1) {
                                                        location1 = geocoderResults.getFirstLocation();
                                                    } else {
                                                        location2 = geocoderResults.getFirstLocation();
                                                    }
                                                    searchField.setText(address);
                                                    if (selectedPin == 1) {
                                                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location1, 18f);
                                                        googleMap.clear();
                                                        googleMap.animateCamera(cameraUpdate);
                                                    } else {
                                                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location2, 18f);
                                                        googleMap.clear();
                                                        googleMap.animateCamera(cameraUpdate);
                                                    }
                                                    // Both markers take the found address as their
                                                    // title, whichever pin the address belongs to.
                                                    if (location1 != null) {
                                                        googleMap.addMarker(new MarkerOptions().position(location1).title(address)
                                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1)
                                                        )).setDraggable(false);
                                                    }
                                                    if (location2 != null) {
                                                        googleMap.addMarker(new MarkerOptions().position(location2).title(address)
                                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin2))).setDraggable(false);
                                                    }
                                                    // With both pins present and no fetch pending, a
                                                    // non-cancelable progress dialog blocks the screen
                                                    // until routeHandler dismisses it. Unlike
                                                    // selectPoint, this path starts no fetch while the
                                                    // activity is finishing.
                                                    if (location1 != null && location2 != null && !isFinishing() && !updatingPoint) {
                                                        updatingPoint = true;
                                                        progressDialog = new ProgressDialog(PointLocationActivity.this);
                                                        progressDialog.setCanceledOnTouchOutside(false);
                                                        progressDialog.setCancelable(false);
                                                        progressDialog.setMessage(getString(R.string.progress_dialog_message));
                                                        progressDialog.show();
                                                        new RouteFetchThread().start();
                                                    }
                                                } else {
                                                    // On failure, a result status of OVER_QUERY_LIMIT
                                                    // gets the quota message; a null result or any other
                                                    // status gets the address-not-found message.
                                                    geocoderResults = geocodeTask.getResults();
                                                    if (geocoderResults != null && geocoderResults.getStatus().equals("OVER_QUERY_LIMIT")) {
                                                        showGeocodeFailure();
                                                    } else {
                                                        showAddressNotFound();
                                                    }
                                                }
                                            } catch (Exception ignore) {
                                            }
                                        }
                                    }, null, strQuery, true);
                            // Before Honeycomb, execute() already ran tasks in parallel, while
                            // later versions run it serially, so the thread pool executor is
                            // chosen explicitly there.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                                geocodeTask.execute();
                            else
                                geocodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                        return true;
                }
                return false;
            }
        });
    }
    /**
     * Initialize google map.
     */
    private void initMap() {
        // The map arrives later in onMapReady. Until then googleMap is null, and the pin, clear
        // and map type handlers check for that.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // The location request must exist before the client connects in onStart, because
        // onConnected passes it to requestLocationUpdates. Building the client here also makes
        // googleApiClient non-null for onStart and onResume.
        createLocationRequest();
        buildApiClient();
    }
    /**
     * Returns true when there is no network, after showing a message, so callers abort on true.
     */
    private boolean checkInternetConnection() {
        if(!NetworkUtils.isNetworkAvailable()) {
            MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setMessage(R.string.msg_no_internet);
            errorDialog.show();
            return true;
        }
        return false;
    }
    /**
     * Same convention: true means no location provider is enabled and a dialog was shown, whose OK
     * button opens the system location settings with requestCode.
     */
    private boolean checkLocationServices(){
        if(!LocationHelper.getInstance().isAnyProviderEnabled()){
            final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
            confirmDialog.setTitle(R.string.title_no_location);
            confirmDialog.setMessage(R.string.msg_no_location);
            confirmDialog.setNegativeButtonText(R.string.dont_allow);
            confirmDialog.setPositiveButtonText(R.string.ok);
            confirmDialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                    startActivityForResult(new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
                }
            });
            confirmDialog.show();
            return true;
        }
        return false;
    }
    /**
     * Places the selected pin at latLng, shows its coordinates in the search field, redraws both
     * markers and starts a route fetch when both pins exist. For example, with pin 2 selected and
     * location1 already set, a tap at (10.5, 20.25) sets location2, shows "10.5 , 20.25" and
     * starts RouteFetchThread.
     */
    private void selectPoint(LatLng latLng){
        if(googleMap==null){
            return;
        }
        // A call made while a route is loading is dropped, not queued.
        if(updatingPoint){
            return;
        }
        // The flag is taken before the network check, so each early exit below must release it.
        updatingPoint = true;
        if(checkInternetConnection()) {
            updatingPoint = false;
            return;
        }
        if(selectedPin == 1){
            location1 = latLng;
        }else{
            location2 = latLng;
        }
        searchField.setText(latLng.latitude + " , "+latLng.longitude);
        googleMap.clear();
        if(location1!=null) {
            googleMap.addMarker(new MarkerOptions().position(location1).title("Point1")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1))
            ).setDraggable(false);
        }
        if(location2!=null) {
            googleMap.addMarker(new MarkerOptions().position(location2).title("Point2")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin2))
            ).setDraggable(false);
        }
        if (location1 != null && location2 != null) {
            if (!isFinishing()) {
                // A dialog already showing is reused, and a new one is created only when none is
                // visible. Unlike the other two paths, the fetch here starts even when the
                // activity is finishing.
                if(progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(PointLocationActivity.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getString(R.string.progress_dialog_message));
                    progressDialog.show();
                }
            }
            new RouteFetchThread().start();
        }else{
            // With only one pin there is no route, so the flag is released here and any leftover
            // dialog is closed.
            updatingPoint = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Runs the directions request off the main thread and reports through routeHandler: message 1
     * after parsing, and 0 when there is no response or any exception. It reads location1 and
     * location2 and writes routePoints, routeString and distance, which the main thread reads
     * afterwards.
     */
    class RouteFetchThread extends Thread {
        @Override
        public void run() {
            try {
                // The previous route is discarded before the request, so after a failure at most
                // what this fetch parsed remains.
                routePoints.clear();
                routeString = new StringBuilder();
                distance = 0;
                // Origin and destination are the two pins as "lat,lng", with metric units and
                // driving mode; the key comes from a string resource.
                directionsUrl = app.net.ApiClient.getBaseUrl() + "/maps/api/directions/json?origin=" + location1.latitude + "," + location1.longitude +
                                    "&destination=" + location2.latitude + "," + location2.longitude + "&sensor=false&units=metric&mode=driving&key="+getString(R.string.google_direction_key);
                String jsonString = NetworkUtil.fetch(directionsUrl);
                if (jsonString!=null) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Only the first route is used. An empty routes array throws here, which is
                    // reported as message 0.
                    JSONArray routeArray = new JSONArray(jsonObject.getString("routes"));
                    JSONObject routes = routeArray.getJSONObject(0);
                    JSONArray newTempARr = new JSONArray(routes.getString("legs"));
                    // Each leg adds its distance value, and each step's encoded polyline is
                    // decoded and appended in order, so routePoints runs from origin to
                    // destination.
                    for (int i = 0; i < newTempARr.length(); i++) {
                        JSONObject newDisTimeOb = newTempARr.getJSONObject(i);
                        JSONObject distOb = newDisTimeOb.getJSONObject("distance");
                        distance+=distOb.getInt("value");
                        JSONArray newDirecArr = new JSONArray(newDisTimeOb.getString("steps"));
                        for (int j = 0; j < newDirecArr.length(); j++) {
                            JSONObject newDirecOb = newDirecArr.getJSONObject(j);
                            JSONObject polylineObject = new JSONObject(newDirecOb.getString("polyline"));
                            List<LatLng> list = decodePolyline(polylineObject.getString("points"));
                            routePoints.addAll(list);
                        }
                    }
                    // Each point is written as lat,lng followed by "|". For example, points (1.5,
                    // 2.5) and (3.0, 4.0) give "1.5,2.5|3.0,4.0|".
                    for(int i=0;i<routePoints.size();i++) {

                        routeString.append(routePoints.get(i).latitude + "," + routePoints.get(i).longitude + "|");
                    }
                    // deleteCharAt changes routeString itself, so this log call is what removes
                    // the trailing "|", giving "1.5,2.5|3.0,4.0" for the example. With no points
                    // it throws, and the fetch ends with message 0.
                    Log.e("route polylines" , "===" + routeString.deleteCharAt(routeString.length()-1));
                    // The route is closed onto pin 2 exactly: when the last decoded point differs
                    // from location2, location2 is appended. This happens only for more than one
                    // point, and routeString, built earlier, does not include it.
                    if (routePoints.size() > 1) {
                        int lastRoutePoint = routePoints.size() - 1;
                        if ((routePoints.get(lastRoutePoint).latitude != location2.latitude) || (routePoints.get(lastRoutePoint).longitude != location2.longitude)) {
                            routePoints.add(new LatLng(location2.latitude, location2.longitude));
                        }
                    }
                    routeHandler.sendEmptyMessage(1);
                } else {
                    routeHandler.sendEmptyMessage(0);
                }
            }catch (Exception e){
                e.printStackTrace();
                routeHandler.sendEmptyMessage(0);
            }
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so the no-argument constructor
     * makes it handle messages on the main looper, where UI and map calls are allowed. Both
     * results close the progress dialog and release updatingPoint; only message 1 draws.
     */
    Handler routeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            updatingPoint = false;
            if (msg.what == 1) {
                if (googleMap != null) {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.width(10);
                    polylineOptions.color(Color.RED);
                    // location1 is inserted at the head so the line starts at pin 1. This also
                    // changes the routePoints that btnDoneClick returns, and the markers stay
                    // because the map is not cleared here.
                    routePoints.add(0,location1);
                    for (int i = 0; i < routePoints.size(); i++) {
                        polylineOptions.add(routePoints.get(i));
                    }
                    googleMap.addPolyline(polylineOptions);
                }
            }
        }
    };
    /**
     * Used for the quota status and skipped while finishing, since a dialog cannot be shown on a
     * closing window.
     */
    private void showGeocodeFailure() {
        if(!isFinishing()){
            MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setMessageText("Unable to get Location Address from Google Maps, Please try later");
            errorDialog.show();
        }
    }
    /**
     * Asks for a fix every 5 s, and at most once per second.
     */
    protected void createLocationRequest(){
        // High accuracy priority lets the fused provider use its most precise sources.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    private void showPlayServicesError(int statusCode){
        // getErrorDialog may return null, in which case nothing is shown.
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, this, 9000);
        if(dialog != null){
            // The dialog is hosted in a DialogHostFragment and shown through the fragment manager.
            DialogHostFragment dialogHost = new DialogHostFragment();
            dialogHost.setDialog(dialog);
            dialogHost.show(getSupportFragmentManager(), "Smartcity-311");
        }
    }
    /**
     * After a failed search the field shows the first address of whatever results came back, or is
     * emptied when there are none.
     */
    private void showAddressNotFound(){
        if(geocoderResults!=null) {
            address=geocoderResults.getFirstAddress();
        }
        else {
            address="";
        }
        searchField.setText(address);
        if (!isFinishing()) {
            MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setMessage(R.string.cannot_resolve_address);
            errorDialog.show();
        }
    }
    /**
     * Converts a device fix into a LatLng and moves there at the default zoom of 18.
     */
    private void moveToLocation(Location location){
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        moveToPoint(latLng, false);
    }
    @SuppressLint("NewApi")
    private void moveToPoint(LatLng latLng, boolean keepZoom) {
        // Ignored until the map is ready and while cameraMoveFromSearch is set. The first call
        // that passes sets the flag, so this runs once until a marker drag clears it.
        if(googleMap==null || cameraMoveFromSearch){
            return;
        }
        cameraMoveFromSearch = true;
        // keepZoom keeps the current zoom, as after a marker drag; otherwise the zoom is 18.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng,
                keepZoom ? googleMap.getCameraPosition().zoom : 18f);
        googleMap.moveCamera(cameraUpdate);
        // Same pin update and marker redraw as selectPoint, but without the network check.
        if(selectedPin == 1){
            location1 = latLng;
        }else{
            location2 = latLng;
        }
        searchField.setText(latLng.latitude + " , "+latLng.longitude);
        googleMap.clear();
        if(location1!=null) {
            googleMap.addMarker(new MarkerOptions().position(location1).title("Point1")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1))
            ).setDraggable(false);
        }
        if(location2!=null) {
            googleMap.addMarker(new MarkerOptions().position(location2).title("Point2")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin2))
            ).setDraggable(false);
        }
        // Here updatingPoint is tested only before the fetch, so the pin and markers still change
        // while a route is loading and only the new fetch is skipped.
        if (location1 != null && location2 != null && !updatingPoint) {
            updatingPoint = true;
            if (!isFinishing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_message));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            new RouteFetchThread().start();
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMapController) {
        googleMap = googleMapController;
        // A camera move selects the view centre as the current pin only while both
        // cameraMoveFromSearch and searchEnabled are true.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (cameraMoveFromSearch && searchEnabled) {
                    LatLng latLng = new LatLng(cameraPosition.target.latitude,
                            cameraPosition.target.longitude);
                    selectPoint(latLng);
                }
            }
        });
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker markerId) {
            }

            @Override
            public void onMarkerDragEnd(Marker markerId) {
                // Clearing the flag lets moveToPoint accept the marker's new position, keeping the
                // current zoom.
                cameraMoveFromSearch = false;
                moveToPoint(markerId.getPosition(), true);
            }

            @Override
            public void onMarkerDragStart(Marker markerId) {

            }
        });
        // Focus the map on the given points when both are already set

        if(location1!=null && location2 !=null && googleMap!=null) {
            // With both pins given, pin 1 is centred and both markers are drawn. The selectedPin
            // branch below then redraws them through moveToPoint, which also starts the route
            // fetch.
            initialLocationSet = true;
            // move camera to selected available point
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location1, 18f);
            googleMap.moveCamera(cameraUpdate);
            if (location1 != null) {
                googleMap.addMarker(new MarkerOptions().position(location1).title("Point1")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1))
                ).setDraggable(false);
            }
            if (location2 != null) {
                googleMap.addMarker(new MarkerOptions().position(location2).title("Point2")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin2))
                ).setDraggable(false);
            }
        }
        // For selectedPin 1 with pin 1 set, or any other value with pin 2 set, the map opens on
        // that pin. myLocation takes its value so the my-location button has a target before a fix
        // arrives, and initialLocationSet stops device fixes from moving it.
        if(selectedPin == 1 && location1 !=null) {
            // move camera to location1 if available
            initialLocationSet = true;
            myLocation = location1;
            moveToPoint(location1, false);
        } else if(selectedPin != 1 && location2 !=null){
            // move camera to location2 if available
            initialLocationSet = true;
            myLocation = location2;
            moveToPoint(location2, false);
        } else if(location1!=null && showMapOptions && googleMap!=null){
            // move camera to location1 if available
            initialLocationSet = true;
            // In manual mode with pin 2 selected but unset, pin 1 is shown without changing pin
            // state or starting a fetch.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location1, 18f);
            googleMap.moveCamera(cameraUpdate);
            if(location1!=null) {
                googleMap.addMarker(new MarkerOptions().position(location1).title("Point1")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1))
                ).setDraggable(false);
            }
        }
    }
    public void btnBackClick(View view){
        finish();
    }
    /**
     * In pin 2 mode, pin 2 must be set before leaving; in pin 1 mode, whatever is set is returned.
     * extraStrPolyline carries the "lat,lng|..." string, and extraPolyline carries the list's
     * toString, which includes location1 at its head once a route was drawn.
     */
    public void btnDoneClick(View view){
        if(location2==null && selectedPin==2){
            MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setMessageText("Please Select location2 by clicking on \"Drop Pin2\" Button.");
            errorDialog.show();
        }else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(extraGeoResults, geocoderResults);
            returnIntent.putExtra(extraAddress, address);
            returnIntent.putExtra(extraLocation1, location1);
            returnIntent.putExtra(extraLocation2, location2);
            returnIntent.putExtra(extraDistance, distance);
            returnIntent.putExtra(extraStrPolyline, routeString.toString());
            returnIntent.putExtra(extraPolyline, routePoints.toString());
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }
    protected synchronized void buildApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
    /**
     * Checks only the tapped option and passes its value to setMapType: 1 for standard, 4 for
     * hybrid and 2 for satellite. An unknown id keeps 1 and leaves the check marks unchanged.
     */
    public void mapTypeClick(View view){
        int mapType = 1;
        switch (view.getId()){
            case R.id.tvStandard:
                standardMapType.setChecked(true);
                hybridMapType.setChecked(false);
                satelliteMapType.setChecked(false);
                break;
            case R.id.tvHybrid:
                mapType = 4;
                standardMapType.setChecked(false);
                hybridMapType.setChecked(true);
                satelliteMapType.setChecked(false);
                break;
            case R.id.tvSatellite:
                mapType = 2;
                standardMapType.setChecked(false);
                hybridMapType.setChecked(false);
                satelliteMapType.setChecked(true);
                break;
        }
        if(googleMap != null) {
            googleMap.setMapType(mapType);
        }
    }
    /**
     * Stops at the location services dialog when no provider is enabled, and shows a message when
     * no fix or pin is known yet.
     */
    public void myLocationClick(View view){
        if(checkLocationServices()){
            return;
        }
        if(myLocation==null){
            MessageDialog msgDlg = new MessageDialog(this);
            msgDlg.setMessage(R.string.alert_location_not_found);
            msgDlg.show();
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLocation, 18f);
        googleMap.animateCamera(cameraUpdate);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Records only that the settings screen returned with a provider now enabled.
        if(requestCode == this.requestCode &&
                !locationSettingsChecked &&
                LocationHelper.getInstance().isAnyProviderEnabled()){
            locationSettingsChecked = true;
        }
    }
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger.debug("onConnected");
        // Updates start only after connection, because requestLocationUpdates needs a connected
        // client.
        startLocationUpdates();
    }
    @Override
    public void onConnectionSuspended(int i) {
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A resolvable failure starts the Play services resolution flow; otherwise the matching
        // error dialog is shown.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showPlayServicesError(connectionResult.getErrorCode());
        }
    }
    @Override
    public void onLocationChanged(Location location) {
       // The first non-null fix with the map ready moves the camera and sets the selected pin
       // there. If the map is not ready yet, the fix only fills myLocation and the next fix tries
       // again. Later fixes only update myLocation.
       if(!initialLocationSet) {
           if (location != null) {
               myLocation = new LatLng(location.getLatitude(), location
                       .getLongitude());
               if (googleMap != null) {
                   initialLocationSet = true;
                   moveToLocation(location);
               }
           }else{
               Logger.debug("onConnected location null");
           }
       } else {
           if (location != null) {
               myLocation = new LatLng(location.getLatitude(), location
                       .getLongitude());
           }
       }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop on pause and restart on resume if the client is still connected; after a
        // fresh start, onConnected starts them instead.
        stopLocationUpdates();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(googleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Connect the client.
        googleApiClient.connect();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Disconnect the client.
        googleApiClient.disconnect();
    }
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }
    protected void stopLocationUpdates() {
        // Removing updates needs a connected client, so after onStop disconnects this does
        // nothing.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }
    /**
     * Decodes the encoded polyline format used in the directions response. Each coordinate is a
     * delta from the previous point in units of 1e-5 degrees, and latitude is read before
     * longitude. A string whose last chunk still has the continuation bit runs past its end and
     * throws, which RouteFetchThread catches and reports as message 0.
     */
    private List<LatLng> decodePolyline(String encoding) {
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoding.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 carries five value bits, placed five bits higher per
                // chunk. A chunk of 0x20 or more means another chunk follows.
                b = encoding.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit gives the sign. For example, result 3 gives ~1 = -2, and result 4
            // gives 2.
            int dlat = ((result & 1)!=0 ? ~(result >> 1) : (result >> 1));
            // A running sum, so each point builds on the one before it.
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoding.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1)!=0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // The sums are integers in units of 1e-5 degrees; for example, 3850000 becomes 38.5.
            double pointLat = lat / 1E5;
            double pointLng = lng / 1E5;
            poly.add(new LatLng(pointLat, pointLng));
        }
        return poly;
    }
}
