/*
 * Collects one toilet inspection report on a single form and either submits it to the server or
 * stores it as a local draft. The form sections shown depend on the configured city id; each
 * picker is a separate activity whose result returns through onActivityResult, which sets one
 * selection field and ticks its checkbox. getValidationMessage is the shared gate in front of both
 * saveDraft and submitInspection, and both build a ToiletInspection from the same selection
 * fields. Photos are held in the photos list alongside the photoList rows, and the two must be
 * changed together, followed by refreshPhotoTags. Month and week pickers chain: picking a month
 * may trigger loadWeeks, whose result feeds requestWeek.
 */
package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.DigitalToiletMenuActivity;
import com.fendevel.smartcity311.activity.FillCheckListAMCActivity;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.SelectToiletAgencyActivity;
import com.fendevel.smartcity311.activity.SelectToiletTypeActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.FillCheckListActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.SingleZoneSelectionActivity;
import com.fendevel.smartcity311.model.Agency;
import com.fendevel.smartcity311.model.CheckListCategories;
import com.fendevel.smartcity311.model.Checklist;
import com.fendevel.smartcity311.model.ToiletInspection;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.InnerToiletListResponse;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.network.result.WeekListResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;
import app.dialog.RemarkDialog;
import app.dialog.WeekPickerDialog;

import app.task2.ApiTask;
import app.task2.ToiletInspectionSubmitTask;
import app.task2.WeekListTask;

import app.util.NetworkUtils;

public class CreateToiletInspectionActivity extends AppCompatActivity implements OnClickListener {

	/**
	 * Ordinal order matches the zero-based month index (January = 0), so Month.values()[i] turns a
	 * picker index 0..11 into the month name sent with the report.
	 */
	public enum Month {
		January, February, March, April, May, June, July, August, September, October, November, December;
	}
	private Toolbar toolbar;
	private TextView actionBarTitle;
	private TypefaceTextView addressText;
	private TypefaceTextView latitudeText;
	private TypefaceTextView longitudeText;
	private TypefaceTextView remarksText;
	private TypefaceTextView toiletText;
	private TypefaceTextView checkListText;
	private TypefaceTextView toiletTypeText;
	private TypefaceTextView agencyText;
	private TypefaceTextView zoneWardText;
	private String address;
	private Location location;
	private FrameLayout addPhotoContainer;
	private LinearLayout photoList;
	private String cameraImagePath = "";
	/**
	 * Photos in the order they were added; the photoList rows show them in reverse order, newest
	 * first.
	 */
	private ArrayList<InnerImage> photos = new ArrayList<>();
	private LinearLayout toiletAgencyContainer;
	private LinearLayout zoneWardContainer;
	private List<Checklist> checklists;
	private ToiletInspection inspection;
	private InnerToiletListResponse selectedToilet;
	private CheckListCategories selectedToiletType;
	private Agency selectedAgency;
	private TypefaceTextView saveExitButton;
	private TypefaceTextView nextButton;
	private ProgressDialog progressDialog;
	private ToiletInspectionSubmitTask submitTask;
	/**
	 * Request code for the toilet picker; matched in onActivityResult.
	 */
	private int toiletRequestCode = 91;
	private String title;
	private boolean isFeedback;
	/**
	 * Null until a zone/ward result arrives; validation and requestToilet treat null as "no ward
	 * chosen".
	 */
	private String selectedWardId = null;
	private CheckBox locationCheckBox;
	private CheckBox toiletCheckBox;
	private CheckBox checkListCheckBox;
	private CheckBox remarksCheckBox;
	private CheckBox photoCheckBox;
	private CheckBox toiletTypeCheckBox;
	private CheckBox monitoringTypeCheckBox;
	private CheckBox monthCheckBox;
	private CheckBox weekCheckBox;
	private CheckBox toiletAgencyCheckBox;
	private CheckBox zoneWardCheckBox;
	private LinearLayout toiletTypeContainer;
	private LinearLayout monitoringTypeContainer;

	private LinearLayout monthContainer;
	private LinearLayout weekContainer;
	private TypefaceTextView monitoringTypeText;
	private CheckListCategories selectedMonitoringType;
	private TypefaceTextView monthText;
	private TypefaceTextView weekText;
	/**
	 * -1 means no month has been picked; otherwise an index into Month.values().
	 */
	private int selectedMonthIndex = -1;
	/**
	 * Empty string means no week picked; cleared again when a non-weekly monitoring type is
	 * chosen.
	 */
	private String selectedWeek = "";
	private String userMobileNumber;
	/**
	 * Week labels from the last successful loadWeeks call; they fill the week picker.
	 */
	private String[] weeks;
	/**
	 * Flag returned by the checklist screen and passed back to it on the next visit; it also
	 * selects the summary text.
	 */
	private boolean allChecklistSelected=false;

	/**
	 * Asks for confirmation; only the yes button removes the photo, using the index read from the
	 * delete icon's tag.
	 */
	private void showDeletePhotoDialog(final View view, final InnerImage image, final int index) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.setTitle(R.string.delete_photo);
		dialog.setMessageResource(R.string.delete_this_photos);
		dialog.setNegativeButtonText(R.string.no);
		dialog.setPositiveButtonText(R.string.yes);
		dialog.setOnPositiveClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				removePhoto(view, index);
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Runs the checks in a fixed order and returns the message of the first one that fails, or an
	 * empty string when all pass; callers test the result with TextUtils.isEmpty. Because it
	 * returns early, the user only sees one missing item at a time.
	 */
	private String getValidationMessage() {
		String message = "";

		// Agency is required for the two cities whose agency section is shown by initViews.
		if ((UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") || UMApp.getInstance().getAppPreferences().getCityId().equals("56ffa1d228ebee7744041534")) && selectedAgency == null) {
			message = getString(R.string.alert_toilet_agency);
			return message;
		}

		else if (UMApp.getInstance().getAppPreferences().getCityId().equals("56ffa1d228ebee7744041534") && selectedToiletType == null) {
			message = getString(R.string.alert_toilet_type);
			return message;
		}

		else if (zoneWardContainer.getVisibility() == View.VISIBLE && selectedWardId == null) {
			message = getString(R.string.alert_toilet_zone_ward);
			return message;
		}

		else if (selectedToilet == null) {
			message = getString(R.string.alert_select_toilet);
			return message;
		}
		else if (UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") && selectedMonitoringType == null) {
			message = getString(R.string.alert_monitoring_type);
			return message;
		}
		else if (UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") && monthContainer.getVisibility() == View.VISIBLE && selectedMonthIndex == -1) {
			message = getString(R.string.alert_month_selection);
			return message;
		}
		else if (UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") && weekContainer.getVisibility() == View.VISIBLE && selectedWeek.isEmpty()) {
			message = getString(R.string.alert_week_selection);
			return message;
		}

		else if (checklists == null) {
			message = getString(R.string.alert_fill_check_list);
			return message;
		}
		else if (!isFeedback) {
			if (photos == null || photos.size() == 0) {
				message = getString(R.string.alert_photo_);
				return message;
			}
		}
		return message;
	}

	/**
	 * Binds every view and applies the per-city visibility rules once; it reads title and
	 * location, so it must run after onCreate has read the intent extras.
	 */
	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		actionBarTitle.setText(R.string.create_new_report);
		// A title passed in the intent replaces the default heading.
		if(title!=null) {
			actionBarTitle.setText(title);
		}


		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
		addressText = (TypefaceTextView) findViewById(R.id.tvAddress);
		latitudeText = (TypefaceTextView) findViewById(R.id.tvLocationLat);
		longitudeText = (TypefaceTextView) findViewById(R.id.tvLocationLng);
		TypefaceTextView remarksLabelText = (TypefaceTextView) findViewById(R.id.tvRemarksLabel);
		remarksText = (TypefaceTextView) findViewById(R.id.tvRemarks);
		toiletText = (TypefaceTextView) findViewById(R.id.tvToilet);
		checkListText = (TypefaceTextView) findViewById(R.id.tvChecklist);
		toiletTypeText = (TypefaceTextView) findViewById(R.id.tvToiletType);
		monitoringTypeText = (TypefaceTextView) findViewById(R.id.tvMonitoringType);
		monthText = (TypefaceTextView) findViewById(R.id.tvMonth);
		weekText = (TypefaceTextView) findViewById(R.id.tvWeek);
		agencyText = (TypefaceTextView) findViewById(R.id.tvToiletAgency);
		zoneWardText = (TypefaceTextView) findViewById(R.id.tvZoneWard);
		addPhotoContainer = (FrameLayout) findViewById(R.id.flAddPhoto);
		photoList = (LinearLayout) findViewById(R.id.llPhoto);
		saveExitButton = (TypefaceTextView) findViewById(R.id.btnSaveExit);
		nextButton = (TypefaceTextView) findViewById(R.id.btnNext);

		locationCheckBox = (CheckBox) findViewById(R.id.cbLocation);
		toiletCheckBox = (CheckBox) findViewById(R.id.cbToilet);
		checkListCheckBox = (CheckBox) findViewById(R.id.cbCheckList);
		remarksCheckBox = (CheckBox) findViewById(R.id.cbRemarks);
		photoCheckBox = (CheckBox) findViewById(R.id.cbPhoto);
		toiletTypeCheckBox = (CheckBox) findViewById(R.id.cbToiletType);
		monitoringTypeCheckBox = (CheckBox) findViewById(R.id.cbMonitoringType);
		monthCheckBox = (CheckBox) findViewById(R.id.cbSelectMonth);
		weekCheckBox = (CheckBox) findViewById(R.id.cbSelectWeek);
		toiletAgencyCheckBox = (CheckBox) findViewById(R.id.cbToiletAgency);
		zoneWardCheckBox = (CheckBox) findViewById(R.id.cbZoneWard);

		toiletTypeContainer = (LinearLayout) findViewById(R.id.llToiletType);
		monitoringTypeContainer = (LinearLayout) findViewById(R.id.llMonitoringType);
		monthContainer = (LinearLayout) findViewById(R.id.llSelectMonth);
		weekContainer = (LinearLayout) findViewById(R.id.llSelectWeek);
		toiletAgencyContainer = (LinearLayout) findViewById(R.id.llToiletAgency);
		zoneWardContainer = (LinearLayout) findViewById(R.id.llZoneWard);

		addPhotoContainer.setOnClickListener(this);
		// The visible sections depend on the configured city id
		if(UMApp.getInstance().getAppPreferences().getCityId().equals("590d75ee28ebee2846ca1edc")) {
			// In this city a feedback capture has no draft option, so the report can only be
			// submitted.
			if(title!=null && title.equals("Capture Feedback")) {
				saveExitButton.setVisibility(View.GONE);
			}
		}
		if(UMApp.getInstance().getAppPreferences().getCityId().equals("56ffa1d228ebee7744041534")) {
			toiletTypeContainer.setVisibility(View.VISIBLE);
		} else {
			toiletTypeContainer.setVisibility(View.GONE);
		}

		if(UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567")) {
			monitoringTypeContainer.setVisibility(View.VISIBLE);
		} else {
			monitoringTypeContainer.setVisibility(View.GONE);
		}



		if(UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") || UMApp.getInstance().getAppPreferences().getCityId().equals("56ffa1d228ebee7744041534")) {
			toiletAgencyContainer.setVisibility(View.VISIBLE);
		} else {
			toiletAgencyContainer.setVisibility(View.GONE);
		}

		if(UMApp.getInstance().getAppPreferences().getCityId().equals("590d75ee28ebee2846ca1edc")) {
			zoneWardContainer.setVisibility(View.VISIBLE);
		} else {
			zoneWardContainer.setVisibility(View.GONE);
		}

		if (location != null) {
			latitudeText.setText(UMApp.getInstance().formatCoordinate(location.getLatitude()));
			longitudeText.setText(UMApp.getInstance().formatCoordinate(location.getLongitude()));
			locationCheckBox.setChecked(true);
		}


		// Network state is read once here; the next button stays hidden if the screen opened while
		// offline.
		nextButton.setVisibility(!NetworkUtils.isNetworkAvailable() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Returns true after showing a no-internet message, so callers can simply return.
	 */
	private boolean showNoInternetIfOffline() {
		if (!NetworkUtils.isNetworkAvailable()) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessageResource(R.string.msg_no_internet);
			dialog.show();
			return true;
		}
		return false;
	}

	/**
	 * Removes the row and the photos entry at the same index, then re-tags the remaining rows so
	 * later deletions still find the right photo.
	 */
	private void removePhoto(View view, int index) {
		// The clicked delete icon sits two levels below the row that was added to photoList.
		View parent = (View) view.getParent().getParent();
		photoList.removeView(parent);
		photos.remove(index);
		refreshPhotoTags();
	}

	/**
	 * Builds a ToiletInspection from the current selections and saves it to the local database. It
	 * dereferences selectedToilet and location, so it relies on validation for the toilet and on a
	 * known location.
	 */
	private void saveDraft() {
		inspection = new ToiletInspection();
		inspection.setAddress(address);
		inspection.setToiletId(selectedToilet.get_id());
		inspection.setToiletName(selectedToilet.getName());
		inspection.setLatitude(location.getLatitude());
		inspection.setLongitude(location.getLongitude());
		// The category code is written again below, and the monitoring type, when present,
		// overwrites the toilet type's code and name.
		if(selectedToiletType!=null) {
			inspection.setChecklist_category_code(String.valueOf(selectedToiletType.getCode()));
		}

		// For one city the whole checklist is stored; for the others only server ids of filtered
		// items are stored, and only when at least one exists.
		if (checklists != null) {
			ArrayList<String> checklistIds = new ArrayList<>();
			for (Checklist checklist : checklists) {
				if (checklist.isFiltered()) {
					checklistIds.add(checklist.getServerId());
				}
			}
			if(UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567")) {
				inspection.setCheckList(checklists);
			}
			else if (checklistIds.size() > 0) {
				inspection.setChecklistIdsString(checklistIds);
			}
		}
		// The first photo in the list also becomes the report's main image path.
		if (photos != null && photos.size() > 0) {
			inspection.setImagePathsStrings(photos);
			inspection.setImagePath(photos.get(0).getOriginal());
		}

		// The remarks view shows a placeholder until a remark is entered; the placeholder itself
		// is never saved as the description.
		if (!remarksText.getText().toString()
				.equalsIgnoreCase(getString(R.string.add_remarks))) {
			inspection.setDescription(remarksText.getText().toString());
		}

		if(selectedToiletType!=null) {
			inspection.setChecklist_category_code(String.valueOf(selectedToiletType.getCode()));
			inspection.setChecklist_category_name(selectedToiletType.getName());
		}
		if(selectedMonitoringType!=null) {
			inspection.setChecklist_category_code(String.valueOf(selectedMonitoringType.getCode()));
			inspection.setChecklist_category_name(selectedMonitoringType.getName());
		}
		// getValidationMessage has already rejected index -1 for this city while the month section
		// is visible, so the lookup stays within 0..11.
		if(UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") && monthContainer.getVisibility() == View.VISIBLE) {
			inspection.setMonth_name(String.valueOf(Month.values()[selectedMonthIndex]));
		}
		if(UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") && weekContainer.getVisibility() == View.VISIBLE) {
			inspection.setWeek_name(selectedWeek);
		}


		// Stamped with the local creation time and current user so the draft can be identified
		// later.
		inspection.setOfflineCreatedAt(new Date());
		inspection.setUserId(UMApp.getInstance().getAppPreferences().getUserId());
		// A failed save is reported and leaves this screen open, so the entered data is kept.
		try {
			UMApp.getInstance().getDatabase().save(inspection);
		} catch (Exception e) {
			MessageDialog errorDialog = new MessageDialog(this);
			errorDialog.setMessage("Unable to save the draft, please try again");
			errorDialog.show();
			return;
		}
		final MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage("Report saved as Draft.");
		dialog.setOnOkClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Clearing the top of the stack returns to the inspection menu instead of stacking
				// a new copy above this form.
				Intent intent = new Intent(CreateToiletInspectionActivity.this, ToiletInspectionMenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Builds the report and sends it with ToiletInspectionSubmitTask, then branches on the server
	 * result. A modal progress dialog blocks the form until the listener dismisses it, so the user
	 * cannot edit or resubmit while the request is in progress.
	 */
	private void submitInspection() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_message));
		progressDialog.setCancelable(false);
		progressDialog.show();
		inspection = new ToiletInspection();
		inspection.setAddress(address);
		inspection.setToiletId(selectedToilet.get_id());
		inspection.setUserMobileNumber(userMobileNumber);
		inspection.setFeedback(isFeedback);
		ArrayList<String> checklistIds = new ArrayList<>();

		for (Checklist checklist : checklists) {
			if (checklist.isFiltered()) {
				checklistIds.add(checklist.getServerId());
			}
		}
		// Two cities receive the full checklist objects; the others receive only ids of filtered
		// items, and none at all when nothing is filtered. checklists is non-null here because
		// validation rejects null.
		if(UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") || UMApp.getInstance().getAppPreferences().getCityId().equals("590d75ee28ebee2846ca1edc")) {
			inspection.setCheckList(checklists);
		}
		else if (checklistIds.size() > 0) {
			inspection.setChecklistIds(checklistIds);
		}
		if (!remarksText.getText().toString()
				.equalsIgnoreCase(getString(R.string.add_remarks))) {
			inspection.setDescription(remarksText.getText().toString());
		}
		inspection.setLatitude(location.getLatitude());
		inspection.setLongitude(location.getLongitude());
		inspection.setImagePaths(photos);
		if(selectedToiletType!=null) {
			inspection.setChecklist_category_code(String.valueOf(selectedToiletType.getCode()));
			inspection.setChecklist_category_name(selectedToiletType.getName());
		}
		if(selectedMonitoringType!=null) {
			inspection.setChecklist_category_code(String.valueOf(selectedMonitoringType.getCode()));
			inspection.setChecklist_category_name(selectedMonitoringType.getName());
		}
		if(UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") && monthContainer.getVisibility() == View.VISIBLE) {
			inspection.setMonth_name(String.valueOf(Month.values()[selectedMonthIndex]));
		}
		if(UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") && weekContainer.getVisibility() == View.VISIBLE) {
			inspection.setWeek_name(selectedWeek);
		}

		// The agency section is visible only for these two cities, and validation requires an
		// agency for both, so selectedAgency is set whenever this runs.
		if((UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567")|| UMApp.getInstance().getAppPreferences().getCityId().equals("56ffa1d228ebee7744041534")) && toiletAgencyContainer.getVisibility() == View.VISIBLE) {
			inspection.setAgency_id(selectedAgency.get_id());
		}
		// Called when the task finishes; the branches are checked in order, success first, then
		// specific error codes, then any error, then no result at all.
		submitTask = new ToiletInspectionSubmitTask(this, new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean result, boolean wasCanceled) {
				SimpleResult simpleResult = submitTask.getSubmitResult();
				// The progress dialog is dismissed before any branch, so it is closed whatever the
				// outcome.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (simpleResult != null && simpleResult.isSuccess()) {
					// When the activity is already finishing no dialog is shown, because it could
					// not attach to a closing window.
					if(isFinishing()) {
						return;
					}
					final MessageDialog dialog = new MessageDialog(
							CreateToiletInspectionActivity.this);
					dialog.setTitleText(getString(R.string.app_name));
					dialog.setMessageResource(R.string.report_submitted);
					dialog.setOnOkClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent intent;
							// A feedback capture returns to the digital toilet menu, any other
							// report to the inspection menu.
							if(title!=null && title.equals("Capture Feedback")) {
								intent = new Intent(CreateToiletInspectionActivity.this, DigitalToiletMenuActivity.class);
							} else {
								intent = new Intent(CreateToiletInspectionActivity.this,
										ToiletInspectionMenuActivity.class);
							}
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
					dialog.show();

				} else if (simpleResult!=null && simpleResult.getError()!=null && simpleResult.getError().getCode()==104) {
					String url = simpleResult.getError().getMessage();
					if (!url.startsWith("http://") && !url.startsWith("https://"))
						url = "http://" + url;

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);

				}
				else if (simpleResult!=null && simpleResult.getError()!=null && simpleResult.getError().getCode()==404) {
					if(isFinishing()) {
						return;
					}
					final MessageDialog dialog = new MessageDialog(
							CreateToiletInspectionActivity.this);
					dialog.setTitle(R.string.app_name);
					dialog.setMessage(simpleResult.getError().getMessage());
					dialog.setButtonText(R.string.re_enter);
					dialog.setOnOkClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
					dialog.show();
				}
				else if (simpleResult!=null && simpleResult.getError()!=null && simpleResult.getError().getCode()==406) {
					if(isFinishing()) {
						return;
					}
					final MessageDialog dialog = new MessageDialog(
							CreateToiletInspectionActivity.this);
					dialog.setTitle(R.string.app_name);
					dialog.setMessage(simpleResult.getError().getMessage());
					dialog.setButtonText(R.string.ok);
					dialog.setOnOkClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

							// Users at level 6 or above go to HomeActivity; lower levels go to the
							// field app home screen.
							if(UMApp.getInstance().getAppPreferences().getUserLevel() >= 6){
								Intent mIntent = new Intent(
										CreateToiletInspectionActivity.this,
										HomeActivity.class);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(mIntent);
							}else {
								Intent mIntent = new Intent(
										CreateToiletInspectionActivity.this,
										FieldAppHomeScreenActivity.class);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(mIntent);
							}

							finish();

						}
					});
					dialog.show();
				}
				else if (simpleResult!=null && simpleResult.getError()!=null && simpleResult.getError().getCode()==302) {
					if(isFinishing()) {
						return;
					}
					final MessageDialog dialog = new MessageDialog(CreateToiletInspectionActivity.this);
					dialog.setMessage(simpleResult.getError().getMessage());
					dialog.setTitleText(getString(R.string.app_name));
					dialog.setOnOkClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) {

							UMApp.getInstance().getAppPreferences().setLoggedIn(false);
							Intent intent = new Intent(CreateToiletInspectionActivity.this,
									StartActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
					dialog.show();
				}
				else if ( simpleResult!=null && simpleResult.getError()!=null && simpleResult.getError().getCode()==409) {
					// The phone-verified flag is cleared before the isFinishing check, so it is
					// reset even when no dialog can be shown.
					UMApp.getInstance().getAppPreferences().setPhoneVerified(false);

					if(isFinishing()) {
						return;
					}
					final MessageDialog dialog = new MessageDialog(CreateToiletInspectionActivity.this);
					dialog.setMessage(simpleResult.getError().getMessage());
					dialog.setOnOkClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent intent = new Intent(CreateToiletInspectionActivity.this,
									FieldAppHomeScreenActivity.class);
							intent.putExtra("is_phone_verification_required", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
					dialog.show();
				}

				else if (simpleResult!=null && simpleResult.getError()!=null) {
					final MessageDialog dialog = new MessageDialog(CreateToiletInspectionActivity.this);
					dialog.setMessage(simpleResult.getError().getMessage());
					dialog.setOnOkClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					if(isFinishing()) {
						return;
					}
					final MessageDialog dialog = new MessageDialog(
							CreateToiletInspectionActivity.this);
					dialog.setTitleText(getString(R.string.app_name));
					dialog.setMessageResource(R.string.error_create_issue);
					dialog.show();
				}
			}
		}, false);
		submitTask.setInspection(inspection);
		// On newer platforms the task runs on the thread-pool executor so it is not queued behind
		// other AsyncTasks on the default serial executor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			submitTask.execute();
		else
			submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Adds one photo row at the top of photoList and appends the image to photos, then re-tags all
	 * rows.
	 */
	public void addPhotoView(InnerImage image) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// *********** views **********
		View itemView = inflater.inflate(R.layout.item_add_image, null);
		ImageView deleteImage = (ImageView) itemView
				.findViewById(R.id.ivDeletePhoto);
		FrameLayout flPhoto = (FrameLayout) itemView
				.findViewById(R.id.flPhoto);
		ImageView photoIcon = (ImageView) itemView.findViewById(R.id.ivPhoto);

		flPhoto.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundResource());

		deleteImage.setVisibility(View.VISIBLE);
		deleteImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = Integer.parseInt(v.getTag().toString());
				showDeletePhotoDialog(v, photos.get(index), index);
			}
		});
		// This tag is overwritten by refreshPhotoTags at the end of this method.
		deleteImage.setTag("" + photos.size());
		photoIcon.setTag(image);
		photos.add(photos.size(), image);
		// Images whose path contains "http" are loaded from the thumbnail through Picasso;
		// anything else is treated as a local file URI from the original path.
		if (image.getOriginal().contains("http")){
			Picasso.get().load(image.getThumb()).into(photoIcon);
		} else
			photoIcon.setImageURI(Uri.parse(image.getOriginal()));

		if (photoList.getChildCount() == 0)
			photoList.removeAllViews();
		// Inserting at index 0 puts the newest photo first, which is why tags count down from
		// photos.size() - 1.
		photoList.addView(itemView, 0);
		refreshPhotoTags();
	}

	/**
	 * Fetches the week labels for a month and stores them in weeks for requestWeek; it does
	 * nothing, apart from a message, when offline.
	 */
	public void loadWeeks(String year, String month) {
		if (showNoInternetIfOffline())
			return;

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Please wait...");
		progressDialog.show();

		WeekListTask weekListTask = new WeekListTask(this);
		weekListTask.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean canceled) {

				// Returning early on a finishing activity skips all UI work, including dismissing
				// the progress dialog.
				if (isFinishing())
					return;

				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

				WeekListResult result = weekListTask.getResult();
				// Only a successful call replaces weeks; on failure the previous labels remain.
				if (success) {
					System.out.println(":::LIST::");
					weeks = result.getWeeks();
				} else {
					if (result!=null && result.getError()!=null && result.getError().getCode()==104) {
						String url = result.getError().getMessage();
						if (!url.startsWith("http://") && !url.startsWith("https://"))
							url = "http://" + url;

						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);

					} else if (result != null && result.getError() != null && result.getError().getMessage() != null) {
						MessageDialog dialog = new MessageDialog(CreateToiletInspectionActivity.this);
						dialog.setMessage(result.getError().getMessage());
						dialog.show();
					} else {
						MessageDialog dialog = new MessageDialog(CreateToiletInspectionActivity.this);
						dialog.setMessageResource(R.string.error_sending_issue);
						dialog.show();
					}

				}
			}
		});
		// Arguments go to the task in the order id, agency id, year, month; requestMonth ensures
		// an agency and toilet are chosen before this is reached from the month picker.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			weekListTask.execute(selectedToiletType.getId(), selectedAgency.get_id(), year, month);
		else
			weekListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedToilet.get_id(), selectedAgency.get_id(), year, month);
	}

	/**
	 * Opens the in-app camera; the result comes back under request code 92.
	 */
	public void openCamera() {
		Intent intent = new Intent(CreateToiletInspectionActivity.this,
				CamActivity.class);
		intent.putExtra("type", CamActivity.TYPE_PHOTO);
		startActivityForResult(intent, 92);
	}

	/**
	 * Reads the saved file path from the "extra.path" extra and adds it as a photo with only its
	 * original path set.
	 */
	public void handleCameraResult(Intent data) {
		cameraImagePath = data.getExtras().getString("extra.path");
		InnerImage image = new InnerImage();
		image.setOriginal(cameraImagePath);
		addPhotoView(image);
	}

	/**
	 * Rows are inserted at position 0 of photoList while photos are appended at the end, so child
	 * i and photos[i] are in opposite order. Each delete icon is tagged with its photo's index,
	 * and that tag is later used as the index into photos. It also keeps the photo checkbox in
	 * step with whether any photo remains.
	 */
	void refreshPhotoTags() {
		// Example: with photos [A, B, C] the rows read C, B, A, so row 0 gets tag "2", row 1 "1"
		// and row 2 "0".
		for (int i = 0; i < photoList.getChildCount(); i++) {
			((ImageView) photoList.getChildAt(i).findViewById(
					R.id.ivDeletePhoto)).setTag("" + (photos.size() - 1 - i));
		}
		photoCheckBox.setChecked(photos.size() > 0);
	}

	/**
	 * Dispatches each picker result by request code and updates one selection with its label and
	 * checkbox.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored entirely, so a cancelled picker leaves the earlier
		// selection in place.
		if (data == null)
			return;

		// A selection only replaces the old one when the result is OK and carries "extra_data".
		if (requestCode == toiletRequestCode && resultCode == RESULT_OK) {
			if (data.hasExtra("extra_data")) {
				selectedToilet = (InnerToiletListResponse) data.getExtras().getSerializable(
						"extra_data");
			}

			if (selectedToilet != null) {
				toiletText.setText(UMApp.getInstance().valueOrDefault(selectedToilet.getName(), getString(R.string.not_available)));
				toiletCheckBox.setChecked(true);
			}
		}
		else if (requestCode == 96 && resultCode == RESULT_OK) {
			if (data.hasExtra("extra_data")) {
				selectedToiletType = (CheckListCategories) data.getExtras().getSerializable(
						"extra_data");
			}

			if (selectedToiletType != null) {
				toiletTypeText.setText(UMApp.getInstance().valueOrDefault(selectedToiletType.getName(), getString(R.string.not_available)));
				toiletTypeCheckBox.setChecked(true);
			}
		}else if (requestCode == 97 && resultCode == RESULT_OK) {
			// Choosing a monitoring type reveals the month section; only a type named "Weekly"
			// (any case) also reveals the week section.
			if (data.hasExtra("extra_data")) {
				selectedMonitoringType = (CheckListCategories) data.getExtras().getSerializable(
						"extra_data");
			}

			if (selectedMonitoringType != null) {
				monitoringTypeText.setText(UMApp.getInstance().valueOrDefault(selectedMonitoringType.getName(), getString(R.string.not_available)));
				monitoringTypeCheckBox.setChecked(true);
				monthContainer.setVisibility(View.VISIBLE);
				if(selectedMonitoringType.getName().equalsIgnoreCase("Weekly")) {
					weekContainer.setVisibility(View.VISIBLE);
				}else {
					// For non-weekly types the week is cleared so a stale week cannot pass
					// validation or be sent.
					selectedWeek = "";
					weekContainer.setVisibility(View.GONE);
				}
			}
		}
		else if (requestCode == 98 && resultCode == RESULT_OK) {
			// The agency is later used by loadWeeks and by submitInspection for its id.
			if (data.hasExtra("extra_data")) {
				selectedAgency = (Agency) data.getExtras().getSerializable(
						"extra_data");
			}

			if (selectedAgency != null) {
				agencyText.setText(UMApp.getInstance().valueOrDefault(selectedAgency.getName(), getString(R.string.not_available)));
				toiletAgencyCheckBox.setChecked(true);
			}
		}
		else if (requestCode == 92) {
			// Camera results are handled without checking the result code; the data null check
			// above already filters out results that carry no data.
			handleCameraResult(data);
		} else if (requestCode == 94) {
			// The returned list replaces checklists only when "extra_data" is present; the count
			// covers filtered items only.
			Bundle info = data.getExtras();
			String info_json = data.getExtras().getString("extra_request");
			allChecklistSelected = data.getExtras().getBoolean("extra_is_all_selected");
			int checlistItemsCount = 0;
			if(info.containsKey("extra_data")) {
				checklists = (ArrayList<Checklist>) info.getSerializable("extra_data");
				for (Checklist item : checklists) {
					if (item.isFiltered()) {
						checlistItemsCount++;
					}
				}
			}

			// Example: 3 filtered items in a list of 10 shows "3 Tested Ok out of 10", unless the
			// all-selected flag is set; with none filtered the checkbox is cleared and the prompt
			// text restored.
			if (checlistItemsCount > 0) {
				if(allChecklistSelected) {
					checkListText.setText(getResources().getString(R.string.show_all_ok));
				}else {
					checkListText.setText(String.format(
							"%s Tested Ok out of %s",
							String.valueOf(checlistItemsCount),
							String.valueOf(checklists.size())));
				}
				checkListCheckBox.setChecked(true);
			}else {
				checkListCheckBox.setChecked(false);
				checkListText.setText(getResources().getString(R.string.fill_checklist));
			}

		}else if (resultCode == 60) {
			// This branch is chosen by result code 60, after every request-code branch above has
			// failed to match; it stores the ward id and shows zone and ward names, using "Other"
			// for missing names.
			String zoneId = data.getExtras().getString("zone_id");
			String wardId = data.getExtras().getString("ward_id");
			String zoneName = data.getExtras().getString("zone_name");
			String wardName = data.getExtras().getString("ward_name");
			selectedWardId = wardId;
			zoneWardText.setText(UMApp.getInstance().valueOrDefault(zoneName, "Other") + " - " + UMApp.getInstance().valueOrDefault(wardName, "Other"));
			zoneWardCheckBox.setChecked(true);
		}
	}

	/**
	 * Only the add-photo area uses this activity as its click listener.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.flAddPhoto) {
			// The limit is counted from visible rows, which stay equal in number to photos.
			if (photoList.getChildCount() >= 5) {
				final MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage("You can add maximum 5 photos.");
				dialog.setOnOkClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				openCamera();

			}
		}
	}

	/**
	 * Reads location, title, mobile number and feedback flag from the intent before initViews,
	 * which depends on them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_toilet_inspection);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("extra.location")) {
				location = bundle.getParcelable("extra.location");
			}
			if (bundle.containsKey("title")) {
				title = bundle.getString("title");
			}
			if (bundle.containsKey("extra_user_mobile")) {
				userMobileNumber = bundle.getString("extra_user_mobile");
			}
			if (bundle.containsKey("extra_is_feedback")) {
				isFeedback = bundle.getBoolean("extra_is_feedback");
			}
		}

		initViews();

	}

	/**
	 * The toolbar's up arrow behaves like the back button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Opens a remark editor prefilled with the current remark; a null or empty entry keeps the
	 * previous text.
	 */
	public void onRemarkAddDialog(View v) {
		final RemarkDialog dialog = new RemarkDialog(this);
		dialog.setRemarkListener(new RemarkDialog.RemarkListener() {

			@Override
			public void onRemarkEntered(String rem) {
				if (rem != null && !TextUtils.isEmpty(rem)) {
					remarksText.setText(rem);
					remarksCheckBox.setChecked(true);
				}
			}
		});
		// The placeholder text is not passed as an existing remark.
		if (!remarksText.getText().toString()
				.equals(getString(R.string.add_remarks)))
			dialog.setRemark(remarksText.getText().toString().trim());

		dialog.show();
	}

	/**
	 * Drafts pass through the same validation as submissions before saveDraft runs.
	 */
	public void onSaveAsDraftClicked(View v) {
		String msg = getValidationMessage();
		if (!TextUtils.isEmpty(msg)) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(msg);
			dialog.show();
		} else {
			saveDraft();
		}
	}

	/**
	 * After validation, the outcome depends on connectivity and location: offline with a location
	 * saves a draft, no location asks the user to wait, otherwise the address is looked up and the
	 * report submitted.
	 */
	public void onSubmitClick(View v) {
		String msg = getValidationMessage();
		if (!TextUtils.isEmpty(msg)) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(msg);
			dialog.show();
		} else if (!NetworkUtils.isNetworkAvailable() && location != null) {
			saveDraft();
		} else if (location == null) {
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage("Please wait while your current location is load.");
			dialog.setOnOkClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			try {
				// The reverse geocode is a blocking call on the UI thread. It takes the last
				// address line of the best match. If geocoding throws, the stack trace is printed
				// and the report is still submitted, without a looked-up address.
				Geocoder geocoder = new Geocoder(this);
				List<android.location.Address> matches = geocoder
						.getFromLocation(location.getLatitude(),
								location.getLongitude(), 1);

				if (matches != null && matches.size() > 0) {
					android.location.Address address = matches.get(0);
					this.address = address.getAddressLine(address
							.getMaxAddressLineIndex());
					addressText.setText(this.address);
					addressText.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			submitInspection();
		}
	}


	/**
	 * Refuses to open the checklist until the type required by the current city is chosen, then
	 * picks the checklist screen for the city and passes the current list and flags along; the
	 * answer returns under request code 94.
	 */
	public void requestFillChecklist(View v) {
		if(UMApp.getInstance().getAppPreferences().getCityId().equals("56ffa1d228ebee7744041534") && selectedToiletType==null) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(getString(R.string.alert_toilet_type));
			dialog.show();
		}
		else if(UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") && selectedMonitoringType==null) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(getString(R.string.alert_monitoring_type));
			dialog.show();
		}
		else {

			Intent i;
			// Both cities named here get FillCheckListAMCActivity; every other city gets
			// FillCheckListActivity.
			if(UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567")|| (isFeedback && UMApp.getInstance().getAppPreferences().getCityId().equals("590d75ee28ebee2846ca1edc"))|| UMApp.getInstance().getAppPreferences().getCityId().equals("590d75ee28ebee2846ca1edc")) {
				i = new Intent(CreateToiletInspectionActivity.this, FillCheckListAMCActivity.class);
			}
			else {
				i = new Intent(CreateToiletInspectionActivity.this, FillCheckListActivity.class);
			}
			i.putExtra("extra_is_all_selected", allChecklistSelected);
			if(isFeedback) {
				i.putExtra("inspection_area_name", "Toilet Feedback");
			} else {
				i.putExtra("inspection_area_name", "Toilet");
			}
			// Passing the existing list back lets the checklist screen receive earlier answers on
			// a repeat visit.
			if (checklists != null) {
				i.putExtra("extra_data", (ArrayList<Checklist>) checklists);
			}

			if(selectedToiletType!=null) {
				i.putExtra("extra_type_data", selectedToiletType);
			}
			if(selectedMonitoringType!=null) {
				i.putExtra("EXTRA_MONITORING_TYPE_DATA", selectedMonitoringType);
			}
			startActivityForResult(i, 94);
		}
	}

	/**
	 * Uses the same type picker as requestToiletType but answers under request code 97, which
	 * onActivityResult treats as a monitoring type.
	 */
	public void requestMonitorType(View v) {
		Intent i = new Intent(CreateToiletInspectionActivity.this, SelectToiletTypeActivity.class);

		if (selectedMonitoringType != null) {
			i.putExtra("extra_data", selectedMonitoringType);
		}
		startActivityForResult(i, 97);
	}

	/**
	 * Opens a month-only picker for the current year and stores the chosen month index.
	 */
	public void requestMonth(View v) {
		// When weeks are needed, the agency and toilet must be chosen first because loadWeeks
		// sends their ids.
		if(weekContainer.getVisibility()==View.VISIBLE) {
			if(selectedAgency==null) {
				MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage(getString(R.string.alert_toilet_agency));
				dialog.show();
				return;
			}
			else if (selectedToilet == null) {
				MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage(getString(R.string.alert_select_toilet));
				dialog.show();
				return;
			}
		}

		// The year sent to loadWeeks always comes from this calendar, since the picker shows
		// months only and ignores year changes.
		final Calendar calendar = Calendar.getInstance();
		MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(this,
				new MonthPickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(final int selectedAgeIndexInt, final int selectedMonth2) {
						// The first callback value is used as the month index; for example, 2
						// shows "March" and stores 2.
						selectedMonthIndex = selectedAgeIndexInt;
						monthText.setText(String.valueOf(Month.values()[selectedAgeIndexInt]));
						monthCheckBox.setChecked(true);
						if(weekContainer.getVisibility() == View.VISIBLE) {
							// Weeks are reloaded each time a month is picked, but only while the
							// week section is visible.
							loadWeeks(String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(Month.values()[selectedMonthIndex]));
						}
					}
				},
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

		builder.setActivatedMonth(calendar.get(Calendar.MONTH))
				.setActivatedYear(calendar.get(Calendar.YEAR))
				.showMonthOnly().setOnYearChangedListener(new MonthPickerDialog.OnYearChangedListener() {
			@Override
			public void onYearChanged(int year) {
			}
		}).build().show();
	}

	/**
	 * Enforces the prerequisites in order (agency for one city, then a visible toilet type, then a
	 * visible ward) before opening the toilet picker.
	 */
	public void requestToilet(View v) {
		if((UMApp.getInstance().getAppPreferences().getCityId().equals("56ffa1d228ebee7744041534")) && selectedAgency==null)
		{
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(getString(R.string.alert_toilet_agency));
			dialog.show();
		}
		else if(toiletTypeContainer.getVisibility() ==View.VISIBLE && selectedToiletType ==null) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(getString(R.string.alert_toilet_type));
			dialog.show();
		}
		else if(zoneWardContainer.getVisibility() ==View.VISIBLE && selectedWardId ==null) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(getString(R.string.alert_toilet_zone_ward));
			dialog.show();
		}
		else {
			Intent i = new Intent(CreateToiletInspectionActivity.this, SelectToiletActivity.class);
			// The current location and selections are sent so the picker can narrow its list; each
			// is optional.
			if (location != null) {
				i.putExtra("extra_lat", location.getLatitude());
				i.putExtra("extra_lng", location.getLongitude());
			}
			if (selectedToilet != null) {
				i.putExtra("extra_data", selectedToilet);
			}

			if (selectedToiletType != null) {
				i.putExtra("extra_type_data", selectedToiletType);
			}
			if (selectedAgency != null) {
				i.putExtra("EXTRA_AGENCY_DATA", selectedAgency);
			}
			if (selectedWardId != null) {
				i.putExtra("extra_ward_id", selectedWardId);
			}


			startActivityForResult(i, toiletRequestCode);
		}
	}

	/**
	 * The result returns under request code 98.
	 */
	public void requestToiletAgency(View v) {
		Intent i = new Intent(CreateToiletInspectionActivity.this, SelectToiletAgencyActivity.class);
		if (selectedAgency != null) {
			i.putExtra("extra_data", selectedAgency);
		}
		startActivityForResult(i, 98);
	}

	/**
	 * The result returns under request code 96.
	 */
	public void requestToiletType(View v) {
		Intent i = new Intent(CreateToiletInspectionActivity.this, SelectToiletTypeActivity.class);
		if (selectedToiletType != null) {
			i.putExtra("extra_data", selectedToiletType);
		}
		startActivityForResult(i, 96);
	}

	/**
	 * For the city that uses monitoring types, a month must be picked first, because weeks are
	 * loaded per month.
	 */
	public void requestWeek(View v) {
		if(UMApp.getInstance().getAppPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") && selectedMonthIndex==-1) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(getString(R.string.alert_month_selection));
			dialog.show();
			return;
		}
		WeekPickerDialog weekPickerDialog = new WeekPickerDialog(this,weeks, new WeekPickerDialog.WeekSelectListener() {
			@Override
			public void onWeekSelected(View view, Dialog dialog1) {
				dialog1.dismiss();
				// The week is taken from the text of the tapped row, so the stored value is the
				// label as shown.
				selectedWeek = ((TextView)view).getText().toString();
				weekText.setText(((TextView)view).getText().toString());
				weekCheckBox.setChecked(true);
			}
		});
		weekPickerDialog.show();
	}

	/**
	 * The zone/ward screen's answer is recognised in onActivityResult by result code 60.
	 */
	public void requestZoneWard(View v) {
		Intent i = new Intent(CreateToiletInspectionActivity.this, SingleZoneSelectionActivity.class);
		startActivityForResult(i, 60);
	}
}
