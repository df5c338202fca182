/*
 * Lists officer roles with their counts and a grand total, and opens OfficerZoneListActivity for a
 * tapped role. onCreate reads the type, day count and report value from the intent. setupList then
 * attaches an empty adapter and starts loadRoles, whose OfficerTotalTask fills roles when its
 * listener reports success. The same three values are forwarded unchanged on each row tap, so an
 * inactive-officer request keeps its filter on the next screen. onDestroy dismisses the dialog and
 * cancels the task, both kept in fields.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import app.util.ActivityUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.Role;
import com.fendevel.smartcity311.network.result.TotalOfficerResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.OfficerTotalTask;

import app.task2.ApiTask;
import app.dialog.MessageDialog;

public class OfficerRoleListActivity extends RoboActivity {

	private OfficerTotalTask roleFetcher;
	/**
	 * Backs RoleAdapter; it only grows, appended to by the loadRoles call made from onCreate.
	 */
	private List<Role> roles = new ArrayList<Role>();

	@InjectView(R.id.tvTotalCount)
	private TypefaceTextView totalCountView;

	@InjectView(R.id.lvRoles)
	private ListView roleList;

	private RoleAdapter adapter;
	private ProgressDialog progressDialog;

	/**
	 * These stay null unless the intent supplies them.
	 */
	private String type;
	private String noDays;
	private String reportType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_officer_role_list);

		Bundle b = getIntent().getExtras();
		if (b != null) {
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
		setupList();
	}

	void setupList() {
		adapter = new RoleAdapter();
		roleList.setAdapter(adapter);
		loadRoles();
	}

	/**
	 * Here the connectivity check comes before the dialog, so nothing is shown when there is no
	 * connection. The dialog ignores outside touches but keeps the default back-key cancel, so
	 * back can close it while the task keeps running.
	 */
	@SuppressLint("NewApi")
	private void loadRoles() {
		if (hasNoConnection())
			return;

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_message_officer_role));
		progressDialog.show();

		roleFetcher = new OfficerTotalTask(this);
		roleFetcher.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean statusOk, boolean isCanceled) {
				TotalOfficerResult result = roleFetcher.getResult();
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
							MessageDialog dialog = new MessageDialog(OfficerRoleListActivity.this);
							dialog.setMessage(result.getError().getMessage());
							dialog.show();
						}
					} else {
						MessageDialog dialog = new MessageDialog(OfficerRoleListActivity.this);
						dialog.setMessage(getString(R.string.error_fetch_officer_role));
						dialog.show();

					}
					return;
				}

				if (statusOk) {
					// Rows are appended and then redrawn. The header total comes from the result's
					// own user count, not from summing the rows.
					roles.addAll(result.getRoles());
					adapter.notifyDataSetChanged();
					totalCountView.setText("" + result.getTotalUsers());
				}
			}
		});

		// Only the inactive flow sets request fields: the action becomes "inactive_users", the
		// report value goes into the to-date slot and the day count into the from-date slot, for
		// example "rcf" and "10".
		if (type != null && type.equalsIgnoreCase("inactive_users")) {
			roleFetcher.setAction(type);
			roleFetcher.setToDate(reportType);
			roleFetcher.setFromDate(noDays);
		}

		// From Honeycomb on, plain execute runs tasks one at a time, so the thread-pool executor
		// is chosen there; the NewApi suppression on this method covers that newer call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			roleFetcher.execute();
		} else {
			roleFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public class RoleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return roles.size();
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
		public View getView(int position, View view, ViewGroup arg2) {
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

			// Captured as final so the click listener sends this row's role object as the
			// extra_role extra.
			final Role role = roles.get(position);
			vh.userRoleText.setText("User Role: " + role.getOfficerRole() + " (" + role.getUserRoleName()
					+ ")");
			vh.counterText.setText("" + role.getTotal());

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OfficerRoleListActivity.this, OfficerZoneListActivity.class);
					intent.putExtra("extra_role", role);
					// Forwarding type, noDays and reportType keeps the inactive filter on the next
					// screen; when this screen received none, they are sent as null.
					intent.putExtra("type", type);
					intent.putExtra("no_days", noDays);
					intent.putExtra("report_type", reportType);
					startActivity(intent);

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
		// Dismissing the dialog prevents a leaked window after destruction, and cancel(true)
		// interrupts the role fetch if it has not finished.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (roleFetcher != null) {
			roleFetcher.cancel(true);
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
