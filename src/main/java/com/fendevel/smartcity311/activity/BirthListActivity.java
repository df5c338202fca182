/*
 * Shows a list of birth or death certificate requests and opens the matching detail screen for the
 * tapped row. onCreate reads the title, type and "mine" extras and binds an adapter to rows. Each
 * onResume starts a CertificateTask whose ListQuery carries the type and the "mine" flag. Its
 * listener refills the certificates and rows lists together. A tap looks up the certificate at the
 * same position and passes it with the type to the detail screen.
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
import com.fendevel.smartcity311.network.result.CertificateBirthDeathResult;
import com.fendevel.smartcity311.network.result.Certificates;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;
import app.task.CertificateTask;
import app.task2.ApiTask;
import app.util.ActivityUtils;

/**
 * Birth ("certificateType" "1") or death ("2") certificate requests to approve, opened from the
 * two registration menus. A row opens the matching detail screen, which approves or updates it.
 */
public class BirthListActivity extends AppCompatActivity {

    private String title = "";
    /**
     * Stays "1" (birth) when the caller sends no "certificateType" extra.
     */
    private String certificateType = "1";
    private boolean mine;
    /**
     * Kept index-aligned with rows, so a list position maps straight to its certificate.
     */
    private final List<Certificates> certificates = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView noDataView;
    private CertificateTask certificateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birth_list);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("title")) {
                title = b.getString("title");
            }
            if (b.containsKey("certificateType")) {
                certificateType = b.getString("certificateType");
            }
            // True only when "extra.type" is exactly "mine"; a missing key or any other value
            // gives false.
            mine = "mine".equals(b.getString("extra.type"));
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        ListView listView = (ListView) findViewById(R.id.lvCertificates);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(certificates.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from a detail screen shows the request's changed
        // status.
        loadCertificates();
    }

    private void loadCertificates() {
        // When offline nothing is requested and the rows already shown stay as they are.
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }
        certificateTask = new CertificateTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // Returns before clearing, so a cancelled load leaves the previous rows in place.
                if (isFinishing() || cancelled) {
                    return;
                }
                CertificateBirthDeathResult result = certificateTask.getResult();
                // Both lists are cleared and filled in the same loop to keep them aligned for
                // onItemClick.
                certificates.clear();
                rows.clear();
                if (success && result != null && result.getCertificatesList() != null) {
                    for (Certificates certificate : result.getCertificatesList()) {
                        certificates.add(certificate);
                        // A null status adds nothing; a status of "Pending" gives "<name>
                        // (Pending)".
                        rows.add(certificate.getName() + (certificate.getStatusName() == null ? "" : " (" + certificate.getStatusName() + ")"));
                    }
                } else if (certificateTask.getError() != null) {
                    MessageDialog dialog = new MessageDialog(BirthListActivity.this);
                    dialog.setMessage(certificateTask.getError().getMessage());
                    dialog.show();
                }
                adapter.notifyDataSetChanged();
                noDataView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, "", false);
        certificateTask.setParams(new ListQuery(certificateTask, certificateType, mine));
        // Runs on the thread pool rather than AsyncTask's default serial executor, so it is not
        // queued behind other tasks.
        certificateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The list's query: the certificate type and, from My Stuff, only the officer's own requests. */
    private static class ListQuery extends CertificateTask.CertificateParams {
        private final String certificate_type;
        private final Boolean mine;

        ListQuery(CertificateTask task, String type, boolean mine) {
            // Qualified superclass constructor call: CertificateParams is an inner class of
            // CertificateTask, so each query is bound to the task it is sent with.
            task.super();
            this.certificate_type = type;
            // False is stored as null, so the query holds either TRUE or nothing, never FALSE.
            this.mine = mine ? Boolean.TRUE : null;
        }
    }

    private void openDetail(Certificates certificate) {
        // Only "2" opens the death detail screen; "1" and any other value open the birth one.
        Intent intent = new Intent(this, "2".equals(certificateType) ? DeathCertificateDetailActivity.class : BirthCertificateDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("certificateType", certificateType);
        intent.putExtra("data", certificate);
        startActivity(intent);
    }

    public void onBackClick(View view) {
        finish();
    }
}
