/*
 * Handles expand and collapse of the search menu item. Expanding posts a SearchExpandRunnable to
 * refill the view with the stored query. Collapsing notifies the activity's pager adapter, which
 * re-runs getItemPosition on each attached fragment. Both return true so the action proceeds.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

class SearchMenuListener implements MenuItemCompat.OnActionExpandListener {

    final ViewTaskAssignmentActivity activity;
    final SearchView searchView;

    SearchMenuListener(ViewTaskAssignmentActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        activity.pagerAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Posting runs setQuery after the expand has finished rather than during it.
        searchView.post(new SearchExpandRunnable(this));
        return true;
    }
}
