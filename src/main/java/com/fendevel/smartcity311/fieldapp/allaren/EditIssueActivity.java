/*
 * Edits an existing issue's category, zone/ward and status, and sends the change together with a
 * required remark. onCreate loads the issue from intent extras, and populateFields shows it and
 * saves the starting zone, ward and category ids for hasChanges to compare against later.
 * Zone/ward and category come back from picker activities through onActivityResult, while status
 * comes from a single-choice dialog. onUpdateClick checks connectivity and the remark, may ask for
 * confirmation, and then submitUpdate runs CreateCommentTask. On success the new values go out in
 * a local "edit_issue" broadcast and the screen closes.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import app.util.NetworkUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.SingleCategorySelectionActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.SingleZoneSelectionActivity;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.CreateCommentTask;

public class EditIssueActivity extends RoboActivity {
    private int categoryId;
    private String categoryName;
    private int subCategoryId;
    private String subCategoryName;

    private String assignTo;
    private String zoneId;
    private String zoneName;
    private String wardId;
    private String wardName;

    /**
     * Snapshot taken once in populateFields; hasChanges compares the current picks against these
     * values.
     */
    private int originalCategoryId;
    private int originalSubCategoryId;
    private String originalZoneId;
    private String originalWardId;

    private String issueId;
    /**
     * Stays null until a status is chosen in onStatusClick, and is handed to the task in whatever
     * state it is in.
     */
    private String statusCode;
    private String statusName;

    /**
     * Kept in a field so that the result listener can read getCommentResult from this same task.
     */
    private CreateCommentTask updateTask;
    private ProgressDialog progressDialog;

    @InjectView(R.id.textCategory)
    private TypefaceTextView textCategory;

    @InjectView(R.id.textZoneWard)
    private TypefaceTextView textZoneWard;

    @InjectView(R.id.textStatus)
    private TypefaceTextView textStatus;

    @InjectView(R.id.editRemarks)
    private EditText editRemarks;

    /**
     * Labels for the status dialog; entry i matches entry i of the status_code array.
     */
    private String[] statusNames;

    /**
     * Set true only when the user confirms the reassignment warning. It is reset on cancel or
     * failure and is sent in the success broadcast.
     */
    private boolean unassigned;
    private String reportExtraKey = "extra.is.report";

    /**
     * Reports whether the zone, ward, category or subcategory differs from the snapshot. Zone and
     * ward ids are compared case-insensitively, and only when both the current and the original id
     * are non-null; category ids are compared as ints. Example: zone "Z1" changed to "z1" counts
     * as no change, while category 5 changed to 7 counts as a change.
     */
    private boolean hasChanges() {
        if (zoneId != null && originalZoneId != null) {
            if (!zoneId.equalsIgnoreCase(originalZoneId)) {
                return true;
            }
        }
        if (wardId != null && originalWardId != null) {
            if (!wardId.equalsIgnoreCase(originalWardId)) {
                return true;
            }
        }
        if(categoryId != originalCategoryId) {
            return true;
        }
        if(subCategoryId != originalSubCategoryId) {
            return true;
        }

        return false;
    }

    /**
     * Looks up the code at the same index as the chosen label; an index past the end of
     * status_code throws.
     */
    public String getStatusCode(int index) {
        String[] statusCodes = getResources().getStringArray(R.array.status_code);
        return statusCodes[index];
    }

    /**
     * Returns the index of the first case-insensitive match in status_names, or 0 when nothing
     * matches, so the dialog then preselects the first entry. statusName must be non-null, since
     * equalsIgnoreCase is called on it.
     */
    public int indexOfStatus(String statusName) {
        String[] names = getResources().getStringArray(R.array.status_names);
        for (int index=0; index<names.length; index++) {
            if (statusName.equalsIgnoreCase(names[index])) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Called from onCreate after all extras are read, so the snapshot holds the issue's starting
     * values.
     */
    public void populateFields() {

        textCategory.setText(subCategoryName);
        // A missing zone or ward name prints as "null" because of string concatenation.
        textZoneWard.setText(zoneName + " (" + wardName + ")");

        textStatus.setText(statusName);

        originalZoneId = zoneId;
        originalWardId = wardId;
        originalCategoryId = categoryId;
        originalSubCategoryId = subCategoryId;
    }

    /**
     * Shows a message and returns true when offline, so callers can return early.
     */
    protected boolean showNoInternetIfOffline() {
        if (!NetworkUtils.isNetworkAvailable()) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(R.string.msg_no_internet);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Runs CreateCommentTask with the current values behind a progress dialog. The listener then
     * chooses between a browser redirect, an error message and the success dialog.
     */
    @SuppressLint("NewApi")
    public void submitUpdate() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        updateTask = new CreateCommentTask(this, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean canceled) {
                // Dismissed first on every outcome, including cancel.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (canceled) {
                    unassigned = false;
                    return;
                }

                // Counts as success only if the flag is true and a result object exists. Anything
                // else clears unassigned and reports an error.
                if(!(success && updateTask.getCommentResult() != null)) {
                    unassigned = false;
                    CommentResult commentResult = updateTask.getCommentResult();
                    if (commentResult != null && commentResult.getError() != null) {
                        if(commentResult.getError().getCode() == 104 && commentResult.getError().getMessage() != null) {
                            String url = commentResult.getError().getMessage();

                            if(!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (commentResult.getError() != null && commentResult.getError().getMessage() != null) {
                            MessageDialog messageDialog = new MessageDialog(EditIssueActivity.this);
                            messageDialog.setMessage(commentResult.getError().getMessage());
                            messageDialog.show();
                        }
                    } else {
                        MessageDialog messageDialog = new MessageDialog(EditIssueActivity.this);
                        messageDialog.setMessage(R.string.error_update_issue);
                        messageDialog.show();
                    }

                    return;
                }

                if (success) {
                    final CommentResult commentResult = updateTask.getCommentResult();

                    MessageDialog messageDialog = new MessageDialog(EditIssueActivity.this);
                    messageDialog.setMessage(commentResult.getMessage());
                    // The broadcast and finish happen only when the user dismisses the success
                    // dialog.
                    messageDialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Local broadcast with action "edit_issue" that carries the edited
                            // fields and the unassigned flag, using the same extra keys that
                            // onCreate reads.
                            Intent intent = new Intent("edit_issue");

                            intent.putExtra("issue_Id", issueId);

                            intent.putExtra("category", categoryName);
                            intent.putExtra("category_id", categoryId);
                            intent.putExtra("sub_category", subCategoryName);
                            intent.putExtra("sub_category_id", subCategoryId);
                            intent.putExtra("zone_name", zoneName);
                            intent.putExtra("ward_name", wardName);
                            intent.putExtra("status_name", statusName);
                            intent.putExtra("zone_id", zoneId);
                            intent.putExtra("ward_id", wardId);
                            intent.putExtra("unassigned", unassigned);

                            LocalBroadcastManager.getInstance((EditIssueActivity.this)).sendBroadcast(intent);
                            EditIssueActivity.this.finish();
                        }
                    });
                    messageDialog.show();
                } else {
                    MessageDialog messageDialog = new MessageDialog(EditIssueActivity.this);
                    messageDialog.setMessage(getString(R.string.error_update_issue));
                    messageDialog.show();
                }
            }
        });

        // Each value goes into the setter it is paired with here (ward id to setPriority, zone id
        // to setAssigneeId, and so on), so swapping lines changes what the task is given.
        updateTask.setAnonymous(false);
        updateTask.setIssueType("edit_citizen_issue");
        updateTask.setPriority(wardId);
        updateTask.setAssigneeId(zoneId);
        updateTask.setRemarks(wardName);
        updateTask.setStatusCode(zoneName);
        updateTask.setSeverity(categoryId);
        updateTask.setLevel(subCategoryId);
        updateTask.setDistrictId(statusCode);
        updateTask.setDepartmentId("edit_issue");

        // The trimmed remark. onUpdateClick rejects only an empty field, so a remark of nothing
        // but spaces passes that check and becomes empty here.
        updateTask.setOwnerCode(editRemarks.getText().toString().trim());

        // From Honeycomb on, execute runs tasks one at a time, so the thread pool executor is used
        // to run this one in parallel. The issue id and an empty string are the task's parameters.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            updateTask.execute(issueId, "");
        } else {
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId, "");
        }

    }

    public void btnBackClick(View v) {
        finish();
    }

    /**
     * Tells the two pickers apart by result code (60 for zone/ward, 70 for category), not by
     * request code. data must be non-null and carry its extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 60) {
            this.wardId = data.getExtras().getString("ward_id");
            this.wardName = data.getExtras().getString("ward_name");
            this.zoneId = data.getExtras().getString("zone_id");
            this.zoneName = data.getExtras().getString("zone_name");
            textZoneWard.setText(zoneName + " (" + wardName + ")");
        } else if (resultCode == 70) {
            this.categoryId = data.getExtras().getInt("category_id");
            this.subCategoryId = data.getExtras().getInt("sub_category_id");
            this.categoryName = data.getExtras().getString("category_name");
            this.subCategoryName = data.getExtras().getString("sub_category_name");

            // A subcategory id of 0 shows the category name in place of the subcategory name.
            if(this.subCategoryId==0){
                textCategory.setText(categoryName);
            } else{
                textCategory.setText(subCategoryName);
            }

        }
    }

    /**
     * Opens the category picker with the report flag off and the current subcategory id passed
     * along; onActivityResult handles its reply under result code 70.
     */
    public void onCategoryClick(View v) {
        Intent intent = new Intent(EditIssueActivity.this, SingleCategorySelectionActivity.class);
        intent.putExtra(reportExtraKey, false);
        intent.putExtra("subcategoryId", subCategoryId);
        startActivityForResult(intent, 70);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_issue);

        // Every extra is optional; a missing one leaves its field null or 0.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("issue_Id")) {
                this.issueId = b.getString("issue_Id");
            }
            if (b.containsKey("category")) {
                this.categoryName = b.getString("category");
            }
            if (b.containsKey("category_id")) {
                this.categoryId = b.getInt("category_id");
            }
            if (b.containsKey("sub_category")) {
                this.subCategoryName = b.getString("sub_category");
            }
            if (b.containsKey("sub_category_id")) {
                this.subCategoryId = b.getInt("sub_category_id");
            }
            if (b.containsKey("zone_name")) {
                this.zoneName = b.getString("zone_name");
            }
            if (b.containsKey("ward_name")) {
                this.wardName = b.getString("ward_name");
            }
            if (b.containsKey("status_name")) {
                this.statusName = b.getString("status_name");
            }
            if (b.containsKey("zone_id")) {
                this.zoneId = b.getString("zone_id");
            }
            if (b.containsKey("ward_id")) {
                this.wardId = b.getString("ward_id");
            }
            if (b.containsKey("status_name")) {
                this.statusName = b.getString("status_name");
            }
            if (b.containsKey("assignTo")) {
                this.assignTo = b.getString("assignTo");
            }
        }

        statusNames = getResources().getStringArray(R.array.status_names);
        // Must run after all extras are read so that the snapshot matches the issue that was
        // passed in.
        populateFields();
    }

    /**
     * Single-choice dialog that preselects the current status. A pick updates statusCode,
     * statusName and the label together, then closes the dialog.
     */
    public void onStatusClick(View v) {
        int selected = indexOfStatus(statusName);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Status");
        builder.setSingleChoiceItems(statusNames, selected, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                statusCode = getStatusCode(which);

                textStatus.setText(statusNames[which]);
                statusName = statusNames[which];
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Checks run in this order: connectivity, a non-empty remark, then the reassignment warning.
     * assignTo must be non-null by this point.
     */
    public void onUpdateClick(View v) {
        if (showNoInternetIfOffline()) {
            return;
        }
        if (TextUtils.isEmpty(editRemarks.getText())) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("You can't leave this empty. Please enter some meaningful Remark.");
            dialog.show();
            return;
        }

        // When the issue has an assignee other than "Unassigned" and the zone, ward or category
        // changed, the user must confirm a message naming that assignee before the update is
        // submitted.
        if(!assignTo.equalsIgnoreCase("Unassigned") && hasChanges()) {
            String message = String.format(getResources().getString(R.string.alert_message_zone_category), assignTo);
            final ConfirmDialog2 confirmDialog = new ConfirmDialog2(EditIssueActivity.this);
            confirmDialog.setTitle(R.string.alert);
            confirmDialog.setMessage(message);
            confirmDialog.setPositiveButton(R.string.save);
            confirmDialog.setNegativeButton(R.string.cancel);


            confirmDialog.setNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });

            confirmDialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before submitUpdate so that the broadcast after a successful update
                    // reports it.
                    unassigned = true;
                    submitUpdate();
                    confirmDialog.dismiss();
                }
            });

            confirmDialog.show();
        } else {
            submitUpdate();
        }
    }

    /**
     * Opens the zone/ward picker with the current ids; onActivityResult handles its reply under
     * result code 60.
     */
    public void onZoneClick(View v) {
        Intent intent = new Intent(EditIssueActivity.this, SingleZoneSelectionActivity.class);
        intent.putExtra("zone_id", zoneId);
        intent.putExtra("ward_id", wardId);
        startActivityForResult(intent, 60);
    }
}
