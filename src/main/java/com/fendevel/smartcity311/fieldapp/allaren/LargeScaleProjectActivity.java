/*
 * Collects an estimated-completion period and a remark for an issue, then submits them as a
 * comment through CreateCommentTask. onCreate reads the issue id and the selected InnerMenu action
 * from the intent extras, asks for location permissions and wires the views. Choosing a radio
 * option sets estimatedDays and shows the date row only for the two options that need a date.
 * btnDoneClick validates the form and maps estimatedDays to the category (and, for dated options,
 * the subcategory) sent with the task. On success it shows a dialog whose OK button returns
 * RESULT_OK with the action and comment. A GoogleApiClient connects in onStart and disconnects in
 * onStop, and location updates are requested once it connects with permission.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import androidx.core.content.ContextCompat;
import app.util.DatePickerHelper;
import app.util.Logger;
import app.util.StringUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.CreateCommentTask;

/**
 * Serves as its own Play services connection and failure callback, its own fused location listener
 * and the listener for the estimated-completion radio group.
 */
public class LargeScaleProjectActivity extends RoboActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
		RadioGroup.OnCheckedChangeListener {

	@SuppressWarnings("unused")
	@InjectView(R.id.tfTitle)
	private TextView titleView;

	@SuppressWarnings("unused")
	@InjectView(R.id.edtRemarks)
	private EditText remarksEdit;

	@SuppressWarnings("unused")
	@InjectView(R.id.llDate)
	private LinearLayoutCompat dateLayout;

	@SuppressWarnings("unused")
	@InjectView(R.id.edtDate)
	private TypefaceTextView dateEdit;
	@SuppressWarnings("unused")
	@InjectView(R.id.radioEstimatedCompletion)
	private RadioGroup estimatedCompletionGroup;

	/**
	 * Created on each submit and dismissed in the task callback before the result is handled.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Held as a field so the result listener can read getCommentResult() from the same task once
	 * it finishes.
	 */
	private CreateCommentTask updateTask;
	/**
	 * Taken from extra.issue.id, then overwritten by extra.id when that key is present.
	 */
	private String issueId;

	// 0 = nothing selected; 59 and 1 need a completion date
	private int estimatedDays = 0;
	/**
	 * Menu action passed in as a Serializable extra; its nav name titles the screen, its action
	 * decides whether status fields are sent, and it is handed back to the caller on success.
	 */
	private InnerMenu selectedAction;
	DatePickerHelper datePicker;

	/**
	 * Built in setupViews during onCreate, so it exists before onStart calls connect().
	 */
	GoogleApiClient apiClient;
	private LocationRequest locationRequest;
	/**
	 * The guard keeps finish() from being called again while the activity is already closing.
	 */
	public void btnCancelClick(View view) {
		if (isFinishing()) {
			return;
		}

		finish();
	}

	/**
	 * Validation runs in order: a period must be chosen, the dated periods (59 and 1) need a
	 * non-blank date, and the remark must be non-blank; each failure shows a dialog and stops
	 * before any task is created.
	 */
	@SuppressLint("NewApi")
	public void btnDoneClick(View view) {
		if (estimatedDays ==0){
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage("Please select estimated time");
			dialog.show();
			return;

		}
		// For example, choosing "> 1 year" (estimatedDays 1) with an empty date field stops here
		// with the same message as having no selection.
		if ((estimatedDays == 59 || estimatedDays == 1) && dateEdit.getText().toString().trim().equals("")){
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage("Please select estimated time");
			dialog.show();
			return;

		}
		if (TextUtils.isEmpty(remarksEdit.getText().toString().trim())) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage("You can't leave this empty. Please enter some meaningful remark.");
			dialog.show();
			return;
		}
		if (isFinishing()) {
			return;
		}

		// It can't be dismissed by touching outside, so it stays up until the result listener
		// dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_update_issue_dialog_message));
		progressDialog.show();

		updateTask = new CreateCommentTask(LargeScaleProjectActivity.this, new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean success, boolean cancelled) {

				// isDestroyed exists only from API 17, hence the version check; both guards drop
				// the result when the screen is gone, so no dialog is shown on a dead window.
				if (isFinishing()) {
					return;
				}

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (isDestroyed()) return;
				}

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// Read before the success check because both the error branches and
				// showUpdateDialog use it; it may be null.
				CommentResult result = updateTask.getCommentResult();

				if (!success) {
					if (isFinishing()) {
						return;
					}

					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (isDestroyed()) return;
					}

					if (result != null && result.getError() != null && result.getError().getCode() == 104) {
						String link = result.getError().getMessage();

						if (!((link.startsWith("http://")) || (link.startsWith("https://")))) {
							link = "http://" + link;
						}

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
						startActivity(intent);
					} else if (result != null && result.getError() != null && result.getError().getMessage() != null) {
						MessageDialog dialog = new MessageDialog(LargeScaleProjectActivity.this);
						dialog.setMessage(result.getError().getMessage());
						dialog.show();
					} else {
						MessageDialog dialog = new MessageDialog(LargeScaleProjectActivity.this);
						dialog.setMessage(R.string.error_edit_issue);
						dialog.show();
					}

					return;
				}

				showUpdateDialog(result);
			}
		});

		// Fixed values go through the task's generic setters: not anonymous, issue type
		// edit_citizen_issue, department edit_issue.
		updateTask.setAnonymous(false);
		updateTask.setIssueType("edit_citizen_issue");
		updateTask.setDepartmentId("edit_issue");
		// Only a change_status action carries a target status; its value and name travel in the
		// district and zone fields.
		if (selectedAction.getAction().equals("change_status"))
		{
			updateTask.setDistrictId(selectedAction.getValue());
			updateTask.setZoneId(selectedAction.getName());
		}

		// The two dated choices also send the picked date, converted from dd-MM-yyyy to
		// yyyy-MM-dd, in the subcategory; 59 sends category "59".
		if (estimatedDays ==59){
			updateTask.setSubCategory(StringUtils.convertDate(dateEdit.getText().toString(),"dd-MM-yyyy","yyyy-MM-dd"));
			updateTask.setCategory("59");
		}

		// A new if/else chain starts here, so 59 is handled only by the block above and matches
		// none of these; 1 sends "366", and 60, 120, 180 and 365 send their own numbers.
		if (estimatedDays ==1){
			updateTask.setSubCategory(StringUtils.convertDate(dateEdit.getText().toString(),"dd-MM-yyyy","yyyy-MM-dd"));
			updateTask.setCategory("366");
		}
		else if (estimatedDays ==60){
			updateTask.setCategory("60");
		}
		else if (estimatedDays ==120){
			updateTask.setCategory("120");
		}
		else if (estimatedDays ==180){
			updateTask.setCategory("180");
		}
		else if (estimatedDays ==365){
			updateTask.setCategory("365");
		}

		// From Honeycomb on, execute() runs tasks serially, so the pool executor is named
		// explicitly; the arguments are the issue id and the trimmed remark.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			updateTask.execute(new String[]{issueId, remarksEdit.getText().toString().trim()});
		} else {
			updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{issueId, remarksEdit.getText().toString().trim()});
		}

	}

	/**
	 * Shows the server message or "Issue updated"; only the OK button returns RESULT_OK with the
	 * action and, when a result exists, its comment, then finishes.
	 */
	private void showUpdateDialog(CommentResult result) {
		if (isFinishing()) {
			return;
		}

		MessageDialog dialog = new MessageDialog(LargeScaleProjectActivity.this);

		dialog.setMessage((result != null && result.getMessage() != null) ? result.getMessage() : "Issue updated");
		dialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent data = new Intent();
				data.putExtra("selected_action", selectedAction);
				if (result != null) {
					data.putExtra("extra.comment", result.getComment());

				}
				setResult(RESULT_OK, data);
				finish();
			}
		});

		dialog.show();
	}

	/**
	 * Both location objects are created here, before onStart connects the client and onConnected
	 * uses the request.
	 */
	private void setupViews() {

		createLocationRequest();
		buildApiClient();

		// The title keeps its layout text when the action or its nav name is missing or empty.
		if (selectedAction == null ||
				selectedAction.getNavName() == null ||
				TextUtils.isEmpty(selectedAction.getNavName())) {
		} else {
			titleView.setText(selectedAction.getNavName());
		}

		estimatedCompletionGroup.setOnCheckedChangeListener(LargeScaleProjectActivity.this);
		// The listener ignores the picked date; btnDoneClick reads the date back from dateEdit,
		// which is handed to the helper when the dialog opens.
		datePicker = new DatePickerHelper(this, new DatePickerHelper.DateSelectedListener() {
			@Override
			public void onDateSelected(String date) {

			}
		});
        // Cursor and touch focus are turned off so the field acts as a button that opens the
        // picker rather than as a text input.
        dateEdit.setClickable(false);
		dateEdit.setCursorVisible(false);
		dateEdit.setFocusableInTouchMode(false);

		dateEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens only for the two dated choices, with mode 5 for the
				// under-60-days option and mode 6 for more than a year.
				if (estimatedDays == 59){
					datePicker.showDialog(5, dateEdit, "Select Date");
				}
				else if (estimatedDays == 1)
				{
					datePicker.showDialog(6, dateEdit, "Select Date");
				}
			}
		});

	}

	/**
	 * Asks for high-accuracy fixes every 5000 ms, and accepts them as often as every 500 ms when
	 * they are available sooner.
	 */
	private void createLocationRequest() {
		locationRequest = LocationRequest.create();
		locationRequest.setInterval(5000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setFastestInterval(500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_large_scale_project);

		// extra.id, when present, wins over extra.issue.id because it is read second.
		Bundle extras = getIntent().getExtras();
		Logger.debug("test");
		if (extras != null) {
			issueId = extras.getString("extra.issue.id");
			if (extras.containsKey("selected_action")) {
				selectedAction = (InnerMenu) extras.getSerializable("selected_action");
			}
			if (extras.containsKey("extra.id")) {
				issueId = extras.getString("extra.id");
			}
		}

		// Permission is requested before the client is built; if it is granted later,
		// onRequestPermissionsResult restarts location through onConnected.
		requestLocationPermission();
		setupViews();
	}

	private static final int MY_PERMISSIONS_REQUEST_LOCATION = 121;

	/**
	 * Returns false when both location permissions are held; otherwise returns true, though below
	 * API 23 no request is actually made.
	 */
	public boolean requestLocationPermission() {
		List<String> lstPermissions = new ArrayList<String>();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			lstPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			lstPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}

		if (lstPermissions.size() == 0) {
			return false;
		}

		String[] requestFor = new String[lstPermissions.size()];
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			requestPermissions(lstPermissions.toArray(requestFor), MY_PERMISSIONS_REQUEST_LOCATION);
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_LOCATION: {
				// When the client is already connected, onConnected runs again so updates start as
				// soon as permission arrives; onConnected checks the grant itself.
				if (apiClient != null && apiClient.isConnected()) {
					onConnected(null);
				}
				String strLog = "";

				// grantedPermissions is the index into grantResults, which parallels permissions;
				// the loop stops at the first denied location permission.
				int grantedPermissions = 0;
				for (String permission : permissions){
					if (grantResults[grantedPermissions] == PackageManager.PERMISSION_DENIED && Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
						strLog = getString(R.string.msg_dialog_no_location_permission);
						break;
					} else if (grantResults[grantedPermissions] == PackageManager.PERMISSION_DENIED && Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
						strLog = getString(R.string.msg_dialog_no_location_permission);
						break;
					}
					grantedPermissions++;
				}

				if (!strLog.equals("")){
					// a location permission was denied: offer the app settings screen
					AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
					// Not cancelable, so OK is the only way out, and it opens this package's app
					// settings screen.
					builder.setCancelable(false);

					builder.setMessage(strLog)
							.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									Intent intent = new Intent();
									intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package", getPackageName(), null);
									intent.setData(uri);
									startActivityForResult(intent, 122);
								}
							});
					builder.create().show();
				}
				return;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connecting in onStart and disconnecting in onStop ties the client to the time the
		// activity is visible.
		apiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		apiClient.disconnect();
	}

	/**
	 * The only caller, onConnected, checks for a location permission before calling this.
	 */
	@SuppressLint("MissingPermission")
	protected void startLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(
				apiClient, locationRequest, this);
	}

	protected synchronized void buildApiClient() {
		apiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Returns only when both fine and coarse are missing; either one is enough to start
		// updates.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		startLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * The choice is matched on button text against one string resource and literal labels; text
	 * matching none leaves estimatedDays and the date row unchanged. Each match clears the date so
	 * a date picked for one option is not sent with another.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId);

		if (rb.getText().toString().equals(getString(R.string.less_60_day))) {
			dateLayout.setVisibility(View.VISIBLE);
			dateEdit.setText("");
			estimatedDays = 59;
		}
		else if (rb.getText().toString().equals("60 days")){
			dateLayout.setVisibility(View.GONE);
			estimatedDays = 60;
			dateEdit.setText("");
		}

		else if (rb.getText().toString().equals("120 days")){
			dateLayout.setVisibility(View.GONE);
			estimatedDays = 120;
			dateEdit.setText("");
		}

		else if (rb.getText().toString().equals("180 days")){
			dateLayout.setVisibility(View.GONE);
			estimatedDays = 180;
			dateEdit.setText("");
		}

		else if (rb.getText().toString().equals("365 days")){
			dateLayout.setVisibility(View.GONE);
			estimatedDays = 365;
			dateEdit.setText("");
		}

		else if (rb.getText().toString().equals("> 1 year")){
			dateLayout.setVisibility(View.VISIBLE);
			estimatedDays = 1;
			dateEdit.setText("");
		}

	}

}
