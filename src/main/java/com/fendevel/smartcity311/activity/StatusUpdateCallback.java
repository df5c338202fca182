/*
 * Receives the outcome of the status update task started by LegalIllegalPropertyDetailActivity,
 * dismisses its progress dialog and shows the server's message or error, whose OK button closes
 * the activity.
 */
package com.fendevel.smartcity311.activity;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.task2.ApiTask;

class StatusUpdateCallback implements ApiTask.ResultListener {

    final LegalIllegalPropertyDetailActivity activity;

    StatusUpdateCallback(LegalIllegalPropertyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success,boolean cancelled) {
        // Stops early on a finishing activity so no dialog opens on it; a cancelled task only
        // dismisses progress, and a failure without an error payload shows nothing.
        if (activity.isFinishing()) return;

        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (cancelled) return;

        SimpleResult result = activity.updateTask.getResult();

        if (success) {
            activity.showMessageDialog(result.getMessage());
        } else {
            if (result != null && result.getError() != null) {
                activity.showMessageDialog(result.getError().getMessage());
            }
        }
    }
}
