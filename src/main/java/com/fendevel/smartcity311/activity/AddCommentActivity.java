/*
 * Collects comment text and up to five camera photos for one issue, sends them through a
 * CreateCommentTask, and on success stores the returned comment in the local database and hands it
 * back to the caller as the activity result. onCreate reads the issue id, report flag and comment
 * type from the intent extras. The add and attach buttons launch CamActivity, and onActivityResult
 * inflates one photo row per returned path into photoContainer. Each row's ivPhoto tag holds that
 * path, and btnDoneClick later reads those tags to build the attachment lists. refreshPhotoState
 * must run after every add or remove so the delete buttons' index tags stay in step with the rows.
 */
package com.fendevel.smartcity311.activity;

import app.util.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Comment;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.database.DbHelper;

import app.dialog.MessageDialog;

import app.task2.CreateCommentTask;
import app.task2.ApiTask;

/**
 * Activity for adding a comment, optionally with photos, to an issue.
 */
public class AddCommentActivity extends RoboActivity {

	@InjectView(R.id.edContent)
	private EditText contentEditText;

	@InjectView(R.id.llPhoto)
	private LinearLayout photoContainer;

	@InjectView(R.id.llPlaceHolderView)
	private LinearLayout placeholderView;

	@InjectView(R.id.textCommentLabel)
	private TypefaceTextView commentLabel;

	/**
	 * Kept as a field so the result listener can read getCommentResult after the task completes.
	 */
	private CreateCommentTask commentTask;

	private String issueId;
	/**
	 * Compared case-insensitively with type_task_assignment to choose both the response field to
	 * read and the photo name format.
	 */
	private String commentType;

	private ProgressDialog progressDialog;

	/**
	 * Parallel to commentDates and commentUsers: each successful post appends one entry to all
	 * three, so a shared index describes one comment.
	 */
	private ArrayList<String> comments = new ArrayList<String>();

	private ArrayList<Integer> commentDates = new ArrayList<Integer>();

	private ArrayList<String> commentUsers = new ArrayList<String>();

	/**
	 * Passed to setAnonymous on the task; it stays false unless the intent carries
	 * extra.is.report.
	 */
	private boolean isReport = false;

	private String photoPath = "";

	/**
	 * Method to display the placeholder view to the user
	 * 
	 * @param visible false for hide the placeholder view and true to make it visible.
	 */
	private void setPlaceholderVisible(boolean visible) {
		if (visible) {
			placeholderView.setVisibility(View.VISIBLE);
		} else {
			placeholderView.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies the placeholder background
	 */
	private void applyPlaceholderBackground() {
		placeholderView.setBackgroundResource(UMApp.getInstance().getThemeBackgroundResource());
	}

	/**
	 * Saves the details of the comment to the local database
	 * 
	 * @param comment comment object
	 */
	protected void saveComment(InnerComment comment) {
		DbHelper dbHelper = UMApp.getInstance().getDbHelper();

		try {
			// Looks up the local issue whose issue_id column equals the issueId taken from the
			// intent.
			Issue issue = dbHelper.queryFirstByFields(Issue.class, DbHelper.singleEntryMap("issue_id", issueId));

			// nothing to save is issue was not found
			if (issue == null) {
				return;
			}

			Comment commentDb = new Comment();
			commentDb.setIssue(issue);
			commentDb.setComment(comment.getContent());
			commentDb.setAuthor(comment.getUser().getFirst_name() + " " + comment.getUser().getLast_name());
			// created_at is in seconds. The 1000L makes the product a long, so a value such as
			// 1,500,000,000 becomes 1,500,000,000,000 ms instead of overflowing int, which would
			// happen past about 2,147,483 seconds.
			commentDb.setDate(new Date(1000L * comment.getCreated_at()));

			dbHelper.saveOrUpdate(Comment.class, commentDb);

		} catch (SQLException e) {
			// Database failures are rethrown unchecked, so they surface as a crash in the result
			// callback instead of being silently dropped.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Refresh the state of the photocontainer.
	 */
	void refreshPhotoState() {

		// Renumbers each delete button with its row's current index, which the click handler
		// parses for removeViewAt. With three photos, deleting index 0 shifts the other two to 0
		// and 1, so the tags must be rewritten.
		for (int i = 0; i < photoContainer.getChildCount(); i++) {

			ImageView deleteView = (ImageView) photoContainer.getChildAt(i).findViewById(R.id.ivDeletePhoto);
			deleteView.setTag("" + i);
		}

		// if there are no photos attached to the user, display the placeholder
		// view
		if (photoContainer.getChildCount() == 0) {
			setPlaceholderVisible(true);
			commentLabel.setText(R.string.capture_image);
		} else {
			setPlaceholderVisible(false);
			commentLabel.setText(R.string.add_another);
		}
	}

	public void btnCancelClick(View view) {
		finish();
	}

	@SuppressLint("NewApi")
	public void btnDoneClick(View view) {

		List<String> photoNames = new ArrayList<String>();

		List<String> attachmentNames = new ArrayList<String>();

		if (TextUtils.isEmpty(contentEditText.getText().toString().trim())) {

			MessageDialog messageDialog = new MessageDialog(this);
			messageDialog
					.setMessageText("You can't leave this empty. Please enter some meaningfull Comments.");
			if (!isFinishing())
				messageDialog.show();

			return;
		}

		else if (contentEditText.getText().toString().length() > 500) {

			MessageDialog messageDialog = new MessageDialog(this);
			messageDialog
					.setMessageText("You have typed more characters then permitted. (maximum limit is 500 charaters).");
			if (!isFinishing())
				messageDialog.show();

			return;

		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_comments));
		progressDialog.show();

		commentTask = new CreateCommentTask(this, new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean status, boolean cancelled) {
				// The progress dialog is dismissed before the cancelled check, so it closes
				// whether or not the task was cancelled.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (cancelled) {
					return;
				}

				if (status && commentTask.getCommentResult() != null) {
					CommentResult result = commentTask.getCommentResult();

					InnerComment comment = null;

					// Task-assignment comments come back in a separate field of CommentResult.
					if (commentType != null && commentType.equalsIgnoreCase(getString(R.string.type_task_assignment))) {
						comment = result.getTaskComment();
					} else
						comment = result.getComment();

					// add the comment if it was successfully added
					comments.add(comment.getContent());
					commentUsers.add(String.format("%s %s", UMApp.formatName(comment.getUser().getFirst_name().trim()),
							UMApp.formatName(comment.getUser().getLast_name())));

					commentDates.add(comment.getCreated_at());
					saveComment(comment);

					// The three lists and the full comment are returned to the caller through
					// RESULT_OK.
					Intent intent = new Intent();
					intent.putStringArrayListExtra("extra.comments", comments);
					intent.putIntegerArrayListExtra("extra.date", commentDates);
					intent.putStringArrayListExtra("extra.users", commentUsers);
					intent.putExtra("extra.comment", comment);

					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					CommentResult result = commentTask.getCommentResult();

					// When there is no result or no error object, nothing is shown and the
					// activity stays open.
					if (result != null) {
						if (result.getError() != null) {

							// For error code 104 the error message is treated as a page address
							// and opened in a browser instead of being shown.
							if (result.getError().getCode() == 104) {

								String termsPagePath = result.getError().getMessage();

								// check if the url is valid. If it is not a
								// valid http url, then add http to make it
								// valid.
								if (!(termsPagePath.startsWith("http://") || termsPagePath
										.startsWith("https://")))
									termsPagePath = "http://" + termsPagePath;

								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(termsPagePath));
								startActivity(intent);

							} else {

								// show the returned error message in a dialog
								MessageDialog messageDialog = new MessageDialog(
										AddCommentActivity.this);
								messageDialog.setMessageText(result.getError().getMessage());
								if (!isFinishing())
									messageDialog.show();
							}
						}
					}

				}
			}

		});

		String pathFormat;

		if (photoContainer.getChildCount() > 0) {

			if (commentType != null
					&& commentType
							.equalsIgnoreCase(getString(R.string.type_task_assignment)))
				pathFormat = getString(R.string.type_task_comment_format);
			else
				pathFormat = getString(R.string.type_comment_format);

			// Only rows whose ivPhoto carries a path tag are sent, and the photo and attachment
			// lists grow together. The first row fills the format with an empty string and later
			// rows with index plus one, so i = 0, 1, 2 give "", "2", "3".
			for (int i = 0; i < photoContainer.getChildCount(); i++) {
				ImageView imageView = (ImageView) photoContainer.getChildAt(i)
						.findViewById(R.id.ivPhoto);

				if (imageView.getTag() != null) {
					photoNames
							.add(String.format(pathFormat, i == 0 ? "" : String.valueOf(i + 1)));
					attachmentNames.add(imageView.getTag().toString());
				}
			}
		}

		commentTask.setAnonymous(isReport);
		commentTask.setPhotoList(photoNames);
		commentTask.setAttachmentNames(attachmentNames);
		commentTask.setIssueType(commentType);

		// Before Honeycomb, execute is used. From Honeycomb on, the thread pool executor lets this
		// task run alongside other AsyncTasks instead of queuing serially.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			commentTask.execute(issueId, contentEditText.getText().toString()
					.trim());
		} else {
			commentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					issueId, contentEditText.getText().toString().trim());
		}
		((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
	}

	/**
	 * Method to handle the returns from the camera activity. This method adds
	 * the image to the photo container
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any return without an Intent is ignored, whatever the result code.
		if (data == null)
			return;

		if (requestCode == 90) {

			photoPath = data.getExtras().getString("extra.path");

			// Inflate the layout for the photo and the different imageViews
			View photoView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.item_add_image, null);
			ImageView ivDelete = (ImageView) photoView.findViewById(R.id.ivDeletePhoto);
			FrameLayout flPhoto = (FrameLayout) photoView.findViewById(R.id.flPhoto);

			flPhoto.setBackgroundResource(UMApp.getInstance().getThemeBackgroundResource());
			ivDelete.setVisibility(View.VISIBLE);
			ivDelete.setOnClickListener(new View.OnClickListener() {

				/**
				 * handles the click event and removes the photo from the photo
				 * container when the cross ImageView is clicked
				 */
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());

					photoContainer.removeViewAt(position);

					refreshPhotoState();
				}
			});

			ImageView imageView = (ImageView) photoView.findViewById(R.id.ivPhoto);
			imageView.setImageURI(Uri.parse(photoPath));
			imageView.setTag(photoPath);

			// remove all the views if no images
			if (photoContainer.getChildCount() == 0) {
				photoContainer.removeAllViews();
			}

			// The new row is inserted at index 0 and then, with more than one row, the order is
			// reversed. Tracing it: [A] plus B gives [B,A], then [A,B]; adding C gives [C,A,B],
			// then [B,A,C].
			photoContainer.addView(photoView, 0);

			// reverse the views
			if (photoContainer.getChildCount() > 1) {
				List<View> views = new ArrayList<View>();

				for (int i = 0; i < photoContainer.getChildCount(); i++) {
					views.add(photoContainer.getChildAt(i));
				}

				photoContainer.removeAllViews();

				for (int i = views.size() - 1; i >= 0; i--) {
					photoContainer.addView(views.get(i));
				}
			}

			// Renumbers the delete tags after the reorder and switches between the placeholder and
			// the "add another" label.
			refreshPhotoState();

		}

	}

	public void onAddPhotoClick(View view) {
		// At five rows a dialog is shown instead of launching the camera.
		if (photoContainer.getChildCount() >= 5) {

			MessageDialog messageDialog = new MessageDialog(this);
			messageDialog.setMessageText("You can add maximum 5 photos.");
			messageDialog.setOnOkClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					messageDialog.dismiss();

				}
			});
			if (!isFinishing())
				messageDialog.show();
			return;
		}

		// start the camera activity for an image to be taken
		Intent intent = new Intent(this, CamActivity.class);
		intent.putExtra("type", CamActivity.TYPE_IMAGE);
		// Request code 90 is the only code onActivityResult handles.
		startActivityForResult(intent, 90);
	}

	public void onAttachPhotoClicked(View view) {
		// start the camera activity for an image to be taken
		Intent intent = new Intent(this, CamActivity.class);
		intent.putExtra("type", CamActivity.TYPE_IMAGE);
		startActivityForResult(intent, 90);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);

		Bundle params = getIntent().getExtras();

		Logger.debug("test");

		if (params != null) {

			if (params.containsKey("extra.is.report"))
				isReport = params.getBoolean("extra.is.report");
			issueId = params.getString("extra.issue.id");

		    if(params.containsKey("extra.type"))
		    	commentType = params.getString("extra.type");

		}

		applyPlaceholderBackground();
		// Opens with the soft keyboard showing so the user can type at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	}

}
