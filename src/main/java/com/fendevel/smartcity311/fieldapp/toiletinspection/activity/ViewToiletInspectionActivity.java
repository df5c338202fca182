/*
 * Loads inspection pages through ToiletReportsTask and shows them in a pull-to-refresh expandable
 * list of day groups. fetchInspections sends the page in currentPage with a type derived from
 * "extra.type". Its listener replaces or extends inspections and calls groupInspections, which
 * rebuilds groupKeys and inspectionsByGroup for InspectionAdapter. Binding the last row of the
 * last group calls onReachedEnd, which requests the next page. A pull, or a RESULT_OK from the
 * detail screen, cancels any running fetch and restarts at page 1. currentPage is advanced before
 * a fetch and rolled back when the fetch fails.
 */
package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerToiletInspection;
import com.fendevel.smartcity311.network.result.SearchToiletInspectionResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.handmark.pulltorefresh.library.ExpandableAdapterWrapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import app.dialog.MessageDialog;
import app.task.ToiletReportsTask;
import app.task2.ApiTask;
import app.util.ActivityUtils;

/**
 * Toilet inspection reports (or the citizen feedback reports of the digital toilet module when
 * "extra_is_feedback" is set), grouped by day and loaded page by page. The "extra.type" extra picks
 * the user's own ("mine" or "reported"), bookmarked ("my_bookmark") or commented reports; without
 * it all staff reports are listed. A row opens the inspection's detail.
 */
public class ViewToiletInspectionActivity extends AppCompatActivity {

	/**
	 * Request code of the detail screen; onActivityResult reloads the list only for this code
	 * together with RESULT_OK.
	 */
	public static final int REQUEST_INSPECTION_DETAIL = 115;

	private String title = "";
	private String extraType;
	private boolean isFeedback;
	/**
	 * Set for "mine" and "reported"; it hides the author column and sends type "mine" to the
	 * server.
	 */
	private boolean mineOnly;

	/**
	 * currentPage is the page to request next; totalPages comes from the last response, 0 until
	 * one arrives.
	 */
	private int currentPage = 1;
	private int totalPages;

	/**
	 * Every inspection loaded so far, in the server's order across pages; the two collections
	 * below are rebuilt from this list.
	 */
	private final List<InnerToiletInspection> inspections = new ArrayList<InnerToiletInspection>();
	/**
	 * groupKeys gives the adapter its group positions, and inspectionsByGroup maps each key to its
	 * rows; the two must be rebuilt together.
	 */
	private final List<String> groupKeys = new ArrayList<String>();
	private final LinkedHashMap<String, List<InnerToiletInspection>> inspectionsByGroup = new LinkedHashMap<String, List<InnerToiletInspection>>();

	private PullToRefreshExpandableListView refreshList;
	private ViewGroup emptyView;
	private ProgressBar progressBar;
	private InspectionAdapter listAdapter;
	private ToiletReportsTask fetchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_toilet_inspection);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("title"))
				title = extras.getString("title");
			if (extras.containsKey("extra.type"))
				extraType = extras.getString("extra.type");
			isFeedback = extras.getBoolean("extra_is_feedback", false);
		}
		mineOnly = "mine".equals(extraType) || "reported".equals(extraType);
		setupViews();
		fetchInspections(true);
	}

	private void setupViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleView = (TextView) findViewById(R.id.tvActionBarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView.setText(title);
		refreshList = (PullToRefreshExpandableListView) findViewById(R.id.elvChallan);
		emptyView = (ViewGroup) findViewById(R.id.lNoIssues);
		progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
		View sendMailFooter = findViewById(R.id.llSendMailFooter);
		if (sendMailFooter != null)
			sendMailFooter.setVisibility(View.GONE);
		listAdapter = new InspectionAdapter();
		refreshList.getRefreshableView().setAdapter(new ExpandableAdapterWrapper(listAdapter));
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// A running fetch is cancelled, and the list restarts at page 1 without the full
				// progress bar.
				if (fetchTask != null && fetchTask.getStatus() == AsyncTask.Status.RUNNING)
					fetchTask.cancel(true);
				currentPage = 1;
				fetchInspections(false);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void fetchInspections(boolean showProgress) {
		if (ActivityUtils.showNoInternetIfOffline(this)) {
			// Offline, the page that onReachedEnd just advanced to is rolled back so the same page
			// is requested on the next attempt; onRefreshComplete stops the pull indicator.
			if (currentPage > 1)
				currentPage = currentPage - 1;
			refreshList.onRefreshComplete();
			return;
		}
		// The page is captured because a refresh can reset currentPage to 1 before this response
		// arrives. A failure rolls back from the requested page, so a failed page 3 sets
		// currentPage to 2.
		final int requestedPage = currentPage;
		progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		fetchTask = new ToiletReportsTask(this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean cancelled) {
				progressBar.setVisibility(View.GONE);
				refreshList.onRefreshComplete();
				// The progress bar and the pull indicator are cleared first, so they stop even for
				// a cancelled task or a closing activity.
				if (isFinishing() || cancelled)
					return;
				SearchToiletInspectionResult result = fetchTask.getResult();
				if (success && result != null) {
					// totalPages is taken from every successful response, so onReachedEnd follows
					// the server's latest count.
					totalPages = result.getTotalPages();
					// The first page replaces the list; later pages are added to it.
					if (result.getPage() < 2)
						inspections.clear();
					// A page without a list still regroups, which updates the empty view.
					if (result.getInnerToiletInspections() != null)
						inspections.addAll(result.getInnerToiletInspections());
					groupInspections();
				} else {
					if (requestedPage > 1)
						currentPage = requestedPage - 1;
					MessageDialog dialog = new MessageDialog(ViewToiletInspectionActivity.this);
					dialog.setMessage(result != null && result.getError() != null && result.getError().getMessage() != null
							? result.getError().getMessage() : getString(R.string.error_fetching_reports));
					dialog.show();
				}
			}
		}, "", showProgress);
		ToiletReportsTask.ToiletFilter filter = fetchTask.new ToiletFilter();
		filter.setPage(currentPage);
		filter.setFeedback(isFeedback);
		// "mine" and "reported" both map to the server type "mine"; any other or missing
		// extra.type sends no type.
		if (mineOnly) {
			filter.setType("mine");
		} else if ("my_bookmark".equals(extraType)) {
			filter.setType("bookmarked");
		} else if ("commented".equals(extraType)) {
			filter.setType("commented");
		}
		fetchTask.setFilter(filter);
		fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Groups the loaded inspections by the day they were created, keeping the server's order.
	 */
	private void groupInspections() {
		groupKeys.clear();
		inspectionsByGroup.clear();
		for (InnerToiletInspection inspection : inspections) {
			// createdAt is in seconds, hence the factor of 1000 for Date's milliseconds; a value
			// of 0 goes to the "not available" group. Groups take the order in which their first
			// inspection appears. Later inspections of the same day join that group even when they
			// are not adjacent.
			String key = inspection.getCreatedAt() == 0 ? getString(R.string.not_available)
					: UMApp.getInstance().formatDate(new Date(inspection.getCreatedAt() * 1000L), false);
			List<InnerToiletInspection> group = inspectionsByGroup.get(key);
			if (group == null) {
				group = new ArrayList<InnerToiletInspection>();
				inspectionsByGroup.put(key, group);
				groupKeys.add(key);
			}
			group.add(inspection);
		}
		listAdapter.notifyDataSetChanged();
		// Every group is expanded after each regroup, so newly loaded days are open too.
		for (int i = 0; i < groupKeys.size(); i++)
			refreshList.getRefreshableView().expandGroup(i);
		emptyView.setVisibility(inspections.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void onReachedEnd() {
		// totalPages > 0 blocks paging before the first response. The running-task check stops
		// repeated binds of the last row from requesting the same page twice.
		if (totalPages > 0 && currentPage < totalPages
				&& (fetchTask == null || fetchTask.getStatus() != AsyncTask.Status.RUNNING)) {
			currentPage = currentPage + 1;
			fetchInspections(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A report deleted or changed on the detail screen is shown fresh.
		if (requestCode == REQUEST_INSPECTION_DETAIL && resultCode == RESULT_OK) {
			if (fetchTask != null && fetchTask.getStatus() == AsyncTask.Status.RUNNING)
				fetchTask.cancel(true);
			currentPage = 1;
			fetchInspections(true);
		}
	}

	private class InspectionAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groupKeys.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<InnerToiletInspection> group = inspectionsByGroup.get(groupKeys.get(groupPosition));
			return group == null ? 0 : group.size();
		}

		@Override
		public String getGroup(int groupPosition) {
			return groupKeys.get(groupPosition);
		}

		@Override
		public InnerToiletInspection getChild(int groupPosition, int childPosition) {
			return inspectionsByGroup.get(groupKeys.get(groupPosition)).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// The ids are plain positions, which shift as pages arrive, so they are declared
			// unstable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_mchallan_list_header, null);
			}
			((TextView) convertView.findViewById(R.id.tvParentValue)).setText(getGroup(groupPosition));
			convertView.findViewById(R.id.tvParentName).setVisibility(View.GONE);
			convertView.findViewById(R.id.tvChildValue).setVisibility(View.GONE);
			((ImageView) convertView.findViewById(R.id.ivArrow))
					.setImageResource(isExpanded ? R.drawable.arrow_expand : R.drawable.arrow_collapse);
			return convertView;
		}

		/**
		 * 1-based running number over all groups.
		 */
		private int flatPosition(int groupPosition, int childPosition) {
			// Counts the rows of all earlier groups: with groups of 3 and 2 rows, group 1 child 0
			// is numbered 3 + 0 + 1 = 4.
			int count = 0;
			for (int i = 0; i < groupPosition; i++)
				count += getChildrenCount(i);
			return count + childPosition + 1;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_toilet_inspection_list, null);
			}
			final InnerToiletInspection inspection = getChild(groupPosition, childPosition);
			((TextView) convertView.findViewById(R.id.tvIssueIndex)).setText("" + flatPosition(groupPosition, childPosition));
			((TypefaceTextView) convertView.findViewById(R.id.tvTitlename)).setText(getString(R.string.toilet) + ": ");
			TextView authorText = (TextView) convertView.findViewById(R.id.tvAuthor);
			if (mineOnly) {
				authorText.setVisibility(View.GONE);
			} else {
				authorText.setVisibility(View.VISIBLE);
				authorText.setText(inspection.getAuthor());
			}
			((TypefaceTextView) convertView.findViewById(R.id.tvToilerName))
					.setText(inspection.getToilet() != null ? inspection.getToilet().getName() : "");
			((TextView) convertView.findViewById(R.id.tvSubmitDate)).setText(inspection.getCreatedAt() == 0
					? getString(R.string.not_available)
					: UMApp.getInstance().formatDate(new Date(inspection.getCreatedAt() * 1000L), false));
			((TypefaceTextView) convertView.findViewById(R.id.tvZone))
					.setText(UMApp.getInstance().valueOrDefault(inspection.getZoneName(), "00-Others"));
			((TypefaceTextView) convertView.findViewById(R.id.tvWard))
					.setText(UMApp.getInstance().valueOrDefault(inspection.getWardName(), "00-Others"));
			String description = inspection.getDescription();
			((TypefaceTextView) convertView.findViewById(R.id.tvDescription))
					.setText(description != null && !description.trim().isEmpty() ? description : "No Description");
			ImageView photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
			((FrameLayout) convertView.findViewById(R.id.flPhoto)).setBackgroundResource(UMApp.getInstance().getPlaceholderBackground());
			// A recycled row may still have a load pending for an earlier inspection, so that load
			// is cancelled and the image cleared; otherwise the old photo could appear on this
			// row.
			if (inspection.getAttachments() != null && inspection.getAttachments().getOriginal() != null) {
				Picasso.get().load(inspection.getAttachments().getOriginal()).into(photoView);
			} else {
				Picasso.get().cancelRequest(photoView);
				photoView.setImageDrawable(null);
			}
			convertView.findViewById(R.id.cbSendMail).setVisibility(View.GONE);
			// The loading indicator appears only on the very last row while more pages remain, for
			// example with page 2 of 5 loaded.
			boolean isFooter = isLastChild && groupPosition == groupKeys.size() - 1 && currentPage < totalPages;
			convertView.findViewById(R.id.loadingItems).setVisibility(isFooter ? View.VISIBLE : View.GONE);
			// Binding this row is what triggers the next page; onReachedEnd ignores the call when
			// no page is left or a fetch is running.
			if (isLastChild && groupPosition == groupKeys.size() - 1)
				onReachedEnd();
			((LinearLayout) convertView.findViewById(R.id.llMain)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Offline, the detail is not opened.
					if (ActivityUtils.showNoInternetIfOffline(ViewToiletInspectionActivity.this))
						return;
					Intent intent = new Intent(ViewToiletInspectionActivity.this, ToiletInspectionDetailActivity.class);
					intent.putExtra("data", inspection);
					intent.putExtra("extra.is.report", inspection.isBookmarked());
					intent.putExtra("extra.type", extraType);
					// The detail is opened for a result so that a RESULT_OK from it reloads the
					// list from page 1.
					startActivityForResult(intent, REQUEST_INSPECTION_DETAIL);
				}
			});
			return convertView;
		}
	}
}
