/*
 * Checks an SMS verification code for the user's phone number and saves the confirmed profile. On
 * create, the screen shows the stored mobile number, or the pending new number if one exists, and
 * listens for a local "phone_number_verification" broadcast whose "verification_code" extra fills
 * the input. Submitting runs a LoadIssueTask with the trimmed code behind a blocking progress
 * dialog. On success the returned user is written to preferences and "profile_changed" is
 * broadcast. On failure the error code chooses between opening a browser, a forced logout, or a
 * plain message. Both the submit path and the receiver cancel timeoutTimer when it is set.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.AppPreferences;
import app.util.SearchTextWatcher;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.LoginResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.Timer;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.LoadIssueTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PhoneNumberVarificationActivity extends RoboFragmentActivity {

	@InjectView(R.id.editCode)
	private EditText codeInput;
	@InjectView(R.id.tfCodeHint)
	private TypefaceTextView codeHintView;
	@InjectView(R.id.textPhoneNumber)
	private TypefaceTextView phoneNumberView;
	@InjectView(R.id.llProgress)
	private LinearLayout progressLayout;
	@InjectView(R.id.progressbarSMS)
	ProgressBar smsProgressBar;

	Timer timeoutTimer;

	/**
	 * Kept as a field so the result listener can read getLoginResult() from the same task once it
	 * completes.
	 */
	LoadIssueTask verificationTask;

	public void btnBackClick(View v) {
		finish();
	}

	public void btnSubmitClick(View v) {

		// A blank or whitespace-only code does nothing: no dialog and no request.
		if (codeInput.getText().toString().trim().length() == 0)
			return;

		// Cancelling the timer is wrapped so that any exception from cancel() is swallowed and the
		// submit goes ahead.
		try {
			if (timeoutTimer != null)
				timeoutTimer.cancel();
		} catch (Exception ex) {
		}

		// Back and outside touches cannot close this dialog, so the user waits for the result;
		// only the listener dismisses it.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_message));
		progressDialog.show();

		verificationTask = new LoadIssueTask(this, new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean status, boolean cancelled) {
				// Stops here if the activity was destroyed while the request ran, because dialogs
				// cannot be shown on a destroyed activity.
				if (isDestroyed())
					return;
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

				// Read on both branches; on failure it may be null, which the else branch checks
				// before use.
				LoginResult result = verificationTask.getLoginResult();

				if (status) {
					final MessageDialog successDialog = new MessageDialog(PhoneNumberVarificationActivity.this);
					successDialog.setMessage(result.getMessage());
					// Preferences are written only when the user taps OK, not when the result
					// arrives.
					successDialog.setOnOkClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							successDialog.dismiss();

							AppPreferences preferences = UMApp.getInstance().getPreferences();
							preferences.setLoggedIn(true);
							preferences.setAuthToken(result.getUser().getAuth_token());
							preferences.setFirstName(result.getUser().getFirst_name());
							preferences.setLastName(result.getUser().getLast_name());
							preferences.setAvatarUrl(result.getUser().getAvatar_url().getOriginal());
							preferences.setMobileNumber(result.getUser().getMobileNumber());
							preferences.setNewMobileNumber(result.getUser().getNewMobileNumber());
							preferences.setPhoneEditedVerified(result.getUser().isPhoneEditedVerified());
							preferences.setPhoneVerified(result.getUser().isPhoneVerified());
							preferences.setAlternateEmail(result.getUser().getAlternateEmail());
							preferences.setDesignation(result.getUser().getDesignation());

							// Local receivers of "profile_changed" can refresh from the values
							// just stored.
							Intent profileChanged = new Intent("profile_changed");
							LocalBroadcastManager.getInstance(PhoneNumberVarificationActivity.this).sendBroadcast(profileChanged);

							finish();
						}
					});
					successDialog.show();
				} else {
					// A failure with no result or no error object shows nothing; the progress
					// dialog is already gone.
					if (result != null && result.getError() != null) {
						if (result.getError().getCode() == 104) {
							// the error message carries a URL to open in the browser
							String url = result.getError().getMessage();
							if (!(url.startsWith("http://") || url.startsWith("https://")))
								url = "http://" + url;
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
						} else if (result.getError().getCode() == 302) {
							final MessageDialog messageDialog = new MessageDialog(PhoneNumberVarificationActivity.this);
							messageDialog.setMessage(result.getError().getMessage());
							messageDialog.setOnOkClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									messageDialog.dismiss();
									UMApp.getInstance().getPreferences().setLoggedIn(false);

									Intent intent = new Intent(PhoneNumberVarificationActivity.this, FieldAppHomeScreenActivity.class);
									// With CLEAR_TOP, any activities above an existing home screen
									// in the task are finished.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);

									finish();
								}
							});
							messageDialog.show();
						} else {
							final MessageDialog messageDialog = new MessageDialog(PhoneNumberVarificationActivity.this);
							messageDialog.setMessage(result.getError().getMessage());
							messageDialog.show();
						}
					}
				}

			}
		});

		// From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool keeps
		// this request from waiting behind other AsyncTasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			verificationTask.execute(codeInput.getText().toString().trim());
		else
			verificationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, codeInput.getText().toString().trim());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_number_varification);

		// When a phone change is pending, the new number replaces the stored one on screen.
		phoneNumberView.setText(UMApp.getInstance().getPreferences().getMobileNumber());
		if (UMApp.getInstance().getPreferences().hasPendingPhoneChange()) {
			phoneNumberView.setText(UMApp.getInstance().getPreferences().getNewMobileNumber());
		}

		codeInput.addTextChangedListener(new SearchTextWatcher(codeHintView));

		// Registered here and unregistered in onDestroy, so codes are received only while this
		// activity exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(verificationReceiver, new IntentFilter("phone_number_verification"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(verificationReceiver);
	}

	private BroadcastReceiver verificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			if (intent.getAction().equalsIgnoreCase("phone_number_verification")) {
				Bundle bundle = intent.getExtras();

				if (bundle.containsKey("verification_code")) {
					// An auto-filled code is not submitted; the user still taps submit.
					codeInput.setText(bundle.getString("verification_code"));
					
					// Sets the bar to full and hides the progress area, then stops the timer,
					// since the code has arrived.
					smsProgressBar.setProgress(100);
					progressLayout.setVisibility(View.GONE);

					try {
						if (timeoutTimer != null)
							timeoutTimer.cancel();
					} catch (Exception ex) {
					}
				}
			}
		}
	};
}
