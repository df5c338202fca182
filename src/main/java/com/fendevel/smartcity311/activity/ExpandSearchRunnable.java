/*
 * Puts the activity's stored search text back into the search view without submitting it, so no
 * new search runs.
 */
package com.fendevel.smartcity311.activity;

class ExpandSearchRunnable implements Runnable {

	final SearchExpandListener listener;

	ExpandSearchRunnable(SearchExpandListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.searchView.setQuery(listener.activity.searchQuery, false);
	}

}
