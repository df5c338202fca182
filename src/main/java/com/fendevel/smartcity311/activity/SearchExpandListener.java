/*
 * Restores the activity's last search text when the toolbar search item expands, by posting an
 * ExpandSearchRunnable to the search view's message queue. Both expand and collapse return true,
 * so each is allowed to proceed.
 */
package com.fendevel.smartcity311.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {

	final ViewPropertyRequestActivity activity;
	final SearchView searchView;

	SearchExpandListener(ViewPropertyRequestActivity activity, SearchView searchView) {
		this.activity = activity;
		this.searchView = searchView;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {

		searchView.post(new ExpandSearchRunnable(SearchExpandListener.this));

		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		return true;
	}

}
