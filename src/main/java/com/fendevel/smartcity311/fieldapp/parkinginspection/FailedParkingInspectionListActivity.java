/*
 * Lists the failed parking inspection reports stored locally, lets the user delete single reports
 * or read each one's error, and ends in one of three ways. onCreate keeps the report-type extras,
 * then loadReports queries every stored report into the reports list that the adapter reads. Back
 * and ignore both empty the whole report table before finishing. Resend, when reports exist,
 * finishes with RESULT_OK and an intent carrying the two report-type extras for the caller to act
 * on.
 */
package com.fendevel.smartcity311.fieldapp.parkinginspection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.FailedParkingInspectionReport;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import app.dialog.MessageDialog;
import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public class FailedParkingInspectionListActivity extends RoboFragmentActivity {

	@InjectView(R.id.lvReports)	private ListView 		reportList;

	private String 				sendMailExtra;
	private String				pdfExtra;

	private ReportAdapter 			adapter;
	/**
	 * Null until loadReports runs, and it stays null if the query fails. Rows are removed from it
	 * as they are deleted.
	 */
	private List<FailedParkingInspectionReport> reports;


	/**
	 * Adapter listing the failed parking inspection reports.
	 */
	public class ReportAdapter extends BaseAdapter {

		/**
		 * Caches a row's views so a recycled row skips the lookups; getView stores it as the
		 * view's tag.
		 */
		private class ReportViewHolder{
			private ImageView 	deleteButton;		
			private ImageView	errorIcon;
			
			public TextView		issueIndexView;
			public TextView 	titleView;
			public TextView		authorView;
			
			public TextView 	toilerNameView;
			public TextView		submitDateView;
			public TextView		zoneView;
			public TextView		wardView;
			public TextView 	descriptionView;
			public ImageView 	photoView;
			public FrameLayout  photoFrame;	

		}
		/**
		 * Shows a report's stored error text in a dialog.
		 */
		private void showMessage(String errorMessage) {
			MessageDialog md = new MessageDialog(FailedParkingInspectionListActivity.this);
			md.setMessageText(errorMessage);
			md.show();
		}
		@Override
		public int getCount() {
			if (reports == null)
				return 0;
			return reports.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Each bind resets every view it changes, since rows are recycled and still hold the last
		 * report's state.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ReportViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)FailedParkingInspectionListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ReportViewHolder();

				convertView = inflater.inflate(R.layout.item_toilet_inspection_list, null);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
				holder.errorIcon = (ImageView) convertView.findViewById(R.id.imgError);

				holder.issueIndexView = (TextView) convertView.findViewById(R.id.tvIssueIndex);
				holder.authorView = (TextView) convertView.findViewById(R.id.tvAuthor);
				holder.titleView = (TypefaceTextView) convertView.findViewById(R.id.tvTitlename);
				holder.toilerNameView = (TypefaceTextView) convertView.findViewById(R.id.tvToilerName);
				holder.submitDateView = (TextView) convertView.findViewById(R.id.tvSubmitDate);
				holder.zoneView = (TypefaceTextView) convertView.findViewById(R.id.tvZone);
				holder.wardView = (TypefaceTextView) convertView.findViewById(R.id.tvWard);
				holder.descriptionView = (TypefaceTextView) convertView.findViewById(R.id.tvDescription);
				ViewGroup loadingView = (ViewGroup) convertView.findViewById(R.id.loadingItems);
				holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
				holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);

				LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.llMain);

				CheckBox sendMail = (CheckBox) convertView.findViewById(R.id.cbSendMail);
				convertView.setTag(holder);	 

			}else {
				holder = (ReportViewHolder) convertView.getTag();
			}

			final FailedParkingInspectionReport report = reports.get(position);
			holder.titleView.setText(getString(R.string.parking)+": ");
			holder.issueIndexView.setVisibility(View.GONE);
			
			holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundResource());
			
			holder.authorView.setVisibility(View.GONE);
			
			holder.descriptionView.setMaxLines(2);
			holder.descriptionView.setMinLines(2);
			
			// Descriptions that are blank or only whitespace show a placeholder.
			if(report.getDescription()!=null && !report.getDescription().trim().equals("")){
				holder.descriptionView.setText(report.getDescription());
			}else{
				holder.descriptionView.setText("No Description");
			}
			if(report.getImagePath()!=null){
				Picasso.get().load(report.getImagePath()).into(holder.photoView);
			}else{
				// Without a path, no load runs, so a recycled row's photo is cleared instead.
				Picasso.get().cancelRequest(holder.photoView);
				holder.photoView.setImageDrawable(null);
			}
			// A null name clears the recycled row's old text.
			if(report.getParkingName()!=null){
				holder.toilerNameView.setText(report.getParkingName());
			}else{
				holder.toilerNameView.setText("");
			}
			 
			// createdAt holds seconds, with 0 meaning unknown. Multiplying by 1000L in long
			// arithmetic gives milliseconds, so 1,500 seconds becomes 1,500,000 ms.
			if(report.getCreatedAt() == 0){
				holder.submitDateView.setText("Not Available");
			}else{
				Date date = new Date(report.getCreatedAt()*1000L);
				String 	format	= UMApp.getInstance().formatDate( date, false);
				holder.submitDateView.setText(format);
			}
			// Missing zone or ward names fall back to "00-Others" through valueOrDefault.
			holder.zoneView.setText(UMApp.getInstance().valueOrDefault(report.getZoneName(), "00-Others"));
			holder.wardView.setText(UMApp.getInstance().valueOrDefault(report.getWardName(), "00-Others"));
			

			holder.deleteButton.setVisibility(View.VISIBLE);
			if(report.getErrorMessage()!=null){
				holder.errorIcon.setVisibility(View.VISIBLE);
			}else{
				holder.errorIcon.setVisibility(View.GONE);
			}
			// The listener is set again on each bind, so the captured position and report follow
			// the row's current content after earlier deletions shift the list. The database row
			// is deleted first, and if that delete throws, the list is left as it is.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						UMApp.getInstance().getDatabaseHelper().deleteById(FailedParkingInspectionReport.class, report.getId());
						reports.remove(position);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {

					}
				}
			});
			
			holder.errorIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showMessage(report.getErrorMessage());					
				}
			});

			return convertView;
		}

	}

	/**
	 * Creates a fresh adapter after the query so the list shows the newly loaded reports.
	 */
	void loadReports() {
		try {
			// On SQLException reports stays null; getCount and onReSendClick handle that.
			reports = UMApp.getInstance().getDatabaseHelper().getDao(FailedParkingInspectionReport.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		adapter = new ReportAdapter();
		reportList.setAdapter(adapter);
	}

	/**
	 * Drops every failed report before returning RESULT_CANCELED. finish runs only after the table
	 * is cleared without an exception.
	 */
	public void backClick(View view) {
		try {
			UMApp.getInstance().getDatabaseHelper().clearTable(FailedParkingInspectionReport.class);
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * System back takes the same path as the back button, so it also clears the table.
	 */
	@Override
	public void onBackPressed() {
		this.backClick(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_failed_report_list);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// sendMailExtra is read only when its key is present, and pdfExtra reads as null when
			// absent. Both are passed back unchanged on resend.
			if ( extras.containsKey(RCFSendMailActivity.EXTRA_REPORT_TYPE) ) {
				sendMailExtra = extras.getString(RCFSendMailActivity.EXTRA_REPORT_TYPE);
			}			
			pdfExtra = extras.getString(ViewReportPDFActivity.EXTRA_REPORT_TYPE);
		}
		loadReports();
	}

	/**
	 * Clears the table and always finishes, even if clearing fails, without setting a result.
	 */
	public void onIgnoreClick(View v){
		try {
			UMApp.getInstance().getDatabaseHelper().clearTable(FailedParkingInspectionReport.class);			
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.finish();
	}
	/**
	 * With no reports, including after a failed query, only a dialog is shown and the activity
	 * stays open.
	 */
	public void onReSendClick(View v){
		
		if(reports == null || reports.isEmpty()){
			MessageDialog md = new MessageDialog(this);
			md.setMessageRes(R.string.alert_no_failedreports);
			md.show();
		}else{
			Intent intent = new Intent(this, RCFSendMailActivity.class);
			intent.putExtra(RCFSendMailActivity.EXTRA_REPORT_TYPE, sendMailExtra);
			intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, pdfExtra);
			setResult(RESULT_OK, intent);
			this.finish();
		}
		
	}
}
