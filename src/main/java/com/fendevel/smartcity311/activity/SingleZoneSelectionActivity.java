/*
 * Lets the user pick one zone from every zone stored locally and returns it to the caller.
 * onCreate loads all Zone rows into a RecyclerView. A click reported by the adapter returns the
 * zone's name and id as an OK result and closes the screen.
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
import com.fendevel.smartcity311.model.Zone;

import java.sql.SQLException;
import java.util.List;

import com.fendevel.smartcity311.R;

public final class SingleZoneSelectionActivity extends AppCompatActivity implements ZoneAdapter.ZoneClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_zone_selection2);

        try {
            loadZones();
        } catch (SQLException e) {
            // Logs the database error, then rethrows it unchecked so that creation fails.
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
    }

    private void loadZones() throws SQLException {
        // Loads all zones with no filter, unlike the ward picker, which filters by parent zone.
        List<Zone> zones = UMApp.getInstance().getDatabaseHelper().queryAll(Zone.class);
        ZoneAdapter zoneListAdapter = new ZoneAdapter(zones, this, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerZones);
        recyclerView.setAdapter(zoneListAdapter);
    }

    @Override
    public void onZoneSelected(String zoneName, String zoneId) {
        Intent intent = new Intent();
        intent.putExtra("extra_zone_name", zoneName);
        // Uses the same "extra_zone_id" key that SingleWardSelectionActivity reads as its parent
        // zone.
        intent.putExtra("extra_zone_id", zoneId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Goes back without a result, so the caller gets no zone extras.
     */
    public void onCancelClick(View view) {
        onBackPressed();
    }
}
