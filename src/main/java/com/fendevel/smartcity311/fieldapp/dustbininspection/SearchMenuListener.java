/*
 * Handles expand and collapse of the dustbin screen's search menu item. Expanding posts a
 * SearchExpandRunnable, so the saved query is put back into the search box on a later pass of the
 * view's queue. Collapsing redraws the activity's list. Both return true so the item may expand or
 * collapse.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

class SearchMenuListener implements MenuItemCompat.OnActionExpandListener {
    final SelectDustbinActivity activity;
    final SearchView searchView;
    SearchMenuListener(SelectDustbinActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        activity.adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        searchView.post(new SearchExpandRunnable(this));
        return true;
    }
}
