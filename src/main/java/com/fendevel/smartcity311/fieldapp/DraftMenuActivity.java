/*
 * Shows a menu of draft categories, each row with its count of saved drafts, and opens the list
 * screen for a category when its row is tapped. onCreate first fills the count fields from intent
 * extras and calls refreshViews, which writes the counts and hides every row whose count is zero.
 * Each onResume recounts from the local database on a worker thread, pushes the new numbers to the
 * views on the UI thread, and closes the screen when all nine counts are zero. The header title
 * comes from the "title" extra, or from the nav name of the stored inner menu named "draft" when
 * that extra is blank.
 */
package com.fendevel.smartcity311.fieldapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.datacapturing.DataCaptureDraftActivity;
import com.fendevel.smartcity311.fieldapp.dustbininspection.ViewDustbinInspectionDraftActivity;
import com.fendevel.smartcity311.fieldapp.hawkinspection.ViewHawkDraftInspections;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.ViewMChallanDraftActivity;
import com.fendevel.smartcity311.fieldapp.parkinginspection.ViewParkingInspectionDraftActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.ViewDraftTaskActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ViewToiletInspectionDraftActivity;
import com.fendevel.smartcity311.model.DataCaptureFields;
import com.fendevel.smartcity311.model.DustbinInspection;
import com.fendevel.smartcity311.model.HawkInspectionModel;
import com.fendevel.smartcity311.model.InspectionReports;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.model.ParkingInspection;
import com.fendevel.smartcity311.model.RoadCheckingForm;
import com.fendevel.smartcity311.model.TaskAssignment;
import com.fendevel.smartcity311.model.ToiletInspection;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.roadwork.RoadCheckingFormListActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class DraftMenuActivity extends RoboActivity {

	@InjectView(R.id.llHawkerDraft)
	private LinearLayout hawkerDraftLayout;
	@InjectView(R.id.tfHawkerDraft)
	private TypefaceTextView hawkerDraftTitle;

	@InjectView(R.id.tfHawkerDraftCount)
	private TypefaceTextView hawkerDraftCount;

	@InjectView(R.id.llMChallanDraft)
	private LinearLayout mChallanDraftLayout;
	@InjectView(R.id.tfMChallanDraft)
	private TypefaceTextView mChallanDraftTitle;

	@InjectView(R.id.tfMChallanDraftCount)
	private TypefaceTextView mChallanDraftCount;
	
	@InjectView(R.id.llToiletInspectionDraft)
	private LinearLayout toiletInspectionDraftLayout;
	@InjectView(R.id.tfToiletInspectionDraft)
	private TypefaceTextView toiletInspectionDraftTitle;

	@InjectView(R.id.tfToiletInspectionDraftCount)
	private TypefaceTextView toiletInspectionDraftCount;
	
	@InjectView(R.id.llDustbinInspectionDraft)
	private LinearLayout dustbinInspectionDraftLayout;
	@InjectView(R.id.tfDustbinInspectionDraft)
	private TypefaceTextView dustbinInspectionDraftTitle;

	@InjectView(R.id.tfDustbinInspectionDraftCount)
	private TypefaceTextView dustbinInspectionDraftCount;
	
	@InjectView(R.id.llParkingInspectionDraft)
	private LinearLayout parkingInspectionDraftLayout;
	@InjectView(R.id.tfParkingInspectionDraft)
	private TypefaceTextView parkingInspectionDraftTitle;

	@InjectView(R.id.tfParkingInspectionDraftCount)
	private TypefaceTextView parkingInspectionDraftCount;
	
	@InjectView(R.id.llDataCaptureDraft)
	private LinearLayout dataCaptureDraftLayout;
	@InjectView(R.id.tfDataCaptureDraft)
	private TypefaceTextView dataCaptureDraftTitle;
	
	@InjectView(R.id.tfDataCaptureDraftCount)
	private TypefaceTextView dataCaptureCount;

	@InjectView(R.id.tfTitle)
	private TypefaceTextView title2;

	@InjectView(R.id.llReportDraft)
	private LinearLayout reportDraftLayout;
	@InjectView(R.id.tfReportDraft)
	private TypefaceTextView reportDraftTitle;

	@InjectView(R.id.tfReportDraftCount)
	private TypefaceTextView reportDraftCount;
	
	@InjectView(R.id.tfRCFDraftCount)
	private TypefaceTextView rcfDraftCount;
	
	@InjectView(R.id.llRCFDraft)
	private LinearLayout rcfDraftLayout;
	@InjectView(R.id.tfRCFDraft)
	private TypefaceTextView rcfDraftTitle;

	@InjectView(R.id.llTaskDraft)
	private LinearLayout taskDraftLayout;
	@InjectView(R.id.tfTaskDraft)
	private TypefaceTextView taskDraftTitle;

	@InjectView(R.id.tfTaskDraftCount)
	private TypefaceTextView taskDraftCount;

	/**
	 * The nine count fields are shared between threads: onCreate and the onResume worker write
	 * them, and refreshViews and the UI-thread runnable read them to set text and visibility.
	 */
	private int reportCount;

	private int rcfCount;

	private int taskCount;

	private int hawkerCount;

	private int mChallanCount;
	
	private int toiletInspectionCount;

	private int dustbinInspectionCount;

	private int parkingInspectionCount;

	private int dataCaptureCountValue;

	/**
	 * Extra key under which every click handler except onReportDraftClick passes the value "draft"
	 * to the opened list screen.
	 */
	public String extraTypeKey = "extra.type";

	/**
	 * Stays empty unless the intent carries a "title" extra; an empty or blank value makes
	 * refreshViews fall back to getDraftNavName.
	 */
	private String title = "";
	
	/**
	 * Scans the inner menus held in preferences for the first one whose name equals "draft"
	 * exactly and returns its nav name; returns an empty string when the list is null or has no
	 * match.
	 */
	private String getDraftNavName() {
		List<InnerMenu> data = UMApp.getInstance().getPreferences().getInnerMenus();
		if (data != null) {
			for (InnerMenu innerMenu : data) {
				if (innerMenu.getName().equals("draft")) {
					return innerMenu.getNavName();
				}
			}
		}

		return "";
	}

	/**
	 * Writes each count as text, then hides both the count label and the whole row when that count
	 * is zero. For example, rcfCount 3 shows "3" on a visible row, and rcfCount 0 removes the row
	 * from the layout.
	 */
	void refreshViews() {
		title2.setText(title);

		reportDraftCount.setText("" + reportCount);
		rcfDraftCount.setText("" + rcfCount);
		taskDraftCount.setText("" + taskCount);
		hawkerDraftCount.setText("" + hawkerCount);
		mChallanDraftCount.setText("" + mChallanCount);
		toiletInspectionDraftCount.setText("" + toiletInspectionCount);
		dustbinInspectionDraftCount.setText("" + dustbinInspectionCount);
		parkingInspectionDraftCount.setText("" + parkingInspectionCount);
		dataCaptureCount.setText("" + dataCaptureCountValue);

		reportDraftCount.setVisibility(reportCount == 0 ? View.GONE
				: View.VISIBLE);
		reportDraftLayout
				.setVisibility(reportCount == 0 ? View.GONE : View.VISIBLE);

		rcfDraftCount.setVisibility(rcfCount == 0 ? View.GONE : View.VISIBLE);
		rcfDraftLayout.setVisibility(rcfCount == 0 ? View.GONE : View.VISIBLE);

		taskDraftCount.setVisibility(taskCount == 0 ? View.GONE : View.VISIBLE);
		taskDraftLayout
				.setVisibility(taskCount == 0 ? View.GONE : View.VISIBLE);

		hawkerDraftCount.setVisibility(hawkerCount == 0 ? View.GONE
				: View.VISIBLE);
		hawkerDraftLayout.setVisibility(hawkerCount == 0 ? View.GONE
				: View.VISIBLE);

		mChallanDraftCount.setVisibility(mChallanCount == 0 ? View.GONE
				: View.VISIBLE);
		mChallanDraftLayout.setVisibility(mChallanCount == 0 ? View.GONE
				: View.VISIBLE);

		toiletInspectionDraftCount.setVisibility(toiletInspectionCount == 0 ? View.GONE
				: View.VISIBLE);
		toiletInspectionDraftLayout.setVisibility(toiletInspectionCount == 0 ? View.GONE
				: View.VISIBLE);
		
		dustbinInspectionDraftCount.setVisibility(dustbinInspectionCount == 0 ? View.GONE
				: View.VISIBLE);
		dustbinInspectionDraftLayout.setVisibility(dustbinInspectionCount == 0 ? View.GONE
				: View.VISIBLE);
		
		parkingInspectionDraftCount.setVisibility(parkingInspectionCount == 0 ? View.GONE
				: View.VISIBLE);
		parkingInspectionDraftLayout.setVisibility(parkingInspectionCount == 0 ? View.GONE
				: View.VISIBLE);

		dataCaptureCount.setVisibility(dataCaptureCountValue == 0 ? View.GONE
				: View.VISIBLE);
		dataCaptureDraftLayout.setVisibility(dataCaptureCountValue == 0 ? View.GONE
				: View.VISIBLE);

		// Hook that runs after every visibility change; its body here is empty.
		onCountsChanged();

		// Runs after the title was already written, so it overrides it: a title such as "  " trims
		// to "" and is replaced by the "draft" nav name.
		if (title.toString().trim().equalsIgnoreCase("")) {
			title2.setText(getDraftNavName());
		}
	}

	public void onBackClick(View target) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_menu);

		// A count whose key is absent stays at 0, so its row starts hidden until the onResume
		// recount fills it.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			if (data.containsKey("title"))
				title = data.getString("title");
			if (data.containsKey("count_reports"))
				reportCount = data.getInt("count_reports");
			if (data.containsKey("count_rcfs"))
				rcfCount = data.getInt("count_rcfs");
			if (data.containsKey("count_tasks"))
				taskCount = data.getInt("count_tasks");
			if (data.containsKey("count_hawker"))
				hawkerCount = data.getInt("count_hawker");
			if (data.containsKey("count_mchallan"))
				mChallanCount = data.getInt("count_mchallan");
			if (data.containsKey("count_toilet_inspection"))
				toiletInspectionCount = data
						.getInt("count_toilet_inspection");
			if (data.containsKey("count_dustbin_inspection"))
				dustbinInspectionCount = data
						.getInt("count_dustbin_inspection");
			if (data.containsKey("count_parking_inspection"))
				parkingInspectionCount = data
						.getInt("count_parking_inspection");
			if (data.containsKey("count_datacapture"))
				dataCaptureCountValue = data.getInt("count_datacapture");
			
		}

		// Shows the counts passed by the caller straight away; the database counts from onResume
		// arrive later and overwrite them.
		refreshViews();
	}
	
	/**
	 * Every category click follows one pattern: open that category's list screen, pass the row's
	 * trimmed label as "title", and mark it as a draft view through extraTypeKey.
	 */
	public void onDataCaptureDraftClick(View target) {
		Intent intent = new Intent(this,DataCaptureDraftActivity.class);
		intent.putExtra("title", dataCaptureDraftTitle.getText().toString()
				.trim());
		intent.putExtra(extraTypeKey, "draft");
		startActivity(intent);
	}
	
	public void onDustbinInspectionDraftClick(View target) {
		Intent intent = new Intent(this,
				ViewDustbinInspectionDraftActivity.class);
		intent.putExtra("title", dustbinInspectionDraftTitle.getText().toString()
				.trim());
		intent.putExtra(extraTypeKey, "draft");
		startActivity(intent);
	}

	public void onHawkerDraftClick(View target) {
		Intent intent = new Intent(this, ViewHawkDraftInspections.class);
		intent.putExtra("title", hawkerDraftTitle.getText().toString().trim());
		intent.putExtra(extraTypeKey, "draft");
		startActivity(intent);
	}

	public void onMChallanDraftClick(View target) {
		Intent intent = new Intent(this, ViewMChallanDraftActivity.class);
		intent.putExtra("title", mChallanDraftTitle.getText().toString().trim());
		intent.putExtra(extraTypeKey, "draft");
		startActivity(intent);
	}

	public void onParkingInspectionDraftClick(View target) {
		Intent intent = new Intent(this,
				ViewParkingInspectionDraftActivity.class);
		intent.putExtra("title", parkingInspectionDraftTitle.getText().toString()
				.trim());
		intent.putExtra(extraTypeKey, "draft");
		startActivity(intent);
	}

	public void onRCFDraftClick(View target) {
		Intent intent = new Intent(this, RoadCheckingFormListActivity.class);
		intent.putExtra("title", rcfDraftTitle.getText().toString().trim());
		intent.putExtra(extraTypeKey, "draft");
		startActivity(intent);
	}

	/**
	 * Unlike the other handlers, this passes the label without trimming and adds no extraTypeKey
	 * value.
	 */
	public void onReportDraftClick(View target) {
		Intent intent = new Intent(this, ViewDraftReportsActivity.class);
		intent.putExtra("title", reportDraftTitle.getText().toString());
		startActivity(intent);
	}
	/**
	 * Recounts on every resume, so returning from a list screen where drafts were sent or deleted
	 * updates the rows or closes this menu.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Database reads run on a new thread so the main thread is not blocked; a new thread
		// starts on each resume.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// These first four counts take every row of their table, with no filter on the
					// current user.
					reportCount = UMApp.getInstance().getDatabaseHelper()
							.getAll(InspectionReports.class).size();
					rcfCount = UMApp.getInstance().getDatabaseHelper()
							.getAll(RoadCheckingForm.class).size();
					taskCount = UMApp.getInstance().getDatabaseHelper()
							.getAll(TaskAssignment.class).size();
					hawkerCount = UMApp.getInstance().getDatabaseHelper()
							.getAll(HawkInspectionModel.class).size();

					// The remaining five counts keep only rows whose "userId" column equals the
					// user id in preferences; each query loads the matching rows and counts them
					// with size().
					QueryBuilder queryBuilder = UMApp.getInstance()
							.getDatabaseHelper().getDao(MChallan.class).queryBuilder();
					queryBuilder
							.where()
							.eq("userId",
									UMApp.getInstance().getPreferences().getUserId());
					mChallanCount = queryBuilder.query().size();

					queryBuilder = UMApp.getInstance().getDatabaseHelper()
							.getDao(ToiletInspection.class).queryBuilder();
					queryBuilder
							.where()
							.eq("userId",
									UMApp.getInstance().getPreferences().getUserId());
					toiletInspectionCount = queryBuilder.query().size();
					
					queryBuilder = UMApp.getInstance().getDatabaseHelper()
							.getDao(DustbinInspection.class).queryBuilder();
					queryBuilder
							.where()
							.eq("userId",
									UMApp.getInstance().getPreferences().getUserId());
					dustbinInspectionCount = queryBuilder.query().size();
					
					queryBuilder = UMApp.getInstance().getDatabaseHelper()
							.getDao(ParkingInspection.class).queryBuilder();
					queryBuilder
							.where()
							.eq("userId",
									UMApp.getInstance().getPreferences().getUserId());
					parkingInspectionCount = queryBuilder.query().size();
					// Same userId filter, built in a second builder variable for the data-capture
					// table.
					QueryBuilder queryBuilder2=UMApp.getInstance()
							.getDatabaseHelper().getDao(DataCaptureFields.class).queryBuilder();
					queryBuilder2
							.where()
							.eq("userId",
									UMApp.getInstance().getPreferences().getUserId());
					dataCaptureCountValue = queryBuilder2.query().size();
					

					// Views may only be touched on the UI thread, so the new counts are applied
					// through runOnUiThread; this repeats refreshViews without the title handling
					// or onCountsChanged.
					DraftMenuActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							reportDraftCount.setText("" + reportCount);
							rcfDraftCount.setText("" + rcfCount);
							taskDraftCount.setText("" + taskCount);
							hawkerDraftCount.setText("" + hawkerCount);
							mChallanDraftCount.setText("" + mChallanCount);
							toiletInspectionDraftCount.setText(""
									+ toiletInspectionCount);
							dustbinInspectionDraftCount.setText(""
									+ dustbinInspectionCount);
							parkingInspectionDraftCount.setText(""
									+ parkingInspectionCount);
							dataCaptureCount.setText(""+dataCaptureCountValue);

							reportDraftCount.setVisibility(reportCount == 0 ? View.GONE
									: View.VISIBLE);
							reportDraftLayout
									.setVisibility(reportCount == 0 ? View.GONE
											: View.VISIBLE);

							rcfDraftCount.setVisibility(rcfCount == 0 ? View.GONE
									: View.VISIBLE);
							rcfDraftLayout
									.setVisibility(rcfCount == 0 ? View.GONE
											: View.VISIBLE);

							taskDraftCount.setVisibility(taskCount == 0 ? View.GONE
									: View.VISIBLE);
							taskDraftLayout
									.setVisibility(taskCount == 0 ? View.GONE
											: View.VISIBLE);

							hawkerDraftCount
									.setVisibility(hawkerCount == 0 ? View.GONE
											: View.VISIBLE);
							hawkerDraftLayout
									.setVisibility(hawkerCount == 0 ? View.GONE
											: View.VISIBLE);

							mChallanDraftCount
									.setVisibility(mChallanCount == 0 ? View.GONE
											: View.VISIBLE);
							mChallanDraftLayout
									.setVisibility(mChallanCount == 0 ? View.GONE
											: View.VISIBLE);

							toiletInspectionDraftCount
									.setVisibility(toiletInspectionCount == 0 ? View.GONE
											: View.VISIBLE);
							toiletInspectionDraftLayout
									.setVisibility(toiletInspectionCount == 0 ? View.GONE
											: View.VISIBLE);
							
							dustbinInspectionDraftCount
							.setVisibility(dustbinInspectionCount == 0 ? View.GONE
									: View.VISIBLE);
							dustbinInspectionDraftLayout
									.setVisibility(dustbinInspectionCount == 0 ? View.GONE
											: View.VISIBLE);
							
							parkingInspectionDraftCount
							.setVisibility(parkingInspectionCount == 0 ? View.GONE
									: View.VISIBLE);
						parkingInspectionDraftLayout
									.setVisibility(parkingInspectionCount == 0 ? View.GONE
											: View.VISIBLE);

							dataCaptureCount.setVisibility(dataCaptureCountValue == 0 ? View.GONE
									: View.VISIBLE);
							dataCaptureDraftLayout.setVisibility(dataCaptureCountValue == 0 ? View.GONE
									: View.VISIBLE);
							

						}
					});

					// Sums all nine counts, e.g. 0+0+2+0+0+0+0+0+0 = 2 keeps the screen, while an
					// all-zero total means no drafts remain.
					int total = reportCount + rcfCount + taskCount + hawkerCount
							+ mChallanCount + toiletInspectionCount+dustbinInspectionCount+parkingInspectionCount+dataCaptureCountValue;
					if (total == 0) {
						// Called from the worker thread right after posting the UI update, so the
						// menu closes instead of showing an empty list.
						DraftMenuActivity.this.finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Empty hook called at the end of refreshViews after the visibilities are set.
	 */
	void onCountsChanged() {

	}

	public void onTaskDraftClick(View target) {
		Intent intent = new Intent(this, ViewDraftTaskActivity.class);
		intent.putExtra("title", taskDraftTitle.getText().toString().trim());
		intent.putExtra(extraTypeKey, "draft");
		startActivity(intent);
	}
	
	public void onToiletInspectionDraftClick(View target) {
		Intent intent = new Intent(this,
				ViewToiletInspectionDraftActivity.class);
		intent.putExtra("title", toiletInspectionDraftTitle.getText().toString()
				.trim());
		intent.putExtra(extraTypeKey, "draft");
		startActivity(intent);
	}
}
