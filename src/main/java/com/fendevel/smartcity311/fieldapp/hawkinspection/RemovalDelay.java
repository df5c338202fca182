package com.fendevel.smartcity311.fieldapp.hawkinspection;

import com.fendevel.smartcity311.model.HawkInspectionModel;

// Runs after the slide-out animation and hands the removal over to the UI thread
class RemovalDelay implements Runnable {
    /**
     * Snapshot of what to remove, taken when the removal animation starts.
     */
    final ViewHawkDraftInspections activity;
    final boolean isDraft;
    final int position;
    /**
     * The deleted draft, taken when the delete is confirmed, so a list change during the animation
     * cannot shift it.
     */
    final HawkInspectionModel deletedDraft;

    RemovalDelay(ViewHawkDraftInspections activity, boolean draft,
                 int i) {
        this.activity = activity;
        this.isDraft = draft;
        this.position = i;
        this.deletedDraft = draft ? activity.drafts.get(i) : null;
    }

    @Override
    public void run() {
        // Handler callbacks may run off the UI thread, so the list and view changes are posted
        // there.
        activity.runOnUiThread(new RemovalTask(this));

    }
}
