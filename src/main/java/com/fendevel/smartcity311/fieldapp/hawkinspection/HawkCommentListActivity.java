/*
 * Shows the comments of a VendorReport passed as "issue" and lets the user add a comment, with up
 * to five photos, or delete a comment. Creating and deleting both run as background tasks that
 * report back through ApiTask.ResultListener. The local comments list backs the adapter. A
 * successful create or delete sets commentsChanged, and on leaving, the report's comments are
 * replaced with that list and returned along with a count. Photos come from CamActivity under
 * request code 90 and are kept in HDynamicImageViews until the comment is sent.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.HawkCommentResult;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.VendorReport;
import com.fendevel.smartcity311.view.HDynamicImageViews;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.CommentAdapter;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.CommentTask2;
import app.task2.CreateCommentTask;

public class HawkCommentListActivity extends RoboActivity {

	@InjectView(R.id.lvComments)
	private ListView commentList;

	@InjectView(R.id.llNoComments)
	private LinearLayout noCommentsView;

	@InjectView(R.id.hdDynamicImages)
	private HDynamicImageViews dynamicImages;

	@InjectView(R.id.llCommentPhotos)
	private LinearLayout commentPhotosContainer;

	@InjectView(R.id.edComment)
	private EditText commentEditText;

	/**
	 * Null when the intent has no extras. In that case loadComments returns early without loading
	 * anything.
	 */
	private VendorReport vendorReport;
	/**
	 * Kept in a field so the create listener can read the task's result after it finishes.
	 */
	private CreateCommentTask commentTask;
	/**
	 * Used by both the create flow and the delete flow. Each operation replaces it with a new
	 * dialog.
	 */
	private ProgressDialog progressDialog;
	private CommentAdapter commentAdapter;
	private String photoPath;

	/**
	 * The list the adapter displays. Every change to it is followed by notifyDataSetChanged.
	 */
	private List<InnerComment> comments = new ArrayList<InnerComment>();

	/**
	 * Set only after a successful create or delete, and decides whether a result is returned on
	 * leaving.
	 */
	private boolean commentsChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hawkcomment);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vendorReport = (VendorReport) extras.getSerializable("issue");
		}

		setupAdapterAndPhotos();
		loadComments();

	}

	public void btnBackClick(View view) {
		// Without changes, finish() runs without setResult, so the caller receives the default
		// RESULT_CANCELED.
		if (commentsChanged) {
			Intent intent = new Intent();
			// Creates the list when it is missing so that clear and addAll can run. The report's
			// comments are then replaced wholesale by the local list.
			if (vendorReport.getComments() == null)
				vendorReport.setComments(new ArrayList<InnerComment>());
			vendorReport.getComments().clear();
			vendorReport.getComments().addAll(comments);
			intent.putExtra("issue", vendorReport);
			intent.putExtra("count", comments.size());
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Of the image-strip callbacks, only onAddClick acts. It starts the camera with the same
	 * request code 90 that onActivityResult handles.
	 */
	private void setupAdapterAndPhotos() {
		commentAdapter = new CommentAdapter(this, comments, getResources().getString(R.string.type_commment_mining));

		commentList.setAdapter(commentAdapter);
		dynamicImages.setActions(new HDynamicImageViews.ImageActionListener() {

			@Override
			public void onImageRemoved(int index) {
			}

			@Override
			public void onPhotoPreview(String path) {
			}

			@Override
			public void onNonPreviewClick() {
			}

			@Override
			public void onAddClick() {

				Intent intent = new Intent(HawkCommentListActivity.this, CamActivity.class);
				intent.putExtra("type", CamActivity.TYPE_PHOTO);
				startActivityForResult(intent, 90);
			}
		});
	}

	@SuppressLint("NewApi")
	private void loadComments() {
		if (vendorReport == null) {
			return;
		}

		commentAdapter.setListener(new CommentAdapter.CommentListener() {

			@Override
			public void onReachedEnd() {

			}

			@Override
			public void onDeleteClick(int index) {
				confirmDeleteComment(comments.get(index), index);

			}
		}

				);
		// A report with no comment list shows the empty view and stops here.
		if (vendorReport.getComments() == null || (vendorReport.getComments() == null && vendorReport.getComments().size() == 0)) {

			noCommentsView.setVisibility(View.VISIBLE);
			return;
		}
		// Copies the report's comments into the local list, then selects the position equal to the
		// item count to scroll toward the newest, last-added comment.
		if (vendorReport.getComments().size() > 0) {
			comments.addAll(vendorReport.getComments());
			commentAdapter.notifyDataSetChanged();
			commentList.setSelection(commentAdapter.getCount());
		}
		if (vendorReport.getComments().size() > 0) {
			noCommentsView.setVisibility(View.GONE);
		} else {
			noCommentsView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		btnBackClick(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 90) {
			// A camera return with no data is ignored. Otherwise the path from "extra.path" is
			// added to the image strip, and the photo container is shown.
			if (data == null) {
				return;
			}
			photoPath = data.getExtras().getString("extra.path");
			commentPhotosContainer.setVisibility(View.VISIBLE);
			dynamicImages.addImage(photoPath);
		}
	}

	public void onAddPhotoClick(View view) {
		// Caps attachments at five. A sixth attempt shows a message instead of opening the camera.
		if (dynamicImages.getImages().size() >= 5) {
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage("You can add maximum 5 photos.");
			dialog.setOkListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			Intent intent = new Intent(this, CamActivity.class);
			intent.putExtra("type", CamActivity.TYPE_PHOTO);
			startActivityForResult(intent, 90);
		}
	}

	@SuppressLint("NewApi")
	public void onCommentSend(View view) {
		List<String> params = new ArrayList<String>();
		List<String> paramsValues = new ArrayList<String>();
		if (TextUtils.isEmpty(commentEditText.getText())) {
			MessageDialog mDialog = new MessageDialog(this);
			mDialog.setMessage("You can't leave this empty. Please enter some meaningful Comments.");

			mDialog.show();
			return;
		} else if (commentEditText.getText().toString().length() > 500) {
			MessageDialog mDialog = new MessageDialog(this);
			mDialog.setMessage("You have typed more characters then permitted. (maximum limit is 500 charaters).");

			mDialog.show();
			return;
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_message));
		progressDialog.show();

		commentTask = new CreateCommentTask(this, new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean success, boolean cancelled) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (cancelled) {
					return;
				}

				if (success && commentTask.getHawkCommentResult() != null) {
					if (success) {
						// On success, appends the returned comment, scrolls to it, clears the
						// input and attached photos, and hides the photo container.
						commentsChanged = true;
						HawkCommentResult result = commentTask.getHawkCommentResult();
						if (result.getComment() != null) {
							noCommentsView.setVisibility(View.GONE);
							comments.add(result.getComment());
						}
						commentAdapter.notifyDataSetChanged();
						commentEditText.setText("");
						commentList.setSelection(commentAdapter.getCount());

						dynamicImages.clearImages();

						commentPhotosContainer.setVisibility(View.GONE);

					} else {
						final MessageDialog dialog = new MessageDialog(HawkCommentListActivity.this);
						dialog.setMessage(getString(R.string.error_create_comment));

						dialog.show();
					}
				} else {
					HawkCommentResult result = commentTask.getHawkCommentResult();
					if (result != null && result.getError() != null) {
						// Error 104 carries an address to open in the browser
						if (result.getError().getCode() == 104) {
							String msg = result.getError().getMessage();
							if (!msg.startsWith("http://") && !msg.startsWith("https://")) {
								msg = "http://" + msg;
							}

							Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
							startActivity(updateIntent);
							return;
						} else if (result.getError() != null) {
							final MessageDialog dialog = new MessageDialog(HawkCommentListActivity.this);
							dialog.setMessage(result.getError().getMessage());
							dialog.show();

							return;
						}
					} else {
						final MessageDialog dialog = new MessageDialog(HawkCommentListActivity.this);
						dialog.setMessage(getString(R.string.error_create_comment));

						dialog.show();
					}
				}
			}
		});

		// Builds parallel name and path lists. The first photo is "vendor_comment[photo]", and
		// index 1 becomes "vendor_comment[photo2]", index 2 "vendor_comment[photo3]", and so on.
		for (int i = 0; i < dynamicImages.getImages().size(); i++) {
			if (i == 0) {
				params.add("vendor_comment[photo]");
			} else {
				params.add("vendor_comment[photo" + (i + 1) + "]");
			}

			paramsValues.add(dynamicImages.getImages().get(i));
		}

		commentTask.setAnonymous(false);
		commentTask.setPhotoList(params);
		commentTask.setAttachmentNames(paramsValues);
		commentTask.setIssueType("hawkInspection");
		// THREAD_POOL_EXECUTOR, used where available, lets this task run alongside other
		// AsyncTasks instead of waiting on the default executor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			commentTask.execute(new String[] { vendorReport.getId(), commentEditText.getText().toString().trim() });
		} else {
			commentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { vendorReport.getId(), commentEditText.getText().toString().trim() });
		}

		// Hides the keyboard as soon as the send starts, without waiting for the result.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
	}

	/**
	 * The index is captured when the dialog opens. On success, that position is removed from
	 * comments, and the comment itself is used only for its id.
	 */
	private void confirmDeleteComment(final InnerComment comment, final int index) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.setTitle(R.string.delete_comment);
		dialog.setMessage(R.string.delete_this_comment);
		dialog.setNegativeText(R.string.no);
		dialog.setPositiveText(R.string.yes);
		dialog.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = new ProgressDialog(HawkCommentListActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
				progressDialog.show();

				// This local task shadows the commentTask field. The listener reads its result
				// from this instance.
				final CommentTask2 commentTask = new CommentTask2(HawkCommentListActivity.this);

				commentTask.setListener(new ApiTask.ResultListener() {

					@Override
					public void onResult(boolean success, boolean cancelled) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						CommentResult result = commentTask.getResult();

						if (!success) {
							// A failed result may carry no error, in which case a general message
							// is shown below.
							if (result != null && result.getError() != null && result.getError().getCode() == 104) {
								String msg = result.getError().getMessage();
								if (!msg.startsWith("http://") && !msg.startsWith("https://")) {
									msg = "http://" + msg;
								}

								Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
								startActivity(updateIntent);
								return;
							}

							MessageDialog mDialog = new MessageDialog(HawkCommentListActivity.this);
							mDialog.setMessage(result != null && result.getError() != null ? result.getError().getMessage() : "Unable to delete the comment.");
							mDialog.show();
						} else if (success) {
							// Removes the row by its captured index and refreshes the list.
							// commentsChanged makes leaving return the updated list.
							commentsChanged = true;
							if (commentAdapter != null) {
								comments.remove(index);
								commentAdapter.notifyDataSetChanged();
							}
						}
					}
				});

				// Tells the task which report type, comment and report to delete against, and must
				// happen before it executes.
				commentTask.setReportType("hawkInspection");
				commentTask.setCommentId(comment.getId());

				commentTask.setIssueId(vendorReport.getId());

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					commentTask.execute(new String[] {});
				} else {
					commentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
				}

				// The confirm dialog closes at once, and the progress dialog stays until the
				// task's result arrives.
				dialog.dismiss();
			}
		});

		dialog.setNegativeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
