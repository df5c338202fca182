/*
 * Runs a two-step phone check: the first tap on the send button generates a one-time code, stores
 * it in preferences and has a MessageGidTask send it to the entered number; after a successful
 * send, the same button compares the typed code with the generated one. The isSendPending flag
 * records which step the screen is in, and only a successful send result clears it. On a match,
 * the screen forwards the phone number with the location and title it was started with to
 * CreateToiletInspectionActivity and closes.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.CreateToiletInspectionActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.security.SecureRandom;
import java.util.Random;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.MessageGidTask;

public class VerifyOTPActivity extends RoboActivity implements
		android.view.View.OnClickListener{

	@InjectView(R.id.editPhoneNumber) private EditText phoneNumberField;
    @InjectView(R.id.llOTP) private LinearLayout otpLayout;
    @InjectView(R.id.editOTP) private EditText otpField;
    @InjectView(R.id.tvResendCode) private TypefaceTextView resendCodeView;
    @InjectView(R.id.btnSend) private TypefaceTextView sendButton;

	private Context context;
	private String title;
	private ProgressDialog progressDialog;
	private Location location;
	
	private MessageGidTask otpRequestTask;
    /**
     * True until a send succeeds; while true, the send button requests a code, and once false it
     * verifies the typed code instead.
     */
    private boolean isSendPending = true;
    /**
     * The code most recently generated by sendOtp; the verify step compares the typed code against
     * this value.
     */
    private String generatedOtp;

	/**
	 * Returns the first validation message, or an empty string when the input is valid, so callers
	 * test isEmpty() to decide whether to proceed.
	 */
	private String validateInput(){
		// Emptiness is tested on the trimmed text but length on the raw text, so a number must
		// have at least 10 characters, spaces included.
		if(TextUtils.isEmpty(phoneNumberField.getText().toString().trim()) || phoneNumberField.getText().toString().length() < 10){
			return getString(R.string.alert_offender_contact);
		}
		// The code field is only required once a send has succeeded and the code row is visible;
		// while a send is pending the phone number is the only check.
		if(!isSendPending) {
            if(otpLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(otpField.getText().toString().trim())) {
                return getString(R.string.OTP_alert);
            }
        }
		return "";
	}
	
	private void sendOtp(){
		if (ActivityUtils.showNoInternetIfOffline(this)) {
			return;
		}
        // A new code is generated on every send or resend, so any earlier code stops matching.
        generatedOtp = String.valueOf(generateOtp());
        UMApp.getInstance().getPreferences().setUserOtp(generatedOtp);
        requestOtp();
	}
	
	private void requestOtp(){
		if (ActivityUtils.showNoInternetIfOffline(this)) {
			return;
		}

		// The dialog cannot be dismissed by the user; only the task result listener closes it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.msg_please_wait));
		progressDialog.show();
        
        otpRequestTask = new MessageGidTask(context, "", new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean cancelled) {
				// Leaves the UI alone if the activity is already closing when the request returns.
				if (isFinishing()) {
					return;
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (cancelled) {
					return;
				}
				// On success the screen switches to verify mode: it shows the code and resend
				// rows, relabels the button and clears isSendPending.
				if (success) {
					showMessage(String.format("OTP successfully sent on %s.", phoneNumberField.getText().toString().trim()));
					otpLayout.setVisibility(View.VISIBLE);
                    resendCodeView.setVisibility(View.VISIBLE);
                    sendButton.setText("Verify");
					isSendPending = false;
                }else{
					// On failure the task's response text is shown as the error message.
					showMessage(otpRequestTask.getResponse());
                }
			}
		});
        // The task gets the trimmed phone number and the generated code as its message, and runs
        // on the shared thread pool so several tasks can run at once.
        otpRequestTask.setMobileNumber(phoneNumberField.getText().toString().trim());
        otpRequestTask.setMessage(generatedOtp);
        otpRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void showMessage(String message){
		MessageDialog messageDialog = new MessageDialog(context);
		messageDialog.setMessage(message);
		messageDialog.show();
	}

    /**
     * Builds a five-digit code from 10000 to 29999: the leading term is 10000 or 20000, plus 0 to
     * 9999; for example nextInt(2)=1 and nextInt(10000)=345 give 20345.
     */
    public int generateOtp() {
        Random random = new SecureRandom();
        return (1 + random.nextInt(2)) * 10000 + random.nextInt(10000);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_o_t_p);
		context = this;
		
		// Both extras are optional; when present they are only stored here and passed on unchanged
		// after a successful verification.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("title")) {
				title = extras.getString("title");
			}
			if(extras.containsKey("extra.location")) {
                location = extras.getParcelable("extra.location");
            }
		}

		sendButton.setOnClickListener(this);
        resendCodeView.setOnClickListener(this);
	}

	public void onBackClick(View view) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
            if (!validateInput().isEmpty()) {
				showMessage(validateInput());
				return;
			}
            if(isSendPending) {
                sendOtp();
            }else if(generatedOtp.equals(otpField.getText().toString().trim())) {
                Intent intent = new Intent(VerifyOTPActivity.this, CreateToiletInspectionActivity.class);
                intent.putExtra("extra.location", location);
                intent.putExtra("title", title);
                intent.putExtra("extra_user_mobile", phoneNumberField.getText().toString().trim());
                intent.putExtra("extra_is_feedback", true);
                startActivity(intent);
                // The stored code is cleared once it has been used, so it cannot be matched again.
                UMApp.getInstance().getPreferences().setUserOtp("");
                finish();
            }else{
                showMessage("Invalid OTP. Please try again.");
            }
			break;
            
        case R.id.tvResendCode:
            // Sets isSendPending to true for the duration of validation so that an empty code
            // field does not block a resend, then restores it to false on either path so the
            // button stays in verify mode.
            isSendPending = true;
            if (!validateInput().isEmpty()) {
				showMessage(validateInput());
				isSendPending = false;
				return;
			}
            isSendPending = false;
            sendOtp();
            break;
		default:
			break;
		}
	}

}
