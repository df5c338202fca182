/*
 * Copies the activity's current search query into the listener's search view without submitting
 * it.
 */
package com.fendevel.smartcity311.activity;

class ExpandPostRunnable implements Runnable {
    final MenuExpandListener listener;

    ExpandPostRunnable(MenuExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.searchView.setQuery(listener.activity.searchQuery, false);
    }
}
