/*
 * Shows GVP points fetched from the server for a latitude and longitude, lets the user narrow them
 * by address and returns the one picked to the caller. onCreate reads the starting point and
 * coordinates from the intent, then initViews and setupList start the background fetch, whose
 * callback fills allPoints and copies it into filteredPoints. The inner adapter renders rows from
 * filteredPoints, and filterItems rebuilds that list from allPoints whenever the query text
 * changes. Each point's filtered flag drives its row checkbox; a tap sets that flag on one row,
 * stores the point and finishes with it as the result.
 */
package com.fendevel.smartcity311.fieldapp.gvppointsinspection;

import app.task.MChallanReportsTask;
import app.util.NetworkUtils;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.GvpPoints;
import com.fendevel.smartcity311.network.result.GetGvpPointsResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.task2.ApiTask;

import app.dialog.MessageDialog;

public class SelectGvpActivity extends AppCompatActivity {

	private Toolbar toolbar;
	private TextView titleView;
	private ProgressBar progressBar;
	private ListView listView;
	private ViewGroup noIssuesView;
	/**
	 * Coordinates from the intent; they stay 0.0 if the extras are absent and are sent in the
	 * request filter as strings.
	 */
	private double longitude;
	private double latitude;
	MChallanReportsTask fetchTask;
	/**
	 * The point to report back; setupList gives it an empty server id when none was passed in,
	 * which onDoneClick treats as no choice.
	 */
	private GvpPoints selectedPoint;
	/*
	 * all points fetched from the server, and the ones currently shown
	 * after search filtering
     */
	private ArrayList<GvpPoints> allPoints = new ArrayList<GvpPoints>();
	private ArrayList<GvpPoints> filteredPoints = new ArrayList<GvpPoints>();
	/**
	 * Package-visible so SearchExpandListener can refresh the adapter on collapse and read
	 * searchQuery on expand.
	 */
	GvpPointsAdapter adapter;
	String searchQuery;
	/**
	 * initialise all views
	 */
	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tvActionBarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView.setText(getString(R.string.gvp));
		progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
		listView = (ListView) findViewById(R.id.lvList);
		noIssuesView = (LinearLayout) findViewById(R.id.lNoIssues);
		setupList();
	}

	/**
	 * Starts one background request; isLoading both decides whether the progress bar shows now and
	 * is passed on to the task.
	 */
	private void fetchPoints(final boolean isLoading) {
		progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		fetchTask = new MChallanReportsTask(SelectGvpActivity.this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean isSuccess, boolean isCancelled) {
				// The bar is hidden before the finishing and cancel checks, so it is hidden on
				// those early returns too.
				progressBar.setVisibility(View.GONE);
				GetGvpPointsResult result = fetchTask.getResult();
				// Once the activity is finishing, the callback returns without touching views or
				// opening dialogs.
				if (isFinishing())
					return;
				if (isCancelled)
					return;
				if (isSuccess) {
					if (isSuccess && !isCancelled) {
						/*
						 * Adding fetched points to the full list
						 */
						allPoints.addAll(fetchTask.getResult().getGvpPoints());
						// The empty-state view shows when the server returned no points.
						noIssuesView.setVisibility(allPoints.size()==0?View.VISIBLE:View.GONE);
						adapter.notifyDataSetChanged();
						if (allPoints != null) {
							for (GvpPoints point: allPoints) {
								// Checks only the point whose server id matches the selected one,
								// ignoring case, so a point passed in through the intent appears
								// ticked; the blank placeholder id matches only a point whose id
								// is also empty.
								if (selectedPoint!=null && point.getServerId().equalsIgnoreCase(selectedPoint.getServerId()))
									point.setFiltered(true);
								else
									point.setFiltered(false);
							}
						}
						/*
						 * add all the points retrieved from server to
						 * the shown list
						 */
						filteredPoints.addAll(allPoints);
						// Rows come from filteredPoints, so the list fills only after this copy.
						adapter.notifyDataSetChanged();
					}
				} else {
					// A failed fetch with no result object shows nothing.
					if (result != null) {
						if (result.getError() != null
								&& result.getError().getCode() == 104) {

							String url = fetchTask.getError().getMessage();
							if (url.startsWith("http://")
									|| url.startsWith("https://")) {

							} else {
								url = "http://" + url;
							}
							Intent updateIntent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(updateIntent);
						} else if (result.getError() != null
								&& result.getError().getCode() == 302) {
							// For error 302 the dialog's button clears the logged-in flag and
							// restarts at the field app home screen, clearing activities above it.
							final MessageDialog dialog = new MessageDialog(SelectGvpActivity.this);
							dialog.setMessageText(result.getError().getMessage());
							dialog.setOnButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.dismiss();
									UMApp.getInstance().getPreferences()
											.setLoggedIn(false);
									Intent intent = new Intent(SelectGvpActivity.this,
											FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									finish();
								}
							});
							dialog.show();
						} else {
							final MessageDialog dialog = new MessageDialog(
									SelectGvpActivity.this);
							// Falls back to a generic string when the error or its message is
							// missing.
							dialog.setMessageText(result.getError() != null
									&& result.getError().getMessage() != null ? result
									.getError().getMessage()
									: getString(R.string.error_fetching_reports));
							dialog.show();
						}
					}
				}
			}
		},"", isLoading);
		// The filter is an inner class of the task instance, so it is built from fetchTask; its
		// fields carry the fixed values distance and nearby and the coordinates as text.
		MChallanReportsTask.MChallanFilter filter=fetchTask.new MChallanFilter();
		filter.setFromDate("distance");
		filter.setToDate("nearby");
		filter.setChallanNumber(String.valueOf(latitude));
		filter.setVehicleNo(String.valueOf(longitude));
		fetchTask.setFilter(filter);
		// Below Honeycomb plain execute is used; from Honeycomb on the thread-pool executor lets
		// this task run alongside other AsyncTasks rather than queueing behind them.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			fetchTask.execute();
		else
			fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Relies on onCreate having read selectedPoint and the coordinates first, because the
	 * placeholder check and the fetch use them.
	 */
	private void setupList() {
		adapter = new GvpPointsAdapter();
		listView.setAdapter(adapter);
		if (selectedPoint == null) {
			selectedPoint = new GvpPoints();
			selectedPoint.setServerId("");
		}
		// Without a network no fetch starts, so the list stays empty apart from the message
		// dialog.
		if(NetworkUtils.isNetworkAvailable())
			fetchPoints(true);
		else{
			MessageDialog dialog=new MessageDialog(SelectGvpActivity.this);
			dialog.setMessageRes(R.string.msg_no_internet);
			dialog.show();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View parent, int position, long id) {
				// A tap records the point, ticks its row and returns it at once through
				// onDoneClick.
				selectedPoint = filteredPoints.get(position);
				selectItem(position);
				onDoneClick(null);
			}
		});
	}

	private void showPhotoDialog(String url) {
		final Dialog dialog = new Dialog(SelectGvpActivity.this);
		dialog.setContentView(R.layout.dialog_image);
		final ImageView image = (ImageView) dialog.findViewById(R.id.ivIcon);
		// An empty URL falls back to the app's default image, which is also the placeholder while
		// loading.
		Picasso.get()
				.load(String.valueOf(TextUtils.isEmpty(url) ? UMApp.getInstance().getDefaultImageRes(): url))
				.placeholder(UMApp.getInstance().getDefaultImageRes())
				.into(image);
		TypefaceTextView btnClose = (TypefaceTextView) dialog.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sets the flag only within filteredPoints; points hidden by the current search keep whatever
	 * flag they had.
	 */
	public void selectItem(int index) {
		for (int i = 0; i < filteredPoints.size(); i++) {
			if (index == i)
				filteredPoints.get(i).setFiltered(true);
			else
				filteredPoints.get(i).setFiltered(false);
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_dustbin);
		// Extras are read before initViews because setupList starts the fetch with these values.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("extra_data"))
				selectedPoint = (GvpPoints) extras.getSerializable("extra_data");
			if (extras.containsKey("extra_lat"))
				latitude = extras.getDouble("extra_lat");
			if (extras.containsKey("extra_lng"))
				longitude = extras.getDouble("extra_lng");
		}
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_toilet, menu);
		// Associate searchable configuration with the SearchView
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
		MenuItem mSearchMenu = (MenuItem) menu.findItem(R.id.action_search);
		searchView.setSearchableInfo(((SearchManager) getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(searchListener);

		// The expand listener restores searchQuery into the view each time the search item
		// reopens.
		MenuItemCompat.setOnActionExpandListener(mSearchMenu, new SearchExpandListener(this,
				searchView));
		return true;
	}
	SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextChange(String newText) {
			// Each text change refilters the list; returning false leaves the SearchView's default
			// handling in place.
			searchQuery = newText;
			adapter.filterItems();
			return false;
		}
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Submit does not refilter; it stores the query, refreshes the rows and shows the
			// query as the title, or the GVP title when empty.
			searchQuery = query;
			if (adapter != null)
				adapter.notifyDataSetChanged();
			if (query != null && query.length() > 0)
				titleView.setText(query);
			else
				titleView.setText(getString(R.string.gvp));
			return true;
		}
	};

	public void backClick(View view) {

		finish();
	}

	public void onDoneClick(View view) {
		// The selection check applies only when points exist; with none loaded the point is
		// returned unchecked, possibly the placeholder with its empty server id.
		if (allPoints!=null && allPoints.size()>0){
			if (selectedPoint==null || TextUtils.isEmpty(selectedPoint.getServerId())){
				MessageDialog dialog=new MessageDialog(SelectGvpActivity.this);
				dialog.setMessageText("Please select ONE Gvp Points.");
				dialog.show();
				return;
			}
		}
		Intent data = new Intent();
		// The caller gets the point under extra_data plus the inspection type tag.
		data.putExtra("extra_data", selectedPoint);
		data.putExtra("type", getString(R.string.gvp_inspection_tag));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	public class GvpPointsAdapter extends BaseAdapter {
		public void filterItems() {
			// A null query or an empty full list leaves filteredPoints unchanged.
			if (searchQuery == null || allPoints == null || allPoints.size() <= 0)
				return;
			filteredPoints.clear();
			if (!searchQuery.isEmpty()) {
				// Matching is a case-insensitive substring test on the address: query park matches
				// address 12 Park Road, and points with no address never match.
				for (final GvpPoints point: allPoints) {
					if ((point.getAddress() !=null &&
							point.getAddress().toLowerCase()
							.contains(searchQuery.toLowerCase()))) {
						filteredPoints.add(point);
					}
				}
			} else {
				// An empty query restores the full list.
				filteredPoints.addAll(allPoints);
			}
			adapter.notifyDataSetChanged();
			noIssuesView.setVisibility(filteredPoints.size() == 0 ? View.VISIBLE : View.GONE);
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			if (filteredPoints == null)
				return 0;
			return filteredPoints.size();
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int arg0) {
			// Clicks read points from filteredPoints directly, not through getItem.
			return null;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int arg0) {
			return 0;
		}


		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, View row, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse that holder and skip this setup.
			if (row == null) {
				row = inflater.inflate(R.layout.item_gvp_points, null);
				holder = new ViewHolder();
				ImageView icon = (ImageView) row.findViewById(R.id.ivIcon);
				TypefaceTextView title = (TypefaceTextView) row.findViewById(R.id.tfRequestTitle);
				TypefaceTextView address = (TypefaceTextView) row	.findViewById(R.id.tfAddress);
				CheckBox mCheckBox = (CheckBox) row.findViewById(R.id.cbChecked);
				LinearLayout parentDivider = (LinearLayout) row.findViewById(R.id.llParentDivider);
				LinearLayout childDivider = (LinearLayout) row .findViewById(R.id.llChildDivider);
				LinearLayout infoLayout = (LinearLayout) row.findViewById(R.id.llInfoLyt);
				holder.icon = icon;
				holder.titleText = title;
				holder.addressText = address;
				holder.checkBox = mCheckBox;
				holder.parentDivider = parentDivider;
				holder.childDivider = childDivider;
				holder.infoLayout = infoLayout;
				// The typeface is loaded from assets for each newly inflated row.
				Typeface headText=Typeface.createFromAsset(getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
				holder.titleText.setTypeface(headText);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			final GvpPoints point = filteredPoints.get(position);;
			holder.titleText.setText(point.getAddress());
			// The summary is HTML so the label renders bold, followed by the allotted site value.
			String summary = "<b>" + getString(R.string.site_allowed).toString() + "</b> " + point.getSite_alloted();
			holder.addressText.setText(Html.fromHtml(summary));

			// The checkbox mirrors the filtered flag set by selectItem or by the fetch callback.
			holder.checkBox.setChecked(point.isFiltered());
			holder.childDivider.setVisibility(View.VISIBLE);
			holder.parentDivider.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
			Picasso.get()
					.load(String.valueOf(TextUtils.isEmpty(point.getPhoto_url()) ?
							UMApp.getInstance().getDefaultImageRes(): point.getPhoto_url()))
					.placeholder(UMApp.getInstance().getDefaultImageRes())
					.into(holder.icon);
			// Listeners are set on every bind so a recycled row acts on its current point, not the
			// one it showed before.
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPhotoDialog(point.getPhoto_url());
				}
			});
			/*
			 * setting onclick listener for row.
			 */
			holder.infoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the info area acts the same as tapping the list item.
					selectedPoint = filteredPoints.get(position);
					selectItem(position);
					onDoneClick(null);
				}
			});
			return row;
		}

		/**
		 * Cached child views of one list row.
		 */
		private class ViewHolder {
			ImageView icon;
			public CheckBox checkBox;
			TypefaceTextView titleText, addressText;
			LinearLayout parentDivider;
			LinearLayout childDivider;
			LinearLayout infoLayout;
		}
	}
}
