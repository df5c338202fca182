/*
 * Finishes removing a row once its slide-out animation has played; the draft activity posts it
 * after the animation's duration. For a confirmed delete it deletes the draft's database row, then
 * drops the draft from the list and recounts the selection. For a successful sync it drops the
 * head of the sync queue and counts it as synced. It then either submits the next queued report or
 * shows the final tally, and deletes the synced row. Both paths end by swapping the footer for the
 * empty view once no drafts remain.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

import android.view.View;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.DustbinInspection;

import java.sql.SQLException;

import app.dialog.MessageDialog;

/**
 * 
 * Run when an animation ends
 * 
 * 
 */
class AnimationEndTask implements Runnable {
	final ViewDustbinInspectionDraftActivity activity;
	/**
	 * True for a user delete, false for a report that synced successfully.
	 */
	final boolean isDelete;
	/**
	 * Index into drafts for a delete, or into the sync queue for a sync; the sync path always
	 * receives 0, because syncNext is only ever called with 0.
	 */
	final int position;
	/**
	 * The deleted draft, taken when the delete is confirmed, so a list change during the animation
	 * cannot shift it.
	 */
	final DustbinInspection deletedDraft;

	AnimationEndTask(final ViewDustbinInspectionDraftActivity activity, final boolean isDelete, final int position) {
		this.activity = activity;
		this.isDelete = isDelete;
		this.position = position;
		this.deletedDraft = isDelete ? activity.drafts.get(position) : null;
	}

	@Override
	public void run() {
		// The body runs on the UI thread, where the list, adapter and dialogs are updated.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String id = null;

				if (isDelete) {
					// A deleted draft leaves the list only once its row is deleted.
					try {
						UMApp.getInstance().getDatabaseHelper()
								.deleteById(DustbinInspection.class, deletedDraft.getId());
					} catch (SQLException e) {
						e.printStackTrace();
						return;
					}
					activity.drafts.remove(deletedDraft);
					activity.adapter.notifyDataSetChanged();

					activity.updateSelectedCount();
				} else if (activity.syncQueue != null) {
					// The id is read before the queue entry is removed, because the row is deleted
					// further down, after the counters and dialogs are handled.
					id = String.valueOf(activity.syncQueue.get(position).getId());
					activity.syncQueue.remove(position);
					activity.adapter.notifyDataSetChanged();

					activity.syncedCount++;

					// Example: with syncTotal 3, after the first success synced plus failed is 1.
					// Either the next report is submitted or, when offline, the progress dialog is
					// closed and no more are sent.
					if ((activity.syncedCount + activity.failedCount) < activity.syncTotal) {
						if (activity.checkInternet()) {
							if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
								activity.progressDialog.dismiss();
							}
						} else {
							activity.syncNext(0);
						}
					} else {
						if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
							if (activity.syncedCount + activity.failedCount == activity.syncTotal) {
								activity.progressDialog.dismiss();
								MessageDialog messageDialog = new MessageDialog(activity);
								messageDialog
										.setMessageText(String
												.format("%d Report successfully synced with server. %d Report failed in syncing",
														activity.syncedCount, activity.failedCount));
								messageDialog.show();
							}
						}
					}
				}

				/** Deleting the dustbin inspection from table **/
				if (id != null) {
					// A failed delete is only printed, so the synced report's row remains even
					// though it has left both lists.
					try {
						UMApp.getInstance().getDatabaseHelper()
								.deleteById(DustbinInspection.class, Integer.parseInt(id));
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				/** Check for zero drafts list **/
				if (activity.drafts.size() == 0) {
					activity.draftFooter.setVisibility(View.GONE);
					activity.noIssuesView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
