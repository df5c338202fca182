/*
 * Collects the first part of a household inspection form: the visit date, the head of household's
 * name, age, phone and gender, and a list of other family members edited through
 * OtherPersonAdapter. onCreate reads the intent extras, optionally prefills the fields from a
 * serialized VbdInspectionAmcModel, and then calls setupViews to wire the gender rows and build
 * the family-member list. The adapter reports edits back through onFieldChanged and onDelete,
 * which change the shared familyMembers list in place. Saving as a draft writes amcModel as JSON
 * into a VbdInspectionAmcModel_DB row. Submitting validates every field and hands amcModel to
 * CreateVBDInspectionAmcPartTwoActivity.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection;

import app.adapter2.OtherPersonAdapter;
import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;
import app.util.JsonUtils;
import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.VBDInspectionMenuActivity;
import com.fendevel.smartcity311.model.VBDInspectionOtherFamilyMember;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel_DB;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class CreateVBDInspectionAmcOwnerActivity extends RoboActivity implements OtherPersonAdapter.OnOtherPersonListener {

    /**
     * Comes from the "title" extra and is passed on unchanged to the next screen.
     */
    String pageTitle = "";
    /**
     * Comes from the "type" extra. "Draft" and "ReInspection" make setupViews load the saved
     * family members, and only "Draft" makes a draft save reuse vbdId as the row id.
     */
    String inspectionType = "";
    String vbdId = "";
    String offlineFlag = "";

    /**
     * onCreate starts this as an empty model and replaces it with the "data" extra when one is
     * present; both save paths copy the view values into it.
     */
    VbdInspectionAmcModel amcModel;

    @InjectView(R.id.tfTitle)
    private TextView titleText;

    @InjectView(R.id.edtDate)
    private TypefaceTextView dateText;

    @InjectView(R.id.rvData)
    private RecyclerView dataRecycler;

    @InjectView(R.id.edtHomeMostPersonName)
    private EditText ownerNameInput;

    @InjectView(R.id.edtHomeMostPersonAge)
    private EditText ownerAgeInput;

    @InjectView(R.id.edtPhone)
    private EditText phoneInput;

    @InjectView(R.id.radioMale)
    private RadioButton maleRadio;

    @InjectView(R.id.radioFemale)
    private RadioButton femaleRadio;

    @InjectView(R.id.radioOther)
    private RadioButton otherRadio;

    @InjectView(R.id.llRadioMale)
    private LinearLayout maleRadioLayout;

    @InjectView(R.id.llRadioFemale)
    private LinearLayout femaleRadioLayout;

    @InjectView(R.id.llRadioOther)
    private LinearLayout radioOtherLayout;

    /**
     * The adapter holds this same list and its callbacks index into it by position, so edits made
     * here and there must stay in step.
     */
    private ArrayList<VBDInspectionOtherFamilyMember> familyMembers = new ArrayList<>();
    OtherPersonAdapter familyMemberAdapter;
    /**
     * A single row object is kept for the whole screen; each draft save sets its fields again and
     * inserts it.
     */
    VbdInspectionAmcModel_DB amcModelDb = new VbdInspectionAmcModel_DB();

    /**
     * Set by the family-member loop in submitFirstFormCLick. getValidationError returns it only
     * after every head-of-household check passes, so those messages take priority.
     */
    private String validationError = "";

    /**
     * Returns the message of the first check that fails, or "" when all pass. The order is date,
     * name, age, gender, phone, then the stored family-member error.
     */
    private String getValidationError() {
        if (dateText.getText().toString().equals("")) {
            return "કૃપા કરીને મુલાકાત લીધા તારીખ દાખલ કરો";
        }
        if (ownerNameInput.getText().toString().equals("")) {
            return "કૃપા કરીને ઘર ના મુખ્ય વ્યક્તિ નું નામ /Name of the head of the household દાખલ કરો";
        }
        if (ownerAgeInput.getText().toString().equals("")) {
            return "કૃપા કરીને ઘર ના મુખ્ય વ્યક્તિ ની ઉમર / Age of head of household દાખલ કરો";
        }
        if (!maleRadio.isChecked() && !femaleRadio.isChecked() && !otherRadio.isChecked()) {
            return "કૃપા કરીને ઘર ના મુખ્ય વ્યક્તિ ની જાતિ / Gender of the head person of the household પસંદ કરો";
        }
        // Only the length is checked, not the content: "987654321" (9 characters) fails, while any
        // string of 10 or more characters passes.
        if (phoneInput.getText().toString().length() < 10) {
            return "કૃપા કરીને ઘર ના મુખ્ય વ્યક્તિ નો ફોન નંબર / Phone number of head of household દાખલ કરો";
        }
        if (!validationError.equals("")) {
            return validationError;
        }

        return "";
    }

    /**
     * The radio buttons themselves are made unclickable, so only the surrounding rows change them.
     * Each row's handler checks exactly one of the three, which gives group behaviour without a
     * RadioGroup.
     */
    private void setupViews() {
        maleRadio.setClickable(false);
        femaleRadio.setClickable(false);
        otherRadio.setClickable(false);

        maleRadioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
                otherRadio.setChecked(false);
            }
        });
        femaleRadioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleRadio.setChecked(false);
                femaleRadio.setChecked(true);
                otherRadio.setChecked(false);
            }
        });
        radioOtherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleRadio.setChecked(false);
                femaleRadio.setChecked(false);
                otherRadio.setChecked(true);
            }
        });

        // A fresh list is built here. Saved members are copied in only for Draft or ReInspection,
        // so for any other type the model's members are not shown, and the next save replaces them
        // with this list.
        familyMembers = new ArrayList<>();
        if ((inspectionType.equals("Draft") || inspectionType.equals("ReInspection"))) {
            if (amcModel.getFamily_membersArrayList() != null) {
                if (!amcModel.getFamily_membersArrayList().isEmpty()) {
                    familyMembers.addAll(amcModel.getFamily_membersArrayList());
                }
            }
        }
        // Must run after familyMembers is assigned, because the adapter is built around that list
        // object.
        setupAdapter();

    }

    private void setupAdapter() {
        familyMemberAdapter = new OtherPersonAdapter(CreateVBDInspectionAmcOwnerActivity.this, familyMembers, this);

        dataRecycler.setAdapter(familyMemberAdapter);
        dataRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    public void onFieldChanged(int position, String fieldTag, String value) {
        if ("txtName".equals(fieldTag)) {
            familyMembers.get(position).setName(value);
        } else if ("txtAge".equals(fieldTag)) {
            familyMembers.get(position).setAge(value);
        } else if ("txtPhone".equals(fieldTag)) {
            familyMembers.get(position).setPhone(value);
        } else if ("radioGender".equals(fieldTag)) {
            familyMembers.get(position).setGender(value);
        }
    }

    public void btnBackClick(View view) {
        finish();
    }

    @Override
    public void onDelete(int position) {
        // The list is only checked for being non-empty here; the removal waits until the user
        // confirms in the dialog.
        if (familyMembers.size() > 0) {
            final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
            confirmDialog.setTitle(R.string.app_name);
            confirmDialog.setMessage("Are you sure you want to delete this block?");
            confirmDialog.setPositiveButton(R.string.yes);
            confirmDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    // The member at the captured position is removed, and notifyDataSetChanged
                    // rebinds every row. For example, deleting position 1 of 3 moves the old
                    // position 2 to position 1.
                    familyMembers.remove(position);
                    familyMemberAdapter.notifyDataSetChanged();
                }
            });
            confirmDialog.setNegativeButton(R.string.cancel);
            confirmDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    }

    public void onAddMoreItemClick(View view) {
        // The new member's fields stay unset until onFieldChanged fills them. Submit validation
        // reads them through nullToEmpty, so an untouched row fails on its name.
        familyMembers.add(new VBDInspectionOtherFamilyMember());
        familyMemberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_inspection_amc_owner);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        amcModel = new VbdInspectionAmcModel();
        // The flag is cleared at the start and set true only when a "data" model is loaded below.
        UMApp.isDataLoaded = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                pageTitle = extras.getString("title");
                titleText.setText(pageTitle);
            }
            if (extras.containsKey("type")) {
                inspectionType = extras.getString("type");
                // vbdID and oFFLine are read only when the "type" key is present.
                vbdId = extras.getString("vbdID");
                offlineFlag = extras.getString("oFFLine");
            }
            if (extras.containsKey("data")) {
                amcModel = (VbdInspectionAmcModel) extras.getSerializable("data");

                // When the model has no visit date, today's date is used in dd-MM-yyyy format.
                if (StringUtils.nullToEmpty(amcModel.getVisited_date()).equals("")) {
                    dateText.setText(StringUtils.nullToEmpty(UMApp.formatCurrentDate("dd-MM-yyyy")));
                } else {
                    dateText.setText(StringUtils.nullToEmpty(amcModel.getVisited_date()));
                }

                ownerNameInput.setText(StringUtils.nullToEmpty(amcModel.getOwner_name()));
                ownerAgeInput.setText(StringUtils.nullToEmpty(amcModel.getOwner_age()));
                phoneInput.setText(StringUtils.nullToEmpty(amcModel.getOwner_mobile()));

                // The switch runs on getOwner_gender() with a missing value read as "";
                // unmatched values leave all three radios unchecked.
                switch (StringUtils.nullToEmpty(amcModel.getOwner_gender())) {
                    case "Male":
                        maleRadio.setChecked(true);
                        femaleRadio.setChecked(false);
                        otherRadio.setChecked(false);
                        break;
                    case "Female":
                        maleRadio.setChecked(false);
                        femaleRadio.setChecked(true);
                        otherRadio.setChecked(false);
                        break;
                    case "Other":
                        maleRadio.setChecked(false);
                        femaleRadio.setChecked(false);
                        otherRadio.setChecked(true);
                        break;
                }
                UMApp.isDataLoaded = true;
            } else {
                // With extras but no model, the fields stay empty and only the date is filled with
                // today.
                dateText.setText(StringUtils.nullToEmpty(UMApp.formatCurrentDate("dd-MM-yyyy")));
            }
        } else {
            // Only reached when the intent has no extras at all.
            dateText.setText(StringUtils.nullToEmpty(UMApp.formatCurrentDate("dd-MM-yyyy")));
        }

        // Runs last because it reads inspectionType and amcModel, which are set above.
        setupViews();
    }

    public void onSaveAsDraftClick(View view) {
        // Drafts skip validation, so empty fields are saved as they are. The gender is stored as
        // the radio's label text, and onCreate's switch restores it only if that text is "Male",
        // "Female" or "Other". If no radio is checked, the model keeps its previous gender.
        amcModel.setVisited_date(dateText.getText().toString());
        amcModel.setOwner_name(ownerNameInput.getText().toString().trim());
        amcModel.setOwner_age(ownerAgeInput.getText().toString().trim());
        amcModel.setOwner_mobile(phoneInput.getText().toString().trim());
        if (maleRadio.isChecked()) {
            amcModel.setOwner_gender(maleRadio.getText().toString());
        } else if (femaleRadio.isChecked()) {
            amcModel.setOwner_gender(femaleRadio.getText().toString());
        } else if (otherRadio.isChecked()) {
            amcModel.setOwner_gender(otherRadio.getText().toString());
        }
        amcModel.setFamily_membersArrayList(familyMembers);

        // Only a Draft gets its id set from vbdId. If the id cannot be parsed, the error is
        // printed and the id is left as it was.
        if (inspectionType.equals("Draft")) {
            if (!vbdId.equals("")) {
                try {
                    amcModelDb.setId(Integer.parseInt(vbdId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        amcModelDb.setOffline_date(getOfflineDate());
        // The whole model, family members included, is stored on the row as one JSON value.
        amcModelDb.setVbdArrayList(JsonUtils.vbdInspectionToJson(amcModel));

        try {
            // If the insert succeeds, a confirmation dialog is shown. Pressing OK opens
            // VBDInspectionMenuActivity with CLEAR_TOP and closes this screen. Any exception from
            // the insert shows the failure dialog instead.
            UMApp.getInstance().getDatabaseHelper().insert(amcModelDb);

            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage("Saved as Draft.");
            messageDialog.setOnOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();

                    Intent loginIntent = new Intent(CreateVBDInspectionAmcOwnerActivity.this, VBDInspectionMenuActivity.class);
                    loginIntent.putExtra("title", "VBD Inspections");
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                    finish();
                }
            });
            messageDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitle(getString(R.string.app_name));
            messageDialog.setMessage("Unable to save draft.");
            messageDialog.show();
        }
    }

    public void submitFirstFormCLick(View view) {
        // Cleared on every submit, so an error that the user has since corrected does not block a
        // later attempt.
        validationError = "";
        // Stops at the first member with a problem. Name, age and gender are required in that
        // order. The phone is optional, but if filled it needs at least 10 characters: a member
        // with name "A", age "30", a gender and phone "12345" fails on the phone.
        for (int i = 0; i < familyMembers.size(); i++) {
            if (StringUtils.nullToEmpty(familyMembers.get(i).getName()).equals("")) {
                validationError = "કૃપા કરીને ઘરના અન્ય વ્યક્તિઓ ની માહિતી દાખલ કરો ";
                break;
            } else if (StringUtils.nullToEmpty(familyMembers.get(i).getAge()).equals("")) {
                validationError = "કૃપા કરીને ઘરના અન્ય વ્યક્તિઓ ની ઉમર / Age દાખલ કરો ";
                break;
            } else if (StringUtils.nullToEmpty(familyMembers.get(i).getGender()).equals("")) {
                validationError = "કૃપા કરીને ઘરના અન્ય વ્યક્તિઓ ની જાતિ / Gender પસંદ કરો ";
                break;
            } else if (!StringUtils.nullToEmpty(familyMembers.get(i).getPhone()).equals("")) {
                if (StringUtils.nullToEmpty(familyMembers.get(i).getPhone()).length() < 10) {
                    validationError = "કૃપા કરીને ઘરના અન્ય વ્યક્તિઓ નુ ફોન નંબર/ Phone number દાખલ કરો ";
                    break;
                }
            }
        }

        // A family-member error is shown only after all head-of-household checks pass.
        String result = getValidationError();
        if (!result.equals("")) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitle(getString(R.string.app_name));
            messageDialog.setMessage(result);
            messageDialog.show();
        } else {
            // Copies the views into amcModel in the same way as the draft save.
            amcModel.setVisited_date(dateText.getText().toString());
            amcModel.setOwner_name(ownerNameInput.getText().toString().trim());
            amcModel.setOwner_age(ownerAgeInput.getText().toString().trim());
            amcModel.setOwner_mobile(phoneInput.getText().toString().trim());
            if (maleRadio.isChecked()) {
                amcModel.setOwner_gender(maleRadio.getText().toString());
            } else if (femaleRadio.isChecked()) {
                amcModel.setOwner_gender(femaleRadio.getText().toString());
            } else if (otherRadio.isChecked()) {
                amcModel.setOwner_gender(otherRadio.getText().toString());
            }
            amcModel.setFamily_membersArrayList(familyMembers);

            // The mode, ids and title are passed on, and amcModel travels as the serializable
            // "data" extra, the same key this screen's onCreate reads.
            Intent intent = new Intent(CreateVBDInspectionAmcOwnerActivity.this, CreateVBDInspectionAmcPartTwoActivity.class);
            intent.putExtra("title", pageTitle);
            intent.putExtra("type", inspectionType);
            intent.putExtra("oFFLine", offlineFlag);
            intent.putExtra("vbdID", "" + vbdId);
            Bundle args = new Bundle();
            args.putSerializable("data", amcModel);
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    /**
     * Formats the current moment with UMApp.formatDate; the result is stored on the draft row as
     * its offline date.
     */
    public String getOfflineDate() {
        Date today = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(today, false);
    }

}
