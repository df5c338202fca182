/*
 * Shows COVID antigen test reports fetched page by page by COVIDAntigenReportTask, either as an
 * expandable pull-to-refresh list grouped by creation day or on a Google Map as a heat map or
 * pins. loadReports turns the shared SearchFilter, the search query, the map centre and radius,
 * and the current page into a request. Its result listener appends the page to reports and runs
 * ReportLoadTask, whose onPostExecute regroups reports into groupKeys, groupedReports and
 * groupLabels (which ReportAdapter reads directly) and redraws the map. Paging is tracked by
 * currentPage, loadedPage and totalPages; resetPaging runs before every fresh query, and further
 * pages are requested as the last list row binds. A sliding side menu edits zones, wards and
 * dates, while drawing on the map or redoing the search sets a new search circle.
 */
package com.fendevel.smartcity311.activity;

import app.adapter2.InspectionInfoWindowAdapter;
import app.task2.ApiTask;
import app.task2.COVIDAntigenReportTask;
import app.util.ActivityUtils;
import app.util.DialogHostFragment;
import app.util.DrawOverlayView;
import app.util.Logger;
import app.util.StringUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dialog.MessageDialog;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import android.animation.Animator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.handmark.pulltorefresh.library.ExpandableAdapterWrapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerCovidInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.CheckedTypefaceTextView;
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

/**
 * Acts as its own Play services connection callback, fused-location listener and map-ready
 * callback. The API client connects in onStart and disconnects in onStop, and onMapReady stores
 * the map that several methods check for null before use.
 */
public class ViewCOVIDAntigenTestingReportActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
                                                                                     GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {
    /**
     * Labels day groups as two-digit day, full month name and four-digit year in the device's
     * default locale, since no Locale is given. groupReportsByDate uses the formatted text both as
     * the group key and as its label.
     */
    private static final SimpleDateFormat dateLabelFormat = new SimpleDateFormat("dd MMMM " +
                                                                                 "yyyy");
    MessageDialog alertDialog;
    /**
     * The task from the most recent loadReports call. Refresh, drawing and redo-search cancel it
     * before starting a new one, and the progress dialog's Cancel button cancels it too.
     */
    private COVIDAntigenReportTask reportTask;
    /**
     * Wraps reportAdapter for the pull-to-refresh list; ReportLoadTask replaces it with a new
     * wrapper after each regroup.
     */
    private ExpandableAdapterWrapper listAdapter;
    private ReportAdapter reportAdapter;
    private ProgressDialog progressDialog;
    private String title;
    private Toolbar toolbar;
    private TypefaceTextView zoneText, startDateText, endDateText, dayCountText;
    private SlidingMenu filterMenu;
    private View filterView;
    private ProgressBar loadingBar;
    private TextView actionBarTitle;
    private PullToRefreshExpandableListView reportList;
    /**
     * The page number last asked for. It is 1 after resetPaging and rises by one in loadMore.
     */
    private int currentPage;
    /**
     * Page number reported by the last successful result, 0 until one arrives. loadMore only asks
     * for another page once this has caught up with currentPage, so it never asks twice for a page
     * still in flight.
     */
    private int loadedPage;
    /**
     * Total page count from the last successful result. A value of 0 means none has arrived yet,
     * which turns off both loadMore and hasMorePages.
     */
    private int totalPages;
    /**
     * lastGroupIndex and lastChildIndex record the row that last triggered loadMore. groupMode
     * keeps its default 0 here, the only mode for which groupReportsByDate builds groups.
     */
    private int lastGroupIndex, lastChildIndex, groupMode;
    /**
     * totalZones and totalWards are the database counts taken in createFilterView; loadReports
     * treats a selection of exactly totalZones + totalWards ids as no zone restriction.
     * selectedWardCount is set from the zone picker's reply in onActivityResult.
     */
    private int totalZones = 0, totalWards = 0, selectedWardCount = 0;
    /**
     * Day labels in the order they first appear; index i here matches the key String.valueOf(i) in
     * groupedReports.
     */
    private List<String> groupKeys;
    /**
     * Maps each day label to the text shown in its group header; groupReportsByDate maps each
     * label to itself.
     */
    private HashMap<String, String> groupLabels;
    /**
     * Reports per group, keyed by the group's index as a string ("0", "1" and so on), not by its
     * label. ReportAdapter looks up children with "" + groupPosition.
     */
    private HashMap<String, List<InnerCovidInspection>> groupedReports;
    /**
     * Locale.US keeps month names and digits independent of the device language. displayDateFormat
     * fills the date labels; isoDateFormat builds the request dates and the day arithmetic.
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * All loaded reports across pages: replaced when page 1 arrives and extended for later pages.
     */
    private List<InnerCovidInspection> reports = new ArrayList<>();
    /**
     * defaultFilter is true only when there is no search query, no date change and no zone
     * restriction; it picks the filter icon and makes loadReports send only the end date.
     * isReportMode comes from the launch intent and drops the "mine" term from requests.
     */
    private boolean defaultFilter, dateChanged = false, zoneFiltered = false, isReportMode = false;
    private LocationRequest locationRequest;
    private GoogleApiClient apiClient;
    private GoogleMap map;
    /**
     * True until the first location update arrives. onConnected starts updates only while it is
     * set, and onLocationChanged clears it and stops them.
     */
    private boolean awaitingFirstLocation = true;
    private LatLng currentLatLng;
    private ImageView currentLocationButton, heatMapButton, pinMapButton, mapListButton;
    /**
     * Links each pin marker to its report for the info window adapter and the click handler;
     * updateMapMarkers refills it in pin mode.
     */
    private HashMap<Marker, InnerCovidInspection> markerInspections = new HashMap<>();
    private ViewGroup noIssuesView;
    private FrameLayout issuesContainer;
    private LinearLayout mapActionContainer;
    /**
     * The map starts in heat map mode; onClickHeatMap and onClickPinMap switch between modes.
     */
    private boolean heatMapMode = true;
    /**
     * True while the map container replaces the list. It adds "nearby", the centre and the radius
     * to requests, and shows a blocking progress dialog while they load.
     */
    private boolean mapVisible = false;
    private FrameLayout mapContainer;
    /**
     * Search radius in metres. It is 750 when the map is toggled, otherwise taken from the drawn
     * shape or the visible region; loadReports truncates it to an int.
     */
    private double searchRadius;
    private LatLng centerLatLng;
    /**
     * Reused Location holding centerLatLng's coordinates; passed to the task on every map request.
     */
    private Location centerLocation = new Location("centerLocation");
    private Projection projection;
    private DrawOverlayView drawOverlay;
    /**
     * Map points collected while drawing. Cleared when drawing or redo-search starts, and used for
     * the outline and the search centre when the finger lifts.
     */
    private ArrayList<LatLng> drawnPoints;
    private PolylineOptions drawnPolygon;
    private LatLngBounds bounds;
    private LatLng boundsCenter;
    private CheckedTypefaceTextView standardTypeView, hybridTypeView, satelliteTypeView;
    /**
     * Receives the local "reset_selection" broadcast (registered in onCreate, removed in
     * onDestroy) and clears the selected flag on every grouped report.
     */
    private BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("reset_selection")) {
                clearSelections();
            }
        }
    };

    /**
     * Draws one heat map tile overlay from reports whose latitude and longitude are both non-zero,
     * so a report with either coordinate at 0 is left out. The overlay uses radius 50 and full
     * opacity; with animate set, the camera fits the points' bounds with 18 pixels of padding.
     * With no usable points nothing is drawn and the camera stays put, which also keeps
     * LatLngBounds.Builder.build from being called empty, which throws.
     */
    private void showHeatMap(List<InnerCovidInspection> inspections, boolean animate) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LatLng> points = new ArrayList<>();
        for (InnerCovidInspection inspection : inspections) {
            if (inspection.getLatitude() != 0 && inspection.getLongitude() != 0 ) {
                points.add(new LatLng(inspection.getLatitude(), inspection.getLongitude()));
                builder.include(new LatLng(inspection.getLatitude(), inspection.getLongitude()));
            }
        }
        if (points.size() > 0) {

            HeatmapTileProvider provider = new HeatmapTileProvider.Builder().data(points).build();
            provider.setOpacity(1.0);
            provider.setRadius(50);

            map.addTileOverlay(new TileOverlayOptions().tileProvider(provider));

            if (animate) {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 18);
                map.animateCamera(cu);
            }
        }
    }

    /**
     * Returns the distance in metres between two coordinates using Location.distanceTo, widening
     * its float result to double. Used for search radii from a centre to a drawn edge or to the
     * visible region's corner.
     */
    private double distanceBetween(double latitude, double longitude, double latitude2, double longitude2) {
        Location startPoint = new Location("locationA");
        startPoint.setLatitude(latitude);
        startPoint.setLongitude(longitude);

        Location endPoint = new Location("locationA");
        endPoint.setLatitude(latitude2);
        endPoint.setLongitude(longitude2);

        double distance = startPoint.distanceTo(endPoint);
        return distance;
    }


    /**
     * Builds the filter side menu: loads wards and zones into the shared SearchFilter, inflates
     * the filter layout, and fills the zone label, both date labels and the day count. It also
     * records totalZones and totalWards for loadReports. A database failure surfaces as
     * SQLException, which initSlidingMenu turns into a RuntimeException.
     */
    private View createFilterView() throws SQLException {

        UMApp.getInstance().getSearchFilter().loadWards();
        UMApp.getInstance().getSearchFilter().loadZones();
        View filterView = getLayoutInflater().inflate(R.layout.filter_toilet_inspection, null);
        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        zoneText = (TypefaceTextView) filterView.findViewById(R.id.tfZone);
        startDateText = (TypefaceTextView) filterView.findViewById(R.id.tfStartDate);
        endDateText = (TypefaceTextView) filterView.findViewById(R.id.tfEndDate);
        dayCountText = (TypefaceTextView) filterView.findViewById(R.id.tfDateCount);
        TypefaceTextView btnDone = (TypefaceTextView) filterView.findViewById(R.id.btnDone);

        final List<Zone> zones = UMApp.getInstance().getDatabaseHelper().queryForAll(Zone.class);
        final List<Ward> wards = UMApp.getInstance().getDatabaseHelper().queryForAll(Ward.class);
        String selectedZoneString = "";
        List<Ward> selectedWards = filter.getSelectedWard();

        totalZones = zones.size();
        totalWards = wards.size();

        // The label reads "all zones" when nothing is selected or when every zone is selected;
        // otherwise it lists the zones of the selected wards, then the picked zones.
        if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
            selectedZoneString = getString(R.string.show_all_zones);
        } else {
            if (filter.getZones().size() == zones.size()) {
                selectedZoneString = getString(R.string.show_all_zones);
            } else {

                for (Ward ward : selectedWards) {
                    selectedWardCount++;
                    if (selectedWardCount == 1) {
                        ward.getName();
                    }
                }

                if (TextUtils.isEmpty(selectedZoneString)) {
                    for (Ward ward : filter.getWards()) {
                        Zone wardsZone = null;

                        // Finds the zone whose id matches the ward's zone id, ignoring case; a
                        // ward with no matching zone adds nothing.
                        for (int i = 0; i < zones.size(); i++) {
                            if (ward.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
                                wardsZone = zones.get(i);
                                break;
                            }
                        }

                        if (wardsZone != null) {
                            // subCategoryFiltered marks a zone whose name is already in the label,
                            // so several selected wards in one zone add its name only once.
                            if (!wardsZone.isSubCategoryFiltered()) {
                                if (TextUtils.isEmpty(selectedZoneString)) {
                                    selectedZoneString = String.format("%s;", wardsZone.getName());
                                } else {
                                    selectedZoneString += String.format("%s;", wardsZone.getName());
                                }

                                wardsZone.setSubCategoryFiltered(true);
                            }
                        }
                    }
                }

                // Zones picked directly are appended after the ward-derived ones, again skipping
                // any already named. For example, wards W1 and W2 in zone A plus picked zone B
                // give "A;B;".
                for (Zone selectedZone : filter.getZones()) {
                    for (Zone zone : zones) {
                        if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
                                && !zone.isSubCategoryFiltered()) {
                            selectedZoneString += String.format("%s;", zone.getName());
                            zone.setSubCategoryFiltered(true);
                        }
                    }
                }

                if (!TextUtils.isEmpty(selectedZoneString)) {
                    // Drops the trailing separator, so "A;B;" becomes "A;B".
                    selectedZoneString = selectedZoneString.substring(0, selectedZoneString.length() - 1);
                }
            }

        }

        zoneText.setText(selectedZoneString);

        // If either date is missing, both are reset, so the formatting below always has two dates.
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            filter.resetDates();
        }
        startDateText.setText(displayDateFormat.format(filter.getDateStart()));
        endDateText.setText(displayDateFormat.format(filter.getDateEnd()));

        updateDayCount();

        return filterView;
    }

    /**
     * Returns the centre of the points' bounding box, not their average, and stores that box and
     * centre in bounds and boundsCenter. Needs at least one point, since building empty bounds
     * throws; the drag handler always adds the current point before calling this.
     */
    private LatLng centerOf(ArrayList<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < points.size(); i++) {
            builder.include(points.get(i));
        }
        bounds = builder.build();

        boundsCenter = bounds.getCenter();

        return boundsCenter;
    }

    /**
     * Must run after setContentView. Finds the views, wires pull-to-refresh and paging, sets both
     * filter dates to the current moment, builds the filter menu and adds the hidden drawing
     * overlay over the map.
     */
    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (title != null) {
            actionBarTitle.setText(title);
        }

        reportList = (PullToRefreshExpandableListView) findViewById(R.id.elvCovid);
        noIssuesView = (ViewGroup) findViewById(R.id.lNoIssues);
        loadingBar = (ProgressBar) findViewById(R.id.issuesProgressBar);

        currentLocationButton = (ImageView) findViewById(R.id.btnCurrentLocation);
        heatMapButton = (ImageView) findViewById(R.id.btnHeatMap);
        pinMapButton = (ImageView) findViewById(R.id.btnPinMap);
        mapListButton = (ImageView) findViewById(R.id.btnMapList);

        mapContainer = (FrameLayout) findViewById(R.id.mapContainer);
        issuesContainer = (FrameLayout) findViewById(R.id.issuesContainer);

        mapActionContainer = (LinearLayout) findViewById(R.id.llMapActionContainer);

        standardTypeView = (CheckedTypefaceTextView) findViewById(R.id.tvStandard);
        hybridTypeView = (CheckedTypefaceTextView) findViewById(R.id.tvHybrid);
        satelliteTypeView = (CheckedTypefaceTextView) findViewById(R.id.tvSatellite);

        reportList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

                // When online, a running request is cancelled, paging is reset and page 1 is
                // requested; a task still pending is not cancelled here. When offline, the refresh
                // spinner is just ended after 100 ms.
                if (!isOffline()) {
                    if ((reportTask != null) && (reportTask.getStatus() == AsyncTask
                            .Status.RUNNING)) {
                        reportTask.cancel(true);
                    }

                    reportList.setRefreshingLabel(getString(R.string.loading));
                    resetPaging();
                    loadReports(false);
                } else {
                    stopRefreshDelayed();
                }
            }
        });

        groupedReports = new HashMap<>();
        groupKeys = new ArrayList<>();
        reportAdapter = new ReportAdapter();
        listAdapter = new ExpandableAdapterWrapper(reportAdapter);
        reportList.getRefreshableView().setAdapter(listAdapter);

        // Called by the adapter when the last child of the last group is bound. It asks for the
        // next page only while currentPage is below totalPages and the last requested page has
        // arrived.
        reportAdapter.setLoadListener(new PageLoadListener() {

            @Override
            public void loadMore() {
                // totalPages > 0 means a result has arrived. Example: totalPages 3, currentPage 1
                // and loadedPage 1 move currentPage to 2 and request it. Until page 2 returns,
                // loadedPage 1 < currentPage 2 blocks further requests, and once currentPage is 3
                // no page 4 is asked for.
                if (totalPages > 0 && currentPage < totalPages && loadedPage >= currentPage) {
                    currentPage++;

                    loadReports(false);
                }
            }
        });

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        // Start and end are both set to now before initSlidingMenu, so the filter view built there
        // shows today as its range.
        filter.setDateStart(Calendar.getInstance().getTime());
        filter.setDateEnd(Calendar.getInstance().getTime());

        initSlidingMenu();

        drawOverlay = new DrawOverlayView(this);
        drawOverlay.setVisibility(View.GONE);
        // A translucent black layer that receives drawing gestures; it stays hidden until
        // onDrawOnMapClick.
        drawOverlay.setBackgroundColor(Color.parseColor("#50000000"));
        mapContainer.addView(drawOverlay);
    }

    /**
     * Callback through which ReportAdapter asks the activity for the next page.
     */
    public interface PageLoadListener {
        void loadMore();
    }

    /**
     * Requests the map only when none is stored yet; onMapReady receives it. The fragment with id
     * map is cast both to SupportMapFragment and to the app's MapFragment, whose touch listener
     * brings back the map action buttons.
     */
    private void initMap() {
        if (map == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
        ((MapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).setTouchListener(new MapFragment.MapTouchListener() {
            @Override
            public void onTouch() {
                showMapActions();
            }
        });
    }

    /**
     * Attaches a right-side sliding menu holding the filter view. Closing it saves and applies the
     * filter only when the filter is marked changed. The changed flag is cleared at the end, so a
     * close reloads only after a change made once the menu exists.
     */
    private void initSlidingMenu() {
        filterMenu = new SlidingMenu(this);
        filterMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        filterMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        filterMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

            @Override
            public void onClose() {
                UMApp app = UMApp.getInstance();

                hideKeyboard(ViewCOVIDAntigenTestingReportActivity.this);
                if (app.getSearchFilter().isChanged()) {
                    try {
                        app.getDatabaseHelper().save(app.getSearchFilter());
                    } catch (SQLException ex) {
                        Logger.error(ex.getMessage());
                    }
                    applyFilters();
                    app.getSearchFilter().setChanged(false);
                }
            }
        });

        // The filter view is built once and reused; a database failure here aborts setup with a
        // RuntimeException.
        if (filterView == null) {
            try {
                filterView = createFilterView();
            } catch (SQLException ex) {
                Logger.error(ex.getMessage());
                throw new RuntimeException(ex);
            }
        }

        filterMenu.setMode(SlidingMenu.RIGHT);
        filterMenu.setSecondaryMenu(filterView);
        updateFilterState();

        UMApp app = UMApp.getInstance();
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
    }

    /**
     * True once a result has arrived and it was not the last page. totalPages 3 with loadedPage 2
     * gives true, loadedPage 3 gives false, and totalPages 0 gives false.
     */
    private boolean hasMorePages() {

        return totalPages != 0 && loadedPage < totalPages;
    }

    /**
     * Zooms to 10 in heat map mode and 11.5 in pin mode; does nothing before the map is ready.
     */
    private void moveCameraTo(LatLng latlng) {
        if (map != null) {
            CameraUpdate moveToCurrentLocation = CameraUpdateFactory.newLatLngZoom(latlng, (heatMapMode) ?
                    10f : 11.5f);
            map.animateCamera(moveToCurrentLocation);
        }
    }

    /**
     * Putting the list into its refreshing state is how this class asks for a reload: the refresh
     * listener from initViews then cancels, resets paging and loads page 1. Afterwards the filter
     * icon is recomputed.
     */
    private void applyFilters() {
        finishRefresh("Applying Filters...");
        updateFilterState();
    }

    /**
     * When online, hides the empty view and starts the refresh with the given label; when offline,
     * ends any refresh after 100 ms instead.
     */
    private void finishRefresh(String label) {

        if (!isOffline()) {
            noIssuesView.setVisibility(View.GONE);
            reportList.setRefreshingLabel(label);
            reportList.setRefreshing();
        } else {

            stopRefreshDelayed();
        }
    }

    /**
     * The next request is page 1, nothing is loaded and the total is unknown; loadMore and
     * hasMorePages stay off until a result arrives.
     */
    private void resetPaging() {
        currentPage = 1;
        loadedPage = 0;
        totalPages = 0;
    }

    /**
     * Does nothing before the adapter exists; otherwise clears every report's selection and
     * redraws the rows.
     */
    private void clearSelections() {
        if (reportAdapter != null) {
            reportAdapter.clearSelections();
            reportAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the map action buttons when they are hidden, and hides them again later. */
    private void showMapActions() {
        // Acts only when the buttons are gone, so repeated map touches while they show do not
        // stack more fade-ins or hide timers.
        if (mapActionContainer.getVisibility() == View.GONE) {
            mapActionContainer.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).playOn(mapActionContainer);
            hideMapActionsLater();
        }
    }

    /**
     * After 10 seconds the buttons fade out. They become GONE only when the animation ends, so
     * showMapActions ignores touches during the fade. The Handler uses the calling thread's
     * looper, which is the main thread here.
     */
    private void hideMapActionsLater() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                YoYo.with(Techniques.FadeOut).withListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {

                        mapActionContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationStart(Animator arg0) {

                    }
                }).playOn(mapActionContainer);

            }
        }, 10000);
    }

    /**
     * Ends the refresh spinner 100 ms later on the calling thread's looper.
     */
    private void stopRefreshDelayed() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                reportList.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * Rebuilds the day groups on the main thread when the task completes, then resets the list
     * adapter, expands every group and redraws the map.
     */
    private class ReportLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Does no work off the main thread; everything happens in onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // groupReportsByDate reads the reports list, which is also changed on the main
                // thread when a page arrives, so it runs here on the same thread.
                groupReportsByDate();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (reportList != null && reportList.isRefreshing()) {
                reportList.onRefreshComplete();
            }

            // A fresh wrapper around the same reportAdapter is installed each time, after the
            // groups have been rebuilt.
            listAdapter = new ExpandableAdapterWrapper(reportAdapter);
            reportList.getRefreshableView().setAdapter(listAdapter);

            if (listAdapter != null) {
                reportList.getRefreshableView().invalidateViews();
                reportAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();

                // Collapsing and then expanding every group leaves all day groups open with their
                // new children.
                for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                    reportList.getRefreshableView().collapseGroup(i);
                }
                for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                    reportList.getRefreshableView().expandGroup(i);
                }

            }

            // The empty view depends on whether any report is loaded at all.
            noIssuesView.setVisibility((reports.size() != 0) ? View.GONE : View.VISIBLE);
            String loadingText = getResources().getString(R.string.loading);
            reportList.setRefreshingLabel(loadingText);
            Logger.debug("RefreshIssueListTask Completed");

            // Redraws the map from reports and fits the camera to them.
            updateMapMarkers(true);
        }
    }

    /**
     * Updates every 10 s, at most every 3 s.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(3000);
        // High accuracy is requested, but onLocationChanged stops updates after the first location
        // arrives.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Shows the inclusive number of days between the filter's start and end dates, in either
     * order. Each date is formatted and parsed with yyyy-MM-dd, which sets its time of day to
     * midnight. Example: a start on the 1st and an end on the 3rd differ by 2 days and show "Days:
     * 3"; equal dates show "Days: 1". Any exception is printed and the label keeps its old text.
     */
    private void updateDayCount() {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        try {
            Date startDate = isoDateFormat.parse(isoDateFormat.format(filter.getDateStart()));

            Date endDate = isoDateFormat.parse(isoDateFormat.format(filter.getDateEnd()));

            long dayCount;
            if (endDate.compareTo(startDate) > 0) {
                dayCount = endDate.getTime() - startDate.getTime();
            } else {
                dayCount = startDate.getTime() - endDate.getTime();
            }

            // Divides by the milliseconds in a day. A day with a daylight-saving shift is shorter
            // or longer, so the result is rounded to the nearest day.
            dayCount = Math.round(dayCount / (double) (1000 * 60 * 60 * 24));
            System.out.print(dayCount + " days, ");
            dayCountText.setText("Days: " + (dayCount + 1));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the Play services error dialog for the code, with request code 9000, inside a
     * DialogHostFragment. If no dialog exists for the code, nothing is shown.
     */
    private void showPlayServicesError(int resultCode) {
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000);

        if (dialog != null) {
            DialogHostFragment errorFragment = new DialogHostFragment();
            errorFragment.setDialog(dialog);
            errorFragment.show(getSupportFragmentManager(), "Smartcity-311");
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the container's size in the layout while it is hidden.
     */
    private void setIssuesVisible(boolean visible) {
        issuesContainer.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Same as setIssuesVisible: the hidden map container keeps its size in the layout.
     */
    private void setMapVisible(boolean visible) {
        mapContainer.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds a request from the shared SearchFilter, searchQuery, map state and currentPage, then
     * runs it on the thread-pool executor. The result listener stores paging from the result,
     * replaces or extends reports, and starts ReportLoadTask to regroup and redraw.
     * showLoadingIndicator controls only the progress bar; a blocking progress dialog appears
     * whenever the map is visible. Callers reset paging first for a fresh query.
     */
    private void loadReports(boolean showLoadingIndicator) {

        loadingBar.setVisibility(showLoadingIndicator ? View.VISIBLE : View.GONE);

        String query = "";

        // The listener is created before the task it must read, so this one-slot array carries the
        // task into the callback. It is filled right after construction and before execute.
        final COVIDAntigenReportTask[] taskHolder = new COVIDAntigenReportTask[1];
        reportTask = new COVIDAntigenReportTask(this, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean cancelled) {
                loadingBar.setVisibility(View.GONE);
                SimpleResult result = taskHolder[0].getReportResult();

                if (!isFinishing()) {

                    // A cancelled request changes nothing beyond hiding the bar; results are also
                    // ignored once the activity is finishing.
                    if (cancelled) {
                        return;
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    alertDialog = new MessageDialog(ViewCOVIDAntigenTestingReportActivity.this);
                    if (success) {

                        totalPages = taskHolder[0].getReportResult().getTotalPages();
                        loadedPage = taskHolder[0].getReportResult().getPage();

                        // A page below 2 replaces the list and later pages extend it: page 1 with
                        // 10 reports followed by page 2 with 10 leaves 20 reports. Groups are
                        // rebuilt afterwards in ReportLoadTask.
                        if (loadedPage < 2) {
                            reports.clear();
                        }
                        reports.addAll(taskHolder[0].getReportResult().getCovidReports());

                        noIssuesView.setVisibility(reports.size() == 0 ? View.VISIBLE :
                                View.GONE);

                        // executeOnExecutor runs the task on the shared thread pool instead of
                        // queuing it behind other AsyncTasks on the default serial executor. The
                        // version check covers releases before Honeycomb, where that method does
                        // not exist.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            new ReportLoadTask().execute();
                        } else {
                            new ReportLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        reportList.onRefreshComplete();

                        if (result != null) {
                            if ((result.getError() != null && (result.getError().getCode()
                                                               == 104))) {
                                String url = taskHolder[0].getError().getMessage();
                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                    url = "http://" + url;
                                }

                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
                                        (url));
                                startActivity(browserIntent);
                            } else if (result.getError() != null && result.getError().getCode()
                                                                    == 302) {

                                final MessageDialog dialog = new MessageDialog(
                                        ViewCOVIDAntigenTestingReportActivity.this);
                                dialog.setMessage(result.getError().getMessage());
                                dialog.setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        UMApp.getInstance().getPreferences().setLoggedIn(false);
                                        Intent intent = new Intent(
                                                ViewCOVIDAntigenTestingReportActivity.this,
                                                FieldAppHomeScreenActivity.class);
                                        // CLEAR_TOP with NEW_TASK brings up the home screen and
                                        // removes activities above it; this activity also
                                        // finishes.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                                                .FLAG_ACTIVITY_NEW_TASK);
                                        ViewCOVIDAntigenTestingReportActivity.this.startActivity
                                                (intent);

                                        ViewCOVIDAntigenTestingReportActivity.this.finish();
                                    }
                                });
                                dialog.show();
                            } else {
                                final MessageDialog dialog = new MessageDialog(
                                        ViewCOVIDAntigenTestingReportActivity.this);
                                dialog.setMessage((result.getError() != null && result.getError()
                                        .getMessage() != null) ? result.getError()
                                                                             .getMessage() :
                                                 getString(R.string.error_fetching_reports));
                                dialog.show();
                            }
                        }
                    }
                }
            }
        }, query, showLoadingIndicator);
        taskHolder[0] = reportTask;

        // On the map, a cancellable, blocking progress dialog is shown. Its Cancel button cancels
        // the task and ends any list refresh.
        if (mapVisible) {
            progressDialog = new ProgressDialog(ViewCOVIDAntigenTestingReportActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_message));
            progressDialog.setCancelable(true);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                                     new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    reportTask.cancel(true);
                    if (reportList != null) {
                        if (reportList.isRefreshing()) {
                            reportList.onRefreshComplete();
                        }
                    }
                    if (reportAdapter != null) {
                        int last = reportList.getChildCount() - 2;
                        if (last > 0) {
                            reportList.setVerticalScrollbarPosition(last);
                        }
                    }
                }
            });
            progressDialog.show();
        }

        COVIDAntigenReportTask.CovidAntigenFilter antigenFilter = reportTask.new CovidAntigenFilter();

        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        // With the default filter, both setCity and setEmail receive the end date. Otherwise the
        // dates are put in order first, so setEmail gets the earlier date and setCity the later
        // one even when the user picked them reversed.
        if (defaultFilter) {

            antigenFilter.setCity(isoDateFormat.format(filter.getDateEnd()));
            antigenFilter.setEmail(isoDateFormat.format(filter.getDateEnd()));
        } else {
            Date startDate = filter.getDateStart();
            Date endDate = filter.getDateEnd();
            if (startDate.after(endDate)) {
                Date temp = startDate;
                startDate = endDate;
                endDate = temp;
            }

            antigenFilter.setEmail(isoDateFormat.format(startDate));
            antigenFilter.setCity(isoDateFormat.format(endDate));
        }

        // The search text is sent through setZipCode, and only when it is non-empty.
        if (searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
            antigenFilter.setZipCode(searchQuery);
        }

        // Builds the setName value from two terms. In list view outside report mode it is "mine";
        // in map view it is "nearby" or "mine,nearby"; in report mode with the list shown no name
        // is sent.
        String reportQuery = "";
        if (!isReportMode) {
            reportQuery += "mine";
        }

        if (mapVisible) {
            if (reportQuery.length() > 0) {
                reportQuery += ",";
            }
            reportQuery += "nearby";
        }

        if (reportQuery.length() > 0) {
            antigenFilter.setName(reportQuery);
        }

        if (mapVisible) {

            // Without a centre from drawing, redo-search or the current location, the camera
            // target becomes the centre and is kept for later pages.
            if (centerLatLng == null) {
                centerLatLng = map.getCameraPosition().target;
            }

            centerLocation.setLatitude(centerLatLng.latitude);
            centerLocation.setLongitude(centerLatLng.longitude);
            // The radius is truncated to whole metres, so 750.9 becomes 750.
            reportTask.setSearchRadius((int) searchRadius);
            reportTask.setLocation(centerLocation);
            reportTask.setIncludeExpired(mapVisible);

        }

        // setPhone always gets "recent" and setAge gets the page number, so each request names the
        // page it wants.
        antigenFilter.setPhone("recent");
        antigenFilter.setAge(currentPage);

        // Collects the selected zone ids, then the ward ids. If their count equals totalZones +
        // totalWards (for example 25 ids with 5 zones and 20 wards), everything is selected and no
        // restriction is sent. An empty selection sends none and leaves zoneFiltered as it was.
        List<String> selectedFilters = new ArrayList<>();
        List<Zone> filterZones = filter.getZones();
        List<Ward> filterWards = filter.getWards();

        for (Zone zone : filterZones) {
            selectedFilters.add(zone.getZoneId());

        }

        for (Ward ward : filterWards) {
            selectedFilters.add(ward.getWardId());
        }

        if (selectedFilters.size() == totalWards + totalZones) {
            zoneFiltered = false;
        } else {
            if (selectedFilters.size() > 0) {
                zoneFiltered = true;
                antigenFilter.setSymptoms(selectedFilters);
            }

        }

        // zoneFiltered may have just changed, which affects the filter icon.
        updateFilterState();

        // The filter has to be attached before the task starts.
        reportTask.setFilter(antigenFilter);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            reportTask.execute();
        } else {
            reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Recomputes defaultFilter: true only when searchQuery is null or empty, the app-wide
     * date-changed flag is off and zoneFiltered is false. It reads UMApp's flag, not the
     * dateChanged field set by selectDate. invalidateOptionsMenu makes onPrepareOptionsMenu swap
     * the filter icon.
     */
    private void updateFilterState() {

        defaultFilter = (searchQuery == null || TextUtils.isEmpty(searchQuery));

        dateChanged = UMApp.getInstance().isDateChanged();
        if (dateChanged) {
            defaultFilter = false;
        }

        if (zoneFiltered) {
            defaultFilter = false;
        }
        invalidateOptionsMenu();
    }

    /**
     * Clears everything on the map, including any drawn outline and search circle, then draws the
     * reports as a heat map or as pins. The info window adapter and the click handler share
     * markerInspections, so they see pins added afterwards. Does nothing until the map is ready.
     */
    private void updateMapMarkers(boolean animate) {
        if (map != null) {

            Logger.debug("updateMapMarkers Start");
            map.clear();
            map.setInfoWindowAdapter(new InspectionInfoWindowAdapter(markerInspections));
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker markerId) {
                    // When online, a tapped info window opens the report's inspection screen with
                    // request code 30, and onActivityResult regroups and redraws on return. When
                    // offline, nothing happens.
                    if (isOffline()) {
                        return;
                    }

                    String id = markerInspections.get(markerId).getId();

                    Intent intent = new Intent(ViewCOVIDAntigenTestingReportActivity.this,
                            CovidSurveyInspectionActivity.class);
                    intent.putExtra("survey_id", id);
                    startActivityForResult(intent, 30);
                }
            });

            // Works on a copy of reports.
            List<InnerCovidInspection> inspections = new ArrayList<>();
            inspections.addAll(reports);

            if (heatMapMode) {
                showHeatMap(inspections, animate);
            } else {
                markerInspections.clear();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // Pins skip reports with a zero latitude or longitude, and a marker that fails to
                // be added is skipped silently.
                for (InnerCovidInspection inspection : inspections) {
                    if (inspection.getLatitude() != 0 && inspection.getLongitude() != 0 ) {

                        LatLng coordinate = new LatLng(inspection.getLatitude(), inspection
                                .getLongitude());
                        builder.include(coordinate);
                        Marker markerId;
                        try {

                            markerId = map.addMarker(new MarkerOptions().position(coordinate).title
                                    (inspection.getName()).icon(BitmapDescriptorFactory.fromResource(
                                    R.drawable.icon_map_pin_everythingcivic)));
                            markerInspections.put(markerId, inspection);

                        } catch (Exception ex) {

                        }
                    }
                }

                // The camera fits only when at least one pin was added, which also keeps the
                // bounds builder from being built empty.
                if (animate && markerInspections.size() > 0) {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 18);
                    map.animateCamera(cu);
                }
            }
            Logger.debug("updateMapMarkers Completed");
        }
    }

    /**
     * Stores the map, turns on the my-location layer and zoom controls, and draws the current
     * reports. The three map buttons start hidden because the list shows first; btnShowMap reveals
     * them. The drawing handler is set up here because it needs the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        if (map != null) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);
            updateMapMarkers(true);
        }

        currentLocationButton.setVisibility(View.INVISIBLE);
        heatMapButton.setVisibility(View.INVISIBLE);
        pinMapButton.setVisibility(View.INVISIBLE);

        ((MapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).setOnMapReadyListener(new MapFragment.OnMapReadyListener() {

            // Fades the action buttons in when the fragment reports ready and hides them again
            // after 10 seconds.
            @Override
            public void onMapReady() {
                if (mapActionContainer.getVisibility() == View.GONE) {
                    mapActionContainer.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.FadeIn).playOn(mapActionContainer);
                    hideMapActionsLater();
                }
            }
        });

        setupDrawOverlay();
    }

    /**
     * Builds a client for location services with this activity as both listeners; onStart connects
     * it and onStop disconnects it.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API)
                                     .build();
    }

    /**
     * Hides the soft keyboard of the activity's focused view. Any exception, such as when no view
     * has focus, is only printed.
     */
    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService
                    (INPUT_METHOD_SERVICE);
            inputManager
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each drag event turns the touch point into a map coordinate and appends it to drawnPoints.
     * When the finger lifts, the outline is drawn, a search circle is fitted around it and page 1
     * is requested for that circle. Needs the map and a drawnPolygon, which onDrawOnMapClick
     * creates when it shows the overlay.
     */
    public void setupDrawOverlay() {
        drawOverlay.setOnDragListener(new DrawOverlayView.OnDragListener() {
            @Override
            public void onDrag(MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                /**
                 * The x,y co-ordinates of the point
                 */
                int pointX = Integer.parseInt(String.valueOf(Math.round(x)));
                int pointY = Integer.parseInt(String.valueOf(Math.round(y)));

                // This projection is reused below for the overlay's extreme points, so all
                // conversions use the same camera state.
                projection = map.getProjection();

                Point inputPoint = new Point(pointX, pointY);

                /**
                 * LatLng is the Latitude Longitude point we get from the x,y points
                 */
                LatLng inputLatLong = map.getProjection().fromScreenLocation(inputPoint);

                if (drawnPoints == null) {
                    drawnPoints = new ArrayList<LatLng>();
                }

                drawnPoints.add(inputLatLong);

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Clearing the map removes the report overlays before the drawn outline is
                    // added.
                    map.clear();

                    drawnPolygon.width(10);
                    drawnPolygon.color(getResources().getColor(R.color.fab_orange));
                    drawnPolygon.addAll(drawnPoints);
                    map.addPolyline(drawnPolygon);
                    drawOverlay.setVisibility(View.GONE);

                    // The centre is the middle of the drawn points' bounding box.
                    centerLatLng = centerOf(drawnPoints);

                    // The overlay's points with minimum and maximum x and y, converted to
                    // coordinates, are the radius candidates.
                    LatLng textureMinX = projection.fromScreenLocation(drawOverlay.getPointXMin());
                    LatLng textureMaxX = projection.fromScreenLocation(drawOverlay.getPointxMax());
                    LatLng textureMinY = projection.fromScreenLocation(drawOverlay.getPointYmin());
                    LatLng textureMaxY = projection.fromScreenLocation(drawOverlay.getPointYmax());

                    //Minimum X
                    if (drawOverlay.getPointXMin().x != 0 && drawOverlay.getPointXMin().y != 0) {
                        // The radius is the largest centre-to-point distance among these, and each
                        // point counts only if both its screen coordinates are non-zero. Example:
                        // distances of 400, 650, 500 and 300 m give 650 m.
                        searchRadius = distanceBetween(centerLatLng.latitude, centerLatLng.longitude,
                                textureMinX.latitude, textureMinX.longitude);

                    }
                    //Maximum x
                    double textureDistance = 0;
                    if (drawOverlay.getPointxMax().x != 0 && drawOverlay.getPointxMax().y != 0) {
                        textureDistance = distanceBetween(centerLatLng.latitude, centerLatLng.longitude,
                                textureMaxX.latitude, textureMaxX.longitude);

                    }
                    if (textureDistance > searchRadius) {
                        searchRadius = textureDistance;

                    }
                    //Minimum Y
                    if (drawOverlay.getPointYmin().x != 0 && drawOverlay.getPointYmin().y != 0) {
                        textureDistance = distanceBetween(centerLatLng.latitude, centerLatLng.longitude,
                                textureMinY.latitude, textureMinY.longitude);

                    }
                    if (textureDistance > searchRadius) {
                        searchRadius = textureDistance;

                    }
                    //Maximum Y
                    if (drawOverlay.getPointYmax().x != 0 && drawOverlay.getPointYmax().y != 0) {
                        textureDistance = distanceBetween(centerLatLng.latitude, centerLatLng.longitude,
                                textureMaxY.latitude, textureMaxY.longitude);

                    }
                    if (textureDistance > searchRadius) {
                        searchRadius = textureDistance;

                    }
                    // The red circle shows the search area actually requested.
                    map.addCircle(new CircleOptions().center(centerLatLng).strokeColor(Color.RED)
                            .radius(searchRadius));

                    drawOverlay.reset();

                    // A running or still-pending request is cancelled before paging resets and the
                    // new area is requested.
                    if (reportTask != null) {

                        if (reportTask.getStatus() == AsyncTask.Status.RUNNING || reportTask
                                .getStatus() == AsyncTask.Status.PENDING) {
                            reportTask.cancel(true);
                        }
                    }

                    resetPaging();
                    loadReports(false);

                }
            }
        });
    }

    /**
     * Returns ActivityUtils.showNoInternetIfOffline's answer; callers treat true as offline and
     * skip network or navigation work.
     */
    protected boolean isOffline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Rebuilds the day groups from reports. Each report's createdAt is read as seconds and
     * multiplied by 1000 for Date, and 0 gives the not-available label. Keys keep the order in
     * which days first appear, and each group's list is stored under its index as a string.
     * Example: reports from days A, B, A give keys [A, B], with "0" holding the first and third
     * reports and "1" the second. Each group rescans every report.
     */
    public void groupReportsByDate() throws ParseException {
        List<String> newGroupKeys = new ArrayList<>();
        HashMap<String, List<InnerCovidInspection>> newGroupChildren = new HashMap<String, List
                <InnerCovidInspection>>();

        String label;
        if (groupMode == 0) {
            groupLabels = new HashMap<>();
            for (InnerCovidInspection inspection : reports) {
                if (inspection.getCreatedAt() != 0) { // Group by start day

                    Date startDate = new Date(inspection.getCreatedAt() * 1000L);
                    label = dateLabelFormat.format(startDate);

                } else {
                    label = getString(R.string.not_available);
                }

                if (!newGroupKeys.contains(label)) {
                    newGroupKeys.add(label);
                    groupLabels.put(label, label);
                }
            }

            for (int k = 0; k < newGroupKeys.size(); k++) {
                List<InnerCovidInspection> newReports = new ArrayList<>();
                for (InnerCovidInspection inspection : reports) {
                    if (inspection.getCreatedAt() != 0) { // Group by start day
                        Date reportDate = new Date(inspection.getCreatedAt() * 1000L);
                        label = dateLabelFormat.format(reportDate);

                    } else {
                        label = getString(R.string.not_available);
                    }

                    if (label.equalsIgnoreCase(newGroupKeys.get(k))) {
                        newReports.add(inspection);
                    }
                }

                newGroupChildren.put("" + k, newReports);
            }
        }

        // New groups are built apart and then copied into the existing list and map, which the
        // adapter reads, in one step at the end.
        groupedReports.clear();
        groupKeys.clear();

        groupKeys.addAll(newGroupKeys);
        groupedReports.putAll(newGroupChildren);

    }

    /**
     * Requests fused location updates with locationRequest. apiClient must already be connected,
     * which holds because only onConnected calls this.
     */
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    protected void stopLocationUpdates() {
        // Skipped while the client is not connected.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    /**
     * Toggles the filter menu. When it was open, closing it saves and applies a changed filter,
     * just as the menu's close listener does.
     */
    public void btnFilterClicked(View v) {
        // Read before showContent below closes the menu, so the branch still knows whether it was
        // open.
        boolean menuShowing = filterMenu.isMenuShowing();
        if (filterMenu.isShown()) {
            filterMenu.showContent();
        }

        if (menuShowing) {
            filterMenu.showContent();
            UMApp app = UMApp.getInstance();
            if (app.getSearchFilter().isChanged()) {
                try {
                    app.getDatabaseHelper().save(app.getSearchFilter());
                } catch (SQLException ex) {
                    Logger.error(ex.getMessage());
                }
                applyFilters();
                app.getSearchFilter().setChanged(false);
            }
        } else {
            filterMenu.showSecondaryMenu();
        }
    }

    /**
     * Switches between list and map. Each switch sets the radius to 750 m and, when a location is
     * known, centres the search there. Opening the map while a request is running shows the
     * cancellable progress dialog unless one is already showing; returning to the list dismisses
     * it.
     */
    public void btnShowMap(View view) {
        searchRadius = 750;
        if (currentLatLng != null) {
            centerLatLng = currentLatLng;
            centerLocation.setLatitude(currentLatLng.latitude);
            centerLocation.setLongitude(currentLatLng.longitude);
        }
        mapVisible = !mapVisible;
        setIssuesVisible(!mapVisible);
        setMapVisible(mapVisible);

        if (mapVisible) {
            mapListButton.setImageResource(R.drawable.btn_list_report);
            currentLocationButton.setVisibility(View.VISIBLE);
            heatMapButton.setVisibility(View.VISIBLE);
            pinMapButton.setVisibility(View.VISIBLE);

            if (reportTask != null) {

                if (reportTask.getStatus() == AsyncTask.Status.RUNNING || reportTask
                        .getStatus() == AsyncTask.Status.RUNNING) {
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        progressDialog = new ProgressDialog(ViewCOVIDAntigenTestingReportActivity.this);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage(getString(R.string.progress_dialog_message));
                        progressDialog.setCancelable(true);
                        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        reportTask.cancel(true);
                                        if (reportAdapter != null) {
                                            int last = reportAdapter.getGroupCount();
                                            if (last > 0) {
                                                reportList.getRefreshableView().setSelectedGroup(last - 1);
                                            }
                                        }
                                    }
                                });
                        progressDialog.show();
                    }
                }
            }

        } else {
            mapListButton.setImageResource(R.drawable.btn_map_report);
            currentLocationButton.setVisibility(View.INVISIBLE);
            heatMapButton.setVisibility(View.INVISIBLE);
            pinMapButton.setVisibility(View.INVISIBLE);

            if(progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }

        }
    }

    /**
     * Resets paging, closes the menu and saves the filter (a database failure becomes a
     * RuntimeException). It then starts the list refresh that reloads page 1 and updates the icon.
     */
    public void filterDoneClick(View view) {
        resetPaging();
        filterMenu.showContent();

        UMApp app = UMApp.getInstance();
        try {
            app.getDatabaseHelper().save(app.getSearchFilter());
        } catch (SQLException ex) {
            Logger.error(ex.getMessage());
            throw new RuntimeException(ex);
        }
        reportList.setRefreshing();
        updateFilterState();
    }

    /**
     * The numbers are GoogleMap map type values: 1 normal, 4 hybrid, 2 satellite. The tapped
     * option is checked and the others unchecked; an unknown view leaves the checks alone and
     * selects normal.
     */
    public void mapTypeClick(View view) {
        int checkedMapType = 1;

        switch (view.getId()) {

            case R.id.tvStandard:
                standardTypeView.setChecked(true);
                hybridTypeView.setChecked(false);
                satelliteTypeView.setChecked(false);
                checkedMapType = 1;
                break;

            case R.id.tvHybrid:
                standardTypeView.setChecked(false);
                hybridTypeView.setChecked(true);
                satelliteTypeView.setChecked(false);
                checkedMapType = 4;
                break;

            case R.id.tvSatellite:
                standardTypeView.setChecked(false);
                hybridTypeView.setChecked(false);
                satelliteTypeView.setChecked(true);
                checkedMapType = 2;
                break;
        }

        if (map != null) {
            map.setMapType(checkedMapType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from an inspection opened from the map regroups and redraws from the reports
        // already loaded, without a new request.
        if(requestCode == 30) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                new ReportLoadTask().execute();
            } else {
                new ReportLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            return;
        }

        // Without result data, nothing else is done.
        if(data==null) {
            return;
        }

        // Result code 26 carries the zone label text and the selected ward count from the zone
        // picker.
        if(resultCode==26) {
            String selectedZoneString = data.getExtras().getString("extra_request");
            zoneText.setText(selectedZoneString);

            selectedWardCount = data.getExtras().getInt("extra_ward_count", 0);
            if(selectedWardCount == 1) {
                String wardName = data.getExtras().getString("extra_ward_name");
                String zoneName = selectedZoneString + "-" + wardName;
            }  else {
                String zoneName = String.format(getString(R.string
                        .selected_wards_count), "" + selectedWardCount);
            }
        }

    }

    /**
     * An invalid end date keeps the menu open. Otherwise the menu closes, and its close listener
     * applies a changed filter.
     */
    public void onApplyFilterClicked(View view) {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        if (StringUtils.isInvalidEndDate(this, filter.getDateEnd())) {
            return;
        }

        filterMenu.showContent();
    }

    /**
     * An XML click handler that takes a View, separate from Activity.onBackPressed(); it simply
     * finishes.
     */
    public void onBackPressed(View view) {

        finish();
    }

    /**
     * Centres on the last known location; if there is none yet, nothing moves.
     */
    public void onClickCurrentLocation(View view) {

        Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        if (location != null) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            moveCameraTo(currentLatLng);

        }
    }

    /**
     * Does nothing when already in heat map mode; otherwise redraws without moving the camera.
     */
    public void onClickHeatMap(View view) {
        if (heatMapMode) {
            return;
        }

        heatMapMode = true;
        updateMapMarkers(false);
    }

    /**
     * Does nothing when already in pin mode; otherwise redraws as pins without moving the camera.
     */
    public void onClickPinMap(View view) {
        if (!heatMapMode) {
            return;
        }

        heatMapMode = false;
        updateMapMarkers(false);
    }

    /**
     * Starts continuous updates only until a first location has arrived. It also centres on the
     * last known location right away when one exists.
     */
    @Override
    public void onConnected(Bundle bundle) {

        if (awaitingFirstLocation) {
            startLocationUpdates();
        }

        Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        if (location != null) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            moveCameraTo(currentLatLng);

        }
    }

    /**
     * A resolvable failure launches the Play services resolution with request code 9000; otherwise
     * the error dialog is shown.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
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
    public void onConnectionSuspended(int arg0) {

    }

    /**
     * Order matters. The layout comes before initViews, and the filter is loaded before the views
     * read it. locationRequest and apiClient are built before onStart connects and updates start.
     * Paging is reset before the first load, which shows the progress bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_covidantigen_testing_report);

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null) {

            if(bundle.containsKey("title")) {
                title = bundle.getString("title");
            }

            if(bundle.containsKey("extra.is.report")) {
                isReportMode = bundle.getBoolean("extra.is.report");
            }
        }

        UMApp.getInstance().loadSearchFilter();

        // A saved filter marked changed keeps its dates; otherwise the dates are reset, and
        // initViews then sets both to now.
        if(!UMApp.getInstance().getSearchFilter().isChanged()) {
            UMApp.getInstance().getSearchFilter().resetDates();
        }

        dateChanged = UMApp.getInstance().isDateChanged();
        zoneFiltered = false;
        initViews();
        createLocationRequest();
        buildApiClient();
        initMap();
        resetPaging();
        loadReports(true);

        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(resetReceiver, new IntentFilter("reset_selection"));
    }

    /**
     * Sets up the search action: searchable info from this activity, submit handling through
     * queryListener, and MenuExpandListener to refill the query when the search view expands.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.view_citizen_issue_tab, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id
                .action_search));
        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(queryListener);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuExpandListener(this, searchView));

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resetReceiver);
    }

    /**
     * Enters drawing mode. Clears old points and everything on the map, hides the action buttons,
     * shows the overlay and starts a new outline for the drag handler to fill.
     */
    public void onDrawOnMapClick(View view) {

        if (drawnPoints != null) {
            drawnPoints.clear();
        }

        map.clear();
        mapActionContainer.setVisibility(View.GONE);
        drawOverlay.setVisibility(View.VISIBLE);
        drawOverlay.reset();

        drawnPolygon = new PolylineOptions();
    }

    /**
     * The first location ends updates and clears awaitingFirstLocation, so later reconnects only
     * centre on the last known location.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            stopLocationUpdates();
            awaitingFirstLocation = false;
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            moveCameraTo(currentLatLng);
        }
    }

    /**
     * Submitting stores the query and reloads through applyFilters, which also recomputes
     * defaultFilter. The title shows the query, or the launch title when the query is empty.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {

            searchQuery = query;
            applyFilters();


            if (query != null && query.length() > 0) {
                actionBarTitle.setText(query);
            } else if (title != null) {
                actionBarTitle.setText(title);
            }

            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to the search view itself, so typing alone
            // triggers no load.
            return false;
        }
    };

    /**
     * Null until the first submit and empty after a reset; both count as no search.
     */
    String searchQuery;

    /**
     * The home button also falls through to super after onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_filter) {
            btnFilterClicked(null);
            return true;
        } else if (itemId == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Location updates stop whenever the screen pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    /**
     * The first menu item gets the icon chosen by defaultFilter.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int filterIcon = defaultFilter ? R.drawable.home_filter : R.drawable
                .home_filter_default;
        menu.getItem(0).setIcon(filterIcon);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Searches the visible map area. The centre is the visible region's centre, and the radius is
     * the distance from it to the far-left corner, so the circle reaches that corner. Any running
     * or pending request is cancelled and page 1 is requested.
     */
    public void onRedoSearchClick(View view) {

        if (drawnPoints != null) {
            drawnPoints.clear();
        }

        map.clear();
        drawOverlay.reset();

        VisibleRegion vr = map.getProjection().getVisibleRegion();
        centerLatLng = vr.latLngBounds.getCenter();

        double distanceWidth = distanceBetween(vr.latLngBounds.getCenter().latitude, vr.latLngBounds.getCenter().longitude,
                vr.farLeft.latitude, vr.farLeft.longitude);

        searchRadius = distanceWidth;

        if (reportTask != null) {

            if (reportTask.getStatus() == AsyncTask.Status.RUNNING || reportTask.getStatus() ==
                                                                      AsyncTask.Status
                                                                              .PENDING) {
                reportTask.cancel(true);
            }
        }

        resetPaging();
        loadReports(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connect the client.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the connect in onStart.
        apiClient.disconnect();
    }

    /**
     * Clears the search query and the date and zone flags, resets and saves the filter, and sets
     * both dates to today. It then resets the labels, closes the menu, reloads and restores the
     * launch title. A database failure becomes a RuntimeException.
     */
    public void resetFilterClick(View view) {
        defaultFilter = true;
        Logger.debug("resetFilterClick");
        searchQuery = "";
        dateChanged = false;
        zoneFiltered = false;

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        UMApp.getInstance().getPreferences().setFilterApplied(false);


        try {
            filter.reset(this, false);
            UMApp.getInstance().getDatabaseHelper().save(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException ex) {
            Logger.error(ex.getMessage());
            throw new RuntimeException(ex);
        }

        filter.setDateStart(Calendar.getInstance().getTime());
        filter.setDateEnd(Calendar.getInstance().getTime());

        startDateText.setText(displayDateFormat.format(filter.getDateStart()));
        endDateText.setText(displayDateFormat.format(filter.getDateEnd()));

        zoneText.setText(R.string.show_all_zones);

        filterMenu.showContent();
        applyFilters();

        updateDayCount();
        if (title != null) {
            actionBarTitle.setText(title);
        }
    }

    /**
     * Opens a date picker for the start or end date, depending on the tapped row, starting at that
     * date and limited to today. dateChanged becomes true when the picked year, month or day
     * differs from the current value; the filter is then marked changed, so closing the menu saves
     * and reloads. An end date rejected by StringUtils.isInvalidEndDate is not stored.
     */
    public void selectDate(final View view) {
        final Calendar calendar = Calendar.getInstance();

        final SearchFilter filter = UMApp.getInstance().getSearchFilter();

        if (view.getId() == R.id.llStartDate) {
            calendar.setTime(filter.getDateStart());
        } else if (view.getId() == R.id.llEndDate) {
            calendar.setTime(filter.getDateEnd());
        }

        DatePickerDialog datePickerDialog;

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog
                .OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int
                                          dayOfMonth) {
                if (calendar.get(Calendar.YEAR) != year) {
                    dateChanged = true;
                } else if (calendar.get(Calendar.MONTH) != monthOfYear) {
                    dateChanged = true;
                } else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
                    dateChanged = true;
                }

                // The new Calendar keeps the current time of day; only the year, month and day
                // come from the picker.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, monthOfYear);
                selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String selectedDateText = displayDateFormat.format(selectedDate.getTime());

                if (view.getId() == R.id.llStartDate) {
                    filter.setDateStart(selectedDate.getTime());
                    startDateText.setText(selectedDateText);
                } else if (view.getId() == R.id.llEndDate) {
                    if (StringUtils.isInvalidEndDate(ViewCOVIDAntigenTestingReportActivity.this, selectedDate
                            .getTime())) {
                        return;
                    }
                    filter.setDateEnd(selectedDate.getTime());
                    endDateText.setText(selectedDateText);
                }

                if (dateChanged) {
                    UMApp.getInstance().getSearchFilter().setChanged(true);
                }
                updateDayCount();

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar
                                                                                          .DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Opens the zone picker with request code 26; onActivityResult reads its reply.
     */
    public void selectZone(View view) {

        Intent intent = new Intent(this, SelectZoneActivity.class);
        startActivityForResult(intent, 26);
    }

    /**
     * Does the same as the reset button.
     */
    public void showAllIssuesClick(View view) {

        resetFilterClick(view);
    }

    /**
     * Serves the activity's groupKeys, groupLabels and groupedReports to the expandable list;
     * group i's children are stored under the key "" + i.
     */
    public class ReportAdapter extends BaseExpandableListAdapter {

        private int maxExpandedGroup = 0;

        private PageLoadListener loadListener;

        /**
         * Returns a 1-based running number across groups: the children of all earlier groups plus
         * childPosition + 1. With groups of 3 and 2 reports, child 1 of group 1 gets 3 + 2 = 5.
         */
        private int flatPosition(int groupPosition, int childPosition) {
            int position = 0;
            for (int i = 0; i < groupPosition; i++) {
                position += getChildrenCount(i);
            }
            return position + (childPosition + 1);
        }

        @Override
        public InnerCovidInspection getChild(int groupPosition, int childPosition) {

            return groupedReports.get("" + groupPosition).get(childPosition);

        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public String getGroup(int groupPosition) {
            return groupKeys.get(groupPosition);
        }

        /**
         * Clears the selected flag on every report in every group, skipping group indexes with no
         * list.
         */
        public void clearSelections() {

            for (int j = 0; j < groupKeys.size(); j++) {
                if (groupedReports.get("" + j) != null) {

                    if (groupedReports.get("" + j) != null) {
                        for (int k = 0; k < groupedReports.get("" + j).size(); k++) {
                            groupedReports.get("" + j).get(k).setSelected(false);
                        }
                    }
                }
            }

        }

        public void setLoadListener(PageLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        /**
         * Binds one report row. Fields with no value are cleared so a recycled view shows nothing
         * from its previous report.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean
                isLastChild, View convertView, ViewGroup parent) {
            ReportViewHolder holder;
            // Binding the last row of the last group asks for the next page; loadMore itself
            // decides whether one is due.
            if (loadListener != null && isLastChild && groupKeys
                    .size() - 1 == groupPosition) {
                lastChildIndex = childPosition;
                lastGroupIndex = groupPosition;
                loadListener.loadMore();
            }

            maxExpandedGroup = Math.max(maxExpandedGroup, groupPosition);
            // A new row inflates the layout and caches its views in a holder; a recycled row
            // reuses its holder.
            if (convertView == null) {
                holder = new ReportViewHolder();

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.item_covid_list, null);

                holder.photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.patientName = (TypefaceTextView) convertView.findViewById(R.id.tvPatientName);
                holder.mobile = (TypefaceTextView) convertView.findViewById(R.id.tvMobile);
                holder.age = (TypefaceTextView) convertView.findViewById(R.id.tvAge);
                holder.gender = (TypefaceTextView) convertView.findViewById(R.id.tvGender);
                holder.areaType = (TypefaceTextView) convertView.findViewById(R.id.tvAreaType);
                holder.covidStatus = (TypefaceTextView) convertView.findViewById(R.id.tvCovidStatus);
                holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.llMain);
                holder.issueIndex = (TextView) convertView.findViewById(R.id.tvIssueIndex);

                holder.surveyorName = (TypefaceTextView) convertView.findViewById(R.id.tvSurvayorName);


                holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
                holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);

                convertView.setTag(holder);
            } else {
                holder = (ReportViewHolder) convertView.getTag();
            }

            final InnerCovidInspection inspection = groupedReports.get(groupPosition + "").get
                    (childPosition);
            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundResource());

            holder.issueIndex.setText("" + flatPosition(groupPosition, childPosition));


            if (inspection.getImageUrl() != null) {

                String imageUrl = inspection.getImageUrl().getOriginal();
                com.bumptech.glide.Glide.with(ViewCOVIDAntigenTestingReportActivity.this).load(imageUrl).into
                        (holder.photo);
            } else {
                holder.photo.setImageDrawable(null);
            }
            holder.patientName.setText("Patient Name : " + inspection.getName());

            if (inspection.getMobileNumber() != null) {

                holder.mobile.setText("Mobile : " + inspection.getMobileNumber());
            } else {
                holder.mobile.setText("");
            }

            // An age of -1 stands for no age and leaves the field blank.
            if (inspection.getAge() != -1) {

                holder.age.setText("Age : " + inspection.getAge());
            } else {
                holder.age.setText("");
            }

            if (inspection.getGender() != null) {

                holder.gender.setText("Gender : " + inspection.getGender());

            } else {
                holder.gender.setText("");
            }

            if (inspection.getAreaType() != null) {

                holder.areaType.setText("Sample Taken From : " + inspection.getAreaType());

            } else {
                holder.areaType.setText("");
            }
            if (inspection.getCovidStatus() != null) {

                holder.covidStatus.setText("Test Result : " + inspection.getCovidStatus());

            } else {
                holder.covidStatus.setText("");
            }
            if (inspection.getSurveyorName() != null) {

                holder.surveyorName.setText("Surveyor Name : " + inspection.getSurveyorName());
            } else {
                holder.surveyorName.setText("");
            }

            // The loading footer shows only on the final row of the final group while more pages
            // remain.
            boolean loading = groupPosition == groupKeys.size() - 1 && hasMorePages() &&
                              isLastChild;

            holder.loadingItems.setVisibility((loading) ? View.VISIBLE : View.GONE);

            // The click listener is replaced on every bind so it opens the report currently in
            // this row; taps while offline do nothing.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(isOffline()) {
                        return;
                    }

                    Intent intent = new Intent(ViewCOVIDAntigenTestingReportActivity.this,
                            CovidSurveyInspectionActivity.class);
                    intent.putExtra("survey_id", inspection.getId());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Returns 0 for a group index with no list.
         */
        @Override
        public int getChildrenCount(int groupPosition) {

            if (groupedReports.get("" + groupPosition) != null) {
                int childCount = groupedReports.get("" + groupPosition).size();

                Logger.verbose("getChildrenCount - " + groupPosition + " - Count " + childCount);
                return childCount;
            } else {
                return 0;
            }

        }

        @Override
        public int getGroupCount() {

            int groupCount = groupKeys.size();

            Logger.verbose("Group Count  - " + groupCount);
            return groupKeys.size();
        }

        /**
         * One holder type serves both group headers and report rows; each fills only its own
         * fields.
         */
        private class ReportViewHolder {

            public TextView issueIndex;
            TypefaceTextView patientName, mobile, age, gender,
                    areaType, covidStatus, surveyorName;
            private LinearLayout mainLayout;
            private TypefaceTextView parentValue, childValue;
            private ViewGroup loadingItems;
            private FrameLayout photoFrame;
            private ImageView photo;
            private TypefaceTextView parentName;
            private ImageView arrow;
        }

        /**
         * Binds a day header: sets the label, shows the expanded or collapsed arrow, and hides the
         * name and child-value views.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View
                convertView, ViewGroup parent) {
            ReportViewHolder holder;

            if (convertView == null) {

                holder = new ReportViewHolder();

                LayoutInflater inflater = (LayoutInflater) getSystemService
                        (LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_mchallan_list_header, null);

                holder.parentName = (TypefaceTextView) convertView.findViewById(R.id
                                                                                        .tvParentName);
                holder.parentValue = (TypefaceTextView) convertView.findViewById(R.id
                                                                                         .tvParentValue);

                holder.childValue = (TypefaceTextView) convertView.findViewById(R.id.tvChildValue);
                holder.arrow = (ImageView) convertView.findViewById(R.id.ivArrow);

                convertView.setTag(holder);
            } else {

                holder = (ReportViewHolder) convertView.getTag();

            }

            holder.parentValue.setText(groupLabels.get(groupKeys.get(groupPosition)));

            if (isExpanded) {
                holder.arrow.setImageResource(R.drawable.arrow_expand);
            } else {
                holder.arrow.setImageResource(R.drawable.arrow_collapse);
            }

            holder.parentName.setVisibility(View.GONE);
            holder.childValue.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}
