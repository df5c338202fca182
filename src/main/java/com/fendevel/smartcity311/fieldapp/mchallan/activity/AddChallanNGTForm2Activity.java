/*
 * Second form of an NGT challan, where the officer ticks one or more environmental violations,
 * enters a brief description and an optional charge amount. A challan arrives as a serialized
 * extra, either a saved draft whose JSON snapshot is expanded first or a challan passed on from
 * the previous form. Pressing next checks that at least one box is ticked, copies the form into
 * the shared challan and either opens the third form or, in edit-preview mode, hands the challan
 * back to the caller. Saving as a draft stores the challan, with a JSON snapshot of itself, in the
 * local database.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class AddChallanNGTForm2Activity extends AppCompatActivity {

    /**
     * The eight violation boxes are read in a fixed order by collectFormData, restored by
     * restoreSelections and turned red together when validation fails.
     */
    private CheckBox possessionCheckBox;
    private CheckBox sellingCheckBox;
    private CheckBox usingCheckBox;
    private CheckBox constructionCheckBox;
    private CheckBox storingCheckBox;
    private CheckBox insanitationCheckBox;
    private CheckBox garbageBurningCheckBox;
    private CheckBox garbageThrowingCheckBox;
    private Toolbar toolbar;
    private TextView actionBarTitle;
    private ConfirmDialog2 draftDialog;
    private Gson gson = new Gson();
    /**
     * Challan shared by every method here; it is replaced by loadDraft and onActivityResult, and
     * it is the object sent to the next screen or saved as a draft.
     */
    private MChallan challan;
    /**
     * True only when the intent carried a draft; it makes initViews expand the draft's JSON
     * snapshot.
     */
    private boolean fromDraft;
    private MessageDialog alertDialog;
    private EditText briefDescription;
    private EditText chargeAmount;
    private TypefaceTextView nextButton;
    private TypefaceTextView saveDraftButton;
    private LinearLayout extraActionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mchallan_ngt_form_2);
        Bundle bundle = getIntent().getExtras();
        // Draft_data is read first and PreviewData second, so if both extras are present the
        // PreviewData challan is the one kept, while fromDraft stays true.
        if (bundle != null && bundle.containsKey("Draft_data")) {
            challan = (MChallan) bundle.getSerializable("Draft_data");
            fromDraft = true;
        }
        if (bundle != null && bundle.containsKey("PreviewData")) {
            challan = (MChallan) bundle.getSerializable("PreviewData");


        }
        initViews();
    }

    /**
     * Returns an empty string when any box is ticked; otherwise it colours every box red, scrolls
     * to the possession box and returns the localized alert text.
     */
    private String validateActionSelection() {
        String errorMessage = "";
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        if (sellingCheckBox.isChecked() || usingCheckBox.isChecked()
                || possessionCheckBox.isChecked() || storingCheckBox.isChecked() || constructionCheckBox.isChecked() || garbageThrowingCheckBox.isChecked() || insanitationCheckBox.isChecked() || garbageBurningCheckBox.isChecked()) {
        } else {
            errorMessage = getString(R.string.alert_select_atleast_one_action_name);
            sellingCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            usingCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            storingCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            possessionCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            insanitationCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            garbageThrowingCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            garbageBurningCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            constructionCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) (possessionCheckBox.getY()));
        }
        return errorMessage;
    }

    /**
     * The stored draft row keeps its full form state as JSON in extraData, so that snapshot
     * becomes the working challan. The id is copied over from the row because the snapshot is
     * serialized before saveChallan runs and may lack it.
     */
    private void loadDraft() {
        String extraData = challan.getExtraData();
        MChallan challanPreview = gson.fromJson(extraData, MChallan.class);
        challanPreview.setId(challan.getId());
        challan = challanPreview;
        challan.setFromDraft(true);
        restoreSelections();
    }

    /**
     * Only ticks boxes and never unticks them, so boxes already checked stay checked. Boxes are
     * restored only when an environment action string exists, and the description is restored only
     * when it is non-empty.
     */
    private void restoreSelections() {
        if(challan.getEnvironment_action()!=null) {

            if (challan.isCheckBoxStoring()) {
                storingCheckBox.setChecked(true);
            }
            if (challan.isCheckBoxSelling()) {
                sellingCheckBox.setChecked(true);
            }
            if (challan.isCheckBoxUsing()) {
                usingCheckBox.setChecked(true);
            }
            if (challan.isCheckBoxPossesion()) {
                possessionCheckBox.setChecked(true);
            }
            if (challan.isCheckBoxConstruction()) {
                constructionCheckBox.setChecked(true);
            }
            if (challan.isCheckBoxGarbageBurning()) {
                garbageBurningCheckBox.setChecked(true);
            }
            if (challan.isCheckBoxGarbageThrowing()) {
                garbageThrowingCheckBox.setChecked(true);
            }
            if (challan.isCheckBoxInsanitation()) {
                insanitationCheckBox.setChecked(true);
            }
        }
        if(!TextUtils.isEmpty(challan.getNgtDescription())){
            briefDescription.setText(challan.getNgtDescription());
        }
    }

    /**
     * View lookup must come before loadDraft, because loadDraft calls restoreSelections, which
     * writes into these views.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitle.setText(getString(R.string.btn_fill_mchallan));
        extraActionLayout = findViewById(R.id.llActionExtra);
        TypefaceTextView rulebookButton = findViewById(R.id.tfOther2);
        storingCheckBox = (CheckBox) findViewById(R.id.cbStoring);
        sellingCheckBox = (CheckBox) findViewById(R.id.cbSellling);
        usingCheckBox = (CheckBox) findViewById(R.id.cbUsing);
        possessionCheckBox = (CheckBox) findViewById(R.id.cbPossesion);
        constructionCheckBox = (CheckBox) findViewById(R.id.cbConstruction);
        garbageThrowingCheckBox = (CheckBox) findViewById(R.id.cbGarbageThrowing);
        garbageBurningCheckBox = (CheckBox) findViewById(R.id.cbGarbageBurning);
        insanitationCheckBox = (CheckBox) findViewById(R.id.cbInsanitation);
        nextButton = (TypefaceTextView) findViewById(R.id.tvNext);
        saveDraftButton = findViewById(R.id.tvSaveDraft);
        briefDescription = findViewById(R.id.edBriefDescription);
        chargeAmount = findViewById(R.id.edChargeAmount);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        if (fromDraft) {
            loadDraft();
        }

        // With no challan, the rest of the setup is skipped: button labels and the extra section
        // all depend on it.
        if (challan == null) {

            return;
        }

        // In edit-preview mode the same form edits an existing challan, so the title changes and
        // next becomes save changes while save as draft becomes cancel.
        if(challan.isEditPreviewScreen1()){
            actionBarTitle.setText(getString(R.string.edit_m_challan));
            restoreSelections();
        }
        nextButton.setText(getString(challan.isEditPreviewScreen1() ?R.string.save_changes:R.string.next));
        saveDraftButton.setText(getString(challan.isEditPreviewScreen1() ?R.string.cancel:R.string.save_as_draft));
        // The extra action section is only shown for one specific app master
        if(UMApp.getInstance().getSessionManager().getUser().getAppMasterId().equals("59db0a6228ebee59363a332d")){
           extraActionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes the red highlighting from a failed validation, so each new attempt starts from black
     * text.
     */
    private void resetCheckBoxColors() {
        possessionCheckBox.setTextColor(getResources().getColor(R.color.black));
        sellingCheckBox.setTextColor(getResources().getColor(R.color.black));
        storingCheckBox.setTextColor(getResources().getColor(R.color.black));
        usingCheckBox.setTextColor(getResources().getColor(R.color.black));
        constructionCheckBox.setTextColor(getResources().getColor(R.color.black));
        garbageBurningCheckBox.setTextColor(getResources().getColor(R.color.black));
        garbageThrowingCheckBox.setTextColor(getResources().getColor(R.color.black));
        insanitationCheckBox.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Writes every box state to the challan as true or false and builds a space-separated action
     * string in the order possession, storing, using, selling, insanitation, garbage throwing,
     * garbage burning, construction. For example, ticking selling and possession gives "Possesion
     * Selling " with its trailing space.
     */
    private void collectFormData() {
        challan.setNgtDescription(briefDescription.getText().toString());
        StringBuilder sb = new StringBuilder("");
        if (possessionCheckBox.isChecked()) {
            sb.append("Possesion ");
            challan.setCheckBoxPossesion(true);
        } else {

            challan.setCheckBoxPossesion(false);
        }

        if (storingCheckBox.isChecked()) {
            sb.append("Storing ");
            challan.setCheckBoxStoring(true);
        } else {
            challan.setCheckBoxStoring(false);
        }
        if (usingCheckBox.isChecked()) {
            sb.append("Using ");
            challan.setCheckBoxUsing(true);
        } else {
            challan.setCheckBoxUsing(false);
        }
        if (sellingCheckBox.isChecked()) {
            sb.append("Selling ");
            challan.setCheckBoxSelling(true);
        } else {
            challan.setCheckBoxSelling(false);
        }
        if (insanitationCheckBox.isChecked()) {
            sb.append("Insanitation ");
            challan.setCheckBoxInsanitation(true);
        } else {
            challan.setCheckBoxInsanitation(false);
        }
        if (garbageThrowingCheckBox.isChecked()) {
            sb.append("Throwing of Garbage at public place ");
            challan.setCheckBoxGarbageThrowing(true);
        } else {
            challan.setCheckBoxGarbageThrowing(false);
        }
        if (garbageBurningCheckBox.isChecked()) {
            sb.append("Burning of garbage ");
            challan.setCheckBoxGarbageBurning(true);
        } else {
            challan.setCheckBoxGarbageBurning(false);
        }
        if (constructionCheckBox.isChecked()) {
            sb.append("Construction inviolation of NGT norms ");
            challan.setCheckBoxConstruction(true);
        } else {
            challan.setCheckBoxConstruction(false);
        }
        challan.setEnvironment_action(sb.toString());
        // An empty amount field leaves any earlier charged amount on the challan unchanged.
        if (!chargeAmount.getText().toString().isEmpty()) {
            challan.setCharged_amt(chargeAmount.getText().toString());
        }
    }

    /**
     * Validation failure shows a dialog and leaves the challan untouched; collectFormData runs
     * only once validation passes.
     */
    private void submitForm() {
        String msg = validateActionSelection();
        if (!TextUtils.isEmpty(msg)) {
            alertDialog = new MessageDialog(this);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessageText(msg);
            alertDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            return;
        } else {
            collectFormData();
            // In edit-preview mode the updated challan goes back to the caller as the result under
            // PreviewData instead of opening a new screen.
            if(challan.isEditPreviewScreen1()){
                Intent i = new Intent();
                i.putExtra("PreviewData", challan);
                setResult(RESULT_OK, i);
                finish();
            }else {
                Intent i = new Intent(AddChallanNGTForm2Activity.this, AddChallanForm3Activity.class);
                i.putExtra("PreviewData", challan);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 10221 is matched in onActivityResult to take back the challan
                // returned by the third form.
                startActivityForResult(i, 10221);
            }
        }
    }

    public void closeScreen() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The third form can return an updated challan, and restoring it keeps this screen in step
        // when the user comes back.
        if (requestCode == 10221 && resultCode == RESULT_OK) {
            challan = (MChallan) data.getExtras().getSerializable("PreviewData");
            restoreSelections();
        }

    }

    /**
     * Both the next button and saveChanges reset colours before submitting, so earlier red
     * highlighting is cleared before validation runs again.
     */
    public void onNextClick(View view) {
        resetCheckBoxColors();
        submitForm();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home press finishes the screen and is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }


    /**
     * In edit-preview mode this button is labelled cancel, so it just closes the screen without
     * saving.
     */
    public void onSaveAsDraftClick(View view) {
        if(challan.isEditPreviewScreen1()){
            closeScreen();
            return;
        }
        draftDialog = new ConfirmDialog2(this);
        draftDialog.setTitle(R.string.save_as_draft);
        draftDialog.setMessageText(R.string.msg_draft);
        draftDialog.setLeftText(R.string.cancel);
        draftDialog.setRightText(R.string.ok);
        draftDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draftDialog.dismiss();
                collectFormData();
                // Records that two pages are filled and stamps the offline creation date before
                // the snapshot is taken, so both are part of the JSON stored in extraData.
                challan.setPages_filled("2");
                challan.setOfflineCreatedDate(new Date());
                // The challan is serialized before its own extraData is set, so the stored
                // snapshot holds the earlier extraData value and not this one.
                String toDraftData = gson.toJson(challan);
                Log.d("ExtraDATA", toDraftData);
                challan.setExtraData(toDraftData);
                try {
                    challan.setUserId(UMApp.getInstance().getSessionManager().getUserId());
                    UMApp.getInstance().getDatabaseHelper().saveChallan(challan);
                } catch (SQLException e) {
                    e.printStackTrace();
                    alertDialog = new MessageDialog(AddChallanNGTForm2Activity.this);
                    alertDialog.setTitle(R.string.app_name);
                    alertDialog.setMessage("Unable to save the draft, please try again");
                    alertDialog.show();
                    return;
                }
                // After a successful save, CLEAR_TOP returns to the challan menu, removing the
                // form screens above it from the back stack.
                Intent i = new Intent(AddChallanNGTForm2Activity.this, MChallanMenuActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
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

    public void openRuleBook(View view) {
        startActivity(new Intent(this, RulebookWebActivity.class));
    }

    /**
     * Same flow as onNextClick, for the button shown in edit mode.
     */
    public void saveChanges(View view) {
        resetCheckBoxColors();
        submitForm();
    }
}
