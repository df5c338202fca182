/*
 * Lists failed reports of one report type from the local FailedReports table, with a delete button
 * and an error icon on each row. loadReports queries by type and binds ReportAdapter, which reads
 * the shared reports list by position. Leaving through back clears the whole table and returns
 * RESULT_CANCELED; ignore clears it and finishes with no result set; resend leaves the table and
 * returns RESULT_OK carrying the report type and PDF path for the caller to send again.
 */
package com.fendevel.smartcity311.fieldapp;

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
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.FailedReports;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.Where;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.List;

import app.dialog.MessageDialog;
import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public class FailedReportListActivity extends RoboFragmentActivity {

	@InjectView(R.id.lvReports)
	private ListView reportList;
	/**
	 * Taken from the caller's extras; when null, loadReports filters on "field_report".
	 */
	private String reportType;
	private ReportAdapter adapter;
	/**
	 * Filled by loadReports and read and mutated by the adapter; it stays null if the query fails,
	 * which getCount reports as 0 rows.
	 */
	private List<FailedReports> reports;

	/**
	 * Read from extras under ViewReportPDFActivity.EXTRA_REPORT_TYPE and handed back unchanged by
	 * onReSendClick.
	 */
	private String reportPdfPath;

	/**
	 * Selects rows whose "reportType" equals reportType, or "field_report" when it is null. A new
	 * adapter is set even after a SQLException, so the list then shows whatever reports held
	 * before.
	 */
	void loadReports() {
		try {
			Where wrQueryBuilder = UMApp.getInstance()
					.getDatabaseHelper()
					.getDao(FailedReports.class)
					.queryBuilder()
					.where();
			wrQueryBuilder.eq("reportType",reportType == null ? "field_report"
							: reportType);
			reports = wrQueryBuilder.query();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		adapter = new ReportAdapter();
		reportList.setAdapter(adapter);
	}

	/**
	 * Deletes every row of FailedReports, not only the listed type, before returning
	 * RESULT_CANCELED; if clearing throws, finish is skipped and the screen stays open.
	 */
	public void backClick(View target) {
		try {
			UMApp.getInstance().getDatabaseHelper().clearTable(FailedReports.class);
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Routes the system back key through backClick so it also clears the table.
	 */
	@Override
	public void onBackPressed() {
		backClick(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_failed_report_list);

		Bundle data = getIntent().getExtras();
		if (data != null) {
			if (data.containsKey(RCFSendMailActivity.EXTRA_REPORT_TYPE)) {
				reportType = data.getString(RCFSendMailActivity.EXTRA_REPORT_TYPE);
			}
			
			reportPdfPath = data.getString(ViewReportPDFActivity.EXTRA_REPORT_TYPE);
		}

		loadReports();

	}

	/**
	 * Finishes even when clearing the table fails, and sets no result.
	 */
	public void onIgnoreClick(View target) {
		try {
			UMApp.getInstance().getDatabaseHelper().clearTable(FailedReports.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		finish();
	}

	/**
	 * Leaves the FailedReports rows in place and returns RESULT_OK with the report type and PDF
	 * path under the same extra keys this screen was started with.
	 */
	public void onReSendClick(View target) {
		Intent data = new Intent(this, RCFSendMailActivity.class);
		data.putExtra(RCFSendMailActivity.EXTRA_REPORT_TYPE, reportType);
		data.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE,reportPdfPath);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Each row is read from reports by position; getItem and getItemId are not used for that.
	 */
	public class ReportAdapter extends BaseAdapter {

		
		@Override
		public int getCount() {
			return reports == null ? 0 : reports.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertview,
				ViewGroup arg2) {

			ViewHolder holder;
			// Inflates the row and caches its child views in a ViewHolder only for a new view; a
			// recycled view reuses the holder stored in its tag.
			if (convertview == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertview = inflater.inflate(
						R.layout.item_view_report_draft, null);
				holder.photo = (ImageView) convertview
						.findViewById(R.id.ivPhoto);
				holder.postedDate = (TypefaceTextView) convertview
						.findViewById(R.id.tvPosted);
				holder.issueTitle = (TypefaceTextView) convertview
						.findViewById(R.id.tfIssueTitle);
				holder.description = (TypefaceTextView) convertview
						.findViewById(R.id.tfDescription);
				holder.videoIcon = (ImageView) convertview
						.findViewById(R.id.imgVideoIcon);
				holder.deleteButton = (ImageView) convertview
						.findViewById(R.id.imgDelete);
				holder.errorIcon = (ImageView) convertview
						.findViewById(R.id.imgError);
				holder.photoFrame = (FrameLayout) convertview
						.findViewById(R.id.flPhoto);
				holder.issueCheckBox = (CheckBox) convertview
						.findViewById(R.id.cbIssue);
				convertview.setTag(holder);
			} else
				holder = (ViewHolder) convertview.getTag();

			holder.photoFrame.setBackgroundResource(UMApp
					.getInstance().getPhotoBackground());

			final FailedReports report = reports.get(position);

			holder.description.setMaxLines(2);
			holder.description.setMinLines(2);

			// The checkbox and video icon are hidden on every row, while the delete button is
			// always shown.
			holder.issueCheckBox.setVisibility(View.GONE);
			// A description that is blank after trimming shows "No Description" in italic;
			// otherwise the text is shown in the regular font.
			if (!report.getDescription().trim().equals("")) {
				holder.description.setText(report.getDescription());
				holder.description.setAssetFromString("OpenSans-Regular");
			} else {
				holder.description.setText("No Description");
				holder.description
						.setAssetFromString("OpenSans-Italic");
			}
			holder.videoIcon.setVisibility(View.GONE);

			Picasso.get().load(report.getImagePath())
					.into(holder.photo);

			holder.deleteButton.setVisibility(View.VISIBLE);
			// The error icon appears only when the report has a non-null error message, and
			// tapping it shows that message.
			if (report.getErrorMessage() != null) {
				holder.errorIcon.setVisibility(View.VISIBLE);
			} else {
				holder.errorIcon.setVisibility(View.GONE);
			}

			holder.issueTitle.setText(report.getCategoryName() + " - "
					+ report.getSubCategoryName());
			holder.postedDate.setText(report.getDate());

			// Deletes the database row by id, then removes the item at the position captured when
			// the row was bound and redraws the list; any exception is swallowed, so a failed
			// delete leaves the row visible.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						UMApp.getInstance().getDatabaseHelper().deleteById(
								FailedReports.class, report.getId());
						reports.remove(position);
						ReportAdapter.this.notifyDataSetChanged();
					} catch (Exception e) {
					
					}

				}
			});

			holder.errorIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showErrorDialog(report.getErrorMessage());
				}
			});
			return convertview;

		}
		private class ViewHolder {
			private ImageView photo, deleteButton, videoIcon,errorIcon;
			private CheckBox issueCheckBox;
			private TypefaceTextView postedDate, issueTitle, description;
			private FrameLayout photoFrame;
		}
		
		/**
		 * Shows the given message in a MessageDialog owned by this activity.
		 */
		private void showErrorDialog(String message){
				MessageDialog dialog = new MessageDialog(FailedReportListActivity.this);
				dialog.setMessage(message);
				dialog.show();
			}
	}
}
