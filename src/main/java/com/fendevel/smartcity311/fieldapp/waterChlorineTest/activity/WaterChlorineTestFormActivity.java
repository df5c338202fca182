/*
 * Lets a field worker record a chlorine test as three counts (tests run, chlorine present,
 * chlorine absent) and upload it as a report. onCreate inflates the layout and calls initForm,
 * which reads category ids, a path and an optional location from the launching intent, looks up
 * the category rows in the local database to build a caption, and attaches text watchers that keep
 * the absent count equal to tests minus present. onSubmitClick checks that all three fields are
 * filled, and only then does submitReport pack everything into a FileUploadTask2 and run it in the
 * background. On success the user is returned to the menu screen.
 */
package com.fendevel.smartcity311.fieldapp.waterChlorineTest.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.sql.SQLException;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.FileUploadTask2;

import app.task2.ApiTask;

import app.dialog.MessageDialog;

/**
 * Activity to submit no of test,chlorine present and chlorine absent.
 */
public class WaterChlorineTestFormActivity extends RoboActivity {

    /**
     * Bound by RoboGuice when setContentView runs in onCreate, so these views are usable only
     * after that call, and initForm depends on this order.
     */
    @InjectView(R.id.etNoOfTest)
    private EditText noOfTestInput;
    @InjectView(R.id.etChlorinePresent)
    private EditText chlorinePresentInput;
    @InjectView(R.id.etChlorineAbsent)
    private EditText chlorineAbsentInput;
    /**
     * Category ids from the intent extras; they also go to the upload task as its kind and
     * quality, and a sub category id of 0 means the caption has no sub category part.
     */
    private int categoryId, subCategoryId;
    private String categoryTitle;
    private SubRequestType subRequestType;
    /**
     * Created afresh by each submitReport call and dismissed by the upload result listener.
     */
    private ProgressDialog progressDialog;
    private Location location;
    private RequestType requestType;
    /**
     * Held in a field so the result listener can read the task's result once it finishes.
     */
    private FileUploadTask2 submitTask;
    private String categoryPath;

    /**
     * Numeric mirrors of the three fields, kept current by the text watchers so the arithmetic
     * does not reparse the text; an empty field counts as 0.
     */
    int testCount = 0;
    int chlorinePresentCount = 0;
    int chlorineAbsentCount = 0;

    /**
     * Must run after setContentView because it attaches listeners to the injected fields, and it
     * expects the launching intent to carry an extras bundle.
     */
    private void initForm() {
        Bundle bundle = getIntent().getExtras();
        categoryId = bundle.getInt("extra.category");
        bundle.getString("extra.category.name");
        subCategoryId = bundle.getInt("extra.sub.category");
        bundle.getString("extra.sub.category.name");
        categoryPath = bundle.getString("extra.path");
        if (bundle.containsKey("extra.location"))
            location = (Location) bundle.getParcelable("extra.location");
        try {
            // Both lookups match on the cat_id column and take the first row, the second one using
            // the sub category id.
            requestType = (RequestType) UMApp.getInstance().getDatabaseHelper()
                    .getDao(RequestType.class).queryBuilder().where()
                    .eq("cat_id", categoryId).queryForFirst();
            subRequestType = (SubRequestType) UMApp.getInstance().getDatabaseHelper()
                    .getDao(SubRequestType.class).queryBuilder().where()
                    .eq("cat_id", subCategoryId).queryForFirst();
            // Worked example: a category named Water with sub category 3 named Tap gives the
            // caption Water - Tap, while sub category 0 keeps just Water.
            categoryTitle = requestType.getName();
            if (subCategoryId != 0) {
                categoryTitle += " - " + subRequestType.getName();
            } else {
                categoryTitle = requestType.getName();
            }
        } catch (SQLException e) {
            // A database or lookup failure is only printed, leaving categoryTitle null, and the
            // form still opens with the watchers below attached.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        noOfTestInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (s != "" && s != null && s.length() > 0) {
                    testCount = Integer.parseInt(String.valueOf(s));
                } else {
                    testCount = 0;
                }
            }

            // Runs before every edit of the test count, wiping the present and absent fields so
            // they must be re-entered against the new total; clearing the present field also fires
            // that field's own watcher.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                chlorinePresentInput.setText("");
                chlorineAbsentInput.setText("");
                chlorinePresentCount = 0;
                chlorineAbsentCount = 0;
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // After a test-count edit the present count has just been reset to 0, so this
                // branch normally fills absent with the whole test count; typing 10 shows 10 as
                // absent.
                if (testCount >= chlorinePresentCount) {
                    chlorineAbsentCount = testCount - chlorinePresentCount;
                    chlorineAbsentInput.setText(String
                            .valueOf(chlorineAbsentCount));
                } else {
                    // Present count is greater than no of test: reset absent count and alert
                    chlorineAbsentCount = 0;
                    chlorineAbsentInput.setText(String
                            .valueOf(chlorineAbsentCount));
                    final MessageDialog dialog = new MessageDialog(
                            WaterChlorineTestFormActivity.this);
                    dialog.setMessageText("No of Chlorine Present should be less than No of Test.");
                    // Acknowledging the alert leaves absent blank, so onSubmitClick refuses the
                    // form until the counts are entered again.
                    dialog.setOkButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chlorineAbsentCount = 0;
                            chlorineAbsentInput.setText("");
                            dialog.hide();
                        }
                    });
                    dialog.show();
                }
            }
        });

        chlorinePresentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (s != "" && s != null && s.length() > 0) {
                    chlorinePresentCount = Integer.parseInt(String.valueOf(s));
                } else {
                    chlorinePresentCount = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Recomputes absent on every present edit; with 10 tests, typing 4 gives absent 6,
                // while going on to type 12 fails this check and raises the alert instead.
                if (testCount >= chlorinePresentCount) {
                    chlorineAbsentCount = testCount - chlorinePresentCount;
                    chlorineAbsentInput.setText(String
                            .valueOf(chlorineAbsentCount));
                } else {
                    // Present count is greater than no of test: alert, then clear present and absent
                    final MessageDialog dialog = new MessageDialog(
                            WaterChlorineTestFormActivity.this);
                    dialog.setMessageText("No of Chlorine Present should be less than No of Test.");
                    // The OK handler clears both dependent fields and their counters so the
                    // present count is entered again from empty.
                    dialog.setOkButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chlorineAbsentCount = 0;
                            chlorineAbsentInput.setText("");
                            chlorinePresentInput.setText("");
                            chlorinePresentCount = 0;
                            dialog.hide();
                        }
                    });
                    dialog.show();
                }
            }
        });

    }

    /**
     * Called from onSubmitClick after validation; the non-cancelable progress dialog stays up
     * until the task's result listener dismisses it.
     */
    private void submitReport() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        submitTask = new FileUploadTask2(this, "",
                new ApiTask.ResultListener() {

                    @Override
                    public void onResult(boolean complete, boolean success) {
                        // On a null or unsuccessful result the listener only removes the progress
                        // dialog, and the user stays on the form with the values still entered.
                        SimpleResult result = submitTask.getResult();
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (result != null && result.isSuccess()) {
                            final MessageDialog dialog = new MessageDialog(WaterChlorineTestFormActivity.this);
                            dialog.setTitleText(getString(R.string.app_name));
                            dialog.setMessageResource(R.string.report_submitted);
                            dialog.setOkButtonListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // NEW_TASK with CLEAR_TOP brings the menu activity forward,
                                    // closing any activities above it if it is already in the
                                    // task, and finish removes this form.
                                    Intent i = new Intent(
                                            WaterChlorineTestFormActivity.this,
                                            WaterChlorineTestMenuActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    }

                });

        // The three counts travel in the task's type, address and ward fields, and the app version
        // code, Android release and device id in zone, landmark and remarks.
        submitTask.setCaption(categoryTitle);
        submitTask.setLocation(location);
        submitTask.setKind(categoryId);
        submitTask.setQuality(subCategoryId);
        submitTask.setFilePath(categoryPath);
        submitTask.setName("");
        submitTask.setType(noOfTestInput.getText().toString().trim());
        submitTask.setAddress(chlorinePresentInput.getText().toString().trim());
        submitTask.setWard(chlorineAbsentInput.getText().toString().trim());
        submitTask.setZone(UMApp.getAppVersionCode(this) + "");
        submitTask.setLandmark(android.os.Build.VERSION.RELEASE);
        submitTask.setRemarks(UMApp.getDeviceId(UMApp.getInstance()));

        // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
        // executor lets this upload run alongside other tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute(new String[0]);
        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_chlorine_test_form);
        initForm();
    }

    /**
     * Checks the fields in order and reports only the first empty one; absent is normally filled
     * automatically but is blank after a count alert has been acknowledged.
     */
    public void onSubmitClick(View view) {
        if (noOfTestInput.getText().toString().trim().isEmpty()) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageText("Please enter No of Test");
            dialog.show();
        } else if (chlorinePresentInput.getText().toString().trim().isEmpty()) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageText("Please enter Chlorine Present");
            dialog.show();
        } else if (chlorineAbsentInput.getText().toString().trim().isEmpty()) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageText("Please enter Chlorine Absent.");
            dialog.show();
        } else {
            submitReport();
        }
    }

}
