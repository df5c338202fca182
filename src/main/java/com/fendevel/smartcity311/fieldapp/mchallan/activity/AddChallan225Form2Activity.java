/*
 * Runs the second screen of the 225 challan form. It collects a placing or depositing choice, one
 * or more encroaching objects (with free text for "other"), an obstruction or encroachment choice
 * and an address. The challan comes in through the "Draft_data" or "PreviewData" extras, and
 * initViews fills the widgets from it. Next or save-changes checks the form with validateForm,
 * then copies the widgets into the challan with collectFormData. In edit mode the challan goes
 * back to the caller; otherwise it is passed to the next screen for a result. Save-as-draft stores
 * the challan as JSON through the app's database helper.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

/**
 * Every handler reads and writes the single challan field, so onCreate must set it before
 * initViews runs.
 */
public class AddChallan225Form2Activity extends AppCompatActivity {

    private LinearLayout placingGroupLayout;
    private LinearLayout encroachingObjectLayout;
    private LinearLayout otherLayout;
    private LinearLayout addressLayout;
    private RadioGroup placingRadioGroup;
    private RadioGroup obstructionRadioGroup;
    private RadioButton placingRadioButton;
    private RadioButton depositingRadioButton;
    private RadioButton radioObstruction;
    private RadioButton radioEncroachment;
    private CheckBox stallCheckBox, chairCheckBox, benchCheckBox, boxCheckBox, ladderCheckBox, baleCheckBox, otherCheckBox;
    private EditText addressEditText, otherEditText;

    private LinearLayout obstructionGroupLayout;
    /**
     * Holds the challan being edited. It is replaced by loadDraft and by onActivityResult, and
     * collectFormData writes the widget state back into it before it is sent on or saved.
     */
    private MChallan challan;
    /**
     * Set only when the "Draft_data" extra is present; initViews then rebuilds the challan from
     * its stored JSON.
     */
    private boolean draftMode;

    private TypefaceTextView placingLabel, depositingLabel, otherObjectLabel, addressLabel;
    private TypefaceTextView saveDraftButton;
    private TypefaceTextView nextButton;
    private MessageDialog messageDialog;
    private ConfirmDialog2 confirmDialog;

    private Toolbar toolbar;
    private TextView actionBarTitle;

    /**
     * Used to turn the challan into the draft JSON and back again, so the draft round trip depends
     * on MChallan's fields being Gson-serializable.
     */
    private Gson gson = new Gson();

    // Returns an error message for the first invalid section, or an empty string if the form is valid.
    private String validateForm() {
        // An empty string means the form is valid. Each failed check turns the matching labels
        // red, scrolls to that section and returns the first error only. The checks run in this
        // order: placing radio, at least one object box, "other" text, obstruction radio, address.
        String err = "";
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        int selectedId = placingRadioGroup.getCheckedRadioButtonId();

        if (selectedId == -1) {
            placingLabel.setTextColor(getResources().getColor(R.color.delete_color));
            depositingLabel.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) placingGroupLayout.getY());
            err = getString(R.string.alert_select_one_placing_depositing);
        } else if (!stallCheckBox.isChecked() && !chairCheckBox.isChecked() && !benchCheckBox.isChecked() && !boxCheckBox.isChecked() && !ladderCheckBox.isChecked() && !baleCheckBox.isChecked() && !otherCheckBox.isChecked()) {
            stallCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            chairCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            benchCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            boxCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            ladderCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            baleCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            otherCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) encroachingObjectLayout.getY());
            err = getString(R.string.alert_select_atleast_one_encroaching_object);
        } else if (!TextUtils.isEmpty(otherEditText.getText().toString()) || !otherCheckBox.isChecked()) {
            int radio = obstructionRadioGroup.getCheckedRadioButtonId();
            if (radio == -1) {
                radioObstruction.setTextColor(getResources().getColor(R.color.delete_color));
                radioEncroachment.setTextColor(getResources().getColor(R.color.delete_color));
                scrollView.scrollTo(0, (int) obstructionGroupLayout.getY());
                err = getString(R.string.alert_select_one_causing_obstruction_or_encroachment_on);
            } else if (!(TextUtils.isEmpty(addressEditText.getText().toString()))) {

            } else {
                scrollView.scrollTo(0, (int) addressLayout.getY());
                this.addressLabel.setTextColor(getResources().getColor(R.color.delete_color));
                err = getString(R.string.alert_fill_up_address);
            }

        } else {
            scrollView.scrollTo(0, (int) otherLayout.getY());
            this.otherObjectLabel.setTextColor(getResources().getColor(R.color.delete_color));
            err = getString(R.string.alert_fill_other_encroaching_object);
        }
        return err;
    }

    /**
     * The draft's full state lives as JSON in extraData, not in the serialized extra itself. The
     * rebuilt object takes the database id from the stored row, so a later save is keyed by that
     * same id.
     */
    private void loadDraft() {
        String data = challan.getExtraData();
        MChallan challan225Screen2 = gson.fromJson(data, MChallan.class);
        challan225Screen2.setId(challan.getId());
        challan = challan225Screen2;
        // Marks the rebuilt challan as coming from a draft.
        challan.setFromDraft(true);
        populateFields();
    }

    /**
     * Only ever checks widgets and fills text; it never unchecks a box or clears a field. Values
     * already on screen stay put when the challan's flag is false or its string is empty.
     */
    private void populateFields() {
        //populate the data
        if (challan.getRadioResultEncroachmentBy() != null) {
            // Matching ignores case against the same literals that collectFormData writes, so
            // "placing" would also select the Placing button.
            if (challan.getRadioResultEncroachmentBy().equalsIgnoreCase("Placing")) {
                placingRadioButton.setChecked(true);
            } else if (challan.getRadioResultEncroachmentBy().equalsIgnoreCase("Depositing")) {
                depositingRadioButton.setChecked(true);
            }
        }

        if (challan.isCheckBoxStall())
            stallCheckBox.setChecked(true);

        if (challan.isCheckBoxChair())
            chairCheckBox.setChecked(true);

        if (challan.isCheckBoxBench())
            benchCheckBox.setChecked(true);

        if (challan.isCheckBoxBox())
            boxCheckBox.setChecked(true);

        if (challan.isCheckBoxLadder())
            ladderCheckBox.setChecked(true);

        if (challan.isCheckBoxBale())
            baleCheckBox.setChecked(true);

        if (challan.isCheckBoxOther225())
            otherCheckBox.setChecked(true);

        if (!TextUtils.isEmpty(challan.getOtherObject225()))
            otherEditText.setText(challan.getOtherObject225());

        if (challan.getRadioResultCauseOfInfraction() != null) {
            if (challan.getRadioResultCauseOfInfraction().equalsIgnoreCase("Obstruction to")) {
                radioObstruction.setChecked(true);
            } else if (challan.getRadioResultCauseOfInfraction().equalsIgnoreCase("Encroachment on")) {
                radioEncroachment.setChecked(true);
            }
        }

        if (!TextUtils.isEmpty(challan.getAddress225()))
            addressEditText.setText(challan.getAddress225());
    }

    /**
     * Binds every widget before populateFields or loadDraft touches them. Titles and button labels
     * switch to edit wording when the challan is marked as an edit of the preview.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitle.setText(getString(R.string.btn_fill_mchallan));
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

        addressEditText = (EditText) findViewById(R.id.edtAddressOfObstructionOrEncroachment);
        otherEditText = (EditText) findViewById(R.id.edtOther);
        placingGroupLayout = (LinearLayout) findViewById(R.id.llRadioGroupEncroachmentDoneBy);
        encroachingObjectLayout = (LinearLayout) findViewById(R.id.llEncroachingObject);
        otherLayout = (LinearLayout) findViewById(R.id.llOther);
        addressLayout = (LinearLayout) findViewById(R.id.llAddressOfObstructionOrEncroachment);
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.llButton_draft_next);

        obstructionGroupLayout = (LinearLayout) findViewById(R.id.llRadioGroupObstructionEncroachment);
        placingRadioGroup = (RadioGroup) findViewById(R.id.radioGroupPlacingDepositing);
        obstructionRadioGroup = (RadioGroup) findViewById(R.id.radioGroupObstructionEncroachment);
        placingRadioButton = (RadioButton) findViewById(R.id.radioPlacing);
        depositingRadioButton = (RadioButton) findViewById(R.id.radioDepositing);
        radioObstruction = (RadioButton) findViewById(R.id.radio_obstruction);
        radioEncroachment = (RadioButton) findViewById(R.id.radioEncroachment);

        placingLabel = (TypefaceTextView) findViewById(R.id.tfPlacing);
        depositingLabel = (TypefaceTextView) findViewById(R.id.tfDepositing);
        otherObjectLabel = (TypefaceTextView) findViewById(R.id.tfOther2);
        addressLabel = (TypefaceTextView) findViewById(R.id.tfOther3);
        saveDraftButton = (TypefaceTextView) findViewById(R.id.tvSaveDraft);
        nextButton = (TypefaceTextView) findViewById(R.id.tvNext);

        stallCheckBox = (CheckBox) findViewById(R.id.cbStall);
        chairCheckBox = (CheckBox) findViewById(R.id.cbChair);
        otherCheckBox = (CheckBox) findViewById(R.id.cbOther);
        ladderCheckBox = (CheckBox) findViewById(R.id.cbLadder);
        baleCheckBox = (CheckBox) findViewById(R.id.cbBale);
        boxCheckBox = (CheckBox) findViewById(R.id.cbBox);
        benchCheckBox = (CheckBox) findViewById(R.id.cbBench);

        // The "other" text section starts hidden and is shown only when the "other" box ends up
        // checked.
        otherLayout.setVisibility(View.GONE);

        if (challan.isEditPreviewScreen1()) {
            actionBarTitle.setText(getString(R.string.edit_m_challan));
            // This populateFields call runs before the checkbox listener is attached, so a
            // restored "other" tick does not show otherLayout. The explicit visibility check below
            // covers that case.
            populateFields();
        }


        // In edit mode the left button becomes Cancel and the right one Save Changes.
        // onSaveAsDraftClick and submitForm branch on the same flag to match.
        nextButton.setText(getString(challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
        saveDraftButton.setText(getString(challan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));

        if (otherCheckBox.isChecked()) otherLayout.setVisibility(View.VISIBLE);
        // Keeps the "other" text section visible exactly while the "other" box is ticked.
        otherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (otherCheckBox.isChecked()) {
                    otherLayout.setVisibility(View.VISIBLE);
                } else {
                    otherLayout.setVisibility(View.GONE);
                }

            }
        });
        // loadDraft runs after the listener is attached, so a restored "other" tick shows
        // otherLayout through the listener.
        if (draftMode) {
            loadDraft();
        }

    }

    /**
     * Turns every label that validateForm may have turned red back to black, so only the current
     * attempt's errors stay highlighted.
     */
    private void resetTextColors() {
        placingLabel.setTextColor(getResources().getColor(R.color.black));
        depositingLabel.setTextColor(getResources().getColor(R.color.black));
        stallCheckBox.setTextColor(getResources().getColor(R.color.black));
        chairCheckBox.setTextColor(getResources().getColor(R.color.black));
        benchCheckBox.setTextColor(getResources().getColor(R.color.black));
        boxCheckBox.setTextColor(getResources().getColor(R.color.black));
        ladderCheckBox.setTextColor(getResources().getColor(R.color.black));
        baleCheckBox.setTextColor(getResources().getColor(R.color.black));
        otherCheckBox.setTextColor(getResources().getColor(R.color.black));

        otherObjectLabel.setTextColor(getResources().getColor(R.color.black));

        radioObstruction.setTextColor(getResources().getColor(R.color.black));
        radioEncroachment.setTextColor(getResources().getColor(R.color.black));

        addressLabel.setTextColor(getResources().getColor(R.color.black));

    }

    /**
     * Copies the widget state into the challan without validating. When called from the draft path
     * with no radio selected, the challan keeps its previous radio value.
     */
    private void collectFormData() {

        int selectedId = placingRadioGroup.getCheckedRadioButtonId();
        if (selectedId == R.id.radioPlacing) {
            challan.setRadioResultEncroachmentBy("Placing");
        } else if (selectedId == R.id.radioDepositing) {
            challan.setRadioResultEncroachmentBy("Depositing");
        }

        // Always copies the "other" text, ticked or not. setOtherObject225 below is set only when
        // the box is ticked, so an unticked box leaves that field at its earlier value.
        challan.setOtherEncroachingObject225(otherEditText.getText().toString());

        // Builds a space-separated summary of the ticked objects in a fixed order. For example,
        // Stall, Bench and Other with "Cart" gives "Stall Bench Cart". Without Other it gives
        // "Stall Bench " with a trailing space.
        String encroachingObjectItems = "";

        if (stallCheckBox.isChecked()) {
            encroachingObjectItems += "Stall ";
            challan.setCheckBoxStall(true);
        } else {
            challan.setCheckBoxStall(false);
        }
        if (chairCheckBox.isChecked()) {
            encroachingObjectItems += "Chair ";
            challan.setCheckBoxChair(true);
        } else {
            challan.setCheckBoxChair(false);
        }
        if (benchCheckBox.isChecked()) {
            encroachingObjectItems += "Bench ";
            challan.setCheckBoxBench(true);
        } else {
            challan.setCheckBoxBench(false);
        }
        if (boxCheckBox.isChecked()) {
            encroachingObjectItems += "Box ";
            challan.setCheckBoxBox(true);
        } else {
            challan.setCheckBoxBox(false);
        }
        if (ladderCheckBox.isChecked()) {
            encroachingObjectItems += "Ladder ";
            challan.setCheckBoxLadder(true);
        } else {
            challan.setCheckBoxLadder(false);
        }
        if (baleCheckBox.isChecked()) {
            encroachingObjectItems += "Bale ";
            challan.setCheckBoxBale(true);
        } else {
            challan.setCheckBoxBale(false);
        }
        if (otherCheckBox.isChecked()) {
            encroachingObjectItems += otherEditText.getText().toString();
            challan.setCheckBoxOther225(true);
            challan.setOtherObject225(otherEditText.getText().toString());
        } else {
            challan.setCheckBoxOther225(false);
        }

        challan.setEncroachingObjectItems225(encroachingObjectItems);

        selectedId = obstructionRadioGroup.getCheckedRadioButtonId();
        if (selectedId == R.id.radio_obstruction) {
            challan.setRadioResultCauseOfInfraction("Obstruction to");
        } else if (selectedId == R.id.radioEncroachment) {
            challan.setRadioResultCauseOfInfraction("Encroachment on");
        }

        challan.setAddress225(addressEditText.getText().toString());

    }

    /**
     * An invalid form only shows the error dialog and leaves the challan untouched. A valid form
     * is collected first, so both the edit result and the next screen receive the updated challan.
     */
    private void submitForm() {
        String err = validateForm();
        if (!TextUtils.isEmpty(err)) {

            messageDialog = new MessageDialog(this);
            messageDialog.setTitle(R.string.app_name);
            messageDialog.setMessageText(err);
            messageDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();

        } else {
            collectFormData();

            Intent intent;
            // In edit mode, reached from a preview, the updated challan goes back to the caller
            // under the same "PreviewData" key, and this screen closes.
            if (challan.isEditPreviewScreen1()) {
                intent = new Intent();
                intent.putExtra("PreviewData", challan);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }

            intent = new Intent(AddChallan225Form2Activity.this, AddChallanForm3Activity.class);
            intent.putExtra("PreviewData", challan);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 10221 is checked in onActivityResult to take back the challan the next
            // screen may have changed.
            startActivityForResult(intent, 10221);
        }
    }

    public void closeScreen() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the local challan with the next screen's copy and refreshes the widgets, so
        // changes made further on appear here when the user returns. The data intent must carry
        // "PreviewData".
        if (requestCode == 10221 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            challan = (MChallan) extras.getSerializable("PreviewData");
            populateFields();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mchallan_225_form_2);
        Bundle extras = getIntent().getExtras();
        // When both extras are present, "PreviewData" is read last and becomes the challan, but
        // draftMode stays true, so loadDraft still rebuilds from that challan's extraData.
        if (extras != null && extras.containsKey("Draft_data")) {
            challan = (MChallan) extras.getSerializable("Draft_data");
            draftMode = true;
        }

        if (extras != null && extras.containsKey("PreviewData")) {
            challan = (MChallan) extras.getSerializable("PreviewData");
        }
        initViews();
    }

    /**
     * Bound as the Next button's click handler. It resets the red highlights before validating
     * again.
     */
    public void onNextClick(View view) {
        resetTextColors();
        submitForm();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow just finishes this screen and does not save anything.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSaveAsDraftClick(View view) {

        // In edit mode this button reads Cancel, so it closes without saving and without returning
        // a result.
        if (challan.isEditPreviewScreen1()) {
            closeScreen();
            return;
        }

        confirmDialog = new ConfirmDialog2(this);
        confirmDialog.setTitle(R.string.save_as_draft);
        confirmDialog.setMessageText(R.string.msg_draft);
        confirmDialog.setLeftText(R.string.cancel);
        confirmDialog.setRightText(R.string.ok);
        confirmDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                collectFormData();
                // Records that two pages are filled and stamps the offline creation time before
                // serializing, so both are inside the stored JSON.
                challan.setPages_filled("2");
                challan.setOfflineCreatedDate(new Date());
                // The JSON is taken before setExtraData, so it holds the challan's earlier
                // extraData value, not itself. loadDraft later parses this string back.
                String extraData = gson.toJson(challan);
                Log.d("ExtraDATA", extraData);
                challan.setExtraData(extraData);
                try {
                    challan.setUserId(UMApp.getInstance().getPreferences().getUserId());
                    UMApp.getInstance().getDatabaseHelper().saveChallan(challan);
                } catch (SQLException e) {
                    e.printStackTrace();
                    messageDialog = new MessageDialog(AddChallan225Form2Activity.this);
                    messageDialog.setTitle(R.string.save_as_draft);
                    messageDialog.setMessageText("Unable to save the draft, please try again");
                    messageDialog.show();
                    return;
                }

                // Clear-top brings the menu screen back to the front and removes the form screens
                // stacked above it.
                Intent intent = new Intent(AddChallan225Form2Activity.this, MChallanMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        confirmDialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    public void openRuleBook(View view) {
        startActivity(new Intent(this, RulebookWebActivity.class));

    }

    /**
     * Bound as the Save Changes button's click handler. It does the same as onNextClick;
     * submitForm chooses between returning and moving on.
     */
    public void saveChanges(View v) {
        resetTextColors();
        submitForm();
    }

}
