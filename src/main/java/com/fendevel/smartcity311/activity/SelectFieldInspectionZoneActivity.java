/*
 * Lets the user pick wards, grouped by zone, for field inspections, then saves the picks and opens
 * the report list. loadZones reads zones and their wards from the local database and drops the
 * dummy all-entries. It hands both to ZoneWardFilterAdapter2, whose selection state the child
 * click handler updates. onDoneClick starts SaveFilterTask, which resets the inspection selection
 * in filter settings and writes every zone and ward back to the database off the main thread. If
 * any zone is selected, it then opens ViewReportsActivity.
 */
package com.fendevel.smartcity311.activity;

import app.util.Logger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ViewReportsActivity;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.ZoneWardFilterAdapter2;

import app.dialog.MessageDialog;

/**
 * Activity for selecting zones/wards
 */
public class SelectFieldInspectionZoneActivity extends RoboActivity {

    @InjectView(R.id.lvZones)
    private ExpandableListView zoneList;

    @InjectView(R.id.ivBack)
    private ImageButton backButton;

    private ZoneWardFilterAdapter2 zoneAdapter;

    private ProgressDialog progressDialog;

    /**
     * Builds the zone-to-wards map and wires the child click handler. SQLException from the
     * database calls propagates to onCreate.
     */
    private void loadZones() throws SQLException {
        HashMap<String, List<Ward>> zoneWardsMap = new HashMap<String, List<Ward>>();

        List<Zone> zones = UMApp.getInstance().getDatabaseHelper().queryAll(Zone.class);
        // The try covers a first zone with a null name. If the check throws, the list is kept as
        // read.
        try {
            if (!zones.isEmpty() && zones.get(0).getName().equals("00-ALL ZONE"))
                zones.remove(0); // removing the dummy all zone
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Indexes are taken after the dummy zone is removed, so map keys match adapter group
        // positions. For example, zones [00-ALL ZONE, A, B] become [A, B], and A's wards go under
        // "0".
        for (int i = 0; i < zones.size(); i++) {

            // Every zone starts unfiltered on this screen regardless of the flag stored in the
            // database.
            zones.get(i).setFiltered(false);

            // A ward belongs to a zone when its parent_id equals that zone's id.
            List<Ward> wards = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where().eq("parent_id", zones.get(i).getZoneId()).query();
            // A zone with no wards gets no map entry, so the adapter finds no key for that group.
            if (!wards.isEmpty()) {

                if (wards.get(0).getName().equals("All Ward"))
                    wards.remove(0);  // removing the dummy all ward
                zoneWardsMap.put(i + "", wards);
            }
        }

        zoneAdapter = new ZoneWardFilterAdapter2(this, zones, zoneWardsMap);
        zoneList.setAdapter(zoneAdapter);
        zoneList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Any ward tap marks the filter settings as changed.
                UMApp.getInstance().getFilterSettings().setChanged(true);
                // A selectedGroup of -1 means nothing has been picked yet, so the first tap
                // records the group and leaves selectionChanged as it was. A tap in another group
                // sets selectionChanged, which triggers setAllFiltered(false) before the new ward
                // is toggled.
                if (zoneAdapter.selectedGroup == -1) {
                    zoneAdapter.selectedGroup = groupPosition;
                } else if (zoneAdapter.selectedGroup == groupPosition) {
                    zoneAdapter.selectionChanged = false;
                } else {
                    zoneAdapter.selectionChanged = true;
                    zoneAdapter.selectedGroup = groupPosition;
                }

                if (zoneAdapter.selectionChanged) {
                    zoneAdapter.setAllFiltered(false);
                }
                Log.e("groupPosition", "Child : " + groupPosition + " , " + zoneAdapter.selectionChanged + " , " + zoneAdapter.selectedGroup);
                zoneAdapter.toggleChild(groupPosition, childPosition);
                // Returning true marks the click as handled.
                return true;
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_zone);

        try {
            // A database failure here is logged and rethrown as a RuntimeException, which ends the
            // activity's creation.
            loadZones();
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public void backClick(View view) {
        finish();
    }

    /**
     * Routes the system back key through the back button's own click, so both follow one path.
     */
    @Override
    public void onBackPressed() {
        backButton.performClick();
    }

    /**
     * Layout click handler. It runs the save on the thread pool from Honeycomb on, where
     * executeOnExecutor exists.
     */
    public void onDoneClick(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new SaveFilterTask().execute();
        } else {
            new SaveFilterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class SaveFilterTask extends AsyncTask<Void, Void, Void> {
        /**
         * Counts the wards with the filtered flag across all zones during the save.
         */
        int filteredCount = 0;

        @Override
        protected Void doInBackground(Void... params) {
            // Writes every zone and every ward, filtered or not, so the stored flags match the
            // screen. An SQLException stops the save by throwing on the background thread.
            for (int i = 0; i < zoneAdapter.getGroupCount(); i++) {
                try {
                    UMApp.getInstance().getDatabaseHelper().createOrUpdate(zoneAdapter.getGroup(i));
                    for (int j = 0; j < zoneAdapter.getChildrenCount(i); j++) {
                        Ward ward = zoneAdapter.getChild(i, j);
                        if (ward.isFiltered()) {
                            filteredCount++;
                            if (filteredCount == 1) ward.getName();

                        }
                        UMApp.getInstance().getDatabaseHelper().createOrUpdate(ward);

                    }
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                    throw new RuntimeException(e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The callback can arrive after the user has left this screen. isDestroyed exists only
            // from API 17, so older devices rely on isFinishing alone.
            if (isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) return;
            }
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // An empty list of selected zone names shows an alert and stays here. Otherwise report
            // sort type 3 is saved and the reports screen opens with the field inspection extras.
            if (TextUtils.isEmpty(zoneAdapter.getSelectedZoneNames())) {
                MessageDialog dialog = new MessageDialog(SelectFieldInspectionZoneActivity.this);
                dialog.setMessageResource(R.string.alert_select_zone);
                dialog.show();
            } else {
                UMApp.getInstance().getPreferences().setReportSortType(3);
                Intent mapActvIntent = new Intent(SelectFieldInspectionZoneActivity.this, ViewReportsActivity.class);
                mapActvIntent.putExtra("title", "Field Inspections");
                mapActvIntent.putExtra("extra.is.report", true);
                mapActvIntent.putExtra("llZoneFlage", true);
                startActivity(mapActvIntent);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                UMApp.getInstance().getFilterSettings().resetSelectedZoneWardsInspection();
            } catch (Exception e) {
                Logger.error(e.getMessage());
                e.printStackTrace();
            }
            progressDialog = new ProgressDialog(SelectFieldInspectionZoneActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_applying_filter));
            progressDialog.show();

        }
    }

}
