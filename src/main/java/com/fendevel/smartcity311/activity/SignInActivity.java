/*
 * Sign-in screen. initViews wires the hint watchers, pre-fills the last used email, shows or hides
 * the demo block from an app flag, and stores the Firebase messaging token in preferences.
 * signInClick validates the two fields, shows a blocking progress dialog and runs LoginTask3 with
 * the credentials plus device and location values from preferences. Its listener either reports
 * the error by code or resets the search filters, marks the user logged in and opens a home
 * screen. The forgot-password dialog sends the email through ForgotPasswordTask.
 */
package com.fendevel.smartcity311.activity;

import app.dialog.InputDialog;
import app.dialog.MessageDialog;
import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;
import app.task2.LoginTask3;
import app.util.ActivityUtils;
import app.util.Logger;
import app.util.SearchTextWatcher;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.network.result.LoginResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SignInActivity extends RoboActivity{
	@InjectView(R.id.edEmail)					private EditText emailField;
	@InjectView(R.id.edPassword)					private EditText passwordField;
	@InjectView(R.id.tfEmailHint)				private TypefaceTextView emailHintText;
	@InjectView(R.id.tfPasswordHint)				private TypefaceTextView passwordHintText;
	@InjectView(R.id.tfForgotPassword)			private TypefaceTextView forgotPasswordText;
	@InjectView(R.id.llLoginDemo)				private LinearLayout loginDemoLayout;
	
	/**
	 * Created fresh for each sign-in attempt and dismissed by the login listener.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Kept as a field so the listener can read getLoginResult once the task completes.
	 */
	private LoginTask3 loginTask;
	
	/**
	 * Created in initViews. ForgotPasswordTask calls it from its background thread.
	 */
	ApiClient apiService;

	AssetDatabaseHelper db;
	/**
	 * finish removes the sign-in screen, so back from the home screen does not return here.
	 */
	private void openFieldAppHome() {
		// Citizens (user type 6 and above) land on the citizen home, as StartActivity routes them.
		startActivity(new Intent(SignInActivity.this, UMApp.getInstance().getPreferences().getUserType() >= 6 ? HomeActivity.class : FieldAppHomeScreenActivity.class));
		finish();
	}

	private void openSdmcDashboard() {
		startActivity(new Intent(SignInActivity.this,SdmcDashboardActivity.class));
		finish();
	}
	
	/**
	 * Returns the first problem found, checking email before password, or "" when both are filled.
	 * The caller treats "" as valid. TextUtils.isEmpty does not trim, so a field holding only
	 * spaces counts as filled.
	 */
	private String  validateInputs(){
		
		if(TextUtils.isEmpty(emailField.getText().toString())){
			return getString(R.string.alert_fill_email);
		}else if(TextUtils.isEmpty(passwordField.getText().toString())){
			return getString(R.string.alert_fill_password);
		}
		
		return "";
	}
	
	@SuppressLint("Range")
	private void initViews() {
		// Any failure while opening or reading the asset database is printed and swallowed, so the
		// rest of the view setup still runs.
		try {
			db=new AssetDatabaseHelper(this);
			db.prepareDatabase();

			String query="Select * from "+db.awsTag;
			Cursor cursor=db.queryDatabase(query);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String keyId = cursor.getString(cursor.getColumnIndex(""+db.accessKeyIdColumn));
					String accessKey = cursor.getString(cursor.getColumnIndex(""+db.secretAccessKeyColumn));
					String collection = cursor.getString(cursor.getColumnIndex(""+db.collectionIdColumn));
					String poolId = cursor.getString(cursor.getColumnIndex(""+db.bucketColumn));

				}
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}


		apiService=new ApiClient();
		forgotPasswordText.setPaintFlags(forgotPasswordText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		emailField.addTextChangedListener(new SearchTextWatcher(emailHintText));
		passwordField.addTextChangedListener(new SearchTextWatcher(passwordHintText));
		// When an email is remembered, it is pre-filled and focus moves to the password field.
		if(UMApp.getInstance().getPreferences().getLastEmail().toString().trim().length()>0){
			emailField.setText(UMApp.getInstance().getPreferences().getLastEmail());
			passwordField.setFocusableInTouchMode(true);
			passwordField.requestFocus();
		}
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(emailField, InputMethodManager.SHOW_IMPLICIT);
		
		// The demo login block follows the app-wide demoLoginEnabled flag.
		if(UMApp.demoLoginEnabled){
			loginDemoLayout.setVisibility(View.VISIBLE);
		}else{
			loginDemoLayout.setVisibility(View.GONE);
		}

		//FCM token
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(final Task<String> task) {
				if (!task.isSuccessful()) {
					try {
						// The try guards the logging call itself, for example when the task has no
						// exception to report.
						Log.e("refreshedToken==>>", task.getException().getLocalizedMessage());
					}catch (Exception e){
						e.printStackTrace();
					}
					return;
				}
				String token = task.getResult();

				UMApp.getInstance().getPreferences().setGcmRegId(token);
			}
		});
	}
	
	public void onCitizenClick(View view){
	}
	
	public void onOfficerClick(View view){
	}
	

	/**
	 * Connectivity is checked before the dialog opens and again on submit, since the connection
	 * can drop while the dialog is open.
	 */
	public void forgotPasswordClick(View view){
		if(hasNoConnection())
			return;

		final InputDialog dialog = new InputDialog(this);

		dialog.setTitle(R.string.forgot_password);
		dialog.setInputHint(R.string.hint_email);
		dialog.setLeftText(R.string.cancel);
		dialog.setRightText(R.string.reset);
		dialog.setMessageText(R.string.forgot_password_message);
		dialog.setNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The email must be non-blank and match isValidEmail before the request is sent.
				if(!dialog.inputField.getText().toString().trim().equals("")&&isValidEmail(dialog.inputField)){
					if(hasNoConnection())
						return;
					ForgotPasswordTask forgotPasswordTask =new ForgotPasswordTask();
					forgotPasswordTask.execute(dialog.inputField.getText().toString().trim());
					dialog.dismiss();
				}else{
					MessageDialog dialogs=new MessageDialog(SignInActivity.this);
					dialogs.setMessage("Please enter a valid email address. For example example@abc.com.");
					dialogs.show();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Back always goes to StartActivity, and this screen is finished instead of being kept on the
	 * stack.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(SignInActivity.this, StartActivity.class));
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public boolean isValidEmail(EditText et) {
		String emailPattern = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
		String email = et.getText().toString();
		Pattern pattern = Pattern.compile(emailPattern);
		Matcher matcher = pattern.matcher(email);
	
		if( matcher.matches() ){
			return true;
		} else {
			return false;
		}
	}
	
	public void registerClick(View view){
		startActivity(new Intent(this, SignUpActivity.class));
		finish();
	}
	
	@SuppressLint("NewApi")
	public void signInClick(View view){
		// Returns early when ActivityUtils reports the device is offline.
		if(hasNoConnection())
			return;
		
		String message=validateInputs();
		if(!TextUtils.isEmpty(message)){
			MessageDialog dialog=new MessageDialog(this);
			dialog.setMessage(message);
			dialog.show();
			return;
		}
		
		// Not cancelable, so the user cannot dismiss it and tap again; only the listener dismisses
		// it.
		progressDialog=new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_signin));
		progressDialog.show();
		
		loginTask=new LoginTask3(this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean result, boolean cancelled) {
				// The result can arrive after the user has left. isDestroyed exists only from API
				// 17, so older devices rely on the isFinishing check alone.
				if(SignInActivity.this.isFinishing())
					return;
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
					if(isDestroyed())
						return;
				}
				
				if(progressDialog!=null && progressDialog.isShowing())
					progressDialog.dismiss();
				
				LoginResult loginResult=loginTask.getLoginResult();
				if(!result){ //error during login
					if(loginResult!=null && loginResult.getError()!=null && loginResult.getError().getCode()==104 && loginResult.getError().getMessage()!=null){
						String message=loginResult.getError().getMessage();
						if(!message.startsWith("http://") && !message.startsWith("https://")){
							message="http://"+message;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
						startActivity(browserIntent);
					}else if(loginResult!=null && loginResult.getError()!=null && loginResult.getError().getCode()==301 && loginResult.getError().getMessage()!=null){
						if(!isFinishing()){
							MessageDialog dialog=new MessageDialog(SignInActivity.this);
							dialog.setHeading("Invalid Credential");
							dialog.setMessage(loginResult.getError().getMessage());
							dialog.show();
						}
					}else if(loginResult!=null && loginResult.getError()!=null && loginResult.getError().getMessage()!=null){
						if(!isFinishing()){
							MessageDialog dialog=new MessageDialog(SignInActivity.this);
							dialog.setMessage(loginResult.getError().getMessage());
							dialog.show();
						}
					}else{
						if(!isFinishing()){
							MessageDialog dialog=new MessageDialog(SignInActivity.this);
							dialog.setMessage(getString(R.string.msg_unable_signin));
							dialog.show();
						}
					}
				}else if(cancelled){ //task has been cancelled
					return;
				}else{ //login success
					//clearing the previously set filter
					final SearchFilter searchFilter= UMApp.getInstance().getSearchFilter();
					try {
						searchFilter.reset(SignInActivity.this, true);
						UMApp.getInstance().getSettingsFilter().reset();
					} catch (SQLException e1) {
						Logger.error(e1.getMessage());
						throw new RuntimeException(e1);
					}
					
					// The logged-in flag is saved before any screen is opened.
					UMApp.getInstance().getPreferences().setLoggedIn(true);
					if(loginResult.getUser().getAppMasterId().equals("5810488728ebeeed03238faf")){
						openSdmcDashboard();
					}else {

						// When face recognition is enabled and the user has a face id, that id is
						// stored first. Every branch then opens the same home screen.
						if (loginResult.isIs_face_rec_enable()) {
							if (loginResult.getUser().getFace_id() == null) {
								openFieldAppHome();
							} else {
								UMApp.getInstance().getPreferences().setFaceId(loginResult.getUser().getFace_id());
								openFieldAppHome();
							}
						} else {
							openFieldAppHome();
						}

					}
				}
			}
		});
		String email=emailField.getText().toString();
		String password=passwordField.getText().toString();
		int version=Build.VERSION.SDK_INT;
		// device version
		if(version<Build.VERSION_CODES.HONEYCOMB){
			loginTask.execute(email, password, UMApp.getInstance().getPreferences().getDeviceToken(), ""+UMApp.getVersionCode(this), "300", Build.VERSION.RELEASE, UMApp.getDeviceName(),""+UMApp.getInstance().getPreferences().getDeviceId(),""+UMApp.getInstance().getPreferences().getDeviceModel(),""+UMApp.getInstance().getPreferences().getManufacturer(),""+UMApp.getInstance().getPreferences().getOsVersion(),""+UMApp.getInstance().getPreferences().getSdkVersion(),""+UMApp.getInstance().getPreferences().getLatitude(),""+UMApp.getInstance().getPreferences().getLongitude(),""+UMApp.getInstance().getPreferences().getAccuracy(),""+UMApp.getInstance().getPreferences().getCity(),""+UMApp.getInstance().getPreferences().getState(),""+UMApp.getInstance().getPreferences().getCountry(),""+UMApp.getInstance().getPreferences().getAddress(),""+UMApp.getInstance().getPreferences().getNetworkType(),""+UMApp.getInstance().getPreferences().getNetworkOperator(),""+UMApp.getInstance().getPreferences().getBatteryLevel(),""+UMApp.getInstance().getPreferences().getScreenSize(),""+UMApp.getInstance().getPreferences().getAppLanguage(),""+UMApp.getInstance().getPreferences().getTimeZone());
		}else{
			loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,email, password, UMApp.getInstance().getPreferences().getDeviceToken(), ""+UMApp.getVersionCode(this), "300", Build.VERSION.RELEASE, UMApp.getDeviceName(),""+UMApp.getInstance().getPreferences().getDeviceId(),""+UMApp.getInstance().getPreferences().getDeviceModel(),""+UMApp.getInstance().getPreferences().getDeviceBrand(),""+UMApp.getInstance().getPreferences().getManufacturer(),""+UMApp.getInstance().getPreferences().getOsVersion(),""+UMApp.getInstance().getPreferences().getSdkVersion(),""+UMApp.getInstance().getPreferences().getLatitude(),""+UMApp.getInstance().getPreferences().getLongitude(),""+UMApp.getInstance().getPreferences().getAccuracy(),""+UMApp.getInstance().getPreferences().getCity(),""+UMApp.getInstance().getPreferences().getState(),""+UMApp.getInstance().getPreferences().getCountry(),""+UMApp.getInstance().getPreferences().getAddress(),""+UMApp.getInstance().getPreferences().getNetworkType(),""+UMApp.getInstance().getPreferences().getNetworkOperator(),""+UMApp.getInstance().getPreferences().getBatteryLevel(),""+UMApp.getInstance().getPreferences().getScreenSize(),""+UMApp.getInstance().getPreferences().getAppLanguage(),""+UMApp.getInstance().getPreferences().getTimeZone());
		}
	}
	

	/**
	 * Returns true when offline, so callers can return early.
	 */
	protected boolean hasNoConnection(){
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	//forgot password task

	private class ForgotPasswordTask extends AsyncTask<String, String, String>
	{
		/**
		 * Holds the server reply. If forgotPassword throws StatusException, it keeps the
		 * SimpleResult created in onPreExecute.
		 */
		SimpleResult result;
		/**
		 * This field hides the activity's progressDialog and is used only for the reset request.
		 */
		ProgressDialog progressDialog;
		@Override
		protected String doInBackground(String... params) {

			try {
				result = apiService.forgotPassword(params[0]);
			} catch (StatusException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Skips all UI once the activity is finishing.
			if(SignInActivity.this.isFinishing())
				return;
			progressDialog.dismiss();
			// A null result or an unsuccessful result shows the same "email not recognized"
			// message.
			if (this.result != null&&this.result.isSuccess()) {
				MessageDialog messageDialog=new MessageDialog(SignInActivity.this);
				messageDialog.setMessage("Instruction for sign in have been emailed you. Please check your mail box." +
						"Be sure to check your junk or spam filters on your email inbox." +
						" Many small domains filter our emails. Search for any emails from Smartcity-311." +
						"If you continue to have trouble logging in, please contact us at help@cityservices.example and we'll be happy to help you!");
				messageDialog.show();
			} else {
				MessageDialog messageDialog=new MessageDialog(SignInActivity.this);
				messageDialog.setMessage("We didn't recognize the email you entered. Please try again." +
						"If you don't remember your email or password, click Forget password and we'll email you instructions to reset your password." +
						"If you continue to have trouble logging in, please contact us at help@cityservices.example and we'll be happy to help you!");
				messageDialog.show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, so the spinner is already
			// up when the request starts.
			result=new SimpleResult();
			progressDialog=new ProgressDialog(SignInActivity.this);
			progressDialog.setMessage("please wait");
			progressDialog.show();
		}
	}
}
