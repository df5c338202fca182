/*
 * Builds the field-report menu screen and routes each row to its next screen. onCreate reads an
 * optional location and title from the launching intent, then refreshTitle shows or hides every
 * row from the inner-menu tree stored in preferences and fills in their labels. Most row handlers
 * first check connectivity and load search-filter requests, then open a list, draft, notification,
 * attendance or overview screen. Creating a report is a chain of steps: a location-services
 * prompt, then either an offline draft message or a photo/video choice, then GPS acquisition, then
 * the capture screen. Each step returns through onActivityResult, keyed by request codes 89 and 90
 * and result code 60, and the fields lastLocation, reportFlag and useVideo carry state between the
 * steps.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.RecordVideoActivity;
import com.fendevel.smartcity311.activity.RequestTypeActivity;
import com.fendevel.smartcity311.activity.SelectFieldInspectionZoneActivity;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.overview.OverviewActivity;
import com.fendevel.smartcity311.fieldapp.overview.UniqueUserTimeActivity;
import com.fendevel.smartcity311.model.InspectionReports;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;
import app.dialog.OptionsDialog;

public class FieldReportMenuActivity extends RoboActivity {

	@InjectView(R.id.tfMyStuff)
	private TypefaceTextView myStuffLabel;

	@InjectView(R.id.llCreateFieldReports)
	private LinearLayout createFieldReportsLayout;
	@InjectView(R.id.tfCreateFieldReports)
	private TypefaceTextView createFieldReportsLabel;

	@InjectView(R.id.llMyFieldReports)
	private LinearLayout myFieldReportsLayout;

	@InjectView(R.id.tfMyFieldReports)
	private TypefaceTextView myFieldReportsLabel;
	
	@InjectView(R.id.llMyFieldReportsDraft)
	private LinearLayout myDraftLayout;
	
	/**
	 * Badge showing how many InspectionReports rows are stored; refreshDraftCount hides it when
	 * the count is zero.
	 */
	@InjectView(R.id.tvDraftCount)
	private TypefaceTextView draftCountText;
	
	@InjectView(R.id.tfMyFieldReportsDraft)
	private TypefaceTextView myDraftLabel;

	@InjectView(R.id.llMyBookmark)
	private LinearLayout myBookmarkLayout;

	@InjectView(R.id.tfMyBookmark)
	private TypefaceTextView myBookmarkLabel;

	@InjectView(R.id.llMyComment)
	private LinearLayout myCommentLayout;

	@InjectView(R.id.tfMyComment)
	private TypefaceTextView myCommentLabel;

	@InjectView(R.id.llNotification)
	private LinearLayout notificationLayout;

	@InjectView(R.id.tfNotification)
	private TypefaceTextView notificationLabel;

	@InjectView(R.id.llMIS)
	private LinearLayout misLayout;

	@InjectView(R.id.tfMIS)
	private TypefaceTextView misLabel;

	@InjectView(R.id.llStaffOveriew)
	private LinearLayout staffOverviewLayout;

	@InjectView(R.id.tfStaffOveriew)
	private TypefaceTextView staffOverviewLabel;

	@InjectView(R.id.llStaffFieldAttendance)
	private LinearLayout staffFieldAttendanceLayout;

	@InjectView(R.id.llSendMailFieldReports)
	private LinearLayout sendMailReportsLayout;
	
	
	@InjectView(R.id.tfSendMailFieldReports)
	private TypefaceTextView sendMailReportsLabel;

	@InjectView(R.id.tfStaffFieldAttendance)
	private TypefaceTextView staffFieldAttendanceLabel;
	@InjectView(R.id.tfTitle)
	private TextView titleText;
	/**
	 * Hidden unconditionally in onCreate; nothing shown here makes it visible again.
	 */
	@InjectView(R.id.textNotificationCount)
	private TypefaceTextView notificationCountText;

	@InjectView(R.id.llStaffReports)
	private LinearLayout staffReportsLayout;
	@InjectView(R.id.tfStaffReports)
	private TypefaceTextView staffReportsLabel;

	@InjectView(R.id.llStaffFieldReports)
	private LinearLayout staffFieldReportsLayout;

	@InjectView(R.id.tfStaffFieldReports)
	private TypefaceTextView staffFieldReportsLabel;

	@InjectView(R.id.llMyStuff)
	private LinearLayout myStuffLayout;

	/**
	 * The title is set from titleExtra first, and the rows are updated before the fallback. When
	 * titleExtra is blank (its default ""), the nav name of the top-level menu replaces it, for
	 * example "" becomes whatever getReportsNavName returns.
	 */
	void refreshTitle() {
		titleText.setText(titleExtra);
		applyMenuVisibility();
		if(titleExtra.toString().trim().equalsIgnoreCase("")){
			titleText.setText(getReportsNavName());
		}
	}

	/**
	 * Returns the result of ActivityUtils.showNoInternetIfOffline. Every caller treats true as
	 * "stop here" and returns before starting anything.
	 */
	protected boolean isActionBlocked() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	/**
	 * Walks three levels of the stored menu tree: the top menu picked by user type, then its
	 * children staff_reports, my_stuff and mis, then their sub-children. Top and child names are
	 * matched case-sensitively and sub-child names ignoring case. A null list changes nothing, and
	 * rows whose names never appear keep their layout's default visibility. Example: my_stuff
	 * visible 1 with my_draft visible 0 hides the draft row and turns field-report offline mode
	 * off.
	 */
	void applyMenuVisibility() {
		List<InnerMenu> innerMenus = UMApp.getInstance().getPrefs()
				.getInnerMenus();
		if (innerMenus != null) {
			for (int ii = 0; ii < innerMenus.size(); ii++) {
				InnerMenu menu = innerMenus.get(ii);
				// The same user-type test appears in getReportsNavName, so both methods always
				// read the same top-level menu.
				if (menu.getName().equals(
						UMApp.getInstance().isFieldInspectionUser() ? "field_inspection_reports"
								: "other_duties")) {
					List<InnerMenu> menuChildList = menu.getChildMenu();
					for (int jj = 0; jj < menuChildList.size(); jj++) {

						InnerMenu childmenu = menuChildList.get(jj);
						if (childmenu.getName().equals("staff_reports")) {
							applyMenuItem(staffReportsLayout, staffReportsLabel,
									childmenu);
							// A hidden parent skips its sub-items entirely, so their rows keep the
							// visibility they already had.
							if (childmenu.isVisible() == 1) {
								List<InnerMenu> subChildList = childmenu
										.getSubChildMenu();
								for (int kk = 0; kk < subChildList.size(); kk++) {
									InnerMenu subChildMenu = subChildList.get(kk);
									if (subChildMenu
											.getName()
											.equalsIgnoreCase(
													"staff_field_inspection_reports")) {
										applyMenuItem(staffFieldReportsLayout,
												staffFieldReportsLabel,
												subChildMenu);
									}
								}
							}

						} else if (childmenu.getName().equals("my_stuff")) {
							applyMenuItem(myStuffLayout, myStuffLabel, childmenu);
							if (childmenu.isVisible() == 1) {
								List<InnerMenu> subChildList = childmenu
										.getSubChildMenu();
								for (int kk = 0; kk < subChildList.size(); kk++) {
									InnerMenu subChildMenu = subChildList.get(kk);
									if (subChildMenu
											.getName()
											.equalsIgnoreCase(
													"my_inspection_reports")) {
										applyMenuItem(myFieldReportsLayout,
												myFieldReportsLabel,
												subChildMenu);
									} else if (subChildMenu
											.getName()
											.equalsIgnoreCase("my_bookmarks")) {
										applyMenuItem(myBookmarkLayout,
												myBookmarkLabel, subChildMenu);
									} else if (subChildMenu
											.getName()
											.equalsIgnoreCase("my_comments")) {
										applyMenuItem(myCommentLayout,
												myCommentLabel, subChildMenu);
									} else if (subChildMenu
											.getName()
											.equalsIgnoreCase("notifications")) {
										applyMenuItem(notificationLayout,
												notificationLabel, subChildMenu);
									} else if (subChildMenu
											.getName()
											.equalsIgnoreCase(
													"create_new_inspection_report")) {
										applyMenuItem(createFieldReportsLayout,
												createFieldReportsLabel,
												subChildMenu);
									} else if (subChildMenu
											.getName()
											.equalsIgnoreCase("my_draft")) {
										applyMenuItem(myDraftLayout,
												myDraftLabel,
												subChildMenu);
										// Draft-row visibility also sets the offline-mode
										// preference, which onClickNewReport and onActivityResult
										// read to decide whether to offer the draft path.
										setDraftFlag(subChildMenu.isVisible());
									} else if(subChildMenu.getName().equalsIgnoreCase("send_email_inspection_reports")){
										applyMenuItem(sendMailReportsLayout,sendMailReportsLabel,subChildMenu);
									}
								}
							}

						} else if (childmenu.getName().equals("mis")) {
							applyMenuItem(misLayout, misLabel, childmenu);
							if (childmenu.isVisible() == 1) {
								List<InnerMenu> subChildList = childmenu
										.getSubChildMenu();
								for (int kk = 0; kk < subChildList.size(); kk++) {
									InnerMenu subChildMenu = subChildList.get(kk);
									if (subChildMenu
											.getName()
											.equalsIgnoreCase(
													"statistics")) {
										applyMenuItem(staffOverviewLayout,
												staffOverviewLabel,
												subChildMenu);
									} else if (subChildMenu
											.getName()
											.equalsIgnoreCase(
													"hourly_field_attendance")) {
										applyMenuItem(staffFieldAttendanceLayout,
												staffFieldAttendanceLabel,
												subChildMenu);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only a visibility value of exactly 1 shows the row, and the label then takes the menu's nav
	 * name. Any other value sets GONE and leaves the label untouched.
	 */
	private void applyMenuItem(LinearLayout layout, TypefaceTextView tfTextView,
			InnerMenu menu) {
		if (menu.isVisible() == 1) {
			layout.setVisibility(View.VISIBLE);
			tfTextView.setText(menu.getNavName());
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the nav name of the first top-level menu matching the user type. It returns "" when
	 * the list is null or nothing matches, so refreshTitle may still end with an empty title.
	 */
	private String getReportsNavName() {
		List<InnerMenu> innerMenus = UMApp.getInstance().getPrefs()
				.getInnerMenus();
		InnerMenu innermenu;
		String navName = "";
		if (innerMenus != null) {
			for (int ii = 0; ii < innerMenus.size(); ii++) {
				InnerMenu menu = innerMenus.get(ii);
				if (menu.getName().equals(
						UMApp.getInstance().isFieldInspectionUser() ? "field_inspection_reports"
								: "other_duties")) {
					innermenu = menu;
					navName = innermenu.getNavName();
					break;
				}
			}
		}
		return navName;
	}

	/**
	 * Three outcomes are handled here. Request 89 with OK comes from the LocationDialog and
	 * repeats the new-report decision. Result code 60 opens the staff report list. Request 90 with
	 * OK carries the acquired location to the capture screen. The result-60 test is made before
	 * the location test and does not look at the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == addReportRequestCode && resultCode == RESULT_OK) {
			// With no network and offline mode on, the message's button dismisses it and goes
			// straight to GPS acquisition, skipping the connectivity block below.
			if (!NetworkUtils.isNetworkAvailable()
					&& UMApp.getInstance().getPrefs().isFieldReportOfflineMode()) {
				final MessageDialog dialog = new MessageDialog(this);
				dialog.setTitle("No Internet or 3G Network");
				dialog.setMessage(R.string.create_report_draft_message);
				dialog.setButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						acquireLocation();
					}
				});
				dialog.show();
			} else {
				// Reached with the network up or with offline mode off. In the latter case, being
				// offline stops the flow here.
				if (isActionBlocked()) {
					return;
				}
				reportFlag = true;
				// When video is enabled, option id 1 opens video recording and id 2 opens the
				// camera. Any other id does nothing. This path never runs GPS acquisition; it
				// passes lastLocation only when the launching intent supplied one.
				if (UMApp.getInstance().getPrefs().isFieldReportVideo()) {
					OptionsDialog dialog = new OptionsDialog(this);
					dialog.setOptionListener(new OptionsDialog.OptionListener() {

						@Override
						public void onSelected(int id) {
							switch (id) {
							case 1:
								useVideo = true;
								Intent intent;
								if (useVideo) {
									intent = new Intent(
											FieldReportMenuActivity.this,
											RecordVideoActivity.class);
								} else {
									intent = new Intent(
											FieldReportMenuActivity.this,
											CamActivity.class);
								}
								intent.putExtra(reportFlagKey, reportFlag);
								if (lastLocation != null) {
									intent.putExtra("extra.location",
											lastLocation);
								}
								startActivity(intent);
								break;
							case 2:
								useVideo = false;
								Intent intent_1;
								if (useVideo) {
									intent_1 = new Intent(
											FieldReportMenuActivity.this,
											RecordVideoActivity.class);
								} else {
									intent_1 = new Intent(
											FieldReportMenuActivity.this,
											CamActivity.class);
								}
								intent_1.putExtra(reportFlagKey, reportFlag);
								if (lastLocation != null) {
									intent_1.putExtra("extra.location",
											lastLocation);
								}
								startActivity(intent_1);
								break;
							}
						}
					});
					dialog.show();
				} else {
					// startReportCapture later chooses its screen from useVideo, which keeps
					// whatever an earlier option choice set (false by default).
					acquireLocation();
				}
			}
		} else if (resultCode == 60) {
			data.getExtras().getString("extra_request");
			// Result code 60 is what the zone picker started in onStaffFieldReportsClick is
			// expected to return. The list opens with the staff label as its title.
			Intent intent = new Intent(this, ViewReportsActivity.class);
			intent.putExtra("title", staffFieldReportsLabel.getText().toString().trim());
			intent.putExtra(reportFlagKey, true);
			startActivity(intent);
		} else if(requestCode == locationRequestCode && resultCode == RESULT_OK) {
			// The GPS screen's result bundle must hold a Location under "extra.location".
			// startReportCapture dereferences it right away.
			Bundle bundle = data.getExtras();
			startReportCapture((Location)bundle.getParcelable("extra.location"));
		}
	}

	/**
	 * Extra key every report-related launch uses for the report flag; the value is true in all
	 * shown code.
	 */
	private String reportFlagKey = "extra.is.report";

	public void onBackClick(View view) {
		finish();
	}

	/**
	 * Bookmarks, comments, my reports and send-mail all follow the same pattern: a connectivity
	 * block, loading requests and sub-requests into the shared search filter, then opening
	 * ViewReportsActivity. Each picks its list through "extra.type" and takes its title from the
	 * row label that applyMenuItem filled in.
	 */
	public void onClickMyBookmarks(View view) {
		if (isActionBlocked()) {
			return;
		}
		UMApp.getInstance().getSearchFilter().loadRequests(this, true);
		UMApp.getInstance().getSearchFilter().loadSubRequests(this, true);
		Intent intent = new Intent(this, ViewReportsActivity.class);
		intent.putExtra("extra.type", "my_bookmark");
		intent.putExtra("title", myBookmarkLabel.getText().toString());
		intent.putExtra(reportFlagKey, true);
		startActivity(intent);
	}
	
	/**
	 * Opens the drafts screen without the connectivity check or any search-filter loading.
	 */
	public void onClickMyReportsDraft(View view){
		Intent intent = new Intent(this, ViewDraftReportsActivity.class);
		intent.putExtra("title", myDraftLabel.getText().toString());
		startActivity(intent);
	}
	
	public void onClickSendMailReports(View view){
		if (isActionBlocked()) {
			return;
		}
		UMApp.getInstance().getSearchFilter().loadRequests(this, true);
		UMApp.getInstance().getSearchFilter().loadSubRequests(this, true);
		Intent intent = new Intent(this, ViewReportsActivity.class);
		intent.putExtra("extra.type", "send_mail_reports");
		intent.putExtra("title", sendMailReportsLabel.getText().toString());
		intent.putExtra(reportFlagKey, true);
		startActivity(intent);
	}

	/**
	 * With location services off, the LocationDialog is started for request 89. Its OK result
	 * re-enters the same offline/video decision in onActivityResult, and otherwise this method
	 * makes that decision directly.
	 */
	public void onClickNewReport(View view) {
		if (!StringUtils.isLocationEnabled(this)) {
			startActivityForResult(new Intent(this, LocationDialog.class),
					addReportRequestCode);
		} else {
			if (!NetworkUtils.isNetworkAvailable()
					&& UMApp.getInstance().getPrefs().isFieldReportOfflineMode()) {
				final MessageDialog dialog = new MessageDialog(this);
				dialog.setTitle("No WI-FI or 3G Network");
				dialog.setMessage(R.string.create_report_draft_message);
				dialog.setButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						acquireLocation();
					}
				});
				dialog.show();
			} else {
				if (isActionBlocked()) {
					return;
				}
				reportFlag = true;
				if (UMApp.getInstance().getPrefs().isFieldReportVideo()) {
					OptionsDialog dialog = new OptionsDialog(this);
					dialog.setOptionListener(new OptionsDialog.OptionListener() {

						@Override
						public void onSelected(int id) {
							switch (id) {
							case 1:
								useVideo = true;
								Intent intent;
								if (useVideo) {
									intent = new Intent(
											FieldReportMenuActivity.this,
											RecordVideoActivity.class);
								} else {
									intent = new Intent(
											FieldReportMenuActivity.this,
											CamActivity.class);
								}
								intent.putExtra(reportFlagKey, reportFlag);
								if (lastLocation != null) {
									intent.putExtra("extra.location",
											lastLocation);
								}
								startActivity(intent);
								break;
							case 2:
								useVideo = false;
								Intent intent_1;
								if (useVideo) {
									intent_1 = new Intent(
											FieldReportMenuActivity.this,
											RecordVideoActivity.class);
								} else {
									intent_1 = new Intent(
											FieldReportMenuActivity.this,
											CamActivity.class);
								}
								intent_1.putExtra(reportFlagKey, reportFlag);
								if (lastLocation != null) {
									intent_1.putExtra("extra.location",
											lastLocation);
								}
								startActivity(intent_1);
								break;
							}
						}
					});
					dialog.show();
				} else {
					acquireLocation();
				}
			}
		}
	}

	/**
	 * Picks one of three routes. If category prompting is on, it opens the request-type screen. If
	 * the effective app id equals the fixed id, it opens the zone picker. Otherwise it goes
	 * straight to the staff list. There is no connectivity check, and the search filter is loaded
	 * before the route is chosen.
	 */
	public void onStaffFieldReportsClick(View view) {
		AppPreferences pref = UMApp.getInstance().getPrefs();
		UMApp.getInstance().getSearchFilter().loadRequests(this, true);
		UMApp.getInstance().getSearchFilter().loadSubRequests(this, true);
		if (pref.isAskForCategory()) {
			Intent intent = new Intent(this, RequestTypeActivity.class);
			intent.putExtra(reportFlagKey, true);
			intent.putExtra("ask_for_category", true);
			intent.putExtra("title", staffFieldReportsLabel.getText().toString()
					.trim());
			startActivity(intent);
		} else if (UMApp.getInstance().getPrefs().getEffectiveAppId()
				.equals("53a908d6ed39fc707e8b4567")) {
			// This app picks a zone first; the result comes back with result code 60
			Intent intent = new Intent(this,
					SelectFieldInspectionZoneActivity.class);
			startActivityForResult(intent, 60);
		} else {
			Intent intent = new Intent(this, ViewReportsActivity.class);
			intent.putExtra("title", staffFieldReportsLabel.getText().toString()
					.trim());
			intent.putExtra(reportFlagKey, true);
			startActivity(intent);
		}
	}
	
	public void onMyCommentsClick(View view) {
		if (isActionBlocked()) {
			return;
		}
		UMApp.getInstance().getSearchFilter().loadRequests(this, true);
		UMApp.getInstance().getSearchFilter().loadSubRequests(this, true);
		Intent intent = new Intent(this, ViewReportsActivity.class);
		intent.putExtra("extra.type", "commented");
		intent.putExtra("title", myCommentLabel.getText().toString());
		intent.putExtra(reportFlagKey, true);
		startActivity(intent);
	}

	/**
	 * Only this list sets RE_INSPECTION to true.
	 */
	public void onMyReportsClick(View view) {
		if (isActionBlocked()) {
			return;
		}
		UMApp.getInstance().getSearchFilter().loadRequests(this, true);
		UMApp.getInstance().getSearchFilter().loadSubRequests(this, true);
		Intent intent = new Intent(this, ViewReportsActivity.class);
		intent.putExtra("extra.type", "reported");
		intent.putExtra("RE_INSPECTION", true);
		intent.putExtra("title", myFieldReportsLabel.getText().toString());
		intent.putExtra(reportFlagKey, true);
		startActivity(intent);
	}

	/**
	 * Opens notifications after the connectivity check, without loading the search filter.
	 */
	public void onNotificationClick(View view) {
		if (isActionBlocked()) {
			return;
		}
		Intent intent = new Intent(this, NotificationsActivity.class);
		intent.putExtra("title", notificationLabel.getText().toString());
		startActivity(intent);
	}

	/**
	 * setContentView must run first because the injected views are only populated once the layout
	 * is set, and refreshTitle uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_field_report_menu);
		Bundle bundle = getIntent().getExtras();
		// Both extras are optional. Without "title", titleExtra stays "" and refreshTitle falls
		// back to the menu's nav name.
		if (bundle != null) {
			if (bundle.containsKey("extra.location")) {
				lastLocation = (Location) bundle.getParcelable("extra.location");
			}
			if (bundle.containsKey("title")) {
				titleExtra = bundle.getString("title");
			}
		}
		notificationCountText.setVisibility(View.GONE);
		refreshTitle();
	}

	/**
	 * Runs every time the screen comes back. It clears search-filter dates and the zone/ward
	 * selection so the next list starts fresh, and it recounts drafts so the badge reflects
	 * changes made while other screens were open. A SQLException from the zone reset is printed
	 * and the count still runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UMApp.getInstance().getSearchFilter().resetDates();
		try {
			UMApp.getInstance().getSearchFilter().resetSelectedZoneWardsInspection();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		refreshDraftCount();
	}
	
	/**
	 * Counts all InspectionReports rows through the DAO's query builder. For example, 3 rows show
	 * "3" and 0 rows hides the badge. On a SQLException the badge keeps its previous text and
	 * visibility.
	 */
	private void refreshDraftCount() {
		long count = 0;
		try {
			count = UMApp.getInstance().getDatabaseHelper().getDao(InspectionReports.class).queryBuilder().countOf();
			draftCountText.setText(String.valueOf(count));
			draftCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads departments and sub-departments rather than requests before opening the attendance
	 * screen. The extra "field_attendance" set to true marks this use of UniqueUserTimeActivity.
	 */
	public void onStaffFieldAttendanceClick(View view) {
		if (isActionBlocked()) {
			return;
		}
		UMApp.getInstance().getSearchFilter().loadDepartment();
		UMApp.getInstance().getSearchFilter().loadSubDepartment();
		Intent intent = new Intent(this, UniqueUserTimeActivity.class);
		intent.putExtra("title", staffFieldAttendanceLabel.getText()
				.toString());
		intent.putExtra("field_attendance", true);
		intent.putExtra("header_title", getString(R.string.field_attendance));
		startActivity(intent);
	}

	public void onStaffOverViewClick(View view) {
		if (isActionBlocked()) {
			return;
		}
		Intent intent = new Intent(this, OverviewActivity.class);
		intent.putExtra("title", staffOverviewLabel.getText()
				.toString());
		startActivity(intent);
	}
	
	/**
	 * Package-level entry point the dialog callbacks use to start GPS acquisition.
	 */
	void acquireLocation() {
		startLocationAcquisition();
	}
	
	/**
	 * Starts the GPS screen for request 90. Its Location result comes back through
	 * onActivityResult and goes on to startReportCapture.
	 */
	private void startLocationAcquisition() {
		Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
		intent.putExtra("type", "get_location");
		intent.putExtra("title", getString(R.string.location));
		startActivityForResult(intent, locationRequestCode);
	}
	
	/**
	 * onActivityResult tells flows apart by these codes. They must stay different from each other
	 * and from 60, the code used for the zone picker.
	 */
	private int addReportRequestCode = 89;
	private int locationRequestCode = 90;
	
	/**
	 * Set only from the launching intent. The GPS result goes to startReportCapture as a parameter
	 * and never updates this field.
	 */
	private Location lastLocation = null;
	
	/**
	 * Set to true before each capture flow and passed under reportFlagKey.
	 */
	private boolean reportFlag = true;
	private boolean useVideo = false;
	
	/**
	 * The location must be non-null, since its coordinates are logged before the intent is built.
	 * The capture screen is chosen from useVideo, and the location is always attached here.
	 */
	private void startReportCapture(Location location) {
		Log.e("FieldReportMenuActivity" , "AddReportClicked: location " + location.getLatitude() + "," + location.getLongitude());
		Intent intent;
		if (useVideo) {
			intent = new Intent(this, RecordVideoActivity.class);
		} else {
			intent = new Intent(this, CamActivity.class);
		}
		intent.putExtra(reportFlagKey, reportFlag);
		intent.putExtra("extra.location", location);
		startActivity(intent);
	}
	
	/**
	 * A value of 1 turns offline mode on; any other value, including 0, turns it off.
	 */
	private void setDraftFlag(int visible) {
		AppPreferences pref = UMApp.getInstance().getPrefs();
		if(visible == 1) {
			pref.setFieldReportOfflineMode(true);
		}
		else {
			pref.setFieldReportOfflineMode(false);
		}
	}
	
	/**
	 * Defaults to "" so refreshTitle can detect that no title was passed and fall back to the
	 * menu's nav name.
	 */
	String titleExtra = "";
}
