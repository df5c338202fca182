package com.fendevel.smartcity311.fieldapp.gvppointsinspection;

// Restores the current search query into the expanded search view
class ExpandSearchRunnable implements Runnable {
    final SearchExpandListener listener;

    ExpandSearchRunnable(SearchExpandListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
    	// Puts the last typed query back without submitting it; a null query clears the field.
    	this.listener.searchView.setQuery(this.listener.activity.searchQuery, false);
    }
}
