/*
 * Lets a signed-in user edit their profile. populateForm, run from onCreate, fills the form from
 * stored preferences and the local databases, and onItemSelected reloads the ward list whenever
 * the zone changes. The camera, department picker and office picker are started from click
 * handlers, and their results return through onActivityResult: request 102 for the camera, result
 * codes 93 and 70 for the pickers. submitClick validates the form and calls submitRegistration,
 * which sends everything through ReportSubmitTask2, saves the returned user into preferences and
 * broadcasts "profile_changed". For one configured city with face recognition on,
 * FaceVerificationTask first indexes the new photo with Amazon Rekognition and passes the face id
 * on.
 */
package com.fendevel.smartcity311.activity;

import app.util.AppPreferences;
import app.util.DateFormats;
import app.util.Logger;
import app.util.NetworkUtil;
import app.util.SearchTextWatcher;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.rekognition.AmazonRekognition;
import com.amazonaws.services.rekognition.AmazonRekognitionClient;
import com.amazonaws.services.rekognition.model.FaceRecord;
import com.amazonaws.services.rekognition.model.IndexFacesRequest;
import com.amazonaws.services.rekognition.model.IndexFacesResult;
import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.PhoneNumberVarificationActivity;
import com.fendevel.smartcity311.fieldapp.SelectDepartmentActivity;
import com.fendevel.smartcity311.fieldapp.SelectOfficeActivity;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.ModuleAction;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.LoginResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;
import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task2.ApiTask;
import app.task2.ReportSubmitTask2;
import app.dialog.MessageDialog;

/**
 * Acts as the OnItemSelectedListener for the zone, ward and designation spinners, and
 * onItemSelected tells them apart by view id.
 */
public class EditProfileActivity extends RoboActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Hidden by onItemSelected whenever any designation other than the last entry in the list is
     * chosen.
     */
    @InjectView(R.id.fl_designation) private FrameLayout designationLayout;



    /**
     * populateForm fills these fields from preferences and gives each a SearchTextWatcher bound to
     * its matching hint view. getValidationError and submitRegistration read them back.
     */
    @InjectView(R.id.edFirstname) EditText firstNameField;
    @InjectView(R.id.edLastname) EditText lastNameField;
    @InjectView(R.id.edPassword) EditText passwordField;
    @InjectView(R.id.edConfirm) EditText confirmField;
    @InjectView(R.id.editPhoneNumber) EditText phoneField;
    @InjectView(R.id.editDesignation) EditText designationField;
    @InjectView(R.id.edEmail) EditText emailField;


    /**
     * setupSpinners puts a placeholder entry at position 0 of each spinner's list.
     * getValidationError treats position 0 as nothing chosen.
     */
    @InjectView(R.id.spZone) private Spinner zoneSpinner;
    @InjectView(R.id.spWard) private Spinner wardSpinner;
    @InjectView(R.id.spDesignation) private Spinner designationSpinner;


    @InjectView(R.id.tfFirstnameHint) private TypefaceTextView firstNameHintView;
    @InjectView(R.id.tfLastnameHint) private TypefaceTextView lastNameHintView;
    @InjectView(R.id.tfPasswordHint) private TypefaceTextView passwordHintView;
    @InjectView(R.id.tfConfirmHint) private TypefaceTextView confirmHintView;
    @InjectView(R.id.tfPhoneHint) private TypefaceTextView phoneHintView;
    @InjectView(R.id.tfDesignationHint) private TypefaceTextView designationHintView;

    @InjectView(R.id.tfAddPhoto) private TypefaceTextView addPhotoView;

    @InjectView(R.id.ivPhoto) private ImageView avatarView;

    @InjectView(R.id.lPassword) private ViewGroup passwordLayout;
    @InjectView(R.id.tvFbPs) private TextView forgotPasswordView;
    @InjectView(R.id.btnRegister) private TextView registerButton;

    @InjectView(R.id.llSelectOffices) private LinearLayout officesLayout;
    @InjectView(R.id.tfSelectOffices) private TypefaceTextView officesView;
    @InjectView(R.id.llPhoneNumber)
    private LinearLayout phoneNumberLayout;

    /**
     * Absolute path of the compressed photo, set only by setPhoto on success; null until then. A
     * non-null value lifts the photo requirement in validation, allows the face check in
     * submitClick, and is passed to the register task.
     */
    private String photoPath;
    /**
     * Shared by FaceVerificationTask and submitRegistration. Each creates a fresh dialog and
     * stores it here, so whichever runs last owns this field.
     */
    private ProgressDialog progressDialog;

    /**
     * Backs zoneAdapter; index 0 is the "Select Zone" placeholder with zone id "0".
     */
    private List<Zone> zones = new ArrayList<>();
    private ArrayAdapter<Zone> zoneAdapter;
    /**
     * wardAdapter holds this same list object, so onItemSelected refills it in place with clear
     * and addAll rather than replacing it. Otherwise the adapter would keep showing the old wards.
     */
    private List<Ward> wards = new ArrayList<>();
    private ArrayAdapter<Ward> wardAdapter;
    /**
     * True until the first zone selection. That first selection restores the saved ward through
     * selectWard; every later zone change resets the ward spinner to the placeholder.
     */
    private boolean firstWardSelection = true;

    /**
     * Department and sub-department ids of the stored user, collected by setupDepartments to
     * decide which entries start out filtered.
     */
    private List<String> departmentIds = new ArrayList<>();
    private List<String> subDepartmentIds = new ArrayList<>();
    private List<Designation> designations = new ArrayList<>();
    private ArrayAdapter<Designation> designationAdapter;
    /**
     * When true, submitRegistration sends an empty designation instead of the spinner's selected
     * item.
     */
    private boolean designationSkipped;
    /**
     * Semicolon-joined names of the departments the user has selected, shown in departmentsView
     * when not all are selected.
     */
    private String departmentNames = "";
    /**
     * setupOffices appends each matched office name to this string, separated by ";".
     */
    private String officeNames = "";

    /**
     * Set by selectZone or by a zone spinner selection. submitRegistration reads its id and name.
     */
    private Zone selectedZone;
    List<Office> offices;
    /**
     * Starts as the stored user's office ids and is replaced by the picker's result (result code
     * 70). Sent to the server only for the configured city.
     */
    List<String> selectedOfficeIds;
    /**
     * Passed to and returned from SelectDepartmentActivity under "all_department".
     * setupDepartments clears it when any department or sub-department is left unselected.
     */
    private boolean allDepartmentsSelected = true;
    /**
     * setupOffices checks this first and shows the "all offices" label when it is set.
     */
    private boolean allOfficesSelected = false;

    @InjectView(R.id.tfDepartments) private TypefaceTextView departmentsView;
    private Ward selectedWard;
    /**
     * Key is the 1-based position of a department in departments, as a string; value is that
     * department's sub-departments, each carrying a filtered flag. For example, the department at
     * index 0 has key "1".
     */
    private HashMap<String, List<SubDepartment>> departmentFilterMap;

    /**
     * All Department rows from the local database. Their order must stay aligned with
     * departmentFilterMap's keys, because getDepartmentIds pairs index i with key i+1.
     */
    List<Department> departments;

    @InjectView(R.id.llEmployeeID) private LinearLayout employeeIdLayout;
    @InjectView(R.id.edEmployeeId)
    private EditText employeeIdField;
    @InjectView(R.id.edPayBillNo)
    private EditText payBillNoField;
    @InjectView(R.id.tfEmployeeIdHint) private TypefaceTextView employeeIdHintView;
    /**
     * The "employee_id" field found inside the "user" module action. It decides whether the
     * employee id section is shown.
     */
    private ModuleAction employeeIdAction;

    /**
     * Filled in populateForm from the upload credential table of the asset database. They remain
     * empty strings if that read fails, and FaceVerificationTask uses them to build the
     * Rekognition client.
     */
    String awsAccessKey = "";
    String awsSecretKey = "";
    String awsCollectionId = "";
    AssetDatabaseHelper database;
    /**
     * Set only for the configured city, from the face-recognition preference. submitClick checks
     * it before starting face verification.
     */
    private boolean faceCheckRequired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        populateForm();
    }


    /**
     * The break only leaves the inner loop, so the outer scan continues and a later "user" module
     * with an employee_id field replaces the earlier match. The section is shown only when a
     * matching field exists and is marked visible.
     */
    private void initUserFields() {
        List<ModuleAction> studentFields = null;
        studentFields = UMApp.getInstance().getPreferences().getModuleActions();

        if (studentFields != null) {
            for (ModuleAction moduleAction : studentFields) {
                if (moduleAction.getCode() != null && moduleAction.getCode().equalsIgnoreCase("user")) {
                    for (ModuleAction action : moduleAction.getFields()) {
                        if (action.getCode() != null && action.getCode().equalsIgnoreCase("employee_id")) {
                            employeeIdAction = action;
                            break;
                        }
                    }
                }

            }
        }

        employeeIdLayout.setVisibility(employeeIdAction != null && employeeIdAction.is_visible() ? View.VISIBLE : View.GONE);

        String employeeId = UMApp.getInstance().getPreferences().getUser().getEmployee_id();
        // An employee id already stored on the user is shown and locked, so it cannot be changed
        // here.
        if(employeeId!=null){
            employeeIdField.setText(employeeId);
            employeeIdField.setEnabled(false);
        }
        // For the configured city this overrides the visibility rule above: the section is always
        // shown, both fields are locked, and a null pay bill number is displayed as empty text.
        if("53a908d6ed39fc707e8b4567".equals(UMApp.getInstance().getPreferences().getCityId())){
            employeeIdLayout.setVisibility(View.VISIBLE);
            employeeIdField.setEnabled(false);
            payBillNoField.setText(StringUtils.orEmpty(UMApp.getInstance().getPreferences().getUser().getPaybill_no()));
            payBillNoField.setEnabled(false);
        }
    }

    /**
     * Returns the message of the first failing check in this fixed order, or "" when all pass;
     * submitClick treats "" as valid. For example, a phone of "98765" (length 5) yields the phone
     * message even if no zone is chosen. Two empty password fields pass, since only equality is
     * checked. A photo is demanded only when none was taken and the stored avatar URL contains
     * "avatar_missing".
     */
    private String getValidationError() {

        String errorMessage;

        errorMessage = TextUtils.isEmpty(firstNameField.getText().toString()) ? getString(R.string.alert_fill_firstname)
                : TextUtils.isEmpty(lastNameField.getText().toString()) ? getString(R.string.alert_fill_lastname)
                : !passwordField.getText().toString().equals(confirmField.getText().toString()) ? getString(R.string.alert_password_not_match)
                : phoneField.getText().toString().length() < 10 ? getString(R.string.alert_valid_phone_number)
                : zoneSpinner.getSelectedItemPosition() == 0 ? getString(R.string.alert_please_select_zone)
                : wardSpinner.getSelectedItemPosition() == 0 ? getString(R.string.alert_please_select_ward)
                : designationSpinner.getSelectedItemPosition() == 0 ?getString(R.string.alert_please_select_designation)
                : photoPath == null && UMApp.getInstance().getPreferences().getAvatarUrl().contains("avatar_missing") ? getString(R.string.alert_photo)
                : "";

        return errorMessage;
    }

    /**
     * Compresses the captured file, then shows it and keeps its path and bytes for upload and face
     * indexing. A compression error is logged and reported, and photoPath stays as it was.
     */
    private void setPhoto(File temp) {
        // The onSuccess parameter shadows temp and is the compressed output, so it is that file's
        // path and bytes that are kept, not the original capture's.
        Luban.compress(this, temp)
                .putGear(3)
                .launch(new OnCompressListener() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("error",""+e.getLocalizedMessage());
                        MessageDialog errorDialog = new MessageDialog(EditProfileActivity.this);
                        errorDialog.setMessage("Unable to process the captured image. Please try again.");
                        errorDialog.show();
                    }

                    @Override
                    public void onSuccess(File temp) {
                        addPhotoView.setVisibility(View.GONE);
                        Glide.with(EditProfileActivity.this).load(temp).centerCrop().into(avatarView);
                        try {
                            photoPath = temp.getAbsolutePath();
                            // photoBytes is what FaceVerificationTask sends to Rekognition, so it
                            // must be read here along with photoPath.
                            photoBytes = readFileBytes(temp);
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Builds the department id list sent with the profile. For each department at index i it looks
     * up key i+1. If sub-departments exist, only the filtered sub-department ids are added, never
     * the parent's id; otherwise the department's own id is added when it is filtered. Example:
     * departments [A, B], map {"1": [s1 filtered, s2 not]}, B filtered with no entry → [s1, B].
     * Returns null when either departments or the map is null.
     */
    private List<String> getDepartmentIds() {
        List<String> department_list = null;
        if (departments != null && departmentFilterMap != null) {
            department_list = new ArrayList<>();

           for (int i = 0; i < departments.size(); i++) {
                 if (departmentFilterMap.get("" + (i +1))!= null && departmentFilterMap.get("" + (i+1)).size() > 0) {
                    for(int j=0;j< departmentFilterMap.get("" + (i +1)).size();j++)
                    {
                        if (departmentFilterMap.get("" + (i +1)).get(j).isFiltered()){
                            department_list.add(departmentFilterMap.get("" + (i +1)).get(j).getId());
                        }
                    }
                } else if (departments.get(i).isFiltered()) {
                    department_list.add(departments.get(i).getDepartmentId());
                }
            }

        }

        return department_list;
    }

    /**
     * Steps run in this order: office visibility, the credentials read, hint watchers, fields from
     * preferences, field locks and button label, spinners, departments, offices, keyboard hide,
     * user fields, and the face flag. The Range lint is suppressed because getColumnIndex may
     * return -1.
     */
    @SuppressLint("Range")
    private void populateForm() {
        if (UMApp.getInstance().getPreferences().getCityId().equals("53a908d6ed39fc707e8b4567")){
            officesLayout.setVisibility(View.VISIBLE);
        } else {
            officesLayout.setVisibility(View.GONE);
        }
        try{
            database = new AssetDatabaseHelper(EditProfileActivity.this);
            database.prepareDatabase();
            // Each row overwrites the three values, so when the table has several rows the last
            // row's values remain. Any exception is only printed and leaves the earlier values in
            // place.
            Cursor cursor = database.queryDatabase("Select * from "+AssetDatabaseHelper.uploadCredentialTable);
            if (cursor.getCount() > 0){
                while (cursor.moveToNext()){
                    awsAccessKey=cursor.getString(cursor.getColumnIndex(""+AssetDatabaseHelper.accessKeyIdColumn));
                    awsSecretKey=cursor.getString(cursor.getColumnIndex(""+AssetDatabaseHelper.secretAccessKeyColumn));
                    awsCollectionId=cursor.getString(cursor.getColumnIndex(""+AssetDatabaseHelper.collectionIdColumn));
                    String bucketColumn = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.bucketColumn));
                }
            }
            cursor.close();
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        firstNameField.addTextChangedListener(new SearchTextWatcher(firstNameHintView));
        lastNameField.addTextChangedListener(new SearchTextWatcher(lastNameHintView));
        passwordField.addTextChangedListener(new SearchTextWatcher(passwordHintView));
        confirmField.addTextChangedListener(new SearchTextWatcher(confirmHintView));
        phoneField.addTextChangedListener(new SearchTextWatcher(phoneHintView));
        designationField.addTextChangedListener(new SearchTextWatcher(designationHintView));
        employeeIdField.addTextChangedListener(new SearchTextWatcher(employeeIdHintView));


        AppPreferences prefs = UMApp.getInstance().getPreferences();
        firstNameField.setText(prefs.getFirstName());
        lastNameField.setText(prefs.getLastName());
        // The stored avatar is loaded only when its URL is non-empty; otherwise the layout's
        // default image stays.
        if (!prefs.getAvatarUrl().isEmpty()) {
            Glide.with(this).load(prefs.getAvatarUrl()).centerCrop().into(avatarView);
        }
        passwordLayout.setVisibility(prefs.isSocialLogin() ? View.GONE : View.VISIBLE);
        phoneField.setText(prefs.getMobileNumber());
        designationField.setText(prefs.getDesignation());
        emailField.setText(prefs.getAlternateEmail());
        // A user with a statutory authority value cannot edit name, phone or designation here.
        if(prefs.getUser().getStatutary_authority() != null){
            firstNameField.setEnabled(false);
            lastNameField.setEnabled(false);
            phoneField.setEnabled(false);
            designationSpinner.setEnabled(false);
        }

        if (prefs.isSocialLogin()) {
            forgotPasswordView.setVisibility(View.VISIBLE);
            registerButton.setText(R.string.update);
        }
        // User type 6 hides the phone section entirely; every other type shows it.
        if (prefs.getUserType() == 6) {
            phoneNumberLayout.setVisibility(View.GONE);
        } else {
            phoneNumberLayout.setVisibility(View.VISIBLE);
        }
        // This runs after the social-login label, so an unverified or pending phone always ends
        // with the "verify now" label. For a pending change, the new number replaces the one set
        // above.
        if (!UMApp.getInstance().getPreferences().isMobileVerified()) {
            registerButton.setText(R.string.verify_now);
        } else if(UMApp.getInstance().getPreferences().hasPendingPhoneChange()){
            registerButton.setText(R.string.verify_now);
            phoneField.setText(prefs.getNewMobileNumber());
        }

        // Spinners are set up before departments and offices. setupDepartments and setupOffices
        // share one try, so an exception in departments skips the offices setup too.
        setupSpinners();
        try {
            setupDepartments();
            // The search filter's offices are reset before setupOffices reads the user's stored
            // office ids.
            if (UMApp.getInstance().getPreferences().getCityId().equals("53a908d6ed39fc707e8b4567")){
                UMApp.getInstance().getSearchFilter().resetOffices();
                setupOffices();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(firstNameField.getWindowToken(), 0);

        // Runs after setupSpinners and the preference fill, so its locking of the employee id and
        // pay bill fields is applied last.
        initUserFields();

        if("53a908d6ed39fc707e8b4567".equals(UMApp.getInstance().getPreferences().getCityId())){
            faceCheckRequired = UMApp.getInstance().getPreferences().isFaceRecEnabled();
        }
    }

    /**
     * Example: departments A (subs a1, a2) and B (no subs), with the user holding sub a1 and
     * department B. Then a1 is filtered and a2 is not, so A is unfiltered but its name is still
     * listed, while B is filtered. The label becomes "A;B" and allDepartmentsSelected is false.
     */
    private void setupDepartments() throws SQLException {
        allDepartmentsSelected = true;
        List<Department> userDepartments = UMApp.getInstance().getPreferences().getUser().getDepartmentsList();
        List<SubDepartment> userSubDepartments = UMApp.getInstance().getPreferences().getUser().getSubDepartment();
        List<String> selectedData = new ArrayList<>();
        if (userDepartments != null) {
            for (Department department : userDepartments) {
                departmentIds.add(department.getDepartmentId());
            }
        }
        if (userSubDepartments != null) {
            for (SubDepartment subDepartment : userSubDepartments) {
                subDepartmentIds.add(subDepartment.getId());
            }
        }

        departmentFilterMap = new HashMap<>();
        // Every department is first unfiltered; filtering is rebuilt below only from the user's
        // stored ids.
        departments = UMApp.getInstance().getDatabaseHelper().getAll(Department.class);

        if (departments!= null && departments.size() > 0) {
            for (int count = 0; count < departments.size(); count++) {
                departments.get(count).setFiltered(false);
                List<SubDepartment> subDepartments = UMApp.getInstance().getDatabaseHelper().getDao(SubDepartment.class).queryBuilder().where().eq("parent_id", departments.get(count).getDepartmentId()).query();
                if (subDepartments != null && subDepartments.size() > 0) {
                    boolean isAllChildSelected = true;
                    boolean isAnyChildSelected = false;
                    for (SubDepartment subDepartment : subDepartments) {
                        if (subDepartmentIds.contains(subDepartment.getId())) {
                            subDepartment.setFiltered(true);
                            isAnyChildSelected = true;
                        } else {
                            subDepartment.setFiltered(false);
                            allDepartmentsSelected = false;
                            isAllChildSelected = false;
                        }
                    }
                    // Keyed by count+1, so the map's keys line up with getDepartmentIds' index
                    // lookup.
                    departmentFilterMap.put("" + (count + 1), subDepartments);
                    // A parent counts as filtered only when every one of its sub-departments is
                    // selected.
                    departments.get(count).setFiltered(isAllChildSelected);
                    if (isAnyChildSelected && !selectedData.contains(departments.get(count).getDepartmentId())) {
                        selectedData.add(departments.get(count).getName());
                    }
                } else if (departmentIds.contains(departments.get(count).getDepartmentId())) {
                    departmentFilterMap.put("" + (count + 1), subDepartments);
                    departments.get(count).setFiltered(true);
                    if (!selectedData.contains(departments.get(count).getDepartmentId())) {
                        selectedData.add(departments.get(count).getName());
                    }
                } else {
                    // A department with no sub-departments that the user does not hold also clears
                    // the all-selected flag.
                    allDepartmentsSelected = false;
                }
            }
        }

        // With no user departments or sub-departments at all, the placeholder is shown, even
        // though allDepartmentsSelected may still be true. If the database has no departments, the
        // flag stays true and "show all" is shown whenever the user has any list.
        if (userDepartments == null && userSubDepartments == null) {
            departmentsView.setText(R.string.Select_Department);
        } else if (allDepartmentsSelected) {
            departmentsView.setText(R.string.show_all_department);
            allDepartmentsSelected = true;
        } else if (selectedData.size() > 0) {
            departmentNames = TextUtils.join(";",selectedData);
            departmentsView.setText(departmentNames);
            departmentsView.setTextColor(getResources().getColor(R.color.blue_text));
        } else {
            departmentsView.setText(R.string.Select_Department);
        }
    }
    /**
     * Office names are collected in the order of the selected ids and matched by office id. An id
     * with no matching office adds nothing, and if nothing matches, officesView shows the empty
     * officeNames text.
     */
    private void setupOffices() throws SQLException {
        selectedOfficeIds = UMApp.getInstance().getPreferences().getUser().getOffice_ids();
        offices = UMApp.getInstance().getDatabaseHelper().getAll(Office.class);

        if (selectedOfficeIds == null) {
            officesView.setText(R.string.select_offices);
        } else if (allOfficesSelected) {
            officesView.setText(R.string.show_all_offices);
        } else {
            if (selectedOfficeIds != null && selectedOfficeIds.size() > 0 && offices != null && offices.size() > 0) {
                for (int i = 0; i < selectedOfficeIds.size(); i++) {
                    for (int j = 0; j < offices.size(); j++) {
                        if (selectedOfficeIds.get(i).equals(offices.get(j).getOfficeId())) {
                            if (officeNames.isEmpty()){
                                officeNames = offices.get(j).getName();
                            } else {
                                officeNames += ";" + offices.get(j).getName();
                            }
                        }
                     }
                }
                officesView.setText(officeNames);
                officesView.setTextColor(getResources().getColor(R.color.blue_text));
            } else {
                officesView.setText(R.string.select_offices);
            }
        }
    }

    /**
     * Builds the three spinner lists, adds their placeholders at index 0, binds the adapters to
     * those same lists, then restores the saved zone and designation when their stored names are
     * non-empty. Until a zone is chosen, wards holds only its placeholder.
     */
    private void setupSpinners() {
        try {
            // A failure resetting the filter's selected zones and wards is only printed; the zone
            // list is still read below.
            UMApp.getInstance().getSearchFilter().resetSelectedZoneWards();
        } catch (Exception e) {
            e.printStackTrace();
        }
        zones.addAll(UMApp.getInstance().getSearchFilter().getZones());
        Zone zone = new Zone();
        zone.setName("Select Zone");
        zone.setZoneId("0");
        zones.add(0, zone);

        Ward ward = new Ward();
        ward.setName("Select Ward");
        ward.setId("0");

        wards.add(0, ward);

        try {

            // A database error leaves only the placeholder in the designation list.
            List<Designation> de = UMApp.getInstance().getDatabaseHelper().getAll(Designation.class);
            designations.addAll(de);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Designation designation = new Designation();
        designation.setName(getString(R.string.select_designation));
        designation.setServerId("0");

        Designation designationOther = new Designation();
        designationOther.setName("Other");
        designationOther.setServerId("Other");
        designations.add(0, designation);

        zoneAdapter = new ArrayAdapter<Zone>(EditProfileActivity.this, R.layout.item_spinner_dropdown, R.id.tv_item, zones);
        zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        zoneSpinner.setAdapter(zoneAdapter);
        zoneSpinner.setOnItemSelectedListener(this);
        wardAdapter = new ArrayAdapter<Ward>(EditProfileActivity.this, R.layout.item_spinner_dropdown, R.id.tv_item, wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        wardSpinner.setAdapter(wardAdapter);
        wardSpinner.setOnItemSelectedListener(this);
        designationAdapter = new ArrayAdapter<Designation>(EditProfileActivity.this, R.layout.item_spinner_dropdown, R.id.tv_item, designations);
        designationAdapter.setDropDownViewResource(R.layout.item_spinner);
        designationSpinner.setAdapter(designationAdapter);
        designationSpinner.setOnItemSelectedListener(this);


        // selectZone changes the zone spinner's selection, and the resulting onItemSelected call
        // loads the wards and restores the saved ward.
        if (!UMApp.getInstance().getPreferences().getZoneName().equalsIgnoreCase("")) {
            selectZone();
        }

        if (!UMApp.getInstance().getPreferences().getDesignation().equalsIgnoreCase("")) {
            selectDesignation();
        }

    }


    /**
     * View can be null, in which case the text colouring is skipped. Position 0 (a placeholder) is
     * coloured black; any other position is coloured blue.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        if (view != null) {
            TypefaceTextView tv = (TypefaceTextView) view.findViewById(R.id.tv_item);
            if (i == 0) {
                tv.setTextColor(Color.parseColor("#000000"));
            } else {
                tv.setTextColor(getResources().getColor(R.color.blue_text));
            }
        }

        if (adapterView.getId() == R.id.spZone) {
            selectedZone = zones.get(i);
            try {
                wards.clear();
                // Wards are looked up by parent_id equal to the chosen zone's id. The placeholder
                // zone has id "0", so choosing it yields only the ward placeholder.
                List<Ward> result = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where().eq("parent_id", selectedZone.getZoneId()).query();
                wards.addAll(result);
                Ward ward = new Ward();
                ward.setName("Select Ward");
                ward.setId("0");
                wards.add(0, ward);
                // Only the first zone selection keeps the saved ward; any later change clears the
                // ward choice so it cannot belong to the wrong zone.
                if (firstWardSelection) {
                    selectWard();
                    firstWardSelection = false;
                } else if (wardSpinner != null && wardAdapter != null) {
                    wardSpinner.setSelection(0);
                    wardAdapter.notifyDataSetChanged();

                }
                // Must follow the refill, because it decides clickability from the new wards size.
                setupWardTouchListener();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        } else if (adapterView.getId() == R.id.spWard) {
            selectedWard = wards.get(i);
        } else if (adapterView.getId() == R.id.spDesignation && i != designations.size() - 1) {
            designationLayout.setVisibility(View.GONE);
            designationSkipped = false;
        }


    }
    /**
     * Closes the screen without saving anything.
     */
    public void cancelClick(View view) {
        finish();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Returns true when no network is available, after showing the no-internet message;
     * submitClick stops when it gets true.
     */
    private boolean checkInternet() {
        boolean internet = false;
        if (!NetworkUtil.isNetworkAvailable()) {
            MessageDialog alertDialog = new MessageDialog(this);
            alertDialog.setMessageResource(R.string.msg_no_internet);
            alertDialog.show();
            internet = true;
        }
        return internet;
    }

    /**
     * The array is sized from the file length cast to int. If opening or reading fails, the error
     * is printed and the array is returned with whatever was read, zero-filled elsewhere.
     */
    private static byte[] readFileBytes(File fl) {

        int size = (int) fl.length();
        byte bytes[] = new byte[size];
        try {
            FileInputStream stream = new FileInputStream(fl);
            stream.read(bytes);
            stream.close();
            for (int i = 0; i < size; i++) {
                System.out.print((char) bytes[i]);
            }
        } catch (Exception e) {e.printStackTrace();}
        return bytes;
    }


    /**
     * Departments and offices are told apart by resultCode (93, 70), not requestCode. A camera
     * result that is not OK but has non-null data falls through to those resultCode checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == 102 || result != null) {
            if (requestCode == 102 && resultCode == RESULT_OK)  {
                // The path comes from DateFormats.pendingDate, set by selectAvatar or selectSelfie
                // just before the camera started, because the camera writes to that file rather
                // than returning it.
                if (DateFormats.pendingDate != null) {
                    File temp = new File(DateFormats.pendingDate);
                    setPhoto(temp);
                }
            } else if(resultCode == 93){
                Bundle bundle = result.getExtras();
                String string_bundle = result.getExtras().getString("extra_request");
                if (bundle.containsKey("header")) {
                    // The picker's lists replace the current ones, so getDepartmentIds and the
                    // next onDepartmentClick use the returned selection.
                    departments = (ArrayList<Department>) bundle.getSerializable("header");
                }
                if (bundle.containsKey("collection")) {
                    departmentFilterMap = (HashMap<String, List<SubDepartment>>) bundle.getSerializable("collection");
                }
                if (bundle.containsKey("all_department")) {
                    allDepartmentsSelected = bundle.getBoolean("all_department");
                }
                departmentsView.setText(string_bundle);
                // A null label means nothing was chosen, so the black placeholder text replaces
                // the empty label set just above.
                if (string_bundle != null) {
                    departmentsView.setTextColor(getResources().getColor(R.color.blue_text));
                } else {
                    departmentsView.setTextColor(getResources().getColor(R.color.black));
                    departmentsView.setText(getResources().getString(R.string.Select_Department));
                }

            }
            else if(resultCode == 70){
                Bundle bundle = result.getExtras();
                String string_bundle = result.getExtras().getString("extra_request");
                officesView.setText(string_bundle);
                if (bundle.containsKey("SelectedOfficesIds")) {
                    selectedOfficeIds = (ArrayList<String>) bundle.getSerializable("SelectedOfficesIds");
                }
                if (string_bundle != null) {
                    officesView.setTextColor(getResources().getColor(R.color.blue_text));
                } else {
                    officesView.setTextColor(getResources().getColor(R.color.black));
                    officesView.setText(getResources().getString(R.string.select_offices));
                }
            }
        }
    }

    /**
     * Fewer than 2 wards means only the placeholder is present. The listener then returns true,
     * which consumes the touch so the spinner does not open, and on release it prompts for a zone
     * if none is chosen.
     */
    private void setupWardTouchListener() {
        if (wards.size() < 2) {
            wardSpinner.setClickable(false);
            wardSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (zoneSpinner.getSelectedItemPosition() == 0) {
                            MessageDialog dialog = new MessageDialog(EditProfileActivity.this);
                            dialog.setMessage("Please Select Zone");
                            dialog.show();
                        }
                    }
                    return true;
                }
            });
        } else {
            // With real wards, the touch blocker is removed and selection listening restored.
            wardSpinner.setClickable(true);
            wardSpinner.setOnItemSelectedListener(this);
            wardSpinner.setOnTouchListener(null);
        }

    }


    /**
     * Finds the first ward whose name matches the stored ward name, ignoring case. With no match,
     * position stays 0 and the placeholder is selected.
     */
    private void selectWard() {
        int position = 0;
        String ward = UMApp.getInstance().getPreferences().getWard();

        for (int i = 0; i < wards.size(); i++) {
            if (wards.get(i).getName().equalsIgnoreCase(ward)) {
                position = i;
                break;
            }
        }
        wardSpinner.setSelection(position);
    }

    /**
     * Matches the stored zone name, ignoring case. With no match, nothing is selected and
     * selectedZone keeps its previous value.
     */
    private void selectZone() {

        String zone = UMApp.getInstance().getPreferences().getZoneName();

        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).getName().equalsIgnoreCase(zone)) {
                selectedZone = zones.get(i);
                zoneSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * If no saved designation name matches, position stays 0 and the placeholder is selected.
     */
    private void selectDesignation() {
        // The first name match, ignoring case, wins.
        int position = 0;
        String designation = UMApp.getInstance().getPreferences().getDesignation();
        for (int i = 0; i < designations.size(); i++) {
            if (designations.get(i).getName().equalsIgnoreCase(designation)) {
                position = i;
                break;
            }
        }
        if (position == 0) {
            designationSpinner.setSelection(0);
        } else {
            designationSpinner.setSelection(position);
        }
    }

    /**
     * Creates an empty temporary jpg in the app's files directory and remembers its path in
     * DateFormats.pendingDate. It then hands the camera a FileProvider URI (authority is the
     * package name plus ".provider") to write into. Request 102 leads onActivityResult to
     * setPhoto. Errors are only printed.
     */
    public void selectAvatar(View view) {

        try {
            final File dir = new File(getFilesDir(), "Smartcity311");
            if (!dir.exists()) {
                dir.mkdir();
            }
            final File temp = File.createTempFile("temp", ".jpg", dir);
            DateFormats.pendingDate = temp.getAbsolutePath();
            final Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", temp);
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indexes the faces found in photoBytes into awsCollectionId in the background. onPostExecute
     * then submits the profile with the resulting face id, or shows a failure message. Any
     * exception, including a Rekognition error, leaves faceRecord null and so ends in the failure
     * message.
     */
    @SuppressLint("StaticFieldLeak")
    class FaceVerificationTask extends AsyncTask<String, Void, Void> {

        private FaceRecord faceRecord = null;

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Cleared at the start of each run so a result from an earlier run is never
                // reused.
                faceRecord = null;
                // Create an Amazon Rekognition client.
                final BasicAWSCredentials credentials = new BasicAWSCredentials(""+awsAccessKey, ""+awsSecretKey);
                AmazonRekognition amazonRekognition = new AmazonRekognitionClient(credentials);
                amazonRekognition.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
                amazonRekognition.setEndpoint(app.net.ApiClient.getRekognitionEndpoint());


                com.amazonaws.services.rekognition.model.Image image = new com.amazonaws.services.rekognition.model.Image();
                try {
                    image.setBytes(ByteBuffer.wrap(photoBytes));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Add faces from the captured photo to the face collection.
                IndexFacesRequest indexFacesRequest = new IndexFacesRequest().withImage(image).withCollectionId(awsCollectionId).withDetectionAttributes("DEFAULT");
                IndexFacesResult indexFacesResult = amazonRekognition.indexFaces(indexFacesRequest);

                List<FaceRecord> faceRecords = indexFacesResult.getFaceRecords();
                // When several faces are indexed, the loop leaves the last record; with two faces,
                // the second one's face id is used.
                for (FaceRecord result : faceRecords) {
                    faceRecord = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("faceId", " : " + e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // The dialog is dismissed first so it never remains over either outcome.
            super.onPostExecute(v);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (faceRecord != null) {
                // A face at or below 60 confidence is not submitted and gets the failure message.
                if(faceRecord.getFace().getConfidence() > 60.0F){

                    submitRegistration(faceRecord.getFace().getFaceId());
                } else if (!isFinishing()) {
                    MessageDialog dialog = new MessageDialog(EditProfileActivity.this);
                    dialog.setMessage("Your face verification is failed please try again.");
                    dialog.show();
                }
            } else {
                MessageDialog dialog = new MessageDialog(EditProfileActivity.this);
                dialog.setMessage("Your face verification is failed please try again.");
                // Skips showing the dialog once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                dialog.show();
            }

        }

        /**
         * Runs on the UI thread before the Rekognition call. It stores a non-cancelable dialog in
         * the shared field, which onPostExecute dismisses.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(EditProfileActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_message));
            progressDialog.show();
        }
    }
    /**
     * Explains why zone and ward are asked for.
     */
    public void onClickZoneWardInfo(View view) {
        MessageDialog dialog = new MessageDialog(EditProfileActivity.this);
        dialog.setMessageResource(R.string.why_zone_ward_ans);
        dialog.show();

    }

    /**
     * Passes the current departments, filter map and all-selected flag to the picker, which
     * returns them through onActivityResult with result code 93. For one other configured city,
     * the picker is also told to allow a single selection.
     */
    public void onDepartmentClick(View view) {
        final Intent department = new Intent(this, SelectDepartmentActivity.class);
        department.putExtra("header", (ArrayList<Department>) departments);
        department.putExtra("collection", departmentFilterMap);
        department.putExtra("all_department", allDepartmentsSelected);
        if (UMApp.getInstance().getPreferences().getCityId().equals("628e23bb28ebeef740e6e80e")) {
            department.putExtra("isSingleSelection", true);
        }
        startActivityForResult(department,93);
    }
    /**
     * Passes the currently selected office ids; the picker's answer returns through
     * onActivityResult with result code 70.
     */
    public void onOfficesClick(View view) {
        final Intent office = new Intent(this, SelectOfficeActivity.class);
        office.putExtra("selectedOffices", (ArrayList<String>) selectedOfficeIds);
        office.putExtra("is_from","editProfile");
        startActivityForResult(office,70);
    }

    /**
     * Performs the same steps and uses the same request code as selectAvatar, so the selfie goes
     * through the same setPhoto handling.
     */
    public void selectSelfie(View view) {
        try {
            final File dir = new File(getFilesDir(), "Smartcity311");
            if (!dir.exists()) {
                dir.mkdir();
            }
            final File temp = File.createTempFile("temp", ".jpg", dir);
            DateFormats.pendingDate = temp.getAbsolutePath();
            final Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", temp);
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops on missing network or a validation message. Face verification runs only for the
     * configured city when faceCheckRequired is set and a new photo was taken; every other case
     * submits with an empty face id.
     */
    public void submitClick(View view) {
        if (checkInternet()) return;
        final String errorMessage = getValidationError();

        if (!TextUtils.isEmpty(errorMessage)) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(errorMessage);
            dialog.show();
            return;
        }else {
            if(("53a908d6ed39fc707e8b4567").equals(UMApp.getInstance().getPreferences().getCityId())){
                if(faceCheckRequired){
                    if(photoPath != null){
                        new EditProfileActivity.FaceVerificationTask().execute();
                    } else {
                        submitRegistration("");
                    }
                } else {
                    submitRegistration("");
                }
            } else {
                submitRegistration("");
            }
        }

    }


    /**
     * Opens the sign-in screen and closes this one.
     */
    public void loginClick(View view) {
        startActivity(new Intent(this, SignInActivity.class));
        finish();
    }


    /**
     * Shows a blocking progress dialog, sets up the task and its result listener, then starts it.
     * The face id is set on the task only when non-empty. Department ids may be null, and office
     * ids are sent only for the configured city.
     */
    @SuppressLint("NewApi")
    private void submitRegistration(final String faceId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        registerTask = new ReportSubmitTask2(EditProfileActivity.this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean succeeded, boolean canceled) {
                // Nothing is done once the activity is finishing, not even dismissing the dialog.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!succeeded) {
                    // A null result, or a result marked successful despite the failure, is
                    // reported with the generic unable-to-register message; only other results
                    // carry an error code to act on.
                    boolean connectionLost = registerTask.getResult() == null || registerTask.getResult().isSuccess();

                    if (connectionLost) {
                        if (isFinishing()) {
                            return;
                        }
                        MessageDialog dialog = new MessageDialog(EditProfileActivity.this);
                        dialog.setMessageResource(R.string.msg_unable_register);
                        if (!isFinishing()) {
                            dialog.show();
                        }

                    } else {
                        LoginResult res = registerTask.getResult();
                        if (res.getError().getCode() == 104) {

                            String urlString = res.getError().getMessage();

                            if (!urlString.startsWith("http://") && !urlString.startsWith("https://"))
                                urlString = "http://" + urlString;

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                            startActivity(i);
                        }
                        else if (res.getError().getCode() == 409){
                            if (isFinishing()) {
                                return;
                            }
                            MessageDialog dialog = new MessageDialog(EditProfileActivity.this);
                            dialog.setMessage(res.getError().getMessage());

                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getPreferences().setMobileNumber(phoneField.getText().toString().trim());
                                    Intent intent = new Intent(EditProfileActivity.this, PhoneNumberVarificationActivity.class);
                                    startActivity(intent);
                                    finish();

                                }
                            });

                            if (!isFinishing()) {
                                dialog.show();
                            }
                        }
                        else {
                            if (isFinishing()) {
                                return;
                            }
                            MessageDialog dialog = new MessageDialog(EditProfileActivity.this);
                            dialog.setMessage(res.getError().getMessage());
                            if (!isFinishing()) {
                                dialog.show();
                            }
                        }
                    }
                    return;
                }
                if (canceled) {
                    return;
                }

                AppPreferences prefs = UMApp.getInstance().getPreferences();
                LoginResult result = registerTask.getResult();
                // When a face was verified, the server's face id is preferred and the local one is
                // stored only if the server returned none. For example, a server value of "abc"
                // wins over the local "xyz".
                if(!faceId.equals("")){
                    if(!StringUtils.orEmpty(result.getUser().getFace_id()).equals("")){
                        UMApp.getInstance().getPreferences().setFaceId(result.getUser().getFace_id());
                    } else {
                        UMApp.getInstance().getPreferences().setFaceId(faceId);
                    }
                }
                // Every profile value shown on this screen is overwritten with the server's copy,
                // so the next populateForm shows what the server holds.
                prefs.setLoggedIn(true);
                prefs.setAuthToken(result.getUser().getAuth_token());
                prefs.setFirstName(result.getUser().getFirst_name());
                prefs.setLastName(result.getUser().getLast_name());
                prefs.setAvatarUrl(result.getUser().getAvatar_url().getOriginal());
                prefs.setMobileNumber(result.getUser().getMobileNumber());
                prefs.setNewMobileNumber(result.getUser().getNewMobileNumber());
                prefs.setPhoneEditedVerified(result.getUser().isPhoneEditedVerified());
                prefs.setPhoneVerified(result.getUser().isPhoneVerified());
                prefs.setAlternateEmail(result.getUser().getAlternateEmail());
                prefs.setDesignation(result.getUser().getDesignation());
                prefs.setZone(result.getUser().getZoneName());
                prefs.setWard(result.getUser().getWardName());
                prefs.setUserInfo(result.getUser());
                // Announces the change through LocalBroadcastManager, so only receivers inside
                // this app hear it.
                Intent i = new Intent("profile_changed");
                LocalBroadcastManager.getInstance(EditProfileActivity.this).sendBroadcast(i);
                finish();
            }
        });
        String password = passwordField.getText().toString();
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String phoneNumber = phoneField.getText().toString();
        String designation;
        if(designationSkipped){
            designation = "";
        } else {
            // Sends the selected designation's toString value.
            designation = designationSpinner.getSelectedItem().toString();
        }
        if(!faceId.equals("")){
            // face verification is successfull.
            registerTask.setFaceId(faceId);
        }

        registerTask.setDepartmentIds(getDepartmentIds());

        if (UMApp.getInstance().getPreferences().getCityId().equals("53a908d6ed39fc707e8b4567")){
            registerTask.setOfficeIds(selectedOfficeIds);
        }

        // From Honeycomb on, the task runs on the thread pool so it does not wait behind other
        // AsyncTasks. There are 12 arguments in a fixed order, with photoPath at positions 3 and
        // 12 and "" at position 6. Validation rejects position 0, and selectedZone and
        // selectedWard are set whenever a real position is chosen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            registerTask.execute(firstName, lastName, photoPath, password, phoneNumber, "", designation, selectedZone.getZoneId(), selectedZone.getName(), selectedWard.getWardId(), selectedWard.getName(), photoPath);
        } else {
            registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, firstName, lastName, photoPath, password, phoneNumber, "", designation, selectedZone.getZoneId(), selectedZone.getName(), selectedWard.getWardId(), selectedWard.getName(), photoPath);
        }

    }

    /**
     * Assigned before the task runs, so the listener can read its result through this field.
     */
    private ReportSubmitTask2 registerTask;
    /**
     * Filled by setPhoto alongside photoPath and read by FaceVerificationTask. submitClick starts
     * that task only when photoPath is non-null, which is set in the same step.
     */
    byte[] photoBytes;


}
