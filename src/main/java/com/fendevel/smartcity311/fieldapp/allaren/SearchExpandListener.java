package com.fendevel.smartcity311.fieldapp.allaren;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

/**
 * Restores the last query when the search action expands and refreshes the list when it collapses.
 */
class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
	final SearchView searchView;
	final SelectPoliceStationActivity activity;

	SearchExpandListener(SelectPoliceStationActivity activity, SearchView searchView) {
		this.activity = activity;
		this.searchView = searchView;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Restore the current query once the search view is shown
		this.searchView.post(new ShowSearchRunnable(this));

		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Assumes the adapter was already created by loadStations before the menu can collapse.
		this.activity.adapter.notifyDataSetChanged();

		return true;
	}
}
