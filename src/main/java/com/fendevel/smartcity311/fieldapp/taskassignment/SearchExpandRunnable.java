/*
 * Restores the activity's last submitted search text into the SearchView without submitting it,
 * once the posted task runs.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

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
