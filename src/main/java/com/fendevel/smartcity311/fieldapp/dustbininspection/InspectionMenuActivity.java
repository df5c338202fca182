/*
 * Builds one menu screen for several inspection modules, picked by the "type_of_inspection" extra
 * that onCreate reads. setupMenu matches that tag against the session's menu list to fill the
 * title and hide sections, while the is* tests decide which rows show and which screens the click
 * handlers open. A new inspection passes through two results in order: the location prompt when
 * location is off, then the GPS screen, whose returned fix goes to the create screen. Every list
 * row funnels through openList, which picks the screen by module and passes on the row's mode and
 * label.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

import app.util.StringUtils;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CreateDCBInspectionActivity;
import com.fendevel.smartcity311.activity.DisplayDCBReportsActivity;
import com.fendevel.smartcity311.activity.ViewDCBInspectionActivity;
import com.fendevel.smartcity311.activity.ViewPropertyRequestActivity;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.gvppointsinspection.ViewGvpInspectionDraftActivity;
import com.fendevel.smartcity311.fieldapp.parkinginspection.ViewParkingInspectionActivity;
import com.fendevel.smartcity311.fieldapp.parkinginspection.ViewParkingInspectionDraftActivity;
import com.fendevel.smartcity311.fieldapp.roadinspection.CreateRoadInspectionActivity;
import com.fendevel.smartcity311.fieldapp.roadinspection.ViewRoadInspectionDraftActivity;
import com.fendevel.smartcity311.network.result.InnerMenu;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Menu shared by the inspection modules the home menu opens with a "type_of_inspection" extra
 * (dustbin, parking, GVP and road inspections, and the DCB, VBD tracker, property and land request
 * modules). It offers a new inspection (after a location fix), the user's own, bookmarked and
 * commented inspections, the staff inspections, the drafts and the e-mail of several inspections,
 * as far as the module has them.
 */
public class InspectionMenuActivity extends RoboActivity {

	@InjectView(R.id.tfTitle)
	private TextView titleView;

	@InjectView(R.id.llMyStuff)
	private LinearLayout myStuffLayout;

	@InjectView(R.id.llCreateReport)
	private LinearLayout createReportLayout;

	@InjectView(R.id.llMyReports)
	private LinearLayout myReportsLayout;

	@InjectView(R.id.llMyBookmark)
	private LinearLayout myBookmarkLayout;

	@InjectView(R.id.llMyComment)
	private LinearLayout myCommentLayout;

	@InjectView(R.id.llMyReportDraft)
	private LinearLayout myDraftLayout;

	@InjectView(R.id.llStaffReports)
	private LinearLayout staffReportsLayout;

	@InjectView(R.id.llSendMailReports)
	private LinearLayout sendMailLayout;

	@InjectView(R.id.tfCreateReports)
	private TextView createReportsLabel;

	@InjectView(R.id.tfMyReports)
	private TextView myReportsLabel;

	@InjectView(R.id.tfMyBookmark)
	private TextView myBookmarkLabel;

	@InjectView(R.id.tfMyComment)
	private TextView myCommentLabel;

	@InjectView(R.id.tfStaffReports)
	private TextView staffReportsLabel;

	@InjectView(R.id.tfSendMailReports)
	private TextView sendMailLabel;

	/**
	 * Both stay empty, never null, when the extras lack them, so the equals calls and the trim in
	 * setupMenu need no null checks.
	 */
	private String inspectionType = "";
	private String title = "";

	/**
	 * Request codes of the location prompt and of the location fix; onActivityResult tells them
	 * apart.
	 */
	private final int locationDialogRequest = 101;
	private final int gpsLocationRequest = 102;

	/**
	 * The dustbin, parking, GVP and road tags come from string resources, the rest are literals;
	 * each test compares the whole tag exactly, case included.
	 */
	private boolean isDustbin() {
		return inspectionType.equals(getString(R.string.dustbin_inspection_tag));
	}

	private boolean isParking() {
		return inspectionType.equals(getString(R.string.parking_inspection_tag));
	}

	private boolean isGvp() {
		return inspectionType.equals(getString(R.string.gvp_inspection_tag));
	}

	private boolean isRoad() {
		return inspectionType.equals(getString(R.string.road_inspection_tag));
	}

	/**
	 * Two tags share the DCB screens.
	 */
	private boolean isDcb() {
		return inspectionType.equals("dbc_Inspections") || inspectionType.equals("vbd_tracker");
	}

	/**
	 * Three tags share the property request list.
	 */
	private boolean isPropertyRequest() {
		return inspectionType.equals("property_request") || inspectionType.equals("legel_illegal_information") || inspectionType.equals("land_request_information");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection_menu);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// containsKey together with the null check keeps the empty default when the extra is
			// absent or was put as null.
			if (extras.containsKey("type_of_inspection") && extras.getString("type_of_inspection") != null)
				inspectionType = extras.getString("type_of_inspection");
			if (extras.containsKey("title") && extras.getString("title") != null)
				title = extras.getString("title");
		}
		// Runs after setContentView, where the injected views get bound, so setupMenu can use
		// them.
		setupMenu();
	}

	/**
	 * Shows the rows the module has screens for; the module's menu entry, when the session has
	 * one, gives the title where the intent brought none.
	 */
	private void setupMenu() {
		// The first entry whose name equals the tag wins, and later duplicates are ignored. A null
		// list or no match leaves moduleMenu null: the title then stays as given and the session
		// hides no section.
		InnerMenu moduleMenu = null;
		List<InnerMenu> menus = UMApp.getInstance().getPreferences().getMenuList();
		if (menus != null) {
			for (InnerMenu menu : menus) {
				if (menu.getName() != null && menu.getName().equals(inspectionType)) {
					moduleMenu = menu;
					break;
				}
			}
		}
		// The intent's title wins unless it is blank; for example a title of "  " is replaced by
		// the entry's nav name.
		if (title.trim().isEmpty() && moduleMenu != null && moduleMenu.getNavName() != null)
			title = moduleMenu.getNavName();
		titleView.setText(title);

		// Example: parking sets all four flags, so every row shows. GVP sets only canCreate and
		// hasDrafts, so the create and draft rows show and the staff section hides. The property
		// request tags set only hasList.
		boolean canCreate = isDustbin() || isParking() || isGvp() || isRoad() || isDcb();
		boolean hasList = isDustbin() || isParking() || isDcb() || isPropertyRequest();
		boolean hasMarks = isDustbin() || isParking();
		boolean hasDrafts = isDustbin() || isParking() || isGvp() || isRoad();

		createReportLayout.setVisibility(canCreate ? View.VISIBLE : View.GONE);
		// My reports uses its own test, which is hasList without the property request tags.
		myReportsLayout.setVisibility(isDustbin() || isParking() || isDcb() ? View.VISIBLE : View.GONE);
		myBookmarkLayout.setVisibility(hasMarks ? View.VISIBLE : View.GONE);
		myCommentLayout.setVisibility(hasMarks ? View.VISIBLE : View.GONE);
		myDraftLayout.setVisibility(hasDrafts ? View.VISIBLE : View.GONE);
		sendMailLayout.setVisibility(hasMarks ? View.VISIBLE : View.GONE);
		// The My Stuff container shows when any of its rows can show.
		myStuffLayout.setVisibility(canCreate || hasMarks || hasDrafts ? View.VISIBLE : View.GONE);
		staffReportsLayout.setVisibility(hasList ? View.VISIBLE : View.GONE);

		// A hidden "my_stuff" or "staff_reports" entry of the module's menu hides that section.
		if (moduleMenu != null && moduleMenu.getChildMenu() != null) {
			for (InnerMenu child : moduleMenu.getChildMenu()) {
				// isVisible() gives an int, and anything other than 1 counts as hidden. These
				// checks only hide sections; a section the flags above hid never comes back from
				// the session menu.
				if ("my_stuff".equals(child.getName()) && child.isVisible() != 1) {
					myStuffLayout.setVisibility(View.GONE);
				} else if ("staff_reports".equals(child.getName()) && child.isVisible() != 1) {
					staffReportsLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	public void onBackClick(View view) {
		finish();
	}

	/**
	 * A new inspection starts from a location fix; location services are asked for first when
	 * they are off.
	 */
	public void onClickNewReport(View view) {
		if (!StringUtils.isLocationEnabled(this)) {
			// The prompt's answer arrives in onActivityResult under locationDialogRequest, and
			// only RESULT_OK goes on to the fix.
			startActivityForResult(new Intent(this, LocationDialog.class), locationDialogRequest);
		} else {
			requestLocation();
		}
	}

	private void requestLocation() {
		Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
		// The GPS screen is asked with type "get_location"; its answer comes back under
		// gpsLocationRequest.
		intent.putExtra("type", "get_location");
		intent.putExtra("title", getString(R.string.location));
		startActivityForResult(intent, gpsLocationRequest);
	}

	private void openCreateScreen(Location location) {
		Intent intent;
		// Road and DCB have their own create screens, while dustbin, parking and GVP share
		// CreateModuleInspectionActivity, which tells them apart by the "type" extra. The property
		// request tags never get here, because their create row is gone.
		if (isRoad()) {
			intent = new Intent(this, CreateRoadInspectionActivity.class);
		} else if (isDcb()) {
			intent = new Intent(this, CreateDCBInspectionActivity.class);
		} else {
			intent = new Intent(this, CreateModuleInspectionActivity.class);
		}
		intent.putExtra("type", inspectionType);
		intent.putExtra("title", title);
		intent.putExtra("extra.location", location);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling either step ends the flow without a message. A fix result with no extras or
		// no location opens nothing.
		if (requestCode == locationDialogRequest && resultCode == RESULT_OK) {
			requestLocation();
		} else if (requestCode == gpsLocationRequest && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null) {
			Location location = data.getExtras().getParcelable("extra.location");
			if (location != null)
				openCreateScreen(location);
		}
	}

	/**
	 * Opens the module's report list; extraType is null for all staff reports, or "reported",
	 * "my_bookmark", "commented" or the list's e-mail mode.
	 */
	private void openList(String extraType, String listTitle) {
		Intent intent;
		// Dustbin, and any tag not matched above, falls through to the dustbin list.
		if (isParking()) {
			intent = new Intent(this, ViewParkingInspectionActivity.class);
		} else if (isDcb()) {
			// The DCB list of one's own reports is its own screen.
			intent = new Intent(this, "reported".equals(extraType) ? DisplayDCBReportsActivity.class : ViewDCBInspectionActivity.class);
		} else if (isPropertyRequest()) {
			intent = new Intent(this, ViewPropertyRequestActivity.class);
		} else {
			intent = new Intent(this, ViewDustbinInspectionActivity.class);
		}
		// Null asks for the list's default, the staff reports, so no extra is put at all.
		if (extraType != null)
			intent.putExtra("extra.type", extraType);
		intent.putExtra("title", listTitle);
		startActivity(intent);
	}

	public void onMyReportsClick(View view) {
		// Each list's title is the row's own label text, trimmed, so the list screen matches what
		// the menu shows.
		openList("reported", myReportsLabel.getText().toString().trim());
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

	/** The dustbin and parking lists in their e-mail mode, where reports are ticked and sent together. */
	public void onClickSendMailReports(View view) {
		// Only parking picks the parking mode; every other module with this row visible gets the
		// dustbin mode.
		openList(isParking() ? "send_mail_parking_reports" : "send_mail_dustbin_reports", sendMailLabel.getText().toString().trim());
	}

	public void onClickMyReportsDraft(View view) {
		Intent intent;
		// Same fallback as openList: dustbin and anything unmatched get the dustbin drafts. The
		// title here is a fixed string, not the row's label.
		if (isParking()) {
			intent = new Intent(this, ViewParkingInspectionDraftActivity.class);
		} else if (isGvp()) {
			intent = new Intent(this, ViewGvpInspectionDraftActivity.class);
		} else if (isRoad()) {
			intent = new Intent(this, ViewRoadInspectionDraftActivity.class);
		} else {
			intent = new Intent(this, ViewDustbinInspectionDraftActivity.class);
		}
		intent.putExtra("title", getString(R.string.my_draft));
		startActivity(intent);
	}
}
