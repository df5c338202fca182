/*
 * Lets a user reply to a land request by picking an image or PDF, adding a remark, and submitting
 * both for the issue id from the launch intent. onUploadDocClick opens a picker, onActivityResult
 * turns the picked content into a file path and shows the file's name, and btnDoneClick won't
 * submit until that path is set. The submission runs in a SimpleSubmitTask. Its listener dismisses
 * the progress dialog and then shows either an error or the result dialog, whose OK button closes
 * the screen.
 */
package com.fendevel.smartcity311.fieldapp.landrequestinformation;

import app.util.FilePathResolver;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.SimpleSubmitTask;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

public class ReplyLandRequestActivity extends RoboActivity {

    /**
     * Kept in a field so the listener can read getResult once the task finishes.
     */
    SimpleSubmitTask uploadTask;
    ProgressDialog progressDialog;

    @InjectView(R.id.edRemark)
    private EditText remarkEdit;

    @InjectView(R.id.tvFileName)
    private TypefaceTextView fileNameView;

    private String issueId = "";
    /**
     * An empty string means no file has been chosen yet.
     */
    private String filePath = "";

    private void showResultDialog(SimpleResult result) {
        final MessageDialog dialog = new MessageDialog(ReplyLandRequestActivity.this);
        // The server's message is shown when present, otherwise "Issue updated".
        String message = (result != null && result.getMessage() != null) ? result.getMessage() : "Issue updated";
        dialog.setMessage(message);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    public void btnCancelClick(View view) {
            finish();
    }

    @SuppressLint("NewApi")
    public void btnDoneClick(View view) {

        // Stops the submit without closing the screen, so the user can pick a file and try again.
        if (filePath.isEmpty()) {
            MessageDialog dialog = new MessageDialog(ReplyLandRequestActivity.this);
            dialog.setMessage("Please choose a file to upload");
            dialog.show();
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_update_issue_dialog_message));
        progressDialog.show();

        uploadTask = new SimpleSubmitTask(this);
        uploadTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A cancelled task ends silently, with no dialog.
                if (cancelled)
                    return;

                SimpleResult result = uploadTask.getResult();
                if (!success) {

                    if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                        String url = result.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else if (result != null && result.getError() != null && result.getError().getMessage() != null) {
                        final MessageDialog errorDialog = new MessageDialog(ReplyLandRequestActivity.this);
                        errorDialog.setMessage(result.getError().getMessage());
                        errorDialog.show();
                    } else {
                        MessageDialog dialog = new MessageDialog(ReplyLandRequestActivity.this);
                        dialog.setMessage(R.string.error_edit_issue);
                        dialog.show();
                    }


                } else {
                    showResultDialog(result);
                }
            }
        });

        // The task receives the issue id in title, the file path in remark and the typed text in
        // description.
        uploadTask.title = issueId;
        uploadTask.remark = filePath;
        uploadTask.description = remarkEdit.getText().toString();
        // executeOnExecutor exists only from Honeycomb, hence the version check and the NewApi
        // suppression. Using the thread pool keeps the upload from queuing behind other AsyncTasks
        // on the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            uploadTask.execute();
        else
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The keyboard is hidden after the upload starts so the progress dialog isn't covered.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(remarkEdit.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_landrequest);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra.issue.id")) {
                issueId = extras.getString("extra.issue.id");
            }
        }

        initialize();
    }


    public void onUploadDocClick(View view) {
        final String[] extraTypes = {"image/*", "application/pdf"};

        Intent gi;
        // Above Android O (API 27 and up) ACTION_PICK is used. Older versions use
        // ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            gi = new Intent(Intent.ACTION_PICK);
        } else {
            gi = new Intent(Intent.ACTION_GET_CONTENT);
        }

        gi.setType("*/*");
        gi.putExtra(Intent.EXTRA_MIME_TYPES, extraTypes);

        // 94 is the request code that onActivityResult checks for.
        startActivityForResult(gi, 94);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without data returns here, and any earlier selection is kept.
        if (null == data)
            return;
        try {
            if (requestCode == 94) {
                if (resultCode == RESULT_OK && data.getData() != null) {
                    // The resolver can return null; that null is reset to an empty path
                    // below, so btnDoneClick asks for a file again.
                    filePath = FilePathResolver.getPath(this, data.getData());
                    Log.e("path", "===" + filePath);
                    if (filePath != null) {
                        // Shows the text after the last slash, so "/sdcard/Docs/plan.pdf" shows
                        // "plan.pdf". With no slash, lastIndexOf gives -1, and -1 + 1 = 0 shows
                        // the whole path.
                        String type = filePath.substring(filePath.lastIndexOf("/") + 1);
                        fileNameView.setText(type);
                    } else {
                        filePath = "";
                        Toast.makeText(this, "Can't access this file.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // If resolving throws, filePath keeps its previous value and the same toast is shown.
            e.printStackTrace();
            Toast.makeText(this, "Can't access this file.", Toast.LENGTH_SHORT).show();
        }
    }

    private void initialize() {}
}
