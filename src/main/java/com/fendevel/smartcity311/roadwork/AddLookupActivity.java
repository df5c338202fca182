/*
 * Shows a form for adding, editing or deleting a single lookup entry, sends the change to the
 * server, and mirrors it in the local Lookup table. onCreate copies the intent extras into fields:
 * lookup code, update flag with the existing Lookup, dropdown captions and caption. setupViews
 * then uses those fields to choose labels, titles, whether the second input is visible, and which
 * text is prefilled. The save and delete handlers check the input, show a blocking progress dialog
 * and start a background task. On success the task's listener writes the change to the local
 * database and finishes; on error code 104 it opens a browser.
 */
package com.fendevel.smartcity311.roadwork;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Lookup;
import com.fendevel.smartcity311.network.result.InnerDropdownCaption;
import com.fendevel.smartcity311.network.result.LookupResult;

import java.sql.SQLException;
import java.util.ArrayList;

import app.task2.ApiTask;
import app.task2.LookupTask;
import app.task2.LookupTask2;
import app.task2.LookupTask3;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

/**
 * Activity for one lookup entry. Its view fields are injected through RoboGuice once the layout
 * has been set in onCreate, so they can only be used after that call.
 */
public class AddLookupActivity extends RoboActivity {

    /**
     * Intent extra keys that a caller puts on the starting Intent and onCreate reads back. When
     * EXTRA_LOOKUP_CODE is absent, the screen works as a generic dropdown lookup described by the
     * caption extras.
     */
    public static String EXTRA_LOOKUP_CODE = "lookup_code";
    public static String EXTRA_LOOKUP = "lookup";
    public static String EXTRA_MODE_UPDATE = "mode_update";
    public static String EXTRA_LOOKUP_DROPDOWN_CAPTION = "lookup_dropdown_caption";
    public static String EXTRA_LOOKUP_CAPTION = "lookup_caption";

    /**
     * One of the six fixed codes this class checks by name, or null for a generic dropdown lookup,
     * which setupViews detects and handles separately.
     */
    private String lookupCode;
    /**
     * Captions for the generic lookup inputs. Index 0 labels the first field, and the second field
     * appears only when the list holds exactly two captions.
     */
    private ArrayList<InnerDropdownCaption> dropdownCaptions;
    /**
     * Caption of a generic lookup, used in titles, save and delete labels, and the success toasts
     * for codes that are not one of the fixed six.
     */
    private String lookupCaption;

    /**
     * First input. It is visible for every kind of lookup and gets focus when the screen opens.
     */
    @InjectView(R.id.editLookupValue1)
    private EditText editValue1;

    @InjectView(R.id.editLookupValue2)
    private EditText editValue2;

    @InjectView(R.id.textLookup1)
    private TextView labelValue1;

    @InjectView(R.id.textLookup2)
    private TextView labelValue2;

    /**
     * Wraps the second label and input. It is hidden for lookups that take only one value, but
     * editValue2 is still read when saving.
     */
    @InjectView(R.id.layoutLookup2)
    private LinearLayout layoutValue2;

    @InjectView(R.id.tfTitle)
    private TextView titleText;

    @InjectView(R.id.textSaveLookup)
    private TextView saveText;

    @InjectView(R.id.textDeleteLookup)
    private TextView deleteText;

    /**
     * Holds the delete control. setupViews shows it only in update mode, so the delete handler
     * only runs when an existing lookup was passed in.
     */
    @InjectView(R.id.flDelete)
    private FrameLayout deleteLayout;

    /**
     * Shared by the save and delete handlers. Each handler creates a new dialog, and each task
     * listener dismisses it whether the request succeeded or failed.
     */
    private ProgressDialog progressDialog;

    /**
     * Existing entry passed in for update mode; the update and delete paths read its sync id and
     * local id. It stays null unless EXTRA_MODE_UPDATE was present.
     */
    private Lookup lookup;

    /**
     * True when an existing entry is being edited. It chooses LookupTask2 over LookupTask on save
     * and makes the delete control visible.
     */
    boolean updateMode = false;

    /**
     * 0 for the fixed lookup codes. setupViews sets it to 1 when lookupCode is null, and the add
     * path passes it to LookupTask through setLookupType.
     */
    private int dropdownMode = 0;

    /**
     * Closes the screen without sending or storing anything.
     */
    public void btnBackClick(View v) {
        finish();
    }

    /**
     * Deletes the current entry on the server by its sync id through LookupTask3. Only after the
     * server reports success is the local row removed by its local id, a toast shown and the
     * activity finished.
     */
    public void btnDeleteClick(View v) {
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled by touch or the back key, so the form cannot be used
        // again until the listener dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();
        final LookupTask3 task = new LookupTask3(this);
        task.setListener(
                new ApiTask.ResultListener() {

                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        // The check guards against a dialog that was never shown or has already
                        // been dismissed, so dismiss is only called on a showing dialog.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        LookupResult result = task.getResult();
                        if (success) {
                            // The toast text is chosen by lookup code; any code other than the six
                            // fixed ones falls back to the generic caption.
                            if (lookupCode.equals("project_code")) {
                                Toast.makeText(AddLookupActivity.this, "Project Code deleted successfully", Toast.LENGTH_SHORT).show();
                            } else if (lookupCode.equals("officer2")) {
                                Toast.makeText(AddLookupActivity.this, "Officer Detail deleted successfully", Toast.LENGTH_SHORT).show();
                            } else if (lookupCode.equals("contractor_name")) {
                                Toast.makeText(AddLookupActivity.this, "Contractor deleted successfully", Toast.LENGTH_SHORT).show();
                            } else if (lookupCode.equals("plant_location")) {
                                Toast.makeText(AddLookupActivity.this, "Plant Location deleted successfully", Toast.LENGTH_SHORT).show();
                            } else if (lookupCode.equals("checking_location")) {
                                Toast.makeText(AddLookupActivity.this, "Checking Location deleted successfully", Toast.LENGTH_SHORT).show();
                            } else if (lookupCode.equals("zone_road_name")) {
                                Toast.makeText(AddLookupActivity.this, "Zone and Road Name deleted successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddLookupActivity.this, lookupCaption + " deleted successfully", Toast.LENGTH_SHORT).show();
                            }

                            try {
                                // The local row is deleted only after the server confirms. A
                                // SQLException is printed and the activity still finishes, so the
                                // server and local copy can then differ.
                                UMApp.getInstance().getDatabaseHelper().deleteById(Lookup.class, lookup.getId());
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            // Error code 104: the message carries a URL to open in the browser
                            if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                                String url = result.getError().getMessage();
                                if (!url.startsWith("http://") && !url.startsWith("https://"))
                                    url = "http://" + url;
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(browserIntent);
                            }
                        }
                    }
                });
        // Before Honeycomb, execute is used directly. From Honeycomb on, execute runs tasks one
        // after another on a single background thread, so THREAD_POOL_EXECUTOR is used to let this
        // request run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            task.execute(lookup.getSyncId());
        else
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lookup.getSyncId());
    }

    /**
     * Checks the fields required for the current lookup kind and stops at the first empty one with
     * a message dialog. It then sends either an update (LookupTask2) or an add (LookupTask),
     * depending on updateMode.
     */
    public void btnSaveClick(View v) {
        if (lookupCode.equals("project_code")) {
            // Project code, contractor, plant location and checking location are checked after
            // trimming, so input made only of spaces is rejected like an empty field.
            if (TextUtils.isEmpty(editValue1.getText().toString().trim())) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("Enter Project Code.");
                messageDialog.show();
                return;
            }
        } else if (lookupCode.equals("officer2")) {
            if (TextUtils.isEmpty(editValue1.getText().toString().trim())) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("Enter Officer Name.");
                messageDialog.show();
                return;
            }
            if (TextUtils.isEmpty(editValue2.getText().toString().trim())) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("Enter Officer Designation.");
                messageDialog.show();
                return;
            }
        } else if (lookupCode.equals("contractor_name")) {
            if (TextUtils.isEmpty(editValue1.getText().toString().trim())) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("Enter Contractor Name.");
                messageDialog.show();
                return;
            }
        } else if (lookupCode.equals("plant_location")) {
            if (TextUtils.isEmpty(editValue1.getText().toString().trim())) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("Enter Location of Plant.");
                messageDialog.show();
                return;
            }
        } else if (lookupCode.equals("checking_location")) {
            if (TextUtils.isEmpty(editValue1.getText().toString().trim())) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("Enter Checking Location.");
                messageDialog.show();
                return;
            }
        } else if (lookupCode.equals("zone_road_name")) {
            if (TextUtils.isEmpty(editValue1.getText().toString().trim())) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("Enter Zone Name.");
                messageDialog.show();
                return;
            }
            if (TextUtils.isEmpty(editValue2.getText().toString().trim())) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("Enter Road Name.");
                messageDialog.show();
                return;
            }
        } else {
            // Generic lookup with two captions: both fields are required, and each message is
            // "Enter " followed by that field's caption, for example "Enter Ward" for a caption
            // "Ward".
            if (dropdownCaptions != null && dropdownCaptions.size() == 2) {
                if (TextUtils.isEmpty(editValue1.getText().toString().trim())) {
                    MessageDialog messageDialog = new MessageDialog(this);
                    messageDialog.setMessage("Enter " + dropdownCaptions.get(0).getCaption());
                    messageDialog.show();
                    return;
                }
                if (TextUtils.isEmpty(editValue2.getText().toString().trim())) {
                    MessageDialog messageDialog = new MessageDialog(this);
                    messageDialog.setMessage("Enter " + dropdownCaptions.get(1).getCaption());
                    messageDialog.show();
                    return;
                }
            } else {
                // With no list, or any size other than two, only the first field is checked and
                // its message uses the caption at index 0.
                if (TextUtils.isEmpty(editValue1.getText().toString().trim())) {
                    MessageDialog messageDialog = new MessageDialog(this);
                    messageDialog.setMessage("Enter " + dropdownCaptions.get(0).getCaption());
                    messageDialog.show();
                    return;
                }
            }

        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        // Values are trimmed the same way validation checked them, so surrounding spaces are never
        // sent. value2 is read even when its field is hidden and is passed to the task as well.
        final String value1 = editValue1.getText().toString().trim();
        final String value2 = editValue2.getText().toString().trim();

        // Update mode sends the existing entry's sync id so the server changes that record.
        // Otherwise a new record is created and its ids come back in the result.
        if (updateMode) {
            final LookupTask2 task = new LookupTask2(this);
            task.setListener(
                    new ApiTask.ResultListener() {

                        @Override
                        public void onResult(boolean success, boolean cancelled) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            LookupResult result = task.getLookupResult();

                            if (success) {
                                // On success the in-memory lookup is updated from the same trimmed
                                // values that were sent. For a code outside the fixed six, the two
                                // values go into the zone and road name setters.
                                if (lookupCode.equals("project_code")) {
                                    lookup.setProjectCode(value1);
                                    Toast.makeText(AddLookupActivity.this, "Project Code updated successfully", Toast.LENGTH_SHORT).show();
                                } else if (lookupCode.equals("officer2")) {
                                    lookup.setOfficerName(value1);
                                    lookup.setOfficerDesignation(value2);
                                    Toast.makeText(AddLookupActivity.this, "Officer Detail updated successfully", Toast.LENGTH_SHORT).show();
                                } else if (lookupCode.equals("contractor_name")) {
                                    lookup.setContractorName(value1);
                                    Toast.makeText(AddLookupActivity.this, "Contractor Name updated successfully", Toast.LENGTH_SHORT).show();
                                } else if (lookupCode.equals("plant_location")) {
                                    lookup.setPlantLocation(value1);
                                    Toast.makeText(AddLookupActivity.this, "Plant Location updated successfully", Toast.LENGTH_SHORT).show();
                                } else if (lookupCode.equals("checking_location")) {
                                    lookup.setCheckingLocation(value1);
                                    Toast.makeText(AddLookupActivity.this, "Checking Location updated successfully", Toast.LENGTH_SHORT).show();
                                } else if (lookupCode.equals("zone_road_name")) {
                                    lookup.setZone(value1);
                                    lookup.setRoadName(value2);
                                    Toast.makeText(AddLookupActivity.this, "Zone and Road Name updated successfully", Toast.LENGTH_SHORT).show();
                                } else {
                                    lookup.setZone(value1);
                                    lookup.setRoadName(value2);
                                    Toast.makeText(AddLookupActivity.this, lookupCaption + " updated successfully", Toast.LENGTH_SHORT).show();
                                }
                                try {
                                    // Writes the modified object back to its local row. A
                                    // SQLException is only printed, and the screen closes
                                    // regardless.
                                    UMApp.getInstance().getDatabaseHelper().update(lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                finish();
                            } else {
                                if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                                    String url = result.getError().getMessage();
                                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                                        url = "http://" + url;
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(browserIntent);
                                }
                            }
                        }
                    });
            // Task arguments are positional: lookup code, first value, second value, then the
            // existing entry's sync id.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                task.execute(lookupCode, value1, value2, lookup.getSyncId());
            else
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lookupCode, value1, value2, lookup.getSyncId());
        } else {
            // Add path: dropdownMode tells LookupTask whether this is a fixed code (0) or a
            // generic dropdown lookup (1).
            final LookupTask task = new LookupTask(this);
            task.setLookupType(dropdownMode);
            task.setListener(
                    new ApiTask.ResultListener() {

                        @Override
                        public void onResult(boolean success, boolean cancelled) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            LookupResult result = task.getResult();
                            if (success) {
                                // This new local object shadows the lookup field. Its sync id and
                                // lookup code come from the lookup the server returned, which ties
                                // the local row to the server record.
                                Lookup lookup = new Lookup();
                                lookup.setSyncId(result.getLookup().getId());
                                lookup.setLookupCode(result.getLookup().getLookupCode());
                                if (lookupCode.equals("project_code")) {
                                    lookup.setProjectCode(value1);
                                    Toast.makeText(AddLookupActivity.this, "Project Code added successfully", Toast.LENGTH_SHORT).show();
                                } else if (lookupCode.equals("officer2")) {
                                    lookup.setOfficerName(value1);
                                    lookup.setOfficerDesignation(value2);
                                    Toast.makeText(AddLookupActivity.this, "Officer Detail added successfully", Toast.LENGTH_SHORT).show();
                                } else if (lookupCode.equals("contractor_name")) {
                                    lookup.setContractorName(value1);
                                    Toast.makeText(AddLookupActivity.this, "Contractor Name added successfully", Toast.LENGTH_SHORT).show();
                                } else if (lookupCode.equals("plant_location")) {
                                    lookup.setPlantLocation(value1);
                                    Toast.makeText(AddLookupActivity.this, "Plant Location added successfully", Toast.LENGTH_SHORT).show();
                                } else if (lookupCode.equals("checking_location")) {
                                    lookup.setCheckingLocation(value1);
                                    Toast.makeText(AddLookupActivity.this, "Checking Location added successfully", Toast.LENGTH_SHORT).show();
                                } else if (lookupCode.equals("zone_road_name")) {
                                    lookup.setZone(value1);
                                    lookup.setRoadName(value2);
                                    Toast.makeText(AddLookupActivity.this, "Zone and Road Name added successfully", Toast.LENGTH_SHORT).show();
                                } else {
                                    lookup.setZone(value1);
                                    lookup.setRoadName(value2);
                                    Toast.makeText(AddLookupActivity.this, lookupCaption + " added successfully", Toast.LENGTH_SHORT).show();
                                }

                                try {
                                    // Inserts a new local row. On SQLException the server already
                                    // holds the entry but the local table does not, and the
                                    // activity still finishes.
                                    UMApp.getInstance().getDatabaseHelper().create(Lookup.class, lookup);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                finish();
                            } else {
                                if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                                    String url = result.getError().getMessage();
                                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                                        url = "http://" + url;
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(browserIntent);
                                }
                            }
                        }
                    });
            // The add path sends no sync id, only lookup code and the two trimmed values.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                task.execute(lookupCode, value1, value2);
            else
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lookupCode, value1, value2);
        }

    }

    /**
     * Reads the starting intent's extras into fields and only then calls setupViews, because
     * setupViews depends on lookupCode, updateMode, lookup and the captions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lookup);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            lookupCode = args.getString(EXTRA_LOOKUP_CODE);
            // The update flag and the existing Lookup are read only when EXTRA_MODE_UPDATE is
            // present. If the flag is present but false, lookup is still assigned, but updateMode
            // stays false and the add path is used.
            if (args.containsKey(EXTRA_MODE_UPDATE)) {
                updateMode = args.getBoolean(EXTRA_MODE_UPDATE);
                lookup = (Lookup) args.getSerializable(EXTRA_LOOKUP);
            }

            if (args.containsKey(EXTRA_LOOKUP_DROPDOWN_CAPTION)) {
                // Bundle returns a Serializable, so the cast to the caption list is unchecked and
                // relies on the caller having stored that type.
                dropdownCaptions = (ArrayList<InnerDropdownCaption>) args.getSerializable(EXTRA_LOOKUP_DROPDOWN_CAPTION);
            }
            if (args.containsKey(EXTRA_LOOKUP_CAPTION))
                lookupCaption = args.getString(EXTRA_LOOKUP_CAPTION);
        }

        setupViews();
    }

    /**
     * Configures the form in two passes. The first sets titles, labels, input types and
     * second-field visibility by lookup code or from the captions. The second, in update mode
     * only, overrides title and save label and prefills the inputs from lookup.
     */
    void setupViews() {
        if (lookupCode != null) {
            if (lookupCode.equals("project_code")) {
                titleText.setText(R.string.add_project_code);
                layoutValue2.setVisibility(View.GONE);
                labelValue1.setText(R.string.project_code);
                deleteText.setText(R.string.delete_project_code);
            } else if (lookupCode.equals("officer2")) {
                titleText.setText(R.string.add_officer);
                deleteText.setText(R.string.delete_officer);
                layoutValue2.setVisibility(View.VISIBLE);
                // Capitalising each word suits names and designations. The fixed codes that show a
                // second field also set that field's input type.
                editValue1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                editValue2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                labelValue1.setText(R.string.officer_name);
                labelValue2.setText(R.string.officer_designation);

            } else if (lookupCode.equals("contractor_name")) {
                titleText.setText(R.string.add_contractor_name);
                layoutValue2.setVisibility(View.GONE);
                editValue1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                labelValue1.setText(R.string.contractor_name);
                deleteText.setText(R.string.delete_contractor_name);
            } else if (lookupCode.equals("plant_location")) {
                titleText.setText(R.string.add_plant_location);
                layoutValue2.setVisibility(View.GONE);
                editValue1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                labelValue1.setText(R.string.location_of_plant);
                deleteText.setText(R.string.delete_plant_location);
            } else if (lookupCode.equals("checking_location")) {
                titleText.setText(R.string.add_checking_location);
                layoutValue2.setVisibility(View.GONE);
                editValue1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                labelValue1.setText(R.string.checking_location);
                deleteText.setText(R.string.delete_checking_location);
            } else if (lookupCode.equals("zone_road_name")) {
                titleText.setText(R.string.add_zone_and_road_name);
                deleteText.setText(R.string.delete_zone_and_road_name);
                layoutValue2.setVisibility(View.VISIBLE);
                editValue1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                editValue2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                labelValue1.setText(R.string.zone_name);
                labelValue2.setText(R.string.road_name);
            }
        } else {
            // Generic dropdown lookup described by its captions
            dropdownMode = 1;
            // For example, a caption "Ward" gives the title "Add Ward" and delete label "Delete
            // Ward"; the update-mode pass below can replace the title with "Edit Ward".
            titleText.setText("Add " + lookupCaption);
            deleteText.setText("Delete " + lookupCaption);
            // The second input appears only for exactly two captions. With one caption, or any
            // other count, only the first field is shown.
            if (dropdownCaptions != null && dropdownCaptions.size() == 2) {
                layoutValue2.setVisibility(View.VISIBLE);
                labelValue2.setText(dropdownCaptions.get(1).getCaption());
            } else
                layoutValue2.setVisibility(View.GONE);
            labelValue1.setText(dropdownCaptions.get(0).getCaption());
            editValue1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            editValue2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        }

        // Only update mode shows the delete control. Titles and save labels set above are replaced
        // by their edit and update versions, and the inputs are filled from the existing entry.
        if (updateMode) {
            deleteLayout.setVisibility(View.VISIBLE);
            if (lookupCode != null) {
                if (lookupCode.equals("project_code")) {
                    editValue1.setText(lookup.getProjectCode());
                    titleText.setText(R.string.edit_project_code);
                    saveText.setText(R.string.update_project_code);
                } else if (lookupCode.equals("officer2")) {
                    editValue1.setText(lookup.getOfficerName());
                    editValue2.setText(lookup.getOfficerDesignation());
                    titleText.setText(R.string.edit_officer);
                    saveText.setText(R.string.update_officer);
                } else if (lookupCode.equals("contractor_name")) {
                    editValue1.setText(lookup.getContractorName());
                    titleText.setText(R.string.edit_contractor_name);
                    saveText.setText(R.string.update_contractor_name);
                } else if (lookupCode.equals("plant_location")) {
                    editValue1.setText(lookup.getPlantLocation());
                    titleText.setText(R.string.edit_plant_locatioin);
                    saveText.setText(R.string.update_plant_locatioin);
                } else if (lookupCode.equals("checking_location")) {
                    editValue1.setText(lookup.getCheckingLocation());
                    titleText.setText(R.string.edit_checking_location);
                    saveText.setText(R.string.update_checking_location);
                } else if (lookupCode.equals("zone_road_name")) {
                    editValue1.setText(lookup.getZone());
                    editValue2.setText(lookup.getRoadName());
                    titleText.setText(R.string.edit_zone_and_road_name);
                    saveText.setText(R.string.update_zone_and_road_name);
                }
            } else {
                // Generic lookups prefill from the entry's two lookup values rather than from the
                // named fields used by the fixed codes.
                editValue1.setText(lookup.getLookupValue1());
                editValue2.setText(lookup.getLookupValue2());
                titleText.setText("Edit " + lookupCaption);
                saveText.setText("Update " + lookupCaption);
            }
        } else
            deleteLayout.setVisibility(View.GONE);

        // Focuses the first input and forces the soft keyboard open so typing can begin at once.
        editValue1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

}
