/*
 * Runs on the UI thread after the slide-out animation that animateRemoval starts, and works
 * directly on the activity's package-visible lists, counters and views. A user delete removes the
 * captured draft's row from the database and then from drafts. A synced report is dropped from the
 * upload queue and counted, then the run either continues with syncReport(0) or ends with a
 * summary. Both paths finish with the same empty-list check.
 */
package com.fendevel.smartcity311.fieldapp.parkinginspection;

import android.view.View;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.ParkingInspection;

import java.sql.SQLException;

import app.dialog.MessageDialog;

/**
 * Finishes the removal of a draft row. For a synced report, it also advances the sync run: it
 * counts the success, then starts the next queued report or shows the summary. For a synced report
 * the database row is deleted last.
 */
class UiRemoveReportTask implements Runnable {
    final RemoveReportRunnable runnable;

    UiRemoveReportTask(RemoveReportRunnable removeReportRunnable) {
        runnable = removeReportRunnable;
    }

    @Override
    public void run() {
        String whereId = null;
        // If the database delete throws, the method returns before touching the list, so the row
        // stays visible and the empty-state check is skipped.
        if (runnable.fromDrafts) {
            // The draft taken when the delete was confirmed leaves the list only once its row is
            // deleted.
            try {
                UMApp.getInstance().getDbHelper().deleteById(ParkingInspection.class, runnable.deletedDraft.getId());
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }
            runnable.activity.drafts.remove(runnable.deletedDraft);
            runnable.activity.adapter.notifyDataSetChanged();

            runnable.activity.updateSelectedCount();
        } else if (runnable.activity.toiletInspectionsQueue != null) {
            // The id is read before the queue entry is removed. The matching draft has already
            // left drafts in removeItemAnimated, before the animation started.
            whereId = String.valueOf(runnable.activity.toiletInspectionsQueue.get(runnable.position).getId());
            runnable.activity.toiletInspectionsQueue.remove(runnable.position);
            runnable.activity.adapter.notifyDataSetChanged();
            runnable.activity.totalSyncSuccess += 1;
            // checkInternetConnection returns true when offline. Offline, the progress dialog is
            // dismissed and the run stops. Online, syncReport(0) starts the next report, which is
            // now at index 0 because the finished one was just removed. Example: with 3 queued and
            // no failures, the second success gives 2 < 3, so the third report starts.
            if ((runnable.activity.totalSyncSuccess + runnable.activity.totalSyncFailed) < runnable.activity.totalItemsInQueue) {
                if (runnable.activity.checkInternetConnection()) {
                    if (runnable.activity.progressDialog != null && runnable.activity.progressDialog.isShowing()) {
                        runnable.activity.progressDialog.dismiss();
                    }
                } else {
                    runnable.activity.syncReport(0);
                }
            } else {
                // Example: with 3 queued, 2 successes and 1 failure, the final count is 3 == 3, so
                // the summary reads 2 synced and 1 failed. It is shown only while the progress
                // dialog is still up.
                if (runnable.activity.progressDialog != null && runnable.activity.progressDialog.isShowing()) {
                    if ((runnable.activity.totalSyncSuccess + runnable.activity.totalSyncFailed) == runnable.activity.totalItemsInQueue) {
                        runnable.activity.progressDialog.dismiss();

                        MessageDialog messageDialog = new MessageDialog(runnable.activity);
                        messageDialog.setMessage(String.format("%d Report successfully synced with server. %d Report failed in syncing",
                                runnable.activity.totalSyncSuccess, runnable.activity.totalSyncFailed));
                        messageDialog.show();
                    }
                }
            }
        }


        if (whereId != null) {
            try {

                // Delete ParkingInspection from db
                UMApp.getInstance().getDbHelper().deleteById(ParkingInspection.class, Integer.parseInt(whereId));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (runnable.activity.drafts.size() == 0) {
            runnable.activity.footerLayout.setVisibility(View.GONE);
            runnable.activity.viewInternetError.setVisibility(View.VISIBLE);
        }
    }
}
