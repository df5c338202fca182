/*
 * Lists locally saved inspection reports of one of two appendix kinds and lets the user open or
 * delete them. onCreate reads the "title" and "fromType" extras into fields, then loadReports uses
 * fromType to pick the model class, adapter and form screen, and queries all rows ordered by the
 * offline_date column. Item clicks open the matching form with the row's data, and delete clicks
 * go to deleteReport. After the user confirms, deleteReport removes the row by id and calls
 * loadReports again to rebuild the list.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import app.adapter.AppendixReportAdapter;
import app.adapter.AppendixReportAdapter2;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixfive.AppenDixFiveFirstFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixsix.AppenDixSixFormActivity;
import com.fendevel.smartcity311.model.AppendixFiveModel_DB;
import com.fendevel.smartcity311.model.AppendixSixModel_DB;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.ConfirmDialog2;

public class AppendixReportActivity extends RoboActivity
{
    @InjectView(R.id.tfTitle)
    private TextView titleText;

    @InjectView(R.id.lvForm)
    private PullToRefreshListView reportList;
    @InjectView(R.id.lNoIssues)
    private ViewGroup emptyView;
    /**
     * Set once in onCreate from the "title" extra and forwarded unchanged to each form screen
     * opened from the list.
     */
    private String title = "";
    /**
     * Selects the appendix kind: "3" means Appendix five rows. It stays empty when the extra is
     * missing.
     */
    private String fromType = "";

    public void btnBackClick(View view)
    {
        finish();
    }

    /**
     * The value passed in is handed straight to deleteById as the row id. With a fromType other
     * than "3" or "4", confirming only dismisses the dialog.
     */
    private void deleteReport(final int id)
    {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.delete_report);
        dialog.setMessage("Are you sure you want to delete this Inspection Report?");
        dialog.setNegativeButton(R.string.no);
        dialog.setPositiveButton(R.string.yes);

        dialog.setPositiveListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A failed delete is only logged, and the list is reloaded anyway, so a row that
                // was not removed simply reappears.
                if (fromType.equals("3"))
                {
                    try
                    {
                        UMApp.getInstance().getDatabase().deleteById(AppendixFiveModel_DB.class, id);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    loadReports();
                }
                else if (fromType.equals("4"))
                {
                    try
                    {
                        UMApp.getInstance().getDatabase().deleteById(AppendixSixModel_DB.class, id);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    loadReports();
                }

                // Runs on every path, including when fromType matched neither branch.
                dialog.dismiss();
            }
        });

        dialog.setNegativeListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @SuppressWarnings("unchecked")
    private void loadReports()
    {
        try
        {

            // Any fromType other than "3", including the empty default, takes the Appendix six
            // branch below.
            if (fromType.equals("3"))
            {
                // Stopping the refresh indicator before the query means it is already stopped if
                // the query throws into the catch below.
                reportList.onRefreshComplete();

                List<AppendixFiveModel_DB> mAppendixDrafts = UMApp.getInstance().getDatabase()
                        .getAllOrderedBy(AppendixFiveModel_DB.class, "offline_date", false);

                // Each load builds a new adapter and listener, replacing the previous one, so a
                // reload after a delete fully rebinds the list.
                final AppendixReportAdapter mAppendixDraftsAdapter = new AppendixReportAdapter(
                        this, mAppendixDrafts);

                mAppendixDraftsAdapter.setListener(new AppendixReportAdapter.AppendixListener()
                {
                    @Override
                    public void onReachedEnd()
                    {

                    }

                    @Override
                    public void onItemClicked(AppendixFiveModel_DB model)
                    {
                        Intent editRDDraftIntent= new Intent(AppendixReportActivity.this, AppenDixFiveFirstFormActivity.class);
                        editRDDraftIntent.putExtra("title", title);
                        editRDDraftIntent.putExtra("type", "draft");
                        // The id is sent as a String, and "draft" tells the form it is editing a
                        // saved row.
                        editRDDraftIntent.putExtra("id", "" + model.getId());
                        editRDDraftIntent.putExtra("dataArray", model.getAppendixFiveArrayList());
                        startActivity(editRDDraftIntent);
                    }

                    @Override
                    public void onDeleteClicked(int position)
                    {
                    	deleteReport(position);
                    }
                });

                reportList.setAdapter(mAppendixDraftsAdapter);
                // The same list already given to the constructor is set again, so the adapter
                // shows exactly the rows just queried.
                mAppendixDraftsAdapter.setItems(mAppendixDrafts);
                reportList.onRefreshComplete();
                // The placeholder view shows only when the query returned no rows, for example 0
                // rows gives VISIBLE and 3 rows gives GONE.
                emptyView.setVisibility(mAppendixDrafts.size() == 0 ? View.VISIBLE : View.GONE);

            }
            else
            {
                reportList.onRefreshComplete();

                List<AppendixSixModel_DB> mAppendixDrafts = UMApp.getInstance().getDatabase()
                        .getAllOrderedBy(AppendixSixModel_DB.class, "offline_date", false);

                // Mirrors the branch above, but uses the Appendix six model, adapter and form
                // activity, whose callbacks are named onItemClick and onDeleteClick.
                final AppendixReportAdapter2 mAppendixDraftsAdapter = new AppendixReportAdapter2(
                        this, mAppendixDrafts);

                mAppendixDraftsAdapter.setListener(new AppendixReportAdapter2.AppendixListener()
                {
                    @Override
                    public void onReachedEnd()
                    {

                    }

                    @Override
                    public void onItemClick(AppendixSixModel_DB model)
                    {
                        Intent editRDDraftIntent= new Intent(AppendixReportActivity.this, AppenDixSixFormActivity.class);
                        editRDDraftIntent.putExtra("title", title);
                        editRDDraftIntent.putExtra("type", "draft");
                        editRDDraftIntent.putExtra("id", "" + model.getId());
                        editRDDraftIntent.putExtra("dataArray", model.getAppendixSixArrayList());
                        startActivity(editRDDraftIntent);
                    }

                    @Override
                    public void onDeleteClick(int position)
                    {
					   // Like the branch above, the adapter's position value is passed on as the
					   // id to delete.
					   deleteReport(position);	
                    }
                });

                reportList.setAdapter(mAppendixDraftsAdapter);
                mAppendixDraftsAdapter.setItems(mAppendixDrafts);
                reportList.onRefreshComplete();
                emptyView.setVisibility(mAppendixDrafts.size() == 0 ? View.VISIBLE : View.GONE);

            }
        }
        catch (Exception e)
        {
            // Any failure while loading leaves the list as it was before, and the error is only
            // logged.
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vbd_inspection_amc_draft_report);
        // Keeps the soft keyboard hidden, because this screen only shows a list.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle extras = getIntent().getExtras();
        // With no extras, title and fromType stay empty, so the title view is not set and
        // loadReports shows Appendix six rows.
        if (extras != null)
        {
            if (extras.containsKey("title"))
            {
                title = extras.getString("title");
                titleText.setText(title);
            }
            if (extras.containsKey("fromType"))
                fromType = extras.getString("fromType");
        }

        // The list is loaded here only, on creation and after a confirmed delete, not each time
        // the screen resumes.
        loadReports();
    }
}
