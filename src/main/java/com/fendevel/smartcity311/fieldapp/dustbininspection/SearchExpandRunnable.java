/*
 * Deferred task that writes the activity's saved search text back into the search box without
 * submitting it.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

class SearchExpandRunnable implements Runnable {
    final SearchMenuListener listener;

    SearchExpandRunnable(SearchMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.searchView.setQuery(listener.activity.searchQuery, false);
    }
}
