/*
 * Finishes removing one report on the UI thread once its slide-out animation ends; RemovalDelay
 * builds and posts it. For a deleted draft, it deletes the draft's database row and then drops
 * that same object from the activity's list. For a synced report, it counts the success and
 * removes the head of syncList. It then either starts the next upload or, after the last one,
 * shows the sync summary. Both paths then recount the selection, delete a synced report's row and
 * show the empty layout once no drafts remain.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import android.view.View;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.HawkInspectionModel;

import java.sql.SQLException;

import app.dialog.MessageDialog;

class RemovalTask implements Runnable {
    final RemovalDelay delay;

    RemovalTask(RemovalDelay removalDelay) {
        this.delay = removalDelay;
    }

    @Override
    public void run() {
        // Stays null on the draft path, so the database delete further down runs only for a synced
        // report.
        String report_id = null;


        if (delay.isDraft) {
            // The draft taken when the delete was confirmed leaves the list only once its row is
            // deleted.
            try {
                UMApp.getInstance().getDatabaseHelper().deleteById(HawkInspectionModel.class,
                        delay.deletedDraft.getId());
            } catch (SQLException e) {
                e.printStackTrace();
                // If the database delete fails, the draft stays in the list and the later count
                // and empty-state steps are skipped.
                return;
            }
            // Removes by object rather than by index, so the captured draft leaves the list even
            // if indexes moved during the animation.
            delay.activity.drafts.remove(delay.deletedDraft);
            delay.activity.adapter.notifyDataSetChanged();

        } else {
            if (delay.activity.syncList != null) {
                delay.activity.syncedCount++;
                // The id is read before the entry leaves syncList, because the later delete needs
                // it.
                report_id = String.valueOf(delay.activity.syncList.get(delay.position)
                        .getId());

                delay.activity.syncList.remove(delay.position);
                delay.activity.adapter.notifyDataSetChanged();

                // With syncTotal 3, the second success gives 2 + 0 < 3, so the next upload starts
                // at index 0, which now holds the next report.
                if (delay.activity.syncedCount + delay.activity.failedCount < delay.activity.syncTotal) {
                    if (delay.activity.showNoInternetIfOffline()) {
                        if (delay.activity.progressDialog != null) {
                            if (delay.activity.progressDialog.isShowing())
                                delay.activity.progressDialog.dismiss();
                        }
                    } else {
                        delay.activity.syncReport(0);
                    }
                } else { // Last entry
                    if (delay.activity.progressDialog != null) {
                        // The summary appears only when the counts add up exactly to the run
                        // total.
                        if (delay.activity.progressDialog.isShowing() && delay.activity.syncedCount + delay.activity.failedCount == delay.activity.syncTotal) {
                            delay.activity.progressDialog.dismiss();
                            MessageDialog messageBox = new MessageDialog(
                                    delay.activity);

                            messageBox.setMessage(String.format("%d Report successfully synced with server. %d Report failed in syncing",
                                    delay.activity.syncedCount, delay.activity.failedCount));
                            messageBox.show();

                        }
                    }
                }
            }
        }
        delay.activity.updateSelectedCount();

        // For a synced report, the local database row is removed here.
        if (report_id != null)
            try {
                // The id was kept as a string and is parsed back to an int for the delete.
                UMApp.getInstance().getDatabaseHelper().deleteById(HawkInspectionModel.class,
                        Integer.parseInt(report_id));
            } catch (SQLException e) {
                e.printStackTrace();
            }

        // An empty list hides the footer and shows the no-issues layout.
        if (delay.activity.drafts != null && delay.activity.drafts.size() == 0) {
            delay.activity.draftFooter.setVisibility(View.GONE);
            delay.activity.noIssuesLayout.setVisibility(View.VISIBLE);
        }
    }
}
