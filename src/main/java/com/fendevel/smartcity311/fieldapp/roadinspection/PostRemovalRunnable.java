package com.fendevel.smartcity311.fieldapp.roadinspection;

/**
 * Fires after the removal animation and hands the list change to the UI thread together with the
 * data it needs.
 */
class PostRemovalRunnable implements Runnable {
    final ViewRoadInspectionDraftActivity activity;
    final boolean isDelete;
    final int index;

    PostRemovalRunnable(ViewRoadInspectionDraftActivity mainActivity, boolean byDelete, int index) {
        this.activity = mainActivity;
        isDelete = byDelete;
        this.index = index;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RemoveItemRunnable(PostRemovalRunnable.this));
    }


}
