/*
 * Carries the activity, the notify flag and the report id from removeReport's delayed post, and
 * hands them to DeleteFromDbRunnable to run on the activity's UI thread.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.report;

class DeleteReportRunnable implements Runnable {
    final AnnexurReportListActivity activity;

    final boolean notifyAdapter;

    final String reportId;

    DeleteReportRunnable(AnnexurReportListActivity activity, boolean notifyAdapter, String  reportId) {
        this.activity = activity;
        this.notifyAdapter = notifyAdapter;
        this.reportId= reportId;
    }
    @Override
    public void run() {
        activity.runOnUiThread(new DeleteFromDbRunnable(this));
    }
}
