/*
 * Copies the activity's stored search query into the search view without submitting it, after
 * expansion.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

class ShowSearchRunnable implements Runnable {
	final SearchExpandListener searchListener;

	ShowSearchRunnable(SearchExpandListener listener) {
		this.searchListener = listener;
	}

	@Override
	public void run() {
		searchListener.searchView.setQuery(searchListener.activity.searchQuery, false);
	}
}
