package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

import com.fendevel.smartcity311.model.ToiletInspection;

/**
 * Holds the arguments for one delayed removal; position refers to drafts or to selectedReports,
 * depending on fromDrafts.
 */
class ItemRemovalRunnable implements Runnable {
    final ViewToiletInspectionDraftActivity activity;
    final boolean fromDrafts;
    final int position;
    /**
     * The deleted draft, taken when the delete is confirmed, so a list change during the animation
     * cannot shift it.
     */
    final ToiletInspection deletedDraft;

    ItemRemovalRunnable(ViewToiletInspectionDraftActivity activity, boolean fromDrafts, int position) {
        this.activity = activity;
        this.fromDrafts = fromDrafts;
        this.position = position;
        this.deletedDraft = fromDrafts ? activity.drafts.get(position) : null;
    }


    @Override
    public void run() {
        // The work is sent to the UI thread because it changes views and the adapter.
        activity.runOnUiThread(new ItemRemovalTask(this));

    }
}
