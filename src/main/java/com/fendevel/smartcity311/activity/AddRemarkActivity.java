/*
 * Lets the user type a remark and optionally attach one camera photo, then sends both through a
 * StatusUpdateTask together with the issue id and type from the intent. onCreate reads the extras
 * and calls initViews. onAddPhotoClick launches CamActivity, and onActivityResult shows the
 * returned photo or falls back to the placeholder. photoPath is the state these steps share: the
 * camera result sets it, the delete button clears it, and btnDoneClick passes its current value to
 * the task. After the task, a dialog's OK button opens ViewPropertyRequestActivity on success or
 * simply closes the activity on error.
 */
package com.fendevel.smartcity311.activity;

import app.util.Logger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.StatusUpdateTask;
import app.task2.ApiTask;

/**
 * Activity for submitting a remark with an optional photo.
 */
public class AddRemarkActivity extends RoboActivity {

	@InjectView(R.id.edContent)
	private EditText remarkEditText;

	@InjectView(R.id.ivPhoto)
	private ImageView photoView;

	@InjectView(R.id.ivPlaceholder)
	private ImageView placeholderView;

	@InjectView(R.id.ivDeletePhoto)
	private ImageView deletePhotoView;

	@InjectView(R.id.flPhoto)
	private FrameLayout photoFrame;

	@InjectView(R.id.textCommentLabel)
	private TypefaceTextView remarkLabel;

	/**
	 * Kept as a field so the listener can read getResult after completion.
	 */
	private StatusUpdateTask remarkTask;

	private String issueId;
	private String remarkType;
	
	private ProgressDialog progressDialog;


	/**
	 * Null means no photo is attached, and the task receives it as is.
	 */
	private String photoPath = null;

	/**
	 * Initializes the views
	 */
	private void initViews() {

		// Looks the views up by id after setContentView and gives the placeholder the app's theme
		// background.
		photoFrame = (FrameLayout) findViewById(R.id.flPhoto);
		photoView = (ImageView) findViewById(R.id.ivPhoto);
		deletePhotoView = (ImageView) findViewById(R.id.ivDeletePhoto);
		placeholderView = (ImageView) findViewById(R.id.ivPlaceholder);
		placeholderView.setBackgroundResource(UMApp.getInstance().getThemeBackgroundResource());
	}

	
	/**
	 * This switches back to the placeholder and clears photoPath; the image tag keeps the last photo.
	 */
	private void showPlaceholder(View v){
		photoPath = null;
		photoFrame.setVisibility(View.GONE);
		placeholderView.setVisibility(View.VISIBLE);
	}

	public void btnCancelClick(View view) {
		finish();
	}

	public void btnDoneClick(View view) {

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		// The progress dialog cannot be dismissed by the user, so it stays until the listener
		// dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.updating_status_alert));
		progressDialog.show();
		
		remarkTask = new StatusUpdateTask(this, getString(R.string.updating_status_alert),new ApiTask.ResultListener() {
			
			@Override
			public void onResult(boolean status, boolean cancelled) {
				
				// If the activity is already finishing, the listener exits before touching any
				// dialogs.
				if (isFinishing())
					return;

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (cancelled) {
					return;
				}
				
				SimpleResult result = remarkTask.getResult();
				// On success the server's message is shown, and pressing OK moves on to the
				// property request screen and finishes this one.
				if (status) {
					MessageDialog messageDialog = new MessageDialog(AddRemarkActivity.this);
					messageDialog.setMessageText(result.getMessage());
					messageDialog.setOnOkClickListener(v->{goToPropertyRequests(v);});
					if (!isFinishing())
						messageDialog.show();		
				}
				else {
					
					// On failure a dialog appears only when the result carries an error; otherwise
					// the activity stays open with no message.
					if(result!=null && result.getError()!=null)
					{
						MessageDialog messageDialog = new MessageDialog(AddRemarkActivity.this);
						messageDialog.setMessageText(result.getError().getMessage());
						messageDialog.setOnOkClickListener(v->{closeActivity(v);});
						if (!isFinishing())
							messageDialog.show();
					
					}

				}
			}
			 private void goToPropertyRequests(View v){
				 
				 Intent intent = new Intent(AddRemarkActivity.this, ViewPropertyRequestActivity.class);
					startActivity(intent);
					finish();
			 }
			 
			 private void closeActivity(View v){
				 
				 finish();
			 }
			
			
		});
		
		
		// The issue id, trimmed remark text, current photoPath and remarkType are set on the task
		// before it runs on the thread pool without execute arguments.
		remarkTask.setUserId(this.issueId);
		remarkTask.setFromDate(remarkEditText.getText().toString().trim());
		remarkTask.setToDate(photoPath);
		remarkTask.setStatus(this.remarkType);
		remarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Method to handle the returns from the camera activity. This method shows
	 * the image in the photo view
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data == null)
			return;

		if (requestCode == 90) {

			photoPath = data.getExtras().getString("extra.path");
			
			// A non-null path shows the photo frame and wires the delete button, which calls
			// showPlaceholder.
			if(photoPath!=null)
			{
				photoFrame.setVisibility(View.VISIBLE);
				placeholderView.setVisibility(View.GONE);
				photoPath = data.getExtras().getString("extra.path");

				deletePhotoView.setVisibility(View.VISIBLE);
				deletePhotoView.setOnClickListener(v-> {showPlaceholder(v);});

				photoView.setImageURI(Uri.parse(photoPath));
				
				photoView.setTag(photoPath);

			
				remarkLabel.setText(R.string.capture_image);
			}
			
			else
			{
				// Without a path, the placeholder is shown again with the theme background.
				photoFrame.setVisibility(View.GONE);
				placeholderView.setVisibility(View.VISIBLE);

				placeholderView.setBackgroundResource(UMApp.getInstance().getThemeBackgroundResource());
			}

		} 

	}

	public void onAddPhotoClick(View view) {

		// start the camera activity for an image to be taken
		Intent intent = new Intent(this, CamActivity.class);
		intent.putExtra("type", CamActivity.TYPE_IMAGE);
		// Request code 90 is the one onActivityResult checks for.
		startActivityForResult(intent, 90);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_remark);

		Bundle params = getIntent().getExtras();

		Logger.debug("test");

		if (params != null) {

			issueId = params.getString("extra.issue.id");

			// remarkType stays null when the intent has no extra.type.
			if (params.containsKey("extra.type"))
				remarkType = params.getString("extra.type");

		}


		// initViews must follow setContentView, since its findViewById calls need the inflated
		// layout.
		this.initViews();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	}

}
