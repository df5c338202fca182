/*
 * Turns the outcome of a vacation LeaveTask into feedback for the user. It reads the result from
 * the activity's vacationTask and dismisses the progress dialog. On success it shows a message
 * whose OK button runs SaveVacationClickListener, which gets the activity and the enable flag
 * through this object. On failure it branches on the error code: 104 opens a web page, 302 offers
 * a way back to the home screen, and any other code shows an error message.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.LeaveResult;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

class VacationModeResultCallback implements ApiTask.ResultListener{
    final  VacationModeActivity activity;
    final  ProgressDialog progressDialog;
    /**
     * True for an enable request and false for a disable request. It selects the fallback messages
     * and what SaveVacationClickListener saves.
     */
    final boolean enable;

    VacationModeResultCallback(VacationModeActivity activity, ProgressDialog progressDialog, boolean enable){
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.enable = enable;
    }


    @Override
    public void onResult(boolean isSuccess, boolean isPreExecuteFailure) {
        // No dialog or navigation happens once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        LeaveResult vacationModeResult = activity.vacationTask.getResult();
        if (!isSuccess) {
            // A failure without a result or error object ends silently, after the progress dialog
            // has been closed.
            if(vacationModeResult == null || vacationModeResult.getError() == null) {
                return;
            }
            if (vacationModeResult.getError().getCode() == 104) {
                String urlString = vacationModeResult.getError().getMessage();
                if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
                    urlString = "http://" + urlString;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                activity.startActivity(intent);
            } else if(vacationModeResult.getError().getCode() == 302){
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessage(vacationModeResult.getError().getMessage());
                messageDialog.setOkClickListener(new GoHomeClickListener(this, messageDialog));
                if(!activity.isFinishing()) {
                    messageDialog.show();
                }
            } else {
                MessageDialog messageDialog = new MessageDialog(activity);
                // Uses the server's error message when present, otherwise a generic failure string
                // for enabling or disabling.
                messageDialog.setMessage(vacationModeResult == null || vacationModeResult.getError() == null || vacationModeResult.getError().getMessage() == null ? activity.getString(enable ? R.string.error_enable_vacation_mode : R.string.error_disable_vacation_mode) : vacationModeResult.getError().getMessage());
                messageDialog.show();
            }
        } else {
            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setMessage(vacationModeResult == null || vacationModeResult.getMessage() == null ? activity.getString(enable ? R.string.vacation_mode_on : R.string.vacation_mode_off) : vacationModeResult.getMessage());
            // Vacation state is saved only when the user taps OK here, not when the result
            // arrives.
            messageDialog.setOkClickListener(new SaveVacationClickListener(this, messageDialog));
            messageDialog.show();
        }


    }
}
