/*
 * Opens the movement register form once a position is known. The create click checks connectivity
 * and starts the GPS screen under REQUEST_LOCATION, and onActivityResult passes the returned fix
 * on to CreateMomentRegisterActivity. The create row's label is the title of both screens.
 */
package com.fendevel.smartcity311.fieldapp.moment;

import app.util.ActivityUtils;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.activity.CreateMomentRegisterActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Movement ("moment") register menu (home menu tag "moment_register"). A new out/in movement
 * needs the current fix first: the GPS hub returns it (type "get_location"), then the register
 * form opens with it.
 */
public class MomentMenuActivity extends RoboActivity {

    private static final int REQUEST_LOCATION = 90;

    @InjectView(R.id.tfTitle)
    private TextView titleView;
    @InjectView(R.id.tfCreateMoment)
    private TextView createMomentLabel;

    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_menu);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        // A missing, null or blank title falls back to the register's string resource.
        titleView.setText(title == null || title.trim().equals("") ? getString(R.string.moment_register) : title);
    }

    public void onCreateMomentClick(View view) {
        // A true result stops the flow before any location request is made.
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }
        Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
        intent.putExtra("type", "get_location");
        intent.putExtra("title", createMomentLabel.getText().toString().trim());
        startActivityForResult(intent, REQUEST_LOCATION);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK && data != null) {
            // The location is null when the extra is absent, and it is passed on as it is.
            Location location = data.getParcelableExtra("extra.location");
            Intent intent = new Intent(this, CreateMomentRegisterActivity.class);
            intent.putExtra("title", createMomentLabel.getText().toString().trim());
            intent.putExtra("extra.location", location);
            startActivity(intent);
        }
    }
}
