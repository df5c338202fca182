/*
 * Lets the user pick one zone and one ward from the local database and forwards both to
 * NightRoundCategoryActivity. setupSpinners loads the zones behind a placeholder at position 0 and
 * starts the ward list with only its own placeholder. Choosing a zone in onItemSelected reloads
 * the wards whose parent_id equals that zone's id. updateWardSpinner then blocks the ward spinner
 * while it holds only the placeholder. onDoneClick checks connectivity and that neither spinner is
 * at position 0, then launches the next screen with the withoutMoreTak flag read in onCreate.
 */
package com.fendevel.smartcity311.fieldapp.nightRound.activity;

import app.util.ActivityUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class SelectZoneSingleActivity extends RoboActivity implements AdapterView.OnItemSelectedListener {
    @InjectView(R.id.spZone)
    private Spinner zoneSpinner;
    @InjectView(R.id.spWard)
    private Spinner wardSpinner;

    /**
     * The adapters wrap the zones and wards list objects below. Those lists are changed in place
     * and the adapter is notified, rather than being replaced.
     */
    private ArrayAdapter<Zone> zoneAdapter;
    private ArrayAdapter<Ward> wardAdapter;

    private List<Zone> zones = new ArrayList<>();
    private List<Ward> wards = new ArrayList<>();

    /**
     * Set in onItemSelected. getSelectionError stops onDoneClick from sending a placeholder.
     */
    private Zone selectedZone;
    private Ward selectedWard;

    /**
     * Read from the "withoutMoreTak" extra, and false when that extra is absent. It is passed on
     * unchanged.
     */
    private boolean withoutMoreTask = false;

    /**
     * The zone is checked first, so when both spinners are at 0 only the zone message is returned.
     * An empty string means both have a real choice.
     */
    private String getSelectionError() {
        return zoneSpinner.getSelectedItemPosition() == 0 ? getString(R.string.alert_please_select_zone) : wardSpinner.getSelectedItemPosition() == 0 ? getString(R.string.alert_please_select_ward) : "";
    }

    private void setupSpinners() {
        Zone objZone = new Zone();
        objZone.setName("Select Zone");
        objZone.setZoneId("0");
        // The placeholder takes index 0 with id "0", and position 0 is treated as no choice.
        zones.add(0, objZone);
        try {
            zones.addAll(UMApp.getInstance().getDatabaseHelper().getAll(Zone.class));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Ward objWard = new Ward();
        objWard.setName("Select Ward");
        objWard.setId("0");
        wards.add(0, objWard);

        zoneAdapter = new ArrayAdapter<Zone>(this, R.layout.item_spinner_dropdown, R.id.tv_item, zones);
        zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        zoneSpinner.setAdapter(zoneAdapter);
        zoneSpinner.setOnItemSelectedListener(this);

        wardAdapter = new ArrayAdapter<Ward>(this, R.layout.item_spinner_dropdown, R.id.tv_item, wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        wardSpinner.setAdapter(wardAdapter);
        wardSpinner.setOnItemSelectedListener(this);
    }

    private void updateWardSpinner() {
        // Fewer than two entries means only the placeholder is present. The touch listener returns
        // true for every event, so the spinner cannot open. Lifting a finger while no zone is
        // chosen shows a prompt instead.
        if (wards.size() < 2) {
            wardSpinner.setClickable(false);
            wardSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (zoneSpinner.getSelectedItemPosition() == 0) {
                            MessageDialog messageDialog = new MessageDialog(SelectZoneSingleActivity.this);
                            messageDialog.setMessage("Please Select Zone");
                            messageDialog.show();
                        }
                    }
                    return true;
                }
            });
        } else {
            // Once real wards exist, the touch listener is removed so the spinner opens normally.
            wardSpinner.setClickable(true);
            wardSpinner.setOnItemSelectedListener(this);
            wardSpinner.setOnTouchListener(null);
        }
    }

    public void backClick(View view) {
        finish();
    }

    public void btnBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_zone_ward_selection);
        if (getIntent() != null && getIntent().hasExtra("withoutMoreTak"))
            withoutMoreTask = getIntent().getBooleanExtra("withoutMoreTak", false);
        setupSpinners();

    }

    public void onDoneClick(View view) {
        if (shouldBlockAction()) {
            return;
        }

        String error = getSelectionError();
        if (!TextUtils.isEmpty(error)) {
            MessageDialog objDialog = new MessageDialog(SelectZoneSingleActivity.this);
            objDialog.setMessage(error);
            objDialog.show();
            return;
        }

        Log.e("SelectZoneSingle", "onDoneClick: selectedZone " + new Gson().toJson(selectedZone));
        Log.e("SelectZoneSingle", "onDoneClick: selectedWard " + new Gson().toJson(selectedWard));
        startActivity(new Intent(SelectZoneSingleActivity.this, NightRoundCategoryActivity.class)
                .putExtra("selectedZone", selectedZone)
                .putExtra("selectedWard", selectedWard)
                .putExtra("withoutMoreTak", withoutMoreTask)
                .putExtra("title", selectedZone.getName() +", "+selectedWard.getName())
        );
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long positionLong) {
        Log.e("SelectZoneSingle", "onItemSelected: R.id.spZone 2131299078");
        Log.e("SelectZoneSingle", "onItemSelected: R.id.spWard 2131299076");
        Log.e("SelectZoneSingle", "onItemSelected: parent.getId() " + parent.getId());
        Log.e("SelectZoneSingle", "onItemSelected: position " + pos);
        // Runs for any zone position, including 0. In that case the placeholder's id "0" is used
        // in the parent_id query.
        if (parent.getId() == R.id.spZone) {
            selectedZone = zones.get(pos);
            try {
                // The list is cleared and refilled in place because wardAdapter holds this same
                // list. The placeholder is then put back at index 0.
                wards.clear();
                List<Ward> objWards = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where().eq("parent_id", selectedZone.getZoneId()).query();
                wards.addAll(objWards);

                Ward objWard = new Ward();
                objWard.setName("Select Ward");
                objWard.setId("0");
                wards.add(0, objWard);

                if (wardSpinner != null && wardAdapter != null) {
                    // Going back to position 0 makes the user choose a ward again for the new
                    // zone.
                    wardSpinner.setSelection(0);
                    wardAdapter.notifyDataSetChanged();
                }

                updateWardSpinner();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (parent.getId() == R.id.spWard) {
            // Indexes the current wards list, which the zone branch rebuilds whenever the zone
            // changes.
            selectedWard = wards.get(pos);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    protected boolean shouldBlockAction() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }
}
