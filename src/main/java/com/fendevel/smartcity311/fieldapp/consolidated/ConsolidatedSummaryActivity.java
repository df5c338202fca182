/*
 * Fetches a consolidated report for the date range and grouping passed in from the dialog screen
 * and lists one row per project. onCreate reads the extras, setupList attaches the adapter and the
 * row tap handler, and loadReports shows a blocking progress dialog and starts a
 * ConsolidatedReportTask. That task's listener either stores the projects and refreshes the list,
 * or handles an error. The projects field is shared by the listener, the adapter and the tap
 * handler, and it stays null until a load succeeds, so the list is empty before then. Tapping a
 * row opens the daily report screen with that project's daily entries.
 */
package com.fendevel.smartcity311.fieldapp.consolidated;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.network.result.ConsolidatedReportResult;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.ConsolidatedReportTask;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

public class ConsolidatedSummaryActivity extends RoboActivity {
    private ProgressDialog progressDialog;
    /**
     * Null until a successful result arrives; the adapter counts null as zero rows.
     */
    private List<ConsolidatedReportResult.CosnsolidatedRCFproject> projects;
    private String aggregateBy;
    private String startDate;
    private String endDate;
    @InjectView(R.id.lvSummaryReport)
    private ListView listView;
    private SummaryAdapter adapter;
    /**
     * Kept as a field so the result listener can read the task's result once it completes.
     */
    private ConsolidatedReportTask reportLoader;

    public void btnBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consolidated_summary);

        // A missing extra leaves the matching string null, and loadReports passes it to the task
        // unchanged.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("start_date"))
                startDate = bundle.getString("start_date");
            if (bundle.containsKey("end_date"))
                endDate = bundle.getString("end_date");
            if (bundle.containsKey("aggregate_by"))
                aggregateBy = bundle.getString("aggregate_by");
        }

        // setupList must run before loadReports, because the result listener calls
        // notifyDataSetChanged on the adapter it creates.
        setupList();
        loadReports();
    }

    void setupList() {
        adapter = new SummaryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConsolidatedSummaryActivity.this, ConsolidatedDailyReportActivity.class);
                // putExtra needs a Serializable, so getDailyReport is cast to ArrayList; the cast
                // throws ClassCastException if that list is some other List type. Rows only exist
                // once projects is set, so projects is non-null here.
                intent.putExtra("daily_report", (ArrayList<ConsolidatedReportResult.ConsolidatedDailyReport>) projects.get(position).getDailyReport());
                intent.putExtra("project_code", projects.get(position).getProjectCode());
                startActivity(intent);
            }
        });
    }

    void loadReports() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // Neither a touch outside nor the back key closes the dialog, so it stays up until the
        // listener dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...\nLoading Consolidated Summary Reports");
        progressDialog.show();

        reportLoader = new ConsolidatedReportTask(this);
        reportLoader.setStartDate(startDate);
        reportLoader.setEndDate(endDate);
        // The grouping string, "project" or "contractor", reaches the task through setProjectId.
        reportLoader.setProjectId(aggregateBy);
        reportLoader.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean status, boolean mandatoryUpdate) {
                // The dialog is dismissed before any branch runs, so it also closes on failure.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // result is checked for null only on the failure path; the success path
                // dereferences it directly.
                ConsolidatedReportResult result = reportLoader.getResult();
                if (!status) {
                    // Something went wrong
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else if (result.getError().getCode() == 302) {
                            final MessageDialog md = new MessageDialog(ConsolidatedSummaryActivity.this);
                            md.setMessage(result.getError().getMessage());
                            md.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    md.dismiss();

                                    UMApp.getInstance().getPreferences().setLoggedIn(false);

                                    Intent intent2 = new Intent(ConsolidatedSummaryActivity.this, FieldAppHomeScreenActivity.class);
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent2);
                                    finish();
                                }
                            });
                            md.show();
                        } else {
                            // Any other error code shows the server's message and leaves the
                            // screen open with an empty list.
                            showLoadError(result.getError().getMessage());
                        }
                    } else {
                        // When there is no error body to show, a generic string resource is shown
                        // instead.
                        showLoadError(getString(R.string.error_fetching_reports));
                    }
                }
                else {
                    // Replacing the field and notifying is enough, because the adapter reads
                    // projects on every call.
                    projects = result.getRcfProjects();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        reportLoader.execute("");
    }

    private void showLoadError(String message) {
        // No OK listener is set here, so dismissing the dialog leaves this screen as it is.
        MessageDialog md = new MessageDialog(this);
        md.setMessage(message);
        md.show();
    }

    public class SummaryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (projects == null) return 0;
            return projects.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            SummaryViewHolder holder;
            // Same view holder pattern as the daily list: lookups run once per inflated row and
            // are reused through the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_consolidated_summary, null);

                holder = new SummaryViewHolder();
                holder.projectCodeView = (TextView) convertView.findViewById(R.id.textProjectCode);
                holder.checkingLocationView = (TextView) convertView.findViewById(R.id.textCheckingLocation);
                holder.contractorNameView = (TextView) convertView.findViewById(R.id.textContractorName);
                holder.plantLocationView = (TextView) convertView.findViewById(R.id.textPlantLocation);
                holder.zoneRoadView = (TextView) convertView.findViewById(R.id.textZoneRoadName);
                holder.totalCompletedView = (TextView) convertView.findViewById(R.id.textTotalCompletedWork);

                convertView.setTag(holder);
            }
            else {
                holder = (SummaryViewHolder) convertView.getTag();
            }

            // position is always below getCount, so projects is non-null whenever a row is drawn.
            ConsolidatedReportResult.CosnsolidatedRCFproject project = projects.get(position);
            holder.projectCodeView.setText(project.getProjectCode());
            holder.checkingLocationView.setText(project.getCheckingLocation());
            holder.contractorNameView.setText(project.getContractorName());
            holder.plantLocationView.setText(project.getPlantLocation());
            holder.zoneRoadView.setText(project.getZoneRoad());
            holder.totalCompletedView.setText(project.getTotalFeetWorkCompleted());

            return convertView;
        }

        private class SummaryViewHolder {
            TextView projectCodeView;
            TextView checkingLocationView;
            TextView contractorNameView;
            TextView plantLocationView;
            TextView zoneRoadView;
            TextView totalCompletedView;
        }
    }
}
