package com.fendevel.smartcity311.fieldapp.taskassignment;

/**
 * Runs after the row animation delay. It forwards to the UI thread to finish removing the item.
 */
class AnimationEndRunnable implements Runnable {
    final ViewDraftTaskActivity activity;
    final boolean deleteFromDrafts;
    final int position;

    AnimationEndRunnable(ViewDraftTaskActivity activity, boolean deleteFromDrafts, int position) {
        this.activity = activity;
        this.deleteFromDrafts = deleteFromDrafts;
        this.position = position;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RemoveTaskRunnable(this));
    }
}
