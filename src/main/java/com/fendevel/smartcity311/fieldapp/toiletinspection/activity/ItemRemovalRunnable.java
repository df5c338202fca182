package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

/**
 * Holds the arguments for one delayed removal; position refers to drafts or to selectedReports,
 * depending on fromDrafts.
 */
class ItemRemovalRunnable implements Runnable {
    final ViewToiletInspectionDraftActivity activity;
    final boolean fromDrafts;
    final int position;

    ItemRemovalRunnable(ViewToiletInspectionDraftActivity activity, boolean fromDrafts, int position) {
        this.activity = activity;
        this.fromDrafts = fromDrafts;
        this.position = position;
    }


    @Override
    public void run() {
        // The work is sent to the UI thread because it changes views and the adapter.
        activity.runOnUiThread(new ItemRemovalTask(this));

    }
}
