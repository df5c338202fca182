package com.fendevel.smartcity311.fieldapp.allaren;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

/**
 * When the search item expands, restores the last submitted query into the search box.
 */
class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {

	final ViewCitizenIssuesActivityTab tab;
	final SearchView searchView;

	SearchExpandListener(ViewCitizenIssuesActivityTab tab, SearchView searchView) {
		this.tab = tab;
		this.searchView = searchView;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// The query is set on a later pass so that it is applied after the expand has finished.
		searchView.post(new SearchQueryRunnable(this));
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		return true;
	}
}
