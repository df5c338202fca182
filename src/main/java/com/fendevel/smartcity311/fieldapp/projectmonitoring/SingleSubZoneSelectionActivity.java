/*
 * Lets the user pick one sub zone, or one sub ward inside a sub zone, from an expandable list
 * loaded from the local database, and hands the pick back to the caller as result extras. onCreate
 * reads any preselected subzone_id and subward_id from the intent, then setupView builds the list
 * and wires the search field and the group and child tap handlers. The tap handlers write the
 * shared zoneId, zoneName, wardId, wardName and hasSelection fields, and onDoneClick reads them to
 * build the result. The intent must be read before setupView, because the adapter and the initial
 * expansion use initialWardId and zoneId.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import app.adapter.SubzoneFilterAdapter;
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
import com.fendevel.smartcity311.model.Subward;
import com.fendevel.smartcity311.model.Subzone;

import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class SingleSubZoneSelectionActivity extends RoboActivity {

    @InjectView(R.id.editSearch)
    private EditText searchField;
    @InjectView(R.id.ivClose)
    private ImageView closeButton;

    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.lvZones)
    private ExpandableListView zoneListView;
    /**
     * Created inside setupView's try block from the loaded sub zones and their sub wards; the
     * search listeners and onEditTextClear all filter through it.
     */
    private SubzoneFilterAdapter adapter;
    /**
     * zoneId can come from the intent or from a tap, but zoneName is only set by a tap, so it is
     * still null when Done is pressed with just the intent's values.
     */
    private String zoneId, zoneName;
    private String wardId, wardName;
    /**
     * Subward id passed in by the caller. It is given to the adapter as the preselected ward, and
     * it is the result's ward id until a tap sets wardId. Any child tap clears it.
     */
    private String initialWardId;
    /**
     * Gate for onDoneClick: set by an incoming subward_id or by a tap, and never reset to false.
     */
    private boolean hasSelection = false;

    /**
     * Closes without calling setResult, so the caller gets no extras from this screen.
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
            // Only subward_id counts as a prior selection; subzone_id alone just decides which
            // group starts expanded.
            if (extras.containsKey("subzone_id"))
                zoneId = extras.getString("subzone_id");
            if (extras.containsKey("subward_id")) {
                initialWardId = extras.getString("subward_id");
                hasSelection = true;
            }
        }

        setupView();
    }

    void setupView() {
        // When the effective app id equals this one fixed id, the title reads Division / Sub
        // Division; any other app shows the zones string resource.
        if (UMApp.getInstance().getSettings().getEffectiveAppId().equals("581dbd1128ebee496e51cc61")){
            titleView.setText("Division / Sub Division");
        } else {
            titleView.setText(R.string.zones);
        }

        // The clear button starts hidden. afterTextChanged shows it once the search text is not
        // empty.
        closeButton.setVisibility(View.INVISIBLE);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.verbose("onTextChanged " + searchField.getText().toString());
                // filter in list
                adapter.filter(searchField.getText().toString());
                // Every group the adapter reports after filtering is expanded, so matching sub
                // wards show without a tap.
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
                    // Empty text hides the button as INVISIBLE, but a button already set to GONE
                    // is left as it is.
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

                // Only the keyboard's search action is handled. Any other action returns false, so
                // the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Focus and the soft keyboard are dropped even when the text turns out to be
                    // empty.
                    searchField.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchField.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    // Empty text is reported as unhandled and the list is not filtered again.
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
            // Keys are list positions as text, not zone ids: the sub wards of zones.get(2) are
            // stored under "2".
            HashMap<String, List<Subward>> childer = new HashMap<String, List<Subward>>();

            // get zones
            List<Subzone> zones = UMApp.getInstance().getDatabaseHelper().getAll(Subzone.class);
            // One query per sub zone, fetching the sub wards whose parent_id equals that sub
            // zone's id.
            for (int i = 0; i < zones.size(); i++) {
                // get ward
                List<Subward> wards = UMApp.getInstance().getDatabaseHelper().getDao(Subward.class)
                        .queryBuilder().where()
                        .eq("parent_id", zones.get(i).getZoneId()).query();

                childer.put(i + "", wards);
            }

            adapter = new SubzoneFilterAdapter(this, zones, childer, initialWardId);
            zoneListView.setAdapter(adapter);
            adapter.setAllFiltered(false);

            // Listener on click event
            zoneListView
                    .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        public boolean onGroupClick(ExpandableListView parent,
                                                    View v, int groupPosition, long id) {
                            // Only a childless group becomes the result; its ward id is "0" with
                            // an empty name. A tap on a group that only expands selects nothing.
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

                            // Returning false lets the list still expand or collapse the group as
                            // usual.
                            return false;
                        }

                    });

            zoneListView
                    .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v,
                                                    int groupPosition, int childPosition, long id) {
                            hasSelection = true;
                            // A child tap replaces any incoming subward id, both in this field and
                            // in the adapter's selected ward id.
                            initialWardId = null;
                            adapter.setSelectedWardId(initialWardId);

                            // The zone fields come from the tapped child's group, so the result
                            // pairs the sub ward with its parent sub zone.
                            zoneId = adapter.getGroup(groupPosition).getZoneId();
                            zoneName = adapter.getGroup(groupPosition).getName();
                            wardId = adapter.getChild(groupPosition, childPosition)
                                    .getWardId();
                            wardName = adapter.getChild(groupPosition, childPosition)
                                    .getName();

                            adapter.toggleWard(groupPosition, childPosition);

                            // Returning false leaves the tap to the list's default handling.
                            return false;
                        }
                    });

            // Expands and selects each group whose id matches the incoming subzone_id. With no id,
            // no group is expanded.
            for (int i = 0; i < zones.size(); i++) {
                if (zoneId != null
                        && zones.get(i).getZoneId().equals(zoneId)) {
                    zoneListView.setSelectedGroup(i);
                    zoneListView.expandGroup(i);
                }
            }

        } catch (Exception e1) {
            // Any failure while loading or wiring the list is only printed, and the screen stays
            // open with whatever was set up before it.
            e1.printStackTrace();
        }
    }

    public void onDoneClick(View v) {
        // Passes once a childless group or a child was tapped, or a subward id came in with the
        // intent.
        if (!hasSelection) {
            MessageDialog dialog = new MessageDialog(SingleSubZoneSelectionActivity.this);
            dialog.setMessage("You can't leave this empty. Please select at least ONE SubZone/SubWard.");
            dialog.show();
            return;
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("subzone_id", zoneId);
        returnIntent.putExtra("subzone_name", zoneName);
        // The ward id falls back to the incoming subward id while no tap has set one. For example,
        // if the screen opens with subward_id "12" and Done is pressed at once, the result holds
        // subward_id "12", the intent's subzone_id and null names.
        returnIntent.putExtra("subward_id", wardId == null ? initialWardId : wardId);
        returnIntent.putExtra("subward_name", wardName);
        // Result code 75 carries the four extras, and the screen then closes.
        setResult(75, returnIntent);
        finish();
    }

    public void onEditTextClear(View v) {
        // setText("") also fires the text watcher, which filters and expands as well; the calls
        // below repeat that with an empty filter.
        searchField.setText("");
        adapter.filter("");
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            zoneListView.expandGroup(i);
        }
    }

}
