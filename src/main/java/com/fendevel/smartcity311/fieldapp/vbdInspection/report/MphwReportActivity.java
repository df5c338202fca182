/*
 * Pages through an inspection report for a date range that defaults to the first of the current
 * month through today. reload bumps requestId, resets the paging and clears the list, then
 * fetchReport requests one page with the range and the report kind. The adapter's onEndReached
 * asks for the next page while none is loading. Changing either date through pickDate keeps the
 * range ordered and reloads. A response whose requestId is no longer current is dropped, so pages
 * of an old range cannot mix into a new one.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection.report;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.fieldapp.vbdInspection.VBDDetailActivity;
import com.fendevel.smartcity311.model.VBDInspectionReportAmcResult;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.adapter.InspectionReportAdapter;
import app.task2.ApiTask;
import app.task2.InspectionReportTask;

/**
 * VBD inspections summed up for a date range: type "1" is the MPHW report (the officer's own
 * multi-purpose health workers), type "2" the superior-officer report. Opened from the VBD and
 * manhole inspection menus. The rows open the inspection detail.
 */
public class MphwReportActivity extends AppCompatActivity {

    /**
     * Used for both the labels and the request, so the server receives exactly the shown text; the
     * fixed English locale keeps Latin digits on any device.
     */
    private final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Defaults to "1", the MPHW report; any value other than "1" is sent as the superior report.
     */
    private String type = "1";
    private final Calendar startDate = Calendar.getInstance();
    private final Calendar endDate = Calendar.getInstance();
    private final List<VBDInspectionReportAmcResult.DCBInspectionsArray> inspections = new ArrayList<>();

    private TextView startDateText, endDateText, totalText, emptyView;
    private ProgressBar progressBar;
    private InspectionReportAdapter adapter;
    private int page = 1;
    private int totalPages = 0;
    private boolean loading;
    /**
     * Incremented on each reload; fetchReport's listener compares its captured copy with it to
     * drop stale responses.
     */
    private int requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mphw_report);

        String title = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
        }
        ((TextView) findViewById(R.id.tfTitle)).setText(title);
        startDateText = (TextView) findViewById(R.id.tvStartDate);
        endDateText = (TextView) findViewById(R.id.tvEndDate);
        totalText = (TextView) findViewById(R.id.tvTotalCount);
        emptyView = (TextView) findViewById(R.id.tvEmpty);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ListView listView = (ListView) findViewById(R.id.lvReports);

        // Only the start moves to day 1; the end stays at today, as both calendars start at the
        // current time.
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        adapter = new InspectionReportAdapter(this, inspections, title);
        adapter.setListener(new InspectionReportAdapter.ReportListener() {
            @Override
            public void onEndReached() {
                // loading stops a second request while one is in flight. totalPages is 0 until the
                // first response, which also blocks paging.
                if (!loading && page < totalPages) {
                    page++;
                    fetchReport();
                }
            }

            @Override
            public void onItemClick(VBDInspectionReportAmcResult.DCBInspectionsArray item) {
                Intent intent = new Intent(MphwReportActivity.this, VBDDetailActivity.class);
                intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "show_dcb_inspection_pdf");
                intent.putExtra("title", "Inspection Detail");
                intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, item.get_id());
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        showDates();
        reload();
    }

    private void showDates() {
        startDateText.setText(isoDateFormat.format(startDate.getTime()));
        endDateText.setText(isoDateFormat.format(endDate.getTime()));
    }

    private void reload() {
        requestId++;
        page = 1;
        totalPages = 0;
        inspections.clear();
        // The adapter gets the cleared list right away, so old rows vanish before the new response
        // arrives.
        adapter.setItems(inspections);
        fetchReport();
    }

    private void fetchReport() {
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        final InspectionReportTask task = new InspectionReportTask(this);
        final int request = requestId;
        task.setPageNumber(page);
        // The start date goes through setMonthYear and the end date through setReportType, both
        // formatted as yyyy-MM-dd.
        task.setMonthYear(isoDateFormat.format(startDate.getTime()));
        task.setReportType(isoDateFormat.format(endDate.getTime()));
        // The report kind travels in the same slot the inspection list uses for its "mine" type.
        task.setWardId("1".equals(type) ? "mphw" : "superior");
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // A stale response returns before touching loading, which the newer request has
                // already set.
                if (request != requestId) {
                    return;
                }
                loading = false;
                if (isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                VBDInspectionReportAmcResult result = task.getInspectionResult();
                // A failed later page is rolled back so the next end-of-list request tries the
                // same page again; a failed first page stays at 1.
                if (!(success && result != null) && page > 1) {
                    page--;
                    adapter.askAgainAtEnd();
                }
                if (success && result != null) {
                    totalPages = result.getTotalPages();
                    if (result.getDcb_inspections() != null) {
                        inspections.addAll(result.getDcb_inspections());
                    }
                    adapter.setItems(inspections);
                    totalText.setText(getString(R.string.total_inspections, result.getTotalCount()));
                } else if (task.getError() != null && task.getError().getMessage() != null) {
                    emptyView.setText(task.getError().getMessage());
                }
                emptyView.setVisibility(inspections.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        task.execute();
    }

    public void onStartDateClick(View view) {
        pickDate(startDate);
    }

    public void onEndDateClick(View view) {
        pickDate(endDate);
    }

    private void pickDate(final Calendar target) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Sets the chosen date on the calendar being edited and keeps its time of day.
                target.set(year, month, dayOfMonth);
                // A start after the end swaps the two, so picking a start past the end makes the
                // old end the new start.
                if (startDate.after(endDate)) {
                    Calendar swap = (Calendar) startDate.clone();
                    startDate.setTime(endDate.getTime());
                    endDate.setTime(swap.getTime());
                }
                showDates();
                reload();
            }
        }, target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void onBackClick(View view) {
        finish();
    }
}
