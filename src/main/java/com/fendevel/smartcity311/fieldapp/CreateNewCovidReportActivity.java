/*
 * Collects a field test report through a form of text fields, Yes/No radio pairs and spinners,
 * checks it, and sends it to the server in a background task. onCreate calls bindViews, which
 * looks up the views, links each radio pair so checking one unchecks the other, reads ward and
 * zone values from the launching intent and fills the spinners. Spinner choices and picked times
 * are stored in fields through onItemSelected and onTimeSet. submitClick then checks the network
 * and getValidationError before submitReport copies the fields into a CreateComplaintTask. The
 * task's result listener shows a dialog and then stays on the form, opens a browser or the
 * verification screen, or returns to the home screen.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.NetworkUtils;
import app.util.Logger;
import app.util.TimePickerFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.utils.ImageFileSaver;
import com.fendevel.smartcity311.view.TypefaceEditText;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.dialog.MessageDialog;

import app.task2.CreateComplaintTask;
import app.task2.ApiTask;

public class CreateNewCovidReportActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
		TimePickerFragment.OnTimeSetListener {
	TypefaceTextView titleView, locationLatView, locationLngView;
	private ImageView addPhotoView;
    TypefaceTextView submitButton;
	private Bitmap photoBitmap;
	private String savedPhotoPath;
	private ImageView photoView;
	private ProgressDialog progressDialog;
	/**
	 * Set from the launching intent's extras in bindViews and left null when the intent carries no
	 * extras; submitReport passes them to the task as they are.
	 */
	String wardId, wardName, zoneId, zoneName;
	TypefaceEditText nameEdit, dateEdit, mobileEdit, telNoEdit, locationEdit, patientNameEdit, ageEdit,
			sampleCollectionTimeEdit, sampleTestedTimeEdit, mobileNumberEdit, addressEdit, teamLeaderEdit,
			remarkEdit;
	/**
	 * Read only by getValidationError, to check that some button in each group is checked; the
	 * values actually submitted come from the individual RadioButtons declared at the end of the
	 * class.
	 */
	private RadioGroup genderGroup, symptomaticGroup, setuGroup, rtpctGroup;

	/**
	 * Hold the text of each spinner's current selection and are written only by onItemSelected;
	 * they stay null until a spinner reports a selection.
	 */
	private String category, sampleTaken, patientStatus, submissionMessage;
	private ArrayAdapter<String> categoryAdapter, sampleTakenAdapter, testResultAdapter, patientStatusAdapter;
	/**
	 * Formats a picked date as, for example, Mar 05, 2021; the US locale keeps month names in
	 * English whatever the device language.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	/**
	 * Each list backs one spinner adapter and is filled in setupSpinners; onItemSelected indexes
	 * it by position, so the list order must match the adapter's order.
	 */
	List<String> categoryItems = new ArrayList<>();
	List<String> sampleTakenItems = new ArrayList<>();
	List<String> testResultItems = new ArrayList<>();
	List<String> patientStatusItems = new ArrayList<>();
	/**
	 * Filled from the extra.location extra when present; while it is null, empty strings are sent
	 * in place of latitude and longitude.
	 */
	private Location location = null;
	/**
	 * Kept in a field so the result listener can read getSimpleResult from this same task after it
	 * finishes.
	 */
	private CreateComplaintTask submitTask;
	/**
	 * Starts at Positive to match the first test result entry, which has no placeholder, so a
	 * value exists before the spinner reports any selection.
	 */
	private String testResult = "Positive";

	/**
	 * Returns the message for the first failing check in form order, or an empty string when every
	 * check passes; submitClick treats any non-empty result as a failure. A text field counts as
	 * missing when it is empty after trimming, so a value of spaces only is rejected.
	 */
	private String getValidationError() {
		// A photo is required only when the app settings' registration flags contain
		// avatar_missing.
		if (savedPhotoPath == null && UMApp.getInstance().getSettings().getRegistrationFlags().contains("avatar_missing")) {
			return getString(R.string.alert_photo);
		}
		if (TextUtils.isEmpty(dateEdit.getText().toString().trim())) {
			return "Please select Date.";
		}
		if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
			return "Please enter UHC name.";
		}
		if (TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
			return "Please enter UHC Mobile No.";
		}
		if (TextUtils.isEmpty(telNoEdit.getText().toString().trim())) {
			return "Please enter Team No.";
		}
		if (TextUtils.isEmpty(locationEdit.getText().toString().trim())) {
			return "Please enter Location.";
		}
		if (TextUtils.isEmpty(patientNameEdit.getText().toString().trim())) {
			return "Please enter Patient Name.";
		}
		if (TextUtils.isEmpty(ageEdit.getText().toString().trim())) {
			return "Please enter Age.";
		}
		// getCheckedRadioButtonId returns -1 when no button in the group is checked.
		if (genderGroup.getCheckedRadioButtonId() == -1) {
			return "Please select Gender.";
		}
		if (TextUtils.isEmpty(mobileNumberEdit.getText().toString().trim())) {
			return "Please enter Mobile No.";
		}
		// Position 0 is the Please Select placeholder that setupSpinners adds first, so it counts
		// as no choice.
		if (sampleTakenSpinner.getSelectedItemPosition() == 0) {
			return "Please select Sample Taken.";
		}
		if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
			return "Please enter Address.";
		}
		if (categorySpinner.getSelectedItemPosition() == 0) {
			return "Please select category.";
		}
		if (symptomaticGroup.getCheckedRadioButtonId() == -1) {
			return "Please select Symptomatic.";
		}
		if (TextUtils.isEmpty(sampleCollectionTimeEdit.getText().toString().trim())) {
			return "Please select Sample Collection Time.";
		}
		if (TextUtils.isEmpty(sampleTestedTimeEdit.getText().toString().trim())) {
			return "Please select Sample Tested Time.";
		}

		if (patientStatusSpinner.getSelectedItemPosition() == 0) {
			return "Please select Patient Status.";
		}

		if (setuGroup.getCheckedRadioButtonId() == -1) {
			return "Please select Aarogya Setu App Downloadeded or not";
		}

		if (rtpctGroup.getCheckedRadioButtonId() == -1) {
			return "Please select Refer For RTPCT or not";
		}
		if (TextUtils.isEmpty(teamLeaderEdit.getText().toString().trim())) {
			return "Please enter Team Leader Name.";
		}
		if (TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
			return "Please enter Remark.";
		}
		return "";
	}

	/**
	 * Shows a non-cancelable progress dialog, builds the task with its result listener, copies the
	 * form values into the task and starts it. Callers must have passed getValidationError and
	 * disabled submitButton; the listener makes the button clickable again.
	 */
	@SuppressLint("NewApi")
	private void submitReport() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_message));
		progressDialog.setCancelable(false);
		progressDialog.show();

		submitTask = new CreateComplaintTask(this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean isSuccess, boolean isCancelled) {
				// Dismissing the dialog and re-enabling the button come first, so every path
				// below, including the early returns, leaves the form usable again.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				submitButton.setClickable(true);

				if (!isSuccess) {
					// only a present, unsuccessful result carries an error to show
					boolean hasError = submitTask.getSimpleResult() == null ? false
							: submitTask.getSimpleResult().isSuccess() ? false : true;

					// Reached when getSimpleResult is null or reports success even though the task
					// failed; a generic message is shown because there is no server error to
					// display.
					if (!hasError) {
						// These isFinishing checks skip showing a dialog on an activity that is
						// already closing.
						if (isFinishing()) {
							return;
						}

						MessageDialog dlg = new MessageDialog(CreateNewCovidReportActivity.this);
						dlg.setMessage(R.string.msg_unable_register);
						dlg.show();
					} else {
						SimpleResult sr = submitTask.getSimpleResult();

						// error code 104 carries a URL to open in the browser
						if (sr.getError().getCode() == 104) {
							String url = sr.getError().getMessage();
							if (!url.startsWith("http://") && !url.startsWith("https://"))
								url = "http://" + url;
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
							return;
						} else
							if (sr.getError().getCode() == 409) {
							if (isFinishing()) {
								return;
							}

							// error code 409 sends the user to phone number verification
							final MessageDialog dialog = new MessageDialog(CreateNewCovidReportActivity.this);
							dialog.setMessage(sr.getError().getMessage());
							dialog.setOnOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent intent = new Intent(CreateNewCovidReportActivity.this,
											PhoneNumberVarificationActivity.class);
									startActivity(intent);
									// finish removes this form, so leaving the verification screen
									// does not bring the user back to it.
									finish();
								}
							});
							dialog.show();
						} else {
							if (isFinishing()) {
								return;
							}

							MessageDialog dlg = new MessageDialog(CreateNewCovidReportActivity.this);
							dlg.setMessage(sr.getError().getMessage());
							dlg.show();
						}
						return;
					}
				} else {
					// A cancelled task ends without any dialog; only a completed task shows the
					// success message.
					if (isCancelled) {
						return;
					}

					SimpleResult sr = submitTask.getSimpleResult();
					submissionMessage = sr.getMessage();
					final MessageDialog dialog = new MessageDialog(CreateNewCovidReportActivity.this);
					dialog.setMessage("COVID-19 Antigen Testing Report Submitted Sucessfully!");
					dialog.setOnOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							Intent homeIntent = new Intent(CreateNewCovidReportActivity.this, FieldAppHomeScreenActivity.class);
							// CLEAR_TOP closes any activities stacked above an existing home
							// screen instead of opening a second one, and finish then closes this
							// form.
							homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(homeIntent);
							finish();
						}
					});
					dialog.show();
				}
			}
		});

		// The task's setters are named for a complaint, so each form value travels through a
		// setter chosen for it rather than by name. For example, latitude goes through
		// setCitizenPhone, longitude through setCitizenEmail and gender through setAddress. These
		// pairings must be kept as they are when editing.
		submitTask.setCitizenName(patientNameEdit.getText().toString());
		// Appending "" turns the double into its decimal text, so a latitude of 19.07 is sent as
		// "19.07".
		submitTask.setCitizenPhone(location != null ? location.getLatitude() + "" : "");
		submitTask.setCitizenEmail(location != null ? location.getLongitude() + "" : "");
		// Sends Female whenever the male button is not checked; validation has already required a
		// checked button in genderGroup.
		submitTask.setAddress(maleRadio.isChecked() ? "Male" : "Female");
		submitTask.setDistrictCode(addressEdit.getText().toString());
		submitTask.setZoneCode(ageEdit.getText().toString());
		submitTask.setWardCode(mobileNumberEdit.getText().toString());
		submitTask.setAreaCode(sampleTaken);
		submitTask.setStreetName(testResult);
		submitTask.setPinCode(zoneId);
		submitTask.setLatitude(zoneName);
		submitTask.setLongitude(wardId);
		submitTask.setPriority(wardName);
		submitTask.setDepartmentCode(nameEdit.getText().toString());
		submitTask.setSourceChannel(mobileEdit.getText().toString());
		submitTask.setDueDate(dateEdit.getText().toString());
		submitTask.setReferenceNo(telNoEdit.getText().toString());
		submitTask.setStatusCode(wardName);
		submitTask.setAssigneeId(category);
		// Each Yes/No value is Yes only when the Yes button is checked, otherwise No.
		submitTask.setOwnerId(symptomaticYesRadio.isChecked() ? "Yes" : "No");
		submitTask.setSeverity(sampleCollectionTimeEdit.getText().toString());
		submitTask.setIssueTypeCode(sampleTestedTimeEdit.getText().toString());
		submitTask.setLocality(aarogyaYesRadio.isChecked() ? "Yes" : "No");
		submitTask.setLandmark(teamLeaderEdit.getText().toString());
		submitTask.setComplaintCategory(remarkEdit.getText().toString());
		submitTask.setSubCategory(referYesRadio.isChecked() ?
				"Yes" : "No");
		// May be null when no photo was taken and the settings did not require one.
		submitTask.setAttachmentPath(savedPhotoPath);
		submitTask.setRemarks(patientStatus);

		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
		// behind them on the default serial executor.
		submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Must run after setContentView because it looks up views in that layout. It also calls
	 * setupSpinners, which appends to the item lists, so calling it a second time would duplicate
	 * the spinner entries.
	 */
	@SuppressLint("SetTextI18n")
	private void bindViews() {
		submitButton = findViewById(R.id.btnSubmit);
		maleRadio = findViewById(R.id.radioMail);
		femaleRadio = findViewById(R.id.radioFemail);
		symptomaticYesRadio = findViewById(R.id.radioSymptomaticYes);
		symptomaticNoRadio = findViewById(R.id.radioSymptomaticNo);

		aarogyaYesRadio = findViewById(R.id.radioAarogyaYes);
		aarogyaNoRadio = findViewById(R.id.radioAarogyaNo);

		referYesRadio = findViewById(R.id.radioReferYes);
		referNoRadio = findViewById(R.id.radioReferNo);

		categorySpinner = findViewById(R.id.spCategory);
		sampleTakenSpinner = findViewById(R.id.spSimpleTaken);
		testResultSpinner = findViewById(R.id.spTestResult);
		patientStatusSpinner = findViewById(R.id.spPatientStatus);

		titleView = findViewById(R.id.tfTitle);
		locationLatView = findViewById(R.id.tvLocationLat);
		locationLngView = findViewById(R.id.tvLocationLng);
		photoView = findViewById(R.id.ivPhoto);
		addPhotoView = findViewById(R.id.ivAddPhoto);
		nameEdit = findViewById(R.id.edName);
		dateEdit = findViewById(R.id.edDateTesting);
		mobileEdit = findViewById(R.id.edMobile);
		telNoEdit = findViewById(R.id.edTelNo);
		locationEdit = findViewById(R.id.edLocation);

		patientNameEdit = findViewById(R.id.edPataintName);
		ageEdit = findViewById(R.id.edAge);
		sampleCollectionTimeEdit = findViewById(R.id.edSampleCollectionTime);
		sampleTestedTimeEdit = findViewById(R.id.edSampleTestedTime);
		mobileNumberEdit = findViewById(R.id.edMobileNumber);
		genderGroup = findViewById(R.id.rgGender);
		addressEdit = findViewById(R.id.edAddress);
		symptomaticGroup = findViewById(R.id.rgSymptomatic);
		setuGroup = findViewById(R.id.rgSetu);
		rtpctGroup = findViewById(R.id.rgRTPCT);
		teamLeaderEdit = findViewById(R.id.edTeamLeader);
		remarkEdit = findViewById(R.id.edRemark);

		// Each pair of listeners keeps at most one of two buttons checked: checking one button
		// unchecks its partner. The b check ignores uncheck events, so the partner's listener
		// fires with false and goes no further, which prevents a loop between the two.
		maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b)
					femaleRadio.setChecked(false);
			}
		});

		femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b)
					maleRadio.setChecked(false);
			}
		});

		symptomaticYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b)
					symptomaticNoRadio.setChecked(false);
			}
		});

		symptomaticNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b)
					symptomaticYesRadio.setChecked(false);
			}
		});

		aarogyaYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b)
					aarogyaNoRadio.setChecked(false);
			}
		});

		aarogyaNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b)
					aarogyaYesRadio.setChecked(false);
			}
		});

		referYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b)
					referNoRadio.setChecked(false);
			}
		});

		referNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b)
					referYesRadio.setChecked(false);
			}
		});

		// Without extras, the title, location, ward and zone values keep their defaults and
		// locationEdit starts empty, so validation will ask for a location.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("title")) {
				titleView.setText(extras.getString("title"));
			}
			if (extras.containsKey("extra.location")) {
				location = extras.getParcelable("extra.location");
			}

			wardId = extras.getString("ward_id");
			wardName = extras.getString("ward_name");
			zoneId = extras.getString("zone_id");
			zoneName = extras.getString("zone_name");

			// Concatenating with "" means a missing extra is shown as the word null.
			locationLatView.setText("" + wardName);
			locationLngView.setText("" + zoneName);
			locationEdit.setText(wardName);
		}
		setupSpinners();
		dateEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});

		sampleCollectionTimeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both time fields share one picker and one onTimeSet callback, so pickerTarget
				// records which field should receive the time.
				pickerTarget = 0;
				showTimePicker();
			}
		});

		sampleTestedTimeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerTarget = 1;
				showTimePicker();
			}
		});


	}

	/**
	 * Each list starts with a placeholder at position 0, which validation rejects, except the test
	 * result list, whose first real value serves as the default. item_spinner_dropdown draws the
	 * closed spinner and item_spinner draws the rows of the open list.
	 */
	private void setupSpinners() {
		categoryItems.add("Please Select");
		categoryItems.add("1");
		categoryItems.add("2");
		categoryItems.add("3");
		categoryItems.add("4");
		categoryItems.add("5");
		categoryItems.add("6");
		categoryItems.add("7");
		categoryItems.add("8");
		categoryItems.add("9");
		categoryItems.add("Others");
		categoryAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_dropdown, R.id.tv_item,
				categoryItems);
		categoryAdapter.setDropDownViewResource(R.layout.item_spinner);
		categorySpinner.setAdapter(categoryAdapter);
		// All four spinners share this activity as their listener; onItemSelected tells them apart
		// by view id.
		categorySpinner.setOnItemSelectedListener(this);

		sampleTakenItems.add("Please Select");
		sampleTakenItems.add("Pink Area");
		sampleTakenItems.add("Micro Containtment Area");
		sampleTakenItems.add("Others");
		sampleTakenAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_dropdown, R.id.tv_item,
				sampleTakenItems);
		sampleTakenAdapter.setDropDownViewResource(R.layout.item_spinner);
		sampleTakenSpinner.setAdapter(sampleTakenAdapter);
		sampleTakenSpinner.setOnItemSelectedListener(this);

		testResultItems.add("Positive");
		testResultItems.add("Negative");
		testResultItems.add("Invalid");
		testResultAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_dropdown, R.id.tv_item,
				testResultItems);
		testResultAdapter.setDropDownViewResource(R.layout.item_spinner);
		testResultSpinner.setAdapter(testResultAdapter);
		testResultSpinner.setOnItemSelectedListener(this);

		patientStatusItems.add("Please Select");
		patientStatusItems.add("Home Quarantine");
		patientStatusItems.add("Hospital");
		patientStatusItems.add("CCC");
		patientStatusAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_dropdown, R.id.tv_item,
				patientStatusItems);
		patientStatusAdapter.setDropDownViewResource(R.layout.item_spinner);
		patientStatusSpinner.setAdapter(patientStatusAdapter);
		patientStatusSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Returns true after showing a no-internet dialog so the caller can stop; false means a
	 * network was available.
	 */
	private boolean showOfflineAlertIfNeeded() {
		if (!NetworkUtils.isNetworkAvailable()) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(R.string.msg_no_internet);
			dialog.show();
			return true;
		}
		return false;
	}

	/**
	 * Opens on today's date. monthOfYear is zero-based like Calendar.MONTH, so it is set without
	 * adjustment, and the result is written to dateEdit through dateFormat.
	 */
	public void showDatePicker() {
		final Calendar myCal = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The calendar keeps the current time of day, but the format has no time fields,
				// so only the date reaches the text.
				Calendar newDate = Calendar.getInstance();
				newDate.set(Calendar.YEAR, year);
				newDate.set(Calendar.MONTH, monthOfYear);
				newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String dateString = dateFormat.format(newDate.getTime());
				dateEdit.setText(dateString);
			}
		}, myCal.get(Calendar.YEAR), myCal.get(Calendar.MONTH), myCal.get(Calendar.DATE));
		datePickerDialog.show();
	}

	/**
	 * The chosen time comes back through onTimeSet on this activity; pickerTarget must be set
	 * before this call so the time goes to the right field.
	 */
	public void showTimePicker() {
		TimePickerFragment timePickerFragment = new TimePickerFragment();
		timePickerFragment.show(getFragmentManager(), "timePicker_221_3");
	}

	public void cancelClick(View view) {
		finish();
	}

	/**
	 * Handles only the camera result that selectAvatar requests with code 102; a result with a
	 * null data intent returns early.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) {
			return;
		}

		if (requestCode == 102) {
			if (resultCode == Activity.RESULT_OK) {
				// Without an output location, the camera returns a small thumbnail in the data
				// extra. It is cropped to a square, shown in place of the add-photo icon and saved
				// to a file whose path is attached on submit.
				photoBitmap = (Bitmap) data.getExtras().get("data");
				photoBitmap = BitmapUtils.cropToSquare(photoBitmap);

				photoView.setImageBitmap(photoBitmap);
				addPhotoView.setVisibility(View.GONE);

				ImageFileSaver saver = new ImageFileSaver(this);
				try {
					savedPhotoPath = saver.saveTimestampedPng(photoBitmap);
				} catch (IOException e) {
					// If saving fails, the error is only logged and savedPhotoPath keeps its
					// previous value, so validation may still ask for a photo.
					Logger.error(e.getMessage());
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_new_report);

		bindViews();
	}

	/**
	 * Stores the text of the chosen item for whichever spinner fired, matched by view id; position
	 * indexes the list that backs that spinner's adapter.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		if (parentView.getId() == R.id.spSimpleTaken) {
			sampleTaken = sampleTakenItems.get(position);
			Log.e("", "" + sampleTaken);
		} else if (parentView.getId() == R.id.spCategory) {
			category = categoryItems.get(position);
		} else if (parentView.getId() == R.id.spTestResult) {
			testResult = testResultItems.get(position);
		} else if (parentView.getId() == R.id.spPatientStatus) {
			patientStatus = patientStatusItems.get(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {

	}

	// 0: sample collection time, 1: sample tested time
	int pickerTarget = 0;

	@SuppressLint("SetTextI18n")
	@Override
	public void onTimeSet(int hour, String min, String amPm) {

		if (pickerTarget == 0) {
			sampleCollectionTimeEdit.setText(hour + ":" + min + " " + amPm);
		} else {
			sampleTestedTimeEdit.setText(hour + ":" + min + " " + amPm);
		}


	}

	/**
	 * Uses request code 102, the only code onActivityResult acts on.
	 */
	public void selectAvatar(View view) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, 102);
	}

	/**
	 * The offline check runs first, then validation, and the button is disabled only after both
	 * pass, so a failed check leaves it clickable; submitReport's listener re-enables it once the
	 * task ends.
	 */
	public void submitClick(View view) {
		if (showOfflineAlertIfNeeded()) {
			return;
		}

		String validationError = getValidationError();
		if (!TextUtils.isEmpty(validationError)) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(validationError);
			dialog.show();
			return;
		}

		submitButton.setClickable(false);

		submitReport();
	}

	/**
	 * Each pair is kept exclusive by listeners set in bindViews; submitReport reads the male or
	 * Yes button of each pair to build the values it sends.
	 */
	RadioButton maleRadio, femaleRadio, symptomaticYesRadio, symptomaticNoRadio, aarogyaYesRadio, aarogyaNoRadio,
			referYesRadio, referNoRadio;
	/**
	 * Validation reads the selected position of all of these except testResultSpinner, which has
	 * no placeholder entry.
	 */
	Spinner categorySpinner;
	Spinner sampleTakenSpinner;
	Spinner testResultSpinner;
	Spinner patientStatusSpinner;

}
