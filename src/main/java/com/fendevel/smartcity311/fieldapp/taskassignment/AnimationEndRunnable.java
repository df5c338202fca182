package com.fendevel.smartcity311.fieldapp.taskassignment;

import com.fendevel.smartcity311.model.TaskAssignment;

/**
 * Runs after the row animation delay. It forwards to the UI thread to finish removing the item.
 */
class AnimationEndRunnable implements Runnable {
    final ViewDraftTaskActivity activity;
    final boolean deleteFromDrafts;
    final int position;
    /**
     * The deleted draft, taken when the delete is confirmed, so a list change during the animation
     * cannot shift it.
     */
    final TaskAssignment deletedDraft;

    AnimationEndRunnable(ViewDraftTaskActivity activity, boolean deleteFromDrafts, int position) {
        this.activity = activity;
        this.deleteFromDrafts = deleteFromDrafts;
        this.position = position;
        this.deletedDraft = deleteFromDrafts ? activity.drafts.get(position) : null;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RemoveTaskRunnable(this));
    }
}
