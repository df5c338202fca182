/*
 * Serves as the menu for chlorine test reports, showing or hiding its entries according to the
 * user's role menus stored in preferences and opening either the report lists or the new-report
 * flow. onCreate reads an optional location and title from the intent, then initMenu sets the
 * heading and entry visibility. A new report passes a location-settings check, an offline draft
 * prompt, a pending-upload check and, when video reports are enabled, a photo or video choice
 * before the capture screen opens. onActivityResult links these steps through the two request
 * codes, while the location and useVideo fields carry state between them.
 */
package com.fendevel.smartcity311.fieldapp.waterChlorineTest.activity;

import app.util.ActivityUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.RecordVideoActivity;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.ViewReportsActivity;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;
import app.dialog.OptionsDialog;

/**
 * Activity to list more function and Add new entry for WaterChlorine Test report.
 */
public class WaterChlorineTestMenuActivity extends RoboActivity {

    /**
     * Each menu entry pairs a LinearLayout with its label; applyMenuVisibility shows or hides the
     * layout and sets the label from the menu data, and that label text later becomes the title of
     * the report list screens.
     */
    @InjectView(R.id.tfTitle)
    private TextView titleLabel;
    @InjectView(R.id.tfMyStuff)
    private TypefaceTextView myStuffLabel;
    @InjectView(R.id.tfStaffReports)
    private TypefaceTextView staffReportsLabel;
    @InjectView(R.id.tfNewWaterChlorineTestReport)
    private TypefaceTextView newReportLabel;
    @InjectView(R.id.llStaffReports)
    private LinearLayout staffReportsLayout;
    @InjectView(R.id.llMyStuff)
    private LinearLayout myStuffLayout;
    @InjectView(R.id.llNewWaterChlorineTestReport)
    private LinearLayout newReportLayout;
    @InjectView(R.id.tfWaterChlorineTestReport)
    private TypefaceTextView waterChlorineReportLabel;
    @InjectView(R.id.llWaterChlorineTestReport)
    private LinearLayout waterChlorineReportLayout;
    @InjectView(R.id.tfMyWaterChlorineTestReport)
    private TypefaceTextView myReportLabel;
    @InjectView(R.id.llMyWaterChlorineTestReport)
    private LinearLayout myReportLayout;

    /**
     * Extra flag set to true on every ViewReportsActivity launch made from this menu.
     */
    private String reportExtraKey = "extra.is.report";
    /**
     * Location passed in by the launching intent; the photo/video choice attaches it to the
     * capture intent only when it is non-null.
     */
    private Location location = null;
    /**
     * Request codes that let onActivityResult tell the location-settings dialog result apart from
     * the GPS acquisition result.
     */
    private int newReportRequestCode = 89;
    private int locationRequestCode = 90;
    /**
     * Read by startNewReport to choose between video and photo capture; only the options dialog
     * changes it, so a flow without that dialog uses the value left by the last choice, initially
     * photo.
     */
    private boolean useVideo = false;
    /**
     * Heading from the intent's title extra; when it stays empty, initMenu falls back to the
     * menu's nav name.
     */
    String title = "";

    /**
     * The GPS screen's result arrives in onActivityResult under locationRequestCode with the fix
     * in the extra.location extra, which then starts the report.
     */
    private void startLocationActivity() {
        Intent i = new Intent(this, AcquiringGPSLocationActivity.class);
        i.putExtra("type", "get_location");
        i.putExtra("title", getString(R.string.location));
        startActivityForResult(i, locationRequestCode);
    }

    /*
     * Enable or Disable the menu as per User menu role.
     */
    private void showMenuItems() {

        // Menu Data
        List<InnerMenu> outerMenus = UMApp.getInstance().getPreferences()
                .getMenus();

        // Without stored menus every entry keeps the visibility set in the layout file.
        if (outerMenus != null) {
            // process every matching top-level menu
            for (InnerMenu outerM : outerMenus) {
                // The top-level menu looked for depends on the app flag: the chlorine test menu
                // name in the dedicated app, other_duties otherwise.
                if (outerM
                        .getName()
                        .equals(UMApp.getInstance().isWaterChlorineTestApp() ? "Water Chlorine Test"
                                : "other_duties")) {

                    List<InnerMenu> innerMenus = outerM.getChildMenu();
                    for (InnerMenu innerM : innerMenus) {
                        // Parent entry names must match exactly, while the sub-menu names below
                        // are compared ignoring case.
                        if (innerM.getName().equals("staff_reports")) {
                            applyMenuVisibility(staffReportsLayout, staffReportsLabel,
                                    innerM);

                            // Sub-entries are applied only when the parent entry is visible; under
                            // a hidden parent they keep their layout defaults.
                            if (innerM.isVisible() == 1) {
                                List<InnerMenu> subInnerMenus = innerM.getSubChildMenu();
                                for (InnerMenu subInnerM : subInnerMenus) {
                                    if (subInnerM.getName().equalsIgnoreCase(
                                            "Water Chlorine Test Report")) {
                                        applyMenuVisibility(waterChlorineReportLayout,
                                                waterChlorineReportLabel, subInnerM);
                                    }
                                }
                            }
                        } else if (innerM.getName().equals("my_stuff")) {
                            applyMenuVisibility(myStuffLayout, myStuffLabel, innerM);

                            if (innerM.isVisible() == 1) {
                                List<InnerMenu> subInnerMenus = innerM.getSubChildMenu();
                                for (InnerMenu subInnerM : subInnerMenus) {
                                    if (subInnerM.getName().equalsIgnoreCase(
                                            "New Water Chlorine Test Report")) {
                                        applyMenuVisibility(newReportLayout,
                                                newReportLabel, subInnerM);
                                    } else if (subInnerM.getName().equalsIgnoreCase(
                                            "My Water Chlorine Test Report")) {
                                        applyMenuVisibility(myReportLayout,
                                                myReportLabel, subInnerM);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Visibility is an int flag where only 1 shows the entry and sets its label to the nav name;
     * any other value uses GONE so the entry takes no space.
     */
    private void applyMenuVisibility(LinearLayout menuLayout,
            TypefaceTextView menuLabel, InnerMenu menu) {
        if (menu.isVisible() == 1) {
            menuLayout.setVisibility(View.VISIBLE);
            menuLabel.setText(menu.getNavName());
        } else
            menuLayout.setVisibility(View.GONE);
    }

    /**
     * Reached from the GPS result; the log line reads the coordinates, so the location must be
     * non-null. The chosen screen receives the new_water_chlorine_report flag and the location.
     */
    private void startNewReport(Location location) {
        Log.e("FieldReportMenuActivity",
                "AddReportClicked: location " + location.getLatitude() + ","
                        + location.getLongitude());
        Intent i;
        if (useVideo) {
            i = new Intent(this, RecordVideoActivity.class);
        } else {
            i = new Intent(this, CamActivity.class);
        }
        i.putExtra("new_water_chlorine_report", true);
        i.putExtra("extra.location", location);
        startActivity(i);
    }

    /**
     * Returns the nav name of the first top-level menu whose name matches the app flag, or an
     * empty string when no menus are stored or none match; outside the dedicated app, a menu named
     * other_duties with nav name Duties gives Duties.
     */
    private String getMenuTitle() {
        // Menu Data
        List<InnerMenu> outerMenus = UMApp.getInstance().getPreferences()
                .getMenus();

        InnerMenu targetMenu = null;
        if (outerMenus != null) {
            // get the first matching top-level menu
            for (InnerMenu outerM : outerMenus) {
                if (outerM
                        .getName()
                        .equals(UMApp.getInstance().isWaterChlorineTestApp() ? "Water Chlorine Test"
                                : "other_duties")) {
                    targetMenu = outerM;
                    break;
                }
            }

            return targetMenu != null ? targetMenu.getNavName() : "";
        } else {
            return "";
        }
    }

    /**
     * The intent title takes precedence and only a blank one is replaced by the menu title; the
     * entries' visibility is applied afterwards.
     */
    private void initMenu() {
        titleLabel.setText(title);
        if (title.toString().trim().equalsIgnoreCase("")) {
            titleLabel.setText(getMenuTitle());
        }
        showMenuItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This code comes back from the location-settings dialog; on success it repeats the flow
        // of the location-enabled branch of onNewWaterChlorineTestReport.
        if (requestCode == newReportRequestCode && resultCode == RESULT_OK) {
            // Offline with drafts enabled, the user sees the draft message and is then sent on to
            // GPS acquisition, without the pending-upload check.
            if (!NetworkUtils.isNetworkAvailable()
                    && UMApp.getInstance().getPreferences().isOfflineDraftEnabled()) {
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setTitleText("No Internet or 3G Network");
                dialog.setMessageResource(R.string.create_report_draft_message);
                dialog.setOkButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        requestLocation();
                    }
                });
                dialog.show();
            } else {

                // exit the method, if theres already a pending upload
                if (hasPendingUpload())
                    return;

                // With video reports enabled the user picks the media type and the capture screen
                // opens at once, without the GPS step; otherwise GPS is acquired first and
                // startNewReport opens the capture screen.
                if (UMApp.getInstance().getPreferences()
                        .isVideoReportEnabled()) {
                    OptionsDialog dialog = new OptionsDialog(this);
                    dialog.setOptionListener(new OptionsDialog.OptionListener() {

                        @Override
                        public void onSelected(int which) {
                            // Option 1 records video and option 2 takes photos; any other value
                            // does nothing.
                            switch (which) {
                                case 1:
                                    useVideo = true;
                                    Intent i;
                                    if (useVideo) {
                                        i = new Intent(
                                                WaterChlorineTestMenuActivity.this,
                                                RecordVideoActivity.class);
                                    } else {
                                        i = new Intent(
                                                WaterChlorineTestMenuActivity.this,
                                                CamActivity.class);
                                    }
                                    i.putExtra("new_water_chlorine_report",
                                            true);

                                    if (location != null) {
                                        i.putExtra("extra.location", location);
                                    }

                                    startActivity(i);
                                    break;
                                case 2:
                                    useVideo = false;
                                    if (useVideo) {
                                        i = new Intent(
                                                WaterChlorineTestMenuActivity.this,
                                                RecordVideoActivity.class);
                                    } else {
                                        i = new Intent(
                                                WaterChlorineTestMenuActivity.this,
                                                CamActivity.class);
                                    }
                                    i.putExtra("new_water_chlorine_report",
                                            true);

                                    if (location != null) {
                                        i.putExtra("extra.location", location);
                                    }

                                    startActivity(i);
                                    break;
                            }

                        }
                    });
                    dialog.show();
                } else
                    requestLocation();
            }
        } else if (requestCode == locationRequestCode && resultCode == RESULT_OK) {
            // The GPS screen returns the fix in its extras under extra.location, which is handed
            // to startNewReport.
            startNewReport((Location) data.getExtras()
                    .getParcelable("extra.location"));
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_chlorine_test_menu);
        // Extras are read before initMenu because the title extra decides the heading.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("extra.location")) {
                location = (Location) bundle.getParcelable("extra.location");
            }

            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }

        initMenu();
    }

    /**
     * Stops early when hasPendingUpload is true; otherwise request and sub-request types are
     * loaded into the shared search filter before the list opens with extra.type set to reported,
     * the label text as title, and the report flags.
     */
    public void onMyWaterChlorineTestReport(View view) {
        // exit the method, if theres already a pending upload
        if (hasPendingUpload())
            return;

        UMApp.getInstance().getSearchFilter()
                .loadRequests(this, true);
        UMApp.getInstance().getSearchFilter()
                .loadSubRequests(this, true);

        Intent i = new Intent(this, ViewReportsActivity.class);
        i.putExtra("title", myReportLabel.getText()
                .toString());
        i.putExtra("isWaterChlorineReport", true);
        i.putExtra(reportExtraKey, true);
        i.putExtra("RE_INSPECTION", true);
        i.putExtra("extra.type", "reported");

        startActivity(i);

    }

    /**
     * With location services off, the settings dialog is shown and its result continues the flow
     * in onActivityResult under newReportRequestCode.
     */
    public void onNewWaterChlorineTestReport(View view) {
        if (!StringUtils.isLocationEnabled(this)) {
            Intent locationIntent = new Intent(this, LocationDialog.class);
            startActivityForResult(locationIntent, newReportRequestCode);
        } else {
            if (!NetworkUtils.isNetworkAvailable()
                    && UMApp.getInstance().getPreferences().isOfflineDraftEnabled()) {
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setTitleText("No WI-FI or 3G Network");
                dialog.setMessageResource(R.string.create_report_draft_message);
                dialog.setOkButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        requestLocation();
                    }
                });
                dialog.show();
            } else {

                // exit the method, if theres already a pending upload
                if (hasPendingUpload())
                    return;

                // Same media choice as in onActivityResult; the location stored from the launching
                // intent, if any, is attached instead of a fresh fix.
                if (UMApp.getInstance().getPreferences()
                        .isVideoReportEnabled()) {
                    OptionsDialog dialog = new OptionsDialog(this);
                    dialog.setOptionListener(new OptionsDialog.OptionListener() {

                        @Override
                        public void onSelected(int which) {
                            switch (which) {
                                case 1:
                                    useVideo = true;
                                    Intent i;
                                    if (useVideo) {
                                        i = new Intent(
                                                WaterChlorineTestMenuActivity.this,
                                                RecordVideoActivity.class);
                                    } else {
                                        i = new Intent(
                                                WaterChlorineTestMenuActivity.this,
                                                CamActivity.class);
                                    }
                                    i.putExtra("new_water_chlorine_report",
                                            true);

                                    if (location != null) {
                                        i.putExtra("extra.location", location);
                                    }

                                    startActivity(i);
                                    break;
                                case 2:
                                    useVideo = false;
                                    if (useVideo) {
                                        i = new Intent(
                                                WaterChlorineTestMenuActivity.this,
                                                RecordVideoActivity.class);
                                    } else {
                                        i = new Intent(
                                                WaterChlorineTestMenuActivity.this,
                                                CamActivity.class);
                                    }
                                    i.putExtra("new_water_chlorine_report",
                                            true);

                                    if (location != null) {
                                        i.putExtra("extra.location", location);
                                    }

                                    startActivity(i);
                                    break;
                            }

                        }
                    });
                    dialog.show();
                } else
                    requestLocation();
            }
        }
    }

    /**
     * Same as onMyWaterChlorineTestReport but without extra.type, and with the staff report label
     * as title.
     */
    public void onWaterChlorineTestReport(View view) {
        // exit the method, if theres already a pending upload
        if (hasPendingUpload())
            return;

        UMApp.getInstance().getSearchFilter()
                .loadRequests(this, true);
        UMApp.getInstance().getSearchFilter()
                .loadSubRequests(this, true);

        Intent i = new Intent(this, ViewReportsActivity.class);
        i.putExtra("title", waterChlorineReportLabel.getText()
                .toString());
        i.putExtra("isWaterChlorineReport", true);
        i.putExtra(reportExtraKey, true);
        i.putExtra("RE_INSPECTION", true);

        startActivity(i);
    }

    /**
     * Package-private entry to the GPS step, used by the offline dialogs and the non-video path.
     */
    void requestLocation() {
        startLocationActivity();
    }

    // Check for pending uploads
    protected boolean hasPendingUpload() {
        // The outcome depends wholly on ActivityUtils.showNoInternetIfOffline; callers treat true
        // as a reason to stop before opening any screen.
        return ActivityUtils.showNoInternetIfOffline(this);
    }

}
