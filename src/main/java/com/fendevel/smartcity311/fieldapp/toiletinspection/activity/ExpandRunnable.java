/*
 * Writes the activity's stored search query back into the SearchView without submitting it, once
 * the expand listener posts this runnable.
 */
package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

class ExpandRunnable implements Runnable {
    final MenuExpandListener listener;

    ExpandRunnable(MenuExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.searchView.setQuery(listener.activity.searchQuery, false);
    }
}
