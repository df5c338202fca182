/*
 * Shows an issue before it is sent, then uploads it. onCreate reads the category ids, media path,
 * description, optional location and video flag from the launching Intent, fills the views, and
 * looks up category names in the local database to build the title. GoogleApiClient connects in
 * onStart and disconnects in onStop, and fused location fixes update latLng, the coordinates text
 * and a pin on the map that arrives in onMapReady. Submitting checks the network, location
 * services and a known fix, may reverse-geocode latLng off the UI thread, then runs UploadTask,
 * whose listener picks a follow-up by result code. The edit screen (203) and location search (201)
 * return through onActivityResult, and searching turns useCurrentLocation off for the rest of the
 * screen's life.
 */
package com.fendevel.smartcity311.activity;

import app.util.AppPreferences;
import app.util.DialogHostFragment;
import app.util.Logger;
import app.util.NetworkUtil;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.UploadTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.List;

public class IssueDetailActivity extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        OnMapReadyCallback {

    /**
     * Extra key for a boolean; when present and true, the screen shows the video icon instead of
     * the photo and the upload is flagged as video through setFlag.
     */
    public static String EXTRA_IS_VIDEO_POST = "extra.is.video.post";

    /**
     * Request code for LocationDialog. onActivityResult has a parameter of the same name, so it
     * compares against this.requestCode.
     */
    private int requestCode = 99;
    /**
     * Both ids come from the extras and are 0 when absent, since Bundle.getInt defaults to 0. A
     * subCategoryId of 0 leaves the sub-category out of the title, and both ids are passed to
     * UploadTask.
     */
    private int categoryId;
    private int subCategoryId;

    private ImageView photoView;
    private ImageView videoIconView;

    private TypefaceTextView locationText;
    private TypefaceTextView titleLabel;
    private TypefaceTextView titleView;
    private TypefaceTextView descriptionView;

    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private GoogleMap map;
    /**
     * Point that is uploaded. It is set by each fix, by onMapReady from the passed location, or by
     * the search result. Submitting waits while it is null.
     */
    private LatLng latLng;
    /**
     * Null until reverse geocoding or the search screen fills it; it titles the map pin and is
     * sent with the upload.
     */
    private String address;
    /**
     * onLocationChanged drops fixes while this is true; onResume clears it.
     */
    private boolean locationPaused = false;
    /**
     * Shown before an upload starts, and dismissed by the result listener or by onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * True from onCreate until searchLocationClick. While false, location updates are not
     * restarted and submitting skips geocoding, so the searched address and point are sent as
     * chosen.
     */
    private boolean useCurrentLocation = true;

    /**
     * Kept so the result listener can read getResult from the task it belongs to.
     */
    private UploadTask submitTask;
    private String description;
    /**
     * Starts as the passed location and is then replaced by each fix; it is handed to the search
     * screen as a starting point.
     */
    private Location location;
    private boolean isVideoPost = false;

    /**
     * Parsed as an image URI for photos or passed as the video URL for videos, and sent as the
     * first upload argument.
     */
    private String mediaPath;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_issue_detail);

        // Set again on each creation, so a recreated screen goes back to live location even if the
        // old one had searched.
        useCurrentLocation = true;

        // Without extras the ids stay 0, the path and description stay null, and isVideoPost stays
        // false.
        if (getIntent().getExtras() != null) {
            final Bundle bundle = getIntent().getExtras();
            categoryId = bundle.getInt("extra.category");
            subCategoryId = bundle.getInt("extra.sub.category");
            mediaPath = bundle.getString("extra.path");
            description = bundle.getString("extra.issue.description");
            if (bundle.containsKey("extra.location"))
                location = bundle.getParcelable("extra.location");
            if (bundle.containsKey(EXTRA_IS_VIDEO_POST))
                isVideoPost = bundle.getBoolean(EXTRA_IS_VIDEO_POST);
        }

        // The request and client must exist before onStart connects, because onConnected starts
        // updates with both. The views must be bound before a fix reaches updateLocation.
        createLocationRequest();
        buildGoogleApiClient();
        initViews();
        initMap();
    }

    private void initViews() {
        locationText = (TypefaceTextView) findViewById(R.id.tfCurrentLocation);
        titleLabel = (TypefaceTextView) findViewById(R.id.tfTitle);
        titleView = (TypefaceTextView) findViewById(R.id.edTitle);
        descriptionView = (TypefaceTextView) findViewById(R.id.edDescription);

        // Clears any OnKeyListener on both views; in the shown code their text is set only from
        // the extras, the database lookup and the edit screen's result.
        titleView.setOnKeyListener(null);
        descriptionView.setOnKeyListener(null);

        descriptionView.setText(description);

        photoView = (ImageView) findViewById(R.id.ivPhoto);
        // The placeholder stays for video posts, because only the photo branch below replaces it.
        photoView.setImageResource(UMApp.getInstance().getPlaceholderImage());

        videoIconView = (ImageView) findViewById(R.id.imgVideoIcon);
        if (isVideoPost) {
            videoIconView.setVisibility(View.VISIBLE);
            videoIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(IssueDetailActivity.this, PlayVideoActivity.class);
                    intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_URL, mediaPath);
                    startActivity(intent);
                }
            });
        } else {
            videoIconView.setVisibility(View.GONE);
            photoView.setImageURI(Uri.parse(mediaPath));
        }

        // Both lookups match the cat_id column, one with categoryId and one with subCategoryId.
        // queryForFirst gives null when no row matches; the next getName call then throws a
        // NullPointerException, which the generic catch swallows, leaving the title views unset.
        try {
            requestType = (RequestType) UMApp
                    .getInstance()
                    .getDatabase()
                    .getDao(RequestType.class).queryBuilder().where().eq("cat_id", categoryId)
                    .queryForFirst();

            subRequestType = (SubRequestType) UMApp.getInstance().getDatabase()
                    .getDao(SubRequestType.class).queryBuilder().where()
                    .eq("cat_id", subCategoryId).queryForFirst();

            String title = requestType.getName();

            titleLabel.setText(title);

            // Example: a category named Roads with sub-category Pothole gives the label Roads and
            // the title "Roads - Pothole". With subCategoryId 0, both show Roads.
            if (subCategoryId != 0) {
                title = subRequestType.getName();
                titleView.setText(requestType.getName() + " - " + title);
            } else
                titleView.setText(requestType.getName());

        } catch (final SQLException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Bound here for mapTypeClick, which toggles their checked state.
        standardMapCheck = (CheckedTextView) findViewById(R.id.tvStandard);
        hybridMapCheck = (CheckedTextView) findViewById(R.id.tvHybrid);
        satelliteMapCheck = (CheckedTextView) findViewById(R.id.tvSatellite);
    }


    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady. Until then map is null, and updateLocation and
        // mapTypeClick skip it.
        mapFragment.getMapAsync(this);
    }

    /**
     * Returns true after showing the no-internet dialog, so callers stop before doing any network
     * work.
     */
    private boolean showNoInternetIfOffline() {
        if (!NetworkUtil.isNetworkAvailable()) {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.msg_no_internet);
            messageDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Runs from onPause, storing the current title and description text in preferences each time
     * the screen leaves the foreground.
     */
    private void saveDraft() {
        final AppPreferences prefs = UMApp.getInstance().getPreferences();

        final String saveTitle = titleView.getText().toString();
        final String saveDescription = descriptionView.getText().toString();
        prefs.setSavedTitle(saveTitle);
        prefs.setSavedDescription(saveDescription);
    }

    @SuppressLint("NewApi")
    private void updateLocation(Location location) {
        // Also becomes the starting point handed to the search screen.
        this.location = location;
        Logger.debug("getLatitude " + location.getLatitude() + " getLongitude " + location.getLongitude());

        // Overwrites any geocoded address shown here. Example: a fix at 40.5, -3.2 shows "Lt: 40.5
        // Lng: -3.2".
        locationText.setText("Lt: " + location.getLatitude() + "  Lng: " + location.getLongitude());

        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (map != null) {
            // The pin is titled with the last known address, which may still be null.
            // onLocationChanged clears the map first, so only the newest pin remains.
            map.addMarker(new MarkerOptions().position(latLng).title(address)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));
        }

        GoogleMap googleMap = this.map;
        if (googleMap != null) {
            // Keeps the user's current zoom and only recentres on the new point.
            final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng,
                    this.map.getCameraPosition().zoom);
            map.moveCamera(update);
        }
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Asks for a fix about every 5000 ms but accepts them as often as every 1000 ms, at high
        // accuracy.
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void showPlayServicesError(int errorCode) {
        // getErrorDialog gives null when there is no dialog for the code, and then nothing is
        // shown. Request code 9000 matches the one used in onConnectionFailed.
        final Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 9000);
        if (errorDialog != null) {
            final DialogHostFragment errorFragment = new DialogHostFragment();
            errorFragment.setDialog(errorDialog);
            errorFragment.show(getSupportFragmentManager(), "Smartcity-311");
        }
    }

    /**
     * Fixes stop first, so latLng and the screen no longer change while the issue is sent.
     * Location, ids, address, device id, OS release and app version are fixed when the task is
     * built. Media path, title and description are passed at execution.
     */
    private void uploadIssue() {
        stopLocationUpdates();

        submitTask = new UploadTask(this, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean cancelled) {
                // After the screen was recreated (the device turned) the result touches no dialog;
                // onDestroy closes the progress dialog.
                if (isDestroyed()) return;
                // getResult can be null, for example when the task produced no result; every
                // branch below checks for null, and a null result falls to the generic error.
                final SimpleResult result = submitTask.getResult();

                // The progress dialog closes before any follow-up dialog is shown.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Success shows a confirmation whose button returns to HomeActivity, clearing the
                // activities above it, and finishes this screen.
                if (result != null && result.isSuccess()) {
                    final MessageDialog messageDialog = new MessageDialog(IssueDetailActivity.this);
                    messageDialog.setTitle(getString(R.string.app_name));
                    messageDialog.setMessage(R.string.issue_submitted);

                    messageDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageDialog.dismiss();

                            final Intent intent = new Intent(IssueDetailActivity.this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            finish();
                        }
                    });

                    messageDialog.show();
                } else if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                    String url = result.getError().getMessage();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (result != null && result.getError() != null && result.getError().getCode() == 404) {
                    // For code 404 the message is shown with a re-enter button that only closes
                    // the dialog, leaving the issue on screen to change and submit again.
                    final MessageDialog messageDialog = new MessageDialog(IssueDetailActivity.this);
                    messageDialog.setTitle(R.string.app_name);
                    messageDialog.setMessage(result.getError().getMessage());
                    messageDialog.setPositiveButtonText(R.string.re_enter);
                    messageDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.show();
                } else if (result != null && result.getError() != null && result.getError().getCode() == 406) {
                    final MessageDialog messageDialog = new MessageDialog(IssueDetailActivity.this);
                    messageDialog.setTitle(R.string.app_name);
                    messageDialog.setMessage(result.getError().getMessage());
                    messageDialog.setPositiveButtonText(R.string.ok);
                    messageDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageDialog.dismiss();

                            // A user role of 6 or more goes back to HomeActivity; lower roles go
                            // to FieldAppHomeScreenActivity. Both clear the activities above and
                            // finish this screen.
                            if (UMApp.getInstance().getPreferences().getUserRole() >= 6) {
                                Intent intent = new Intent(IssueDetailActivity.this, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(IssueDetailActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            finish();
                        }
                    });
                    messageDialog.show();
                } else if (result != null && result.getError() != null && result.getError().getCode() == 302) {
                    final MessageDialog messageDialog = new MessageDialog(IssueDetailActivity.this);
                    messageDialog.setTitle(getString(R.string.app_name));
                    messageDialog.setMessage(result.getError().getMessage());
                    messageDialog.setPositiveListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                    AppPreferences prefs = UMApp.getInstance()
                                            .getPreferences();
                                    // For code 302, closing the dialog marks the user as logged
                                    // out and restarts at StartActivity.
                                    prefs.setLogged(false);

                                    Intent intent = new Intent(
                                            IssueDetailActivity.this,
                                            StartActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();

                                }
                            });
                    messageDialog.show();
                } else {

                    // Any other outcome, including a null result, shows the generic error and
                    // leaves the screen as it is. Location updates stay stopped until the next
                    // onResume.
                    final MessageDialog messageDialog = new MessageDialog(IssueDetailActivity.this);
                    messageDialog.setTitle(getString(R.string.app_name));
                    messageDialog.setMessage(R.string.error_create_issue);
                    messageDialog.show();
                }
            }
        }, latLng, categoryId, subCategoryId, address, "" + UMApp.getDeviceId(this),
                Build.VERSION.RELEASE, UMApp.getAppVersionName());
        submitTask.setFlag(this.isVideoPost);

        // Before Honeycomb, execute already runs tasks in parallel. From Honeycomb on, execute
        // runs tasks one by one on a serial executor, so the thread pool is chosen so the upload
        // does not wait behind other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute(mediaPath, titleView.getText().toString(), descriptionView.getText().toString());
        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mediaPath, titleView.getText().toString(), descriptionView.getText().toString());
        }
    }

    @SuppressLint("NewApi")
    public void submitClick(View view) {
        if (showNoInternetIfOffline()) return;
        if (!StringUtils.isLocationEnabled(this)) {
            Intent intent = new Intent(this, LocationDialog.class);
            startActivityForResult(intent, requestCode);
        } else {

            if (latLng == null) {
                final MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("Please wait while your current location is load.");
                messageDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
                return;
            }

            // Reverse geocoding blocks on the network, so it runs off the UI thread before the
            // upload, which starts from the UI thread. If it throws, the issue is uploaded with the
            // address it had.
            if (useCurrentLocation) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_message));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The fix is copied so the lookup uses the point as it was when submit was
                // pressed.
                final LatLng fix = latLng;
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Geocoder geocoder = new Geocoder(IssueDetailActivity.this);
                            List<Address> addresses = geocoder.getFromLocation(fix.latitude, fix.longitude, 1);
                            if (addresses != null && addresses.size() > 0) {
                                // The address shown and sent is the last address line of the first
                                // result.
                                final String addressLine = addresses.get(0).getAddressLine(addresses.get(0).getMaxAddressLineIndex());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        address = addressLine;
                                        locationText.setText(address);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // runOnUiThread queues both posts in order, so uploadIssue runs after
                        // address is set when the lookup found one. When it found none, the
                        // earlier address, possibly null, is sent.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadIssue();
                            }
                        });
                    }
                });

            } else {
                // After a search, the searched point and address are uploaded unchanged, without
                // geocoding.
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_message));
                progressDialog.setCancelable(false);
                progressDialog.show();
                uploadIssue();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When LocationDialog returns OK, submitting resumes here with the same fix check and
        // geocoding steps as submitClick. The network is not checked again.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            if (latLng == null) {
                final MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("Please wait while your current location is load.");
                messageDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
                return;
            }
            if (useCurrentLocation) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_message));
                progressDialog.setCancelable(false);
                progressDialog.show();
                final LatLng fix = latLng;
                // As in submitClick, the lookup runs off the UI thread and the upload starts from it.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Geocoder geocoder = new Geocoder(IssueDetailActivity.this);
                            List<Address> addresses = geocoder.getFromLocation(fix.latitude, fix.longitude, 1);
                            if (addresses != null && addresses.size() > 0) {
                                final String addressLine = addresses.get(0).getAddressLine(addresses.get(0).getMaxAddressLineIndex());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        address = addressLine;
                                        locationText.setText(address);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadIssue();
                            }
                        });
                    }
                });

            } else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_message));
                progressDialog.setCancelable(false);
                progressDialog.show();
                uploadIssue();
            }

        } else if (requestCode == this.requestCode && resultCode == RESULT_CANCELED) {
            // A cancelled LocationDialog sends nothing. Other result codes for request 99 fall
            // through and match none of the branches below.
            return;
        }

        if (data == null) return;
        if (requestCode == 201) {
            // The address always replaces the old one; latLng changes only when the search
            // returned a location extra.
            address = data.getExtras().getString("extra.address");
            locationText.setText(address);
            if (data.getExtras().containsKey("extra.location"))
                latLng = data.getParcelableExtra("extra.location");
            // The map, where Play services could draw one, is cleared even when the search
            // returns no location. That leaves no marker until the next fix.
            if (map != null) map.clear();
            if (latLng != null && map != null) {
                map.addMarker(new MarkerOptions().position(latLng).title(address)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));
                // A searched point is framed at zoom 18, whatever the previous zoom was.
                final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 18f);
                map.moveCamera(update);
            }

        } else if (requestCode == 202) {
            String title = data.getExtras().getString("extra.issue.title");
            titleView.setText(title);
        } else if (requestCode == 203) {
            // The edit screen sends back both fields, and both are replaced even if only one was
            // edited.
            String description = data.getExtras().getString("extra.issue.description");
            String title = data.getExtras().getString("extra.issue.title");
            titleView.setText(title);
            descriptionView.setText(description);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting leads to onConnected, which starts updates; disconnecting in onStop ends them
        // for the client.
        googleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop and the draft is saved each time the screen leaves the foreground.
        stopLocationUpdates();
        saveDraft();
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationPaused = false;
        // On the first start the client is not connected yet, so onConnected starts the updates
        // instead.
        if (googleApiClient.isConnected() && useCurrentLocation) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        // An issue still being sent when the screen goes keeps its result to itself, so its
        // progress dialog goes with the screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes are ignored while paused or null. Otherwise the map is cleared so only one pin
        // shows.
        if (locationPaused) return;
        if (location == null) return;
        if (map != null) map.clear();
        updateLocation(location);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // After a search, the client reconnects without resuming updates, so the searched point
        // stays.
        if (useCurrentLocation) startLocationUpdates();
    }

    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
                this);
    }

    protected void stopLocationUpdates() {
        // Skipped when the client is not connected, such as before onConnected or after onStop.
        if (googleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    /********************************* CLICK LISTENERS ********************************/

    public void editTitleClick(View view) {
        // Both edit buttons open the same editor with request code 203. The content type, 0 here
        // and 1 for description, picks which field gets focus there.
        final Intent intent = new Intent(IssueDetailActivity.this, IssueEditDescriptionActivity.class);
        intent.putExtra("extra.issue.description", descriptionView.getText());
        intent.putExtra("extra.issue.title", titleView.getText().toString());
        intent.putExtra("extra.content.type", 0);
        startActivityForResult(intent, 203);
    }

    public void editDescriptionClick(View view) {
        final Intent intent = new Intent(IssueDetailActivity.this, IssueEditDescriptionActivity.class);
        intent.putExtra("extra.issue.description", descriptionView.getText());
        intent.putExtra("extra.issue.title", titleView.getText().toString());
        intent.putExtra("extra.content.type", 1);
        startActivityForResult(intent, 203);
    }

    public void searchLocationClick(View view) {
        // Switches this screen to the searched location: updates stop and, with useCurrentLocation
        // false, they are not restarted on resume or reconnect.
        useCurrentLocation = false;
        stopLocationUpdates();
        final Intent intent = new Intent(this, SearchLocationActivity.class);
        intent.putExtra("extra.category", categoryId);
        intent.putExtra("extra.map.enable", true);
        if (location != null)
            intent.putExtra("extra.location", location);
        startActivityForResult(intent, 201);
    }

    public void btnBackClick(View view) {
        finish();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolvable failure starts the Play services resolution with request code 9000;
        // otherwise the matching error dialog is shown when one exists.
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

    private CheckedTextView standardMapCheck;
    private CheckedTextView hybridMapCheck;
    private CheckedTextView satelliteMapCheck;
    private RequestType requestType;
    private SubRequestType subRequestType;

    public void mapTypeClick(View v) {
        // mapType starts at 1 and becomes 4 for hybrid or 2 for satellite; these are GoogleMap's
        // map type values. An unknown view id changes no check state and sets the type to 1.
        int mapType = 1;
        switch (v.getId()) {
            case R.id.tvStandard:
                standardMapCheck.setChecked(true);
                hybridMapCheck.setChecked(false);
                satelliteMapCheck.setChecked(false);
                break;
            case R.id.tvHybrid:
                standardMapCheck.setChecked(false);
                hybridMapCheck.setChecked(true);
                satelliteMapCheck.setChecked(false);
                mapType = 4;
                break;
            case R.id.tvSatellite:
                standardMapCheck.setChecked(false);
                hybridMapCheck.setChecked(false);
                satelliteMapCheck.setChecked(true);
                mapType = 2;
                break;
            default:
                break;
        }
        GoogleMap googleMap = this.map;
        if (googleMap != null) {
            googleMap.setMapType(mapType);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before any use, so later fixes can draw on the map.
        this.map = googleMap;

        LatLng currentLatLng = null;
        if (location == null) {
            // Fallback camera target while no location is known yet
            currentLatLng = new LatLng(23.02579, 72.58726);
        } else {
            // A location from the extras, or from a fix that came before the map was ready, gets
            // its pin here and becomes latLng. With no location, only the camera moves and latLng
            // stays null.
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            latLng = currentLatLng;
            map.addMarker(new MarkerOptions().position(latLng).title(address)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));
        }

        // Zoom 18 here sets the level that later fixes keep, because updateLocation reuses the
        // current zoom.
        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(currentLatLng, 18f);
        map.moveCamera(update);
    }
}
