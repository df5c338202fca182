/*
 * Collects the first step of a dog complaint (colony, address, description, zone, ward and, for
 * some city ids, vehicle number, CCRS number and complaint type) and hands everything to
 * CreateDogSterlilization2Activity as intent extras. onCreate reads the title, location, trip id
 * and vehicle photo from the starting intent and shows or hides the city-specific rows. It then
 * fills the zone and ward spinners from the local database and asks ZoneWardDetailsTask for the
 * zone and ward of the current location. If that lookup succeeds, both spinner lists become a
 * placeholder plus the one resolved entry, and the spinners are locked. The zones and wards lists
 * are shared with their adapters, so later code changes them in place and then calls
 * notifyDataSetChanged.
 */
package com.fendevel.smartcity311.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.GetZoneWardDetailsResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.ZoneWardDetailsTask;

public class DogSterlilizationColonyActivity extends RoboActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Screen title from the starting intent, shown in the header and passed on as the "title"
     * extra; null when the intent has none.
     */
    private String title;
    @InjectView(R.id.llVehicleNumber)
    private LinearLayout vehicleNoLayout;
    @InjectView(R.id.llAddress)
    private LinearLayout addressLayout;

    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleView;
    @InjectView(R.id.etColony)
    private EditText colonyInput;
    @InjectView(R.id.etAddress)
    private EditText addressInput;
    @InjectView(R.id.etDescription)
    private EditText descriptionInput;
    @InjectView(R.id.etVehicleNo)
    private EditText vehicleNoInput;
    @InjectView(R.id.etOtherTypeOfComplaint)
    private EditText otherComplaintInput;


    @InjectView(R.id.spZone)

    private Spinner zoneSpinner;
    @InjectView(R.id.spWard)
    private Spinner wardSpinner;
    @InjectView(R.id.spTypeOfComplain)
    private Spinner complaintTypeSpinner;
    @InjectView(R.id.llCCRSNumber)
    private LinearLayout ccrsNumberLayout;
    @InjectView(R.id.llTypeofComplain)
    private LinearLayout complaintTypeLayout;

    @InjectView(R.id.etCCRSNo)
    private EditText ccrsNo;
    @InjectView(R.id.llComplainerMobileNo)
    private LinearLayout mobileNoLayout;
    @InjectView(R.id.etComplainerMobileNo)
    private EditText complainerMobileNo;

    /**
     * Copied from the starting intent and forwarded unchanged to the next screen; null when the
     * extra is absent.
     */
    private String tripId;
    private String vehiclePhoto;

    /**
     * From setupSpinners on, these lists are the same objects the adapters display, so they must
     * be changed in place: reassigning a field would leave its spinner showing the old list. From
     * then on, index 0 of zones and of wards is always a placeholder with id "0".
     */
    private List<Zone> zones = new ArrayList<>();
    private List<Ward> wards = new ArrayList<>();
    private List<String> complaintTypes = new ArrayList<>();

    private ArrayAdapter<Ward> wardAdapter;
    private ArrayAdapter<Zone> zoneAdapter;
    private ArrayAdapter<String> complaintTypeAdapter;
    /**
     * Set either by a spinner selection or by the location lookup; openCreateActivity dereferences
     * both, so it relies on one of those paths having run.
     */
    private Zone selectedZone;
    private Ward selectedWard;
    /**
     * Text of the chosen complaint type. It stays null until the complaint type spinner reports a
     * selection, because that spinner has no placeholder row.
     */
    private String complaintType;
    private ZoneWardDetailsTask zoneWardTask;
    /**
     * Location from the starting intent; it is reverse-geocoded, sent to the zone/ward lookup and
     * forwarded to the next screen.
     */
    private Location location;

    /**
     * Checks the form in a fixed order and returns the message for the first failure, or an empty
     * string when every check passes, which nextCLick treats as valid. Position 0 of the zone and
     * ward spinners is the placeholder, so it counts as nothing chosen. The complaint type checks
     * apply to one city id only: a type must be chosen, and when it is "Other" the free-text field
     * must also be filled.
     */
    private String getValidationError() {
        String error = "";
        if (TextUtils.isEmpty(colonyInput.getText().toString().trim())) {
            error = getString(R.string.enter_colony);
            return error;
        }
        else if (zoneSpinner.getSelectedItemPosition() == 0) {
            error = getString(R.string.alert_please_select_zone);
            return error;
        } else if (wardSpinner.getSelectedItemPosition() == 0) {
            error = getString(R.string.alert_please_select_ward);
            return error;
        }  else if (UMApp.getInstance().getPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") && TextUtils.isEmpty(complaintType)) {
            error = getString(R.string.please_select_type_of_complaint);
            return error;
        }  else if (UMApp.getInstance().getPreferences().getCityId().equals("53a908d6ed39fc707e8b4567") && !TextUtils.isEmpty(complaintType) && Objects.equals(complaintType, "Other") && TextUtils.isEmpty(otherComplaintInput.getText().toString().trim())) {
            error = getString(R.string.please_select_type_of_complaint);
            return error;
        }


        return error;
    }

    /**
     * Shows a non-cancellable progress dialog and runs ZoneWardDetailsTask on the thread pool with
     * the current location; the callback dismisses the dialog. setupSpinners must have run first,
     * because the callback notifies zoneAdapter and wardAdapter.
     */
    private void loadZoneWardDetails() {
        ProgressDialog progressDialog = new ProgressDialog(DogSterlilizationColonyActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
        progressDialog.show();
        zoneWardTask = new ZoneWardDetailsTask(DogSterlilizationColonyActivity.this, "");
        zoneWardTask.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean cancelled) {
                // Once the activity is finishing or the task was cancelled, the callback returns
                // without touching any views.
                if (isFinishing())
                    return;

                if (cancelled)
                    return;
                GetZoneWardDetailsResult zoneWardResult = zoneWardTask.getResult();
                if (success && zoneWardTask.getResult() != null) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();


                    Log.e("KnowYourWardresult", "=="+zoneWardResult.getData().getZoneName());

                    // Both lists are cleared in place and rebuilt as the placeholder at index 0
                    // plus the single zone and ward from the result, e.g. zones becomes ["Select
                    // Zone", resolved zone].
                    zones.clear();
                    wards.clear();

                    // Zone and ward come from the current location, so the spinners are locked
                    zoneSpinner.setEnabled(false);
                    wardSpinner.setEnabled(false);

                    // The listeners are removed before setSelection(1) below, so onItemSelected
                    // does not fire for the zone. Otherwise it would requery wards from the
                    // database, drop the resolved ward and reset the ward spinner to the
                    // placeholder. Clearing the touch listener also removes any blocker set by
                    // updateWardTouchListener.
                    zoneSpinner.setOnItemSelectedListener(null);
                    wardSpinner.setOnItemSelectedListener(null);

                    zoneSpinner.setOnTouchListener(null);
                    wardSpinner.setOnTouchListener(null);



                    Zone zone = new Zone();
                    zone.setName("Select Zone");
                    zone.setZoneId("0");
                    zones.add(0, zone);

                    Zone zone2 = new Zone();
                    zone2.setName(""+zoneWardTask.getResult().getData().getZoneName());
                    zone2.setZoneId(""+zoneWardTask.getResult().getData().getZoneId());
                    zones.add(1, zone2);


                    Ward ward = new Ward();
                    ward.setName("Select Ward");
                    ward.setId("0");
                    wards.add(0, ward);

                    Ward ward2 = new Ward();
                    ward2.setName(""+zoneWardTask.getResult().getData().getWardName());
                    ward2.setId(""+zoneWardTask.getResult().getData().getWardId());
                    wards.add(1, ward2);


                    zoneAdapter.notifyDataSetChanged();
                    wardAdapter.notifyDataSetChanged();

                    // Assigned directly, because the listeners detached above will not set these
                    // on selection.
                    selectedZone = zones.get(1);
                    selectedWard = wards.get(1);

                    zoneSpinner.setSelection(1);
                    wardSpinner.setSelection(1);


                }else {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                }

            }
        });
        zoneWardTask.setLocation(location);
        zoneWardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * Loads every zone and ward from the local database and inserts a placeholder with id "0" at
     * index 0 of each, so position 0 means nothing chosen. If a query throws, the exception is
     * printed and that list keeps its previous contents, so a list that started empty shows only
     * the placeholder. The complaint type list gets four fixed entries and no placeholder. This
     * activity listens to all three spinners.
     */
    private void setupSpinners() {
        try {

            zones = UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
            wards = UMApp.getInstance().getDatabaseHelper().getAll(Ward.class);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Zone zone = new Zone();
        zone.setName("Select Zone");
        zone.setZoneId("0");
        zones.add(0, zone);

        Ward ward = new Ward();
        ward.setName("Select Ward");
        ward.setId("0");
        wards.add(0, ward);

        zoneAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, zones);
        zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        zoneSpinner.setAdapter(zoneAdapter);
        zoneSpinner.setOnItemSelectedListener(this);

        wardAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        wardSpinner.setAdapter(wardAdapter);
        wardSpinner.setOnItemSelectedListener(this);


        complaintTypes.add("Dog Relocation");
        complaintTypes.add("Dog Sterilization");
        complaintTypes.add("Dog Bite");
        complaintTypes.add("Other");

        complaintTypeAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, complaintTypes);
        complaintTypeAdapter.setDropDownViewResource(R.layout.item_spinner);
        complaintTypeSpinner.setAdapter(complaintTypeAdapter);
        complaintTypeSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Forwards every form value to CreateDogSterlilization2Activity as extras, trimming the text
     * fields. When the chosen type is "Other", the free text from otherComplaintInput is sent in
     * place of that word; the literal here is the same string object stored in complaintTypes.
     */
    private void openCreateActivity() {
        Intent intent = new Intent(DogSterlilizationColonyActivity.this, CreateDogSterlilization2Activity.class);
        intent.putExtra("extra_zone_id", selectedZone.getZoneId());
        intent.putExtra("extra_zone_name", selectedZone.getName());
        intent.putExtra("extra_ward_id", selectedWard.getWardId());
        intent.putExtra("extra_ward_name", selectedWard.getName());
        intent.putExtra("title", title);
        intent.putExtra("extra.location", location);

        intent.putExtra("extra_colony", colonyInput.getText().toString().trim());
        intent.putExtra("extra_address", addressInput.getText().toString().trim());
        intent.putExtra("extra_description", descriptionInput.getText().toString().trim());

        intent.putExtra("extra_trip_id", tripId);
        intent.putExtra("extra_vehicle_photo", vehiclePhoto);
        intent.putExtra("extra_vehicle_no", vehicleNoInput.getText().toString().trim());

        intent.putExtra("extra_ccrs_no", ccrsNo.getText().toString().trim());
        intent.putExtra("extra_complainer_mobile_no", complainerMobileNo.getText().toString().trim());
        intent.putExtra("extra_type_of_complain", complaintType == "Other" ? otherComplaintInput.getText().toString().trim() : complaintType);

        startActivity(intent);
    }

    /**
     * Runs after each zone change. If wards holds only the placeholder (size 1, for a zone with no
     * wards in the database), the ward spinner is made unclickable and a touch listener consumes
     * every touch so its dropdown cannot open. On finger-up, that listener asks for a zone if the
     * zone spinner is still on its placeholder. Otherwise the blocker is removed and the
     * item-selected listener is attached again.
     */
    private void updateWardTouchListener() {
        if (wards.size() < 2) {
            wardSpinner.setClickable(false);
            wardSpinner.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (zoneSpinner.getSelectedItemPosition() == 0) {
                            MessageDialog dialog = new MessageDialog(DogSterlilizationColonyActivity.this);
                            dialog.setMessage("Please Select Zone");
                            dialog.show();
                        }
                    }
                    // Returning true marks every touch as handled, which keeps the spinner from
                    // opening.
                    return true;
                }
            });
        } else {
            wardSpinner.setClickable(true);
            wardSpinner.setOnItemSelectedListener(this);
            wardSpinner.setOnTouchListener(null);
        }
    }

    /**
     * Button handler: shows the first validation message in a dialog, or moves on to the next
     * screen when there is none.
     */
    public void nextCLick(View v) {
        String error = getValidationError();
        if (!error.isEmpty()) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(error);
            dialog.show();
        } else {
            openCreateActivity();
        }
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * The intent extras are read before the header and city rows are set. setupSpinners must run
     * before loadZoneWardDetails, whose callback uses the adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dog_sterlilization_colony);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title"))
                title = bundle.getString("title");
            if (bundle.containsKey("extra.location")) {
                location = (Location) bundle.getParcelable("extra.location");
                // Reverse-geocodes only for this city id, putting the last address line of the
                // first match into the address field. When the lookup fails (no network or
                // geocoder service) the address field stays empty for the user to fill.
                if (UMApp.getInstance().getPreferences().getCityId().equals("53a908d6ed39fc707e8b4567")) {
                    Geocoder gcd = new Geocoder(this);
                    List<Address> addresses = null;
                    try {
                        addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0) {
                        String address_line = addresses.get(0).getAddressLine(addresses.get(0).getMaxAddressLineIndex());
                        addressInput.setText(address_line);
                    }
                }

            }
            if (bundle.containsKey("extra_trip_id"))
                tripId = bundle.getString("extra_trip_id");
            if (bundle.containsKey("extra_vehicle_photo"))
                vehiclePhoto = bundle.getString("extra_vehicle_photo");
        }
        // When the intent has no title extra, title is null and the header shows no text.
        titleView.setText(title);

        // City-specific fields
        if (UMApp.getInstance().getPreferences().getCityId().equalsIgnoreCase("590d75ee28ebee2846ca1edc") ||
                UMApp.getInstance().getPreferences().getCityId().equalsIgnoreCase("628e23bb28ebeef740e6e80e") ||
                UMApp.getInstance().getPreferences().getCityId().equalsIgnoreCase("53a908d6ed39fc707e8b4567")
        ) {
            vehicleNoLayout.setVisibility(View.VISIBLE);
        }else {
            vehicleNoLayout.setVisibility(View.GONE);
        }
        // mobileNoLayout is hidden only in the else branch; for this city id it keeps the
        // visibility given by the layout file.
        if (UMApp.getInstance().getPreferences().getCityId().equalsIgnoreCase("53a908d6ed39fc707e8b4567")) {
            ccrsNumberLayout.setVisibility(View.VISIBLE);
            complaintTypeLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
        }else {
            ccrsNumberLayout.setVisibility(View.GONE);
            complaintTypeLayout.setVisibility(View.GONE);
            mobileNoLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        }


        setupSpinners();
        loadZoneWardDetails();
    }

    /**
     * Handles all three spinners, told apart by view id. A zone change rebuilds wards in place
     * from the database rows whose parent_id equals the zone id, puts the placeholder at index 0,
     * moves the ward spinner to position 0 and updates the touch blocker. Example: a zone with
     * three wards leaves wards at size 4 and the ward spinner usable; a zone with none leaves size
     * 1, and the spinner is blocked.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spZone) {
            selectedZone = zones.get(position);
            try {
                wards.clear();
                List<Ward> wardfromDb = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where().eq("parent_id",
                        selectedZone.getZoneId()).query();
                wards.addAll(wardfromDb);
                Ward ward = new Ward();
                ward.setName("Select Ward");
                ward.setId("0");
                wards.add(0, ward);
                if (wardSpinner != null) {
                    if (wardAdapter != null) {
                        wardSpinner.setSelection(0);
                        wardAdapter.notifyDataSetChanged();
                    }
                }
                updateWardTouchListener();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (parent.getId() == R.id.spWard) {
            // position indexes the same wards list the adapter shows, so position 0 yields the
            // placeholder.
            selectedWard = wards.get(position);
        }

        // The free-text field is visible only while "Other" is chosen, and only then is its text
        // checked and sent.
        if (parent.getId() == R.id.spTypeOfComplain) {
            complaintType = complaintTypes.get(position);
            if (complaintType == "Other") {
                otherComplaintInput.setVisibility(View.VISIBLE);
            } else {
                otherComplaintInput.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
