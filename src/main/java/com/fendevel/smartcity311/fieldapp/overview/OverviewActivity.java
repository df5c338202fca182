/*
 * Shows ticket statistics (today, yesterday, this month, last month, lifetime and total users),
 * taken from a cached database row or fetched from the server. loadOverview first tries the row
 * stored under a key built from the myOverview and uniqueUser flags. It reuses that row only when
 * the last fetch date saved in prefs is today; otherwise loadStatistics runs an OverviewTask
 * behind a progress dialog. A successful fetch is saved as JSON under the same key, today's date
 * is recorded, and showOverview fills the views and reveals the main layout. Taps on the counts
 * open detail or officer screens, and onDestroy dismisses the dialog and cancels a running task.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import app.task2.ApiTask;
import app.util.ActivityUtils;
import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.Overview;
import com.fendevel.smartcity311.network.result.OverviewResult;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.OverviewTask;

import app.dialog.MessageDialog;

public class OverviewActivity extends RoboActivity {

	@InjectView(R.id.tfTitle)
	private TextView titleTextView;

	@InjectView(R.id.textTodayTicketsCount)
	private TextView todayTicketsCountView;

	@InjectView(R.id.textYesterdayTicketsCount)
	private TextView yesterdayTicketsCountView;

	@InjectView(R.id.textYesterdayPerformance)
	private TextView yesterdayPerformanceView;

	@InjectView(R.id.textMonthTicketsCount)
	private TextView monthTicketsCountView;

	@InjectView(R.id.textMonthPerformance)
	private TextView monthPerformanceView;

	@InjectView(R.id.textLastMonthTicketsCount)
	private TextView lastMonthTicketsCountView;

	@InjectView(R.id.textLastMonthPerformance)
	private TextView lastMonthPerformanceView;

	@InjectView(R.id.textLifetimeTicketsCount)
	private TextView lifetimeTicketsCountView;

	@InjectView(R.id.textTotalUserCount)
	private TextView totalUserCountView;

	@InjectView(R.id.llMain)
	private LinearLayout mainLayout;

	/**
	 * These flags choose the cache key and the request options, and they are forwarded to the
	 * detail screen.
	 */
	boolean myOverview = false, uniqueUser = false;

	/**
	 * Holds the row found by loadOverview; loadStatistics fills this object in place, or creates
	 * one when no row was found, before saving it.
	 */
	Overview overview;

	private ProgressDialog progressDialog;

	/**
	 * The data showOverview reads; it must be non-null before showOverview is called.
	 */
	private OverviewResult overviewResult;

	/**
	 * The task currently running, kept so onDestroy can cancel it.
	 */
	private OverviewTask presenter;

	private String title = "";

	public void btnBackClicked(View view) {

		finish();
	}

	public void onClickOverviewDetail(View view) {

		Intent detailIntent = new Intent(this, OverviewDetailActivity.class);
		// Each tappable statistic view must carry a tag; its text tells the detail screen which
		// statistic to list.
		detailIntent.putExtra("detail_type", view.getTag().toString());
		detailIntent.putExtra("my_overview", myOverview);
		detailIntent.putExtra("unique_user", uniqueUser);
		startActivity(detailIntent);
	}

	public void onClickTotalInActiveUSer(View view) {

		Intent intent = new Intent(this, InactiveOfficerHome.class);
		startActivity(intent);

	}

	public void onClickTotalUser(View view) {

		Intent detailIntent = new Intent(this, OfficerRoleListActivity.class);
		startActivity(detailIntent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overview);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("my_overview")) {
				myOverview = bundle.getBoolean("my_overview");
			}
			if (bundle.containsKey("title")) {
				title = bundle.getString("title");
			}
		}

		titleTextView.setText(title);
		// The statistics stay hidden until showOverview has data to put in them.
		mainLayout.setVisibility(View.GONE);
		loadOverview();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed while the window still exists, and any running request is
		// cancelled, because this activity will no longer display its result.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (presenter != null) {
			presenter.cancel(true);
		}
		super.onDestroy();
	}

	public void onRefreshClick(View view) {

		loadStatistics();
	}

	public void loadStatistics() {

		// When offline the method returns before creating the dialog or task, so the screen keeps
		// whatever it already shows.
		if (isNoNetwork()) {
			return;
		}

		progressDialog = new ProgressDialog(OverviewActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("Please Wait...\nLoading Statistics.");
		progressDialog.show();

		final OverviewTask task = new OverviewTask(OverviewActivity.this);
		presenter = task;
		presenter.setMyOverview(myOverview);
		presenter.setUniqueUser(uniqueUser);

		presenter.setResultListener(new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean result, boolean showDialogs) {

				// The dialog is closed first, so it goes away whether the request succeeded or
				// failed.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				OverviewResult overviewResult = task.getOverviewResult();

				if (result) {

					Gson gson = new Gson();

					if (overview == null) {
						overview = new Overview();
					}

					// The key must match the one built in loadOverview; with myOverview true and
					// uniqueUser false it is "my_overview".
					String type = "";
					String prefix = "";
					if (myOverview) {
						prefix = "my_";
					}

					if (uniqueUser) {
						type = prefix + "overview_unique_user";
					} else {
						type = prefix + "overview";
					}

					overview.setType(type);
					// The whole result is stored as JSON bytes, which loadOverview parses back
					// into an OverviewResult with Gson.
					overview.setResponseBytes(gson.toJson(overviewResult)
							.getBytes());

					// A storage failure is only printed; the fresh data is still recorded as
					// fetched today and shown.
					try {
						UMApp.getInstance().getDatabaseHelper()
								.createOrUpdate(overview);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// This date is shared by every cache key and uses the same "dd-MM-yyyy"
					// pattern that loadOverview compares against.
					UMApp.getInstance()
							.getPrefs()
							.setLastOverviewDate(
									UMApp.getCurrentDate("dd-MM-yyyy"));

					// The local result is copied into the field because showOverview reads the
					// field.
					OverviewActivity.this.overviewResult = overviewResult;
					showOverview();

				} else {

					// On failure only these two error codes lead to any action; for other cases
					// the dialog is already closed and the main layout stays as it was.
					if (overviewResult != null) {
						if (overviewResult.getError() != null) {
							if (overviewResult.getError().getCode() == 104) {
								String data = overviewResult.getError()
										.getMessage();
								String url = data;
								if (!data.startsWith("http://")
										&& !data.startsWith("https://"))
									url = "http://" + data;
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);
							}

							else if (overviewResult.getError().getCode() == 302) {

								final MessageDialog dialog = new MessageDialog(
										OverviewActivity.this);
								dialog.setMessage(overviewResult.getError().getMessage());
								// On OK the logged-in flag is cleared and the home screen is
								// started with CLEAR_TOP and NEW_TASK, and this activity finishes.
								dialog.setOnOkClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();

										UMApp.getInstance().getPrefs()
												.setLoggedIn(false);
										Intent intent = new Intent(
												OverviewActivity.this,
												FieldAppHomeScreenActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
										finish();

									}
								});

								dialog.show();
							}
						}
					}
				}
			}
		});

		// From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the thread pool
		// executor lets this request run alongside other tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			presenter.execute();
		} else {
			presenter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	void loadOverview() {

		// Reset first so that any failure below leaves the cache treated as empty.
		overviewResult = null;

		try {

			Gson gson = new Gson();

			String type = "";
			String prefix = "";
			if (myOverview) {
				prefix = "my_";
			}

			if (uniqueUser) {
				type = prefix + "overview_unique_user";
			} else {
				type = prefix + "overview";
			}

			// queryForFirst returns null when no row has this key, so the next statement throws;
			// that, and any JSON parse error, is swallowed by the empty catch and leaves
			// overviewResult null.
			overview = UMApp
					.getInstance()
					.getDatabaseHelper()
					.getDao(Overview.class)
					.queryBuilder()
					.where()
					.eq("type", type)
					.queryForFirst();

			overviewResult = gson.fromJson(
					new String(overview.getResponseBytes()),
					new TypeToken<OverviewResult>() {
					}.getType());

		} catch (Exception ignored) {
		}

		// Cached statistics are only reused on the day they were fetched
		if (UMApp.getInstance().getPrefs().getLastOverviewDate().equals("")) {

			loadStatistics();

		} else {

			Log.e("dateDifference==>>",
					""
							+ StringUtils.getDaysDifference("dd-MM-yyyy", UMApp.getInstance()
									.getPrefs().getLastOverviewDate(),
									UMApp.getCurrentDate("dd-MM-yyyy")));
			// A difference of 0 means the last fetch happened today, so the cache may be reused; a
			// difference of 1 or more forces a new fetch.
			if (StringUtils.getDaysDifference("dd-MM-yyyy", UMApp.getInstance().getPrefs()
					.getLastOverviewDate(), UMApp.getCurrentDate("dd-MM-yyyy")) == 0) {

				// The date is shared across keys, so a fetch made today for one key may have left
				// no row for this key; a null result then triggers a fetch.
				if (overviewResult == null) {
					loadStatistics();
				} else {
					showOverview();
				}

			} else {
				loadStatistics();
			}
		}
	}

	protected boolean isNoNetwork() {

		// Delegates the offline check to ActivityUtils; true means loadStatistics must not start a
		// request.
		return ActivityUtils.showNoInternetIfOffline(OverviewActivity.this);
	}

	void showOverview() {

		// Requires overviewResult and its today, yesterday, this-month, last-month and lifetime
		// sections to be present.
		todayTicketsCountView.setText(overviewResult.getToday()
				.getTotalTickets());

		yesterdayTicketsCountView.setText(overviewResult.getYesterday()
				.getTotalTickets());

		// Shows the count with its percentage, so a count of 12 and a percentage of 8 appear as
		// "12 (8%)".
		yesterdayPerformanceView.setText(overviewResult.getYesterday()
				.getPerformanceCount()
				+ " ("
				+ overviewResult.getYesterday().getPerformancePercentage()
				+ "%)");

		// A performance value of "1" gives green text with an up arrow; any other value gives the
		// delete colour with a down arrow.
		if (overviewResult.getYesterday().getPerformance().equals("1")) {
			yesterdayPerformanceView.setTextColor(getResources().getColor(
					R.color.green_button));
			yesterdayPerformanceView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.up_arrow_overview, 0, 0, 0);
		} else {
			yesterdayPerformanceView.setTextColor(getResources().getColor(
					R.color.delete_color));
			yesterdayPerformanceView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.down_arrow_overview, 0, 0, 0);
		}

		monthTicketsCountView.setText(overviewResult.getThismonth()
				.getTotalTickets());

		monthPerformanceView.setText(overviewResult.getThismonth()
				.getPerformanceCount()
				+ " ("
				+ overviewResult.getThismonth().getPerformancePercentage()
				+ "%)");

		if (overviewResult.getThismonth().getPerformance().equals("1")) {
			monthPerformanceView.setTextColor(getResources().getColor(
					R.color.green_button));
			monthPerformanceView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.up_arrow_overview, 0, 0, 0);
		} else {
			monthPerformanceView.setTextColor(getResources().getColor(
					R.color.delete_color));
			monthPerformanceView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.down_arrow_overview, 0, 0, 0);
		}

		lastMonthTicketsCountView.setText(overviewResult.getLastmonth()
				.getTotalTickets());

		lastMonthPerformanceView.setText(overviewResult.getLastmonth()
				.getPerformanceCount()
				+ " ("
				+ overviewResult.getLastmonth().getPerformancePercentage()
				+ "%)");

		if (overviewResult.getLastmonth().getPerformance().equals("1")) {
			lastMonthPerformanceView.setTextColor(getResources().getColor(
					R.color.green_button));
			lastMonthPerformanceView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.up_arrow_overview, 0, 0, 0);
		} else {
			lastMonthPerformanceView.setTextColor(getResources().getColor(
					R.color.delete_color));
			lastMonthPerformanceView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.down_arrow_overview, 0, 0, 0);
		}

		lifetimeTicketsCountView.setText(overviewResult.getLifetime()
				.getTotalTickets());

		totalUserCountView.setText(overviewResult.getTotalUsers());

		// Revealed only after every field is filled, so a partly bound screen is never shown.
		mainLayout.setVisibility(View.VISIBLE);
	}

}
