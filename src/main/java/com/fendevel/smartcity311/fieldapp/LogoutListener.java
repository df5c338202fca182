/*
 * Click listener that passes every click to the home screen activity's logout, using the activity
 * given at construction.
 */
package com.fendevel.smartcity311.fieldapp;

import android.view.View;

class LogoutListener implements View.OnClickListener {

    final FieldAppHomeScreenActivity activity;

    LogoutListener(FieldAppHomeScreenActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.logout();
    }
}
