/*
 * Shows one month of the signed-in user's attendance records as a list, with totals and two
 * animated progress wheels splitting them into in-office and other-location punches. onCreate
 * reads an optional title and calls initViews, which sets the current month. onResume, the month
 * arrows and an "attendance_deleted" local broadcast all call loadAttendance. That method requests
 * the month's records on a background AsyncTask; its listener fills the shared attendances list
 * and refreshes the adapter. Tapping a row opens GPSAttendanceMapActivity with that record's
 * punch-in and punch-out details as extras.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity;
import com.fendevel.smartcity311.network.result.AttendanceListResult;
import com.fendevel.smartcity311.network.result.InnerAttendance;
import com.fendevel.smartcity311.view.ProgressWheel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import roboguice.activity.RoboActivity;

import app.dialog.MessageDialog;
import app.task.AttendanceListTask;
import app.task2.ApiTask;

public class AttendanceLogLucknowActivity extends RoboActivity {

	/**
	 * Both arrows are disabled while a load runs and re-enabled on the failure, blocked or delayed
	 * success paths, so a month change cannot start while a request is in flight.
	 */
	ImageView previousButton,nextButton;
	private RecyclerView logList;
	private TextView dateHeaderView,inOfficeCountView,otherCountView,titleView,selectedDateView;
	private ProgressWheel officeProgress,otherProgress;
	AttendanceAdapter adapter;
	Date selectedDate;
	private ProgressDialog progressDialog;
	/**
	 * Request dates are sent as yyyy-MM-dd with Locale.US, so digits stay ASCII whatever the
	 * device locale.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private TextView usernameView;
	/**
	 * month is zero-based as in Calendar, and together with year it is the only input
	 * loadAttendance uses to build its date range.
	 */
	int month,year;
	private Context context;
	private AttendanceListTask attendanceTask;
	/**
	 * Shared by the result listener, which replaces it, and the adapter, which reads it by
	 * position; it is never null after initViews.
	 */
	List<InnerAttendance> attendances;
	
	
	/**
	 * Each flag is set by its animation thread while the wheel advances; each angle counts degrees
	 * drawn so far in 5-degree steps, and each sweep is the target angle.
	 */
	boolean officeAnimating = false;
	boolean otherAnimating = false;
	int officeAngle = 0;
	int otherAngle = 0;
	int officeSweep,otherSweep;
	
	String title = "";
	/**
	 * Converts a server timestamp in UTC to the device's default zone as day-month-year with a
	 * 12-hour clock. A null input gives "", while text that does not parse leaves date null, so
	 * format throws and the caught exception makes the method return null.
	 */
	public String formatDateTime(String dateTime) {
		if (dateTime == null) {
			return "";
		} else {

			String formattedDate = null;

			try {
				SimpleDateFormat incomingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				incomingFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date date = null;
				try {
					date = incomingFormat.parse(dateTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
				incomingFormat.setTimeZone(TimeZone.getDefault());

				formattedDate = formatter.format(date);
			}catch(Exception e){
				e.printStackTrace();
			}

			return formattedDate;
		}
	}


	/**
	 * Same parsing and null handling as formatDateTime, but only hour, minute and AM/PM are kept.
	 */
	public String formatTime(String dateTime) {
		if (dateTime == null) {
			return "";
		} else {

			String formattedDate = null;

			try {
				SimpleDateFormat incomingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				incomingFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date date = null;
				try {
					date = incomingFormat.parse(dateTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
				incomingFormat.setTimeZone(TimeZone.getDefault());

				formattedDate = formatter.format(date);
			}catch(Exception e){
				e.printStackTrace();
			}

			return formattedDate;
		}
	}

	/**
	 * A true result from ActivityUtils.showNoInternetIfOffline makes loadAttendance return before
	 * any request or progress dialog.
	 */
	protected boolean isLoadBlocked() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}
	
	public void btnBackClick(View view) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_log_lucknow);
		context = this;

		Bundle extras = getIntent().getExtras();

		if (extras != null && extras.containsKey("title")) {
			title = extras.getString("title", "");
		}

		initViews();
		
		// Registered here and removed in onDestroy, so a deletion elsewhere in the app reloads the
		// month while this screen exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(attendanceDeletedReceiver, new IntentFilter("attendance_deleted"));
	}

	private BroadcastReceiver attendanceDeletedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("attendance_deleted")) {
				loadAttendance();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(attendanceDeletedReceiver);
	}
	
	/**
	 * Reloading on every resume also picks up changes made on the map screen this activity opens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadAttendance();
	}
	/**
	 * Moves one month forward, but never past the current month.
	 */
	public void onClickNextDate(View v) {

		nextButton.setEnabled(false);
		previousButton.setEnabled(false);

		Calendar today = Calendar.getInstance();
		// The header text is the display month, a comma and the year. When it equals today's month
		// the arrows are re-enabled and nothing loads.
		if (selectedDateView.getText().equals(today.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + "," + today.get(Calendar.YEAR))) {
			nextButton.setEnabled(true);
			previousButton.setEnabled(true);
			return;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(selectedDate);
		// Calendar.add clamps the day when the next month is shorter, e.g. the 31st becomes the
		// last day of a 30-day month; only month and year are used afterwards.
		calendar.add(Calendar.MONTH, 1);
		selectedDate = calendar.getTime();
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
		selectedDateView.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + "," + calendar.get(Calendar.YEAR));

		loadAttendance();
	}

	/**
	 * Moves one month back with no lower bound, then reloads.
	 */
	public void onClickPreviousDate(View v) {
		nextButton.setEnabled(false);
		previousButton.setEnabled(false);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(selectedDate);
		calendar.add(Calendar.MONTH, -1);
		selectedDate = calendar.getTime();
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);

		selectedDateView.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + "," + calendar.get(Calendar.YEAR));

		loadAttendance();
	}
	/**
	 * Builds the range from the first to the last day of month/year and replaces any showing
	 * progress dialog. It then runs AttendanceListTask and handles its result in the listener
	 * below.
	 */
	void loadAttendance() {

		if (isLoadBlocked()) {
			nextButton.setEnabled(true);
			previousButton.setEnabled(true);
			return;
		}

		GregorianCalendar gc = new GregorianCalendar(year, month, 1);
		Date date = new Date(gc.getTime().getTime());

		String fromDate = dateFormat.format(date);
		
		Calendar gcal = Calendar.getInstance();
		gcal.set(year, month, 1);
		// getActualMaximum gives the true month length, so for a February in a leap year the range
		// ends on the 29th.
		gcal.set(Calendar.DAY_OF_MONTH, gcal.getActualMaximum(Calendar.DAY_OF_MONTH));
		String toDate = dateFormat.format(gcal.getTime());
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_message));
		progressDialog.show();

		
		
		// The listener is created before the task it belongs to, so it reaches the task through
		// this one-element array. The array is filled before execute, so getResult is available in
		// onResult.
		final AttendanceListTask[] ownTask = new AttendanceListTask[1];
		attendanceTask = new AttendanceListTask(context, new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean success, boolean canceled) {
				// The result can arrive after the user left the screen, and touching views or
				// showing dialogs then would act on a dead window; isDestroyed exists only from
				// API 17.
				if (isFinishing())
					return;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())
					return;

				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

				if (canceled)
					return;

				final AttendanceListResult result = ownTask[0].getResult();
				if (!success) {
					nextButton.setEnabled(true);
					previousButton.setEnabled(true);
					if (result != null) {
						if (result.getError() != null) {
							if (result.getError().getCode() == 104) {
								String buttonUrl = result.getError().getMessage();
								if (!buttonUrl.startsWith("http://") && !buttonUrl.startsWith("https://"))
									buttonUrl = "http://" + buttonUrl;

								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonUrl));
								startActivity(browserIntent);
							} else if (result.getError().getCode() == 302) {
								final MessageDialog messageDialog = new MessageDialog(context);
								messageDialog.setMessageText(result.getError().getMessage());
								messageDialog.setOkClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										messageDialog.dismiss();
										UMApp.getInstance().getPreferences().setLogged(false);
										Intent intent2 = new Intent(context, FieldAppHomeScreenActivity.class);
										intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent2);
										finish();
									}
								});
								if (!isFinishing())
									messageDialog.show();
							}
						}
					}
				}else {
					if (result != null) {
						attendances = result.getAttendances();
						// The size check keeps the sweep divisions below from dividing by zero; an
						// empty month instead resets both wheels and shows zero counts.
						if(attendances.size() > 0){
							int inofficeCount = 0;
							int otherCount = 0;
							for(InnerAttendance attendance : attendances){
								if(!attendance.isInOffice())
									otherCount++;
								else
									inofficeCount++;
							}
							
							inOfficeCountView.setText(inofficeCount + "");
							otherCountView.setText(otherCount + "");
							
							// Show Progress Office Animation
							officeAnimating = false;
							officeAngle = 0;
							// Integer share of a full circle, e.g. 3 in-office and 1 other give
							// 270 for the office wheel. The loop then runs 54 steps of 5 degrees,
							// about 0.8 s at 15 ms each.
							officeSweep = inofficeCount*360/(otherCount+inofficeCount);
							Runnable task = new Runnable() {
								public void run() {
									officeAnimating = true;
									// Each pass calls incrementProgress once, so the wheel
									// advances one unit per 5 degrees of target.
									while(officeAngle < officeSweep) {
										officeProgress.incrementProgress();
										officeAngle = officeAngle + 5;				
										try {
											Thread.sleep(15);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									officeAnimating = false;
								}
							};
							if(!officeAnimating){
								officeAngle = 0;
								officeProgress.resetProgress();
								new Thread(task).start();
							}
			
							// Show Progress Other Location Animation
							otherAnimating = false;
							otherAngle = 0;
							// Uses the same integer division, so 1 of 3 records gives 120; the two
							// sweeps can sum to less than 360 because each rounds down.
							otherSweep = otherCount*360/(otherCount+inofficeCount);
							Runnable otherTask = new Runnable() {
								public void run() {
									otherAnimating = true;
									while(otherAngle < otherSweep) {
										otherProgress.incrementProgress();
										otherAngle = otherAngle + 5;				
										try {
											Thread.sleep(15);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									otherAnimating = false;
								}
							};
							if(!otherAnimating){
								otherAngle = 0;
								otherProgress.resetProgress();
								new Thread(otherTask).start();
							}
						}else{
							officeProgress.resetProgress();
							otherProgress.resetProgress();
							
							inOfficeCountView.setText("0");
							otherCountView.setText("0");
						}
					} else {
						// A successful call with no result object still clears the list so the
						// adapter shows no stale month.
						attendances = new ArrayList<InnerAttendance>();
					}

					adapter.notifyDataSetChanged();
				}
				// After a result the arrows come back only after 2 seconds, which spaces out
				// repeated month changes.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						nextButton.setEnabled(true);
						previousButton.setEnabled(true);						
					}
				}, 2000);
			}
		}, fromDate,toDate);
		ownTask[0] = attendanceTask;
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool is named
		// to let this request run alongside other AsyncTasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			attendanceTask.execute();
		else
			attendanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Binds views, shows the user's name from preferences and starts on the current month. It must
	 * run before loadAttendance, which reads month, year, the buttons and the adapter.
	 */
	void initViews() {
		officeProgress = (ProgressWheel) findViewById(R.id.progressOfficeLocation);
		otherProgress = (ProgressWheel) findViewById(R.id.progressOtherLocation);
		titleView = (TextView) findViewById(R.id.tfTitle);
		usernameView = (TextView) findViewById(R.id.tfUsername);
		dateHeaderView = (TextView) (findViewById(R.id.tvSelectedDate));

		inOfficeCountView = (TextView) findViewById(R.id.tvInOfficeLocationCount);
		otherCountView = (TextView) findViewById(R.id.tvOtherLocationCount);
		previousButton = (ImageView) (findViewById(R.id.imgPrevious));
		nextButton = (ImageView) (findViewById(R.id.imgNext));
		logList = (RecyclerView) (findViewById(R.id.lvAttendanceLog));
		// Same view as dateHeaderView; onClickNextDate compares its text against the current
		// month.
		selectedDateView = (TextView) findViewById(R.id.tvSelectedDate);

		AppPreferences appPreferences = UMApp.getInstance().getPreferences();
		usernameView.setText(appPreferences.getFirstName() + " " + appPreferences.getLastName());
		Calendar today = Calendar.getInstance();
		selectedDate = today.getTime();
		month = today.get(Calendar.MONTH);
		year = today.get(Calendar.YEAR);

		dateHeaderView
				.setText(today.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + "," + today.get(Calendar.YEAR));

		attendances = new ArrayList<InnerAttendance>();

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		logList.setLayoutManager(mLayoutManager);
		adapter = new AttendanceAdapter();
		logList.setAdapter(adapter);
		
		titleView.setText(title);
	}

	/**
	 * Renders one row per entry of the activity's attendances list and opens the map screen for a
	 * tapped row.
	 */
	public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> {

		@Override
		public void onBindViewHolder(AttendanceViewHolder viewHolder, final int i) {
			viewHolder.locationIndicator.setVisibility(View.VISIBLE);
			// Even positions get a white background and odd ones gray, giving striped rows.
			if (i % 2 == 0) {
				viewHolder.itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				viewHolder.itemLayout.setBackgroundColor(getResources().getColor(R.color.gray_ea));
			}

			InnerAttendance attendance = attendances.get(i);
			viewHolder.dateText.setText(attendance.getAdate() + "");
			viewHolder.outDateText.setText(attendance.getAdate() + "");
			
			// Rows without a punch-in time show the record's creation time, formatted by UMApp,
			// instead.
			if(StringUtils.nullToEmpty(attendance.getPunch_in_time()).equals(""))
				viewHolder.dateText.setText(UMApp.getInstance().formatServerDate(attendance.getCreated_at()));
			else
				viewHolder.dateText.setText(formatDateTime(attendance.getPunch_in_time()));
			viewHolder.outDateText.setText(formatDateTime(attendance.getPunch_out_time()));
			// The icon comes from is_in_office, while the totals in loadAttendance count with
			// isInOffice.
			if (attendance.is_in_office())
				viewHolder.locationIndicator.setImageResource(R.drawable.icon_is_current_location_small);

			else 
				viewHolder.locationIndicator.setImageResource(R.drawable.icon_other_location_small);
			
			// The listener captures the position at bind time and reads attendances again on
			// click, so it uses whatever list is current then.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String zoneName = attendances.get(i).getZoneName();
					String wardName = attendances.get(i).getWardName();
					
					String zoneName1 = null;
					String wardName1 = null;
					
					// formatTime returns "" for a missing punch-out and null only when the text
					// fails to parse. The out zone and ward are therefore read in every case
					// except an unparsable time.
					String outTime = formatTime(attendances.get(i).getPunch_out_time());
					
					if(outTime != null){
						zoneName1 = attendances.get(i).getZoneName1();
						wardName1 = attendances.get(i).getWardName1();
						
					}
					
					InnerAttendance attendance = attendances.get(i);

					Intent intent = new Intent(context, GPSAttendanceMapActivity.class);
					intent.putExtra("is_gps_monitoring", true);
					intent.putExtra("extra.location",
							new LatLng(attendance.getLatitude(), attendance.getLongitude()));
					String address = "";
					// The in address is the office address when one is non-empty, otherwise the
					// address stored on the record; the out address below uses office_info1 and
					// address1 the same way.
					if (attendance.getOfficeInfo() != null && attendance.getOfficeInfo().getAddress() != null && !attendance.getOfficeInfo().getAddress().isEmpty())
					{
						address = attendance.getOfficeInfo().getAddress();
					}
					else
					{
						address = attendance.getAddress();
					}
					intent.putExtra("extra_in_address", address);
					
					address = "";
					if (attendance.getOffice_info1() != null && attendance.getOffice_info1().getAddress() != null && !attendance.getOffice_info1().getAddress().isEmpty())
					{
						address = attendance.getOffice_info1().getAddress();
					}
					else
					{
						address = attendance.getAddress1();
					}
					
					intent.putExtra("extra_out_address", address);
					intent.putExtra("extra_notes_in", attendance.getNotes());
					intent.putExtra("extra_notes_out", attendance.getNotes1());
					intent.putExtra("extra.attendance.id", attendance.getId());
					intent.putExtra("extra_in_zone_name", zoneName);
					intent.putExtra("extra_in_ward_name", wardName);
					intent.putExtra("extra_out_zone_name", zoneName1);
					intent.putExtra("extra_out_ward_name", wardName1);
					intent.putExtra("inTime", formatTime(attendance.getPunch_in_time()));
					intent.putExtra("outTime", formatTime(attendance.getPunch_out_time()));
					// Selfie thumbnails are added only when that punch has a selfie object;
					// otherwise the extra is absent.
					if(attendance.getPunch_in_selfie() != null)
						intent.putExtra("extra_in_selfie", attendance.getPunch_in_selfie().getThumb());
					if(attendance.getPunch_out_selfie() != null)
						intent.putExtra("extra_out_selfie", attendance.getPunch_out_selfie().getThumb());
					startActivity(intent);
				
				}
	        });
		}

		@Override
		public AttendanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_attendance_log_lucknow,
					viewGroup, false);
			return new AttendanceViewHolder(view);
		}

		@Override
		public int getItemCount() {
			// The count follows the shared list, so notifyDataSetChanged after it is replaced is
			// enough to redraw.
			return attendances.size();
		}

		public class AttendanceViewHolder extends RecyclerView.ViewHolder {

			TextView dateText, outDateText;
			ImageView locationIndicator;
			LinearLayout itemLayout;

			/**
			 * The time views are looked up but not kept; only the two date texts, the row layout
			 * and the location icon are bound later.
			 */
			public AttendanceViewHolder(View itemView) {
				super(itemView);
				dateText = (TextView) itemView.findViewById(R.id.textDate);
				outDateText = (TextView) itemView.findViewById(R.id.textOutDate);
				TextView timeText = (TextView) itemView.findViewById(R.id.textTime);
				TextView outTimeText = (TextView) itemView.findViewById(R.id.textOutTime);
				itemLayout = (LinearLayout) itemView.findViewById(R.id.llAttendaceItem);
				locationIndicator = (ImageView) itemView.findViewById(R.id.imgLocationIndicator);
			}
		}
	}
}
