/*
 * Collects feedback text with a contact email and phone, checks them, and posts them through
 * FeedbackSubmitTask. onCreate prefills email and phone from the stored user profile.
 * btnSubmitClick runs validateInput, shows a blocking progress dialog and starts the task. The
 * task's listener either shows a success dialog that closes the screen or reports the server's
 * error.
 */
package com.fendevel.smartcity311.activity;

import app.util.SearchTextWatcher;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.FeedbackSubmitTask;

public class FeedbackActivity extends RoboActivity{

    @InjectView(R.id.edComment)
    private EditText  commentEdit;

    @InjectView(R.id.editEmail)
    private EditText  emailEdit;

    @InjectView(R.id.tfEmailHint)
    private TypefaceTextView emailHint;

    @InjectView(R.id.editPhoneNumber)
    private EditText  phoneEdit;

    @InjectView(R.id.tfPhoneHint)
    private TypefaceTextView phoneHint;

    private ProgressDialog progressDialog;
    private FeedbackSubmitTask submitTask;

    public void btnBackClick(View view){
        finish();
    }

    @SuppressLint("NewApi")
    public void btnSubmitClick(View view){
        String error = validateInput();
        if(!TextUtils.isEmpty(error)){
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageText(error);
            dialog.show();
            return;
        }

        // Not cancelable by back or an outside touch, so the form cannot be sent again while the
        // task runs; the listener is the only place it is dismissed.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        submitTask = new FeedbackSubmitTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancel) {
                // Skips all UI work once the activity is finishing, so no dialog is shown on a
                // closing screen.
                if (isFinishing()) return;
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(success){
                    showSuccessDialog();
                }else{
                    SimpleResult result = submitTask.getResult();
                    // A failure with no parsed result only dismisses the progress dialog and shows
                    // nothing.
                    if(result != null){
                        if (result.getError().getCode() == 104) {
                            // error code 104 carries a URL to open in the browser
                            String flagUrl = result.getError().getMessage();
                            if (!flagUrl.startsWith("http://") && !flagUrl.startsWith("https://")) {
                                flagUrl = "http://" + flagUrl;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(flagUrl));
                            startActivity(browserIntent);
                        } else {
                            MessageDialog dialog = new MessageDialog(FeedbackActivity.this);
                            dialog.setMessageText(result.getError().getMessage());
                            dialog.show();
                        }
                    }
                }
            }
        });
        // Parameters go in the order comment, email, phone, each trimmed. From Honeycomb on, plain
        // execute runs tasks one at a time, so the thread pool executor keeps this task from
        // waiting behind others.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            submitTask.execute(commentEdit.getText().toString().trim(), emailEdit
                    .getText().toString().trim(), phoneEdit.getText().toString().trim());
        }else{
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, commentEdit
                    .getText().toString().trim(), emailEdit.getText().toString().trim(),
                    phoneEdit.getText().toString().trim());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The screen opens with the soft keyboard showing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Each watcher is added before setText, so it also sees the prefilled value.
        emailEdit.addTextChangedListener(new SearchTextWatcher(emailHint));
        emailEdit.setText(UMApp.getInstance().getUserPrefs().getEmail());
        phoneEdit.addTextChangedListener(new SearchTextWatcher(phoneHint));
        phoneEdit.setText(UMApp.getInstance().getUserPrefs().getMobileNumber());
        String name=UMApp.getInstance().getUserPrefs().getFirstName().toLowerCase();

    }

    public boolean isValidEmail(EditText text) {
        CharSequence email = text.getText().toString();
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Checks run in a fixed order and only the first failure is reported; an empty string means
     * everything passed. The phone is checked only for being non-empty, and the comment must have
     * at least 6 characters, counted untrimmed.
     */
    public String validateInput(){
        String content = commentEdit.getText().toString();
        String errorMessage = "";
        if(TextUtils.isEmpty(emailEdit.getText().toString())){
            errorMessage = getString(R.string.alert_fill_email);
        }else if(!isValidEmail(emailEdit)){
            errorMessage = getString(R.string.alert_valid_email);
        }else if(TextUtils.isEmpty(phoneEdit.getText().toString())){
            errorMessage = getString(R.string.alert_fill_phone);
        }else if(content.length() < 6){
            errorMessage = getString(R.string.alert_content_too_short);
        }

        return errorMessage;
    }

    /**
     * The OK button both dismisses the dialog and finishes the activity, returning to the previous
     * screen.
     */
    protected void showSuccessDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessageResource(R.string.alert_feedback_successfull);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FeedbackActivity.this.finish();
            }
        });
        dialog.show();
    }
}
