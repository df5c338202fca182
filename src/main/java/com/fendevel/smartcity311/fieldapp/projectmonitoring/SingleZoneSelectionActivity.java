/*
 * Lets the user pick one zone, or one ward inside a zone, from an expandable list built from
 * locally stored zones and wards, and returns the pick to the caller. The intent may carry
 * zone_id, which picks the group expanded at start, and ward_id, which preselects a ward and
 * counts as a selection. setupView wires live search, the keyboard search action and the group and
 * child tap handlers. The tap handlers fill the shared zone and ward fields and hasSelection, and
 * onDoneClick turns these into result code 60 with zone and ward extras.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import app.adapter.WardListAdapter;
import app.util.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;

import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class SingleZoneSelectionActivity extends RoboActivity {

    @InjectView(R.id.editSearch)
    private EditText searchField;
    @InjectView(R.id.ivClose)
    private ImageView closeButton;

    @InjectView(R.id.lvZones)
    private ExpandableListView zoneListView;
    /**
     * Built in setupView once the zones and their wards have been read; the search listeners and
     * onEditTextClear filter through it.
     */
    private WardListAdapter adapter;
    /**
     * zoneName is only filled by a tap, so a result built from the intent's values alone carries a
     * null zone name.
     */
    private String zoneId, zoneName;
    private String wardId, wardName;
    /**
     * Incoming ward id. It is the preselected ward for the adapter and the result's ward id until
     * a tap sets wardId. A child tap nulls it.
     */
    private String initialWardId;
    /**
     * Set by an incoming ward_id or by any selecting tap; nothing clears it again.
     */
    private boolean hasSelection = false;

    /**
     * Finishes with no result set, so nothing is returned to the caller.
     */
    public void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_zone_selection);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("zone_id"))
                zoneId = extras.getString("zone_id");
            // A ward_id alone is enough to let Done pass; zone_id only decides which group starts
            // expanded.
            if (extras.containsKey("ward_id")) {
                initialWardId = extras.getString("ward_id");
                hasSelection = true;
            }
        }

        setupView();
    }

    void setupView() {
        // The clear button stays hidden until the search text is not empty; afterTextChanged
        // toggles it.
        closeButton.setVisibility(View.INVISIBLE);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.verbose("onTextChanged " + searchField.getText().toString());
                // filter in list
                adapter.filter(searchField.getText().toString());
                // The list is refiltered on every change, and each resulting group is expanded so
                // matching wards are visible.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    zoneListView.expandGroup(i);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // show clear text button
                if (TextUtils.isEmpty(s.toString())) {
                    // Empty text makes the button INVISIBLE unless it is already GONE.
                    if (closeButton != null && closeButton.getVisibility() != View.GONE)
                        closeButton.setVisibility(View.INVISIBLE);
                } else {
                    if (closeButton != null)
                        closeButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the keyboard's search action is consumed; everything else returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchField.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchField.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    // The keyboard is hidden first, then empty text is left unhandled with no
                    // refilter.
                    if (TextUtils.isEmpty(searchField.getText()))
                        return false;

                    // filter in list
                    adapter.filter(searchField.getText().toString());
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        zoneListView.expandGroup(i);
                    }

                    handled = true;
                }

                return handled;
            }

        });

        // set data source
        try {
            // Wards are keyed by the zone's position in the list as text, e.g. the wards of the
            // first zone are under "0", not under its zone id.
            HashMap<String, List<Ward>> childer = new HashMap<String, List<Ward>>();

            // get zones
            List<Zone> zones = UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
            // One query per zone for the wards whose parent_id matches that zone's id.
            for (int i = 0; i < zones.size(); i++) {
                // get ward
                List<Ward> wards = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class)
                        .queryBuilder().where()
                        .eq("parent_id", zones.get(i).getZoneId()).query();

                childer.put(i + "", wards);
            }

            adapter = new WardListAdapter(this, zones, childer, initialWardId);
            zoneListView.setAdapter(adapter);
            adapter.setAllFiltered(false);

            // Listener on click event
            zoneListView
                    .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        public boolean onGroupClick(ExpandableListView parent,
                                                    View v, int groupPosition, long id) {
                            // Only a childless zone becomes the result, with ward id "0" and an
                            // empty ward name; a tap that only expands selects nothing.
                            if (adapter.getChildrenCount(groupPosition) == 0) {
                                hasSelection = true;
                                zoneId = adapter.getGroup(groupPosition)
                                        .getZoneId();
                                zoneName = adapter.getGroup(groupPosition)
                                        .getName();

                                wardId = "0";
                                wardName = "";

                                adapter.toggleZone(groupPosition);
                            }

                            // False keeps the list's own expand and collapse behaviour for the
                            // tapped group.
                            return false;
                        }

                    });

            zoneListView
                    .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v,
                                                    int groupPosition, int childPosition, long id) {
                            hasSelection = true;
                            // A ward tap drops the incoming ward id in this field and in the
                            // adapter, so the tapped ward wins.
                            initialWardId = null;
                            adapter.setSelectedWardId(initialWardId);

                            // The group's zone is stored with the ward, so the result always names
                            // the ward's parent zone.
                            zoneId = adapter.getGroup(groupPosition).getZoneId();
                            zoneName = adapter.getGroup(groupPosition).getName();
                            wardId = adapter.getChild(groupPosition, childPosition)
                                    .getWardId();
                            wardName = adapter.getChild(groupPosition, childPosition)
                                    .getName();

                            adapter.toggleWard(groupPosition, childPosition);

                            return false;
                        }
                    });

            // Any group whose zone id equals the incoming zone_id is selected and expanded; a null
            // zoneId skips all groups.
            for (int i = 0; i < zones.size(); i++) {
                if (zoneId != null
                        && zones.get(i).getZoneId().equals(zoneId)) {
                    zoneListView.setSelectedGroup(i);
                    zoneListView.expandGroup(i);
                }
            }

        } catch (Exception e1) {
            // Errors from the database reads or the list setup are only printed; the screen is not
            // closed.
            e1.printStackTrace();
        }
    }

    public void onDoneClick(View v) {
        // Done is refused until a ward_id came in or a zone or ward was tapped.
        if (!hasSelection) {
            MessageDialog dialog = new MessageDialog(SingleZoneSelectionActivity.this);
            dialog.setMessage("You can't leave this empty. Please select at least ONE Zone/Ward.");
            dialog.show();
            return;
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("zone_id", zoneId);
        returnIntent.putExtra("zone_name", zoneName);
        // With no tap, wardId is null and the incoming ward_id is returned instead; a childless
        // zone tap returns "0".
        returnIntent.putExtra("ward_id", wardId == null ? initialWardId : wardId);
        returnIntent.putExtra("ward_name", wardName);
        // Result code 60 goes back with the four extras before the screen closes.
        setResult(60, returnIntent);
        finish();
    }

    public void onEditTextClear(View v) {
        // Clearing the text also fires the watcher's own filter and expand; the explicit calls
        // below do the same with an empty filter.
        searchField.setText("");
        adapter.filter("");
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            zoneListView.expandGroup(i);
        }
    }

}
