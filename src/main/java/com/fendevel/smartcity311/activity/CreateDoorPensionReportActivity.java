/*
 * Lets the user pick a zone and then a ward from two spinners, fetches a pensioner list for that
 * pair in the background, and swaps the spinner panel for a list of pensioners that can be
 * filtered by name. Zones come from the app's search filter. Picking a zone reloads the ward list
 * from the local database by parent id. nextClick requires both a zone and a ward before
 * fetchPensioners runs, and the task result refills the list behind the recycler adapter.
 * onBackClick undoes the panel swap, and tapping a pensioner opens the second report screen.
 */
package com.fendevel.smartcity311.activity;

import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerPensionerData;
import com.fendevel.smartcity311.network.result.PensionerListResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.adapter2.PensionerAdapter;
import app.task2.ApiTask;
import app.task2.PensionerListTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

/**
 * The activity is its own item-selected listener for both spinners, so onItemSelected tells them
 * apart by view id. It is also the pensioner adapter's selection callback.
 */
public class CreateDoorPensionReportActivity extends RoboActivity implements AdapterView.OnItemSelectedListener,
        PensionerAdapter.PensionerSelectListener {
    private String title;
    private Context context;

    @InjectView(value = R.id.tfTitle)
    private TypefaceTextView titleView;
    @InjectView(value = R.id.spZone)
    private Spinner zoneSpinner;
    @InjectView(value = R.id.spWard)
    private Spinner wardSpinner;
    @InjectView(value = R.id.edName)
    private EditText nameEdit;
    @InjectView(value = R.id.ivClose)
    private ImageView closeIcon;
    @InjectView(value = R.id.llPensionerList)
    private LinearLayout pensionerListLayout;
    @InjectView(value = R.id.llSpinners)
    private LinearLayout spinnersLayout;
    @InjectView(value = R.id.rvPensioners)
    private RecyclerView pensionerRecyclerView;
    @InjectView(value = R.id.btnSearch)
    private TypefaceTextView searchButton;

    /**
     * These three lists back their adapters and are changed in place (clear, addAll, add), so the
     * adapters see the changes after a notify call. They must not be reassigned.
     */
    private List<Zone> zones = new ArrayList<>();
    private List<Ward> wards = new ArrayList<>();
    private List<InnerPensionerData> pensioners = new ArrayList<>();

    private ArrayAdapter<Zone> zoneAdapter;
    private ArrayAdapter<Ward> wardAdapter;
    private PensionerAdapter pensionerAdapter;

    private ProgressDialog progressDialog;
    private PensionerListTask pensionerTask;

    /**
     * Both stay null until a real entry is picked. Picking a new zone resets selectedWard to null,
     * and nextClick blocks on either being null.
     */
    private Zone selectedZone;
    private Ward selectedWard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_door_pension_report);

        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
        }

        initView();
    }

    private void initView() {
        titleView.setText(title);
        setupSpinners();
        setupSearchWatcher();
    }

    /**
     * Each list gets a placeholder with id "0" at index 0. Since onItemSelected ignores position
     * 0, a placeholder can never become the selection. The ward list holds only its placeholder
     * until a zone is chosen.
     */
    private void setupSpinners() {
        zones.addAll(UMApp.getInstance().getSearchFilter().getZones());
        Zone zone = new Zone();
        zone.setName("Select Zone");
        zone.setZoneId("0");
        zones.add(0, zone);

        Ward ward = new Ward();
        ward.setName("Select Ward");
        ward.setId("0");

        wards.add(0, ward);

        zoneAdapter = new ArrayAdapter<>(context, R.layout.item_spinner_dropdown, R.id.tv_item,
                zones);
        zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        zoneSpinner.setAdapter(zoneAdapter);
        zoneSpinner.setOnItemSelectedListener(this);

        wardAdapter = new ArrayAdapter<>(context, R.layout.item_spinner_dropdown, R.id.tv_item,
                wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        wardSpinner.setAdapter(wardAdapter);
        wardSpinner.setOnItemSelectedListener(this);

        // The adapter is given the same pensioners list that fetchPensioners later refills.
        pensionerAdapter = new PensionerAdapter(context, pensioners, this);
        pensionerRecyclerView.setAdapter(pensionerAdapter);
    }

    private void setupSearchWatcher() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = nameEdit.getText().toString().toLowerCase(Locale.getDefault());
            }

            // The raw typed text is passed to the adapter's filter. The clear icon is shown only
            // while the text is non-empty.
            @Override
            public void afterTextChanged(Editable s) {
                pensionerAdapter.getFilter().filter(s.toString());
                if (s.toString().length() == 0) {
                    closeIcon.setVisibility(View.GONE);
                } else {
                    closeIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Setting the text to "" also fires afterTextChanged, which resets the adapter filter.
     */
    public void onEditTextClear(View view) {
        nameEdit.setText("");
        closeIcon.setVisibility(View.GONE);
    }

    /**
     * Back works in two stages: from the pensioner list it restores the spinners and the search
     * button; from the spinner panel it leaves the screen.
     */
    public void onBackClick(View view) {
        if (pensionerListLayout.getVisibility() == View.VISIBLE) {
            searchButton.setVisibility(View.VISIBLE);
            spinnersLayout.setVisibility(View.VISIBLE);
            pensionerListLayout.setVisibility(View.GONE);
        } else if (spinnersLayout.getVisibility() == View.VISIBLE) {
            onBackPressed();
        }
    }

    /**
     * When the network is unavailable this returns silently, with no dialog and no message.
     */
    private void fetchPensioners() {
        if (!NetworkUtils.isNetworkAvailable())
            return;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_fetch_pensioner_list));
        progressDialog.setCancelable(false);
        progressDialog.show();

        pensionerTask = new PensionerListTask(context, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean canceled) {
                // Results that arrive after the activity starts finishing, or after a cancel, are
                // dropped before any view is touched.
                if (isFinishing())
                    return;

                if (canceled)
                    return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                PensionerListResult result = pensionerTask.getResult();

                // A null result shows nothing. A failure shows the error message only when one
                // exists. A success with zero pensioners shows a "not found" message and keeps the
                // spinner panel.
                if (result != null) {
                    if (success) {
                        if (result.getPensioners().size() > 0) {
                            pensioners.clear();
                            pensioners.addAll(result.getPensioners());
                            if (pensionerAdapter != null)
                                pensionerAdapter.notifyDataSetChanged();

                            searchButton.setVisibility(View.GONE);
                            spinnersLayout.setVisibility(View.GONE);
                            pensionerListLayout.setVisibility(View.VISIBLE);
                        } else
                            showMessage(getString(R.string.no_pensioner_found));
                    } else {
                        if (result.getError() != null)
                            showMessage(result.getError().getMessage());
                    }
                }
            }
        });

        // The task carries the chosen zone id in its keyword and the ward id in its page field.
        // nextClick has already checked that both selections are non-null.
        pensionerTask.setKeyword(selectedZone.getZoneId());
        pensionerTask.setPage(selectedWard.getWardId());
        pensionerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showMessage(String message) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessageText(message);
        if (!isFinishing())
            dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the placeholder, so choosing it again keeps the previous selection.
        if (i == 0)
            return;

        switch (adapterView.getId()) {
            case R.id.spZone:
                // For example, choosing the zone at position 2 stores zones.get(2), clears the
                // ward choice and rebuilds the ward list from that zone's id.
                selectedZone = zones.get(i);
                selectedWard = null;

                try {
                    wards.clear();
                    // Loads only the Ward rows whose parent_id column equals the selected zone's
                    // id.
                    List<Ward> data = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder()
                            .where().eq("parent_id", selectedZone.getZoneId()).query();

                    wards.addAll(data);

                    Ward ward = new Ward();
                    ward.setName("Select Ward");
                    ward.setId("0");
                    wards.add(0, ward);

                    if (wardSpinner != null && wardAdapter != null) {
                        // The ward spinner is reset to "Select Ward", matching the cleared
                        // selectedWard.
                        wardSpinner.setSelection(0);
                        wardAdapter.notifyDataSetChanged();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.spWard:
                selectedWard = wards.get(i);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * The pensioner is passed as the "extra_data" extra together with the screen title, for the
     * next activity to read.
     */
    @Override
    public void onPensionerSelected(InnerPensionerData pensioner) {
        Intent intent = new Intent(context, CreateDoorPensionReport2Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("extra_data", pensioner);
        startActivity(intent);
    }

    /**
     * Click handler for the search button. It validates the zone first, then the ward, and shows
     * at most one alert per click.
     */
    public void nextClick(View view) {
        if (selectedZone == null) {
            showMessage(getString(R.string.alert_please_select_zone));
            return;
        }

        if (selectedWard == null) {
            showMessage(getString(R.string.alert_please_select_ward));
            return;
        }

        fetchPensioners();
    }
}
