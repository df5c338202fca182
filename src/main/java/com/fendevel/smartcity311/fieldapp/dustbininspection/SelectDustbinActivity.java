/*
 * Lets the user pick one dustbin from those stored in the local database and returns it to the
 * calling screen. onCreate reads any preselected dustbin from the intent. initViews then sets up
 * the toolbar, and initData loads every record into allDustbins and into filteredDustbins, the
 * list that is shown, marking the preselected one. Typing in the toolbar search box narrows
 * filteredDustbins by name or address through the adapter, and tapping a row marks it and returns
 * it as the result. Each record's filtered flag also serves as its checked state in the list.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.fendevel.smartcity311.model.Dustbin;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;

public class SelectDustbinActivity extends AppCompatActivity {
	private ListView listView;
	private ViewGroup noIssuesLayout;
	private Dustbin selectedDustbin;
	private Toolbar toolbar;
	/**
	 * Every record read from the database; each search filters from this list.
	 */
	private ArrayList<Dustbin> allDustbins;
	/**
	 * The rows the list shows, holding the same Dustbin objects as allDustbins; row positions from
	 * the list index into this list.
	 */
	private ArrayList<Dustbin> filteredDustbins;
	DustbinAdapter adapter;
	private TextView titleView;

	/**
	 * This API is to search data on dustbins
	 */
	SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

		// Stores the submitted text, redraws the rows and shows the query as the screen title, or
		// the default title when the query is null or empty.
		@Override
		public boolean onQueryTextSubmit(String query) {
			searchQuery = query;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (query != null && query.length() > 0) {
				titleView.setText(query);
			} else {
				titleView.setText(getString(R.string.dustbins));
			}
			return true;
		}

		// Filters on every keystroke; returning false leaves the search view's default handling of
		// the change in place.
		@Override
		public boolean onQueryTextChange(String newText) {
			searchQuery = newText;
			adapter.applyFilter();
			return false;
		}
	};

	/**
	 * This API is to initialise the widgets of dustbin screen
	 */
	private void initViews() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tvActionBarTitle);
		// Toolbar will now take on default actionBar characteristics:
		setSupportActionBar(toolbar);

		// The built-in title is hidden so that titleView, which search submission also updates, is
		// the only title shown.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView.setText(getString(R.string.dustbins));

		listView = (ListView) findViewById(R.id.lvList);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
		noIssuesLayout = (LinearLayout) findViewById(R.id.lNoIssues);
		TypefaceTextView tfNoIssues = (TypefaceTextView) findViewById(R.id.tvNoIssues);

		// Runs last because loadDustbins uses listView and noIssuesLayout, found above.
		initData();
	}

	/**
	 * This API is to load all dustbin records from data base
	 */
	private void loadDustbins() {
		allDustbins = new ArrayList<>();
		filteredDustbins = new ArrayList<>();
		// Stays -1 unless a loaded record's server id matches the preselected one, ignoring case;
		// a match at the third record gives 2, and the list scrolls there below.
		int listPos = -1;
		try {
			List<Dustbin> toiletList = UMApp.getInstance().getDatabaseHelper().getAll(Dustbin.class);
			if (toiletList != null) {
				for (int i = 0; i < toiletList.size(); i++) {
					// The flag is set on every record here, so only a record matching the
					// preselected id starts checked.
					if (selectedDustbin != null && selectedDustbin.getServerId().equalsIgnoreCase(toiletList.get(i).getServerId())) {
						toiletList.get(i).setFiltered(true);
						listPos = i;
					} else {
						toiletList.get(i).setFiltered(false);
					}
				}
				allDustbins.addAll(toiletList);
				filteredDustbins.addAll(toiletList);
			}
		} catch (SQLException e) {
			// A failed query leaves both lists empty, so the list is blank and the empty-state
			// layout is shown.
			e.printStackTrace();
		}
		adapter = new DustbinAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position comes from the adapter, which draws from filteredDustbins, so it
				// indexes this list and not allDustbins.
				selectedDustbin = filteredDustbins.get(position);
				markSelected(position);
				// A single tap both selects the row and returns the result.
				onDoneClick(null);
			}
		});
		noIssuesLayout.setVisibility(filteredDustbins.size() == 0 ? View.VISIBLE : View.GONE);

		if (listPos != -1) {
			listView.setSelection(listPos);
		}
	}

	/**
	 * This API is to load dustbin data
	 */
	private void initData() {
		// Gives loadDustbins a non-null selection with a non-null id to compare against when the
		// caller passed no extra_data.
		if (selectedDustbin == null) {
			selectedDustbin = new Dustbin();
			selectedDustbin.setServerId("");
		}
		loadDustbins();
	}

	/**
	 * This API is to mark a single dustbin selected, clearing all others
	 *
	 * @param selectedPosition position of the dustbin in the filtered list
	 */
	public void markSelected(int selectedPosition) {
		// Only rows in the current filtered view are touched; records hidden by the search keep
		// whatever flag they had.
		for (int i = 0; i < filteredDustbins.size(); i++) {
			if (selectedPosition == i) {
				filteredDustbins.get(i).setFiltered(true);
			} else {
				filteredDustbins.get(i).setFiltered(false);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void backClick(View view) {
		finish();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_dustbin);
		// An extra_data Dustbin from the caller becomes the preselected row; it must be read
		// before initViews loads the list.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("extra_data")) {
				selectedDustbin = (Dustbin) extras.getSerializable("extra_data");
			}
			if (extras.containsKey("extra_lat")) {
				double latitude = extras.getDouble("extra_lat");
			}
			if (extras.containsKey("extra_lng")) {
				double longitude = extras.getDouble("extra_lng");
			}
		}
		initViews();
	}

	String searchQuery;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_toilet, menu);
		// The search box lives in the action_search menu item, so it exists only once the menu is
		// inflated here.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

		final MenuItem searchMenuItem = menu.findItem(R.id.action_search);

		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// Assumes current activity is the searchable activity
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(queryListener);

		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuListener(this, searchView));

		return true;
	}

	public void onDoneClick(View view) {
		// The warning appears only when records exist and nothing is selected; otherwise the
		// result is returned, even when the list is empty.
		if (allDustbins != null && allDustbins.size() > 0 && selectedDustbin == null) {
			MessageDialog warningDialog = new MessageDialog(SelectDustbinActivity.this);
			warningDialog.setMessage("Please select ONE Toilet.");
			warningDialog.show();
			return;
		}
		Intent intent = new Intent();
		// The caller gets the selection under the same extra_data key this screen reads on start,
		// plus the inspection type tag.
		intent.putExtra("extra_data", selectedDustbin);
		intent.putExtra("type", getString(R.string.dustbin_inspection_tag));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// The toolbar's up arrow acts like the back button; the item is still passed on to the
			// superclass.
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public class DustbinAdapter extends BaseAdapter {
		public void applyFilter() {
			// Does nothing until a query exists and records are loaded, so an early call leaves
			// the shown list as it is.
			if (searchQuery != null && allDustbins != null && allDustbins.size() > 0) {
				filteredDustbins.clear();
				if (!searchQuery.isEmpty()) {
					// Case-insensitive substring match on name or address: the query "park" keeps
					// a bin named "North Park Gate" but drops one named "Harbour Road".
					for (Dustbin dustbin : allDustbins) {
						// A null name or address on a record does not match the query.
						if ((dustbin.getName() != null && dustbin.getName().toLowerCase().contains(searchQuery.toLowerCase())) ||
								(dustbin.getAddress() != null && dustbin.getAddress().toLowerCase().contains(searchQuery.toLowerCase()))) {
							filteredDustbins.add(dustbin);
						}
					}
				} else {
					// An empty query restores the full list.
					filteredDustbins.addAll(allDustbins);
				}
				adapter.notifyDataSetChanged();
				noIssuesLayout.setVisibility(filteredDustbins.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public int getCount() {
			// Covers calls made before loadDustbins has created the list.
			if (filteredDustbins == null) {
				return 0;
			} else {
				return filteredDustbins.size();
			}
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse that holder, so the font below is loaded only for new rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_toilet_type, null);
				holder = new ViewHolder();
				ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
				TypefaceTextView nameView = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
				TypefaceTextView addressView = (TypefaceTextView) convertView.findViewById(R.id.tfAddress);
				CheckBox cbChecked = (CheckBox) convertView.findViewById(R.id.cbChecked);
				LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
				LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

				holder.icon = icon;
				holder.nameView = nameView;
				holder.addressView = addressView;
				holder.checkBox = cbChecked;
				holder.parentDivider = parentDivider;
				holder.childDivider = childDivider;

				Typeface myFont = Typeface.createFromAsset(getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
				holder.nameView.setTypeface(myFont);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Dustbin curDustbin = filteredDustbins.get(position);
			holder.nameView.setText(curDustbin.getName());
			holder.addressView.setText(curDustbin.getAddress());

			// The checkbox mirrors the record's filtered flag, which loadDustbins and markSelected
			// set.
			holder.checkBox.setChecked(curDustbin.isFiltered());
			holder.childDivider.setVisibility(View.VISIBLE);
			holder.parentDivider.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);

			return convertView;
		}

		/**
		 * Holds one row's child views so that recycled rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			ImageView icon;
			TypefaceTextView nameView;
			TypefaceTextView addressView;
			public CheckBox checkBox;
			LinearLayout parentDivider;
			LinearLayout childDivider;
		}
	}

}
