/*
 * Lists the agencies stored in the local database and returns the one the user taps with RESULT_OK
 * under "extra_data". onCreate takes any previously chosen agency from the extras. initViews then
 * sets up the toolbar and calls loadAgencies, which marks that agency as selected by id and binds
 * the adapter or shows the empty view.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Agency;

import java.sql.SQLException;
import java.util.List;

import app.adapter2.AgencyAdapter2;

import app.dialog.MessageDialog;

/**
 * Lets the user pick one toilet agency from the locally stored agencies.
 * */
public class SelectToiletAgencyActivity extends AppCompatActivity implements AgencyAdapter2.AgencyListener {

    private RecyclerView recyclerView;
    private TextView emptyView, titleView;
    private Toolbar toolbar;
    private AgencyAdapter2 agencyAdapter;

    private Agency selectedAgency;

    /**
     * Stays null if the database read fails, which then shows the empty view.
     */
    List<Agency> agencies = null;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvActionBarTitle);
        emptyView = (TextView) findViewById(R.id.tvNoIssues);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView.setText(getString(R.string.agency));
        recyclerView = (RecyclerView) findViewById(R.id.rvToiletAgency);

        // Runs after recyclerView and emptyView are found, since loadAgencies uses both.
        loadAgencies();
    }

    private void loadAgencies() {
        try {
            agencies = UMApp.getInstance().getDatabaseHelper().getAll(Agency.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (agencies != null) {
            for (Agency agency : agencies) {
                // Ids are compared ignoring case; only an agency matching the incoming selection
                // is flagged, and every other flag is reset.
                if (selectedAgency != null && agency.get_id().equalsIgnoreCase(selectedAgency.get_id())) {
                    agency.setFiltered(true);
                } else {
                    agency.setFiltered(false);
                }
            }
        }

        // Once this runs, Done without a pick returns this blank Agency rather than showing the
        // dialog.
        if (selectedAgency == null) {
            selectedAgency = new Agency();
        }
        if (agencies != null && agencies.size() > 0) {
            agencyAdapter = new AgencyAdapter2(agencies, this);
            recyclerView.setAdapter(agencyAdapter);

            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flags exactly the agency at position, clears the rest and then redraws; agencies must
     * already be loaded and non-null.
     */
    public void selectPosition(int position) {
        for (int i = 0; i < agencies.size(); i++) {
            if (position == i) {
                agencies.get(i).setFiltered(true);
            } else {
                agencies.get(i).setFiltered(false);
            }
        }
        if (agencyAdapter != null) {
            agencyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAgencyClicked(int position) {
        selectedAgency = agencies.get(position);
        selectPosition(position);
        // A tap finishes at once; there is no separate confirm step.
        onDoneClick(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_toilet_agency);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra_data")) {
                selectedAgency = (Agency) extras.getSerializable("extra_data");
            }
        }
        initViews();
    }

    public void onDoneClick(View view) {
        if (agencies != null && agencies.size() > 0 && selectedAgency == null) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageText("Please select ONE Toilet Agency.");
            dialog.show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_data", selectedAgency);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button acts as back; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
