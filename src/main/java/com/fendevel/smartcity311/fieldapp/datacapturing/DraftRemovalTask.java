package com.fendevel.smartcity311.fieldapp.datacapturing;

// Runs the draft removal on the UI thread once the slide-out animation is done.
class DraftRemovalTask implements Runnable
    {
    /**
     * true for a user delete from the list, false for removal after a successful sync.
     */
    final boolean fromDrafts;
    final DataCaptureDraftActivity activity;
    final int position;

    DraftRemovalTask(DataCaptureDraftActivity activity, boolean fromDrafts, int position)
    {
        this.activity = activity;
        this.fromDrafts = fromDrafts;
        this.position = position;
    }

    @Override
    public void run()
    {
        // Handler callbacks already run on the looper's thread; this also makes sure of the UI
        // thread.
        activity.runOnUiThread(new DraftRemovalRunnable(this));
    }
    }
