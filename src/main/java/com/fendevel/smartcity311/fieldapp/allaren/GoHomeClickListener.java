/*
 * Handles the OK tap on the dialog shown when a vacation request fails with error code 302. It
 * closes the dialog, marks the stored session invalid and returns the user to the field app home
 * screen.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import android.content.Intent;
import android.view.View;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;

import app.dialog.MessageDialog;

class GoHomeClickListener implements View.OnClickListener {
    final  VacationModeResultCallback callback;
    final  MessageDialog messageDialog;

    GoHomeClickListener(VacationModeResultCallback callback, MessageDialog messageDialog){
        this.callback = callback;
        this.messageDialog = messageDialog;
    }

    @Override
    public void onClick(View v) {
        messageDialog.dismiss();
        UMApp.getInstance().getAppPreferences().setSessionValid(false);
        Intent intent = new Intent(callback.activity, FieldAppHomeScreenActivity.class);
        // CLEAR_TOP removes any activities above an existing home screen in the task, and
        // finishing this activity keeps the vacation screen off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callback.activity.startActivity(intent);
        callback.activity.finish();
    }
}
