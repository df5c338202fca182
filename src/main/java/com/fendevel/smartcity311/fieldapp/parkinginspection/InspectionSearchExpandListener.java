/*
 * Handles expand and collapse of ViewParkingInspectionActivity's search action. Both are always
 * allowed, and expanding posts a SearchExpandRunnable that is given this listener.
 */
package com.fendevel.smartcity311.fieldapp.parkinginspection;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

class InspectionSearchExpandListener implements MenuItemCompat.OnActionExpandListener {

    final ViewParkingInspectionActivity activity;
    final SearchView searchView;

    InspectionSearchExpandListener(ViewParkingInspectionActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Returning true lets the collapse go ahead.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Posting defers the runnable until the view's message queue runs it, after this expand
        // callback has returned.
        this.searchView.post(new SearchExpandRunnable(this));
        return true;
    }
}
