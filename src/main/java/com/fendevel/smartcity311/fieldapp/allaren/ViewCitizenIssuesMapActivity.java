/*
 * Shows field-app issues on a map around a center point, either as a heat map layer or as
 * individual pins, and lets the user narrow them with a filter drawer, a drawn shape or the
 * visible map area. onCreate reads the launching extras and builds the draw overlay, the location
 * client, the map and the sliding filter menu; onResume then starts the first load. Every load
 * goes through loadIssues, which turns the shared SearchFilter, the search center and the radius
 * into parameters for an IssueListTask2. Its result fills the issues list and redraws the map
 * through updateMapMarkers. The filter drawer, a drawn shape, the redo-search button and a
 * status-change broadcast each reset pagination before loading again.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.location.LocationServices;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.adapter2.MapInfoWindowAdapter;
import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.IssueListTask2;
import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.DialogHostFragment;
import app.util.DrawOverlayView;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.RequestTypeActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerIssueStatus;
import com.fendevel.smartcity311.view.MapFragment;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import com.google.android.gms.maps.Projection;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Acts as its own Google API client callback, fused-location listener and map-ready callback, so
 * connection, location and map events all land on methods of this activity.
 */
public class ViewCitizenIssuesMapActivity extends RoboFragmentActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener,
		OnMapReadyCallback {

	private SlidingMenu slidingMenu;
	@InjectView(R.id.ibFilter) private ImageButton filterButton;
	@InjectView(R.id.btnHeatMap) private ImageView heatMapButton;
	@InjectView(R.id.btnPinMap) private ImageView pinMapButton;
	@InjectView(R.id.btnCurrentLocation) private ImageView currentLocationButton;
	@InjectView(R.id.llMapActionContainer) private LinearLayout mapActionContainer;
	/**
	 * Extra key handed to the request type picker so that screen knows whether report mode is on.
	 */
	private String reportExtraKey = "extra.is.report";
	private boolean isReport = false;
	private TypefaceTextView startDateView;
	private TypefaceTextView endDateView;
	private TypefaceTextView requestTypeView;
	private TypefaceTextView zoneView;
	private TypefaceTextView dateCountView;
	private ProgressDialog progressDialog;
	/**
	 * Set once any filter has been applied during this visit; btnBackClick reads it to decide
	 * whether to broadcast "filter_changed".
	 */
	private boolean filterChanged = false;
	private boolean assignedTo;
	private String parentAction;
	private LocationRequest locationRequest;
	private GoogleApiClient googleApiClient;
	/**
	 * Null until onMapReady runs, so methods that draw or move the camera check it first.
	 */
	private GoogleMap mapController;
	/**
	 * Becomes true the first time the mock-location check succeeds, after which onLocationChanged
	 * stops running that check.
	 */
	private boolean mockLocationShown = false;
	@InjectView(R.id.tvStandard) private CheckedTextView standardCheck;
	@InjectView(R.id.tvHybrid) private CheckedTextView hybridCheck;
	@InjectView(R.id.tvSatellite) private CheckedTextView satelliteCheck;
	/**
	 * Maps each drawn pin to its issue so the info window adapter and the info window click
	 * handler can find the issue behind a marker.
	 */
	private HashMap<Marker, Issue> markerIssues = new HashMap<Marker, Issue>();
	@InjectView(R.id.mapContainer) private FrameLayout mapContainer;
	/**
	 * Fallback coordinates used for the first camera position and for a load that has neither a
	 * search center nor a device fix.
	 */
	private double defaultLatitude = 23.025790;
	private double defaultLongitude = 72.587260;
	private boolean dateChanged = false;
	private boolean requestFilterActive = false;
	private boolean zoneFilterActive = false;
	/**
	 * Totals of the request types, sub types, zones and wards the filter drawer could offer,
	 * filled by buildFilterView; loadIssues compares the selections against them to tell
	 * "everything selected" from a real restriction.
	 */
	private int requestTypeCount = 0;
	private int subRequestTypeCount = 0;
	private int zoneCount = 0;
	private int wardCount = 0;
	/**
	 * Formats for the drawer labels and for the request dates; the API format keeps only the day,
	 * so time of day never reaches the server.
	 */
	private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private String pageTitle = "";
	@InjectView(R.id.tfTitle) private TextView title;
	private List<Issue> issues = new ArrayList<Issue>();
	private boolean initialLoadDone = false;
	private IssueListTask2 issueListTask;
	private View filterView;
	private String typeFilter;
	private LatLng currentLatLng;
	private IssuePriority priority;
	/**
	 * Center of the last drawn shape or visible region; null until the user draws or presses redo
	 * search, in which case loadIssues falls back to the device or default position.
	 */
	private LatLng searchCenter;
	private LatLng drawnCenter;
	private InnerIssueStatus issueStatus;
	/**
	 * One Location object is reused for every load and only has its coordinates overwritten before
	 * being handed to the task.
	 */
	private Location centerLocation = new Location("centerLocation");
	/**
	 * Radius in meters, as measured by Location.distanceTo; it stays 0 until a drawn shape or redo
	 * search sets it.
	 */
	double searchRadius;
	private DrawOverlayView drawOverlay;
	private LatLngBounds drawnBounds;
	private ArrayList<LatLng> drawnPoints;
	private PolygonOptions drawnPolyline;
	private Projection mapProjection;
	/**
	 * Starts in heat map mode; the heat and pin buttons flip it and redraw.
	 */
	private boolean heatMapEnabled = true;

	/**
	 * Used by onLocationChanged only when the mock-location check does not report a problem.
	 */
	private void updateCurrentLatLng(Location location) {
		currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
	}

	/**
	 * Asks for high-accuracy fixes about every 5 seconds, and accepts them as often as every half
	 * second when another client already gets them.
	 */
	private void createLocationRequest() {
		locationRequest = LocationRequest.create();
		locationRequest.setInterval(5000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setFastestInterval(500);
	}

	/**
	 * Shows an inclusive day count between the filter's start and end dates, whichever order they
	 * are in.
	 */
	private void updateDateCountText() {
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		Date start;
		Date end;
		try {
			// Formatting and re-parsing through the day-only format drops the time of day, so both
			// dates sit at midnight before they are subtracted.
			start = apiDateFormat.parse(apiDateFormat.format(filter.getDateStart()));
			end = apiDateFormat.parse(apiDateFormat.format(filter.getDateEnd()));
			long diff = 0;
			// Subtracting the earlier date from the later keeps the difference positive even when
			// the start was picked after the end.
			if (end.compareTo(start) > 0) {
				diff = end.getTime() - start.getTime();
			} else {
				diff = start.getTime() - end.getTime();
			}
			// Rounding instead of truncating absorbs a 23- or 25-hour day around a clock change.
			// Example: start Jan 1, end Jan 3 gives 172800000 ms, that is 2 days, shown as "Days:
			// 3" because both ends count.
			long days = Math.round(diff / (double) (24 * 60 * 60 * 1000));
			System.out.print(days + " days, ");
			dateCountView.setText("Days: " + (days + 1));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the Play services error dialog in a DialogHostFragment so the fragment manager owns
	 * it; request code 9000 matches the one onConnectionFailed uses.
	 */
	private void showPlayServicesError(int code) {
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(code, this, 9000);
		if (dialog != null) {
			DialogHostFragment errorFragment = new DialogHostFragment();
			errorFragment.setDialog(dialog);
			errorFragment.show(getSupportFragmentManager(), "Smartcity-311");
		}
	}

	/**
	 * Scans a copy of the issues list and removes the first match by index from the real list,
	 * comparing ids without regard to case; an unknown id leaves the list unchanged.
	 */
	private void removeIssueById(String issueId) {
		List<Issue> issueList = new ArrayList<Issue>();
		issueList.addAll(issues);
		for (int i = 0; i < issueList.size(); i++) {
			if (issueList.get(i).getIssueId().equalsIgnoreCase(issueId)) {
				issues.remove(i);
				break;
			}
		}
	}

	/**
	 * Picks the filter button image: the filter counts as non-default when the stored filter says
	 * so, or when a date, request or zone restriction is active.
	 */
	private void updateFilterIcon() {
		dateChanged = UMApp.getInstance().isDateFilterChanged();
		boolean isDefault = UMApp.getInstance().getSearchFilter().isDefault();
		if (dateChanged) {
			isDefault = false;
		}
		if (requestFilterActive) {
			isDefault = false;
		}
		if (zoneFilterActive) {
			isDefault = false;
		}
		// isDefault true selects home_filter and false selects home_filter_default.
		int resId = (isDefault ? R.drawable.home_filter : R.drawable.home_filter_default);
		filterButton.setImageResource(resId);
	}
	
	@SuppressLint("NewApi")
	private void loadIssues() {
		// A new progress dialog is made for each load; its Cancel button also cancels the running
		// task, so no result arrives for a load the user abandoned.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_message));
		progressDialog.setCancelable(true);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						issueListTask.cancel(true);
					}
				});
		progressDialog.show();
		issueListTask = new IssueListTask2(ViewCitizenIssuesMapActivity.this);
		issueListTask.setReport(isReport);
		AppPreferences p = UMApp.getInstance().getPreferences();
		int page = p.getCurrentPage();
		// Passes the stored current page number, which resetPagination sets to 1, to setPageSize.
		issueListTask.setPageSize(page);
		// A type passed in the extras gets ",nearby" added after it; with no type only "nearby" is
		// sent. The type is built afresh on each load, so typeFilter itself keeps the extra's value.
		String nearbyType = "";
		if (typeFilter != null && typeFilter.length() > 0) {
			nearbyType = typeFilter + ",";
		}
		nearbyType += "nearby";
		if (nearbyType != null && nearbyType.length() > 0) {
			issueListTask.setType(nearbyType);
		}
		// Fall back to the device position when no center has been drawn or chosen. The fallback
		// is kept for this load only, so a later load takes the device position of its own time.
		LatLng center = searchCenter != null ? searchCenter : currentLatLng;
		if (center != null) {
			centerLocation.setLatitude(center.latitude);
			centerLocation.setLongitude(center.longitude);
		}
		issueListTask.setRadius((int) searchRadius);
		issueListTask.setLocation(centerLocation);
		issueListTask.setAssignedTo(assignedTo);
		issueListTask.setNearbySearch(true);
		// The second pass repeats the choice with the default coordinates as a last resort, so the
		// task always gets a position, even before any location fix.
		center = (center != null) ? center : currentLatLng;
		center = (center != null) ? center : new LatLng(defaultLatitude, defaultLongitude);
		centerLocation.setLatitude(center.latitude);
		centerLocation.setLongitude(center.longitude);
		issueListTask.setRadius((int) searchRadius);
		issueListTask.setLocation(centerLocation);
		issueListTask.setMode("1");
		if (priority != null) {
			issueListTask.setPriority(String.valueOf(priority.getCode()));
		}
		if (issueStatus != null) {
			issueListTask.setIssueStatus(issueStatus);
		}
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		Date since = filter.getDateStart();
		Date until = filter.getDateEnd();
		// The start date can be picked after the end date, so the two are swapped to send an
		// ascending range.
		if (since.after(until)) {
			Date temp = since;
			since = until;
			until = temp;
		}
		String sinceDate = apiDateFormat.format(since);
		issueListTask.setStartDate(sinceDate);
		String untilDate = apiDateFormat.format(until);
		issueListTask.setEndDate(untilDate);
		List<Integer> requestIds = new ArrayList<Integer>();
		for (RequestType type : filter.getRequests()) {
			requestIds.add(type.getCategoryId());
		}
		List<Integer> subRequestIds = new ArrayList<Integer>();
		for (SubRequestType type : filter.getSubRequests()) {
			subRequestIds.add(type.getSubCategoryId());
		}
		// Selecting every request type counts as no restriction, so no ids are sent; an empty
		// selection sends no ids and leaves the flag as it was. Example: with 5 types, selecting 2
		// sends those 2 ids and marks the filter active.
		if (requestIds.size() == requestTypeCount) {
			requestFilterActive = false;
		} else if (requestIds.size() > 0) {
			requestFilterActive = true;
			issueListTask.setCategoryIds(requestIds);
		}
		// The sub type check runs second and writes the same flag, so when it matches the total or
		// is non-empty its result replaces the one from the request type check.
		if (subRequestIds.size() == subRequestTypeCount) {
			requestFilterActive = false;
		} else if (subRequestIds.size() > 0) {
			requestFilterActive = true;
			issueListTask.setSubCategoryIds(subRequestIds);
		}
		// Zone and ward ids share one list, so "all selected" means the combined count equals the
		// zones plus wards loaded by buildFilterView.
		List<String> zoneIds = new ArrayList<String>();
		for (Zone zone : filter.getZones()) {
			zoneIds.add(zone.getZoneId());
		}
		for (Ward ward : filter.getWards()) {
			zoneIds.add(ward.getWardId());
		}
		if (zoneIds.size() == (wardCount + zoneCount)) {
			zoneFilterActive = false;
		} else if (zoneIds.size() > 0) {
			zoneFilterActive = true;
			issueListTask.setZoneIds(zoneIds);
		}
		// Runs after the checks above so the filter icon reflects the flags this load just worked
		// out.
		updateFilterIcon();
		issueListTask.setResultListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean fromCache) {
				// The dialog may already be gone if the user cancelled it, hence the isShowing
				// check.
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				if (!success) {
					if (issueListTask.getError() != null) {
						if (issueListTask.getError().getCode() == 104) {
							String url = issueListTask.getError().getMessage();
							if(!url.startsWith("http://") && !url.startsWith("https://")) {
								url = "http://" + url;
							}
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						} else if (issueListTask.getError().getCode() == 302) {
							// The dialog needs a live activity window, so nothing is shown once
							// the activity is finishing.
							if (isFinishing()) {
								return;
							}
							final MessageDialog messageDialog = new MessageDialog(ViewCitizenIssuesMapActivity.this);
							messageDialog.setMessageText(issueListTask.getError().getMessage());
							messageDialog.setOnOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									messageDialog.dismiss();
									UMApp.getInstance().getPreferences().setLoggedIn(false);
									Intent intent = new Intent(ViewCitizenIssuesMapActivity.this,
											FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
											Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							});
							messageDialog.show();
						} else if (issueListTask.getError().getCode() == 409) {
							UMApp.getInstance().getPreferences().setProfileComplete(false);
							if (isFinishing()) {
								return;
							}
							final MessageDialog messageDialog = new MessageDialog(ViewCitizenIssuesMapActivity.this);
							messageDialog.setMessageText(issueListTask.getError().getMessage());
							messageDialog.setOnOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									messageDialog.dismiss();
									Intent intent = new Intent(ViewCitizenIssuesMapActivity.this, EditProfileActivity.class);
									startActivity(intent);
									finish();
								}
							});
							
							messageDialog.show();
						}
					}
				}
				// Cached results are ignored here. On page 1 the new issues replace the list; on
				// later pages they are appended, so pagination builds one growing list.
				if (success && !fromCache) {
					if (UMApp.getInstance().getPreferences().getCurrentPage() < 2) {
						issues.clear();
					}
					issues.addAll(issueListTask.getIssues());
				    updateMapMarkers();
				}
			}
		});
		
		// Before Honeycomb execute already runs tasks in parallel; later versions run execute
		// serially, so the thread pool keeps this load from waiting behind other AsyncTasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			issueListTask.execute();
		} else {
			issueListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Redraws from scratch: clear removes the previous heat layer, pins and drawn polygon, then
	 * the current issues are drawn in the selected mode. Before the map is ready this does
	 * nothing; onMapReady calls it again.
	 */
	private void updateMapMarkers() {
		if (mapController != null) {
			Logger.debug("updateMapMarkers Start");
			mapController.clear();
			mapController.setInfoWindowAdapter(new MapInfoWindowAdapter(markerIssues));
			// Opening an issue from its info window passes on the assignment and parent action
			// extras this screen was started with.
			mapController.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					if (noInternetShown()) {
						return;
					}
					Issue i = markerIssues.get(marker);
					Intent intent = new Intent(ViewCitizenIssuesMapActivity.this, AllaRenDetailActivity.class);
					intent.putExtra("extra.issue.id", i.getIssueId());
					intent.putExtra("assigned_to", assignedTo);
					intent.putExtra("parent_action", parentAction);
					startActivity(intent);
				}
			});
			// Drawing works on a copy, so the list held by the activity is not iterated while
			// being drawn.
			List<Issue> newIssues = new ArrayList<Issue>();
			newIssues.addAll(issues);
			
			if (heatMapEnabled) {
				zoomToIssues(newIssues);
			} else {
				// In pin mode each issue gets a marker with its title, and the marker is recorded
				// so a tap can find its issue.
				for (Issue issue : newIssues) {
					LatLng latlng = new LatLng(issue.getLatitude(), issue.getLongitude());
					try {
						MarkerOptions b = new MarkerOptions()
						.position(latlng)
						.title(issue.getTitle())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic));
						Marker mId = mapController.addMarker(b);
						markerIssues.put(mId, issue);
					} catch (Exception e) {
					}
				}
			}
			Logger.debug("updateMapMarkers Completed");
		}
	}

	// Shows the issues as a heat map overlay
	private void zoomToIssues(List<Issue> list) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (Issue i : list) {
			points.add(new LatLng(i.getLatitude(), i.getLongitude()));
		}
		// The heat map builder needs at least one point, so an empty list adds no layer.
		if (points.size() > 0) {
			HeatmapTileProvider bounds = new HeatmapTileProvider.Builder().data(points).build();
			// Fully opaque, with a blur radius of 50 pixels per point.
			bounds.setOpacity(1);
			bounds.setRadius(50);
			mapController.addTileOverlay(new TileOverlayOptions().tileProvider(bounds));
		}
	}

	// If bookmark status is updated from second activity we also need to update
	// the current list.
	private void updateBookmark(String issueId, boolean bookmarked) {
		// Only the first issue whose id matches, ignoring case, is updated; no redraw follows.
		for (int i = 0; i < issues.size(); i++) {
			if (issues.get(i).getIssueId().equalsIgnoreCase(issueId)) {
				issues.get(i).setBookmarked(bookmarked);
				break;
			}
		}
	}

	/**
	 * Registered in onCreate for two local actions: a bookmark change updates one issue's flag,
	 * and an issue status change reloads everything.
	 */
	private BroadcastReceiver filterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("extra.issue.bookmark.change")) {
				updateBookmark(
						intent.getExtras().getString("extra.issue.id"),
						intent.getExtras().getBoolean("extra.issue.bookmark.change",
								false));
			} else if (intent.getAction().equalsIgnoreCase("issue_status_change")) {
				reloadIssues();
			}
		}
	};

	/**
	 * Returns the distance in meters between the two coordinates, as measured by
	 * Location.distanceTo.
	 */
	private double distanceBetween(double lat1, double lon1, double lat2, double lon2) {
		Location locationA = new Location("locationA");
		locationA.setLatitude(lat1);
		locationA.setLongitude(lon1);
		Location locationB = new Location("locationA");
		locationB.setLatitude(lat2);
		locationB.setLongitude(lon2);
		double distance = locationA.distanceTo(locationB);
		return distance;
	}

	/**
	 * Builds the filter drawer content and records the option totals that loadIssues compares
	 * against, so it must run before the first load; onCreate calls it through setupSlidingMenu
	 * before onResume loads.
	 */
	private View buildFilterView() throws SQLException {
		UMApp.getInstance().getSearchFilter().loadWards();
		UMApp.getInstance().getSearchFilter().loadZones();
		LayoutInflater inflater = getLayoutInflater();
		View filterView = inflater.inflate(R.layout.filter_issue_officer, null);
		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		requestTypeView = ((TypefaceTextView) filterView.findViewById(R.id.tfRequestType));
		zoneView = ((TypefaceTextView) filterView.findViewById(R.id.tfZone));

		// Populate Request Type
		int version = UMApp.getVersionCode(this);
		// Only request types whose version range includes this app's version code and whose role
		// string matches the pattern are offered.
		@SuppressWarnings("unchecked")
		List<RequestType> requestTypes = (List<RequestType>) UMApp.getInstance().getDatabaseHelper()
				.getDao(RequestType.class).queryBuilder().where()
				.le("min_version_300", version).and().ge("max_version_300", version)
				.and().like("user_role_str", "%,6,%").query();
		List<SubRequestType> subRequestTypes = new ArrayList<SubRequestType>();
		subRequestTypes.clear();
		// Sub types are gathered for each offered parent type under the same version range, so
		// their count only covers offered categories.
		for (int i = 0; i < requestTypes.size(); i++) {
			@SuppressWarnings("unchecked")
			List<SubRequestType> subRequestTypeList = (List<SubRequestType>) UMApp.getInstance()
					.getDatabaseHelper()
					.getDao(SubRequestType.class)
					.queryBuilder()
					.where()
					.le("min_version_300", version)
					.and()
					.ge("max_version_300", version)
					.and()
					.eq("parent_cat_id", requestTypes.get(i).getCategoryId())
					.query();
			subRequestTypes.addAll(subRequestTypeList);
		}
		requestTypeCount = requestTypes.size();
		subRequestTypeCount = subRequestTypes.size();
		String selectedRequestText = "";
		// No selection, or every request type selected, shows the "all categories" label.
		// Otherwise only selected sub types add names here, each naming its parent type once.
		if (searchFilter.getRequests().size() == 0 && searchFilter.getSubRequests().size() == 0) {
			selectedRequestText = getString(R.string.show_all_categories);
		} else if (searchFilter.getRequests().size() == requestTypes.size()) {
			selectedRequestText = getString(R.string.show_all_categories);
		} else {
			if (TextUtils.isEmpty(selectedRequestText)) {
				for (SubRequestType subRequestType : searchFilter.getSubRequests()) {
					RequestType filteredRequestType = null;
					for (int i = 0; i < requestTypes.size(); i++) {
						if (subRequestType.getCategoryId() == requestTypes.get(i).getCategoryId()) {
							filteredRequestType = requestTypes.get(i);
							break;
						}
					}
					boolean found = (filteredRequestType != null);
					// The sub-category flag on the parent marks a name already added. Example:
					// selected sub types under A, A and B give "A;B;" and then "A;B" after the
					// trimming below.
					if (found && !filteredRequestType.isSubCategoryFiltered()) {
						selectedRequestText = selectedRequestText + String.format("%s;", filteredRequestType.getName());
						filteredRequestType.setSubCategoryFiltered(true);
					}
				}
			}
			if (!TextUtils.isEmpty(selectedRequestText)) {
				selectedRequestText = selectedRequestText.substring(0, selectedRequestText.length() - 1);
			}
		}
		requestTypeView.setText(selectedRequestText);

		String selectedZoneText = "";
		@SuppressWarnings("unchecked")
		List<Zone> zones = (List<Zone>)UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
		@SuppressWarnings("unchecked")
		List<Ward> wards = (List<Ward>)UMApp.getInstance().getDatabaseHelper().getAll(Ward.class);
		// The return value is not used.
		searchFilter.getSelectedWard();
		zoneCount = zones.size();
		wardCount = wards.size();
		// No zone or ward selected, or every zone selected, shows the "all zones" label.
		if (searchFilter.getZones().size() == 0 && searchFilter.getWards().size() == 0) {
			selectedZoneText = getString(R.string.show_all_zones);
		} else if(searchFilter.getZones().size() == zones.size()) {
			selectedZoneText = getString(R.string.show_all_zones);
		} else {
			if (TextUtils.isEmpty(selectedZoneText)) {
				// Each selected ward adds its parent zone's name, and each selected zone adds its
				// own, with the flag keeping any zone from being named twice.
				for (Ward ward : searchFilter.getWards()) {
					Zone zoneWard = null;
					for (int i = 0; i < zones.size(); i++) {
						if (ward.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
							zoneWard = zones.get(i);
							break;
						}
					}
					if (zoneWard != null && !zoneWard.isSubCategoryFiltered()) {
						selectedZoneText = selectedZoneText + String.format("%s;", zoneWard.getName());
						zoneWard.setSubCategoryFiltered(true);
					}
				}
			}
			for (Zone selectedZone : searchFilter.getZones()) {
				for (Zone zone : zones) {
					if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
							&& !zone.isSubCategoryFiltered()) {
						selectedZoneText = selectedZoneText + String.format("%s;", zone.getName());
						zone.setSubCategoryFiltered(true);
					}
				}
			}
			if (!TextUtils.isEmpty(selectedZoneText)) {
				selectedZoneText = selectedZoneText.substring(0, selectedZoneText.length() - 1);
			}
		}
		zoneView.setText(selectedZoneText);

		startDateView = ((TypefaceTextView) filterView.findViewById(R.id.tfStartDate));
		endDateView = ((TypefaceTextView) filterView.findViewById(R.id.tfEndDate));
		dateCountView = ((TypefaceTextView) filterView.findViewById(R.id.tfDateCount));
		// Missing dates are reset before formatting, since the labels and the day count below read
		// both.
		if (searchFilter.getDateStart() == null || searchFilter.getDateEnd() == null) {
			searchFilter.resetDates();
		}
		startDateView.setText(displayDateFormat.format(searchFilter.getDateStart()));
		endDateView.setText(displayDateFormat.format(searchFilter.getDateEnd()));
		updateDateCountText();
		return filterView;
	}

	// Center of the bounds enclosing the drawn points
	private LatLng computeCenter(ArrayList<LatLng> drawnPoints) {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < drawnPoints.size(); i++) {
			builder.include(drawnPoints.get(i));
		}
		drawnBounds = builder.build();
		drawnCenter = drawnBounds.getCenter();
		return drawnCenter;
	}

	/**
	 * Also loads the stored search filter, resetting its dates when the user has not changed it,
	 * and adds the hidden drawing overlay on top of the map.
	 */
	private void setupDrawOverlay() {
		title.setText(pageTitle);
		UMApp.getInstance().loadSearchFilter();
		if (!UMApp.getInstance().getSearchFilter().isChanged()) {
			UMApp.getInstance().getSearchFilter().resetDates();
		}
		dateChanged = UMApp.getInstance().isDateFilterChanged();
		// Request and zone flags start off; the next load works them out again from the filter.
		requestFilterActive = false;
		zoneFilterActive = false;
		drawOverlay = new DrawOverlayView(this);
		drawOverlay.setVisibility(View.GONE);
		drawOverlay.setBackgroundColor(Color.parseColor("#50000000"));
		mapContainer.addView(drawOverlay);
	}

	/**
	 * The touch listener reveals the hidden map buttons and schedules them to hide again.
	 * setupDrawListener needs drawOverlay, so setupDrawOverlay must run first, as onCreate does.
	 */
	private void setupMap() {
		if (mapController == null) {
			// The map is loaded asynchronously, and onMapReady is called back once it is ready.
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			mapFragment.getMapAsync(this);
		}
		currentLocationButton.setVisibility(View.VISIBLE);
		heatMapButton.setVisibility(View.VISIBLE);
		pinMapButton.setVisibility(View.VISIBLE);
		MapFragment googleMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		googleMapFragment.setTouchListener(new MapFragment.MapTouchListener() {
			@Override
			public void onTouch() {
				if (mapActionContainer.getVisibility() == View.GONE) {
					mapActionContainer.setVisibility(View.VISIBLE);
					YoYo.with(Techniques.FadeIn).playOn(mapActionContainer);
					hideActionsDelayed();
				}
			}
		});
		setupDrawListener();
	}

	/**
	 * Puts the filter view on the right side of the drawer; closing the drawer after a change
	 * saves the filter and reloads.
	 */
	private void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				UMApp app = UMApp.getInstance();
				if (app.getSearchFilter().isChanged()) {
					try{
						app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());
					} catch(SQLException e) {
						Logger.error(e.getMessage());
					}
					onFilterApplied();
					app.getSearchFilter().setChanged(false);
				}
			}
		});
		// The filter view is built only once per activity instance; a database failure here stops
		// the activity with a RuntimeException.
		if (filterView == null) {
			try {
				filterView = buildFilterView();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setSecondaryMenu(filterView);
		updateFilterIcon();
		UMApp app = UMApp.getInstance();
		// Building the drawer can leave the changed flag set, so it is cleared here to keep the
		// first close from counting as a user change.
		if (app.getSearchFilter().isChanged()) {
			app.getSearchFilter().setChanged(false);
		}
	}

	/**
	 * Heat mode uses a wider view (zoom 10) than pin mode (zoom 11.5); nothing moves before the
	 * map is ready.
	 */
	private void moveCamera(LatLng target) {
		if (mapController != null) {
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, heatMapEnabled ? 10 : 11.5f);
			mapController.moveCamera(cameraUpdate);
		}
	}
	
	/**
	 * Resets paging and reloads, then empties the list and refreshes the filter icon.
	 */
	private void onFilterApplied() {
		filterChanged = true;
		resetPagination();
		reloadIssues();
		issues.clear();
		updateFilterIcon();
	}

	/**
	 * Back to page 1 with nothing received; page 1 makes the next result replace the list instead
	 * of appending to it.
	 */
	private void resetPagination() {
		AppPreferences p = UMApp.getInstance().getPreferences();
		p.setCurrentPage((1));
		p.setLastReceivedPage((0));
		p.setTotalCount((0));
	}

	// Hide buttons after 10 seconds
	private void hideActionsDelayed() {
		// After 10 seconds the buttons fade out and only then become GONE, which lets the next map
		// touch show them again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				YoYo.with(Techniques.FadeOut).withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animation) { }
					@Override
					public void onAnimationEnd(Animator animation) {
						mapActionContainer.setVisibility(View.GONE);
					}
					@Override
					public void onAnimationRepeat(Animator animation) { }
					@Override
					public void onAnimationStart(Animator animation) { }
				}).playOn(mapActionContainer);
			}
		}, 10000);
	}

	/**
	 * Issues loaded before the map was ready are drawn now. The camera starts on the default
	 * coordinates, which also replace currentLatLng until a location fix arrives.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		mapController = map;
		mapController.setMyLocationEnabled(true);
		mapController.getUiSettings().setMyLocationButtonEnabled(true);
		updateMapMarkers();
		currentLatLng = new LatLng(defaultLatitude, defaultLongitude);
		moveCamera(currentLatLng);
	}

	protected void requestLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
	}

	/**
	 * The "filter_changed" local broadcast is sent only when a filter was applied during this
	 * visit.
	 */
	public void btnBackClick(View v) {
		if(filterChanged){
			Intent intent = new Intent("filter_changed");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		finish();
	}

	/**
	 * A tap while the drawer is open closes it and, when the filter changed, saves it and reloads,
	 * just like the drawer's close listener; a tap while closed opens the filter drawer.
	 */
	public void btnFilterClicked(View v) {
		if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		}
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			UMApp app = UMApp.getInstance();
			if (app.getSearchFilter().isChanged()) {
				try{
					app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());
				} catch(SQLException e) {
					Logger.error(e.getMessage());
				}
				onFilterApplied();
				app.getSearchFilter().setChanged(false);
			}
		} else {
			slidingMenu.showSecondaryMenu();
		}
	}

	/**
	 * A load still running or waiting is cancelled first, so only the new one reports results.
	 */
	public void btnShowMap(View v) {
		if (noInternetShown()) {
			return;
		}
		currentLocationButton.setVisibility(View.VISIBLE);
		heatMapButton.setVisibility(View.VISIBLE);
		pinMapButton.setVisibility(View.VISIBLE);
		if (issueListTask != null && (issueListTask.getStatus() == AsyncTask.Status.RUNNING || issueListTask.getStatus() == AsyncTask.Status.PENDING)) {
			issueListTask.cancel(true);
		}
		resetPagination();
		loadIssues();
	}

	// Initiate Google API client object
	protected synchronized void buildGoogleApiClient() {
		googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	/**
	 * Any result other than 0 (success) returns false; a dialog is shown only when the user can
	 * resolve the error.
	 */
	public boolean checkPlayServices(Activity act) {
		final int res;
		if ((res = GooglePlayServicesUtil.isGooglePlayServicesAvailable(act)) != 0) {
			if (GooglePlayServicesUtil.isUserRecoverableError(res)) {
				GooglePlayServicesUtil.getErrorDialog(res, act, 9000).show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Keeps the three map type options mutually exclusive; an unknown view leaves the normal type
	 * with the checks unchanged.
	 */
	public void mapTypeClick(View v) {
		int type = GoogleMap.MAP_TYPE_NORMAL;
		switch (v.getId()) {
		case R.id.tvHybrid:
			type = GoogleMap.MAP_TYPE_HYBRID;
			standardCheck.setChecked(false);
			hybridCheck.setChecked(true);
			satelliteCheck.setChecked(false);
			break;
		case R.id.tvSatellite:
			type = GoogleMap.MAP_TYPE_SATELLITE;
			standardCheck.setChecked(false);
			hybridCheck.setChecked(false);
			satelliteCheck.setChecked(true);
			break;
		case R.id.tvStandard:
			type = GoogleMap.MAP_TYPE_NORMAL;
			standardCheck.setChecked(true);
			hybridCheck.setChecked(false);
			satelliteCheck.setChecked(false);
			break;
		}
		if (mapController != null) {
			mapController.setMapType(type);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (intent == null) {
			return;
		}
		if (resultCode == 0) {
			String name = intent.getExtras().getString("extra_request");
			requestTypeView.setText(name);
			// After a request type pick the filter's request and sub type selections are reloaded
			// for the current report mode.
			UMApp.getInstance().getSearchFilter().loadRequests(this, isReport);
			UMApp.getInstance().getSearchFilter().loadSubRequests(this, isReport);
		}
		if (resultCode == 60) {
			String name = intent.getExtras().getString("extra_request");
			zoneView.setText(name);
		}
	}

	/**
	 * Only closes the drawer; the close listener does the saving and reloading.
	 */
	public void onApplyFilterClicked(View view) {
		slidingMenu.showContent();
	}

	@Override
	public void onBackPressed() {
		btnBackClick(null);
	}

	/**
	 * Recenters on the last known fix; when there is none the camera stays put.
	 */
	public void onClickCurrentLocation(View view) {
		Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		if (location != null) {
			currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			moveCamera(currentLatLng);
		}
	}

	/**
	 * Switching to the mode already shown does nothing; otherwise the map is redrawn in the new
	 * mode from the current issues.
	 */
	public void onClickHeatMap(View view) {
		if (heatMapEnabled == true) return;
		heatMapEnabled = true;
		updateMapMarkers();
	}

	public void onClickPinMap(View view) {
		if (heatMapEnabled == false) return;
		heatMapEnabled = false;
		updateMapMarkers();
	}

	@Override
	public void onConnected(Bundle arg0) {
		// Location is read and tracked only once a location permission is granted.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// The camera moves right away to the last known fix, if any, before continuous updates
		// begin.
		Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		if (location != null) {
			currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			moveCamera(currentLatLng);
		}
		requestLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int arg0) { }

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			showPlayServicesError(result.getErrorCode());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the overlay must exist before setupMap adds its drag listener, the
		// location request before the client uses it, and the drawer (which records the option
		// totals) before onResume's first load.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_citizen_issues_map);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("title")) {
				pageTitle = extras.getString("title");
			}
			if (extras.containsKey("type")) {
				typeFilter = extras.getString("type");
			}
			if(extras.containsKey("assigned_to")){
				assignedTo = extras.getBoolean("assigned_to");
			}
			if (extras.containsKey("issue_status_tag")) {
				issueStatus = (InnerIssueStatus)extras.getSerializable("issue_status_tag");
			}
			if (extras.containsKey("priority")) {
				priority = (IssuePriority)extras.getSerializable("priority");
			}
			if(extras.containsKey("parent_action")){
				parentAction = extras.getString("parent_action");
			}
		}

		// The same receiver is registered for both actions; onDestroy removes both registrations
		// with one unregister call.
		LocalBroadcastManager.getInstance(this).registerReceiver(filterReceiver, new IntentFilter("extra.issue.bookmark.change"));
		LocalBroadcastManager.getInstance(this).registerReceiver(filterReceiver, new IntentFilter("issue_status_change"));
		setupDrawOverlay();
		
		// Location updates
		checkPlayServices(this);
		createLocationRequest();
		buildGoogleApiClient();
		setupMap();
		
		resetPagination();
		// Initialize sliding menu
		setupSlidingMenu();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(filterReceiver);
	}

	/**
	 * Requires the map to be ready. It clears the map, hides the buttons and shows an empty
	 * drawing overlay, and starts fresh polygon options that the drag listener fills on release.
	 */
	public void onDrawOnMapClick(View view) {
		if (drawnPoints != null) {
			drawnPoints.clear();
		}
		mapController.clear();
		mapActionContainer.setVisibility(View.GONE);
		drawOverlay.setVisibility(View.VISIBLE);
		drawOverlay.clearPoints();
		drawnPolyline = new PolygonOptions();
		
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			if (!mockLocationShown) {
				if (ActivityUtils.checkMockLocationSettings(this)) {
					mockLocationShown = true;
				} else {
					updateCurrentLatLng(location);
				}
			}
		}
		requestLocationUpdates();
	}

	/**
	 * Searches the visible area: the center is the middle of the visible bounds, and the radius is
	 * the distance from it to the far-left corner, so the circle reaches the screen's corners.
	 */
	public void onRedoSearchClick(View view) {
		if(drawnPoints != null){
			drawnPoints.clear();
		}
		mapController.clear();
		VisibleRegion visibleRegion = mapController.getProjection().getVisibleRegion();
		LatLngBounds bounds = visibleRegion.latLngBounds;
		searchCenter = bounds.getCenter();

		double distanceTopBottom = distanceBetween(bounds.getCenter().latitude, bounds.getCenter().longitude, visibleRegion.farLeft.latitude, visibleRegion.farLeft.longitude);
		searchRadius = distanceTopBottom;
		if (issueListTask != null && (issueListTask.getStatus() == AsyncTask.Status.RUNNING || issueListTask.getStatus() == AsyncTask.Status.PENDING)) {
			issueListTask.cancel(true);
		}
		resetPagination();
		loadIssues();
	}

	/**
	 * The first resume loads issues when the network is up, a fresh load if the list is empty and
	 * a reload otherwise; later resumes do not load.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!initialLoadDone) {
			initialLoadDone = true;
			if (NetworkUtils.isNetworkAvailable()) {
				if (issues.size() == 0) {
					if (issueListTask != null && issueListTask.getStatus() == AsyncTask.Status.RUNNING) {
						issueListTask.cancel(true);
					}
					loadIssues();
				} else {
					reloadIssues();
				}
			}
		}
		// A bookmark change made on the detail screen is applied only on the bookmarked list, and
		// the shared flags are cleared only there.
		if (AllaRenDetailActivity.bookmarkChanged) {
			if (AllaRenDetailActivity.bookmarkedIssueId != null) {
				// On the bookmarked list, an issue that has been unbookmarked is dropped.
				if (typeFilter != null && typeFilter.equals("bookmarked")) {
					// Remove the issue from the list.
					removeIssueById(AllaRenDetailActivity.bookmarkedIssueId);
					AllaRenDetailActivity.bookmarkChanged = false;
					AllaRenDetailActivity.bookmarkedIssueId = null;
				}
			}
		}
	}

	/**
	 * The client connects while the activity is visible and disconnects in onStop, which ends the
	 * location updates started in onConnected.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		googleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		googleApiClient.disconnect();
	}

	/**
	 * Each drag event turns the touch pixel into a map coordinate and adds it to the drawn points.
	 * On release the shape is drawn as a polygon, becomes the search center and radius, and starts
	 * a new load.
	 */
	public void setupDrawListener() {
		drawOverlay.setOnDragListener(new DrawOverlayView.DragListener() {
			@Override
			public void onDrag(MotionEvent event) {
				float eventX = event.getX();
				float eventY = event.getY();
				// The touch position is rounded to the nearest whole pixel before projecting.
				int iX = Integer.parseInt(String.valueOf(Math.round(eventX)));
				int iY = Integer.parseInt(String.valueOf(Math.round(eventY)));
				mapProjection = mapController.getProjection();
				Point point = new Point(iX, iY);
				LatLng touchPoint = mapController.getProjection().fromScreenLocation(point);
				if (drawnPoints == null) {
					drawnPoints = new ArrayList<LatLng>();
				}
				drawnPoints.add(touchPoint);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mapController.clear();
					drawnPolyline.strokeWidth(10);
					drawnPolyline.strokeColor(getResources().getColor(R.color.fab_orange));
					drawnPolyline.addAll(drawnPoints);
					mapController.addPolygon(drawnPolyline);
					drawOverlay.setVisibility(View.GONE);
					searchCenter = computeCenter(drawnPoints);

					LatLng pointXMin = mapProjection.fromScreenLocation(drawOverlay.getPointXMin());
					LatLng pointxMax = mapProjection.fromScreenLocation(drawOverlay.getPointxMax());
					LatLng pointYmin = mapProjection.fromScreenLocation(drawOverlay.getPointYmin());
					LatLng pointYmax = mapProjection.fromScreenLocation(drawOverlay.getPointYmax());
					// The radius starts at the previous one. A valid leftmost extreme point
					// replaces it with its distance from the center; the other three extremes can
					// only make it larger. Points at x or y 0 are skipped.
					double markerRadius = searchRadius;
					if (drawOverlay.getPointXMin().x != 0 && drawOverlay.getPointXMin().y != 0) {
						markerRadius = distanceBetween(searchCenter.latitude, searchCenter.longitude, pointXMin.latitude, pointXMin.longitude);
					}
					if (drawOverlay.getPointxMax().x != 0 && drawOverlay.getPointxMax().y != 0) {
						double distance = distanceBetween(searchCenter.latitude, searchCenter.longitude, pointxMax.latitude,
								pointxMax.longitude);
						markerRadius = (distance > markerRadius) ? distance : markerRadius;
					}
					if (drawOverlay.getPointYmin().x != 0 && drawOverlay.getPointYmin().y != 0) {
						double distance = distanceBetween(searchCenter.latitude, searchCenter.longitude, pointYmin.latitude,
								pointYmin.longitude);
						markerRadius = (distance > markerRadius) ? distance : markerRadius;
					}
					if (drawOverlay.getPointYmax().x != 0 && drawOverlay.getPointYmax().y != 0) {
						double distance = distanceBetween(searchCenter.latitude, searchCenter.longitude, pointYmax.latitude,
								pointYmax.longitude);
						markerRadius = (distance > markerRadius) ? distance : markerRadius;
					}
					searchRadius = markerRadius;
					// The overlay points are cleared for the next drawing, and any load still in
					// flight is cancelled before the new one.
					drawOverlay.clearPoints();
					if(issueListTask != null&& (issueListTask.getStatus() == AsyncTask.Status.RUNNING || issueListTask.getStatus() == AsyncTask.Status.PENDING)){
						issueListTask.cancel(true);
					}
					resetPagination();
					loadIssues();
				}
			}
		});
	}

	/**
	 * Resets every restriction, saves the reset filter, rewrites the drawer labels and reloads; a
	 * database failure stops the activity with a RuntimeException.
	 */
	public void resetFilterClick(View view) {
		dateChanged = false;
		requestFilterActive = false;
		zoneFilterActive = false;
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		try{
			filter.reset(this, isReport);
			UMApp.getInstance().getDatabaseHelper().saveSearchFilter(UMApp.getInstance().getSearchFilter());
			UMApp.getInstance().getSearchFilter().setChanged(false);
		} catch(SQLException e) { 
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
		startDateView.setText(displayDateFormat.format(filter.getDateStart()));
		endDateView.setText(displayDateFormat.format(filter.getDateEnd()));
		updateDateCountText();
		requestTypeView.setText(R.string.show_all_categories);
		zoneView.setText(R.string.show_all_zones);
		slidingMenu.showContent();
		onFilterApplied();
	}

	/**
	 * Opens a date picker on the chosen start or end date. A different day marks the filter
	 * changed, so closing the drawer reloads.
	 */
	public void selectDate(final View o) {
		final Calendar calendar = Calendar.getInstance();
		final SearchFilter filter = UMApp.getInstance().getSearchFilter();
		if (o.getId() == R.id.llStartDate) {
			calendar.setTime(filter.getDateStart());
		} else if (o.getId() == R.id.llEndDate) {
			calendar.setTime(filter.getDateEnd());
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// dateChanged becomes true when year, month or day differ, and picking the same
				// date does not set it back to false.
				if (calendar.get(Calendar.YEAR) != year) {
					dateChanged = true;
				} else if (calendar.get(Calendar.MONTH) != monthOfYear) {
					dateChanged = true;
				} else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
					dateChanged = true;
				}
				// The new date keeps today's time of day; only the day matters, since requests and
				// the day count use the day-only format.
				Calendar newDate = Calendar.getInstance();
				newDate.set(Calendar.YEAR, year);
				newDate.set(Calendar.MONTH, monthOfYear);
				newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String txt = displayDateFormat.format(newDate.getTime());
				if (o.getId() == R.id.llStartDate) {
					filter.setDateStart(newDate.getTime());
					startDateView.setText(txt);
				} else if (o.getId() == R.id.llEndDate) {
					// An end date rejected by StringUtils.isDateInvalid is dropped: the filter and
					// label stay as they were and the day count is not refreshed. Start dates are
					// not checked; loadIssues swaps a reversed range.
					if (StringUtils.isDateInvalid(ViewCitizenIssuesMapActivity.this, newDate.getTime())) {
						return;
					} else {
						filter.setDateEnd(newDate.getTime());
						endDateView.setText(txt);
					}
				}
				if (dateChanged) {
					UMApp.getInstance().getSearchFilter().setChanged(true);
				}
				updateDateCountText();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	/**
	 * The picker's result returns through onActivityResult with result code 0.
	 */
	public void selectRequestType(View view) {
		Intent intent = new Intent(this, RequestTypeActivity.class);
		intent.putExtra(reportExtraKey, isReport);
		startActivityForResult(intent, 0);
	}

	/**
	 * The picker's result returns through onActivityResult with result code 60.
	 */
	public void selectZone(View view) {
		Intent intent = new Intent(this, SelectZoneActivity.class);
		startActivityForResult(intent, 60);
	}

	protected boolean noInternetShown() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}
	
	/**
	 * When offline only the no-internet notice is shown; otherwise paging restarts and a fresh
	 * load begins.
	 */
	public void reloadIssues() {
		if (noInternetShown()) {
			return;
		}
		resetPagination();
		loadIssues();
	}
}
