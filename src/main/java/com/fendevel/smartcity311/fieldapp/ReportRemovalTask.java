package com.fendevel.smartcity311.fieldapp;

import com.fendevel.smartcity311.model.InspectionReports;

/**
 * Posted with a delay equal to the animation length, so the list is changed only after the
 * slide-out ends.
 */
class ReportRemovalTask implements Runnable {

    final ViewDraftReportsActivity activity;


    final boolean fromAllReports;


    final int position;

    /**
     * The deleted report, taken when the delete is confirmed, so a list change during the
     * animation cannot shift it.
     */
    final InspectionReports deletedReport;

    ReportRemovalTask(ViewDraftReportsActivity activity, boolean fromAllReports, int position) {
        this.activity = activity;
        this.fromAllReports = fromAllReports;
        this.position = position;
        this.deletedReport = fromAllReports ? activity.reports.get(position) : null;
    }

    @Override
    public void run() {
        // Hands the work to the UI thread because the adapter and views must be changed there.
        activity.runOnUiThread(new RemovalRunnable(this));


    }
}
