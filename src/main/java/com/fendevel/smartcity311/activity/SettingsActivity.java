/*
 * Toggles three display options (rating, comment and follow) on the app-wide SettingsFilter and
 * mirrors each one on its checkbox. Every toggle sets the filter's changed flag. btnBackClick
 * saves the filter through the database helper only when that flag is set, then clears the flag
 * and closes the screen.
 */
package com.fendevel.smartcity311.activity;

import app.util.Logger;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.SettingsFilter;

import java.sql.SQLException;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SettingsActivity extends RoboActivity {

	@InjectView(R.id.cbDisplayRatingissue)
	private CheckBox ratingCheckBox;

	@InjectView(R.id.cbDisplayComment)
	private CheckBox commentCheckBox;

	@InjectView(R.id.cbDisplayFollow)
	private CheckBox followCheckBox;

	private SettingsFilter settingsFilter;

	public void DisplayCommentClick(View v) {
		settingsFilter.setChanged(true);
		// The checkbox is set from the stored value after the flip, so it follows the filter
		// rather than its own state.
		settingsFilter.setDisplayComment(!settingsFilter.isDisplayComment());
		commentCheckBox.setChecked(settingsFilter.isDisplayComment());

	}

	public void DisplayFollowClick(View v) {
		settingsFilter.setChanged(true);
		settingsFilter.setDisplayFollow(!settingsFilter.isDisplayFollow());
		followCheckBox.setChecked(settingsFilter.isDisplayFollow());

	}

	public void DisplayRatingissueClick(View v) {
		settingsFilter.setChanged(true);
		settingsFilter.setDisplayRating(!settingsFilter.isDisplayRating());
		ratingCheckBox.setChecked(settingsFilter.isDisplayRating());

	}

	public void btnBackClick(View v) {
		UMApp umApp = UMApp.getInstance();

		if (umApp.getSettingsFilter().isChanged()) {
			try {
				// A failed save is only logged; the changed flag is still cleared and the screen
				// closes, so the changes are not written.
				umApp.getDatabaseHelper().save(umApp.getSettingsFilter());
			} catch (SQLException e) {
				Logger.error(e.getMessage());
			}
			umApp.getSettingsFilter().setChanged(false);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		// The checkboxes start from this object's current values, so reopening the screen shows
		// the last choices.
		settingsFilter = UMApp.getInstance().getSettingsFilter();

		ratingCheckBox.setChecked(settingsFilter.isDisplayRating());
		commentCheckBox.setChecked(settingsFilter.isDisplayComment());
		followCheckBox.setChecked(settingsFilter.isDisplayFollow());
	}

}
