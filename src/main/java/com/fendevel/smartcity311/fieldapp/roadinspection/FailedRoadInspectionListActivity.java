/*
 * Lists the road inspection reports stored in the local FailedRoadInspectionReport table. Each row
 * can be deleted, and a row that has a stored error message shows it on tap. The adapter reads the
 * activity's reports list directly, so loadReports must fill that list before rows are drawn, and
 * deletions change the same list. Resend hands the two report-type extras received at start back
 * to the caller with RESULT_OK. Back and ignore empty the whole table before finishing.
 */
package com.fendevel.smartcity311.fieldapp.roadinspection;

import android.app.Activity;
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
import com.fendevel.smartcity311.model.FailedRoadInspectionReport;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.dao.Dao;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class FailedRoadInspectionListActivity extends RoboFragmentActivity {
	@InjectView(R.id.lvReports)
	private ListView reportList;

	/**
	 * Null until loadReports succeeds. The adapter counts zero rows while it is null, and delete
	 * clicks remove entries from it in place.
	 */
	private List<FailedRoadInspectionReport> reports;
	private FailedReportAdapter adapter;
	/**
	 * Read from the start intent and only echoed back by onReSendClick: reportKey under the mail
	 * screen's key, reportType under the PDF screen's key.
	 */
	private String reportType;
	private String reportKey;

	/**
	 * Reads every stored report and binds a fresh adapter. On SQLException the trace is printed
	 * and reports keeps its old value, which is null on the first load, so the list shows no rows.
	 */
	void loadReports() {
		try {
			Dao<FailedRoadInspectionReport, Integer> dao = UMApp.getInstance().getDatabaseHelper().getDao(FailedRoadInspectionReport.class);
			reports = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		adapter = new FailedReportAdapter();
		reportList.setAdapter(adapter);
	}

	/**
	 * Adapter over the outer activity's reports list. getItem and getItemId return fixed
	 * placeholders, so rows are built only from reports inside getView.
	 */
	public class FailedReportAdapter extends BaseAdapter {

		private void showErrorDialog(final String message) {
			 MessageDialog dialog = new MessageDialog(FailedRoadInspectionListActivity.this);
			dialog.setMessage(message);
			dialog.show();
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// Child views are inflated and looked up only for a new row. A recycled row reuses the
			// ViewHolder kept in its tag.
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.item_toilet_inspection_list, null);

				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.imgDelete);
				holder.errorIcon = (ImageView) convertView.findViewById(R.id.imgError);
				holder.issueIndexView = (TextView) convertView.findViewById(R.id.tvIssueIndex);
				holder.authorView = (TextView) convertView.findViewById(R.id.tvAuthor);
				holder.titleView = (TypefaceTextView) convertView.findViewById(R.id.tvTitlename);
				holder.workerNameView = (TypefaceTextView) convertView.findViewById(R.id.tvToilerName);
				holder.submitDateView = (TextView) convertView.findViewById(R.id.tvSubmitDate);
				holder.zoneView = (TypefaceTextView) convertView.findViewById(R.id.tvZone);
				holder.wardView = (TypefaceTextView) convertView.findViewById(R.id.tvWard);
				holder.descriptionView = (TypefaceTextView) convertView.findViewById(R.id.tvDescription);
				ViewGroup loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
				holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
				holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);
				LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.llMain);
				CheckBox sendMailCheckBox = (CheckBox) convertView.findViewById(R.id.cbSendMail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FailedRoadInspectionReport report = reports.get(position);

			holder.titleView.setText(getString(R.string.road) + ": ");

			holder.issueIndexView.setVisibility(View.GONE);
			holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundRes());
			holder.authorView.setVisibility(View.GONE);
			holder.descriptionView.setMaxLines(2);
			holder.descriptionView.setMinLines(2);
			// Null or whitespace-only descriptions, such as "  ", show the fixed placeholder text.
			if (report.getDescription() == null || report.getDescription().trim().equals("")) {
				holder.descriptionView.setText("No Description");
			} else {
				holder.descriptionView.setText(report.getDescription());
			}

			if (report.getImagePath() != null) {
				Picasso.get().load(report.getImagePath())
						.into(holder.photoView);
			} else {
				// A recycled row may still have a pending Picasso load from an earlier report.
				// Cancelling it and clearing the drawable keeps that photo off this row.
				Picasso.get().cancelRequest(holder.photoView);
				holder.photoView.setImageDrawable(null);
			}

			if (report.getRoadName() != null) {
				holder.workerNameView.setText(report.getRoadName());
			} else {
				holder.workerNameView.setText("");
			}

			// A zero timestamp counts as missing. Otherwise the seconds are scaled by the long
			// literal 1000L, so 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
			if (report.getCreatedAt() == 0) {
				holder.submitDateView.setText("Not Available");
			} else {
				// createdAt is stored in seconds
				Date date = new Date(report.getCreatedAt() * 1000L);
				String dateString = UMApp.getInstance().formatDate(date, false);

				holder.submitDateView.setText(dateString);
			}

			// A missing zone or ward name falls back to the "00-Others" label passed here.
			holder.zoneView.setText(UMApp.getInstance().valueOrDefault(report.getZoneName(), "00-Others"));
			holder.wardView.setText(UMApp.getInstance().valueOrDefault(report.getWardName(), "00-Others"));

			holder.deleteIcon.setVisibility(View.VISIBLE);
			if (report.getErrorMessage() != null) {
				holder.errorIcon.setVisibility(View.VISIBLE);
			} else {
				holder.errorIcon.setVisibility(View.GONE);
			}
			// Deletes the database record first, then the same index in the in-memory list, then
			// redraws. If the delete throws, the exception is swallowed and the list stays as it
			// was.
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						UMApp.getInstance().getDatabaseHelper().deleteById(FailedRoadInspectionReport.class,report.getId());
						reports.remove(position);
						FailedReportAdapter.this.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			});

			holder.errorIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					showErrorDialog(report.getErrorMessage());
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			private ImageView deleteIcon;
			private ImageView errorIcon;
			public TextView titleView;
			public TextView authorView;
			public TextView workerNameView;
			public TextView submitDateView;
			public TextView zoneView;
			public TextView wardView;
			public TextView descriptionView;
			public ImageView photoView;
			public FrameLayout photoFrame;
			public TextView issueIndexView;
		}
	}

	// Action Listner
	public void backClick(View v) {
		// Empties the whole table, not just the shown rows, and then returns RESULT_CANCELED. If
		// clearing throws, setResult and finish are skipped and the screen stays open.
		try {
			UMApp.getInstance().getDatabaseHelper().clearTable(FailedRoadInspectionReport.class);
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no reports loaded, only a notice is shown. Otherwise the stored reports are kept and
	 * the two type values go back to the caller with RESULT_OK.
	 */
	public void onReSendClick(View v) {
		if (reports == null || reports.isEmpty()) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessageRes(R.string.alert_no_failedreports);
			dialog.show();
		} else {
			Intent intent = new Intent(this, RCFSendMailActivity.class);
			intent.putExtra(RCFSendMailActivity.EXTRA_REPORT_TYPE, reportKey);
			intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, reportType);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Empties the table like backClick, but finishes even if clearing fails and sets no result, so
	 * the caller gets the default RESULT_CANCELED with no data.
	 */
	public void onIgnoreClick(View v) {
		try {
			UMApp.getInstance().getDatabaseHelper().clearTable(FailedRoadInspectionReport.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// System back takes the same table-clearing path as the back button.
		backClick(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_failed_report_list);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// reportKey is read only when its key is present. reportType's getString yields null
			// when its key is absent.
			if (bundle.containsKey(RCFSendMailActivity.EXTRA_REPORT_TYPE)) {
				reportKey = bundle.getString(RCFSendMailActivity.EXTRA_REPORT_TYPE);
			}
			reportType = bundle.getString(ViewReportPDFActivity.EXTRA_REPORT_TYPE);
		}

		loadReports();
	}
}
