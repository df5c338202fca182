package com.fendevel.smartcity311.fieldapp.dustbininspection;

/**
 * Runs on the UI thread after the search item has expanded.
 */
class QueryRestoreRunnable implements Runnable {
	
	final SearchExpandListener listener;

	QueryRestoreRunnable(SearchExpandListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Restores the current query into the expanded search field
		listener.searchView.setQuery(listener.activity.searchQuery, false);
	}
}
