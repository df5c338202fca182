/*
 * Runs the second page of a challan entry form. The user ticks one or more offence actions and
 * picks pay now or pay later; the choices are validated and written onto an MChallan. The challan
 * then goes one of four ways: back to the caller when editing, to the preview screen for pay now,
 * to the third form page for pay later, or into the local database as a draft. onCreate must load
 * the challan from the "Draft_data" or "PreviewData" extra before initViews runs, because every
 * view setup step reads it.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.Date;

public class AddChallan2673aForm2Activity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView titleText;

    private CheckBox depositingCheckBox;
    private CheckBox litteringCheckBox;
    private CheckBox openUrinationCheckBox;
    private RadioGroup fineMethodGroup;
    private RadioButton payLaterButton;
    private RadioButton payNowButton;
    private LinearLayout challanFineLayout;

    /**
     * The form's working record. Draft restore and results from follow-up screens replace it
     * outright, so applySelections must run after each replacement to keep the views in step.
     */
    private MChallan challan;
    /**
     * Set in onCreate when a "Draft_data" extra is present. It makes initViews rebuild the challan
     * from the JSON snapshot stored in its extra data.
     */
    private boolean hasDraftData;
    private MessageDialog validationDialog;
    private ConfirmDialog2 draftDialog;
    private LinearLayout actionLayout;

    /**
     * These show only for pay later, because the pay-now path skips the third page and goes
     * straight to preview.
     */
    private ImageView page3Image;
    private ImageView divider3Image;
    private TypefaceTextView saveDraftText;
    private TypefaceTextView nextText;


    /**
     * Serializes the challan into its extra data when a draft is saved, and parses that snapshot
     * back in restoreFromExtraData.
     */
    private Gson gson = new Gson();


    /**
     * Returns an empty string when both checks pass, otherwise the message of the last check that
     * failed. The two checks run independently. If neither an action nor a fine method is chosen,
     * all five controls turn red, the scroll lands on the fine layout, and the fine-method message
     * is the one returned.
     */
    private String validateSelection() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        String message = "";
        if (!depositingCheckBox.isChecked() && !litteringCheckBox.isChecked() && !openUrinationCheckBox.isChecked()) {
            depositingCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            litteringCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            openUrinationCheckBox.setTextColor(getResources().getColor(R.color.delete_color));


            // getY is the block's offset inside its parent, so this scrolls the action block into
            // view.
            scrollView.scrollTo(0, (int) actionLayout.getY());
            message = getString(R.string.alert_select_atleast_one_action_name);

        }
        // RadioGroup reports -1 when no button is checked.
        if (fineMethodGroup.getCheckedRadioButtonId() == -1) {
            payNowButton.setTextColor(getResources().getColor(R.color.delete_color));
            payLaterButton.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) challanFineLayout.getY());
            message = getString(R.string.alert_select_atleast_one_challan_fine_method);
        }

        return message;
    }


    /**
     * The stored JSON snapshot replaces the whole challan. Only the id of the record that was
     * passed in is carried over onto the restored object.
     */
    private void restoreFromExtraData() {
        String challanExtraData = challan.getExtraData();
        MChallan restoredChallan = gson.fromJson(challanExtraData, MChallan.class);
        restoredChallan.setId(challan.getId());
        challan = restoredChallan;
        applySelections();
    }


    /**
     * Checkboxes are only ever checked here, never cleared. One fine button is always checked,
     * because a challan not ready to pay selects pay later. That selection fires the group
     * listener, so the page-3 indicator and the next label follow.
     */
    private void applySelections() {
        if (challan.isLittering()) {
            litteringCheckBox.setChecked(true);
        }
        if (challan.isDepositing()) {
            depositingCheckBox.setChecked(true);
        }
        if (challan.isUrinatinginPublic()) {
            openUrinationCheckBox.setChecked(true);
        }
        if (challan.isReadyToPay()) {
            payNowButton.setChecked(true);
        } else {
            payLaterButton.setChecked(true);
        }
    }

    private void initViews() {
        // set up Actionbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleText.setText(getString(R.string.btn_fill_mchallan));

        TypefaceTextView title = (TypefaceTextView) findViewById(R.id.tfTitle);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        actionLayout = (LinearLayout) findViewById(R.id.llAction);
        litteringCheckBox = (CheckBox) findViewById(R.id.cbLittering);
        depositingCheckBox = (CheckBox) findViewById(R.id.cbDepositing);
        openUrinationCheckBox = (CheckBox) findViewById(R.id.cbOpenUrination);
        challanFineLayout = (LinearLayout) findViewById(R.id.llChallanFine);
        fineMethodGroup = (RadioGroup) findViewById(R.id.radioGroupChallanFine);
        payNowButton = (RadioButton) findViewById(R.id.radioPayNow);
        payLaterButton = (RadioButton) findViewById(R.id.radioPayLater);

        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.llButtonDraftNext);
        saveDraftText = (TypefaceTextView) findViewById(R.id.tvSaveDraft);
        nextText = (TypefaceTextView) findViewById(R.id.tvNext);
        divider3Image = (ImageView) findViewById(R.id.ivDivider3);
        page3Image = (ImageView) findViewById(R.id.ivPage3);

        // Keeps the step indicator and the next label in sync with the fine method each time the
        // selection changes.
        fineMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioPayNow) {
                    divider3Image.setVisibility(View.GONE);
                    page3Image.setVisibility(View.GONE);
                } else if (checkedId == R.id.radioPayLater) {
                    divider3Image.setVisibility(View.VISIBLE);
                    page3Image.setVisibility(View.VISIBLE);
                }
                // Pay now gives "save changes" in edit mode and "preview" otherwise. Pay later
                // always gives "next".
                nextText.setText(getString(checkedId == R.id.radioPayNow ? (challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.preview) : R.string.next));
            }
        });

        // Edit mode is entered from the preview screen. The title changes and the earlier choices
        // are put back into the views.
        if (challan != null && challan.isEditPreviewScreen1()) {
            titleText.setText(getString(R.string.edit_m_challan));
            applySelections();
        }

        // This runs after the edit-mode block, so when both apply, the draft snapshot's selections
        // are the ones that stay.
        if (hasDraftData) {
            restoreFromExtraData();
        }

        // The listener fires only on a change, so the label is set here once for the starting
        // state. With no fine button checked, as on a fresh challan, it reads "next".
        nextText.setText(getString(fineMethodGroup.getCheckedRadioButtonId() == R.id.radioPayNow ? challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.preview : R.string.next));
        // In edit mode the draft button becomes a cancel button; onSaveAsDraftClick checks the
        // same flag and just closes.
        saveDraftText.setText(getString(challan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));


    }


    /**
     * Removes the red highlighting from a previous failed validation. onNextClick calls it before
     * validating again.
     */
    private void resetTextColors() {
        depositingCheckBox.setTextColor(getResources().getColor(R.color.black));
        litteringCheckBox.setTextColor(getResources().getColor(R.color.black));
        openUrinationCheckBox.setTextColor(getResources().getColor(R.color.black));
        payNowButton.setTextColor(getResources().getColor(R.color.black));
        payLaterButton.setTextColor(getResources().getColor(R.color.black));
    }


    /**
     * Copies the view state onto the challan, builds the action-name string and sets officer
     * fields, then navigates unless a draft is being saved.
     */
    private void saveSelectionsAndNavigate() {
        // Captured before the fine method is overwritten, so the edit branch can detect a switch
        // from pay now to pay later.
        boolean previousMode = challan.isReadyToPay();

        challan.setLittering(litteringCheckBox.isChecked());
        challan.setDepositing(depositingCheckBox.isChecked());
        challan.setUrinatinginPublic(openUrinationCheckBox.isChecked());
        challan.setReadyToPay(fineMethodGroup.getCheckedRadioButtonId() == R.id.radioPayNow);

        // Commas go only between chosen names. With littering and urination ticked, depositing
        // adds nothing, the second check sees a non-empty builder, and the result is
        // "Littering,Open Urination in Public Area".
        StringBuilder sb = new StringBuilder("");

        if (challan.isLittering()) {
            sb.append("Littering");
        }
        if (sb.toString().length() > 0 && challan.isDepositing()) {
            sb.append(",");
        }
        if (challan.isDepositing()) {
            sb.append("Depositing-Rubbish/Filth");
        }
        if (sb.toString().length() > 0 && challan.isUrinatinginPublic()) {
            sb.append(",");
        }
        if (challan.isUrinatinginPublic()) {
            sb.append("Open Urination in Public Area");
        }
        challan.setRadioResultActionName(sb.toString());

        // Only pay now stamps the officer from the session user, with the designation passed
        // through getValueOrDefault using the not-available string as fallback, and marks the
        // draft validation status true.
        if (challan.isReadyToPay()) {
            challan.setOfficerName(UMApp.getInstance().getSession().getUser().getAuthorName());
            challan.setOfficerDesignation(UMApp.getInstance().getValueOrDefault(UMApp.getInstance().getSession().getUser().getDesignation(), getString(R.string.not_available)));
            challan.setValidationForDraft_Status(true);
        } else {
            challan.setValidationForDraft_Status(false);
        }

        // For drafts, the fields above are filled but no activity is started; onSaveAsDraftClick
        // then stores the challan.
        if (challan.isFromDraft()) {
            return;
        }

        // In edit mode, switching from pay now to pay later opens the third page under request
        // 3334 so the missing details can be filled in. Any other edit result goes straight back
        // to the caller.
        if (challan.isEditPreviewScreen1()) {
            if (previousMode && !challan.isReadyToPay()) {
                challan.setIsEditPreviewScreen1(true);
                Intent intent = new Intent(AddChallan2673aForm2Activity.this, AddChallanForm3Activity.class);
                intent.putExtra("PreviewData", challan);
                intent.putExtra("is_edit_from_page_2", true);
                startActivityForResult(intent, 3334);
            } else {
                Intent intent = new Intent();
                intent.putExtra("PreviewData", challan);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            // A new challan goes to preview for pay now or to the third page for pay later. Both
            // use request 10221, whose result re-syncs this form.
            if (challan.isReadyToPay()) {
                Intent intent = new Intent(AddChallan2673aForm2Activity.this, MChallanPreviewActivity.class);
                intent.putExtra("PreviewData", challan);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 10221);
            } else {
                Intent intent = new Intent(AddChallan2673aForm2Activity.this, AddChallanForm3Activity.class);
                intent.putExtra("PreviewData", challan);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 10221);
            }
        }
    }

    /**
     * Shows a dismiss-only dialog with the validation message and stops there. Navigation happens
     * only when the message is empty.
     */
    private void proceedToNext() {
        String error = validateSelection();
        if (!TextUtils.isEmpty(error)) {
            validationDialog = new MessageDialog(this);
            validationDialog.setTitle(R.string.app_name);
            validationDialog.setMessage(error);
            validationDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validationDialog.dismiss();
                }
            });
            validationDialog.show();
            return;
        }

        saveSelectionsAndNavigate();
    }


    /**
     * Used by onSaveAsDraftClick to leave edit mode without saving.
     */
    public void close() {
        finish();
    }


    /**
     * Handles the two request codes started in saveSelectionsAndNavigate. Results other than
     * RESULT_OK leave the current challan untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The follow-up screen sends back its possibly changed challan, and this form adopts
            // it and re-checks the matching views.
            case 10221:
                if (resultCode == Activity.RESULT_OK) {
                    challan = (MChallan) data.getExtras().getSerializable("PreviewData");
                    applySelections();
                }
                break;
            // The third page was opened from edit mode, so its result is passed on to this
            // activity's own caller, which closes the form.
            case 3334:
                if (resultCode == Activity.RESULT_OK) {
                    challan = (MChallan) data.getExtras().getSerializable("PreviewData");
                    Intent intent = new Intent();
                    intent.putExtra("PreviewData", challan);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    applySelections();
                    finish();
                }
                break;
        }
    }

    public void onBackPressed(View v) {
        this.finish();
    }

    /**
     * PreviewData is read after Draft_data, so when both are present PreviewData becomes the
     * challan while hasDraftData stays true, and initViews then restores the draft snapshot over
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mchallan_267_3a_form_2);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("Draft_data")) {
            challan = (MChallan) bundle.getSerializable("Draft_data");
            hasDraftData = true;
        }
        if (bundle != null && bundle.containsKey("PreviewData")) {
            challan = (MChallan) bundle.getSerializable("PreviewData");
        }
        initViews();
    }

    /**
     * A challan restored from a draft carries the draft flag from its saved snapshot. Clearing it
     * is needed, or saveSelectionsAndNavigate would return before navigating.
     */
    public void onNextClick(View v) {
        challan.setFromDraft(false);
        resetTextColors();
        proceedToNext();
    }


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
     * In edit mode this button reads "cancel" and simply closes. Otherwise saving asks for
     * confirmation first.
     */
    public void onSaveAsDraftClick(View v) {
        if (challan.isEditPreviewScreen1()) {
            close();
            return;
        }

        draftDialog = new ConfirmDialog2(this);
        draftDialog.setTitle(R.string.save_as_draft);
        draftDialog.setMessageText(R.string.msg_draft);
        draftDialog.setLeftText(R.string.cancel);
        draftDialog.setRightText(R.string.ok);
        draftDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                draftDialog.dismiss();

                // The draft flag and date are set before saveSelectionsAndNavigate, so the
                // selections are stored on the challan. While saving a draft that call does not
                // start the next activity.
                challan.setFromDraft(true);
                challan.setOfflineCreatedDate(new Date());
                saveSelectionsAndNavigate();
                // The page count is set after the fields are filled but before serialization, so
                // the snapshot records that two pages are complete.
                challan.setPages_filled("2");
                String challanData = gson.toJson(challan);
                Log.d("ExtraDATA", challanData);
                // This snapshot is what restoreFromExtraData parses when the draft is reopened
                // with a "Draft_data" extra.
                challan.setExtraData(challanData);
                try {
                    // The challan is tied to the session user before it is stored. On SQLException
                    // an error dialog is shown and the form stays open, with the selections
                    // already copied onto the challan.
                    challan.setUserId(UMApp.getInstance().getSession().getUserId());
                    UMApp.getInstance().getDatabaseHelper().saveChallan(challan);
                } catch (SQLException e) {
                    e.printStackTrace();
                    validationDialog = new MessageDialog(AddChallan2673aForm2Activity.this);
                    validationDialog.setTitle(R.string.app_name);
                    validationDialog.setMessage("Unable to save the draft, please try again");
                    validationDialog.show();
                    return;
                }
                // After a successful save the user returns to the challan menu, and activities
                // stacked above it are cleared.
                Intent intent = new Intent(AddChallan2673aForm2Activity.this, MChallanMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AddChallan2673aForm2Activity.this.startActivity(intent);
                finish();
            }
        });
        draftDialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                draftDialog.dismiss();
            }
        });
        draftDialog.show();


    }


    /**
     * Opens the rule book screen; no data is passed and no result is expected.
     */
    public void openRuleBook(View view) {
        startActivity(new Intent(AddChallan2673aForm2Activity.this,RulebookWebActivity.class));
    }
}
