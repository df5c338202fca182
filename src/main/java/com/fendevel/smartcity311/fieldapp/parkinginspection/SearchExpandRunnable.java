package com.fendevel.smartcity311.fieldapp.parkinginspection;

/**
 * Puts the current search query back into the search view after it expands.
 */
class SearchExpandRunnable implements Runnable {

    final InspectionSearchExpandListener listener;

    SearchExpandRunnable(InspectionSearchExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Uses the activity's searchQuery without copying it; passing false fills in the text
        // without submitting it.
        this.listener.searchView.setQuery(
                this.listener.activity.searchQuery, false);
    }
}
