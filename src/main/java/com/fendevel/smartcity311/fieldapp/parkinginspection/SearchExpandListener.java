/*
 * Restores the activity's last search text when the search action expands, and redraws the parking
 * list when it collapses. It shares the activity's adapter and search query.
 */
package com.fendevel.smartcity311.fieldapp.parkinginspection;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener  {
    final SelectParkingActivity activity;
    final SearchView searchView;

    SearchExpandListener(SelectParkingActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Posting defers setQuery until the view has finished expanding; returning true lets the
        // expansion go ahead.
        searchView.post(new SubmitQueryRunnable(this));
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        activity.adapter.notifyDataSetChanged();
        return true;
    }
}
