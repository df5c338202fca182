/*
 * Runs when the user confirms the success dialog of a vacation request. Enabling stores a
 * VacationDate built from the finished task and locks the remarks field, while disabling clears it
 * and resets the form. Both paths save the mode flag, copy it into the activity and refresh its
 * UI.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import android.view.View;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.VacationDate;

import app.dialog.MessageDialog;

class SaveVacationClickListener implements View.OnClickListener{
    final  VacationModeResultCallback callback;
    final  MessageDialog messageDialog;

    SaveVacationClickListener(VacationModeResultCallback callback, MessageDialog messageDialog){
        this.callback = callback;
        this.messageDialog = messageDialog;
    }

    @Override
    public void onClick(View v) {
        if(callback.enable){
            VacationDate vacationDate = new VacationDate();

            // The activity put the leave code in the task's to-date slot, the start date in its
            // leave-type slot and the end date in its from-date slot. These getters read them back
            // into the matching VacationDate fields, so both sides must change together.
            vacationDate.setLeaveType(callback.activity.vacationTask.getToDate());
            vacationDate.setStartAt(callback.activity.vacationTask.getLeaveType());
            vacationDate.setEndAt(callback.activity.vacationTask.getFromDate());
            vacationDate.setRemarks(callback.activity.vacationTask.getReason());
            
            UMApp.getInstance().getAppPreferences().setVacationDate(vacationDate);

            callback.activity.remarksEdit.setFocusable(false);
        } else {
            UMApp.getInstance().getAppPreferences().setVacationDate(null);
            callback.activity.resetForm();
        }
        UMApp.getInstance().getAppPreferences().setVacationModeEnabled(callback.enable);
        callback.activity.vacationModeOn = callback.enable;

        callback.activity.updateVacationModeUi();

        messageDialog.dismiss();
    }
}
