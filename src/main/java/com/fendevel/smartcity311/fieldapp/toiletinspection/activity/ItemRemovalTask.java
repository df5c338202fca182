/*
 * Finishes a row removal on the UI thread once the slide-out animation has run, for a confirmed
 * delete or for a report that synced. For a delete it removes the stored row and the captured
 * draft. For a sync it drops the report from the front of the queue, counts it as synced, and
 * either starts the next upload or shows the summary, then deletes the stored row. In both paths
 * an emptied draft list swaps the footer for the empty view.
 */
package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

import android.view.View;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.ToiletInspection;

import java.sql.SQLException;

import app.dialog.MessageDialog;

class ItemRemovalTask implements Runnable {
    final ItemRemovalRunnable runnable;

    ItemRemovalTask(ItemRemovalRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        String deleteFormId = null;
        if (runnable.fromDrafts) {
            // The draft taken when the delete was confirmed leaves the data-set only once its row
            // is deleted.
            try {
                // On a database error the method returns here, so the draft stays listed and the
                // empty-list check at the end is skipped.
                UMApp.getInstance().getDatabaseHelper().deleteById(ToiletInspection.class, runnable.deletedDraft.getId());
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }
            runnable.activity.drafts.remove(runnable.deletedDraft);

            runnable.activity.adapter.notifyDataSetChanged();
            runnable.activity.updateSelectionCount();

        } else {
            // With no sync queue nothing is removed or counted, and only the empty-list check at
            // the end runs.
            if (runnable.activity.selectedReports == null) {
                deleteFormId = null;
            } else {

                deleteFormId = String.valueOf(runnable.activity.selectedReports.get(runnable.position).getId());
                // The front of the queue is dropped only now, after the animation, so the next
                // syncReport(0) picks the following report.
                runnable.activity.selectedReports.remove(runnable.position);
                runnable.activity.adapter.notifyDataSetChanged();
                runnable.activity.syncedCount++;
                // Example: with 3 queued and 2 already finished, this increment makes the sum 3,
                // which is not below 3, so the summary branch runs instead of another upload.
                if (runnable.activity.syncedCount + runnable.activity.failedCount < runnable.activity.syncTotal) {

                    // ensureOnline returns true when there is no network, after showing its own
                    // message.
                    if (runnable.activity.ensureOnline()) {
                        // Offline, so stop syncing.
                        if (runnable.activity.progressDialog != null && runnable.activity.progressDialog.isShowing()) {
                            runnable.activity.progressDialog.dismiss();
                        }
                    } else {
                        // Sync next report.
                        runnable.activity.syncReport(0);
                    }

                } else {
                    // Completed syncing all reports.
                    if (runnable.activity.progressDialog != null && runnable.activity.progressDialog.isShowing() && (runnable.activity.syncedCount + runnable.activity.failedCount == runnable.activity.syncTotal)) {
                        runnable.activity.progressDialog.dismiss();
                        MessageDialog dialog = new MessageDialog(runnable.activity);
                        dialog.setMessageText(String.format("%d Report successfully synced with server. %d Report failed in syncing", runnable.activity.syncedCount, runnable.activity.failedCount));
                        dialog.show();
                    }
                }
            }
        }

        // The stored draft of a successful sync is deleted here; failed drafts stay in the
        // database.
        if (deleteFormId != null)
            try {
                UMApp.getInstance().getDatabaseHelper().deleteById(ToiletInspection.class, Integer.parseInt(deleteFormId));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        if (runnable.activity.drafts.size() == 0) {
            runnable.activity.footerLayout.setVisibility(View.GONE);
            runnable.activity.noIssuesView.setVisibility(View.VISIBLE);
        }
    }
}
