/*
 * Runs the plant-location part of a road checking form. The screen has two lookup pickers
 * (contractor name and plant location), seven yes/no questions and a temperature field. onCreate
 * reads the form and some context values from the launching intent, then restoreFormState fills
 * the views from the form and wires the yes/no buttons. Picker results come back through
 * onActivityResult and go into the shared index and id fields. btnNextClick copies all view state
 * back into the form, saves it, and passes the form and the same context extras to
 * PevarLocationDetailActivity. onNewIntent reloads the form from the database and can scroll to
 * one named row and mark its label in red.
 */
package com.fendevel.smartcity311.roadwork;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Lookup;
import com.fendevel.smartcity311.model.RoadCheckingForm;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Form screen for the plant location checks of a road work inspection.
 * Saves the answers and opens the next activity for the rest of the road work.
 */
public class PlantLocationDetailActivity extends RoboActivity {
    /**
     * RoboGuice fills these in from the layout that onCreate sets. Each ll row is a scroll target
     * that onNewIntent picks by name. Each text label is the one turned red to flag that row and
     * set back to the normal colour once it is answered.
     */
    @InjectView(R.id.llContractorName)
    private LinearLayout llContractorName;
    @InjectView(R.id.textContractorName)
    private TextView textContractorName;
    @InjectView(R.id.llPlantLocation)
    private LinearLayout llPlantLocation;
    @InjectView(R.id.textPlantLocation)
    private TextView textPlantLocation;
    @InjectView(R.id.editTemperature)
    private EditText editTemperature;
    @InjectView(R.id.textCalibration)
    private TextView textCalibration;
    @InjectView(R.id.llCalibration)
    private LinearLayout llCalibration;
    @InjectView(R.id.llWeighBridge)
    private LinearLayout llWeighBridge;
    @InjectView(R.id.textWeighBridge)
    private TextView textWeighBridge;
    @InjectView(R.id.llLabEquipment)
    private LinearLayout llLabEquipment;
    @InjectView(R.id.textLabEquipment)
    private TextView textLabEquipment;
    @InjectView(R.id.llZonalEng)
    private LinearLayout llZonalEng;
    @InjectView(R.id.textZonalEng)
    private TextView textZonalEng;
    @InjectView(R.id.llRegister)
    private LinearLayout llRegister;
    @InjectView(R.id.textRegister)
    private TextView textRegister;
    @InjectView(R.id.llWeightbridgeReport)
    private LinearLayout llWeightbridgeReport;
    @InjectView(R.id.textWeightbridgeReport)
    private TextView textWeightbridgeReport;
    @InjectView(R.id.llDesign)
    private LinearLayout llDesign;
    @InjectView(R.id.textDesign)
    private TextView textDesign;

    @InjectView(R.id.scrollView)
    private ScrollView scrollView;
    /**
     * Each Yes/No image pair works as one answer. The selected state of the Yes image is the
     * stored value. Neither image selected means unanswered, and the click listeners keep at most
     * one image of a pair selected.
     */
    @InjectView(R.id.imgCalibrationNo)
    private ImageView imgCalibrationNo;
    @InjectView(R.id.imgCalibrationYes)
    private ImageView imgCalibrationYes;
    @InjectView(R.id.imgWeighBridgeNo)
    private ImageView imgWeighBridgeNo;
    @InjectView(R.id.imgWeighBridgeYes)
    private ImageView imgWeighBridgeYes;
    @InjectView(R.id.imgLabEquipmentNo)
    private ImageView imgLabEquipmentNo;
    @InjectView(R.id.imgLabEquipmentYes)
    private ImageView imgLabEquipmentYes;
    @InjectView(R.id.imgZonalEngNo)
    private ImageView imgZonalEngNo;
    @InjectView(R.id.imgZonalEngYes)
    private ImageView imgZonalEngYes;

    @InjectView(R.id.imgRegisterNo)
    private ImageView imgRegisterNo;
    @InjectView(R.id.imgRegisterYes)
    private ImageView imgRegisterYes;
    @InjectView(R.id.imgWeightbridgeReportNo)
    private ImageView imgWeightbridgeReportNo;
    @InjectView(R.id.imgWeightbridgeReportYes)
    private ImageView imgWeightbridgeReportYes;
    @InjectView(R.id.imgDesignNo)
    private ImageView imgDesignNo;
    @InjectView(R.id.imgDesignYes)
    private ImageView imgDesignYes;

    /**
     * Hold the sync id of the chosen Lookup for each picker, or an empty string after the picker
     * returns with no value. They stay null until restoreFormState finds a stored match or the
     * user picks a value, and btnNextClick writes them to the form as they are.
     */
    private String plantLocationId;
    private String contractorNameId;
    /**
     * Position of the current choice in the list of lookups for that lookup_code, counted the same
     * way restoreFormState counts it; -1 means nothing is chosen. It is sent to the picker as
     * EXTRA_LOOKUP_INDEX so the picker can show the current choice.
     */
    private int plantLocationIndex = -1;
    private int contractorNameIndex = -1;
    private RoadCheckingForm roadCheckingForm;
    /**
     * Both pickers are started with this same request code, so onActivityResult tells their
     * results apart by the lookup code returned in the result extras, not by the request code.
     */
    private int requestCode = 26;

    /**
     * These values, together with location and isVideoPost, are only carried from the incoming
     * intent to the next activity; this screen neither shows nor edits them.
     */
    private int category;
    private int subCategory;
    private String path;
    private String issueDescription;

    private Location location;
    /**
     * Starts empty so the name chain in onNewIntent matches nothing. Because it is a field, a
     * later onNewIntent without the extra reuses the previous target and scrolls to it again.
     */
    private String scrollTo = "";

    /**
     * The same key strings are used to read the incoming intent and to fill the outgoing one, so
     * each screen in the flow sees the values under the same names.
     */
    public String extraPath = "extra.path";
    public String extraCategory = "extra.category";
    public String extraSubCategory = "extra.sub.category";
    public String extraRoadForm = "extra.road.form";
    public String extraIssueDescription = "extra.issue.description";
    public String extraLocation = "extra.location";
    public String extraIsVideoPost = "extra.is.video.post";
    public String extraScrollTo = "extra.scroll.to";
    private boolean isVideoPost = false;


    /**
     * Takes the current device time and formats it through UMApp.formatDate. btnNextClick stamps
     * the result on the form each time Next is pressed, so the form carries the time of the last
     * save from this screen.
     */
    public String formatCurrentDate() {

        Date currentDate = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(currentDate, false);
    }

    /**
     * This method switches the current view back to previous view.
     *
     * @param view
     */
    public void btnBackClick(View view) {
        // Closes the screen without writing anything, so answers changed since the last Next press
        // are not stored in the form or the database.
        finish();
    }

    /**
     * This method saves the entered values and continues to the next view of the road work form.
     *
     * @param view
     */
    public void btnNextClick(View view) {
        // Each yes/no answer is stored as a string built from the Yes image: "true" when Yes is
        // selected and "false" when only No is selected. For example, with No selected, ""+false
        // gives "false". When neither image is selected the value is "", and restoreFormState
        // reads back exactly these three values.
        roadCheckingForm.setContractorName(contractorNameId);
        roadCheckingForm.setPlantLocation(plantLocationId);
        if(imgCalibrationYes.isSelected()||imgCalibrationNo.isSelected())
        roadCheckingForm.setPlantCalibrationCertificateChecked(""+imgCalibrationYes.isSelected());
        else roadCheckingForm.setPlantCalibrationCertificateChecked("");
        if(imgWeighBridgeYes.isSelected()||imgWeighBridgeNo.isSelected())
        roadCheckingForm.setComputerizedWeighBridgeCertificateChecked(""+imgWeighBridgeYes.isSelected());
        else roadCheckingForm.setComputerizedWeighBridgeCertificateChecked("");
        if(imgLabEquipmentYes.isSelected()||imgLabEquipmentNo.isSelected())
        roadCheckingForm.setLabEquipmentCalibrationCertificateChecked(""+imgLabEquipmentYes.isSelected());
        else roadCheckingForm.setLabEquipmentCalibrationCertificateChecked("");
        if(imgZonalEngYes.isSelected()||imgZonalEngNo.isSelected())
        roadCheckingForm.setZonalEngineerStaffPresentChecked(""+imgZonalEngYes.isSelected());
        else roadCheckingForm.setZonalEngineerStaffPresentChecked("");
        if(imgRegisterYes.isSelected()||imgRegisterNo.isSelected())
        roadCheckingForm.setAllTheRequiredDetailsAreFilledInTheRegister(""+imgRegisterYes.isSelected());
        else roadCheckingForm.setAllTheRequiredDetailsAreFilledInTheRegister("");
        // The weighbridge-report pair of views is stored in the gatepass field of the form, and
        // the design pair below in the bitumen extraction test field.
        if(imgWeightbridgeReportYes.isSelected()||imgWeightbridgeReportNo.isSelected())
        roadCheckingForm.setIsGatepass(""+imgWeightbridgeReportYes.isSelected());
        else roadCheckingForm.setIsGatepass("");
        if(imgDesignYes.isSelected()||imgDesignNo.isSelected())
        roadCheckingForm.setIsBitumenExtrationTestAsPerDesign(""+imgDesignYes.isSelected());
        else roadCheckingForm.setIsBitumenExtrationTestAsPerDesign("");
        // The temperature is kept as the raw text of the field with no parsing, so an empty field
        // stores "".
        roadCheckingForm.setCheckTemperatureAtPlant(editTemperature.getText().toString());
        roadCheckingForm.setFormatedDate(formatCurrentDate());
        try {
            // The form is saved before the hand-off. The same form object also goes into the
            // intent below, so the next screen still gets these answers when the save throws.
            UMApp.getInstance().getDatabaseHelper().saveOrUpdate(roadCheckingForm);
        } catch (Exception e) {
            // a failed save does not stop the next step from opening
        }
        Intent i = new Intent(PlantLocationDetailActivity.this, PevarLocationDetailActivity.class);
        // The next screen receives the form together with every context value this screen was
        // given, under the same keys.
        i.putExtra(extraRoadForm, roadCheckingForm);
        i.putExtra(extraIsVideoPost, isVideoPost);
        i.putExtra(extraPath, path);
        i.putExtra(extraCategory, category);
        i.putExtra(extraSubCategory, subCategory);
        i.putExtra(extraIssueDescription, issueDescription);
        // Location is added only when one was received, so the next screen can test for the key
        // the same way onCreate does here.
        if (location != null) {
            i.putExtra(extraLocation, location);
        }
        // This activity is not finished here, so Back on the next screen returns to it with its
        // views as they were left.
        startActivity(i);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the pickers that ended with RESULT_OK are handled. A cancelled picker
        // leaves the current choice, its text and its colour unchanged.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The picker sends back the lookup code it was opened with, and that code decides
            // which of the two fields the result belongs to.
            if (bundle.getString(SelectLookupActivity.EXTRA_LOOKUP_CODE).equals("contractor_name")) {
                // No return value means the picker sent back an empty choice. The field goes back
                // to its prompt text and normal colour, with index -1 and an empty id, so Next
                // then saves an empty id.
                if (!bundle.containsKey(SelectLookupActivity.EXTRA_RETURN_VALUE)) {
                    textContractorName.setText(getString(R.string.select_contractor_name));
                    int color = getResources().getColor(R.color.road_work_text_color);
                    textContractorName.setTextColor(color);
                    contractorNameIndex = -1;
                    contractorNameId = "";
                } else {
                    // A returned value is shown in the selected colour. The index and id are kept
                    // so that reopening the picker shows this entry and btnNextClick stores the
                    // id.
                    textContractorName
                            .setText(bundle.getString(SelectLookupActivity.EXTRA_RETURN_VALUE));
                    int color = getResources().getColor(R.color.road_work_selected_text_color);
                    textContractorName.setTextColor(color);
                    contractorNameIndex = bundle.getInt(SelectLookupActivity.EXTRA_LOOKUP_INDEX);
                    contractorNameId = bundle.getString(SelectLookupActivity.EXTRA_LOOKUP_ID);
                }

            } else if (bundle.getString(SelectLookupActivity.EXTRA_LOOKUP_CODE).equals("plant_location")) {
                if (!bundle.containsKey(SelectLookupActivity.EXTRA_RETURN_VALUE)) {
                    textPlantLocation.setText(getString(R.string.select_plant_location));
                    int color = getResources().getColor(R.color.road_work_text_color);
                    textPlantLocation.setTextColor(color);
                    plantLocationIndex = -1;
                    plantLocationId = "";
                } else {
                    textPlantLocation
                            .setText(bundle.getString(SelectLookupActivity.EXTRA_RETURN_VALUE));
                    int color = getResources().getColor(R.color.road_work_selected_text_color);
                    textPlantLocation.setTextColor(color);
                    plantLocationIndex = bundle.getInt(SelectLookupActivity.EXTRA_LOOKUP_INDEX);
                    plantLocationId = bundle.getString(SelectLookupActivity.EXTRA_LOOKUP_ID);
                }

            }
        }
    }

    /**
     * Event Handler when user selects the contractor name clause.
     *
     * @param view
     */
    public void onContractorNameClick(View view) {
        // Opens the shared picker for the contractor_name list, passing the current index. The
        // result arrives in onActivityResult under requestCode.
        Intent intent = new Intent(PlantLocationDetailActivity.this,
                SelectLookupActivity.class);
        intent.putExtra(SelectLookupActivity.EXTRA_LOOKUP_CODE, "contractor_name");
        intent.putExtra(SelectLookupActivity.EXTRA_LOOKUP_INDEX, contractorNameIndex);
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before restoreFormState runs, because it reads and changes the
        // injected views.
        setContentView(R.layout.activity_plant_location_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The form is read as a Serializable extra. isVideoPost is replaced only when the key
            // is present, so it otherwise stays false.
            roadCheckingForm = (RoadCheckingForm) extras.getSerializable(extraRoadForm);
            if (extras.containsKey(extraIsVideoPost))
                isVideoPost = extras.getBoolean(extraIsVideoPost);
        }
        // These are read as given; a key missing from the Bundle gives 0 for the ints and null for
        // the strings.
        category = extras.getInt(extraCategory);
        subCategory = extras.getInt(extraSubCategory);
        path = extras.getString(extraPath);
        issueDescription = extras.getString(extraIssueDescription);

        if (extras.containsKey(extraLocation)) {
            location = extras.getParcelable(extraLocation);
        }
        // The soft keyboard is kept hidden when the screen opens. onNewIntent switches it to
        // visible only when the temperature field is the target.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Runs after the form is read from the extras, since restoreFormState reads the form's
        // fields straight away.
        restoreFormState();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the in-memory form with the copy stored under the same id, so the next
        // btnNextClick writes onto the saved record. The views are not refilled here and keep
        // their current state. A failed read leaves the previous form in place.
        if (roadCheckingForm != null) {
            try {
                roadCheckingForm = UMApp.getInstance().getDatabaseHelper().getById(RoadCheckingForm.class, roadCheckingForm.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }


        }
        // The target changes only when the new intent carries the scroll extra; otherwise the
        // previous value in scrollTo is used again.
        if (intent.getExtras() != null && intent.getExtras().containsKey(extraScrollTo)) {

            scrollTo = intent.getExtras().getString(extraScrollTo);
        }

        // The target row's getY gives its offset inside its parent, and that offset is used as the
        // scroll amount. An offset of 0 is treated the same as no target, so no scrolling happens.
        // Each matched row also has its label turned red until the user answers it.
        int scrollPosition=0;
        if (scrollTo.equals("llContractorName")) {
            scrollPosition = (int) llContractorName.getY();
            textContractorName.setTextColor(Color.RED);
        } else if (scrollTo.equals("llPlantLocation")) {
            scrollPosition = (int) llPlantLocation.getY();
            textPlantLocation.setTextColor(Color.RED);
        } else if (scrollTo.equals("llCalibration")) {
            scrollPosition = (int) llCalibration.getY();
            textCalibration.setTextColor(Color.RED);
        } else if (scrollTo.equals("llWeighBridge")) {
            scrollPosition = (int) llWeighBridge.getY();
            textWeighBridge.setTextColor(Color.RED);
        } else if (scrollTo.equals("llLabEquipment")) {
            scrollPosition = (int) llLabEquipment.getY();
            textLabEquipment.setTextColor(Color.RED);
        } else if (scrollTo.equals("llZonalEng")) {
            scrollPosition = (int) llZonalEng.getY();
            textZonalEng.setTextColor(Color.RED);
        } else if (scrollTo.equals("llRegister")) {
            scrollPosition = (int) llRegister.getY();
            textRegister.setTextColor(Color.RED);
        } else if (scrollTo.equals("editTemperature")) {
            // The temperature target does not scroll. It shows the keyboard instead by allowing
            // the soft input, focusing the field and asking the input method to show it.
            // scrollPosition stays 0, so the animation below is skipped.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            editTemperature.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editTemperature, InputMethodManager.SHOW_IMPLICIT);
        } else if (scrollTo.equals("llWeightbridgeReport")) {
            scrollPosition = (int) llWeightbridgeReport.getY();
            textWeightbridgeReport.setTextColor(Color.RED);
        } else if (scrollTo.equals("llDesign")) {
            scrollPosition = (int) llDesign.getY();
            textDesign.setTextColor(Color.RED);
        }
        if(scrollPosition!=0) {
            // With a single value, the animator moves the ScrollView's scrollY from its current
            // value to the target over 500 ms.
            ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollY", scrollPosition);
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * Event Handler when user selects the plant location clause.
     *
     * @param view
     */
    public void onPlantLocationClick(View view) {
        // Works like onContractorNameClick but for the plant_location list, with the same request
        // code; the two are told apart in onActivityResult by the lookup code.
        Intent intent = new Intent(PlantLocationDetailActivity.this,
                SelectLookupActivity.class);
        intent.putExtra(SelectLookupActivity.EXTRA_LOOKUP_CODE, "plant_location");
        intent.putExtra(SelectLookupActivity.EXTRA_LOOKUP_INDEX, plantLocationIndex);
        startActivityForResult(intent, requestCode);
    }


    /**
     * Fills the views from the stored road checking form and sets up the yes/no selectors.
     */
    void restoreFormState() {
        // For each picker with a stored id, queries the lookups with that lookup_code and walks
        // them, counting the position in i until a sync id matches. For example, a match on the
        // third row gives index 2. With no match, the index stays -1, the id stays null and the
        // prompt text stays shown.
        Dao<Lookup, ?> lookupDao;
        int i = 0;
        try {
            if (!roadCheckingForm.getPlantLocation().equals("")) {
                lookupDao = UMApp.getInstance().getDatabaseHelper().getDao(Lookup.class);
                for (Lookup lookup : lookupDao.queryBuilder().where().eq("lookup_code", "plant_location").query()) {
                    if (lookup.getSyncId().equals(roadCheckingForm.getPlantLocation())) {

                        plantLocationIndex = i;
                        plantLocationId = roadCheckingForm.getPlantLocation();


                        textPlantLocation.setText(lookup.getPlantLocation());
                        int color = getResources().getColor(R.color.road_work_selected_text_color);
                        textPlantLocation.setTextColor(color);
                        break;
                    }
                    i++;
                }
            }
            if (!roadCheckingForm.getContractorName().equals("")) {
                lookupDao = UMApp.getInstance().getDatabaseHelper().getDao(Lookup.class);
                // The counter restarts at 0 because the contractor position is counted within its
                // own query result, not after the plant location rows.
                i = 0;
                for (Lookup lookup : lookupDao.queryBuilder().where().eq("lookup_code", "contractor_name").query()) {
                    if (lookup.getSyncId().equals(roadCheckingForm.getContractorName())) {

                        contractorNameIndex = i;
                        contractorNameId = roadCheckingForm.getContractorName();


                        textContractorName.setText(lookup.getPlantLocation());
                        int color = getResources().getColor(R.color.road_work_selected_text_color);
                        textContractorName.setTextColor(color);
                        break;
                    }
                    i++;
                }
            }
        } catch (Exception e1) {
            // lookups that cannot be read leave the default texts shown
        }

        // Each click selects its own image, clears the partner image and puts the label back to
        // the normal colour, which removes any red mark set by onNewIntent. These listeners are
        // set once, from onCreate.
        imgCalibrationYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgCalibrationYes.setSelected(true);
                imgCalibrationNo.setSelected(false);
                int color = getResources().getColor(R.color.road_work_text_color);
                textCalibration.setTextColor(color);
            }
        });

        imgCalibrationNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgCalibrationYes.setSelected(false);
                imgCalibrationNo.setSelected(true);
                int color = getResources().getColor(R.color.road_work_text_color);
                textCalibration.setTextColor(color);
            }
        });
        imgWeighBridgeYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgWeighBridgeYes.setSelected(true);
                imgWeighBridgeNo.setSelected(false);
                int color = getResources().getColor(R.color.road_work_text_color);
                textWeighBridge.setTextColor(color);
            }
        });

        imgWeighBridgeNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgWeighBridgeYes.setSelected(false);
                imgWeighBridgeNo.setSelected(true);
                int color = getResources().getColor(R.color.road_work_text_color);
                textWeighBridge.setTextColor(color);
            }
        });

        imgLabEquipmentYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgLabEquipmentYes.setSelected(true);
                imgLabEquipmentNo.setSelected(false);
                int color = getResources().getColor(R.color.road_work_text_color);
                textLabEquipment.setTextColor(color);
            }
        });

        imgLabEquipmentNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgLabEquipmentYes.setSelected(false);
                imgLabEquipmentNo.setSelected(true);
                int color = getResources().getColor(R.color.road_work_text_color);
                textLabEquipment.setTextColor(color);
            }
        });

        imgZonalEngYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgZonalEngYes.setSelected(true);
                imgZonalEngNo.setSelected(false);
                int color = getResources().getColor(R.color.road_work_text_color);
                textZonalEng.setTextColor(color);
            }
        });

        imgZonalEngNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgZonalEngYes.setSelected(false);
                imgZonalEngNo.setSelected(true);
                int color = getResources().getColor(R.color.road_work_text_color);
                textZonalEng.setTextColor(color);
            }
        });

        imgRegisterYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgRegisterYes.setSelected(true);
                imgRegisterNo.setSelected(false);
                int color = getResources().getColor(R.color.road_work_text_color);
                textRegister.setTextColor(color);
            }
        });

        imgRegisterNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgRegisterYes.setSelected(false);
                imgRegisterNo.setSelected(true);
                int color = getResources().getColor(R.color.road_work_text_color);
                textRegister.setTextColor(color);
            }
        });

        imgWeightbridgeReportYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgWeightbridgeReportYes.setSelected(true);
                imgWeightbridgeReportNo.setSelected(false);
                int color = getResources().getColor(R.color.road_work_text_color);
                textWeightbridgeReport.setTextColor(color);
            }
        });

        imgWeightbridgeReportNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgWeightbridgeReportYes.setSelected(false);
                imgWeightbridgeReportNo.setSelected(true);
                int color = getResources().getColor(R.color.road_work_text_color);
                textWeightbridgeReport.setTextColor(color);
            }
        });

        imgDesignYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgDesignYes.setSelected(true);
                imgDesignNo.setSelected(false);
                int color = getResources().getColor(R.color.road_work_text_color);
                textDesign.setTextColor(color);
            }
        });

        imgDesignNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgDesignYes.setSelected(false);
                imgDesignNo.setSelected(true);
                int color = getResources().getColor(R.color.road_work_text_color);
                textDesign.setTextColor(color);
            }
        });



        // Reads a stored answer back into a pair of images: "" leaves both clear, "true" selects
        // Yes, and any other string, such as "false", selects No. The same rule is used for each
        // question below.
        if (roadCheckingForm.getPlantCalibrationCertificateChecked().equals(""))
        {
            imgCalibrationYes.setSelected(false);
            imgCalibrationNo.setSelected(false);
        } else if (roadCheckingForm.getPlantCalibrationCertificateChecked().equals("true") )
        {
            imgCalibrationYes.setSelected(true);
            imgCalibrationNo.setSelected(false);
        } else
        {
            imgCalibrationYes.setSelected(false);
            imgCalibrationNo.setSelected(true);
        }

        // Restores the weighbridge certificate pair from its stored string, using the same three
        // cases as above.
        if (roadCheckingForm.getComputerizedWeighBridgeCertificateChecked().equals(""))
        {
            imgWeighBridgeYes.setSelected(false);
            imgWeighBridgeNo.setSelected(false);
        } else if (roadCheckingForm.getComputerizedWeighBridgeCertificateChecked().equals("true") )
        {
            imgWeighBridgeYes.setSelected(true);
            imgWeighBridgeNo.setSelected(false);
        } else
        {
            imgWeighBridgeYes.setSelected(false);
            imgWeighBridgeNo.setSelected(true);
        }

        // Restores the lab equipment certificate pair from its stored string, using the same three
        // cases.
        if (roadCheckingForm.getLabEquipmentCalibrationCertificateChecked().equals(""))
        {
            imgLabEquipmentYes.setSelected(false);
            imgLabEquipmentNo.setSelected(false);
        } else if (roadCheckingForm.getLabEquipmentCalibrationCertificateChecked().equals("true"))
        {
            imgLabEquipmentYes.setSelected(true);
            imgLabEquipmentNo.setSelected(false);
        } else
        {
            imgLabEquipmentYes.setSelected(false);
            imgLabEquipmentNo.setSelected(true);
        }
        // Restores the zonal engineer pair from its stored string, using the same three cases.
        if (roadCheckingForm.getZonalEngineerStaffPresentChecked().equals(""))
        {
            imgZonalEngYes.setSelected(false);
            imgZonalEngNo.setSelected(false);
        } else if (roadCheckingForm.getZonalEngineerStaffPresentChecked().equals("true"))
        {
            imgZonalEngYes.setSelected(true);
            imgZonalEngNo.setSelected(false);
        } else
        {
            imgZonalEngYes.setSelected(false);
            imgZonalEngNo.setSelected(true);
        }


        // Restores the register pair from its stored string, using the same three cases.
        if (roadCheckingForm.getAllTheRequiredDetailsAreFilledInTheRegister().equals(""))
        {
            imgRegisterYes.setSelected(false);
            imgRegisterNo.setSelected(false);
        } else if (roadCheckingForm.getAllTheRequiredDetailsAreFilledInTheRegister().equals("true"))
        {
            imgRegisterYes.setSelected(true);
            imgRegisterNo.setSelected(false);
        } else
        {
            imgRegisterYes.setSelected(false);
            imgRegisterNo.setSelected(true);
        }

        // The weighbridge-report images are restored from the gatepass field, the same field
        // btnNextClick writes them to.
        if (roadCheckingForm.getIsGatepass().equals(""))
        {
            imgWeightbridgeReportYes.setSelected(false);
            imgWeightbridgeReportNo.setSelected(false);
        } else if (roadCheckingForm.getIsGatepass().equals("true"))
        {
            imgWeightbridgeReportYes.setSelected(true);
            imgWeightbridgeReportNo.setSelected(false);
        } else
        {
            imgWeightbridgeReportYes.setSelected(false);
            imgWeightbridgeReportNo.setSelected(true);
        }

        // The design images are restored from the bitumen extraction test field, the same field
        // btnNextClick writes them to.
        if (roadCheckingForm.getIsBitumenExtrationTestAsPerDesign().equals(""))
        {
            imgDesignYes.setSelected(false);
            imgDesignNo.setSelected(false);
        } else if (roadCheckingForm.getIsBitumenExtrationTestAsPerDesign().equals("true"))
        {
            imgDesignYes.setSelected(true);
            imgDesignNo.setSelected(false);
        } else
        {
            imgDesignYes.setSelected(false);
            imgDesignNo.setSelected(true);
        }

        // The temperature text is put back exactly as it was stored, so a saved "" shows an empty
        // field.
        editTemperature.setText(roadCheckingForm.getCheckTemperatureAtPlant());


    }

}
