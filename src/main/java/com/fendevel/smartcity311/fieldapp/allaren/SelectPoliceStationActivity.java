/*
 * Lets the user pick one police station from the local database and returns it to the caller as an
 * activity result. onCreate reads any preselected station from the extras, then initViews,
 * initSelection and loadStations build two lists over the same station objects: allStations holds
 * every row and filteredStations holds what the adapter shows. Typing in the search view narrows
 * filteredStations through applyFilter. A tap marks that row's station, stores it as the selection
 * and finishes through onDoneClick. Each station's filtered flag drives its row checkbox.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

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
import com.fendevel.smartcity311.model.StfPoliceStation;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;

public class SelectPoliceStationActivity extends AppCompatActivity {

	/**
	 * Package-visible so SearchExpandListener can refresh the list when the search action
	 * collapses; it is created in loadStations.
	 */
	StationListAdapter adapter;
	private ListView listView;

	/**
	 * Every station loaded from the database. filteredStations holds references to the same
	 * objects, so a flag set through one list shows in the other.
	 */
	private ArrayList<StfPoliceStation> allStations;
	private ArrayList<StfPoliceStation> filteredStations;
	private StfPoliceStation selectedStation;
	/**
	 * Latest text from the search view. ShowSearchRunnable puts it back into the view when search
	 * expands, and applyFilter does nothing while it is null.
	 */
	String searchQuery;

	private ViewGroup noIssuesLayout;
	private Toolbar toolbar;
	private TextView titleView;
	/**
	 * The toolbar title is shown through the custom title view, so the built-in title is hidden.
	 * initSelection must run last because loadStations uses listView and noIssuesLayout.
	 */
	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tvActionBarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView.setText(getString(R.string.stfpolicestation));
		listView = (ListView) findViewById(R.id.lvList);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
		noIssuesLayout =  (LinearLayout) findViewById(R.id.lNoIssues);
		TypefaceTextView noIssuesTV = (TypefaceTextView) findViewById(R.id.tvNoIssues);
		initSelection();
	}

	/**
	 * With no station passed in, a placeholder with an empty server id is created, so the
	 * comparison in loadStations has a non-null string to call equalsIgnoreCase on.
	 */
	private void initSelection() {
		if (selectedStation == null) {
			selectedStation = new StfPoliceStation();
			selectedStation.setServerId("");
		}
		loadStations();
	}

	/**
	 * Marks the station whose server id matches the selection, ignoring case, and scrolls to it.
	 * For example, with ids A, B, C and a selected id b, index 1 is flagged and the list scrolls
	 * to row 1. If several match, the last one decides the scroll position. On a database failure
	 * both lists stay empty and the empty layout is shown.
	 */
	private void loadStations() {
		allStations = new ArrayList<StfPoliceStation>();
		filteredStations = new ArrayList<StfPoliceStation>();

		int filteredStationIndex = -1;
		try {
			List<StfPoliceStation> listOfStations = UMApp.getInstance().getDatabase().getAll(StfPoliceStation.class);
			if (listOfStations != null) {
				for (int i = 0; i < listOfStations.size(); i++) {
					if (selectedStation != null && selectedStation.getServerId().equalsIgnoreCase(listOfStations.get(i).getServerId())) {
						listOfStations.get(i).setFiltered(true);
						filteredStationIndex = i;
					} else {
						listOfStations.get(i).setFiltered(false);
					}
				}
				allStations.addAll(listOfStations);
				filteredStations.addAll(listOfStations);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			MessageDialog errorbox = new MessageDialog(this);
			errorbox.setMessage("Could not load Police Stations.");
			errorbox.show();
		}

		adapter = new StationListAdapter();
		listView.setAdapter(adapter);
		// Position indexes filteredStations because the adapter renders that list, so a tap picks
		// the right station while a search filter is active.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				selectedStation = filteredStations.get(position);
				selectStation(position);
				// Passing null works because onDoneClick does not use its view; the pick is
				// returned at once.
				onDoneClick(null);
			}
		});
		noIssuesLayout.setVisibility(filteredStations.size() == 0 ? View.VISIBLE : View.GONE);
		if (filteredStationIndex != -1) {
			listView.setSelection(filteredStationIndex);
		}
	}

	/**
	 * The index refers to filteredStations: only that station gets its flag set and the other
	 * visible ones are cleared, while stations hidden by the current filter keep their flags.
	 * Refreshing the adapter redraws the checkboxes.
	 */
	public void selectStation(int selectedItemIndex) {
		for (int i = 0; i < filteredStations.size(); i++) {
			if (selectedItemIndex == i) {
				filteredStations.get(i).setFiltered(true);
			} else {
				filteredStations.get(i).setFiltered(false);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void backClick(View view) {
		this.finish();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dustbin);

        // Extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Station
            if (extras.containsKey("extra_data")) {
                this.selectedStation = (StfPoliceStation) extras.getSerializable("extra_data");
            }
        }

		// Runs after the extras are read so that initSelection and loadStations see a station
		// passed in under extra_data.
		initViews();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_toilet, menu);

        // Associate searchable configuration with the SearchView
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        MenuItem item = menu.findItem(R.id.action_search);

        // The searchable configuration is looked up for this activity's own component.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(queryListener);

        // The expand listener restores searchQuery into the view on expand and refreshes the
        // adapter on collapse.
        MenuItemCompat.setOnActionExpandListener(item, new SearchExpandListener(this, searchView));

		return true;
	}

	/**
	 * Shows a prompt only when stations exist and nothing is selected. Otherwise it returns the
	 * selection under extra_data, together with a type tag, and closes with RESULT_OK; the
	 * selection may be the placeholder built in initSelection.
	 */
	public void onDoneClick(@SuppressWarnings("UnusedParameters") View view) {
		if (this.allStations != null && this.allStations.size() > 0 && selectedStation == null) {
			MessageDialog messagebox = new MessageDialog(this);
			messagebox.setMessage("Please select one Police Station.");
			messagebox.show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("extra_data", selectedStation);
			intent.putExtra("type", getString(R.string.dustbin_inspection_tag));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation behaves like the back button; the item is still passed on to the
				// superclass.
				onBackPressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	// Search listener
	SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextChange(String s) {
			// Filtering runs on every keystroke. Returning false leaves the SearchView to do its
			// default handling as well.
			searchQuery = s;
			adapter.applyFilter();
			return false;
		}

		// Returning true tells the SearchView the query is handled, so it does not start its own
		// search. The submitted text becomes the toolbar title, or the default title when it is
		// empty.
		@Override
		public boolean onQueryTextSubmit(String s) {
			searchQuery = s;

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			if (s != null && s.length() > 0) {
				titleView.setText(s);
			} else {
				titleView.setText(getString(R.string.stfpolicestation));
			}

			return true;
		}
	};

    public class StationListAdapter extends BaseAdapter {
		/**
		 * Rebuilds filteredStations from allStations. An empty query restores every station. Any
		 * other query keeps stations whose name contains it regardless of case, and stations
		 * without a name are dropped. For example, the query nor keeps North Gate and Far North.
		 * Nothing happens while the query is null or no stations are loaded.
		 */
		public void applyFilter() {
			if (searchQuery != null && allStations != null && allStations.size() > 0) {
				filteredStations.clear();
				if (!searchQuery.isEmpty()) {
					for (final StfPoliceStation station : allStations) {
						if (station.getName() != null && station.getName().toLowerCase().contains(searchQuery.toLowerCase())) {
							filteredStations.add(station);
						}
					}
				} else {
					filteredStations.addAll(allStations);
				}
				adapter.notifyDataSetChanged();
				noIssuesLayout.setVisibility(filteredStations.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}
		@Override
		public int getCount() {
			if (filteredStations == null) {
				return 0;
			}
			return filteredStations.size();
		}
		@Override
		public Object getItem(int i) {
			return null;
		}
		@Override
		public long getItemId(int i) {
			return 0;
		}
		@Override
		public View getView(int currentItemIndex, View currentView, ViewGroup viewGroup) {
			// Uses the view holder pattern: child views are looked up and the font is loaded only
			// when a new row is inflated. Recycled rows reuse the holder stored in their tag.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			StationViewHolder holder;
			if (currentView == null) {
				currentView = inflater.inflate(R.layout.item_toilet_type, null);
				holder = new StationViewHolder();
				ImageView icon = (ImageView) currentView.findViewById(R.id.ivIcon);
				TypefaceTextView title = (TypefaceTextView) currentView.findViewById(R.id.tfRequestTitle);
				TypefaceTextView description = (TypefaceTextView) currentView.findViewById(R.id.tfAddress);
				CheckBox checkBox = (CheckBox) currentView.findViewById(R.id.cbChecked);
				LinearLayout parentDivider = (LinearLayout) currentView.findViewById(R.id.llParentDivider);
				LinearLayout childDivider = (LinearLayout) currentView.findViewById(R.id.llChildDivider);
				holder.icon = icon;
				holder.title = title;
				holder.checkBox = checkBox;
				holder.parentDivider = parentDivider;
				holder.childDivider = childDivider;
				Typeface regularFont = Typeface.createFromAsset(getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
				holder.title.setTypeface(regularFont);
				currentView.setTag(holder);
			} else {
				holder = (StationViewHolder) currentView.getTag();
			}

			StfPoliceStation station = filteredStations.get(currentItemIndex);
			holder.title.setText(station.getName());
			// The checkbox mirrors the station's filtered flag, which loadStations and
			// selectStation set.
			holder.checkBox.setChecked(station.isFiltered());
			holder.childDivider.setVisibility(View.VISIBLE);
			holder.parentDivider.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			return currentView;
		}

		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		private class StationViewHolder {
			ImageView icon;
			TypefaceTextView title;
			LinearLayout parentDivider;
			LinearLayout childDivider;
			public CheckBox checkBox;
		}
	}
}
