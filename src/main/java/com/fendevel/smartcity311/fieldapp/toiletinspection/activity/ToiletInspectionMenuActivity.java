/*
 * Builds the toilet inspection menu from the session's menu list and routes each entry to its
 * screen. setupMenu takes the title and the section visibility from the menu entry named
 * "toilet_inspection". A new inspection passes through up to two activity results in turn: the
 * location dialog when location is off, then AcquiringGPSLocationActivity. The location from the
 * second is handed to CreateToiletInspectionActivity. The list entries open
 * ViewToiletInspectionActivity with an "extra.type" chosen per entry and the entry's label text as
 * the title.
 */
package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

import app.util.StringUtils;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.network.result.InnerMenu;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Menu of the toilet inspection module (home menu tag "toilet_inspection"): a new inspection
 * (after a location fix), the user's own, bookmarked and commented inspections, the staff
 * inspections and the drafts. The sections follow the "toilet_inspection" menu of the session.
 */
public class ToiletInspectionMenuActivity extends RoboActivity {

	@InjectView(R.id.tfTitle)
	private TextView titleView;

	@InjectView(R.id.llMyStuff)
	private LinearLayout myStuffLayout;

	@InjectView(R.id.llStaffReportsSection)
	private LinearLayout staffSectionLayout;

	@InjectView(R.id.tfMyReports)
	private TextView myReportsLabel;

	@InjectView(R.id.tfMyBookmark)
	private TextView myBookmarkLabel;

	@InjectView(R.id.tfMyComment)
	private TextView myCommentLabel;

	@InjectView(R.id.tfStaffReports)
	private TextView staffReportsLabel;

	/**
	 * Stays empty unless the intent brings a title or setupMenu finds one; it is also passed on as
	 * the new inspection's title.
	 */
	private String title = "";

	/**
	 * Distinct request codes let onActivityResult tell the location dialog's result from the
	 * location fix.
	 */
	private final int locationDialogRequest = 101;
	private final int gpsLocationRequest = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection_menu);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("title") != null)
			title = extras.getString("title");
		setupMenu();
	}

	/**
	 * The module's menu entry gives the title where the intent brought none; a hidden "my_stuff"
	 * or "staff_reports" entry hides that section.
	 */
	private void setupMenu() {
		List<InnerMenu> menus = UMApp.getInstance().getPreferences().getMenuList();
		if (menus != null) {
			for (InnerMenu menu : menus) {
				if (!"toilet_inspection".equals(menu.getName()))
					continue;
				// A title of only spaces also counts as missing here.
				if (title.trim().isEmpty() && menu.getNavName() != null)
					title = menu.getNavName();
				if (menu.getChildMenu() != null) {
					for (InnerMenu child : menu.getChildMenu()) {
						// Any isVisible value other than 1 hides the section.
						if ("my_stuff".equals(child.getName()) && child.isVisible() != 1) {
							myStuffLayout.setVisibility(View.GONE);
						} else if ("staff_reports".equals(child.getName()) && child.isVisible() != 1) {
							staffSectionLayout.setVisibility(View.GONE);
						}
					}
				}
				// Only the first entry named "toilet_inspection" is used.
				break;
			}
		}
		titleView.setText(title);
	}

	public void onBackClick(View view) {
		finish();
	}

	public void onClickNewReport(View view) {
		// With location services off, the dialog is shown first, and a new inspection only
		// proceeds if the dialog returns RESULT_OK.
		if (!StringUtils.isLocationEnabled(this)) {
			startActivityForResult(new Intent(this, LocationDialog.class), locationDialogRequest);
		} else {
			requestLocation();
		}
	}

	private void requestLocation() {
		Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
		intent.putExtra("type", "get_location");
		intent.putExtra("title", getString(R.string.location));
		startActivityForResult(intent, gpsLocationRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled dialog or location request, or a result without a location, leaves the user
		// on the menu.
		if (requestCode == locationDialogRequest && resultCode == RESULT_OK) {
			requestLocation();
		} else if (requestCode == gpsLocationRequest && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null) {
			Location location = data.getExtras().getParcelable("extra.location");
			if (location != null) {
				Intent intent = new Intent(this, CreateToiletInspectionActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("extra.location", location);
				startActivity(intent);
			}
		}
	}

	/**
	 * A null extraType leaves out "extra.type", which ViewToiletInspectionActivity treats as the
	 * list of all staff reports.
	 */
	private void openList(String extraType, String listTitle) {
		Intent intent = new Intent(this, ViewToiletInspectionActivity.class);
		if (extraType != null)
			intent.putExtra("extra.type", extraType);
		intent.putExtra("title", listTitle);
		startActivity(intent);
	}

	public void onMyReportsClick(View view) {
		// The label's trimmed text becomes the list screen's title, so a relabelled entry carries
		// its label over.
		openList("mine", myReportsLabel.getText().toString().trim());
	}

	public void onClickMyBookmarks(View view) {
		openList("my_bookmark", myBookmarkLabel.getText().toString().trim());
	}

	public void onMyCommentsClick(View view) {
		openList("commented", myCommentLabel.getText().toString().trim());
	}

	public void onStaffReportsClick(View view) {
		openList(null, staffReportsLabel.getText().toString().trim());
	}

	/**
	 * Drafts get the fixed my_draft string as their title rather than a label's text.
	 */
	public void onClickMyReportsDraft(View view) {
		Intent intent = new Intent(this, ViewToiletInspectionDraftActivity.class);
		intent.putExtra("title", getString(R.string.my_draft));
		startActivity(intent);
	}
}
