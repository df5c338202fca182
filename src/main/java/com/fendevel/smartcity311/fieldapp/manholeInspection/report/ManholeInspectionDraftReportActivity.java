/*
 * Lists the manhole inspection drafts stored in the local database and lets the user reopen one.
 * onCreate reads an optional "title" extra, loads every ManholeInspectionModel_DB row ordered by
 * offline_date, and gives them to a ManholeDraftAdapter. Tapping a row starts
 * CreateManholeInspectionStartActivity in draft mode, carrying that row's id, offline date and
 * data array.
 */
package com.fendevel.smartcity311.fieldapp.manholeInspection.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.adapter.ManholeDraftAdapter;

import app.databinding.ListActivityBinding;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.manholeInspection.CreateManholeInspectionStartActivity;
import com.fendevel.smartcity311.model.ManholeInspectionModel_DB;

import java.util.List;

public class ManholeInspectionDraftReportActivity extends AppCompatActivity {

    List<ManholeInspectionModel_DB> drafts;
    ManholeDraftAdapter adapter;

    private ListActivityBinding binding;
    private String title = "";

    public void btnBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_manhole_inspection_draft_report);
        // Keeps the soft keyboard hidden when the screen opens, since this list has no text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                binding.titleView.setText(title);
            }
        }

        try {
            // Stops any pull-to-refresh indicator before the load, and again after the adapter is
            // filled.
            binding.listView.onRefreshComplete();
            // Reads the whole table in one query, with no paging; onReachEnd is left empty because
            // there is nothing more to fetch.
            drafts = UMApp.getInstance()
                    .getDatabaseHelper()
                    .queryOrdered(ManholeInspectionModel_DB.class, "offline_date", false);
            adapter = new ManholeDraftAdapter(this, drafts, "");
            adapter.setListener(new ManholeDraftAdapter.DraftListener() {
                @Override
                public void onReachEnd() {

                }

                @Override
                public void onItemClick(ManholeInspectionModel_DB model) {
                    Intent intent;
                    // Every extra is passed as a String built by "" + value, so a null offline
                    // date or data array arrives as the text "null" and the id must be parsed back
                    // by the receiver.
                    intent = new Intent(ManholeInspectionDraftReportActivity.this, CreateManholeInspectionStartActivity.class);
                    intent.putExtra("title", "Draft");
                    intent.putExtra("type", "Draft");
                    intent.putExtra("dbID", "" + model.getId());
                    intent.putExtra("oFFLine", "" + model.getOffline_date());
                    intent.putExtra("dataArray", "" + model.getDataArrayList());
                    startActivity(intent);

                }
            });
            binding.listView.setAdapter(adapter);
            adapter.setItems(drafts);
            binding.listView.onRefreshComplete();
            // The container view is the empty-state message: it is shown only when the query
            // returned no drafts.
            binding.container.setVisibility(drafts.size() != 0 ? View.GONE : View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
            binding.listView.onRefreshComplete();
        }

    }
}
