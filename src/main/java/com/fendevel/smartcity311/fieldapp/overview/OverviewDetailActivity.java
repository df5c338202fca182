/*
 * Shows a report overview for one period (today, yesterday, this month or last month), chosen by
 * the detail_type extra. onCreate reads the extras, setupViews sets the title, date range and
 * section click handlers, then loadFromCache reads any saved response before loadData fetches
 * fresh data. On success the response is saved as JSON in an Overview row keyed by period and
 * flags, reshaped into an OverviewDetailResult of zone and category rows, and drawn by
 * populateViews. Rows open OverviewInnerDetailActivity or OverviewUserActivity with the period,
 * flags and dates. The result field is shared state read by populateViews and every section click
 * handler.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import app.util.ActivityUtils;
import app.util.Logger;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.Overview;
import com.fendevel.smartcity311.network.result.FieldReportStaticOverviewDetailResult;
import com.fendevel.smartcity311.network.result.OverviewDetailResult;
import com.fendevel.smartcity311.network.result.OverviewDetailResult.InnerOverviewDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.FieldReportOverviewTask;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

public class OverviewDetailActivity extends RoboActivity {

	@InjectView(R.id.scrollView)
	private ScrollView scrollView;

	@InjectView(R.id.llZones)
	private LinearLayout zonesContainer;

	@InjectView(R.id.llTopPerformers)
	private LinearLayout topPerformersContainer;

	@InjectView(R.id.llCategories)
	private LinearLayout categoriesContainer;

	@InjectView(R.id.llZoneUsers)
	private LinearLayout zoneUsersContainer;

	@InjectView(R.id.llInActiveUsers)
	private LinearLayout inActiveUsersContainer;

	@InjectView(R.id.tfTitle)
	private TextView titleView;

	@InjectView(R.id.tvZonesCounter)
	private TextView zonesCounter;

	@InjectView(R.id.tvCategoriesCounter)
	private TextView categoriesCounter;

	@InjectView(R.id.tvZoneWiseUsersCounter)
	private TextView zoneWiseUsersCounter;

	@InjectView(R.id.tvTopPerformersCounter)
	private TextView topPerformersCounter;

	@InjectView(R.id.tvInActiveUsersCounter)
	private TextView inActiveUsersCounter;

	/**
	 * Replaced on each loadData call and dismissed when the task reports back or in onDestroy.
	 */
	private ProgressDialog progressDialog;

	private String detailType, startDate, endDate;

	/**
	 * What populateViews draws and what the section click handlers read when tapped; it must be
	 * non-null before populateViews runs.
	 */
	private OverviewDetailResult result;

	/**
	 * Keeps the latest task so onDestroy can cancel it.
	 */
	private FieldReportOverviewTask loadTask;

	/**
	 * Cache row reused between loadFromCache and a later successful load, so createOrUpdate
	 * rewrites the same row instead of adding another.
	 */
	private Overview overview;

	/**
	 * Both flags come from the intent extras, pick the cache key suffix, are passed to the task
	 * and are forwarded to the inner detail screens.
	 */
	private boolean myOverview = false;
	private boolean uniqueUser = false;

	/**
	 * Fetches the overview for detailType in the background, caches it and redraws the lists;
	 * onRefreshClick and loadFromCache both end up here.
	 */
	public void loadData() {
		// Stops here, with no dialog shown and no task started, whenever
		// ActivityUtils.showNoInternetIfOffline returns true.
		if(isOnline())
			return;
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		// Back can close the dialog, but the task keeps running and its listener still handles the
		// result.
		progressDialog.setCancelable(true);
		progressDialog.setMessage("Please Wait...\nLoading " + titleView.getText().toString());
		progressDialog.show();
		final FieldReportOverviewTask task = new FieldReportOverviewTask(this);
		loadTask = task;
		// The setters are fed the period and the two flags under their own names.
		loadTask.setDistrict(detailType);
		loadTask.setApproved(myOverview);
		loadTask.setPending(uniqueUser);
		loadTask.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean isCached) {
				if(progressDialog!=null && progressDialog.isShowing())
					progressDialog.dismiss();
				// Read through the final local task rather than loadTask, so this listener always
				// sees its own task's result.
				FieldReportStaticOverviewDetailResult result =  task.getResult();
				if (!success) {
					if(result!=null && result.getError()!=null) {
						// Code 104 treats the error message as an address to open in the browser;
						// 302 logs the user out. Other codes and a null result or error are
						// dropped with no message.
						if (result.getError().getCode() == 104) {
							// the error message carries a URL to open in the browser
							String url = result.getError().getMessage();
							if (!url.startsWith("http://") && !url.startsWith("https://")) {
								url = "http://" + url;
							}
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						} else if (result.getError().getCode() == 302) {
							final MessageDialog dialog = new MessageDialog(OverviewDetailActivity.this);
							dialog.setMessage(result.getError().getMessage());
							dialog.setOnOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// The flag is cleared before the home screen starts, so the
									// app is already logged out when that screen appears.
									UMApp.getInstance().getPreferences().setLoggedIn(
											false);
									Intent i = new Intent(OverviewDetailActivity.this,
											FieldAppHomeScreenActivity.class);
									// CLEAR_TOP removes the screens above the home screen on the
									// back stack, and finish() closes this one too.
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(i);
									finish();
								}
							});
							dialog.show();
						}
					}
				} else {
					Gson gson = new Gson();
				
					if(overview==null)
						overview = new Overview();
					// Cache key is detailType, then "my_" when myOverview is set, then
					// overviewdetail or overviewdetail_unique_user; for example "today" with
					// myOverview true and uniqueUser false gives "todaymy_overviewdetail".
					// loadFromCache must build the same key.
					String keyPrefix = "";
					if(myOverview)keyPrefix="my_";
					String sDetail = uniqueUser ? keyPrefix+"overviewdetail_unique_user":keyPrefix+"overviewdetail";
					overview.setType(detailType+sDetail);
					// Stores the raw task result as JSON, not the reshaped result2 built below.
					overview.setResponseBytes(gson.toJson(result).getBytes());
   
					try {
						// A failed cache write is swallowed, so the screen still updates from the
						// fresh data.
						UMApp.getInstance().getDatabaseHelper().createOrUpdate(overview);
					} catch (Exception e) {
					}
							
					            // Only zones and categories are filled here; the other lists that
					            // populateViews reads are not set on result2.
					            OverviewDetailResult result2 = new OverviewDetailResult();
					            List<InnerOverviewDetail> zoneList = new ArrayList<InnerOverviewDetail>();
					            for(int i = 0; i < result.getZone_wise().size(); i++) {
					            	InnerOverviewDetail item = new OverviewDetailResult().new InnerOverviewDetail();
					            	// A zone with no _id keeps a null id, and populateViews later
					            	// makes such rows do nothing when tapped.
					            	if(result.getZone_wise().get(i).get_id()!=null)
					            		item.setId(result.getZone_wise().get(i).get_id().getZone_id());
					            	// Wards start empty; only the zone id, name and total are
					            	// copied.
					            	item.setWards(new ArrayList<>());
					            	item.setName(result.getZone_wise().get(i).getZone_name());
					            	item.setCount(result.getZone_wise().get(i).getTotal());
					            	zoneList.add(item);
				                }
					            result2.setZones(zoneList);
					            
					            List<InnerOverviewDetail> categoryList = new ArrayList<InnerOverviewDetail>();
					            for(int i = 0; i < result.getCategory_wise().size(); i++) {
					            	InnerOverviewDetail item = new OverviewDetailResult().new InnerOverviewDetail();
					            	if(result.getCategory_wise().get(i).get_id()!=null)
					            		item.setId(result.getCategory_wise().get(i).get_id().getCategory_id());
					            	// Missing category info gives an empty name instead of a null
					            	// title.
					            	if(result.getCategory_wise().get(i).getCategory_info()!=null)
					            		item.setName(result.getCategory_wise().get(i).getCategory_info().getCategory_name());
					            	else
					            		item.setName("");
					            	item.setCount(result.getCategory_wise().get(i).getTotal());
					            	categoryList.add(item);
				                }
					            result2.setCategories(categoryList);
					            
							// Swapped in only after both lists are built, so populateViews never
							// sees a half-filled result.
							OverviewDetailActivity.this.result = result2;
							populateViews();
						}
			}
		});
		// Before Honeycomb execute() already ran tasks in parallel; from Honeycomb on it runs them
		// one at a time, so the thread pool is named to keep this task from waiting behind others.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			loadTask.execute();
		else
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Locale.US keeps digits and separators as plain ASCII whatever the device locale is.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * Sets startDate and endDate as yyyy-MM-dd strings for 0 today, 1 yesterday, 2 this month and
	 * 3 last month; any other value leaves both unchanged. For example, on the 15th of a month,
	 * case 2 gives the 1st through the 15th.
	 */
	public void setDateRange(int val) {
		Calendar c = Calendar.getInstance();
        switch(val) {
            case 0: //today
            	startDate = dateFormat.format(c.getTime());
                endDate = startDate; 
                break;
            case 1: // yesterday
                c.add(Calendar.DAY_OF_MONTH, -1);
                startDate = dateFormat.format(c.getTime());
                endDate = startDate;
                break;
            case 2: // this month
            	c.set(Calendar.DAY_OF_MONTH, 1);
            	Date thisMonthStartDate = c.getTime();
                Calendar calendar = Calendar.getInstance();
                Date thisMonthEndDate = calendar.getTime();
                startDate = dateFormat.format(thisMonthStartDate);
                endDate = dateFormat.format(thisMonthEndDate);
                break;
            case 3: // last month
            	 // Moving back a month first and then setting day 1 keeps a 31st from spilling
            	 // over; the end day then comes from that month's own length, 28 to 31.
            	 c.add(Calendar.MONTH, -1);
                 c.set(Calendar.DAY_OF_MONTH, 1);
                 // These locals shadow the fields, which is why the fields are qualified with
                 // OverviewDetailActivity.this below.
                 Date startDate = c.getTime();
                 c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                 Date endDate = c.getTime();
                 OverviewDetailActivity.this.startDate = dateFormat.format(startDate);
                 OverviewDetailActivity.this.endDate = dateFormat.format(endDate); 
                 break;
        }
        Logger.verbose("Date Range  :"+startDate+" - "+endDate);
	}

	/**
	 * Reads the row saved under the same key as loadData into result, then always calls loadData.
	 * With no row, overview is null, the exception is swallowed and result stays null.
	 */
	void loadFromCache() {
		result = null;
		try {
			Gson gson = new Gson();
		
			String keyPrefix = "";
			if(myOverview)keyPrefix="my_";
			String sDetail = uniqueUser ? keyPrefix+"overviewdetail_unique_user":keyPrefix+"overviewdetail";
			
			overview = UMApp.getInstance().getDatabaseHelper()
					.getDao(Overview.class).queryBuilder().where()
					.eq("type", detailType+sDetail)
					.queryForFirst();
		
			// Decodes the bytes with the platform's default charset, matching the getBytes() used
			// when they were saved.
			result = gson.fromJson(new String(overview.getResponseBytes()),
					new TypeToken<OverviewDetailResult>() {}.getType());
		} catch (Exception e) {}
		loadData();
	}

	protected boolean isOnline() {
		// loadData treats a true return as the signal to skip loading.
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	/**
	 * Inflating rows with a null parent means each row root's own layout params are ignored, which
	 * is why the lint warning is suppressed.
	 */
	@SuppressLint("InflateParams")
	void populateViews() {
		// These two sections are only ever hidden here, never shown again, so one empty load keeps
		// them hidden.
		if(result.getInActiveUsers()==null || result.getInActiveUsers().size()==0)
			inActiveUsersContainer.setVisibility(View.GONE);
		if(result.getTopperformers()==null || result.getTopperformers().size()==0)
			topPerformersContainer.setVisibility(View.GONE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Each section is cleared before it is refilled, so a refresh replaces its rows instead of
		// appending to them.
		zonesContainer.removeAllViews();
		int count = 0, total = 0;
		if(result.getZones()!=null) {
		for(final InnerOverviewDetail zone : result.getZones()) {
			View item = inflater.inflate(R.layout.item_stuff_filter, null);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
	        	public void onClick(View v) {
					try {
						// A zone with a null or empty id gets a row that does nothing when tapped.
						if(!StringUtils.nullToEmpty(zone.getId()).equals("")) {
							Intent i = new Intent(OverviewDetailActivity.this, OverviewInnerDetailActivity.class);
							i.putExtra("inner_data", zone);
							i.putExtra("type", "Wards");
							i.putExtra("header_text", zone.getName());
							i.putExtra("zone_id", zone.getId());
							i.putExtra("detail_type", detailType);
							i.putExtra("my_overview", myOverview);
							i.putExtra("unique_user", uniqueUser);
							// The dates come from setDateRange in setupViews, so the inner screen
							// queries the same period as this one.
							i.putExtra(OverviewReportsActivity.extraStartDate, startDate);
							i.putExtra(OverviewReportsActivity.extraEndDate, endDate);
							startActivity(i);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
	        	}
				});
			TextView titleTV = (TextView) item.findViewById(R.id.tvTitle);
			TextView countTV = (TextView) item.findViewById(R.id.tvCounter);
			titleTV.setText(zone.getName());
			countTV.setText(""+zone.getCount());
			// The header counter shows the sum of row counts, not the number of rows; zones of 3
			// and 5 show 8.
			total += zone.getCount();
			zonesContainer.addView(item);
			count++;
		}
		}
		zonesCounter.setText(""+total);
		// With no rows, a single placeholder with no arrow and no counter takes their place, and
		// the counter reads 0.
		if(count==0) {
			View item = inflater.inflate(R.layout.item_stuff_filter, null);
			TextView titleTV = (TextView) item.findViewById(R.id.tvTitle);
			ImageView arrow = (ImageView) item.findViewById(R.id.ivArrow);
			arrow.setVisibility(View.GONE);
			TextView countTV = (TextView) item.findViewById(R.id.tvCounter);
			countTV.setVisibility(View.GONE);
			titleTV.setText("No inspection reports available.");
			zonesContainer.addView(item);
		}

		categoriesContainer.removeAllViews();
		count = 0; total = 0;
		if(result.getCategories()!=null) {
		for(final InnerOverviewDetail detail : result.getCategories()) {
			View item = inflater.inflate(R.layout.item_stuff_filter, null);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
	        	public void onClick(View v) {
					Intent i = new Intent(OverviewDetailActivity.this, OverviewInnerDetailActivity.class);
					i.putExtra("inner_data", detail);
					i.putExtra("type", "SubCategories");
					i.putExtra("header_text", detail.getName());
					// Categories pass their id as categoryId, whereas zones pass zone_id.
					i.putExtra("categoryId", detail.getId());
					i.putExtra("detail_type", detailType);
					i.putExtra("my_overview", myOverview);
					i.putExtra("unique_user", uniqueUser);
					i.putExtra(OverviewReportsActivity.extraStartDate, startDate);
					i.putExtra(OverviewReportsActivity.extraEndDate, endDate);
					startActivity(i);
	        	}
				});
			TextView titleTV = (TextView) item.findViewById(R.id.tvTitle);
			TextView countTV = (TextView) item.findViewById(R.id.tvCounter);
			titleTV.setText(detail.getName());
			countTV.setText(""+detail.getCount());
			total += detail.getCount();
			categoriesContainer.addView(item);
			count++;
		}
		}
		categoriesCounter.setText(""+total);
		if(count==0) {
			View item = inflater.inflate(R.layout.item_stuff_filter, null);
			TextView titleTV = (TextView) item.findViewById(R.id.tvTitle);
			ImageView arrow = (ImageView) item.findViewById(R.id.ivArrow);
			arrow.setVisibility(View.GONE);
			TextView countTV = (TextView) item.findViewById(R.id.tvCounter);
			countTV.setVisibility(View.GONE);
			titleTV.setText("No inspection reports available.");
			categoriesContainer.addView(item);
		}

		zoneUsersContainer.removeAllViews();
		count = 0; total = 0;
		if(result.getZoneusers()!=null) {
		for(final InnerOverviewDetail detail : result.getZoneusers()) {
			View item = inflater.inflate(R.layout.item_stuff_filter, null);
			item.setOnClickListener(new View.OnClickListener() {
			@Override
        	public void onClick(View v) {
				// User rows pass only the row data, the type and the header, with no period, flags
				// or dates.
				Intent i = new Intent(OverviewDetailActivity.this, OverviewInnerDetailActivity.class);
				i.putExtra("inner_data", detail);
				i.putExtra("type", "Users");
				i.putExtra("header_text", detail.getName());
				startActivity(i);
        	}
			});
			TextView titleTV = (TextView) item.findViewById(R.id.tvTitle);
			TextView countTV = (TextView) item.findViewById(R.id.tvCounter);
			titleTV.setText(detail.getName());
			countTV.setText(""+detail.getCount());
			total += detail.getCount();
			zoneUsersContainer.addView(item);
			count++;
		}
		}
		zoneWiseUsersCounter.setText(""+total);
		if(count==0) {
			View item = inflater.inflate(R.layout.item_stuff_filter, null);
			TextView titleTV = (TextView) item.findViewById(R.id.tvTitle);
			ImageView arrow = (ImageView) item.findViewById(R.id.ivArrow);
			arrow.setVisibility(View.GONE);
			TextView countTV = (TextView) item.findViewById(R.id.tvCounter);
			countTV.setVisibility(View.GONE);
			titleTV.setText("No users available.");
			zoneUsersContainer.addView(item);
		}
		
		// These two counters show list sizes, not summed counts.
		if(result.getTopperformers()!=null)
			topPerformersCounter.setText(""+result.getTopperformers().size());
		if(result.getInActiveUsers()!=null)
			inActiveUsersCounter.setText(""+result.getInActiveUsers().size());
		// The scroll view is hidden in setupViews and appears only once a result has been drawn.
		scrollView.setVisibility(View.VISIBLE);
	}

	public void btnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overview_detail);
		// detailType must come from the extras, since setupViews calls equals on it and it has no
		// default.
		Bundle args = null;
		if(getIntent()!=null)
			args = getIntent().getExtras();
		if(args!=null){
			if(args.containsKey("detail_type"))
				detailType = args.getString("detail_type");
			if(args.containsKey("my_overview"))
				myOverview = args.getBoolean("my_overview");
			if(args.containsKey("unique_user"))
				uniqueUser = args.getBoolean("unique_user");
		}
		// setupViews runs before loadFromCache so the title and dates are set before loadData puts
		// the title in its dialog.
		setupViews();
		loadFromCache();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps the window from outliving the activity, and
		// cancel(true) may interrupt the running task.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	public void onRefreshClick(View v) {
		loadData();
	}

	void setupViews() {
		scrollView.setVisibility(View.GONE);
		// A detailType that matches none of these leaves the title and dates unset.
		if(detailType.equals("today")){
			setDateRange(0);
			titleView.setText("Today's Detail Reports");
		} else if(detailType.equals("yesterday")){
        	setDateRange(1);
        	titleView.setText("Yesterday's Detail Reports");
		} else if(detailType.equals("thismonth")){
        	setDateRange(2);
        	titleView.setText("This Month's Detail Reports");
		} else if(detailType.equals("lastmonth")){
        	setDateRange(3);
        	titleView.setText("Last Month's Detail Reports");
		}
		inActiveUsersContainer.setOnClickListener(new View.OnClickListener() {
			@Override
        	public void onClick(View v) {
				Intent i = new Intent(OverviewDetailActivity.this, OverviewUserActivity.class);
				// The lists go to OverviewUserActivity through its static fields rather than the
				// intent, taken from result at the time of the tap.
				OverviewUserActivity.users = (ArrayList) result.getInActiveUsers();
				i.putExtra("type", "inactiveusers");
				i.putExtra("header_text", getString(R.string.inactive_users));
				startActivity(i);
        	}
		});
		topPerformersContainer.setOnClickListener(new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			Intent i = new Intent(OverviewDetailActivity.this, OverviewUserActivity.class);
			OverviewUserActivity.overviewDetails = (ArrayList) result.getTopperformers();
			i.putExtra("type", "topperformers");
			i.putExtra("header_text", "Top Performers");
			startActivity(i);
        	}
		});
	}
}
