/*
 * Shows one attendance record on a map with its details and, for saved records, lets the user
 * delete it. onCreate copies the intent extras into fields and then calls initViews, which fills
 * either the in/out layout or the single-location layout depending on the GPS monitoring flag. A
 * one-shot layout listener waits until the map container has a real size, then sizes the map
 * fragment and a touch overlay to match and only then requests the map. Because of that,
 * onMapReady and the map-type buttons work on a map that arrives after the first layout pass.
 * Deleting goes through a confirm dialog that starts a background task keyed by the attendance id.
 */
package com.fendevel.smartcity311.fieldapp.gps;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.task.SingleStringTask;

import app.task2.ApiTask;

import app.dialog.ConfirmDialog2;

public class GPSAttendanceMapActivity extends FragmentActivity implements
		OnMapReadyCallback {

	/**
	 * Stays null until onMapReady runs, which happens only after the first layout pass;
	 * mapTypeClick checks for that.
	 */
	private GoogleMap googleMap;
	/**
	 * Stays null when the intent has no "extra.location"; onMapReady then adds no marker and
	 * leaves the camera where it is.
	 */
	private LatLng location;
	private String address = "";
	private String notes = "";
	/**
	 * Set from either of two extra keys; a blank value hides the delete button and switches the
	 * label to "current location".
	 */
	private String attendanceId = "";
	private String zoneName;
	private String wardName;
	private FrameLayout mapContainer;
	// Without the "delete_rights" extra (the own attendance log) a saved attendance may be deleted too.
	private boolean deleteRights = true;
	private ImageButton deleteButton;
	private CheckedTextView mapTypeStandard;
	private CheckedTextView mapTypeHybrid;
	private CheckedTextView mapTypeSatellite;
	private TextView locationText;
	private TextView zoneWardText;
	private TextView locationLabel;
	private LinearLayout faridabadLayout;
	private LinearLayout otherCitiesLayout;
	private TextView notesText;
	private TextView inNotesText;
	private TextView outNotesText;
    private TextView inLocationText;
	private TextView outLocationText;
	private TextView inTimeText;
    private TextView outTimeText;
	private TextView districtValueText;
	private TextView talukaValueText;
	private TextView outDistrictValueText;
	private TextView outTalukaValueText;
	private TextView beatInfoText;
	private LinearLayout inDistrictLayout;
	private LinearLayout inTalukaLayout;
	private LinearLayout outLocationLayout;
	private LinearLayout outDistrictLayout;
	private LinearLayout outTalukaLayout;
	private LinearLayout beatInfoLayout;
	private String inAddress="";
	private String outAddress="";
	private String inNotes="";
	private String outNotes="";
	private String inZoneName="";
	private String inWardName="";
	private String outZoneName="";
	private String outWardName="";
	private String inTime="";
	private String outTime="";
	/**
	 * Chooses which of the two detail layouts initViews shows: true uses the in/out layout, false
	 * the single-location layout.
	 */
	private boolean gpsMonitoring=false;
	private String beatName="";

	private void initViews() {

		mapContainer = (FrameLayout) findViewById(R.id.flMap);
		ViewTreeObserver vto = mapContainer.getViewTreeObserver();
		// The container's width and height are still 0 before the first layout pass, so sizing
		// waits for this callback.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// remove prev listener
				mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				int width = mapContainer.getWidth();
				int height = mapContainer.getHeight();
				adjustMapSize(width, height);
			}
		});

		deleteButton = (ImageButton) findViewById(R.id.btnDelete);
		mapTypeStandard = (CheckedTextView) findViewById(R.id.tvStandard);
		mapTypeHybrid = (CheckedTextView) findViewById(R.id.tvHybrid);
		mapTypeSatellite = (CheckedTextView) findViewById(R.id.tvSatellite);

		locationText = (TextView) findViewById(R.id.tfCurrentLocation);
		locationLabel = (TextView) findViewById(R.id.labelLocation);
		zoneWardText = (TextView) findViewById(R.id.tfCurrentZoneWard);

		faridabadLayout = (LinearLayout) findViewById(R.id.llFaridabad);
		otherCitiesLayout = (LinearLayout) findViewById(R.id.llOtherCities);
		inNotesText=(TextView)findViewById(R.id.textInNotes);
		outNotesText=(TextView)findViewById(R.id.textOutNotes);
		inTimeText=(TextView)findViewById(R.id.textInTime);
		outTimeText=(TextView)findViewById(R.id.textOutTime);
		districtValueText=(TextView)findViewById(R.id.tfDistrictValue);
		inDistrictLayout = (LinearLayout) findViewById(R.id.llInDistrict);
		talukaValueText=(TextView)findViewById(R.id.tfTalukaValue);
		inTalukaLayout = (LinearLayout) findViewById(R.id.llInTaluka);
		outLocationLayout = (LinearLayout) findViewById(R.id.llOutLocation);
		outDistrictValueText=(TextView)findViewById(R.id.tfOutDistrictValue);
		outLocationText=(TextView)findViewById(R.id.tfOutLocation);
		outTalukaValueText=(TextView)findViewById(R.id.tfOutTalukaValue);
		outTalukaLayout = (LinearLayout) findViewById(R.id.llOutTaluka);
		outDistrictLayout = (LinearLayout) findViewById(R.id.llOutDistrict);
        inLocationText=(TextView)findViewById(R.id.tfInLocation);
		beatInfoLayout=(LinearLayout)findViewById(R.id.llBeatInfo);
		beatInfoText=(TextView)findViewById(R.id.textBeatInfo);


		// The in/out fields default to "", so the null checks below only hide rows when the caller
		// put an explicit null extra; an empty string is shown as an empty value, not as "not
		// available".
		if(gpsMonitoring==true)
		{
			faridabadLayout.setVisibility(View.VISIBLE);
			otherCitiesLayout.setVisibility(View.GONE);

		if(inZoneName!=null)
				districtValueText.setText(this.inZoneName);
		else
			inDistrictLayout.setVisibility(View.GONE);
		if(inAddress==null)
			inLocationText.setText(R.string.not_available);
		else
			inLocationText.setText(this.inAddress);
		if(inWardName!=null)
				talukaValueText.setText(this.inWardName);
			else
			inTalukaLayout.setVisibility(View.GONE);
			// The whole out-location block is hidden only when all three out values are null; if
			// any one is present, rows for the null ones are hidden one by one below.
			if(outZoneName!=null || outWardName != null || outAddress != null)
			{
				if(outZoneName!=null)
					outDistrictValueText.setText(this.outZoneName);
				else
					outDistrictLayout.setVisibility(View.GONE);
			}
			else
			{
				outLocationLayout.setVisibility(View.GONE);
			}
			if(outAddress==null)
				outLocationText.setText(R.string.not_available);
			else
				outLocationText.setText(this.outAddress);
			if(outWardName!=null)
				outTalukaValueText.setText(this.outWardName);
			else
				outTalukaLayout.setVisibility(View.GONE);
			// Notes and times count as missing when they are null or contain only whitespace, and
			// then show the not_available string.
			if(this.inNotes!=null && !this.inNotes.trim().equals(""))
				inNotesText.setText(this.inNotes);
			else
				inNotesText.setText(R.string.not_available);
			if(this.outNotes!=null&&!this.outNotes.trim().equals(""))
				outNotesText.setText(this.outNotes);
			else
				outNotesText.setText(R.string.not_available);
			if(this.inTime!=null && !this.inTime.trim().equals(""))
                inTimeText.setText(this.inTime);
            else
                inTimeText.setText(R.string.not_available);
            if(this.outTime!=null && !this.outTime.trim().equals(""))
                outTimeText.setText(this.outTime);
            else
                outTimeText.setText(R.string.not_available);
			// The beat row is made visible only for a non-blank beat name; otherwise only its text
			// is changed and its visibility stays as the layout left it.
			if(this.beatName!=null && !this.beatName.trim().equals(""))
			{
				beatInfoLayout.setVisibility(View.VISIBLE);
				beatInfoText.setText(this.beatName);
			}
			else
				beatInfoText.setText(R.string.not_available);
		}
		else
		{
			faridabadLayout.setVisibility(View.GONE);
			otherCitiesLayout.setVisibility(View.VISIBLE);
			this.locationText.setText(this.address);
			// The zone/ward line appears only when both are present, for example zone "North" and
			// ward "12" give "North (12)".
			if(this.zoneName!=null&&this.wardName!=null)
			{
				this.zoneWardText.setText(this.zoneName +" ("+this.wardName+")");
				this.zoneWardText.setVisibility(View.VISIBLE);
			}
			// The notes view is looked up here rather than in the block above because only this
			// branch uses it.
			notesText=(TextView)findViewById(R.id.textNotes);
			if(this.notes==null||this.notes.trim().toString().equals(""))
				notesText.setText("Not Available");
			else
				notesText.setText(this.notes);
		}
		
		

		// No attendance id means the screen is showing an unsaved, current position, so there is
		// nothing to delete.
		if(this.attendanceId==null||this.attendanceId.trim().toString().equals(""))
		{
			deleteButton.setVisibility(View.GONE);
			this.locationLabel.setText(getString(R.string.current_location));
		}
		else
			this.locationLabel.setText(getString(R.string.location));
		
		// Runs after the id check, so a false delete_rights hides the button even for a saved
		// attendance.
		if(this.deleteRights==false)
			deleteButton.setVisibility(View.GONE);

	}

	/**
	 * Makes the map fragment's view exactly the container's measured size, puts the touch overlay
	 * over the same area, and only then asks for the map, so onMapReady always runs after sizing.
	 */
	private void adjustMapSize(int width, int height) {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		View view = mapFragment.getView();
		view.getLayoutParams().width = width;
		view.getLayoutParams().height = height;
		view.requestLayout();

		setupTouchOverlay(width,height);
		mapFragment.getMapAsync(this);
	}

	/**
	 * Sizes the transparent image to cover the map so that it receives touches first and can
	 * control the surrounding scroll view.
	 */
	private void setupTouchOverlay(int width, int height) {
		final ImageView transparentImageView = (ImageView) findViewById(R.id.ivTransparent);
		final ScrollView scrollView = (ScrollView) findViewById(R.id.svContent);

		transparentImageView.getLayoutParams().width = width;
		transparentImageView.getLayoutParams().height = height;
		transparentImageView.requestLayout();

		// keeps the scroll view from stealing drag gestures meant for the map
		transparentImageView.setOnTouchListener(new ImageView.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				boolean dispatchedEvent = false;
				switch (ev.getAction())
				{
				// On down and move, the scroll view is told not to intercept, and returning false
				// lets the event go on to the map underneath, so dragging pans the map instead of
				// scrolling the page.
				case MotionEvent.ACTION_DOWN:
					scrollView.requestDisallowInterceptTouchEvent(true);
					dispatchedEvent = false;
					break;
				case MotionEvent.ACTION_MOVE:
					scrollView.requestDisallowInterceptTouchEvent(true);
					dispatchedEvent = false;
					break;
				// Lifting the finger gives interception back to the scroll view; this event and
				// any other action are consumed by returning true.
				case MotionEvent.ACTION_UP:
					scrollView.requestDisallowInterceptTouchEvent(false);
					dispatchedEvent = true;
					break;
				default:
					dispatchedEvent = true;
					break;
				}

				return dispatchedEvent;
			}
		});

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		
		this.googleMap = googleMap;
		
		if(this.location!=null)
		{
		
        // Zoom 18 is a street-level view; the marker uses the app's own pin icon instead of the
        // default marker.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(this.location, 18);
		googleMap.addMarker(new MarkerOptions().position(this.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));
		googleMap.animateCamera(cameraUpdate);
		}
		
	}

	public void backClick(View v) {
		finish();
	}

	public void mapTypeClick(View v) {
		// These are the GoogleMap map-type values: 1 normal, 2 satellite, 4 hybrid. An unknown
		// view id leaves the default 1 and changes no check marks.
		int mapType = 1;
		switch (v.getId()) {
		case R.id.tvStandard:
			this.mapTypeStandard.setChecked(true);
			this.mapTypeHybrid.setChecked(false);
			this.mapTypeSatellite.setChecked(false);
			mapType = 1;
			break;

		case R.id.tvSatellite:
			this.mapTypeStandard.setChecked(false);
			this.mapTypeHybrid.setChecked(false);
			this.mapTypeSatellite.setChecked(true);
			mapType = 2;
			break;

		case R.id.tvHybrid:
			this.mapTypeStandard.setChecked(false);
			this.mapTypeHybrid.setChecked(true);
			this.mapTypeSatellite.setChecked(false);
			mapType = 4;
			break;
		}

		// A tap before the map is ready only updates the check marks, and the map keeps its
		// default type.
		if (this.googleMap != null)
			googleMap.setMapType(mapType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps_attendance_map);

		// Every field is read before initViews, which decides visibility from them; calling it
		// earlier would show the defaults.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("extra.location"))
				this.location = extras.getParcelable("extra.location");
			if (extras.containsKey("extra.address"))
				this.address = extras.getString("extra.address");
			if (extras.containsKey("extra.notes"))
				this.notes = extras.getString("extra.notes");
			if (extras.containsKey("extra.attendance.id"))
				this.attendanceId = extras.getString("extra.attendance.id");
			if (extras.containsKey("zone_name"))
				this.zoneName = extras.getString("zone_name");
			if (extras.containsKey("ward_name"))
				this.wardName = extras.getString("ward_name");
			if (extras.containsKey("delete_rights"))
				this.deleteRights = extras.getBoolean("delete_rights");
						
			if(extras.containsKey("extra_in_location"))
				extras.getParcelable("extra_in_location");
			
			if(extras.containsKey("extra_out_location"))
				extras.getParcelable("extra_out_location");
			
			if(extras.containsKey("extra_in_address"))
				this.inAddress=extras.getString("extra_in_address");
			
			if(extras.containsKey("extra_out_address"))
				this.outAddress=extras.getString("extra_out_address");
			
			if(extras.containsKey("extra_notes_in"))
				this.inNotes=extras.getString("extra_notes_in");
			
			if(extras.containsKey("extra_notes_out"))
				this.outNotes=extras.getString("extra_notes_out");
			
			// Read after "extra.attendance.id", so when both keys are present this one wins.
			if(extras.containsKey("extra_attendance_id"))
				this.attendanceId=extras.getString("extra_attendance_id");
			
			if(extras.containsKey("extra_in_zone_name"))
				this.inZoneName=extras.getString("extra_in_zone_name");
			
			if(extras.containsKey("extra_out_zone_name"))
				this.outZoneName=extras.getString("extra_out_zone_name");
			
			if(extras.containsKey("extra_in_ward_name"))
				this.inWardName=extras.getString("extra_in_ward_name");
			
			if(extras.containsKey("extra_out_ward_name"))
				this.outWardName=extras.getString("extra_out_ward_name");
			
			if(extras.containsKey("extra_in_area_name"))
				extras.getString("extra_in_area_name");
			
			if(extras.containsKey("extra_out_area_name"))
				extras.getString("extra_out_area_name");
			
			if(extras.containsKey("inTime"))
				this.inTime=extras.getString("inTime");
			
			if(extras.containsKey("outTime"))
				this.outTime=extras.getString("outTime");
			
			if(extras.containsKey("extra_in_selfie"))
				extras.getString("extra_in_selfie");
			
			if(extras.containsKey("extra_out_selfie"))
				extras.getString("extra_out_selfie");
			
			if(extras.containsKey("is_gps_monitoring"))
				this.gpsMonitoring=extras.getBoolean("is_gps_monitoring");
			
			if(extras.containsKey("extra_beat_name"))
				this.beatName=extras.getString("extra_beat_name");
		}
		
		this.initViews();
	}
	/**
	 * Asks before deleting. A yes starts the delete task and closes this screen; the
	 * attendance_deleted local broadcast goes out once the server confirms the deletion.
	 */
	public void onDeleteClick(View v) {
		
		final ConfirmDialog2 confirm = new ConfirmDialog2(this);
		confirm.setTitle(R.string.delete_attendance);
		confirm.setMessage(R.string.delete_this_attendance_message);
		confirm.setNegativeText(R.string.no);
		confirm.setPositiveText(R.string.yes);

		confirm.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The task gets the attendance id as its single string argument when it is
				// executed below.
				SingleStringTask task = new SingleStringTask(GPSAttendanceMapActivity.this);
				task.setListener(new ApiTask.ResultListener() {
					@Override
					public void onResult(boolean isCancelled, boolean afterOrientationChange) {
                        SimpleResult result = task.getResult();
                        // The first argument is the task's success.
                        if (isCancelled) {
                            // The broadcast goes out whenever the listener's first argument is
                            // true; the error handling below runs only when that argument is false
                            // and a result exists.
                            LocalBroadcastManager.getInstance(GPSAttendanceMapActivity.this).sendBroadcast(new Intent("attendance_deleted"));
                        }
                        // A failure without a result is ignored, and so is any error other
                        // than 104.
                        if (!isCancelled && result != null) {
                            if (result.getError() != null) {
                                // error 104 carries a link that is opened in the browser
                                if (result.getError().getCode() == 104) {
                                    String url = result.getError().getMessage();
                                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                                        url = "http://" + url;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            }
                        }
					}
				});

				// Before Honeycomb, execute already ran tasks in parallel; on later versions the
				// thread pool executor keeps this task from waiting behind other AsyncTasks in the
				// serial queue.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					task.execute(attendanceId);
				} else {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, attendanceId);
				}
				// The activity finishes right after the task starts and does not wait for its
				// result, so the listener runs after this screen has closed.
				finish();
				confirm.dismiss();
			}
		});

	

		// Choosing no only closes the dialog; no task starts and the screen stays open.
		confirm.setNegativeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm.dismiss();
			}
		});

		confirm.show();
	}
}
