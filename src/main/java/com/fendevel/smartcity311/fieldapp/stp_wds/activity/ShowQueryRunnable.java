/*
 * Copies the activity's searchQuery into the expanded SearchView without submitting it again.
 */
package com.fendevel.smartcity311.fieldapp.stp_wds.activity;

class ShowQueryRunnable implements Runnable {
	final SearchMenuListener owner;
	ShowQueryRunnable(SearchMenuListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.searchView.setQuery(owner.activity.searchQuery, false);
	}
}
