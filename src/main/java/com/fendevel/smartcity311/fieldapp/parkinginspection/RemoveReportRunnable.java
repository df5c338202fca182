package com.fendevel.smartcity311.fieldapp.parkinginspection;

/**
 * Posted by the Handler after the slide-out animation ends. It forwards the removal to the UI
 * thread through UiRemoveReportTask.
 */
class RemoveReportRunnable implements Runnable {
    final ViewParkingInspectionDraftActivity activity;
    final boolean fromDrafts;
    final int position;

    RemoveReportRunnable(ViewParkingInspectionDraftActivity activity, boolean z, int i) {
        this.activity = activity;
        this.fromDrafts = z;
        this.position = i;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new UiRemoveReportTask(this));
    }
}
