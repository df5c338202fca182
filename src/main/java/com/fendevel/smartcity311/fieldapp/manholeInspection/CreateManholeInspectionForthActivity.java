/*
 * Handles one step of a multi-screen manhole inspection form that records six gas readings, each
 * with a text value and a two-button status. onCreate takes the shared form object from the
 * launching intent's "data" extra, along with the title, type and dbID extras. init then copies
 * the form's stored values into the views and makes each button pair act as a single choice. Both
 * exits call collectFormValues first, so the form matches the screen. Saving a draft writes the
 * whole form as JSON into a database row; continuing passes the same form, type, dbID and title on
 * to the next step.
 */
package com.fendevel.smartcity311.fieldapp.manholeInspection;

import app.util.JsonUtils;
import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.databinding.GasMonitoringFormBinding;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.ManholeInspectionModel_DB;

import java.util.Calendar;
import java.util.Date;

import com.fendevel.smartcity311.model.ManholeInspectionForm;

import app.dialog.MessageDialog;

public class CreateManholeInspectionForthActivity extends AppCompatActivity {

    /**
     * title, type and dbId start empty so that the equals checks in onSaveAsDraftClick still work
     * when the launching intent leaves out these extras. type and dbId are read only there and
     * otherwise forwarded unchanged to the next screen.
     */
    String title="";
    String type="";
    String dbId="";
    private GasMonitoringFormBinding binding;
    /**
     * Holds values gathered across the steps. onCreate replaces it with the form carried in the
     * intent, collectFormValues writes to it, and init reads from it.
     */
    private ManholeInspectionForm inspectionForm;

    /**
     * Created once per activity, so repeated draft saves from this screen reuse the same model
     * object and keep any id set on it earlier.
     */
    private ManholeInspectionModel_DB dbModel=new ManholeInspectionModel_DB();

    /**
     * Copies the screen into the form. It must run before the form is saved or passed on, because
     * edits are not written back as the user types. Readings are trimmed, so " 12 " is stored as
     * "12" and a blank field as an empty string. Each status depends only on whether the
     * radio...Bad button of its pair is checked: checked gives "Good", and anything else gives
     * "Bad", including a pair with neither button checked.
     */
    private void collectFormValues() {
        inspectionForm.setHydrogenSulphide(binding.edtHydrogenSulphide.getText().toString().trim());
        inspectionForm.setAmmonia(binding.edtAmmonia.getText().toString().trim());
        inspectionForm.setCarbonMonoxide(binding.edtCarbonMonoxide.getText().toString().trim());
        inspectionForm.setMethane(binding.edtMethane.getText().toString().trim());
        inspectionForm.setNitrogenOxide(binding.edtNitrogenOxide.getText().toString().trim());
        inspectionForm.setOxygen(binding.edtOxygen.getText().toString().trim());

        inspectionForm.setHydrogenSulphideStatus(""+(binding.radioHydrogenBad.isChecked() ? "Good" : "Bad"));
        inspectionForm.setAmmoniaStatus(""+(binding.radioAmmoniaBad.isChecked() ? "Good" : "Bad"));
        inspectionForm.setCarbonMonoxideStatus(""+(binding.radioCarbonMonoxideBad.isChecked() ? "Good" : "Bad"));
        inspectionForm.setMethaneStatus(""+(binding.radioMethaneBad.isChecked() ? "Good" : "Bad"));
        inspectionForm.setNitrogenOxideStatus(""+(binding.radioNitrogenOxideBad.isChecked() ? "Good" : "Bad"));
        inspectionForm.setOxygenStatus(""+(binding.radioOxygenBad.isChecked() ? "Good": "Bad"));

    }

    /**
     * Fills the views from the form and wires the button pairs. A missing reading shows as empty
     * text through nullToEmpty. A status of "Good" checks the radio...Bad button and "Bad" checks
     * the radio...Good button, the same mapping collectFormValues uses, so a stored form comes
     * back with the same buttons checked. Any other status, including null or empty, leaves the
     * pair as the layout defines it.
     */
    private void init(){


        binding.edtHydrogenSulphide.setText(StringUtils.nullToEmpty(inspectionForm.getHydrogenSulphide()));
        binding.edtAmmonia.setText(StringUtils.nullToEmpty(inspectionForm.getAmmonia()));
        binding.edtCarbonMonoxide.setText(StringUtils.nullToEmpty(inspectionForm.getCarbonMonoxide()));
        binding.edtMethane.setText(StringUtils.nullToEmpty(inspectionForm.getMethane()));
        binding.edtNitrogenOxide.setText(StringUtils.nullToEmpty(inspectionForm.getNitrogenOxide()));
        binding.edtOxygen.setText(StringUtils.nullToEmpty(inspectionForm.getOxygen()));

        if(!StringUtils.nullToEmpty(inspectionForm.getHydrogenSulphideStatus()).equals("") && StringUtils.nullToEmpty(inspectionForm.getHydrogenSulphideStatus()).equals("Good")){

            binding.radioHydrogenBad.setChecked(true);
            binding.radioHydrogenGood.setChecked(false);
        }
        if(!StringUtils.nullToEmpty(inspectionForm.getHydrogenSulphideStatus()).equals("") && StringUtils.nullToEmpty(inspectionForm.getHydrogenSulphideStatus()).equals("Bad")){

            binding.radioHydrogenBad.setChecked(false);
            binding.radioHydrogenGood.setChecked(true);
        }
        if(!StringUtils.nullToEmpty(inspectionForm.getAmmoniaStatus()).equals("") && StringUtils.nullToEmpty(inspectionForm.getAmmoniaStatus()).equals("Good")){

            binding.radioAmmoniaBad.setChecked(true);
            binding.radioAmmoniaGood.setChecked(false);
        }
        if(!StringUtils.nullToEmpty(inspectionForm.getAmmoniaStatus()).equals("") && StringUtils.nullToEmpty(inspectionForm.getAmmoniaStatus()).equals("Bad")){

            binding.radioAmmoniaBad.setChecked(false);
            binding.radioAmmoniaGood.setChecked(true);
        }
        if(!StringUtils.nullToEmpty(inspectionForm.getCarbonMonoxideStatus()).equals("") && StringUtils.nullToEmpty(inspectionForm.getCarbonMonoxideStatus()).equals("Good")){

            binding.radioCarbonMonoxideBad.setChecked(true);
            binding.radioCarbonMonoxideGood.setChecked(false);
        }
        if(!StringUtils.nullToEmpty(inspectionForm.getCarbonMonoxideStatus()).equals("") && StringUtils.nullToEmpty(inspectionForm.getCarbonMonoxideStatus()).equals("Bad")){

            binding.radioCarbonMonoxideBad.setChecked(false);
            binding.radioCarbonMonoxideGood.setChecked(true);
        }
        if(!StringUtils.nullToEmpty(inspectionForm.getMethaneStatus()).equals("") && StringUtils.nullToEmpty(inspectionForm.getMethaneStatus()).equals("Good")){

            binding.radioMethaneBad.setChecked(true);
            binding.radioMethaneGood.setChecked(false);
        }
        if(!StringUtils.nullToEmpty(inspectionForm.getMethaneStatus()).equals("") && StringUtils.nullToEmpty(inspectionForm.getMethaneStatus()).equals("Bad")){

            binding.radioMethaneBad.setChecked(false);
            binding.radioMethaneGood.setChecked(true);
        }
        if(!StringUtils.nullToEmpty(inspectionForm.getNitrogenOxideStatus()).equals("") && StringUtils.nullToEmpty(inspectionForm.getNitrogenOxideStatus()).equals("Good")){

            binding.radioNitrogenOxideBad.setChecked(true);
            binding.radioNitrogenOxideGood.setChecked(false);
        }
        if(!StringUtils.nullToEmpty(inspectionForm.getNitrogenOxideStatus()).equals("") && StringUtils.nullToEmpty(inspectionForm.getNitrogenOxideStatus()).equals("Bad")){

            binding.radioNitrogenOxideBad.setChecked(false);
            binding.radioNitrogenOxideGood.setChecked(true);
        }
        if(!StringUtils.nullToEmpty(inspectionForm.getOxygenStatus()).equals("") && StringUtils.nullToEmpty(inspectionForm.getOxygenStatus()).equals("Good")){

            binding.radioOxygenBad.setChecked(true);
            binding.radioOxygenGood.setChecked(false);
        }
        if(!StringUtils.nullToEmpty(inspectionForm.getOxygenStatus()).equals("") && StringUtils.nullToEmpty(inspectionForm.getOxygenStatus()).equals("Bad")){

            binding.radioOxygenBad.setChecked(false);
            binding.radioOxygenGood.setChecked(true);
        }

        // Each pair of radio buttons acts as a single-choice group
        binding.radioHydrogenBad.setOnClickListener(new View.OnClickListener() {
            // Clicking a button always turns its own check on and its partner's off, so clicking
            // an already-checked button leaves the pair unchanged.
            @Override
            public void onClick(View v) {
                binding.radioHydrogenBad.setChecked(true);
                binding.radioHydrogenGood.setChecked(false);
            }
        });
        binding.radioHydrogenGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioHydrogenBad.setChecked(false);
                binding.radioHydrogenGood.setChecked(true);
            }
        });
        binding.radioAmmoniaBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioAmmoniaBad.setChecked(true);
                binding.radioAmmoniaGood.setChecked(false);
            }
        });
        binding.radioAmmoniaGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioAmmoniaBad.setChecked(false);
                binding.radioAmmoniaGood.setChecked(true);
            }
        });
        binding.radioCarbonMonoxideBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioCarbonMonoxideBad.setChecked(true);
                binding.radioCarbonMonoxideGood.setChecked(false);
            }
        });
        binding.radioCarbonMonoxideGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioCarbonMonoxideBad.setChecked(false);
                binding.radioCarbonMonoxideGood.setChecked(true);
            }
        });
        binding.radioMethaneBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioMethaneBad.setChecked(true);
                binding.radioMethaneGood.setChecked(false);
            }
        });
        binding.radioMethaneGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioMethaneBad.setChecked(false);
                binding.radioMethaneGood.setChecked(true);
            }
        });
        binding.radioNitrogenOxideBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioNitrogenOxideBad.setChecked(true);
                binding.radioNitrogenOxideGood.setChecked(false);
            }
        });
        binding.radioNitrogenOxideGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioNitrogenOxideBad.setChecked(false);
                binding.radioNitrogenOxideGood.setChecked(true);
            }
        });
        binding.radioOxygenBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioOxygenBad.setChecked(true);
                binding.radioOxygenGood.setChecked(false);
            }
        });
        binding.radioOxygenGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioOxygenBad.setChecked(false);
                binding.radioOxygenGood.setChecked(true);
            }
        });


    }

    /**
     * Supplies the draft's timestamp: the device's current time, formatted by the app-wide UMApp
     * helper.
     */
    public String getCurrentDate() {
        Date date = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(date, false);
    }

    /**
     * Bound from the layout. It closes this step without calling collectFormValues, so edits made
     * on this screen are not put into the form before leaving.
     */
    public void btnBackClick(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding has to exist before init runs, because init reads and writes its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_manhole_inspection_forth);

        // Keeps the soft keyboard hidden when the screen opens, even though the screen has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundle = getIntent().getExtras();

        // This fresh form is used only when the activity starts with no extras; when extras are
        // present it is replaced by the "data" extra below.
        inspectionForm=new ManholeInspectionForm();

        if(bundle!=null){

            if (bundle.containsKey("title"))
            {
                title = bundle.getString("title");
                binding.tfTitle.setText(title);
            }

            if(bundle.containsKey("type")){
                type=bundle.getString("type");
            }
            if(bundle.containsKey("dbID")){
                dbId=bundle.getString("dbID");
            }

            inspectionForm= (ManholeInspectionForm) bundle.getSerializable("data");
        }
        // Runs last, so the views are filled from whichever form was chosen above.
        init();
    }

    /**
     * Stores the current form as a draft row and, once the user confirms the message, returns to
     * the inspection menu. The whole form goes in as JSON from JsonUtils.recordToJson, including
     * values from the steps before this one, stamped with the current date.
     */
    public void onSaveAsDraftClick(View view) {
        collectFormValues();

        // Only a screen opened for an existing draft (type "Draft" with a non-empty dbID) sets the
        // row id. For example, type "Draft" with dbID "42" sets id 42. A dbID that does not parse
        // as an integer is printed, and the save goes on without changing the id.
        if(type.equals("Draft") && !dbId.equals("")){
            try{
                dbModel.setId(Integer.parseInt(dbId));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        dbModel.setOffline_date(getCurrentDate());

        dbModel.setDataArrayList(JsonUtils.recordToJson(inspectionForm));
        // A failed save is reported and the screen stays open.
        try {
            // The success dialog is built only after save returns. If save throws, control skips
            // straight to the error dialog and the screen stays as it is.
            UMApp.getInstance().getDatabaseHelper().save(dbModel);
            MessageDialog dialog = new MessageDialog(CreateManholeInspectionForthActivity.this);
            dialog.setMessage("Saved as Draft.");
            dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // NEW_TASK with CLEAR_TOP brings up the menu and, if the menu is already in
                    // the back stack, removes the inspection steps above it. finish also closes
                    // this screen.
                    Intent  io_btn = new Intent(CreateManholeInspectionForthActivity.this, ManholeInspectionMenuActivity.class);
                    io_btn.putExtra("title", "Manhole Inspection");
                    io_btn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(io_btn);
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitleText(getString(R.string.app_name));
            errorDialog.setMessage("Could not save draft. Please try again.");
            errorDialog.show();
        }
    }

    /**
     * Bound from the layout. It gathers this screen's values and opens the next step with the same
     * form, type, dbID and title, so the draft identity and title carry through to the following
     * step.
     */
    public void submitForFormCLick(View view) {

        collectFormValues();
        Intent intent = new Intent(CreateManholeInspectionForthActivity.this, CreateManholeInspectionFiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", inspectionForm);
        intent.putExtra("type", type);
        intent.putExtra("dbID", ""+dbId);
        intent.putExtra("title", title);
        intent.putExtras(bundle);
        // This screen is not finished here, so pressing Back on the next step returns to it with
        // its views as they were left.
        startActivity(intent);

    }
}
