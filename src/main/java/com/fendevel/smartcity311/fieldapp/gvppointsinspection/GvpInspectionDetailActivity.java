/*
 * Shows one inspection record as a web page whose URL is built from ids in the launching intent,
 * with toolbar actions to bookmark or unbookmark it, open its comments and email it. onCreate
 * reads the extras and sets pageUrl, then setupWebView loads the page and either uses the
 * inspection passed in or fetches it with GvpInspectionTask2. The fields bookmarked and reportFlag
 * hold the current and starting bookmark state, and dataChanged is set when the comment screen
 * returns; btnBackClick turns these into the result sent to the caller. The WebView's file chooser
 * offers a camera capture or a content picker, and onActivityResult hands the picked Uri back to
 * the page's pending callback.
 */
package com.fendevel.smartcity311.fieldapp.gvppointsinspection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.RulebookWebActivity;
import com.fendevel.smartcity311.network.result.InnerGvpInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.net.ApiClient;

import app.task2.ApiTask;
import app.task2.GvpInspectionTask2;
import app.task2.PasswordChangeTask;
import app.task2.SimpleResultTask;

import app.util.ActivityUtils;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class GvpInspectionDetailActivity extends AppCompatActivity {
	private WebView webView;
	/**
	 * Built in onCreate; isPageHost also compares link hosts against it to decide which links stay
	 * inside the WebView.
	 */
	private String pageUrl;
	private ProgressBar progressBar;
	/**
	 * Taken from "extra.type"; btnBackClick compares it, ignoring case, with "my_bookmark" and
	 * "commented" to decide whether the caller should drop this item.
	 */
	private String reportType;
	/**
	 * Set from the passed inspection, then replaced by "extra.issue.id" when present; used for the
	 * page URL, the loader and the mail screen.
	 */
	private String issueId;
	private InnerGvpInspection inspection;
	private String notificationId;
	private Toolbar toolbar;
	private TextView titleView;
	private ProgressDialog progressDialog;
	/**
	 * Kept as a field so the listener can read its result and onDestroy can cancel it.
	 */
	private GvpInspectionTask2 inspectionLoader;
	private boolean dataChanged = false;

	/**
	 * Current bookmark state, null until set from the extras, a loaded inspection or
	 * refreshBookmarkState; isBookmarkChanged treats null as "no change".
	 */
	private Boolean bookmarked;
	/**
	 * Bookmark state when the screen opened; the baseline that bookmarked is compared against.
	 */
	private Boolean reportFlag;
	/**
	 * Pending WebView file chooser callback; an older one is answered with null before it is
	 * replaced, and it is cleared after onActivityResult delivers a value.
	 */
	private ValueCallback<Uri[]> filePathCallback;
	/**
	 * "file:" plus the absolute path of the camera's target file, used as the chooser result when
	 * the returned intent carries no data string.
	 */
	private String cameraPhotoPath;

	/**
	 * Shows a modal progress dialog and runs PasswordChangeTask with the inspection id and the gvp
	 * string; on success marks the local inspection bookmarked, refreshes the menu and shows a
	 * confirmation.
	 */
	private void addBookmark() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
		progressDialog.show();

		final PasswordChangeTask task = new PasswordChangeTask(this);
		task.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean cancelled) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				final SimpleResult result = task.getResult();
				if (!success) {
					if (result != null && result.getError() != null && result.getError().getCode() == 104) {
						String url = result.getError().getMessage();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					} else {
						final MessageDialog dialog = new MessageDialog(GvpInspectionDetailActivity.this);
						// Falls back to the error_adding_bookmark text when the result carries no
						// error message.
						dialog.setMessage(result != null && result.getError() != null && result.getError().getMessage() != null ? result
								.getError().getMessage() : getString(R.string.error_adding_bookmark));
						dialog.show();
						
					}
				}

				if (success) {
					// The model is updated first because refreshBookmarkState reads bookmarked
					// from it and the menu icon is drawn from it.
					inspection.setBookmarked(true);

					refreshBookmarkState();

					final MessageDialog dialog = new MessageDialog(GvpInspectionDetailActivity.this);
					dialog.setMessage(R.string.msg_bookmarked);
					dialog.show();
				}

			}
		});

		task.setOldPassword(inspection.getId());
		task.setNewPassword(getString(R.string.gvp));
		// From Honeycomb on, the task runs on the thread pool so it does not wait behind other
		// AsyncTasks on the default serial executor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * True for a null or empty comment list; btnBackClick uses it to tell a "commented" list that
	 * this item no longer belongs there.
	 */
	private boolean hasNoComments() {
		return (this.inspection.getComments() == null || this.inspection.getComments().size() <= 0);
	}

	/**
	 * The file name starts with "JPEG" and a timestamp, and createTempFile adds a unique number
	 * before ".jpg", for example "JPEG20240101_120000_123.jpg".
	 */
	private File createImageFile() throws IOException {

		// Create a timestamped file name
		String imageFileName = "JPEG" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
		// The photo goes in the shared public Documents directory; createTempFile throws
		// IOException when the file cannot be made, which onShowFileChooser catches.
		File storageDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOCUMENTS);
		File imageFile = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);
		return imageFile;
	}

	/**
	 * Registered with the page under the name "Android", so page script can call
	 * Android.showToast(message) to show a short toast.
	 */
	public class JsBridge {
		Context context;

		JsBridge(Context context) {
			this.context = context;
		}

		/**
		 * Without this annotation the method cannot be called from page script on Android 4.2 and
		 * later.
		 */
		@JavascriptInterface
		public void showToast(String message) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides the WebView and shows the progress bar while a page loads, and routes link clicks.
	 */
	private class PageWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Links on the same host as pageUrl load in this WebView; any other link goes to an
		 * external app, and returning true in both cases stops the WebView from navigating on its
		 * own.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isPageHost(url)) {
				webView.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.e("Error", "Unable to open link", e);
				}
			}
			return true;
		}
	}

	/**
	 * Hosts are compared ignoring case, so "A.Example.com" matches "a.example.com" but a subdomain
	 * does not; a null URL or one with no host, such as "mailto:x", returns false and is sent
	 * outside.
	 */
	private boolean isPageHost(String url) {
		if (url == null || pageUrl == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String pageHost = Uri.parse(pageUrl).getHost();
		return host != null && host.equalsIgnoreCase(pageHost);
	}

	private void setupWebView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tvActionBarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView.setText(getString(R.string.details));

		progressBar = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.webViewNDMC);
		webView.setWebViewClient(new PageWebViewClient());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(pageUrl);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// The bridge object is exposed to script as window.Android.
		webView.addJavascriptInterface(new JsBridge(this), "Android");

		// A scale of 1 with overview mode and wide viewport lets the page open zoomed out to fit
		// the screen width.
		webView.setInitialScale(1);
		int currentApiVersion = Build.VERSION.SDK_INT;
		if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later the default blocks mixed content; compatibility mode lets an
			// HTTPS page still load some HTTP resources such as images.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(
					WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Answering the earlier request with null lets the page finish its previous
				// chooser call before the new one is stored.
				if (GvpInspectionDetailActivity.this.filePathCallback != null) {
					GvpInspectionDetailActivity.this.filePathCallback.onReceiveValue(null);
				}
				GvpInspectionDetailActivity.this.filePathCallback = filePathCallback;

				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera option is offered only when some app can take pictures and a target
				// file was made; the camera writes through a FileProvider content Uri with
				// authority package name plus ".provider".
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					// Create the File where the photo should go
					File photoFile = null;
					try {
						photoFile = createImageFile();
						takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
					} catch (IOException ex) {
						// Error occurred while creating the File
						Log.e("Error", "Unable to create Image File", ex);
					}

					// Continue only if the File was successfully created
					if (photoFile != null) {
						cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								FileProvider.getUriForFile(GvpInspectionDetailActivity.this, getPackageName() + ".provider", photoFile));
					} else {
						// With no usable target file the chooser shows only the content picker.
						takePictureIntent = null;
					}
				}

				Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
				contentSelectionIntent.setType("*/*");

				Intent[] intentArray;
				if (takePictureIntent != null) {
					intentArray = new Intent[]{takePictureIntent};
				} else {
					intentArray = new Intent[0];
				}

				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

				// Request code 1 is matched in onActivityResult to deliver the chosen Uri.
				startActivityForResult(chooserIntent, 1);
				// Returning true tells the WebView that this code will answer filePathCallback.
				return true;
			}
		});

		// KitKat and later draw the WebView with a hardware layer; Honeycomb up to KitKat use a
		// software layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// When the inspection came in the intent, only the baseline and menu state need setting;
		// otherwise it is fetched from the server first.
		if (inspection != null) {
			// A state passed in "extra.is.report" stays the baseline; only when it was absent does
			// the inspection's own flag become it.
			if (reportFlag == null) {
				reportFlag = inspection.isBookmarked();
			}
			refreshBookmarkState();
			refreshOptionsMenu();
		} else {
			loadInspection();
		}
	}

	/**
	 * Example: opened with reportFlag true and the bookmark then removed, bookmarked is false and
	 * this returns true.
	 */
	private boolean isBookmarkChanged() {
		if (bookmarked == null) {
			return false;
		}
		return bookmarked.compareTo(reportFlag) != 0;
	}

	/**
	 * Asks before removing; "No" only closes the dialog, "Yes" starts removeBookmark.
	 */
	private void showDeleteBookmarkDialog() {
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.setTitle(R.string.delete_bookmark_issue);
		dialog.setMessage(R.string.delete_bookmark_gvp_inspection_msg);
		dialog.setNegativeText(R.string.no);
		dialog.setPositiveText(R.string.yes);
		dialog.setOnNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeBookmark();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Runs SimpleResultTask with the inspection id and the gvp string; on success clears the local
	 * flag and redraws the menu without a confirmation message.
	 */
	private void removeBookmark() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
		progressDialog.show();

		final SimpleResultTask task = new SimpleResultTask(this);
		task.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean cancelled) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				final SimpleResult result = task.getResult();
				if (!success) {
					// Same handling as in addBookmark: code 104 opens the message as a web
					// address, otherwise an error dialog falls back to error_remove_bookmark.
					if (result != null && result.getError() != null && result.getError().getCode() == 104) {
						String url = result.getError().getMessage();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					} else {
						final MessageDialog dialog = new MessageDialog(GvpInspectionDetailActivity.this);
						dialog.setMessage(result != null && result.getError() != null && result.getError().getMessage() != null ? result.getError()
								.getMessage() : getString(R.string.error_remove_bookmark));
						dialog.show();
						
					}
				}

				if (success) {
					inspection.setBookmarked(false);

					refreshBookmarkState();
				}
			}
		});

		task.setComment(inspection.getId());
		task.setReason(getString(R.string.gvp));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Copies the inspection's flag into bookmarked so isBookmarkChanged sees it, then invalidates
	 * the menu so onPrepareOptionsMenu redraws the icons.
	 */
	private void refreshBookmarkState() {
		bookmarked = inspection.isBookmarked();
		if (inspection != null) {
			inspection.isBookmarked();
		}

		invalidateOptionsMenu();
	}

	private void refreshOptionsMenu() {
		invalidateOptionsMenu();
	}

	/**
	 * The lint suppression covers executeOnExecutor, which is only reached behind the Honeycomb
	 * version check.
	 */
	@SuppressLint("NewApi")
	private void loadInspection() {
		if (inspection == null) {
			/* Create the ProgressDialog */
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.progress_dialog_message));
			progressDialog.show();
		}

		inspectionLoader = new GvpInspectionTask2(this);
		inspectionLoader.setListener(new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean success, boolean canceled) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A load cancelled when the screen was destroyed shows nothing.
				if (canceled) {
					return;
				}

				// Errors are handled by code; codes 104, 302, 409, 999 and 401 each get their own
				// branch, anything else shows the server message or a generic text.
				if (!success && inspectionLoader.getError() != null) {
					if (inspectionLoader.getError().getCode() == 104) {
						String url = inspectionLoader.getError().getMessage();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					} else if (inspectionLoader.getError().getCode() == 302) {

						// A finishing activity gets no dialog, since showing one there would fail.
						if (isFinishing()) {
							return;
						}
						final MessageDialog dialog = new MessageDialog(GvpInspectionDetailActivity.this);
						dialog.setMessage(inspectionLoader.getError().getMessage());
						dialog.setOnOkClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();

								// Clears the field-app login flag and returns to
								// FieldAppHomeScreenActivity; CLEAR_TOP removes any activities
								// above it.
								UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);
								Intent intent = new Intent(GvpInspectionDetailActivity.this, FieldAppHomeScreenActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
						dialog.show();
						
					} else if (inspectionLoader.getError().getCode() == 409) {

						// The profile flag is cleared before the finishing check so it is reset
						// even when no dialog is shown.
						UMApp.getInstance().getPreferences().setProfileComplete(false);

						if (isFinishing()) {
							return;
						}
						final MessageDialog dialog = new MessageDialog(GvpInspectionDetailActivity.this);
						dialog.setMessage(inspectionLoader.getError().getMessage());
						dialog.setOnOkClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(GvpInspectionDetailActivity.this, EditProfileActivity.class);
								startActivity(intent);
								finish();

							}
						});
						dialog.show();
						
					} else if (inspectionLoader.getError().getCode() == 999) {
						// Shows the fixed no_issues_found text instead of the server message.
						final MessageDialog dialog = new MessageDialog(GvpInspectionDetailActivity.this);
						dialog.setMessage(R.string.no_issues_found);
						dialog.show();
						
					} else if (inspectionLoader.getError().getCode() == 401) {
						final MessageDialog dialog = new MessageDialog(GvpInspectionDetailActivity.this);
						dialog.setMessage(inspectionLoader.getError().getMessage());
						dialog.show();
						// Pressing OK closes this screen.
						dialog.setOnOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					} else if (inspectionLoader.getError().getMessage() != null) {
						if (isFinishing()) {
							return;
						}
						final MessageDialog dialog = new MessageDialog(GvpInspectionDetailActivity.this);
						dialog.setMessage(inspectionLoader.getError().getMessage());
						dialog.show();
						
					} else {
						if (isFinishing()) {
							return;
						}
						final MessageDialog dialog = new MessageDialog(GvpInspectionDetailActivity.this);
						dialog.setMessage(getString(R.string.error_fetching_reports));
						dialog.show();
						
					}

				}

				// A fetched record sets both bookmarked and reportFlag, so the loaded state is the
				// baseline and does not count as a change; a null record leaves everything as it
				// was.
				if (success && !canceled) {
					if (inspectionLoader.getInspection() != null) {
						if (inspectionLoader.getInspection() != null) {
							inspection = inspectionLoader.getInspection();
							bookmarked = inspection.isBookmarked();
							reportFlag = bookmarked;
							if (inspection != null) {
								invalidateOptionsMenu();
							}

						}
					}
				}
			}
		});

		// notificationId is sent as the gvp code together with issueId.
		inspectionLoader.setGvpCode(notificationId);
		inspectionLoader.setInspectionId(issueId);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			inspectionLoader.execute();
		} else {
			inspectionLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	/**
	 * Returns what ActivityUtils.showNoInternetIfOffline returns; onBookmarkTask does nothing when
	 * this is true.
	 */
	protected boolean isAccessDenied() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	/**
	 * A result is set only when comments or the bookmark changed; otherwise the screen just
	 * finishes and the caller gets the default cancelled result.
	 */
	public void btnBackClick(View v) {
		final Intent intent = new Intent();
		if (dataChanged || isBookmarkChanged()) {
			intent.putExtra("extra.id", inspection.getId());

			// "deleted" is sent when a bookmark list's item changed bookmark state, or a
			// "commented" list's item now has no comments; example: reportType "my_bookmark",
			// opened bookmarked, bookmark removed, gives "deleted".
			if (reportType != null && ((reportType.equalsIgnoreCase("my_bookmark") && isBookmarkChanged())
					|| (reportType.equalsIgnoreCase("commented") && dataChanged && hasNoComments()))) {
				intent.putExtra("action", "deleted");
			} else if (dataChanged || isBookmarkChanged()) {
				intent.putExtra("action", "onDataChange");

				// Sends the new bookmark state, and the comment list only when comments changed.
				intent.putExtra("extra.is.report", bookmarked);
				if (dataChanged) {
					intent.putExtra("extra.comment", inspection.getComments());
				}

			}

			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 215 comes from the comment screen; its returned inspection replaces the local
		// one, the page reloads and dataChanged makes btnBackClick report the change.
		if (requestCode == 215 && resultCode == Activity.RESULT_OK) {
			if (data.getExtras().containsKey("data")) {
				this.inspection = (InnerGvpInspection) data.getExtras().getSerializable("data");
				webView.reload();
				dataChanged = true;
				invalidateOptionsMenu();
			}
		}
		// Request 1 is the file chooser: a picked item's data string is used first, then the
		// camera file; a cancel delivers null, which tells the page nothing was chosen.
		if (requestCode == 1 && filePathCallback != null) {
			Uri[] results = null;
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.getDataString() != null) {
					results = new Uri[]{Uri.parse(data.getDataString())};
				} else if (cameraPhotoPath != null) {
					results = new Uri[]{Uri.parse(cameraPhotoPath)};
				}
			}
			filePathCallback.onReceiveValue(results);
			// Cleared so a later result cannot be sent to a callback that was already answered.
			filePathCallback = null;
		}
	}

	/**
	 * Goes through btnBackClick so the result for the caller is set before finishing.
	 */
	@Override
	public void onBackPressed() {
		btnBackClick(null);
	}

	/**
	 * Does nothing when offline or before an inspection is known; otherwise adds a bookmark, or
	 * asks before removing one.
	 */
	public void onBookmarkTask(View v) {

		if (isAccessDenied()) {
			return;
		}
		if (inspection == null) {
			return;
		}
		if (!inspection.isBookmarked()) { // add to bookmark --- IF BOOKMARK IS NOT DONE
			addBookmark();
		} else {
			showDeleteBookmarkDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toilet_inspection_detail);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			if (intent.getExtras().containsKey("data")) {
				this.inspection = (InnerGvpInspection) extras.getSerializable("data");
				// issueId comes from the passed inspection first; "extra.issue.id" below can
				// replace it.
				issueId = inspection.getId();
			}

			if (intent.getExtras().containsKey("position_for_id")) {
				extras.getInt("position_for_id");
			}
			// The caller's bookmark state becomes both the current state and the baseline.
			if (extras.containsKey("extra.is.report")) {
				bookmarked = extras.getBoolean("extra.is.report");
				reportFlag = bookmarked;
			}

			if (extras.containsKey("extra.type")) {
				reportType = extras.getString("extra.type");
			}

			if (extras.containsKey("extra.issue.id")) {
				issueId = extras.getString("extra.issue.id");
			}

			if (extras.containsKey("extra.issue.notification.id")) {
				notificationId = getIntent().getExtras().getString("extra.issue.notification.id");
			}
		}
		// The notification id is put into the page URL only when no inspection was passed in.
		if (inspection != null) {
			pageUrl = new ApiClient().getDetailPageUrl(issueId, null, getString(R.string.gvp_inspection_tag));
		} else {
			pageUrl = new ApiClient().getDetailPageUrl(issueId, notificationId, getString(R.string.gvp_inspection_tag));
		}
		// Runs last because it loads pageUrl and checks inspection to decide whether a fetch is
		// needed.
		setupWebView();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed so it does not outlive the activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (inspectionLoader != null) {
			// cancel(true) may interrupt the running request; the listener then returns early on
			// the cancelled flag.
			inspectionLoader.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onPrepareOptionsMenu reads this menu's items by position, so the comment item must stay
		// first and the bookmark item second.
		getMenuInflater().inflate(R.menu.toilet_inspection_detail_menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first; only with no history left does it reach
		// onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_comment) {
			openCommentActivity(null);
			return true;
		}

		if (id == R.id.action_bookmark) {
			onBookmarkTask(null);
			return true;
		}
		
		if (id == R.id.action_email) {
			openMailActivity(null);
			return true;
		}

		if (id == android.R.id.home) {
			btnBackClick(null);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Items are read by position: 0 is comment and 1 is bookmark.
		final MenuItem itemComment = menu.getItem(0);
		final MenuItem itemBookmark = menu.getItem(1);

		// A bookmarked inspection gets the selected icon, and a non-empty comment list the
		// selected comment icon; with no inspection both stay plain.
		itemBookmark.setIcon(inspection != null && inspection.isBookmarked() ? R.drawable.ic_bookmark_selected
				: R.drawable.ic_bookmark);
		itemComment.setIcon(inspection != null && inspection.getComments() != null && inspection.getComments().size() > 0 ? R.drawable.ic_comment_selected
				: R.drawable.ic_comment);
		return super.onPrepareOptionsMenu(menu);

		
	}

	/**
	 * Sends the current inspection; request 215 makes onActivityResult take the updated one back.
	 */
	public void openCommentActivity(View v) {
		final Intent intent = new Intent(this, GvpInspectionCommentListActivity.class);
		intent.putExtra("data", inspection);
		startActivityForResult(intent, 215);
	}
	/**
	 * Passes issueId and the gvp inspection type under ViewReportPDFActivity's extra keys; the
	 * mail screen is started without waiting for a result.
	 */
	public void openMailActivity(View v) {

		Intent intent = new Intent(GvpInspectionDetailActivity.this, RCFSendMailActivity.class);
		intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, issueId);
		intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, getResources().getString(R.string.type_gvp_inspection));
		startActivity(intent);
	}
	/**
	 * Opens RulebookWebActivity with no extras.
	 */
	public void openRuleBook(View v) {
		Intent ruleBook = new Intent(this, RulebookWebActivity.class);
		startActivity(ruleBook);
	}
}
