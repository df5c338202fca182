/*
 * Keeps the toilet search view in step with the activity. On expand it posts an ExpandRunnable
 * that puts the stored query back, and on collapse it refreshes the toilet list adapter; returning
 * true lets both actions go ahead. Posting queues the restore on the view's message queue instead
 * of running it during the expand callback.
 */
package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

class MenuExpandListener implements MenuItemCompat.OnActionExpandListener {
    final SearchView searchView;
    final SelectToiletActivity activity;

    MenuExpandListener(SelectToiletActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }


    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // re-apply the last query when re-expanding the SearchView
        searchView.post(new ExpandRunnable(this));
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.toiletAdapter.notifyDataSetChanged();

        return true;
    }
}
