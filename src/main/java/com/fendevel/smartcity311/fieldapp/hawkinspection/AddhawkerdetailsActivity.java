/*
 * Collects the details of one household member of a hawker (photo, names, gender, birth date, age,
 * identity numbers and relation), checks them and hands them back to the calling screen. The
 * caller passes a VendorDetail under "vendorDetails". With "isedit" set, the member at "position"
 * is prefilled and later replaced; otherwise a new member is appended. The photo comes back from
 * CamActivity through onActivityResult. The relation choices come from the database. onSubmitClick
 * runs validate first, then returns the whole VendorDetail with RESULT_OK and finishes.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.ShowPhotoActivity;
import com.fendevel.smartcity311.model.VendorRelation;
import com.fendevel.smartcity311.network.result.Member;
import com.fendevel.smartcity311.network.result.VendorDetail;
import com.fendevel.smartcity311.view.AddPhotoView;
import com.fendevel.smartcity311.view.DateTextView;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class AddhawkerdetailsActivity extends RoboActivity {

    @InjectView(R.id.tvGenderMale)
    private TypefaceTextView maleText;
    @InjectView(R.id.tvGenderFemale)
    private TypefaceTextView femaleText;
    @InjectView(R.id.AddPhotoItem)
    private AddPhotoView photoView;
    @InjectView(R.id.editFirstName)
    private EditText firstNameEdit;
    @InjectView(R.id.editLastName)
    private EditText lastNameEdit;
    @InjectView(R.id.editAge)
    private EditText ageEdit;

    @InjectView(R.id.tvBirthDate)
    private DateTextView birthDateView;

    @InjectView(R.id.editAadharcard)
    private EditText aadharEdit;
    @InjectView(R.id.editRationcard)
    private EditText rationEdit;
    @InjectView(R.id.editelection_id)
    private EditText electionEdit;
    @InjectView(R.id.spVendorRelation)
    private Spinner relationSpinner;
    @InjectView(R.id.scrollview)
    private ScrollView scrollView;
    /**
     * Rows read from the database. relationNames lists their names with a placeholder at index 0
     * and "Other" at the end, so spinner position equals the relations index plus one.
     */
    private List<VendorRelation> relations;
    private ArrayList<String> relationNames;
    /**
     * Empty or null both mean no photo, and validate rejects either.
     */
    private String photoPath = "";
    /**
     * -1 means no gender chosen yet, 0 is male and 1 is female. On submit, any value other than 0
     * is written as "Female".
     */
    int gender = -1;
    private Date selectedDate;
    private DateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    /**
     * Birth dates are parsed from and written back in apiFormat. displayFormat is used only for
     * the label on screen.
     */
    private DateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private VendorDetail vendorDetail;
    private boolean isEdit = false;
    /**
     * Index into vendorDetail's member list. It is read only in edit mode, where that member is
     * prefilled and later overwritten.
     */
    private int position = 0;
    /**
     * Spinner position to preselect in edit mode. It stays -1 until a matching relation name is
     * found.
     */
    private int relationIndex = -1;

    public void btnBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored, and resultCode is never checked.
        if (data == null)
            return;
        // 87 is the request code used when the camera is opened in onAddPhotoClick.
        if (requestCode == 87) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("extra.path")) {
                photoPath = bundle.getString("extra.path");
                photoView.setPhoto(photoPath);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addhawkerdetails);

        // "isedit" and "position" are read only when "vendorDetails" is present. Without it the
        // screen adds a new member to a fresh VendorDetail.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("vendorDetails")) {
            vendorDetail = (VendorDetail) bundle.getSerializable("vendorDetails");
            isEdit = bundle.getBoolean("isedit", false);
            position = bundle.getInt("position", 0);
        }

        photoView.setActions(new AddPhotoView.PhotoActionListener() {
            @Override
            public void onAddPhotoClick() {
                Intent intent = new Intent(AddhawkerdetailsActivity.this, CamActivity.class);
                intent.putExtra("type", CamActivity.TYPE_PHOTO);
                startActivityForResult(intent, 87);
            }

            @Override
            public void onPhotoClick(View btnView) {
                Intent intent = new Intent(AddhawkerdetailsActivity.this, ShowPhotoActivity.class);
                intent.putExtra("extra.photo.url", photoPath);
                intent.putExtra("extra.title", "Hawker Photo");
                startActivity(intent);
            }

            @Override
            public void onRemoveClick(View btn) {
                // Clearing the path makes validate demand a new photo before submitting.
                photoPath = null;
            }
        });

        birthDateView.setDateFormat(displayFormat);
        birthDateView.setActions(new DateTextView.DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                selectedDate = date;
                // Age is the difference in calendar years only. For example, a birth year 30
                // before the current year gives 30 whatever the month and day. The user can still
                // edit the field.
                ageEdit.setText("" + (new Date().getYear() - date.getYear()));
            }
        });

        try {
            relations = UMApp.getInstance().getDatabaseHelper().getAll(VendorRelation.class);
            relationNames = new ArrayList<String>(relations.size());
            for (int j = 0; j < relations.size(); j++) {
                relationNames.add(relations.get(j).getRelationName());
                // The member at "position" is read only when editing. The index j is taken before
                // the placeholder is inserted, and the last matching name wins.
                if (isEdit && vendorDetail != null && !TextUtils.isEmpty(vendorDetail.getMembers().get(position).getRelationship()) && relations.get(j).getRelationName().equals(vendorDetail.getMembers().get(position).getRelationship())) {
                    relationIndex = j;
                }
            }


            // validate treats this placeholder as "no relation chosen". Inserting it shifts every
            // database name up by one position.
            relationNames.add(0, "Please Select Relation");
            relationNames.add("Other");

            // Here a null relationship simply does not match "Other".
            if (isEdit && vendorDetail != null && vendorDetail.getMembers() != null && "Other".equals(vendorDetail.getMembers().get(position).getRelationship())) {
                relationIndex = relationNames.size() - 1;
            } else {
                // shift past the placeholder entry inserted at index 0
                relationIndex = relationIndex + 1;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            relationNames = new ArrayList<String>();
            relationNames.add("Please Select Relation");
            relationNames.add("Other");
        }

        // If the database read failed, only the placeholder and "Other" are offered.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner_dropdown,
                R.id.tv_item, relationNames);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        relationSpinner.setAdapter(adapter);


        // Copies the member at position into the form. Gender, the photo and the birth date are
        // restored along with the text fields.
        if (isEdit) {
            aadharEdit.setText(vendorDetail.getMembers().get(position).getAadhar_card_no());
            ageEdit.setText(vendorDetail.getMembers().get(position).getAge());
            electionEdit.setText(vendorDetail.getMembers().get(position).getElection_id());
            lastNameEdit.setText(vendorDetail.getMembers().get(position).getLastName());
            firstNameEdit.setText(vendorDetail.getMembers().get(position).getFirstName());
            rationEdit.setText(vendorDetail.getMembers().get(position).getRation_card_no());

            relationSpinner.setSelection(relationIndex);

            // Any gender other than "male" (ignoring case) selects female. The grey frame marks
            // the chosen option, as in onGenderChangeClick.
            maleText.setBackgroundResource(vendorDetail.getMembers().get(position).getGender().equalsIgnoreCase("male") ? R.drawable.frame_road_work_grey : R.drawable.frame_road_work);
            femaleText.setBackgroundResource(vendorDetail.getMembers().get(position).getGender().equalsIgnoreCase("male") ? R.drawable.frame_road_work : R.drawable.frame_road_work_grey);
            gender = vendorDetail.getMembers().get(position).getGender().equalsIgnoreCase("male") ? 0 : 1;
            String path = vendorDetail.getMembers().get(position).getThumb();
            photoPath = path;
            photoView.setPhoto(path);
            if (vendorDetail.getMembers().get(position).getDob() != null) {
                try {
                    // If parsing fails, selectedDate stays null, so validate asks for a birth date
                    // before the member can be saved.
                    Date date = apiFormat.parse(vendorDetail.getMembers().get(position).getDob());
                    selectedDate = date;
                    birthDateView.setText(displayFormat.format(date));
                } catch (ParseException e) {

                    e.printStackTrace();
                }
            } else {
                birthDateView.setText(getString(R.string.not_available));
            }

        }
    }

    /**
     * Only the two gender views change state. The grey background marks the selected one.
     */
    public void onGenderChangeClick(View btnView) {

        switch (btnView.getId()) {

            case R.id.tvGenderMale:
                maleText.setBackgroundResource(R.drawable.frame_road_work_grey);
                femaleText.setBackgroundResource(R.drawable.frame_road_work);
                gender = 0;
                break;
            case R.id.tvGenderFemale:
                maleText.setBackgroundResource(R.drawable.frame_road_work);
                femaleText.setBackgroundResource(R.drawable.frame_road_work_grey);
                gender = 1;
                break;
        }
    }

    public void onSubmitClick(View view) {
        if (validate()) {
            Member detail = new Member();
            detail.setIsSelected(true);
            // The spinner text is stored as shown, so "Other" is saved literally and matches the
            // "Other" check when the member is edited again.
            detail.setRelationship(relationSpinner.getSelectedItem().toString());
            detail.setFirstName(firstNameEdit.getText().toString());
            detail.setLastName(lastNameEdit.getText().toString());
            detail.setAge(ageEdit.getText().toString());
            // validate has already made sure selectedDate is not null here.
            detail.setDob(apiFormat.format(selectedDate));
            detail.setElection_id(electionEdit.getText().toString());
            detail.setRation_card_no(rationEdit.getText().toString());
            detail.setAadhar_card_no(aadharEdit.getText().toString());
            detail.setGender(gender == 0 ? "Male" : "Female");
            // The same path is stored both as the thumbnail and as the original.
            detail.setThumb(photoPath);
            detail.setOriginal(photoPath);

            if (vendorDetail == null) {
                vendorDetail = new VendorDetail();
            }
            if (vendorDetail.getMembers() == null)
                vendorDetail.setMembers(new ArrayList<Member>());

            // New members are appended. In edit mode the member at position is replaced in place,
            // so the list order is kept.
            if (!isEdit) {
                vendorDetail.getMembers().add(detail);
            } else {
                vendorDetail.getMembers().set(position, detail);
            }


            Intent intent = new Intent();
            // The whole VendorDetail, including all the other members, goes back under the same
            // key it arrived with.
            intent.putExtra("vendorDetails", vendorDetail);

            setResult(RESULT_OK, intent);
            finish();

        }
    }

    public void showMessage(String message) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Checks run in a fixed order and only the first failure is shown. Some branches scroll the
     * failing field into view. Age must be non-empty, but its content is not checked.
     */
    public boolean validate() {
        String msg = "";
        if (TextUtils.isEmpty(photoPath)) {
            msg = "You have to take picture of hawker.";
            scrollView.smoothScrollTo(0, 0);
        } else if (TextUtils.isEmpty(firstNameEdit.getText().toString())) {
            msg = "First name of hawker can not be empty.";
            scrollView.smoothScrollTo(0, 0);
        } else if (gender == -1) {
            msg = "Please select gender of hawker.";
            scrollView.smoothScrollTo(0, lastNameEdit.getBottom());
        } else if (selectedDate == null) {
            msg = "Please select birth date of hawker.";
        } else if (TextUtils.isEmpty(ageEdit.getText().toString())) {
            msg = "Please enter age of hawker.";
            scrollView.smoothScrollTo(0, ageEdit.getTop() - 30);
        } else if (relationSpinner.getSelectedItemPosition() == 0) {
            msg = "Please select relation of hawker. if it's not in relation then select other.";
        }

        if (!TextUtils.isEmpty(msg)) {
            showMessage(msg);
            return false;
        }
        return true;
    }

}
