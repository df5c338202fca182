/*
 * Collects the second page of an encroachment challan: whether the object was erected or set up,
 * which objects were found (six fixed checkboxes plus a free-text Other), whether it is fixed or
 * mobile, and whether it occupies a street or a footpath. onCreate takes an MChallan from the
 * intent extras, and initViews binds the widgets and copies any earlier answers back onto them
 * through restoreSelections. The Next and save-changes handlers clear the red error marks,
 * validate, copy the widgets into the challan, and then either return it to the caller (edit mode)
 * or pass it to the third page. Saving a draft serializes the whole challan to JSON, stores it
 * through the app's database helper and returns to the menu. The challan field is the shared
 * state: several methods read it and some replace it outright.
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

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.Date;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class AddChallan224Form2Activity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private LinearLayout actionNameLayout;
    private LinearLayout occupiedPortionLayout;
    private LinearLayout encroachmentTypeLayout;
    private RadioGroup actionRadioGroup;
    private RadioGroup occupiedPortionRadioGroup;
    private RadioGroup encroachmentTypeRadioGroup;
    private TypefaceTextView nextButton;
    private TypefaceTextView saveDraftButton;
    private RadioButton radioStreet;
    private RadioButton radioFootpath;
    private RadioButton radioErected;
    private RadioButton radioSetup;
    private RadioButton radioMobile;
    private RadioButton radioFixed;
    private CheckBox wallCheckBox;
    private CheckBox fenceCheckBox;
    private CheckBox railCheckBox;
    private CheckBox postCheckBox;
    private CheckBox stepCheckBox;
    private CheckBox boothCheckBox;
    private CheckBox otherCheckBox;
    private LinearLayout encroachingObjectLayout;
    private EditText otherEditText;
    private LinearLayout otherLayout;
    private TypefaceTextView otherLabel;
    /**
     * The record being filled in. loadDraftChallan and onActivityResult replace it with a new
     * object, so each of them calls restoreSelections afterwards to bring the widgets back in
     * line.
     */
    private MChallan challan;
    /**
     * Set only in onCreate, when the intent carries Draft_data. It tells initViews to rebuild the
     * challan from its stored JSON before anything reads it.
     */
    private boolean fromDraft;
    private ConfirmDialog2 saveDraftDialog;
    private MessageDialog infoDialog;
    /**
     * Used in both directions: loadDraftChallan parses the draft JSON and the draft-save handler
     * produces it.
     */
    private Gson gson = new Gson();

    /**
     * Checks the groups in a fixed order and stops at the first failure, returning its message; an
     * empty string means every check passed, which is how proceed tells success from failure. Each
     * failure paints the offending options in the delete colour and scrolls the form; the colour
     * stays until resetTextColors runs on the next click. Example: an action is chosen but no
     * object is ticked, so the second branch returns the encroaching-object alert.
     */
    private String validateInputs() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        int checkedRadioButtonId = actionRadioGroup.getCheckedRadioButtonId();
        int encroachingId = encroachmentTypeRadioGroup.getCheckedRadioButtonId();
        int occupiedPortionId = occupiedPortionRadioGroup.getCheckedRadioButtonId();
        // RadioGroup reports -1 when no button in the group is checked.
        if (checkedRadioButtonId == -1) {
            radioErected.setTextColor(getResources().getColor(R.color.delete_color));
            radioSetup.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) encroachingObjectLayout.getY());
            return getString(R.string.alert_select_one_erected_setup);
        } else if (!wallCheckBox.isChecked() && !fenceCheckBox.isChecked() && !railCheckBox.isChecked()
                && !postCheckBox.isChecked() && !stepCheckBox.isChecked() && !stepCheckBox.isChecked()
                && !boothCheckBox.isChecked() && !otherCheckBox.isChecked()) {
            wallCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            fenceCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            railCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            postCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            stepCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            boothCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            otherCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) actionNameLayout.getY());
            return getString(R.string.alert_select_atleast_one_encroaching_object);
        } else if (otherCheckBox.isChecked() && TextUtils.isEmpty(otherEditText.getText().toString())) {
            scrollView.scrollTo(0, (int) otherLayout.getY());
            otherLabel.setTextColor(getResources().getColor(R.color.delete_color));
            return getString(R.string.alert_fill_other_encroaching_object);
        } else if (encroachingId == -1) {
            radioFixed.setTextColor(getResources().getColor(R.color.delete_color));
            radioMobile.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) encroachmentTypeLayout.getY());
            return getString(R.string.alert_select_one_fixed_mobile);
        } else if (occupiedPortionId == -1) {
            radioStreet.setTextColor(getResources().getColor(R.color.delete_color));
            radioFootpath.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) occupiedPortionLayout.getY());
            return getString(R.string.alert_select_one_street_footpath);
        }
        return "";

    }

    /**
     * A draft challan arrives holding its id and a JSON snapshot in extra data. This parses the
     * full form state from that JSON, carries the stored id over to the new object, marks it as
     * coming from a draft and ticks the widgets to match. It requires challan to be non-null with
     * extra data, which holds whenever fromDraft is set.
     */
    private void loadDraftChallan() {
        String data = challan.getExtraData();
        MChallan draftChallan = gson.fromJson(data, MChallan.class);
        draftChallan.setId(challan.getId());
        challan = draftChallan;
        challan.setFromDraft(true);
        restoreSelections();
    }


    /**
     * Copies the challan's answers onto the widgets. It only ever checks boxes and buttons and
     * never unchecks them. The radio strings are matched case-insensitively against exactly the
     * values saveFormToChallan writes ("Erected", "Set up", "Fixed", "Mobile", "Public street",
     * "Footpath"); any other value leaves that group unselected.
     */
    private void restoreSelections() {
        if (challan.getRadioResultActionName() != null) {
            if (challan.getRadioResultActionName().equalsIgnoreCase("Erected")) {
                radioErected.setChecked(true);
            } else if (challan.getRadioResultActionName().equalsIgnoreCase("Set up")) {

                radioSetup.setChecked(true);
            }

        }
        if (challan.isCheckBoxWall())
            wallCheckBox.setChecked(true);
        if (challan.isCheckBoxFence())
            fenceCheckBox.setChecked(true);
        if (challan.isCheckBoxRail())
            railCheckBox.setChecked(true);
        if (challan.isCheckBoxPost())
            postCheckBox.setChecked(true);
        if (challan.isCheckBoxStep())
            stepCheckBox.setChecked(true);
        if (challan.isCheckBoxBooth())
            boothCheckBox.setChecked(true);
        // If the Other listener is already attached (as when called from onActivityResult),
        // ticking here also shows the Other field. During initViews the listener is attached
        // later, so initViews checks the box state itself.
        if (challan.isCheckBoxOther224())
            otherCheckBox.setChecked(true);
        // The text is restored whether or not Other is ticked.
        if (!TextUtils.isEmpty(challan.getOtherObject224()))
            otherEditText.setText(challan.getOtherObject224());

        if (challan.getRadioResultEncroachmentType() != null) {
            if (challan.getRadioResultEncroachmentType().equalsIgnoreCase("Fixed")) {
                radioFixed.setChecked(true);
            } else if (challan.getRadioResultEncroachmentType().equalsIgnoreCase("Mobile")) {

                radioMobile.setChecked(true);
            }

        }
        if (challan.getRadioResultOccupiedPortion() != null) {
            if (challan.getRadioResultOccupiedPortion().equalsIgnoreCase("Public street")) {
                radioStreet.setChecked(true);
            } else if (challan.getRadioResultOccupiedPortion().equalsIgnoreCase("Footpath")) {

                radioFootpath.setChecked(true);
            }

        }

    }

    /**
     * Binds every widget before the challan is read, because restoreSelections and validation
     * touch them. The draft must be loaded before the edit-mode checks, since the edit flag is
     * read from the rebuilt challan.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText.setText(getString(R.string.btn_fill_mchallan));
        actionNameLayout = (LinearLayout) findViewById(R.id.llRadioGroupActionName);
        encroachingObjectLayout = (LinearLayout) findViewById(R.id.llEncroachingObject);
        otherLayout = (LinearLayout) findViewById(R.id.llOther);
        occupiedPortionLayout = (LinearLayout) findViewById(R.id.llRadioGroupOccupiedPortion);
        encroachmentTypeLayout = (LinearLayout) findViewById(R.id.llRadioGroupEncroachmentType);
        LinearLayout serviceButtonLayout = (LinearLayout) findViewById(R.id.llButtonDraftNext);
        actionRadioGroup = (RadioGroup) findViewById(R.id.radioGroupErectedOrSetup);
        encroachmentTypeRadioGroup = (RadioGroup) findViewById(R.id.radioGroupFixedOrMobile);
        occupiedPortionRadioGroup = (RadioGroup) findViewById(R.id.radioGroupStreetOrFootpath);
        radioStreet = (RadioButton) findViewById(R.id.radioStreet);
        radioFootpath = (RadioButton) findViewById(R.id.radioFootpath);
        radioErected = (RadioButton) findViewById(R.id.radioErected);
        radioSetup = (RadioButton) findViewById(R.id.radioSetup);
        radioFixed = (RadioButton) findViewById(R.id.radioFixed);
        radioMobile = (RadioButton) findViewById(R.id.radioMobile);
        otherLabel = (TypefaceTextView) findViewById(R.id.tfOther2);
        wallCheckBox = (CheckBox) findViewById(R.id.cbWall);
        fenceCheckBox = (CheckBox) findViewById(R.id.cbFence);
        railCheckBox = (CheckBox) findViewById(R.id.cbRail);
        postCheckBox = (CheckBox) findViewById(R.id.cbPost);
        stepCheckBox = (CheckBox) findViewById(R.id.cbStep);
        boothCheckBox = (CheckBox) findViewById(R.id.cbBooth);
        otherCheckBox = (CheckBox) findViewById(R.id.cbOther);
        nextButton = (TypefaceTextView) findViewById(R.id.tvNext);
        saveDraftButton = (TypefaceTextView) findViewById(R.id.tvSaveDraft);
        otherEditText = (EditText) findViewById(R.id.edtOther);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        if (fromDraft) {
            loadDraftChallan();
        }
        // Hidden by default and shown again below only if the restored state has Other ticked.
        this.otherLayout.setVisibility(View.GONE);
        // In edit mode the title changes and the earlier answers are restored. A draft opened in
        // edit mode is restored twice, but restoring only sets checks, so the result is the same.
        if (challan != null && challan.isEditPreviewScreen1()) {
            titleText.setText(getString(R.string.edit_m_challan));
            restoreSelections();
        }
        if (challan != null) {
            // Edit mode shows save changes and cancel; otherwise next and save as draft. When no
            // challan was passed, the layout's own labels stay.
            nextButton.setText(getString(challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
            saveDraftButton.setText(getString(challan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));
        }
        // Needed because restoreSelections may have ticked Other before the listener below
        // existed.
        if (otherCheckBox.isChecked()) {
            otherLayout.setVisibility(View.VISIBLE);
        }
        // Keeps the Other text field visible exactly while the box is ticked.
        otherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (otherCheckBox.isChecked()) {
                    otherLayout.setVisibility(View.VISIBLE);

                } else {
                    otherLayout.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Undoes every red mark validateInputs can set (fourteen widgets), so each attempt shows only
     * the failure found on that attempt.
     */
    private void resetTextColors() {
        radioErected.setTextColor(getResources().getColor(R.color.black));
        radioSetup.setTextColor(getResources().getColor(R.color.black));
        wallCheckBox.setTextColor(getResources().getColor(R.color.black));
        fenceCheckBox.setTextColor(getResources().getColor(R.color.black));
        railCheckBox.setTextColor(getResources().getColor(R.color.black));
        postCheckBox.setTextColor(getResources().getColor(R.color.black));
        stepCheckBox.setTextColor(getResources().getColor(R.color.black));
        boothCheckBox.setTextColor(getResources().getColor(R.color.black));
        otherCheckBox.setTextColor(getResources().getColor(R.color.black));
        otherLabel.setTextColor(getResources().getColor(R.color.black));
        radioFixed.setTextColor(getResources().getColor(R.color.black));
        radioMobile.setTextColor(getResources().getColor(R.color.black));
        radioStreet.setTextColor(getResources().getColor(R.color.black));
        radioFootpath.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Writes each checkbox flag both ways, so unticking a box clears its stored flag. It also
     * builds the items text in a fixed order, adding each fixed word with a trailing space and
     * then the Other text. Example: Wall and Post ticked, plus Other with "Kiosk", gives "Wall
     * Post Kiosk"; Wall and Fence alone give "Wall Fence " with its trailing space. Radio answers
     * are written only when a button is checked; otherwise the previous value stays.
     */
    private void saveFormToChallan() {
        // Stored on every save, whether or not Other is ticked.
        challan.setOtherEncroachingObject224(otherEditText.getText().toString());
        StringBuilder itemBuilder = new StringBuilder();
        int id = actionRadioGroup.getCheckedRadioButtonId();
        if (wallCheckBox.isChecked()) {
            itemBuilder.append("Wall ");
            challan.setCheckBoxWall(true);
        } else challan.setCheckBoxWall(false);

        if (fenceCheckBox.isChecked()) {
            itemBuilder.append("Fence ");
            challan.setCheckBoxFence(true);
        } else challan.setCheckBoxFence(false);

        if (railCheckBox.isChecked()) {
            itemBuilder.append("Rail ");
            challan.setCheckBoxRail(true);
        } else challan.setCheckBoxRail(false);

        if (postCheckBox.isChecked()) {
            itemBuilder.append("Post ");
            challan.setCheckBoxPost(true);
        } else challan.setCheckBoxPost(false);

        if (stepCheckBox.isChecked()) {
            itemBuilder.append("Step ");
            challan.setCheckBoxStep(true);
        } else challan.setCheckBoxStep(false);

        if (boothCheckBox.isChecked()) {
            itemBuilder.append("Booth ");
            challan.setCheckBoxBooth(true);
        } else challan.setCheckBoxBooth(false);
        if (otherCheckBox.isChecked()) {
            itemBuilder.append(otherEditText.getText().toString());
            challan.setCheckBoxOther224(true);
            // This value, which restoreSelections reads back, is updated only while Other is
            // ticked.
            challan.setOtherObject224(otherEditText.getText().toString());
        } else challan.setCheckBoxOther224(false);
        String items = itemBuilder.toString();
        challan.setEncroachingObjectItems224(items);
        // These strings must match the ones restoreSelections compares against.
        if (id == R.id.radioErected) {
            challan.setRadioResultActionName("Erected");
        } else if (id == R.id.radioSetup) {
            challan.setRadioResultActionName("Set up");
        }
        int encroachingId = encroachmentTypeRadioGroup.getCheckedRadioButtonId();
        if (encroachingId == R.id.radioFixed) {
            challan.setRadioResultEncroachmentType("Fixed");
        } else if (encroachingId == R.id.radioMobile) {
            challan.setRadioResultEncroachmentType("Mobile");
        }

        int occupiedPortionId = occupiedPortionRadioGroup.getCheckedRadioButtonId();
        if (occupiedPortionId == R.id.radioFootpath) {
            challan.setRadioResultOccupiedPortion("Footpath");
        } else if (occupiedPortionId == R.id.radioStreet) {
            challan.setRadioResultOccupiedPortion("Public street");
        }

    }

    /**
     * On a validation failure, shows the message in a dialog and changes nothing. On success,
     * copies the form into the challan. In edit mode it returns the challan to the caller under
     * PreviewData and closes. Otherwise it opens page three with request code 10221, which
     * onActivityResult waits for.
     */
    private void proceed() {
        String message = validateInputs();
        if (!TextUtils.isEmpty(message)) {
            infoDialog = new MessageDialog(this);
            infoDialog.setTitle(R.string.app_name);
            infoDialog.setMessageText(message);
            infoDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialog.dismiss();
                }
            });
            infoDialog.show();
        } else {
            saveFormToChallan();
            if (challan.isEditPreviewScreen1()) {
                Intent intent = new Intent();
                intent.putExtra("PreviewData", challan);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent(this, AddChallanForm3Activity.class);
                intent.putExtra("PreviewData", challan);
                // CLEAR_TOP removes any activities above an existing page-three instance in the
                // task instead of stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 10221);
            }
        }


    }

    public void closeScreen() {
        finish();
    }

    /**
     * When page three returns RESULT_OK for request 10221, this adopts the challan it sends back
     * and re-ticks the widgets from it. Other results leave the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10221 && resultCode == RESULT_OK) {
            challan = (MChallan) data.getExtras().getSerializable("PreviewData");
            restoreSelections();


        }
    }

    /**
     * If both extras are present, PreviewData is read second and becomes the challan, while
     * fromDraft stays true, so initViews then rebuilds from that challan's extra data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews calls findViewById.
        setContentView(R.layout.activity_add_mchallan_224_form_2);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("Draft_data")) {
            challan = (MChallan) extras.getSerializable("Draft_data");
            fromDraft = true;
        }
        if (extras != null && extras.containsKey("PreviewData")) {
            challan = (MChallan) extras.getSerializable("PreviewData");
        }
        initViews();
    }

    /**
     * Click handler from the layout. It resets the colours first so that only the current failure
     * shows in red.
     */
    public void onNextClick(View view) {
        resetTextColors();
        proceed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the page without saving anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In edit mode this button is labelled Cancel (see initViews), so it just closes and drops the
     * unsaved changes. Otherwise it asks for confirmation before storing a draft.
     */
    public void onSaveAsDraftClick(View view) {
        if (challan.isEditPreviewScreen1()) {
            closeScreen();
            return;
        }
        saveDraftDialog = new ConfirmDialog2(this);
        saveDraftDialog.setTitle(R.string.save_as_draft);
        saveDraftDialog.setMessageText(R.string.msg_draft);
        saveDraftDialog.setLeftText(R.string.cancel);
        saveDraftDialog.setRightText(R.string.ok);
        saveDraftDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page number and date are set before serializing, so the JSON snapshot
                // includes them. loadDraftChallan later parses this same JSON from extra data.
                saveDraftDialog.dismiss();
                saveFormToChallan();
                challan.setPages_filled("2");
                challan.setOfflineCreatedDate(new Date());
                String form_json = gson.toJson(challan);
                Log.d("ExtraDATA", form_json);
                challan.setExtraData(form_json);
                try {
                    // The current session's user id is attached just before the database write.
                    challan.setUserId(UMApp.getInstance().getSessionManager().getUserId());
                    UMApp.getInstance().getDbHelper().saveChallan(challan);
                } catch (SQLException e) {
                    e.printStackTrace();
                    infoDialog = new MessageDialog(AddChallan224Form2Activity.this);
                    infoDialog.setTitle(R.string.app_name);
                    infoDialog.setMessageText("Unable to save the draft, please try again");
                    infoDialog.show();
                    return;
                }
                // After a successful save, returns to the menu; CLEAR_TOP drops the form pages
                // above an existing menu instance.
                Intent intent = new Intent(AddChallan224Form2Activity.this, MChallanMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });
        saveDraftDialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraftDialog.dismiss();
            }
        });
        saveDraftDialog.show();
    }

    /**
     * Opens the rule book screen without passing any form data.
     */
    public void openRuleBook(View view) {
        Intent intent = new Intent(this, RulebookWebActivity.class);
        startActivity(intent);
    }

    /**
     * Does the same as onNextClick; proceed decides between returning and moving forward based on
     * the edit flag.
     */
    public void saveChanges(View view) {
        resetTextColors();
        proceed();
    }
}
