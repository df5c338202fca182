/*
 * Runs one page of a challan form, where the user ticks violation boxes, picks the rule each one
 * falls under and chooses pay now or pay later. The challan then goes to a preview or the next
 * form, back to the caller while editing, or into the local database as a draft. onCreate takes
 * the MChallan from the intent, and initViews uses the session's app master id to choose the box
 * group, fine arrays, labels and fine entry, then restores earlier selections. Every box click
 * lands in onClick, which either opens a rule dialog that appends an MChallanMCD to
 * selectedChallanMcds, or writes a fixed fine and rule straight onto the challan. Next and Save as
 * draft both run validateSelection before saveAndNavigate copies the list, total, remark and
 * payment choice onto the challan.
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
import com.fendevel.smartcity311.model.MChallanMCD;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

// The form variant (visible actions, fines and texts) is chosen by the user's app master id.
public class AddChallanSWMRulesForm3Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The three waste-rule failure boxes and the selling, measure and fuel boxes below form the
     * set that clearActionsForMode clears for "Monthly". Their click cases force the box checked,
     * so clicking one of them again opens the rule dialog once more rather than removing its rule.
     */
    private CheckBox wasteRuleFailure1Check;
    private CheckBox wasteRuleFailure2Check;
    private CheckBox wasteRuleFailure3Check;
    private CheckBox sellingMarketingCheck;
    private CheckBox measureFailureCheck;
    private CheckBox fuelMeasureFailureCheck;
    private CheckBox eventOrganizationCheck;
    private CheckBox streetVendorsCheck;
    private CheckBox openBurningCheck;
    private CheckBox singleUsePlasticCheck;
    private CheckBox vendingZoneCheck;
    private CheckBox openDefecationCheck;
    private CheckBox spittingCheck;
    private CheckBox disposeCdWasteCheck;
    private CheckBox litteringCheck;
    /**
     * Reads a draft's extraData back into an MChallan in loadDraftChallan, and writes the whole
     * challan into extraData when a draft is saved.
     */
    private Gson gson = new Gson();

    /**
     * Custom action bar title; initViews sets it to the fill text and changes it to the edit text
     * when the challan is being edited from preview.
     */
    private TextView actionBarTitle;
    private Toolbar toolbar;

    /**
     * Hidden in the else-if of initViews for the id that shows thirdActionLayout.
     */
    private TypefaceTextView titleText;

    /**
     * Only one of actionLayout, secondActionLayout and thirdActionLayout is meant to show, chosen
     * at the end of initViews by the session's app master id. validateSelection checks and scrolls
     * to the group that belongs to the same id.
     */
    private LinearLayout actionLayout;
    private LinearLayout secondActionLayout;

    /**
     * validateSelection scrolls here when neither pay-now nor pay-later is chosen.
     */
    private LinearLayout challanFineLayout;
    /**
     * Labelled "Cancel" in edit mode and "Save as draft" otherwise; onSaveAsDraftClick branches on
     * the same edit flag.
     */
    private TypefaceTextView saveDraftText;
    private TypefaceTextView nextText;

    /**
     * Shown together with pageImage only while pay-later is checked, by the challanFineGroup
     * listener.
     */
    private ImageView dividerImage;

    private ImageView pageImage;
    /**
     * Its TextWatcher copies every text change into the challan's charged amount, including text
     * set by code in the rule dialogs and in onClick, not only what the user types.
     */
    private EditText fineEdit;
    /**
     * The checked button decides readyToPay in saveAndNavigate and the text of the next button; an
     * id of -1 means nothing is chosen and fails validation.
     */
    private RadioGroup challanFineGroup;
    private RadioButton payNowRadio;
    private RadioButton payLaterRadio;
    /**
     * While this layout is hidden, saveAndNavigate replaces the charged amount with the sum of the
     * selected rules. While it is shown, the typed amount is kept.
     */
    private RelativeLayout fineLayout;
    /**
     * Shown for the ids that hide the fine entry and hidden for the three that show it.
     */
    private LinearLayout detailsLayout;

    /**
     * Holds the monthly rule boxes; monthlyRadio shows it and dailyRadio hides it, swapping with
     * actionLayout.
     */
    private LinearLayout actionMonthlyLayout;
    private CheckBox horticultureCheck;

    /**
     * dailyRadio and monthlyRadio exclude each other by hand in their own listeners, and are made
     * visible in initViews for a single id.
     */
    private RadioButton dailyRadio;
    private RadioButton monthlyRadio;

    /**
     * Reused for each validation message; the OK listener closes the instance currently held in
     * this field.
     */
    private MessageDialog alertDialog;
    private ConfirmDialog2 draftDialog;
    /**
     * True only when the intent carried "Draft_data"; initViews then calls loadDraftChallan after
     * the edit-mode restore.
     */
    private boolean openedFromDraft;

    /**
     * Every step reads and writes this object. initViews dereferences it, so onCreate must have
     * found it under "Draft_data" or "PreviewData". It is replaced wholesale by loadDraftChallan
     * and by onActivityResult.
     */
    private MChallan challan;


    /**
     * ruleActions and ruleFineAmounts are read with the same index: entry i of ruleActions is a
     * rule's text and entry i of ruleFineAmounts is its fine, which may contain commas.
     * challanTypes is indexed only by the thirdActionLayout click cases.
     */
    String[] ruleActions;
    String[] challanTypes;

    /**
     * Each association box opens a two-choice rule dialog, starting at index 21, 23 or 25 of
     * ruleActions.
     */
    private CheckBox associationFailureCheck;
    private CheckBox associationFailure1Check;
    private CheckBox associationFailure2Check;

    /**
     * Hidden for users whose designation is ASI. Its click sets segregateSelected, which can widen
     * the rule dialog to four choices.
     */
    private CheckBox segregateWasteCheck;

    private CheckBox sellingCheck;
    private CheckBox measureFailure1Check;
    private CheckBox fuelMeasureFailure1Check;

    /**
     * Boxes of secondActionLayout. Their clicks put one fixed fine from ruleFineAmounts on the
     * challan instead of adding to selectedChallanMcds, so the last one clicked sets the amount.
     */
    private CheckBox shopkeeperCheck;
    private CheckBox citizenCheck;
    private CheckBox dustbinCheck;
    private CheckBox generatorsCheck;
    private CheckBox bwgCheck;
    private CheckBox areaCheck;
    private CheckBox constructionCheck;
    private CheckBox burningCheck;
    private CheckBox bagCheck;
    private CheckBox bathingCheck;
    private CheckBox sewerageCheck;
    private CheckBox animalCheck;
    private CheckBox waterCheck;
    private CheckBox permissionCheck;
    private CheckBox faceMaskCheck;
    private CheckBox distancingCheck;
    /**
     * From dumpingCheck on, these are the boxes of thirdActionLayout. Besides a fine, their clicks
     * also set the challan type from challanTypes.
     */
    private CheckBox otherCheck;
    private CheckBox dumpingCheck;
    private CheckBox defecationCheck;
    private CheckBox urinationCheck;
    private CheckBox misuseCheck;
    private CheckBox throwingCheck;
    private CheckBox burningGardenCheck;
    private CheckBox dischargeCheck;
    private CheckBox pastingCheck;
    private CheckBox advertisementCheck;
    private CheckBox plasticUseCheck;
    private CheckBox illegalLicenseCheck;
    private CheckBox animalsCheck;
    private CheckBox dumpingDungCheck;
    private CheckBox violationCheck;
    private CheckBox desertingCheck;
    private CheckBox dutyCheck;
    private CheckBox othersCheck;

    /**
     * Its trimmed text becomes the challan remark in saveAndNavigate. For one id,
     * validateSelection requires it to be non-blank.
     */
    private EditText descriptionEdit;
    /**
     * Chosen in initViews from one of three fine arrays by the session's app master id. Rule
     * dialogs parse entries after removing commas, and the fixed-fine click cases store entries as
     * they are.
     */
    String[] ruleFineAmounts;
    /**
     * Label of the box clicked last, set by onClick before any dialog opens. The dialog's OK
     * handler reads it later as the action_name of the new entry, so it must not be reassigned
     * while a dialog is open.
     */
    String selectedActionName = "";
    /**
     * Cleared at the start of every onClick and set only by the segregate case, so
     * showRuleChoiceDialog sees it true only for the segregate box.
     */
    private boolean segregateSelected = false;
    /**
     * True while restoreSelectedActions re-checks boxes, so the mode switch it triggers keeps the
     * boxes already restored.
     */
    private boolean restoringActions = false;
    /**
     * plasticRuleSelected and violationRuleSelected are set by their click cases and cleared only
     * by the choice dialog's OK after a rule is added. They decide how many choices that dialog
     * shows and accepts.
     */
    private boolean plasticRuleSelected = false;
    private boolean violationRuleSelected = false;
    /**
     * One entry per chosen rule: the box label, the rule text and the amount. After
     * restoreSelectedActions this field and the challan refer to the same list, so adds and
     * removes here change the challan's list too.
     */
    private ArrayList<MChallanMCD> selectedChallanMcds = new ArrayList<>();

    /**
     * "PreviewData" is read after "Draft_data", so when both are present the preview challan is
     * kept while openedFromDraft stays true. All setup then runs in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_mchallan_swmrules_form_3);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("Draft_data")) {
            challan = (MChallan) extras.getSerializable("Draft_data");
            openedFromDraft = true;
        }
        if (extras != null && extras.containsKey("PreviewData")) {
            challan = (MChallan) extras.getSerializable("PreviewData");
        }

        initViews();
    }

    /**
     * Order matters here: views are bound, the variant is applied, labels are set, the listeners
     * and fine arrays are installed, and only then are earlier selections restored.
     * restoreSelectedActions matches stored names against the current box labels and checks radios
     * whose listeners must already be attached.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitle.setText(getString(R.string.btn_fill_mchallan));

        titleText = (TypefaceTextView) findViewById(R.id.tfTitle);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        actionLayout = (LinearLayout) findViewById(R.id.llAction);
        secondActionLayout = (LinearLayout) findViewById(R.id.llJodhpurAction);
        thirdActionLayout = (LinearLayout) findViewById(R.id.llFaridabadAction);
        actionMonthlyLayout = (LinearLayout) findViewById(R.id.llActionMonthly);

        litteringCheck = (CheckBox) findViewById(R.id.cbLittering);
        streetVendorsCheck = (CheckBox) findViewById(R.id.cbStreetvendors);
        openBurningCheck = (CheckBox) findViewById(R.id.cbOpenBurning);
        disposeCdWasteCheck = (CheckBox) findViewById(R.id.cbdisposeCDwaste);
        segregateWasteCheck = (CheckBox) findViewById(R.id.cbSegregateswm);
        spittingCheck = (CheckBox) findViewById(R.id.cbSpitting);
        openDefecationCheck = (CheckBox) findViewById(R.id.cbOpenDefecation);
        vendingZoneCheck = (CheckBox) findViewById(R.id.cbViolationOfVendingZone);
        singleUsePlasticCheck = (CheckBox) findViewById(R.id.cbViolationOfSingleUseOfPlastic);

        eventOrganizationCheck = (CheckBox) findViewById(R.id.cbEventOrganization);
        horticultureCheck = (CheckBox) findViewById(R.id.cbHorticulture);
        polytheneCheck = (CheckBox) findViewById(R.id.cbPolythene);
        wasteRuleFailure2Check = (CheckBox) findViewById(R.id.cbWasteRuleFailure2);
        wasteRuleFailure1Check = (CheckBox) findViewById(R.id.cbWasteRuleFailure1);
        wasteRuleFailure3Check = (CheckBox) findViewById(R.id.cbWasteRuleFailure3);
        sellingMarketingCheck = (CheckBox) findViewById(R.id.cbSellingMarketing);
        measureFailureCheck = (CheckBox) findViewById(R.id.cbfailuremeasure);
        fuelMeasureFailureCheck = (CheckBox) findViewById(R.id.cbfuelmeasurefailure);
        associationFailureCheck = (CheckBox) findViewById(R.id.cbAssociationFailure);
        associationFailure1Check = (CheckBox) findViewById(R.id.cbAssociationFailure1);
        associationFailure2Check = (CheckBox) findViewById(R.id.cbAssociationFailure2);

        sellingCheck = (CheckBox) findViewById(R.id.cbSelling);
        measureFailure1Check = (CheckBox) findViewById(R.id.cbfailuremeasure1);
        fuelMeasureFailure1Check = (CheckBox) findViewById(R.id.cbfuelmeasurefailure1);

        challanFineLayout = (LinearLayout) findViewById(R.id.llChallanFine);
        challanFineGroup = (RadioGroup) findViewById(R.id.radioGroupChallanFine);
        payNowRadio = (RadioButton) findViewById(R.id.radioPayNow);
        payLaterRadio = (RadioButton) findViewById(R.id.radioPayLater);

        dailyRadio = (RadioButton) findViewById(R.id.radDaily);
        monthlyRadio = (RadioButton) findViewById(R.id.radMonthly);



        LinearLayout draftNextLayout = (LinearLayout) findViewById(R.id.llButtonDraftNext);
        saveDraftText = (TypefaceTextView) findViewById(R.id.tvSaveDraft);
        nextText = (TypefaceTextView) findViewById(R.id.tvNext);

        dividerImage = (ImageView) findViewById(R.id.ivDivider3);

        pageImage = (ImageView) findViewById(R.id.ivPage3);

        fineEdit = (EditText) findViewById(R.id.etFine);
        fineLayout = (RelativeLayout) findViewById(R.id.llFine);
        detailsLayout = (LinearLayout) findViewById(R.id.llLucknow);


        // Boxes of secondActionLayout, each with a fixed fine looked up by index in
        // ruleFineAmounts.
        shopkeeperCheck = (CheckBox) findViewById(R.id.cbShopkeeper);
        citizenCheck = (CheckBox) findViewById(R.id.cbCitizen);
        dustbinCheck = (CheckBox) findViewById(R.id.cbDustbin);
        generatorsCheck = (CheckBox) findViewById(R.id.cbGenerators);
        bwgCheck = (CheckBox) findViewById(R.id.cbBWG);
        areaCheck = (CheckBox) findViewById(R.id.cbArea);
        constructionCheck = (CheckBox) findViewById(R.id.cbConstruction);
        burningCheck = (CheckBox) findViewById(R.id.cbBurning);
        bagCheck = (CheckBox) findViewById(R.id.cbBag);
        bathingCheck = (CheckBox) findViewById(R.id.cbBathing);
        sewerageCheck = (CheckBox) findViewById(R.id.cbSewerage);
        animalCheck = (CheckBox) findViewById(R.id.cbAnimal);
        waterCheck = (CheckBox) findViewById(R.id.cbWater);
        permissionCheck = (CheckBox) findViewById(R.id.cbPermission);
        faceMaskCheck = (CheckBox) findViewById(R.id.cbFaceMask);
        distancingCheck = (CheckBox) findViewById(R.id.cbDistancing);
        otherCheck = (CheckBox) findViewById(R.id.cbOther);

        // Boxes of thirdActionLayout, each tied to an entry of challanTypes as well as a fine.
        dumpingCheck = (CheckBox) findViewById(R.id.cbDumping);
        defecationCheck = (CheckBox) findViewById(R.id.cbDefection);
        urinationCheck = (CheckBox) findViewById(R.id.cbUrination);
        misuseCheck = (CheckBox) findViewById(R.id.cbMisuse);
        throwingCheck = (CheckBox) findViewById(R.id.cbThrowing);
        burningGardenCheck = (CheckBox) findViewById(R.id.cbBurningGarden);
        dischargeCheck = (CheckBox) findViewById(R.id.cbDischarge);
        pastingCheck = (CheckBox) findViewById(R.id.cbPasting);
        advertisementCheck = (CheckBox) findViewById(R.id.cbAdvertisement);
        plasticUseCheck = (CheckBox) findViewById(R.id.cbPlasticUse);
        illegalLicenseCheck = (CheckBox) findViewById(R.id.cbIllegalLicense);
        animalsCheck = (CheckBox) findViewById(R.id.cbAnimals);
        dumpingDungCheck = (CheckBox) findViewById(R.id.cbDumpingDung);
        violationCheck = (CheckBox) findViewById(R.id.cbViolation);
        desertingCheck = (CheckBox) findViewById(R.id.cbDeserting);
        dutyCheck = (CheckBox) findViewById(R.id.cbDuty);
        othersCheck = (CheckBox) findViewById(R.id.cbOthers);

        descriptionEdit = (EditText) findViewById(R.id.etDescription);

        // Users with designation ASI do not get the segregate action.
        if ("ASI".equals(UMApp.getInstance().getSession().getUser().getDesignation())){

            segregateWasteCheck.setVisibility(View.GONE);
        }

        // Horticulture is hidden by default and shown again below only for the id that also gets
        // the daily and monthly radios.
        horticultureCheck.setVisibility(View.GONE);
        // For ids outside these three, the typed fine box and polythene are hidden and
        // detailsLayout is shown. The three listed ids get a fine box, polythene, four extra boxes
        // and three replaced labels. Pay-later is hidden in both branches.
        if (!UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")
                && !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")
                && !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")) {
            fineLayout.setVisibility(View.GONE);
            polytheneCheck.setVisibility(View.GONE);
            payLaterRadio.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);

        }else{
            streetVendorsCheck.setText("Violation of vendor failing to deal with waste");
            openBurningCheck.setText("Violation of open burning of solid waste");
            segregateWasteCheck.setText("Violation of  segregate wet and dry wastes.");
            spittingCheck.setVisibility(View.VISIBLE);
            openDefecationCheck.setVisibility(View.VISIBLE);
            vendingZoneCheck.setVisibility(View.VISIBLE);
            singleUsePlasticCheck.setVisibility(View.VISIBLE);
            fineLayout.setVisibility(View.VISIBLE);
            polytheneCheck.setVisibility(View.VISIBLE);
            payLaterRadio.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
        }

        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("602611fa28ebee7b095ca377")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {

            payLaterRadio.setVisibility(View.GONE);


        }



        // Only afterTextChanged does work. Typing "250" stores "250" as the charged amount and
        // makes the pay-now label end in "250". An empty box stores an empty string.
        fineEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                challan.setCharged_amt(s.toString());
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
            }
        });

        // The pay-later label is built from the challan's date and time, so challan must be set
        // before this point. The first id also gets the daily and monthly radios, horticulture and
        // the full rule labels from applyRuleLabels.
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
            payLaterRadio.setText("He shall On " + challan.getDate() + " at "
                    + challan.getTime() + " appear before MM/ACMM Magistrate Office.");
            dailyRadio.setVisibility(View.VISIBLE);
            monthlyRadio.setVisibility(View.VISIBLE);
            horticultureCheck.setVisibility(View.VISIBLE);
            // Must run before restoreSelectedActions, because stored action names are compared
            // with these labels; with different labels, restored rules would leave their boxes
            // unchecked.
            applyRuleLabels();
        }else if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("567b757e5659a66e5705b427")){
            payLaterRadio.setText("He shall On " + challan.getDate() + " at "
                    + challan.getTime() + " appear before MM/ACMM Magistrates court.");
        }else if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("628e23bb28ebeef740e6e80e")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce") ) {
            payLaterRadio.setText("He shall On " + challan.getDate() + " at "
                    + challan.getTime() + " appear before MM/ACMM Central Zone Lajpat Nagar-II.");
        }else {
            payLaterRadio.setText("He shall On " + challan.getDate() + " at "
                    + challan.getTime() + " appear before MM/ACMM Magistrate Office.");
        }
        // Pay-now hides the divider and page images and labels the next button "Save changes" when
        // editing, otherwise "Preview". Pay-later shows the images and labels it "Next". Checking
        // a radio from code, as restoreSelectedActions does, also runs this listener.
        challanFineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int viewId) {

                if (viewId == R.id.radioPayNow) {
                    dividerImage.setVisibility(View.GONE);
                    pageImage.setVisibility(View.GONE);
                } else if (viewId == R.id.radioPayLater) {
                    dividerImage.setVisibility(View.VISIBLE);
                    pageImage.setVisibility(View.VISIBLE);
                }
                nextText.setText(getString((viewId == R.id.radioPayNow) ? (challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.preview) : R.string.next));
            }
        });

        // Switching to daily clears the monthly boxes and their rules. When restoreSelectedActions
        // checks monthlyRadio, that switch clears nothing because restoringActions is set.
        dailyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    monthlyRadio.setChecked(false);
                    actionMonthlyLayout.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                    clearActionsForMode("Monthly");
                }

            }
        });

        // Switching to monthly clears the daily boxes and removes their rules from
        // selectedChallanMcds, unless a restore is in progress.
        monthlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dailyRadio.setChecked(false);
                    actionLayout.setVisibility(View.GONE);
                    actionMonthlyLayout.setVisibility(View.VISIBLE);
                    clearActionsForMode("Daily");
                }


            }
        });

        // Every box shares onClick, which dispatches on the view id. A box without a listener here
        // would toggle without adding or removing any rule.
        litteringCheck.setOnClickListener(this);
        polytheneCheck.setOnClickListener(this);
        segregateWasteCheck.setOnClickListener(this);
        spittingCheck.setOnClickListener(this);
        openDefecationCheck.setOnClickListener(this);
        vendingZoneCheck.setOnClickListener(this);
        singleUsePlasticCheck.setOnClickListener(this);
        eventOrganizationCheck.setOnClickListener(this);
        openBurningCheck.setOnClickListener(this);
        streetVendorsCheck.setOnClickListener(this);
        disposeCdWasteCheck.setOnClickListener(this);
        wasteRuleFailure1Check.setOnClickListener(this);
        wasteRuleFailure2Check.setOnClickListener(this);
        wasteRuleFailure3Check.setOnClickListener(this);
        sellingMarketingCheck.setOnClickListener(this);
        measureFailureCheck.setOnClickListener(this);
        fuelMeasureFailureCheck.setOnClickListener(this);

        horticultureCheck.setOnClickListener(this);

        associationFailureCheck.setOnClickListener(this);

        associationFailure1Check.setOnClickListener(this);
        associationFailure2Check.setOnClickListener(this);

        sellingCheck.setOnClickListener(this);
        measureFailure1Check.setOnClickListener(this);
        fuelMeasureFailure1Check.setOnClickListener(this);

        otherCheck.setOnClickListener(this);
        distancingCheck.setOnClickListener(this);
        faceMaskCheck.setOnClickListener(this);
        permissionCheck.setOnClickListener(this);
        waterCheck.setOnClickListener(this);
        animalCheck.setOnClickListener(this);
        sewerageCheck.setOnClickListener(this);
        bathingCheck.setOnClickListener(this);
        bagCheck.setOnClickListener(this);
        burningCheck.setOnClickListener(this);
        constructionCheck.setOnClickListener(this);
        areaCheck.setOnClickListener(this);
        bwgCheck.setOnClickListener(this);
        generatorsCheck.setOnClickListener(this);
        dustbinCheck.setOnClickListener(this);
        citizenCheck.setOnClickListener(this);
        shopkeeperCheck.setOnClickListener(this);

        dumpingCheck.setOnClickListener(this);
        defecationCheck.setOnClickListener(this);
        urinationCheck.setOnClickListener(this);
        misuseCheck.setOnClickListener(this);
        throwingCheck.setOnClickListener(this);
        burningGardenCheck.setOnClickListener(this);
        dischargeCheck.setOnClickListener(this);
        pastingCheck.setOnClickListener(this);
        advertisementCheck.setOnClickListener(this);
        plasticUseCheck.setOnClickListener(this);
        illegalLicenseCheck.setOnClickListener(this);
        animalsCheck.setOnClickListener(this);
        dumpingDungCheck.setOnClickListener(this);
        violationCheck.setOnClickListener(this);
        desertingCheck.setOnClickListener(this);
        dutyCheck.setOnClickListener(this);
        othersCheck.setOnClickListener(this);

        // The default rule texts apply to every id except one, which replaces both rule texts and
        // fines. Another id replaces only the fine array, and all other ids use the default fines.
        ruleActions = getResources().getStringArray(R.array.sdmc_ruleforaction);
        challanTypes = getResources().getStringArray(R.array.faridabad_challan_type);

        if (UMApp.getInstance().getSession().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {

            ruleFineAmounts = getResources().getStringArray(R.array.jodhpur_rulefineamount);
        }else if (UMApp.getInstance().getSession().getAppMasterId().equals("602611fa28ebee7b095ca377")){

            ruleFineAmounts = getResources().getStringArray(R.array.faridabad_rulefineamount);
            ruleActions= getResources().getStringArray(R.array.faridabad_ruleforaction);
        }
        else {
            ruleFineAmounts = getResources().getStringArray(R.array.sdmc_rulefineamount);
        }

        // Restoring in edit mode happens after the arrays and labels above are ready, since it
        // compares stored action names with the box labels.
        if (challan.isEditPreviewScreen1()) {
            actionBarTitle.setText(getString(R.string.edit_m_challan));
            restoreSelectedActions();
        }

        // Runs after the edit-mode restore; loadDraftChallan swaps in the challan parsed from the
        // draft's JSON and restores again from that one.
        if (openedFromDraft) {
            loadDraftChallan();
        }

        // Worked out after any restore, so the labels match the radio that the restore checked:
        // with no radio checked the button reads "Next".
        nextText.setText(getString((challanFineGroup.getCheckedRadioButtonId() == R.id.radioPayNow) ? (challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.preview) : R.string.next));
        saveDraftText.setText(getString((challan.isEditPreviewScreen1()) ? R.string.cancel : R.string.save_as_draft));

        // Picks the single visible action group for the session's id. The same ids choose the
        // group that validateSelection checks.
        if (UMApp.getInstance().getSession().getAppMasterId().equals("60d96adb28ebeea2097836f4")){

            actionLayout.setVisibility(View.GONE);
            secondActionLayout.setVisibility(View.VISIBLE);
        }else if (UMApp.getInstance().getSession().getAppMasterId().equals("602611fa28ebee7b095ca377")){

            actionLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            thirdActionLayout.setVisibility(View.VISIBLE);
        }else{

            actionLayout.setVisibility(View.VISIBLE);
            secondActionLayout.setVisibility(View.GONE);
            thirdActionLayout.setVisibility(View.GONE);

            if (UMApp.getInstance().getSession().getAppMasterId().equals("602611fa28ebee7b095ca377")){

                titleText.setVisibility(View.VISIBLE);
            }



        }

    }

    /**
     * Each label becomes "name rule", and these full labels are what the click cases store as
     * action_name. Some box pairs receive identical labels, so their entries cannot be told apart
     * by action_name.
     */
    private void applyRuleLabels(){
        eventOrganizationCheck.setText(getString(R.string.organizationevent) + " "
                + getString(R.string.organizationevent_rule));
        streetVendorsCheck.setText(getString(R.string.streetvendors) + " "
                + getString(R.string.streetvendors_rule));
        litteringCheck.setText(getString(R.string.littering) + " "
                + getString(R.string.littering_rule));
        segregateWasteCheck.setText(getString(R.string.segregateswm) + " "
                + getString(R.string.segregateswm_rule));
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("602611fa28ebee7b095ca377")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("6053495128ebeea3038b4567")) {
            spittingCheck.setText(getString(R.string.spitting));
            openDefecationCheck.setText(getString(R.string.open_defecation));
            vendingZoneCheck.setText(getString(R.string.violation_of_vending_zone));
            singleUsePlasticCheck.setText(getString(R.string.violation_of_single_use_of_plastic));
        }
        disposeCdWasteCheck.setText(getString(R.string.disposeCDwaste) + " "
                + getString(R.string.disposeCDwaste_rule));
        openBurningCheck.setText(getString(R.string.openburning) + " "
                + getString(R.string.openburning_rule));
        wasteRuleFailure1Check.setText(getString(R.string.wastefailure) + " "
                + getString(R.string.wastefailure_rule));
        wasteRuleFailure2Check.setText(getString(R.string.wastefailure2) + " "
                + getString(R.string.wastefailure2_rule));
        wasteRuleFailure3Check.setText(getString(R.string.wastefailure3) + " "
                + getString(R.string.wastefailure3_rule));
        sellingMarketingCheck.setText(getString(R.string.sellingdisposableproduct) + " "
                + getString(R.string.sellingdisposableproduct_rule));
        sellingCheck.setText(getString(R.string.sellingdisposableproduct) + " "
                + getString(R.string.sellingdisposableproduct_rule));
        measureFailureCheck.setText(getString(R.string.measurefailure) + " "
                + getString(R.string.measurefailure_rule));
        measureFailure1Check.setText(getString(R.string.measurefailure) + " "
                + getString(R.string.measurefailure_rule));
        fuelMeasureFailureCheck.setText(getString(R.string.replacefuelfailure) + " "
                + getString(R.string.replacefuelfailure_rule));
        fuelMeasureFailure1Check.setText(getString(R.string.replacefuelfailure) + " "
                + getString(R.string.replacefuelfailure_rule));
        horticultureCheck.setText(getString(R.string.horticulturewaste) + " "
                + getString(R.string.horticulturewaste_rule));
        associationFailureCheck.setText(getString(R.string.associationFailure) + " "
                + getString(R.string.associationFailure_rule));
        associationFailure1Check.setText(getString(R.string.associationFailure) + " "
                + getString(R.string.cbAssociationFailure1_rule));
        associationFailure2Check.setText(getString(R.string.associationFailure) + " "
                + getString(R.string.associationFailure2_rule));
    }

    /**
     * Unchecks the boxes that belong to the named mode. "Daily" covers the daily list; "Monthly"
     * covers the three waste-rule failures and the selling, measure and fuel boxes. Any other
     * string does nothing. setChecked does not fire the click listener, so onClick does not run
     * for these boxes; rules stored under the labels of cleared boxes are removed here. Nothing is
     * cleared while restoreSelectedActions runs.
     */
    private void clearActionsForMode(String mode) {
        if (restoringActions) {
            return;
        }
        switch (mode) {
            case "Daily":
                uncheckAction(litteringCheck);
                uncheckAction(streetVendorsCheck);
                uncheckAction(openBurningCheck);
                uncheckAction(disposeCdWasteCheck);

                uncheckAction(segregateWasteCheck);


                // For two ids these four boxes are unchecked without removing anything, because
                // their click cases only set challan fields and never add list entries.
                if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")
                        || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")) {

                    spittingCheck.setChecked(false);
                    openDefecationCheck.setChecked(false);
                    vendingZoneCheck.setChecked(false);
                    singleUsePlasticCheck.setChecked(false);

                }

                uncheckAction(eventOrganizationCheck);
                break;
            case "Monthly":
                uncheckAction(fuelMeasureFailureCheck);
                uncheckAction(measureFailureCheck);
                uncheckAction(sellingMarketingCheck);
                uncheckAction(wasteRuleFailure3Check);
                uncheckAction(wasteRuleFailure2Check);
                uncheckAction(wasteRuleFailure1Check);
                break;
            default:
                break;
        }
    }

    /**
     * The rule is removed only if the box was checked, using its current label as the action name.
     * removeActionRule drops only the first matching entry, so a box that added two entries keeps
     * one.
     */
    private void uncheckAction(CheckBox box) {
        if (box.isChecked()) {
            removeActionRule(box.getText().toString());
        }
        box.setChecked(false);
    }

    /**
     * Undoes the red marking that validateSelection applies. onNextClick and every onClick call it
     * first, so only the result of the latest check stays marked.
     */
    private void resetActionTextColors() {
        litteringCheck.setTextColor(getResources().getColor(R.color.black));
        polytheneCheck.setTextColor(getResources().getColor(R.color.black));
        wasteRuleFailure1Check.setTextColor(getResources().getColor(R.color.black));
        streetVendorsCheck.setTextColor(getResources().getColor(R.color.black));
        eventOrganizationCheck.setTextColor(getResources().getColor(R.color.black));
        segregateWasteCheck.setTextColor(getResources().getColor(R.color.black));
        spittingCheck.setTextColor(getResources().getColor(R.color.black));
        openDefecationCheck.setTextColor(getResources().getColor(R.color.black));
        vendingZoneCheck.setTextColor(getResources().getColor(R.color.black));
        singleUsePlasticCheck.setTextColor(getResources().getColor(R.color.black));

        disposeCdWasteCheck.setTextColor(getResources().getColor(R.color.black));
        openBurningCheck.setTextColor(getResources().getColor(R.color.black));

        wasteRuleFailure2Check.setTextColor(getResources().getColor(R.color.black));
        wasteRuleFailure3Check.setTextColor(getResources().getColor(R.color.black));
        sellingMarketingCheck.setTextColor(getResources().getColor(R.color.black));
        measureFailureCheck.setTextColor(getResources().getColor(R.color.black));
        fuelMeasureFailureCheck.setTextColor(getResources().getColor(R.color.black));

        horticultureCheck.setTextColor(getResources().getColor(R.color.black));

        associationFailureCheck.setTextColor(getResources().getColor(R.color.black));
        associationFailure1Check.setTextColor(getResources().getColor(R.color.black));
        associationFailure2Check.setTextColor(getResources().getColor(R.color.black));

        sellingCheck.setTextColor(getResources().getColor(R.color.black));
        measureFailure1Check.setTextColor(getResources().getColor(R.color.black));
        fuelMeasureFailure1Check.setTextColor(getResources().getColor(R.color.black));

        payNowRadio.setTextColor(getResources().getColor(R.color.black));
        payLaterRadio.setTextColor(getResources().getColor(R.color.black));

        otherCheck.setTextColor(getResources().getColor(R.color.black));
        distancingCheck.setTextColor(getResources().getColor(R.color.black));
        faceMaskCheck.setTextColor(getResources().getColor(R.color.black));
        permissionCheck.setTextColor(getResources().getColor(R.color.black));
        waterCheck.setTextColor(getResources().getColor(R.color.black));
        animalCheck.setTextColor(getResources().getColor(R.color.black));
        sewerageCheck.setTextColor(getResources().getColor(R.color.black));
        bathingCheck.setTextColor(getResources().getColor(R.color.black));
        bagCheck.setTextColor(getResources().getColor(R.color.black));
        burningCheck.setTextColor(getResources().getColor(R.color.black));
        constructionCheck.setTextColor(getResources().getColor(R.color.black));
        areaCheck.setTextColor(getResources().getColor(R.color.black));
        bwgCheck.setTextColor(getResources().getColor(R.color.black));
        generatorsCheck.setTextColor(getResources().getColor(R.color.black));
        dustbinCheck.setTextColor(getResources().getColor(R.color.black));
        citizenCheck.setTextColor(getResources().getColor(R.color.black));
        shopkeeperCheck.setTextColor(getResources().getColor(R.color.black));

        dumpingCheck.setTextColor(getResources().getColor(R.color.black));
        defecationCheck.setTextColor(getResources().getColor(R.color.black));
        urinationCheck.setTextColor(getResources().getColor(R.color.black));
        misuseCheck.setTextColor(getResources().getColor(R.color.black));
        throwingCheck.setTextColor(getResources().getColor(R.color.black));
        burningGardenCheck.setTextColor(getResources().getColor(R.color.black));
        dischargeCheck.setTextColor(getResources().getColor(R.color.black));
        pastingCheck.setTextColor(getResources().getColor(R.color.black));
        advertisementCheck.setTextColor(getResources().getColor(R.color.black));
        plasticUseCheck.setTextColor(getResources().getColor(R.color.black));
        illegalLicenseCheck.setTextColor(getResources().getColor(R.color.black));
        animalsCheck.setTextColor(getResources().getColor(R.color.black));
        dumpingDungCheck.setTextColor(getResources().getColor(R.color.black));
        generatorsCheck.setTextColor(getResources().getColor(R.color.black));
        violationCheck.setTextColor(getResources().getColor(R.color.black));
        desertingCheck.setTextColor(getResources().getColor(R.color.black));
        dutyCheck.setTextColor(getResources().getColor(R.color.black));
        othersCheck.setTextColor(getResources().getColor(R.color.black));
    }








    /**
     * Re-checks the boxes for the rules in challan.getSelectedChallanMCD(). Matching is exact
     * equality of action_name with the box's current label, plus rule_name for the monthly rules,
     * so a stored name that differs in any character leaves its box unchecked. The selling, measure
     * and fuel boxes of the monthly list store the same names as those of the main list, so they
     * are taken only where the monthly list is offered. The list must be non-null, and every entry
     * needs a non-null action_name.
     */
    private void restoreSelectedActions() {
        restoringActions = true;
        // Each stored entry checks at most one box, the first branch whose test passes. A box is
        // simply checked again if several entries share its name.
        for (int i = 0; i < challan.getSelectedChallanMCD().size(); i++) {
            if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(litteringCheck.getText().toString())) {
                litteringCheck.setChecked(true);
            } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(streetVendorsCheck.getText().toString())) {
                streetVendorsCheck.setChecked(true);
            } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(openBurningCheck.getText().toString())) {
                openBurningCheck.setChecked(true);
            } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(segregateWasteCheck.getText().toString())) {
                segregateWasteCheck.setChecked(true);
            } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(disposeCdWasteCheck.getText().toString())) {
                disposeCdWasteCheck.setChecked(true);
            } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(eventOrganizationCheck.getText().toString())) {
                eventOrganizationCheck.setChecked(true);
            } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(wasteRuleFailure1Check.getText().toString()) && (challan.getSelectedChallanMCD().get(i).getRule_name().equals("Rule 4(6) of swm rules of Resident Welfare Association") || challan.getSelectedChallanMCD().get(i).getRule_name().equals("Rule 4(6) of swm rules of Market Association"))) {
                // monthlyRadio is checked before the box so the monthly layout becomes visible.
                // Its listener would clear the daily boxes, but restoringActions makes that a
                // no-op.
                dailyRadio.setChecked(false);
                monthlyRadio.setChecked(true);
                wasteRuleFailure1Check.setChecked(true);

            } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(wasteRuleFailure2Check.getText().toString()) && (challan.getSelectedChallanMCD().get(i).getRule_name().equals("Rule 4(7) of swm rules of Gated Community") || challan.getSelectedChallanMCD().get(i).getRule_name().equals("Rule 4(7) of swm rules of Institution"))) {
                dailyRadio.setChecked(false);
                monthlyRadio.setChecked(true);
                wasteRuleFailure2Check.setChecked(true);

            } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(wasteRuleFailure3Check.getText().toString()) && (challan.getSelectedChallanMCD().get(i).getRule_name().equals("Rule 4(8) of swm rules of Hotel") || challan.getSelectedChallanMCD().get(i).getRule_name().equals("Rule 4(8) of swm rules of Restaurant"))) {
                dailyRadio.setChecked(false);
                monthlyRadio.setChecked(true);
                wasteRuleFailure3Check.setChecked(true);

            } else if (monthlyRadio.getVisibility() == View.VISIBLE && challan.getSelectedChallanMCD().get(i).getAction_name().equals(sellingMarketingCheck.getText().toString()) && challan.getSelectedChallanMCD().get(i).getRule_name().equals("Rule 17(2) of swm rules of Manufacturer and/or Brand Owner")) {
                dailyRadio.setChecked(false);
                monthlyRadio.setChecked(true);
                sellingMarketingCheck.setChecked(true);
            } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(getString(R.string.sellingdisposableproduct)) && challan.getSelectedChallanMCD().get(i).getRule_name().equals("Rule 17(2) of swm rules of Manufacturer and/or Brand Owner")) {
                sellingCheck.setChecked(true);
            } else if (monthlyRadio.getVisibility() == View.VISIBLE && challan.getSelectedChallanMCD().get(i).getAction_name().equals(measureFailureCheck.getText().toString()) && challan.getSelectedChallanMCD().get(i).getRule_name().equals("Rule 17(3) of swm rules of Manufacturer and/or Brand owner and/or marketing companies")) {
                dailyRadio.setChecked(false);
                monthlyRadio.setChecked(true);
                measureFailureCheck.setChecked(true);
            } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(getString(R.string.measurefailure)) && challan.getSelectedChallanMCD().get(i).getRule_name().equals("Rule 17(3) of swm rules of Manufacturer and/or Brand owner and/or marketing companies")) {
                measureFailure1Check.setChecked(true);
            } else if (monthlyRadio.getVisibility() == View.VISIBLE && challan.getSelectedChallanMCD().get(i).getAction_name().equals(fuelMeasureFailureCheck.getText().toString()) && challan.getSelectedChallanMCD().get(i).getRule_name().equals("Rule 18 of swm rules of Industrial unit")) {
                dailyRadio.setChecked(false);
                monthlyRadio.setChecked(true);
                fuelMeasureFailureCheck.setChecked(true);
            } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(getString(R.string.replacefuelfailure)) && challan.getSelectedChallanMCD().get(i).getRule_name().equals("Rule 18 of swm rules of Industrial unit")) {
                fuelMeasureFailure1Check.setChecked(true);
            }


        }

        // Cleared before the payment radios are checked, because only clearActionsForMode reads
        // the flag.
        restoringActions = false;

        if (!TextUtils.isEmpty(challan.getRemark())) {
            descriptionEdit.setText(challan.getRemark());
        }
        // From here on, additions and removals go straight into the challan's own list.
        selectedChallanMcds = challan.getSelectedChallanMCD();
        payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
        // Checking either radio runs the challanFineGroup listener, which updates the images and
        // the next button label.
        if (challan.isReadyToPay()) {
            payNowRadio.setChecked(true);
        } else {
            payLaterRadio.setChecked(true);
        }

    }

    /**
     * The draft's extraData holds the challan as JSON, written when the draft was saved. The
     * parsed copy replaces the field, and boxes are then restored from it.
     */
    private void loadDraftChallan() {
        String json = challan.getExtraData();
        MChallan challan = gson.fromJson(json, MChallan.class);

        // The id comes from the challan passed in, not from the JSON, so the passed challan's id
        // wins whatever the JSON holds.
        challan.setId(this.challan.getId());
        this.challan = challan;

        restoreSelectedActions();
    }

    /**
     * Copies this page's state onto the challan, then chooses a destination. A draft save returns
     * before any screen opens. An edit returns to the caller, or moves on when pay-now became
     * pay-later. A new challan goes to the preview for pay-now and to the next form for pay-later.
     */
    private void saveAndNavigate() {

        // Holds readyToPay as it was before this page's choice, to detect an edit that switched
        // from pay-now to pay-later.
        boolean toastMessage = challan.isReadyToPay();
        challan.setLittering(litteringCheck.isChecked());
        // An unchecked group gives -1, which reads as pay-later, but validation rejects that case
        // before this point.
        challan.setReadyToPay(challanFineGroup.getCheckedRadioButtonId() == R.id.radioPayNow);
        challan.setSelectedChallanMCD(selectedChallanMcds);
        // When rules are selected and no fine box is shown, the charged amount becomes the sum of
        // the selected rules. Rules of 500 and 1,000 give "1500". Otherwise the typed or fixed
        // fine already on the challan is kept.
        if (fineLayout.getVisibility() != View.VISIBLE && selectedChallanMcds != null && !selectedChallanMcds.isEmpty()) {
            challan.setCharged_amt(String.valueOf(getTotalFineAmount()));
        }
        challan.setRemark(descriptionEdit.getText().toString().trim());

        // Officer name and designation are stamped only for pay-now; a missing designation falls
        // back to the not-available text. The draft validation flag follows the same choice.
        if (challan.isReadyToPay()) {
            challan.setOfficerName(UMApp.getInstance().getSession().getUser().getAuthorName());
            challan.setOfficerDesignation(UMApp.getInstance().getValueOrDefault(
                    UMApp.getInstance().getSession().getUser().getDesignation(), getString(R.string.not_available)));
            challan.setValidationForDraft_Status(true);
        } else {
            challan.setValidationForDraft_Status(false);
        }

        if (challan.isFromDraft()) {
            return;
        }
        if (challan.isEditPreviewScreen1()) {
            // Pay-now turned into pay-later while editing: the next form opens in edit mode with
            // request 3334, and onActivityResult passes its result back to this page's caller.
            if (toastMessage && !challan.isReadyToPay()) {
                challan.setIsEditPreviewScreen1(true);
                Intent intent = new Intent(AddChallanSWMRulesForm3Activity.this, AddChallanForm3Activity.class);
                intent.putExtra("PreviewData", challan);
                intent.putExtra("is_edit_from_page_2", true);
                startActivityForResult(intent, 3334);
            } else {
                // Otherwise the edited challan goes straight back to the caller under
                // "PreviewData".
                Intent intent = new Intent();
                intent.putExtra("PreviewData", challan);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // Both destinations use request 10221. When they return RESULT_OK, onActivityResult
            // takes their challan and restores the boxes from it.
            if (challan.isReadyToPay()) {
                Intent intent = new Intent(AddChallanSWMRulesForm3Activity.this, MChallanPreviewActivity.class);
                intent.putExtra("PreviewData", challan);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 10221);
            } else {
                Intent intent = new Intent(AddChallanSWMRulesForm3Activity.this, AddChallanForm3Activity.class);
                intent.putExtra("PreviewData", challan);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 10221);
            }
        }
    }

    /**
     * Shows one rule's text, and on OK appends an entry built from selectedActionName,
     * ruleActions[ruleIndex] and its fine. The box was already checked by the user before this
     * dialog opened.
     */
    private void showSingleRuleDialog(final int ruleIndex) {
        final MessageDialog dialog = new MessageDialog(AddChallanSWMRulesForm3Activity.this);
        dialog.setMessage(ruleActions[ruleIndex]);
        dialog.hideTitle();
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MChallanMCD mChallanMCD = new MChallanMCD();
                mChallanMCD.action_name = selectedActionName;
                mChallanMCD.rule_name = ruleActions[ruleIndex];
                // Commas are removed before parsing, so "1,000" becomes 1000. An entry that is not
                // a whole number throws NumberFormatException.
                mChallanMCD.amount = Integer.parseInt(ruleFineAmounts[ruleIndex].replace(",", ""));
                selectedChallanMcds.add(mChallanMCD);
                Log.d("asasas", "onClick: " + new Gson().toJson(selectedChallanMcds));

                // Outside the three fine-entry ids, the fine box is set to the current charged
                // amount, which the TextWatcher writes back. The pay-now label then shows the list
                // total: rules of 200 and 300 give 500. The three ids keep the typed fine
                // untouched.
                if (!UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")
                        && !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")
                        && !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")){
                    fineEdit.setText(challan.getCharged_amt());
                    payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + getTotalFineAmount());
                }
            }
        });
        dialog.show();
    }

    /**
     * Offers consecutive rules starting at startIndex. The top two buttons always show entries
     * startIndex and startIndex+1. More are shown for segregate on one id (4), for flags[0] (3),
     * for plastic (6) and for violation (5). Plastic at 12 therefore offers rules 12 to 17. The
     * view names run backwards: radioRuleSixthButton is the first rule.
     */
    private void showRuleChoiceDialog(final int startIndex, final boolean... flags) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rule_for_action);
        // Button-to-index map: Sixth is startIndex, Fifth +1, Four +2, Three +3, Two +4, One +5.
        // The OK handler uses the same offsets.
        final RadioButton radioRuleOneButton = (RadioButton) dialog.findViewById(R.id.radioRuleActionSix);
        final RadioButton radioRuleTwoButton = (RadioButton) dialog.findViewById(R.id.radioRuleActionFive);
        final RadioButton radioRuleThreeButton = (RadioButton) dialog.findViewById(R.id.radioRuleActionFour);
        final RadioButton radioRuleFourButton = (RadioButton) dialog.findViewById(R.id.radioRuleActionThree);
        final RadioButton radioRuleFifthButton = (RadioButton) dialog.findViewById(R.id.radioRuleActionTwo);
        final RadioButton radioRuleSixthButton = (RadioButton) dialog.findViewById(R.id.radioRuleActionOne);

        radioRuleSixthButton.setText(ruleActions[startIndex]);
        radioRuleFifthButton.setText(ruleActions[startIndex + 1]);
        // Segregate starts at 3, so this shows rules 3 to 6 for that one id; other ids see only 3
        // and 4.
        if (segregateSelected && UMApp.getInstance().getSession().getUser().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
            radioRuleThreeButton.setVisibility(View.VISIBLE);
            radioRuleFourButton.setVisibility(View.VISIBLE);
            radioRuleFourButton.setText(ruleActions[startIndex + 2]);
            radioRuleThreeButton.setText(ruleActions[startIndex + 3]);
        }
        // Only the pasting case passes true, with start 8, so rules 8, 9 and 10 are offered.
        if (flags.length > 0 && flags[0]) {
            radioRuleFourButton.setVisibility(View.VISIBLE);
            radioRuleFourButton.setText(ruleActions[startIndex + 2]);
        }
        // Plastic and violation are checked after segregate and flags, so when set they decide
        // which buttons are visible.
        if (plasticRuleSelected) {
            radioRuleOneButton.setVisibility(View.VISIBLE);
            radioRuleTwoButton.setVisibility(View.VISIBLE);
            radioRuleThreeButton.setVisibility(View.VISIBLE);
            radioRuleFourButton.setVisibility(View.VISIBLE);
            radioRuleFourButton.setText(ruleActions[startIndex + 2]);
            radioRuleThreeButton.setText(ruleActions[startIndex + 3]);
            radioRuleTwoButton.setText(ruleActions[startIndex + 4]);
            radioRuleOneButton.setText(ruleActions[startIndex + 5]);
        }
        if (violationRuleSelected) {
            radioRuleOneButton.setVisibility(View.GONE);
            radioRuleTwoButton.setVisibility(View.VISIBLE);
            radioRuleThreeButton.setVisibility(View.VISIBLE);
            radioRuleFourButton.setVisibility(View.VISIBLE);
            radioRuleFourButton.setText(ruleActions[startIndex + 2]);
            radioRuleThreeButton.setText(ruleActions[startIndex + 3]);
            radioRuleTwoButton.setText(ruleActions[startIndex + 4]);
        }
        // Back and outside taps do not close the dialog, so it stays until OK accepts a choice.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ((Button) dialog.findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For this id, each mode needs one of its own visible choices. The two-choice case
                // asks only when no mode flag is set.
                if (UMApp.getInstance().getSession().getAppMasterId().equals("602611fa28ebee7b095ca377")) {
                    if (flags.length == 0 && !plasticRuleSelected && !violationRuleSelected && !radioRuleSixthButton.isChecked() && !radioRuleFifthButton.isChecked()) {
                        MessageDialog messageDialog = new MessageDialog(AddChallanSWMRulesForm3Activity.this);
                        messageDialog.setMessage("Please select one Rule");
                        messageDialog.show();
                        return;
                    }
                    if (flags.length > 0 && flags[0]) {
                        if (!radioRuleSixthButton.isChecked() && !radioRuleFifthButton.isChecked() && !radioRuleFourButton.isChecked()) {
                            MessageDialog messageDialog = new MessageDialog(AddChallanSWMRulesForm3Activity.this);
                            messageDialog.setMessage("Please select one Rule");
                            messageDialog.show();
                            return;
                        }
                    }

                    if (violationRuleSelected) {
                        if (!radioRuleSixthButton.isChecked() && !radioRuleFifthButton.isChecked() && !radioRuleFourButton.isChecked() && !radioRuleThreeButton.isChecked() && !radioRuleTwoButton.isChecked()) {
                            MessageDialog messageDialog = new MessageDialog(AddChallanSWMRulesForm3Activity.this);
                            messageDialog.setMessage("Please select one Rule");
                            messageDialog.show();
                            return;
                        }
                    }
                    if (plasticRuleSelected) {
                        if (!radioRuleSixthButton.isChecked() && !radioRuleFifthButton.isChecked() && !radioRuleFourButton.isChecked() && !radioRuleThreeButton.isChecked() && !radioRuleTwoButton.isChecked() && !radioRuleOneButton.isChecked()) {
                            MessageDialog messageDialog = new MessageDialog(AddChallanSWMRulesForm3Activity.this);
                            messageDialog.setMessage("Please select one Rule");
                            messageDialog.show();
                            return;
                        }
                    }
                } else {
                    // Other ids accept the first two choices here, and the third and fourth while
                    // segregate shows them.
                    if (!radioRuleSixthButton.isChecked() && !radioRuleFifthButton.isChecked()
                            && !(segregateSelected && (radioRuleFourButton.isChecked() || radioRuleThreeButton.isChecked()))) {
                        MessageDialog messageDialog = new MessageDialog(AddChallanSWMRulesForm3Activity.this);
                        messageDialog.setMessage("Please select one swm rule");
                        messageDialog.show();
                        return;
                    }
                }

                // Choices are checked in the order first, third, fourth, fifth, sixth, and
                // anything else takes the second rule. For violation at 21 with the fifth button
                // checked, the rule is ruleActions[25] with ruleFineAmounts[25].
                MChallanMCD mChallanMCD = new MChallanMCD();

                if (radioRuleSixthButton.isChecked()){
                    mChallanMCD.rule_name = ruleActions[startIndex];
                    mChallanMCD.amount = Integer.parseInt(ruleFineAmounts[startIndex].replace(",", ""));
                } else if ((segregateSelected || (flags.length > 0 && flags[0]) || plasticRuleSelected || violationRuleSelected)
                        && radioRuleFourButton.isChecked()) {
                    mChallanMCD.rule_name = ruleActions[startIndex + 2];
                    mChallanMCD.amount = Integer.parseInt(ruleFineAmounts[startIndex + 2].replace(",", ""));
                } else if ((segregateSelected || (flags.length > 0 && flags[0]) || plasticRuleSelected || violationRuleSelected)
                        && radioRuleThreeButton.isChecked()) {
                    mChallanMCD.rule_name = ruleActions[startIndex + 3];
                    mChallanMCD.amount = Integer.parseInt(ruleFineAmounts[startIndex + 3].replace(",", ""));
                } else if (radioRuleTwoButton.isChecked()) {
                    mChallanMCD.rule_name = ruleActions[startIndex + 4];
                    mChallanMCD.amount = Integer.parseInt(ruleFineAmounts[startIndex + 4].replace(",", ""));
                } else if (radioRuleOneButton.isChecked()) {
                    mChallanMCD.rule_name = ruleActions[startIndex + 5];
                    mChallanMCD.amount = Integer.parseInt(ruleFineAmounts[startIndex + 5].replace(",", ""));
                } else {
                    mChallanMCD.rule_name = ruleActions[startIndex + 1];
                    mChallanMCD.amount = Integer.parseInt(ruleFineAmounts[startIndex + 1].replace(",", ""));
                }
                mChallanMCD.action_name = selectedActionName;
                selectedChallanMcds.add(mChallanMCD);
                Log.d("asasas", "onClick: " + new Gson().toJson(selectedChallanMcds));

                if (!UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")
                        && !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")
                        && !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")) {
                    fineEdit.setText(challan.getCharged_amt());
                    payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + getTotalFineAmount());
                }
                // Both flags are cleared only after a rule was added, so an early return on a
                // validation message keeps the dialog in its mode.
                violationRuleSelected = false;
                plasticRuleSelected = false;

                dialog.dismiss();
            }
        });
    }

    /**
     * Declared here, after the methods above; initViews binds it and shows it only for the id that
     * uses the thirdActionLayout boxes.
     */
    private LinearLayout thirdActionLayout;

    /**
     * Shown only for the three fine-entry ids; its click records the action with rule_for_action
     * "SWM" and adds no list entry.
     */
    private CheckBox polytheneCheck;

    /**
     * Returns the last failing check's message, or "" when all pass. Later checks overwrite
     * earlier ones, so a missing payment method beats every other message. Failing action checks
     * turn their group's boxes red and scroll to it; for example, no box and no payment choice
     * leaves the payment message and the scroll on challanFineLayout.
     */
    private String validateSelection() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        String message = "";
        // The id of secondActionLayout needs at least one of its seventeen boxes checked.
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("60d96adb28ebeea2097836f4")){
            if (!otherCheck.isChecked() && !distancingCheck.isChecked() && !faceMaskCheck.isChecked()
                    && !permissionCheck.isChecked() && !waterCheck.isChecked() && !animalCheck.isChecked()
                    && !sewerageCheck.isChecked() && !bathingCheck.isChecked() && !bagCheck.isChecked()
                    && !burningCheck.isChecked() && !constructionCheck.isChecked() && !areaCheck.isChecked()
                    && !bwgCheck.isChecked() && !generatorsCheck.isChecked() && !dustbinCheck.isChecked()
                    && !citizenCheck.isChecked() && !shopkeeperCheck.isChecked()){

                otherCheck.setTextColor(getResources().getColor(R.color.delete_color));
                distancingCheck.setTextColor(getResources().getColor(R.color.delete_color));
                faceMaskCheck.setTextColor(getResources().getColor(R.color.delete_color));
                permissionCheck.setTextColor(getResources().getColor(R.color.delete_color));
                waterCheck.setTextColor(getResources().getColor(R.color.delete_color));
                animalCheck.setTextColor(getResources().getColor(R.color.delete_color));
                sewerageCheck.setTextColor(getResources().getColor(R.color.delete_color));
                bathingCheck.setTextColor(getResources().getColor(R.color.delete_color));
                bagCheck.setTextColor(getResources().getColor(R.color.delete_color));
                burningCheck.setTextColor(getResources().getColor(R.color.delete_color));
                constructionCheck.setTextColor(getResources().getColor(R.color.delete_color));
                areaCheck.setTextColor(getResources().getColor(R.color.delete_color));
                bwgCheck.setTextColor(getResources().getColor(R.color.delete_color));
                generatorsCheck.setTextColor(getResources().getColor(R.color.delete_color));
                dustbinCheck.setTextColor(getResources().getColor(R.color.delete_color));
                citizenCheck.setTextColor(getResources().getColor(R.color.delete_color));
                shopkeeperCheck.setTextColor(getResources().getColor(R.color.delete_color));
                scrollView.scrollTo(0, (int) secondActionLayout.getY());
                message = getString(R.string.alert_select_atleast_one_action_name);
            }
        }else if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("602611fa28ebee7b095ca377")){
            if (!dumpingCheck.isChecked() && !defecationCheck.isChecked() && !urinationCheck.isChecked()
                    && !misuseCheck.isChecked() && !throwingCheck.isChecked() && !burningGardenCheck.isChecked()
                    && !dischargeCheck.isChecked() && !pastingCheck.isChecked() && !advertisementCheck.isChecked()
                    && !plasticUseCheck.isChecked() && !illegalLicenseCheck.isChecked() && !animalsCheck.isChecked()
                    && !dumpingDungCheck.isChecked() && !violationCheck.isChecked() && !desertingCheck.isChecked()
                    && !dutyCheck.isChecked() && !othersCheck.isChecked()){
                dumpingCheck.setTextColor(getResources().getColor(R.color.delete_color));
                defecationCheck.setTextColor(getResources().getColor(R.color.delete_color));
                urinationCheck.setTextColor(getResources().getColor(R.color.delete_color));
                misuseCheck.setTextColor(getResources().getColor(R.color.delete_color));
                throwingCheck.setTextColor(getResources().getColor(R.color.delete_color));
                burningGardenCheck.setTextColor(getResources().getColor(R.color.delete_color));
                dischargeCheck.setTextColor(getResources().getColor(R.color.delete_color));
                pastingCheck.setTextColor(getResources().getColor(R.color.delete_color));
                advertisementCheck.setTextColor(getResources().getColor(R.color.delete_color));
                plasticUseCheck.setTextColor(getResources().getColor(R.color.delete_color));
                illegalLicenseCheck.setTextColor(getResources().getColor(R.color.delete_color));
                animalsCheck.setTextColor(getResources().getColor(R.color.delete_color));
                dumpingDungCheck.setTextColor(getResources().getColor(R.color.delete_color));
                generatorsCheck.setTextColor(getResources().getColor(R.color.delete_color));
                violationCheck.setTextColor(getResources().getColor(R.color.delete_color));
                desertingCheck.setTextColor(getResources().getColor(R.color.delete_color));
                dutyCheck.setTextColor(getResources().getColor(R.color.delete_color));
                othersCheck.setTextColor(getResources().getColor(R.color.delete_color));

                scrollView.scrollTo(0, (int) thirdActionLayout.getY());
                message = getString(R.string.alert_select_atleast_one_action_name);
            }

        }else if (!UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")
                && !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")
                && !UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")) {
            // This branch covers ids outside the three fine-entry ids. initViews hid polythene for
            // them, so its two terms always pass and only the other boxes count.
            if (!litteringCheck.isChecked() && polytheneCheck.getVisibility() != View.VISIBLE && !polytheneCheck.isChecked()
                    && !disposeCdWasteCheck.isChecked() && !streetVendorsCheck.isChecked() && !segregateWasteCheck.isChecked()
                    && !openBurningCheck.isChecked() && !eventOrganizationCheck.isChecked() && !fuelMeasureFailureCheck.isChecked()
                    && !measureFailureCheck.isChecked() && !sellingMarketingCheck.isChecked() && !wasteRuleFailure1Check.isChecked()
                    && !wasteRuleFailure2Check.isChecked() && !wasteRuleFailure3Check.isChecked() && !associationFailureCheck.isChecked()
                    && !associationFailure1Check.isChecked() && !associationFailure2Check.isChecked() && !sellingCheck.isChecked()
                    && !measureFailure1Check.isChecked() && !fuelMeasureFailure1Check.isChecked()) {
                eventOrganizationCheck.setTextColor(getResources().getColor(R.color.delete_color));
                streetVendorsCheck.setTextColor(getResources().getColor(R.color.delete_color));
                litteringCheck.setTextColor(getResources().getColor(R.color.delete_color));
                segregateWasteCheck.setTextColor(getResources().getColor(R.color.delete_color));
                disposeCdWasteCheck.setTextColor(getResources().getColor(R.color.delete_color));
                openBurningCheck.setTextColor(getResources().getColor(R.color.delete_color));
                wasteRuleFailure1Check.setTextColor(getResources().getColor(R.color.delete_color));
                wasteRuleFailure2Check.setTextColor(getResources().getColor(R.color.delete_color));
                wasteRuleFailure3Check.setTextColor(getResources().getColor(R.color.delete_color));
                sellingMarketingCheck.setTextColor(getResources().getColor(R.color.delete_color));
                measureFailureCheck.setTextColor(getResources().getColor(R.color.delete_color));
                fuelMeasureFailureCheck.setTextColor(getResources().getColor(R.color.delete_color));



                horticultureCheck.setTextColor(getResources().getColor(R.color.delete_color));
                associationFailureCheck.setTextColor(getResources().getColor(R.color.delete_color));
                associationFailure1Check.setTextColor(getResources().getColor(R.color.delete_color));
                associationFailure2Check.setTextColor(getResources().getColor(R.color.delete_color));
                sellingCheck.setTextColor(getResources().getColor(R.color.delete_color));
                measureFailure1Check.setTextColor(getResources().getColor(R.color.delete_color));
                fuelMeasureFailure1Check.setTextColor(getResources().getColor(R.color.delete_color));

                if (polytheneCheck.getVisibility() == View.VISIBLE){

                    polytheneCheck.setTextColor(getResources().getColor(R.color.delete_color));
                }
                scrollView.scrollTo(0, (int) actionLayout.getY());
                message = getString(R.string.alert_select_atleast_one_action_name);

            }

        }else if (!litteringCheck.isChecked() && polytheneCheck.getVisibility() == View.VISIBLE && !polytheneCheck.isChecked()
                && !disposeCdWasteCheck.isChecked() && !streetVendorsCheck.isChecked() && !segregateWasteCheck.isChecked()
                && !openBurningCheck.isChecked() && !eventOrganizationCheck.isChecked() && !fuelMeasureFailureCheck.isChecked()
                && !measureFailureCheck.isChecked() && !sellingMarketingCheck.isChecked() && !wasteRuleFailure1Check.isChecked()
                && !wasteRuleFailure2Check.isChecked() && !wasteRuleFailure3Check.isChecked() && !associationFailureCheck.isChecked()
                && !associationFailure1Check.isChecked() && !associationFailure2Check.isChecked() && !sellingCheck.isChecked()
                && !measureFailure1Check.isChecked() && !fuelMeasureFailure1Check.isChecked()
                && !spittingCheck.isChecked() && !openDefecationCheck.isChecked() && !vendingZoneCheck.isChecked()
                && !singleUsePlasticCheck.isChecked()) {

            // The remaining branch is for the three fine-entry ids, where polythene is visible and
            // the four extra boxes also count as an action.
            eventOrganizationCheck.setTextColor(getResources().getColor(R.color.delete_color));
            streetVendorsCheck.setTextColor(getResources().getColor(R.color.delete_color));
            litteringCheck.setTextColor(getResources().getColor(R.color.delete_color));
            segregateWasteCheck.setTextColor(getResources().getColor(R.color.delete_color));
            disposeCdWasteCheck.setTextColor(getResources().getColor(R.color.delete_color));
            openBurningCheck.setTextColor(getResources().getColor(R.color.delete_color));
            wasteRuleFailure1Check.setTextColor(getResources().getColor(R.color.delete_color));
            wasteRuleFailure2Check.setTextColor(getResources().getColor(R.color.delete_color));
            wasteRuleFailure3Check.setTextColor(getResources().getColor(R.color.delete_color));
            sellingMarketingCheck.setTextColor(getResources().getColor(R.color.delete_color));
            measureFailureCheck.setTextColor(getResources().getColor(R.color.delete_color));
            fuelMeasureFailureCheck.setTextColor(getResources().getColor(R.color.delete_color));





            horticultureCheck.setTextColor(getResources().getColor(R.color.delete_color));
            associationFailureCheck.setTextColor(getResources().getColor(R.color.delete_color));
            associationFailure1Check.setTextColor(getResources().getColor(R.color.delete_color));
            associationFailure2Check.setTextColor(getResources().getColor(R.color.delete_color));
            sellingCheck.setTextColor(getResources().getColor(R.color.delete_color));
            measureFailure1Check.setTextColor(getResources().getColor(R.color.delete_color));
            fuelMeasureFailure1Check.setTextColor(getResources().getColor(R.color.delete_color));

            if (polytheneCheck.getVisibility() == View.VISIBLE){

                polytheneCheck.setTextColor(getResources().getColor(R.color.delete_color));
            }
            spittingCheck.setTextColor(getResources().getColor(R.color.delete_color));
            openDefecationCheck.setTextColor(getResources().getColor(R.color.delete_color));
            vendingZoneCheck.setTextColor(getResources().getColor(R.color.delete_color));
            singleUsePlasticCheck.setTextColor(getResources().getColor(R.color.delete_color));


            scrollView.scrollTo(0, (int) actionLayout.getY());
            message = getString(R.string.alert_select_atleast_one_action_name);


        }

        // Three ids always need a non-blank typed fine. The secondActionLayout id needs one only
        // while the fine box is visible, which cbOther turns on.
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")){
            if (TextUtils.isEmpty(fineEdit.getText().toString().trim())){
                message = getString(R.string.alert_enter_fine);
            }
        }else if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("60d96adb28ebeea2097836f4")){
            if (fineLayout.getVisibility() == View.VISIBLE){
                if (TextUtils.isEmpty(fineEdit.getText().toString().trim())){

                    message = getString(R.string.alert_enter_fine);
                }
            }
        }

        // This id has a minimum fine of 100: 50 fails and 100 passes. Text that is not a whole
        // number gets the enter-fine message.
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("55b8681128ebee6025aa23bd")){

            try {
            if(!TextUtils.isEmpty(fineEdit.getText().toString().trim())
                    && Integer.parseInt(fineEdit.getText().toString().trim()) < 100){

                message = getString(R.string.alert_enter_fine_minimum);
            }
            } catch (NumberFormatException e) {
                message = getString(R.string.alert_enter_fine);
            }

        }

        // This id also needs a description; the check runs after the fine checks, so its message
        // takes their place.
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("628e23bb28ebeef740e6e80e")){

            if(descriptionEdit.getText().toString().trim().isEmpty()){

                message = "Please enter description";
            }

        }


        // -1 is the RadioGroup value for no button checked.
        if (challanFineGroup.getCheckedRadioButtonId() == -1) {
            payNowRadio.setTextColor(getResources().getColor(R.color.delete_color));
            payLaterRadio.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) challanFineLayout.getY());
            message = getString(R.string.alert_select_atleast_one_challan_fine_method);
        }
        return message;
    }

    /**
     * Runs validation, then either shows the message or saves and moves on. For two ids the
     * trimmed fine text is written to the challan first, even when validation fails.
     */
    private void validateAndProceed() {

        String message = validateSelection();
        if (UMApp.getInstance().getSession().getUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")
                || UMApp.getInstance().getSession().getUser().getAppMasterId().equals("63c9367628ebeec364ce3ff6")) {

            challan.setCharged_amt(fineEdit.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(message)) {
            alertDialog = new MessageDialog(AddChallanSWMRulesForm3Activity.this);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(message);
            alertDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            saveAndNavigate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The preview or next form returned its possibly edited challan; it replaces the field and
        // the boxes are checked again from its rules.
        if (requestCode == 10221) {
            if (resultCode == RESULT_OK) {
                challan = (MChallan) data.getExtras().getSerializable("PreviewData");
                restoreSelectedActions();
            }
        } else if (requestCode == 3334) {
            if (resultCode == RESULT_OK) {
                challan = (MChallan) data.getExtras().getSerializable("PreviewData");
                Intent intent = new Intent();
                intent.putExtra("PreviewData", challan);
                setResult(RESULT_OK, intent);
                finish();
                restoreSelectedActions();
                finish();
            }
        }
    }
    /**
     * fromDraft is cleared first so saveAndNavigate opens the next screen, even for a challan that
     * was loaded from a saved draft.
     */
    public void onNextClick(View view) {
        challan.setFromDraft(false);
        resetActionTextColors();
        validateAndProceed();
    }
    /**
     * In edit mode this button is "Cancel" and simply closes; otherwise it starts the draft save.
     */
    public void onSaveAsDraftClick(View view) {
        if (challan.isEditPreviewScreen1()) {
            closeScreen();
        } else {
            showDraftOrErrorDialog();
        }
    }

    /**
     * A draft must pass the same validateSelection as Next. Only then does a confirm dialog offer
     * to save.
     */
    private void showDraftOrErrorDialog() {

        // Text colours are not reset before this call, so red marks from an earlier check stay
        // alongside new ones.
        String validationMsg = validateSelection();
        if (!TextUtils.isEmpty(validationMsg)) {
            alertDialog = new MessageDialog(AddChallanSWMRulesForm3Activity.this);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(validationMsg);
            alertDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            draftDialog = new ConfirmDialog2(AddChallanSWMRulesForm3Activity.this);
            draftDialog.setTitle(R.string.save_as_draft);
            draftDialog.setMessageText(R.string.msg_draft);
            draftDialog.setLeftText(R.string.cancel);
            draftDialog.setRightText(R.string.ok);

            draftDialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    draftDialog.dismiss();

                    // saveAndNavigate runs first, so the JSON below already holds the selected
                    // rules, remark and amount. While saving a draft it does not open the next
                    // screen.
                    challan.setFromDraft(true);
                    challan.setOfflineCreatedDate(new Date());
                    saveAndNavigate();

                    // Set before serialising, so the stored JSON carries the filled-pages count.
                    challan.setPages_filled("2");
                    String myJson = gson.toJson(challan);
                    Log.d("ExtraDATA", myJson);
                    // loadDraftChallan parses this JSON when the draft is reopened, so the JSON
                    // must describe the challan completely.
                    challan.setExtraData(myJson);
                    // A failed save is reported and the screen stays open.
                    try {
                        challan.setUserId(UMApp.getInstance().getSession().getUserId());
                        UMApp.getInstance().getDatabaseHelper().saveChallan(challan);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        alertDialog = new MessageDialog(AddChallanSWMRulesForm3Activity.this);
                        alertDialog.setTitle(R.string.app_name);
                        alertDialog.setMessage("Unable to save the draft, please try again");
                        alertDialog.show();
                        return;
                    }
                    // After a save the menu screen opens with CLEAR_TOP and this page finishes.
                    Intent intent = new Intent(AddChallanSWMRulesForm3Activity.this, MChallanMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            draftDialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    draftDialog.dismiss();
                }
            });
            draftDialog.show();
        }
    }
    /**
     * Adds the amount of every selected rule; a null or empty list gives 0. Entries of 200 and 300
     * give 500.
     */
    public int getTotalFineAmount() {
        int amount = 0;
        if (selectedChallanMcds != null && selectedChallanMcds.size() > 0) {
            for (int i = 0; i < selectedChallanMcds.size(); i++) {
                amount = amount + selectedChallanMcds.get(i).getAmount();
            }
        }
        return amount;
    }
    public void closeScreen() {
        finish();
    }
    /**
     * Box clicks split into two kinds. Main-list cases add a rule through a dialog on check and
     * remove it on uncheck. Fixed-fine cases force the box checked and write one amount and rule
     * straight onto the challan. Monthly cases force the box checked and open a dialog on every
     * click.
     */
    @Override
    public void onClick(View view) {
        // Cleared for every click so only the segregate case sees it set when its dialog opens.
        segregateSelected = false;
        resetActionTextColors();
        switch (view.getId()) {
            case R.id.cbLittering: {
                selectedActionName = litteringCheck.getText().toString();
                if (litteringCheck.isChecked()) {
                    showSingleRuleDialog(0);
                } else {
                    removeActionRule(selectedActionName);
                }

                break;
            }
            case R.id.cbStreetvendors: {
                selectedActionName = streetVendorsCheck.getText().toString();
                if (streetVendorsCheck.isChecked()) {
                    showSingleRuleDialog(1);
                } else {
                    removeActionRule(selectedActionName);
                }

                break;
            }
            case R.id.cbOpenBurning: {
                selectedActionName = openBurningCheck.getText().toString();
                if (openBurningCheck.isChecked()) {
                    showSingleRuleDialog(2);
                } else {
                    removeActionRule(selectedActionName);
                }
                break;
            }
            // Segregate opens the choice dialog at 3, which shows four rules for one id and two
            // for the others.
            case R.id.cbSegregateswm: {
                segregateSelected = true;
                selectedActionName = segregateWasteCheck.getText().toString();
                if (segregateWasteCheck.isChecked()) {
                    showRuleChoiceDialog(3);
                } else {
                    removeActionRule(selectedActionName);
                }
                break;
            }
            case R.id.cbdisposeCDwaste: {
                selectedActionName = disposeCdWasteCheck.getText().toString();
                if (disposeCdWasteCheck.isChecked()) {
                    showRuleChoiceDialog(7);
                } else {
                    removeActionRule(selectedActionName);
                }
                break;
            }
            case R.id.cbHorticulture: {
                selectedActionName = horticultureCheck.getText().toString();
                if (horticultureCheck.isChecked()) {
                    showRuleChoiceDialog(19);
                } else {
                    removeActionRule(selectedActionName);
                }
                break;
            }
            case R.id.cbAssociationFailure: {
                selectedActionName = associationFailureCheck.getText().toString();
                if (associationFailureCheck.isChecked()) {
                    showRuleChoiceDialog(21);
                } else {
                    removeActionRule(selectedActionName);
                }
                break;
            }
            case R.id.cbAssociationFailure1: {
                selectedActionName = associationFailure1Check.getText().toString();
                if (associationFailure1Check.isChecked()) {
                    showRuleChoiceDialog(23);
                } else {
                    removeActionRule(selectedActionName);
                }
                break;
            }
            case R.id.cbAssociationFailure2: {
                selectedActionName = associationFailure2Check.getText().toString();
                if (associationFailure2Check.isChecked()) {
                    showRuleChoiceDialog(25);
                } else {
                    removeActionRule(selectedActionName);
                }
                break;
            }

            // The box is forced checked, so a second click adds another entry with the same action
            // name; removing entries only happens through clearActionsForMode and
            // removeActionRule.
            case R.id.cbWasteRuleFailure1: {
                selectedActionName = wasteRuleFailure1Check.getText().toString();
                wasteRuleFailure1Check.setChecked(true);
                if (wasteRuleFailure1Check.isChecked()) {
                    showRuleChoiceDialog(10);
                }
                break;
            }

            case R.id.cbWasteRuleFailure2: {
                selectedActionName = wasteRuleFailure2Check.getText().toString();
                wasteRuleFailure2Check.setChecked(true);
                if (wasteRuleFailure2Check.isChecked()) {
                    showRuleChoiceDialog(12);
                }
                break;
            }
            case R.id.cbWasteRuleFailure3: {
                selectedActionName = wasteRuleFailure3Check.getText().toString();
                wasteRuleFailure3Check.setChecked(true);
                if (wasteRuleFailure3Check.isChecked()) {
                    showRuleChoiceDialog(14);
                }
                break;
            }
            // sellingMarketingCheck and sellingCheck both use rule 16; only the second one removes
            // its rule when unticked.
            case R.id.cbSellingMarketing: {
                selectedActionName = sellingMarketingCheck.getText().toString();
                sellingMarketingCheck.setChecked(true);
                if (sellingMarketingCheck.isChecked()) {
                    showSingleRuleDialog(16);
                }
                break;
            }
            case R.id.cbSelling: {
                selectedActionName = sellingCheck.getText().toString();
                if (sellingCheck.isChecked()) {
                    showSingleRuleDialog(16);
                } else {
                    removeActionRule(selectedActionName);
                }
                break;
            }
            case R.id.cbfailuremeasure: {
                selectedActionName = measureFailureCheck.getText().toString();
                measureFailureCheck.setChecked(true);
                if (measureFailureCheck.isChecked()) {
                    showSingleRuleDialog(17);
                }
                break;
            }
            case R.id.cbfailuremeasure1: {
                selectedActionName = measureFailureCheck.getText().toString();
                if (measureFailure1Check.isChecked()) {
                    showSingleRuleDialog(17);
                } else {
                    removeActionRule(selectedActionName);
                }
                break;
            }
            case R.id.cbfuelmeasurefailure: {
                selectedActionName = fuelMeasureFailureCheck.getText().toString();
                fuelMeasureFailureCheck.setChecked(true);
                if (fuelMeasureFailureCheck.isChecked()) {
                    showSingleRuleDialog(18);
                }
                break;
            }
            case R.id.cbfuelmeasurefailure1: {
                selectedActionName = fuelMeasureFailure1Check.getText().toString();
                if (fuelMeasureFailure1Check.isChecked()) {
                    showSingleRuleDialog(18);
                } else {
                    removeActionRule(selectedActionName);
                }
                break;
            }
            // Shows the fine box and empties the amount. The first setText writes the old amount
            // back through the TextWatcher, the amount is then set to "", and the second setText
            // stores "" again. validateSelection then asks for a typed fine.
            case R.id.cbOther: {
                selectedActionName = otherCheck.getText().toString();
                otherCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt("");
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.VISIBLE);
                fineEdit.setText(challan.getCharged_amt());
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            // Fixed-fine cases in secondActionLayout: each stores the label as both result action
            // name and rule_for_action, hides the fine box, and uses its own index in
            // ruleFineAmounts, here 11.
            case R.id.cbAnimal: {
                selectedActionName = animalCheck.getText().toString();
                animalCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[11]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbConstruction: {
                selectedActionName = constructionCheck.getText().toString();
                constructionCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[6]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbBathing: {
                selectedActionName = bathingCheck.getText().toString();
                bathingCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[9]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }

            case R.id.cbSewerage: {
                selectedActionName = sewerageCheck.getText().toString();
                sewerageCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[10]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbBag: {
                selectedActionName = bagCheck.getText().toString();
                bagCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[8]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbArea: {
                selectedActionName = areaCheck.getText().toString();
                areaCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[5]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbBWG: {
                selectedActionName = bwgCheck.getText().toString();
                bwgCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[4]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbGenerators: {
                selectedActionName = generatorsCheck.getText().toString();
                generatorsCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[3]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbDustbin: {
                selectedActionName = dustbinCheck.getText().toString();
                dustbinCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[2]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbCitizen: {
                selectedActionName = citizenCheck.getText().toString();
                citizenCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[1]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbShopkeeper: {
                selectedActionName = shopkeeperCheck.getText().toString();
                shopkeeperCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[0]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }

            case R.id.cbDistancing: {
                selectedActionName = distancingCheck.getText().toString();
                distancingCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[15]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbFaceMask: {
                selectedActionName = faceMaskCheck.getText().toString();
                faceMaskCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[14]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbPermission: {
                selectedActionName = permissionCheck.getText().toString();
                permissionCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[13]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbWater: {
                selectedActionName = waterCheck.getText().toString();
                waterCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[12]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            // thirdActionLayout fixed-fine case: the challan type comes from challanTypes[11] and
            // the amount ends as ruleFineAmounts[19]. The fine box briefly shows the previous
            // amount before the new one is stored.
            case R.id.cbAnimals: {
                selectedActionName = animalsCheck.getText().toString();
                animalsCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[11]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[19]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            // Pasting uses challan type 7 and the three-choice dialog, offering rules 8, 9 and 10.
            case R.id.cbPasting: {
                selectedActionName = pastingCheck.getText().toString();
                challan.setChallan_Type(challanTypes[7]);
                pastingCheck.setChecked(true);
                if (pastingCheck.isChecked()) {
                    showRuleChoiceDialog(8, true);
                }
                break;
            }
            case R.id.cbBurning: {
                selectedActionName = burningCheck.getText().toString();
                burningCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt(ruleFineAmounts[7]);
                fineLayout.setVisibility(View.GONE);
                challan.setRule_for_action(selectedActionName);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbIllegalLicense: {
                selectedActionName = illegalLicenseCheck.getText().toString();
                illegalLicenseCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[10]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[18]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }

            case R.id.cbAdvertisement: {
                selectedActionName = advertisementCheck.getText().toString();
                advertisementCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[8]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[10]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            // Misuse uses the two-choice dialog at 3; its indexes refer to this id's own rule and
            // fine arrays, not the default ones.
            case R.id.cbMisuse: {
                selectedActionName = misuseCheck.getText().toString();
                challan.setChallan_Type(challanTypes[3]);
                misuseCheck.setChecked(true);
                if (misuseCheck.isChecked()) {
                    showRuleChoiceDialog(3);
                }
                break;

            }
            case R.id.cbThrowing: {
                selectedActionName = throwingCheck.getText().toString();
                throwingCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[4]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[5]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbBurningGarden: {
                selectedActionName = burningGardenCheck.getText().toString();
                burningGardenCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[5]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[6]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbDischarge: {
                selectedActionName = dischargeCheck.getText().toString();
                dischargeCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[6]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[7]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }

            // Sets the plastic mode before the dialog opens, so rules 12 to 17 are offered and one
            // of the six must be chosen.
            case R.id.cbPlasticUse: {
                plasticRuleSelected = true;
                selectedActionName = plasticUseCheck.getText().toString();
                challan.setChallan_Type(challanTypes[9]);
                plasticUseCheck.setChecked(true);
                if (plasticUseCheck.isChecked()) {
                    showRuleChoiceDialog(12);
                }
                break;
            }

            // Records the action only; no fine and no list entry are added, so the amount comes
            // from the typed fine box.
            case R.id.cbPolythene:{
                selectedActionName = polytheneCheck.getText().toString();
                challan.setRadioResultActionName(selectedActionName);
                challan.setRule_for_action("SWM");
                polytheneCheck.setChecked(true);
                break;
            }

            case R.id.cbDefection: {
                selectedActionName = defecationCheck.getText().toString();
                defecationCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[1]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[1]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbUrination:{
                selectedActionName = urinationCheck.getText().toString();
                urinationCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[2]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[2]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbDumping:{
                selectedActionName = dumpingCheck.getText().toString();
                dumpingCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[0]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[0]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbDumpingDung:{
                selectedActionName = dumpingDungCheck.getText().toString();
                dumpingDungCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[12]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[20]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }

            // Violation mode offers rules 21 to 25 and needs one of the five to be chosen.
            case R.id.cbViolation:{
                violationRuleSelected = true;
                selectedActionName = violationCheck.getText().toString();
                challan.setChallan_Type(challanTypes[13]);
                violationCheck.setChecked(true);
                if (violationCheck.isChecked()) {
                    showRuleChoiceDialog(21);
                }
                break;
            }


            case R.id.cbDeserting:{
                selectedActionName = desertingCheck.getText().toString();
                desertingCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[14]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[26]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbDuty:{
                selectedActionName = dutyCheck.getText().toString();
                dutyCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[15]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[27]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            case R.id.cbOthers:{
                selectedActionName = othersCheck.getText().toString();
                othersCheck.setChecked(true);
                challan.setChallan_Type(challanTypes[16]);
                challan.setRadioResultActionName(selectedActionName);
                fineEdit.setText(challan.getCharged_amt());
                challan.setCharged_amt(ruleFineAmounts[28]);
                challan.setRule_for_action(selectedActionName);
                fineLayout.setVisibility(View.GONE);
                payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " "
                        + challan.getCharged_amt());
                break;
            }
            // Single-rule box at index 9; unticking removes its entry by label.
            case R.id.cbEventOrganization: {
                selectedActionName = eventOrganizationCheck.getText().toString();
                if (eventOrganizationCheck.isChecked()) {
                    showSingleRuleDialog(9);
                } else {
                    removeActionRule(selectedActionName);
                }
                break;
            }
            // These four boxes clear the charged amount and record the action without a list
            // entry; for the ids that show them, the amount comes from the typed fine box.
            case R.id.cbSpitting: {
                selectedActionName = spittingCheck.getText().toString();
                spittingCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt("");
                challan.setRule_for_action(selectedActionName);

                break;
            }
            case R.id.cbOpenDefecation: {
                selectedActionName = openDefecationCheck.getText().toString();
                openDefecationCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt("");
                challan.setRule_for_action(selectedActionName);

                break;
            }
            case R.id.cbViolationOfVendingZone: {
                selectedActionName = vendingZoneCheck.getText().toString();
                vendingZoneCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt("");
                challan.setRule_for_action(selectedActionName);

                break;
            }
            case R.id.cbViolationOfSingleUseOfPlastic: {
                selectedActionName = singleUsePlasticCheck.getText().toString();
                singleUsePlasticCheck.setChecked(true);
                challan.setRadioResultActionName(selectedActionName);
                challan.setCharged_amt("");
                challan.setRule_for_action(selectedActionName);

                break;
            }
            default:
                break;
        }
    }
    /**
     * Removes only the first entry whose action_name equals the given label, then shows the new
     * total on the pay-now label; with no matching entry the list is unchanged. Every entry needs
     * a non-null action_name.
     */
    public void removeActionRule(String actionName) {
        if (selectedChallanMcds != null && selectedChallanMcds.size() > 0) {
            for (int i = 0; i < selectedChallanMcds.size(); i++) {
                if (selectedChallanMcds.get(i).getAction_name().equals(actionName)) {
                    selectedChallanMcds.remove(i);
                    break;
                }
            }
        }
        // Refreshed even when nothing was removed; 700 with a 200 rule removed shows 500.
        payNowRadio.setText(getString(R.string.challan_swm_fine_paying_now) + " " + getTotalFineAmount());
        Log.d("asasas", "onClick1: " + new Gson().toJson(selectedChallanMcds));
    }

    /**
     * Click handler with a View argument, bound from the layout; it is not the system back
     * callback.
     */
    public void onBackPressed(View view) {
        finish();
    }

    /**
     * The up arrow closes the page without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the rule book screen on top of this one, which keeps its state.
     */
    public void openRuleBook(View view){

        startActivity(new Intent(this, RulebookWebActivity.class));
    }
}
