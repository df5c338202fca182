/*
 * Shows a pull-to-refresh, expandable list of issues fetched page by page through IssueListTask,
 * grouped under date or zone headers according to the stored sort type. onCreate reads the launch
 * extras, wires the views and refresh listener, runs a first grouping pass and registers for local
 * broadcasts. onResume starts the first network load when a network is available. Each finished
 * load appends to the shared issues list, and RefreshIssueListTask groups a snapshot of it off the
 * main thread, then creates or refills the adapter. Paging state lives in AppPreferences, while
 * deletions, comment changes and bookmark edits made elsewhere arrive as broadcasts or static
 * flags and are patched into the list.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.Logger;
import app.util.NetworkUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapter.IssueListAdapter;

import app.task2.ApiTask;
import app.task2.IssueListTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.ExpandableAdapterWrapper;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.InnerMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class ViewReInspectionListActivity extends FragmentActivity  {
	private ProgressBar progressBar;

	private ImageButton backButton;
	private ViewGroup noIssuesLayout;
	/**
	 * Number of issues currently checked in the adapter. onSelectionChanged keeps it in step with
	 * selectedIssues, and onBackPressed reads it to decide whether leaving needs confirmation.
	 */
	private int selectedCount;
	private TextView titleView;

	private PullToRefreshExpandableListView pullToRefreshList;

	/**
	 * Launch options from the intent extras. isReport goes to IssueListTask.setFieldReportsOnly.
	 * reportType enables re-issue in the adapter and decides which broadcasts or bookmark changes
	 * remove rows.
	 */
	private boolean isReport = false;
	private String reportType;
	private String title = "";
	/**
	 * Sent as the task's query; stays empty when the intent carries no _id extra.
	 */
	private String  itemId = "";

	private IssueListTask issueLoadTask;
	/**
	 * False until the first onResume. While it is false, RefreshIssueListTask.onPreExecute wipes
	 * the lists and paging state, so the pass started from onCreate begins from page 1.
	 */
	private boolean hasLoaded = false;
	/**
	 * Day, full month name and year, so issues from the same calendar day format to the same
	 * header text whatever their time of day.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd MMMM yyyy");




	/**
	 * Group titles in first-seen order; a title's position here matches its group's key in
	 * issueGroups.
	 */
	private List<String> headers = new ArrayList<>();
	/**
	 * Scratch list for groupIssues. It is cleared at the start of every group and holds the
	 * sub-header values already flagged within that group.
	 */
	private List<String> seenHeaders = new ArrayList<>();
	private IssueListAdapter adapter;

	private List<Issue> issues = new ArrayList<>();
	private List<Issue> selectedIssues = new ArrayList<>();
	/**
	 * Loads started but not yet reported back; the progress dialog is only dismissed once this
	 * drops to zero or below.
	 */
	private int pendingLoads = 0;

	/**
	 * Groups keyed by the header's index as a string ("0", "1", ...), not by the header text.
	 */
	private HashMap<String, List<Issue>> issueGroups = new HashMap<>();

	private ProgressDialog progressDialog;
	/**
	 * User id of the issue author from the first author tap that qualifies for filtering; it is
	 * set only while it is still null.
	 */
	private String filterUserId;
	
	/**
	 * Deletes the first issue whose id matches ignoring case, then regroups. The copy is only
	 * iterated and the loop stops after one removal, so index i still points at the same element
	 * in issues.
	 */
	private void removeIssue(String id)
	{
		List<Issue> oldListCopy = new ArrayList<Issue>();
		oldListCopy.addAll(issues);
		for (int i = 0; i < oldListCopy.size(); i++) {
			if(oldListCopy.get(i).getIssueId().equalsIgnoreCase(id))
			{
				issues.remove(i);
				break;
			}
		}

		// An empty list is pushed to the adapter straight away. Otherwise the adapter is dropped,
		// so the next RefreshIssueListTask builds a fresh one with its listeners attached and its
		// groups expanded.
		if(issues.size()==0)
		{
			resetIssues();
			if (adapter != null) {
				adapter.setData(headers, issueGroups);
				adapter.notifyDataSetChanged();
			}
		}
		else
		{
			adapter=null;
		}

		// The serial executor queues regroupings one after another. Below Honeycomb plain execute
		// is used, because executeOnExecutor does not exist there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new RefreshIssueListTask().execute();
		} else {
			new RefreshIssueListTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
	}

	private void initViews() {

		pullToRefreshList = (PullToRefreshExpandableListView) findViewById(R.id.elvIssues);
		progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
		backButton = (ImageButton) findViewById(R.id.ivBack);
		noIssuesLayout = (ViewGroup) findViewById(R.id.lNoIssues);
		titleView = (TextView) findViewById(R.id.tfTitle);
		titleView.setText(title);
		// Without a title extra, the nav name of the field_inspection_reports inner menu is shown,
		// or an empty title if no such menu is stored.
		if(title.trim().equalsIgnoreCase("")){
			titleView.setText(getReportNavName());
		}
		// Tapping the title scrolls back to the first row once the adapter holds at least one
		// group.
		titleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adapter!=null && adapter.getGroupCount()>0&& pullToRefreshList.getRefreshableView()!=null)
					pullToRefreshList.getRefreshableView().smoothScrollToPosition(0);
			}
		});


		pullToRefreshList.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {


				// No detail screen opens while isNetworkConnected reports true; returning false
				// leaves the click to the list's default handling.
				if(isNetworkConnected()) {
					return false;
				}
				Logger.debug("groupPosition "+groupPosition + " - childPosition " + childPosition);

				// The detail screen receives both the issue's public id and its internal id.
				Issue clickedIssue = adapter.getChild(groupPosition, childPosition);

				String issueId = clickedIssue.getIssueId();
				Intent intent = new Intent(ViewReInspectionListActivity.this,
						ReportDetailActivity.class);
				intent.putExtra("extra.issue.id", issueId);
				intent.putExtra("extra.id", clickedIssue.getId());


				startActivity(intent);

				return true;
			}
		});
	}

	/**
	 * Appends each distinct formatted date (sort types 0 and 1) or zone name (2 and 3) to headers,
	 * without clearing it, in the order the issues first show them. It also clears every issue's
	 * header flag so groupIssues can set them afresh. Any other sort type adds nothing. Duplicates
	 * are found with a case-sensitive contains.
	 */
	private void collectHeaders(List<Issue> issues) {
		int sort = UMApp.getInstance().getPreferences().getIssueSortType();
		if (sort == 0 || sort == 1) {
			for (Issue i : issues) {
				i.setHeader(false);
				Date timestamp = i.getDate();
				String header = dateFormat.format(timestamp);
				if (!headers.contains(header)) {
					headers.add(header);
				}
			}
		}
		if (sort == 2 || sort == 3) {
			for (Issue i : issues) {
				i.setHeader(false);
				String zone = i.getZoneName();
				if (!headers.contains(zone)) {
					headers.add(zone);
				}
			}
		}
	}



	/**
	 * Returns an empty string when no inner menus are stored or none is named
	 * field_inspection_reports.
	 */
	private String getReportNavName() {
		List<InnerMenu> innerMenuItems = UMApp.getInstance().getPreferences().getInnerMenus();
		if (innerMenuItems != null) {
			for (InnerMenu menu : innerMenuItems) {
				if (menu.getName().equals("field_inspection_reports")) {
					return menu.getNavName();
				}
			}
		}
		return "";
	}

	/**
	 * Group issues by date or zone, depending on the sort type.
	 */
	private HashMap<String, List<Issue>> groupIssues(List<Issue> issues) {
		// Sort types 0 and 1 group by date; 2 and 3 group by zone. Types 1, 2 and 3 also flag
		// sub-headers. Type 1 marks the first issue of each zone within a date, type 2 the first
		// issue of each date within a zone, and type 3 the first issue of each ward within a zone.
		int sort = UMApp.getInstance().getPreferences().getIssueSortType();
		HashMap<String, List<Issue>> result = new HashMap<String, List<Issue>>();
		int i = 0;

		headers = new ArrayList<>();
		collectHeaders(issues);
		// Example with sort 2: issues A (zone North, day d1), B (North, d1), C (North, d2) and D
		// (South, d1) give headers [North, South]. Group "0" is [A, B, C] with A and C flagged,
		// and group "1" is [D] with D flagged.
		for (String headerName : headers) {
			List<Issue> list = new ArrayList<>();
			seenHeaders.clear();
			for (int j = 0; j < issues.size(); j++) {
				Issue currentIssue = issues.get(j);

				if (sort == 0 || sort == 1) {
					String header = dateFormat.format(currentIssue.getDate());
					if (sort == 1) {
						String zoneName = currentIssue.getZoneName();
						if (!seenHeaders.contains(zoneName)
								&& header.equalsIgnoreCase(headerName)) {
							seenHeaders.add(zoneName);
							currentIssue.setHeader(true);
						}
					}

					if (headerName.equalsIgnoreCase(header)) {
						list.add(currentIssue);
						continue;
					}
				} else if (sort == 2 || sort == 3) {

					String zone = currentIssue.getZoneName();
					if (sort == 2) {
						String date = dateFormat.format(currentIssue.getDate());
						if (!seenHeaders.contains(date)
								&& headerName.equalsIgnoreCase(zone)) {
							seenHeaders.add(date);
							currentIssue.setHeader(true);
						}

					} else if (sort == 3) {
						String ward = currentIssue.getWardName();

						if (!seenHeaders.contains(ward)
								&& headerName.equalsIgnoreCase(zone)) {
							seenHeaders.add(ward);
							currentIssue.setHeader(true);
						}

					}

					if (headerName.equalsIgnoreCase(zone)) {
						list.add(currentIssue);
					}
				}
			}
			// Every header here comes from one of these same issues, so each header finds at least
			// that issue. Every group is therefore non-empty, and the keys run from 0 to n-1
			// without gaps.
			i++;
			if (list.size() > 0) {
				result.put("" + (i - 1), list);
			}
		}
		return result;
	}

	/**
	 * Shows the back button and clears the changed flag on the app-wide issue filter.
	 */
	private void resetChangedState() {
		backButton.setVisibility(View.VISIBLE);
		UMApp app = UMApp.getInstance();
		if (app.getIssueFilter().isChanged()) {
			app.getIssueFilter().setChanged(false);
		}
	}

	/**
	 * Sets to zero the comment count of the issue named by the broadcast's extra.issue.id, then
	 * redraws. Ids compare ignoring case, and only the first match changes.
	 */
	private void resetCommentCount(Intent intent) {
		String issueId = intent.getStringExtra("extra.issue.id");
		for (Issue i : issues) {
			if (issueId.equalsIgnoreCase(i.getIssueId())) {
				i.setCommentSize(0);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Empties the selection, list, headers and groups, and rewinds paging to page 1 with nothing
	 * received and no known page count. onReachedEnd asks for no further page until a positive
	 * page count is stored again.
	 */
	private void resetIssues() {
		selectedIssues.clear();
		selectedCount=0;
		issues.clear();
		headers.clear();
		issueGroups.clear();
		AppPreferences m = UMApp.getInstance().getPreferences();

		m.setLastQueriedPage(1);
		m.setLastReceivedPage(0);
		m.setPagesCount(0);
	}

	/**
	 * Blanks the saved title and description filter strings; onResume calls this every time.
	 */
	private void clearFilterStrings() {
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		prefs.setSavedDescription("");
		prefs.setSavedTitle("");
	}

	private void clearSelection() {
		if (adapter != null) {
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles the local broadcasts registered in onCreate. A deleted issue is removed, and an
	 * added comment raises that issue's count. When all comments are deleted, the issue is removed
	 * only for the commented report type and its count is zeroed. reset_selection drops the
	 * selection both here and in the adapter.
	 */
	private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equalsIgnoreCase("issue_deleted")) {
				removeIssue(intent.getExtras().getString("extra.issue.id"));
			} else if (intent.getAction().equalsIgnoreCase(
					"on_comment_added")) {
				onCommentAdded(intent);
			}

			else if (intent.getAction().equalsIgnoreCase(
					"on_all_comment_deleted")) {

				if(reportType!=null && reportType.equalsIgnoreCase("commented"))
				{
					removeIssue(intent.getExtras().getString("extra.issue.id"));
				}

				resetCommentCount(intent);
			}

			else if (intent.getAction().equalsIgnoreCase("reset_selection")) {

				selectedCount=0;
				selectedIssues.clear();
				clearSelection();
			}
		}
	};

	/**
	 * Adds one to the matching issue's comment count; an id not in the list changes nothing.
	 */
	private void onCommentAdded(Intent intent) {
		String issueId = intent.getStringExtra("extra.issue.id");
		for (Issue i : issues) {
			if (issueId.equalsIgnoreCase(i.getIssueId())) {
				i.setCommentSize(i.getCommentSize()+1);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private void updateLastUpdatedLabel() {
		String lastUpdatedLabel = getResources().getString(
				R.string.last_updated);
		int lastUpdated = UMApp.getInstance().getPreferences().getLastUpdated();

		// The stored value is in seconds. Multiplying by 1000L converts to milliseconds in long
		// arithmetic, so 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
		Date date = new Date(lastUpdated * 1000L);
		lastUpdatedLabel += " "
				+ SimpleDateFormat.getDateTimeInstance().format(date);
		pullToRefreshList.setLastUpdatedLabel(lastUpdatedLabel);
	}

	/**
	 * Stores the time truncated to whole seconds, so 1,700,000,000,999 ms becomes 1,700,000,000,
	 * then refreshes the label.
	 */
	private void saveLastUpdated(Date date) {
		int timestamp = (int) (date.getTime() / 1000);
		UMApp.getInstance().getPreferences().setLastUpdated(timestamp);
		updateLastUpdatedLabel();
	}

	private void finishRefreshLater() {
		// The 100 ms delay lets the pull gesture settle before onRefreshComplete() is called.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshList.onRefreshComplete();
			}
		}, 100);
	}

	/**
	 * Starts an IssueListTask for the page stored as last queried. It runs on the thread pool, so
	 * it does not wait behind queued regroupings. The listener first lowers pendingLoads and stops
	 * if the activity is finishing. Otherwise it reports errors, ends the refresh animation, and
	 * then either appends results or rolls the page back.
	 */
	@SuppressLint("NewApi")
	private void loadIssues() {
		issueLoadTask = new IssueListTask(this);
		issueLoadTask.setFieldReportsOnly(isReport);
		int page = UMApp.getInstance().getPreferences().getLastQueriedPage();
		issueLoadTask.setPage(page);

		issueLoadTask.setQuery(itemId);

		issueLoadTask.setListener(new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean success, boolean hasMore) {
				pendingLoads--;
				if (isFinishing()) {
					return;
				}
				if (pendingLoads <= 0 && progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (!success&& issueLoadTask.getError() != null) {
					// Error codes steer the response: 104 opens the error message as a web
					// address, 302 logs out to the home screen, and 409 clears mobile verification
					// and opens the profile editor. Any other code shows the task's message, or a
					// default text when the message is null.
					if (issueLoadTask.getError().getCode() == 104) {
						String url = issueLoadTask.getError().getMessage();
						if (!url.startsWith("http://")
								&& !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
					} else if (issueLoadTask.getError().getCode() == 302) {
						if (isFinishing()) {
							return;
						}

						final MessageDialog dialog=new MessageDialog(ViewReInspectionListActivity.this);
						dialog.setMessage(issueLoadTask.getError().getMessage());
						dialog.setOnOkClickListener(new View.OnClickListener() {
							 
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								UMApp.getInstance().getPreferences()
										.setLogged(false);
								Intent logoutIntent = new Intent(
										ViewReInspectionListActivity.this,
										FieldAppHomeScreenActivity.class);
								// Clears the logged flag first. NEW_TASK with CLEAR_TOP opens the
								// home screen and clears any activities above an existing copy of
								// it in the task.
								logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(logoutIntent);
								finish();
								
							}
						});
						dialog.show();
					} else if (issueLoadTask.getError().getCode() == 409) {

						// The flag is cleared before the finishing check, so it is stored even
						// when no dialog can be shown.
						UMApp.getInstance().getPreferences().setMobileVerified(false);
						if (isFinishing()) {
							return;
						}
						final MessageDialog dialog=new MessageDialog(ViewReInspectionListActivity.this);
						dialog.setMessage(issueLoadTask.getError().getMessage());
						dialog.setOnOkClickListener(new View.OnClickListener() {
							 
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent profileIntent = new Intent(ViewReInspectionListActivity.this, EditProfileActivity.class);
								startActivity(profileIntent);
								finish();
								
							}
						});
						dialog.show();
					
					} else {
						if (issueLoadTask.getError().getMessage() != null) {
							if (isFinishing()) {
								return;
							}
							final MessageDialog messageDialog =new MessageDialog(ViewReInspectionListActivity.this);
							messageDialog.setMessage(issueLoadTask.getError()
									.getMessage());
							messageDialog.show();

						} else {
							if (isFinishing()) {
								return;
							}
							final MessageDialog messageDialog =new MessageDialog(ViewReInspectionListActivity.this);
							messageDialog.setMessage((getString(R.string.error_fetching_reports)));
							messageDialog.show();
						}
					}
				}
				pullToRefreshList.onRefreshComplete();
				progressBar.setVisibility(View.GONE);

				// Issues are appended and regrouped only when the task succeeds and reports no
				// further page. On any other outcome the stored page steps back by one, never
				// below 1, and the empty layout shows if no issues are held.
				if (success && !hasMore) {
					Date lastUpdated = new Date();
					saveLastUpdated(lastUpdated);
					issues.addAll(issueLoadTask.getIssues());

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						new RefreshIssueListTask().execute();
					} else {
						new RefreshIssueListTask()
								.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
					}
				} else {
					AppPreferences m = UMApp.getInstance().getPreferences();
					int lastQueriedPage = m.getLastQueriedPage();
					if(lastQueriedPage>1)
					{
						m.setLastQueriedPage(lastQueriedPage - 1);
					}
					noIssuesLayout
							.setVisibility(issues.size() == 0 ? View.VISIBLE
									: View.GONE);
				}
			}

		});
		// Counted before the task starts, matching the decrement at the top of onResult.
		pendingLoads++;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			issueLoadTask.execute();
		} else {
			issueLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}



	public void btnBackClick(View v) {

		finish();
	}

	/**
	 * Here we divide issues into groups by the selected type, Date or Zone. Add
	 * header named as per Date or Zone name.
	 */
	private class RefreshIssueListTask extends
			AsyncTask<Void, Void, HashMap<String, List<Issue>>> {

		/**
		 * Copy of issues taken on the main thread in onPreExecute; doInBackground groups this copy
		 * rather than the live list.
		 */
		private List<Issue> issueSnapshot;

		@Override
		protected HashMap<String, List<Issue>> doInBackground(Void... voids) {
			// With no issues, grouping is skipped and the stored issueGroups is returned
			// unchanged.
			if (issueSnapshot.size() > 0) {
				issueGroups = groupIssues(issueSnapshot);
			}

			return issueGroups;
		}

		@Override
		protected void onPostExecute(HashMap<String, List<Issue>> result) {
			super.onPostExecute(result);


			// On the first non-empty result, this builds the adapter, wraps it for the
			// pull-to-refresh list, expands every group and attaches the listeners. Later
			// non-empty results reuse the adapter, and an empty result with an adapter clears
			// everything.
			if (adapter == null && result.size() > 0) {

				// Re-issue is offered whenever a report type came with the intent.
				boolean canReIssue=(reportType!=null);


				adapter = new IssueListAdapter(ViewReInspectionListActivity.this, headers,
						result, canReIssue,reportType);
				ExpandableAdapterWrapper wrapper = new ExpandableAdapterWrapper(
						adapter);
				pullToRefreshList.getRefreshableView().setAdapter(wrapper);

				for (int i = 0; i < headers.size(); i++) {
					pullToRefreshList.getRefreshableView().expandGroup(i);
				}


				adapter.setSelectionListener(new IssueListAdapter.OnSelectionListener() {
					@Override
					public void onReachedEnd() {
						AppPreferences m = UMApp.getInstance().getPreferences();
						int currentPage = m.getLastQueriedPage();
						int pageCount = m.getPagesCount();

						// Fetches the next page only when the page count is known and not yet
						// reached. For example, with 3 pages and page 2 last queried, page 3 is
						// stored and loaded, while at page 3 nothing happens. Any running load is
						// cancelled first.
						if(pageCount>0 && currentPage< pageCount)
						{
							currentPage +=1;
							m.setLastQueriedPage(currentPage);
							if (issueLoadTask != null && issueLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
								issueLoadTask.cancel(true);
							}
							loadIssues();
						}
					}

					@Override
					public void onSelectionChanged(int section, int index,
							boolean isChecked) {
						Issue currentIssue = adapter.getChild(section, index);

						// Unchecking removes the first selected issue with the same id; checking
						// appends without a duplicate check.
						if (!isChecked) {
							selectedCount--;
							for (Issue i : selectedIssues) {
								if (i.getIssueId().equals( currentIssue.getIssueId())) {
									selectedIssues.remove(i);
									break;
								}
							}
						} else {
							selectedCount++;
							selectedIssues.add(currentIssue);
						}
					}
				});




				adapter.setAuthorClickListener(new IssueListAdapter.OnAuthorClickListener() {
					@Override
					public void onAuthorClick(Issue selectedIssue) {

						// This branch is taken when isRefreshing() returns true or the username-category
						// preference is off.
						if (pullToRefreshList.isRefreshing() || !UMApp.getInstance().getPreferences().isUsernameCategoryPreference()) {
							if(UMApp.getInstance().getPreferences().isUsernameCategoryPreference())
							{
								Toast.makeText(ViewReInspectionListActivity.this,"Please Wait. Applying Filter.",Toast.LENGTH_SHORT).show();
							}
							else
							{
								String issueId = selectedIssue.getIssueId();
								Intent intent = new Intent(ViewReInspectionListActivity.this,
										ReportDetailActivity.class);
								intent.putExtra("extra.issue.id", issueId);
								intent.putExtra("extra.id", selectedIssue.getId());
								startActivity(intent);


							}

							return;
						}

                        // Only the first qualifying tap records an author. setRefreshing then
                        // shows the refreshing state with the filter label, which every
                        // onPostExecute resets to the loading text.
                        if(filterUserId ==null) {
                            filterUserId = selectedIssue.getUserId();
							pullToRefreshList.setRefreshingLabel("Applying Filters...");
                            pullToRefreshList.setRefreshing();
                        }
					}
				});

			// Tapping an issue title opens its details with no network check, unlike a row tap.
			adapter.setTitleClickListener(new IssueListAdapter.OnTitleClickListener() {
				@Override
				public void onTitleClick(Issue selectedIssue) {
					String issueId = selectedIssue.getIssueId();
					Intent intent = new Intent(ViewReInspectionListActivity.this,
							ReportDetailActivity.class);
					intent.putExtra("extra.issue.id", issueId);
					intent.putExtra("extra.id", selectedIssue.getId());
					startActivity(intent);
				}
			});  
				

		} else if (result.size() > 0 && adapter != null) {
				// With an existing adapter, the new headers and groups are handed over and every
				// group is expanded again.
				adapter.setData(headers, result);
				for (int i = 0; i < headers.size(); i++) {
					pullToRefreshList.getRefreshableView().expandGroup(i);
				}
			} else if (adapter != null && result.size() == 0) {
				resetIssues();
				adapter.setData(headers, issueGroups);
				adapter.notifyDataSetChanged();
			}
			AppPreferences m = UMApp.getInstance().getPreferences();
			// The empty layout follows the result only while the no-issues-display preference is
			// on; setting it to true again leaves the preference unchanged.
			if (m.isNoIssuesDisplay()) {
				m.setNoIssuesDisplay(true);
				noIssuesLayout.setVisibility(result.size() == 0 ? View.VISIBLE
						: View.GONE);

			}

			String lastUpdatedLabel = getResources()
					.getString(R.string.loading);
			// Restores the default refreshing label, replacing any filter text set by an author
			// tap.
			pullToRefreshList.setRefreshingLabel(lastUpdatedLabel);

			Logger.debug("RefreshIssueListTask Completed");

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Before the first onResume this wipes the lists and paging, so the pass started from
			// onCreate groups nothing.
			if (!hasLoaded) {
				resetIssues();
			}
			issueSnapshot = new ArrayList<Issue>();
			issueSnapshot.addAll(issues);
			if(!pullToRefreshList.isRefreshing()) {
				// The empty-state view is only updated here when the value returned by isRefreshing() is
				// false.
				noIssuesLayout.setVisibility(issueSnapshot.size() == 0 ? View.VISIBLE
						: View.GONE);
			}
		}
	} 

	/**
	 * Returns what ActivityUtils.showNoInternetIfOffline reports. Callers treat true as the state
	 * in which a row must not open and a pull must not load.
	 */
	protected boolean isNetworkConnected() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		// With reports selected, leaving needs confirmation. One selection gives "You have
		// selected 1 report", and two give "2 reports".
		if (selectedCount == 0) { 
			super.onBackPressed();
		} else {
			final ConfirmDialog2 dialog=new ConfirmDialog2(ViewReInspectionListActivity.this);
			dialog.setTitle(R.string.send_email_reports);
			dialog.setMessage(("You have selected " + selectedCount
					+ (selectedCount == 1 ? " report" : " reports")+".Are you sure you want to exit?."));
			dialog.setPositiveText(R.string.yes);
			dialog.setNegativeText(R.string.no);
			dialog.setOnNegativeClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			dialog.setOnPositiveClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();

				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_re_inspection);
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {


			// Each extra is read only if present, so missing ones keep the field defaults: not a
			// report, no type, an empty title and an empty query.
			if (extras.containsKey("extra.is.report")) {
				isReport = extras.getBoolean("extra.is.report");
			}

			if (extras.containsKey("extra.type")) {
				reportType = extras.getString("extra.type");
			}

			if (extras.containsKey("title")) {
				title = extras.getString("title");
			}

			if (extras.containsKey("_id")) {
				itemId = extras.getString("_id");
			}
			
		}

		// Called before the views are set up; its result is ignored here.
		isNetworkConnected();
		initViews();
		updateLastUpdatedLabel();

		UMApp.getInstance().loadSearchFilter();

		// Filter dates are reset only when the filter has not been changed, and the search filter
		// is loaded both before and after that check.
		if (!UMApp.getInstance().getIssueFilter().isChanged()) {
			UMApp.getInstance().getIssueFilter().resetDates();
		}

		UMApp.getInstance().loadSearchFilter();

		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				noIssuesLayout.setVisibility(View.GONE);
				// A pull while isNetworkConnected reports false restarts from page 1. The lists
				// are cleared and pushed to the adapter, the adapter is dropped so a new one is
				// built, and any running load is cancelled. Otherwise the refresh animation is
				// ended after a short delay.
				if (!isNetworkConnected()) {
					resetIssues();
					if (adapter != null) {
						adapter.setData(headers, issueGroups);
						adapter.notifyDataSetChanged();
					}
					adapter = null;
					
					if (issueLoadTask != null && issueLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
						issueLoadTask.cancel(true);
					}
					
					loadIssues();
				
					
				} else {
					finishRefreshLater();
				}
			}
		});

		// A first grouping pass runs before any load. With hasLoaded still false, it starts from a
		// cleared state.
		resetChangedState();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new RefreshIssueListTask().execute();
		} else {
			new RefreshIssueListTask()
					.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}

		// The same receiver is registered once per action, and onDestroy removes it for all of
		// them.
		LocalBroadcastManager.getInstance(
				ViewReInspectionListActivity.this).registerReceiver(
				eventReceiver, new IntentFilter("issue_deleted"));

		LocalBroadcastManager.getInstance(
				ViewReInspectionListActivity.this).registerReceiver(
				eventReceiver, new IntentFilter("on_comment_added"));

		LocalBroadcastManager.getInstance(
				ViewReInspectionListActivity.this).registerReceiver(
				eventReceiver, new IntentFilter("on_all_comment_deleted"));
		
		LocalBroadcastManager.getInstance(
				ViewReInspectionListActivity.this).registerReceiver(
				eventReceiver, new IntentFilter("reset_selection"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(
				ViewReInspectionListActivity.this).unregisterReceiver(
				eventReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		clearFilterStrings();
		
		// The first resume loads page 1 when a network is available and no issues are held,
		// cancelling any running load first. If issues are already held, it only switches the list
		// to its refreshing state.
		if (!hasLoaded) {
			hasLoaded = true;
			if (NetworkUtils.isNetworkAvailable()) {

				if (issues.size() == 0) {
					noIssuesLayout.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					if (issueLoadTask != null && issueLoadTask.getStatus() == AsyncTask.Status.RUNNING) { 
						issueLoadTask.cancel(true);
					}

					loadIssues();
				} else {
					pullToRefreshList.setRefreshing();
				}
			}
		}

		// Bookmark changes made on the detail screen arrive through its static fields. Only the
		// my_bookmark list removes the issue and clears those fields, so other report types leave
		// them set.
		if (ReportDetailActivity.bookmarkChanged
				&& ReportDetailActivity.bookmarkedIssueId != null) {

			if (reportType!=null) {
				if(reportType.equals("my_bookmark"))
				{
				removeIssue(ReportDetailActivity.bookmarkedIssueId);
				
				ReportDetailActivity.bookmarkChanged = false;
				ReportDetailActivity.bookmarkedIssueId = null;
				}
			}

		}

	}

	/**
	 * Only hides the empty layout; the list is not reloaded.
	 */
	public void showAllIssuesClick(View v) {
		noIssuesLayout.setVisibility(View.GONE);
	}
}
