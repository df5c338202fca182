/*
 * Shows a title and chains the steps of a new capture: onNewDataCaptureClick asks for a GPS fix
 * with REQUEST_LOCATION, and onActivityResult forwards a returned location to the map screen. The
 * title comes from the "title" extra, or falls back to the data_capture string, and is passed on
 * to the GPS screen.
 */
package com.fendevel.smartcity311.fieldapp.datacapturing;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.datacapturing.kml.KmlDemoActivity;

/**
 * Entry screen of data capturing, opened from the field home menu ("Data Capturing"). A new
 * capture first takes a GPS fix (AcquiringGPSLocationActivity, type "get_location"), then opens
 * the building map (KmlDemoActivity) at that point. The drafts row opens DataCaptureDraftActivity.
 * The capture screens come back here with CLEAR_TOP after a draft is saved.
 */
public class DataCapturingMenuActivity extends AppCompatActivity {

    /**
     * onActivityResult matches this code to recognise the GPS screen's answer.
     */
    private static final int REQUEST_LOCATION = 71;

    private TextView titleView;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_capturing_menu);

        titleView = (TextView) findViewById(R.id.tfTitle);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        // A missing, null or blank title falls back to the data_capture string.
        if (title == null || title.trim().isEmpty()) {
            title = getString(R.string.data_capture);
        }
        titleView.setText(title);
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onNewDataCaptureClick(View view) {
        Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
        intent.putExtra("type", "get_location");
        intent.putExtra("title", title);
        startActivityForResult(intent, REQUEST_LOCATION);
    }

    public void onDataCaptureDraftsClick(View view) {
        Intent intent = new Intent(this, DataCaptureDraftActivity.class);
        // The drafts screen's title is the label text of its row, not this screen's title.
        intent.putExtra("title", ((TextView) findViewById(R.id.tfDataCaptureDrafts)).getText().toString().trim());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the GPS screen was cancelled or returned no extras, nothing happens and the menu
        // stays open.
        if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // The GPS screen answers under "extra.location". The map screen is given the same
            // value under "extra_location".
            Location location = data.getExtras().getParcelable("extra.location");
            if (location != null) {
                Intent intent = new Intent(this, KmlDemoActivity.class);
                // The map's title is taken from the new-capture row label.
                intent.putExtra("title", ((TextView) findViewById(R.id.tfNewDataCapture)).getText().toString().trim());
                intent.putExtra("type", "data_capture");
                intent.putExtra("extra_location", location);
                startActivity(intent);
            }
        }
    }
}
