/*
 * Runs on the UI thread after a row's slide-out animation and finishes one of the two removals a
 * ReportRemovalTask describes. For a user delete it removes the report from the database and from
 * the visible list. For a synced report it drops the head of the sync queue and counts it as
 * synced. It then either starts the next queued report or ends the run with a summary.
 */
package com.fendevel.smartcity311.fieldapp;

import android.view.View;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.InspectionReports;

import java.sql.SQLException;

import app.dialog.MessageDialog;

class RemovalRunnable implements Runnable {
    final ReportRemovalTask task;

    RemovalRunnable(ReportRemovalTask reportRemovalTask) {
        task = reportRemovalTask;
    }

    @Override
    public void run() {

        // Set only in the sync branch; it keeps the id so the database row can still be deleted
        // after the queue entry is gone.
        String syncedReportId = null;
        // A user delete deletes the report taken at confirmation from the database, and only then
        // removes it from reports.
        if (task.fromAllReports) {
            try {
                UMApp.getInstance().getDatabaseHelper().deleteById(InspectionReports.class, task.deletedReport.getId());
            } catch (SQLException e) {
                e.printStackTrace();
                // If the database delete fails, the report stays in the list and the empty-state
                // check at the end is skipped.
                return;
            }
            task.activity.reports.remove(task.deletedReport);
            task.activity.adapter.notifyDataSetChanged();
            task.activity.updateSelectedCount();

        } else {
            if (task.activity.selectedReports != null) {
                // task.position is 0 in every sync run, so this is the queue head, the report
                // whose sync just succeeded.
                syncedReportId = String.valueOf(((InspectionReports) task.activity.selectedReports.get(task.position)).getId());

                task.activity.selectedReports.remove(task.position);
                task.activity.adapter.notifyDataSetChanged();

                task.activity.syncedCount++;
                // While reports remain, an offline check ends the run by closing the progress
                // dialog. Otherwise the new head, index 0 after the removal above, starts the
                // upload chain. E.g. totalToSync 5 with 2 synced and 1 failed gives 3, so the run
                // goes on.
                if ((task.activity.syncedCount + task.activity.failedCount) < task.activity.totalToSync) {
                    if (task.activity.showNoInternetIfOffline()) {
                        if (task.activity.progressDialog != null && task.activity.progressDialog.isShowing()) {
                            task.activity.progressDialog.dismiss();
                        }
                    }else {


                            task.activity.uploadSelfie(0);
                        }

                } else {
                    // The summary needs both a showing progress dialog and an exact count match.
                    if (task.activity.progressDialog != null && task.activity.progressDialog.isShowing() && ((task.activity.syncedCount + task.activity.failedCount) == task.activity.totalToSync)) {
                        task.activity.progressDialog.dismiss();

                            MessageDialog messageDialog = new MessageDialog(task.activity);
                            messageDialog.setMessage(String.format("%d Report successfully synced with server. %d Report failed in syncing", Integer.valueOf(task.activity.syncedCount), Integer.valueOf(task.activity.failedCount)));
                            messageDialog.show();



                    }
                }
            }
        }
        // For a synced report the database delete happens last, after the list change. A
        // SQLException is only printed.
        if (syncedReportId != null) {
            try {
                UMApp.getInstance().getDatabaseHelper().deleteById(InspectionReports.class, Integer.parseInt(syncedReportId));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Runs after either branch, so the empty state also appears when the last draft was
        // synced.
        if (task.activity.reports.size() == 0) {
            task.activity.draftFooter.setVisibility(View.GONE);
            task.activity.noIssuesView.setVisibility(View.VISIBLE);
        }
    }
}
