/*
 * Shows the day-by-day entries of one consolidated report project as a list. The summary screen
 * passes the daily report list and the project code as intent extras under "daily_report" and
 * "project_code" when a project row is tapped. onCreate reads those extras and then calls
 * populate, which sets the code label and attaches the adapter. The inner adapter reads the
 * activity's dailyReports field directly when it draws, so a missing extra gives an empty list
 * rather than a failure.
 */
package com.fendevel.smartcity311.fieldapp.consolidated;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.ConsolidatedReportResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ConsolidatedDailyReportActivity extends RoboActivity {
    /**
     * Stays null when the "daily_report" extra is absent; the adapter counts null as zero rows.
     */
    ArrayList<ConsolidatedReportResult.ConsolidatedDailyReport> dailyReports;
    private String projectCode;

    @InjectView(R.id.lvDailyReport)
    private ListView reportList;
    @InjectView(R.id.textProjectCode)
    private TypefaceTextView projectCodeText;
    private DailyReportAdapter adapter;

    public void btnBackClick(View view) {
        // Ends this activity, which returns to the screen that started it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consolidated_daily_report);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("daily_report"))
                dailyReports = (ArrayList<ConsolidatedReportResult.ConsolidatedDailyReport>) bundle.getSerializable("daily_report");
            if (bundle.containsKey("project_code"))
                projectCode = bundle.getString("project_code");
        }
        // Runs after setContentView, because RoboGuice injects the annotated views at that point
        // and populate uses them.
        populate();
    }

    void populate(){
        projectCodeText.setText(projectCode);
        // The adapter keeps no data of its own and reads dailyReports on every call, so it
        // reflects whatever the field holds when the list draws.
        adapter = new DailyReportAdapter();
        reportList.setAdapter(adapter);
    }

    public class DailyReportAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (dailyReports == null) return 0;
            return dailyReports.size();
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

            DailyReportViewHolder holder;
            // View holder pattern: findViewById runs once per newly inflated row, the holder is
            // stored in the view's tag, and recycled rows get their holder back from that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_consolidated_daily, null);

                holder = new DailyReportViewHolder();
                holder.checkingOfficer1View = (TextView) convertView.findViewById(R.id.textCheckingOfficer1);
                holder.checkingOfficer2View = (TextView) convertView.findViewById(R.id.textCheckingOfficer2);
                holder.checkingDateView = (TextView) convertView.findViewById(R.id.textCheckingDate);
                holder.totalCompletedView = (TextView) convertView.findViewById(R.id.textTotalCompletedWork);

                convertView.setTag(holder);
            }
            else {
                holder = (DailyReportViewHolder) convertView.getTag();
            }

            // position is always below getCount, so dailyReports is non-null whenever this line is
            // reached.
            ConsolidatedReportResult.ConsolidatedDailyReport report = dailyReports.get(position);

            holder.checkingOfficer1View.setText(report.getCheckingOfficer1());
            holder.checkingOfficer2View.setText(report.getCheckingOfficer2());
            holder.checkingDateView.setText(report.getCheckingDate());
            holder.totalCompletedView.setText(report.getDailyWorkCompletedFeet());

            return convertView;
        }

        private class DailyReportViewHolder {
            TextView checkingOfficer1View;
            TextView checkingOfficer2View;
            TextView checkingDateView;
            TextView totalCompletedView;
        }

    }
}
