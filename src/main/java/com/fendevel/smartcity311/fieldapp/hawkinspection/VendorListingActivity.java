/*
 * Searches vendors with VendorSearchTask, loads the results page by page into a pull-to-refresh
 * list, lets the user mark one vendor, and returns it to the caller under "vendorDetails". The
 * keyword and barcode come from the launching intent and are applied to every request. Paging
 * state (last queried page, last received page, page count) lives in the app-wide preferences. It
 * is reset before the first load and on refresh, and updated from each successful response. The
 * adapter's load-more callback requests the next page, and only one search task runs at a time.
 * Server error codes decide between opening a link, forcing a logout and showing a message.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import app.util.ActivityUtils;
import app.util.AppPreferences;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.network.result.VendorDetail;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.VendorAdapter;

import app.dialog.MessageDialog;

import app.task2.VendorSearchTask;
import app.task2.ApiTask;

public class VendorListingActivity extends RoboActivity {

	@InjectView(R.id.lvVendors)
	private PullToRefreshListView vendorListView;

	@InjectView(R.id.tvNoIssues)
	private TextView noIssuesView;

	/**
	 * Vendors gathered across pages: replaced on page 1, appended to for later pages. Item clicks
	 * set the selected flags on this same list.
	 */
	private ArrayList<VendorDetail> vendors;
	private VendorAdapter vendorAdapter;
	private VendorSearchTask vendorTask;
	private ProgressDialog progressDialog;

	/**
	 * Empty strings mean no filter; loadVendors passes only non-empty values to the task.
	 */
	private String searchString = "", barCode = "";

	private void setupViews() {
		vendorAdapter = new VendorAdapter(this);
		vendorListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Hides the empty text while refreshing; the result handler sets it again.
						noIssuesView.setVisibility(View.GONE);

						// When isOnline() returns true, the refresh spinner is stopped without a
						// request; otherwise paging is reset and loading starts again from the
						// first page.
						if (isOnline()) {
							stopRefreshing();
						} else {
							resetPagination();
							loadVendors();
						}

					}
				});

		vendorListView.setAdapter(vendorAdapter);
		vendorAdapter
				.setLoadMoreListener(new VendorAdapter.LoadMoreListener() {

					@Override
					public void onLoadMore() {
						loadVendors();
					}
				});

		vendorListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Clears every flag first so that at most one vendor is marked, which
						// getSelectedVendor in onSubmitClick then reads. For example, tapping the
						// first vendor row gives position 1 and marks vendors.get(0).
						for (int i = 0; i < vendors.size(); i++) {
							vendors.get(i).setIsSelected(false);
						}
						// list positions are shifted by one against the vendor list
						vendors.get(position - 1).setIsSelected(true);
						vendorAdapter.notifyDataSetChanged();

					}

				});
		// Paging counters are zeroed before the first load, so values left in the shared
		// preferences do not carry over into this search.
		UMApp.getInstance().getPreferences().setPagesCount(0);
		UMApp.getInstance().getPreferences().setLastReceivedPage(0);
		UMApp.getInstance().getPreferences().setLastQueriedPage(0);
		loadVendors();
	}

	private void resetPagination() {
		AppPreferences pref = UMApp.getInstance().getPreferences();
		pref.setLastQueriedPage(0);
		pref.setLastReceivedPage(0);
		pref.setPagesCount(0);
	}

	private void stopRefreshing() {

		// onRefreshComplete runs 100 ms later on the looper of the thread that called
		// stopRefreshing.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				vendorListView.onRefreshComplete();
			}
		}, 100);

	}

	public void loadVendors() {

		// Returns without loading when isOnline() is true, the same condition onRefresh uses to
		// skip work.
		if (isOnline()) {
			return;
		}

		// A running task blocks a second request, so load-more or refresh calls made during a
		// fetch are ignored.
		if (vendorTask != null
				&& vendorTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}

		// A null task marks the very first load: paging is zeroed and a non-cancellable progress
		// dialog is shown. Later loads run without a new dialog.
		if (vendorTask == null) {
			UMApp.getInstance().getPreferences().setLastQueriedPage(0);
			UMApp.getInstance().getPreferences().setPagesCount(0);
			UMApp.getInstance().getPreferences().setLastReceivedPage(0);

			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.msg_searching_vendor));
			progressDialog.show();
		}

		// A new task is built on each call, since an AsyncTask instance can execute only once.
		vendorTask = new VendorSearchTask(this,
				new ApiTask.ResultListener() {

					@Override
					public void onResult(boolean success, boolean isCancelled) {
						// Results that arrive while the activity is finishing, or after
						// cancellation, are dropped, leaving dialogs and the list untouched.
						if (isFinishing()) {
							return;
						}

						if (isCancelled) {
							return;
						}

						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						if (success) {

							// Page 1 replaces the list and any later page appends to it; for
							// example, page 1 with 10 vendors then page 2 with 10 gives 20.
							if (vendorTask.getResponse() != null
									&& vendorTask.getResponse().getPage() == 1) {
								vendors = vendorTask.getResponse()
										.getVendorDetail();
							} else if (vendorTask.getResponse() != null) {
								if (vendors == null) {
									vendors = new ArrayList<VendorDetail>();
								}
								vendors.addAll(vendorTask.getResponse()
										.getVendorDetail());
							}

							vendorAdapter.setVendors(vendors);
							vendorAdapter.notifyDataSetChanged();

							if (vendorListView.isRefreshing()) {
								vendorListView.setEnabled(false);
							}

							// The counters record the page just received and the server's total
							// page count, for the next load-more request.
							UMApp.getInstance()
									.getPreferences()
									.setLastReceivedPage(
											vendorTask.getResponse().getPage());
							UMApp.getInstance()
									.getPreferences()
									.setLastQueriedPage(
											vendorTask.getResponse().getPage());
							UMApp.getInstance()
									.getPreferences()
									.setPagesCount(
											vendorTask.getResponse()
													.getTotal_pages());

						} else if (vendorTask.getResponse() != null
								&& vendorTask.getResponse().getError() != null
								&& vendorTask.getResponse().getError()
										.getCode() == 104) {

							String redirectUrl = vendorTask.getResponse()
									.getError().getMessage();

							if (!redirectUrl.startsWith("http://")
									&& !redirectUrl.startsWith("https://")) {
								redirectUrl = "http://" + redirectUrl;
							}

							Intent webIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(redirectUrl));
							startActivity(webIntent);

						} else if (vendorTask.getResponse() != null
								&& vendorTask.getResponse().getError() != null
								&& vendorTask.getResponse().getError()
										.getCode() == 302) {
							if (isFinishing()) {
								return;
							}
							// Code 302 shows the message. On confirm, it clears the logged-in
							// flag, starts StartActivity with CLEAR_TOP and NEW_TASK, and finishes
							// this screen.
							MessageDialog dialog = new MessageDialog(
									VendorListingActivity.this);
							dialog.setMessage(vendorTask.getResponse()
									.getError().getMessage());
							dialog.setTitle(getString(R.string.app_name));
							dialog.setPositiveListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											UMApp.getInstance().getPreferences().setLogged(false);
											Intent intent = new Intent(
													VendorListingActivity.this,
													StartActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
													| Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
											finish();
										}
									});
							dialog.show();

						} else if (vendorTask.getResponse() != null
								&& vendorTask.getResponse().getError() != null
								&& vendorTask.getResponse().getError()
										.getMessage() != null) {
							if (isFinishing()) {
								return;
							}
							// Any other error that has a message shows that message; with no
							// usable error, the generic error string is shown instead.
							MessageDialog dialog = new MessageDialog(
									VendorListingActivity.this);
							dialog.setMessage(vendorTask.getResponse()
									.getError().getMessage());
							dialog.setTitle(getString(R.string.app_name));
							dialog.show();

						} else {
							if (isFinishing()) {
								return;
							}

							MessageDialog dialog = new MessageDialog(
									VendorListingActivity.this);
							dialog.setTitle(getString(R.string.app_name));
							dialog.setMessage(R.string.something_went_wrong);
							dialog.show();
						}
						// Runs for every outcome that reaches here, so the spinner stops and the
						// empty text matches the current vendor list even after an error.
						stopRefreshing();
						if (vendors != null && vendors.size() > 0) {
							noIssuesView.setVisibility(View.GONE);
						} else {
							noIssuesView.setVisibility(View.VISIBLE);
						}
					}
				});

		// Filters are set on each new task, since tasks are not reused.
		if (!TextUtils.isEmpty(barCode)) {
			vendorTask.setVendorCode(barCode);
		}

		if (!TextUtils.isEmpty(searchString)) {
			vendorTask.setKeyword(searchString);
		}

		// Before Honeycomb, execute() already ran tasks in parallel. Later versions need the
		// thread-pool executor named explicitly, or the task would queue behind other serial
		// AsyncTasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			vendorTask.execute();
		} else {
			vendorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Returns the helper's result directly; every caller in this class skips network work when it
	 * is true.
	 */
	protected boolean isOnline() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vendorlist);

		// Reassigns fields that RoboGuice also injects, using the same view ids.
		vendorListView = (PullToRefreshListView) findViewById(R.id.lvVendors);
		noIssuesView = (TypefaceTextView) findViewById(R.id.tvNoIssues);
		TypefaceTextView titleView = (TypefaceTextView) findViewById(R.id.tfTitle);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("vendorSearchString")) {
				searchString = bundle
						.getString("vendorSearchString");
			}

			if (bundle.containsKey("vendorBarCode")) {
				barCode = bundle.getString("vendorBarCode");
			}
		}
		
		setupViews();
	}

	/**
	 * Done Button clicked, either send the selected vendor back to the
	 * calling activity or show a message if no vendor is selected.
	 */
	public void onSubmitClick(View v) {

		// The adapter decides the selection; with none, a message is shown and the screen stays
		// open.
		VendorDetail selectedVendor = vendorAdapter.getSelectedVendor();

		if (selectedVendor != null) {
			Intent intent = new Intent();
			intent.putExtra("vendorDetails",
					selectedVendor);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			MessageDialog dialog = new MessageDialog(
					VendorListingActivity.this);
			dialog.setMessage("You need to select at least one Hawker");
			dialog.setTitle(getString(R.string.app_name));
			dialog.show();
		}

	}

	public void btnBackClick(View v) {
		onBackPressed();
	}
	
	public void resetFilterClick(View v) {
	}
}
