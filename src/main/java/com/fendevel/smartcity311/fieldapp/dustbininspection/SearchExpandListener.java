/*
 * Passes the search item's expand event to a QueryRestoreRunnable posted on the search view, and
 * lets both expand and collapse go ahead.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {

	final ViewDustbinInspectionActivity activity;

	final SearchView searchView;

	SearchExpandListener(ViewDustbinInspectionActivity activity,
			SearchView searchView) {
		this.activity = activity;
		this.searchView = searchView;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Posting the runnable defers it until the UI thread has finished the current expand pass.
		searchView.post(new QueryRestoreRunnable(this));
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		return true;
	}
}
