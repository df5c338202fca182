/*
 * Lets the user pick one ward inside a zone and returns it to the calling screen. The zone id
 * arrives as an intent extra, and onCreate uses it to load the matching wards from the local
 * database into a RecyclerView. When the adapter reports a click, the ward's name and id go back
 * as an OK result and the screen closes.
 */
package com.fendevel.smartcity311.activity;

import app.util.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Ward;

import java.sql.SQLException;
import java.util.List;

import com.fendevel.smartcity311.R;

public final class SingleWardSelectionActivity extends AppCompatActivity implements WardAdapter.WardClickListener {
    /**
     * Defaults to "" so the query below still runs, and finds only wards whose parent_id is "",
     * when the caller passes no zone.
     */
    private String parentZoneId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_ward_selection);
        Bundle bundle;
        if ((bundle = getIntent().getExtras()) != null) {
            if (bundle.containsKey("extra_zone_id"))
                this.parentZoneId = bundle.getString("extra_zone_id");
        }
        try {
            loadWards();
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            // A database failure is logged and then rethrown unchecked, so onCreate fails instead
            // of showing an empty list.
            throw new RuntimeException(e);
        }
    }

    private void loadWards() throws SQLException {
        // Keeps only wards whose parent_id column equals the zone id.
        List<Ward> mListWards = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where().eq("parent_id", parentZoneId).query();
        WardAdapter wardListAdapter = new WardAdapter(mListWards, this, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerWards);
        recyclerView.setAdapter(wardListAdapter);
    }

    /**
     * Called by WardAdapter; puts the ward's name and id in the result intent under
     * "extra_ward_name" and "extra_ward_id".
     */
    @Override
    public void onWardSelected(String wardName, String wardId) {
        Intent intent = new Intent();
        intent.putExtra("extra_ward_name", wardName);
        intent.putExtra("extra_ward_id", wardId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Goes back without calling setResult, so the caller gets no ward extras.
     */
    public void onCancelClick(View view) {
        onBackPressed();
    }
}
