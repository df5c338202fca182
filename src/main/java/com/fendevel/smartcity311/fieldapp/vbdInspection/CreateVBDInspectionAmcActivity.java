/*
 * Runs the first page of a VBD inspection form on Android: zone, ward, beat and property type
 * pickers, a society-name autocomplete fed by a server lookup, and block, house number and
 * landmark fields. onCreate copies intent extras into amcModel and sets `mode`. It then calls
 * initUserSpinners, which leads to populateSpinners, selectZone, selectWard and loadBeats; these
 * re-select stored values from amcModel when mode is "Draft", "prefilled" or "ReInspection". After
 * the user touches a spinner, SpinnerSelectionListener clears the choices below it and calls
 * refreshPropertyDetails. The page ends by saving amcModel as JSON in a local draft row, or by
 * validating it and passing it to CreateVBDInspectionAmcOwnerActivity.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection;

import app.task2.ApiTask;
import app.task2.VbdInspectionDetailTask;
import app.util.JsonUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.VBDInspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.BeatUpgrade;
import com.fendevel.smartcity311.model.VBDInspectionFetchPropertyDetail;
import com.fendevel.smartcity311.model.VBDInspectionOtherFamilyMember;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel_DB;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.VbdinspectionDetailResult;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

/**
 * All screen state lives in this activity's fields. The zone, ward, beat and property type lists
 * each keep a placeholder at index 0 and are bound to their adapters. The selected* fields hold
 * the rows currently chosen. amcModel gathers everything that is saved or sent on.
 */
public class CreateVBDInspectionAmcActivity extends RoboActivity {


    String title = "";
    /**
     * Compared with "Draft", "prefilled" and "ReInspection" to decide whether stored selections
     * are restored. Its value comes from whichever intent extra onCreate reads last.
     */
    String mode = "";
    /**
     * Parsed as an integer row id when a draft is saved again, and forwarded unchanged to the next
     * page.
     */
    String vbdId = "";
    String offlineFlag = "";
    /**
     * Set from the "ApiZoneName" extra. selectZone uses it once, ahead of any other zone name, and
     * then empties it.
     */
    String apiZoneName = "";// For selecting API based zone name
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    @InjectView(R.id.spZone)
    private Spinner zoneSpinner;
    private ArrayAdapter<Zone> zoneAdapter;
    @InjectView(R.id.spWard)
    private Spinner wardSpinner;
    private ArrayAdapter<Ward> wardAdapter;
    @InjectView(R.id.spBeat)
    private Spinner beatSpinner;
    private ArrayAdapter<BeatUpgrade> beatAdapter;
    @InjectView(R.id.spPropertyType)
    private Spinner propertyTypeSpinner;
    private ArrayAdapter<String> propertyTypeAdapter;
    @InjectView(R.id.edtLandmark1)
    private EditText landmark1Edit;
    @InjectView(R.id.edtLandmark2)
    private EditText landmark2Edit;
    @InjectView(R.id.edtPropertyName)
    private AutoCompleteTextView propertyNameEdit;
    ArrayAdapter<VBDInspectionFetchPropertyDetail.PropertyDetailArray> propertyDetailAdapter;
    @InjectView(R.id.edtBlock)
    private EditText blockEdit;
    @InjectView(R.id.edtHouseNumber)
    private EditText houseNumberEdit;


    /**
     * Created in onCreate before any spinner is built, and replaced by the parsed JSON when the
     * "type" extra is present. The spinner listener writes to it, so it must exist before the
     * first user selection.
     */
    VbdInspectionAmcModel amcModel;

    /**
     * Each list has a placeholder at index 0, so validationMessage reads position 0 as "nothing
     * chosen".
     */
    private List<Zone> zones = new ArrayList<>();
    private List<Ward> wards = new ArrayList<>();
    List<BeatUpgrade> beats = new ArrayList<>();
   private ArrayList<String> propertyTypes = new ArrayList<>();

    private Zone selectedZone;
    private Ward selectedWard;
    private BeatUpgrade selectedBeat;
    /**
     * Set only when a suggestion is picked from the society autocomplete, or copied from incoming
     * data in onCreate. It is cleared whenever the zone, ward, beat or property type selection is
     * handled or the lookup prerequisites are missing. Typed text alone does not change it.
     */
    private String propertyDetailId = "";

    private List<VBDInspectionFetchPropertyDetail.PropertyDetailArray> propertyDetails = new ArrayList<>();

    /**
     * A single instance serves the whole activity, so repeated draft saves reuse the same object
     * and whatever id it already holds.
     */
    VbdInspectionAmcModel_DB amcModelDb = new VbdInspectionAmcModel_DB();


    /**
     * Filled only from the "ReInspection" branch of onCreate.
     */
    private VbdinspectionDetailResult.DcbInspectionObject inspectionData = null;


    /**
     * Checks the fields in screen order and returns the first failing message; an empty string
     * means the form is valid. Block and the two landmarks are optional. For example, with a zone
     * and ward chosen but the beat spinner at position 0, it returns the beat message without
     * looking at property type or house number.
     */
    private String validationMessage() {
        String retVal = "";
        if (zoneSpinner.getSelectedItemPosition() == 0) {
            retVal = "કૃપા કરી ઝોન / Zone પસંદ કરો ";
        } else if (wardSpinner.getSelectedItemPosition() == 0) {
            retVal = "કૃપા કરી વોર્ડ / Ward પસંદ કરો ";
        } else if (beatSpinner.getSelectedItemPosition() == 0) {
            retVal = "કૃપા કરી બીટ / Beat પસંદ કરો ";
        } else if (propertyTypeSpinner.getSelectedItemPosition() == 0) {
            retVal = "કૃપા કરી પ્રોપર્ટી ટાઈપ / Property Type પસંદ કરો ";
        } else if (propertyNameEdit.getText().toString().trim().equals("")) {
            retVal = "કૃપા કરીને સોસાયટી નામ / Society Name દાખલ કરો ";
        } else if (houseNumberEdit.getText().toString().trim().equals("")) {
            retVal = "કૃપા કરીને ઘર નંબર / House Number દાખલ કરો ";
        }
        return retVal;
    }

    @SuppressLint("NewApi")
    private void refreshPropertyDetails() {
        propertyDetails = new ArrayList<>();

        // Property type is tested by comparing its label with the placeholder text rather than by
        // spinner position; both mean the same thing because the placeholder is always at index 0.
        if (selectedZone != null && selectedWard != null && selectedBeat != null && !propertyTypes.get(propertyTypeSpinner.getSelectedItemPosition()).equals("Select Property Type")) {
            final VbdInspectionDetailTask task = new VbdInspectionDetailTask(this);
            // The task's setters are used as they are named: zone id through setPropertyId, ward
            // id through setOwnerId, beat _id through setInspectionType, and the property type
            // label through setUserId.
            if (selectedZone != null)
                task.setPropertyId(selectedZone.getZoneId());
            if (selectedWard != null)
                task.setOwnerId(selectedWard.getWardId());
            if (selectedBeat != null)
                task.setInspectionType(selectedBeat.get_id());
            task.setUserId(propertyTypes.get(propertyTypeSpinner.getSelectedItemPosition()));
            task.setListener(new ApiTask.ResultListener() {
                @Override
                public void onResult(boolean success, boolean cancelled) {
                    // A cancelled lookup returns before the adapter is rebuilt, so the previously
                    // bound adapter stays on the field.
                    if (cancelled)
                        return;

                    if (!success) {
                        if (task.getError() != null) {
                            if (task.getError().getCode() == 104) {

                                String url = task.getError().getMessage();
                                if (!url.startsWith("http://") && !url.startsWith("https://"))
                                    url = "http://" + url;
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(browserIntent);

                            } else if (task.getError().getCode() == 302) {
                                MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcActivity.this);
                                dialog.setMessage(task.getError().getMessage());
                                dialog.setOnOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                        UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);
                                        Intent intent = new Intent(CreateVBDInspectionAmcActivity.this, FieldAppHomeScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                            } else if (task.getError().getCode() == 409) {

                                // For code 409 the profile-complete flag is cleared before the
                                // dialog appears, so it stays cleared even if the dialog is never
                                // confirmed. OK opens EditProfileActivity.
                                UMApp.getInstance().getPreferences().setProfileComplete(false);
                                MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcActivity.this);
                                dialog.setMessage(task.getError().getMessage());
                                dialog.setOnOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(CreateVBDInspectionAmcActivity.this, EditProfileActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    } else if (success && !cancelled) {
                        // A successful response without property_details leaves the list empty, so
                        // the field shows no suggestions.
                        if (task.getDetail().getProperty_details() != null) {
                            propertyDetails.clear();
                            propertyDetails.addAll(task.getDetail().getProperty_details());

                        }
                    }

                    // This runs after a failure too, including the dialog cases and any other
                    // error code, so after a failed lookup the autocomplete offers nothing.
                    propertyDetailAdapter = new ArrayAdapter<>(CreateVBDInspectionAmcActivity.this, R.layout.autocomplete_dropdown_item, propertyDetails);
                    propertyNameEdit.setAdapter(propertyDetailAdapter);
                    propertyNameEdit.setThreshold(0); // Start working from first
                    // The focus and click listeners call showDropDown so the whole list appears
                    // without typing. Without them the user would have to type before any
                    // suggestion shows.
                    propertyNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                propertyNameEdit.enoughToFilter();
                                propertyNameEdit.showDropDown();
                            }
                        }
                    });
                    propertyNameEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            propertyNameEdit.enoughToFilter();
                            propertyNameEdit.showDropDown();
                        }
                    });
                    propertyNameEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // The position refers to the adapter's current, possibly filtered,
                                // items. Any exception while reading the item is only logged,
                                // which leaves propertyDetailId as it was.
                                VBDInspectionFetchPropertyDetail.PropertyDetailArray data = propertyDetailAdapter.getItem(position);
                                propertyDetailId = data.get_id();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
            // Runs on the shared thread pool rather than the serial executor, so this call returns
            // at once and the UI work happens in the listener.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Fallback used when any of zone, ward, beat or property type is missing. The same
            // listener set is attached, but to an empty list.
            propertyNameEdit.setText("");
            propertyDetailId = "";

            propertyDetailAdapter = new ArrayAdapter<>(CreateVBDInspectionAmcActivity.this, R.layout.autocomplete_dropdown_item, propertyDetails);
            propertyNameEdit.setAdapter(propertyDetailAdapter);
            propertyNameEdit.setThreshold(0); // Start working from first
            propertyNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        propertyNameEdit.enoughToFilter();
                        propertyNameEdit.showDropDown();
                    }
                }
            });
            propertyNameEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    propertyNameEdit.enoughToFilter();
                    propertyNameEdit.showDropDown();
                }
            });
            propertyNameEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        VBDInspectionFetchPropertyDetail.PropertyDetailArray data = propertyDetailAdapter.getItem(position);
                        propertyDetailId = data.get_id();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Only delegates to populateSpinners.
     */
    private void initUserSpinners() {

        populateSpinners();

    }

    /**
     * Builds all four spinners and then calls selectZone, which may restore a stored selection.
     * Zones come from the app's search filter. Wards and beats start with only their placeholders.
     * Property types are a fixed list of four labels.
     */
    private void populateSpinners() {
        try {
            // A failure to reset the filter's selected zones and wards is logged and ignored, so
            // the spinners are still built.
            UMApp.getInstance().getSearchFilter().resetSelectedZoneWards();
        } catch (Exception e) {
            e.printStackTrace();
        }

        zones.addAll(UMApp.getInstance().getSearchFilter().getZones());
        final Zone zone = new Zone();
        zone.setName("Select Zone");
        // The placeholder zone id is "0"; selectZone matches by name, so the placeholder is never
        // chosen while a real zone name matches.
        zone.setZoneId("0");
        zones.add(0, zone);

       final Ward ward = new Ward();
        ward.setName("Select Ward");
        ward.setId("0");
        wards.add(0, ward);

        // Each spinner gets its own listener instance because userInteracted is kept per instance.
        // A touch on one spinner must not make programmatic selections on another count as user
        // changes.
        SpinnerSelectionListener selectionListener = new SpinnerSelectionListener();

        zoneSpinner.setOnTouchListener(selectionListener);
        zoneSpinner.setOnItemSelectedListener(selectionListener);
        zoneAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, zones);
        zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        zoneSpinner.setAdapter(zoneAdapter);

        selectionListener = new SpinnerSelectionListener();
        wardSpinner.setOnTouchListener(selectionListener);
        wardSpinner.setOnItemSelectedListener(selectionListener);
        wardAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        wardSpinner.setAdapter(wardAdapter);

        beats.clear();
        final BeatUpgrade beat = new BeatUpgrade();
        beat.setName("Select Beat");
        beats.add(0, beat);

        selectionListener = new SpinnerSelectionListener();
        beatSpinner.setOnTouchListener(selectionListener);
        beatSpinner.setOnItemSelectedListener(selectionListener);
        beatAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, beats);
        beatAdapter.setDropDownViewResource(R.layout.item_spinner);
        beatSpinner.setAdapter(beatAdapter);


        // These labels are both the displayed text and the stored value. loadBeats matches a saved
        // property type by exact text, and refreshPropertyDetails recognises the placeholder by
        // its text.
        propertyTypes = new ArrayList<>();
        propertyTypes.add("Select Property Type");
        propertyTypes.add("Flat");
        propertyTypes.add("Tenament");
        propertyTypes.add("Others");

        selectionListener = new SpinnerSelectionListener();
        propertyTypeSpinner.setOnTouchListener(selectionListener);
        propertyTypeSpinner.setOnItemSelectedListener(selectionListener);
        propertyTypeAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, propertyTypes);
        propertyTypeAdapter.setDropDownViewResource(R.layout.item_spinner);
        propertyTypeSpinner.setAdapter(propertyTypeAdapter);
        // Called after every adapter is attached, because selectZone and the methods it calls use
        // setSelection on these spinners.
        selectZone();
    }

    /**
     * Spinner listener
     */
    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

        /**
         * Becomes true on the first touch and is never reset. Selections made in code before any
         * touch, such as the restore in selectZone and loadBeats, therefore do not clear the
         * dependent fields or start a lookup.
         */
        private boolean userInteracted = false;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Ignored until the user has touched this spinner, or when nothing is selected.
            if (!userInteracted || position == -1)
                return;
            try {
                if (parent.getId() == R.id.spZone) {
                    // A zone change clears the stored ward, beat and property type. It reloads the
                    // zone's wards from the local database, where a ward's parent_id equals the
                    // zone id, and puts the placeholder back in front. It then moves ward, beat
                    // and property type back to position 0.
                    selectedZone = zones.get(position);
                    try {
                        amcModel.setWardId("");
                        amcModel.setWardName("");
                        amcModel.setBeatId("");
                        amcModel.setBeatName("");
                        amcModel.setProperty_type("");

                        //===Ward
                        selectedWard = null;
                        selectedBeat = null;
                        wards.clear();
                        List<Ward> apiWards = UMApp.getInstance().getDatabase().getDao(Ward.class).queryBuilder().where().eq("parent_id", selectedZone.getZoneId()).query();
                        wards.addAll(apiWards);
                        final Ward ward = new Ward();
                        ward.setName("Select Ward");
                        ward.setId("0");
                        wards.add(0, ward);
                        // The list bound to wardAdapter is refilled in place, so the adapter only
                        // needs this notification. Assigning a new list to `wards` would leave the
                        // adapter showing the old one.
                        wardAdapter.notifyDataSetChanged();
                        // Because the stored ward name has just been set to "", selectWard can
                        // only match a ward whose name is empty. Normally no ward is selected, and
                        // loadBeats below runs with selectedWard null and leaves only the beat
                        // placeholder.
                        selectWard();

                        loadBeats();
                        wardSpinner.setSelection(0);
                        beatSpinner.setSelection(0);
                        propertyTypeSpinner.setSelection(0);

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                } else if (parent.getId() == R.id.spWard) {
                    // A ward change clears the stored beat and property type, then rebuilds the
                    // beat list for the new zone and ward pair.
                    selectedWard = wards.get(position);

                    amcModel.setBeatId("");
                    amcModel.setBeatName("");
                    amcModel.setProperty_type("");
                    selectedBeat = null;
                    loadBeats();
                    propertyTypeSpinner.setSelection(0);
                } else if (parent.getId() == R.id.spBeat) {
                    // A beat change only clears the property type. Choosing a property type
                    // changes nothing extra here, but still reaches the reset and lookup below.
                    selectedBeat = beats.get(position);
                    amcModel.setProperty_type("");
                    propertyTypeSpinner.setSelection(0);
                } else if (parent.getId() == R.id.spPropertyType) {
                }
                // Every handled selection clears the typed society name and its id, then looks up
                // suggestions again for the new combination.
                propertyNameEdit.setText("");
                propertyDetailId = "";
                refreshPropertyDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        /**
         * Marks this spinner as touched. It consumes ACTION_DOWN and ACTION_MOVE and opens the
         * matching spinner itself with performClick on ACTION_UP. Pointer down and up events fall
         * through to return false.
         */
        public boolean onTouch(View v, MotionEvent event) {
            userInteracted = true;

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    System.out.println("::::ACTION_DOWN:::::::");

                    return true;

                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    System.out.println("::::ACTION_MOVE:::::::");

                    return true;

                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.spZone) {
                        zoneSpinner.performClick();
                    } else if (v.getId() == R.id.spWard) {
                        wardSpinner.performClick();
                    } else if (v.getId() == R.id.spBeat) {
                        beatSpinner.performClick();
                    } else if (v.getId() == R.id.spPropertyType) {
                        propertyTypeSpinner.performClick();
                    }

                    return true;
            }
            return false;
        }
    }

    /**
     * Rebuilds the beat list for the selected zone and ward, and attaches a new adapter and a new
     * listener. Because the listener is new, the beat spinner again ignores selections until it is
     * touched. In restore modes it then re-selects the stored beat and property type and refreshes
     * the society suggestions. Any exception is logged and leaves whatever the list held at that
     * point.
     */
    private void loadBeats()
    {
        try {
            beats.clear();

            if (selectedZone != null && selectedWard != null && !StringUtils.nullToEmpty(selectedZone.getZoneId()).equals("") && !StringUtils.nullToEmpty(selectedWard.getWardId()).equals("")) {
                // Beats are loaded only when both ids are non-empty. This replaces the list object
                // held by `beats`, which the listener reads, so the new adapter created below must
                // be bound to this same list.
                beats = UMApp.getInstance().getDatabase().getDao(BeatUpgrade.class).queryBuilder().where().eq("zone_id", selectedZone.getZoneId()).and().eq("ward_id", selectedWard.getWardId()).query();
            }
            final BeatUpgrade beat = new BeatUpgrade();
            beat.setName("Select Beat");
            // The placeholder's _id is "". In restore modes, a stored beat id that is empty, for
            // example after a ward change cleared it, therefore matches index 0 and leaves the
            // beat unselected.
            beat.set_id("");
            beat.setId(0);
            beats.add(0, beat);

            SpinnerSelectionListener selectionListener = new SpinnerSelectionListener();
            beatSpinner.setOnTouchListener(selectionListener);
            beatSpinner.setOnItemSelectedListener(selectionListener);
            beatAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, beats);
            beatAdapter.setDropDownViewResource(R.layout.item_spinner);
            beatSpinner.setAdapter(beatAdapter);

            // Restore the stored beat, and then the property type, of an existing inspection
            if (mode.equals("Draft") || mode.equals("prefilled")|| mode.equals("ReInspection")) {
                for (int a = 0; a < beats.size(); a++) {
                    // A null stored beat id is compared as "". The first beat whose _id equals it
                    // is chosen.
                    if (beats.get(a).get_id().equals("" + StringUtils.nullToEmpty(amcModel.getBeatId()))) {
                        selectedBeat = beats.get(a);
                        beatSpinner.setSelection(a);

                        if (mode.equals("Draft") || mode.equals("prefilled") || mode.equals("ReInspection")) {
                            for (int i = 0; i < propertyTypes.size(); i++) {
                                // The stored property type must equal a label exactly. The lookup
                                // runs only when it matches. If nothing matches, the property type
                                // spinner stays where it was and no lookup starts.
                                if (propertyTypes.get(i).equals("" + StringUtils.nullToEmpty(amcModel.getProperty_type()))) {
                                    propertyTypeSpinner.setSelection(i);
                                    refreshPropertyDetails();
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Selects the first ward whose name equals, ignoring case, the stored ward name (used only in
     * restore modes), then loads its beats. Outside those modes the name is "", so only a ward
     * with an empty name would match. Normally none does, and the placeholder stays selected
     * without loading beats.
     */
    private void selectWard() {
        String wardName = "";
        if(mode.equals("Draft") || mode.equals("prefilled") || mode.equals("ReInspection")){
            wardName = StringUtils.nullToEmpty(amcModel.getWardName());
        }
        for (int i = 0; i < wards.size(); i++) {
            if (wards.get(i).getName().equalsIgnoreCase(wardName)) {
                selectedWard = wards.get(i);
                wardSpinner.setSelection(i);
                loadBeats();
                break;
            }
        }
    }

    /**
     * Picks the starting zone by name. The preferences zone is the default, a stored zone name
     * replaces it in restore modes, and a non-empty apiZoneName replaces both. The first zone
     * matching the name, ignoring case, is selected and its wards are loaded, followed by
     * selectWard. If no zone name matches, the zone stays at its placeholder and nothing below is
     * loaded.
     */
    private void selectZone() {

        String defaultLocation = UMApp.getInstance().getPreferences().getZone();
        if (mode.equals("Draft") || mode.equals("prefilled") || mode.equals("ReInspection")) {
            defaultLocation = StringUtils.nullToEmpty(amcModel.getZoneName());
        }
        if(!apiZoneName.equals("")){
            defaultLocation = apiZoneName;
            // Emptied after use so the extra applies only to the first call.
            apiZoneName = "";
        }
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).getName().equalsIgnoreCase(defaultLocation)) {
                selectedZone = zones.get(i);
                // onCreate disables the zone spinner, so this name match is the way a zone gets
                // chosen.
                zoneSpinner.setSelection(i);
                try {
                    //===Ward
                    wards.clear();
                    List<Ward> apiWards = UMApp.getInstance().getDatabase().getDao(Ward.class).queryBuilder().where().eq("parent_id", selectedZone.getZoneId()).query();
                    wards.addAll(apiWards);
                    final Ward ward = new Ward();
                    ward.setName("Select Ward");
                    ward.setId("0");
                    wards.add(0, ward);
                    selectWard();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Formats the current moment with UMApp.formatDate for the draft's offline date.
     */
    public String getOfflineDate()
    {
        Calendar currentDate = Calendar.getInstance();
        Date date = currentDate.getTime();
        return UMApp.getInstance().formatDate(date, false);
    }


    /**
     * Closes the page without saving anything.
     */
    public void btnBackClick(View v)
    {
        finish();
    }
    /**
     * The order matters: amcModel and mode must be fully set from the extras before
     * initUserSpinners runs the restore logic. The three extras blocks below are independent
     * checks, not alternatives. When several apply, a later block replaces mode, and the "type"
     * block replaces amcModel itself.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_inspection_amc);
        //----hide keyboard when activity opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        amcModel = new VbdInspectionAmcModel();

        zoneSpinner.setEnabled(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
                titleView.setText(title);
            }
            if (extras.containsKey("ApiZoneName")) {
                apiZoneName = extras.getString("ApiZoneName");
            }
            // Only "latitude" is checked; "longitude" is read alongside it. The prefilled values
            // are read only when coordinates are supplied.
            if (extras.containsKey("latitude")) {

                amcModel.setLatitude(extras.getString("latitude"));
                amcModel.setLongitude(extras.getString("longitude"));

                // All ten keys must be present. Otherwise only the coordinates are kept and mode
                // keeps its earlier value.
                if(extras.containsKey("zoneId") && extras.containsKey("zoneName") && extras.containsKey("wardId") && extras.containsKey("wardName")
                        && extras.containsKey("beatId") && extras.containsKey("beatName") && extras.containsKey("propertyType") && extras.containsKey("propertyDetailID")
                        && extras.containsKey("societyName") && extras.containsKey("prefilled")) {
                    // The mode is the value stored under the "prefilled" key, not the key name.
                    mode = extras.getString("prefilled");


                    amcModel.setZoneId(extras.getString("zoneId"));
                    amcModel.setZoneName(extras.getString("zoneName"));

                    amcModel.setWardId(extras.getString("wardId"));
                    amcModel.setWardName(extras.getString("wardName"));

                    amcModel.setBeatId(extras.getString("beatId"));
                    amcModel.setBeatName(extras.getString("beatName"));

                    amcModel.setProperty_type(extras.getString("propertyType"));
                    amcModel.setProperty_detail_id(extras.getString("propertyDetailID"));

                    amcModel.setProperty_name(extras.getString("societyName"));


                    propertyNameEdit.setText(StringUtils.nullToEmpty(amcModel.getProperty_name()));
                    propertyNameEdit.setText(amcModel.getProperty_name() + "");
                    propertyDetailId = amcModel.getProperty_detail_id() + "";
                    // The title is forced here, replacing any "title" extra read above.
                    title = "Create New Inspection";
                    titleView.setText("Create New Inspection");


                }
            }



            if (extras.containsKey("ReInspection")) {
                // The mode is the value of the "ReInspection" extra. The earlier inspection
                // arrives as a serializable object, and its basic fields are copied into amcModel
                // with nulls turned into "".
                mode = extras.getString("ReInspection");
                amcModel.setLatitude(extras.getString("latitude"));
                amcModel.setLongitude(extras.getString("longitude"));
                inspectionData = (VbdinspectionDetailResult.DcbInspectionObject) extras.getSerializable("ReInspectionData");
                //===Basic Detail Page
                amcModel.setZoneId(StringUtils.nullToEmpty(inspectionData.getZone_id()));
                amcModel.setZoneName(StringUtils.nullToEmpty(inspectionData.getZone_name()));
                amcModel.setWardId(StringUtils.nullToEmpty(inspectionData.getWard_id()));
                amcModel.setWardName(StringUtils.nullToEmpty(inspectionData.getWard_name()));
                amcModel.setBeatId(StringUtils.nullToEmpty(inspectionData.getBeat_id()));
                amcModel.setBeatName(StringUtils.nullToEmpty(inspectionData.getBeat_name()));

                amcModel.setProperty_type(StringUtils.nullToEmpty(inspectionData.getProperty_type()));
                amcModel.setProperty_detail_id(StringUtils.nullToEmpty(inspectionData.getProperty_detail_id()));

                amcModel.setProperty_name(StringUtils.nullToEmpty(inspectionData.getProperty_name()));
                amcModel.setBlock_no(StringUtils.nullToEmpty(inspectionData.getBlock_no()));
                amcModel.setHouseNumber(StringUtils.nullToEmpty(inspectionData.getHouse_number()));
                amcModel.setLandmark1(StringUtils.nullToEmpty(inspectionData.getLandmark1()));
                amcModel.setLandmark2(StringUtils.nullToEmpty(inspectionData.getLandmark2()));


                //===For load edit details
                propertyNameEdit.setText(StringUtils.nullToEmpty(amcModel.getProperty_name()));
                blockEdit.setText(StringUtils.nullToEmpty(amcModel.getBlock_no()));
                houseNumberEdit.setText(StringUtils.nullToEmpty(amcModel.getHouseNumber()));
                landmark1Edit.setText(StringUtils.nullToEmpty(amcModel.getLandmark1()));
                landmark2Edit.setText(StringUtils.nullToEmpty(amcModel.getLandmark2()));



                propertyNameEdit.setText(amcModel.getProperty_name() + "");
                propertyDetailId = amcModel.getProperty_detail_id() + "";

                // When ward, beat, property type and property name are all present in the earlier
                // inspection, those controls are locked. If any of them is empty, they stay
                // editable so the gap can be filled. Block, house number and landmarks are locked
                // in either case.
                if(!StringUtils.nullToEmpty(inspectionData.getWard_id()).equals("") && !StringUtils.nullToEmpty(inspectionData.getWard_name()).equals("") &&
                        !StringUtils.nullToEmpty(inspectionData.getBeat_id()).equals("") && !StringUtils.nullToEmpty(inspectionData.getBeat_name()).equals("") &&
                        !StringUtils.nullToEmpty(inspectionData.getProperty_type()).equals("") && !StringUtils.nullToEmpty(inspectionData.getProperty_name()).equals("")) {
                    wardSpinner.setEnabled(false);
                    beatSpinner.setEnabled(false);
                    propertyTypeSpinner.setEnabled(false);
                    propertyNameEdit.setEnabled(false);
                }else{
                    wardSpinner.setEnabled(true);
                    beatSpinner.setEnabled(true);
                    propertyTypeSpinner.setEnabled(true);
                    propertyNameEdit.setEnabled(true);
                }

                blockEdit.setEnabled(false);
                houseNumberEdit.setEnabled(false);
                landmark1Edit.setEnabled(false);
                landmark2Edit.setEnabled(false);


                //===Owner Detail Page
                amcModel.setOwner_name(inspectionData.getOwner_name());
                amcModel.setOwner_age(inspectionData.getOwner_age());
                amcModel.setOwner_mobile(inspectionData.getOwner_mobile());
                amcModel.setOwner_gender(inspectionData.getOwner_gender());

                //===Family Detail Page
                if(inspectionData.getFamilyMembers() != null && !inspectionData.getFamilyMembers().isEmpty()){
                    Gson gson1 = new Gson();
                    String familyMemberArray = gson1.toJson(inspectionData.getFamilyMembers()); //Converting Object to String

                    //===Convert JsonString to Arraylist by using Gson
                    Type tokenizeString1 = new TypeToken<ArrayList<VBDInspectionOtherFamilyMember>>(){}.getType();
                    Gson gson2 = new Gson();
                    final ArrayList<VBDInspectionOtherFamilyMember> otherMembers = gson2.fromJson(familyMemberArray.replaceAll("mobile_number", "phone"), tokenizeString1);//Converting String to Arraylist
                    amcModel.setFamily_membersArrayList(otherMembers);
                }
            }


            if (extras.containsKey("type")) {
                // The "type" branch reads mode, vbdId and offlineFlag and rebuilds amcModel from
                // the "dataArray" JSON. This replaces the model object, so coordinates or other
                // values stored in the old object by the earlier blocks are not carried over.
                mode = extras.getString("type");
                vbdId = extras.getString("vbdID");
                offlineFlag = extras.getString("oFFLine");
                String dataArray = extras.getString("dataArray");

                amcModel = JsonUtils.jsonToVbdInspection(dataArray);

                blockEdit.setText(StringUtils.nullToEmpty(amcModel.getBlock_no()));
                propertyNameEdit.setText(StringUtils.nullToEmpty(amcModel.getProperty_name()));
                landmark1Edit.setText(StringUtils.nullToEmpty(amcModel.getLandmark1()));
                landmark2Edit.setText(StringUtils.nullToEmpty(amcModel.getLandmark2()));
                houseNumberEdit.setText(StringUtils.nullToEmpty(amcModel.getHouseNumber()));
                propertyDetailId = StringUtils.nullToEmpty(amcModel.getProperty_detail_id());

                propertyNameEdit.setText(amcModel.getProperty_name() + "");
                propertyDetailId = amcModel.getProperty_detail_id() + "";

            }
        }

        // Runs last, so spinner restoration sees the final mode and amcModel.
        initUserSpinners();
    }

    /**
     * Saves without validation. Each selection still null leaves its stored zone, ward or beat
     * fields untouched, and the property type is stored even when it is the placeholder label. Any
     * exception while copying fields is logged, and the save continues with whatever was copied.
     */
    public void onSaveAsDraftClick(View view)
    {
        try {
            // Save as draft skips validation; a selection not yet made leaves its model fields
            // as they are, and the draft is still saved.
            if (selectedZone != null) {
                amcModel.setZoneId(selectedZone.getZoneId());
                amcModel.setZoneName(selectedZone.getName());
            }
            if (selectedWard != null) {
                amcModel.setWardId(selectedWard.getWardId());
                amcModel.setWardName(selectedWard.getName());
            }
            if (selectedBeat != null) {
                amcModel.setBeatId(selectedBeat.get_id());
                amcModel.setBeatName(selectedBeat.getName());
            }
            amcModel.setProperty_type(propertyTypes.get(propertyTypeSpinner.getSelectedItemPosition()));

            amcModel.setBlock_no(blockEdit.getText().toString().trim());
            amcModel.setProperty_name(propertyNameEdit.getText().toString().trim());
            amcModel.setProperty_detail_id(propertyDetailId);
            amcModel.setHouseNumber(houseNumberEdit.getText().toString().trim());
            amcModel.setLandmark1(landmark1Edit.getText().toString().trim());
            amcModel.setLandmark2(landmark2Edit.getText().toString().trim());
        }catch (Exception e){
            e.printStackTrace();
        }

        // When an existing draft is re-saved, vbdId becomes the row id of amcModelDb. A vbdId that
        // is not an integer is logged, and the id is left as it was.
        if (mode.equals("Draft") && !vbdId.equals("")) {
            try {
                amcModelDb.setId(Integer.parseInt(vbdId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        amcModelDb.setOffline_date(getOfflineDate());

        // The whole model is stored as one JSON string in the draft row.
        amcModelDb.setVbdArrayList(JsonUtils.vbdInspectionToJson(amcModel));

        try {
            // On success the OK button returns to VBDInspectionMenuActivity with CLEAR_TOP and
            // NEW_TASK. On failure an error dialog is shown and the page stays open.
            UMApp.getInstance().getDatabase().save(amcModelDb);
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("Saved as Draft.");
            dialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(CreateVBDInspectionAmcActivity.this,VBDInspectionMenuActivity.class);
                    intent.putExtra("title", "VBD Inspections");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.show();

        }catch (Exception e){
            e.printStackTrace();
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage("Unable to save draft.");
            dialog.show();
        }

    }


    /**
     * Shows the first validation message, if any. Otherwise it copies the current selections and
     * text into amcModel and opens the owner page, passing title, mode (as "type"), the offline
     * flag, vbdId and the model (serialised under "data"). The copying does not check selections
     * for null; it relies on validation having passed.
     */
    public void submitFirstFormCLick(View v)
    {
        final String validationMessage=validationMessage();
        if(!validationMessage.equals(""))
        {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitle(getString(R.string.app_name));
            messageDialog.setMessage(validationMessage);
            messageDialog.show();
        }
        else
        {
            amcModel.setZoneId(selectedZone.getZoneId());
            amcModel.setZoneName(selectedZone.getName());
            amcModel.setWardId(selectedWard.getWardId());
            amcModel.setWardName(selectedWard.getName());
            amcModel.setBeatId(selectedBeat.get_id());
            amcModel.setBeatName(selectedBeat.getName());
            amcModel.setProperty_type(propertyTypes.get(propertyTypeSpinner.getSelectedItemPosition()));

            amcModel.setBlock_no(blockEdit.getText().toString().trim());
            amcModel.setProperty_name(propertyNameEdit.getText().toString().trim());
            amcModel.setProperty_detail_id(propertyDetailId);
            amcModel.setHouseNumber(houseNumberEdit.getText().toString().trim());
            amcModel.setLandmark1(landmark1Edit.getText().toString().trim());
            amcModel.setLandmark2(landmark2Edit.getText().toString().trim());

            final Intent myIntent = new Intent(this, CreateVBDInspectionAmcOwnerActivity.class);
            myIntent.putExtra("title", title);
            myIntent.putExtra("type", mode);
            myIntent.putExtra("oFFLine"  ,offlineFlag);
            // Concatenation turns a null vbdId into the text "null" rather than passing a null
            // extra.
            myIntent.putExtra("vbdID"  ,""+vbdId);

            Bundle bundle = new Bundle();
            bundle.putSerializable("data", amcModel);
            myIntent.putExtras(bundle);
            startActivity(myIntent);
        }

    }

}
