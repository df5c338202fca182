/*
 * Listens for the search menu item expanding and collapsing. On expand it posts a task that puts
 * the activity's last query back into the search view; on collapse it only refreshes the
 * activity's list adapter.
 */
package com.fendevel.smartcity311.fieldapp.gvppointsinspection;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final SelectGvpActivity activity;
    final SearchView searchView;

    SearchExpandListener(SelectGvpActivity activity, SearchView searchView2) {
        this.activity = activity;
        this.searchView = searchView2;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.adapter.notifyDataSetChanged();
        return true;  // Return true to collapse action view
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
    	// Posting delays setQuery until after the expand has been handled, instead of running it
    	// during this callback.
    	searchView.post(new ExpandSearchRunnable(this));
        return true;  // Return true to expand action view
    }
}
