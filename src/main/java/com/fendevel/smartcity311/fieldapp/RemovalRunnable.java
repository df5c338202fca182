package com.fendevel.smartcity311.fieldapp;

import android.view.View;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.InspectionReports;

import java.sql.SQLException;

import app.dialog.MessageDialog;

class RemovalRunnable implements Runnable {
    final ReportRemovalTask this$1;

    /**
     * Runs on the UI thread after the removal animation and applies the removal that
     * ReportRemovalTask recorded.
     */
    RemovalRunnable(ReportRemovalTask reportRemovalTask) {
        this$1 = reportRemovalTask;
    }

    @Override
    public void run() {

        String str = null;
        // A user delete deletes the report taken at confirmation from the database, and only then
        // removes it from reports.
        if (this$1.fromAllReports) {
            try {
                UMApp.getInstance().getDatabaseHelper().deleteById(InspectionReports.class, this$1.deletedReport.getId());
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }
            this$1.activity.reports.remove(this$1.deletedReport);
            this$1.activity.adapter.notifyDataSetChanged();
            this$1.activity.updateSelectedCount();

        } else {
            if (this$1.activity.selectedReports != null) {
                // For a sync, the row was already removed from reports; here the queue head is
                // removed, the synced count goes up, and the next report starts or the summary is
                // shown.
                str = String.valueOf(((InspectionReports) this$1.activity.selectedReports.get(this$1.position)).getId());

                this$1.activity.selectedReports.remove(this$1.position);
                this$1.activity.adapter.notifyDataSetChanged();

                this$1.activity.syncedCount++;
                if ((this$1.activity.syncedCount + this$1.activity.failedCount) < this$1.activity.totalToSync) {
                    if (this$1.activity.showNoInternetIfOffline()) {
                        if (this$1.activity.progressDialog != null && this$1.activity.progressDialog.isShowing()) {
                            this$1.activity.progressDialog.dismiss();
                        }
                    }else {


                            this$1.activity.uploadSelfie(0);
                        }

                } else {
                    if (this$1.activity.progressDialog != null && this$1.activity.progressDialog.isShowing() && ((this$1.activity.syncedCount + this$1.activity.failedCount) == this$1.activity.totalToSync)) {
                        this$1.activity.progressDialog.dismiss();

                            MessageDialog messageDialog = new MessageDialog(this$1.activity);
                            messageDialog.setMessage(String.format("%d Report successfully synced with server. %d Report failed in syncing", Integer.valueOf(this$1.activity.syncedCount), Integer.valueOf(this$1.activity.failedCount)));
                            messageDialog.show();



                    }
                }
            }
        }
        // For a synced report the database delete happens last, after the list change. A
        // SQLException is only printed.
        if (str != null) {
            try {
                UMApp.getInstance().getDatabaseHelper().deleteById(InspectionReports.class, Integer.parseInt(str));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The list and the footer are swapped for the empty view once no drafts remain.
        if (this$1.activity.reports.size() == 0) {
            this$1.activity.draftFooter.setVisibility(View.GONE);
            this$1.activity.noIssuesView.setVisibility(View.VISIBLE);
        }
    }
}
