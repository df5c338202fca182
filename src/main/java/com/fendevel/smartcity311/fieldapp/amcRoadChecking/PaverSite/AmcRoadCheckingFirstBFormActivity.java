/*
 * Collects the first page of a road-checking report (Annexure B): seven text fields, five Yes/No
 * image toggles, a DBM/BC material choice and the photo passed in by the caller. It holds its
 * values in the shared StringUtils.annexureBRequest object, which onCreate replaces with a new
 * model on each start so that later pages of the form read and extend the same object. When
 * started with type "draft" and a reportId, it loads the stored AnnexureBRequestModel_DB row into
 * that shared request and replays its choices onto the views. Save as Draft writes this page's
 * values into draftModel and persists it, while Submit copies them into the shared request and
 * opens the second page.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.PaverSite;

import app.util.StringUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.model.AnnexureBRequestModel;
import com.fendevel.smartcity311.model.AnnexureBRequestModel_DB;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class AmcRoadCheckingFirstBFormActivity extends RoboActivity {


    @InjectView(R.id.textPaverSiteRegister)
    private TextView paverSiteRegisterText;

    /**
     * Each Yes/No image pair acts as a two-way toggle through its View selected state, set by the
     * listeners in setupToggleListeners; on save or submit only the Yes image's isSelected is
     * read, so an unselected Yes always means "No".
     */
    @InjectView(R.id.imgPaverSiteRegisterNo)
    private ImageView paverSiteNoImage;

    @InjectView(R.id.imgPaverSiteRegisterYes)
    private ImageView paverSiteYesImage;

    /**
     * Only this button's checked state is read on save and submit: checked gives "DBM", and
     * anything else, including neither button checked, gives "BC".
     */
    @InjectView(R.id.radioDMB)
    private RadioButton dbmRadio;

    @InjectView(R.id.radioBC)
    private RadioButton bcRadio;

    @InjectView(R.id.textIsRoadProperlyCleaning)
    private TextView roadCleaningText;

    @InjectView(R.id.imgIsRoadProperlyCleaningNo)
    private ImageView roadCleaningNoImage;

    @InjectView(R.id.imgIsRoadProperlyCleaningYes)
    private ImageView roadCleaningYesImage;

    @InjectView(R.id.textTackCoatPlate)
    private TextView tackCoatPlateText;

    @InjectView(R.id.imgTackCoatPlateNo)
    private ImageView tackCoatPlateNoImage;

    @InjectView(R.id.imgTackCoatPlateYes)
    private ImageView tackCoatPlateYesImage;

    @InjectView(R.id.textIsTackCoatUniformlySpread)
    private TextView tackCoatSpreadText;

    @InjectView(R.id.imgIsTackCoatUniformlySpreadNo)
    private ImageView tackCoatSpreadNoImage;

    @InjectView(R.id.imgIsTackCoatUniformlySpreadYes)
    private ImageView tackCoatSpreadYesImage;

    /**
     * Shows the photo decoded from imagePath in onCreate or from the draft's stored path in
     * loadDraft.
     */
    @InjectView(R.id.imgPhoto)
    private ImageView photoImage;

    @InjectView(R.id.tfTitle)
    private TextView titleText;

    /**
     * These seven inputs are checked by validateInputs in this field order, and the first empty
     * one decides the message shown.
     */
    @InjectView(R.id.txtNameOfZoneWard)
    private EditText zoneWardInput;

    @InjectView(R.id.txtNameOfRoad)
    private EditText roadNameInput;

    @InjectView(R.id.txtProjectCode)
    private EditText projectCodeInput;

    @InjectView(R.id.txtNameOfContractor)
    private EditText contractorNameInput;

    @InjectView(R.id.txtNameOfPmc)
    private EditText pmcNameInput;

    @InjectView(R.id.txtNoOfRollersTendom)
    private EditText tendomRollersInput;

    @InjectView(R.id.txtNoOfPneumaticRoller)
    private EditText pneumaticRollerInput;

    @InjectView(R.id.textUnderGroundUtilityRegister)
    private TextView undergroundUtilityText;

    @InjectView(R.id.imgUnderGroundUtilityRegisterNo)
    private ImageView undergroundUtilityNoImage;

    @InjectView(R.id.imgUnderGroundUtilityRegisterYes)
    private ImageView undergroundUtilityYesImage;

    /**
     * All four start as "" so the equals checks in onCreate and onSaveAsDraftClick work even when
     * the intent has no extras; reportType "draft" plus a non-empty reportId means the form edits
     * an existing stored row.
     */
    String reportTitle = "", imagePath = "", reportId="",reportType="";

    /**
     * Starting value for the selected state of every Yes image; with true, a new report saves
     * "Yes" or "Acceptable" for each toggle unless the user taps No.
     */
    boolean defaultSelected = true;

    /**
     * For a new report this stays a fresh, empty model, so a saved draft holds only this page's
     * fields plus location, image and date. After loadDraft it is the stored row itself, so values
     * from later pages are kept when this page saves it again.
     */
    AnnexureBRequestModel_DB draftModel = new AnnexureBRequestModel_DB();

    /**
     * Returns the first matching message, or "" when every field has text; trim makes an input of
     * only spaces count as empty, e.g. "   " yields the zone/ward message.
     */
    private String validateInputs(){
        if(this.zoneWardInput.getText().toString().trim().equals("")){
            return "Please enter name of zone/ward/road project";
        }
        else if(this.roadNameInput.getText().toString().trim().equals("")){
            return "Please enter name of road";
        }
        else if(this.projectCodeInput.getText().toString().trim().equals("")){
            return "Please enter project code";
        }
        else if(this.contractorNameInput.getText().toString().trim().equals("")){
            return "Please enter name of contractor";
        }
        else if(this.pmcNameInput.getText().toString().trim().equals("")){
            return "Please enter name of PMC";
        }
        else if(this.tendomRollersInput.getText().toString().trim().equals("")){
            return "Please enter No. of Rollers Tendom with Vibratory";
        }
        else if(this.pneumaticRollerInput.getText().toString().trim().equals("")){
            return "Please enter No. of Pneumatic Roller";
        }
        return "";
    }

    /**
     * Copies the stored draft into the shared request, then fills the views from it. The views are
     * read from the request, not from draftModel, so later pages see the same values this page
     * shows. If the lookup throws, the user is told and the form carries on as a new report, so
     * the stored row is not overwritten.
     */
    private void loadDraft(String draftId){
        try {
            // Replaces the empty draftModel with the stored row; if this call throws, draftModel
            // keeps the fresh instance created with the field.
            draftModel = UMApp.getInstance().getDbHelper().getById(AnnexureBRequestModel_DB.class, draftId);

            StringUtils.annexureBRequest.setTitle(this.draftModel.getTitle());
            StringUtils.annexureBRequest.setRoad_name(this.draftModel.getRoad_name());
            StringUtils.annexureBRequest.setProject_code(this.draftModel.getProject_code());
            StringUtils.annexureBRequest.setContractor_name(this.draftModel.getContractor_name());
            StringUtils.annexureBRequest.setPmc_name(this.draftModel.getPmc_name());
            StringUtils.annexureBRequest.setTendon_rollers_no(draftModel.getTendon_rollers_no());
            StringUtils.annexureBRequest.setPneumatic_roller_no(this.draftModel.getPneumatic_roller_no());
            StringUtils.annexureBRequest.setIs_underground_utility(this.draftModel.getIs_underground_utility());
            StringUtils.annexureBRequest.setIs_paver_site(this.draftModel.getIs_paver_site());
            StringUtils.annexureBRequest.setMaterial_type(this.draftModel.getMaterial_type());
            StringUtils.annexureBRequest.setIs_road_cleaning(this.draftModel.getIs_road_cleaning());
            StringUtils.annexureBRequest.setTack_coat_plate_test(this.draftModel.getTack_coat_plate_test());
            StringUtils.annexureBRequest.setIs_tack_coat_spread(this.draftModel.getIs_tack_coat_spread());

            // List fields are stored as one string joined by "&&" and split back here, e.g.
            // "12&&15&&18" becomes ["12", "15", "18"]. Wrapping in ArrayList gives a resizable
            // list, since Arrays.asList alone is fixed-size. A null or empty string leaves the
            // request's list as the new model had it. Java's split drops trailing empty parts, so
            // "12&&&&" yields just ["12"].
            if(this.draftModel.getHot_mix_temprature_trip_no() != null && !this.draftModel.getHot_mix_temprature_trip_no().isEmpty()) {
                StringUtils.annexureBRequest.setHot_mix_temprature_trip_no(new ArrayList<>(Arrays.asList(this.draftModel.getHot_mix_temprature_trip_no().split("&&"))));
            }
            if(this.draftModel.getHot_mix_temprature_temprature() != null && !this.draftModel.getHot_mix_temprature_temprature().isEmpty()) {
                StringUtils.annexureBRequest.setHot_mix_temprature_temprature(new ArrayList<>(Arrays.asList(this.draftModel.getHot_mix_temprature_temprature().split("&&"))));
            }

            if(this.draftModel.getLayer_thickness_chainage() != null && !this.draftModel.getLayer_thickness_chainage().isEmpty()) {
                StringUtils.annexureBRequest.setLayer_thickness_chainage(new ArrayList<>(Arrays.asList(this.draftModel.getLayer_thickness_chainage().split("&&"))));
            }
            if(this.draftModel.getLayer_thickness_dbm_lhs() != null && !this.draftModel.getLayer_thickness_dbm_lhs().isEmpty()) {
                StringUtils.annexureBRequest.setLayer_thickness_dbm_lhs(new ArrayList<>(Arrays.asList(this.draftModel.getLayer_thickness_dbm_lhs().split("&&"))));
            }
            if(this.draftModel.getLayer_thickness_dbm_central()!= null && !this.draftModel.getLayer_thickness_dbm_central().isEmpty()) {
                StringUtils.annexureBRequest.setLayer_thickness_dbm_central(new ArrayList<>(Arrays.asList(this.draftModel.getLayer_thickness_dbm_central().split("&&"))));
            }
            if(this.draftModel.getLayer_thickness_dbm_rhs() != null && !this.draftModel.getLayer_thickness_dbm_rhs().isEmpty()) {
                StringUtils.annexureBRequest.setLayer_thickness_dbm_rhs(new ArrayList<>(Arrays.asList(this.draftModel.getLayer_thickness_dbm_rhs().split("&&"))));
            }
            if(this.draftModel.getLayer_thickness_bc_lhs() != null && !this.draftModel.getLayer_thickness_bc_lhs().isEmpty()) {
                StringUtils.annexureBRequest.setLayer_thickness_bc_lhs(new ArrayList<>(Arrays.asList(this.draftModel.getLayer_thickness_bc_lhs().split("&&"))));
            }
            if(this.draftModel.getLayer_thickness_bc_central() != null && !this.draftModel.getLayer_thickness_bc_central().isEmpty()) {
                StringUtils.annexureBRequest.setLayer_thickness_bc_central(new ArrayList<>(Arrays.asList(this.draftModel.getLayer_thickness_bc_central().split("&&"))));
            }
            if(this.draftModel.getLayer_thickness_bc_rhs() != null && !this.draftModel.getLayer_thickness_bc_rhs().isEmpty()) {
                StringUtils.annexureBRequest.setLayer_thickness_bc_rhs(new ArrayList<>(Arrays.asList(this.draftModel.getLayer_thickness_bc_rhs().split("&&"))));
            }

            // Totals are copied as single values with no splitting, unlike the list fields around
            // them.
            StringUtils.annexureBRequest.setTotal_material_used_DBM(this.draftModel.getTotal_material_used_DBM());
            StringUtils.annexureBRequest.setTotal_material_used_BC(this.draftModel.getTotal_material_used_BC());
            StringUtils.annexureBRequest.setTotal_work_done_DBM(this.draftModel.getTotal_work_done_DBM());
            StringUtils.annexureBRequest.setTotal_work_done_BC(this.draftModel.getTotal_work_done_BC());

            if(this.draftModel.getChainage_wise_chamber_lhs_length() != null && !this.draftModel.getChainage_wise_chamber_lhs_length().isEmpty()) {
                StringUtils.annexureBRequest.setChainage_wise_chamber_lhs_length(new ArrayList<>(Arrays.asList(this.draftModel.getChainage_wise_chamber_lhs_length().split("&&"))));
            }
            if(this.draftModel.getChainage_wise_chamber_lhs_camber_percentage() != null && !this.draftModel.getChainage_wise_chamber_lhs_camber_percentage().isEmpty()) {
                StringUtils.annexureBRequest.setChainage_wise_chamber_lhs_camber_percentage(new ArrayList<>(Arrays.asList(this.draftModel.getChainage_wise_chamber_lhs_camber_percentage().split("&&"))));
            }
            if(this.draftModel.getChainage_wise_chamber_rhs_length() != null && !this.draftModel.getChainage_wise_chamber_rhs_length().isEmpty()) {
                StringUtils.annexureBRequest.setChainage_wise_chamber_rhs_length(new ArrayList<>(Arrays.asList(this.draftModel.getChainage_wise_chamber_rhs_length().split("&&"))));
            }
            if(this.draftModel.getChainage_wise_chamber_rhs_camber_percentage() != null && !this.draftModel.getChainage_wise_chamber_rhs_camber_percentage().isEmpty()) {
                StringUtils.annexureBRequest.setChainage_wise_chamber_rhs_camber_percentage(new ArrayList<>(Arrays.asList(this.draftModel.getChainage_wise_chamber_rhs_camber_percentage().split("&&"))));
            }
            StringUtils.annexureBRequest.setIs_undulation(this.draftModel.getIs_undulation());
            StringUtils.annexureBRequest.setIs_compaction_done(this.draftModel.getIs_compaction_done());
            StringUtils.annexureBRequest.setRemark(this.draftModel.getRemark());
            StringUtils.annexureBRequest.setLatitude(this.draftModel.getLatitude());
            StringUtils.annexureBRequest.setLongitude(this.draftModel.getLongitude());
            StringUtils.annexureBRequest.setImagePath(this.draftModel.getImagePath());
            StringUtils.annexureBRequest.setOffline_date(this.draftModel.getOffline_date());

            // decodeFile returns null when the path can't be decoded, and setting a null bitmap
            // just leaves the photo view empty.
            Bitmap imageBitmap = BitmapFactory.decodeFile(StringUtils.annexureBRequest.getImagePath());
            photoImage.setImageBitmap(imageBitmap);

            zoneWardInput.setText(StringUtils.annexureBRequest.getTitle());
            roadNameInput.setText(StringUtils.annexureBRequest.getRoad_name());
            projectCodeInput.setText(StringUtils.annexureBRequest.getProject_code());
            contractorNameInput.setText(StringUtils.annexureBRequest.getContractor_name());
            pmcNameInput.setText(StringUtils.annexureBRequest.getPmc_name());
            tendomRollersInput.setText(StringUtils.annexureBRequest.getTendon_rollers_no());
            pneumaticRollerInput.setText(StringUtils.annexureBRequest.getPneumatic_roller_no());

            // Clicking the image rather than setting its state runs the listener from
            // setupToggleListeners, which sets both images of the pair and recolors the label.
            // This only works because onCreate attaches those listeners before calling loadDraft.
            // Only the exact value "No" selects No; any other stored value selects Yes.
            if(StringUtils.annexureBRequest.getIs_underground_utility().equals("No"))
                undergroundUtilityNoImage.performClick();
            else
                undergroundUtilityYesImage.performClick();

            if(StringUtils.annexureBRequest.getIs_paver_site().equals("No"))
                paverSiteNoImage.performClick();
            else
                paverSiteYesImage.performClick();

            // Only the exact value "BC" checks the BC button; every other value checks DBM,
            // matching how save writes "DBM" when dbmRadio is checked.
            if(StringUtils.annexureBRequest.getMaterial_type().equals("BC"))
                bcRadio.setChecked(true);
            else
                dbmRadio.setChecked(true);

            if(StringUtils.annexureBRequest.getIs_road_cleaning().equals("No"))
                roadCleaningNoImage.performClick();
            else
                roadCleaningYesImage.performClick();

            // This toggle stores "Acceptable" or "Not acceptable" instead of Yes/No, so the test
            // here is against "Not acceptable".
            if(StringUtils.annexureBRequest.getTack_coat_plate_test().equals("Not acceptable"))
                tackCoatPlateNoImage.performClick();
            else
                tackCoatPlateYesImage.performClick();

            if(StringUtils.annexureBRequest.getIs_tack_coat_spread().equals("No"))
                tackCoatSpreadNoImage.performClick();
            else
                tackCoatSpreadYesImage.performClick();

        } catch (SQLException e) {
            e.printStackTrace();
            // Clearing reportId makes a later save go down the new-row branch in
            // onSaveAsDraftClick (current date, no id), and clearing reportType means the next
            // page is not told this is a draft.
            reportId = "";
            reportType = "";
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage("Unable to load the draft.");
            dialog.show();
        }
    }

    private void setupToggleListeners(){
        // Only the Yes images are given a starting state; the No images keep the view default
        // until a click or a replayed draft value changes them.
        undergroundUtilityYesImage.setSelected(defaultSelected);
        paverSiteYesImage.setSelected(defaultSelected);
        roadCleaningYesImage.setSelected(defaultSelected);
        tackCoatPlateYesImage.setSelected(defaultSelected);
        tackCoatSpreadYesImage.setSelected(defaultSelected);

        // Every listener below follows the same pattern: select the tapped image, deselect its
        // partner, and set the row's label to road_work_text_color whichever side was chosen.
        // Keeping the pair mutually exclusive is what lets save read only the Yes image.
        undergroundUtilityYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undergroundUtilityYesImage.setSelected(true);
                undergroundUtilityNoImage.setSelected(false);

                undergroundUtilityText.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        undergroundUtilityNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undergroundUtilityYesImage.setSelected(false);
                undergroundUtilityNoImage.setSelected(true);

                undergroundUtilityText.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        paverSiteYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paverSiteYesImage.setSelected(true);
                paverSiteNoImage.setSelected(false);

                paverSiteRegisterText.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        paverSiteNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paverSiteYesImage.setSelected(false);
                paverSiteNoImage.setSelected(true);

                paverSiteRegisterText.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        roadCleaningYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roadCleaningYesImage.setSelected(true);
                roadCleaningNoImage.setSelected(false);

                roadCleaningText.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        roadCleaningNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roadCleaningYesImage.setSelected(false);
                roadCleaningNoImage.setSelected(true);

                roadCleaningText.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        tackCoatPlateYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tackCoatPlateYesImage.setSelected(true);
                tackCoatPlateNoImage.setSelected(false);

                tackCoatPlateText.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        tackCoatPlateNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tackCoatPlateYesImage.setSelected(false);
                tackCoatPlateNoImage.setSelected(true);

                tackCoatPlateText.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        tackCoatSpreadYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tackCoatSpreadYesImage.setSelected(true);
                tackCoatSpreadNoImage.setSelected(false);

                tackCoatSpreadText.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        tackCoatSpreadNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tackCoatSpreadYesImage.setSelected(false);
                tackCoatSpreadNoImage.setSelected(true);

                tackCoatSpreadText.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });
    }

    //method to get current date time
    public String currentDateTime(){
        // The formatting is left to UMApp.formatDate, so the stored offline date follows the
        // app-wide format.
        Date currentDate = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(currentDate,false);
    }
    public void btnBackClick(View v){
        // Closes this page without saving; the shared request object is left as it is.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RoboGuice fills the @InjectView fields when the content view is set, so no field view
        // may be used before this call.
        setContentView(R.layout.activity_amc_roadchecking_first_b_form);

        // Keyboard hide
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Starts every visit to this page with a new request and points StringUtils.report at the
        // same object, so any values left from an earlier report are dropped. The extras below and
        // loadDraft then fill it in.
        StringUtils.annexureBRequest = StringUtils.report = new AnnexureBRequestModel();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("title")){
                reportTitle = extras.getString("title");

                titleText.setText(reportTitle);
            }
            // Longitude is read only when latitude is present, so a caller that passes latitude is
            // expected to pass longitude as well.
            if(extras.containsKey("latitude")){
                StringUtils.annexureBRequest.setLatitude(extras.getString("latitude"));
                StringUtils.annexureBRequest.setLongitude(extras.getString("longitude"));
            }
        }

        if(extras != null && extras.containsKey("imagePath")){
            imagePath = extras.getString("imagePath");

            File imgFile = new File(imagePath);

            photoImage = (ImageView) findViewById(R.id.imgPhoto);
            // The path is stored even if the file is missing; the bitmap is decoded and shown only
            // when the file exists.
            StringUtils.annexureBRequest.setImagePath(imagePath);

            if(imgFile.exists()){
                Bitmap imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                photoImage.setImageBitmap(imageBitmap);
            }
        }

        // Both keys must be present; with only one of them, reportType stays "" and no draft is
        // loaded.
        if(extras != null && extras.containsKey("type") && extras.containsKey("reportId")){
            reportType = extras.getString("type");
            reportId = extras.getString("reportId");
        }

        // Must run before loadDraft, whose performClick calls rely on these listeners to set the
        // toggle states.
        setupToggleListeners();

        if(reportType.equals("draft"))
            loadDraft(reportId);
    }

    /**
     * Saves the first page as a draft: it validates, copies the views into draftModel, sets the
     * date and id, persists the row, and on success returns to RCFMenuActivity after the user
     * confirms the dialog.
     */
    public void onSaveAsDraftClick(View v){
        //validation check
        String validation = validateInputs();
        if(!validation.equals("")){
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(validation);
            dialog.show();
            return;
        }

        this.draftModel.setTitle(this.zoneWardInput.getText().toString().trim());
        this.draftModel.setRoad_name(this.roadNameInput.getText().toString().trim());
        this.draftModel.setProject_code(this.projectCodeInput.getText().toString().trim());
        this.draftModel.setContractor_name(this.contractorNameInput.getText().toString().trim());
        this.draftModel.setPmc_name(this.pmcNameInput.getText().toString().trim());
        this.draftModel.setTendon_rollers_no(this.tendomRollersInput.getText().toString().trim());
        this.draftModel.setPneumatic_roller_no(this.pneumaticRollerInput.getText().toString().trim());
        // Choices are written as the same strings loadDraft compares against, so a saved draft
        // replays to the same toggle states.
        this.draftModel.setIs_underground_utility(undergroundUtilityYesImage.isSelected() ? "Yes":"No");
        this.draftModel.setIs_paver_site(paverSiteYesImage.isSelected() ? "Yes":"No");
        this.draftModel.setMaterial_type(dbmRadio.isChecked() ? "DBM":"BC");
        this.draftModel.setIs_road_cleaning(roadCleaningYesImage.isSelected() ? "Yes":"No");
        this.draftModel.setTack_coat_plate_test(tackCoatPlateYesImage.isSelected() ? "Acceptable":"Not acceptable");
        this.draftModel.setIs_tack_coat_spread(tackCoatSpreadYesImage.isSelected() ? "Yes":"No");

        // Location and image come from the shared request, which onCreate filled from the intent
        // or loadDraft filled from the stored row.
        this.draftModel.setLatitude(StringUtils.annexureBRequest.getLatitude());
        this.draftModel.setLongitude(StringUtils.annexureBRequest.getLongitude());
        this.draftModel.setImagePath(StringUtils.annexureBRequest.getImagePath());

        // A non-empty reportId means an existing row: setting its id makes saveOrUpdate overwrite
        // that row, and the original offline date is kept. Otherwise the draft gets no id and is
        // stamped with the current time, e.g. a new report saved twice from two starts of this
        // page gives two rows.
        if(reportId != null && !reportId.equals("")){
            this.draftModel.setOffline_date(StringUtils.annexureBRequest.getOffline_date());
            this.draftModel.setId(Integer.parseInt(reportId));
        }
        else
            this.draftModel.setOffline_date(currentDateTime());

        try {
            // Any exception from the save is logged and reported to the user.
            UMApp.getInstance().getDbHelper().saveOrUpdate(this.draftModel);

            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("RCF(Annexure B) saved as Draft.");
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();


                    // Clearing the shared request before leaving ensures the next report starts
                    // without this one's data; onCreate creates a new object on its next start
                    // anyway.
                    StringUtils.annexureBRequest = null;
                    Intent intent = new Intent(AmcRoadCheckingFirstBFormActivity.this, RCFMenuActivity.class);
                    // CLEAR_TOP brings the menu to the front and removes the form pages stacked
                    // above it, so Back from the menu does not return into this report.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);


                    finish();
                }
            });
            dialog.show();

        }catch (Exception ex){
            Log.e("AmcRoadCheckingFiveB", "SaveDraftForm: " +ex.getMessage());
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage("Unable to save the draft.");
            dialog.show();
        }
    }

    /**
     * Moves on to the second page: it validates, copies the views into the shared request (not
     * into draftModel), and passes on the title, type and id. This page stays on the back stack,
     * and its values reach the next page only through StringUtils.annexureBRequest.
     */
    public void submitFirstBFormCLick(View v){
        //validation check
        String validation = validateInputs();
        if(!validation.equals("")){
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(validation);
            dialog.show();
            return;
        }

        StringUtils.annexureBRequest.setTitle(this.zoneWardInput.getText().toString().trim());
        StringUtils.annexureBRequest.setRoad_name(this.roadNameInput.getText().toString().trim());
        StringUtils.annexureBRequest.setProject_code(this.projectCodeInput.getText().toString().trim());
        StringUtils.annexureBRequest.setContractor_name(this.contractorNameInput.getText().toString().trim());
        StringUtils.annexureBRequest.setPmc_name(this.pmcNameInput.getText().toString().trim());
        StringUtils.annexureBRequest.setTendon_rollers_no(this.tendomRollersInput.getText().toString().trim());
        StringUtils.annexureBRequest.setPneumatic_roller_no(this.pneumaticRollerInput.getText().toString().trim());
        StringUtils.annexureBRequest.setIs_underground_utility(undergroundUtilityYesImage.isSelected() ? "Yes":"No");
        StringUtils.annexureBRequest.setIs_paver_site(paverSiteYesImage.isSelected() ? "Yes":"No");
        StringUtils.annexureBRequest.setMaterial_type(dbmRadio.isChecked() ? "DBM":"BC");
        StringUtils.annexureBRequest.setIs_road_cleaning(roadCleaningYesImage.isSelected() ? "Yes":"No");
        StringUtils.annexureBRequest.setTack_coat_plate_test(tackCoatPlateYesImage.isSelected() ? "Acceptable":"Not acceptable");
        StringUtils.annexureBRequest.setIs_tack_coat_spread(tackCoatSpreadYesImage.isSelected() ? "Yes":"No");

        // reportType and reportId may both be "" here for a new report, or when loadDraft failed
        // and cleared them.
        Intent secondBFormPage = new Intent(this, AmcRoadCheckingSecondBFormActivity.class);
        secondBFormPage.putExtra("title", reportTitle);

        secondBFormPage.putExtra("type", reportType);
        secondBFormPage.putExtra("reportId", reportId);

        startActivity(secondBFormPage);
    }
}
