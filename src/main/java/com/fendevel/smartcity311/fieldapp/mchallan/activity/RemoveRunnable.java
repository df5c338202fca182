package com.fendevel.smartcity311.fieldapp.mchallan.activity;

class RemoveRunnable implements Runnable {
    final ViewMChallanDraftActivity activity;
    final boolean fromChallans;
    final int position;

    RemoveRunnable(ViewMChallanDraftActivity activity, boolean fromChallans, int position) {
        this.activity = activity;
        this.fromChallans = fromChallans;
        this.position = position;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RemoveOnUiRunnable(this));
    }
}
