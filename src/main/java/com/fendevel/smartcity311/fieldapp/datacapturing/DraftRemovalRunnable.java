package com.fendevel.smartcity311.fieldapp.datacapturing;

import android.view.View;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.DataCaptureFields;

import java.sql.SQLException;

import app.dialog.MessageDialog;

/**
 * Applies a deferred removal: a deleted draft's row is deleted from the database before the draft
 * leaves the list; a synced draft updates the in-memory lists and the sync counters, continues or
 * finishes the sync, then its row is deleted from the database.
 */
class DraftRemovalRunnable implements Runnable
    {
    final DraftRemovalTask task;

    DraftRemovalRunnable(DraftRemovalTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        String id = null;
        if (task.fromDrafts)
        {
            // The draft taken when the delete was confirmed leaves the list only once its row is
            // deleted.
            try
            {
                UMApp.getInstance().getDatabaseHelper().deleteById(DataCaptureFields.class, task.deletedDraft.getId());
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                return;
            }
            task.activity.drafts.remove(task.deletedDraft);
            task.activity.adapter.notifyDataSetChanged();
            task.activity.updateSelectedCount();
        }
        else
        {
            if (task.activity.syncQueue != null)
            {
                // At this point the queue entry at position is the draft that was just sent; its
                // drafts copy was already removed in removeDraftAnimated.
                id = String.valueOf(task.activity.syncQueue.get(task.position).getId());
                task.activity.syncQueue.remove(task.position);
                task.activity.adapter.notifyDataSetChanged();
                task.activity.syncSucceeded++;

                if (task.activity.syncSucceeded + task.activity.syncFailed < task.activity.syncTotal) {
                    if (!task.activity.checkInternet()) {
                        task.activity.syncReport(0);
                    } else {
                        // The run stops here, but the draft that was just sent is still deleted
                        // below.
                        if (task.activity.progressDialog != null && task.activity.progressDialog.isShowing()) {
                            task.activity.progressDialog.dismiss();
                        }
                    }
                } else {
                    if (task.activity.progressDialog != null && task.activity.progressDialog.isShowing() && task.activity.syncSucceeded + task.activity.syncFailed == task.activity.syncTotal) {
                        task.activity.progressDialog.dismiss();
                        final MessageDialog dialog = new MessageDialog(task.activity);
                        dialog.setMessageText(String.format("%d Captured information successfully synced with server. %d Captured information failed in syncing", task.activity.syncSucceeded, task.activity.syncFailed));

                        dialog.show();
                    }
                }
            }
        }

        if (id != null)
        {
            try
            {
                // id is held as a String and parsed back to an int for the delete.
                UMApp.getInstance().getDatabaseHelper().deleteById(DataCaptureFields.class, Integer.parseInt(id));
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        // Once the last draft is gone, the footer is hidden and the empty view is shown.
        if (task.activity.drafts.size() == 0)
        {
            task.activity.footerLayout.setVisibility(View.GONE);
            task.activity.noIssuesView.setVisibility(View.VISIBLE);
        }
    }
}
