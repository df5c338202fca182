/*
 * Restores the activity's current search query into the toolbar SearchView whenever the search
 * item expands. It posts a ShowQueryRunnable to the view's queue so the text is set after
 * expansion, and it lets the item collapse without objection.
 */
package com.fendevel.smartcity311.fieldapp.stp_wds.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

class SearchMenuListener implements MenuItemCompat.OnActionExpandListener {
	final ViewAMCStpReportsActivity activity;
    final SearchView searchView;
    SearchMenuListener(ViewAMCStpReportsActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }
	@Override
	public boolean onMenuItemActionCollapse(MenuItem arg0) {
		return true;
	}
	@Override
	public boolean onMenuItemActionExpand(MenuItem arg0) {
		// Posting defers setQuery until the SearchView has handled the expand; returning true lets
		// the expansion go ahead.
		searchView.post(new ShowQueryRunnable(this));
		return true;
	}
}
