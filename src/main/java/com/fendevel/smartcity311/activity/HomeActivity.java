/*
 * Runs the home screen: it lists civic issues, plots them as map markers, and lets the user
 * filter, search, draw a search area on the map and start a new report. IssuesTask writes fetched
 * issues into the local database. refreshIssueList then re-reads the Issue table into the list
 * adapter and redraws the markers, so the database is the hand-off between network and UI. Filter
 * choices live in the app-wide SearchFilter; they are edited in a sliding panel, saved, and
 * applied by a pull-to-refresh that reloads page 1. A GoogleApiClient connected in onStart and
 * disconnected in onStop supplies fused location updates.
 */
package com.fendevel.smartcity311.activity;

import app.adapter2.IssueListAdapter;
import app.adapter2.MapInfoWindowAdapter;
import app.adapter2.MenuArrayAdapter;
import app.net.ApiClient;
import app.database.DbHelper;
import app.databinding.ListScreenBinding;
import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;
import app.dialog.OptionsDialog;
import app.task2.ApiTask;
import app.task2.CategoryTask;
import app.task2.CheckUpgradeTask;
import app.task2.IssuesTask;
import app.task2.LogoutTask;
import app.task2.LookupDetailTask;
import app.task2.UploadTask;
import app.task2.ZoneFetchTask;
import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.DialogHostFragment;
import app.util.DrawOverlayView;
import app.util.LocationHelper;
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.model.Lookup;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.CategoryResult;
import com.fendevel.smartcity311.network.result.CheckUpgradeResult;
import com.fendevel.smartcity311.network.result.InnerLookup;
import com.fendevel.smartcity311.network.result.InnerLookupDetail;
import com.fendevel.smartcity311.network.result.LookupDetailResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.network.result.ZoneResult;
import com.fendevel.smartcity311.view.MapFragment;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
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
 * The activity is its own callback target for the Play Services client's connection events, for
 * fused location updates and for the asynchronous map-ready signal, so those events arrive at the
 * methods near the end of the class.
 */
public class HomeActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * Last-resort map center for a nearby search, used by loadIssues when searchCenter and
     * defaultCenter are both null.
     */
    double defaultLatitude = 23.025790;
    double defaultLongitude = 72.587260;
    /**
     * Distance in meters from searchCenter to the farthest sampled edge point. onRedoSearchClick
     * sets it from the visible region and the drag listener sets it from a drawn shape. In nearby
     * mode loadIssues passes it to the task through setPageSize, truncated to int.
     */
    double searchRadius;

    /**
     * Static, so the map-versus-list choice outlives one activity instance within the process.
     * onResume restores the overlay from it, and a return from the capture screen (request 20)
     * forces it back to false.
     */
    private static boolean nearbyMode;
    private GoogleMap googleMap;
    private LatLng defaultCenter;
    private SlidingMenu slidingMenu;
    private View filterView;
    private View mainMenuView;
    private CheckBox popularSortBox;
    private CheckBox recentSortBox;
    private CheckBox nearbySortBox;
    private CheckBox showCitizenBox;
    private CheckBox statusOpenBox;
    private CheckBox statusClosedBox;
    private CheckBox narrowNearbyBox;
    private CheckBox narrowMineBox;
    private CheckBox narrowFollowingBox;
    private LinearLayout showCitizenLayout;
    private TypefaceTextView startDateText;
    private TypefaceTextView endDateText;
    private TypefaceTextView dateCountText;
    private TypefaceTextView requestTypeText;
    private TypefaceTextView zoneText;
    private EditText searchEdit;
    private ViewGroup recentContainer;
    /**
     * These three flags feed updateFilterIcon: any of them being true shows the filter icon in its
     * non-default state even when SearchFilter.isDefault() is true. loadIssues recomputes the
     * request and zone flags from the selected ids, and resetFilterClick clears all three.
     */
    private boolean dateChanged = false;
    private boolean requestFilterActive = false;
    private boolean zoneFilterActive = false;
    /**
     * Latest issues fetch. It is kept so the redo-search and drag paths can cancel a pending or
     * running request, and so its own listener can read the error details.
     */
    private IssuesTask searchTask;
    TypefaceTextView usernameText;
    private ConfirmDialog2 noLocationDialog;
    private ImageView avatarView;
    private ProgressDialog progressDialog;
    private ListScreenBinding binding;
    /**
     * Makes the first-load decision in onResume run once per instance, not on every return to the
     * screen.
     */
    private boolean initialLoadDone;
    private IssueListAdapter issueAdapter;
    /**
     * Count of issue fetches started but not yet reported. It goes up just before each execute and
     * down first thing in the listener. The nearby progress dialog is dismissed only when the
     * count reaches zero or below, so overlapping page loads keep it on screen.
     */
    private int pendingFetches = 0;
    /**
     * Links each map marker back to its Issue, so the info-window adapter and the info-window
     * click handler can find the issue behind a tapped marker.
     */
    private HashMap<Marker, Issue> markerIssues = new HashMap<Marker, Issue>();
    private DrawOverlayView dragOverlay;
    /**
     * Projection captured on each drag event and reused at ACTION_UP to convert the overlay's
     * extreme screen points into map coordinates.
     */
    private Projection mapProjection;
    /**
     * Map coordinates of the user's freehand stroke, in drawing order. It stays null until the
     * first drag event; later resets clear the list rather than null it.
     */
    private ArrayList<LatLng> drawnPoints;
    private PolylineOptions polylineOptions;
    /**
     * Bounds of the drawn stroke, or of the visible region after a redo-search. In nearby mode
     * loadIssues limits the search to it through setBounds; a load in list mode sets it back to
     * null.
     */
    private LatLngBounds drawnBounds;
    private LatLng boundsCenter;
    /**
     * Center sent with a nearby search. It comes from the drawn shape's bounds or the visible
     * region's center, with defaultCenter and then the default coordinates as fallbacks.
     */
    private LatLng searchCenter;
    /**
     * Latch that lets moveCameraTo center the map only once per instance, so later location fixes
     * do not pull the camera away from where the user has panned.
     */
    private boolean cameraMoved = false;
    /**
     * True while an upgrade dialog is open and cleared when the user closes it. onCreate skips the
     * upgrade check while it is set.
     */
    boolean upgradeShown = false;
    /**
     * Milliseconds in a day
     */
    private static final long MILLIS_DAY = 86400000L;
    /**
     * Intent extra key for the boolean field-user flag. onCreate reads it, and selectRequestType
     * forwards it to RequestTypeActivity.
     */
    private String reportExtraKey = "extra.is.report";
    String titleText = "";
    /**
     * Row counts of the categories, subcategories, zones and wards offered in the filter, recorded
     * by buildFilterView. loadIssues compares the selected id counts against them so that
     * selecting everything sends no filter at all.
     */
    private int categoryCount = 0;
    private int subCategoryCount = 0;
    private int zoneCount = 0;
    private int wardCount = 0;
    /**
     * Flag that indicates that the action needs to wait for current location.
     */
    private boolean awaitingLocation = false;
    /**
     * Flag that indicates that user wants to record video.
     */
    private boolean recordVideoMode = false;
    /**
     * Flag that indicates that user wants to report issue.
     */
    private boolean fieldUserMode = false;
    /**
     * Progress dialog that launchCapture shows while awaitingLocation is set; onLocationChanged
     * dismisses it before starting the capture.
     */
    ProgressDialog locationProgress;
    /**
     * Last known location indicated by Google Play Services.
     */
    private Location lastLocation;
    /**
     * The {@link GoogleApiClient} to provide access to Google Play Services.
     */
    GoogleApiClient apiClient;
    /**
     * Request code used for Google Play Services error resolution.
     */
    private final static int PLAY_SERVICES_REQUEST = 9000;
    /**
     * Request code used when launching the location dialog.
     */
    private int locationRequestCode = 99;
    /**
     * Request for location updates via Google Play Services.
     */
    private LocationRequest locationRequest;
    /**
     * Upload started by the seek-bar gesture. It is held in a field so its own listener can call
     * getResult().
     */
    UploadTask submitTask;
    /**
     * While false, setupViews hides the rlContent container.
     */
    private boolean nearbyEnabled = false;
    /**
     * One reusable Location that carries searchCenter into the issues task in nearby mode; its
     * coordinates are overwritten on each nearby load.
     */
    private Location centerLocation = new Location("centerLocation");
    /**
     * Latch so that one drag of the seek bar to 100 submits once. The upload listener clears it
     * and puts the bar back to 0.
     */
    boolean seekCompleted = false;
    /**
     * Both formats use Locale.US, so month names and digits do not change with the device locale.
     * The display format feeds the date labels. The yyyy-MM-dd format produces the dates sent with
     * a search and strips the time of day in updateDaysCount.
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Connects the client built in onCreate. onConnected then starts location updates, and onStop
     * disconnects, so updates run only between start and stop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Connect the apiClient.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout, and every later view access goes through binding, so
        // this must run before any other setup.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        Bundle bundle = getIntent().getExtras();
        // Optional extras: a boolean for the field-user flag under reportExtraKey, and a subtitle
        // under "title" that setupViews shows.
        if (bundle != null) {
            if (bundle.containsKey(reportExtraKey)) {
                fieldUserMode = bundle.getBoolean(reportExtraKey);
            }
            if (bundle.containsKey("title")) {
                titleText = bundle.getString("title", "");
            }
        }
        // Shows the Play Services error dialog only when the problem is user-recoverable; setup
        // continues whatever the result.
        checkPlayServices(this);
        // setupViews reads titleText, so the extras must be parsed first. It also creates the drag
        // overlay that loadIssues and the drag listener use.
        setupViews();
        updateLastUpdatedLabel();
        // The request must exist before onStart connects the client, because onConnected passes it
        // straight to requestLocationUpdates.
        createLocationRequest();
        buildApiClient();
        UMApp.getInstance().getPreferences().getUserId();
        // Loads the saved filter into UMApp before anything reads it. If the user never changed
        // the filter, its dates are reset to the defaults.
        UMApp.getInstance().loadSearchFilter();
        if (!UMApp.getInstance().getSearchFilter().isChanged()) {
            UMApp.getInstance().getSearchFilter().resetDates();
        }
        // Copies the app-level date flag, so a changed date range keeps the filter icon in its
        // non-default state.
        dateChanged = UMApp.getInstance().isDateChanged();
        requestFilterActive = false;
        zoneFilterActive = false;
        //pull to refresh listview.
        binding.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listView) {
                // Pull-to-refresh hides the empty-state panel and reloads from page 1. When
                // isSessionExpired reports true, no fetch is made and the spinner is closed after
                // a short delay.
                binding.llTop.setVisibility(View.GONE);
                if (!isSessionExpired()) {
                    resetPaging();
                    loadIssues();
                } else {
                    stopRefreshDelayed();
                }
            }
        });
        // Builds the filter panel, which assigns the checkbox and search-box fields that
        // loadIssues, updateFilterIcon and onResume read. It must therefore run before any load.
        setupSlidingMenu();
        // Shows whatever issues are already in the database at once, before any network fetch
        // finishes.
        refreshIssueList();
        initMap();
        // Register for issue deleted event.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("issue_deleted"));
        // Register for profile updated event.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("profile_changed"));
        if (!upgradeShown) {
            checkForUpgrade();
        }
        // Runs the lookup download only if the preferences say it has not completed before.
        syncLookups();
    }

    /**
     * Listens for issue deleted and profile changed events from other screens of the app.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On issue_deleted, removes the local row whose id arrives as the int extra
            // "extra.id", then rebuilds the list and markers from the database.
            if (intent.getAction().equalsIgnoreCase("issue_deleted")) {
                DbHelper db = UMApp.getInstance().getDbHelper();
                try {
                    db.deleteById(Issue.class, intent.getExtras().getInt("extra.id"));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                refreshIssueList();
            } else if (intent.getAction().equalsIgnoreCase("profile_changed")) {
                AppPreferences prefs = UMApp.getInstance().getPreferences();
                Glide.with(HomeActivity.this).load(prefs.getAvatar()).centerCrop().into(avatarView);
                usernameText.setText(String.format("%s %s", prefs.getFirstName(), prefs.getLastName()));
                binding.listView.setRefreshing();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate so the broadcast manager does not keep
        // delivering to a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates while the screen is not in the foreground; onResume restarts them
        // if the client is connected.
        stopLocationUpdates();
        // The drawing overlay is hidden while paused in nearby mode, and onResume makes it visible
        // again.
        if (nearbyMode) {
            binding.flOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies nearby mode after a pause or recreation: the overlay is shown, while
        // flContainer and the list are hidden.
        if (nearbyMode) {
            binding.flOverlay.setVisibility(View.VISIBLE);
            setMapContainerVisibility(nearbyMode);
            setMapVisibility(!nearbyMode);
        }
        // Request for location updates
        if (apiClient.isConnected()) {
            startLocationUpdates();
        }
        // Each return to this screen clears the saved report title and description held in
        // preferences.
        clearSearchKeys();
        checkLocationForNearby();
        updateNearbyButton();
        if (!initialLoadDone) {
            initialLoadDone = true;
            try {
                List<Issue> issues = UMApp.getInstance().getDbHelper().queryAll(Issue.class);
                // Offline, nothing is fetched and the cached list stays. Online, an empty Issue
                // table triggers a direct load under the centered progress bar, while a non-empty
                // one starts the pull-to-refresh spinner over the cached rows.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (issues.size() == 0) {
                        resetPaging();
                        binding.llTop.setVisibility(View.GONE);
                        binding.progressBar.setVisibility(View.VISIBLE);
                        loadIssues();
                    } else {
                        binding.listView.setRefreshing();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts the nearby search for whatever the map now shows. It drops any drawn stroke and the
     * markers, and takes the visible region's center as searchCenter and its bounds as
     * drawnBounds. It then cancels a pending or running fetch and reloads page 1.
     */
    public void onRedoSearchClick(View view) {
        if (drawnPoints != null) {
            drawnPoints.clear();
        }
        googleMap.clear();
        dragOverlay.clear();
        issueAdapter.notifyDataSetChanged();
        VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
        searchCenter = latLngBounds.getCenter();
        // The radius is the distance in meters from the region's center to its far-right corner;
        // for example, a view whose corner is 1 km from the center gives about 1000. loadIssues
        // later sends that value truncated to int.
        searchRadius = distanceBetween(latLngBounds.getCenter().latitude, latLngBounds.getCenter().longitude, visibleRegion.farRight.latitude,
                visibleRegion.farRight.longitude);
        drawnBounds = latLngBounds;
        if (searchTask != null && (searchTask.getStatus() == AsyncTask.Status.RUNNING || searchTask.getStatus() == AsyncTask.Status.PENDING)) {
            searchTask.cancel(true);
        }
        resetPaging();
        loadIssues();
    }

    /**
     * Returns the distance in meters between two coordinates using Location.distanceTo. The float
     * result is widened to double.
     */
    private double distanceBetween(double lat1, double long1, double lat2, double long2) {
        Location location1 = new Location("locationA");
        location1.setLatitude(lat1);
        location1.setLongitude(long1);
        Location location2 = new Location("locationA");
        location2.setLatitude(lat2);
        location2.setLongitude(long2);
        double distance = location1.distanceTo(location2);
        return distance;
    }

    /**
     * Builds filter view.
     *
     * @throws SQLException
     */
    private View buildFilterView() throws SQLException {
        // Inflated without a parent because the sliding menu attaches the returned view itself.
        View filterView = getLayoutInflater().inflate(R.layout.filter, null);
        SearchFilter content = UMApp.getInstance().getSearchFilter();
        recentSortBox = (CheckBox) filterView.findViewById(R.id.cbRecent);
        popularSortBox = (CheckBox) filterView.findViewById(R.id.cbPopular);
        nearbySortBox = (CheckBox) filterView.findViewById(R.id.cbSortNearby);
        showCitizenBox = (CheckBox) filterView.findViewById(R.id.cbCitizen);
        showCitizenLayout = (LinearLayout) filterView.findViewById(R.id.llShowCitizen);
        // The show-citizen row is always hidden here, though its checkbox state is still restored
        // and listened to below.
        showCitizenLayout.setVisibility(View.GONE);
        statusOpenBox = (CheckBox) filterView.findViewById(R.id.cbOpen);
        statusClosedBox = (CheckBox) filterView.findViewById(R.id.cbClosed);
        narrowNearbyBox = (CheckBox) filterView.findViewById(R.id.cbNearby);
        narrowMineBox = (CheckBox) filterView.findViewById(R.id.cbMine);
        narrowFollowingBox = (CheckBox) filterView.findViewById(R.id.cbFollowing);
        searchEdit = (EditText) filterView.findViewById(R.id.edSearch);
        recentContainer = (ViewGroup) filterView.findViewById(R.id.llRecent);
        requestTypeText = (TypefaceTextView) filterView.findViewById(R.id.tfRequestType);
        zoneText = (TypefaceTextView) filterView.findViewById(R.id.tfZone);
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        if (!prefs.isLogged()) {
            //If the user not have registered you can't add the following and mine filter,so they are invisible.
            narrowMineBox.setChecked(false);
            narrowFollowingBox.setChecked(false);
            ((ViewGroup) filterView.findViewById(R.id.llNarrowResults)).setVisibility(View.GONE);
        }

        final TypefaceTextView doneButton = (TypefaceTextView) filterView.findViewById(R.id.btnDone);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // The keyboard's search action hides the keyboard and clicks the Done button,
                    // so it follows the same path as tapping that button. Returning true tells the
                    // editor the action was consumed.
                    doneButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        /**
         * Load categories.
         */
        List<RequestType> categoryItems;
        // Only categories whose min_version_300 to max_version_300 range contains this build's
        // version code are offered. For example, with code 310 a row with min 300 and max 399 is
        // kept, and one with max 305 is dropped.
        int code = UMApp.getVersionCode(this);
        // user_role_str holds role ids wrapped in commas, so the LIKE pattern matches a whole id.
        // For example, ",2,6," matches "%,6,%" while ",16," does not. Field users match on their
        // own role; everyone else matches on 6.
        if (fieldUserMode) {
            categoryItems = UMApp.getInstance().getDbHelper().getDao(RequestType.class).queryBuilder().where().le("min_version_300", code).and()
                    .ge("max_version_300", code).and().like("user_role_str", "%," + UMApp.getInstance().getPreferences().getUserRole() + ",%").query();
        } else {
            categoryItems = UMApp.getInstance().getDbHelper().getDao(RequestType.class).queryBuilder().where().le("min_version_300", code).and()
                    .ge("max_version_300", code).and().like("user_role_str", "%,6,%").query();
        }

        // Gathers the subcategories of every offered category, in the same version range, with one
        // query per category on parent_cat_id.
        List<SubRequestType> subcategoryItems = new ArrayList<>();
        subcategoryItems.clear();
        for (int i = 0; i < categoryItems.size(); i++) {
            List<SubRequestType> subCategoryItems = UMApp.getInstance().getDbHelper().getDao(SubRequestType.class).queryBuilder().where().le("min_version_300", code)
                    .and().ge("max_version_300", code).and().eq(
                            "parent_cat_id", categoryItems.get(i).getCategoryId()).query();
            subcategoryItems.addAll(subCategoryItems);
        }
        categoryCount = categoryItems.size();
        subCategoryCount = subcategoryItems.size();

        String finalString = "";
        // The label reads "all categories" when nothing is selected or when the number of selected
        // categories equals the number offered. Otherwise it names, once each, the parent of every
        // selected subcategory; selected categories are not named.
        if (content.getRequests().size() == 0 && content.getSubRequests().size() == 0) {
            finalString = getString(R.string.show_all_categories);
        } else if (content.getRequests().size() == categoryItems.size()) {
            finalString = getString(R.string.show_all_categories);
        } else {
            // Display all selected subcategory parents with ; separated.
            if (TextUtils.isEmpty(finalString)) {
                for (SubRequestType item : content.getSubRequests()) {
                    int index = -1;
                    for (int i = 0; i < categoryItems.size(); i++) {
                        if (item.getCategoryId() == categoryItems.get(i).getCategoryId()) {
                            index = i;
                            break;
                        }
                    }
                    RequestType selectedObj = null;
                    if (index > -1) {
                        selectedObj = categoryItems.get(index);
                    }
                    if (selectedObj != null) {
                        // isSubCategoryFiltered serves as an "already listed" mark on these
                        // freshly queried rows, so two selected subcategories under one parent
                        // list that parent's name only once.
                        if (selectedObj.isSubCategoryFiltered() == false) {
                            finalString += String.format("%s;", selectedObj.getName());
                            selectedObj.setSubCategoryFiltered(true);
                        }
                    }
                }
            }
            // Drops the trailing ";", so "Roads;Water;" becomes "Roads;Water". If no selected
            // subcategory matched an offered category, the label stays empty.
            if (!TextUtils.isEmpty(finalString)) {
                finalString = finalString.substring(0, finalString.length() - 1);
            }
        }
        requestTypeText.setText(finalString);

        /**
         * Load zones.
         */
        List<Zone> zones = UMApp.getInstance().getDbHelper().queryAll(Zone.class);
        List<Ward> wards = UMApp.getInstance().getDbHelper().queryAll(Ward.class);
        zoneCount = zones.size();
        wardCount = wards.size();
        String zoneNames = "";
        if (content.getZones().size() == 0 && content.getWards().size() == 0) {
            zoneNames = getString(R.string.show_all_zones);
        } else if (content.getZones().size() == zones.size()) {
            zoneNames = getString(R.string.show_all_zones);
        } else {
            // Display the zones of all selected wards with ; separated.
            if (TextUtils.isEmpty(zoneNames)) {
                for (Ward item : content.getWards()) {
                    int index = -1;
                    for (int i = 0; i < zones.size(); i++) {
                        if (item.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
                            index = i;
                            break;
                        }
                    }
                    Zone selectedObj = null;
                    if (index > -1) {
                        selectedObj = zones.get(index);
                    }
                    if (selectedObj != null) {
                        if (selectedObj.isSubCategoryFiltered() == false) {
                            zoneNames += String.format("%s;", selectedObj.getName());
                            selectedObj.setSubCategoryFiltered(true);
                        }
                    }
                }
            }
            // The shared mark stops a zone already listed through one of its wards from appearing
            // again. For example, a ward in North plus North itself gives "North", not
            // "North;North".
            for (Zone selectedZone : content.getZones()) {
                for (Zone zone : zones) {
                    if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
                            && !zone.isSubCategoryFiltered()) {
                        zoneNames += String.format("%s;", zone.getName());
                        zone.setSubCategoryFiltered(true);
                    }
                }
            }
            if (!TextUtils.isEmpty(zoneNames)) {
                zoneNames = zoneNames.substring(0, zoneNames.length() - 1);
            }
        }
        zoneText.setText(zoneNames);
        // Sort type 0 checks Recent and 1 checks Popular; any other value checks Nearby.
        // sortByClick writes 2 for Nearby.
        if (UMApp.getInstance().getSearchFilter().getSortType() == 0) {
            recentSortBox.setChecked(true);
            popularSortBox.setChecked(false);
            nearbySortBox.setChecked(false);
        } else if (UMApp.getInstance().getSearchFilter().getSortType() == 1) {
            recentSortBox.setChecked(false);
            popularSortBox.setChecked(true);
            nearbySortBox.setChecked(false);
        } else {
            recentSortBox.setChecked(false);
            popularSortBox.setChecked(false);
            nearbySortBox.setChecked(true);
        }
        showCitizenBox.setChecked(content.isShowAllaRen());
        statusOpenBox.setChecked(content.isStatusOpen());
        statusClosedBox.setChecked(content.isStatusClose());
        narrowNearbyBox.setChecked(content.isNarrowNearby());
        narrowMineBox.setChecked(content.isNarrowMine());
        narrowFollowingBox.setChecked(content.isNarrowFollowing());
        // Listeners are attached only after the saved states are restored, so restoring the
        // checkboxes does not mark the filter as changed.
        showCitizenBox.setOnCheckedChangeListener(filterListener);
        statusOpenBox.setOnCheckedChangeListener(filterListener);
        statusClosedBox.setOnCheckedChangeListener(filterListener);
        narrowNearbyBox.setOnCheckedChangeListener(filterListener);
        narrowMineBox.setOnCheckedChangeListener(filterListener);
        narrowFollowingBox.setOnCheckedChangeListener(filterListener);
        startDateText = (TypefaceTextView) filterView.findViewById(R.id.tfStartDate);
        endDateText = (TypefaceTextView) filterView.findViewById(R.id.tfEndDate);
        dateCountText = (TypefaceTextView) filterView.findViewById(R.id.tfDateCount);
        // A missing start or end date is replaced with the defaults, so the formatting below
        // always has both dates.
        if (content.getDateStart() == null || content.getDateEnd() == null) {
            content.resetDates();
        }
        startDateText.setText(displayDateFormat.format(content.getDateStart()));
        endDateText.setText(displayDateFormat.format(content.getDateEnd()));
        // Must come after dateCountText is assigned, because updateDaysCount writes into it.
        updateDaysCount();
        return filterView;
    }

    /**
     * Listener for filter checkbox settings changed.
     */
    private CompoundButton.OnCheckedChangeListener filterListener = new CompoundButton.OnCheckedChangeListener() {
        // Copies each checkbox change into the shared SearchFilter by view id and marks it
        // changed. That mark is what makes closing the panel save and reapply the filter. The sort
        // checkboxes are not attached here; sortByClick updates the sort instead.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            SearchFilter filter = UMApp.getInstance().getSearchFilter();
            switch (compoundButton.getId()) {
                case R.id.cbCitizen:
                    filter.setShowAllaRen(checked);
                    break;
                case R.id.cbOpen:
                    filter.setStatusOpen(checked);
                    break;
                case R.id.cbClosed:
                    filter.setStatusClose(checked);
                    break;
                case R.id.cbNearby:
                    filter.setNarrowNearby(checked);
                    break;
                case R.id.cbMine:
                    filter.setNarrowMine(checked);
                    break;
                case R.id.cbFollowing:
                    filter.setNarrowFollowing(checked);
                    break;
            }
            filter.setChanged(true);
        }
    };

    /**
     * Builds main menu sliding menu view.
     */
    @SuppressLint("NewApi")
    private View buildMainMenu() {
        View mainMenuView = getLayoutInflater().inflate(R.layout.main_menu, null);
        ListView listView = (ListView) mainMenuView.findViewById(R.id.lvMenu);
        usernameText = (TypefaceTextView) mainMenuView.findViewById(R.id.tfUsername);
        avatarView = (ImageView) mainMenuView.findViewById(R.id.ivAvatar);
        // The view with id textAPIURL is always hidden in this menu.
        TypefaceTextView micro_website = (TypefaceTextView) mainMenuView.findViewById(R.id.textAPIURL);
        micro_website.setVisibility(View.GONE);
        LinearLayout profileView = (LinearLayout) mainMenuView.findViewById(R.id.llProfile);
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        // Since Honeycomb, AsyncTask.execute runs tasks one at a time; executeOnExecutor with the
        // thread pool lets the avatar download run alongside the other tasks. The same pattern is
        // used for every task in this class.
        AsyncTask<String, Void, Bitmap> imageTask = new ProfileImageTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, prefs.getAvatar());
        } else {
            imageTask.execute(prefs.getAvatar());
        }
        usernameText.setText(String.format("%s %s", prefs.getFirstName(), prefs.getLastName()));
        profileView.setVisibility(prefs.isLogged() ? View.VISIBLE : View.GONE);
        // Logged-in users with role 6 or higher get the MenuItemsCivilian entries and other
        // logged-in users get MenuItems. Users who are not logged in get MenuNotLoggedItems.
        if (prefs.isLogged()) {
            if (UMApp.getInstance().getPreferences().getUserRole() >= 6) {
                listView.setAdapter(new MenuArrayAdapter(this, getResources().getStringArray(R.array.MenuItemsCivilian)));
            } else {
                listView.setAdapter(new MenuArrayAdapter(this, getResources().getStringArray(R.array.MenuItems)));
            }
        } else {
            listView.setAdapter(new MenuArrayAdapter(this, getResources().getStringArray(R.array.MenuNotLoggedItems)));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Closes the menu before acting, so any dialog or screen opened next is not
                // covered by the panel.
                slidingMenu.toggle();
                // Rows are matched by position alone, so the same index runs the same action
                // whichever menu array is shown. Reordering an array changes what its rows do.
                switch (position + 0) {
                    case -1:
                        if (isSessionExpired())
                            return;
                        showLoginPrompt();
                        break;
                    case 0:
                        // Feedback requires isSessionExpired to report false and the user to be
                        // logged in; requireLogin shows its own message when blocking.
                        if (isSessionExpired())
                            return;
                        if (requireLogin(R.string.please_login_to_feedback))
                            return;
                        Intent feedbackIntent = new Intent(HomeActivity.this, FeedbackActivity.class);
                        startActivity(feedbackIntent);
                        break;
                    case 1:
                        // Positions 1 to 5 open web pages in WebviewLoadURlActivity, passing a URL
                        // constant from ApiClient and a title string resource id.
                        Intent webIntent = new Intent(HomeActivity.this, WebviewLoadURlActivity.class);
                        webIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.FAQ_URL);
                        webIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.frequently_asked_questions);
                        startActivity(webIntent);
                        break;
                    case 2:
                        Intent terms = new Intent(HomeActivity.this, WebviewLoadURlActivity.class);
                        terms.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.TERMS_URL);
                        terms.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.terms_of_use);
                        startActivity(terms);
                        break;
                    case 3:
                        Intent privacy = new Intent(HomeActivity.this, WebviewLoadURlActivity.class);
                        privacy.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.PRIVACY_URL);
                        privacy.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.privacy_policy);
                        startActivity(privacy);
                        break;
                    case 4:
                        Intent about = new Intent(HomeActivity.this, WebviewLoadURlActivity.class);
                        about.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.ABOUT_URL);
                        about.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.about_us);
                        startActivity(about);
                        break;
                    case 5:
                        Intent what = new Intent(HomeActivity.this, WebviewLoadURlActivity.class);
                        what.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.WHAT_IS_URL);
                        what.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.what_is_311_);
                        startActivity(what);
                        break;
                    case 6:
                        logout();
                        break;
                    case 7:
                        if (isSessionExpired()) {
                            return;
                        }
                        logout();
                        UMApp.getInstance().getPreferences().isSocialLogged();
                        break;
                    default:
                        break;
                }
            }
        });
        return mainMenuView;
    }

    /**
     * Setup views and other initialization.
     */
    private void setupViews() {
        // Role 6 or higher shows the primary button and the "my stuff" label; lower roles hide the
        // button and show the field-app label.
        if (UMApp.getInstance().getPreferences().getUserRole() >= 6) {
            binding.txtValue.setText(getString(R.string.my_stuff));
            binding.btnPrimary.setVisibility(View.VISIBLE);
        } else {
            binding.btnPrimary.setVisibility(View.GONE);
            binding.txtValue.setText(getString(R.string.field_app));
        }
        binding.txtSubtitle.setText(titleText);

        // Allow scrolling to top when label is clicked.
        binding.txtSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the top only when the adapter has rows and the refreshable list view
                // exists.
                if (issueAdapter.getCount() > 0) {
                    if (binding.listView.getRefreshableView() != null) {
                        binding.listView.getRefreshableView().smoothScrollToPosition(0);
                    }
                }
            }
        });
        if (nearbyEnabled == false) {
            binding.rlContent.setVisibility(View.GONE);
        }
        // Monitor the seek bar, if user completes 100% seek then start submit.
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The latch stops further progress events at 100 from starting more uploads.
                // onStopTrackingTouch snaps anything short of 100 back to 0, so only a full drag
                // submits.
                if (progress == 100 && seekCompleted == false) {
                    seekCompleted = true;
                    // Do submit task.
                    submitIssue();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() < 100) {
                    // reset
                    seekBar.setProgress(0);
                }
            }
        });
        // A tinted overlay that catches finger drags over the map. It starts hidden, and
        // onDrawOnMapClick shows it when the user chooses to draw a search area.
        dragOverlay = new DrawOverlayView(this);
        dragOverlay.setVisibility(View.GONE);
        dragOverlay.setBackgroundColor(Color.parseColor("#50000000"));
        binding.flOverlay.addView(dragOverlay);
    }

    /**
     * Returns the center of the bounds of the given points.
     */
    private LatLng computeBounds(ArrayList<LatLng> pointsList) {
        // Besides returning the center, it sets drawnBounds and boundsCenter, which loadIssues
        // later uses as the nearby search bounds. At least one point is needed, because
        // LatLngBounds.Builder.build() throws IllegalStateException when no point was included.
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        for (int i = 0; i < pointsList.size(); i++) {
            latLngBounds.include(pointsList.get(i));
        }
        drawnBounds = latLngBounds.build();
        boundsCenter = drawnBounds.getCenter();
        return boundsCenter;
    }

    /**
     * Called when user selects date.
     */
    public void selectDate(final View view) {
        // The picker starts at the stored start or end date for the row that was tapped; for any
        // other view it starts at today.
        final Calendar calendar = Calendar.getInstance();
        SearchFilter content = UMApp.getInstance().getSearchFilter();
        if (view.getId() == R.id.llStartDate) {
            calendar.setTime(content.getDateStart());
        } else if (view.getId() == R.id.llEndDate) {
            calendar.setTime(content.getDateEnd());
        }
        final SearchFilter finalContent = content;
        new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // dateChanged turns true only when the picked day differs from the
                        // starting one. It then stays true until resetFilterClick, so picking the
                        // original date back does not clear it.
                        if (calendar.get(Calendar.YEAR) != year) {
                            dateChanged = true;
                        } else if (calendar.get(Calendar.MONTH) != month) {
                            dateChanged = true;
                        } else if (calendar.get(Calendar.DAY_OF_MONTH) != day) {
                            dateChanged = true;
                        }
                        // The new date is built from today's Calendar with only year, month and
                        // day replaced, so it keeps the current time of day; updateDaysCount
                        // strips that away.
                        Calendar dateCal = Calendar.getInstance();
                        dateCal.set(Calendar.YEAR, year);
                        dateCal.set(Calendar.MONTH, month);
                        dateCal.set(Calendar.DAY_OF_MONTH, day);
                        String date = displayDateFormat.format(dateCal.getTime());
                        if (view.getId() == R.id.llStartDate) {
                            finalContent.setDateStart(dateCal.getTime());
                            startDateText.setText(date);
                        } else if (view.getId() == R.id.llEndDate) {
                            // Only the end date is checked with StringUtils.isInvalidDate. When it
                            // is rejected, neither the filter nor the label nor the day count
                            // changes.
                            if (StringUtils.isInvalidDate(HomeActivity.this, dateCal.getTime())) {
                                return;
                            }
                            finalContent.setDateEnd(dateCal.getTime());
                            endDateText.setText(date);
                        }
                        if (dateChanged) {
                            UMApp.getInstance().getSearchFilter().setChanged(true);
                        }
                        updateDaysCount();
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Updates days count.
     */
    private void updateDaysCount() {
        SearchFilter content = UMApp.getInstance().getSearchFilter();
        try {
            Date start = isoDateFormat.parse(isoDateFormat.format(content.getDateStart()));
            Date end = isoDateFormat.parse(isoDateFormat.format(content.getDateEnd()));
            long diff;
            // The gap is measured without regard to order, so a reversed range still gets a count.
            // For example, a start of the 5th and an end of the 1st gives 4 days of gap and shows
            // "Days: 5".
            if (end.compareTo(start) > 0) {
                diff = end.getTime() - start.getTime();
            } else {
                diff = start.getTime() - end.getTime();
            }
            // Both dates were reduced to their calendar day by formatting and reparsing as
            // yyyy-MM-dd, so the difference is whole days apart from any daylight-saving hour,
            // which rounding absorbs. The count is inclusive: the same day
            // shows "Days: 1", and the 1st to the 3rd of a month shows "Days: 3".
            long days = (diff + MILLIS_DAY / 2) / MILLIS_DAY;
            System.out.print(days + " days, ");
            dateCountText.setText("Days: " + (days + 1));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the "last updated" label on the list.
     */
    private void updateLastUpdatedLabel() {
        // The stored value is in seconds. Multiplying by the long 1000L avoids int overflow, which
        // would hit any value above 2,147,483 seconds if multiplied as an int.
        String lastUpdated = getResources().getString(R.string.last_updated);
        int seconds = UMApp.getInstance().getPreferences().getLastUpdated();
        Date date = new Date(seconds * 1000L);
        String label = lastUpdated + " " + SimpleDateFormat.getDateTimeInstance().format(date);
        binding.listView.setLastUpdatedLabel(label);
    }

    /**
     * Stores the given time as last updated time, in seconds.
     */
    private void saveLastUpdated(Date date) {
        // Stored as int seconds, which holds values up to 2,147,483,647.
        int seconds = (int) (date.getTime() / 1000L);
        UMApp.getInstance().getPreferences().setLastUpdated(seconds);
        updateLastUpdatedLabel();
    }

    private void stopRefreshDelayed() {
        // Ends the pull-to-refresh spinner 100 ms after the refresh started, when no fetch was
        // made.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.listView.onRefreshComplete();
            }
        }, 100L);
    }

    private void initMap() {
        // getMapAsync calls onMapReady later with the map; it is requested only while no map has
        // been received yet.
        if (googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
    }

    private void refreshNearbyState() {
    }

    /**
     * Displays Google Play Service error by showing dialog.
     *
     * @param status the error status
     */
    private void showPlayServicesError(int status) {
        // Hosts the Play Services dialog in a fragment so the activity's fragment manager manages
        // it. Nothing is shown when no dialog exists for the status.
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, PLAY_SERVICES_REQUEST);
        if (errorDialog != null) {
            DialogHostFragment fragment = new DialogHostFragment();
            fragment.setDialog(errorDialog);
            fragment.show(getSupportFragmentManager(), "Smartcity-311");
        }
    }

    /**
     * Loads issues from web services.
     */
    @SuppressLint("NewApi")
    private void loadIssues() {
        // A fresh task for every load, because an AsyncTask instance can run only once.
        searchTask = new IssuesTask(this);
        if (nearbyMode) {
            // Show progress dialog.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_message));
            progressDialog.setCancelable(true);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    searchTask.cancel(true);
                }
            });
            progressDialog.show();
            // The search is limited to drawnBounds only when a shape was drawn or a redo-search
            // ran.
            if (drawnBounds != null) {
                searchTask.setBounds(drawnBounds);
            }
        } else {
            // A load in list mode discards any drawn area and clears the map, so the next nearby
            // search starts without bounds.
            drawnBounds = null;
            if (drawnPoints != null) {
                drawnPoints.clear();
            }
            if (googleMap != null) {
                googleMap.clear();
            }
            dragOverlay.clear();
        }
        // The page comes from preferences: resetPaging sets it to 1, and the adapter's load-more
        // callback raises it.
        int page = UMApp.getInstance().getPreferences().getLastQueriedPage();
        searchTask.setPage(page);
        String status = "";
        // Narrowing options are joined with commas. For example, Mine and Following checked in
        // nearby mode give "mine,following,nearby"; with none of them, no status is sent.
        if (narrowMineBox.isChecked()) {
            status += "mine";
        }
        if (narrowFollowingBox.isChecked()) {
            if (status.length() > 0) {
                status += ",";
            }
            status += "following";
        }
        if (nearbyMode) {
            if (status.length() > 0) {
                status += ",";
            }
            status += "nearby";
            if (status.length() > 0) {
                searchTask.setStatus(status);
            }
        }
        if (status.length() > 0) {
            searchTask.setStatus(status);
        }
        // When exactly one of Open and Closed is checked, that value goes through setSubCategory;
        // when both or neither are checked, nothing is sent.
        if (statusClosedBox.isChecked() && !statusOpenBox.isChecked()) {
            searchTask.setSubCategory("closed");
        }
        if (!statusClosedBox.isChecked() && statusOpenBox.isChecked()) {
            searchTask.setSubCategory("open");
        }

        // The sort goes through setCategory: Popular, else Recent, else "distance" when only
        // Nearby is checked.
        if (popularSortBox.isChecked()) {
            searchTask.setCategory("popular");
        } else if (recentSortBox.isChecked()) {
            searchTask.setCategory("recent");
        } else {
            searchTask.setCategory("distance");
        }

        // Field-user mode sends issue type "0", and every other mode sends "1".
        if (!fieldUserMode) {
            searchTask.setIssueType("1");
        } else {
            searchTask.setIssueType("0");
        }
        if (nearbyMode) {
            // Center fallback order: searchCenter, then defaultCenter, then the default
            // coordinates. The radius is cast to int, so 1523.7 m is sent as 1523.
            if (searchCenter == null) {
                searchCenter = defaultCenter;
                if (searchCenter == null) {
                    searchCenter = new LatLng(defaultLatitude, defaultLongitude);
                }
            }
            centerLocation.setLatitude(searchCenter.latitude);
            centerLocation.setLongitude(searchCenter.longitude);
            searchTask.setPageSize((int) searchRadius);
            searchTask.setLocation(centerLocation);
            searchTask.setWithinBounds(nearbyMode);
        }

        SearchFilter content = UMApp.getInstance().getSearchFilter();
        Date start = content.getDateStart();
        Date end = content.getDateEnd();
        // Swaps reversed dates, so a start of the 10th and an end of the 2nd is sent as the 2nd to
        // the 10th.
        if (start.after(end)) {
            Date temp = end;
            end = start;
            start = temp;
        }
        String startStr = isoDateFormat.format(start);
        // The ISO start date is passed through setWard and the ISO end date through setZone.
        searchTask.setWard(startStr);
        String endStr = isoDateFormat.format(end);
        searchTask.setZone(endStr);

        List<Integer> catIds = new ArrayList<Integer>();
        for (RequestType request : content.getRequests()) {
            catIds.add(request.getCategoryId());
        }
        List<Integer> subCatIds = new ArrayList<Integer>();
        for (SubRequestType request : content.getSubRequests()) {
            subCatIds.add(request.getSubCategoryId());
        }
        // With 12 categories offered, selecting all 12 sends no ids and clears the flag, while
        // selecting 3 sends those ids and sets it. Selecting none sends nothing and leaves the
        // flag as it was. The subcategory check below runs second, so its result overrides this
        // one.
        if (catIds.size() == categoryCount) {
            // All category selected, do not need to pass, this is default.
            requestFilterActive = false;
        } else if (catIds.size() > 0) {
            requestFilterActive = true;
            searchTask.setCategoryIds(catIds);
        }
        if (subCatIds.size() == subCategoryCount) {
            // All subcategory selected, do not need to pass, this is default.
            requestFilterActive = false;
        } else if (subCatIds.size() > 0) {
            requestFilterActive = true;
            searchTask.setSubCategoryIds(subCatIds);
        }

        List<String> zoneWardIds = new ArrayList<String>();
        for (Zone item : content.getZones()) {
            zoneWardIds.add(item.getZoneId());
        }
        for (Ward ward : content.getWards()) {
            zoneWardIds.add(ward.getWardId());
        }
        // Zone and ward ids share one list. It is sent as tags unless its size equals the number
        // of zones plus wards, which counts as everything selected.
        if (zoneWardIds.size() == wardCount + zoneCount) {
            // All zone selected, do not need to pass, this is default.
            zoneFilterActive = false;
        } else if (zoneWardIds.size() > 0) {
            zoneFilterActive = true;
            searchTask.setTags(zoneWardIds);
        }

        // The icon is refreshed after the request and zone flags are recomputed, so it matches the
        // filter that is about to be sent.
        updateFilterIcon();

        // Any typed search text goes to the task through setDistrict.
        String searchText = searchEdit.getText().toString();
        if (searchText.length() > 0) {
            searchTask.setDistrict(searchText);
        }
        searchTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean successFull, boolean connectionError) {
                // The counter is decremented before the isFinishing check, so it stays in step
                // even when the activity is closing.
                pendingFetches--;
                if (isFinishing())
                    return;
                if (pendingFetches <= 0) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (isFinishing())
                    return;
                if (!successFull) {
                    if (searchTask.getError() != null) {
                        if (searchTask.getError().getCode() == 104) {
                            String url = searchTask.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else if (searchTask.getError().getCode() == 302) {
                            MessageDialog errorDialog = new MessageDialog(HomeActivity.this);
                            String message = searchTask.getError().getMessage();
                            errorDialog.setMessageText(message);
                            errorDialog.setButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logout();
                                }
                            });
                            errorDialog.show();
                        } else if (searchTask.getError().getCode() == 409) {
                            //Direct the user to Profile page and verification form to get the mobile verified.
                            UMApp.getInstance().getPreferences().setMobileVerified(false);
                            final MessageDialog errorDialog = new MessageDialog(HomeActivity.this);
                            String message = searchTask.getError().getMessage();
                            errorDialog.setMessageText(message);
                            errorDialog.setButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    errorDialog.dismiss();
                                    Intent editProfile = new Intent(HomeActivity.this, EditProfileActivity.class);
                                    startActivity(editProfile);
                                    finish();
                                }
                            });
                            errorDialog.show();
                        }
                    }
                }

                // The "last updated" time changes only when the fetch succeeded without a
                // connection error.
                if (successFull && !connectionError) {
                    saveLastUpdated(new Date());
                }


                // These always run, failure included, so the spinner and progress bar never stay
                // up and the list shows whatever the database now holds.
                binding.listView.onRefreshComplete();
                refreshIssueList();
                binding.progressBar.setVisibility(View.GONE);
            }
        });

        // Counted before execution, so the listener's decrement always has a matching increment.
        pendingFetches++;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            searchTask.execute();
        }
    }

    /**
     * Draws the initial markers to the map.
     */
    private void drawIssueMarkers() {
        if (googleMap != null) {
            // clear() removes every marker and polyline; both are rebuilt below from the database
            // and drawnPoints.
            googleMap.clear();
            googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(markerIssues));
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    if (isSessionExpired()) {
                        return;
                    }
                    // Opens the tapped issue with its local id and server issue id. Request code
                    // 30 makes onActivityResult refresh the list on return.
                    Issue currentIssue = markerIssues.get(marker);
                    final String id = currentIssue.getIssueId();
                    final Intent intent = new Intent(HomeActivity.this, IssueActivity.class);
                    intent.putExtra("extra.id", currentIssue.getId());
                    intent.putExtra("extra.issue.id", id);
                    startActivityForResult(intent, 30);
                }
            });
            List<Issue> issues = new ArrayList<Issue>();
            try {
                issues = UMApp.getInstance().getDbHelper().queryAll(Issue.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            for (Issue issue : issues) {
                LatLng latLng = new LatLng(issue.getLatitude(), issue.getLongitude());
                // Each marker is added inside its own try, so a failure on one issue does not stop
                // the rest from being plotted.
                try {
                    Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).title(issue.getTitle()).icon(
                            BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));
                    markerIssues.put(marker, issue);
                } catch (Exception ignored) {
                }
            }
            // Redraws the user's stroke, which clear() removed, with the same width and color as
            // the drag listener uses.
            if (drawnPoints != null && drawnPoints.size() > 0) {
                polylineOptions = new PolylineOptions();
                polylineOptions.width(10.0F);
                polylineOptions.color(getResources().getColor(R.color.fab_orange));
                polylineOptions.addAll(drawnPoints);
                googleMap.addPolyline(polylineOptions);
            }
        }
    }

    /**
     * Shows / hides the content container and the list.
     */
    private void setMapVisibility(boolean visible) {
        // Both flContainer and the list follow the same flag. Callers pass !nearbyMode, so nearby
        // mode hides both.
        binding.flContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.listView.setVisibility(
                !visible ? View.GONE :
                        View.VISIBLE
        );
    }

    private void setMapContainerVisibility(boolean visible) {
        binding.flOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets up and show location dialog that asks user to turn on location settings.
     *
     * @param messageId
     * @param sortOnCancel
     */
    private void showLocationDialog(int messageId, final boolean sortOnCancel) {
        // Dismisses any dialog already open, so at most one is on screen. The right button opens
        // the system location settings with request code 40.
        if (noLocationDialog != null && noLocationDialog.isShowing()) {
            noLocationDialog.dismiss();
        }
        noLocationDialog = new ConfirmDialog2(this);
        noLocationDialog.setTitle(R.string.title_no_location);
        noLocationDialog.setMessageText(messageId);
        noLocationDialog.setLeftText(R.string.dont_allow);
        noLocationDialog.setRightText(R.string.ok);
        noLocationDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noLocationDialog.dismiss();
                Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(gpsOptionsIntent, 40);
            }
        });
        noLocationDialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noLocationDialog.dismiss();
                // Checking narrowNearbyBox passes true here, and choosing the Nearby sort passes
                // false. In both cases the dialog is shown; on Don't Allow, true falls back to the
                // Recent sort and refreshes.
                if (sortOnCancel) {
                    sortByClick(recentContainer);
                    binding.listView.setRefreshing();
                }
            }
        });
        noLocationDialog.show();
    }

    private void updateFilterIcon() {
        // Starts from SearchFilter.isDefault(); typed search text, a changed date or an active
        // request or zone filter make it non-default. The result also tells the adapter whether to
        // hide its show-all entry.
        boolean def = UMApp.getInstance().getSearchFilter().isDefault();
        if (searchEdit.getText().toString().length() > 0) {
            def = false;
        }
        if (dateChanged) {
            def = false;
        }
        if (requestFilterActive) {
            def = false;
        }
        if (zoneFilterActive) {
            def = false;
        }
        if (issueAdapter != null) {
            issueAdapter.setHideShowAll(def);
        }
        int iconResource = def ? R.drawable.home_filter : R.drawable.home_filter_default;
        binding.btnSecondary.setImageResource(iconResource);
    }

    private void checkLocationForNearby() {
        // Runs only while Nearby narrowing is checked. When location services pass, a leftover
        // no-location dialog is dismissed.
        if (narrowNearbyBox.isChecked() == false) {
            return;
        }
        if (checkLocationServices(true)) {
            if (noLocationDialog != null) {
                if (noLocationDialog.isShowing()) {
                    noLocationDialog.dismiss();
                }
            }
        }
    }

    private boolean checkLocationServices(boolean showDialog) {
        LocationHelper locationHelper = LocationHelper.getInstance();
        boolean gpsAvailable = false;
        // With no GPS provider and network location on, it returns true. With network location
        // off, it shows a dialog, whose message depends on whether GPS is enabled, and returns
        // false. With a GPS provider and network location on, it returns true whether GPS is
        // enabled or not.
        if (locationHelper.hasGpsProvider()) {
            gpsAvailable = locationHelper.isGpsEnabled();
        }
        boolean networkAvailable = locationHelper.isNetworkEnabled();
        if (!locationHelper.hasGpsProvider() && networkAvailable) {
            return true;
        } else {
            if (!networkAvailable) {
                if (gpsAvailable) {
                    showLocationDialog(R.string.turnon_net, showDialog);
                } else {
                    showLocationDialog(R.string.msg_no_location, showDialog);
                }
                return false;
            }
        }
        return true;
    }

    private void checkForUpgrade() {
        if (isSessionExpired()) {
            return;
        }
        // The current version code is sent as a string, and the reply drives both the upgrade
        // prompt and the catalogue refreshes.
        final CheckUpgradeTask task = new CheckUpgradeTask(this);
        task.setAppVersion("" + UMApp.getVersionCode(this));
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean successful, boolean isConnectionError) {
                CheckUpgradeResult result = task.getResult();
                if (!successful) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else if (result.getError().getCode() == 302) {
                            MessageDialog errorDialog = new MessageDialog(HomeActivity.this);
                            String message = result.getError().getMessage();
                            errorDialog.setMessageText(message);
                            errorDialog.setButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logout();
                                }
                            });
                            errorDialog.show();
                        }
                    }
                } else {
                    if (result != null) {
                        showUpgradePrompt(result);
                        // Server counters are compared with stored ones. For example, a stored 3
                        // and a server 4 start syncCategories and store 4, so the sync is not
                        // repeated until the server counter rises again.
                        if (result.getUser().getCategoryUpgrade() > UMApp.getInstance().getPreferences().getCategoryUpgradeCount()) {
                            syncCategories();
                            UMApp.getInstance().getPreferences().setCategoryUpgradeCount(result.getUser().getCategoryUpgrade());
                        }
                        if (result.getUser().getZoneUpgrade() > UMApp.getInstance().getPreferences().getZoneUpgradeCount()) {
                            syncZones();
                            UMApp.getInstance().getPreferences().setZoneUpgradeCount(result.getUser().getZoneUpgrade());
                        }
                    }
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    private void syncZones() {
        if (isSessionExpired()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // Show progress dialog.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.progress_zone_dialog_message));
        progress.show();
        final ZoneFetchTask task = new ZoneFetchTask(this);
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean successful, boolean isConnectionError) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                ZoneResult result = task.getResult();
                if (!successful) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                } else {
                    try {
                        // Old zones and wards are deleted before the new ones are saved, so rows
                        // no longer in the response do not remain. Wards come from each zone in
                        // the response. The filter is then reset for the current mode.
                        UMApp.getInstance().getDbHelper().deleteAll(Zone.class);
                        UMApp.getInstance().getDbHelper().deleteAll(Ward.class);
                        UMApp.getInstance().getDbHelper().saveOrUpdateAll(Zone.class, result.getZones());
                        for (int i = 0; i < result.getZones().size(); i++) {
                            UMApp.getInstance().getDbHelper().saveOrUpdateAll(Ward.class, result.getZones().get(i).getWards());
                        }
                        UMApp.getInstance().getSearchFilter().reset(HomeActivity.this, fieldUserMode);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Calls web services and sync's lookups.
     */
    private void syncLookups() {
        // Runs only while the preferences say lookups are not yet synced; the flag is set as soon
        // as a successful response arrives.
        if (UMApp.getInstance().getPreferences().isLookupSynced() == false) {
            // Show progress dialog.
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
            progress.setMessage(getString(R.string.progress_dialog_message));
            progress.show();

            final LookupDetailTask task = new LookupDetailTask(this);
            task.setListener(new ApiTask.ResultListener() {
                @Override
                public void onResult(boolean successFull, boolean connectionError) {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    LookupDetailResult result = task.getResult();
                    if (!successFull) {
                        if (result != null && result.getError() != null) {
                            if (result.getError().getCode() == 104) {
                                String url = result.getError().getMessage();
                                if (!url.startsWith("http://") && !url.startsWith("https://"))
                                    url = "http://" + url;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            }
                        }
                    } else {
                        UMApp.getInstance().getPreferences().setLookupSynced(true);
                        try {
                            // The Lookup table is emptied first, so it ends up holding only this
                            // response. Each lookup group is skipped when the response leaves it
                            // null.
                            UMApp.getInstance().getDbHelper().deleteAll(Lookup.class);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        InnerLookupDetail detail = result.getLookups();
                        // Every group becomes Lookup rows that share the sync id and lookup code
                        // but fill different value fields. For example, project-code rows set only
                        // projectCode, and zone-road rows set zone and roadName.
                        if (detail.getProjectCodeLookups() != null) {
                            for (InnerLookup item : detail.getProjectCodeLookups()) {
                                Lookup lookup = new Lookup();
                                lookup.setSyncId(item.getId());
                                lookup.setLookupCode(item.getLookupCode());
                                lookup.setProjectCode(item.getLookupValue().getProjectCode());
                                try {
                                    UMApp.getInstance().getDbHelper().saveOrUpdate(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (detail.getOfficer2Lookups() != null) {
                            for (InnerLookup item : detail.getOfficer2Lookups()) {
                                Lookup lookup = new Lookup();
                                lookup.setSyncId(item.getId());
                                lookup.setLookupCode(item.getLookupCode());
                                lookup.setOfficerName(item.getLookupValue().getOfficerName());
                                lookup.setOfficerDesignation(item.getLookupValue().getOfficerDesignation());
                                try {
                                    UMApp.getInstance().getDbHelper().saveOrUpdate(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (detail.getContractorNameLookups() != null) {
                            for (InnerLookup item : detail.getContractorNameLookups()) {
                                Lookup lookup = new Lookup();
                                lookup.setSyncId(item.getId());
                                lookup.setLookupCode(item.getLookupCode());
                                lookup.setContractorName(item.getLookupValue().getContractorName());
                                try {
                                    UMApp.getInstance().getDbHelper().saveOrUpdate(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (detail.getPlantLocationLookups() != null) {
                            for (InnerLookup item : detail.getPlantLocationLookups()) {
                                Lookup lookup = new Lookup();
                                lookup.setSyncId(item.getId());
                                lookup.setLookupCode(item.getLookupCode());
                                lookup.setPlantLocation(item.getLookupValue().getPlantLocation());
                                try {
                                    UMApp.getInstance().getDbHelper().saveOrUpdate(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (detail.getCheckingLocationLookups() != null) {
                            for (InnerLookup item : detail.getCheckingLocationLookups()) {
                                Lookup lookup = new Lookup();
                                lookup.setSyncId(item.getId());
                                lookup.setLookupCode(item.getLookupCode());
                                lookup.setCheckingLocation(item.getLookupValue().getCheckingLocation());
                                try {
                                    UMApp.getInstance().getDbHelper().saveOrUpdate(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (detail.getZoneRoadNameLookups() != null) {
                            for (InnerLookup item : detail.getZoneRoadNameLookups()) {
                                Lookup lookup = new Lookup();
                                lookup.setSyncId(item.getId());
                                lookup.setLookupCode(item.getLookupCode());
                                lookup.setZone(item.getLookupValue().getZone());
                                lookup.setRoadName(item.getLookupValue().getRoadName());
                                try {
                                    UMApp.getInstance().getDbHelper().saveOrUpdate(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    private void syncCategories() {
        if (isSessionExpired()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // Show progress dialog.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.progress_category_dialog_message));
        progress.show();
        final CategoryTask task = new CategoryTask(this);
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean successFull, boolean connectionError) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                CategoryResult result = task.getResult();
                if (!successFull) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                } else {
                    try {
                        // Same replace-then-save pattern as syncZones: categories and
                        // subcategories are deleted, then saved from the response, then the filter
                        // is reset for the current mode.
                        UMApp.getInstance().getDbHelper().deleteAll(RequestType.class);
                        UMApp.getInstance().getDbHelper().deleteAll(SubRequestType.class);
                        UMApp.getInstance().getDbHelper().saveOrUpdateAll(RequestType.class, result.getCategories());
                        for (int i = 0; i < result.getCategories().size(); i++) {
                            UMApp.getInstance().getDbHelper().saveOrUpdateAll(SubRequestType.class, result.getCategories().get(i).getSubcategories());
                        }
                        UMApp.getInstance().getSearchFilter().reset(HomeActivity.this, fieldUserMode);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Called when user clicks on the nearby button.
     */
    public void btnNearbyClicked(View view) {
        if (isSessionExpired()) {
            return;
        }
        // Toggles the static mode. Nearby shows the drawing overlay and hides the list; the other
        // mode does the reverse. The button then shows the other mode's icon and label.
        nearbyMode = !nearbyMode;
        refreshNearbyState();
        setMapVisibility(!nearbyMode);
        setMapContainerVisibility(nearbyMode);
        updateNearbyButton();
    }

    private void updateNearbyButton() {
        // The button always shows the mode it would switch to: the list icon and news-feed label
        // while in nearby mode, and the nearby icon and label otherwise.
        binding.ivImage.setImageResource(nearbyMode ? R.drawable.home_list : R.drawable.home_nearby);
        binding.txtLabel.setText(nearbyMode ? R.string.news_feed : R.string.nearby_requests);
    }

    /**
     * Called when user clicks on the capture button.
     */
    public void btnCaptureClicked(View view) {
        if (isSessionExpired())
            return;
        // Order of checks: isSessionExpired, then login, then location. If location is off,
        // LocationDialog is opened with request code 99, and onActivityResult continues the flow
        // when it returns OK.
        if (requireLogin(R.string.please_login_to_report_issue)) {
            return;
        }
        if (StringUtils.isLocationOn(this) == false) {
            Intent intent = new Intent(HomeActivity.this, LocationDialog.class);
            startActivityForResult(intent, locationRequestCode);
        } else if (UMApp.getInstance().getPreferences().isAllaRenVideo()) {
            OptionsDialog dialog = new OptionsDialog(this);
            dialog.setOptionListener(new OptionsDialog.OptionListener() {
                @Override
                public void onSelected(int index) {
                    switch (index) {
                        case 1:
                            recordVideoMode = true;
                            launchCapture();
                            break;
                        case 2:
                            recordVideoMode = false;
                            launchCapture();
                            break;
                    }
                }
            });
            dialog.show();
        } else {
            launchCapture();
        }
    }

    /**
     * Launches camera view to take photo or make video.
     */
    void launchCapture() {
        if (!isLocationReady()) {
            awaitingLocation = true;
            locationProgress = new ProgressDialog(this);
            locationProgress.setCanceledOnTouchOutside(false);
            locationProgress.setMessage(getString(R.string.progress_dialog_current_location_message));
            locationProgress.show();
        } else {
            // The capture screen is started with request code 20. On return, onActivityResult
            // switches back to list mode.
            Intent intent = recordVideoMode ?
                    new Intent(HomeActivity.this, RecordVideoActivity.class) :
                    new Intent(HomeActivity.this, CamActivity.class);
            startActivityForResult(intent, 20);
        }
    }

    boolean isLocationReady() {
        return true;
    }

    /**
     * Called when user clicks on the filter icon.
     */
    public void btnFilterClicked(View view) {
        // When the main menu is open, it is closed first. The check below then sees no filter
        // panel and opens it, so the tap switches panels.
        if (slidingMenu.isMenuShowing() && !slidingMenu.isSecondaryMenuShowing()) {
            slidingMenu.toggle();
        }

        // Closing the filter panel saves the filter and applies it only when something changed. A
        // database error is logged, and the filter is still applied.
        if (slidingMenu.isSecondaryMenuShowing()) {
            slidingMenu.toggle();
            UMApp app = UMApp.getInstance();
            if (app.getSearchFilter().isChanged()) {
                try {
                    app.getDbHelper().saveOrUpdateEntity(app.getSearchFilter());
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                }
                applyFilters();
                app.getSearchFilter().setChanged(false);
            }
        } else {
            slidingMenu.showSecondaryMenu();
        }
    }

    /**
     * Called when user clicks on the main menu icon.
     */
    public void btnMenuClicked(View view) {
        if (slidingMenu.isSecondaryMenuShowing()) {
            slidingMenu.toggle();
        }
        // Toggles the panel when the sliding menu is not shown; otherwise it opens the main menu.
        if (!slidingMenu.isShown()) {
            slidingMenu.toggle();
        } else {
            slidingMenu.showMenu();
        }
    }

    public void btnMyStuffClicked(View view) {
        if (isSessionExpired()) {
            return;
        }
        if (requireLogin(R.string.please_login_to_my_stuff)) {
            return;
        }
        // Role 6 or higher opens MyStuffActivity with request code 30, which refreshes the list on
        // return; lower roles finish this screen.
        if (UMApp.getInstance().getPreferences().getUserRole() >= 6) {
            startActivityForResult(new Intent(this, MyStuffActivity.class), 30);
        } else {
            finish();
        }
    }

    public void editProfileClicked(View view) {
        if (isSessionExpired()) {
            return;
        }
        startActivity(new Intent(this, EditProfileActivity.class));
    }

    /**
     * Sets up the sliding menu with the filter and main menu views.
     */
    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        // Closing either panel hides the keyboard. If the filter changed, it also saves the filter
        // and applies it, so swiping the panel shut has the same effect as the filter button.
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                UMApp app = UMApp.getInstance();
                hideKeyboard(HomeActivity.this);
                if (app.getSearchFilter().isChanged()) {
                    try {
                        app.getDbHelper().saveOrUpdateEntity(app.getSearchFilter());
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                    }
                    applyFilters();
                    app.getSearchFilter().setChanged(false);
                }
            }
        });
        if (filterView == null) {
            try {
                filterView = buildFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                // A failed category or zone query while building the panel is rethrown and stops
                // activity creation.
                throw new RuntimeException(e);
            }
        }
        if (mainMenuView == null) {
            mainMenuView = buildMainMenu();
        }
        // Role 6 or higher gets both panels, the main menu on the left and filters on the right,
        // plus the close button. Lower roles get only the filter panel and see the refresh button,
        // which onBackPressed checks.
        if (UMApp.getInstance().getPreferences().getUserRole() >= 6) {
            slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
            binding.btnClose.setVisibility(View.VISIBLE);
            binding.btnRefresh.setVisibility(View.GONE);
            slidingMenu.setSecondaryMenu(filterView);
            slidingMenu.setMenu(mainMenuView);
        } else {
            slidingMenu.setMode(SlidingMenu.RIGHT);
            binding.btnClose.setVisibility(View.GONE);
            binding.btnRefresh.setVisibility(View.VISIBLE);
            slidingMenu.setSecondaryMenu(filterView);
        }
        updateFilterIcon();
        UMApp app = UMApp.getInstance();
        // Clears the changed flag carried by the loaded filter, so the first panel close does not
        // reapply it unless the user edits something.
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
    }

    /**
     * Moves map camera to latlng of the given location.
     *
     * @param location
     */
    private void moveCameraTo(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Moves the camera at zoom 18 once per instance; also skipped while the map is not ready.
        if (googleMap != null && !cameraMoved) {
            cameraMoved = true;
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 18f);
            googleMap.moveCamera(update);
        }
    }

    /**
     * Showing the alert dialog
     */
    private boolean requireLogin(int msgId) {
        // Callers stop when this returns true.
        return ActivityUtils.showAlertDialog(this, msgId);
    }

    /**
     * Clears stored search keys.
     */
    private void clearSearchKeys() {
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        prefs.setSavedDescription("");
        prefs.setSavedTitle("");

    }

    /**
     * Resets paging values to default.
     */
    private void resetPaging() {
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        // Page 1 is next to query, and the page count is 0, so the load-more callback does nothing
        // until a response stores a real count.
        prefs.setLastQueriedPage(1);
        prefs.setLastReceivedPage(0);
        prefs.setPagesCount(0);

    }

    /**
     * Fades out the bottom hint panel after a delay.
     */
    private void scheduleHintFade() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ten seconds later the hint panel fades out and is set to GONE at the end of the
                // animation, so the map touch listener, which checks for GONE, can show it again.
                YoYo.with(Techniques.FadeOut).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        binding.llBottom.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).playOn(binding.llBottom);
            }
        }, 10000L);
    }

    /**
     * Loads profile image.
     */
    private class ProfileImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            // Downloads the avatar URL on a worker thread and returns null on a malformed URL or
            // read error. The stream is closed in finally either way.
            String url = strings[0];
            Bitmap bitmap = null;
            InputStream in = null;
            try {
                in = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (MalformedURLException e) {
                Logger.error(e.getMessage());
            } catch (IOException e) {
                Logger.error(e.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap leaves the current avatar image as it is.
            if (bitmap == null)
                return;
            avatarView.setImageBitmap(bitmap);
        }
    }

    /**
     * Checks for newer version and accordingly asks user to upgrade.
     *
     * @param result
     */
    void showUpgradePrompt(CheckUpgradeResult result) {
        int currentVersion = UMApp.getVersionCode(this);
        int newVersion = result.getUser().getUpgrade_300().getLatest_version();
        final MessageDialog messageDialog;
        final ConfirmDialog2 promptDialog;
        // Prompts only when the server's latest version code is above this build's. Priority "C"
        // shows a single-button dialog that opens the app store listing for this package.
        if (currentVersion < newVersion) {
            // New version available.
            if (result.getUser().getUpgrade_300().getPriority().equals("C")) {
                upgradeShown = true;
                messageDialog = new MessageDialog(this);
                messageDialog.setTitle(R.string.check_upgrade_dialog_title);
                messageDialog.setMessageText(result.getUser().getUpgrade_300().getRelease_notes());
                messageDialog.setButtonText(R.string.critical_upgrade_btn_text);
                messageDialog.setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                        upgradeShown = false;
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
            } else {
                AppPreferences appPreferences = UMApp.getInstance().getPreferences();
                long lastupgradecall = appPreferences.getLastUpgradeCall();
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                long diffInMillis = currentTimeMillis - lastupgradecall;

                // Elapsed time is cut down to whole days with integer division. For example, 50
                // hours gives 2 days, so a reminder interval of 3 shows nothing yet. Showing the
                // prompt stores the current time as the new starting point.
                int minutes = (int) ((diffInMillis / 1000) / 60);
                int hours = minutes / 60;
                int days = hours / 24;
                int reminderDays = result.getUser().getUpgrade_300().getReminder_days();
                if (days >= reminderDays) {
                    upgradeShown = true;
                    UMApp.getInstance().getPreferences().setLastUpgradeCall(currentTimeMillis);
                    promptDialog = new ConfirmDialog2(this);
                    promptDialog.setTitle(R.string.check_upgrade_dialog_title);
                    promptDialog.setMessageText(result.getUser().getUpgrade_300().getRelease_notes());
                    promptDialog.setLeftText(R.string.skip);
                    promptDialog.setRightText(R.string.critical_upgrade_btn_text);
                    promptDialog.setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upgradeShown = false;
                            promptDialog.dismiss();
                        }
                    });
                    promptDialog.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                            promptDialog.dismiss();
                            upgradeShown = false;
                        }
                    });
                    promptDialog.show();
                }
            }
        }
    }

    /**
     * Updates issues to UI list view.
     */
    public void refreshIssueList() {
        List<Issue> issues = new ArrayList<Issue>();

        try {
            // Re-reads every Issue row. The empty-state panel shows only when the table is empty;
            // on a database error the list becomes empty.
            issues = UMApp.getInstance().getDbHelper().queryAll(Issue.class);
            binding.llTop.setVisibility((issues.size() == 0) ? View.VISIBLE : View.GONE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The adapter is created once. Later calls swap its data, so scroll position and the
        // load-more listener are kept.
        if (issueAdapter == null) {
            issueAdapter = new IssueListAdapter(this, issues);
            issueAdapter.setLoadMoreListener(new IssueListAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    AppPreferences prefs = UMApp.getInstance().getPreferences();
                    int page = prefs.getLastQueriedPage();
                    int total = prefs.getPagesCount();
                    // Loads the next page only when the page count is known and not yet reached.
                    // For example, page 2 of 5 becomes 3; page 5 of 5, or any page with a count of
                    // 0, loads nothing.
                    if (total > 0 && page < total) {
                        page++;
                        prefs.setLastQueriedPage(page);
                        loadIssues();
                    }
                }
            });
            binding.listView.setAdapter(issueAdapter);
        } else {
            issueAdapter.setIssues(issues);
        }
        if (issueAdapter != null) {
            // The status text is hidden exactly when the adapter's hide flag is set, and
            // updateFilterIcon sets that flag when the filter is default.
            if (issueAdapter.getHideShowAll() == true) {
                binding.txtStatus.setVisibility(View.GONE);
            } else {
                binding.txtStatus.setVisibility(View.VISIBLE);
            }
        }
        AppPreferences appPreferences = UMApp.getInstance().getPreferences();
        if (appPreferences.isNoIssuesDisplay()) {
            appPreferences.setNoIssuesDisplay(true);
            binding.llTop.setVisibility((issues.size() == 0) ? View.VISIBLE : View.GONE);
        }
        String label = getResources().getString(R.string.loading);
        binding.listView.setRefreshingLabel(label);
        // Markers are redrawn from the same database contents, so the map and the list stay in
        // step.
        drawIssueMarkers();
    }

    /**
     * Hides the keyboard when sliding menu is closed.
     *
     * @param activity
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus() can be null when nothing has focus; the resulting exception is
            // swallowed and the keyboard is left as it is.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignore) {

        }
    }

    public void showLoginPrompt() {
        ActivityUtils.showLoginPrompt(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful return from LocationDialog resumes the capture flow, including the
        // photo-or-video choice; a cancelled return stops there.
        if (requestCode == locationRequestCode && resultCode == Activity.RESULT_OK) {

            if (UMApp.getInstance().getPreferences().isAllaRenVideo()) {
                OptionsDialog dialog = new OptionsDialog(this);
                dialog.setOptionListener(new OptionsDialog.OptionListener() {
                    @Override
                    public void onSelected(int index) {
                        switch (index) {
                            case 1:
                                recordVideoMode = true;
                                launchCapture();
                                break;
                            case 2:
                                recordVideoMode = false;
                                launchCapture();
                                break;
                        }
                    }
                });
                dialog.show();
            } else {
                launchCapture();
            }

        } else if (requestCode == locationRequestCode && resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // Request 30 comes from the issue and my-stuff screens, and returning from either rebuilds
        // the list. Request 20 comes from the capture screens and puts the screen back in list
        // mode.
        if (requestCode == 30) {
            refreshIssueList();
            return;
        }
        if (requestCode == 20) {
            nearbyMode = false;
            refreshNearbyState();
            setMapContainerVisibility(nearbyMode);
            setMapVisibility(true);
            updateNearbyButton();
            return;
        }

        if (requestCode == 10) {
            issueAdapter.notifyDataSetChanged();
        }
        if (requestCode == 50) {
            issueAdapter.notifyDataSetChanged();
        }
        if (data == null)
            return;
        // From here on results are matched by result code and data. A cancelled result with data
        // is read as the category picker's label and reloads request filters; result code 60 is
        // read as the zone picker's label and reloads zones and wards.
        if (resultCode == RESULT_CANCELED) {
            String result = data.getExtras().getString("extra_request");
            requestTypeText.setText(result);
            UMApp.getInstance().getSearchFilter().loadRequests(this, fieldUserMode);
            UMApp.getInstance().getSearchFilter().loadSubRequests(this, fieldUserMode);

        }
        if (resultCode == 60) {
            String result = data.getExtras().getString("extra_request");
            zoneText.setText(result);

            UMApp.getInstance().getSearchFilter().loadZones();
            UMApp.getInstance().getSearchFilter().loadWards();

        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu. When the refresh button is visible, which is the layout
        // for roles below 6, it goes to FieldAppHomeScreenActivity and finishes this screen.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        } else if (binding.btnRefresh.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(HomeActivity.this, FieldAppHomeScreenActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void btnBackClick(View view) {
        finish();
    }

    public boolean checkPlayServices(Activity activity) {
        // Returns whether Play Services is usable, showing the platform's error dialog only for
        // user-recoverable codes.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_REQUEST).show();
            return false;
        }
        return true;
    }

    protected void stopLocationUpdates() {
        // removeLocationUpdates requires a connected client, so the call is skipped when it is not
        // connected.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    protected void startLocationUpdates() {
        // Check permissions.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returns silently when neither fine nor coarse location is granted, so no updates are
            // requested in that case.
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onLocationChanged(Location location) {
        if (location != null) {
            lastLocation = location;
            // When a capture was waiting for a fix, the first fix clears the wait, closes its
            // progress dialog and launches the capture screen.
            if (awaitingLocation && isLocationReady()) {
                awaitingLocation = false;
                if (locationProgress != null && locationProgress.isShowing()) {
                    locationProgress.dismiss();
                }
                launchCapture();
            }
            moveCameraTo(lastLocation);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(location.getTime());

            // Shows the fix's accuracy in meters, its time and its provider in the title view.
            binding.txtTitle.setText("Accuracy " + location.getAccuracy() + " Time " + sdf.format(c.getTime()) + " Provider " + location.getProvider());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Set up the map only when a location permission is granted.
        if (googleMap != null) {
            // The my-location layer and the markers are set up only when a location permission is
            // granted. Without one the method returns early, so the touch hint and the drawing
            // listener are never attached.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    ||
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                googleMap.setMyLocationEnabled(true);
                // The built-in my-location button is turned off; the camera is centered once
                // through moveCameraTo instead.
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                drawIssueMarkers();
                if (lastLocation != null) {
                    moveCameraTo(lastLocation);
                }
            } else {
                return;
            }
        }
        // Monitor map touch to display the bottom hint panel.
        MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.setTouchListener(new MapFragment.MapTouchListener() {
            @Override
            public void onTouch() {
                if (binding.llBottom.getVisibility() == View.GONE) {
                    binding.llBottom.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.FadeIn).playOn(binding.llBottom);
                    scheduleHintFade();
                }
            }
        });
        setupDragListener();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Starting updates here covers the case where onResume ran before the client finished
        // connecting.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A resolvable failure opens the Play Services resolution screen with
        // PLAY_SERVICES_REQUEST; any other failure shows the error dialog for its code.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, PLAY_SERVICES_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showPlayServicesError(connectionResult.getErrorCode());
        }
    }


    /**
     * Sets the location request properties.
     */
    private void createLocationRequest() {
        // High-accuracy updates about every 5000 ms, accepted as often as every 500 ms when other
        // apps request them faster.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(500L);
    }

    public void filterDoneClick(View view) {
        slidingMenu.toggle();
        UMApp app = UMApp.getInstance();
        try {
            // Saves the filter whether or not it changed and rethrows a database error. It then
            // resets paging and starts a refresh, which reloads page 1.
            app.getDbHelper().saveOrUpdateEntity(app.getSearchFilter());
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
        resetPaging();
        binding.listView.setRefreshing();
        updateFilterIcon();
    }

    /**
     * Called when user clicks on apply filter button.
     */
    public void onApplyFilterClicked(View view) {
        // Only the end date is validated; an invalid one keeps the panel open. Closing it runs the
        // close listener, which saves and applies a changed filter.
        if (StringUtils.isInvalidDate(this, UMApp.getInstance().getSearchFilter().getDateEnd())) {
            return;
        }
        slidingMenu.toggle();
    }

    /**
     * Logs out the user and returns to the start screen.
     */
    @SuppressLint("NewApi")
    public void logout() {
        // Show progress dialog.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.progress_dialog_message));
        progress.show();
        // When the result is not a connection error, the session is cleared and the user goes to
        // StartActivity even if the call failed. On a connection error, only the progress dialog
        // closes.
        AsyncTask<String, Void, Boolean> task = new LogoutTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean successful, boolean connectionError) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (!connectionError) {
                    UMApp.getInstance().getPreferences().setLogged(false);
                    UMApp.clearSession();
                    Intent intent = new Intent(HomeActivity.this, StartActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    protected boolean isSessionExpired() {
        // Returns ActivityUtils.showNoInternetIfOffline's answer, and every caller treats true as
        // "stop here".
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    void submitIssue() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(getString(R.string.progress_dialog_message));
        progress.setCancelable(false);
        progress.show();
        LatLng location = null;
        // The upload carries the last fix, or a null location when no fix has arrived yet.
        if (lastLocation != null) {
            location = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        String menu = "";
        try {
            // Builds a "category - subcategory" label from the rows with ids 8 and 30, the same
            // ids passed to UploadTask. If either row is missing, the resulting exception is
            // caught and the label stays empty.
            RequestType category = (RequestType) UMApp.getInstance().getDbHelper().getDao(RequestType.class).queryBuilder().where().eq("cat_id", 8).queryForFirst();
            SubRequestType subCategory = (SubRequestType) UMApp.getInstance().getDbHelper().getDao(SubRequestType.class).queryBuilder().where().eq("cat_id", 30).queryForFirst();
            menu = category.getName() + " - " + subCategory.getName();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        submitTask = new UploadTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean connectionError) {
                // The bar and latch are reset first, whatever the outcome, so the user can drag to
                // submit again.
                binding.seekBar.setProgress(0);
                seekCompleted = false;
                SimpleResult result = submitTask.getResult();
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (result != null && result.isSuccess()) {
                    MessageDialog confirmDialog = new MessageDialog(HomeActivity.this);
                    confirmDialog.setTitle(R.string.success);
                    confirmDialog.setMessageText(R.string.women_issue_submitted);
                    confirmDialog.show();
                } else {
                    // Error 104 opens the message as a URL, as loadIssues does. Errors 404 and 406
                    // show the server's message with a re-enter or OK button, and anything else
                    // shows a generic failure message.
                    if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                        String url = result.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else if (result != null && result.getError() != null && result.getError().getCode() == 404) {
                        final MessageDialog notFoundDialog = new MessageDialog(HomeActivity.this);
                        notFoundDialog.setTitle(R.string.app_name);
                        notFoundDialog.setMessageText(result.getError().getMessage());
                        notFoundDialog.setButtonText(R.string.re_enter);
                        notFoundDialog.setButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notFoundDialog.dismiss();
                            }
                        });
                        notFoundDialog.show();
                    } else if (result != null && result.getError() != null && result.getError().getCode() == 406) {
                        final MessageDialog notWomanDialog = new MessageDialog(HomeActivity.this);
                        notWomanDialog.setTitle(R.string.app_name);
                        notWomanDialog.setMessageText(result.getError().getMessage());
                        notWomanDialog.setButtonText(R.string.ok);
                        notWomanDialog.show();
                    } else {
                        MessageDialog confirmDialog = new MessageDialog(HomeActivity.this);
                        confirmDialog.setMessageText(R.string.error_create_issue);
                        confirmDialog.show();
                    }
                }
            }
        }, location, 8, 30, "", "" + UMApp.getVersionCode(this), Build.VERSION.RELEASE, UMApp.getDeviceName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The three task parameters are null, then the category label, then an empty string.
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, menu, "");
        } else {
            submitTask.execute(null, menu, "");
        }
    }

    public void onDrawOnMapClick(View view) {
        // Starts a new drawing: the old stroke and the markers are cleared, the hint panel is
        // hidden, and the overlay is shown to catch the finger. A fresh PolylineOptions is needed
        // because the drag listener adds points to it.
        if (drawnPoints != null) {
            drawnPoints.clear();
        }
        googleMap.clear();
        binding.llBottom.setVisibility(View.GONE);
        dragOverlay.setVisibility(View.VISIBLE);
        dragOverlay.clear();
        polylineOptions = new PolylineOptions();
    }

    public void setupDragListener() {
        dragOverlay.setOnDragListener(new DrawOverlayView.DragListener() {
            @Override
            public void onDrag(MotionEvent event) {
                float eX = event.getX();
                float eY = event.getY();

                // Touch coordinates are rounded to whole pixels for the Point passed to
                // fromScreenLocation.
                int x = Integer.parseInt(String.valueOf(Math.round(eX)));
                int y = Integer.parseInt(String.valueOf(Math.round(eY)));
                mapProjection = googleMap.getProjection();
                Point point = new Point(x, y);
                LatLng latlng = googleMap.getProjection().fromScreenLocation(point);

                if (drawnPoints == null) {
                    drawnPoints = new ArrayList<LatLng>();
                }
                // Every drag event adds a point, so the stroke is the finger's path in map
                // coordinates.
                drawnPoints.add(latlng);
                int action = event.getAction();
                // When the finger lifts, the stroke is drawn as a polyline and the overlay is
                // hidden. The shape's bounds give searchCenter.
                if (action == MotionEvent.ACTION_UP) {
                    googleMap.clear();
                    polylineOptions.width(10.0F);
                    polylineOptions.color(getResources().getColor(R.color.fab_orange));
                    polylineOptions.addAll(drawnPoints);
                    googleMap.addPolyline(polylineOptions);
                    dragOverlay.setVisibility(View.GONE);
                    searchCenter = computeBounds(drawnPoints);

                    LatLng topLeft = mapProjection.fromScreenLocation(dragOverlay.getPointXMin());
                    LatLng topRight = mapProjection.fromScreenLocation(dragOverlay.getPointxMax());
                    LatLng bottomLeft = mapProjection.fromScreenLocation(dragOverlay.getPointYmin());
                    LatLng bottomRight = mapProjection.fromScreenLocation(dragOverlay.getPointYmax());
                    double rightRadius = 0;
                    double topRadius = 0;
                    double bottomRadius = 0;
                    // The radius is the largest distance from the center to the overlay's four
                    // extreme points; a point whose x or y is 0 is skipped. For example, distances
                    // of 400, 650, 300 and 500 m give 650. When the min-x point is skipped, the
                    // previous searchRadius is the starting value.
                    if (dragOverlay.getPointXMin().x != 0 && dragOverlay.getPointXMin().y != 0) {
                        searchRadius = distanceBetween(searchCenter.latitude, searchCenter.longitude, topLeft.latitude, topLeft.longitude);
                    }
                    if (dragOverlay.getPointxMax().x != 0 && dragOverlay.getPointxMax().y != 0) {
                        rightRadius = distanceBetween(searchCenter.latitude, searchCenter.longitude, topRight.latitude, topRight.longitude);
                    }
                    if (rightRadius > searchRadius) {
                        searchRadius = rightRadius;
                    }
                    if (dragOverlay.getPointYmin().x != 0 && dragOverlay.getPointYmin().y != 0) {
                        bottomRadius = distanceBetween(searchCenter.latitude, searchCenter.longitude, bottomLeft.latitude, bottomLeft.longitude);
                    }
                    if (bottomRadius > searchRadius) {
                        searchRadius = bottomRadius;
                    }
                    if (dragOverlay.getPointYmax().x != 0 && dragOverlay.getPointYmax().y != 0) {
                        topRadius = distanceBetween(searchCenter.latitude, searchCenter.longitude, bottomRight.latitude, bottomRight.longitude);
                    }
                    if (topRadius > searchRadius) {
                        searchRadius = topRadius;
                    }

                    dragOverlay.clear();
                    issueAdapter.notifyDataSetChanged();
                    // A pending or running fetch is cancelled before the new area loads from page
                    // 1.
                    if (searchTask != null && (searchTask.getStatus() == AsyncTask.Status.RUNNING || searchTask.getStatus() == AsyncTask.Status.PENDING)) {
                        searchTask.cancel(true);
                    }
                    resetPaging();
                    loadIssues();
                }
            }
        });
    }

    public void mapTypeClick(View view) {
        // The values 1, 2 and 4 are GoogleMap's MAP_TYPE_NORMAL, MAP_TYPE_SATELLITE and
        // MAP_TYPE_HYBRID. An unknown view id keeps the normal type, and the map type is applied
        // only when the map is ready.
        int mapType = 1;
        switch (view.getId()) {
            case R.id.tvStandard:
                binding.toolbar.standardButton.setChecked(true);
                binding.toolbar.hybridButton.setChecked(false);
                binding.toolbar.satelliteButton.setChecked(false);
                break;
            case R.id.tvSatellite:
                binding.toolbar.standardButton.setChecked(false);
                binding.toolbar.hybridButton.setChecked(false);
                binding.toolbar.satelliteButton.setChecked(true);
                mapType = 2;
                break;
            case R.id.tvHybrid:
                binding.toolbar.standardButton.setChecked(false);
                binding.toolbar.hybridButton.setChecked(true);
                binding.toolbar.satelliteButton.setChecked(false);
                mapType = 4;
                break;
        }
        if (googleMap != null) {
            googleMap.setMapType(mapType);
        }
    }

    public void narrowMineClick(View view) {
        // Toggling the checkbox fires filterListener, which writes the new value into SearchFilter
        // and marks it changed. The other row-click togglers work the same way.
        narrowMineBox.setChecked(!narrowMineBox.isChecked());
    }

    public void narrowFollowingClick(View view) {
        narrowFollowingBox.setChecked(!narrowFollowingBox.isChecked());
    }

    public void sortByClick(View view) {
        if (view.getId() == R.id.llRecent) {
            recentSortBox.setChecked(true);
            popularSortBox.setChecked(false);
            nearbySortBox.setChecked(false);
            UMApp.getInstance().getSearchFilter().setSortType(0);
        } else if (view.getId() == R.id.llPopular) {
            popularSortBox.setChecked(true);
            recentSortBox.setChecked(false);
            nearbySortBox.setChecked(false);
            UMApp.getInstance().getSearchFilter().setSortType(1);
        } else if (view.getId() == R.id.llNearby) {
            // Nearby sort needs location services. If they fail, the no-location dialog is shown
            // and the sort stays as it was.
            if (!checkLocationServices(false)) {
                return;
            }
            popularSortBox.setChecked(false);
            recentSortBox.setChecked(false);
            nearbySortBox.setChecked(true);
            UMApp.getInstance().getSearchFilter().setSortType(2);
        }
        UMApp.getInstance().getSearchFilter().setChanged(true);
    }

    public void statusOpenClick(View view) {
        statusOpenBox.setChecked(!statusOpenBox.isChecked());
    }

    public void statusClosedClick(View view) {
        statusClosedBox.setChecked(!statusClosedBox.isChecked());
    }

    public void resetFilterClick(View view) {
        dateChanged = false;
        requestFilterActive = false;
        zoneFilterActive = false;
        SearchFilter content = UMApp.getInstance().getSearchFilter();
        // Resets the filter for the current mode, saves it and clears the changed flag. Setting
        // the checkboxes afterwards runs filterListener for each box whose state actually changes,
        // which marks the filter changed again.
        try {
            content.reset(this, fieldUserMode);
            UMApp.getInstance().getDbHelper().saveOrUpdateEntity(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
        searchEdit.setText("");
        showCitizenBox.setChecked(content.isShowAllaRen());
        statusOpenBox.setChecked(content.isStatusOpen());
        statusClosedBox.setChecked(content.isStatusClose());
        narrowNearbyBox.setChecked(content.isNarrowNearby());
        narrowMineBox.setChecked(content.isNarrowMine());
        narrowFollowingBox.setChecked(content.isNarrowFollowing());
        startDateText.setText(displayDateFormat.format(content.getDateStart()));
        endDateText.setText(displayDateFormat.format(content.getDateEnd()));
        updateDaysCount();
        requestTypeText.setText(R.string.show_all_categories);
        zoneText.setText(getString(R.string.show_all_zones));
        if (content.getSortType() == 0) {
            recentSortBox.setChecked(true);
            popularSortBox.setChecked(false);
            nearbySortBox.setChecked(false);
        } else if (content.getSortType() == 1) {
            recentSortBox.setChecked(false);
            popularSortBox.setChecked(true);
            nearbySortBox.setChecked(false);
        } else {
            recentSortBox.setChecked(false);
            popularSortBox.setChecked(false);
            nearbySortBox.setChecked(true);
        }
        // Closing the panel runs the close listener, and applyFilters then refreshes the list with
        // the reset filter.
        slidingMenu.toggle();
        applyFilters();
    }


    public void selectRequestType(View view) {

        Intent intent = new Intent(HomeActivity.this, RequestTypeActivity.class);
        intent.putExtra(reportExtraKey, fieldUserMode);
        // Opens the category picker with request code 0 and the field-user flag. Its result is
        // recognized in onActivityResult by a cancelled result code carrying data.
        startActivityForResult(intent, 0);
    }

    public void selectZone(View view) {
        Intent intent = new Intent(HomeActivity.this, SelectZoneActivity.class);
        // The zone picker is opened with request code 60; onActivityResult recognizes its reply by
        // result code 60.
        startActivityForResult(intent, 60);
    }

    public void showAllIssuesClick(View view) {
        binding.llTop.setVisibility(View.GONE);
        resetFilterClick(view);
    }

    public void showCitizenClick(View view) {
        showCitizenBox.setChecked(!showCitizenBox.isChecked());
    }

    /**
     * Resets paging and refreshes the list with the current filters.
     */
    private void applyFilters() {
        resetPaging();
        // Hides the empty-state panel and clears the adapter, so old rows do not show under the
        // "Applying Filters..." label. setRefreshing fires the pull-to-refresh listener, which
        // performs the reload.
        binding.llTop.setVisibility(View.GONE);
        binding.listView.setRefreshingLabel("Applying Filters...");
        binding.listView.setRefreshing();
        issueAdapter.clear();
        updateFilterIcon();
    }
}
