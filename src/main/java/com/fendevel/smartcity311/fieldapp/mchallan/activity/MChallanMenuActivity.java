package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;

/**
 * Entry screen of the M-Challan module, opened from the field home menu ("mchallan"). It opens
 * the new-challan form and the list of challan drafts. The challan forms return here with
 * CLEAR_TOP after a draft is saved.
 */
public class MChallanMenuActivity extends AppCompatActivity {

    private static final int REQUEST_LOCATION = 61;

    private TextView titleView;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchallan_menu);

        titleView = (TextView) findViewById(R.id.tfTitle);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        if (title == null || title.trim().isEmpty()) {
            title = getString(R.string.mchallan);
        }
        titleView.setText(title);
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * The challan carries the officer's position: a GPS fix is taken first
     * (AcquiringGPSLocationActivity, type "get_location") and handed to the create screen as
     * "extra.location".
     */
    public void onCreateNewChallanClick(View view) {
        Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
        intent.putExtra("type", "get_location");
        intent.putExtra("title", title);
        startActivityForResult(intent, REQUEST_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Location location = data.getExtras().getParcelable("extra.location");
            Intent intent = new Intent(this, CreateNewMChallanActivity.class);
            intent.putExtra("title", ((TextView) findViewById(R.id.tfCreateNewChallan)).getText().toString().trim());
            if (location != null) {
                intent.putExtra("extra.location", location);
            }
            startActivity(intent);
        }
    }

    public void onChallanDraftsClick(View view) {
        Intent intent = new Intent(this, ViewMChallanDraftActivity.class);
        intent.putExtra("title", ((TextView) findViewById(R.id.tfChallanDrafts)).getText().toString().trim());
        startActivity(intent);
    }
}
