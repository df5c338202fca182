package com.fendevel.smartcity311.fieldapp.parkinginspection;

/**
 * Separate runnable so the expand listener can defer setQuery to the view's queue.
 */
class SubmitQueryRunnable implements Runnable {
    final SearchExpandListener listener;

    SubmitQueryRunnable(SearchExpandListener listener) {
        this.listener = listener;
    }

    // Puts the last search text back into the expanded search view without submitting it.
    @Override
    public void run() {
        listener.searchView.setQuery(listener.activity.searchQuery, false);
    }
}
