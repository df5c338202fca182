/*
 * Second page of the challan form. The officer picks one violation from check-box lists, and a
 * rule and fine are attached to the shared MChallan. The officer then chooses pay now or pay
 * later, and the challan is either passed on or saved as a draft. onCreate takes the challan from
 * the intent, and initViews decides which list is shown and how its labels read, based on the
 * session's app master id. onClick keeps a single box selected and may open a rule dialog whose OK
 * writes the name, rule and amount. validateInput gates Next and Save Draft; proceedToNext routes
 * onward, and onActivityResult refills the form.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import java.util.Date;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

/**
 * Acts as the click listener for every action box, so all selection logic for the form runs
 * through one onClick and the fields below that it shares with the dialogs.
 */
public class AddChallanSWMRulesForm2Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The challan being built. restoreFromExtraData and onActivityResult replace the whole object,
     * so listeners and dialog handlers read this field at the moment they run rather than keeping
     * their own reference.
     */
    private MChallan challan;
    /**
     * Serializes the whole challan into the draft snapshot when saving, and decodes it again in
     * restoreFromExtraData when a draft is reopened.
     */
    private Gson gson = new Gson();

    /**
     * Reused for validation and save-failure messages; each OK listener dismisses whatever dialog
     * this field holds at the moment it is clicked.
     */
    private MessageDialog alertDialog;
    private ConfirmDialog2 draftDialog;
    /**
     * True only when onCreate finds a Draft_data extra. initViews then restores the snapshot first
     * and later fills the boxes from it.
     */
    private boolean openedFromDraft;

    private TypefaceTextView saveDraftText;
    private TypefaceTextView nextText;
    private ImageView page3Image;

    private Toolbar actionBarToolbar;
    private TextView actionBarTitle;
    private TypefaceTextView typefaceTitle;


    /**
     * Four action lists: main, fixed-fine, challan-type and monthly. In these comments,
     * "fixed-fine id" means 60d96adb…, "challan-type id" means 602611fa…, "monthly id" means
     * 59db0a62…, and "typed-fine ids" means 5abdccfe…, 63c93676… and 55b86811…. initViews and the
     * daily/monthly radios decide which list is visible, and validateInput scrolls to the list it
     * is checking.
     */
    private LinearLayout actionLayout, fixedFineActionLayout, challanTypeActionLayout, monthlyActionLayout;

    private ImageView divider3Image;
    private RadioGroup challanFineGroup;
    private RadioButton payNowRadio;
    private RadioButton payLaterRadio;
    private RadioButton dailyRadio;
    private RadioButton monthlyRadio;
    private LinearLayout challanFineLayout;
    /**
     * onClick unchecks the previously selected box before checking the clicked one. The boxes
     * therefore behave like one radio group spread over several layouts, and only one action name,
     * rule and amount is held in the challan at a time.
     */
    private CheckBox litteringBox, streetVendorsBox, openBurningBox, segregateSwmBox, dumpingDungBox,
            disposeCdWasteBox, polytheneBox, spittingBox, openDefecationBox, throwingBox, misuseBox,
            fuelMeasureFailure1Box, vendingZoneViolationBox,
            singleUsePlasticViolationBox, eventOrganizationBox, horticultureBox, wasteRuleFailure1Box,
            wasteRuleFailure2Box, wasteRuleFailure3Box, burningGardenBox, pastingBox, failureMeasureBox,
            advertisementBox, dischargeBox, sellingMarketingBox, fuelMeasureFailureBox, animalBox, sellingBox,
            plasticUseBox, illegalLicenseBox, associationFailureBox, associationFailure1Box,
            animalsBox, desertingBox, associationFailure2Box, dumpingBox, urinationBox,
            dutyBox, defectionBox, failureMeasure1Box, constructionBox, violationBox, permissionBox, faceMaskBox,
            distancingBox, otherBox, othersBox, waterBox, sewerageBox, burningBox, areaBox, generatorsBox, dustbinBox,
            bagBox, bathingBox, bwgBox, citizenBox, shopkeeperBox;

    /**
     * Typed fine amount. Its watcher copies every change into the challan's charged amount and the
     * pay-now label, so setText calls from code update the challan as well.
     */
    private EditText fineEditText;
    private RelativeLayout fineLayout;

    /**
     * Shown for every id except the three typed-fine ids, which hide it in initViews.
     */
    private LinearLayout extraOptionsLayout;

    /**
     * Parallel lookups: a dialog position indexes ruleForActionArray for the rule text and
     * fineAmountArray for its amount, so position 7 stores entry 7 of each. challanTypeArray is
     * indexed separately, one entry per challan-type box in list order, 0 to 16.
     */
    String[] challanTypeArray;
    String[] ruleForActionArray;
    String[] fineAmountArray;

    /**
     * Label of the last clicked box. Boxes with a rule dialog copy it into the challan only when
     * the dialog's OK succeeds; boxes without a dialog store it at once.
     */
    String selectedActionName = "";

    // id of the currently selected action check box, cleared before a new one is selected
    int selectedCheckId;

    /**
     * Set only by the segregate box and cleared only at the start of the next box click, not by
     * the dialog's OK. Together with the monthly id, it adds the third and fourth options to the
     * selection dialog.
     */
    private boolean useExtendedRules = false;
    /**
     * Set by the plastic use box and cleared by the next click on any box or a successful OK in the rule dialog.
     */
    private boolean usePlasticRules = false;
    /**
     * Set by the violation box and cleared by the next click on any box or a successful OK in the rule dialog.
     */
    private boolean useViolationRules = false;

    //region Validation, Save Draft

    private String validateInput() {
        // Returns an empty string when the form may proceed, otherwise one message. Which boxes
        // count depends on the app master id: the fixed-fine id, the challan-type id, the
        // typed-fine ids and all other ids each check their own set. Later checks overwrite
        // errorMsg, so the last failure wins; with no action and no pay choice, the pay-method
        // message is returned. Failing checks also turn the relevant boxes red and scroll to them,
        // and resetTextColors undoes the colour.
        ScrollView scrollView = findViewById(R.id.scrollView);
        String errorMsg;
        // Fixed-fine id: at least one of its seventeen boxes must be checked. The 'other' box
        // counts as a selection even though its amount is typed.
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
            if (!otherBox.isChecked() && !distancingBox.isChecked()
                    && !faceMaskBox.isChecked() && !permissionBox.isChecked() && !waterBox.isChecked() && !animalBox.isChecked()
                    && !sewerageBox.isChecked() && !bathingBox.isChecked() && !bagBox.isChecked() && !burningBox.isChecked()
                    && !constructionBox.isChecked() && !areaBox.isChecked() && !bwgBox.isChecked() && !generatorsBox.isChecked()
                    && !dustbinBox.isChecked() && !citizenBox.isChecked() && !shopkeeperBox.isChecked()) {
                // Every box this branch counts turns red, so the officer sees the whole list that
                // needs a choice rather than a single box.
                otherBox.setTextColor(getResources().getColor(R.color.delete_color));
                distancingBox.setTextColor(getResources().getColor(R.color.delete_color));
                faceMaskBox.setTextColor(getResources().getColor(R.color.delete_color));
                permissionBox.setTextColor(getResources().getColor(R.color.delete_color));
                waterBox.setTextColor(getResources().getColor(R.color.delete_color));
                animalBox.setTextColor(getResources().getColor(R.color.delete_color));
                sewerageBox.setTextColor(getResources().getColor(R.color.delete_color));
                bathingBox.setTextColor(getResources().getColor(R.color.delete_color));
                bagBox.setTextColor(getResources().getColor(R.color.delete_color));
                burningBox.setTextColor(getResources().getColor(R.color.delete_color));
                constructionBox.setTextColor(getResources().getColor(R.color.delete_color));
                areaBox.setTextColor(getResources().getColor(R.color.delete_color));
                bwgBox.setTextColor(getResources().getColor(R.color.delete_color));
                generatorsBox.setTextColor(getResources().getColor(R.color.delete_color));
                dustbinBox.setTextColor(getResources().getColor(R.color.delete_color));
                citizenBox.setTextColor(getResources().getColor(R.color.delete_color));
                shopkeeperBox.setTextColor(getResources().getColor(R.color.delete_color));

                scrollView.scrollTo(0, (int) fixedFineActionLayout.getY());
                errorMsg = getString(R.string.alert_select_atleast_one_action_name);
            } else {
                errorMsg = "";
            }
        } else if(UMApp.getInstance().getSession().getUser().getAppMasterId().equals("602611fa28ebee7b095ca377")) {
            if (!dumpingBox.isChecked() && !defectionBox.isChecked() && !urinationBox.isChecked() && !misuseBox.isChecked() && !throwingBox.isChecked()
                    && !burningGardenBox.isChecked() && !dischargeBox.isChecked() && !pastingBox.isChecked() && !advertisementBox.isChecked() && !plasticUseBox.isChecked()
                    && !illegalLicenseBox.isChecked() && !animalsBox.isChecked() && !dumpingDungBox.isChecked() && !violationBox.isChecked() && !desertingBox.isChecked()
                    && !dutyBox.isChecked() && !othersBox.isChecked()) {
                dumpingBox.setTextColor(getResources().getColor(R.color.delete_color));
                defectionBox.setTextColor(getResources().getColor(R.color.delete_color));
                urinationBox.setTextColor(getResources().getColor(R.color.delete_color));
                misuseBox.setTextColor(getResources().getColor(R.color.delete_color));
                throwingBox.setTextColor(getResources().getColor(R.color.delete_color));
                burningGardenBox.setTextColor(getResources().getColor(R.color.delete_color));
                dischargeBox.setTextColor(getResources().getColor(R.color.delete_color));
                pastingBox.setTextColor(getResources().getColor(R.color.delete_color));
                advertisementBox.setTextColor(getResources().getColor(R.color.delete_color));
                plasticUseBox.setTextColor(getResources().getColor(R.color.delete_color));
                illegalLicenseBox.setTextColor(getResources().getColor(R.color.delete_color));
                animalsBox.setTextColor(getResources().getColor(R.color.delete_color));
                dumpingDungBox.setTextColor(getResources().getColor(R.color.delete_color));
                generatorsBox.setTextColor(getResources().getColor(R.color.delete_color));
                violationBox.setTextColor(getResources().getColor(R.color.delete_color));
                desertingBox.setTextColor(getResources().getColor(R.color.delete_color));
                dutyBox.setTextColor(getResources().getColor(R.color.delete_color));
                othersBox.setTextColor(getResources().getColor(R.color.delete_color));

                scrollView.scrollTo(0, (int) challanTypeActionLayout.getY());
                errorMsg = getString(R.string.alert_select_atleast_one_action_name);
            } else {
                errorMsg = "";
            }
        }

        else if (!UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2") &&
                !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6") &&
                !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")) {
            // All ids not handled above use the main list. initViews hides the polythene box for
            // these ids, so the visibility term holds and the test reduces to none of the listed
            // main and monthly boxes being checked.
            if (!litteringBox.isChecked() && polytheneBox.getVisibility() != View.VISIBLE &&
                    !polytheneBox.isChecked() && !disposeCdWasteBox.isChecked() && !streetVendorsBox.isChecked() &&
                    !segregateSwmBox.isChecked() && !openBurningBox.isChecked() && !eventOrganizationBox.isChecked() &&
                    !fuelMeasureFailureBox.isChecked() && !failureMeasureBox.isChecked() && !sellingMarketingBox.isChecked()
                    && !wasteRuleFailure1Box.isChecked() && !wasteRuleFailure2Box.isChecked() && !wasteRuleFailure3Box.isChecked()
                    && !associationFailureBox.isChecked() && !associationFailure1Box.isChecked() && !associationFailure2Box.isChecked() &&
                    !sellingBox.isChecked() && !failureMeasure1Box.isChecked() && !fuelMeasureFailure1Box.isChecked()) {
                eventOrganizationBox.setTextColor(getResources().getColor(R.color.delete_color));
                streetVendorsBox.setTextColor(getResources().getColor(R.color.delete_color));
                litteringBox.setTextColor(getResources().getColor(R.color.delete_color));
                segregateSwmBox.setTextColor(getResources().getColor(R.color.delete_color));
                disposeCdWasteBox.setTextColor(getResources().getColor(R.color.delete_color));
                openBurningBox.setTextColor(getResources().getColor(R.color.delete_color));
                wasteRuleFailure1Box.setTextColor(getResources().getColor(R.color.delete_color));
                wasteRuleFailure2Box.setTextColor(getResources().getColor(R.color.delete_color));
                wasteRuleFailure3Box.setTextColor(getResources().getColor(R.color.delete_color));
                sellingMarketingBox.setTextColor(getResources().getColor(R.color.delete_color));
                failureMeasureBox.setTextColor(getResources().getColor(R.color.delete_color));
                fuelMeasureFailureBox.setTextColor(getResources().getColor(R.color.delete_color));
                horticultureBox.setTextColor(getResources().getColor(R.color.delete_color));
                associationFailureBox.setTextColor(getResources().getColor(R.color.delete_color));
                associationFailure1Box.setTextColor(getResources().getColor(R.color.delete_color));
                associationFailure2Box.setTextColor(getResources().getColor(R.color.delete_color));
                sellingBox.setTextColor(getResources().getColor(R.color.delete_color));
                failureMeasure1Box.setTextColor(getResources().getColor(R.color.delete_color));
                fuelMeasureFailure1Box.setTextColor(getResources().getColor(R.color.delete_color));

                if ((polytheneBox.getVisibility() == View.VISIBLE)) {
                    polytheneBox.setTextColor(getResources().getColor(R.color.delete_color));
                }
                scrollView.scrollTo(0, (int) actionLayout.getY());
                errorMsg = getString(R.string.alert_select_atleast_one_action_name);
            } else {
                errorMsg = "";
            }
        } else {
            // Typed-fine ids: polythene is shown there, so the visibility term holds. The test
            // also counts the four extra boxes (spitting, open defecation, vending zone and
            // single-use plastic) that only these ids display.
            if (!litteringBox.isChecked() && polytheneBox.getVisibility() == View.VISIBLE &&
                    !polytheneBox.isChecked() && !disposeCdWasteBox.isChecked() && !streetVendorsBox.isChecked() &&
                    !segregateSwmBox.isChecked() && !openBurningBox.isChecked() && !eventOrganizationBox.isChecked() &&
                    !fuelMeasureFailureBox.isChecked() && !failureMeasureBox.isChecked() && !sellingMarketingBox.isChecked()
                    && !wasteRuleFailure1Box.isChecked() && !wasteRuleFailure2Box.isChecked() && !wasteRuleFailure3Box.isChecked()
                    && !associationFailureBox.isChecked() && !associationFailure1Box.isChecked() && !associationFailure2Box.isChecked() &&
                    !sellingBox.isChecked() && !failureMeasure1Box.isChecked() && !fuelMeasureFailure1Box.isChecked()
                    && !spittingBox.isChecked() && !openDefecationBox.isChecked()
                    && !vendingZoneViolationBox.isChecked() && !singleUsePlasticViolationBox.isChecked()) {
                eventOrganizationBox.setTextColor(getResources().getColor(R.color.delete_color));
                streetVendorsBox.setTextColor(getResources().getColor(R.color.delete_color));
                litteringBox.setTextColor(getResources().getColor(R.color.delete_color));
                segregateSwmBox.setTextColor(getResources().getColor(R.color.delete_color));
                disposeCdWasteBox.setTextColor(getResources().getColor(R.color.delete_color));
                openBurningBox.setTextColor(getResources().getColor(R.color.delete_color));
                wasteRuleFailure1Box.setTextColor(getResources().getColor(R.color.delete_color));
                wasteRuleFailure2Box.setTextColor(getResources().getColor(R.color.delete_color));
                wasteRuleFailure3Box.setTextColor(getResources().getColor(R.color.delete_color));
                sellingMarketingBox.setTextColor(getResources().getColor(R.color.delete_color));
                failureMeasureBox.setTextColor(getResources().getColor(R.color.delete_color));
                fuelMeasureFailureBox.setTextColor(getResources().getColor(R.color.delete_color));
                horticultureBox.setTextColor(getResources().getColor(R.color.delete_color));
                associationFailureBox.setTextColor(getResources().getColor(R.color.delete_color));
                associationFailure1Box.setTextColor(getResources().getColor(R.color.delete_color));
                associationFailure2Box.setTextColor(getResources().getColor(R.color.delete_color));
                sellingBox.setTextColor(getResources().getColor(R.color.delete_color));
                failureMeasure1Box.setTextColor(getResources().getColor(R.color.delete_color));
                fuelMeasureFailure1Box.setTextColor(getResources().getColor(R.color.delete_color));

                if ((polytheneBox.getVisibility() == View.VISIBLE)) {
                    polytheneBox.setTextColor(getResources().getColor(R.color.delete_color));
                }
                spittingBox.setTextColor(getResources().getColor(R.color.delete_color));
                openDefecationBox.setTextColor(getResources().getColor(R.color.delete_color));
                vendingZoneViolationBox.setTextColor(getResources().getColor(R.color.delete_color));
                singleUsePlasticViolationBox.setTextColor(getResources().getColor(R.color.delete_color));
                scrollView.scrollTo(0, (int) actionLayout.getY());
                errorMsg = getString(R.string.alert_select_atleast_one_action_name);
            } else {
                errorMsg = "";
            }
        }

        // For the typed-fine ids, an empty trimmed fine replaces any earlier message. An officer
        // who picked an action but left the amount blank therefore sees the enter-fine message.
        if(UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2") ||
                UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6") ||
                UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")) {
            if (TextUtils.isEmpty(fineEditText.getText().toString().trim())) {
                errorMsg = getString(R.string.alert_enter_fine);
            }
        }


        // For the fixed-fine id, the fine field is visible only after the 'other' box is clicked,
        // because every other box in that list hides it. A typed amount is therefore required only
        // then.
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("60d96adb28ebeea2097836f4") && fineLayout.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(fineEditText.getText().toString().trim())) {
            errorMsg = getString(R.string.alert_enter_fine);
        }

        // Amounts below 100 fail: "99" gives the minimum-fine message, "100" passes. Text that is
        // not a whole number within int range gets the enter-fine message.
        if(UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")
                && !TextUtils.isEmpty(fineEditText.getText().toString().trim())) {
            try {
                // Leading and trailing spaces are removed before parsing, so " 150 " passes. A
                // decimal such as "150.5" throws and gets the enter-fine message.
                if (Integer.parseInt(fineEditText.getText().toString().trim()) < 100)
                    errorMsg = getString(R.string.alert_enter_fine_minimum);
            } catch (NumberFormatException e) {
                errorMsg = getString(R.string.alert_enter_fine);
            }
        }

        // Checked last, so a missing pay choice outranks every other message.
        // getCheckedRadioButtonId returns -1 when neither option is selected, which also applies
        // when pay-later is hidden and pay-now was never tapped.
        if (challanFineGroup.getCheckedRadioButtonId() == -1) {
            payNowRadio.setTextColor(getResources().getColor(R.color.delete_color));
            payLaterRadio.setTextColor(getResources().getColor(R.color.delete_color));

            scrollView.scrollTo(0, (int) challanFineLayout.getY());

            errorMsg = getString(R.string.alert_select_atleast_one_challan_fine_method);
        }

        return errorMsg;
    }

    private void showSaveDraftDialog() {
        // Drafts must pass the same validation as Next. On success a confirm dialog opens, and
        // only its OK writes to the database.
        String errorMsg = validateInput();

        if (!TextUtils.isEmpty(errorMsg)) {
            alertDialog = new MessageDialog(this);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(errorMsg);
            alertDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            draftDialog = new ConfirmDialog2(this);
            draftDialog.setTitle(R.string.save_as_draft);
            draftDialog.setMessageText(R.string.msg_draft);
            draftDialog.setLeftText(R.string.cancel);
            draftDialog.setRightText(R.string.ok);

            draftDialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    draftDialog.dismiss();
                    // The snapshot below carries this flag and the date. A draft reopened later
                    // therefore still has fromDraft set until onNextClick clears it.
                    challan.setFromDraft(true);
                    challan.setOfflineCreatedDate(new Date());
                    // proceedToNext copies the pay choice, littering flag, officer fields and
                    // draft status into the challan, so it must run before the JSON snapshot
                    // below. While saving a draft it does not start the next screen.
                    proceedToNext();

                    challan.setPages_filled("2");                           // saves the number of pages filled

                    // saves the whole challan as JSON in the extraData property
                    String extraData = gson.toJson(challan);
                    Log.d("ExtraDATA", extraData);
                    challan.setExtraData(extraData);

                    // A SQLException is reported and the screen stays open.
                    try {
                        // The user id is set after the snapshot was built, so the JSON in
                        // extraData holds whatever user id the challan had before this line.
                        challan.setUserId(UMApp.getInstance().getSession().getUserId());
                        UMApp.getInstance().getDatabaseHelper().saveChallan(challan);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        alertDialog = new MessageDialog(AddChallanSWMRulesForm2Activity.this);
                        alertDialog.setTitle(R.string.app_name);
                        alertDialog.setMessage("Unable to save the draft, please try again");
                        alertDialog.show();
                        return;
                    }

                    // CLEAR_TOP brings back an existing menu screen and removes the form screens
                    // above it from the back stack; finish closes this one as well.
                    Intent intent = new Intent(AddChallanSWMRulesForm2Activity.this, MChallanMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            // Cancel only closes the dialog. The challan keeps whatever name, rule and amount
            // earlier box clicks already wrote to it.
            draftDialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    draftDialog.dismiss();
                }
            });
            draftDialog.show();
        }
    }
    //endregion

    //region Populating data from ExtraData
    private void restoreFromExtraData() {
        // Replaces the loaded draft with the challan decoded from its snapshot, which holds the
        // form state at save time. The snapshot was built before saveChallan ran, so the id is
        // copied from the loaded row; the restored object then carries that row's id.
        String extraData = challan.getExtraData();

        MChallan extraDataChallan = gson.fromJson(extraData, MChallan.class);
        extraDataChallan.setId(challan.getId());
        this.challan = extraDataChallan;
    }

    /**
     * Maps the saved action name, and for monthly boxes the rule, back to one check box. It stores
     * that box's id so the next click can uncheck it, then restores the fine label and pay choice.
     * The monthly list's selling, measure and fuel boxes share their names and rules with the main
     * list's, so they are taken only where the monthly list is offered.
     */
    private void populateFromChallan() {
        // options that exist only in environments with a manually entered fine
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")) {
            // Setting the edit text fires its watcher, which writes the same amount back to the
            // challan and the pay-now label.
            fineEditText.setText(challan.getCharged_amt());
            payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());

            // These names exist only in the typed-fine ids. The vendor, burning and segregate
            // strings must stay identical to the labels initViews sets there, including the double
            // space in the segregate text, or a saved draft would no longer find its box.
            if (challan.getRadioResultActionName().equals(getString(R.string.spitting))) {
                spittingBox.setChecked(true);
                selectedCheckId = spittingBox.getId();
            } else if (challan.getRadioResultActionName().equals(getString(R.string.open_defecation))) {
                openDefecationBox.setChecked(true);
                selectedCheckId = openDefecationBox.getId();
            } else if (challan.getRadioResultActionName().equals(getString(R.string.violation_of_vending_zone))) {
                vendingZoneViolationBox.setChecked(true);
                selectedCheckId = vendingZoneViolationBox.getId();
            } else if (challan.getRadioResultActionName().equals(getString(R.string.violation_of_single_use_of_plastic))) {
                singleUsePlasticViolationBox.setChecked(true);
                selectedCheckId = singleUsePlasticViolationBox.getId();
            } else if (challan.getRadioResultActionName().equals("Violation of vendor failing to deal with waste")) {
                streetVendorsBox.setChecked(true);
                selectedCheckId = streetVendorsBox.getId();
            } else if (challan.getRadioResultActionName().equals("Violation of open burning of solid waste")) {
                openBurningBox.setChecked(true);
                selectedCheckId = openBurningBox.getId();
            } else if (challan.getRadioResultActionName().equals("Violation of  segregate wet and dry wastes.")) {
                segregateSwmBox.setChecked(true);
                selectedCheckId = segregateSwmBox.getId();
            }
        }

        // This chain is separate from the block above, so for the typed-fine ids one box can be
        // matched in both; both set the same box. Each test compares the saved name with the plain
        // string and with the box's current label, which setRuleLabels may have extended. Labels
        // must therefore be final before this runs. The first match wins.
        if (challan.getRadioResultActionName().equals(getString(R.string.littering))
                || challan.getRadioResultActionName().equals(litteringBox.getText().toString())) {
            litteringBox.setChecked(true);
            selectedCheckId = litteringBox.getId();
        } else if (challan.getRadioResultActionName().equals(getString(R.string.polythene))) {
            polytheneBox.setChecked(true);
            selectedCheckId = polytheneBox.getId();
        } else if (challan.getRadioResultActionName().equals(getString(R.string.streetvendors))
                || challan.getRadioResultActionName().equals(streetVendorsBox.getText().toString())) {
            streetVendorsBox.setChecked(true);
            selectedCheckId = streetVendorsBox.getId();
        }


        else if (challan.getRadioResultActionName().equals(getString(R.string.openburning))
                || challan.getRadioResultActionName().equals(openBurningBox.getText().toString())) {
            openBurningBox.setChecked(true);
            selectedCheckId = openBurningBox.getId();
        }
        else if(challan.getRadioResultActionName().equals(getString(R.string.segregateswm))
                || challan.getRadioResultActionName().equals(segregateSwmBox.getText().toString())){
            segregateSwmBox.setChecked(true);
            selectedCheckId = segregateSwmBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.disposeCDwaste))
                || challan.getRadioResultActionName().equals(disposeCdWasteBox.getText().toString()))
        {
            disposeCdWasteBox.setChecked(true);
            selectedCheckId = disposeCdWasteBox.getId();
        }else if (challan.getRadioResultActionName().equals(getString(R.string.organizationevent))
                || challan.getRadioResultActionName().equals(eventOrganizationBox.getText().toString()))
        {
            eventOrganizationBox.setChecked(true);
            selectedCheckId = eventOrganizationBox.getId();

        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.horticulturewaste))
                || challan.getRadioResultActionName().equals(horticultureBox.getText().toString()))
        {
            horticultureBox.setChecked(true);
            selectedCheckId = horticultureBox.getId();

        }
        else if(challan.getRadioResultActionName().equals(wasteRuleFailure1Box.getText().toString()) &&
                (challan.getRule_for_action().equals("Rule 4(6) of swm rules of Resident Welfare Association") ||
                        challan.getRule_for_action().equals("Rule 4(6) of swm rules of Market Association")))
        {
            // The monthly radio is checked before the box. Its listener shows the monthly list and
            // clears only the main-list boxes, so this box is not unchecked afterwards.
            dailyRadio.setChecked(false); monthlyRadio.setChecked(true);
            wasteRuleFailure1Box.setChecked(true);
            selectedCheckId = wasteRuleFailure1Box.getId();
        }
        else if(challan.getRadioResultActionName().equals(wasteRuleFailure2Box.getText().toString()) &&
                (challan.getRule_for_action().equals("Rule 4(7) of swm rules of Gated Community") ||
                        challan.getRule_for_action().equals("Rule 4(7) of swm rules of Institution")))
        {
            dailyRadio.setChecked(false); monthlyRadio.setChecked(true);
            wasteRuleFailure2Box.setChecked(true);
            selectedCheckId = wasteRuleFailure2Box.getId();
        }
        else if(challan.getRadioResultActionName().equals(wasteRuleFailure3Box.getText().toString()) &&
                (challan.getRule_for_action().equals("Rule 4(8) of swm rules of Hotel") ||
                        challan.getRule_for_action().equals("Rule 4(8) of swm rules of Restaurant")))
        {
            dailyRadio.setChecked(false); monthlyRadio.setChecked(true);
            wasteRuleFailure3Box.setChecked(true);
            selectedCheckId = wasteRuleFailure3Box.getId();
        }
        else if(monthlyRadio.getVisibility() == View.VISIBLE && challan.getRadioResultActionName().equals(getString(R.string.sellingdisposableproduct)) &&
                challan.getRule_for_action().equals("Rule 17(2) of swm rules of Manufacturer and/or Brand Owner")) {
            // monthlyRadio is visible only for the monthly id, where initViews shows it. For other
            // ids the same name and rule fall through to the main-list twin in the next branch.
            dailyRadio.setChecked(false); monthlyRadio.setChecked(true);
            sellingMarketingBox.setChecked(true);
            selectedCheckId = sellingMarketingBox.getId();

        }
        else if(challan.getRadioResultActionName().equals(getString(R.string.sellingdisposableproduct)) &&
                challan.getRule_for_action().equals("Rule 17(2) of swm rules of Manufacturer and/or Brand Owner")) {
            // Main-list twin of the selling box. The measure and fuel pairs below follow the same
            // pattern with their own rules.
            sellingBox.setChecked(true);
            selectedCheckId = sellingBox.getId();

        }
        else if(monthlyRadio.getVisibility() == View.VISIBLE && challan.getRadioResultActionName().equals(getString(R.string.measurefailure)) &&
                challan.getRule_for_action().equals("Rule 17(3) of swm rules of Manufacturer and/or Brand owner and/or marketing companies")) {
            dailyRadio.setChecked(false); monthlyRadio.setChecked(true);
            failureMeasureBox.setChecked(true);
            selectedCheckId = failureMeasureBox.getId();

        }
        else if(challan.getRadioResultActionName().equals(getString(R.string.measurefailure)) &&
                challan.getRule_for_action().equals("Rule 17(3) of swm rules of Manufacturer and/or Brand owner and/or marketing companies")) {
            failureMeasure1Box.setChecked(true);
            selectedCheckId = failureMeasure1Box.getId();

        }
        else if(monthlyRadio.getVisibility() == View.VISIBLE && challan.getRadioResultActionName().equals(getString(R.string.replacefuelfailure)) &&
                challan.getRule_for_action().equals("Rule 18 of swm rules of Industrial unit")) {
            dailyRadio.setChecked(false); monthlyRadio.setChecked(true);
            fuelMeasureFailureBox.setChecked(true);
            selectedCheckId = fuelMeasureFailureBox.getId();

        }
        else if(challan.getRadioResultActionName().equals(getString(R.string.replacefuelfailure)) &&
                challan.getRule_for_action().equals("Rule 18 of swm rules of Industrial unit")) {
            fuelMeasureFailure1Box.setChecked(true);
            selectedCheckId = fuelMeasureFailure1Box.getId();

        }

        else if((challan.getRadioResultActionName().equals(getString(R.string.associationFailure_rule)) || challan.getRadioResultActionName().equals(associationFailureBox.getText().toString())) &&
                (challan.getRule_for_action().equals(ruleForActionArray[21]) || challan.getRule_for_action().equals(ruleForActionArray[22])))
        {
            // Association boxes are told apart by the saved rule: entries 21 or 22 for the first
            // box and 23 or 24 for the second, matching the dialog positions used in onClick. The
            // third box accepts the generic name with any rule, so it must stay after these two.
            associationFailureBox.setChecked(true);
            selectedCheckId=associationFailureBox.getId();
        }
        else if((challan.getRadioResultActionName().equals(getString(R.string.associationFailure_rule)) || challan.getRadioResultActionName().equals(associationFailure1Box.getText().toString())) &&
                (challan.getRule_for_action().equals(ruleForActionArray[23]) || challan.getRule_for_action().equals(ruleForActionArray[24])))
        {
            associationFailure1Box.setChecked(true);
            selectedCheckId=associationFailure1Box.getId();
        }
        else if(challan.getRadioResultActionName().equals(getString(R.string.associationFailure_rule))
                || challan.getRadioResultActionName().equals(associationFailure2Box.getText().toString()))
        {
            associationFailure2Box.setChecked(true);
            selectedCheckId=associationFailure2Box.getId();
        }

        else if (challan.getRadioResultActionName().equals(getString(R.string.littering_dumping)))
        {
            // Challan-type names. For these boxes rule_for_action holds either the name itself or
            // a dialog rule, so only the name is compared.
            dumpingBox.setChecked(true);
            selectedCheckId = dumpingBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.open_defecation_)))
        {
            defectionBox.setChecked(true);
            selectedCheckId = defectionBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.open_urination_)))
        {
            urinationBox.setChecked(true);
            selectedCheckId = urinationBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.misuse_wastage_)))
        {
            misuseBox.setChecked(true);
            selectedCheckId = misuseBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.throwing_dumping_)))
        {
            throwingBox.setChecked(true);
            selectedCheckId = throwingBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.burning_of_garden_)))
        {
            burningGardenBox.setChecked(true);
            selectedCheckId = burningGardenBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.discharge_of_)))
        {
            dischargeBox.setChecked(true);
            selectedCheckId = dischargeBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.pasting_of_banners_)))
        {
            pastingBox.setChecked(true);
            selectedCheckId = pastingBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.display_of_illegal_)))
        {
            advertisementBox.setChecked(true);
            selectedCheckId = advertisementBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.use_storage_of_plastic_)))
        {
            plasticUseBox.setChecked(true);
            selectedCheckId = plasticUseBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.illegal_sale_of_)))
        {
            illegalLicenseBox.setChecked(true);
            selectedCheckId = illegalLicenseBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.illegal_slaughtering_of_)))
        {
            animalsBox.setChecked(true);
            selectedCheckId = animalsBox.getId();
        }

        else if (challan.getRadioResultActionName().equals(getString(R.string.dumping_of_cattle_)))
        {
            dumpingDungBox.setChecked(true);
            selectedCheckId = dumpingDungBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.violation_of_orders_)))
        {
            violationBox.setChecked(true);
            selectedCheckId = violationBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.deserting_the_cattle)))
        {
            desertingBox.setChecked(true);
            selectedCheckId = desertingBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.duty_of_owners_)))
        {
            dutyBox.setChecked(true);
            selectedCheckId = dutyBox.getId();
        }
        else if (challan.getRadioResultActionName().equals(getString(R.string.any_other_violation_)))
        {
            othersBox.setChecked(true);
            selectedCheckId = othersBox.getId();
        }
        else {
            // No name above matched, so the fixed-fine labels are tried. If none of them matches
            // either, no box is checked and selectedCheckId keeps its previous value.
            restoreFixedFineBox();
        }

        // Reapplied for every id, since the block at the top set this label only for the
        // typed-fine ids.
        payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());

        // Checking a pay option fires the group listener registered in initViews, which updates
        // the page-3 marker and the Next label.
        if (challan.isReadyToPay()) {
            payNowRadio.setChecked(true);
        } else {
            payLaterRadio.setChecked(true);
        }
    }

    private void restoreFixedFineBox() {
        // Matches the saved name against each fixed-fine label in this order and checks the first
        // hit. Only labels are compared, because these boxes store their label as both the name
        // and the rule.
        for (CheckBox box : new CheckBox[]{shopkeeperBox, citizenBox, dustbinBox, generatorsBox, bwgBox, areaBox,
                constructionBox, burningBox, bagBox, bathingBox, sewerageBox, animalBox, waterBox, permissionBox,
                faceMaskBox, distancingBox, otherBox}) {
            if (challan.getRadioResultActionName().equals(box.getText().toString())) {
                box.setChecked(true);
                selectedCheckId = box.getId();
                return;
            }
        }
    }
    //endregion

    private void initViews() {
        // Builds and fills the form, and the order of steps matters. Visibility and labels depend
        // on the app master id. Listeners are registered before populateFromChallan so its radio
        // checks trigger them. The rule and fine arrays are loaded before populateFromChallan
        // reads rule entries 21 to 24.
        actionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(actionBarToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitle.setText(getString(R.string.btn_fill_mchallan));

        typefaceTitle = (TypefaceTextView) findViewById(R.id.tfTitle);

        ScrollView scrollView = findViewById(R.id.scrollView);
        actionLayout = (LinearLayout) findViewById(R.id.llAction);
        fixedFineActionLayout = (LinearLayout) findViewById(R.id.llJodhpurAction);
        challanTypeActionLayout = (LinearLayout) findViewById(R.id.llFaridabadAction);
        monthlyActionLayout = (LinearLayout) findViewById(R.id.llActionMonthly);

        litteringBox = (CheckBox) findViewById(R.id.cbLittering);
        streetVendorsBox = (CheckBox) findViewById(R.id.cbStreetvendors);
        openBurningBox = (CheckBox) findViewById(R.id.cbOpenBurning);
        disposeCdWasteBox = (CheckBox) findViewById(R.id.cbdisposeCDwaste);
        segregateSwmBox = (CheckBox) findViewById(R.id.cbSegregateswm);
        spittingBox = (CheckBox) findViewById(R.id.cbSpitting);
        openDefecationBox = (CheckBox) findViewById(R.id.cbOpenDefecation);
        vendingZoneViolationBox = (CheckBox) findViewById(R.id.cbViolationOfVendingZone);
        singleUsePlasticViolationBox = (CheckBox) findViewById(R.id.cbViolationOfSingleUseOfPlastic);

        eventOrganizationBox = (CheckBox) findViewById(R.id.cbEventOrganization);
        horticultureBox = (CheckBox) findViewById(R.id.cbHorticulture);
        polytheneBox =(CheckBox) findViewById(R.id.cbPolythene);
        wasteRuleFailure2Box = findViewById(R.id.cbWasteRuleFailure2);
        wasteRuleFailure1Box = findViewById(R.id.cbWasteRuleFailure1);
        wasteRuleFailure3Box =findViewById(R.id.cbWasteRuleFailure3);
        sellingMarketingBox = findViewById(R.id.cbSellingMarketing);
        failureMeasureBox = findViewById(R.id.cbfailuremeasure);
        fuelMeasureFailureBox = findViewById(R.id.cbfuelmeasurefailure);
        associationFailureBox = findViewById(R.id.cbAssociationFailure);
        associationFailure1Box = findViewById(R.id.cbAssociationFailure1);
        associationFailure2Box = findViewById(R.id.cbAssociationFailure2);
        sellingBox = (CheckBox) findViewById(R.id.cbSelling);
        failureMeasure1Box = findViewById(R.id.cbfailuremeasure1);
        fuelMeasureFailure1Box = findViewById(R.id.cbfuelmeasurefailure1);

        challanFineLayout = (LinearLayout) findViewById(R.id.llChallanFine);
        challanFineGroup = (RadioGroup) findViewById(R.id.radioGroupChallanFine);
        payNowRadio = (RadioButton) findViewById(R.id.radioPayNow);
        payLaterRadio = (RadioButton) findViewById(R.id.radioPayLater);
        dailyRadio = (RadioButton) findViewById(R.id.radDaily);
        monthlyRadio = (RadioButton) findViewById(R.id.radMonthly);

        LinearLayout draftNextLayout = (LinearLayout) findViewById(R.id.llButtonDraftNext);
        saveDraftText = (TypefaceTextView) findViewById(R.id.tvSaveDraft);
        nextText = (TypefaceTextView) findViewById(R.id.tvNext);

        divider3Image = (ImageView) findViewById(R.id.ivDivider3);
        page3Image = (ImageView) findViewById(R.id.ivPage3);

        fineEditText = (EditText) findViewById(R.id.etFine);
        fineLayout = (RelativeLayout) findViewById(R.id.llFine);

        extraOptionsLayout = (LinearLayout)findViewById(R.id.llLucknow);

        shopkeeperBox = (CheckBox)findViewById(R.id.cbShopkeeper);
        citizenBox = (CheckBox)findViewById(R.id.cbCitizen);
        dustbinBox = (CheckBox)findViewById(R.id.cbDustbin);
        generatorsBox = (CheckBox)findViewById(R.id.cbGenerators);
        bwgBox = (CheckBox)findViewById(R.id.cbBWG);
        areaBox = (CheckBox)findViewById(R.id.cbArea);
        constructionBox = (CheckBox)findViewById(R.id.cbConstruction);
        burningBox = (CheckBox)findViewById(R.id.cbBurning);
        bagBox = (CheckBox)findViewById(R.id.cbBag);
        bathingBox = (CheckBox)findViewById(R.id.cbBathing);
        sewerageBox = (CheckBox)findViewById(R.id.cbSewerage);
        animalBox= (CheckBox)findViewById(R.id.cbAnimal);
        waterBox = (CheckBox)findViewById(R.id.cbWater);
        permissionBox = (CheckBox)findViewById(R.id.cbPermission);
        faceMaskBox = (CheckBox)findViewById(R.id.cbFaceMask);
        distancingBox = (CheckBox)findViewById(R.id.cbDistancing);
        otherBox = (CheckBox)findViewById(R.id.cbOther);

        dumpingBox = (CheckBox)findViewById(R.id.cbDumping);
        defectionBox = (CheckBox)findViewById(R.id.cbDefection);
        urinationBox = (CheckBox)findViewById(R.id.cbUrination);
        misuseBox = (CheckBox)findViewById(R.id.cbMisuse);
        throwingBox = (CheckBox)findViewById(R.id.cbThrowing);
        burningGardenBox = (CheckBox)findViewById(R.id.cbBurningGarden);
        dischargeBox = (CheckBox)findViewById(R.id.cbDischarge);
        pastingBox = (CheckBox)findViewById(R.id.cbPasting);
        advertisementBox = (CheckBox)findViewById(R.id.cbAdvertisement);
        plasticUseBox = (CheckBox)findViewById(R.id.cbPlasticUse);
        illegalLicenseBox = (CheckBox)findViewById(R.id.cbIllegalLicense);
        animalsBox = (CheckBox)findViewById(R.id.cbAnimals);
        dumpingDungBox = (CheckBox)findViewById(R.id.cbDumpingDung);
        violationBox = (CheckBox)findViewById(R.id.cbViolation);
        desertingBox = (CheckBox)findViewById(R.id.cbDeserting);
        dutyBox = (CheckBox)findViewById(R.id.cbDuty);
        othersBox = (CheckBox)findViewById(R.id.cbOthers);

        // Users whose designation is exactly ASI do not see the segregate option. Calling equals
        // on the literal lets a null designation simply fail the test.
        if ("ASI".equals(UMApp.getInstance().getSession().getUser().getDesignation())) {
            segregateSwmBox.setVisibility(View.GONE);
        }
        // Hidden by default; initViews shows it again only for the monthly id.
        horticultureBox.setVisibility(View.GONE);

        // Typed-fine ids: the vendor, burning and segregate boxes get the fixed labels that
        // populateFromChallan compares against. The four extra boxes, the fine field and polythene
        // are shown. Every other id hides the fine field until a case such as the 'other' box
        // shows it.
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2") || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")) {
            streetVendorsBox.setText("Violation of vendor failing to deal with waste");
            openBurningBox.setText("Violation of open burning of solid waste");
            segregateSwmBox.setText("Violation of  segregate wet and dry wastes.");

            spittingBox.setVisibility(View.VISIBLE);
            openDefecationBox.setVisibility(View.VISIBLE);
            vendingZoneViolationBox.setVisibility(View.VISIBLE);
            singleUsePlasticViolationBox.setVisibility(View.VISIBLE);

            fineLayout.setVisibility(View.VISIBLE);
            polytheneBox.setVisibility(View.VISIBLE);
            // The typed-fine cities offer no pay-later choice.
            payLaterRadio.setVisibility(View.GONE);
            extraOptionsLayout.setVisibility(View.GONE);
        } else {
            fineLayout.setVisibility(View.GONE);
            polytheneBox.setVisibility(View.GONE);
            extraOptionsLayout.setVisibility(View.VISIBLE);
        }
        // Three more ids drop pay-later, leaving pay-now as the only choice.
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("602611fa28ebee7b095ca377")
            || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")
            || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
            payLaterRadio.setVisibility(View.GONE);
        }
         // Runs on every change, including setText from code, so the challan's amount mirrors the
         // field. The text is stored untrimmed here; validateAndProceed trims it only for the
         // typed-fine ids.
         fineEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                challan.setCharged_amt(s.toString());

                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }
        });
        // The draft's own challan, with its date and time, before the pay-later text reads them.
        if (openedFromDraft) {
            restoreFromExtraData();
        }
        // The pay-later label is built from the challan's date and time, so it must be set after a
        // draft's snapshot has been restored. Only the closing wording differs by id.
        if(UMApp.getInstance().getSession().getUser().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
            payLaterRadio.setText("He shall On" + " " + challan.getDate() + " at " + challan.getTime() + " " + "appear before MM/ACMM Magistrate Office.");
            // Only this id offers the daily/monthly choice. populateFromChallan's monthly branches
            // depend on these radios being visible, and setRuleLabels changes the box texts that
            // saved names are compared with.
            dailyRadio.setVisibility(View.VISIBLE);
            monthlyRadio.setVisibility(View.VISIBLE);
            horticultureBox.setVisibility(View.VISIBLE);
            setRuleLabels();
        }
        else if(UMApp.getInstance().getSession().getUser().getAppMasterId().equals("567b757e5659a66e5705b427")) {
            payLaterRadio.setText("He shall On" + " " + challan.getDate() + " at " + challan.getTime() + " " + "appear before MM/ACMM Magistrates court.");
        }
        else if(UMApp.getInstance().getSession().getUser().getAppMasterId().equals("628e23bb28ebeef740e6e80e")|| UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
            payLaterRadio.setText("He shall On" + " " + challan.getDate() + " at " + challan.getTime() + " " + "appear before MM/ACMM Central Zone Lajpat Nagar-II.");
        }

        else {
            payLaterRadio.setText("He shall On" + " " + challan.getDate() + " at " + challan.getTime() + " " + "appear before MM/ACMM Magistrate Office.");
        }
        // Pay now hides the page-3 marker because that path goes straight to the preview; pay
        // later shows it. The Next label follows the choice: pay now gives Save changes in edit
        // mode or Preview otherwise, and pay later gives Next.
        challanFineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioPayNow) {
                    divider3Image.setVisibility(View.GONE);
                    page3Image.setVisibility(View.GONE);
                } else if (checkedId == R.id.radioPayLater) {
                    divider3Image.setVisibility(View.VISIBLE);
                    page3Image.setVisibility(View.VISIBLE);
                }

                nextText.setText(getString(checkedId == R.id.radioPayNow ? (challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.preview) : R.string.next));
            }
        });

        // The two frequency radios are kept exclusive by hand. Checking one unchecks the other,
        // swaps the visible list and clears the boxes of the list being hidden; choosing daily
        // clears the monthly boxes through the Monthly case.
        dailyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    monthlyRadio.setChecked(false);
                    monthlyActionLayout.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                    resetChecksForFrequency("Monthly");
                }
            }
        });

        monthlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    dailyRadio.setChecked(false);
                    actionLayout.setVisibility(View.GONE);
                    monthlyActionLayout.setVisibility(View.VISIBLE);
                    resetChecksForFrequency("Daily");
                }

            }
        });
        // Every action box routes to onClick. A box not registered here would toggle on its own,
        // without unchecking the previous choice or writing anything to the challan.
        litteringBox.setOnClickListener(this);
        polytheneBox.setOnClickListener(this);
        segregateSwmBox.setOnClickListener(this);
        spittingBox.setOnClickListener(this);
        openDefecationBox.setOnClickListener(this);
        vendingZoneViolationBox.setOnClickListener(this);
        singleUsePlasticViolationBox.setOnClickListener(this);
        eventOrganizationBox.setOnClickListener(this);
        openBurningBox.setOnClickListener(this);
        streetVendorsBox.setOnClickListener(this);
        disposeCdWasteBox.setOnClickListener(this);
        wasteRuleFailure1Box.setOnClickListener(this);
        wasteRuleFailure2Box.setOnClickListener(this);
        wasteRuleFailure3Box.setOnClickListener(this);
        sellingMarketingBox.setOnClickListener(this);
        failureMeasureBox.setOnClickListener(this);
        fuelMeasureFailureBox.setOnClickListener(this);
        horticultureBox.setOnClickListener(this);
        associationFailureBox.setOnClickListener(this);
        associationFailure1Box.setOnClickListener(this);
        associationFailure2Box.setOnClickListener(this);
        sellingBox.setOnClickListener(this);
        failureMeasure1Box.setOnClickListener(this);
        fuelMeasureFailure1Box.setOnClickListener(this);

        otherBox.setOnClickListener(this);
        distancingBox.setOnClickListener(this);
        faceMaskBox.setOnClickListener(this);
        permissionBox.setOnClickListener(this);
        waterBox.setOnClickListener(this);
        animalBox.setOnClickListener(this);
        sewerageBox.setOnClickListener(this);
        bathingBox.setOnClickListener(this);
        bagBox.setOnClickListener(this);
        burningBox.setOnClickListener(this);
        constructionBox.setOnClickListener(this);
        areaBox.setOnClickListener(this);
        bwgBox.setOnClickListener(this);
        generatorsBox.setOnClickListener(this);
        dustbinBox.setOnClickListener(this);
        citizenBox.setOnClickListener(this);
        shopkeeperBox.setOnClickListener(this);

        dumpingBox.setOnClickListener(this);
        defectionBox.setOnClickListener(this);
        urinationBox.setOnClickListener(this);
        misuseBox.setOnClickListener(this);
        throwingBox.setOnClickListener(this);
        burningGardenBox.setOnClickListener(this);
        dischargeBox.setOnClickListener(this);
        pastingBox.setOnClickListener(this);
        advertisementBox.setOnClickListener(this);
        plasticUseBox.setOnClickListener(this);
        illegalLicenseBox.setOnClickListener(this);
        animalsBox.setOnClickListener(this);
        dumpingDungBox.setOnClickListener(this);
        violationBox.setOnClickListener(this);
        desertingBox.setOnClickListener(this);
        dutyBox.setOnClickListener(this);
        othersBox.setOnClickListener(this);

        // The default rule list serves all ids except the challan-type id, which gets its own rule
        // list. Each of three groups gets its own fine list, so the indexes used in onClick and in
        // the dialogs refer to the arrays loaded for the current id.
        ruleForActionArray = getResources().getStringArray(R.array.sdmc_ruleforaction);
        challanTypeArray = getResources().getStringArray(R.array.faridabad_challan_type);
        if (UMApp.getInstance().getSession().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
            fineAmountArray = getResources().getStringArray(R.array.jodhpur_rulefineamount);
        } else if (UMApp.getInstance().getSession().getAppMasterId().equals("602611fa28ebee7b095ca377")) {
            fineAmountArray = getResources().getStringArray(R.array.faridabad_rulefineamount);
            ruleForActionArray = getResources().getStringArray(R.array.faridabad_ruleforaction);
        } else {
            fineAmountArray = getResources().getStringArray(R.array.sdmc_rulefineamount);
        }

        // Edit mode fills the form from the passed challan. A draft, restored above from its
        // snapshot, fills the form below, once the listeners and labels are set.
        if (challan.isEditPreviewScreen1()) {
            actionBarTitle.setText(getString(R.string.edit_m_challan));
            populateFromChallan();
        }

        if (openedFromDraft) {
            populateFromChallan();
        }

        // Set after any populate call so the label matches the restored pay choice. In edit mode
        // the draft button reads Cancel, and onSaveAsDraftClick then ends the edit.
        nextText.setText(getString(challanFineGroup.getCheckedRadioButtonId() == R.id.radioPayNow ? (challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.preview) : R.string.next));
        saveDraftText.setText(getString(challan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));

        // Chooses which action list is shown. The fixed-fine and challan-type ids each replace the
        // main list, and the challan-type id also hides the title.
        if (UMApp.getInstance().getSession().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
            actionLayout.setVisibility(View.GONE);

            fixedFineActionLayout.setVisibility(View.VISIBLE);
        }
        else if(UMApp.getInstance().getSession().getAppMasterId().equals("602611fa28ebee7b095ca377")) {
            actionLayout.setVisibility(View.GONE);
            typefaceTitle.setVisibility(View.GONE);

            challanTypeActionLayout.setVisibility(View.VISIBLE);
        }
        else {
            actionLayout.setVisibility(View.VISIBLE);
            fixedFineActionLayout.setVisibility(View.GONE);
            challanTypeActionLayout.setVisibility(View.GONE);
            if(UMApp.getInstance().getSession().getAppMasterId().equals("602611fa28ebee7b095ca377")) {
                typefaceTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The argument names the list being cleared. "Monthly" unchecks the six monthly boxes when
     * daily is chosen; "Daily" unchecks the main-list boxes when monthly is chosen. Any other
     * string changes nothing. The four extra boxes are cleared only for the first two typed-fine
     * ids.
     */
    private void resetChecksForFrequency(String s) {
        switch (s){
            case "Monthly":
                fuelMeasureFailureBox.setChecked(false);
                failureMeasureBox.setChecked(false);
                sellingMarketingBox.setChecked(false);
                wasteRuleFailure3Box.setChecked(false);
                wasteRuleFailure2Box.setChecked(false);
                wasteRuleFailure1Box.setChecked(false);
                break;

            case "Daily":
                litteringBox.setChecked(false);
                streetVendorsBox.setChecked(false);
                openBurningBox.setChecked(false);
                disposeCdWasteBox.setChecked(false);
                segregateSwmBox.setChecked(false);

                if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2") || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")) {
                    spittingBox.setChecked(false);
                    openDefecationBox.setChecked(false);
                    vendingZoneViolationBox.setChecked(false);
                    singleUsePlasticViolationBox.setChecked(false);
                }

                eventOrganizationBox.setChecked(false);

                break;
        }

    }

    /**
     * Undoes validateInput's red highlight on all action boxes and both pay options. It is called
     * on every box click and before validating on Next, so a fresh validation starts from black
     * text.
     */
    private void resetTextColors() {
        litteringBox.setTextColor(getResources().getColor(R.color.black));
        polytheneBox.setTextColor(getResources().getColor(R.color.black));

        wasteRuleFailure1Box.setTextColor(getResources().getColor(R.color.black));
        streetVendorsBox.setTextColor(getResources().getColor(R.color.black));
        eventOrganizationBox.setTextColor(getResources().getColor(R.color.black));
        segregateSwmBox.setTextColor(getResources().getColor(R.color.black));
        spittingBox.setTextColor(getResources().getColor(R.color.black));
        openDefecationBox.setTextColor(getResources().getColor(R.color.black));
        vendingZoneViolationBox.setTextColor(getResources().getColor(R.color.black));
        singleUsePlasticViolationBox.setTextColor(getResources().getColor(R.color.black));
        disposeCdWasteBox.setTextColor(getResources().getColor(R.color.black));

        openBurningBox.setTextColor(getResources().getColor(R.color.black));
        wasteRuleFailure2Box.setTextColor(getResources().getColor(R.color.black));
        wasteRuleFailure3Box.setTextColor(getResources().getColor(R.color.black));
        sellingMarketingBox.setTextColor(getResources().getColor(R.color.black));
        failureMeasureBox.setTextColor(getResources().getColor(R.color.black));
        fuelMeasureFailureBox.setTextColor(getResources().getColor(R.color.black));

        horticultureBox.setTextColor(getResources().getColor(R.color.black));
        associationFailureBox.setTextColor(getResources().getColor(R.color.black));
        associationFailure1Box.setTextColor(getResources().getColor(R.color.black));
        associationFailure2Box.setTextColor(getResources().getColor(R.color.black));
        sellingBox.setTextColor(getResources().getColor(R.color.black));
        failureMeasure1Box.setTextColor(getResources().getColor(R.color.black));
        fuelMeasureFailure1Box.setTextColor(getResources().getColor(R.color.black));

        payNowRadio.setTextColor(getResources().getColor(R.color.black));
        payLaterRadio.setTextColor(getResources().getColor(R.color.black));
        otherBox.setTextColor(getResources().getColor(R.color.black));
        distancingBox.setTextColor(getResources().getColor(R.color.black));
        faceMaskBox.setTextColor(getResources().getColor(R.color.black));
        permissionBox.setTextColor(getResources().getColor(R.color.black));
        waterBox.setTextColor(getResources().getColor(R.color.black));
        animalBox.setTextColor(getResources().getColor(R.color.black));
        sewerageBox.setTextColor(getResources().getColor(R.color.black));
        bathingBox.setTextColor(getResources().getColor(R.color.black));
        bagBox.setTextColor(getResources().getColor(R.color.black));
        burningBox.setTextColor(getResources().getColor(R.color.black));
        constructionBox.setTextColor(getResources().getColor(R.color.black));
        areaBox.setTextColor(getResources().getColor(R.color.black));
        bwgBox.setTextColor(getResources().getColor(R.color.black));
        generatorsBox.setTextColor(getResources().getColor(R.color.black));
        dustbinBox.setTextColor(getResources().getColor(R.color.black));
        citizenBox.setTextColor(getResources().getColor(R.color.black));
        shopkeeperBox.setTextColor(getResources().getColor(R.color.black));

        dumpingBox.setTextColor(getResources().getColor(R.color.black));
        defectionBox.setTextColor(getResources().getColor(R.color.black));
        urinationBox.setTextColor(getResources().getColor(R.color.black));
        misuseBox.setTextColor(getResources().getColor(R.color.black));
        throwingBox.setTextColor(getResources().getColor(R.color.black));
        burningGardenBox.setTextColor(getResources().getColor(R.color.black));
        dischargeBox.setTextColor(getResources().getColor(R.color.black));
        pastingBox.setTextColor(getResources().getColor(R.color.black));
        advertisementBox.setTextColor(getResources().getColor(R.color.black));
        plasticUseBox.setTextColor(getResources().getColor(R.color.black));
        illegalLicenseBox.setTextColor(getResources().getColor(R.color.black));
        animalsBox.setTextColor(getResources().getColor(R.color.black));
        dumpingDungBox.setTextColor(getResources().getColor(R.color.black));
        generatorsBox.setTextColor(getResources().getColor(R.color.black));
        violationBox.setTextColor(getResources().getColor(R.color.black));
        desertingBox.setTextColor(getResources().getColor(R.color.black));
        dutyBox.setTextColor(getResources().getColor(R.color.black));
        othersBox.setTextColor(getResources().getColor(R.color.black));

    }
    /**
     * Appends each rule's text to its box label. The saved action name is the box text read in
     * onClick, so it includes the rule, and populateFromChallan matches against these full labels.
     * The twin boxes in the main and monthly lists get identical labels.
     */
    private void setRuleLabels() {
        eventOrganizationBox.setText(getString(R.string.organizationevent)+" "+ getString(R.string.organizationevent_rule));
        streetVendorsBox.setText(getString(R.string.streetvendors)+" "+getString(R.string.streetvendors_rule));
        litteringBox.setText(getString(R.string.littering)+" "+getString(R.string.littering_rule));
        segregateSwmBox.setText(getString(R.string.segregateswm)+" "+ getString(R.string.segregateswm_rule));
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2") || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd") || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("602611fa28ebee7b095ca377")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("6053495128ebeea3038b4567")) {
            spittingBox.setText(getString(R.string.spitting));
            openDefecationBox.setText(getString(R.string.open_defecation));
            vendingZoneViolationBox.setText(getString(R.string.violation_of_vending_zone));
            singleUsePlasticViolationBox.setText(getString(R.string.violation_of_single_use_of_plastic));
        }


        disposeCdWasteBox.setText(getString(R.string.disposeCDwaste)+" "+getString(R.string.disposeCDwaste_rule));
        openBurningBox.setText(getString(R.string.openburning)+" "+ getString(R.string.openburning_rule));

        wasteRuleFailure1Box.setText(getString(R.string.wastefailure)+" "+ getString(R.string.wastefailure_rule));
        wasteRuleFailure2Box.setText(getString(R.string.wastefailure2)+" "+ getString(R.string.wastefailure2_rule));
        wasteRuleFailure3Box.setText(getString(R.string.wastefailure3)+" "+ getString(R.string.wastefailure3_rule));

        sellingMarketingBox.setText(getString(R.string.sellingdisposableproduct)+" "+getString(R.string.sellingdisposableproduct_rule));
        sellingBox.setText(getString(R.string.sellingdisposableproduct)+" "+getString(R.string.sellingdisposableproduct_rule));

        failureMeasureBox.setText(getString(R.string.measurefailure)+" "+getString(R.string.measurefailure_rule));
        failureMeasure1Box.setText(getString(R.string.measurefailure)+" "+getString(R.string.measurefailure_rule));

        fuelMeasureFailureBox.setText(getString(R.string.replacefuelfailure)+" "+getString(R.string.replacefuelfailure_rule));
        fuelMeasureFailure1Box.setText(getString(R.string.replacefuelfailure)+" "+getString(R.string.replacefuelfailure_rule));

        horticultureBox.setText(getString(R.string.horticulturewaste)+" "+getString(R.string.horticulturewaste_rule));
        associationFailureBox.setText(getString(R.string.associationFailure)+" "+ getString( R.string.associationFailure_rule));
        associationFailure1Box.setText(getString(R.string.associationFailure)+" "+ getString(R.string.cbAssociationFailure1_rule));
        associationFailure2Box.setText(getString(R.string.associationFailure)+" "+getString(R.string.associationFailure2_rule));
    }

    /**
     * Takes a View, so it serves as a view click handler rather than overriding the system back
     * callback. It closes the screen without saving or returning a result.
     */
    public void onBackPressed(View view) {
        finish();
    }

    /**
     * Handles every action box. It clears the dialog flags and red highlights, unchecks the
     * previously selected box, then checks the clicked one. A CheckBox toggles itself before this
     * runs, so tapping the selected box again unchecks it here and the case re-checks it. A
     * selection can therefore be changed but not cleared.
     */
    @Override
    public void onClick(View v) {
        // These flags are reset on every click, so only the segregate, plastic use and violation
        // cases open the dialog with extra options.
        useExtendedRules = false;
        usePlasticRules = false;
        useViolationRules = false;
        resetTextColors();
        if (selectedCheckId != 0) {
            ((CheckBox) findViewById(selectedCheckId)).setChecked(false);
        }
        switch (v.getId()) {
            case R.id.cbLittering:
                // Single-rule boxes (littering, street vendors, open burning, event, selling,
                // measure and fuel) open showRuleDialog. Its OK stores the fine and rule at the
                // given index, entry 0 for littering.
                selectedActionName = litteringBox.getText().toString();
                litteringBox.setChecked(true);
                if (litteringBox.isChecked()){
                    showRuleDialog(0);
                }
                selectedCheckId = v.getId();
                break;

            case R.id.cbPolythene:
                // Polythene stores its label as the name and the literal rule SWM. There is no
                // dialog, so the amount stays whatever is typed in the fine field.
                selectedActionName = polytheneBox.getText().toString();
                challan.setRadioResultActionName(selectedActionName);
                challan.setRule_for_action("SWM");
                polytheneBox.setChecked(true);
                selectedCheckId = v.getId();
                break;

            case R.id.cbOpenBurning:
                selectedActionName = openBurningBox.getText().toString();
                openBurningBox.setChecked(true);
                if (openBurningBox.isChecked()){
                    showRuleDialog(2);
                }
                selectedCheckId = v.getId();
                break;

            case R.id.cbSelling:
                selectedActionName = sellingBox.getText().toString();
                sellingBox.setChecked(true);
                if (sellingBox.isChecked()){
                    showRuleDialog(16);
                }
                selectedCheckId = v.getId();
                break;

            case R.id.cbStreetvendors:
                selectedActionName = streetVendorsBox.getText().toString();
                streetVendorsBox.setChecked(true);
                if (streetVendorsBox.isChecked()){
                    showRuleDialog(1);
                }
                selectedCheckId = v.getId();
                break;

            case R.id.cbSegregateswm:
                // Segregate offers rules 3 and 4, plus 5 and 6 when this flag meets the monthly id
                // in the dialog.
                useExtendedRules = true;
                selectedActionName = segregateSwmBox.getText().toString();
                segregateSwmBox.setChecked(true);
                if (segregateSwmBox.isChecked()) {
                    showRuleSelectionDialog(3);
                }
                selectedCheckId = v.getId();
                break;

            case R.id.cbOpenDefecation:
                // The four extra typed-fine boxes have no dialog: the name doubles as the rule and
                // the amount is cleared. validateAndProceed later stores the typed field as the
                // amount.
                selectedActionName = openDefecationBox.getText().toString();
                openDefecationBox.setChecked(true);

                selectedCheckId = v.getId();

                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt("");
                challan.setRule_for_action(selectedActionName);
                break;

            case R.id.cbViolationOfVendingZone:
                selectedActionName = vendingZoneViolationBox.getText().toString();
                vendingZoneViolationBox.setChecked(true);

                selectedCheckId = v.getId();

                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt("");
                challan.setRule_for_action(selectedActionName);
                break;

            case R.id.cbSpitting:
                selectedActionName = spittingBox.getText().toString();
                spittingBox.setChecked(true);

                selectedCheckId = v.getId();

                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt("");
                challan.setRule_for_action(selectedActionName);
                break;

            case R.id.cbViolationOfSingleUseOfPlastic:
                selectedActionName = singleUsePlasticViolationBox.getText().toString();
                singleUsePlasticViolationBox.setChecked(true);

                selectedCheckId = v.getId();

                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt("");
                challan.setRule_for_action(selectedActionName);
                break;

            case R.id.cbEventOrganization:
                selectedActionName = eventOrganizationBox.getText().toString();
                eventOrganizationBox.setChecked(true);

                if (eventOrganizationBox.isChecked()) {
                    showRuleDialog(9);
                }
                selectedCheckId = v.getId();
                break;

            case R.id.cbdisposeCDwaste:
                selectedActionName = disposeCdWasteBox.getText().toString();
                disposeCdWasteBox.setChecked(true);
                if (disposeCdWasteBox.isChecked())
                {
                    // Two-rule dialogs, each offering its start position and the next entry: C&D
                    // waste uses 7 and 8, the waste failures 10/11, 12/13 and 14/15, horticulture
                    // 19/20, and the associations 21/22, 23/24 and 25/26.
                    showRuleSelectionDialog(7);
                }
                selectedCheckId = v.getId();
                break;
            case R.id.cbWasteRuleFailure1:
                selectedActionName = wasteRuleFailure1Box.getText().toString();
                wasteRuleFailure1Box.setChecked(true);
                if (wasteRuleFailure1Box.isChecked()){
                    showRuleSelectionDialog(10);
                }
                selectedCheckId = v.getId();
                break;
            case R.id.cbWasteRuleFailure2:
                selectedActionName = wasteRuleFailure2Box.getText().toString();
                wasteRuleFailure2Box.setChecked(true);

                if (wasteRuleFailure2Box.isChecked())
                {
                    showRuleSelectionDialog(12);
                }
                selectedCheckId = v.getId();
                break;
            case R.id.cbWasteRuleFailure3:
                selectedActionName = wasteRuleFailure3Box.getText().toString();
                wasteRuleFailure3Box.setChecked(true);
                if (wasteRuleFailure3Box.isChecked())
                    {
                                               showRuleSelectionDialog(14);
                    }
                selectedCheckId = v.getId();
                break;

            case R.id.cbSellingMarketing:
                selectedActionName = sellingMarketingBox.getText().toString();
                sellingMarketingBox.setChecked(true);

                if (sellingMarketingBox.isChecked()) {

                    showRuleDialog(16);
                }
                selectedCheckId = v.getId();
                break;
            case R.id.cbfailuremeasure:
                selectedActionName = failureMeasureBox.getText().toString();
                failureMeasureBox.setChecked(true);
                if (failureMeasureBox.isChecked()){
                    showRuleDialog(17);
                }
                 selectedCheckId = v.getId();
                 break;
            case R.id.cbfuelmeasurefailure:
                selectedActionName = fuelMeasureFailureBox.getText().toString();
                 fuelMeasureFailureBox.setChecked(true);
                if (fuelMeasureFailureBox.isChecked())
                {
                       showRuleDialog(18);
                  }
                 selectedCheckId = v.getId();
                 break;

            case R.id.cbHorticulture:
                selectedActionName = horticultureBox.getText().toString();
                horticultureBox.setChecked(true);
                if (horticultureBox.isChecked()){
                    showRuleSelectionDialog(19);
                }
                selectedCheckId = v.getId();
                break;


                  case R.id.cbAssociationFailure:
                    selectedActionName = associationFailureBox.getText().toString();
                       associationFailureBox.setChecked(true);
                       if (associationFailureBox.isChecked()){
                            showRuleSelectionDialog(21);
                          }
                      selectedCheckId = v.getId();
                      break;
                  case R.id.cbAssociationFailure1:
                      selectedActionName = associationFailure1Box.getText().toString();
                       associationFailure1Box.setChecked(true);
                     if (associationFailure1Box.isChecked()){
                           showRuleSelectionDialog(23);
                           }
                      selectedCheckId = v.getId();
                       break;

                  case R.id.cbAssociationFailure2:
                      selectedActionName = associationFailure2Box.getText().toString();
                       associationFailure2Box.setChecked(true);
                    if (associationFailure2Box.isChecked()){
                           showRuleSelectionDialog(25);
                            }
                       selectedCheckId = v.getId();
                      break;

                  // Main-list twins of the monthly measure and fuel boxes reuse positions 18 and
                  // 17, so both lists store the same rule and amount.
                  case R.id.cbfuelmeasurefailure1:
                      selectedActionName = fuelMeasureFailure1Box.getText().toString();
                      fuelMeasureFailure1Box.setChecked(true);
                        showRuleDialog(18);
                        selectedCheckId = v.getId();
                        break;

                  case R.id.cbfailuremeasure1:
                      selectedActionName = failureMeasureBox.getText().toString();
                      showRuleDialog(17);
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbDumping:

                      // Challan-type boxes without a dialog each set a fixed type and a fixed
                      // amount. Fine indexes skip the entries used by dialog boxes: misuse takes 3
                      // and 4, pasting 8 to 10, plastic 12 to 17 and violation 21 to 25. That
                      // leaves throwing at 5, advertisement at 11 and deserting at 26.
                      selectedActionName = dumpingBox.getText().toString();
                      dumpingBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[0]);
                      challan.setRadioResultActionName(selectedActionName);
                      // The old amount goes into the field first, which through the watcher
                      // rewrites the same value. The fixed amount set next is the one kept, and
                      // the field is hidden.
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[0]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbDefection:
                      selectedActionName = defectionBox.getText().toString();
                      defectionBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[1]);
                      challan.setRadioResultActionName(selectedActionName);
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[1]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbUrination:
                      selectedActionName = urinationBox.getText().toString();
                      urinationBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[2]);
                      challan.setRadioResultActionName(selectedActionName);
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[2]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbMisuse:
                      selectedActionName = misuseBox.getText().toString();
                      // Misuse reuses the two-rule dialog at position 3 without flags, so it gets
                      // entries 3 and 4 of this id's rule and fine arrays.
                      challan.setChallan_Type(challanTypeArray[3]);
                      misuseBox.setChecked(true);
                      if (misuseBox.isChecked()){
                          showRuleSelectionDialog(3);
                      }
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbThrowing:
                      selectedActionName = throwingBox.getText().toString();
                      throwingBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[4]);
                      challan.setRadioResultActionName(selectedActionName);
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[5]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbBurningGarden:
                      selectedActionName = burningGardenBox.getText().toString();
                      burningGardenBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[5]);
                      challan.setRadioResultActionName(selectedActionName);
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[6]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbDischarge:
                      selectedActionName = dischargeBox.getText().toString();
                      dischargeBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[6]);
                      challan.setRadioResultActionName(selectedActionName);
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[7]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbPasting:
                      selectedActionName = pastingBox.getText().toString();
                      challan.setChallan_Type(challanTypeArray[7]);
                      pastingBox.setChecked(true);
                      if (pastingBox.isChecked()){
                          // Passing true adds a third option, so pasting offers entries 8, 9 and
                          // 10.
                          showRuleSelectionDialog(8, true);
                      }
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbAdvertisement:
                      selectedActionName = advertisementBox.getText().toString();
                      advertisementBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[8]);
                      challan.setRadioResultActionName(selectedActionName);
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[11]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbPlasticUse:
                      // Plastic use shows six options, entries 12 to 17, and its flag stays set
                      // until the next box click or the dialog's OK clears it.
                      usePlasticRules = true;
                      selectedActionName = plasticUseBox.getText().toString();
                      challan.setChallan_Type(challanTypeArray[9]);
                      plasticUseBox.setChecked(true);
                      if (plasticUseBox.isChecked()){
                          showRuleSelectionDialog(12);
                      }
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbIllegalLicense:
                      selectedActionName = illegalLicenseBox.getText().toString();
                      illegalLicenseBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[10]);
                      challan.setRadioResultActionName(selectedActionName);
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[18]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbAnimals:
                      selectedActionName = animalsBox.getText().toString();
                      animalsBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[11]);
                      challan.setRadioResultActionName(selectedActionName);
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[19]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbDumpingDung:
                      selectedActionName = dumpingDungBox.getText().toString();
                      dumpingDungBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[12]);
                      challan.setRadioResultActionName(selectedActionName);
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[20]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbViolation:
                      // Violation offers five options, entries 21 to 25. Its flag also makes the
                      // dialog's OK require one of those five.
                      useViolationRules = true;
                      selectedActionName = violationBox.getText().toString();
                      challan.setChallan_Type(challanTypeArray[13]);
                      violationBox.setChecked(true);
                      if(violationBox.isChecked()) {
                          showRuleSelectionDialog(21);
                      }
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbDeserting:
                      selectedActionName = desertingBox.getText().toString();
                      desertingBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[14]);
                      challan.setRadioResultActionName(selectedActionName);
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[26]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbDuty:
                      selectedActionName = dutyBox.getText().toString();
                      dutyBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[15]);
                      challan.setRadioResultActionName(selectedActionName);
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[27]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

                  case R.id.cbOthers:
                      selectedActionName = othersBox.getText().toString();
                      othersBox.setChecked(true);
                      challan.setChallan_Type(challanTypeArray[16]);
                      challan.setRadioResultActionName(selectedActionName);
                      fineEditText.setText(challan.getCharged_amt());
                      challan.setCharged_amt(fineAmountArray[28]);
                      challan.setRule_for_action(selectedActionName);
                      fineLayout.setVisibility(View.GONE);
                      payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                      selectedCheckId = v.getId();
                      break;

            case R.id.cbShopkeeper:
                // Fixed-fine boxes store their label as both name and rule, plus a fixed amount:
                // shopkeeper uses entry 0 and so on up to distancing at entry 15. Each also hides
                // the typed fine field.
                selectedActionName = shopkeeperBox.getText().toString();
                shopkeeperBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[0]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbCitizen:
                selectedActionName = citizenBox.getText().toString();
                citizenBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[1]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;


            case R.id.cbDustbin:
                selectedActionName = dustbinBox.getText().toString();
                dustbinBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[2]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbGenerators:
                selectedActionName = generatorsBox.getText().toString();
                generatorsBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[3]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbBWG:
                selectedActionName = bwgBox.getText().toString();
                bwgBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[4]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbArea:
                selectedActionName = areaBox.getText().toString();
                areaBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[5]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbConstruction:
                selectedActionName = constructionBox.getText().toString();
                constructionBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[6]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbBurning:
                selectedActionName = burningBox.getText().toString();
                burningBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[7]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbBag:
                selectedActionName = bagBox.getText().toString();
                bagBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[8]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbBathing:
                selectedActionName = bathingBox.getText().toString();
                bathingBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[9]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbSewerage:
                selectedActionName = sewerageBox.getText().toString();
                sewerageBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[10]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbAnimal:
                selectedActionName = animalBox.getText().toString();
                animalBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[11]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbWater:
                selectedActionName = waterBox.getText().toString();
                waterBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[12]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbPermission:
                selectedActionName = permissionBox.getText().toString();
                permissionBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[13]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbFaceMask:
                selectedActionName = faceMaskBox.getText().toString();
                faceMaskBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[14]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbDistancing:
                selectedActionName = distancingBox.getText().toString();
                distancingBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[15]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

            case R.id.cbOther:
                selectedActionName = otherBox.getText().toString();
                otherBox.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                // 'Other' has no fixed amount. The amount is cleared, and the second setText
                // empties the field through the watcher. The field is then shown, so validateInput
                // requires a typed fine.
                fineEditText.setText(challan.getCharged_amt());
                challan.setCharged_amt("");
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.VISIBLE);
                fineEditText.setText(challan.getCharged_amt());
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                selectedCheckId = v.getId();
                break;

        }
    }

    /**
     * Shows a choice of two to six consecutive rules starting at position. On OK it stores the
     * chosen rule, the amount at the same index of fineAmountArray, and the selected name. Extra
     * options come from the flags set in onClick or a true first vararg. Example: plastic use
     * passes 12 and sees entries 12 to 17; picking the fifth stores entry 16 of both arrays.
     * Position plus the number of options shown must stay within both arrays.
     */
    private void showRuleSelectionDialog(final int position, final boolean... other) {
        final Dialog dialog = new Dialog(this);
        // Transparent window background, so only the layout's own shape shows. The no-title
        // feature is requested before setContentView, as Android requires.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rule_for_action);
        final RadioButton radioButtonSix = (RadioButton) dialog.findViewById(R.id.radioRuleActionSix);
        final RadioButton radioButtonFive = (RadioButton) dialog.findViewById(R.id.radioRuleActionFive);
        final RadioButton radioButtonFour = (RadioButton) dialog.findViewById(R.id.radioRuleActionFour);
        final RadioButton radioButtonThird = (RadioButton) dialog.findViewById(R.id.radioRuleActionThree);
        final RadioButton radioButtonSecond = (RadioButton) dialog.findViewById(R.id.radioRuleActionTwo);
        final RadioButton radioButtonFirst = (RadioButton) dialog.findViewById(R.id.radioRuleActionOne);

        radioButtonFirst.setText(ruleForActionArray[position]);
        radioButtonSecond.setText(ruleForActionArray[position + 1]);

        // Extended options appear only when the segregate flag is set and the user has the monthly
        // id; elsewhere segregate shows two options.
        if (useExtendedRules && UMApp.getInstance().getSession().getUser().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
            radioButtonFour.setVisibility(View.VISIBLE);
            radioButtonThird.setVisibility(View.VISIBLE);

            radioButtonThird.setText(ruleForActionArray[position + 2]);
            radioButtonFour.setText(ruleForActionArray[position + 3]);
        }

        // A true first vararg, passed only by pasting, adds just the third option.
        if (other.length > 0 && other[0]) {
            radioButtonThird.setVisibility(View.VISIBLE);
            radioButtonThird.setText(ruleForActionArray[position + 2]);
        }

        // Plastic shows all six options, entries position to position plus 5.
        if (usePlasticRules) {
            radioButtonSix.setVisibility(View.VISIBLE);
            radioButtonFive.setVisibility(View.VISIBLE);
            radioButtonFour.setVisibility(View.VISIBLE);
            radioButtonThird.setVisibility(View.VISIBLE);

            radioButtonThird.setText(ruleForActionArray[position + 2]);
            radioButtonFour.setText(ruleForActionArray[position + 3]);
            radioButtonFive.setText(ruleForActionArray[position + 4]);
            radioButtonSix.setText(ruleForActionArray[position + 5]);
        }

        if (useViolationRules) {
            // Violation shows five options, and the sixth is hidden explicitly.
            radioButtonSix.setVisibility(View.GONE);
            radioButtonFive.setVisibility(View.VISIBLE);
            radioButtonFour.setVisibility(View.VISIBLE);
            radioButtonThird.setVisibility(View.VISIBLE);

            radioButtonThird.setText(ruleForActionArray[position + 2]);
            radioButtonFour.setText(ruleForActionArray[position + 3]);
            radioButtonFive.setText(ruleForActionArray[position + 4]);
        }

        // The dialog cannot be cancelled. The only way out is OK with a rule chosen.
        dialog.setCancelable(false);
        dialog.show();

        Button okButton = (Button) dialog.findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For the challan-type id, the required selection depends on which options were
                // shown: two by default, three for pasting, five for violation and six for
                // plastic. OK with nothing chosen shows a message and leaves this dialog open.
                if (UMApp.getInstance().getSession().getAppMasterId().equals("602611fa28ebee7b095ca377")) {
                    if (other.length == 0 && !usePlasticRules && !useViolationRules && !radioButtonFirst.isChecked() && !radioButtonSecond.isChecked()) {
                        MessageDialog messageDialog = new MessageDialog(AddChallanSWMRulesForm2Activity.this);
                        messageDialog.setMessage("Please select one Rule");
                        messageDialog.show();
                        return;
                    } else if (other.length > 0 && other[0] && !radioButtonFirst.isChecked() && !radioButtonSecond.isChecked() && !radioButtonThird.isChecked()) {
                        MessageDialog messageDialog = new MessageDialog(AddChallanSWMRulesForm2Activity.this);
                        messageDialog.setMessage("Please select one Rule");
                        messageDialog.show();
                        return;
                    } else if (useViolationRules && !radioButtonFirst.isChecked() && !radioButtonSecond.isChecked() && !radioButtonThird.isChecked() && !radioButtonFour.isChecked() && !radioButtonFive.isChecked()) {
                        MessageDialog messageDialog = new MessageDialog(AddChallanSWMRulesForm2Activity.this);
                        messageDialog.setMessage("Please select one Rule");
                        messageDialog.show();
                        return;
                    } else if (usePlasticRules && !radioButtonFirst.isChecked() && !radioButtonSecond.isChecked() && !radioButtonThird.isChecked() && !radioButtonFour.isChecked() && !radioButtonFive.isChecked() && !radioButtonSix.isChecked()) {
                        MessageDialog messageDialog = new MessageDialog(AddChallanSWMRulesForm2Activity.this);
                        messageDialog.setMessage("Please select one Rule");
                        messageDialog.show();
                        return;
                    }
                } else {
                    // Outside that id, only the first two options count as a selection, plus the
                    // third and fourth when extended rules are shown.
                    if (!radioButtonFirst.isChecked() && !radioButtonSecond.isChecked()
                            && !(useExtendedRules && (radioButtonThird.isChecked() || radioButtonFour.isChecked()))) {
                        MessageDialog messageDialog = new MessageDialog(AddChallanSWMRulesForm2Activity.this);
                        messageDialog.setMessage("Please select one swm rule");
                        messageDialog.show();
                        return;
                    }
                }

                // Button to index: the first option is position, the third to sixth are position
                // plus 2 to 5, and anything else (in practice the second) is position plus 1. The
                // third and fourth count only when one of the flags showed them.
                if (radioButtonFirst.isChecked()) {
                    challan.setCharged_amt(fineAmountArray[position]);
                    challan.setRule_for_action(ruleForActionArray[position]);
                } else if ((useExtendedRules || (other.length > 0 && other[0]) || usePlasticRules || useViolationRules) && radioButtonThird.isChecked()) {
                    challan.setCharged_amt(fineAmountArray[position + 2]);
                    challan.setRule_for_action(ruleForActionArray[position + 2]);
                } else if ((useExtendedRules || (other.length > 0 && other[0]) || usePlasticRules || useViolationRules) && radioButtonFour.isChecked()) {
                    challan.setCharged_amt(fineAmountArray[position + 3]);
                    challan.setRule_for_action(ruleForActionArray[position + 3]);
                } else if (radioButtonFive.isChecked()) {
                    challan.setCharged_amt(fineAmountArray[position + 4]);
                    challan.setRule_for_action(ruleForActionArray[position + 4]);
                } else if (radioButtonSix.isChecked()) {
                    challan.setCharged_amt(fineAmountArray[position + 5]);
                    challan.setRule_for_action(ruleForActionArray[position + 5]);
                } else {
                    challan.setCharged_amt(fineAmountArray[position + 1]);
                    challan.setRule_for_action(ruleForActionArray[position + 1]);
                }
                challan.setRadioResultActionName(selectedActionName);
                // For the typed-fine ids the field is left alone so the typed amount survives.
                // Elsewhere the rule's amount is written into the field and the pay-now label.
                if (!UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2") && !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")
                        && !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")) {
                    fineEditText.setText(challan.getCharged_amt());

                    payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                }
                // These two flags are cleared after a successful OK, and also by the next box
                // click, so a dialog closed any other way does not carry them over.
                useViolationRules = false;
                usePlasticRules = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the single rule at position as a message, and its OK stores the selected name, that
     * rule and the amount at the same index. Example: open burning passes 2, so OK stores rule
     * entry 2 and fine entry 2.
     */
    private void showRuleDialog(final int position) {
        final MessageDialog alertDialog = new MessageDialog(this);
        alertDialog.setMessage(ruleForActionArray[position]);
        alertDialog.hideTitle();
        alertDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(fineAmountArray[position]);
                challan.setRule_for_action(ruleForActionArray[position]);

                if (!UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2") && !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")
                        && !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")) {
                    fineEditText.setText(challan.getCharged_amt());

                    payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Clears fromDraft so that proceedToNext navigates. A challan restored from a draft snapshot
     * still carries the flag from the save.
     */
    public void onNextClick(View view) {
        challan.setFromDraft(false);
        resetTextColors();
        validateAndProceed();
    }

    /**
     * Copies the screen's choices into the challan and then, unless a draft is being saved, moves
     * on. The old pay flag is read first because setReadyToPay overwrites it and the edit path
     * compares old with new.
     */
    private void proceedToNext() {

        boolean wasReadyToPay = challan.isReadyToPay();

        // Records whether the littering box is checked as its own flag, apart from the action
        // name.
        challan.setLittering(litteringBox.isChecked());

        challan.setReadyToPay(challanFineGroup.getCheckedRadioButtonId() == R.id.radioPayNow);
        if (challan.isReadyToPay()) {
            challan.setOfficerName(UMApp.getInstance().getSession().getUser().getAuthorName());
            // Pay now records the officer's name and designation, passing the not-available string
            // to valueOrDefault as the fallback.
            challan.setOfficerDesignation(UMApp.getInstance().valueOrDefault(UMApp.getInstance().getSession().getUser().getDesignation(), getString(R.string.not_available)));
            challan.setValidationForDraft_Status(true);
        } else {
            challan.setValidationForDraft_Status(false);
        }

        // Draft saving stops here; showSaveDraftDialog stores the challan itself.
        if (challan.isFromDraft()) {
            return;
        }

        if (challan.isEditPreviewScreen1()) {
            // switching from paying now to paying later needs the third form
            if (wasReadyToPay && !challan.isReadyToPay()) {
                challan.setIsEditPreviewScreen1(true);
                Intent intent = new Intent(this, AddChallanForm3Activity.class);
                intent.putExtra("PreviewData", challan);
                intent.putExtra("is_edit_from_page_2", true);
                startActivityForResult(intent, 3334);
            } else {
                // An edit without a pay change returns the updated challan to the caller as
                // PreviewData with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("PreviewData", challan);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (challan.isReadyToPay()) {
            Intent intent = new Intent(this, MChallanPreviewActivity.class);
            intent.putExtra("PreviewData", challan);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 10221);
        } else {
            Intent intent = new Intent(this, AddChallanForm3Activity.class);
            intent.putExtra("PreviewData", challan);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 10221);
        }
    }
    /**
     * Proceeds only when validateInput returns an empty message. Otherwise it shows the message
     * with an OK that just closes it and leaves the form as it is.
     */
    private void validateAndProceed() {
        String errorMsg = validateInput();

        // The watcher already keeps the amount in sync. For these three ids the typed text is stored
        // trimmed, and this runs even when validation fails.
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2") || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")) {
            challan.setCharged_amt(fineEditText.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            alertDialog = new MessageDialog(this);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(errorMsg);
            alertDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            proceedToNext();
        }
    }

    /**
     * In edit mode the draft button reads Cancel, and it closes the screen without setting a
     * result.
     */
    public void onSaveAsDraftClick(View v) {
        if (challan.isEditPreviewScreen1()) {
            cancelEdit();
        } else {
            showSaveDraftDialog();
        }
    }

    public void cancelEdit() {
        finish();
    }

    //region Rulebook
    public void openRuleBook(View v) {
        // Opens the rulebook on top of this screen; the form keeps its state underneath.
        Intent intent = new Intent(this, RulebookWebActivity.class);
        startActivity(intent);
    }
    //endregion

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without a result, and the call still goes on to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10221 comes from the preview or third form started for a new challan; on OK the returned
        // challan replaces this one and the boxes are refilled. 3334 comes from the third form
        // opened during an edit when pay-later was chosen; on OK its challan is handed to this
        // screen's caller. Other results leave the form untouched.
        if (requestCode == 10221) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the returning screen is expected to include a PreviewData extra
                // holding a serialized MChallan.
                challan = (MChallan) data.getExtras().getSerializable("PreviewData");
                populateFromChallan();
            }

        } else if (requestCode == 3334) {
            if (resultCode == RESULT_OK) {
                challan = (MChallan) data.getExtras().getSerializable("PreviewData");

                Intent intent = new Intent();
                intent.putExtra("PreviewData", challan);
                setResult(RESULT_OK, intent);
                finish();
                populateFromChallan();

                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mchallan_swmrules_form_2);

        Bundle b = getIntent().getExtras();
        // Draft_data marks a draft reopened from storage and makes initViews restore its snapshot.
        if (b != null && b.containsKey("Draft_data")) {
            challan = (MChallan) b.getSerializable("Draft_data");

            openedFromDraft = true;
        }

        // Read after the draft extra, so if both are present this challan is used while
        // openedFromDraft stays true. initViews reads the challan at once, so one of the two
        // extras is expected.
        if (b != null && b.containsKey("PreviewData")) {
            challan = (MChallan) b.getSerializable("PreviewData");
        }

        initViews();
    }
}
