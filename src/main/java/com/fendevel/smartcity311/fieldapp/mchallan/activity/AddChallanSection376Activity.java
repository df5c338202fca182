/*
 * Lets an officer choose one offence action from a set of checkboxes, the rule and fine tied to
 * it, and whether the fine is paid now or later, and writes these choices into the shared challan
 * object. The challan comes in through intent extras, and initViews reads it, so it must be set
 * first. Rule text and amounts come from two parallel string arrays and are confirmed through
 * either a one-rule dialog or a rule-picker dialog. selectedCheckId makes the checkboxes behave
 * like one radio group. Next validates the choices and then goes to preview, to the third form
 * page, or back to the preview caller. Save-as-draft stores the whole challan as JSON in its own
 * extra data and then saves it to the local database.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import java.sql.SQLException;
import java.util.Date;

/**
 * Each click handler and dialog writes straight into the challan field, so the UI and the challan
 * have to be kept in step by hand; restoreSelection does this after any screen hands back an
 * updated challan.
 */
public class AddChallanSection376Activity extends AppCompatActivity implements View.OnClickListener {
    private TypefaceTextView saveDraftBtn, tvNext;
    private MChallan challan;
    private boolean fromDraftData;
    private ConfirmDialog2 saveAsDraftPopup;
    private Toolbar toolbar;
    private TextView tvTitle;
    private RadioButton radioPayNow, radioPayLater, radDaily, radMonthly;
    private LinearLayout llChallanFine, llActionMonthly, llAction;
    private RadioGroup radioGroupChallanFine;
    private ImageView ivDivider3, ivPage3;
    /**
     * ruleNames and ruleAmounts are parallel arrays, so the same index gives a rule's text and its
     * fine. Index 0 is used for spitting, 10, 12 and 14 start the rule pairs of the three waste
     * boxes, and 16, 17 and 18 are the single-rule boxes. selectedActionName holds the clicked
     * box's label until a dialog confirms it.
     */
    String selectedActionName = "", ruleNames[], ruleAmounts[];
    /**
     * View id of the checkbox currently treated as selected; 0 means none yet, and onClick
     * unchecks this box before it handles a new click.
     */
    int selectedCheckId;
    /**
     * Gates the third and fourth choices in the rule-picker dialog; onClick sets it to false
     * before any dialog opens.
     */
    private boolean isMultiRuleEnabled = false;

    /*CheckBox check parameter*/
    private CheckBox cbSpitting, cbWasteRuleFailure1,
            cbWasteRuleFailure2, cbWasteRuleFailure3, cbSellingMarketing,cbfailuremeasure,cbfuelmeasurefailure;
    /**
     * Used both ways on the whole challan: toJson when a draft is saved and fromJson when a draft
     * is reopened.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mchallan_section_376);
        // A missing bundle leaves challan unset, and initViews then dereferences it, so callers
        // must pass one of the two extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only this key sets fromDraftData, which later makes initViews reload the fuller JSON
            // copy kept in the draft's extra data.
            if (extras.containsKey("Draft_data")) {
                challan = (MChallan) extras.getSerializable("Draft_data");
                fromDraftData = true;
            }
            // Read after Draft_data, so if both keys are present the PreviewData challan is the
            // one used.
            if (extras.containsKey("PreviewData"))
                challan = (MChallan) extras.getSerializable("PreviewData");
        }
        // Runs last because it reads challan's date, time and edit flag to build labels.
        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitle.setText(getString(R.string.btn_fill_mchallan));

        TypefaceTextView tfTitle = (TypefaceTextView) findViewById(R.id.tfTitle);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        llAction = (LinearLayout) findViewById(R.id.llAction);
        llActionMonthly = (LinearLayout) findViewById(R.id.llActionMonthly);
        /*CheckBox initialization*/
        cbSpitting = (CheckBox) findViewById(R.id.cbSpitting);
        cbWasteRuleFailure2 = (CheckBox) findViewById(R.id.cbWasteRuleFailure2);
        cbWasteRuleFailure1 = (CheckBox) findViewById(R.id.cbWasteRuleFailure1);
        cbWasteRuleFailure3 = (CheckBox) findViewById(R.id.cbWasteRuleFailure3);
        cbSellingMarketing = (CheckBox) findViewById(R.id.cbSellingMarketing);
        cbfailuremeasure =(CheckBox) findViewById(R.id.cbfailuremeasure);
        cbfuelmeasurefailure =(CheckBox) findViewById(R.id.cbfuelmeasurefailure);



        llChallanFine = (LinearLayout) findViewById(R.id.llChallanFine);
        radioGroupChallanFine = (RadioGroup) findViewById(R.id.radioGroupChallanFine);
        radioPayNow = (RadioButton) findViewById(R.id.radioPayNow);
        radioPayLater = (RadioButton) findViewById(R.id.radioPayLater);
        radDaily = (RadioButton) findViewById(R.id.radDaily);
        radMonthly = (RadioButton) findViewById(R.id.radMonthly);
        LinearLayout llButtonDraftNext = (LinearLayout) findViewById(R.id.llButtonDraftNext);
        saveDraftBtn = (TypefaceTextView) findViewById(R.id.tvSaveDraft);
        tvNext = (TypefaceTextView) findViewById(R.id.tvNext);
        ivDivider3 = (ImageView) findViewById(R.id.ivDivider3);
        ivPage3 = (ImageView) findViewById(R.id.ivPage3);



        // For these two app master ids the Pay Later option is hidden, so only Pay Now can be
        // chosen.
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce"))
            radioPayLater.setVisibility(View.GONE);
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("628e23bb28ebeef740e6e80e"))
            radioPayLater.setVisibility(View.GONE);

        // The Pay Later label names where and when the offender must appear, built from the
        // challan's date and time. Only this first id also shows the Daily/Monthly switch and
        // swaps in the longer checkbox labels.
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
            radioPayLater.setText("He shall On " + challan.getDate() + " at " + challan.getTime() + " appear before MM/ACMM Magistrate Office.");
            radDaily.setVisibility(View.VISIBLE);
            radMonthly.setVisibility(View.VISIBLE);
            setActionLabels();
        } else if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("567b757e5659a66e5705b427"))
            radioPayLater.setText("He shall On " + challan.getDate() + " at " + challan.getTime() + " appear before MM/ACMM Magistrates court.");
        else if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("628e23bb28ebeef740e6e80e") ||UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce"))
            radioPayLater.setText("He shall On " + challan.getDate() + " at " + challan.getTime() + " appear before MM/ACMM Central Zone Lajpat Nagar-II.");
        else
            radioPayLater.setText("He shall On " + challan.getDate() + " at " + challan.getTime() + " appear before MM/ACMM Magistrate Office.");

        // Pay Later leads to a third form page, so the page-3 divider and icon are shown only for
        // it.
        radioGroupChallanFine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioPayNow) {
                    ivDivider3.setVisibility(View.GONE);
                    ivPage3.setVisibility(View.GONE);
                } else if (checkedId == R.id.radioPayLater) {
                    ivDivider3.setVisibility(View.VISIBLE);
                    ivPage3.setVisibility(View.VISIBLE);
                }
                // Example: Pay Now while editing from preview gives "save changes", Pay Now on a
                // new challan gives "preview", and Pay Later always gives "next".
                tvNext.setText(getString(checkedId == R.id.radioPayNow ? challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.preview : R.string.next));
            }
        });

        // Daily and Monthly uncheck each other here. Each side shows its own action layout and
        // clears the boxes of the other side, so a hidden box cannot stay selected.
        radDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radMonthly.setChecked(false);
                    llActionMonthly.setVisibility(View.GONE);
                    llAction.setVisibility(View.VISIBLE);
                    // The argument names the group to clear: choosing Daily clears the six monthly
                    // boxes.
                    clearOtherSelections("Monthly");
                }
            }
        });

        radMonthly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radDaily.setChecked(false);
                    llAction.setVisibility(View.GONE);
                    llActionMonthly.setVisibility(View.VISIBLE);
                    // Choosing Monthly clears the only daily box, the spitting one.
                    clearOtherSelections("Daily");
                }
            }
        });

        /*CheckBox Listener */
        cbSpitting.setOnClickListener(this);
        cbWasteRuleFailure1.setOnClickListener(this);
        cbWasteRuleFailure2.setOnClickListener(this);
        cbWasteRuleFailure3.setOnClickListener(this);
        cbSellingMarketing.setOnClickListener(this);
        cbfailuremeasure.setOnClickListener(this);
        cbfuelmeasurefailure.setOnClickListener(this);

        // Loaded before any restore or click, because onClick and both dialogs index into them.
        ruleNames = getResources().getStringArray(R.array.sdmc_section455);
        ruleAmounts = getResources().getStringArray(R.array.sdmc_section455_amount);

        /*Restoring data coming from previous or preview screen*/
        if (challan.isEditPreviewScreen1()) {
            tvTitle.setText(getString(R.string.edit_m_challan));
            restoreSelection();
        }

       /*Restoring data coming from drafts, as some data could be provided in pages 2 and that should be restored.*/
        if (fromDraftData)
            loadExtraData();
        // Set again after the restores because nothing may be checked yet, and in that case the
        // group listener has not run.
        tvNext.setText(getString(radioGroupChallanFine.getCheckedRadioButtonId() == R.id.radioPayNow ? challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.preview : R.string.next));
        // In edit mode the draft button becomes Cancel, and onSaveAsDraftClick then just closes.
        saveDraftBtn.setText(getString(challan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));
    }

    /**
     * Any category string other than these two does nothing.
     */
    private void clearOtherSelections(String category) {
        switch (category) {
            case "Daily":
                cbSpitting.setChecked(false);
                break;
            case "Monthly":
                cbfuelmeasurefailure.setChecked(false);
                cbfailuremeasure.setChecked(false);
                cbSellingMarketing.setChecked(false);
                cbWasteRuleFailure3.setChecked(false);
                cbWasteRuleFailure2.setChecked(false);
                cbWasteRuleFailure1.setChecked(false);
                break;
        }
    }


    /**
     * Returns an empty string when the screen is valid. If both checks fail, the fine-method
     * message and scroll position overwrite the action ones, because they are assigned later.
     */
    private String validateSelection() {
        String alertMsg = "";
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // No action box checked: every box is painted red and the view scrolls to the action
        // layout. resetTextColors undoes the red on the next Next press.
        if (!cbSpitting.isChecked() && !cbfuelmeasurefailure.isChecked() && !cbfailuremeasure.isChecked() && !cbSellingMarketing.isChecked() && !cbWasteRuleFailure1.isChecked() && !cbWasteRuleFailure2.isChecked() && !cbWasteRuleFailure3.isChecked()) {
            alertMsg = getString(R.string.alert_select_atleast_one_action_name);
            cbSpitting.setTextColor(getResources().getColor(R.color.delete_color));
            cbWasteRuleFailure1.setTextColor(getResources().getColor(R.color.delete_color));
            cbWasteRuleFailure2.setTextColor(getResources().getColor(R.color.delete_color));
            cbWasteRuleFailure3.setTextColor(getResources().getColor(R.color.delete_color));
            cbSellingMarketing.setTextColor(getResources().getColor(R.color.delete_color));
            cbfailuremeasure.setTextColor(getResources().getColor(R.color.delete_color));
            cbfuelmeasurefailure.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) llAction.getY());
        }
        // -1 is what RadioGroup reports when no button in it is checked.
        if (radioGroupChallanFine.getCheckedRadioButtonId() == -1) {
            alertMsg = getString(R.string.alert_select_atleast_one_challan_fine_method);
            radioPayNow.setTextColor(getResources().getColor(R.color.delete_color));
            radioPayLater.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) llChallanFine.getY());
        }
        return alertMsg;
    }

    /**
     * The draft's extra data holds the JSON of a full challan, written by the draft save, which
     * carries fields filled on later pages. If it parses to null, for example when it is empty,
     * the draft stays as loaded.
     */
    private void loadExtraData() {
        String extra = challan.getExtraData();
        MChallan chall = gson.fromJson(extra, MChallan.class);
        if (chall == null)
            return;
        // The parsed copy replaces the current object but keeps the current object's id.
        chall.setId(challan.getId());
        challan = chall;
        restoreSelection();
    }

    /**
     * Picks the checkbox whose action name, and rule where one applies, match the challan; only
     * the first matching branch applies. If none match, no box is checked and selectedCheckId
     * keeps its value. getRadioResultActionName must not be null.
     */
    private void restoreSelection() {
        radioPayNow.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
        if (challan.getRadioResultActionName().equals(getString(R.string.spitting_urinating_on_the_public_place))) {
            cbSpitting.setChecked(true);
            selectedCheckId = cbSpitting.getId();
        } else if (isAction(R.string.wastefailure, cbWasteRuleFailure1) && (challan.getRule_for_action().equals("Rule 4(6) of swm rules of Resident Welfare Association")
                || challan.getRule_for_action().equals("Rule 4(6) of swm rules of Market Association"))) {
            // Daily is cleared before Monthly is set. The Monthly listener then clears the
            // spitting box and shows the monthly layout before the box below is checked.
            radDaily.setChecked(false);
            radMonthly.setChecked(true);
            cbWasteRuleFailure1.setChecked(true);
            selectedCheckId = cbWasteRuleFailure1.getId();
        } else if (isAction(R.string.wastefailure, cbWasteRuleFailure2) && (challan.getRule_for_action().equals("Rule 4(7) of swm rules of Gated Community")
                || challan.getRule_for_action().equals("Rule 4(7) of swm rules of Institution"))) {
            radDaily.setChecked(false);
            radMonthly.setChecked(true);
            cbWasteRuleFailure2.setChecked(true);
            selectedCheckId = cbWasteRuleFailure2.getId();
        } else if (isAction(R.string.wastefailure, cbWasteRuleFailure3) && (challan.getRule_for_action().equals("Rule 4(8) of swm rules of Hotel")
                || challan.getRule_for_action().equals("Rule 4(8) of swm rules of Restaurant"))) {
            radDaily.setChecked(false);
            radMonthly.setChecked(true);
            cbWasteRuleFailure3.setChecked(true);
            selectedCheckId = cbWasteRuleFailure3.getId();
        }else if (isAction(R.string.sellingdisposableproduct, cbSellingMarketing) && challan.getRule_for_action().equals("Rule 17(2) of swm rules of Manufacturer and/or Brand Owner")) {
            radDaily.setChecked(false);
            radMonthly.setChecked(true);
            cbSellingMarketing.setChecked(true);
            selectedCheckId = cbSellingMarketing.getId();
        } else if (isAction(R.string.measurefailure, cbfailuremeasure) && challan.getRule_for_action().equals("Rule 17(3) of swm rules of Manufacturer and/or Brand owner and/or marketing companies")) {
            radDaily.setChecked(false);
            radMonthly.setChecked(true);
            cbfailuremeasure.setChecked(true);
            selectedCheckId = cbfailuremeasure.getId();
        } else if (isAction(R.string.replacefuelfailure, cbfuelmeasurefailure) && challan.getRule_for_action().equals("Rule 18 of swm rules of Industrial unit")) {
            radDaily.setChecked(false);
            radMonthly.setChecked(true);
            cbfuelmeasurefailure.setChecked(true);
            selectedCheckId = cbfuelmeasurefailure.getId();
        }

        // Checking a payment radio fires the group listener, which updates the Next label and the
        // page-3 icons.
        if (challan.isReadyToPay())
            radioPayNow.setChecked(true);
        else
            radioPayLater.setChecked(true);
    }

    /**
     * Accepts either the bare action string or the box's current label. onClick stores the label,
     * which after setActionLabels is the action text plus its rule, so both saved forms match.
     */
    private boolean isAction(int nameRes, CheckBox box) {
        String name = challan.getRadioResultActionName();
        return name.equals(getString(nameRes)) || name.equals(box.getText().toString());
    }

    /**
     * Undoes the red highlight that validateSelection puts on the checkboxes and payment radios.
     */
    private void resetTextColors() {
        cbSpitting.setTextColor(getResources().getColor(R.color.black));
        cbWasteRuleFailure1.setTextColor(getResources().getColor(R.color.black));
        cbWasteRuleFailure2.setTextColor(getResources().getColor(R.color.black));
        cbWasteRuleFailure3.setTextColor(getResources().getColor(R.color.black));
        cbSellingMarketing.setTextColor(getResources().getColor(R.color.black));
        cbfailuremeasure.setTextColor(getResources().getColor(R.color.black));
        cbfuelmeasurefailure.setTextColor(getResources().getColor(R.color.black));
        radioPayNow.setTextColor(getResources().getColor(R.color.black));
        radioPayLater.setTextColor(getResources().getColor(R.color.black));
    }
    /**
     * Used only for one app master id. Each label becomes the action text plus a space and its
     * rule text, and onClick stores that full label as the action name.
     */
    private void setActionLabels() {
        cbSpitting.setText(getString(R.string.spitting_urinating_on_the_public_place));
        cbWasteRuleFailure1.setText(getString(R.string.wastefailure) + " " + getString(R.string.wastefailure_rule));
        cbWasteRuleFailure2.setText(getString(R.string.wastefailure2) + " " + getString(R.string.wastefailure2_rule));
        cbWasteRuleFailure3.setText(getString(R.string.wastefailure3) + " " + getString(R.string.wastefailure3_rule));
        cbSellingMarketing.setText(getString(R.string.sellingdisposableproduct)+" "+getString(R.string.sellingdisposableproduct_rule));
        cbfailuremeasure.setText(getString(R.string.measurefailure)+" "+getString(R.string.measurefailure_rule));
        cbfuelmeasurefailure.setText(getString(R.string.replacefuelfailure)+" "+getString(R.string.replacefuelfailure_rule));
    }

    /**
     * Writes the payment choice and then routes. preReadyToPay keeps the earlier value so a switch
     * from Pay Now to Pay Later made while editing from preview can be detected.
     */
    private void navigateNext() {
        boolean preReadyToPay = challan.isReadyToPay();
        challan.setReadyToPay(radioGroupChallanFine.getCheckedRadioButtonId() == R.id.radioPayNow);

        // Officer name and designation are filled only for Pay Now; designation falls back to the
        // "not available" string when the user has none.
        if (challan.isReadyToPay()) {
            challan.setOfficerName(UMApp.getInstance().getSession().getUser().getAuthorName());
            challan.setOfficerDesignation(UMApp.getInstance().valueOrDefault(UMApp.getInstance().getSession().getUser().getDesignation(), getString(R.string.not_available)));
            challan.setValidationForDraft_Status(true);
        } else
            challan.setValidationForDraft_Status(false);

        // When set by the draft save, the method stops after updating the payment fields, and that
        // handler does the saving and navigation itself.
        if (challan.isFromDraft())
            return;

        if (challan.isEditPreviewScreen1()) {
            // Pay Later needs the third page, so the flow goes there with an edit flag instead of
            // returning straight to preview.
            if (preReadyToPay && !challan.isReadyToPay()) {
                /*** In case the action was switched from Pay Now to Pay Later from the preview screen. ***/
                challan.setIsEditPreviewScreen1(true);
                Intent in = new Intent(this, AddChallanForm3Activity.class);
                in.putExtra("PreviewData", challan);
                in.putExtra("is_edit_from_page_2", true);
                startActivityForResult(in, 3334);
            } else {
                // Any other edit goes straight back to the preview that started this screen,
                // carrying the updated challan.
                Intent data = new Intent();
                data.putExtra("PreviewData", challan);
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            // New challan: Pay Now goes to preview and Pay Later to the third form page. Both use
            // request code 10221 so onActivityResult can resync this screen.
            if (challan.isReadyToPay()) {
                Intent i = new Intent(this, MChallanPreviewActivity.class);
                i.putExtra("PreviewData", challan);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(i, 10221);
            } else {
                //launch fill page 3
                Intent i = new Intent(this, AddChallanForm3Activity.class);
                i.putExtra("PreviewData", challan);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(i, 10221);
            }
        }
    }

    /**
     * data is read only on RESULT_OK, so the callee must put PreviewData in its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10221) {
            if (resultCode == RESULT_OK) {
                // The next screen may have changed the challan, so it replaces this one and the
                // checkboxes and radios are rebuilt from it.
                challan = (MChallan) data.getExtras().getSerializable("PreviewData");
                restoreSelection();
            }
        } else if (requestCode == 3334) {
            if (resultCode == RESULT_OK) {
                // The third page finished an edit that started from preview, so its challan is
                // passed straight back to the preview caller.
                challan = (MChallan) data.getExtras().getSerializable("PreviewData");
                Intent in = new Intent();
                in.putExtra("PreviewData", challan);
                setResult(RESULT_OK, in);
                finish(); // Closing the current activity and help the parent activity to handle the edit preview.
                restoreSelection();
                finish();
            }
        }
    }

    /**
     * Used by the draft button in edit mode, where it acts as Cancel.
     */
    public void close() {
        finish();
    }

    /**
     * Its View parameter matches the signature Android needs for a handler named in a layout
     * onClick attribute.
     */
    public void onBackPressed(View v) {
        finish();
    }

    /**
     * A click always ends with the clicked box checked or with a dialog about to decide, so the
     * selection can move between boxes but a click alone cannot clear it. The previous box is
     * unchecked first.
     */
    @Override
    public void onClick(View v) {
        isMultiRuleEnabled = false;
        resetTextColors();
        // Clicking the box that is already selected unchecks it here, and the case below checks it
        // again.
        if (selectedCheckId != 0) {
            CheckBox check = (CheckBox) findViewById(selectedCheckId);
            check.setChecked(false);
        }
        switch (v.getId()) {
            // Spitting has one rule, so its amount and rule are set at once from index 0 without a
            // dialog.
            case R.id.cbSpitting:
                selectedActionName = cbSpitting.getText().toString();
                challan.setCharged_amt(ruleAmounts[0]);
                challan.setRule_for_action(ruleNames[0]);
                challan.setRadioResultActionName(selectedActionName);
                radioPayNow.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                cbSpitting.setChecked(true);
                selectedCheckId = v.getId();
                break;
            // Multi-rule boxes stay checked while the picker opens at the first index of their
            // pair, for example 10 and 11 for this box.
            case R.id.cbWasteRuleFailure1:
                selectedActionName = cbWasteRuleFailure1.getText().toString();
                cbWasteRuleFailure1.setChecked(true);
                if (cbWasteRuleFailure1.isChecked())
                    showMultiRuleDialog(10);
                selectedCheckId = v.getId();
                break;
            case R.id.cbWasteRuleFailure2:
                selectedActionName = cbWasteRuleFailure2.getText().toString();
                cbWasteRuleFailure2.setChecked(true);
                if (cbWasteRuleFailure2.isChecked())
                    showMultiRuleDialog(12);
                selectedCheckId = v.getId();
                break;
            case R.id.cbWasteRuleFailure3:
                selectedActionName = cbWasteRuleFailure3.getText().toString();
                cbWasteRuleFailure3.setChecked(true);
                if (cbWasteRuleFailure3.isChecked())
                    showMultiRuleDialog(14);
                selectedCheckId = v.getId();
                break;
            // Dialog.show returns at once, so the box is unchecked right after the dialog opens.
            // It becomes checked only if OK is tapped; Cancel leaves no box checked and the
            // challan unchanged.
            case R.id.cbSellingMarketing:
                selectedActionName = cbSellingMarketing.getText().toString();
                cbSellingMarketing.setChecked(true);
                if (cbSellingMarketing.isChecked())
                    showSingleRuleDialog(16);
                cbSellingMarketing.setChecked(false);
                // Assigned before any tap can reach the dialog, so the OK listener finds this box
                // through selectedCheckId.
                selectedCheckId = v.getId();
                break;
            case R.id.cbfailuremeasure:
                selectedActionName = cbfailuremeasure.getText().toString();
                cbfailuremeasure.setChecked(true);
                if (cbfailuremeasure.isChecked())
                    showSingleRuleDialog(17);
                cbfailuremeasure.setChecked(false);
                selectedCheckId = v.getId();
                break;

            case R.id.cbfuelmeasurefailure:
                selectedActionName = cbfuelmeasurefailure.getText().toString();
                cbfuelmeasurefailure.setChecked(true);
                if (cbfuelmeasurefailure.isChecked())
                    showSingleRuleDialog(18);
                cbfuelmeasurefailure.setChecked(false);
                selectedCheckId = v.getId();
                break;

            default:
                break;
        }
    }
    /**
     * Shows one rule's text for confirmation. On OK it checks the box again and writes the action
     * name, amount and rule for that index; for example index 17 gives ruleNames[17] and
     * ruleAmounts[17].
     */
    private void showSingleRuleDialog(int index){
        MessageDialog ad = new MessageDialog(this);
        ad.setMessageText(ruleNames[index]);
        ad.setShowCancel(true);
        ad.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                ((CheckBox) findViewById(selectedCheckId)).setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleAmounts[index]);
                challan.setRule_for_action(ruleNames[index]);
                radioPayNow.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
            }
        });
        ad.show();
    }
    /*** Show dialog Box to show all the rules of SWM **/
    private void showMultiRuleDialog(int index) {

        // Shows a rule-picker whose first two choices are the rules at index and index + 1. The
        // third and fourth choices appear only when isMultiRuleEnabled is set and the user has one
        // particular app master id.
        Dialog ruleAcionDialog = new Dialog(this);
        // A transparent window background leaves the layout's own background as the dialog's
        // visible shape.
        ruleAcionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        ruleAcionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ruleAcionDialog.setContentView(R.layout.dialog_rule_for_action);
       final RadioButton radio4 = (RadioButton) ruleAcionDialog.findViewById(R.id.radioRuleActionFour);
       final RadioButton radio3 = (RadioButton) ruleAcionDialog.findViewById(R.id.radioRuleActionThree);
        final RadioButton radio2 = (RadioButton) ruleAcionDialog.findViewById(R.id.radioRuleActionTwo);
        final RadioButton radio1 = (RadioButton) ruleAcionDialog.findViewById(R.id.radioRuleActionOne);
        radio1.setText(ruleNames[index]);
        radio2.setText(ruleNames[index + 1]);
     if (isMultiRuleEnabled && UMApp.getInstance().getSession().getUser().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
            radio4.setVisibility(View.VISIBLE);
            radio3.setVisibility(View.VISIBLE);
            radio3.setText(ruleNames[index + 2]);
            radio4.setText(ruleNames[index + 3]);
        }
        // The dialog cannot be cancelled. The only way out is OK with a rule chosen.
        ruleAcionDialog.setCancelable(false);
        ruleAcionDialog.show();
        Button btnOk = (Button) ruleAcionDialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither of the first two choices checked, a message asks for a rule and the
                // picker stays open.
                if (!radio1.isChecked() && !radio2.isChecked()) {
                    MessageDialog msgDlg = new MessageDialog(AddChallanSection376Activity.this);
                    msgDlg.setMessageText("Please select one swm rule");
                    msgDlg.show();
                    return;
                }
                // Example with index 12: the first choice stores ruleNames[12] and
                // ruleAmounts[12], and the fallback branch stores index 13.
                if (radio1.isChecked()) {
                    challan.setCharged_amt(ruleAmounts[index]);
                    challan.setRule_for_action(ruleNames[index]);
                } else if(isMultiRuleEnabled && radio3.isChecked()){
                    challan.setCharged_amt(ruleAmounts[index+2]);
                    challan.setRule_for_action(ruleNames[index+2]);
                }else if(isMultiRuleEnabled && radio4.isChecked()){
                    challan.setCharged_amt(ruleAmounts[index+3]);
                    challan.setRule_for_action(ruleNames[index+3]);
                }else {
                    challan.setCharged_amt(ruleAmounts[index + 1]);
                    challan.setRule_for_action(ruleNames[index + 1]);
                }
                // The action name is written only once a rule has been chosen, together with the
                // amount shown on the Pay Now label.
                challan.setRadioResultActionName(selectedActionName);
                radioPayNow.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                ruleAcionDialog.dismiss();

            }
        });
    }

    /**
     * Clears the draft flag so navigateNext navigates instead of returning early, and resets the
     * red highlights before validating again.
     */
    public void onNextClick(View v) {
        challan.setFromDraft(false);
        resetTextColors();
        validateAndProceed();
    }

    /**
     * One shared message dialog for validation errors and draft-save failures; the OK listener
     * dismisses whichever one the field holds.
     */
    private MessageDialog dlg;

    /**
     * An error message blocks navigation, and only an empty result moves on to navigateNext.
     */
    private void validateAndProceed() {
        String errorMsg = validateSelection();
        if (!TextUtils.isEmpty(errorMsg)) {
            dlg = new MessageDialog(this);
            dlg.setTitle(R.string.app_name);
            dlg.setMessageText(errorMsg);
            dlg.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        } else
            navigateNext();
    }

    public void onSaveAsDraftClick(View v) {
        if (challan.isEditPreviewScreen1())
            close();
        else {
            // Outside edit mode the draft is saved only after the user confirms in this dialog.
            saveAsDraftPopup = new ConfirmDialog2(this);
            saveAsDraftPopup.setTitle(R.string.save_as_draft);
            saveAsDraftPopup.setMessageText(R.string.msg_draft);
            saveAsDraftPopup.setLeftText(R.string.cancel);
            saveAsDraftPopup.setRightText(R.string.ok);
            saveAsDraftPopup.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveAsDraftPopup.dismiss();
                    // With the draft flag set, navigateNext records the payment choice and returns
                    // without starting another screen.
                    challan.setFromDraft(true);
                    challan.setOfflineCreatedDate(new Date());
                    navigateNext();
                    challan.setPages_filled("2");
                    // Serialized after the payment fields and page count are set, so loadExtraData
                    // can restore them when the draft is reopened.
                    String extra = gson.toJson(challan);
                    Log.d("ExtraDATA", extra);
                    challan.setExtraData(extra);
                    try {
                        challan.setUserId( UMApp.getInstance().getSession().getUserId());
                        // On SQLException the user stays on this screen with a message and can try
                        // again.
                        UMApp.getInstance().getDatabaseHelper().save(challan);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        dlg = new MessageDialog(AddChallanSection376Activity.this);
                        dlg.setTitle(R.string.app_name);
                        dlg.setMessageText("Unable to save the draft, please try again");
                        dlg.show();
                        return;
                    }
                    // After a successful save the menu screen is brought forward with CLEAR_TOP,
                    // and this screen closes.
                    Intent in = new Intent(AddChallanSection376Activity.this, MChallanMenuActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();
                }
            });

            saveAsDraftPopup.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveAsDraftPopup.dismiss();
                }
            });

            saveAsDraftPopup.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the rule book screen.
     */
    public void openRuleBook(View view) {
        startActivity(new Intent(this, RulebookWebActivity.class));
    }
}
