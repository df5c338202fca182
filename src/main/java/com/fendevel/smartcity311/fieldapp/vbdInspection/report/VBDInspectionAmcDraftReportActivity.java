/*
 * Lists the VBD inspection drafts stored in the local database and lets the user reopen one for
 * editing. onCreate loads every VbdInspectionAmcModel_DB row ordered by its offline_date column,
 * hands the list to DraftInspectionAdapter, and shows the empty container only when there are
 * none. Tapping a row starts CreateVBDInspectionAmcActivity in "Draft" mode with that row's data.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.adapter.DraftInspectionAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.vbdInspection.CreateVBDInspectionAmcActivity;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel_DB;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class VBDInspectionAmcDraftReportActivity extends RoboActivity {

    @InjectView(R.id.tfTitle)
    private TextView titleText;
    @InjectView(R.id.lvForm)
    private PullToRefreshListView draftListView;
    @InjectView(R.id.lNoIssues)
    private ViewGroup emptyContainer;
    List<VbdInspectionAmcModel_DB> draftReports;
    DraftInspectionAdapter draftAdapter;
    private String title = "";
    public void btnBackClick(View view) {
        finish();
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vbd_inspection_amc_draft_report);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The title extra is optional; without it the header keeps whatever text the layout gives
        // it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
                titleText.setText(title);
            }
        }
        // Any failure while loading or binding is only printed, so a failed query leaves the list
        // without an adapter rather than closing the screen.
        try {
            draftListView.onRefreshComplete();
            draftReports = UMApp.getInstance()
                    .getDatabase().getAllOrderedBy(VbdInspectionAmcModel_DB.class, "offline_date", false);
            draftAdapter = new DraftInspectionAdapter(this, draftReports, "");
            draftAdapter.setListener(new DraftInspectionAdapter.DraftListener() {
                @Override
                public void onItemClick(VbdInspectionAmcModel_DB issue) {
                    Intent intent = new Intent(VBDInspectionAmcDraftReportActivity.this, CreateVBDInspectionAmcActivity.class);
                    intent.putExtra("title", "Draft");
                    intent.putExtra("type", "Draft");
                    // Every extra is built by string concatenation, so the receiver gets the id
                    // and offline date as text and the array in its toString() form rather than as
                    // a list.
                    intent.putExtra("vbdID", ""+issue.getId());
                    intent.putExtra("oFFLine", ""+issue.getOffline_date());
                    intent.putExtra("dataArray", ""+issue.getVbdArrayList());
                    startActivity(intent);
                }
                // No paging here: all drafts are loaded at once, so reaching the end of the list
                // needs no action.
                @Override
                public void onEndReached() {
                }
            });
            draftListView.setAdapter(draftAdapter);
            draftAdapter.setItems(draftReports);
            draftListView.onRefreshComplete();
            if (draftReports.size() == 0) {
                emptyContainer.setVisibility(View.VISIBLE);
            } else {
                emptyContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
