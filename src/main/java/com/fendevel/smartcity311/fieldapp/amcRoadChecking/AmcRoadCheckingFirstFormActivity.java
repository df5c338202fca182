/*
 * Shows and collects the first page of an RCF (Annexure A) road-checking form. The page holds
 * contractor and plant details, two yes/no choices drawn as paired images, and a count and average
 * result for each of eight material tests. onCreate resets the shared StringUtils request
 * references to one new AnnexureARequestModel and fills its location and photo from the intent
 * extras. It then wires the yes/no images and, only when the type extra is "draft", reloads a
 * saved record through loadDraft. Both action buttons run validateForm first: saving writes an
 * AnnexureARequestModel_DB row and returns to the menu, while submitting fills the shared request
 * and opens the second form screen.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking;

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
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.model.AnnexureARequestModel;
import com.fendevel.smartcity311.model.AnnexureARequestModel_DB;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class AmcRoadCheckingFirstFormActivity extends RoboActivity {

    /**
     * Each of the eight plant tests has a pair of fields, a number of tests and an average result.
     * validateForm requires both fields of every pair, and loadDraft, onSaveAsDraftClick and
     * submitFirstFormCLick map each pair to the no_of_test and avg_result properties with the
     * matching suffix.
     */
    @InjectView(R.id.txtGradationOfDryNoTest)
    private EditText gradationDryNoOfTest;
    @InjectView(R.id.txtGradationOfDryAvgResult)
    private EditText gradationDryAvgResult;
    @InjectView(R.id.txtFlakinessNoTest)
    private EditText flakinessNoOfTest;
    @InjectView(R.id.txtFlakinessAvgResult)
    private EditText flakinessAvgResult;
    @InjectView(R.id.txtImpactTestNoTest)
    private EditText impactTestNoOfTest;
    @InjectView(R.id.txtImpactTestAvgResult)
    private EditText impactTestAvgResult;
    @InjectView(R.id.txtAbrasionTestNoTest)
    private EditText abrasionTestNoOfTest;
    @InjectView(R.id.txtAbrasionTestAvgResult)
    private EditText abrasionTestAvgResult;
    @InjectView(R.id.txtStrippingTestNoTest)
    private EditText strippingTestNoOfTest;
    @InjectView(R.id.txtStrippingTestAvgResult)
    private EditText strippingTestAvgResult;
    @InjectView(R.id.txtBitumenExtractionTestNoTest)
    private EditText bitumenExtractionNoOfTest;
    @InjectView(R.id.txtBitumenExtractionTestAvgResult)
    private EditText bitumenExtractionAvgResult;
    @InjectView(R.id.txtMarshalStabilityNoTest)
    private EditText marshalStabilityNoOfTest;
    @InjectView(R.id.txtMarshalStabilityAvgResult)
    private EditText marshalStabilityAvgResult;
    @InjectView(R.id.txtWaterAbsorptionNoTest)
    private EditText waterAbsorptionNoOfTest;
    @InjectView(R.id.txtWaterAbsorptionAvgResult)
    private EditText waterAbsorptionAvgResult;

    /**
     * Shows the captured photo; onCreate decodes the imagePath extra into it, and loadDraft
     * decodes the stored draft's path.
     */
    @InjectView(R.id.imgPhoto)
    private ImageView photoImage;
    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.txtNameOfContractor)
    private EditText contractorNameEdit;
    @InjectView(R.id.txtLocationOfPlant)
    private EditText plantLocationEdit;
    @InjectView(R.id.txtNameOfPmc)
    private EditText pmcNameEdit;
    @InjectView(R.id.txtPlantWeighBridgeCalibration)
    private EditText weighBridgeCertificateEdit;

    /**
     * The SCADA question: two images act as one yes/no choice, and only the selected state of
     * scadaYesImage is read when saving or submitting.
     */
    @InjectView(R.id.textScadaSystem)
    private TextView scadaSystemLabel;
    @InjectView(R.id.imgScadaSystemNo)
    private ImageView scadaNoImage;
    @InjectView(R.id.imgScadaSystemYes)
    private ImageView scadaYesImage;

    /**
     * The following-test question works the same way; followingTestYesImage decides between
     * "Acceptable" and "Not acceptable".
     */
    @InjectView(R.id.textFollowingTest)
    private TextView followingTestLabel;
    @InjectView(R.id.imgFollowingTestNo)
    private ImageView followingTestNoImage;
    @InjectView(R.id.imgFollowingTestYes)
    private ImageView followingTestYesImage;

    /**
     * Title taken from the intent and passed on unchanged to the second form.
     */
    String title = "";
    String imagePath = "";
    /**
     * Gives the starting selection of both Yes images; nothing here changes it, so a fresh form
     * opens with Yes chosen for both questions.
     */
    boolean isOutOfOffice = true;
    /**
     * officeName holds the type extra and officeId the reportId extra. Both stay empty unless the
     * intent carries both keys, and both are forwarded to the second form.
     */
    String officeId = "", officeName = "";
    /**
     * Row written by Save as Draft. It starts as a new record and is replaced by the stored row in
     * loadDraft, so a reloaded draft carries its stored values into the next save.
     */
    AnnexureARequestModel_DB draftModel = new AnnexureARequestModel_DB();

    /**
     * Reads the stored draft by id and copies every property into the shared
     * StringUtils.annexureRequest, including properties this screen has no view for. It then fills
     * this screen's views from that shared model. A SQLException is only printed to the stack
     * trace; no dialog is shown.
     */
    private void loadDraft(String ID){
        try {
            draftModel = UMApp.getInstance().getDatabase().queryById(AnnexureARequestModel_DB.class, ID);

            StringUtils.annexureRequest.setContractor_name(draftModel.getContractor_name());
            StringUtils.annexureRequest.setPlant_location(draftModel.getPlant_location());
            StringUtils.annexureRequest.setPmc_name(draftModel.getPmc_name());
            StringUtils.annexureRequest.setPlant_weigh_bridge_certificate(draftModel.getPlant_weigh_bridge_certificate());
            StringUtils.annexureRequest.setIs_scada_sys_working(draftModel.getIs_scada_sys_working());
            StringUtils.annexureRequest.setPlant_witness(draftModel.getPlant_witness());

            StringUtils.annexureRequest.setPlant_witness_title_Gradation(draftModel.getPlant_witness_title_Gradation());
            StringUtils.annexureRequest.setPlant_witness_no_of_test_Gradation(draftModel.getPlant_witness_no_of_test_Gradation());
            StringUtils.annexureRequest.setPlant_witness_avg_result_Gradation(draftModel.getPlant_witness_avg_result_Gradation());

            StringUtils.annexureRequest.setPlant_witness_title_Flakiness(draftModel.getPlant_witness_title_Flakiness());
            StringUtils.annexureRequest.setPlant_witness_no_of_test_Flakiness(draftModel.getPlant_witness_no_of_test_Flakiness());
            StringUtils.annexureRequest.setPlant_witness_avg_result_Flakiness(draftModel.getPlant_witness_avg_result_Flakiness());

            StringUtils.annexureRequest.setPlant_witness_title_Impact(draftModel.getPlant_witness_title_Impact());
            StringUtils.annexureRequest.setPlant_witness_no_of_test_Impact(draftModel.getPlant_witness_no_of_test_Impact());
            StringUtils.annexureRequest.setPlant_witness_avg_result_Impact(draftModel.getPlant_witness_avg_result_Impact());

            StringUtils.annexureRequest.setPlant_witness_title_Abrasion(draftModel.getPlant_witness_title_Abrasion());
            StringUtils.annexureRequest.setPlant_witness_no_of_test_Abrasion(draftModel.getPlant_witness_no_of_test_Abrasion());
            StringUtils.annexureRequest.setPlant_witness_avg_result_Abrasion(draftModel.getPlant_witness_avg_result_Abrasion());

            StringUtils.annexureRequest.setPlant_witness_title_Stripping(draftModel.getPlant_witness_title_Stripping());
            StringUtils.annexureRequest.setPlant_witness_no_of_test_Stripping(draftModel.getPlant_witness_no_of_test_Stripping());
            StringUtils.annexureRequest.setPlant_witness_avg_result_Stripping(draftModel.getPlant_witness_avg_result_Stripping());

            StringUtils.annexureRequest.setPlant_witness_title_Bitumen(draftModel.getPlant_witness_title_Bitumen());
            StringUtils.annexureRequest.setPlant_witness_no_of_test_Bitumen(draftModel.getPlant_witness_no_of_test_Bitumen());
            StringUtils.annexureRequest.setPlant_witness_avg_result_Bitumen(draftModel.getPlant_witness_avg_result_Bitumen());

            StringUtils.annexureRequest.setPlant_witness_title_Marshal(draftModel.getPlant_witness_title_Marshal());
            StringUtils.annexureRequest.setPlant_witness_no_of_test_Marshal(draftModel.getPlant_witness_no_of_test_Marshal());
            StringUtils.annexureRequest.setPlant_witness_avg_result_Marshal(draftModel.getPlant_witness_avg_result_Marshal());

            StringUtils.annexureRequest.setPlant_witness_title_Water(draftModel.getPlant_witness_title_Water());
            StringUtils.annexureRequest.setPlant_witness_no_of_test_Water(draftModel.getPlant_witness_no_of_test_Water());
            StringUtils.annexureRequest.setPlant_witness_avg_result_Water(draftModel.getPlant_witness_avg_result_Water());

            // Lists are stored as one string joined by "&&", and splitting restores them: "12&&15"
            // gives ["12", "15"]. A null or empty stored value is skipped, so the new model's own
            // value for that list stays in place.
            if(draftModel.getHot_mix_temprature_trip_no()!=null && !draftModel.getHot_mix_temprature_trip_no().isEmpty()) {
                StringUtils.annexureRequest.setHot_mix_temprature_trip_no(new ArrayList<String>(Arrays.asList(draftModel.getHot_mix_temprature_trip_no().split("&&"))));
            }
            if(draftModel.getHot_mix_temprature_temprature()!=null && !draftModel.getHot_mix_temprature_temprature().isEmpty()) {
                StringUtils.annexureRequest.setHot_mix_temprature_temprature(new ArrayList<String>(Arrays.asList(draftModel.getHot_mix_temprature_temprature().split("&&"))));
            }

            StringUtils.annexureRequest.setIs_circular_maintained(draftModel.getIs_circular_maintained());
            StringUtils.annexureRequest.setMaterial_density_DBM(draftModel.getMaterial_density_DBM());
            StringUtils.annexureRequest.setMaterial_density_BC(draftModel.getMaterial_density_BC());
            StringUtils.annexureRequest.setIs_bitumen_consumption_register(draftModel.getIs_bitumen_consumption_register());

            // The eight project-wise lists use the same "&&" encoding and the same skip on null or
            // empty. Each list is split on its own, and nothing here checks that they end up the
            // same length.
            if(draftModel.getProject_wise_work_zone()!=null && !draftModel.getProject_wise_work_zone().isEmpty()) {
                StringUtils.annexureRequest.setProject_wise_work_zone(new ArrayList<String>(Arrays.asList(draftModel.getProject_wise_work_zone().split("&&"))));
            }
            if(draftModel.getProject_wise_work_project_code()!=null && !draftModel.getProject_wise_work_project_code().isEmpty()) {
                StringUtils.annexureRequest.setProject_wise_work_project_code(new ArrayList<String>(Arrays.asList(draftModel.getProject_wise_work_project_code().split("&&"))));
            }
            if(draftModel.getProject_wise_work_dbm_total_trips()!=null && !draftModel.getProject_wise_work_dbm_total_trips().isEmpty()) {
                StringUtils.annexureRequest.setProject_wise_work_dbm_total_trips(new ArrayList<String>(Arrays.asList(draftModel.getProject_wise_work_dbm_total_trips().split("&&"))));
            }
            if(draftModel.getProject_wise_work_dbm_total_weight()!=null && !draftModel.getProject_wise_work_dbm_total_weight().isEmpty()) {
                StringUtils.annexureRequest.setProject_wise_work_dbm_total_weight(new ArrayList<String>(Arrays.asList(draftModel.getProject_wise_work_dbm_total_weight().split("&&"))));
            }
            if(draftModel.getProject_wise_work_dbm_total_qty()!=null && !draftModel.getProject_wise_work_dbm_total_qty().isEmpty()) {
                StringUtils.annexureRequest.setProject_wise_work_dbm_total_qty(new ArrayList<String>(Arrays.asList(draftModel.getProject_wise_work_dbm_total_qty().split("&&"))));
            }
            if(draftModel.getProject_wise_work_bc_total_trips()!=null && !draftModel.getProject_wise_work_bc_total_trips().isEmpty()) {
                StringUtils.annexureRequest.setProject_wise_work_bc_total_trips(new ArrayList<String>(Arrays.asList(draftModel.getProject_wise_work_bc_total_trips().split("&&"))));
            }
            if(draftModel.getProject_wise_work_bc_total_weight()!=null && !draftModel.getProject_wise_work_bc_total_weight().isEmpty()) {
                StringUtils.annexureRequest.setProject_wise_work_bc_total_weight(new ArrayList<String>(Arrays.asList(draftModel.getProject_wise_work_bc_total_weight().split("&&"))));
            }
            if(draftModel.getProject_wise_work_bc_total_qty()!=null && !draftModel.getProject_wise_work_bc_total_qty().isEmpty()) {
                StringUtils.annexureRequest.setProject_wise_work_bc_total_qty(new ArrayList<String>(Arrays.asList(draftModel.getProject_wise_work_bc_total_qty().split("&&"))));
            }

            // This screen shows none of these values; they are kept only in the shared model.
            StringUtils.annexureRequest.setBitumen_quanity_opening_balance(draftModel.getBitumen_quanity_opening_balance());
            StringUtils.annexureRequest.setBitumen_quanity_balance_qty(draftModel.getBitumen_quanity_balance_qty());
            StringUtils.annexureRequest.setBitumen_quanity_actual_qty(draftModel.getBitumen_quanity_actual_qty());

            StringUtils.annexureRequest.setRemark(draftModel.getRemark());
            StringUtils.annexureRequest.setLatitude(draftModel.getLatitude());
            StringUtils.annexureRequest.setLongitude(draftModel.getLongitude());
            StringUtils.annexureRequest.setImagePath(draftModel.getImagePath());

            // Keeping the offline date lets onSaveAsDraftClick write the draft's original date
            // back when the draft is saved again.
            StringUtils.annexureRequest.setOffline_date(draftModel.getOffline_date());

            // decodeFile yields null when the path is missing or the file cannot be decoded, and
            // the photo view is then left empty.
            Bitmap photoBitmap = BitmapFactory.decodeFile(StringUtils.annexureRequest.getImagePath());
            photoImage.setImageBitmap(photoBitmap);

            contractorNameEdit.setText(StringUtils.annexureRequest.getContractor_name());
            plantLocationEdit.setText(StringUtils.annexureRequest.getPlant_location());
            pmcNameEdit.setText(StringUtils.annexureRequest.getPmc_name());
            weighBridgeCertificateEdit.setText(StringUtils.annexureRequest.getPlant_weigh_bridge_certificate());

            // performClick runs the listener set in setupSelectionListeners, which is why onCreate
            // wires the listeners before calling loadDraft. Any stored value other than exactly
            // "No" selects Yes.
            if(StringUtils.annexureRequest.getIs_scada_sys_working().equals("No"))
            {
                scadaNoImage.performClick();
            }
            else
            {
                scadaYesImage.performClick();
            }

            // Likewise, only the exact text "Not acceptable" selects No. That string matches what
            // the save and submit methods write for an unselected Yes image.
            if(StringUtils.annexureRequest.getPlant_witness().equals("Not acceptable"))
            {
                followingTestNoImage.performClick();
            }
            else
            {
                followingTestYesImage.performClick();
            }

            // By now the shared model holds the draft's values, so each test field shows the
            // string stored for it.
            gradationDryNoOfTest.setText(StringUtils.annexureRequest.getPlant_witness_no_of_test_Gradation());
            gradationDryAvgResult.setText(StringUtils.annexureRequest.getPlant_witness_avg_result_Gradation());

            flakinessNoOfTest.setText(StringUtils.annexureRequest.getPlant_witness_no_of_test_Flakiness());
            flakinessAvgResult.setText(StringUtils.annexureRequest.getPlant_witness_avg_result_Flakiness());

            impactTestNoOfTest.setText(StringUtils.annexureRequest.getPlant_witness_no_of_test_Impact());
            impactTestAvgResult.setText(StringUtils.annexureRequest.getPlant_witness_avg_result_Impact());

            abrasionTestNoOfTest.setText(StringUtils.annexureRequest.getPlant_witness_no_of_test_Abrasion());
            abrasionTestAvgResult.setText(StringUtils.annexureRequest.getPlant_witness_avg_result_Abrasion());

            strippingTestNoOfTest.setText(StringUtils.annexureRequest.getPlant_witness_no_of_test_Stripping());
            strippingTestAvgResult.setText(StringUtils.annexureRequest.getPlant_witness_avg_result_Stripping());

            bitumenExtractionNoOfTest.setText(StringUtils.annexureRequest.getPlant_witness_no_of_test_Bitumen());
            bitumenExtractionAvgResult.setText(StringUtils.annexureRequest.getPlant_witness_avg_result_Bitumen());

            marshalStabilityNoOfTest.setText(StringUtils.annexureRequest.getPlant_witness_no_of_test_Marshal());
            marshalStabilityAvgResult.setText(StringUtils.annexureRequest.getPlant_witness_avg_result_Marshal());

            waterAbsorptionNoOfTest.setText(StringUtils.annexureRequest.getPlant_witness_no_of_test_Water());
            waterAbsorptionAvgResult.setText(StringUtils.annexureRequest.getPlant_witness_avg_result_Water());
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Makes each Yes/No image pair behave like a radio pair: a click selects its own image and
     * clears the partner. The selected state is what save and submit read. Each click also sets
     * that question's label to the road_work_text_color color.
     */
    private void setupSelectionListeners() {

        // Only the Yes images get a starting state; the No images keep the default unselected
        // state until clicked.
        scadaYesImage.setSelected(isOutOfOffice);
        followingTestYesImage.setSelected(isOutOfOffice);

        scadaYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scadaYesImage.setSelected(true);
                scadaNoImage.setSelected(false);

                scadaSystemLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        scadaNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scadaYesImage.setSelected(false);
                scadaNoImage.setSelected(true);

                scadaSystemLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        followingTestYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followingTestYesImage.setSelected(true);
                followingTestNoImage.setSelected(false);

                followingTestLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        followingTestNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followingTestYesImage.setSelected(false);
                followingTestNoImage.setSelected(true);

                followingTestLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

    }

    /**
     * Returns the message for the first empty field in screen order, or "" when all are filled,
     * and callers treat any non-empty result as a failure. Text is trimmed first, so a field of
     * only spaces counts as empty. For example, a filled contractor name with a plant location of
     * "   " returns "Please enter location plant" without checking later fields. The yes/no pairs
     * are not checked because one image of each pair is always selected.
     */
    private String validateForm() {
        if (contractorNameEdit.getText().toString().trim().equals(""))
            return "Please enter name of contractor";
        if (plantLocationEdit.getText().toString().trim().equals(""))
            return "Please enter location plant";
        if (pmcNameEdit.getText().toString().trim().equals(""))
            return "Please enter name of PMC";
        if (weighBridgeCertificateEdit.getText().toString().trim().equals(""))
            return "Please enter Plant & Weigh bridge calibration certificate";

        if (gradationDryNoOfTest.getText().toString().trim().equals(""))
            return "Please enter gradation of dry mix no of test";
        if (gradationDryAvgResult.getText().toString().trim().equals(""))
            return "Please enter gradation of dry mix Avg.Result";

        if (flakinessNoOfTest.getText().toString().trim().equals(""))
            return "Please enter flakiness & elongation no of test";
        if (flakinessAvgResult.getText().toString().trim().equals(""))
            return "Please enter flakiness & elongation Avg.Result";

        if (impactTestNoOfTest.getText().toString().trim().equals(""))
            return "Please enter impact test no of test";
        if (impactTestAvgResult.getText().toString().trim().equals(""))
            return "Please enter impact test Avg.Result";

        if (abrasionTestNoOfTest.getText().toString().trim().equals(""))
            return "Please enter abrasion test no of test";
        if (abrasionTestAvgResult.getText().toString().trim().equals(""))
            return "Please enter abrasion test Avg.Result";

        if (strippingTestNoOfTest.getText().toString().trim().equals(""))
            return "Please enter stripping test no of test";
        if (strippingTestAvgResult.getText().toString().trim().equals(""))
            return "Please enter stripping test Avg.Result";

        if (bitumenExtractionNoOfTest.getText().toString().trim().equals(""))
            return "Please enter bitumen extraction test no of test";
        if (bitumenExtractionAvgResult.getText().toString().trim().equals(""))
            return "Please enter bitumen extraction test Avg.Result";

        if (marshalStabilityNoOfTest.getText().toString().trim().equals(""))
            return "Please enter marshal stability of previous day mould no of test";
        if (marshalStabilityAvgResult.getText().toString().trim().equals(""))
            return "Please enter marshal stability of previous day mould Avg.Result";

        if (waterAbsorptionNoOfTest.getText().toString().trim().equals(""))
            return "Please enter water absorption previous day mould no of test";
        if (waterAbsorptionAvgResult.getText().toString().trim().equals(""))
            return "Please enter water absorption previous day mould Avg.Result";

        return "";
    }


    /**
     * Closes the screen without copying any field into the shared model or the database.
     */
    public void btnBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected views are looked up from this layout, so it must be set before any of them
        // is touched below.
        setContentView(R.layout.activity_amc_roadchecking_first_form);

        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Points the four static StringUtils references at one new model, so code reading any of
        // them sees the same object. Each visit to this screen therefore starts from an empty
        // request, and whatever loadDraft or submit writes later goes into this object.
        StringUtils.annexureRequest = StringUtils.formData = StringUtils.instance = StringUtils.currentRequest = new AnnexureARequestModel();

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                titleView.setText(title);
            }
            // Longitude is read only when the latitude key is present; if longitude is absent,
            // getString gives null.
            if (bundle.containsKey("latitude")) {
                StringUtils.annexureRequest.setLatitude(bundle.getString("latitude"));
                StringUtils.annexureRequest.setLongitude(bundle.getString("longitude"));
            }
            // The path is stored in the shared model even when the file does not exist; the
            // preview is decoded only when it does.
            if (bundle.containsKey("imagePath")) {
                imagePath = bundle.getString("imagePath");
                File img = new File(imagePath);
                photoImage = (ImageView) findViewById(R.id.imgPhoto);
                StringUtils.annexureRequest.setImagePath(imagePath);

                if (img.exists()) {
                    Bitmap photoBitmap = BitmapFactory.decodeFile(img.getAbsolutePath());
                    photoImage.setImageBitmap(photoBitmap);
                }
            }
            // Both keys must be present. With only one of them, officeName and officeId stay empty
            // and the form behaves as a new one.
            if (bundle.containsKey("type") && bundle.containsKey("reportId")) {
                officeName = bundle.getString("type");
                officeId = bundle.getString("reportId");
            }
        }
        // Listeners must exist before loadDraft, which restores the stored yes/no answers by
        // performing clicks.
        setupSelectionListeners();

        // Only the type "draft" reloads a saved record, using officeId as the id to look up.
        if (officeName.equals("draft")){
            loadDraft(officeId);
        }
    }

    /**
     * Validates, then copies every field of this screen into draftModel along with fixed test
     * titles and the location and photo held in the shared request, and saves it. Unlike submit,
     * it does not write this screen's fields into the shared request.
     */
    public void onSaveAsDraftClick(View v) {
        String result = validateForm();
        if (!result.equals(""))
        {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText(getString(R.string.app_name));
            messageDialog.setMessageText(result);
            messageDialog.show();
            return;
        }

        try {

            draftModel.setContractor_name(contractorNameEdit.getText().toString().trim());
            draftModel.setPlant_location(plantLocationEdit.getText().toString().trim());
            draftModel.setPmc_name(pmcNameEdit.getText().toString().trim());
            draftModel.setPlant_weigh_bridge_certificate(weighBridgeCertificateEdit.getText().toString().trim());

            // isSelected on each Yes image decides the answer. Since one image of each pair is
            // always selected, "No" is written only after the No image was tapped or a draft
            // holding "No" was loaded.
            draftModel.setIs_scada_sys_working(scadaYesImage.isSelected() ? "Yes" : "No");
            draftModel.setPlant_witness(followingTestYesImage.isSelected() ? "Acceptable" : "Not acceptable");

            // Each test title is a fixed label written next to its two typed values;
            // submitFirstFormCLick writes the same labels.
            draftModel.setPlant_witness_title_Gradation("Gradation of Dry mix");
            draftModel.setPlant_witness_no_of_test_Gradation(gradationDryNoOfTest.getText().toString().trim());
            draftModel.setPlant_witness_avg_result_Gradation(gradationDryAvgResult.getText().toString().trim());

            draftModel.setPlant_witness_title_Flakiness("Flakiness & Elongation Test");
            draftModel.setPlant_witness_no_of_test_Flakiness(flakinessNoOfTest.getText().toString().trim());
            draftModel.setPlant_witness_avg_result_Flakiness(flakinessAvgResult.getText().toString().trim());

            draftModel.setPlant_witness_title_Impact("Impact Test");
            draftModel.setPlant_witness_no_of_test_Impact(impactTestNoOfTest.getText().toString().trim());
            draftModel.setPlant_witness_avg_result_Impact(impactTestAvgResult.getText().toString().trim());

            draftModel.setPlant_witness_title_Abrasion("Abrasion Test");
            draftModel.setPlant_witness_no_of_test_Abrasion(abrasionTestNoOfTest.getText().toString().trim());
            draftModel.setPlant_witness_avg_result_Abrasion(abrasionTestAvgResult.getText().toString().trim());

            draftModel.setPlant_witness_title_Stripping("Stripping Test");
            draftModel.setPlant_witness_no_of_test_Stripping(strippingTestNoOfTest.getText().toString().trim());
            draftModel.setPlant_witness_avg_result_Stripping(strippingTestAvgResult.getText().toString().trim());

            draftModel.setPlant_witness_title_Bitumen("Bitumen Extraction Test");
            draftModel.setPlant_witness_no_of_test_Bitumen(bitumenExtractionNoOfTest.getText().toString().trim());
            draftModel.setPlant_witness_avg_result_Bitumen(bitumenExtractionAvgResult.getText().toString().trim());

            draftModel.setPlant_witness_title_Marshal("Marshal Stability of Previous day Mould");
            draftModel.setPlant_witness_no_of_test_Marshal(marshalStabilityNoOfTest.getText().toString().trim());
            draftModel.setPlant_witness_avg_result_Marshal(marshalStabilityAvgResult.getText().toString().trim());

            draftModel.setPlant_witness_title_Water("Water absorption previous day material");
            draftModel.setPlant_witness_no_of_test_Water(waterAbsorptionNoOfTest.getText().toString().trim());
            draftModel.setPlant_witness_avg_result_Water(waterAbsorptionAvgResult.getText().toString().trim());

            // Location and photo come from the shared request. onCreate sets them from the intent
            // extras, and loadDraft sets them from the stored draft.
            draftModel.setLongitude(StringUtils.annexureRequest.getLongitude());
            draftModel.setLatitude(StringUtils.annexureRequest.getLatitude());
            draftModel.setImagePath(StringUtils.annexureRequest.getImagePath());

            // A new draft gets the current time as its offline date. An existing draft keeps its
            // id and its first offline date, so saving it again updates the same record rather
            // than adding a new one. officeId must be numeric here, or parseInt throws, and the
            // catch below then logs the error and tells the user.
            if (officeId == null || officeId.equals("")) {
                draftModel.setOffline_date(currentTimestamp());
            } else {
                draftModel.setId(Integer.parseInt(officeId));
                draftModel.setOffline_date(StringUtils.annexureRequest.getOffline_date());
            }

            // Any exception from the save or from the steps above it lands in the catch below,
            // which shows the error dialog instead of the success one.
            UMApp.getInstance().getDatabase().save(draftModel);
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageText("RCF(Annexure A) saved as Draft.");
            messageDialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageDialog.dismiss();
                    // Clears the shared request before going to the menu. CLEAR_TOP closes any
                    // activities above an existing RCFMenuActivity in the task.
                    StringUtils.annexureRequest = null;
                    Intent intent = new Intent(AmcRoadCheckingFirstFormActivity.this, RCFMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            messageDialog.show();
        }catch (Exception ex)
        {
            // The user stays on this form with the entries intact and can try again.
            Log.e("AmcRoadCheckingFiveB", "SaveDraftForm: "+ex.getMessage());
            final MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitleText(getString(R.string.app_name));
            errorDialog.setMessage("Unable to save RCF(Annexure A) as Draft. Please try again.");
            errorDialog.show();
        }
    }

    /**
     * Validates, then writes this screen's values into the shared StringUtils.annexureRequest and
     * saves nothing to the database. Title, type and reportId go to the second form as extras, so
     * the next screen receives the draft's id when one is being edited. finish is not called, so
     * this screen stays open beneath the next one.
     */
    public void submitFirstFormCLick(View v) {
        String result = validateForm();
        if (!result.equals(""))
        {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText(getString(R.string.app_name));
            messageDialog.setMessageText(result);
            messageDialog.show();
            return;
        }

        StringUtils.annexureRequest.setContractor_name(contractorNameEdit.getText().toString().trim());
        StringUtils.annexureRequest.setPlant_location(plantLocationEdit.getText().toString().trim());
        StringUtils.annexureRequest.setPmc_name(pmcNameEdit.getText().toString().trim());
        StringUtils.annexureRequest.setPlant_weigh_bridge_certificate(weighBridgeCertificateEdit.getText().toString().trim());

        // Uses the same strings as the draft save, so values read back by loadDraft select the
        // same images.
        StringUtils.annexureRequest.setIs_scada_sys_working(scadaYesImage.isSelected() ? "Yes" : "No");
        StringUtils.annexureRequest.setPlant_witness(followingTestYesImage.isSelected() ? "Acceptable" : "Not acceptable");

        StringUtils.annexureRequest.setPlant_witness_title_Gradation("Gradation of Dry mix");
        StringUtils.annexureRequest.setPlant_witness_no_of_test_Gradation(gradationDryNoOfTest.getText().toString().trim());
        StringUtils.annexureRequest.setPlant_witness_avg_result_Gradation(gradationDryAvgResult.getText().toString().trim());

        StringUtils.annexureRequest.setPlant_witness_title_Flakiness("Flakiness & Elongation Test");
        StringUtils.annexureRequest.setPlant_witness_no_of_test_Flakiness(flakinessNoOfTest.getText().toString().trim());
        StringUtils.annexureRequest.setPlant_witness_avg_result_Flakiness(flakinessAvgResult.getText().toString().trim());

        StringUtils.annexureRequest.setPlant_witness_title_Impact("Impact Test");
        StringUtils.annexureRequest.setPlant_witness_no_of_test_Impact(impactTestNoOfTest.getText().toString().trim());
        StringUtils.annexureRequest.setPlant_witness_avg_result_Impact(impactTestAvgResult.getText().toString().trim());

        StringUtils.annexureRequest.setPlant_witness_title_Abrasion("Abrasion Test");
        StringUtils.annexureRequest.setPlant_witness_no_of_test_Abrasion(abrasionTestNoOfTest.getText().toString().trim());
        StringUtils.annexureRequest.setPlant_witness_avg_result_Abrasion(abrasionTestAvgResult.getText().toString().trim());

        StringUtils.annexureRequest.setPlant_witness_title_Stripping("Stripping Test");
        StringUtils.annexureRequest.setPlant_witness_no_of_test_Stripping(strippingTestNoOfTest.getText().toString().trim());
        StringUtils.annexureRequest.setPlant_witness_avg_result_Stripping(strippingTestAvgResult.getText().toString().trim());

        StringUtils.annexureRequest.setPlant_witness_title_Bitumen("Bitumen Extraction Test");
        StringUtils.annexureRequest.setPlant_witness_no_of_test_Bitumen(bitumenExtractionNoOfTest.getText().toString().trim());
        StringUtils.annexureRequest.setPlant_witness_avg_result_Bitumen(bitumenExtractionAvgResult.getText().toString().trim());

        StringUtils.annexureRequest.setPlant_witness_title_Marshal("Marshal Stability of Previous day Mould");
        StringUtils.annexureRequest.setPlant_witness_no_of_test_Marshal(marshalStabilityNoOfTest.getText().toString().trim());
        StringUtils.annexureRequest.setPlant_witness_avg_result_Marshal(marshalStabilityAvgResult.getText().toString().trim());

        StringUtils.annexureRequest.setPlant_witness_title_Water("Water absorption previous day material");
        StringUtils.annexureRequest.setPlant_witness_no_of_test_Water(waterAbsorptionNoOfTest.getText().toString().trim());
        StringUtils.annexureRequest.setPlant_witness_avg_result_Water(waterAbsorptionAvgResult.getText().toString().trim());


        // Only title, type and reportId go as extras; the form data itself travels through the
        // shared static model.
        Intent intent = new Intent(this, AmcRoadCheckingSecondFormActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", officeName);
        intent.putExtra("reportId", officeId);
        startActivity(intent);
    }

    /**
     * Formats the current device time with UMApp.formatDate, passing false as given. In this file
     * it is used only as the offline date of a newly saved draft.
     */
    public String currentTimestamp() {
        Date date = Calendar.getInstance().getTime();

        return UMApp.getInstance().formatDate(date, false);
    }
}
