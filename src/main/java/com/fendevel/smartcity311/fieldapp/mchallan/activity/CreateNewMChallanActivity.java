/*
 * Builds the first step of a new challan. It gathers the location from the launching intent, up to
 * five photos from the camera screen, a department and a challan type into one MChallan field. For
 * one app id it also gathers a zone, a ward and an address. initControls reads stored app ids,
 * picks the spinner lists and the matching challanTypes array, and wires the listeners;
 * setupZoneWardSpinners adds the zone and ward pickers. Photos come back through onActivityResult
 * into addPhoto, which fills the next image slot and keeps photoCount in step with the shown row.
 * FillReport runs validateForm, copies the choices onto the challan and passes it to
 * AddChallanForm1Activity.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;

import app.databinding.SpinnerFormBinding;
import app.dialog.MessageDialog;
import app.util.AppConstants;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers as an item-selected listener, but its own callbacks near the end have
 * empty bodies. The spinners use the listeners created in initControls and setupZoneWardSpinners
 * instead.
 */
public class CreateNewMChallanActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private SpinnerFormBinding binding;
    /**
     * The challan built up on this screen. Every setter call here writes into this one object, and
     * FillReport sends this same object on.
     */
    private MChallan challan = new MChallan();
    /**
     * onActivityResult checks for this request code to recognise photos returned from CamActivity.
     */
    static int photoRequestCode = 333;
    Location location;
    /**
     * The number of photos attached, which the add button keeps at 5 or below. It also gives the
     * next free image slot: while it is 0, the next photo goes to imagePath1.
     */
    int photoCount = 0;

    /**
     * Values written as the challan type. In most setups, spinner entry i+1 matches index i here,
     * because entry 0 is a prompt. initControls and the department listener replace this array,
     * always together with the spinner's adapter.
     */
    private String[] challanTypes = {"221", "224", "225", "264/265", "267(3)(a)", "NGT", "SWM Rules"};
    /**
     * Backing list of zoneAdapter. After setup, index 0 holds a "Select Zone" placeholder with id
     * "0", so the real zones start at index 1.
     */
    private List<Zone> zones = new ArrayList<>();
    /**
     * Backing list of wardAdapter, shared with the zone listener, which clears and refills it in
     * place. Index 0 is the "Select Ward" placeholder.
     */
    private List<Ward> wards = new ArrayList<>();

    /**
     * Set by the spinner listener or selectDefaultZone. FillReport copies the zone and ward only
     * when the zone row is visible.
     */
    private Zone selectedZone;
    private Ward selectedWard;
    private ArrayAdapter<Zone> zoneAdapter;
    private ArrayAdapter<Ward> wardAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_new_mchallan);

        // Only the "extra.location" key is read. The coordinates are stored on the challan as
        // decimal strings; without the extra, the challan has no latitude or longitude.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("extra.location")) {
                location = bundle.getParcelable("extra.location");
                challan.setLongitude(String.valueOf(location.getLongitude()));
                challan.setLatitude(String.valueOf(location.getLatitude()));
            }
        }

        // Must run after setContentView, because initControls reads binding.
        initControls();
    }


    /**
     * Shows a returned photo at the front of the row and stores its path in the slot named by
     * photoCount, where slots 0 to 4 map to imagePath1 to imagePath5.
     */
    private void addPhoto(String path) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        layoutParams.gravity = Gravity.RIGHT;

        LayoutInflater inflaterView = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View viewPhoto = inflaterView.inflate(R.layout.layout_imageview, null);
        ImageView imageView = viewPhoto.findViewById(R.id.imageView);

        imageView.setImageURI(Uri.parse(path));
        imageView.setId(photoCount);


        // Example: with two photos already attached, photoCount is 2, so the new path goes into
        // imagePath3.
        if (photoCount == 0) {
            challan.setImagePath1(path);
        }
        if (photoCount == 1) {
            challan.setImagePath2(path);
        }
        if (photoCount == 2) {
            challan.setImagePath3(path);
        }
        if (photoCount == 3) {
            challan.setImagePath4(path);
        }
        if (photoCount == 4) {
            challan.setImagePath5(path);
        }

        // Runs only after the slot has been chosen, so the next photo lands in the following slot.
        incrementPhotoCount();

        final ImageButton imageButton = viewPhoto.findViewById(R.id.imageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {
                // The row shows the newest photo first, so this id is the zero-based slot (0 to 4)
                // of the photo this frame shows now. It picks which path to clear.
                imageButton.setId(photoCount - 1 - binding.llAddImage.indexOfChild(viewPhoto));
                ((LinearLayout) viewPhoto.getParent()).removeView(viewPhoto);
                // The count drops only after the slot index above was computed, because that
                // formula needs the count from before the removal.
                photoCount = photoCount - 1;


                // Removing slot k shifts every later path down by one and clears imagePath5, so
                // the filled slots stay contiguous from imagePath1. Example: with paths A, B, C,
                // removing B (slot 1) makes imagePath2 = C and imagePath3 = null.
                if (String.valueOf(imageButton.getId()).equals("0")) {
                    challan.setImagePath1(null);

                    challan.setImagePath1(challan.getImagePath2());
                    challan.setImagePath2(challan.getImagePath3());
                    challan.setImagePath3(challan.getImagePath4());
                    challan.setImagePath4(challan.getImagePath5());
                    challan.setImagePath5(null);

                }
                if (String.valueOf(imageButton.getId()).equals("1")) {

                    challan.setImagePath2(null);

                    challan.setImagePath2(challan.getImagePath3());
                    challan.setImagePath3(challan.getImagePath4());
                    challan.setImagePath4(challan.getImagePath5());
                    challan.setImagePath5(null);
                }
                if (String.valueOf(imageButton.getId()).equals("2")) {
                    challan.setImagePath3(null);

                    challan.setImagePath3(challan.getImagePath4());
                    challan.setImagePath4(challan.getImagePath5());
                    challan.setImagePath5(null);
                }

                if (String.valueOf(imageButton.getId()).equals("3")) {
                    challan.setImagePath4(null);
                    challan.setImagePath4(challan.getImagePath5());
                    challan.setImagePath5(null);
                }

                if (String.valueOf(imageButton.getId()).equals("4")) {
                    challan.setImagePath5(null);

                }

                if (imageButton.getId() <= 5) {
                    // Shows the reduced count and mirrors the same text into the challan.
                    binding.tvPhotoCount.setText(String.valueOf(photoCount));
                    challan.setPhotoCount(binding.tvPhotoCount.getText().toString());
                }

                checkPhotoLimit(photoCount);
            }
        });
        viewPhoto.setLayoutParams(layoutParams);
        // Inserting at index 0 puts the newest photo first. The slot formula in the remove handler
        // depends on this order.
        binding.llAddImage.addView(viewPhoto, 0);
    }

    /**
     * Shows the photo-limit dialog only when the count passed in is above 5. The parameter shadows
     * the field of the same name.
     */
    private void checkPhotoLimit(int photoCount) {
        if (photoCount > 5) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(R.string.photo_limit);
            dialog.setMessage(R.string.msg_photo);

            dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Fills the zone spinner from the app's search filter, puts placeholders in front of both
     * lists and attaches a touch-aware listener to each spinner. A failure to reset the filter's
     * selection is only printed, and setup continues.
     */
    private void setupZoneWardSpinners() {
        try {
            UMApp.getInstance().getSearchFilter().resetSelectedZoneWards();
        } catch (Exception e) {
            e.printStackTrace();
        }
        zones.addAll(UMApp.getInstance().getSearchFilter().getZones());


        Zone defaultZone = new Zone();
        defaultZone.setName("Select Zone");
        defaultZone.setZoneId("0");

        // The placeholder at position 0 lets validateForm treat position 0 as "no zone chosen".
        zones.add(0, defaultZone);

        Ward defaultWard = new Ward();
        defaultWard.setName("Select Ward");
        defaultWard.setId("0");
        // The ward list starts with only its placeholder and gets real wards once a zone is
        // picked.
        wards.add(0, defaultWard);

        // Each spinner gets its own listener instance, so the touched flag is tracked separately
        // for the zone and ward spinners.
        SpinnerSelectionListener zoneListener = new SpinnerSelectionListener();
        binding.spZone.setOnTouchListener(zoneListener);
        binding.spZone.setOnItemSelectedListener(zoneListener);

        zoneAdapter = new ArrayAdapter<>(this,
                R.layout.item_spinner_dropdown, R.id.tv_item, zones);
        zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.spZone.setAdapter(zoneAdapter);

        SpinnerSelectionListener wardListener = new SpinnerSelectionListener();
        binding.spWard.setOnTouchListener(wardListener);
        binding.spWard.setOnItemSelectedListener(wardListener);
        wardAdapter = new ArrayAdapter<>(this,
                R.layout.item_spinner_dropdown, R.id.tv_item, wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.spWard.setAdapter(wardAdapter);

        selectDefaultZone();
    }

    /**
     * Raises the count. The label and the challan's count are updated only while the count is 5 or
     * less, and then the limit check runs with the new count.
     */
    private void incrementPhotoCount() {
        photoCount = photoCount + 1;
        if (photoCount <= 5) {
            binding.tvPhotoCount.setText(String.valueOf(photoCount));
            challan.setPhotoCount(String.valueOf(photoCount));
        }

        checkPhotoLimit(photoCount);
    }

    /**
     * Selects the first ward whose name is empty, ignoring case. If no ward matches, both the
     * spinner selection and selectedWard stay as they were.
     */
    private void selectDefaultWard() {
        for (int i = 0; i < wards.size(); i++) {
            if (wards.get(i).getName().equalsIgnoreCase("")) {
                selectedWard = wards.get(i);
                binding.spWard.setSelection(i);
                break;
            }
        }
    }


    /**
     * Looks for a zone with an empty name. On a match, it selects that zone, reloads its wards
     * from the database rows whose parent_id equals the zone id, and puts the ward placeholder
     * back in front. With no match, nothing changes.
     */
    private void selectDefaultZone() {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).getName().equalsIgnoreCase("")) {
                selectedZone = zones.get(i);
                binding.spZone.setSelection(i);
                try {
                    // Clears the same list the ward adapter reads, so the reload replaces the old
                    // wards in place.
                    wards.clear();
                    List<Ward> defaultWards = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder()
                            .where().eq("parent_id", selectedZone.getZoneId()).query();
                    wards.addAll(defaultWards);
                    Ward defaultWard = new Ward();
                    defaultWard.setName("Select Ward");
                    defaultWard.setId("0");
                    wards.add(0, defaultWard);
                    selectDefaultWard();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler; the argument is not read. A non-empty
     * message from validateForm is shown in a dialog and stops the flow; an empty one moves on to
     * fill the challan.
     */
    public void FillReport(View view) {

        String strMsg = validateForm();

        if (!TextUtils.isEmpty(strMsg)) {
            final MessageDialog dialog = new MessageDialog(CreateNewMChallanActivity.this);
            dialog.setMessage(strMsg);
            dialog.show();
        } else {

            try {

                // Sets the type only when the challan-type row is shown. For the one app id, the
                // spinner position indexes challanTypes directly. Elsewhere, position 0 is the
                // prompt, so position p maps to challanTypes[p - 1]; for example, position 3 gives
                // challanTypes[2]. Any exception here is caught and logged, and the type is left
                // unset.
                if (binding.llChallanType.getVisibility() == View.VISIBLE) {

                    if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")) {
                        challan.setChallan_Type(challanTypes[binding.spinnerSelectChallan.getSelectedItemPosition()]);
                    } else {
                        challan.setChallan_Type(challanTypes[binding.spinnerSelectChallan.getSelectedItemPosition() - 1]);
                    }
                }

            } catch (Exception e) {
                Log.d("asasas", "FillReport: " + e.getMessage().toString());
            }


            // Stores the department's displayed text, not its position.
            challan.setChallan_Departmenttype(binding.spinnerSelectDepartment.getSelectedItem().toString());
            // Zone, ward and address are copied only when the zone row is visible. A null
            // selection leaves the matching challan fields as they were.
            if (binding.llAmc.getVisibility() == View.VISIBLE) {
                if (selectedZone != null) {
                    challan.setZoneId(selectedZone.getZoneId());
                    challan.setZoneName(selectedZone.getName());
                }
                if (selectedWard != null) {
                    challan.setWardId(selectedWard.getWardId());
                    challan.setWardName(selectedWard.getName());
                }
                challan.setAddressAmc(binding.edtAddress.getText().toString().trim());
            }
            // Logs the whole challan as JSON before sending it on.
            Log.e("CreateNewMChallanActivity", "FillReport: previewData => " + new Gson().toJson(challan));
            Intent addChallanForm1 = new Intent(CreateNewMChallanActivity.this, AddChallanForm1Activity.class);
            // The challan goes to the next form under the "PreviewData" key, and this screen stays
            // on the back stack.
            addChallanForm1.putExtra("PreviewData", challan);
            startActivity(addChallanForm1);
        }

    }

    /**
     * Sets up the toolbar, picks the department and challan-type lists, and wires the department
     * listener, the photo button and the optional zone row. Each branch sets challanTypes and the
     * challan adapter together, because FillReport indexes one by the other's position.
     */
    public void initControls() {
        setSupportActionBar(binding.contentToolbar.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ArrayAdapter<String> adapter;
        final ArrayAdapter<String> departmentAdapter;

        binding.contentToolbar.titleView.setText(getString(R.string.title_create_new_mchallan));

        // For this app id the challan-type row is hidden, so FillReport skips setting the type and
        // validateForm skips its check.
        if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("602611fa28ebee7b095ca377")) {
            binding.llChallanType.setVisibility(View.GONE);
        } else {
            binding.llChallanType.setVisibility(View.VISIBLE);
        }

        // Branches on the user's master id. Each branch sets challanTypes and both adapters from
        // bundled string arrays or stored values. A null master id gets the same lists as the
        // first branch.
        if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId() != null) {

            if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("567b757e5659a66e5705b427")) {
                challanTypes = AppConstants.byLawSectionsFirst;

                adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.challan_reports));
                departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.challan_department));
            } else if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
                challanTypes = AppConstants.byLawSectionsSecond;

                adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.edmc_challan_reports));
                departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.edmc_challan_department));
            } else if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                // For this master id, the lists come from stored preferences when they are present
                // and from bundled arrays when they are not.
                List<String> listLawName = UMApp.getInstance().getPreferences().getMchallanSections();
                String lawText = UMApp.getInstance().getPreferences().getMchallanDepartment();
                List<String> list = new ArrayList<>();

                // A stored department gives a two-entry list: a prompt at position 0 and the
                // stored text at position 1.
                if (lawText != null && !lawText.isEmpty()) {
                    list.add(0, "Please Select:");
                    list.add(lawText);

                    departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
                } else {
                    departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sdmc_challan_department));
                }

                if (listLawName != null && listLawName.size() > 0) {
                    // challanTypes is copied before the prompt is inserted, so spinner entry i+1
                    // lines up with challanTypes[i]. Example: stored ["X","Y"] makes the spinner
                    // show prompt, X, Y, and position 2 picks challanTypes[1] = "Y".
                    String[] lawArray = new String[listLawName.size()];
                    for (int i = 0; i < listLawName.size(); i++) {
                        lawArray[i] = listLawName.get(i);
                    }

                    challanTypes = lawArray;

                    listLawName.add(0, "Select Challan for violation of:");

                    adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listLawName);
                    Log.d("asasas", "initControls: " + new Gson().toJson(lawArray));
                } else {
                    challanTypes = AppConstants.offenceSections;
                    adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sdmc_challan_reports));
                }
            } else if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")) {
                challanTypes = AppConstants.swmSections;

                adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lucknow_challan_reports));
                departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lucknow_challan_department));
            } else if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                challanTypes = AppConstants.feeSections;

                adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.northdmc_challan_reports));
                departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.northdmc_challan_department));

            } else if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5bd30a7c28ebeea02d77444a")) {
                challanTypes = AppConstants.swmRules;

                adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.northdmc_challan_reports));
                departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.northdmc_challan_department));

            } else if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("55b8681128ebee6025aa23bd")) {
                challanTypes = AppConstants.swmRulesList;

                adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.kashi_challan_reports));
                departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.kashi_challan_department));

            } else if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                challanTypes = AppConstants.bylawNames;

                adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.amc_challan_reports));
                departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.amc_challan_department));

            } else { //Default Settings
                challanTypes = AppConstants.swmRulesList;

                adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.default_challan_reports));
                departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.default_challan_department));
            }
        } else {
            challanTypes = AppConstants.byLawSectionsFirst;

            adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.challan_reports));
            departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.challan_department));
        }

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinnerSelectChallan.setAdapter(adapter);

        departmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinnerSelectDepartment.setAdapter(departmentAdapter);


        // For the one app id, each department choice swaps the challan list and challanTypes
        // together and resets the selection to the first entry. Positions 1 to 3 share one list,
        // position 4 uses another, and any other position uses the general list. For other ids,
        // department changes do nothing here.
        binding.spinnerSelectDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter<String> amcChallanAdapter;
                if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")) {

                    if (position == 1 || position == 2 || position == 3) {
                        amcChallanAdapter = new ArrayAdapter<>(CreateNewMChallanActivity.this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.amc_challan_reports_solid_waste_CNCD));
                        challanTypes = AppConstants.healthBylaws;

                        amcChallanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        binding.spinnerSelectChallan.setAdapter(amcChallanAdapter);
                        binding.spinnerSelectChallan.setSelection(0);
                    } else if (position == 4) {                      // Estate Depart.
                        amcChallanAdapter = new ArrayAdapter<>(CreateNewMChallanActivity.this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.amc_challan_reports_ESTATE));
                        challanTypes = AppConstants.gpmcActNames;

                        amcChallanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        binding.spinnerSelectChallan.setAdapter(amcChallanAdapter);
                        binding.spinnerSelectChallan.setSelection(0);
                    } else {
                        amcChallanAdapter = new ArrayAdapter<>(CreateNewMChallanActivity.this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.amc_challan_reports));
                        challanTypes = AppConstants.bylawNames;

                        amcChallanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        binding.spinnerSelectChallan.setAdapter(amcChallanAdapter);
                        binding.spinnerSelectChallan.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Opens the camera screen, with the gallery allowed, only while fewer than 5 photos are
        // attached. At 5 or more it shows the limit dialog instead.
        binding.flAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoCount < 5) {
                    Intent camIntent = new Intent(CreateNewMChallanActivity.this, CamActivity.class);
                    camIntent.putExtra("type", CamActivity.TYPE_PHOTO);
                    camIntent.putExtra("extra.is.show.gallery", true);
                    startActivityForResult(camIntent, photoRequestCode);
                } else {
                    final MessageDialog dialog = new MessageDialog(CreateNewMChallanActivity.this);
                    dialog.setTitle(R.string.photo_limit);
                    dialog.setMessage(R.string.msg_photo);
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        // The zone, ward and address row is shown only for this app id, and the zone and ward
        // adapters are built only then.
        if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")) {
            binding.llAmc.setVisibility(View.VISIBLE);
            setupZoneWardSpinners();
        } else {
            binding.llAmc.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the first failing check's message, or an empty string when every check passes.
     * Because && binds tighter than ||, the field checks run in two cases: at least one photo is
     * attached, or the effective app id is not the first listed id and the master id is none of
     * the other three. Otherwise the result is the add-photo message.
     */
    public String validateForm() {
        String strMsg = "";
        if (!UMApp.getInstance().getPreferences().getEffectiveAppId().equalsIgnoreCase("628e23bb28ebeef740e6e80e") && !"55b8681128ebee6025aa23bd".equals(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId()) && !"5a52f7cf28ebee4a30f333ce".equals(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId()) && !"53a908d6ed39fc707e8b4567".equals(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId()) || photoCount > 0) {


            // Position 0 of each spinner counts as no selection. The challan-type check is skipped
            // when that row is hidden and for the one app id whose positions index challanTypes
            // directly.
            if (binding.spinnerSelectDepartment.getSelectedItemPosition() == 0) {
                strMsg = getString(R.string.alert_please_select_department);
            } else if (binding.llChallanType.getVisibility() == View.VISIBLE && binding.spinnerSelectChallan.getSelectedItemPosition() == 0 && !UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")) {
                strMsg = getString(R.string.alert_please_select_challan_type);
            } else if (binding.llAmc.getVisibility() == View.VISIBLE && binding.spZone.getSelectedItemPosition() == 0) {
                strMsg = "Please select zone";
            } else if (binding.llAmc.getVisibility() == View.VISIBLE && binding.spWard.getSelectedItemPosition() == 0) {
                strMsg = "Please select ward";
            } else if (binding.llAmc.getVisibility() == View.VISIBLE && binding.edtAddress.getText().toString().trim().equals("")) {
                strMsg = "Please enter address";
            }
        } else {
            strMsg = "Please add photo.";
        }
        return strMsg;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The rulebook item is handled here and returns true. The home button finishes the
        // activity and then falls through to the superclass call.
        switch (item.getItemId()) {

            case R.id.action_rulebook:
                openRuleBook(null);
                return true;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View so it can also serve as a click handler; onOptionsItemSelected passes null
     * because the argument is not read.
     */
    public void openRuleBook(View view) {
        Intent intent = new Intent(this, RulebookWebActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Handles only the photo request code. Any returned intent is used whatever the result code,
     * and its "extra.path" string is added as the next photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == photoRequestCode) {
            if (data != null) {
                String photoPath = data.getExtras().getString("extra.path");
                addPhoto(photoPath);
            }
        }
    }

    /**
     * Serves the zone and ward spinners and tells user picks apart from programmatic ones.
     * onItemSelected acts only after the spinner has been touched, so selections made while the
     * adapters are being set up do not change selectedZone or selectedWard.
     */
    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        private boolean userInteracted = false;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (userInteracted && position != -1) {
                try {
                    if (parent.getId() == R.id.spZone) {
                        // The position indexes zones including the placeholder, so picking the
                        // placeholder sets selectedZone to it, with id "0".
                        selectedZone = zones.get(position);

                        try {
                            // A new zone drops the previous ward and refills the shared ward list
                            // from the database rows whose parent_id is the zone id, with the
                            // placeholder at index 0. notifyDataSetChanged then makes the ward
                            // spinner show the new list.
                            selectedWard = null;
                            wards.clear();
                            List<Ward> defaultWards = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder()
                                    .where().eq("parent_id", selectedZone.getZoneId()).query();

                            wards.addAll(defaultWards);
                            Ward defaultWard = new Ward();
                            defaultWard.setName("Select Ward");
                            defaultWard.setId("0");

                            wards.add(0, defaultWard);
                            wardAdapter.notifyDataSetChanged();

                            selectDefaultWard();

                            // Resets the ward spinner to the placeholder, so a ward must be chosen
                            // again after any zone change.
                            binding.spWard.setSelection(0);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else if (parent.getId() == R.id.spWard) {
                        // The position indexes wards including the placeholder at 0, which
                        // validateForm rejects.
                        selectedWard = wards.get(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        /**
         * Marks the spinner as touched and consumes the down, move and up events, so the spinner's
         * own click handling does not run. On up it calls performClick itself to open the
         * dropdown. Any other action returns false.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userInteracted = true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("::::ACTION_DOWN:::::::");
                    return true;
                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.spZone) {
                        binding.spZone.performClick();
                    } else if (v.getId() == R.id.spWard) {
                        binding.spWard.performClick();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    System.out.println("::::ACTION_MOVE:::::::");
                    return true;
                default:
                    break;
            }

            return false;
        }
    }
}
