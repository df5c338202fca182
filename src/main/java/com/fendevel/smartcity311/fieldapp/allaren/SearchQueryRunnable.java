/*
 * Puts the tab's last search query back into the search view as text, without submitting it.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

class SearchQueryRunnable implements Runnable {

	final SearchExpandListener listener;

	SearchQueryRunnable(SearchExpandListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.searchView.setQuery(listener.tab.searchQuery, false);
	}
}
