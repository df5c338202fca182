/*
 * Finishes a row removal on the UI thread once the slide-out animation has run, in one of two
 * ways. For a user delete, it deletes the captured draft's database row, and only if that works
 * removes the draft from the activity's list and recounts selections. For a sync success, it takes
 * the draft at position off the sync queue and counts the success. It then starts the next draft,
 * stops when the network is gone, or shows the summary once every result is in; that draft's
 * database row is deleted afterwards. Either way, an empty list switches the screen to its empty
 * view.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.view.View;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MChallan;

import java.sql.SQLException;

import app.dialog.MessageDialog;

class RemoveOnUiRunnable implements Runnable {
    final RemoveRunnable removeRunnable;

    RemoveOnUiRunnable(RemoveRunnable removeRunnable) {
        this.removeRunnable = removeRunnable;
    }

    @Override
    public void run() {
        final ViewMChallanDraftActivity activity = removeRunnable.activity;
        String challanId = null;
        if (removeRunnable.fromChallans) {
            // The draft taken when the delete was confirmed leaves the list only once its row is
            // deleted.
            try {
                UMApp.getInstance().getDatabaseHelper().deleteById2(MChallan.class, removeRunnable.deletedChallan.getId());
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }
            removeRunnable.activity.challans.remove(removeRunnable.deletedChallan);
            activity.adapter.notifyDataSetChanged();
            activity.updateSelectedCount();
        } else {
            if (activity.selectedChallans != null) {
                // The id is read before the draft leaves the queue, because after the removal
                // position points at the next draft.
                challanId = String.valueOf(activity.selectedChallans.get(removeRunnable.position).getId());
                activity.selectedChallans.remove(removeRunnable.position);
                activity.adapter.notifyDataSetChanged();
                activity.syncSuccessCount++;
                if (activity.syncSuccessCount + activity.syncFailCount < activity.syncTotal) {
                    // checkInternet returns true when the network is gone, so false here means the
                    // next head of the queue can be sent.
                    if (!activity.checkInternet()) {
                        activity.syncChallanAt(0);
                    } else {
                        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                    }
                } else {
                    // Example: 3 drafts with 2 successes and 1 failure give 2 + 1 = 3, so the
                    // progress dialog closes and the summary appears.
                    if (activity.progressDialog != null && activity.progressDialog.isShowing() && (activity.syncSuccessCount + activity.syncFailCount == activity.syncTotal)) {
                        activity.progressDialog.dismiss();
                        MessageDialog dialog = new MessageDialog(activity);
                        String msg = String.format("%d M-Challan successfully synced with server. %d M-Challans failed in syncing", activity.syncSuccessCount, activity.syncFailCount);
                        dialog.setMessageText(msg);
                        dialog.show();
                    }
                }
            }
        }
        try {
            if (challanId != null) {
                UMApp.getInstance().getDatabaseHelper().deleteById2(MChallan.class, Integer.parseInt(challanId));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // With no drafts left, the menu refresh lets onPrepareOptionsMenu hide the delete action.
        if (activity.challans.size() == 0) {
            activity.footer.setVisibility(View.GONE);
            activity.noIssuesView.setVisibility(View.VISIBLE);
            activity.invalidateOptionsMenu();
        }
    }
}
