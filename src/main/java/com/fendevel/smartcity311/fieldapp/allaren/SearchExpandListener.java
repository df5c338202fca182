package com.fendevel.smartcity311.fieldapp.allaren;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

/**
 * Restores the last query when the search action expands and refreshes the list when it collapses.
 * Serves SelectPoliceStationActivity (activity) and ViewCitizenIssuesActivityTab (tab).
 */
class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
	final SearchView searchView;
	final SelectPoliceStationActivity activity;
	final ViewCitizenIssuesActivityTab tab;

	SearchExpandListener(SelectPoliceStationActivity activity, SearchView searchView) {
		this.activity = activity;
		this.tab = null;
		this.searchView = searchView;
	}

	SearchExpandListener(ViewCitizenIssuesActivityTab tab, SearchView searchView) {
		this.activity = null;
		this.tab = tab;
		this.searchView = searchView;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		if (tab != null) {
			// The query is set on a later pass so that it is applied after the expand has finished.
			searchView.post(new SearchQueryRunnable(this));
			return true;
		}
		// Restore the current query once the search view is shown
		this.searchView.post(new ShowSearchRunnable(this));

		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		if (tab != null) {
			return true;
		}
		// Assumes the adapter was already created by loadStations before the menu can collapse.
		this.activity.adapter.notifyDataSetChanged();

		return true;
	}
}
