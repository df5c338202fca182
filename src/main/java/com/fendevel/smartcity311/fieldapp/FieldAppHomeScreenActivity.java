/*
 * Runs the field officers' home screen: it builds a side menu that depends on role and login,
 * fills a home menu list from stored menu entries, and tracks the device location through a Google
 * API client. On each resume it asks the server for an upgrade check, and the change counters in
 * that answer decide which reference tables syncLocalData downloads again. Server work runs in
 * task objects whose listeners first check that the activity is still alive, then react to error
 * codes such as 104 (open the message as a URL) and 302 (log out), and then write to the app
 * database and AppPreferences. Draft counts are read on a worker thread and fed back into the home
 * menu on the UI thread. Location updates start once the client connects and a location permission
 * is granted, and they stop in onPause and onStop.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.Encoder;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.FeedbackActivity;
import com.fendevel.smartcity311.activity.RecordVideoActivity;
import com.fendevel.smartcity311.activity.SdmcDashboardActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.activity.WebviewLoadURlActivity;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundMenuActivity;
import com.fendevel.smartcity311.fieldapp.sendnotification.NotificationSelectedOfficerActivity;
import com.fendevel.smartcity311.fieldapp.waterChlorineTest.activity.WaterChlorineTestMenuActivity;
import com.fendevel.smartcity311.model.Agency;
import com.fendevel.smartcity311.model.AppendixFiveModel_DB;
import com.fendevel.smartcity311.model.AppendixSixModel_DB;
import com.fendevel.smartcity311.model.BeatUpgrade;
import com.fendevel.smartcity311.model.Checklist;
import com.fendevel.smartcity311.model.DataCapture;
import com.fendevel.smartcity311.model.DataCaptureFields;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.Dustbin;
import com.fendevel.smartcity311.model.DustbinInspection;
import com.fendevel.smartcity311.model.HawkInspectionModel;
import com.fendevel.smartcity311.model.Image;
import com.fendevel.smartcity311.model.InspectionReports;
import com.fendevel.smartcity311.model.Lookup;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.model.Parking;
import com.fendevel.smartcity311.model.ParkingInspection;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.RequestTypeOptions;
import com.fendevel.smartcity311.model.RoadCheckingForm;
import com.fendevel.smartcity311.model.StfPoliceStation;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.model.SubRequestTypeChannel;
import com.fendevel.smartcity311.model.TaskAssignment;
import com.fendevel.smartcity311.model.Toilet;
import com.fendevel.smartcity311.model.ToiletInspection;
import com.fendevel.smartcity311.model.TypeOfSpace;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel_DB;
import com.fendevel.smartcity311.model.VendorRelation;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.CheckUpgradeResult;
import com.fendevel.smartcity311.network.result.CityResult;
import com.fendevel.smartcity311.network.result.InnerApp;
import com.fendevel.smartcity311.network.result.InnerLookup;
import com.fendevel.smartcity311.network.result.InnerLookupDetail;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.network.result.LocalResult;
import com.fendevel.smartcity311.network.result.LookupDetailResult;
import com.fendevel.smartcity311.network.result.NewsFeedResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.HomeMenuAdapter;
import app.adapter2.MenuArrayAdapter;

import app.task.CityLoadTask;
import app.task.NewsFeedTask;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import com.google.android.gms.common.api.ResultCallback;

import app.net.ApiClient;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;
import app.dialog.OptionsDialog;

import app.task2.CheckUpgradeTask;
import app.task2.ReferenceDataTask;
import app.task2.LogoutTask;
import app.task2.LookupDetailTask;
import app.task2.ApiTask;

/**
 * The activity is its own listener for Play services connection events, location fixes, the city
 * spinner's selection and the location-settings check, so it passes itself wherever one of these
 * callbacks is needed.
 */
public class FieldAppHomeScreenActivity extends RoboActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, AdapterView.OnItemSelectedListener, ResultCallback<LocationSettingsResult> {

    /**
     * Intent extra key that is set to true on every capture and attendance intent started here; it
     * is public and static so the receiving screens can read the same key.
     */
    public static String extraIsQuick = "extra.is.quick";
    /**
     * Task that loads the city app list for the spinner; it is kept as a field so its listener can
     * read getResult after it finishes.
     */
    CityLoadTask appLoader;
    GoogleApiClient googleApiClient;
    /**
     * Created at the start of onCreate and told to prepare its database; any exception there is
     * only printed, so the screen still opens.
     */
    AssetDatabaseHelper startupHelper;
    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleView;
    @InjectView(R.id.textMessage)
    private TypefaceTextView messageView;
    @InjectView(R.id.textAppName)
    private TypefaceTextView appNameView;
    @InjectView(R.id.ivMenu)
    private ImageButton menuButton;
    @InjectView(R.id.spCityApp) private Spinner citySpinner;
    @InjectView(R.id.tvVersionNAme) private TextView versionView;
    @InjectView(R.id.rvMenu) private RecyclerView menuRecycler;
    /**
     * Request code for the location dialog opened on the offline report path; a RESULT_OK answer
     * shows the no-network dialog, which then opens the capture screen.
     */
    private int locationRequestCode = 99;
    private String extraIsReport = "extra.is.report";
    /**
     * Sent with every capture intent under extraIsReport; the paths in this file only ever set it
     * to true.
     */
    private boolean reportMode = true;
    private SlidingMenu slidingMenu;
    private View menuView;
    private ImageView avatarView;
    TypefaceTextView usernameView;
    private Context context;
    private HomeMenuAdapter menuAdapter;
    /**
     * Backing list of the city spinner's adapter. Only the task in setupAppSpinner fills it, and
     * onItemSelected and indexOfAppId index into it by position.
     */
    private List<InnerApp> apps = new ArrayList<>();
    private ArrayAdapter<InnerApp> appAdapter;
    /**
     * Title extra for the attendance screen, used both by the direct click and by the request-code
     * 43 result.
     */
    String title = "Mark attendance";
    private LocationRequest locationRequest;
    /**
     * Last upgrade-check result, kept so onResume can show the critical upgrade dialog again from
     * it without waiting for a new check.
     */
    private CheckUpgradeResult upgradeResult;
    /**
     * True while an upgrade dialog is on screen. onResume skips checkAppUpgrade and the re-shown
     * dialog while it is set, and the dialogs' buttons clear it.
     */
    boolean upgradeDialogShown;
    /**
     * Most recent fix from onLocationChanged; null until the first fix, and while null the intents
     * leave out the location extra and the upgrade check goes without a location.
     */
    private Location lastLocation;
    /**
     * Need flags: onUpgradeCheckResult sets one when a server counter exceeds the stored one,
     * syncLocalData reads it, and syncLocalData clears it there once the matching list has been
     * written.
     */
    private boolean needsCategoryUpdate;
    private boolean needsZoneUpdate;
    private boolean needsDepartmentUpdate;
    private boolean needsOfficeUpdate;
    /**
     * Draft counts written by the worker thread in onResume and summed in setupMainMenu; the draft
     * screen receives each one as its own extra.
     */
    private int reportCount, roadCheckingCount, taskCount, hawkerInspectionCount, mchallanCount, toiletInspectionCount, dustbinInspectionCount, parkingInspectionCount, dataCaptureCount;
    /**
     * Holds the logout confirmation so its click listeners can dismiss it.
     */
    private ConfirmDialog2 confirmDialog;


    /**
     * Chooses RecordVideoActivity over CamActivity in openCaptureScreen. The options dialog sets
     * it, and it keeps that value for later captures, including those reached through the
     * no-network dialog.
     */
    private boolean recordVideoMode;
    private boolean logoutInProgress;
    /**
     * Downloads reference data and replaces local tables with it. The need flags computed just
     * before in onUpgradeCheckResult are read twice: once when the task is configured below, and
     * again when the result arrives, where each flag gates its block and is cleared afterwards.
     * requestUpdates carries the names of further lists to fetch. Each group is written inside its
     * own try, so an SQL failure in one group still lets the later groups run.
     */
    private void syncLocalData(final ArrayList<String> requestUpdates) {
        Log.e("callAPI==", "local start ");
        // When offline the method returns before any dialog is built, and the need flags stay set
        // for the next run.
        if (shouldBlockAction())
            return;

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_update_local_dialog_message));
        // Checked before show so that no dialog is shown on a finishing window.
        if (isFinishing())
            return;

        progressDialog.show();

        final ReferenceDataTask refDataLoader = new ReferenceDataTask(this);
        refDataLoader.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // The listener can fire after the user has left; these checks stop dialog and UI
                // work on a dead activity. isDestroyed needs API 17, hence the version guard.
                if (isFinishing())
                    return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed())
                        return;
                }

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                LocalResult result = refDataLoader.getResult();

                if (!success) {

                    if (result != null && result.getError() != null && result.getError().getCode() == 104) {

                        String url = result.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);

                    }


                } else {
                    try {
                        // Categories form a tree: categories, their subcategories, one channel row
                        // per comma-separated channel id and one option row per option string. All
                        // four tables are cleared first so that rows from the old tree don't
                        // remain beside the new ones.
                        if (needsCategoryUpdate && refDataLoader.getResult().getCategories() != null) {

                            try {
                                UMApp.getInstance().getDatabaseHelper().clearTable(RequestType.class);
                                UMApp.getInstance().getDatabaseHelper().clearTable(SubRequestType.class);
                                UMApp.getInstance().getDatabaseHelper().clearTable(SubRequestTypeChannel.class);
                                UMApp.getInstance().getDatabaseHelper().clearTable(RequestTypeOptions.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(RequestType.class, result.getCategories());


                                for (int i = 0; i < result.getCategories().size(); i++) {
                                    List<SubRequestType> subList = result.getCategories().get(i).getSubcategories();
                                    if (subList != null) {
                                        UMApp.getInstance().getDatabaseHelper().insertAll(SubRequestType.class, subList);


                                        for (int j = 0; j < subList.size(); j++) {

                                            SubRequestType subRequestType = subList.get(j);
                                            if (subRequestType != null && subRequestType.getChannelIds() != null) {
                                                // Splits the comma list into one channel row per id.
                                                // For example, "1,4" gives two rows with channel ids
                                                // "1" and "4", each linked to this subcategory;
                                                // spaces around the ids are not trimmed.
                                                List<String> channelIds = new ArrayList<>(Arrays.asList(subRequestType.getChannelIds().split(",")));
                                                for (int k = 0; k < channelIds.size(); k++) {
                                                    SubRequestTypeChannel srtc = new SubRequestTypeChannel();
                                                    srtc.setSubCategory(subRequestType);
                                                    srtc.setChannelId(channelIds.get(k));
                                                    UMApp.getInstance().getDatabaseHelper().insert(SubRequestTypeChannel.class, srtc);
                                                }
                                            }

// Insert Options related to sub category
                                            if (subRequestType.getOptions() != null && subRequestType.getOptions().size() > 0) {
                                                // Each option string becomes a row keyed by string
                                                // forms of the subcategory id, its category id and
                                                // the subcategory's row id.
                                                for (int option = 0; option < subRequestType.getOptions().size(); option++) {
                                                    RequestTypeOptions model = new RequestTypeOptions();
                                                    model.setCat_id(String.valueOf(subRequestType.getSubCategoryId()));
                                                    model.setParent_cat_id(String.valueOf(subRequestType.getCategoryId()));
                                                    model.setParentId(String.valueOf(subRequestType.get_id()));
                                                    model.setName(subRequestType.getOptions().get(option));
                                                    UMApp.getInstance().getDatabaseHelper().insert(RequestTypeOptions.class, model);

                                                }
                                            }


                                        }
                                    }
                                }

                                // Resets the shared search filter once the new categories are
                                // stored; the zone block does the same after writing zones.
                                UMApp.getInstance().getSearchFilter().reset(context, true);

                            } catch (SQLException e) {
                                e.printStackTrace();
                                Log.e("devLog", "fetch category " + e.getLocalizedMessage());
                            }
                            // Cleared even when an SQL error was caught above, so this flag does
                            // not bring a failed write back on a later run.
                            needsCategoryUpdate = false;
                        }

                        // Zones and wards are replaced together: all zones are written first, then
                        // each zone's nested ward list.
                        if (needsZoneUpdate && refDataLoader.getResult().getZones() != null) {
                            try {
                                UMApp.getInstance().getDatabaseHelper().clearTable(Zone.class);
                                UMApp.getInstance().getDatabaseHelper().clearTable(Ward.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(Zone.class, result.getZones());
                                for (int i = 0; i < result.getZones().size(); i++) {
                                    UMApp.getInstance().getDatabaseHelper().insertAll(Ward.class, result.getZones().get(i).getWards());
                                }

                                UMApp.getInstance().getSearchFilter().reset(context, true);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }


                            needsZoneUpdate = false;
                        }

                        // Departments and their subdepartments are replaced the same way; a
                        // department without a subdepartment list adds no subdepartment rows.
                        if (needsDepartmentUpdate && refDataLoader.getResult().getDepartments() != null) {
                            try {
                                UMApp.getInstance().getDatabaseHelper().clearTable(Department.class);
                                UMApp.getInstance().getDatabaseHelper().clearTable(SubDepartment.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(Department.class, result.getDepartments());
                                for (int i = 0; i < result.getDepartments().size(); i++) {
                                    if (result.getDepartments().get(i).getSubdepartments() != null)
                                        UMApp.getInstance().getDatabaseHelper().insertAll(SubDepartment.class, result.getDepartments().get(i).getSubdepartments());
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            needsDepartmentUpdate = false;
                        }

                        try {
                            // resetOfficeTable runs before the office table is cleared and
                            // refilled. The flag is cleared only on this path; the else branch
                            // only logs.
                            if (needsOfficeUpdate && refDataLoader.getResult().getOffices() != null) {
                                UMApp.getInstance().getDatabaseHelper().resetOfficeTable();
                                UMApp.getInstance().getDatabaseHelper().clearTable(Office.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(Office.class, result.getOffices());
                                Log.e("callAPI==", "office if");
                                needsOfficeUpdate = false;
                            } else {
                                Log.e("callAPI==", "office else");
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();

                        }

                        // From here on each list is replaced whenever the result contains it, with
                        // no need flag, so a null list keeps the old rows.
                        try {
                            if (refDataLoader.getResult().getVendor_status() != null) {
                                UMApp.getInstance().getDatabaseHelper().clearTable(TypeOfSpace.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(TypeOfSpace.class, result.getVendor_status());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (refDataLoader.getResult().getVendor_relation() != null) {
                                UMApp.getInstance().getDatabaseHelper().clearTable(VendorRelation.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(VendorRelation.class, result.getVendor_relation());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (refDataLoader.getResult().getData_capture_entities() != null) {
                                UMApp.getInstance().getDatabaseHelper().clearTable(DataCapture.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(DataCapture.class, result.getData_capture_entities());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (refDataLoader.getResult().getToilets() != null) {
                                UMApp.getInstance().getDatabaseHelper().clearTable(Toilet.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(Toilet.class, result.getToilets());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (refDataLoader.getResult().getDustbins() != null) {
                                UMApp.getInstance().getDatabaseHelper().clearTable(Dustbin.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(Dustbin.class, result.getDustbins());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (refDataLoader.getResult().getParkings() != null) {
                                UMApp.getInstance().getDatabaseHelper().clearTable(Parking.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(Parking.class, result.getParkings());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (refDataLoader.getResult().getChecklists() != null) {
                                UMApp.getInstance().getDatabaseHelper().clearTable(Checklist.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(Checklist.class, result.getChecklists());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (refDataLoader.getResult().getPolice_stations() != null) {
                                UMApp.getInstance().getDatabaseHelper().clearTable(StfPoliceStation.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(StfPoliceStation.class, result.getPolice_stations());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (refDataLoader.getResult().getAgencies() != null) {
                                UMApp.getInstance().getDatabaseHelper().clearTable(Agency.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(Agency.class, result.getAgencies());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (refDataLoader.getResult().getBeat_upgrade() != null) {
                                UMApp.getInstance().getDatabaseHelper().clearTable(BeatUpgrade.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(BeatUpgrade.class, result.getBeat_upgrade());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        try {
                            // A new access-menu list is stored, then refreshHeader rebuilds the
                            // header and the home menu from it.
                            if (result.getAccess_menu_list() != null) {
                                UMApp.getInstance().getAppPreferences().setMenuList(result.getAccess_menu_list());
                                refreshHeader();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        // Any other exception in the blocks above ends the update with a log line;
                        // need flags whose blocks were not reached stay set.
                        e.printStackTrace();
                        Log.e("callAPI==", "exception : " + e.getLocalizedMessage());
                    }

                }
            }
        });
        // Each need flag is handed to one task setter, and the task decides what that setter
        // means; requestUpdates adds the further lists named in onUpgradeCheckResult.
        refDataLoader.setForceRefresh(true);
        refDataLoader.setIncludeClosed(needsCategoryUpdate);
        refDataLoader.setLocalOnly(needsDepartmentUpdate);
        refDataLoader.setIncludeArchived(needsZoneUpdate);
        refDataLoader.setIncludeDeleted(needsOfficeUpdate);
        refDataLoader.setJurisdictionFilter(requestUpdates);

        // From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread-pool
        // executor lets this task run alongside the other tasks started here; older versions use
        // plain execute.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            refDataLoader.execute();
        else
            refDataLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Maps a side-menu position to an action for the civilian, default and not-logged-in menus.
     * Positions pass through unchanged, so the order of the string array behind the menu has to
     * match these cases. Cases -1, 0, 1 and 8 first pass the offline check, while the web-page
     * cases 2 to 7 do not.
     */
    private void onCivilianMenuItem(int groupPosition) {

        switch (groupPosition) {
            case -1:
                if (shouldBlockAction())
                    return;

                openLoginScreen();
                break;

            case 0:
                if (shouldBlockAction())
                    return;

                Intent pIntent = new Intent(context, ProfileDetailActivity.class);
                pIntent.putExtra(ProfileDetailActivity.EXTRA_USER_ID, UMApp.getInstance().getAppPreferences().getUserId());
                startActivity(pIntent);
                break;

            case 1:
                if (shouldBlockAction())
                    return;

                // Feedback is not opened when promptLogin returns true, which it does whenever
                // ActivityUtils.showAlertDialog does.
                if (promptLogin(R.string.please_login_to_feedback))
                    return;

                startActivity(new Intent(context, FeedbackActivity.class));
                break;

            case 2:
                // Each web case opens the same viewer, with a URL constant from ApiClient as the
                // page and a string resource id as the title.
                Intent termsIntent = new Intent(context, WebviewLoadURlActivity.class);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.FAQ_URL);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.frequently_asked_questions);
                startActivity(termsIntent);
                break;

            case 3:
                termsIntent = new Intent(context, WebviewLoadURlActivity.class);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.TERMS_OF_USE_URL);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.terms_of_use);
                startActivity(termsIntent);
                break;

            case 4:
                termsIntent = new Intent(context, WebviewLoadURlActivity.class);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.PRIVACY_POLICY_URL);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.privacy_policy);
                startActivity(termsIntent);
                break;

            case 5:
                termsIntent = new Intent(context, WebviewLoadURlActivity.class);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.ABOUT_US_URL);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.about_us);
                startActivity(termsIntent);
                break;

            case 6:
                termsIntent = new Intent(context, WebviewLoadURlActivity.class);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.WHAT_IS_311_URL);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.what_is_311_);
                startActivity(termsIntent);
                break;

            case 7:
                termsIntent = new Intent(context, WebviewLoadURlActivity.class);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.CONTACT_SUPPORT_URL);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.contact_support);
                startActivity(termsIntent);
                break;

            case 8:
                if (shouldBlockAction())
                    return;

                // Logout is not immediate: the dialog's positive button calls logout().
                showConfirmDialog(getString(R.string.logout_title), getString(R.string.logout_msg), R.string.yes, R.string.cancel);
                UMApp.getInstance().getAppPreferences().isSocialLogged();
                break;

        }
    }
    /**
     * Same actions as onCivilianMenuItem, with a dashboard entry at position 0, so each later case
     * sits one position higher. It is used only when the click checks in createSideMenuView pick
     * it.
     */
    private void onSdmcMenuItem(int groupPosition) {
        switch (groupPosition) {
            case -1:
                if (shouldBlockAction())
                    return;

                openLoginScreen();
                break;



            case 0:
                if (shouldBlockAction())
                    return;

                startActivity(new Intent(context, SdmcDashboardActivity.class));
                break;

            case 1:
                if (shouldBlockAction())
                    return;

                Intent pIntent = new Intent(context, ProfileDetailActivity.class);
                pIntent.putExtra(ProfileDetailActivity.EXTRA_USER_ID, UMApp.getInstance().getAppPreferences().getUserId());
                startActivity(pIntent);
                break;

            case 2:
                if (shouldBlockAction())
                    return;

                if (promptLogin(R.string.please_login_to_feedback))
                    return;

                startActivity(new Intent(context, FeedbackActivity.class));
                break;

            case 3:
                Intent termsIntent = new Intent(context, WebviewLoadURlActivity.class);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.FAQ_URL);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.frequently_asked_questions);
                startActivity(termsIntent);
                break;

            case 4:
                termsIntent = new Intent(context, WebviewLoadURlActivity.class);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.TERMS_OF_USE_URL);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.terms_of_use);
                startActivity(termsIntent);
                break;

            case 5:
                termsIntent = new Intent(context, WebviewLoadURlActivity.class);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.PRIVACY_POLICY_URL);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.privacy_policy);
                startActivity(termsIntent);
                break;

            case 6:
                termsIntent = new Intent(context, WebviewLoadURlActivity.class);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.ABOUT_US_URL);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.about_us);
                startActivity(termsIntent);
                break;

            case 7:
                termsIntent = new Intent(context, WebviewLoadURlActivity.class);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.WHAT_IS_311_URL);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.what_is_311_);
                startActivity(termsIntent);
                break;

            case 8:
                termsIntent = new Intent(context, WebviewLoadURlActivity.class);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.CONTACT_SUPPORT_URL);
                termsIntent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.contact_support);
                startActivity(termsIntent);
                break;

            case 9:
                if (shouldBlockAction())
                    return;

                showConfirmDialog(getString(R.string.logout_title), getString(R.string.logout_msg), R.string.yes, R.string.cancel);
                UMApp.getInstance().getAppPreferences().isSocialLogged();
                break;

        }
    }

    private boolean promptLogin(int messageRes) {
        return ActivityUtils.showAlertDialog(this, messageRes);
    }

    /**
     * High-accuracy request asking for a fix every 5000 ms and accepting fixes as often as every
     * 500 ms. It must exist before checkLocationSettings and requestLocationUpdates, which both
     * read locationRequest, and onCreate calls them in that order.
     */
    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(500L);
    }

    /**
     * Shows the Play services error dialog for the code, with request code 9000. The show is
     * posted to this thread's message queue rather than run inline, and a null dialog shows
     * nothing.
     */
    private void showPlayServicesError(int errorCode) {
        final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 9000);

        if (dialog != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });

        }
    }

    /**
     * Starts the server upgrade check with this build's version code as a string, and
     * onUpgradeCheckResult handles the answer. Nothing is sent when the offline check blocks.
     */
    private void checkAppUpgrade() {
        if (shouldBlockAction())
            return;

        final CheckUpgradeTask upgradeTask = new CheckUpgradeTask(this);
        // The location goes only with the first check made after a fix exists. For example, a
        // resume before any fix sends none and leaves the flag false; the next resume after
        // onLocationChanged sends it and sets the flag, and later checks send none.
        if (!initialLocationSent && lastLocation != null) {
            upgradeTask.setLocation(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            initialLocationSent = true;
        }
        upgradeTask.setAppVersion("" + UMApp.getVersionCode(this));
        upgradeTask.setListener((success, cancelled) -> {
            onUpgradeCheckResult(upgradeTask,success,cancelled
            );
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            upgradeTask.execute();
        else
            upgradeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Listens on the local broadcast manager for the profile_changed action and reloads the side
     * menu's avatar and name and the welcome title from AppPreferences. It is registered in
     * onCreate after createSideMenuView has built the views it touches, and it is removed in
     * onDestroy.
     */
    private BroadcastReceiver profileChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("profile_changed")) {
                AppPreferences pref = UMApp.getInstance().getAppPreferences();
                ((RequestBuilder) Glide.with(FieldAppHomeScreenActivity.this)
                        .load(pref.getAvatar())
                        .circleCrop())
                        .into(avatarView);
                usernameView.setText(String.format("%s %s", pref.getFirstName(), pref.getLastName()));
                titleView.setText("Welcome, " + String.format("%s %s", pref.getFirstName(), pref.getLastName()));
            }

        }
    };

    /**
     * Deletes the direct children of three app folders, two under the files folder and one under
     * the cache folder. File.delete only removes files and empty folders, so a non-empty subfolder
     * stays. A missing folder is skipped, and any exception is printed and ends the sweep.
     */
    private void clearCachedFiles() {
        try {
            File aws_dir = new File(getFilesDir(), "AwsFacePhoto");
            if (aws_dir.isDirectory()) {
                String[] children = aws_dir.list();
                // list() returns null on an I/O error, and that case is treated as an empty
                // folder.
                int l = children != null ? children.length : 0;
                for (int i = 0; i < l; i++) {
                    new File(aws_dir, children[i]).delete();
                }
            }
            aws_dir = new File(getCacheDir(), "luban_disk_cache");
            if (aws_dir.isDirectory()) {
                String[] children = aws_dir.list();
                int l = children != null ? children.length : 0;
                for (int i = 0; i < l; i++) {
                    new File(aws_dir, children[i]).delete();
                }
            }
            aws_dir = new File(getFilesDir(), "Smartcity311");
            if (aws_dir.isDirectory()) {
                String[] children = aws_dir.list();
                int l = children != null ? children.length : 0;
                for (int i = 0; i < l; i++) {
                    new File(aws_dir, children[i]).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the right-hand side menu: a profile header, a hidden API URL label and a list whose
     * items depend on login state, role and effective app id. Role 6 or higher gets the civilian
     * list; otherwise one specific app id gets the other list, and the rest get the default list.
     * Logged-out users get the not-logged list. The role check comes first, so a user with role 7
     * and that app id still gets the civilian list.
     */
    @SuppressLint("NewApi")
    private View createSideMenuView() {
        View view = getLayoutInflater().inflate(R.layout.main_menu, null);
        ListView menu = (ListView) view.findViewById(R.id.lvMenu);
        usernameView = (TypefaceTextView) view.findViewById(R.id.tfUsername);
        avatarView = (ImageView) view.findViewById(R.id.ivAvatar);
        LinearLayout profileLayoutView = (LinearLayout) view.findViewById(R.id.llProfile);
        TypefaceTextView apiurl = (TypefaceTextView) view.findViewById(R.id.textAPIURL);
        apiurl.setVisibility(View.GONE);
        AppPreferences pref = UMApp.getInstance().getAppPreferences();
        ((RequestBuilder) Glide.with(this)
                .load(pref.getAvatar())
                .circleCrop())
                .into(avatarView);
        usernameView.setText(String.format("%s %s", pref.getFirstName(), pref.getLastName()));
        // The profile header shows only for a logged-in user.
        profileLayoutView.setVisibility(pref.isLogged() ? View.VISIBLE : View.GONE);
        if (pref.isLogged()) {
            if (UMApp.getInstance().getAppPreferences().getUserRole() >= 6) {
                menu.setAdapter(new MenuArrayAdapter(this, getResources().getStringArray(R.array.MenuItemsCivilian)));
            } else if (UMApp.getInstance().getAppPreferences().getEffectiveAppId().equals("5810488728ebeeed03238faf")) {
                menu.setAdapter(new MenuArrayAdapter(this, getResources().getStringArray(R.array.MenuItems_sdmc)));
            } else {
                menu.setAdapter(new MenuArrayAdapter(this, getResources().getStringArray(R.array.MenuItems)));
            }
        } else menu.setAdapter(new MenuArrayAdapter(this, getResources().getStringArray(R.array.MenuNotLoggedItems)));


        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns to the content view first, then runs the chosen action.
                slidingMenu.showContent();
                // Clicks follow the same login, role and app id checks that chose the array this
                // view loaded.
                if (UMApp.getInstance().getAppPreferences().isLogged() && UMApp.getInstance().getAppPreferences().getUserRole() < 6
                        && UMApp.getInstance().getAppPreferences().getEffectiveAppId().equals("5810488728ebeeed03238faf")) {
                    onSdmcMenuItem(position + 0);
                } else {
                    onCivilianMenuItem(position + 0);
                }

            }
        });
        return view;
    }

    /**
     * Asks the news task for the count category. Only failures are acted on here: code 104 opens
     * the message as a URL, and code 302 logs the user out at once, without the dialog that the
     * upgrade check shows first.
     */
    private void fetchNewsCount() {
        if (shouldBlockAction())
            return;

        final NewsFeedTask newsLoader = new NewsFeedTask(this);
        newsLoader.setCategory("count");
        newsLoader.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (isFinishing())
                    return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed())
                        return;
                }

                NewsFeedResult result = newsLoader.getResult();

                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {

                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (result.getError().getCode() == 302) {

                            logout();

                        }

                    }
                }

            }

        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            newsLoader.execute();
        else
            newsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Attaches the sliding menu to the content and puts the side view on the right as its
     * secondary menu. The view is built once and reused if this method runs again.
     */
    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        if (menuView == null)
            menuView = createSideMenuView();

        slidingMenu.setSecondaryMenu(menuView);

    }

    /**
     * Runs only until the first successful lookup sync. The synced flag is saved before any rows
     * are written, so once a success comes back this method does nothing on later launches, even
     * if some inserts failed. The Lookup table is cleared and then filled with one row per lookup
     * across seven groups, and each row carries the sync id, the code and just the fields of its
     * own group.
     */
    private void syncLookups() {
        if (!UMApp.getInstance().getAppPreferences().isLookupSynced()) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_message));

            progressDialog.show();

            final LookupDetailTask lookupLoader = new LookupDetailTask(this);

            lookupLoader.setListener(new ApiTask.ResultListener() {
                @Override
                public void onResult(boolean success, boolean cancelled) {

                    // Here the dialog is dismissed before the finishing check, so a finishing
                    // activity still gets it closed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (isDestroyed())
                            return;
                    }
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (isFinishing())
                        return;

                    LookupDetailResult result = lookupLoader.getResult();

                    if (!success) {

                        if (result != null && result.getError() != null && result.getError().getCode() == 104) {

                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        }


                    } else {

                        UMApp.getInstance().getAppPreferences().setLookupSynced(true);
                        //db update
                        try {
                            UMApp.getInstance().getDatabaseHelper().clearTable(Lookup.class);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // Each of the seven groups below is optional; a null group adds no rows.
                        InnerLookupDetail loadedLookups = result.getLookups();

                        if (loadedLookups.getProjectCodeLookups() != null) {
                            for (InnerLookup innerLookup : loadedLookups.getProjectCodeLookups()) {
                                //db entry
                                Lookup lookup = new Lookup();

                                // Project-code rows fill only the project code, and the other
                                // value fields stay unset.
                                lookup.setSyncId(innerLookup.getId());
                                lookup.setLookupCode(innerLookup.getLookupCode());
                                lookup.setProjectCode(innerLookup.getLookupValue().getProjectCode());

                                try {
                                    UMApp.getInstance().getDatabaseHelper().insert(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (loadedLookups.getOfficer2Lookups() != null) {
                            for (InnerLookup innerLookup : loadedLookups.getOfficer2Lookups()) {
                                //db entry
                                Lookup lookup = new Lookup();

                                lookup.setSyncId(innerLookup.getId());
                                lookup.setLookupCode(innerLookup.getLookupCode());
                                lookup.setOfficerName(innerLookup.getLookupValue().getOfficerName());
                                lookup.setOfficerDesignation(innerLookup.getLookupValue().getOfficerDesignation());

                                try {
                                    UMApp.getInstance().getDatabaseHelper().insert(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (loadedLookups.getContractorNameLookups() != null) {
                            for (InnerLookup innerLookup : loadedLookups.getContractorNameLookups()) {
                                //db entry
                                Lookup lookup = new Lookup();

                                lookup.setSyncId(innerLookup.getId());
                                lookup.setLookupCode(innerLookup.getLookupCode());
                                lookup.setContractorName(innerLookup.getLookupValue().getContractorName());

                                try {
                                    UMApp.getInstance().getDatabaseHelper().insert(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (loadedLookups.getPlantLocationLookups() != null) {
                            for (InnerLookup innerLookup : loadedLookups.getPlantLocationLookups()) {
                                //db entry
                                Lookup lookup = new Lookup();

                                lookup.setSyncId(innerLookup.getId());
                                lookup.setLookupCode(innerLookup.getLookupCode());
                                lookup.setPlantLocation(innerLookup.getLookupValue().getPlantLocation());

                                try {
                                    UMApp.getInstance().getDatabaseHelper().insert(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (loadedLookups.getCheckingLocationLookups() != null) {
                            for (InnerLookup innerLookup : loadedLookups.getCheckingLocationLookups()) {
                                //db entry
                                Lookup lookup = new Lookup();

                                lookup.setSyncId(innerLookup.getId());
                                lookup.setLookupCode(innerLookup.getLookupCode());
                                lookup.setCheckingLocation(innerLookup.getLookupValue().getCheckingLocation());

                                try {
                                    UMApp.getInstance().getDatabaseHelper().insert(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (loadedLookups.getZoneRoadNameLookups() != null) {
                            for (InnerLookup innerLookup : loadedLookups.getZoneRoadNameLookups()) {
                                //db entry
                                Lookup lookup = new Lookup();

                                // Zone-road rows carry two values, the zone and the road name.
                                lookup.setSyncId(innerLookup.getId());
                                lookup.setLookupCode(innerLookup.getLookupCode());
                                lookup.setZone(innerLookup.getLookupValue().getZone());
                                lookup.setRoadName(innerLookup.getLookupValue().getRoadName());

                                try {
                                    UMApp.getInstance().getDatabaseHelper().insert(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (loadedLookups.getYojanaLookups() != null) {
                            for (InnerLookup innerLookup : loadedLookups.getYojanaLookups()) {
                                //db entry
                                Lookup lookup = new Lookup();

                                lookup.setSyncId(innerLookup.getId());
                                lookup.setLookupCode(innerLookup.getLookupCode());
                                // This group stores its two generic values in lookupValue1 and
                                // lookupValue2.
                                lookup.setLookupValue1(innerLookup.getLookupValue().getValue1());
                                lookup.setLookupValue2(innerLookup.getLookupValue().getValue2());

                                try {
                                    UMApp.getInstance().getDatabaseHelper().insert(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                    }


                }
            });

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                lookupLoader.execute();
            else
                lookupLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }
    /**
     * Set once the first upgrade check has carried a location; see checkAppUpgrade.
     */
    boolean initialLocationSent;

    /**
     * Handles the upgrade check. On failure it reacts to error codes 104, 302 and 409. On success
     * it copies user settings into AppPreferences, shows the maintenance message and any upgrade
     * dialog, and then compares each server change counter with its stored copy. A larger server
     * value is stored and either sets a need flag or adds a list name to requestUpdates; if
     * anything changed, syncLocalData fetches it.
     */
    private void onUpgradeCheckResult(CheckUpgradeTask upgradeLoader, boolean success, boolean cancelled) {

        // Kept in the field as well, so onResume can reuse it.
        upgradeResult = upgradeLoader.getResult();

        if (!success) {

            if (upgradeResult != null && upgradeResult.getError() != null) {
                if (upgradeResult.getError().getCode() == 104) {

                    String url = upgradeResult.getError().getMessage();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                } else if (upgradeResult.getError().getCode() == 302) {

                    // Code 302 shows the server's message, and logout happens only when its OK
                    // button is pressed.
                    if (!isFinishing()) {

                        final MessageDialog dialog = new MessageDialog(context);
                        dialog.setMessage(upgradeResult.getError().getMessage());
                        dialog.setOnOkClickListener(view -> logout());
                        dialog.show();
                    }

                } else if (upgradeResult.getError().getCode() == 409) {

                    // Code 409 marks the phone unverified in preferences, which makes
                    // showPhoneVerificationPrompt take its MessageDialog branch.
                    UMApp.getInstance().getAppPreferences().setMobileVerified(false);
                    showPhoneVerificationPrompt();
                }
            }

        } else {

            if (upgradeResult != null) {

                ArrayList<String> requestUpdates = new ArrayList<String>();
                AppPreferences pref = UMApp.getInstance().getAppPreferences();
                // Any successful check marks the phone verified.
                pref.setMobileVerified(true);
                pref.setGpsAttendanceEnabled(upgradeResult.getUser().isGpsAttendanceEnable());
                pref.setPythonApiUsed(upgradeResult.getUser().isIs_python_api_used());
                pref.setRoadCheckingEnabled(upgradeResult.getUser().isRoadCheckingEnable());
                pref.setAllaRenVideo(upgradeResult.getUser().isVideoForAllaRen());
                pref.setFieldReportVideo(upgradeResult.getUser().isVideoForFieldReport());
                pref.setRcfVideo(upgradeResult.getUser().isVideoForRcf());
                pref.setVacationModeEnabled(upgradeResult.isVacationMode());
                pref.setShowDepartmentWhoIsIn(upgradeResult.getUser().isShowDepartmentWhoIsIn());
                pref.setDutyFromTime(upgradeResult.getDuty_from_time());
                pref.setDutyToTime(upgradeResult.getDuty_to_time());

                // refreshHeader hides messageView, so it has to run before the maintenance message
                // is set, not after.
                refreshHeader();
                String message = upgradeResult.getUser().getUpgrade_300().getScheduledSystemMaintenanceMessage();
                if (message != null && !message.equals("")) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(message);
                } else {
                    messageView.setVisibility(View.GONE);

                }

                // showUpgradeDialog may reset the stored ACL counter to 0, and the ACL comparison
                // below runs after it. Any server ACL counter above 0 then queues the ACL list in
                // this same pass.
                showUpgradeDialog(upgradeResult);

                // Counter pattern used by every block below. For example, a server category
                // counter of 5 against a stored 4 sets needsCategoryUpdate and stores 5, and a
                // later check that still reports 5 changes nothing. The counter is stored at once,
                // before the sync has run.
                if (upgradeResult.getUser().getCategoryUpgrade() > UMApp.getInstance().getAppPreferences().getCategoryUpgradeCount()) {
                    needsCategoryUpdate = true;
                    UMApp.getInstance().getAppPreferences().setCategoryUpgradeCount(upgradeResult.getUser().getCategoryUpgrade());
                }

                if (upgradeResult.getUser().getZoneUpgrade() > UMApp.getInstance().getAppPreferences().getZoneUpgradeCount()) {
                    needsZoneUpdate = true;
                    UMApp.getInstance().getAppPreferences().setZoneUpgradeCount(upgradeResult.getUser().getZoneUpgrade());
                }

                if (upgradeResult.getUser().getOfficeUpgrade() > UMApp.getInstance().getAppPreferences().getOfficeUpgradeCount()) {
                    Log.e("callAPI==", " requestOfficeUpdate ");
                    needsOfficeUpdate = true;
                    UMApp.getInstance().getAppPreferences().setOfficeUpgradeCount(upgradeResult.getUser().getOfficeUpgrade());
                }

                // The department counter is read from the result itself, not from its user object.
                if (upgradeResult.getServerDepartmentUpgrade() > UMApp.getInstance().getAppPreferences().getDepartmentUpgradeCount()) {
                    UMApp.getInstance().getAppPreferences().setDepartmentUpgradeCount(upgradeResult.getServerDepartmentUpgrade());
                    needsDepartmentUpdate = true;
                }
                // From here on, changed lists are named by string resources and passed to
                // syncLocalData in requestUpdates instead of through flags.
                if (upgradeResult.getUser().getDesignationUpgrade() > UMApp.getInstance().getAppPreferences().getDesignationUpgradeCount()) {
                    UMApp.getInstance().getAppPreferences().setDesignationUpgradeCount(upgradeResult.getUser().getDesignationUpgrade());
                    requestUpdates.add(getString(R.string.request_designation));
                }
                if (upgradeResult.getUser().getUpgradeModuleAction() > UMApp.getInstance().getAppPreferences().getModuleActionUpgradeCount()) {
                    UMApp.getInstance().getAppPreferences().setModuleActionUpgradeCount(upgradeResult.getUser().getUpgradeModuleAction());
                    requestUpdates.add(getString(R.string.request_module_action));

                }
                if (upgradeResult.getUser().getIssueStatusUpgrade() > UMApp.getInstance().getAppPreferences().getIssueStatusUpgradeCount()) {
                    UMApp.getInstance().getAppPreferences().setIssueStatusUpgradeCount(upgradeResult.getUser().getIssueStatusUpgrade());
                    requestUpdates.add(getString(R.string.request_issue_status));

                }

                if (upgradeResult.getUser().getIssueTagUpgrade() > UMApp.getInstance().getAppPreferences().getIssueTagUpgradeCount()) {
                    UMApp.getInstance().getAppPreferences().setIssueTagUpgradeCount(upgradeResult.getUser().getIssueTagUpgrade());
                    requestUpdates.add(getString(R.string.request_issue_tag));

                }


                if (upgradeResult.getUser().getIssuePriorityUpgrade() > UMApp.getInstance().getAppPreferences().getIssuePriorityUpgradeCount()) {
                    UMApp.getInstance().getAppPreferences().setIssuePriorityUpgradeCount(upgradeResult.getUser().getIssuePriorityUpgrade());
                    requestUpdates.add(getString(R.string.request_issue_priority));

                }

                if (upgradeResult.getUser().getLeaveTypeUpgrade() > UMApp.getInstance().getAppPreferences().getLeaveTypeUpgradeCount()) {
                    UMApp.getInstance().getAppPreferences().setLeaveTypeUpgradeCount(upgradeResult.getUser().getLeaveTypeUpgrade());
                    requestUpdates.add(getString(R.string.request_leave_type));

                }

                if (upgradeResult.getUser().getChannelUpgrade() > UMApp.getInstance().getAppPreferences().getChannelUpgradeCount()) {
                    UMApp.getInstance().getAppPreferences().setChannelUpgradeCount(upgradeResult.getUser().getChannelUpgrade());
                    requestUpdates.add(getString(R.string.request_channels));

                }
                if (upgradeResult.getUser().getUserRoleUpgrade() > UMApp.getInstance().getAppPreferences().getUserRoleUpgradeCount()) {
                    UMApp.getInstance().getAppPreferences().setUserRoleUpgradeCount(upgradeResult.getUser().getUserRoleUpgrade());
                    requestUpdates.add(getString(R.string.request_user_role_type));

                }

                if (upgradeResult.getUser().getTaskStatusUpgrade() > UMApp.getInstance().getAppPreferences().getTaskStatusUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setTaskStatusUpgrade(upgradeResult.getUser().getTaskStatusUpgrade());
                    requestUpdates.add(getString(R.string.request_task_status));
                }

                if (upgradeResult.getUser().getTaskCategoryUpgrade() > UMApp.getInstance().getAppPreferences().getTaskCategoryUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setTaskCategoryUpgrade(upgradeResult.getUser().getTaskCategoryUpgrade());
                    requestUpdates.add(getString(R.string.request_task_category));
                }
                if (upgradeResult.getUser().getVendor_status_upgrade() > UMApp.getInstance().getAppPreferences().getVendorStatusUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setVendorStatusUpgrade(upgradeResult.getUser().getVendor_status_upgrade());
                    requestUpdates.add(getString(R.string.request_vendor_space));
                }
                if (upgradeResult.getUser().getVendor_relation_upgrade() > UMApp.getInstance().getAppPreferences().getVendorRelationUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setVendorRelationUpgrade(upgradeResult.getUser().getVendor_relation_upgrade());
                    requestUpdates.add(getString(R.string.request_vendor_relation));
                }
                if (upgradeResult.getUser().getChallanStatusUpgrade() > UMApp.getInstance().getAppPreferences().getChallanStatusUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setChallanStatusUpgrade(upgradeResult.getUser().getChallanStatusUpgrade());
                    requestUpdates.add(getString(R.string.request_challan_status));
                }
                if (upgradeResult.getUser().getMagistrateOfficeUpgrade() > UMApp.getInstance().getAppPreferences().getMagistrateOfficeUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setMagistrateOfficeUpgrade(upgradeResult.getUser().getMagistrateOfficeUpgrade());
                    requestUpdates.add(getString(R.string.request_magistrate_office_status));
                }

                if (upgradeResult.getUser().getDustbin_upgrade() > UMApp.getInstance().getAppPreferences().getDustbinUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setDustbinUpgrade(upgradeResult.getUser().getDustbin_upgrade());
                    requestUpdates.add(getString(R.string.request_dustbin_status));
                }
                if (upgradeResult.getUser().getToilet_upgrade() > UMApp.getInstance().getAppPreferences().getToiletUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setToiletUpgrade(upgradeResult.getUser().getToilet_upgrade());
                    requestUpdates.add(getString(R.string.request_toilet_status));
                }
                if (upgradeResult.getUser().getChecklist_upgrade() > UMApp.getInstance().getAppPreferences().getChecklistUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setChecklistUpgrade(upgradeResult.getUser().getChecklist_upgrade());
                    requestUpdates.add(getString(R.string.request_checklist_status));
                }
                if (upgradeResult.getUser().getParking_upgrade() > UMApp.getInstance().getAppPreferences().getParkingUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setParkingUpgrade(upgradeResult.getUser().getParking_upgrade());
                    requestUpdates.add(getString(R.string.request_parking_status));
                }
                if (upgradeResult.getUser().getData_capture_entity_upgrade() > UMApp.getInstance().getAppPreferences().getDataCaptureEntityUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setDataCaptureEntityUpgrade(upgradeResult.getUser().getData_capture_entity_upgrade());
                    requestUpdates.add(getString(R.string.request_datacapture_status));
                }

                if (upgradeResult.getUser().getGvp_point_upgrade() > UMApp.getInstance().getAppPreferences().getGvpPointUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setGvpPointUpgrade(upgradeResult.getUser().getGvp_point_upgrade());
                    requestUpdates.add(getString(R.string.request_gvp_points));
                }

                if (upgradeResult.getUser().getWork_type_upgrade() > UMApp.getInstance().getAppPreferences().getWorkTypeUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setWorkTypeUpgrade(upgradeResult.getUser().getWork_type_upgrade());
                    requestUpdates.add(getString(R.string.request_work_type_upgrade));
                }

                if (upgradeResult.getUser().getSwachta_survey_que_upgrade() > UMApp.getInstance().getAppPreferences().getSwachtaSurveyQueUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setSwachtaSurveyQueUpgrade(upgradeResult.getUser().getSwachta_survey_que_upgrade());
                    requestUpdates.add(getString(R.string.request_swachta_questions));
                }
                if (upgradeResult.getUser().getAgency_upgrade() > UMApp.getInstance().getAppPreferences().getAgencyUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setAgencyUpgrade(upgradeResult.getUser().getAgency_upgrade());
                    requestUpdates.add(getString(R.string.request_agecies));
                }
                if (upgradeResult.getUser().getAcl_list_upgrade() > UMApp.getInstance().getAppPreferences().getAclListUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setAclListUpgrade(upgradeResult.getUser().getAcl_list_upgrade());
                    requestUpdates.add(getString(R.string.request_acl_list));
                }


                // The beat counter is compared only while the effective app id equals this
                // constant; for other apps this code never reads it.
                if ("53a908d6ed39fc707e8b4567".equals(UMApp.getInstance().getAppPreferences().getEffectiveAppId())) {
                    if (upgradeResult.getUser().getBeat_upgrade() > UMApp.getInstance().getAppPreferences().getServerBeatUpgrade()) {
                        UMApp.getInstance().getAppPreferences().setServerBeatUpgrade(upgradeResult.getUser().getBeat_upgrade());
                        requestUpdates.add(getString(R.string.request_beat_upgrade));

                    }
                }

                if (upgradeResult.getUser().getStf_policestations_upgrade() > UMApp.getInstance().getAppPreferences().getStfPoliceStationsUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setStfPoliceStationsUpgrade(upgradeResult.getUser().getStf_policestations_upgrade());
                    requestUpdates.add(getString(R.string.request_policestations_purpose));
                }

                if (upgradeResult.getUser().getJuridiction_upgrade() > UMApp.getInstance().getAppPreferences().getJurisdictionUpgrade()) {
                    UMApp.getInstance().getAppPreferences().setJurisdictionUpgrade(upgradeResult.getUser().getJuridiction_upgrade());
                    requestUpdates.add(getString(R.string.request_jurisdictions));
                }
                if (upgradeResult.getUser().getChecklist_categories() > UMApp.getInstance().getAppPreferences().getCheckListCategoryUpgradeCount()) {
                    UMApp.getInstance().getAppPreferences().setCheckListCategoryUpgradeCount(upgradeResult.getUser().getChecklist_categories());
                    requestUpdates.add(getString(R.string.request_checklist_categories));
                }


                Log.e("callAPI==", " check update ");
                // One sync covers all the changed lists, and with nothing changed no request is
                // made.
                if (needsCategoryUpdate || needsZoneUpdate || needsDepartmentUpdate || needsOfficeUpdate
                        || requestUpdates.size() > 0) {
                    syncLocalData(requestUpdates);

                }
            }
        }

    }


    /**
     * Skip-button handler: closes the reminder dialog and clears upgradeDialogShown so the next
     * resume checks again.
     */
    private void dismissUpgradeDialog(ConfirmDialog2 dialog, View view) {
        dialog.dismiss();
        upgradeDialogShown = false;
    }

    /**
     * Logs out through the server task, then clears local session state and opens StartActivity.
     */
    public void logout() {
        if (isFinishing())
            return;

        // This guard stops double logouts from repeated 302 errors or taps. It is reset only when
        // the task is cancelled, because success finishes the activity.
        if (logoutInProgress)
            return;

        logoutInProgress = true;

        // The dialog cannot be cancelled, so the user waits for the task to answer.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));

        progressDialog.show();
        LogoutTask logoutTask = new LogoutTask(context, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (isFinishing())
                    return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Only a cancelled task leaves the user on this screen; any other result, success
                // or not, goes on to clear local state.
                if (cancelled) {
                    logoutInProgress = false;
                    return;
                }

                // Clears the login flag, the face id and the session data, then the three local
                // inspection tables. A failure while clearing the tables is printed, and the
                // logout still finishes.
                UMApp.getInstance().getAppPreferences().setLogged(false);
                UMApp.getInstance().getAppPreferences().setFaceId("");
                UMApp.clearSessionData();
                try {
                    UMApp.getInstance().getDatabaseHelper().clearTable(VbdInspectionAmcModel_DB.class);
                    UMApp.getInstance().getDatabaseHelper().clearTable(AppendixFiveModel_DB.class);
                    UMApp.getInstance().getDatabaseHelper().clearTable(AppendixSixModel_DB.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // finish() removes this screen, so Back does not return to it after logout.
                Intent i = new Intent(context, StartActivity.class);
                startActivity(i);
                finish();
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            logoutTask.execute();
        else
            logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns what ActivityUtils.showNoInternetIfOffline returns, and callers treat true as a
     * reason to stop.
     */
    protected boolean shouldBlockAction() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Answer to checkLocationSettings. Status code 0 starts updates at once; status code 6
     * launches the resolution the status carries, with request code 1. Any other code does
     * nothing.
     */
    @Override
    public void onResult(LocationSettingsResult result) {
        final Status status = result.getStatus();
        switch (status.getStatusCode()) {
            case 0:

                requestLocationUpdates();
                break;
            case 6:
                try {
                    // Ask the user to change the location settings.
                    status.startResolutionForResult(this, 1);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
        }
    }

    /**
     * Rebuilds the home menu from the stored menu list. It keeps entries whose visible value is 1,
     * except draft, and keeps draft only while draftCount isn't zero, whatever draft's visible
     * value is. For example, with 2 reports and 1 task saved, draftCount is 3, so the draft entry
     * appears and the adapter shows 3. The adapter's callback routes by menu name, and a name with
     * no case here does nothing.
     */
    void setupMainMenu() {

        AppPreferences pref = UMApp.getInstance().getAppPreferences();
        int draftCount = roadCheckingCount + reportCount + taskCount + hawkerInspectionCount + mchallanCount + toiletInspectionCount + parkingInspectionCount + dustbinInspectionCount + dataCaptureCount;
        List<InnerMenu> list = new ArrayList<>();

        for (int i = 0; i < pref.getMenuList().size(); i++) {
            if(pref.getMenuList().get(i).isVisible() == 1 && !pref.getMenuList().get(i).getName().equals("draft"))
            list.add(pref.getMenuList().get(i));
            else if (pref.getMenuList().get(i).getName().equals("draft") && draftCount != 0)
                list.add(pref.getMenuList().get(i));
        }
        menuAdapter = new HomeMenuAdapter(this, list, (menu, menu_name) -> {

            switch (menu_name) {
                // The location goes along only once a fix exists.
                case "field_inspection_reports":
                    Intent fieldIntent = new Intent(context, FieldReportMenuActivity.class);
                    fieldIntent.putExtra("title",menu.getNavName());
                    if (lastLocation != null)
                        fieldIntent.putExtra("extra.location", lastLocation);
                    context.startActivity(fieldIntent);
                    break;
                // The draft screen gets every count separately, under a key named after each draft
                // type.
                case "draft":

                     fieldIntent = new Intent(context, DraftMenuActivity.class);
                    fieldIntent.putExtra("title",menu.getNavName());
                    fieldIntent.putExtra("count_reports", reportCount);
                    fieldIntent.putExtra("count_rcfs", roadCheckingCount);
                    fieldIntent.putExtra("count_tasks", taskCount);
                    fieldIntent.putExtra("count_hawker", hawkerInspectionCount);
                    fieldIntent.putExtra("count_mchallan", mchallanCount);
                    fieldIntent.putExtra("count_toilet_inspection", toiletInspectionCount);
                    fieldIntent.putExtra("count_dustbin_inspection", dustbinInspectionCount);
                    fieldIntent.putExtra("count_parking_inspection", parkingInspectionCount);
                    fieldIntent.putExtra("count_datacapture", dataCaptureCount);
                    startActivity(fieldIntent);
                    break;

                // With location off, the dialog returns with request 43, and onActivityResult then
                // opens the GPS attendance screen rather than this menu.
                case "supervisor_gps_attendance":

                    if (shouldBlockAction())
                        return;
                    if (!StringUtils.isLocationEnabled(this)) {
                        Intent permIntent = new Intent(this, LocationDialog.class);
                        startActivityForResult(permIntent, 43);
                    } else {

                        fieldIntent = new Intent(context, SupervisoreAttendanceMenuActivity.class);
                        fieldIntent.putExtra("title", "supervisor_gps_attendance");
                        startActivity(fieldIntent);

                        Intent intent = new Intent(this, SupervisoreUserActivity.class);
                        intent.putExtra("title", menu.getNavName());
                        intent.putExtra("type", "supervisor_gps_attendance");
                        intent.putExtra(extraIsQuick, true);
                    }

                    break;

                case "Water Chlorine Test":
                    if (shouldBlockAction())
                        return;

                    fieldIntent = new Intent(context, WaterChlorineTestMenuActivity.class);
                    fieldIntent.putExtra("title",menu.getNavName());
                    if (lastLocation != null)
                        fieldIntent.putExtra("extra.location", lastLocation);
                    context.startActivity(fieldIntent);
                    break;
                case "night_round_parent":
                    if (shouldBlockAction())
                        return;

                    fieldIntent = new Intent(context, NightRoundMenuActivity.class);
                    fieldIntent.putExtra("title",menu.getNavName());
                    if (lastLocation != null)
                        fieldIntent.putExtra("extra.location", lastLocation);
                    context.startActivity(fieldIntent);
                    break;
            }
        });
        menuRecycler.setVisibility(View.VISIBLE);
        menuRecycler.setAdapter(menuAdapter);
        menuRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        menuRecycler.setNestedScrollingEnabled(false);
        if (draftCount != 0) {
            menuAdapter.setDraftCount(draftCount);
            menuAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the logout confirmation; the second argument is shown as the message. The positive
     * button dismisses the dialog and logs out, and the negative button only dismisses it.
     */
    public void showConfirmDialog(String title, String username, int okButtonTxt, int cancelButtonTxt) {
        confirmDialog = new ConfirmDialog2(this);
        confirmDialog.setTitleText(title);
        confirmDialog.setMessage(username);
        confirmDialog.setNegativeButtonText(cancelButtonTxt);
        confirmDialog.setPositiveButtonText(okButtonTxt);
        confirmDialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                logout();
            }
        });
        confirmDialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }



    /**
     * Returns quietly when neither fine nor coarse location is granted, and either one is enough
     * to proceed. It is called from onConnected, from onResume while connected and from the
     * settings callback.
     */
    protected void requestLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);

    }

    /**
     * Skipped when the client isn't connected.
     */
    protected void stopLocationUpdates() {
        if (googleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    /**
     * Toggles the secondary menu: if the menu is showing it returns to the content, otherwise it
     * opens the menu.
     */
    public void btnMenuClicked(View view) {
        if (slidingMenu.isShown() && !slidingMenu.isMenuShowing())
            slidingMenu.showContent();

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            slidingMenu.showSecondaryMenu();
        }
    }

    /**
     * Sets profileEdited before opening the editor so showPhoneVerificationPrompt stays quiet;
     * onResume clears it again before prompting.
     */
    public void editProfileClicked(View view) {
        if (shouldBlockAction())
            return;

        profileEdited = true;
        startActivity(new Intent(this, EditProfileActivity.class));
    }

    /**
     * The activity receives both connection callbacks, and the client carries only the location
     * API; onStart connects it and onStop disconnects it.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }

    /**
     * Checks the device's location settings against locationRequest and reports to onResult;
     * locationRequest and googleApiClient must both exist first.
     */
    protected void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(this);
    }

    /**
     * Keeps a second verification dialog from opening while one is on screen; the dialogs' buttons
     * clear it.
     */
    boolean verificationDialogShown;
    boolean profileEdited;

    /**
     * Decides which verification dialog to show. When the phone is marked verified, a dialog
     * appears only while isMobileEditedVerified is true, and Skip clears that flag. Otherwise a
     * message dialog sends the user to the profile editor.
     */
    void showPhoneVerificationPrompt() {
        if (isFinishing())
            return;

        if (verificationDialogShown)
            return;

        if (profileEdited)
            return;

        if (UMApp.getInstance().getAppPreferences().isMobileVerified()) {
            if (UMApp.getInstance().getAppPreferences().isMobileEditedVerified()) {
                verificationDialogShown = true;
                final ConfirmDialog2 dialog = new ConfirmDialog2(context);
                dialog.setTitle(R.string.verification_code);
                dialog.setMessage("Your current mobile phone is not yet verified.");
                dialog.setNegativeButtonText(R.string.skip);
                dialog.setPositiveButtonText(R.string.verify);
                dialog.setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        editProfileClicked(null);
                        verificationDialogShown = false;
                    }
                });
                dialog.setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        UMApp.getInstance().getAppPreferences().setMobileEditedVerified(false);
                        verificationDialogShown = false;
                    }
                });
                if (isFinishing())
                    return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed())
                        return;
                }
                dialog.show();
            }
            return;
        }

        verificationDialogShown = true;
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("Your mobile phone is not yet verified.");
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                editProfileClicked(null);
                verificationDialogShown = false;
            }
        });
        dialog.show();
    }

    /**
     * Routes results of screens opened here. With RESULT_OK, request 99 shows the no-network
     * dialog, 42 continues a new report and 43 opens GPS attendance. A non-OK result for request
     * 12, the app settings screen, checks the permissions again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == locationRequestCode) {
                showNoNetworkDialog();

            } else if (requestCode == 42) {
                // Request 42 repeats the video-or-photo choice that onClickNewReport makes once
                // location is on.
                reportMode = true;
                if (UMApp.getInstance().getAppPreferences().isFieldReportVideo()) {
                    OptionsDialog optionsDialog = new OptionsDialog(context);
                    optionsDialog.setListener(new OptionsDialog.OptionListener() {
                        @Override
                        public void onSelected(int selected) {
                            switch (selected) {
                                case 1:
                                    recordVideoMode = true;
                                    openCaptureScreen();
                                    break;
                                case 2:
                                    recordVideoMode = false;
                                    openCaptureScreen();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    optionsDialog.show();
                } else {
                    openCaptureScreen();
                }
            } else if (requestCode == 43) {
                Intent attendanceIntent = new Intent(this, AcquiringGPSLocationActivity.class);
                attendanceIntent.putExtra("title", title);
                attendanceIntent.putExtra("type", "mark_attendance");
                attendanceIntent.putExtra(extraIsQuick, true);
                startActivity(attendanceIntent);
            }

        } else if (requestCode == 12) {
            requestMissingPermissions();
        }
    }

    /**
     * Starts a new field report. When offline with offline mode on, it skips the offline check and
     * leads to capture through the no-network dialog, opening the location dialog first if
     * location is off. Otherwise it passes the offline check and makes sure location is on; then,
     * when field-report video is enabled, it asks for video or photo.
     */
    public void onClickNewReport(View view) {

        if (!NetworkUtils.isNetworkAvailable() && UMApp.getInstance().getAppPreferences().isFieldReportOfflineMode()) {
            if (!StringUtils.isLocationEnabled(this)) {
                Intent permIntent = new Intent(this, LocationDialog.class);
                startActivityForResult(permIntent, locationRequestCode);
            } else {
                showNoNetworkDialog();
            }
            return;
        }
        if (shouldBlockAction())
            return;
        if (!StringUtils.isLocationEnabled(this)) {
            Intent permIntent = new Intent(this, LocationDialog.class);
            startActivityForResult(permIntent, 42);
        } else {
            reportMode = true;
            if (UMApp.getInstance().getAppPreferences().isFieldReportVideo()) {
                OptionsDialog optionsDialog = new OptionsDialog(context);
                optionsDialog.setListener(new OptionsDialog.OptionListener() {
                    @Override
                    public void onSelected(int selected) {
                        // Option 1 records video, option 2 takes photos, and any other value does
                        // nothing.
                        switch (selected) {
                            case 1:
                                recordVideoMode = true;
                                openCaptureScreen();
                                break;
                            case 2:
                                recordVideoMode = false;
                                openCaptureScreen();
                                break;
                            default:
                                break;
                        }
                    }
                });
                optionsDialog.show();
            } else {
                openCaptureScreen();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Starts location updates as soon as the client connects, subject to the permission check.
        requestLocationUpdates();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connResult) {
        // A failure with a resolution starts it with request code 9000; otherwise the Play
        // services error dialog is shown, unless the activity is finishing.
        if (connResult.hasResolution()) {
            try {
                connResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            if (isFinishing())
                return;

            showPlayServicesError(connResult.getErrorCode());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
    /**
     * Sets up the screen in a fixed order: database preparation, an optional profile edit,
     * permission requests, then logout for a logged-out user or a lookup sync otherwise. The
     * header and sliding menu come next, then the location request, the client and the settings
     * check, which depend on each other in that order, then the profile receiver and the city
     * spinner. It ends by trimming the image cache and sweeping cached files.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fieldapp_home);
        try {
            startupHelper = new AssetDatabaseHelper(this);
            startupHelper.prepareDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // context must be set before the calls below, which build dialogs and intents with it.
        context = this;
        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey("is_phone_verification_required")
                && extras.getBoolean("is_phone_verification_required")) {
            editProfileClicked(null);
        }

        requestMissingPermissions();

        if (!UMApp.getInstance().getAppPreferences().isLogged()) {
            logout();

        } else {
            syncLookups();
        }

        refreshHeader();
        setupSlidingMenu();
        createLocationRequest();
        buildGoogleApiClient();
        checkLocationSettings();
        LocalBroadcastManager.getInstance(this).registerReceiver(profileChangedReceiver, new IntentFilter("profile_changed"));

        // Role 1 picks the city app from a spinner; other roles see the app name text instead.
        if(UMApp.getInstance().getAppPreferences().getUserRole() == 1)
        {
            citySpinner.setVisibility(View.VISIBLE);
            appNameView.setVisibility(View.GONE);
            setupAppSpinner();
        }else
        {
            citySpinner.setVisibility(View.GONE);
            appNameView.setVisibility(View.VISIBLE);
        }

        try {
            List<Image> images = UMApp.getInstance().getDatabaseHelper().queryAll(Image.class);
            // More than 100 stored images clears the image cache and the Image table; exactly 100
            // keeps them.
            if (images.size() > 100) {
                UMApp.clearImageCache(context);
                UMApp.getInstance().getDatabaseHelper().clearTable(Image.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        clearCachedFiles();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(context).unregisterReceiver(profileChangedReceiver);
    }



    /**
     * Stores the chosen app's id. It also fires for the selection that setupAppSpinner sets after
     * loading.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        UMApp.getInstance().getAppPreferences().setCityAppId(apps.get(pos).getAppId());
    }


    @Override
    @SuppressLint("SimpleDateFormat")
    public void onLocationChanged(Location location) {
        // A null fix is ignored, so lastLocation keeps the previous one.
        if (location != null) {
            lastLocation = location;
        }
    }

    /**
     * Same attendance launch as the request-43 result; with location off it goes through the
     * location dialog first.
     */
    public void onMarkAttendanceClick(View view) {
        if (shouldBlockAction())
            return;
        if (!StringUtils.isLocationEnabled(this)) {
            Intent permIntent = new Intent(this, LocationDialog.class);
            startActivityForResult(permIntent, 43);
        } else {

            Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", "mark_attendance");
            intent.putExtra(extraIsQuick, true);
            startActivity(intent);
        }
    }



    public void onNotificationClick(View view) {
        startActivity(new Intent(context, NotificationsActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 10 comes from requestMissingPermissions. The first denied location or storage
        // permission ends the scan with its message; camera and phone messages do not end it, so a
        // later denial can replace them. For example, with CAMERA and then READ_PHONE_STATE
        // denied, the phone message is shown. Any message opens a dialog whose OK button opens
        // this app's settings with request 12.
        if (requestCode == 10) {
            String errorMessage = "";
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                        errorMessage = getString(R.string.msg_dialog_no_location_permission);
                        break;
                    } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                        errorMessage = getString(R.string.msg_dialog_no_location_permission);
                        break;
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        errorMessage = getString(R.string.msg_dialog_no_storage_permission);
                        break;
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                        errorMessage = getString(R.string.msg_dialog_no_storage_permission);
                        break;
                    } else if (Manifest.permission.CAMERA.equals(permission)) {
                        errorMessage = getString(R.string.msg_dialog_no_camera_permission);
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        errorMessage = getString(R.string.msg_dialog_no_phone_permission);
                    }
                }
            }
            if (!errorMessage.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
                builder.setCancelable(false);

                builder.setMessage(errorMessage).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(i, 12);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Runs on every return to the screen. It resets profileEdited and may prompt for verification,
     * resumes location updates while connected, fetches the news count, starts an upgrade check
     * unless an upgrade dialog is up, and may show a critical upgrade dialog again from the
     * previous result. It then counts drafts off the UI thread and resets the search filter's
     * dates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Logs a path and its encoded form at error level on each resume.
        Logger.error("bookmark_challans/ "+ Encoder.encode("bookmark_challans/"));
        profileEdited = false;
        showPhoneVerificationPrompt();
        // If the client is not connected yet, onConnected starts the updates instead.
        if (googleApiClient.isConnected())
            requestLocationUpdates();
        fetchNewsCount();

        if (!upgradeDialogShown)
            checkAppUpgrade();

        try {
            // Uses the result of the previous check, since the new one started above has not
            // answered yet; any exception in this block is ignored.
            if (upgradeResult != null && !upgradeDialogShown) {
                if (UMApp.getVersionCode(this) < upgradeResult.getUser().getUpgrade_300().getLatest_version()) {
                    if (upgradeResult.getUser().getUpgrade_300().getPriority().equals("C")) {
                        upgradeDialogShown = true;
                        final MessageDialog dialog = new MessageDialog(context);
                        dialog.setTitle(R.string.check_upgrade_dialog_title);
                        dialog.setMessage(upgradeResult.getUser().getUpgrade_300().getRelease_notes());

                        dialog.setOkButtonText(R.string.critical_upgrade_btn_text);
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id=" + getPackageName()));
                                startActivity(intent);
                                upgradeDialogShown = false;
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }
                }
            }
        } catch (Exception e) {

        }
        // Draft counts come from database queries on a worker thread. The first four count all
        // rows, and the last five count only rows whose userId is the current user. The menu is
        // rebuilt on the UI thread afterwards, but only if setupMainMenu has run before.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    reportCount = UMApp.getInstance().getDatabaseHelper().queryAll(InspectionReports.class).size();
                    roadCheckingCount = UMApp.getInstance().getDatabaseHelper().queryAll(RoadCheckingForm.class).size();
                    taskCount = UMApp.getInstance().getDatabaseHelper().queryAll(TaskAssignment.class).size();
                    hawkerInspectionCount = UMApp.getInstance().getDatabaseHelper().queryAll(HawkInspectionModel.class).size();
                    QueryBuilder mchallanQB = UMApp.getInstance().getDatabaseHelper().getDao(MChallan.class).queryBuilder();
                    mchallanQB.where().eq("userId", UMApp.getInstance().getAppPreferences().getUserId());
                    mchallanCount = mchallanQB.query().size();
                    QueryBuilder toiletQB = UMApp.getInstance().getDatabaseHelper().getDao(ToiletInspection.class).queryBuilder();
                    toiletQB.where().eq("userId", UMApp.getInstance().getAppPreferences().getUserId());
                    toiletInspectionCount = toiletQB.query().size();
                    QueryBuilder dustbinQB = UMApp.getInstance().getDatabaseHelper().getDao(DustbinInspection.class).queryBuilder();
                    dustbinQB.where().eq("userId", UMApp.getInstance().getAppPreferences().getUserId());
                    dustbinInspectionCount = dustbinQB.query().size();
                    QueryBuilder parkingQB = UMApp.getInstance().getDatabaseHelper().getDao(ParkingInspection.class).queryBuilder();
                    parkingQB.where().eq("userId", UMApp.getInstance().getAppPreferences().getUserId());
                    parkingInspectionCount = parkingQB.query().size();
                    QueryBuilder datacaptureQB = UMApp.getInstance().getDatabaseHelper().getDao(DataCaptureFields.class).queryBuilder();
                    datacaptureQB.where().eq("userId", UMApp.getInstance().getAppPreferences().getUserId());
                    dataCaptureCount = datacaptureQB.query().size();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (menuAdapter != null) {
                                setupMainMenu();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        try{
            // Resets the shared search filter's dates on every resume; any exception is printed
            // and ignored.
            UMApp.getInstance().getSearchFilter().resetDates();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onSendNotificationClick(View view) {
        startActivity(new Intent(context, NotificationSelectedOfficerActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here leads to onConnected, which starts location updates.
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Updates are removed before the disconnect, while the client is still connected.
        stopLocationUpdates();
        googleApiClient.disconnect();
    }

    /**
     * Shows nothing unless this build's version code is below the latest version. Priority C gets
     * a dialog that cannot be cancelled and whose only button opens the store listing. Other
     * priorities get a skippable dialog at most once every reminder_days days.
     */
    void showUpgradeDialog(CheckUpgradeResult upgradeResult) {
        if (isFinishing())
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed())
                return;
        }

        if (UMApp.getVersionCode(this) < upgradeResult.getUser().getUpgrade_300().getLatest_version()) {
            // Resets the stored ACL counter while the build is outdated, so the next counter
            // comparison asks for the ACL list again if the server counter is above 0.
            UMApp.getInstance().getAppPreferences().setAclListUpgrade(0);
            if (upgradeResult.getUser().getUpgrade_300().getPriority().equals("C")) {
                upgradeDialogShown = true;
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setTitle(R.string.check_upgrade_dialog_title);
                dialog.setMessage(upgradeResult.getUser().getUpgrade_300().getRelease_notes());
                dialog.setCancelable(false);
                dialog.setOkButtonText(R.string.critical_upgrade_btn_text);
                dialog.setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                        upgradeDialogShown = false;
                        dialog.dismiss();
                    }
                });
                dialog.show();

            } else {
                long lastUpgradeCheckMillis = UMApp.getInstance().getAppPreferences().getLastUpgradeCall();
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();

                // Whole days since the last reminder, by integer division by 86,400,000 ms. For
                // example, 36 hours gives 1, so a reminder_days of 2 shows nothing, while 48 hours
                // gives 2 and shows the dialog.
                int days = (int) ((currentTimeMillis - lastUpgradeCheckMillis) / (1000 * 60 * 60 * 24));

                if (days >= upgradeResult.getUser().getUpgrade_300().getReminder_days()) {
                    upgradeDialogShown = true;
                    // The time is saved when the dialog is shown, so the wait starts again whether
                    // the user upgrades or skips.
                    UMApp.getInstance().getAppPreferences().setLastUpgradeCall(currentTimeMillis);

                    final ConfirmDialog2 dialog = new ConfirmDialog2(context);
                    dialog.setTitle(R.string.check_upgrade_dialog_title);
                    dialog.setMessage(upgradeResult.getUser().getUpgrade_300().getRelease_notes());
                    dialog.setCancelable(false);
                    dialog.setNegativeButtonText(R.string.skip);
                    dialog.setPositiveButtonText(R.string.critical_upgrade_btn_text);
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                            upgradeDialogShown = false;
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeClickListener(v -> dismissUpgradeDialog(dialog, v));
                    dialog.show();
                }
            }
        }
    }

    /**
     * Position of the first app whose id matches, ignoring case; 0 when none matches, so the
     * spinner falls back to its first entry.
     */
    public int indexOfAppId(String appId) {
        for (int i = 0; i < apps.size(); i++) {
            if (appId.equalsIgnoreCase(apps.get(i).getAppId()))
                return i;
        }
        return 0;
    }

    /**
     * Tells the user that capture still works offline; its OK button opens the capture screen in
     * the current photo or video mode.
     */
    public void showNoNetworkDialog() {

        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText("No WI-FI or 3G Network");
        dialog.setMessage("You can still continue to capture photo and save it in DRAFT. Later on when you have wifi or 3G Network available you can submit all draft data to server.");
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCaptureScreen();
            }
        });

        dialog.show();
    }

    /**
     * Opens the video recorder or the camera depending on recordVideoMode, passing reportMode and
     * the quick flag as extras.
     */
    void openCaptureScreen() {

        Intent captureIntent;

        if (recordVideoMode)
            captureIntent = new Intent(this, RecordVideoActivity.class);
        else
            captureIntent = new Intent(this, CamActivity.class);

        captureIntent.putExtra(extraIsReport, reportMode);
        captureIntent.putExtra(extraIsQuick, true);
        startActivity(captureIntent);

    }

    public void openLoginScreen() {
        ActivityUtils.goToStartActivity(this);
    }


    /**
     * Refreshes the header and rebuilds the home menu; it is called from onCreate, after an
     * upgrade check and after a new access-menu list arrives. It hides the maintenance message, so
     * a caller that shows the message must do so afterwards.
     */
    void refreshHeader() {

        // The version label is fixed text here, not read from the package.
        versionView.setText("4.9.453");

        // A red menu button marks a debug build.
        if (UMApp.isDebugBuild)
            menuButton.setBackgroundColor(Color.RED);
        else
            menuButton.setBackgroundColor(Color.TRANSPARENT);

        AppPreferences pref = UMApp.getInstance().getAppPreferences();
        titleView.setText("Welcome, " + String.format("%s %s", pref.getFirstName(), pref.getLastName()));
        messageView.setVisibility(View.GONE);
        appNameView.setText(getString(R.string.officer_app) + " for " + UMApp.getInstance().getAppPreferences().getAppName());
        setupMainMenu();
    }

    /**
     * Binds the spinner to apps and loads the city app list. After loading, the new apps are
     * appended to the list and the stored city app id, when present, is selected, which saves it
     * again through onItemSelected.
     */
    void setupAppSpinner() {

        appAdapter = new ArrayAdapter<InnerApp>(context, R.layout.item_spinner_appname, R.id.tv_item, apps);
        appAdapter.setDropDownViewResource(R.layout.item_spinner);
        citySpinner.setAdapter(appAdapter);
        citySpinner.setOnItemSelectedListener(this);

        // The progress dialog is shown before the offline check. When the check blocks, it
        // dismisses the dialog and returns.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));

        progressDialog.show();

        if (shouldBlockAction()) {
            progressDialog.dismiss();
            return;
        }

        appLoader = new CityLoadTask(context);

        appLoader.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {

                CityResult result = appLoader.getResult();

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (!success) {

                    if (result != null && result.getError() != null && result.getError().getCode() == 104) {

                        String url = result.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }


                } else {

                    // The new items go into the list the adapter wraps, and the adapter is then
                    // told to redraw.
                    apps.addAll(result.getApps());
                    appAdapter.notifyDataSetChanged();

                    if (!TextUtils.isEmpty(UMApp.getInstance().getAppPreferences().getCityAppId()))
                        citySpinner.setSelection(indexOfAppId(UMApp.getInstance().getAppPreferences().getCityAppId()));

                }

            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            appLoader.execute();
        else
            appLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Collects every permission not yet granted: location, camera, phone state, and either the
     * media read permissions on API 33 and up or the storage permissions below that. Returns false
     * when nothing is missing. Otherwise it asks with request code 10 on API 23 and up and returns
     * true, even below API 23 where nothing is asked. For example, on API 33 with only the camera
     * missing, the request holds just CAMERA.
     */
    public boolean requestMissingPermissions() {

        List<String> missingPermission = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            missingPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            missingPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            missingPermission.add(Manifest.permission.CAMERA);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                missingPermission.add(Manifest.permission.READ_MEDIA_IMAGES);

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                missingPermission.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                missingPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                missingPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            missingPermission.add(Manifest.permission.READ_PHONE_STATE);

        if (missingPermission.size() == 0)
            return false;

        // An array sized to the list lets toArray fill it in place.
        String[] missingList = new String[missingPermission.size()];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(missingPermission.toArray(missingList), 10);
        return true;
    }

}
