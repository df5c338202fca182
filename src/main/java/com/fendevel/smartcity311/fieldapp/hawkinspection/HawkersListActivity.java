/*
 * Lists hawker records from paged search results, with pull-to-refresh, load-more, filtering and
 * per-item viewing. onCreate reads the launch extras and the saved date filter, then calls
 * initViews, then builds the adapter. loadReports is the single entry for fetching: it configures
 * a HawkerSearchTask from the filter fields, and its onResult callback merges pages into the
 * shared hawkers list, stores page counters in AppPreferences and clears the loading flags.
 * onActivityResult applies results from the filter, view and delete screens back to that list, and
 * may start a fresh load.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import app.util.ActivityUtils;
import app.util.AppPreferences;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.network.result.Hawker;
import com.fendevel.smartcity311.network.result.InnerMenu;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.HawkerAdapter;

import app.dialog.MessageDialog;

import app.task2.HawkerSearchTask;
import app.task2.ApiTask;

public class HawkersListActivity extends RoboActivity
{
	/**
	 * The pull-to-refresh list whose pull gesture and the adapter's load-more callback both lead
	 * into loadReports.
	 */
	@InjectView(R.id.lvRoadcheckin)
	private PullToRefreshListView listView;
	@InjectView(R.id.lNoIssues)
	private LinearLayout noIssuesLayout;

	private HawkerAdapter adapter;
	private HawkerSearchTask reportTask;
	/**
	 * Backing list shared by the adapter, the item click handler and onActivityResult; page 1
	 * clears it and later pages append to it.
	 */
	private List<Hawker> hawkers;
	@InjectView(R.id.ivMenu)
	private ImageView menuIcon;
	@InjectView(R.id.tfTitle)
	private TextView titleView;
	private String title = "";

	/**
	 * Formats the saved filter start and end dates with the yyyy-MM-dd pattern; Locale.US keeps
	 * the digits ASCII whatever the device locale.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private boolean hasDateRange = false;
	/**
	 * Set at the start of loadReports and cleared in onResult, so a second call made while a fetch
	 * is running returns immediately.
	 */
	private boolean isLoading;
	private boolean isRefreshing;
	private boolean isLoadingNextPage;
	/**
	 * Request codes 78, 90 and 99 let onActivityResult tell the filter, delete and view screens
	 * apart.
	 */
	public int filterRequestCode = 78;
	private ProgressDialog progressDialog;

	private int wardCount = 0;
	private TextView zoneLabel;
	private String startDate = "";
	private String endDate = "";
	private String searchText;
	private String barcodeSite;
	private String listType = "";
	private ProgressDialog applyFilterDialog;
	private int deleteRequestCode = 90;
	private int viewRequestCode = 99;
	private boolean forViolation = false;
	/**
	 * When forViolation is set, violation is fixed at "yes" and authorized is kept, so filter
	 * results do not overwrite either value.
	 */
	private String violation = "" ,authorized="";

	/**
	 * Returns the nav name of the first inner menu whose name matches case-insensitively, or an
	 * empty string when no menu matches or the list is null.
	 */
	private String getRoadCheckingTitle()
	{
		String title ="";
		List<InnerMenu> innerMenus = UMApp.getInstance().getPreferences().getInnerMenus();
		if(innerMenus!=null)
		{
			for(InnerMenu menu:innerMenus)
			{
				if(menu.getName().equalsIgnoreCase("new_road_checking"))
				{
					title = menu.getNavName();
					return title;
				}
			}
		}
		return title;
	}
	/**
	 * Shows the title, falling back to the menu title when it is blank, and creates the empty
	 * hawkers list before onCreate hands it to the adapter.
	 */
	private void initViews()
	{
		titleView.setText(title);
        if(title.toString().trim().equalsIgnoreCase(""))
        {
            titleView.setText(getRoadCheckingTitle());
        }
		TextView messageView = (TextView) findViewById(R.id.tvShowAllIssues);
		Map<String, String> currentLoc = new HashMap<String, String>();
		hawkers = new ArrayList<Hawker>();
		// When isNetworkAvailable() returns true, only the empty-state layout is shown; when it
		// returns false, the first page is requested.
		if (isNetworkAvailable())
		{
			noIssuesLayout.setVisibility(View.VISIBLE);
		} else
		{
			loadReports(false);
		}
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{

				noIssuesLayout.setVisibility(View.GONE);

				if (!isNetworkAvailable())
				{
					resetPagination();
					loadReports(false);
				} else
					stopRefresh();
			}
		});
		applyFilterDialog = new ProgressDialog(HawkersListActivity.this);
		applyFilterDialog.setMessage(UMApp.getInstance().getResources().getString(R.string.progress_dialog_applying_filter));
	}

	/**
	 * append is true only for load-more; it suppresses the blocking progress dialog and leaves the
	 * existing rows in place.
	 */
	private void loadReports(final boolean append)
	{

		if (isLoading)
			return;
		isLoading = true;

		updateFilterIcon();

		noIssuesLayout.setVisibility(View.GONE);

		// A blocking dialog is shown only for a fresh load that was not started by a pull gesture,
		// such as the first load or a filter change.
		if (!listView.isRefreshing() && append == false)
		{
			progressDialog = new ProgressDialog(HawkersListActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.progress_dialog_message));

			// Do not show prgoress dialog when we pull to refresh or when we
			// are loading next page.
			if (!listView.isRefreshing())
			{
				progressDialog.setCancelable(true);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						dialogInterface.dismiss();
						// Cancelling the task reaches onResult with isCancelled set, which clears
						// isLoading before returning.
						reportTask.cancel(true);
					}
				});
			} else
			{
				progressDialog.setCancelable(false);
			}
			progressDialog.show();

		}

		// A null task means this is the first fetch since the activity was created, so the stored
		// page counters start again from zero.
		if (reportTask == null)
		{

			UMApp.getInstance().getPreferences().setLastQueriedPage(0);
			UMApp.getInstance().getPreferences().setPagesCount(0);
			UMApp.getInstance().getPreferences().setLastReceivedPage(0);
		}
		// onResult runs after onCreate has finished, so the adapter it uses already exists even
		// though initViews can start this load before the adapter is built.
		reportTask = new HawkerSearchTask(this, new ApiTask.ResultListener()
		{

			@Override
			public void onResult(boolean success, boolean isCancelled)
			{
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

				// A cancelled load or a missing response clears isLoading, isRefreshing and
				// isLoadingNextPage before returning early.
				if (isCancelled || reportTask.getHawkersResponse() == null)
				{
					isLoading = false;
					isRefreshing = false;
					isLoadingNextPage = false;
					stopRefresh();
					return;
				}
				if (!success)
				{
					if (reportTask.getHawkersResponse() != null && reportTask.getHawkersResponse().getError() != null && reportTask.getHawkersResponse().getError().getCode() == 104)
					{
						String message = reportTask.getHawkersResponse().getError().getMessage();
						String code = "http://" + message;
						if ((message.startsWith("http://")) || (message.startsWith("https://")))
							code = message;
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(code));
						startActivity(intent);
					} else if (reportTask.getHawkersResponse() != null && reportTask.getHawkersResponse().getError() != null && reportTask.getHawkersResponse().getError().getCode() == 404)
					{
						// isFinishing guards stop a dialog from being shown on an activity that is
						// already closing.
						if (isFinishing())
							return;
						final MessageDialog dialog = new MessageDialog(HawkersListActivity.this);
						dialog.setTitle(R.string.app_name);
						dialog.setMessage(reportTask.getHawkersResponse().getError().getMessage());
						dialog.setButtonText(R.string.re_enter);
						dialog.setButtonClickListener(new View.OnClickListener()
						{
							public void onClick(View view)
							{
								dialog.dismiss();
							}
						});
						dialog.show();
					} else if (reportTask.getHawkersResponse() != null && reportTask.getHawkersResponse().getError() != null && reportTask.getHawkersResponse().getError().getCode() == 406)
					{
						if (isFinishing())
							return;
						final MessageDialog dialog = new MessageDialog(HawkersListActivity.this);

						dialog.setTitle(R.string.app_name);

						dialog.setMessage(reportTask.getHawkersResponse().getError().getMessage());
						dialog.setButtonText(R.string.ok);
						dialog.setButtonClickListener(new View.OnClickListener()
						{
							public void onClick(View view)
							{
								dialog.dismiss();
								Intent intent;
								// Role 6 and above returns to HomeActivity; any lower role returns
								// to the field-app home screen.
								if (UMApp.getInstance().getPreferences().getUserRole() >= 6)
								{
									intent = new Intent(HawkersListActivity.this, HomeActivity.class);
									// The flags clear the activities above the target from the
									// stack.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								} else
								{
									intent = new Intent(HawkersListActivity.this, FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
								finish();
							}
						});
						dialog.show();
					} else if (reportTask.getHawkersResponse() != null && reportTask.getHawkersResponse().getError() != null && reportTask.getHawkersResponse().getError().getCode() == 302)
					{
						if (isFinishing())
							return;

						final MessageDialog dialog = new MessageDialog(HawkersListActivity.this);
						dialog.setMessage(reportTask.getHawkersResponse().getError().getMessage());
						dialog.setTitleText(getString(R.string.app_name));
						dialog.setButtonClickListener(new View.OnClickListener()
						{
							public void onClick(View view)
							{
								UMApp.getInstance().getPreferences().setLogged(false);
								Intent intent = new Intent(HawkersListActivity.this, StartActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();
							}
						});
						dialog.show();
					} else if (reportTask.getHawkersResponse() != null && reportTask.getHawkersResponse().getError() != null && reportTask.getHawkersResponse().getError().getMessage() != null)
					{
						if (isFinishing())
							return;
						final MessageDialog dialog = new MessageDialog(HawkersListActivity.this);

						dialog.setMessage(reportTask.getHawkersResponse().getError().getMessage());
						dialog.show();
					} else
					{
						if (isFinishing())
							return;
						final MessageDialog dialog = new MessageDialog(HawkersListActivity.this);
						dialog.setMessage(getString(R.string.error_fetching_reports));
						dialog.show();
					}

				} else
				{

					// A page-1 response replaces the rows, so a refresh or a new filter does not
					// leave stale entries above the new results.
					if (reportTask.getHawkersResponse().getPage() == 1)
						if (hawkers != null)
							hawkers.clear();

					// If the list is null, the response's list is taken as it is; otherwise only a
					// non-null vendor report is appended.
					if (hawkers == null && reportTask.getHawkersResponse() != null)
					{
						hawkers = reportTask.getHawkersResponse().getVendorReport();
					} else if (reportTask.getHawkersResponse() != null)
					{
						if (reportTask.getHawkersResponse().getVendorReport() != null)
							hawkers.addAll(reportTask.getHawkersResponse().getVendorReport());
					}

					adapter.setHawkers(hawkers);
					adapter.notifyDataSetChanged();

					if (listView.isRefreshing())
					{
						listView.setEnabled(false);
					}

					// The received page number and the total page count are saved so that the next
					// load-more can continue from this page.
					UMApp.getInstance().getPreferences().setLastReceivedPage(reportTask.getHawkersResponse().getPage());
					UMApp.getInstance().getPreferences().setLastQueriedPage(reportTask.getHawkersResponse().getPage());
					UMApp.getInstance().getPreferences().setPagesCount(reportTask.getHawkersResponse().getTotal_pages());
				}
				isLoading = false;
				isRefreshing = false;
				isLoadingNextPage = false;
				stopRefresh();
				// Clearing the global filter's changed flag means the next onCreate calls
				// resetDates instead of keeping the dates.
				UMApp.getInstance().getReportFilter().setChanged(false);

				// The empty-state layout shows whenever the merged list is null or has no rows,
				// whichever branch ran.
				noIssuesLayout.setVisibility(hawkers != null && hawkers.size() != 0 ? View.GONE : View.VISIBLE);
			}
		});

		// Every filter field is copied into the task before it starts, because the task is
		// executed right after these setters.
		reportTask.setZoneId(barcodeSite);
		reportTask.setSearchCode(searchText);
		reportTask.setLicenseNumber(startDate);
		reportTask.setVendorType(listType);
		reportTask.setSearchName(violation);
		reportTask.setStatus(endDate);
		reportTask.setWardId(authorized);

		// From Honeycomb on, executeOnExecutor with the thread pool lets this search run alongside
		// other AsyncTasks instead of waiting in the serial queue.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			reportTask.execute();
		} else
			reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * It will reset all the pagination information like, last queried page,
	 * last received page, pages count etc.
	 */
	private void resetPagination()
	{
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		prefs.setLastQueriedPage(0);
		prefs.setLastReceivedPage(0);
		prefs.setPagesCount(0);
	}

	private void stopRefresh()
	{
		// The 100 ms delay lets the pull-to-refresh animation settle before listView.onRefreshComplete() runs.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				listView.onRefreshComplete();
			}
		}, 100);
	}

	/**
	 * Chooses home_filter when both the search text and the barcode site are empty, and
	 * home_filter_default otherwise.
	 */
	private void updateFilterIcon()
	{
		int drawableRes = TextUtils.isEmpty(searchText) && TextUtils.isEmpty(barcodeSite) ? R.drawable.home_filter : R.drawable.home_filter_default;
		menuIcon.setImageResource(drawableRes);
	}

	protected boolean isNetworkAvailable()
	{
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	public void btnBackClick(View view)
	{
		finish();
	}

	public void btnFilterClicked(View view)
	{
		Intent intent = new Intent(this, FilterHawkerinlistActivity.class);
		intent.putExtra("violation", violation);
		intent.putExtra("authorized", authorized);
		intent.putExtra("search", searchText);
		intent.putExtra("barcode_site", barcodeSite);
		intent.putExtra("forHawker", true);
		startActivityForResult(intent, filterRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 60 reads a request label and a ward count, and reloads the zones and wards
		// in the global report filter.
		if (resultCode == 60)
		{
			Bundle extras = data.getExtras();

			String request_status = extras.getString("extra_request");

			zoneLabel.setText(request_status);
			UMApp.getInstance().getReportFilter().loadZones();
			UMApp.getInstance().getReportFilter().loadWards();
			wardCount = extras.getInt("extra_ward_count", 0);

			String text = "";

			if (wardCount == 1)
				text += request_status + "-" + extras.getString("extra_ward_name");
			else
				text += "Selected Wards (" + wardCount + ")";
		}
		if (requestCode == deleteRequestCode)
		{
			// A "deleted" action from the delete screen starts a pull-style refresh of the list.
			if (data != null && data.getExtras().containsKey("action") && data.getExtras().getString("action").equals("deleted"))
			{
				listView.setRefreshing();
			}
		}
		if (requestCode == viewRequestCode)
		{
			if (resultCode == RESULT_OK)
			{
				Bundle extras = data.getExtras();
				if (extras != null && extras.containsKey(ViewHawkReportActivity.EXTRA_REPORT))
				{
					// The position sent with the item click comes back here, so the edited record
					// replaces the same index in hawkers.
					Hawker report = (Hawker) extras.getSerializable(ViewHawkReportActivity.EXTRA_REPORT);
					int position = extras.getInt("position");
					hawkers.set(position, report);
					adapter.notifyDataSetChanged();
				} else if (extras != null && extras.containsKey("action"))
				{
					String action = extras.getString("action");
					int position = extras.getInt("position");

					if (action.equals("deleted"))
					{
						hawkers.remove(position);

						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		if (requestCode == filterRequestCode)
			if (resultCode == RESULT_OK)
			{
				Bundle extras = data.getExtras();
				if (extras != null)
				{
					boolean filterChanged = extras.getBoolean("isFilterChanged");
					// A reset keeps the returned dates, clears search and barcode and, unless
					// forViolation is set, clears violation and authorized before loading again.
					if (extras.getBoolean("isReset"))
					{
						startDate = extras.getString("start_date");
						endDate = extras.getString("end_date");
						searchText = "";
						barcodeSite = "";
						if (!forViolation)
						{
							violation = "";
							authorized = "";
						}
						adapter.setHawkers(null);
						adapter.notifyDataSetChanged();
						if (hawkers != null)
							hawkers.clear();
						resetPagination();
						loadReports(false);

					}
					// If both isReset and isFilterChanged are true, both blocks run; the second
					// loadReports returns at once because isLoading is still true from the first
					// call.
					if (filterChanged)
					{
						startDate = extras.getString("start_date");
						endDate = extras.getString("end_date");
						searchText = extras.getString("search");
						barcodeSite = extras.getString("barcode_site");
						if (!forViolation)
						{
							violation = extras.getString("violation");
							authorized = extras.getString("authorized");
						}
						if (hawkers != null)
							hawkers.clear();
						adapter.setHawkers(null);
						adapter.notifyDataSetChanged();
						resetPagination();
						loadReports(false);
					}
				}
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hawkerlist);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			if (extras.containsKey("title"))
			{
				title = extras.getString("title", "");
			}
			if (extras.containsKey("type"))
			{
				listType = extras.getString("type", "");
				if (!TextUtils.isEmpty(listType))
				{
					if (listType.contains("mine"))
					{
					} else if (listType.contains("bookmarked"))
					{
					} else if (listType.contains("commented"))
					{
					}
				}
			}
			if (extras.containsKey("forViolation"))
			{
				forViolation = extras.getBoolean("forViolation", false);
				if (forViolation)
				{
					violation = "yes";
				}
			}
		}
		
		// The search filter is loaded first so that the isChanged check and the date reads below
		// see the saved values.
		UMApp.getInstance().loadSearchFilter();
		if (!UMApp.getInstance().getReportFilter().isChanged())
			UMApp.getInstance().getReportFilter().resetDates();

		if (UMApp.getInstance().getPreferences().isMineguardChallanFilterApplied())
		{
			UMApp.getInstance().getPreferences().getMineguardChallanStatus();
		}

		// Saved dates become filter strings only when the date filter was changed; otherwise
		// startDate and endDate stay empty.
		hasDateRange = UMApp.getInstance().isDateFilterChanged();
		if (hasDateRange)
		{
			startDate = "" + dateFormat.format(UMApp.getInstance().getReportFilter().getDateStart());
			endDate = "" + dateFormat.format(UMApp.getInstance().getReportFilter().getDateEnd());
		}

		initViews();

		// The third argument is true only when the list type is exactly "mine"; the click handler
		// passes the same test to the view screen.
		adapter = new HawkerAdapter(this, hawkers, !TextUtils.isEmpty(listType) && listType.equals("mine") ? true : false);
		adapter.setListener(new HawkerAdapter.LoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				loadReports(true);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				 Intent intent = new Intent(HawkersListActivity.this, ViewHawkerActivity.class);
				 // The click position is one greater than the hawkers index, so row 1 opens
				 // hawkers.get(0), and the adjusted index is sent back by the view screen.
				 intent.putExtra("position", position - 1);
				 intent.putExtra("data", (Serializable)hawkers.get(position - 1));
				intent.putExtra("forViolation", forViolation);
				intent.putExtra(ViewHawkReportActivity.EXTRA_IS_MY_REPORT, TextUtils.isEmpty(listType) ? false : listType.equals("mine") ? true : false);

				  startActivityForResult(intent, viewRequestCode);
				  
			}
		});
		// Replaces the refresh listener set in initViews with one that behaves the same way.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{

				noIssuesLayout.setVisibility(View.GONE);

				if (!isNetworkAvailable())
				{
					resetPagination();
					loadReports(false);
				} else
					stopRefresh();
			}
		});
	}

	/**
	 * Returns at once when isNetworkAvailable() is true; otherwise it clears search and barcode,
	 * empties the list and reloads the first page.
	 */
	public void resetFilterClick(View view)
	{
		if (isNetworkAvailable())
		{
			return;
		} else
		{
			barcodeSite = "";
			searchText = "";
			resetPagination();
		}

		if (hawkers != null)
			hawkers.clear();

		adapter.setHawkers(null);
		adapter.notifyDataSetChanged();
		// Because the list is marked as refreshing before loadReports, the blocking progress
		// dialog is skipped for this reload.
		listView.setRefreshing();
		loadReports(false);
	}

}
