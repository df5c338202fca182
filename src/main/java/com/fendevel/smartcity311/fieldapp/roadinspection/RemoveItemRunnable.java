/*
 * Finishes removing a row on the UI thread once the slide-out animation has ended, in one of two
 * modes set by PostRemovalRunnable. A confirmed delete removes the database row and then the draft
 * from the activity's list. An upload success drops the head of the selectedDrafts queue, counts
 * it as synced, then either starts the next upload or ends the run, and deletes the uploaded row.
 * In both modes, an emptied draft list swaps the footer for the no-reports view.
 */
package com.fendevel.smartcity311.fieldapp.roadinspection;

import android.view.View;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.RoadInspection;

import java.sql.SQLException;

import app.dialog.MessageDialog;

class RemoveItemRunnable implements Runnable {
        final PostRemovalRunnable postRemoval;

        RemoveItemRunnable(PostRemovalRunnable postRemovalRunnable) {
            postRemoval = postRemovalRunnable;
        }

        @Override
        public void run() {
            String id = null;

            if (postRemoval.isDelete)

            {
                // The draft taken when the delete was confirmed leaves the list only once its row
                // is deleted.
                try
                {
                    UMApp.getInstance().getDatabaseHelper().deleteById(RoadInspection.class, postRemoval.deletedDraft.getId());
                }
                catch(SQLException ex){
                    ex.printStackTrace();
                    // Returning here keeps the draft in the list and skips the count update, so
                    // the row stays visible when its database row could not be deleted.
                    return;
                }
                postRemoval.activity.drafts.remove(postRemoval.deletedDraft);
                postRemoval.activity.adapter.notifyDataSetChanged();
                postRemoval.activity.updateSelectedCount();

            } else if (postRemoval.activity.selectedDrafts != null) {

                // In sync mode, removeItem has already taken the draft out of drafts before the
                // animation; only its queue entry is left, and its id is kept for the database
                // delete below.
                id = String.valueOf(postRemoval.activity.selectedDrafts.get(postRemoval.index).getId());

                postRemoval.activity.selectedDrafts.remove(postRemoval.index);
                postRemoval.activity.adapter.notifyDataSetChanged();
                ++postRemoval.activity.syncedCount;

                // Worked case: with totalToSync 3, the first success gives syncedCount 1 and
                // failedCount 0, and 1 < 3, so another upload is due.
                if (postRemoval.activity.syncedCount + postRemoval.activity.failedCount < postRemoval.activity.totalToSync)
                {
                    // checkInternet returns true when the network is down, and the run then stops
                    // with its progress dialog closed; otherwise syncReport(0) uploads the new
                    // queue head.
                    if (postRemoval.activity.checkInternet()) {
                        if (postRemoval.activity.progressDialog != null && postRemoval.activity.progressDialog.isShowing())
                            postRemoval.activity.progressDialog.dismiss();
                    } else postRemoval.activity.syncReport(0);
                } else if (postRemoval.activity.progressDialog != null && postRemoval.activity.progressDialog.isShowing())

                {
                    if ((postRemoval.activity.syncedCount + postRemoval.activity.failedCount) == postRemoval.activity.totalToSync) {
                        postRemoval.activity.progressDialog.dismiss();

                        final MessageDialog messageDialog = new MessageDialog(postRemoval.activity);

                        messageDialog.setMessageText(String.format("%d Report successfully synced with server. %d Report failed in syncing", postRemoval.activity.syncedCount, postRemoval.activity.failedCount));

                        messageDialog.show();

                    }
                }
            }


            if (id != null)
                try
                {
                    // The database row of a successful upload is deleted here; a failure is only
                    // logged and the row stays gone from the list.
                    UMApp.getInstance().getDatabaseHelper().deleteById(RoadInspection.class, Integer.parseInt(id));


                }
                catch(SQLException ex){
                    ex.printStackTrace();
                }


            if (postRemoval.activity.drafts.size() == 0) {
                postRemoval.activity.footerLayout.setVisibility(View.GONE);
                postRemoval.activity.noIssuesView.setVisibility(View.VISIBLE);
            }
        }
    }
