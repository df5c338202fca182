/*
 * Shows a list of DCB inspection reports. onCreate reads the title, and setupViews sets up the
 * toolbar and ties the adapter to the inspections list. It then starts loadReports. If the device
 * is online, loadReports shows a blocking progress dialog and runs DcbReportTask. On success, the
 * returned inspections are appended to the shared list and the adapter is told to refresh.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.DisplayDCBReportResult;
import com.fendevel.smartcity311.network.result.InnerDCBInspection;

import java.util.ArrayList;

import app.adapter2.DcbReportAdapter;

import app.task2.DcbReportTask;
import app.task2.ApiTask;

public class DisplayDCBReportsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView actionBarTitleText;
    private DcbReportAdapter reportsAdapter;
    private RecyclerView reportsList;
    /**
     * The adapter is given this list, and loadReports adds to it in place. The list must therefore
     * stay the same instance.
     */
    private ArrayList<InnerDCBInspection> inspections=new ArrayList<>();

    private String title;
    private DcbReportTask reportsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_dcbreports);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            if (b.containsKey("title")) {
                title = b.getString("title");
            }
        }

        setupViews();
    }

    private void setupViews(){


        toolbar = findViewById(R.id.toolbar);
        actionBarTitleText = findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        reportsList=(RecyclerView)findViewById(R.id.rvDCBReports);
        actionBarTitleText.setText(title);
        reportsAdapter=new DcbReportAdapter(this,inspections);
        reportsList.setAdapter(reportsAdapter);
        // Loading starts only after the adapter is attached, so the refresh on success has a list
        // to update.
        loadReports();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadReports() {
        if (ActivityUtils.showNoInternetIfOffline(this))
            return;
        // Declared final and local so the result listener can close it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        reportsTask = new DcbReportTask(this, "Please wait...", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // If the screen is already closing, the callback stops here.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (cancelled) {
                    return;
                }
                if (success) {
                    DisplayDCBReportResult spinResult = reportsTask.getResult();
                    // New inspections are appended, not replaced. loadReports runs once per
                    // screen, from setupViews, so nothing is added twice.
                    inspections.addAll(spinResult.getDcbInspections());
                    if (reportsAdapter != null) {
                        reportsAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        reportsTask.setFromDate("recent");
        reportsTask.setToDate("mine");
        // The thread-pool executor runs the task alongside other AsyncTasks instead of queuing it
        // on the serial default.
        reportsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
