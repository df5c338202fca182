/*
 * Shows designation totals for one role, zone and ward, and on a row tap fetches that
 * designation's officers and opens OverviewUserActivity with them. onCreate copies the intent
 * extras into fields, then updateViews fills the header and the list from the designations passed
 * in extra_designation. A tap calls loadUsers, which builds a FetchUsersTask from those fields,
 * runs it on the thread pool and handles the outcome in its listener. The progress dialog and the
 * running task are kept in fields so onDestroy can dismiss and cancel them.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import app.util.ActivityUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.network.result.FetchUserResult;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task2.FetchUsersTask;
import app.task2.ApiTask;
import app.dialog.MessageDialog;

public class OfficerDesignationListActivity extends RoboActivity {

	private String zoneName;

	private String zoneId;

	private String wardName;

	private String wardId;

	private String roleCode;

	private String roleName;

	private int totalCount;

	private String summaryText;

	/**
	 * Holds "inactive_users" when reached from the inactive-officer flow; noDays and reportType
	 * then carry that screen's day count and report value into the request.
	 */
	private String type;
	private String noDays;
	private String reportType;

	/**
	 * Rows shown by the adapter; filled once in updateViews from extraDesignations.
	 */
	private List<Designation> designations = new ArrayList<Designation>();

	private List<Designation> extraDesignations;

	/**
	 * Reused across taps: cleared and refilled on each successful fetch, and handed by reference
	 * to OverviewUserActivity.
	 */
	private List<InnerUser> users = new ArrayList<InnerUser>();

	@InjectView(R.id.tvTitle)
	private TypefaceTextView titleView;

	@InjectView(R.id.tvTotalCount)
	private TypefaceTextView totalCountView;

	@InjectView(R.id.lvRoles)
	private ListView roleList;

	private DesignationAdapter adapter;

	private FetchUsersTask designationFetcher;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_officer_designation_list);

		// Each extra is read only when its key is present, so a missing key leaves its field null,
		// or 0 for extra.count.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("extra.zone.name")) {
				zoneName = b.getString("extra.zone.name");
			}

			if (b.containsKey("extra.zone.id")) {
				zoneId = b.getString("extra.zone.id");
			}

			if (b.containsKey("extra.ward.id")) {
				wardId = b.getString("extra.ward.id");
			}

			if (b.containsKey("extra.ward.name")) {
				wardName = b.getString("extra.ward.name");
			}

			if (b.containsKey("extra.role.code")) {
				roleCode = b.getString("extra.role.code");
			}

			if (b.containsKey("extra.role.name")) {
				roleName = b.getString("extra.role.name");
			}

			if (b.containsKey("extra.count")) {
				totalCount = b.getInt("extra.count");
			}

			if (b.containsKey("extra_designation")) {
				extraDesignations = (ArrayList<Designation>) b.getSerializable("extra_designation");
			}

			if (b.containsKey("type")) {
				type = b.getString("type");
			}

			if (b.containsKey("no_days")) {
				noDays = b.getString("no_days");
			}

			if (b.containsKey("report_type")) {
				reportType = b.getString("report_type");
			}
		}
		updateViews();
	}

	/**
	 * Fetches the officers for one designation, using the role, zone and ward kept from the
	 * intent. The dialog is shown before the connectivity check and dismissed again when that
	 * check reports no connection. Because it ignores both back and outside touches, it stays up
	 * until the result arrives or the activity is destroyed.
	 */
	public void loadUsers(final String designationName) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_message_officer));
		progressDialog.show();

		if (hasNoConnection()) {
			progressDialog.dismiss();
			return;
		}

		designationFetcher = new FetchUsersTask(this);
		designationFetcher.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean statusOk, boolean isCanceled) {
				FetchUserResult result = designationFetcher.getResult();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (!statusOk) {

					if (result != null && result.getError() != null) {
						if (result.getError().getCode() == 104) {

							String url = result.getError().getMessage();

							if (!(url.startsWith("http://") || url
									.startsWith("https://"))) {
								url = "http://" + url;
							}

							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(i);
						} else if (result.getError() != null) {
							MessageDialog dialog = new MessageDialog(OfficerDesignationListActivity.this);
							dialog.setMessage(result.getError().getMessage());
							dialog.show();
						}
					} else {
						MessageDialog dialog = new MessageDialog(OfficerDesignationListActivity.this);
						dialog.setMessage(getString(R.string.error_fetch_officer));
						dialog.show();

					}
					return;
				}

				if (statusOk) {
					// Clearing first stops results from an earlier tap from piling up in the list.
					users.clear();
					users.addAll(result.getUsers());

					// An empty result opens nothing and shows no message.
					if (users != null && users.size() > 0) {

						String designation = designationName;

						if (designation == null || TextUtils.isEmpty(designation)) {
							designation = "Unknown";
						}

						Intent intent = new Intent(OfficerDesignationListActivity.this, OverviewUserActivity.class);
						// The list is passed through a static field rather than the intent. It is
						// the same object as users, so a later successful fetch here clears and
						// refills what OverviewUserActivity.users points to. The cast holds
						// because users is created as an ArrayList.
						OverviewUserActivity.users = (ArrayList<InnerUser>) users;
						intent.putExtra("type", "Officer");
						intent.putExtra("report_type", reportType);
						intent.putExtra("designation", designation);
						intent.putExtra("header_text", "Officer List");
						startActivity(intent);
					}
				}
			}
		});

		// The default report is "overview_designation_wise". The zone id goes into the from-date
		// slot, the ward id into the to-date slot and the designation name into the zone-id slot,
		// each only when non-null.
		designationFetcher.setReportType("overview_designation_wise");
		if (zoneId != null) {
			designationFetcher.setFromDate(zoneId);
		}

		if (wardId != null) {
			designationFetcher.setToDate(wardId);
		}

		if (designationName != null) {
			designationFetcher.setZoneId(designationName);
		}

		// In the inactive flow the report type becomes "inactive_users", the report_type value
		// becomes the user status and the day count is sent as search text, for example
		// "gps_attendance" and "10".
		if (type != null && type.equalsIgnoreCase("inactive_users")) {
			designationFetcher.setReportType(type);
			designationFetcher.setUserStatus(reportType);
			designationFetcher.setSearchText(noDays);
		}

		designationFetcher.setWardId(roleCode);

		// From Honeycomb on, plain execute runs AsyncTasks one at a time on a single thread, so
		// the thread-pool executor is named there to keep this fetch from waiting behind other
		// tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			designationFetcher.execute();
		} else {
			designationFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	void updateViews() {
		// The title is set only when role code, role name, zone and ward are all known; otherwise
		// the layout's own text stays.
		if (roleName != null && roleCode != null && zoneName != null && wardName != null) {
			summaryText = "User Role: " + roleCode + " (" + roleName + ")" + "\n" + zoneName + " ("
					+ wardName + ")";
			titleView.setText(summaryText);
		}

		totalCountView.setText("" + totalCount);
		// The adapter is attached before the rows are added, so notifyDataSetChanged is what makes
		// the list show them.
		adapter = new DesignationAdapter();
		roleList.setAdapter(adapter);

		designations.addAll(extraDesignations);
		adapter.notifyDataSetChanged();
	}

	public class DesignationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return designations.size();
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
		public View getView(final int position, View view, ViewGroup arg2) {
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder vh;
			if (view == null) {
				view = li.inflate(R.layout.item_officer_role, null);
				vh = new ViewHolder();
				vh.userRoleText = (TextView) view.findViewById(R.id.tvUserRole);
				vh.counterText = (TextView) view.findViewById(R.id.tvCounter);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			// Row views are reused, so the click listener is set again on every call to point at
			// the current position rather than the one the view was first built for.
			Designation designation = designations.get(position);

			if (designation.getName() != null && !TextUtils.isEmpty(designation.getName())) {
				vh.userRoleText.setText(designation.getName());
			} else {
				// Blank names display as "Unknown", but a tap passes the raw name to loadUsers,
				// which makes the same substitution only for the designation extra.
				vh.userRoleText.setText("Unknown");
			}
			vh.counterText.setText("" + designation.getTotal());

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadUsers(designations.get(position).getName());
				}
			});

			return view;
		}

		private class ViewHolder {
			TextView userRoleText;
			TextView counterText;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here avoids leaking the dialog's window once the activity is gone, and
		// cancel(true) interrupts the fetch if it is still running.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (designationFetcher != null) {
			designationFetcher.cancel(true);
		}
		super.onDestroy();
	}

	public void btnBackClick(View v) {
		finish();
	}

	protected boolean hasNoConnection() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}
}
