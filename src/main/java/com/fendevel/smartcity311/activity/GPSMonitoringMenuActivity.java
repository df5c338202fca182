/*
 * Shows the GPS monitoring menu and starts one attendance flow per label. RoboGuice injects the
 * title and label views, and each click handler first stops when the device is offline. It then
 * starts the next screen with that label's trimmed text as its title. Own attendance and a
 * worker's punch in go to AcquiringGPSLocationActivity with different "type" values. Face
 * attendance first runs EyesActivity for request code 98, and only a RESULT_OK answer there leads
 * on to AcquiringGPSLocationActivity with the selfie.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.eyeblinkdetection.EyesActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * GPS based monitoring menu (home menu tag "gps_base_monitering", and the screen the Lucknow
 * attendance returns to): mark own attendance inside the office geofence, mark it with the
 * eye-blink selfie, the own attendance log, a worker's punch in and the workers' attendance list.
 */
public class GPSMonitoringMenuActivity extends RoboActivity {

    /**
     * Injected by RoboGuice from the layout set in onCreate, so they are only usable after
     * setContentView.
     */
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    /**
     * The label texts double as the titles of the screens they open, so renaming a label in the
     * layout renames that screen.
     */
    @InjectView(R.id.tfMarkAttendance)
    private TextView markAttendanceLabel;
    @InjectView(R.id.tfMarkFaceAttendance)
    private TextView markFaceAttendanceLabel;
    @InjectView(R.id.tfAttendanceLog)
    private TextView attendanceLogLabel;
    @InjectView(R.id.tfWorkerAttendance)
    private TextView workerAttendanceLabel;
    @InjectView(R.id.tfMarkWorkerAttendance)
    private TextView markWorkerAttendanceLabel;

    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_monitoring_menu);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        // A missing, empty or whitespace-only title falls back to the R.string.gps_monitoring
        // text.
        titleView.setText(title == null || title.trim().equals("") ? getString(R.string.gps_monitoring) : title);
    }

    /**
     * True means the device is offline; each click handler returns at once in that case.
     */
    private boolean isNetworkUnavailable() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    public void onMarkAttendanceClick(View view) {
        if (isNetworkUnavailable()) {
            return;
        }
        Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
        intent.putExtra("title", markAttendanceLabel.getText().toString().trim());
        // "gps_base_monitering" selects own attendance in AcquiringGPSLocationActivity, matching
        // the home menu tag.
        intent.putExtra("type", "gps_base_monitering");
        // Marks this as the normal, non-quick attendance flow.
        intent.putExtra(FieldAppHomeScreenActivity.extraIsQuick, false);
        startActivity(intent);
    }

    public void onMarkFaceAttendanceClick(View view) {
        if (isNetworkUnavailable()) {
            return;
        }
        // Request code 98 is what onActivityResult matches to continue with the selfie.
        startActivityForResult(new Intent(this, EyesActivity.class), 98);
    }

    public void onAttendanceLogClick(View view) {
        if (isNetworkUnavailable()) {
            return;
        }
        Intent intent = new Intent(this, AttendanceLogLucknowActivity.class);
        intent.putExtra("title", attendanceLogLabel.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * A worker's punch in: the fix, then department selection (zone, ward, worker), beat and photo; the workers' list
     * below (MyWorkerAttendanceListActivity) punches the worker out.
     */
    public void onMarkWorkerAttendanceClick(View view) {
        if (isNetworkUnavailable()) {
            return;
        }
        Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
        intent.putExtra("title", markWorkerAttendanceLabel.getText().toString().trim());
        // "supervisor_attendance" makes the same location screen run the worker punch in instead
        // of own attendance.
        intent.putExtra("type", "supervisor_attendance");
        startActivity(intent);
    }

    public void onWorkerAttendanceClick(View view) {
        if (isNetworkUnavailable()) {
            return;
        }
        Intent intent = new Intent(this, MyWorkerAttendanceListActivity.class);
        intent.putExtra("title", workerAttendanceLabel.getText().toString().trim());
        // "workers" tells the list screen to show the workers' attendance.
        intent.putExtra("extra.type", "workers");
        startActivity(intent);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 98: the eye-blink selfie; its file goes with the fix to the attendance screen.
        if (requestCode == 98 && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
            intent.putExtra("title", markFaceAttendanceLabel.getText().toString().trim());
            intent.putExtra("type", "mark_self_fr_attendance");
            // The selfie path comes from the "path" extra of EyesActivity's result; if that extra
            // is missing it passes on as null.
            intent.putExtra("selfiePath", data.getStringExtra("path"));
            // The current user's own id, since face attendance is always for the user.
            intent.putExtra("employeeUserId", UMApp.getInstance().getPreferences().getUserId());
            intent.putExtra("is_selfie_verified", true);
            startActivity(intent);
        }
    }
}
