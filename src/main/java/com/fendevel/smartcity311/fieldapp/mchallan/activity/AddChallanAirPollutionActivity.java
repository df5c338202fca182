/*
 * Runs the second step of filling an m-challan, either as an air-pollution/NGT fine chosen by plot
 * area or, for the "Sanitation" department type, as a free amount with a cause and description.
 * onCreate takes the MChallan from the "Draft_data" or "PreviewData" extra, and initViews binds
 * the views, fills them from that model and shows the section set for the department type.
 * Clicking a plot-area box sets the range the plot-area text watcher enforces and opens a rule
 * dialog that fixes the charged amount. Next validates and then saveChallanState copies the form
 * into the challan and routes to the preview, to page 3 or back to the caller, while Save as draft
 * stores a JSON snapshot through the database helper.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

/**
 * The activity is its own click listener for the six plot-area checkboxes, and those clicks are
 * routed to onClick below.
 */
public class AddChallanAirPollutionActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * initViews shows the action and plot-area layouts only for non-Sanitation challans, and shows
     * the remark, charge-amount and second remark layouts only for Sanitation.
     */
    private LinearLayout  plotAreaLayout, chargeAmountLayout,remarkLayout,remarkOneLayout;
    private EditText plotAreaEdit, chargeAmountEdit,remarkEdit,briefDescriptionEdit;
    private TypefaceTextView saveDraftText, nextText;
    private LinearLayout actionLayout;
    /**
     * Holds the label of the last clicked plot-area box. It is written into the challan only when
     * the rule dialog's OK accepts at least one rule.
     */
    String selectedActionName = "";
    /**
     * These are the inclusive bounds the plot-area watcher checks, and they are set together with
     * the checked box. The above-20000 box sets only the minimum, and the watcher then accepts any
     * number in its first test.
     */
    private int minPlotArea = 0, maxPlotArea = 0;

    /**
     * The model passed between screens under the "PreviewData" key. restoreFromExtraData and
     * onActivityResult replace it with a new object.
     */
    private MChallan challan;
    /**
     * onCreate sets this when the "Draft_data" extra is present, and it makes initViews rebuild
     * the challan from its saved JSON.
     */
    private boolean fromDraftData;
    private ImageView dividerImage, pageImage;
    private ConfirmDialog2 saveDraftDialog;
    private Toolbar toolbar;
    private TextView titleText;

    CheckBox plotAreaUpTo50Check, plotArea51To100Check, plotArea101To200Check, plotArea201To500Check, plotArea501To20000Check, plotAreaAbove20000Check;
    private LinearLayout challanFineLayout;
    private RadioGroup challanFineGroup;
    private RadioButton payNowRadio, payLaterRadio;

    private Gson gson = new Gson();

    /**
     * Holds the view id of the currently checked plot-area box, with 0 meaning none. onClick
     * unchecks this box before checking the clicked one, so at most one box stays checked.
     */
    int selectedCheckboxId;

    /**
     * ruleAmounts is indexed by the plot-area position 0 to 5 passed to showRuleDialog. The dialog
     * takes only entries 0 to 4 of ruleNames as labels.
     */
    String[] ruleNames;
    String[] ruleAmounts;

    private MessageDialog messageDialog;
    /**
     * Created in initViews and shared by the plot-area watcher and by the draft-save failure path.
     */
    MessageDialog alertDialog;




    /**
     * Returns the message for the first failing check, or an empty string when every check passes,
     * and proceedToNext treats any non-empty result as a failure. The selection checks also paint
     * the options in the delete colour and scroll to the section.
     */
    private String getValidationError()
    {
        String message = "";
        ScrollView scrollView=findViewById(R.id.scrollView);
        // Non-Sanitation challans need one plot-area box checked. Sanitation challans skip both
        // this check and the plot-area check.
        if(!plotAreaUpTo50Check.isChecked() && !plotArea51To100Check.isChecked()&& !plotArea101To200Check.isChecked() && !plotArea201To500Check.isChecked()&& !plotArea501To20000Check.isChecked() && !plotAreaAbove20000Check.isChecked() && !challan.getChallan_Departmenttype().equals("Sanitation"))
        {
            plotAreaUpTo50Check.setTextColor(getResources().getColor(R.color.delete_color));
            plotArea51To100Check.setTextColor(getResources().getColor(R.color.delete_color));
            plotArea101To200Check.setTextColor(getResources().getColor(R.color.delete_color));
            plotArea201To500Check.setTextColor(getResources().getColor(R.color.delete_color));
            plotArea501To20000Check.setTextColor(getResources().getColor(R.color.delete_color));
            plotAreaAbove20000Check.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0,(int)actionLayout.getY());
            message = getString(R.string.alert_select_atleast_one_action_name);
        }
        else if ((plotAreaEdit.getError() != null || plotAreaEdit.getText().toString().trim().isEmpty()) && !challan.getChallan_Departmenttype().equals("Sanitation"))
        {
            message = "Please enter a valid plot area";
        }
        else if ((remarkEdit.getError() != null || remarkEdit.getText().toString().trim().isEmpty()) && challan.getChallan_Departmenttype().equals("Sanitation"))
        {
            message = "Please enter a cause of challen";
        }
        else if (challanFineGroup.getCheckedRadioButtonId() == -1)
        {
            payNowRadio.setTextColor(getResources().getColor(R.color.delete_color));
            payLaterRadio.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0,(int)challanFineLayout.getY());
            message = getString(R.string.alert_select_atleast_one_challan_fine_method);
        }
        return message;
    }


    /**
     * The draft's extra data is the JSON that onSaveAsDraftClick wrote. The parsed copy takes the
     * id of the record loaded from the intent, because the snapshot carries whatever id it had
     * when it was written, and then the form is refilled from it.
     */
    private void restoreFromExtraData()
    {
        String extra = challan.getExtraData();
        MChallan restoredChallan = gson.fromJson(extra, MChallan.class);
        restoredChallan.setId(challan.getId());
        challan = restoredChallan;
        populateFields();
    }

    /**
     * Pushes the challan's values into the views. The stored action name is matched against six
     * string resources to recheck a box and restore its range, and a name matching none of them
     * leaves every box unchecked with the range unchanged.
     */
    private void populateFields()
    {

        payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());

        // The pay-now label carries the charged amount, so it is refreshed first, before any
        // branch.
        if (challan.getRadioResultActionName().equals(getString(R.string.plot_area_50_sqm_yard_or_less)))
        {
            plotAreaUpTo50Check.setChecked(true);
            selectedCheckboxId = plotAreaUpTo50Check.getId();
            minPlotArea = 1;
            maxPlotArea = 50;
        }
        else if( challan.getRadioResultActionName().equals(getString(R.string.plot_area_more_than_the_50_sqm_but_less_than_the_100_sqm)))
        {
            plotArea51To100Check.setChecked(true);
            selectedCheckboxId = plotArea51To100Check.getId();
            minPlotArea = 51;
            maxPlotArea = 100;
        }
        else if( challan.getRadioResultActionName().equals(getString(R.string.plot_area_more_than_the_100_sqm_but_less_than_the_200_sqm)))
        {
            plotArea101To200Check.setChecked(true);
            selectedCheckboxId = plotArea101To200Check.getId();
            minPlotArea = 101;
            maxPlotArea = 200;
        }
        else if( challan.getRadioResultActionName().equals(getString(R.string.plot_area_more_than_the_200_sqm_but_less_than_the_500_sqm)))
        {
            plotArea201To500Check.setChecked(true);
            selectedCheckboxId = plotArea201To500Check.getId();
            minPlotArea = 201;
            maxPlotArea = 500;
        }
        else if( challan.getRadioResultActionName().equals(getString(R.string.plot_area_more_than_500_sqm)))
        {
            plotArea501To20000Check.setChecked(true);
            selectedCheckboxId = plotArea501To20000Check.getId();
            minPlotArea = 501;
            maxPlotArea = 20000;
        }
        else if( challan.getRadioResultActionName().equals(getString(R.string.plot_more_than_20000_sqm)))
        {
            plotAreaAbove20000Check.setChecked(true);
            selectedCheckboxId = plotAreaAbove20000Check.getId();
            minPlotArea = 20001;
        }

        // When initViews calls this method the plot-area watcher is not yet attached, so no range
        // check runs. From onActivityResult the watcher is attached and checks this text against
        // the range set just above.
        if (!TextUtils.isEmpty(challan.getPlotArea()))
        {
            plotAreaEdit.setText(challan.getPlotArea());
        }

        if (!TextUtils.isEmpty(challan.getRemark()))
        {
            briefDescriptionEdit.setText(challan.getRemark());
        }

        // The charge amount and the rule-for-action text come from the model only for Sanitation,
        // because other types derive them from the rule dialog.
        if (!TextUtils.isEmpty(challan.getCharged_amt()) && challan.getChallan_Departmenttype().equals("Sanitation"))
        {
            chargeAmountEdit.setText(challan.getCharged_amt());
        }

        if (!TextUtils.isEmpty(challan.getRule_for_action()) && challan.getChallan_Departmenttype().equals("Sanitation"))
        {
            remarkEdit.setText(challan.getRule_for_action());
        }
        // Checking a radio fires the group listener attached in initViews, which updates the page
        // indicator images and the Next label.
        if (challan.isReadyToPay())
        {
            payNowRadio.setChecked(true);
        }
        else
        {
            payLaterRadio.setChecked(true);
        }
    }

    /**
     * Initialize the views.
     */
    private void initViews()
    {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText.setText(getString(R.string.btn_fill_mchallan));
        TypefaceTextView tvTitle = findViewById(R.id.tfTitle);
        ScrollView scrollView = findViewById(R.id.scrollView);
        actionLayout = findViewById(R.id.llAction);
        plotAreaLayout = findViewById(R.id.llPlotAra);
        remarkLayout = findViewById(R.id.llRemark);
        remarkOneLayout = findViewById(R.id.llRemark1);
        chargeAmountLayout = findViewById(R.id.llChargeAmount);
        LinearLayout llActionMonthly = (LinearLayout) findViewById(R.id.llActionMonthly);
        plotAreaUpTo50Check = (CheckBox) findViewById(R.id.cbPlotArea50);
        plotArea51To100Check = (CheckBox) findViewById(R.id.cbPlotArea50more);
        plotArea101To200Check = (CheckBox) findViewById(R.id.cbPlotArea100);
        plotArea201To500Check = (CheckBox) findViewById(R.id.cbPlotArea200);
        plotArea501To20000Check = (CheckBox) findViewById(R.id.cbPlotArea500);
        plotAreaAbove20000Check = (CheckBox) findViewById(R.id.cbPlotArea2000);
        challanFineLayout = findViewById(R.id.llChallanFine);
        challanFineGroup = (RadioGroup) findViewById(R.id.radioGroupChallanFine);
        payNowRadio = (RadioButton) findViewById(R.id.radioPayNow);
        payLaterRadio = (RadioButton) findViewById(R.id.radioPayLater);
        LinearLayout llButtonDraftNext = (LinearLayout) findViewById(R.id.llButtonDraftNext);
        saveDraftText = (TypefaceTextView) findViewById(R.id.tvSaveDraft);
        nextText = (TypefaceTextView) findViewById(R.id.tvNext);
        dividerImage = (ImageView) findViewById(R.id.ivDivider3);
        pageImage = (ImageView) findViewById(R.id.ivPage3);
        plotAreaEdit = (EditText) findViewById(R.id.edPlotArea);
        chargeAmountEdit = (EditText) findViewById(R.id.edChargeAmount);
        briefDescriptionEdit = (EditText) findViewById(R.id.edBriefDescription);
        remarkEdit = (EditText) findViewById(R.id.edRemark);
        // When the session user's app master id equals this fixed value the pay-later option is
        // hidden, leaving Pay Now as the only choice.
        if (UMApp.getInstance().getSessionManager().getUser().getAppMasterId().equals("628e23bb28ebeef740e6e80e"))
        {
            payLaterRadio.setVisibility(View.GONE);
        }
        // Pay Now hides the divider and page-3 images because that path skips page 3, and Pay
        // Later shows them. The Next label becomes Save changes when editing from the preview,
        // Preview for a new pay-now challan, and Next for pay later.
        challanFineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioPayNow) {
                    dividerImage.setVisibility(View.GONE);
                    pageImage.setVisibility(View.GONE);

                } else if (i == R.id.radioPayLater) {
                    dividerImage.setVisibility(View.VISIBLE);
                    pageImage.setVisibility(View.VISIBLE);

                }

                nextText.setText(getString((i == R.id.radioPayNow) ? (challan.isEditPreviewScreen1()) ? R.string.save_changes : R.string.preview : R.string.next));
            }
        });

        // All six boxes share onClick, which treats them as a single choice.
        plotAreaUpTo50Check.setOnClickListener(AddChallanAirPollutionActivity.this);
        plotArea51To100Check.setOnClickListener(AddChallanAirPollutionActivity.this);
        plotArea101To200Check.setOnClickListener(AddChallanAirPollutionActivity.this);
        plotArea201To500Check.setOnClickListener(AddChallanAirPollutionActivity.this);
        plotArea501To20000Check.setOnClickListener(AddChallanAirPollutionActivity.this);
        plotAreaAbove20000Check.setOnClickListener(AddChallanAirPollutionActivity.this);
        // The two arrays are read by position, so entry n of the amounts belongs to plot-area
        // option n.
        ruleNames = getResources().getStringArray(R.array.mcd_air_pollution);
        ruleAmounts = getResources().getStringArray(R.array.mcd_air_pollution_amount);


        // Edit data is filled first and the draft restore runs after it, so a draft overrides it.
        // The Next label below is computed after both so that it reflects the restored radio.
        if (challan.isEditPreviewScreen1())
        {
            titleText.setText(getString(R.string.edit_m_challan));
            populateFields();
        }

        if (fromDraftData)
        {
            restoreFromExtraData();
        }

        nextText.setText(getString(challanFineGroup.getCheckedRadioButtonId() == R.id.radioPayNow ? (challan.isEditPreviewScreen1()) ? R.string.save_changes : R.string.preview : R.string.next));
        // While editing from the preview, the draft button acts as Cancel, and onSaveAsDraftClick
        // then closes without saving.
        saveDraftText.setText(getString((challan.isEditPreviewScreen1()) ? R.string.cancel : R.string.save_as_draft));

        alertDialog = new MessageDialog(this);
        // Checks each edit against the current range and leaves the error on the field, where
        // getValidationError reads it.
        plotAreaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                try {
                    if (plotAreaUpTo50Check.isChecked() || plotArea51To100Check.isChecked() || plotArea101To200Check.isChecked() || plotArea201To500Check.isChecked() || plotArea501To20000Check.isChecked() || plotAreaAbove20000Check.isChecked()) {
                        // Empty text, such as after a clear, throws NumberFormatException and gets
                        // the generic error. With the 51 to 100 range, typing "7" shows the
                        // between-51-and-100 error until "75" is complete, which clears it.
                        int value = Integer.parseInt(charSequence.toString());

                        // With the above-20000 box checked every number enters this branch, and
                        // only the inner test against 20001 can set an error. For example, 15000
                        // gets the more-than error while 25000 clears it.
                        if (value >= minPlotArea && value <= maxPlotArea || plotAreaAbove20000Check.isChecked()) {
                            if (value < minPlotArea) {
                                plotAreaEdit.setError("Plot area value must be more than" + String.valueOf(minPlotArea));
                            } else {
                                plotAreaEdit.setError(null);
                            }
                        } else {
                            plotAreaEdit.setError("Plot area value must be between " + String.valueOf(minPlotArea) + " and " + String.valueOf(maxPlotArea));
                        }
                    }
                    else
                    {

                        // Typing with no box checked shows the alert and clears the text. The
                        // clear re-enters this watcher, and the isShowing test stops a second
                        // show.
                        alertDialog.setMessage("Please select one Air Pollution/NGT Action");
                        if (!alertDialog.isShowing())
                        {
                            alertDialog.show();
                            plotAreaEdit.getText().clear();
                        }
                    }
                } catch (NumberFormatException e) {
                    // Handle invalid input
                    plotAreaEdit.setError("Please enter a valid plot area");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Only the layout visibility switches here, while validation and saving test the same
        // department type on their own.
        if (challan.getChallan_Departmenttype().equals("Sanitation"))
        {
            actionLayout.setVisibility(View.GONE);
            plotAreaLayout.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.VISIBLE);
            chargeAmountLayout.setVisibility(View.VISIBLE);
            remarkOneLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            actionLayout.setVisibility(View.VISIBLE);
            plotAreaLayout.setVisibility(View.VISIBLE);
            remarkLayout.setVisibility(View.GONE);
            chargeAmountLayout.setVisibility(View.GONE);
            remarkOneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the red highlight that getValidationError applies, and is called before each checkbox
     * click and each Next.
     */
    private void resetCheckboxColors()
    {
        plotAreaUpTo50Check.setTextColor(getResources().getColor(R.color.black));
        plotArea51To100Check.setTextColor(getResources().getColor(R.color.black));
        plotArea101To200Check.setTextColor(getResources().getColor(R.color.black));
        plotArea201To500Check.setTextColor(getResources().getColor(R.color.black));
        plotArea501To20000Check.setTextColor(getResources().getColor(R.color.black));
        plotAreaAbove20000Check.setTextColor(getResources().getColor(R.color.black));
        payNowRadio.setTextColor(getResources().getColor(R.color.black));
        payLaterRadio.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Copies the form into the challan and then either stops, for a draft, or opens the next
     * screen. The pay-now state is captured before it is overwritten so that a switch from Pay Now
     * to Pay Later during an edit can be detected.
     */
    private void saveChallanState()
    {
        boolean prevState = challan.isReadyToPay();
        challan.setReadyToPay(challanFineGroup.getCheckedRadioButtonId() == R.id.radioPayNow);
        // The plot area is saved for every type, while the three Sanitation fields are copied only
        // for that department.
        challan.setPlotArea(plotAreaEdit.getText().toString());
        if (challan.getChallan_Departmenttype().equals("Sanitation")){
            challan.setCharged_amt(chargeAmountEdit.getText().toString());
            challan.setRemark(briefDescriptionEdit.getText().toString());
            challan.setRule_for_action(remarkEdit.getText().toString());
        }


        // Pay Now stamps the officer name and designation from the session user, with the
        // designation falling back to the not-available text. The draft validation flag follows
        // the pay choice.
        if (challan.isReadyToPay()) {
            challan.setOfficerName(UMApp.getInstance().getSessionManager().getUser().getAuthorName());
            challan.setOfficerDesignation(UMApp.getInstance().getValueOrDefault( UMApp.getInstance().getSessionManager().getUser().getDesignation(),getString(R.string.not_available)));
            challan.setValidationForDraft_Status(true);
        } else {
            challan.setValidationForDraft_Status(false);
        }

        // The draft path stops here after copying fields, because onSaveAsDraftClick does the
        // saving and navigation itself.
        if (challan.isFromDraft()) {
            return;
        }

        // While editing from the preview, a switch from Pay Now to Pay Later needs page-3 data, so
        // page 3 opens in edit mode under request 3334. Any other edit returns the challan to the
        // caller with RESULT_OK.
        if (challan.isEditPreviewScreen1()) {


            if (prevState && !challan.isReadyToPay()) {
                // goto edit page 3
                challan.setIsEditPreviewScreen1(true);
                Intent intent = new Intent(AddChallanAirPollutionActivity.this, AddChallanForm3Activity.class);
                intent.putExtra("PreviewData", challan);
                intent.putExtra("is_edit_from_page_2", true);
                startActivityForResult(intent, 3334);
            } else {
                Intent intent = new Intent();
                intent.putExtra("PreviewData", challan);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (challan.isReadyToPay()) {
            Intent intent = new Intent(AddChallanAirPollutionActivity.this, MChallanPreviewActivity.class);
            intent.putExtra("PreviewData", challan);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 10221);
        } else {
            Intent intent = new Intent(AddChallanAirPollutionActivity.this, AddChallanForm3Activity.class);
            intent.putExtra("PreviewData", challan);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 10221);
        }
    }

    /**
     * postion indexes ruleAmounts from 0 to 5, while the five rule checkboxes always show
     * ruleNames 0 to 4. The dialog cannot be cancelled, so it closes only through OK with at least
     * one rule checked.
     */
    private void showRuleDialog(int postion)
    {
        final Dialog ruleDialog = new Dialog(this);
        ruleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ruleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ruleDialog.setContentView(R.layout.dialog_rule_for_action_multi);
        final CheckBox cbActionOne = (CheckBox) ruleDialog.findViewById(R.id.cbRuleActionOne);
        final CheckBox cbActionTwo = (CheckBox) ruleDialog.findViewById(R.id.cbRuleActionTwo);
        final CheckBox cbActionThree = (CheckBox) ruleDialog.findViewById(R.id.cbRuleActionThree);
        final CheckBox cbActionFour = (CheckBox) ruleDialog.findViewById(R.id.cbRuleActionFour);
        final CheckBox cbActionFive = (CheckBox) ruleDialog.findViewById(R.id.cbRuleActionFive);
        cbActionOne.setText(ruleNames[0]);
        cbActionTwo.setText(ruleNames[1]);
        cbActionThree.setText(ruleNames[2]);
        cbActionFour.setText(ruleNames[3]);
        cbActionFive.setText(ruleNames[4]);
        ruleDialog.show();
        ruleDialog.setCancelable(false);
        ruleDialog.setCanceledOnTouchOutside(false);
        Button btnOk = (Button) ruleDialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With nothing checked, a separate message dialog opens and the rule dialog stays
                // up.
                if (cbActionOne.isChecked() || cbActionTwo.isChecked() || cbActionThree.isChecked() || cbActionFour.isChecked() || cbActionFive.isChecked()) {
                    ArrayList<String> challanRules = new ArrayList<>();
                    if (cbActionOne.isChecked()) {
                        challanRules.add(cbActionOne.getText().toString());
                    }
                    if (cbActionTwo.isChecked()) {
                        challanRules.add(cbActionTwo.getText().toString());
                    }
                    if (cbActionThree.isChecked()) {
                        challanRules.add(cbActionThree.getText().toString());
                    }
                    if (cbActionFour.isChecked()) {
                        challanRules.add(cbActionFour.getText().toString());
                    }
                    if (cbActionFive.isChecked()) {
                        challanRules.add(cbActionFive.getText().toString());
                    }
                    // Stores the checked labels in dialog order, then the action name and the
                    // amount for this position. For example, position 2 charges ruleAmounts[2] and
                    // shows it in the pay-now label.
                    challan.setList_rule_for_action(challanRules);
                    challan.setRadioResultActionName(selectedActionName);
                    challan.setCharged_amt(ruleAmounts[postion]);
                    payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                    // The range has just changed, so an old plot area is cleared. The clear fires
                    // the watcher, which flags the empty field and forces a new entry before Next
                    // passes.
                    if (!plotAreaEdit.getText().toString().trim().isEmpty()) {
                        plotAreaEdit.setText("");
                    }
                    ruleDialog.dismiss();
                    return;
                }
                MessageDialog alertDialog2 = new MessageDialog(AddChallanAirPollutionActivity.this);
                alertDialog2.setMessage("Please select one Air Pollution/NGT Rule");
                alertDialog2.show();
            }
        });
    }


    /**
     * Shows the first validation message in a dialog and stops, or else saves and navigates.
     */
    private void proceedToNext()
    {
        String errorMessage = getValidationError();

        if (!TextUtils.isEmpty(errorMessage))
        {
            messageDialog = new MessageDialog(this);
            messageDialog.setTitle(R.string.app_name);
            messageDialog.setMessage(errorMessage);
            messageDialog.setOkClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
            return;
        }
        saveChallanState();
    }

    public void closeActivity()
    {
        finish();
    }

    /**
     * Request 10221 brings back an updated challan from the preview or page 3 and refills this
     * form. Request 3334 passes the page-3 edit straight on to this screen's caller and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 10221)
        {
            if (resultCode == RESULT_OK)
            {
                challan = (MChallan) intent.getExtras().getSerializable("PreviewData");
                populateFields();
            }
        }
        else if (requestCode == 3334)
        {
            if (resultCode == RESULT_OK)
            {
                challan = (MChallan) intent.getExtras().getSerializable("PreviewData");
                Intent intent1 = new Intent();
                intent1.putExtra("PreviewData", challan);
                setResult(RESULT_OK, intent1);
                finish();
                populateFields();
                finish();
            }
        }
    }

 /**
  * Finishes without saving anything.
  */
 public void onBackPressed(View view) {
        finish();
    }

    /**
     * Makes the six boxes behave as one choice by clearing the colours, unchecking the previous
     * box and then checking the clicked one. Clicking the already checked box unchecks it, checks
     * it again and reopens the rule dialog.
     */
    @Override
    public void onClick(View view)
    {
        resetCheckboxColors();
        if (selectedCheckboxId != 0)
        {
            CheckBox selectedCheckBox = findViewById(selectedCheckboxId);
            selectedCheckBox.setChecked(false);
        }

        switch (view.getId())
        {
            case R.id.cbPlotArea50:
                selectedActionName = plotAreaUpTo50Check.getText().toString();
                plotAreaUpTo50Check.setChecked(true);
                if (plotAreaUpTo50Check.isChecked()) {
                    showRuleDialog(0);
                }
                // The id and range are set after the dialog is shown, but the dialog's OK can only
                // run later, by which time both hold the new values.
                selectedCheckboxId = view.getId();

                minPlotArea = 1;
                maxPlotArea = 50;
                break;

            case R.id.cbPlotArea50more:
                selectedActionName = plotArea51To100Check.getText().toString();
                plotArea51To100Check.setChecked(true);
                if (plotArea51To100Check.isChecked()) {
                    showRuleDialog(1);
                }

                selectedCheckboxId = view.getId();

                minPlotArea = 51;
                maxPlotArea = 100;
                break;

            case R.id.cbPlotArea100:
                selectedActionName = plotArea101To200Check.getText().toString();
                plotArea101To200Check.setChecked(true);
                if (plotArea101To200Check.isChecked()) {
                    showRuleDialog(2);
                }
                selectedCheckboxId = view.getId();

                minPlotArea = 101;
                maxPlotArea = 200;
                break;


            case R.id.cbPlotArea200:
                selectedActionName = plotArea201To500Check.getText().toString();
                plotArea201To500Check.setChecked(true);
                if (plotArea201To500Check.isChecked()) {
                    showRuleDialog(3);
                }
                selectedCheckboxId = view.getId();

                minPlotArea = 201;
                maxPlotArea = 500;
                break;

            case R.id.cbPlotArea500:
                selectedActionName = plotArea501To20000Check.getText().toString();
                plotArea501To20000Check.setChecked(true);
                if (plotArea501To20000Check.isChecked()) {
                    showRuleDialog(4);
                }
                selectedCheckboxId = view.getId();

                minPlotArea = 501;
                maxPlotArea = 20000;
                break;

            case R.id.cbPlotArea2000:
                selectedActionName = plotAreaAbove20000Check.getText().toString();
                plotAreaAbove20000Check.setChecked(true);
                if (plotAreaAbove20000Check.isChecked()) {
                    showRuleDialog(5);
                }
                selectedCheckboxId = view.getId();

                // Only the minimum is set here, and the watcher handles this box with its own
                // rule.
                minPlotArea = 20001;
                break;
        }
    }

    /**
     * If both extras are present, "PreviewData" is read second and wins, while fromDraftData stays
     * true from the first.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        setContentView(R.layout.activity_add_mchallan_air_pollution);
        Bundle bundle1 = getIntent().getExtras();

        // this flag will tell that the challan was from draft or not
        if (bundle1 != null && bundle1.containsKey("Draft_data"))
        {
            challan = (MChallan) bundle1.getSerializable("Draft_data");
            fromDraftData = true;
        }

        if (bundle1 != null && bundle1.containsKey("PreviewData"))
        {
            challan = (MChallan) bundle1.getSerializable("PreviewData");
        }
        // Logs the whole challan as JSON at error level.
        Log.e("AddChallanAirPollutionActivity", "onCreate: previewData $" + new Gson().toJson(challan));
        initViews();
    }

    /**
     * Click event of next button to switch to next activity.
     */
    public void onNextClick(View view)
    {
        // A draft's JSON snapshot was written with the from-draft flag set. Clearing it here lets
        // saveChallanState go on to navigation instead of returning early.
        challan.setFromDraft(false);
        resetCheckboxColors();
        proceedToNext();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // finish is followed by the superclass call, and the result of that call is returned
            // for every item.
            case android.R.id.home:
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * on save as draft click
     */
    public void onSaveAsDraftClick(View view)
    {
        // While editing from the preview this button is Cancel and saves nothing.
        if (challan.isEditPreviewScreen1())
        {
            closeActivity();
            return;
        }

        saveDraftDialog = new ConfirmDialog2(this);
        saveDraftDialog.setTitle(R.string.save_as_draft);
        saveDraftDialog.setMessage(R.string.msg_draft);
        saveDraftDialog.setNegativeText(R.string.cancel);
        saveDraftDialog.setPositiveText(R.string.ok);
        saveDraftDialog.setPositiveClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                saveDraftDialog.dismiss();
                // The from-draft flag makes saveChallanState only copy the fields. The
                // pages-filled mark is then set and the JSON taken last, so the snapshot that
                // restoreFromExtraData parses later holds the latest values.
                challan.setFromDraft(true);

                challan.setOfflineCreatedDate(new Date());
                saveChallanState();
                challan.setPages_filled("2");

                String extraData = gson.toJson(challan);
                Log.d("ExtraDATA", extraData);
                challan.setExtraData(extraData);
                try
                {
                    challan.setUserId(UMApp.getInstance().getSessionManager().getUserId());
                    // A failed database save is reported and the screen stays open.
                    UMApp.getInstance().getDatabaseHelper().saveChallan(challan);
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                    alertDialog.setMessage("Unable to save the draft, please try again");
                    alertDialog.show();
                    return;
                }
                // After a successful save the app returns to the challan menu and clears the
                // screens stacked above it.
                Intent intent = new Intent(AddChallanAirPollutionActivity.this, MChallanMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        saveDraftDialog.setNegativeClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                saveDraftDialog.dismiss();
            }
        });
        saveDraftDialog.show();
    }

    /**
     * Opens the rule book screen with no extras, on top of this form.
     */
    public void openRuleBook(View view){
        Intent intent = new Intent(this, RulebookWebActivity.class);
        startActivity(intent);
    }
}
