/*
 * Lets a supervisor punch a worker, or themselves, in or out from the device's current GPS fix.
 * The screen shows a clock, the reverse-geocoded address and whether the position counts as an
 * office location. onCreate reads the intent extras, then initViews loads S3 settings from a
 * bundled database and sets the punch buttons. The GoogleApiClient, connected in onStart, feeds
 * fused location updates into updateCurrentLocation, which asks the server whether the point lies
 * in an office and sets isOutOfOffice. A punch either uploads the selfie to S3 and then calls
 * submitAttendance, or sends everything through uploadAttendance, depending on the effective app
 * id. A successful reply finishes with result code 145; error 104 opens the returned link and 302
 * logs the user out to the home screen.
 */
package com.fendevel.smartcity311.fieldapp.gps;

import app.net.ApiClient;
import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.DialogHostFragment;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.dialog.MessageDialog;

import app.task.CheckAttendanceTask;
import app.task.MarkAttendanceTask;
import app.task.OfficeLocationFetchTask;
import app.task.OfficeLocationLookupTask;
import app.task.SubmitReportTask;

import app.task2.ApiTask;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.network.result.CheckAttendanceFlag;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.IsOfficeLocationResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.utils.ImageFileSaver;

import java.io.File;
import java.security.Security;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationListener;

/**
 * Registers itself as the GoogleApiClient connection callback, the failure listener and the fused
 * LocationListener, so all three sets of callbacks below run on this activity.
 */
public class SupervisorAttendanceActivity extends FragmentActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	Button punchInButton, punchOutButton;
	private TextView usernameView;
	private TextView assignedOfficeView;
	private TextView clockTimeView;
	private TextView clockAmPmView;
	private TextView clockDateView;
	private TextView clockMonthView;
	private TextView clockYearView;
	private TextView currentLocationView;
	private EditText notesEditText;
	private ImageView attendanceImageView;
	private FrameLayout markAttendanceLayout;
	private TextView zoneWardView,isOfficeLocationView;
	private ImageView currentLocIndicatorView;
	private TextView currentOfficeNameView;
	/**
	 * Id of the open attendance record. It starts from the extra_attendance_id extra, is replaced
	 * by checkAttendanceFlag's reply, and is sent on both submission paths; uploadAttendance sends
	 * it as the title.
	 */
	private String attendanceId="";
	/**
	 * Set by the punch handlers before their other checks; uploadAttendance passes it to
	 * setHasPhoto, so only punch-ins carry the photo flag.
	 */
	private boolean isPunchIn=false;
	
	/**
	 * Set to this in onCreate; used for the dialogs built inside the submission and S3 listeners.
	 */
	private Context context;
	/**
	 * Local selfie path from the imagePath extra. initViews replaces it with the path of a
	 * cropped, timestamped PNG copy, and during the S3 path it briefly holds the remote URL.
	 */
	private String selfiePath;
	private TextView titleView;
	/**
	 * The tasks are kept in fields so each listener can read getResult or getFlag from the task
	 * that just finished.
	 */
	private MarkAttendanceTask attendanceTask;
	private CheckAttendanceTask attendanceFlagTask;

	/**
	 * Checked in onConnected and onResume before updates are requested; nothing in this class
	 * changes it.
	 */
	private boolean shouldRequestLocation = true;

	/**
	 * Optional fix from the extra.location extra; when present, onCreate shows it at once, before
	 * the first fused update arrives.
	 */
	private Location initialLocation=null;
	/**
	 * Last known position, null until the first fix. The punch handlers refuse to submit while it
	 * is null, and the office lookups send this point.
	 */
	private LatLng currentLatLng;


	/**
	 * Opened by a punch handler before any network call and closed by the submission listeners or
	 * the S3 error handler.
	 */
	private ProgressDialog progressDialog;

	private LocationRequest locationRequest;
	private GoogleApiClient googleApiClient;
	String title="";
	private SubmitReportTask uploadTask;
	private OfficeLocationLookupTask checkOfficeTask;
	private OfficeLocationFetchTask checkOfficeDetailedTask;
	/**
	 * Set by the office-lookup replies. While it is true a punch needs a non-empty note, and
	 * submitAttendance sends its negation as the string "true" or "false".
	 */
	private boolean isOutOfOffice=false;
	/**
	 * Filled only by checkOfficeLocation when the reply places the user in an office, then
	 * forwarded by submitAttendance; a later out-of-office reply leaves the old values in place.
	 */
	private String officeId="",currentOffice="",officeAddress="";
	/**
	 * Request code used when either punch handler starts LocationDialog because location services
	 * are off.
	 */
	private int locationDialogRequestCode = 99;
	private String userId="",currentAddress="",userName="";
	private InnerUser user;
	private String userType="";
	private String departmentId="";
	private String beatId="";
	private String beatName="";
	/**
	 * For the four listed app ids, initViews uses this alone to enable only punch-out (true) or
	 * only punch-in (false), without asking the server.
	 */
	private boolean fromList=false;

    AssetDatabaseHelper dbHelper;
    /**
     * S3 access key, secret key and bucket name, read in initViews from the asset database's
     * latitude, longitude and id columns; they keep their defaults if that read throws first.
     */
    String accessKey="";
    String secretKey="";
    String bucketName="";




	/**
	 * Builds a MarkAttendanceTask from the current position, the text in the location view
	 * (address or coordinates), the note, selfiePath, the punch type ("0" in, "1" out),
	 * attendanceId and the in-office flag. The setters below carry beat id, beat name, department
	 * id, office address, office id and current office under other field names. The listener
	 * dismisses the progress dialog and routes the reply.
	 */
	private void submitAttendance(String type) {

		attendanceTask = new MarkAttendanceTask(context, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean done, boolean cancelled) {

				// The reply can arrive after the user has left, and a dialog shown on a finishing
				// activity would fail, so each branch checks this before showing anything.
				if (SupervisorAttendanceActivity.this.isFinishing()) {
					return;
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				final SimpleResult result = attendanceTask.getResult();
				if (!done) {
					if (result != null && result.getError() != null &&
							result.getError().getMessage() != null) {
						if(result.getError().getCode()==104){
							String link=result.getError().getMessage();
							if (!link.startsWith("http://") && !link.startsWith("https://"))
								link="http://"+link;
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							startActivity(browserIntent);
						}
						else if(result.getError().getCode()==302){
							if (SupervisorAttendanceActivity.this.isFinishing()) {
								return;
							}
							final MessageDialog dialog = new MessageDialog(context);
							dialog.setMessage(result.getError().getMessage());
							dialog.setOnOkClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									UMApp.getInstance().getPreferences().setLogged(false);
									Intent intent = new Intent(context, FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);

									finish();
								}
							});
							if (SupervisorAttendanceActivity.this.isFinishing()) {
								return;
							}
							dialog.show();
						} else {
							if (result.getError() != null &&
									result.getError().getMessage() != null) {
								final MessageDialog dialog = new MessageDialog(context);
								dialog.setTitleText(getString(R.string.app_name));
								dialog.setMessage(result.getError().getMessage());
								if (SupervisorAttendanceActivity.this.isFinishing()) {
									return;
								}
								dialog.show();
							}
						}
					} else {
						// A null result or a missing error message falls back to the generic
						// mark-attendance error string.
						if (SupervisorAttendanceActivity.this.isFinishing()) {
							return;
						}
						final MessageDialog dialog = new MessageDialog(context);
						dialog.setTitleText(getString(R.string.app_name));
						dialog.setMessageRes(R.string.error_mark_attendance);
						dialog.show();
					}
				} else {
					// On success the server message is shown and OK finishes with result code 145;
					// a done reply with a null result shows nothing and leaves the activity open.
					if (result != null) {
						final MessageDialog dialog = new MessageDialog(context);

						dialog.setMessage(result.getMessage());
						dialog.setOnOkClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								setResult(145);
								finish();

							}
						});
						if (SupervisorAttendanceActivity.this.isFinishing()) {
							return;
						}
						dialog.show();
					}
				}
			}
		}, currentLatLng, currentLocationView.getText().toString().trim(),
				notesEditText.getText().toString().trim(),
				selfiePath, false,type,attendanceId,!isOutOfOffice+"");
		attendanceTask.setOfficeCode(beatId);
		attendanceTask.setDeptCode(beatName);
		attendanceTask.setDesignation(departmentId);
		attendanceTask.setTag(officeAddress);
		attendanceTask.setNotes(officeId);
		attendanceTask.setComments(currentOffice);
		// The batch field names whose attendance is marked: the passed worker's id when one
		// exists, otherwise userId.
		if(user!=null){
			attendanceTask.setBatch(user.get_id());
		} else {
			attendanceTask.setBatch(userId); // the worker list hands on only the worker's id
		}
		// Runs on the thread-pool executor so it does not queue behind other AsyncTasks on the
		// default serial executor.
		attendanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Turns the mark-attendance panel green, stores the fix and shows the raw coordinates, then
	 * starts an office check and replaces the coordinates with the geocoded address. It is called
	 * from onCreate with the intent's location and from every fused update, so each update starts
	 * a new office lookup.
	 */
	@SuppressLint("NewApi")
	private void updateCurrentLocation(Location loc) {

		markAttendanceLayout
				.setBackgroundColor(getResources().getColor(R.color.green_button));

		currentLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
		currentLocationView.setText("Lt: " + loc.getLatitude() + "  Lng: "
				+ loc.getLongitude());

		// The four listed app ids use the detailed lookup, which also records office id, name and
		// address for submitAttendance; all other ids use the simpler in-office check.
		if(UMApp.getInstance().getPreferences().getEffectiveAppId().equals("602611fa28ebee7b095ca377") ||
				UMApp.getInstance().getPreferences().getEffectiveAppId().equals("60d96adb28ebeea2097836f4") ||
				UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")||
				UMApp.getInstance().getPreferences().getEffectiveAppId().equals("6053495128ebeea3038b4567")) {
			checkOfficeLocation();
		} else {
			checkIsOfficeLocation();
		}

		try {
			Geocoder geocoder= new Geocoder(this);
			// Geocoder's lookup blocks the calling thread, here the UI thread. Any exception is
			// caught, and the coordinate text stays on screen.
			List<Address> addresses = geocoder.getFromLocation(currentLatLng.latitude, currentLatLng.longitude, 1);
			if (addresses != null && addresses.size() > 0) {
				// getMaxAddressLineIndex selects the last address line of the single requested
				// result, and currentAddress keeps it for uploadAttendance.
				String currentAdd =addresses.get(0).getAddressLine(addresses.get(0).getMaxAddressLineIndex());
				String country =addresses.get(0).getCountryName();
				currentAddress=currentAdd;
				currentLocationView.setText(currentAdd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createLocationRequest() {

		// Intervals are in milliseconds: 10000 and 3000.
		locationRequest = new LocationRequest();
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(3000);
		// High-accuracy priority asks the fused provider for the most precise fix it can give.
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/**
	 * Shows Play services' own error dialog for the code, with 9000 as its request code; when Play
	 * services returns no dialog for the code, nothing appears.
	 */
	private void showPlayServicesError(int errorCode) {

		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 9000);
		if (dialog != null) {
			DialogHostFragment error = new DialogHostFragment();
			error.setDialog(dialog);
			error.show(getSupportFragmentManager(), "Smartcity-311");
		}
	}



    /**
     * Sets up the screen: S3 settings from the asset database, view references, the selfie
     * preview, the clock and the first punch-button state. It must run after onCreate has read the
     * extras, because it uses selfiePath, userName, title and fromList.
     */
    @SuppressLint("Range")
	void initViews(){

       
        try {
            dbHelper = new AssetDatabaseHelper(SupervisorAttendanceActivity.this);
            dbHelper.prepareDatabase();
            Cursor cursor = dbHelper.queryDatabase("Select * from " + AssetDatabaseHelper.TABLE_NAME);
            if (cursor.getCount() > 0) {
                // Each row overwrites all three values, so with several rows the last row wins.
                while (cursor.moveToNext()) {
                    accessKey = cursor.getString(cursor.getColumnIndex(AssetDatabaseHelper.COLUMN_LATITUDE + ""));
                    secretKey = cursor.getString(cursor.getColumnIndex(AssetDatabaseHelper.COLUMN_LONGITUDE+""));
                    bucketName = cursor.getString(cursor.getColumnIndex(AssetDatabaseHelper.COLUMN_ID+""));
                }
            }
            cursor.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
		punchInButton=findViewById(R.id.punchIn);
		punchOutButton=findViewById(R.id.punchOut);

		notesEditText = (EditText) findViewById(R.id.editNotes);
		titleView = (TextView) findViewById(R.id.tfTitle);
		usernameView = (TextView) findViewById(R.id.tfUsername);
		assignedOfficeView = (TextView) findViewById(R.id.tfAssignedOffice);
		clockTimeView = (TextView) findViewById(R.id.textClockTime);
		clockAmPmView = (TextView) findViewById(R.id.textClockAM);
		clockDateView = (TextView) findViewById(R.id.textClockDate);
		clockMonthView = (TextView) findViewById(R.id.textClockMonth);
		clockYearView = (TextView) findViewById(R.id.textClockYear);
		currentLocationView = (TextView) findViewById(R.id.tfCurrentLocation);
		currentOfficeNameView = (TextView) findViewById(R.id.tfCurrentOfficeName);
		markAttendanceLayout = (FrameLayout) findViewById(R.id.flMarkAttendance);
		markAttendanceLayout
				.setBackgroundColor(getResources().getColor(R.color.gray_8c));

		zoneWardView = (TextView) findViewById(R.id.tfZoneWard);
		isOfficeLocationView = (TextView) findViewById(R.id.textIsOfficeLocation);
		currentLocIndicatorView=findViewById(R.id.imgCurrentLocindicator);

		LinearLayout llSelfie = (LinearLayout) findViewById(R.id.llSelfie);

		// Office status, its indicator and the zone text stay hidden until an office lookup reply
		// arrives.
		isOfficeLocationView.setVisibility(View.INVISIBLE);
		currentLocIndicatorView.setVisibility(View.INVISIBLE);
		zoneWardView.setVisibility(View.INVISIBLE);

		attendanceImageView = (ImageView) findViewById(R.id.imgAttendance);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// The selfie is cropped to a square for the preview, and that square is saved as a new
			// timestamped PNG whose path replaces selfiePath, so the cropped image is what gets
			// uploaded. If the save throws, selfiePath keeps the original path.
			Bitmap myBitmap = BitmapUtils.cropToSquare(BitmapFactory.decodeFile(selfiePath));

			attendanceImageView.setImageBitmap(myBitmap);

			try {
			    ImageFileSaver saver = new ImageFileSaver(this);
			    String savedPath = saver.saveTimestampedPng(myBitmap);
			    selfiePath=savedPath;

			} catch (Exception e) {
				Logger.error(e.getMessage());

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		AppPreferences prefs = UMApp.getInstance().getPreferences();
        usernameView.setText(userName);
		// For this one app id, the assigned offices from preferences are joined with " , ", so [A,
		// B, C] shows "A , B , C"; a null or empty list shows "Not Available".
		if(UMApp.getInstance().getPreferences().getEffectiveAppId().equals("576233cc28ebee9156f754f5")) {
			assignedOfficeView.setVisibility(View.VISIBLE);
			List<String> assignedOffices = prefs.getAssignedOffices();
			String office = null;
			if (assignedOffices != null) {
				for (int i = 0; i < assignedOffices.size(); i++) {
					if (office != null) {
						office = office + " , " + assignedOffices.get(i);
					} else office = assignedOffices.get(i);
				}
			}
			assignedOfficeView.setText(office == null ? "Not Available" : office);
		}

		Calendar calendar = Calendar.getInstance();
		// HOUR is the 12-hour field, where noon and midnight read 0; these are shown as 12.
		// The am/pm marker comes from HOUR_OF_DAY separately. Single digits get a leading zero, so
		// 9:07 shows as "09:07".
		int hour = calendar.get(Calendar.HOUR);
		if (hour == 0) hour = 12;
		int minute = calendar.get(Calendar.MINUTE);
        int date=calendar.get(Calendar.DAY_OF_MONTH);

		clockTimeView.setText((hour>9? "":"0") + hour + ":"
				+ (minute>9 ? "" :"0") + minute);

		int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
		String am_pm = hour_of_day < 12 ? "am" : "pm";
		clockAmPmView.setText(am_pm);

		// Day of month is padded the same way and followed by a comma, so 5 shows as "05,"; the
		// month uses US short names such as "Jan".
		clockDateView.setText((date>9?"":"0")+date+",");
		clockMonthView.setText(calendar.getDisplayName(Calendar.MONTH,
				Calendar.SHORT, Locale.US));
		clockYearView.setText(calendar.get(Calendar.YEAR) + "");


		titleView.setText(title);

		llSelfie = (LinearLayout) findViewById(R.id.llSelfie);
		// For the four listed app ids, button state comes from fromList alone; every other id asks
		// the server through checkAttendanceFlag.
		if((UMApp.getInstance().getPreferences().getEffectiveAppId().equals("602611fa28ebee7b095ca377") ||
				UMApp.getInstance().getPreferences().getEffectiveAppId().equals("60d96adb28ebeea2097836f4") ||
				UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")||
				UMApp.getInstance().getPreferences().getEffectiveAppId().equals("6053495128ebeea3038b4567")) && fromList){
			punchOutButton.setEnabled(true);
			punchOutButton.setAlpha(1);
			punchInButton.setEnabled(false);
			punchInButton.setAlpha(0.5f);

		} else if((UMApp.getInstance().getPreferences().getEffectiveAppId().equals("602611fa28ebee7b095ca377") ||
				UMApp.getInstance().getPreferences().getEffectiveAppId().equals("60d96adb28ebeea2097836f4") ||
				UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")||
				UMApp.getInstance().getPreferences().getEffectiveAppId().equals("6053495128ebeea3038b4567")) && !fromList)
		{
			punchOutButton.setEnabled(false);
			punchOutButton.setAlpha(0.5f);
			punchInButton.setEnabled(true);
			punchInButton.setAlpha(1);

		}else{
			checkAttendanceFlag();
		}
	}


	public void btnBackClick(View view) {
		finish();
	}

	/**
	 * Punch-in handler named in the layout. The checks run in this order: offline check through
	 * ActivityUtils, location services off (opens LocationDialog), out of office with an empty
	 * note, and no fix yet. Only after all of them pass is a non-cancelable progress dialog shown
	 * and the request sent.
	 */
	public void btnPinchInClick(View view) {

		if (isBlockedDevice()) {
			return;
		}

		if (!StringUtils.isLocationEnabled(this)) {
			Intent intent = new Intent(this, LocationDialog.class);
			startActivityForResult(intent, locationDialogRequestCode);
		} else {
			// Set before the note and fix checks, so an attempt stopped by those checks still
			// leaves isPunchIn true.
			isPunchIn=true;
			if(isOutOfOffice && notesEditText.getText().toString().trim().isEmpty()){
				final MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage("Please type some note.");
				dialog.setOnOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else {

				if (currentLatLng == null) {
					final MessageDialog dialog = new MessageDialog(this);
					dialog.setMessageRes(R.string.progress_dialog_current_location_message);
					dialog.setOnOkClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {

					progressDialog = new ProgressDialog(this);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					progressDialog
							.setMessage(getString(R.string.progress_dialog_message));
					progressDialog.show();
					// Updates stop so that currentLatLng and the office fields stay as they were
					// when the button was pressed, through the S3 upload as well; they resume only
					// on the next onResume.
					stopLocationUpdates();

					// These apps upload a selfie first and then mark the attendance
					if(UMApp.getInstance().getPreferences().getEffectiveAppId().equals("602611fa28ebee7b095ca377") ||
							UMApp.getInstance().getPreferences().getEffectiveAppId().equals("60d96adb28ebeea2097836f4") ||
							UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")||
							UMApp.getInstance().getPreferences().getEffectiveAppId().equals("6053495128ebeea3038b4567")){
						// Type "0" marks a punch-in on the selfie path.
						uploadSelfieThenSubmit("0");
					}else {
						uploadAttendance();
					}
				}
			}
		}
	}

	/**
	 * Punch-out counterpart of btnPinchInClick: the same checks in the same order, with isPunchIn
	 * false and type "1" on the selfie path.
	 */
	public void btnPinchOutClick(View view) {

		if (isBlockedDevice()) {
			return;
		}

		if (!StringUtils.isLocationEnabled(this)) {
			Intent intent = new Intent(this, LocationDialog.class);
			startActivityForResult(intent, locationDialogRequestCode);
		} else {
			isPunchIn=false;

			if(isOutOfOffice && notesEditText.getText().toString().trim().isEmpty()){
				final MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage("Please type some note.");
				dialog.setOnOkClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else {

				if (currentLatLng == null) {
					final MessageDialog dialog = new MessageDialog(this);
					dialog.setMessageRes(R.string.progress_dialog_current_location_message);
					dialog.setOnOkClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {

					progressDialog = new ProgressDialog(this);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					progressDialog
							.setMessage(getString(R.string.progress_dialog_message));
					progressDialog.show();
					stopLocationUpdates();
					if(UMApp.getInstance().getPreferences().getEffectiveAppId().equals("602611fa28ebee7b095ca377") ||
							UMApp.getInstance().getPreferences().getEffectiveAppId().equals("60d96adb28ebeea2097836f4") ||
							UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")||
							UMApp.getInstance().getPreferences().getEffectiveAppId().equals("6053495128ebeea3038b4567")){
						uploadSelfieThenSubmit("1");
					}else {
					uploadAttendance();}
				}
			}
		}
	}

	/**
	 * Returns true when offline, after which the punch handlers do nothing more.
	 */
	protected boolean isBlockedDevice() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	/**
	 * Needs a connected client; onConnected runs only once connected, and onResume checks
	 * isConnected first.
	 */
	protected void requestLocationUpdates() {

		LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
	}

	/**
	 * Guarded by isConnected because it runs from onPause and from the punch handlers, where the
	 * client may not be connected.
	 */
	protected void stopLocationUpdates() {

		if (googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
		}
	}


	/**
	 * Selfie-first path used by the four listed app ids: the local image is uploaded to S3, and
	 * only when the transfer completes is the attendance submitted, with the resulting S3 URL;
	 * selfiePath keeps the local image for a retry. When selfiePath is null, the S3 step is
	 * skipped and the attendance goes out straight away without an image.
	 */
	private void uploadSelfieThenSubmit(String type) {

		if (selfiePath != null) {

			File file = new File(selfiePath);

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);

            AmazonS3 s3Client = new AmazonS3Client(credentials);

			// Sets the JVM-wide cache lifetime for successful DNS lookups to 60 seconds; this
			// affects the whole process, not just this client.
			Security.setProperty("networkaddress.cache.ttl", "60");

			s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
			// The endpoint from ApiClient overrides the region's default; the same endpoint also
			// starts the URL built after the upload.
			s3Client.setEndpoint(ApiClient.getS3Endpoint());

			TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

			String folder = "attendances/selfie_url";
			final String keyRef = folder + "/" + UMApp.getInstance().getPreferences().getUserId() + "/" +
					System.currentTimeMillis() + "/" + file.getName();

			final TransferObserver observer = transferUtility.upload(
					bucketName,
					keyRef,
					file
			);

			observer.setTransferListener(new TransferListener() {

				@Override
				public void onStateChanged(int id, TransferState state) {
					// Only COMPLETED leads to submission; every other state is ignored in this
					// callback.
					if (state == TransferState.COMPLETED) {
						// selfiePath holds the remote URL only while submitAttendance builds its
						// task, which takes the value as a constructor argument. It is then
						// restored, so a retry uploads the local file again. With endpoint E,
						// bucket B and key K the sent URL is E + B + "/" + K.
						String localSelfiePath = selfiePath;
						selfiePath = ApiClient.getS3Endpoint()+bucketName+"/" + observer.getKey();
						Log.e("selfiePath",""+selfiePath);
						submitAttendance(type);
						selfiePath = localSelfiePath;

					}
				}

				@Override
				public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
					long percent = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;
				}

				@Override
				public void onError(int id, Exception ex) {
					// A failed upload dismisses the progress dialog and shows a message. No
					// attendance is submitted, so the user must press the button again.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (!SupervisorAttendanceActivity.this.isFinishing()) {
						final MessageDialog dialog = new MessageDialog(context);
						dialog.setTitleText(getString(R.string.app_name));
						dialog.setMessageRes(R.string.error_mark_attendance);
						dialog.show();
					}
				}

			});

		} else {
			submitAttendance(type);
		}
	}

	/**
	 * Asks the server for the attendance state, stores the returned attendance id and enables one
	 * punch button. It returns silently when offline, leaving the buttons in their layout state.
	 */
	public void checkAttendanceFlag(){
		if (!NetworkUtils.isNetworkAvailable()) {
			return;
		}

		attendanceFlagTask = new CheckAttendanceTask(this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean done, boolean cancelled) {

				CheckAttendanceFlag st = attendanceFlagTask.getFlag();
				if (!done) {
					// Only error codes 104 and 302 get handling here; other codes show nothing.
					if (st != null && st.getError()!=null) {
						if(st.getError().getCode()==104){
							String link=st.getError().getMessage();
							if (!link.startsWith("http://") && !link.startsWith("https://"))
								link="http://"+link;
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							startActivity(browserIntent);
						}
						else if(st.getError().getCode()==302){
							if (SupervisorAttendanceActivity.this.isFinishing()) {
								return;
							}
							final MessageDialog dialog = new MessageDialog(SupervisorAttendanceActivity.this);
							dialog.setMessage(st.getError().getMessage());
							dialog.setOnOkClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									UMApp.getInstance().getPreferences().setLogged(false);
									Intent intent = new Intent(SupervisorAttendanceActivity.this, FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);

									finish();
								}
							});
							dialog.show();
						}
					} else {
						// A missing result or error shows a network-error message.
						if (SupervisorAttendanceActivity.this.isFinishing()) {
							return;
						}
						final MessageDialog dialog = new MessageDialog(SupervisorAttendanceActivity.this);
						dialog.setTitleText(getString(R.string.app_name));
						dialog.setMessage("Unable to get location, due to network error.");
						dialog.show();
					}

					return;
				}
				// When the reply enables both buttons, punch-in wins; when it enables neither,
				// punch-in is still offered.
				attendanceId = st.getAttendance_id();
				if(st.isPunch_in_btn_enabled()){
					punchInButton.setEnabled(true);
					punchOutButton.setEnabled(false);
					punchOutButton.setAlpha(0.5f);
					punchInButton.setAlpha(1);}
				else if(st.isPunch_out_btn_enabled()){
					punchInButton.setEnabled(false);
					punchInButton.setAlpha(0.5f);
					punchOutButton.setEnabled(true);
					punchOutButton.setAlpha(1);}
				else {
					punchInButton.setEnabled(true);
					punchOutButton.setEnabled(false);
					punchOutButton.setAlpha(0.5f);
					punchInButton.setAlpha(1);}

			}
		});
		if (!StringUtils.nullToEmpty(userId).equals("")) {
			attendanceFlagTask.setEmployeeId(userId);
		}
		attendanceFlagTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
	/**
	 * Built once in onCreate; onStart connects it, onStop disconnects it, and onConnected starts
	 * the updates.
	 */
	protected synchronized void buildGoogleApiClient() {
		googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	/**
	 * Sends currentLatLng to the office lookup and shows whether it is an office location. A done
	 * reply without data, or with isInOffice false, counts as out of office, which makes a note
	 * required before punching.
	 */
	public void checkIsOfficeLocation() {

		if (!NetworkUtils.isNetworkAvailable()) {
			return;
		}
		checkOfficeTask = new OfficeLocationLookupTask(this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean done, boolean cancelled) {

				IsOfficeLocationResult result = checkOfficeTask.getResult();
				if (!done) {

					if (result != null && result.getError()!=null) {
						if(result.getError().getCode()==104){
							String link=result.getError().getMessage();
							if (!link.startsWith("http://") && !link.startsWith("https://"))
								link="http://"+link;
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							startActivity(browserIntent);
						}
						else if(result.getError().getCode()==302){
							if (SupervisorAttendanceActivity.this.isFinishing()) {
								return;
							}
							final MessageDialog dialog = new MessageDialog(SupervisorAttendanceActivity.this);
							dialog.setMessage(result.getError().getMessage());
							dialog.setOnOkClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									UMApp.getInstance().getPreferences().setLogged(false);
									Intent intent = new Intent(SupervisorAttendanceActivity.this, FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);

									finish();
								}
							});
							dialog.show();
						}
					} else {
						if (SupervisorAttendanceActivity.this.isFinishing()) {
							return;
						}
						final MessageDialog dialog = new MessageDialog(SupervisorAttendanceActivity.this);
						dialog.setTitleText(getString(R.string.app_name));
						dialog.setMessage("Unable to get location, due to network error.");
						dialog.show();
					}

					return;
				}

				isOfficeLocationView.setVisibility(View.VISIBLE);
				currentLocIndicatorView.setVisibility(View.VISIBLE);
				// For this app id the matched office name is shown as well.
				if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("576233cc28ebee9156f754f5")) {
					currentOfficeNameView.setVisibility(View.VISIBLE);
					if (result != null && result.getData() != null)
						currentOfficeNameView.setText(result.getData().getOffice_name());
				}
				if (result != null && result.getData() != null && result.getData().isInOffice()) {
					isOfficeLocationView.setText(getString(R.string.office_location));
					isOfficeLocationView.setTextColor(getResources().getColor(R.color.green_button));
					currentLocIndicatorView.setImageResource(R.drawable.is_currect_location);
					isOutOfOffice = false;
				} else {
					isOfficeLocationView.setText(getString(R.string.other_location));
					isOfficeLocationView.setTextColor(getResources().getColor(R.color.delete_color));
					currentLocIndicatorView.setImageResource(R.drawable.other_location);
					isOutOfOffice = true;
				}

				// Zone and ward show as "Zone (Ward)" only when the reply has zone info; otherwise
				// the view keeps its earlier text and visibility.
				if (result != null && result.getData() != null && result.getData().getZoneInfo() != null) {
					zoneWardView.setVisibility(View.VISIBLE);
					zoneWardView.setText(result.getData().getZoneInfo().getZoneName() +
							" (" + result.getData().getZoneInfo().getWardName() + ")");
				}
			}
		}, currentLatLng);
		checkOfficeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Detailed lookup used by the four listed app ids. It works like checkIsOfficeLocation, but an
	 * in-office reply also stores office id, current office and office address for
	 * submitAttendance. Unlike the simple check, a done reply without data leaves isOutOfOffice
	 * unchanged.
	 */
	public void checkOfficeLocation() {

		if (!NetworkUtils.isNetworkAvailable()) {
			return;
		}
		checkOfficeDetailedTask = new OfficeLocationFetchTask(this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean done, boolean cancelled) {

				IsOfficeLocationResult result = checkOfficeDetailedTask.getResult();
				if (!done) {

					if (result != null && result.getError()!=null) {
						if(result.getError().getCode()==104){
							String link=result.getError().getMessage();
							if (!link.startsWith("http://") && !link.startsWith("https://"))
								link="http://"+link;
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							startActivity(browserIntent);
						}
						else if(result.getError().getCode()==302){
							if (SupervisorAttendanceActivity.this.isFinishing()) {
								return;
							}
							final MessageDialog dialog = new MessageDialog(SupervisorAttendanceActivity.this);
							dialog.setMessage(result.getError().getMessage());
							dialog.setOnOkClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									UMApp.getInstance().getPreferences().setLogged(false);
									Intent intent = new Intent(SupervisorAttendanceActivity.this, FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);

									finish();
								}
							});
							dialog.show();
						}
					} else {
						if (SupervisorAttendanceActivity.this.isFinishing()) {
							return;
						}
						final MessageDialog dialog = new MessageDialog(SupervisorAttendanceActivity.this);
						dialog.setTitleText(getString(R.string.app_name));
						dialog.setMessage("Unable to get location, due to network error.");
						dialog.show();
					}

					return;
				}

				isOfficeLocationView.setVisibility(View.VISIBLE);
				currentLocIndicatorView.setVisibility(View.VISIBLE);
				if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("576233cc28ebee9156f754f5")) {
					currentOfficeNameView.setVisibility(View.VISIBLE);
					if (result != null && result.getData() != null)
						currentOfficeNameView.setText(result.getData().getOffice_name());
				}
				if (result != null && result.getData() != null) {
					Logger.debug("result" + result.getData().toString());
					if (result.getData().isInOffice()) {
						isOfficeLocationView.setText(getString(R.string.office_location));
						isOfficeLocationView.setTextColor(getResources().getColor(R.color.green_button));
						currentLocIndicatorView.setImageResource(R.drawable.is_currect_location);
						isOutOfOffice = false;
						officeId = result.getData().getOffice_id();
						currentOffice = result.getData().getCurrent_office();
						officeAddress = result.getData().getOffice_address();
						Logger.debug("result isOffice" + result.getData().isInOffice());
					} else {
						isOfficeLocationView.setText(getString(R.string.other_location));
						isOfficeLocationView.setTextColor(getResources().getColor(R.color.delete_color));
						currentLocIndicatorView.setImageResource(R.drawable.other_location);
						isOutOfOffice = true;
						Logger.debug("result isNotOffice" + result.getData().isInOffice());
					}
				}
				if (result != null && result.getData() != null && result.getData().getZoneInfo() != null) {
					zoneWardView.setVisibility(View.VISIBLE);
					zoneWardView.setText(result.getData().getZoneInfo().getZoneName() +
							" (" + result.getData().getZoneInfo().getWardName() + ")");
				}
            }
		}, currentLatLng);
		checkOfficeDetailedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
	/**
	 * Single-request path for app ids outside the four listed. It sends the attendance id, note,
	 * address, user type, position, photo flag and local selfie path in one SubmitReportTask, and
	 * returns without sending when offline.
	 */
	public void uploadAttendance(){
		if (!NetworkUtils.isNetworkAvailable()) {
			return;
		}
		uploadTask = new SubmitReportTask(this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean done, boolean cancelled) {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				SimpleResult result = uploadTask.getResult();
				if (!done) {

					if (result != null && result.getError()!=null) {
						if(result.getError().getCode()==104){
							String link=result.getError().getMessage();
							if (!link.startsWith("http://") && !link.startsWith("https://"))
								link="http://"+link;
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							startActivity(browserIntent);
						}
						else if(result.getError().getCode()==302){
							if (SupervisorAttendanceActivity.this.isFinishing()) {
								return;
							}
							final MessageDialog dialog = new MessageDialog(SupervisorAttendanceActivity.this);
							dialog.setMessage(result.getError().getMessage());
							dialog.setOnOkClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									UMApp.getInstance().getPreferences().setLogged(false);
									Intent intent = new Intent(SupervisorAttendanceActivity.this, FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							});
							dialog.show();
						} else if (!SupervisorAttendanceActivity.this.isFinishing()) {
							final MessageDialog dialog = new MessageDialog(SupervisorAttendanceActivity.this);
							dialog.setTitleText(getString(R.string.app_name));
							dialog.setMessage(result.getError().getMessage());
							dialog.show();
						}
					} else {
						if (SupervisorAttendanceActivity.this.isFinishing()) {
							return;
						}
						final MessageDialog dialog = new MessageDialog(SupervisorAttendanceActivity.this);
						dialog.setTitleText(getString(R.string.app_name));
						dialog.setMessage("Unable to get location, due to network error.");
						dialog.show();
					}

					return;
				}else{
					// A done reply without isSuccess shows nothing.
					if(result.isSuccess()) {
						final MessageDialog dialog = new MessageDialog(SupervisorAttendanceActivity.this);
						dialog.setMessage("" + result.getMessage());

						dialog.setOnOkClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								setResult(145);
								finish();
							}
						});
						dialog.show();
					}
				}
			}
		});
		// attendanceId goes as the title and userType as the token.
		uploadTask.setTitle(attendanceId);
		uploadTask.setDescription(notesEditText.getText().toString());
		// currentAddress stays empty until geocoding succeeds, so an address can go out empty.
		uploadTask.setAddress(currentAddress + "");
		uploadTask.setToken(userType);
		uploadTask.setLatitude(currentLatLng.latitude);
		uploadTask.setLongitude(currentLatLng.longitude);
		// Only punch-ins are flagged as carrying a photo, though the path is set either way.
		uploadTask.setHasPhoto(isPunchIn);
		if (!StringUtils.nullToEmpty(userId).equals("")) {
			uploadTask.setUserId(userId);
		}
		uploadTask.setPhotoPath(selfiePath);
		uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	@Override
	public void onConnected(Bundle bundle) {

		// The first point after onStart where a location request can succeed, so updates start
		// here.
		if (shouldRequestLocation) {
			requestLocationUpdates();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		// A Play services failure that has a resolution launches it with request code 9000; any
		// other failure shows the error dialog instead.
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			showPlayServicesError(connectionResult.getErrorCode());
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onLocationChanged(Location location) {

		// Each fix reruns updateCurrentLocation, which also starts a new office lookup and
		// geocode.
		if (location != null) {
			updateCurrentLocation(location);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Order matters: the extras are read before initViews uses them, the location request and
		// client are built before any update, and initialLocation is applied last because
		// updateCurrentLocation needs the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supervisor_attendance);
		context = this;

		// Adds KEEP_SCREEN_ON to the existing window flags.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setAttributes(layoutParams);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			if (bundle.containsKey("title")) {
				title = bundle.getString("title");
			}
			if (bundle.containsKey("extra.location")) {
				initialLocation = bundle.getParcelable("extra.location");
			}
			if (bundle.containsKey("EXTRA_DEPARTMENT_ID")) {
				departmentId = bundle.getString("EXTRA_DEPARTMENT_ID");
			}
			if (bundle.containsKey("extra_beat_id")) {
				beatId = bundle.getString("extra_beat_id");
			}
			if (bundle.containsKey("extra_beat_name")) {
				beatName = bundle.getString("extra_beat_name");
			}
			// extra_data holds the worker picked on the previous screen, and its id becomes
			// userId.
			if (bundle.containsKey("extra_data")) {
				user = (InnerUser) bundle.getSerializable("extra_data");

			}
			if (bundle.containsKey("extra_data")) {
				userId = user.get_id(); // the worker picked on the department / beat selection is checked and marked

			}
			if (bundle.containsKey("extra_attendance_id")) {
				attendanceId = bundle.getString("extra_attendance_id");
			}
			if(bundle.containsKey("extra_from_list")){
				fromList=bundle.getBoolean("extra_from_list");
			}
			// When type is present, user_type and _id replace userType and userId, including a
			// userId taken from extra_data.
			if (bundle.containsKey("type")) {
				userType = bundle.getString("user_type");
				userId = bundle.getString("_id");
				String type = bundle.getString("type");
			}

			// Both are read whether or not the key exists; a missing key yields null.
			userName=bundle.getString("user_name");
			selfiePath= bundle.getString("imagePath");
		}
		initViews();
		createLocationRequest();
		buildGoogleApiClient();
		if(initialLocation!=null) {
			updateCurrentLocation(initialLocation);
		}
	}

	public void onGPSRefreshClick(View view) {
	}

	@Override
	public void onPause() {

		// Updates stop whenever the screen leaves the foreground; onResume restarts them if the
		// client is still connected.
		super.onPause();
		stopLocationUpdates();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Just after onStart the connection may still be pending; in that case onConnected starts
		// the updates instead.
		if (googleApiClient.isConnected() && shouldRequestLocation) {
			requestLocationUpdates();
		}
	}

	@Override
	public void onStart() {

		super.onStart();
		googleApiClient.connect();
	}

	@Override
	public void onStop() {

		super.onStop();
		googleApiClient.disconnect();
	}

	public void searchLocationClick(View view) {

		// Opens the map screen with the current LatLng (null before a fix), the displayed location
		// text and the note; started without a request code, so nothing comes back here.
		Intent intent = new Intent(this, GPSAttendanceMapActivity.class);
		intent.putExtra("extra.location", currentLatLng);
		intent.putExtra("extra.address", currentLocationView.getText().toString());
		intent.putExtra("extra.notes", notesEditText.getText().toString());
		startActivity(intent);
	}

}
