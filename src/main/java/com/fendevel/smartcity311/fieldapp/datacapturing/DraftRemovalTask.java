package com.fendevel.smartcity311.fieldapp.datacapturing;

import com.fendevel.smartcity311.model.DataCaptureFields;

// Runs the draft removal on the UI thread once the slide-out animation is done.
class DraftRemovalTask implements Runnable
    {
    /**
     * true for a user delete from the list, false for removal after a successful sync.
     */
    final boolean fromDrafts;
    final DataCaptureDraftActivity activity;
    final int position;
    /**
     * The deleted draft, taken when the delete is confirmed, so a list change during the animation
     * cannot shift it.
     */
    final DataCaptureFields deletedDraft;

    DraftRemovalTask(DataCaptureDraftActivity activity, boolean fromDrafts, int position)
    {
        this.activity = activity;
        this.fromDrafts = fromDrafts;
        this.position = position;
        this.deletedDraft = fromDrafts ? activity.drafts.get(position) : null;
    }

    @Override
    public void run()
    {
        // Handler callbacks already run on the looper's thread; this also makes sure of the UI
        // thread.
        activity.runOnUiThread(new DraftRemovalRunnable(this));
    }
    }
