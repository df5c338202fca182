package com.fendevel.smartcity311.fieldapp.roadinspection;

import com.fendevel.smartcity311.model.RoadInspection;

/**
 * Fires after the removal animation and hands the list change to the UI thread together with the
 * data it needs.
 */
class PostRemovalRunnable implements Runnable {
    final ViewRoadInspectionDraftActivity activity;
    final boolean isDelete;
    final int index;
    /**
     * The deleted draft, taken when the delete is confirmed, so a list change during the animation
     * cannot shift it.
     */
    final RoadInspection deletedDraft;

    PostRemovalRunnable(ViewRoadInspectionDraftActivity mainActivity, boolean byDelete, int index) {
        this.activity = mainActivity;
        isDelete = byDelete;
        this.index = index;
        this.deletedDraft = byDelete ? mainActivity.drafts.get(index) : null;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RemoveItemRunnable(PostRemovalRunnable.this));
    }


}
