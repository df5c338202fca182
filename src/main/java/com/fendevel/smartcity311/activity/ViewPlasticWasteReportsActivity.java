/*
 * Lists plastic waste reports labelled by zone and ward and opens a tapped report's detail screen.
 * onCreate reads the title and scope extras, binds rows to the list view and starts loadReports.
 * loadReports runs one PlasticWasteSearchTask for page 1. The listener rebuilds reports and rows
 * in step, keeping row positions aligned with report objects.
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

import com.fendevel.smartcity311.network.result.SearchPlasticWasteResult;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.PlasticWasteSearchTask;
import app.util.ActivityUtils;

/**
 * Plastic waste reports (all, or the user's own), opened from the plastic waste menu. A row
 * opens the report's detail page.
 */
public class ViewPlasticWasteReportsActivity extends AppCompatActivity {

    private String title = "";
    private String type;
    /**
     * Kept in the same order as rows, so a position tapped on screen is an index into this list.
     */
    private final List<SearchPlasticWasteResult.PlasticWaste> reports = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView noDataView;
    private PlasticWasteSearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_plastic_waste_reports);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("title")) {
                title = b.getString("title");
            }
            type = b.getString("extra.type");
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        ListView listView = (ListView) findViewById(R.id.lvReports);
        // rows backs the adapter directly; the listener edits it and then notifies the adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ViewPlasticWasteReportsActivity.this, PlasticWasteDetailActivity.class);
                // The detail screen reads the id under "REPORT_ID". The position is valid only
                // while reports and rows share their order.
                intent.putExtra("REPORT_ID", reports.get(position).getId());
                startActivity(intent);
            }
        });
        loadReports();
    }

    private void loadReports() {
        // When offline, the search never starts and only the notice is shown.
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }
        searchTask = new PlasticWasteSearchTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (isFinishing() || cancelled) {
                    return;
                }
                SearchPlasticWasteResult result = searchTask.getSearchResult();
                // Clearing first means each response replaces the list instead of adding to it.
                reports.clear();
                rows.clear();
                if (success && result.getPlasticWastes() != null) {
                    for (SearchPlasticWasteResult.PlasticWaste report : result.getPlasticWastes()) {
                        reports.add(report);
                        rows.add(report.getZoneName() + ", " + report.getWardName()); // the form sends no area name: a report lies in its zone and ward
                    }
                } else if (result != null && result.getError() != null) {
                    MessageDialog dialog = new MessageDialog(ViewPlasticWasteReportsActivity.this);
                    dialog.setMessage(result.getError().getMessage());
                    dialog.show();
                }
                adapter.notifyDataSetChanged();
                noDataView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, "", false);
        searchTask.setAreaName(type); // the task has no scope of its own: "mine" (my reports) goes as the area
        // Only page 1 is requested, so results beyond the first page are not shown.
        searchTask.setPageNumber(1);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onBackClick(View view) {
        finish();
    }
}
