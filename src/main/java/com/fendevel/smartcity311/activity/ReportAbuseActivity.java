/*
 * Lets the user send an abuse report with a comment for the issue whose id arrives in the
 * "extra.issueId" extra. submitClicked rejects comments shorter than six characters and otherwise
 * shows a blocking progress dialog, runs ReportAbuseTask with the id and comment, and hides the
 * keyboard. The task's listener closes the progress dialog and shows an error or success dialog.
 * For error code 104 it opens the error message as a web address instead. A success dialog closes
 * the screen when OK is pressed.
 */
package com.fendevel.smartcity311.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.ReportAbuseTask;

/**
 * Activity to allow user to report abuse of an issue
 */
public class ReportAbuseActivity extends RoboActivity {

	/**
	 * RoboGuice injects this from the launching intent's extras, so the screen expects that extra
	 * to be present.
	 */
	@InjectExtra("extra.issueId")
	String issueId;

	@InjectView(R.id.edComment)
	EditText commentEdit;

	private ProgressDialog progressDialog;

	public void btnBackClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abuse);
	}

	@SuppressLint("NewApi")
	public void submitClicked(View v) {
		// The raw text length is checked without trimming: "spam" (4 characters) is rejected and
		// "abusive" (7) is sent.
		if (commentEdit.getText().toString().length() < 6) {
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setMessageRes(R.string.alert_content_too_short);
			dialog.show();
		} else {

			progressDialog = new ProgressDialog(ReportAbuseActivity.this);
			// A non-cancellable dialog keeps the user from leaving or submitting again until the
			// task reports back.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.progress_dialog_message));
			progressDialog.show();

			ReportAbuseTask reportAbuseTask = new ReportAbuseTask(ReportAbuseActivity.this);
			reportAbuseTask.setListener(new ApiTask.ResultListener() {
				@Override
				public void onResult(boolean success, boolean cancelled) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

					// A cancelled task only closes the progress dialog, with no message.
					if (cancelled)
						return;

					if (!success) {
						SimpleResult result = reportAbuseTask.getResult();
						if (result != null && result.getError() != null && result.getError().getCode() == 104) {
							String website = result.getError().getMessage();
							if (!website.startsWith("http://") && !website.startsWith("https://")) {
								website = "http://" + website;
							}
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
							startActivity(i);
						} else {
							MessageDialog aDialog = new MessageDialog(ReportAbuseActivity.this);
							aDialog.setTitleText(ReportAbuseActivity.this.getString(R.string.app_name));
							aDialog.setMessageText(ReportAbuseActivity.this.getString(R.string.error_report_abuse));
							aDialog.show();
						}
					} else {
						showSubmittedDialog();
					}
				}
			});

			// Before Honeycomb, execute already ran tasks in parallel; from Honeycomb on it is
			// serial, so the thread-pool executor is requested explicitly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				reportAbuseTask.execute(new String[] { issueId, commentEdit.getText().toString() });
			else
				reportAbuseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { issueId, commentEdit.getText().toString() });
			// Hides the keyboard opened for the comment field while the request runs.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);

		}
	}

	/**
	 * Finishing only on OK keeps the screen open until the user confirms the message.
	 */
	protected void showSubmittedDialog() {
		final MessageDialog aDialog = new MessageDialog(this);
		aDialog.setTitleText(getString(R.string.app_name));
		aDialog.setMessageRes(R.string.issue_submitted);
		aDialog.setOnOkClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aDialog.dismiss();
				finish();
			}
		});
		aDialog.show();

	}
}
