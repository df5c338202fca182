/*
 * Builds the inspection menu screen, whose buttons lead to STP and WDS inspections and STP data
 * collection. onCreate reads an optional title, then updateTitle fills the header and calls
 * setMenuList, which shows or hides each row from the menu tree stored in the app preferences. A
 * "new inspection" click checks location settings and connectivity before it starts
 * AcquiringGPSLocationActivity. onActivityResult then passes the returned location to
 * AddReportClicked, which opens the STP or WDS form. isStpInspection carries the chosen form type
 * between the click and that asynchronous result.
 */
package com.fendevel.smartcity311.fieldapp.stp_wds.activity;

import app.util.ActivityUtils;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class StpWdsMenuActivity extends RoboActivity {
	@InjectView(R.id.tfTitle)
	private TextView titleLabel;
	
	@InjectView(R.id.llWDSInspection)
	private LinearLayout wdsInspectionLayout;
	@InjectView(R.id.tfWDSInspection)
	private TypefaceTextView wdsInspectionLabel;
	
	@InjectView(R.id.llSTPInspection)
	private LinearLayout stpInspectionLayout;
	@InjectView(R.id.tfSTPInspection)
	private TypefaceTextView stpInspectionLabel;
	
	@InjectView(R.id.llStaffReports)
	private LinearLayout staffReportsLayout;
	@InjectView(R.id.tfStaffReports)
	private TypefaceTextView staffReportsLabel;
	
	@InjectView(R.id.llMyStuff)
	private LinearLayout myStuffLayout;
	@InjectView(R.id.tfMyStuff)
	private TypefaceTextView myStuffLabel;
	@InjectView(R.id.llNewWDSInspection)
	private LinearLayout newWdsInspectionLayout;
	@InjectView(R.id.tfNewWDSInspection)
	private TypefaceTextView newWdsInspectionLabel;
	@InjectView(R.id.llMyWDSInspection)
	private LinearLayout myWdsInspectionLayout;
	@InjectView(R.id.tfMyWDSInspection)
	private TypefaceTextView myWdsInspectionLabel;
	@InjectView(R.id.llNewSTPInspection)
	private LinearLayout newStpInspectionLayout;
	@InjectView(R.id.tfNewSTPInspection)
	private TypefaceTextView newStpInspectionLabel;
	@InjectView(R.id.llMySTPInspection)
	private LinearLayout mySTPInspectionLayout;
	@InjectView(R.id.tfMySTPInspection)
	private TypefaceTextView mySTPInspectionLabel;
	
	@InjectView(R.id.llAMCSTFDataCollection)
	private LinearLayout amcstfDataCollectionLayout;
	@InjectView(R.id.tfAMCSTFDataCollection)
	private TypefaceTextView amcstfDataCollectionLabel;

	@InjectView(R.id.llAMCSTFDataCollectionList)
	private LinearLayout amcstfDataCollectionListLayout;
	@InjectView(R.id.tfAMCSTFDataCollectionList)
	private TypefaceTextView amcstfDataCollectionListLabel;
	
	/**
	 * The two request codes must differ, because onActivityResult uses them to tell the
	 * location-settings dialog result apart from the GPS result.
	 */
	private int locationDialogRequest = 89;
	private int gpsLocationRequest = 90;

	/**
	 * Set by the two "new inspection" click handlers and read later in AddReportClicked, after one
	 * or two activity results. AddReportClicked clears it after opening an STP form, and each new
	 * click sets it again.
	 */
	public boolean isStpInspection=false;
	
	/**
	 * Stays "" unless the launching intent has a "title" extra. A blank value makes updateTitle
	 * fall back to the menu's nav name.
	 */
	String title = "";

	/**
	 * Only reached from a RESULT_OK GPS result, so the chosen form always gets the acquired
	 * location as "extra.location".
	 */
	private void AddReportClicked(Location location) {
		Log.e("TAG", "AddReportClicked: location " + location.getLatitude() + "," + location.getLongitude());
		Intent intent;
		// Resetting the flag here means a later WDS flow reached without a click, such as a result
		// returning late, defaults to the WDS form.
		if(isStpInspection){
			intent= new Intent(this, NewSTPInspectionActivity.class);
			isStpInspection=false;
		}else{
			intent= new Intent(this, NewWdsInspectionFormActivity.class);
		}
		
		intent.putExtra("extra.location", location);
		startActivity(intent);
	}

	/**
	 * Picks the top-level menu keyed "stp_wds" when the app is in STP/WDS module mode, and
	 * "other_duties" otherwise. It returns the navName of the first one that matches. A null list
	 * or no match gives "", so the header is then empty.
	 */
	private String getMenuTitle() {
		List<InnerMenu> mainMenus = UMApp.getInstance().getPreferences().getMenuList();
		if (mainMenus != null) {
			for (InnerMenu menu : mainMenus) {
				if (menu.getName().equals(UMApp.getInstance().isStpWdsModule() ? "stp_wds" : "other_duties")){
					return menu.getNavName();
				}
			}
		}
		return "";
	}
	private void updateTitle(){
		// The passed title is set first and replaced only when it is empty or whitespace. For
		// example, "  " trims to "" and the menu's nav name is shown instead. setMenuList runs
		// after the header is set.
		titleLabel.setText(title);
		
		/**
		 * If Title is empty then set the menu's name as title
		 */
		if(title.toString().trim().equalsIgnoreCase(""))
			titleLabel.setText(getMenuTitle());

		setMenuList();
	}
	
	/**
	 * The "type" value "get_location" asks the GPS screen for a location. The result comes back
	 * under gpsLocationRequest and is read as a Parcelable "extra.location".
	 */
	private void requestLocation() {
		Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
		intent.putExtra("type", "get_location");
		intent.putExtra("title",getString(R.string.location));
		startActivityForResult(intent, gpsLocationRequest);
	}

	
	/**
	 * Walks the same module menu as getMenuTitle. Under the "staff_reports" and "my_stuff"
	 * children it maps each sub-child name to its row. Top-level and child names are compared
	 * case-sensitively, and sub-child names ignore case. If more than one top-level entry matches,
	 * each is applied in turn and the last one decides.
	 */
	private void setMenuList() {
		List<InnerMenu> mainMenus = UMApp.getInstance().getPreferences().getMenuList();
		if (mainMenus != null) {
			for (InnerMenu menu : mainMenus) {
				if (menu.getName().equals(UMApp.getInstance().isStpWdsModule() ? "stp_wds" : "other_duties")) {
					Logger.logChunked("StpWdsMenuActivity", "setMenuList: " + new Gson().toJson(menu));
					for (InnerMenu childMenu : menu.getChildMenu()) {
						if (childMenu.getName().equals("staff_reports")) {
							applyMenuItem(staffReportsLayout, staffReportsLabel, childMenu);
							// Sub-children are only applied when their parent is visible. When the
							// parent is hidden, their rows keep whatever visibility they already
							// had.
							if (childMenu.isVisible() == 1) {
								for (InnerMenu subChildMenu : childMenu.getSubChildMenu()) {
									if (subChildMenu.getName().equalsIgnoreCase("stp_inspection")) {
										applyMenuItem(stpInspectionLayout, stpInspectionLabel, subChildMenu);
									} else if (subChildMenu.getName().equalsIgnoreCase("wds_inspection")) {
										applyMenuItem(wdsInspectionLayout, wdsInspectionLabel, subChildMenu);
									}
								}
							}
						} else if (childMenu.getName().equals("my_stuff")) {
							applyMenuItem(myStuffLayout, myStuffLabel, childMenu);
							if (childMenu.isVisible() == 1) {
								for (InnerMenu subChildMenu : childMenu.getSubChildMenu()) {
									if (subChildMenu.getName().equalsIgnoreCase("new_stp")) {
										applyMenuItem(newStpInspectionLayout, newStpInspectionLabel, subChildMenu);
									} else if (subChildMenu.getName().equalsIgnoreCase("new_wds")) {
										applyMenuItem(newWdsInspectionLayout, newWdsInspectionLabel, subChildMenu);
									} else if (subChildMenu.getName().equalsIgnoreCase("my_stp")) {
										applyMenuItem(mySTPInspectionLayout, mySTPInspectionLabel, subChildMenu);
									} else if (subChildMenu.getName().equalsIgnoreCase("my_wds")) {
										applyMenuItem(myWdsInspectionLayout, myWdsInspectionLabel, subChildMenu);
									} else if (subChildMenu.getName().equalsIgnoreCase("ahmedabad_stp_data_collection_form")) {
										applyMenuItem(amcstfDataCollectionLayout, amcstfDataCollectionLabel, subChildMenu);
									} else if (subChildMenu.getName().equalsIgnoreCase("my_stp_data_collection_form")) {
										applyMenuItem(amcstfDataCollectionListLayout, amcstfDataCollectionListLabel, subChildMenu);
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
	 * isVisible() must be exactly 1 to show a row and set its label to the nav name. Any other
	 * value, such as 0 or 2, sets it to GONE. The list click handlers later read these labels back
	 * as screen titles.
	 */
	private void applyMenuItem(LinearLayout layout, TypefaceTextView labelView, InnerMenu menuToSet) {
		if (menuToSet.isVisible() == 1) {
			layout.setVisibility(View.VISIBLE);
			labelView.setText(menuToSet.getNavName());
		} else {
			layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens the data collection form directly, with no location or connectivity checks, unlike the
	 * new STP and WDS handlers.
	 */
	public void onAMCSTFDataCollectionClick(android.view.View sender) {
		Intent intent= new Intent(this, NewAMCSTFInspectionActivity.class);
		startActivity(intent);
		return;
	};
	
	public void onAMCSTFDataListingClick(android.view.View sender){
		Intent intent= new Intent(this, ViewAMCStpReportsActivity.class);
		intent.putExtra("extra.type", "reported"); // the list reads extra.type; "reported" asks for mine
		startActivity(intent);
		return;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branch runs after LocationDialog returns. It repeats the connectivity checks of the
		// click handlers. isStpInspection still holds the value from the click that opened the
		// dialog.
		if (requestCode == locationDialogRequest) {
			if (resultCode == RESULT_OK) {
				// The draft dialog appears only when the device is offline and offline drafts are
				// enabled. Its positive button continues to the location request, and dismissing
				// it any other way ends the flow.
				if (!(NetworkUtils.isNetworkAvailable()) && UMApp.getInstance().getPreferences().isOfflineDraftEnabled()) {
					final MessageDialog dialog = new MessageDialog(StpWdsMenuActivity.this);
					dialog.setTitleText("No Internet or 3G Network");
					dialog.setMessageText(R.string.create_report_draft_message);
					dialog.setOnPositiveClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							startLocationFlow();
						}
					});
					dialog.show();
				} else {
					// As in the click handlers, the location is requested unless the user is offline.
					if (!hasPendingDrafts()) startLocationFlow();
				}
			}
		} else if (requestCode == gpsLocationRequest) {
			if (resultCode == RESULT_OK) {
				// This reads extras only on RESULT_OK. A cancelled GPS screen skips
				// AddReportClicked and opens no form.
				Location location = data.getExtras().getParcelable("extra.location");
				AddReportClicked(location);
			}
		}
	}

	public void onBackClick(android.view.View sender) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stp_wds);
		// Extras are optional, so a launch without extras or without "title" keeps the empty
		// default.
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			if (extra.containsKey("title")){
				title = extra.getString("title");
			}
		}
		updateTitle();
	}

	/**
	 * "fromType" "2" marks STP and "1" marks WDS in every list handler. The "mine" type is added
	 * only for the "my" lists.
	 */
	public void onMyMySTPInspectionClick(android.view.View sender) {
		Intent intent = new Intent(this, StpWdsInspectionListActivity.class);
		intent.putExtra("title", mySTPInspectionLabel.getText().toString().trim());
		intent.putExtra("fromType", "2");
		intent.putExtra("type", "mine");
		startActivity(intent);
	}

	public void onMyWdSInspectionClick(android.view.View sender) {
		Intent intent = new Intent(this, StpWdsInspectionListActivity.class);
		intent.putExtra("title", myWdsInspectionLabel.getText().toString().trim());
		intent.putExtra("fromType", "1");
		intent.putExtra("type", "mine");
		startActivity(intent);
	}

	public void onNewSTPInspectionClick(android.view.View sender) {
		// The flag must be set before any branch, because the location-dialog path finishes later
		// in onActivityResult.
		isStpInspection=true;
		// If location is off, the LocationDialog result resumes the flow in onActivityResult. The
		// return prevents a location request with location disabled.
		if (!(StringUtils.isLocationEnabled(this))) {
			Intent intent = new Intent(StpWdsMenuActivity.this, LocationDialog.class);
			startActivityForResult(intent, locationDialogRequest);
			return;
		} else {
			if (!(NetworkUtils.isNetworkAvailable()) && UMApp.getInstance().getPreferences().isOfflineDraftEnabled()) {
				final MessageDialog dialog = new MessageDialog(StpWdsMenuActivity.this);
				dialog.setTitleText("No WI-FI or 3G Network");
				dialog.setMessageText(R.string.create_report_draft_message);
				dialog.setOnPositiveClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						startLocationFlow();
					}
				});
				dialog.show();
				return;
			} else if (hasPendingDrafts()) {
				return;
			}
		}
		startLocationFlow();
	}

	/**
	 * Same flow as onNewSTPInspectionClick, except that the flag is cleared so AddReportClicked
	 * opens the WDS form.
	 */
	public void onNewWdAInspectionClick(android.view.View sender) {
		isStpInspection=false;
		if (!(StringUtils.isLocationEnabled(this))) {
			Intent intent = new Intent(StpWdsMenuActivity.this, LocationDialog.class);
			startActivityForResult(intent, locationDialogRequest);
			return;
		} else {
			if (!(NetworkUtils.isNetworkAvailable()) && UMApp.getInstance().getPreferences().isOfflineDraftEnabled()) {
				final MessageDialog dialog = new MessageDialog(StpWdsMenuActivity.this);
				dialog.setTitleText("No WI-FI or 3G Network");
				dialog.setMessageText(R.string.create_report_draft_message);
				dialog.setOnPositiveClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						startLocationFlow();
					}
				});
				dialog.show();
				return;
			} else if (hasPendingDrafts()) {
				return;
			}
		}
		startLocationFlow();
	}

	/**
	 * Opens the full STP list, titled with the row's nav name. No "type" extra is sent, unlike
	 * onMyMySTPInspectionClick.
	 */
	public void onStpInspectionClick(android.view.View sender) {
		Intent intent = new Intent(this, StpWdsInspectionListActivity.class);
		intent.putExtra("title", stpInspectionLabel.getText().toString().trim());
		intent.putExtra("fromType", "2");
		startActivity(intent);
	}

	public void onWdsInspectionClick(android.view.View sender) {
		Intent intent = new Intent(this, StpWdsInspectionListActivity.class);
		intent.putExtra("title", wdsInspectionLabel.getText().toString().trim());
		intent.putExtra("fromType", "1");
		startActivity(intent);
	}
	
	/**
	 * Package-visible entry point for the location step. Every "start a new inspection" path in
	 * this class goes through it.
	 */
	void startLocationFlow() {
		requestLocation();
	}
	/**
	 * Returns the result of ActivityUtils.showNoInternetIfOffline for this activity. Callers treat
	 * true as "stop here" and false as "continue to the location request".
	 */
	protected boolean hasPendingDrafts() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}
	
}
