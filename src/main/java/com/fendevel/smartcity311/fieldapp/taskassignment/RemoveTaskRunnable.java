/*
 * Runs on the UI thread once a row's slide-out animation has ended, and finishes one of two
 * removals. For a confirmed delete, it deletes the draft's database row and only then drops it
 * from the list. For a successful upload, it drops the entry from pendingSync and counts it. It
 * then starts the next upload or shows a summary, and afterwards deletes the uploaded task's row.
 * Both paths end by switching the screen to its empty state when no drafts remain.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import android.view.View;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.TaskAssignment;

import java.sql.SQLException;

import app.dialog.MessageDialog;

class RemoveTaskRunnable implements Runnable {
    final AnimationEndRunnable owner;

    RemoveTaskRunnable(AnimationEndRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Set only on the upload path, so the database delete further down runs for uploads alone;
        // the id is read before the pending entry is removed.
        String deletedTaskId = null;
        if (owner.deleteFromDrafts) {
            // The draft taken when the delete was confirmed leaves the list only once its row is
            // deleted.
            try {
                UMApp.getInstance().getDatabaseManager().deleteById(TaskAssignment.class, owner.deletedDraft.getId());
            } catch (SQLException e) {
                e.printStackTrace();
                // On a failed delete the draft stays in both the database and the list, and the
                // empty-list check at the end is skipped.
                return;
            }
            owner.activity.drafts.remove(owner.deletedDraft);
            owner.activity.adapter.notifyDataSetChanged();
            owner.activity.updateSelectedCount();
        } else {
            // The upload path leaves drafts alone, because removeAndAnimate already took the task
            // out of drafts before the animation started.
            if (owner.activity.pendingSync != null) {
                deletedTaskId = String.valueOf(owner.activity.pendingSync.get(owner.position).getId());
                owner.activity.pendingSync.remove(owner.position);
                owner.activity.adapter.notifyDataSetChanged();
                // The counters decide whether to go on: with syncTotal 3, the first success gives
                // 1 + 0 < 3, so the next upload starts at index 0 of the now shorter pendingSync.
                owner.activity.syncedCount++;
                if (owner.activity.syncedCount + owner.activity.failedCount < owner.activity.syncTotal) {
                    // hasInternet returns true when no network is available; in that case the
                    // progress dialog is closed and the remaining entries stay in pendingSync with
                    // no further upload.
                    if (owner.activity.hasInternet()) {
                        if (owner.activity.progressDialog != null && owner.activity.progressDialog.isShowing()) {
                            owner.activity.progressDialog.dismiss();
                        }
                    } else {
                        owner.activity.syncTask(0);
                    }
                } else {
                    // Reached once every upload has either succeeded or failed; with 2 synced and
                    // 1 failed out of 3, the summary reports 2 and 1.
                    if (owner.activity.progressDialog != null && owner.activity.progressDialog.isShowing() && (owner.activity.syncedCount + owner.activity.failedCount) == owner.activity.syncTotal) {
                        owner.activity.progressDialog.dismiss();
                        MessageDialog messageDialog = new MessageDialog(owner.activity);
                        messageDialog.setMessageText(String.format("%d Tasks successfully synced with server. %d Tasks failed in syncing", owner.activity.syncedCount, owner.activity.failedCount));
                        messageDialog.show();
                    }
                }
            }
        }
        if (deletedTaskId != null) {
            try {
                // For an upload, the database row is deleted after the list update, so a failed
                // delete leaves the row to reappear on the next onResume.
                UMApp.getInstance().getDatabaseManager().deleteById(TaskAssignment.class, Integer.parseInt(deletedTaskId));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Runs after both paths, so deleting or uploading the last draft switches the screen to
        // its empty state.
        if (owner.activity.drafts.size() == 0) {
            owner.activity.draftFooter.setVisibility(View.GONE);
            owner.activity.noIssuesView.setVisibility(View.VISIBLE);
            owner.activity.editButton.setVisibility(View.GONE);
        }
    }
}
