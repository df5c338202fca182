/*
 * Shows a supervisor's attendance options, each shown or hidden by a menu tree stored in the app
 * preferences, and starts the matching screen on each option tap. onCreate reads a "title" extra
 * and calls initMenu, which sets the screen title from the top-level menu's display name and then
 * calls applyMenuItems. That method uses the menu tree only when the title extra is
 * "supervisor_gps_attendance"; otherwise each row keeps the visibility from the layout. The tap
 * handlers pass each row's label text on as the next screen's title, together with a type value
 * the target reads.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.ActivityUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SupervisoreAttendanceMenuActivity extends RoboActivity {

@InjectView(R.id.tfTitle)
private TextView titleView;
    String title = "";
    AssetDatabaseHelper dbHelper;

    @InjectView(R.id.llStaffReports)
    private LinearLayout staffReportsLayout;

    @InjectView(R.id.tfStaffReports)
    private TypefaceTextView staffReportsLabel;

    @InjectView(R.id.llmarkSelfAttendance)
    private LinearLayout selfAttendanceLayout;

    @InjectView(R.id.tfmarkSelfAttendance)
    private TypefaceTextView selfAttendanceLabel;

    @InjectView(R.id.llMyStuff)
    private LinearLayout myStuffLayout;

    @InjectView(R.id.tfMyStuff)
    private TypefaceTextView myStuffLabel;

    @InjectView(R.id.llMarkWorkAttendance)
    private LinearLayout workAttendanceLayout;
    @InjectView(R.id.llMarkSelfAttendance)
    private LinearLayout markSelfAttendanceLayout;

    @InjectView(R.id.tfMarkWorkAttendance)
    private TypefaceTextView workAttendanceLabel;
    @InjectView(R.id.tfMarkSelfAttendance)
    private TypefaceTextView markSelfAttendanceLabel;

    @InjectView(R.id.llAttendanceLog)
    private LinearLayout attendanceLogLayout;

    @InjectView(R.id.tfAttendanceLog)
    private TypefaceTextView attendanceLogLabel;

    /**
     * Picks the top-level menu named "supervisor_gps_attendance" in the supervisor app, or
     * "mark_for_attendance" otherwise, and returns its display name. It returns "" when there are
     * no menus or none match.
     */
    private String getSupervisorMenuName() {

        List<InnerMenu> menuList = UMApp.getInstance().getPreferences().getMenus();
        if (menuList != null) {
            for (InnerMenu menu : menuList) {
                String requiredMenuName = (UMApp.getInstance().isSupervisorApp() ? "supervisor_gps_attendance" : "mark_for_attendance");
                if (menu.getName().equals(requiredMenuName)) {
                    return menu.getNavName();
                }
            }
        }

        return "";
    }

    /**
     * A visible flag of exactly 1 shows the row and copies the menu's display name into its label;
     * any other value hides the row with GONE, so it takes no space.
     */
    private void applyMenuVisibility(LinearLayout layout, TypefaceTextView label, InnerMenu menu) {
        if (menu.isVisible() == 1) {
            layout.setVisibility(View.VISIBLE);
            label.setText(menu.getNavName());
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public void onBackClick(View v) {
        finish();
    }
    @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Fields marked InjectView are filled when the content view is set, so initMenu must
            // run after setContentView.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_supervisorattendance_menu);
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null && bundle.containsKey("title")) {
                title=bundle.getString("title");
            }
        initMenu();
    }

    /**
     * When offline it returns before starting the GPS screen. The user id is sent as a string,
     * together with the full name and a camera flag.
     */
    public void onMarkSelfAttendanceClick(View view) {
        if (isNetworkUnavailable()) {
            return;
        }
        Intent intent = new Intent(SupervisoreAttendanceMenuActivity.this, AcquiringGPSLocationActivity.class);
        intent.putExtra("title", markSelfAttendanceLabel.getText().toString());
        intent.putExtra("type", "supervisor_gps_attendance");
        intent.putExtra("_id", ""+UMApp.getInstance().getPreferences().getUserId());
        intent.putExtra("user_name",UMApp.getInstance().getPreferences().getFirstName()+" "+UMApp.getInstance().getPreferences().getLastName());
        intent.putExtra("cameraType", true);
        startActivity(intent);
    }

    public void onMarkWorkAttendanceClick(View view) {
        if (isNetworkUnavailable()) {
            return;
        }
        Intent intent = new Intent(SupervisoreAttendanceMenuActivity.this, SupervisoreUserActivity.class);
        // Unlike the other handlers, this one forwards this screen's own title extra, not the
        // label text of the tapped row.
        intent.putExtra("title", title);
        intent.putExtra("type", "supervisor_gps_attendance");
        intent.putExtra(FieldAppHomeScreenActivity.extraIsQuick, true);
        startActivity(intent);
    }

    public void onMyAttendanceLogClick(View view) {
        Intent intent = new Intent(SupervisoreAttendanceMenuActivity.this, SupervisoreAttendanceLogActivity.class);
        intent.putExtra("title", ""+attendanceLogLabel.getText().toString());
        // The "mine" type reaches the log screen as its type extra and is passed to its attendance
        // list request. There is no network check here, because the log screen does its own.
        intent.putExtra("type", "mine");
        startActivity(intent);
    }

    public void onSelfAttendanceLogClick(View view) {
        Intent intent = new Intent(SupervisoreAttendanceMenuActivity.this, SupervisorGpsAttendanceActivity.class);
        intent.putExtra("title", ""+selfAttendanceLabel.getText().toString());
        intent.putExtra("type", "");
        startActivity(intent);
    }
    @SuppressLint("Range")
    void initMenu() {
        // The database step is wrapped so that any failure is only printed, and the title and menu
        // rows are still applied afterwards.
        try {
            dbHelper = new AssetDatabaseHelper(this);
            dbHelper.prepareDatabase();
            String uploadCredentialsQuery = "Select * from " + AssetDatabaseHelper.uploadCredentialTable;
            Cursor cursor = dbHelper.queryDatabase(uploadCredentialsQuery);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String accessKeyId = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.accessKeyIdColumn));
                    String secretAccessKey = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.secretAccessKeyColumn));
                    String bucket = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.bucketColumn));
                }
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        titleView.setText(getSupervisorMenuName());
        applyMenuItems();
    }
    protected boolean isNetworkUnavailable() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }
    void applyMenuItems() {

        List<InnerMenu> menuList = UMApp.getInstance().getPreferences().getMenus();
        // Top-level menu names are matched exactly, while child and sub-child names below are
        // matched ignoring case.
        if (menuList != null && title.equals("supervisor_gps_attendance")) {
            for (InnerMenu menu : menuList) {
                String requiredMenuName = (UMApp.getInstance().isSupervisorApp() ? "supervisor_gps_attendance" : "mark_for_attendance");
                if (menu.getName().equals(requiredMenuName)) {

                    for (InnerMenu childMenu : menu.getChildMenu()) {
                        if (childMenu.getName().equalsIgnoreCase("staff_reports")) {
                            applyMenuVisibility(staffReportsLayout, staffReportsLabel, childMenu);
                            // Sub-child rows are updated only when their parent group is visible;
                            // under a hidden parent they keep the visibility from the layout.
                            if (childMenu.isVisible() == 1) {
                                for (InnerMenu subChildMenu : childMenu.getSubChildMenu()) {
                                    if (subChildMenu.getName().equalsIgnoreCase("supervisor_gps_attendance")) {
                                        applyMenuVisibility(selfAttendanceLayout, selfAttendanceLabel, subChildMenu);
                                    }
                                }
                            }
                        } else if (childMenu.getName().equalsIgnoreCase("my_stuff")) {

                            applyMenuVisibility(myStuffLayout, myStuffLabel, childMenu);
                            if (childMenu.isVisible() == 1) {
                                // Each sub-child name maps to one row. For example, a
                                // "my_attendance_log" entry with visible 0 hides the attendance
                                // log row, and unknown names are ignored.
                                for (InnerMenu subChildMenu : childMenu.getSubChildMenu()) {
                                    if (subChildMenu.getName().equalsIgnoreCase("mark_self_attendance")) {
                                        applyMenuVisibility(markSelfAttendanceLayout, markSelfAttendanceLabel, subChildMenu);
                                    } else if (subChildMenu.getName().equalsIgnoreCase("mark_worker_attendance")) {
                                        applyMenuVisibility(workAttendanceLayout, workAttendanceLabel, subChildMenu);
                                    } else if (subChildMenu.getName().equalsIgnoreCase("my_attendance_log")) {
                                        applyMenuVisibility(attendanceLogLayout, attendanceLogLabel, subChildMenu);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
