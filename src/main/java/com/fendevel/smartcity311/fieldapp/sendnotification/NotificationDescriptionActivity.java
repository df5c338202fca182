/*
 * Collects a free-text notification description and sends it with the ids passed in by the
 * launching intent and the users held in SelectedOfficer, through a RecentUsersTask on the thread
 * pool executor. onCreate reads the "data" extra, then initViews wires the toolbar and the submit
 * button. A tap on submit checks the text and connectivity, shows a blocking progress dialog and
 * starts the task. The result listener dismisses that dialog, clears the static officer selection,
 * then branches on success and error code to open a browser, log the field user out, or show a
 * message.
 */
package com.fendevel.smartcity311.fieldapp.sendnotification;

import app.task2.ApiTask;
import app.task2.RecentUsersTask;
import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.SelectedOfficer;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.dialog.MessageDialog;

public class NotificationDescriptionActivity extends AppCompatActivity
        implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView titleView;
    private EditText descriptionInput;
    private TypefaceTextView submitView;
    private ProgressDialog progressDialog;
    /**
     * Ids forwarded from the previous screen under the "data" extra; starts empty and stays empty
     * when the extra is absent.
     */
    private ArrayList<String> dataList;

    public NotificationDescriptionActivity() {
        new SimpleDateFormat("dd-MM-yyyy");
        dataList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_description);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("data")) {
            // The sender must store an ArrayList of strings under "data"; the element type is not
            // checked by this cast, so a wrong type would only fail later when the elements are
            // used.
            dataList = (ArrayList<String>) bundle.getSerializable("data");
        }

        initViews();
    }

    private void initViews() {
        new InnerAssignmentTask();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvActionBarTitle);
        submitView = (TypefaceTextView) findViewById(R.id.tvSubmit);
        descriptionInput = (EditText) findViewById(R.id.edDescription);
        submitView.setOnClickListener(this);
        // Installing the toolbar first is what lets getSupportActionBar return it on the next
        // lines; the built-in title is hidden because tvActionBarTitle shows the title instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView.setText(R.string.send_notification);
    }

    /**
     * Returns true after showing the no-internet dialog, so callers stop when it returns true.
     */
    private boolean checkNoInternet() {
        if (!NetworkUtils.isNetworkAvailable()) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageRes(R.string.msg_no_internet);
            dialog.show();
            return true;
        }
        return false;
    }

    public void submitDescription() {
        // Only an empty string is rejected; text made of spaces alone still goes to
        // sendNotification.
        if (descriptionInput.getText().toString().isEmpty()) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageRes(R.string.alert_enter_notification_description);
            dialog.show();
        } else {
            sendNotification();
        }
    }

    public void sendNotification() {
        if (checkNoInternet()) return;

        // The dialog cannot be cancelled by the user, which blocks a second submit while the task
        // runs; only the result listener dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_sending_notification_task));
        progressDialog.show();

        final RecentUsersTask task = new RecentUsersTask(this);
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // Skips all UI work once the activity is finishing, so no dialog is shown over a
                // closing window.
                if (isFinishing()) return;

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // On cancel the progress dialog is gone, but the officer selection is kept and no
                // message appears.
                if (cancelled) return;
                // Every non-cancelled result, success or failure, clears the officer selection, so
                // a retry would send whatever SelectedOfficer holds by then.
                SelectedOfficer.resetStaticData();
                final SimpleResult response = task.getResult();
                if (!success) {

                    // Error 104 carries an address that is opened in the browser
                    if (response.getError() != null && response.getError().getCode() == 104) {
                        String value = response.getError().getMessage();
                        if (!value.startsWith("http://") && !value.startsWith("https://")) {
                            value = "http://" + value;
                        }

                        Intent browserIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse(value));
                        startActivity(browserIntent);

                    } else if (response.getError() != null && response.getError().getCode() == 302) {
                        final MessageDialog dialog = new MessageDialog(NotificationDescriptionActivity.this);
                        dialog.setMessage(task.getResult().getError().getMessage());
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                UMApp.getInstance().getSettings().setFieldAppLoggedIn(false);

                                Intent intent = new Intent(NotificationDescriptionActivity.this, FieldAppHomeScreenActivity.class);
                                // NEW_TASK with CLEAR_TOP removes the activities above an existing
                                // home screen, so back does not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();

                    } else {
                        final MessageDialog dialog = new MessageDialog(NotificationDescriptionActivity.this);

                        // Uses the generic error text when the server gives no error object or no
                        // message.
                        String value = getString(R.string.error_sending_notification);
                        if (response.getError() != null && response.getError().getMessage() != null) {
                            value = response.getError().getMessage();
                        }

                        dialog.setMessage(value);

                        dialog.show();
                    }
                } else {
                    if (success) {
                        final MessageDialog dialog = new MessageDialog(NotificationDescriptionActivity.this);


                        // A message from the server, when present, replaces the default success
                        // text.
                        String value = getString(R.string.notification_sent_success);
                        if (response != null && response.getMessage() != null) {
                            value = response.getMessage();
                        }
                        dialog.setMessage(value);

                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(NotificationDescriptionActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();

                    }
                }
            }
        });

        // SearchRequest is an inner class of RecentUsersTask, so it is created through this task
        // instance; the description travels as the request name.
        RecentUsersTask.SearchRequest request = task.new SearchRequest();
        request.setName(descriptionInput.getText().toString());
        request.setIds(dataList);
        request.setUsers(SelectedOfficer.selectedUsers);
        task.setRequest(request);
        // The listener was set above, before execution starts, so the result cannot arrive
        // unobserved; the thread pool executor lets this task run alongside other AsyncTasks
        // instead of waiting in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts as back; the method returns true for every item, so all menu
        // selections are consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            submitDescription();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Submit is hidden while offline, checked on each resume; a change in connectivity while
        // the screen stays in front does not update it.
        submitView.setVisibility(NetworkUtils.isNetworkAvailable()?TextView.VISIBLE:TextView.GONE);
    }


}
