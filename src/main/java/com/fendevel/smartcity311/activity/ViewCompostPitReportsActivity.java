/*
 * Lists compost pit reports by pit code and opens the detail screen for a tapped row. onCreate
 * reads the title, report type and scope extras, binds rows to the list view and calls
 * loadReports. loadReports runs one SearchCompostPitTask for the first page. Its listener refills
 * reports and rows together, so a row's position always indexes the matching report.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.CompostPitResult;
import com.fendevel.smartcity311.network.result.SearchCompostPitResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.SearchCompostPitTask;
import app.util.ActivityUtils;

/**
 * Compost pit collection ("report_type" "1") or disposal ("2") reports, opened from the compost
 * pit menu. A row opens the report's detail page.
 */
public class ViewCompostPitReportsActivity extends AppCompatActivity {

    private String title = "";
    private String reportType;
    private String type;
    /**
     * Runs parallel to rows: index i here is the report shown at row i.
     */
    private final List<CompostPitResult.CompostPit> reports = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView noDataView;
    private SearchCompostPitTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_compost_pit_reports);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("title")) {
                title = b.getString("title");
            }
            reportType = b.getString("report_type");
            type = b.getString("extra.type");
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        ListView listView = (ListView) findViewById(R.id.lvReports);
        // The adapter wraps rows directly, so changing that list and then calling
        // notifyDataSetChanged is what updates the screen.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ViewCompostPitReportsActivity.this, CompostPitDetailActivity.class);
                // Relies on reports and rows having the same order, so the tapped position is the
                // report's index.
                intent.putExtra("compost_pit_id", reports.get(position).getId());
                startActivity(intent);
            }
        });
        loadReports();
    }

    private void loadReports() {
        // When offline, nothing is requested and the list stays empty.
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }
        searchTask = new SearchCompostPitTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (isFinishing() || cancelled) {
                    return;
                }
                SearchCompostPitResult result = searchTask.getResult();
                // Both lists are cleared before refilling, so a failed search leaves an empty list
                // rather than old rows.
                reports.clear();
                rows.clear();
                if (success && result.getCompostPits() != null) {
                    for (CompostPitResult.CompostPit report : result.getCompostPits()) {
                        reports.add(report);
                        rows.add(report.getCompostPitCode());
                    }
                } else if (result != null && result.getError() != null) {
                    MessageDialog dialog = new MessageDialog(ViewCompostPitReportsActivity.this);
                    dialog.setMessage(result.getError().getMessage());
                    dialog.show();
                }
                adapter.notifyDataSetChanged();
                noDataView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, "", false);
        // Without a report type, no type filter is set and the search is not narrowed by type.
        if (reportType != null) {
            searchTask.setTypes(Collections.singletonList(reportType));
        }
        searchTask.setStatus(type); // the task has no scope of its own: "mine" (my reports) goes as the status
        // Only the first page is fetched; this screen never requests later pages.
        searchTask.setPageNumber(1);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onBackClick(View view) {
        finish();
    }
}
