/*
 * Lets the user pick offices stored in the local database from an expandable list and returns the
 * choice to the caller. onCreate reads the preselected office ids, the caller type from "is_from"
 * and, when that is "NewDuty", a JSON list of ward ids. It then loads either every office or, for
 * NewDuty, the offices in those wards with a location_type set, and marks preselected offices only
 * for one configured city id. OfficeFilterAdapter holds the list and the selection, the search box
 * filters it as the user types, and onDoneClick saves the adapter's entries and returns names, ids
 * and, for NewDuty, zone/ward models with result code 70.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.JsonUtils;
import app.util.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.adapter.OfficeFilterAdapter;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.model.OfficeZoneWardModel;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class SelectOfficeActivity extends RoboActivity {

    @InjectView(R.id.lvOffices) private ExpandableListView officeListView;
    @InjectView(R.id.edName) private EditText searchEditText;
    @InjectView(R.id.ivClose) private ImageView closeButton;
    @InjectView(R.id.ivBack) private ImageButton backButton;

    private OfficeFilterAdapter officeAdapter;
    /**
     * Stays null unless the "selectedOffices" extra is present; null sends onCreate to
     * loadAllOffices.
     */
    List<String> selectedOfficeIds;
    /**
     * Filled only for the NewDuty caller; it limits the office query to these wards.
     */
    ArrayList<String> wardIds = new ArrayList<>();
    /**
     * Defaults to empty, so callers that do not pass "is_from" take the non-NewDuty paths
     * everywhere.
     */
    String sourceType = "";
    ArrayList<OfficeZoneWardModel> officeZoneWardModels = new ArrayList<>();

    /**
     * Gets offices from the ward-restricted query for NewDuty, otherwise from the whole table. The
     * map gets keys "1" to n plus "0", all with null values (three offices give "1","2","3","0").
     * Every group is expanded so its child rows show without a tap.
     */
    private void loadAllOffices() throws SQLException {
        List<Office> offices;
        HashMap<String, List<Office>> officeMap = new HashMap<>();
        if (sourceType.equals("NewDuty")) {
            QueryBuilder<Office, ?> queryBuilder = UMApp.getInstance().getDatabaseHelper()
                .getDao(Office.class).queryBuilder();

            queryBuilder.where()
                .in("ward_id", wardIds)
                .and()
                .isNotNull("location_type");
            offices = queryBuilder.query();
            Log.e("sql==>>", "" + queryBuilder.prepareStatementString());

        } else {
            offices = UMApp.getInstance().getDatabaseHelper().getAll(Office.class);
        }
        for (int i = 1; i < offices.size() + 1; i++) {
            officeMap.put("" + i, null);
        }
        officeMap.put("0", null);
        officeAdapter = new OfficeFilterAdapter(
            this, offices, officeMap, sourceType
        );
        officeListView.setAdapter(officeAdapter);
        for (int i = 0; i < offices.size(); i++) {
            officeListView.expandGroup(i);
        }
    }

    /**
     * Loads offices the same way as loadAllOffices, then marks each office filtered if its id is
     * in selectedOfficeIds. The inner loop stops at the first match and otherwise writes false.
     * With selected ids [A, C], office B is set false twice and office C becomes true on the
     * second check. An empty id list never enters the inner loop, leaving each office's flag as
     * loaded. The caller only comes here with a non-null list.
     */
    private void loadFilteredOffices() throws SQLException {
        List<Office> offices;
        HashMap<String, List<Office>> officeMap = new HashMap<String, List<Office>>();
        int k;
        if (sourceType.equals("NewDuty")) {
            QueryBuilder<Office, ?> queryBuilder = UMApp.getInstance().getDatabaseHelper()
                .getDao(Office.class).queryBuilder();
            queryBuilder.where()
                .in("ward_id", wardIds)
                .and()
                .isNotNull("location_type");
            offices = queryBuilder.query();
            Log.e("sql==>>", "" + queryBuilder.prepareStatementString());

        } else {
            offices = UMApp.getInstance().getDatabaseHelper().getAll(Office.class);
        }
        for (int i = 0; i < offices.size(); i++) {
            for (k = 0; k < selectedOfficeIds.size(); k++) {
                if (selectedOfficeIds.get(k).equals(offices.get(i).getOfficeId())) {
                    offices.get(i).setFiltered(true);
                    break;
                } else offices.get(i).setFiltered(false);
            }
            officeMap.put("" + i, null);
        }
        officeMap.put("0", null);
        officeAdapter = new OfficeFilterAdapter(
            this, offices, officeMap, sourceType
        );
        officeListView.setAdapter(officeAdapter);
        for (int i = 0; i < offices.size(); i++) {
            officeListView.expandGroup(i);
        }
    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED and no data.
     */
    public void backClick(View v) {
        finish();
    }

    /**
     * Routes the system back key through the back button, so both follow the same path.
     */
    @Override
    public void onBackPressed() {
        backButton.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_office);

        //get ward id from bundle
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("selectedOffices")) {
                selectedOfficeIds = (List<String>) extras.getSerializable("selectedOffices");
            }
            if (extras.containsKey("is_from")) {
                sourceType = extras.getString("is_from");
            }
            if (sourceType.equals("NewDuty")) {
                wardIds = JsonUtils.jsonToStringList(extras.getString("wardId"));
            }
        }

        try {
            // The preselected ids are applied only when the stored city id equals this one value
            // and ids were passed; every other case shows all offices unmarked.
            if (!(UMApp.getInstance().getPreferences().getCityId().equals("53a908d6ed39fc707e8b4567")) || selectedOfficeIds == null) {
                loadAllOffices();
            } else {
                loadFilteredOffices();
            }
        } catch (SQLException ex) {
            Logger.error(ex.getMessage());
            throw new RuntimeException(ex);
        }

        // Capture Text in EditText
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                officeAdapter.filter(s.toString());
                officeAdapter.notifyDataSetChanged();
                if (s.toString().length() == 0) {
                    closeButton.setVisibility(View.GONE);
                } else {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                String text = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
            }
        });
    }

    /**
     * Writes the adapter's groups from index 1 upward, and each of their children, back with
     * saveOrUpdate before checking whether anything was selected. A save failure is logged and
     * rethrown.
     */
    public void onDoneClick(View v) {
        if (sourceType.equals("NewDuty")) {
            officeZoneWardModels = officeAdapter.getSelectedOfficeZoneWards();
        }
        for (int i = 1; i < officeAdapter.offices.size(); i++) {
            try {
                UMApp.getInstance().getDatabaseHelper().saveOrUpdate(officeAdapter.getGroup(i));
                for (int j = 0; j < officeAdapter.getChildrenCount(i); j++) {
                    UMApp.getInstance().getDatabaseHelper().saveOrUpdate(officeAdapter.getChild(i, j));
                }
            } catch (SQLException ex) {
                Logger.error(ex.getMessage());
                throw new RuntimeException(ex);
            }
        }

        // With no selected office names, an alert is shown and the screen stays open.
        if (TextUtils.isEmpty(officeAdapter.getSelectedOfficeNames())) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageRes(R.string.alert_select_office);
            messageDialog.show();
        } else {
            Intent data = new Intent();
            try {
                // Only NewDuty results carry the zone/ward models as Gson JSON; a serialization
                // error is printed and the names and ids are still returned.
                if (sourceType.equals("NewDuty")) {
                    data.putExtra("officeZoneWardModels", new Gson().toJson(officeZoneWardModels));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.putExtra("extra_request", officeAdapter.getSelectedOfficeNames());
            data.putExtra("SelectedOfficesIds", officeAdapter.getSelectedOfficeIds());
            // The caller has to check for result code 70 rather than RESULT_OK.
            setResult(70, data);
            finish();
        }
    }

    /**
     * Empties the search text and calls filter("") so the adapter shows its unfiltered list again.
     */
    public void onEditTextClear(View v) {
        searchEditText.setText("");
        closeButton.setVisibility(View.GONE);
        officeAdapter.filter("");
    }
}
