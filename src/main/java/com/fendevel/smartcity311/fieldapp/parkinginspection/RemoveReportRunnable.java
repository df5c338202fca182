package com.fendevel.smartcity311.fieldapp.parkinginspection;

import com.fendevel.smartcity311.model.ParkingInspection;

/**
 * Posted by the Handler after the slide-out animation ends. It forwards the removal to the UI
 * thread through UiRemoveReportTask.
 */
class RemoveReportRunnable implements Runnable {
    final ViewParkingInspectionDraftActivity activity;
    final boolean fromDrafts;
    final int position;
    /**
     * The deleted draft, taken when the delete is confirmed, so a list change during the animation
     * cannot shift it.
     */
    final ParkingInspection deletedDraft;

    RemoveReportRunnable(ViewParkingInspectionDraftActivity activity, boolean fromDrafts, int position) {
        this.activity = activity;
        this.fromDrafts = fromDrafts;
        this.position = position;
        this.deletedDraft = fromDrafts ? activity.drafts.get(position) : null;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new UiRemoveReportTask(this));
    }
}
