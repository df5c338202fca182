package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import com.fendevel.smartcity311.model.MChallan;

class RemoveRunnable implements Runnable {
    final ViewMChallanDraftActivity activity;
    final boolean fromChallans;
    final int position;
    /**
     * The deleted draft, taken when the delete is confirmed, so a list change during the animation
     * cannot shift it.
     */
    final MChallan deletedChallan;

    RemoveRunnable(ViewMChallanDraftActivity activity, boolean fromChallans, int position) {
        this.activity = activity;
        this.fromChallans = fromChallans;
        this.position = position;
        this.deletedChallan = fromChallans ? activity.challans.get(position) : null;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RemoveOnUiRunnable(this));
    }
}
