/*
 * Runs on the UI thread once the delete delay ends. It notifies the activity's adapter when the
 * parent asks for it, then deletes the stored row whose id is the report id, using the form A
 * table when fromType is "1" and the form B table otherwise.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.report;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.AnnexureARequestModel_DB;
import com.fendevel.smartcity311.model.AnnexureBRequestModel_DB;

import java.sql.SQLException;

// Refreshes the list and deletes the stored report
class DeleteFromDbRunnable implements Runnable {
    final DeleteReportRunnable parent;

    DeleteFromDbRunnable(DeleteReportRunnable parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        if (parent.notifyAdapter) {
            parent.activity.adapter.notifyDataSetChanged();
        }

        if(parent.reportId != null) {
            try {
                if(parent.activity.fromType.equals("1")){
                    // The report id is parsed as an int, which matches the draft ids that onResume
                    // builds from local row ids.
                    UMApp.getInstance().getDatabaseHelper().deleteById(AnnexureARequestModel_DB.class, Integer.parseInt( parent.reportId));
                }else{
                    UMApp.getInstance().getDatabaseHelper().deleteById(AnnexureBRequestModel_DB.class, Integer.parseInt( parent.reportId));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
