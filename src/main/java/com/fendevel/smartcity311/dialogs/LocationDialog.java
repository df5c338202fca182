package com.fendevel.smartcity311.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;

import app.util.StringUtils;

/**
 * The "turn on location" prompt, started for a result while the device's location is off. The
 * settings button opens the system location settings; when the user comes back with location
 * on, the prompt returns RESULT_OK. Cancel (or back) returns RESULT_CANCELED.
 */
public class LocationDialog extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.NoTitleDialog);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_location);
		setFinishOnTouchOutside(false);
		findViewById(R.id.btnSettings).setOnClickListener(v ->
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
		findViewById(R.id.btnCancel).setOnClickListener(v -> {
			setResult(RESULT_CANCELED);
			finish();
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (StringUtils.isLocationEnabled(this)) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
