/*
 * Lets the user pick a report type and a number of days for listing inactive officers, then opens
 * OfficerRoleListActivity with those choices. The report type is picked from a list dialog. The
 * dialog stores the chosen index, shows the chosen label and checks the matching radio button.
 * Submit then reads the value back from the checked radio button. The seek bar's progress is
 * mirrored into a text label, and it must be above zero before submit goes ahead.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class InactiveOfficerHome extends RoboActivity {

	@InjectView(R.id.tvReportType)
	private TextView reportTypeLabel;

	@InjectView(R.id.rgReportType)
	private RadioGroup reportTypeGroup;

	@InjectView(R.id.seekDays)
	private SeekBar daysSeekBar;

	@InjectView(R.id.textProgress)
	private TextView progressText;

	@InjectView(R.id.rbRCF)
	private RadioButton rcfButton;

	@InjectView(R.id.rbProjectTracking)
	private RadioButton projectTrackingButton;

	/**
	 * Values sent as report_type; their order must match reportTypeLabels and the radio ids used
	 * in onClickReportType.
	 */
	String[] reportTypeValues = new String[] { "field_inspection", "gps_attendance", "rcf", "project_tracking" };

	/**
	 * Parallel to reportTypeValues by index. The dialog index lands in selectedReportIndex and
	 * checks the matching radio button, from which the submitted value is read.
	 */
	String[] reportTypeLabels = new String[] { "Field Inspection Report", "Gps Attendance", "RCF", "Project Tracking" };

	int selectedReportIndex;

	/**
	 * Maps the checked radio button to its request value. When no button is checked,
	 * getCheckedRadioButtonId returns -1, so the result is the empty string, and submitClick still
	 * sends that. Example: choosing "RCF" in the dialog checks rbRCF, so this returns "rcf".
	 */
	private String getSelectedReportType() {
		int selectedId = reportTypeGroup.getCheckedRadioButtonId();

		// find the radiobutton by returned id
		if (selectedId == R.id.rbfieldReport) {
			return reportTypeValues[0];
		} else if (selectedId == R.id.rbGpsAttendance) {
			return reportTypeValues[1];
		} else if (selectedId == R.id.rbRCF) {
			return reportTypeValues[2];
		} else if (selectedId == R.id.rbProjectTracking) {
			return reportTypeValues[3];
		} else {
			return "";
		}
	}

	/**
	 * The listener is attached before the initial setProgress, so the move to 10 goes through
	 * onProgressChanged and the label shows 10 from the start.
	 */
	private void initSeekBar() {
		daysSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Reads the bar's own progress, so user drags and programmatic changes update the
				// label the same way.
				progressText.setText("" + seekBar.getProgress());
			}
		});

		daysSeekBar.setProgress(10);
	}

	public void btnBackClicked(View view) {
		finish();
	}

	public void onClickReportType(View view) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("Select Report Type").setItems(reportTypeLabels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedReportIndex = which;
				reportTypeLabel.setText(reportTypeLabels[which]);
				// Indexed by the dialog position, so this array must keep the same order as
				// reportTypeLabels; for example, index 1 checks rbGpsAttendance, which
				// getSelectedReportType maps to "gps_attendance".
				int[] reportTypeIds = { R.id.rbfieldReport, R.id.rbGpsAttendance, R.id.rbRCF, R.id.rbProjectTracking };
				reportTypeGroup.check(reportTypeIds[which]);
			}
		});

		b.create();
		b.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inactive_officer_home);

		// When the stored city id equals this fixed id, the RCF and Project Tracking radio buttons
		// are hidden from the layout.
		if ("53a908d6ed39fc707e8b4567".equals(UMApp.getInstance().getPreferences().getCityId())) {
			rcfButton.setVisibility(View.GONE);
			projectTrackingButton.setVisibility(View.GONE);
		}

		initSeekBar();
	}

	public void submitClick(View view) {

		// A zero day count is refused with a dialog whose button only dismisses it. Any value
		// above zero is sent as a decimal string; for example, progress 10 becomes no_days "10".
		if (daysSeekBar.getProgress() == 0) {
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage("Please Select Valid No Days.");
			dialog.setButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			Intent intent = new Intent(this, OfficerRoleListActivity.class);
			// The "inactive_users" type makes the following screens switch their requests to the
			// inactive-officer filter.
			intent.putExtra("type", "inactive_users");
			intent.putExtra("no_days", "" + daysSeekBar.getProgress());
			intent.putExtra("report_type", "" + this.getSelectedReportType());
			startActivity(intent);
		}
	}
}
