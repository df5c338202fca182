/*
 * Shows the change history of one issue, named by the "issue_id" extra, in a pull-to-refresh list
 * that loads page by page. Paging state lives in the app-wide preferences as the last queried
 * page, the last received page and the page count, and resetPaging, loadHistory, the load-more
 * listener and the adapter's hasMoreToLoad all share it. loadHistory starts a TaskHistoryTask for
 * the last queried page. Its listener merges the assignee and status entries into historyItems,
 * sorts them and refreshes the adapter. A pull reloads page 1, while binding the last row asks for
 * the next page until the page count is reached.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.NetworkUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.task.TaskHistoryTask;
import app.task2.ApiTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ProfileDetailActivity;
import com.fendevel.smartcity311.network.result.InnerHistory;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TaskHistoryActivity extends AppCompatActivity {

	/**
	 * Pulling this list resets paging and reloads; onRefreshComplete stops its spinner once a load
	 * reports back.
	 */
	private PullToRefreshListView historyList;
	private String issueId;
	private ProgressBar progressBar;

	private Toolbar toolbar;
	private TextView titleView;
	/**
	 * The one list the adapter shows: it is given to the adapter's constructor and handed back
	 * through setItems after each load, replaced on a first page and appended to on later ones.
	 */
	private List<InnerHistory> historyItems = new ArrayList<>();
	private HistoryAdapter adapter;
	private TextView noHistoryView;
	/**
	 * The most recently started loader; the load-more listener checks its status so a second page
	 * request is not started while one is running.
	 */
	private TaskHistoryTask historyLoader;
	private boolean initialLoadDone = false;

	/**
	 * Resets the page position to initial
	 */
	private void resetPaging() {
		// With page 1 queried, none received and a page count of 0, the next loadHistory asks for
		// page 1, and both the load-more listener and hasMoreToLoad stay idle until a response
		// supplies the count.
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		prefs.setLastQueriedPage(1);
		prefs.setLastReceivedPage(0);
		prefs.setPagesCount(0);
	}

	/**
	 * Force completion on Pull To Refresh widget after 100 milliseconds
	 */
	private void completeRefreshDelayed() {

		// Used only on the offline refresh path, where no load is started whose callback would
		// otherwise end the refresh animation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				historyList.onRefreshComplete();
			}
		}, 100L);
	}

	/**
	 * Fetches whatever page is stored as the last queried page, so callers set that first: a pull
	 * resets it to 1 and load-more advances it by one. Nothing starts when isOffline returns true.
	 */
	public void loadHistory() {
		if (isOffline())
			return;

		// A new loader is made on every call, and the listener reads getResult() from the loader
		// made by the same call, so a newer request does not replace the one whose result is read.
		final TaskHistoryTask[] ownLoader = new TaskHistoryTask[1];
		historyLoader = new TaskHistoryTask(this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean isLast) {

				// The second flag is ApiTask's cancelled flag, which this task never sets, so every
				// callback stops the refresh animation and hides the first-load progress bar.
				if (!isLast) {
					historyList.onRefreshComplete();
					progressBar.setVisibility(View.GONE);
				}

				// On failure the items are kept as they were. A last received page of 0 or 1 marks
				// a first page, so the list is replaced; from page 2 on, the new entries are
				// appended.
				if (success) {
					AppPreferences prefs = UMApp.getInstance().getPreferences();
					if (prefs.getLastReceivedPage() < 2)
						historyItems.clear();

					// Both kinds of entries from this response go into the same list, so the sort
					// below re-sorts the whole list, earlier pages included, by InnerHistory's
					// natural order.
					historyItems.addAll(ownLoader[0].getResult().getAssigneeHistory());
					historyItems.addAll(ownLoader[0].getResult().getStatusHistory());
					if (historyItems.size() > 0)
						Collections.sort(historyItems);
				}
				noHistoryView.setVisibility(historyItems.size() == 0 ? View.VISIBLE : View.GONE);
				adapter.setItems(historyItems);
				adapter.notifyDataSetChanged();
			}
		});
		ownLoader[0] = historyLoader;

		int page = UMApp.getInstance().getPreferences().getLastQueriedPage();
		historyLoader.setPage(page);

		// From Honeycomb on, execute runs AsyncTasks one at a time, so the thread pool executor
		// keeps this load from waiting behind other tasks; older versions already ran them in
		// parallel with execute.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			historyLoader.execute(issueId);
		else
			historyLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId);
	}

	/**
	 * Needs setContentView to have run. The adapter is built over historyItems, and the method
	 * ends by starting the first load.
	 */
	public void initViews() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tvActionBarTitle);
		historyList = (PullToRefreshListView) findViewById(R.id.lvStatusHistory);
		noHistoryView = (TextView) findViewById(R.id.tvNoHistory);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView.setText(R.string.task_history);
		adapter = new HistoryAdapter(this, historyItems);
		historyList.setAdapter(adapter);
		historyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				noHistoryView.setVisibility(View.GONE);
				if (!isOffline()) {
					// Paging is reset before loading so the request is for page 1 and its result
					// replaces the list.
					resetPaging();
					loadHistory();
				} else {
					completeRefreshDelayed();
				}
			}
		});
		adapter.setLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {

				AppPreferences prefs = UMApp.getInstance().getPreferences();
				// Despite the local's name, this is the last queried page; it is advanced and
				// stored back so that loadHistory fetches the next page.
				int lastReceivedPage = prefs.getLastQueriedPage();
				int totalPages = prefs.getPagesCount();

				// No page is asked for until a response has set totalPages, and never past it. For
				// example, with 3 pages and page 3 queried, nothing happens. Nor while a load runs:
				// after a refresh shortens the list, lastPosition is past its last row, and every
				// rebind lands here.
				if (totalPages > 0 && lastReceivedPage < totalPages
						&& (historyLoader == null || historyLoader.getStatus() != AsyncTask.Status.RUNNING)) {
					// For example, with page 1 queried and 3 pages in total, page 2 is stored and
					// requested.
					lastReceivedPage++;
					prefs.setLastQueriedPage(lastReceivedPage);
					loadHistory();
				}
			}
		});

		loadHistory();
	}

	protected boolean isOffline() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_history);

		Bundle args = getIntent().getExtras();
		if (args != null && args.containsKey("issue_id"))
			issueId = args.getString("issue_id");

		// Paging is reset before initViews because initViews starts the first load, and that load
		// reads the queried page.
		resetPaging();
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first load has already been started from onCreate. On the first resume only, and
		// only with a network, an empty list shows the progress bar, which the load callback
		// hides, while a non-empty list shows the refresh state.
		if (!initialLoadDone) {
			initialLoadDone = true;
			if (NetworkUtils.isNetworkAvailable()) {
				if (historyItems.size() == 0) {
					noHistoryView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
				} else {
					historyList.setRefreshing();
				}
			}
		}
	}

	public interface LoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Custom adapter class with load-more
	 */
	public class HistoryAdapter extends ArrayAdapter<InnerHistory> {

		private Context context;
		/**
		 * Read by getItem and getView. getCount is inherited and counts the list passed to the
		 * constructor, while setItems changes only this field, so both must be the same list, as
		 * historyItems is here.
		 */
		private List<InnerHistory> items;
		/**
		 * Highest position bound so far. It never decreases, which lets getView tell a first bind
		 * of the last row from a rebind.
		 */
		private int lastPosition = 0;
		private LoadMoreListener loadMoreListener;

		public HistoryAdapter(Context c, List<InnerHistory> itemsList) {
			super(c, R.layout.item_status_history, itemsList);
			this.context = c;
			this.items = itemsList;
		}

		/**
		 * True only when a page count is known and fewer pages than that have arrived: 2 of 3
		 * gives true, 3 of 3 gives false, and a count of 0 gives false.
		 */
		private boolean hasMoreToLoad() {
			AppPreferences prefs = UMApp.getInstance().getPreferences();
			int lastReceivedPage = prefs.getLastReceivedPage();
			int totalPages = prefs.getPagesCount();
			if (totalPages == 0)
				return false;
			return (lastReceivedPage < totalPages);
		}

		private void bindFromTo(TypefaceTextView tvFrom, TypefaceTextView tvTo,
								final InnerHistory history) {

			String historyType = history.getHistoryType();
			// The switch is case-sensitive and matches the exact type strings. For an unknown
			// type, the from/to views are cleared, so a recycled row shows no text from an earlier
			// item.
			switch (historyType) {

			case "statushistory":
				tvFrom.setText(UMApp.getInstance().orDefault(history.getOldStatusName(), "Other"));
				tvTo.setText(UMApp.getInstance().orDefault(history.getStatusName(), "Other"));
				break;
			case "categoryHistory":
				tvFrom.setText(UMApp.getInstance().orDefault(history.getOldCategoryInfo().getSubcategoryName(), "Other"));
				tvTo.setText(UMApp.getInstance().orDefault(history.getCategoryInfo().getSubcategoryName(), "Other"));
				break;
			case "zonewardHistory":
				tvFrom.setText(UMApp.getInstance().orDefault(history.getOldZoneName(), "Other")
						+ " ("
						+ UMApp.getInstance().orDefault(history.getOldWardName(), "Other")
						+ ")");
				tvTo.setText(UMApp.getInstance().orDefault(history.getZoneName(), "Other") + " ("
						+ UMApp.getInstance().orDefault(history.getWardName(), "Other") + ")");
				break;
			case "assignee":
				tvFrom.setText(history.getFromUserInfo() != null ? history
						.getFromUserInfo().getAuthorName() : "Other");
				tvTo.setText(history.getToUserInfo() != null ? history
						.getToUserInfo().getAuthorName() : "Other");
				break;
			default:
				tvFrom.setText("");
				tvTo.setText("");
				break;
			}
		}

		@Override
		public InnerHistory getItem(int position) {
			return items.get(position);
		}

		public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
			this.loadMoreListener = loadMoreListener;
		}

		@SuppressLint("NewApi")
		public void setItems(List<InnerHistory> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}

		private class HistoryViewHolder {
			private TypefaceTextView tvFrom;
			private TypefaceTextView tvTo;
			private TypefaceTextView tvChangeBy;
			private TypefaceTextView tvRemarks;
			private TypefaceTextView tvPosted;
			private LinearLayout llRemarks;
			private ViewGroup loadingItems;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HistoryViewHolder mHolder;
			int totalItemLength = this.items.size() - 1;

			// Load-more fires only when the last row is bound and lastPosition is not already
			// there. With 20 items, the first bind of row 19 fires it and sets lastPosition to 19,
			// so rebinding row 19 does not fire it again; once 40 items exist, row 39 fires it.
			if (loadMoreListener != null && (lastPosition != totalItemLength)) {
				// Received load more items event.
				if (position == totalItemLength)
					loadMoreListener.onLoadMore();
			}
			lastPosition = Math.max(lastPosition, position);

			final InnerHistory history = getItem(position);

			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.item_task_history,
						null);

				// binding view
				mHolder = new HistoryViewHolder();
				mHolder.loadingItems = (ViewGroup) convertView
						.findViewById(R.id.loadingItems);
				mHolder.tvFrom = (TypefaceTextView) convertView
						.findViewById(R.id.tvFrom);
				mHolder.tvTo = (TypefaceTextView) convertView
						.findViewById(R.id.tvTo);
				mHolder.tvChangeBy = (TypefaceTextView) convertView
						.findViewById(R.id.tvChangeBy);
				mHolder.tvRemarks = (TypefaceTextView) convertView
						.findViewById(R.id.tvRemarks);
				mHolder.tvPosted = (TypefaceTextView) convertView
						.findViewById(R.id.tvPosted);
				mHolder.llRemarks = (LinearLayout) convertView
						.findViewById(R.id.llRemarks);

				convertView.setTag(mHolder);
			} else {
				mHolder = (HistoryViewHolder) convertView.getTag();
			}

			mHolder.tvPosted.setText(history.getStatusName());
			mHolder.tvChangeBy.setText(history.getUserInfo().getAuthorName());

			bindFromTo(mHolder.tvFrom, mHolder.tvTo, history);

			// A null or empty remark hides the remark block, so a recycled row does not show an
			// earlier item's remark.
			if (history.getRemark() != null && !history.getRemark().isEmpty()) {
				mHolder.tvRemarks.setText(history.getRemark());
				mHolder.llRemarks.setVisibility(View.VISIBLE);
			} else {
				mHolder.llRemarks.setVisibility(View.GONE);
			}

			// The listener is set on every bind so it captures this row's history and opens the
			// profile of that entry's user.
			mHolder.tvChangeBy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(TaskHistoryActivity.this,
							ProfileDetailActivity.class);
					i.putExtra(ProfileDetailActivity.EXTRA_USER_ID, history.getUserInfo().getId());
					TaskHistoryActivity.this.startActivity(i);
				}
			});
			int createdEpoch = history.getCreatedAt();
			// createdAt is in seconds. Multiplying by 1000L makes the product a long, since any
			// value above 2,147,483 seconds would overflow an int when multiplied by 1000.
			Date datePosted = new Date(createdEpoch * 1000L);
			String posted = UMApp.getInstance().formatDate(datePosted, true);
			mHolder.tvPosted.setText(posted);

			// show the loading row on the last item while more pages remain
			boolean isLoaderActive = position == totalItemLength && hasMoreToLoad();
			mHolder.loadingItems.setVisibility(isLoaderActive ? View.VISIBLE : View.GONE);

			return convertView;
		}
	}

}
