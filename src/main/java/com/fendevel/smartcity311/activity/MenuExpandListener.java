/*
 * Allows the search action item to expand and collapse, and on expand refills the search view with
 * the activity's current query.
 */
package com.fendevel.smartcity311.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

class MenuExpandListener implements MenuItemCompat.OnActionExpandListener {
    final ViewCOVIDAntigenTestingReportActivity activity;

    final SearchView searchView;

    MenuExpandListener(ViewCOVIDAntigenTestingReportActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuitem) {
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuitem) {
        // Posting defers setting the query to a later pass of the view's message queue, after this
        // callback has returned true.
        searchView.post(new ExpandPostRunnable(this));
        return true;
    }
}
