/*
 * Shows one dustbin inspection's detail page in a WebView and lets the user bookmark it, open its
 * comments, mail its report, or pick a photo or file for the page. onCreate reads the inspection,
 * ids and bookmark flag from the launching intent and builds the page URL with ApiClient. It then
 * calls initViews, which loads the page and either takes bookmark state from a passed inspection
 * or fetches the inspection with DustbinInspectionDetailTask. The bookmark and comment flows
 * update the shared inspection, bookmarked and dataChanged fields. The options menu reads these
 * for its icons, and btnBackClick reads them to tell the caller what changed.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

import android.annotation.SuppressLint;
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
import com.fendevel.smartcity311.network.result.InnerDustbinInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.net.ApiClient;
import app.task2.ApiTask;
import app.task2.DustbinInspectionDetailTask;
import app.task2.PasswordChangeTask;
import app.task2.SimpleResultTask;
import app.util.ActivityUtils;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class DustbinInspectionDetailActivity extends AppCompatActivity {

	private WebView webView;
	/**
	 * Null until it comes from the intent or from fetchDetails; the bookmark, comment, menu and
	 * back logic all read it.
	 */
	private InnerDustbinInspection inspection;
	/**
	 * Kept in a field so the listener can read its result and error, and so onDestroy can cancel
	 * it.
	 */
	private DustbinInspectionDetailTask detailLoader;
	/**
	 * Shared by addBookmark, removeBookmark and fetchDetails; each call replaces it, and the task
	 * listener or onDestroy dismisses it if it is still showing.
	 */
	private ProgressDialog progressDialog;
	private Toolbar toolbar;
	private TextView titleView;
	/**
	 * Bookmark state when the screen opened or the details loaded; hasBookmarkChanged compares
	 * bookmarked against it. Boxed so that null can mean not yet known.
	 */
	private Boolean originalBookmarked;
	private ProgressBar progressBar;
	private Boolean bookmarked;
	/**
	 * Taken from the passed inspection's id, then overwritten by "extra.issue.id" if present. It
	 * is used for the page URL, the detail task and the mail screen.
	 */
	private String reportId;
	/**
	 * Compared with "my_bookmark" and "commented" in btnBackClick to decide whether the calling
	 * list should drop this item.
	 */
	private String type;
	/**
	 * The "file:" form of the last camera target file; onActivityResult returns it when the
	 * chooser result carries no data URI.
	 */
	private String photoPath;
	/**
	 * Pending WebView file-chooser callback; it is answered once and then cleared.
	 */
	private ValueCallback<Uri[]> fileCallback;
	/**
	 * Page URL built in onCreate; isPageHost compares link hosts against its host.
	 */
	private String url;
	/**
	 * Set only when the comment screen returns an updated inspection.
	 */
	private boolean dataChanged = false;
	private String notificationId;

	/**
	 * Distinct from request code 1, which the file chooser uses, so onActivityResult can tell the
	 * two results apart.
	 */
	private static final int REQUEST_COMMENT_CODE = 215;

	/**
	 * Shows a blocking progress dialog, then runs PasswordChangeTask with the inspection id and
	 * the dustbin string. On success it marks the inspection bookmarked, redraws the menu and
	 * confirms with a message. inspection must be non-null.
	 */
	private void addBookmark() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
		progressDialog.show();

		final PasswordChangeTask passwordTask = new PasswordChangeTask(this);
		passwordTask.setListener(new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean success, boolean cancelled) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				SimpleResult result = passwordTask.getResult();

				if (!success) {
					if (result != null && result.getError() != null && result.getError().getCode() == 104) {
						String url = result.getError().getMessage();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					} else {
						MessageDialog dialog = new MessageDialog(DustbinInspectionDetailActivity.this);
						// Falls back to error_adding_bookmark when the result, its error or the
						// message is null.
						dialog.setMessage((result == null || result.getError() == null || result.getError().getMessage() == null) ? getString(R.string.error_adding_bookmark) : result.getError().getMessage());
						dialog.show();
					}
				} else {
					if (success) {
						inspection.setBookmarked(true);
						refreshBookmarkState();
						MessageDialog dialog = new MessageDialog(DustbinInspectionDetailActivity.this);
						dialog.setMessageResource(R.string.msg_bookmarked);
						dialog.show();
					}
				}
			}
		});

		passwordTask.setOldPassword(inspection.getId());
		passwordTask.setNewPassword(getString(R.string.dustbin));
	    // Since Honeycomb, execute() runs tasks one after another, so the thread pool is named to
	    // let this task run alongside others.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    	passwordTask.execute();
		} else {
			passwordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * True for a null or an empty comment list; btnBackClick uses it for the "commented" list.
	 */
	private boolean hasNoComments() {
		return inspection.getComments() == null || inspection.getComments().size() <= 0;
	}

	// Creates a temporary file in the public documents directory
	private File createImageFile() throws IOException {
		// The name is "JPEG", a second-resolution timestamp and "_". createTempFile adds random
		// characters and ".jpg", so two calls in the same second still get different files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG" + timeStamp + "_";
		return File.createTempFile(imageFileName,  /* prefix */".jpg",/* suffix */Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)/* directory */);
	}


	/**
	 * Must run after onCreate sets url. Sets up the toolbar, configures and loads the WebView,
	 * installs the file chooser, then takes bookmark state from a passed inspection or fetches the
	 * details.
	 */
	@SuppressWarnings("ConstantConditions")
	private void initViews() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tvActionBarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView.setText(getString(R.string.details));
		progressBar = (ProgressBar) findViewById(R.id.progress);

		// Load initial page
		webView = (WebView) findViewById(R.id.webViewNDMC);

		webView.setWebViewClient(new PageWebViewClient());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Set scrollbar style to inside overlay
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Load url
		webView.loadUrl(url);

		WebSettings webSettings = webView.getSettings();

		// Enable and setup zooming capabilities
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);

		// Page scripts can call Android.showToast(text) through this bridge.
		webView.addJavascriptInterface(new JsBridge(this), "Android");
		// Together with overview mode and wide viewport, this tiny initial scale makes the page
		// start zoomed out to fit the screen width.
		webView.setInitialScale(1);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

				// An earlier request that was never answered is ended with null before the new
				// callback is stored.
				if (fileCallback != null) {
					fileCallback.onReceiveValue(null);
				}
				fileCallback = filePathCallback;
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera is offered only if some app handles capture. The target file goes to
				// the camera as a FileProvider URI with authority packageName + ".provider", while
				// photoPath keeps the "file:" form for the page.
				if (takePictureIntent.resolveActivity(DustbinInspectionDetailActivity.this.getPackageManager()) != null) {
					File photoFile;
					try {
						photoFile = createImageFile();
						takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
					} catch (IOException ex) {
						Log.e("Error", "Unable to create Image File", ex);
						photoFile = null;
					}
					if (photoFile != null) {
						photoPath = "file:" + photoFile.getAbsolutePath();
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(DustbinInspectionDetailActivity.this, getPackageName() + ".provider", photoFile));
					} else {
						// Without a target file the camera option is dropped, and the chooser
						// offers only the content picker.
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
					intentArray = new Intent[]{};
				}
				// The content picker is the main intent, and the camera, if kept, is added as an
				// extra initial choice.
				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
				// Request code 1 is answered in onActivityResult, which hands the selection to
				// fileCallback.
				startActivityForResult(chooserIntent, 1);
				return true;
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}

		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// A passed inspection supplies the bookmark state; originalBookmarked is set only if the
		// "extra.is.report" extra did not set it already.
		if (inspection != null) {
			refreshBookmarkState();
			if (originalBookmarked == null) {
				originalBookmarked = bookmarked;
			}
			refreshOptionsMenu();
		} else {
			fetchDetails();
		}
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1) {
			if (fileCallback != null) {
				Uri[] results = null;
				// A picked file comes back as the data URI. A camera shot returns no data, so the
				// file written to EXTRA_OUTPUT is sent through photoPath. Cancel or failure sends
				// null.
				if (resultCode == RESULT_OK) {
					if (intent != null && intent.getData() != null) {
						results = new Uri[]{intent.getData()};
					} else if (photoPath != null) {
						results = new Uri[]{Uri.parse(photoPath)};
					}
				}
				fileCallback.onReceiveValue(results);
				fileCallback = null;
			}
			return;
		}
		// The comment screen returns the updated inspection under "data"; the page is reloaded and
		// the menu icons are redrawn.
		if (requestCode == REQUEST_COMMENT_CODE && resultCode == RESULT_OK && intent.getExtras().containsKey("data")) {
			inspection = (InnerDustbinInspection) intent.getExtras().getSerializable("data");
			webView.reload();
			dataChanged = true;
			invalidateOptionsMenu();
		}
	}

	/**
	 * Example: opened as bookmarked, then removed; false.compareTo(true) is non-zero, so this
	 * returns true.
	 */
	private boolean hasBookmarkChanged() {
		// A null bookmarked means the state was never known, which counts as unchanged.
		return bookmarked == null ? false : (bookmarked.compareTo(originalBookmarked) != 0);
	}

	/**
	 * Asks before removing; only the positive button runs removeBookmark, and both buttons close
	 * the dialog.
	 */
	private void showRemoveBookmarkDialog() {
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.setTitle(R.string.delete_bookmark_issue);
		dialog.setMessageResource(R.string.delete_bookmark_dustbin_inspection_msg);
		dialog.setNegativeButtonText(R.string.no);
		dialog.setPositiveButtonText(R.string.yes);
		dialog.setNegativeButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeBookmark();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Works like addBookmark but runs SimpleResultTask with the inspection id as the comment and
	 * the dustbin string as the reason. On success it clears the flag and redraws the menu without
	 * a confirmation message.
	 */
	private void removeBookmark() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
		progressDialog.show();

		final SimpleResultTask simpleTask = new SimpleResultTask(this);
		simpleTask.setListener(new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean success, boolean cancelled) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				SimpleResult result = simpleTask.getResult();

				if (!success) {
					if (result != null && result.getError() != null && result.getError().getCode() == 104) {
						String url = result.getError().getMessage();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					} else {
						MessageDialog dialog = new MessageDialog(DustbinInspectionDetailActivity.this);
						dialog.setMessage((result == null || result.getError() == null || result.getError().getMessage() == null) ? getString(R.string.error_remove_bookmark) : result.getError().getMessage());
						dialog.show();
					}
				} else {
					if (success) {
						inspection.setBookmarked(false);
						refreshBookmarkState();
					}
				}
			}
		});

		simpleTask.setComment(inspection.getId());
		simpleTask.setReason(getString(R.string.dustbin));
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    	simpleTask.execute();
		} else {
			simpleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}



	/**
	 * Copies the inspection's flag into bookmarked and redraws the menu; called after add, after
	 * remove and from initViews.
	 */
	private void refreshBookmarkState() {
		bookmarked = inspection.isBookmarked();
		if (inspection != null)
			inspection.isBookmarked();
		invalidateOptionsMenu();
	}

	private void refreshOptionsMenu() {
		invalidateOptionsMenu();
	}

	@SuppressLint("NewApi")
	private void fetchDetails() {
		// A progress dialog appears only when there is no inspection to show yet.
		if (inspection == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.progress_dialog_message));
			progressDialog.show();
		}

		detailLoader = new DustbinInspectionDetailTask(this);

		detailLoader.setListener(new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean success, boolean cancelled) {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A load cancelled when the screen was destroyed shows nothing.
				if (cancelled) {
					return;
				}
				// The error code picks the reaction. 104 opens the URL in the message. 302 clears
				// the field-app login and returns to the home screen with the back stack cleared.
				// 409 sends the user to edit the profile. 999 shows no_issues_found. 401 shows the
				// message and closes the screen on OK. Any other error shows its message, or a
				// generic error if there is none.
				if (!success && detailLoader.getError() != null) {
					if (detailLoader.getError().getCode() == 104) {
						String url = detailLoader.getError().getMessage();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);

					} else if (detailLoader.getError().getCode() == 302) {
						// Skips dialogs when the activity is already closing.
						if (isFinishing()) {
							return;
						}
						final MessageDialog dialog1 = new MessageDialog(DustbinInspectionDetailActivity.this);
						dialog1.setMessage(detailLoader.getError().getMessage());
						dialog1.setOkButtonListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog1.dismiss();

								UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);
								Intent intent1 = new Intent(DustbinInspectionDetailActivity.this, FieldAppHomeScreenActivity.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent1);
								finish();

							}
						});
						dialog1.show();
					} else if (detailLoader.getError().getCode() == 409) {
						// The flag is stored before the finishing check, so it is recorded even
						// when no dialog appears.
						UMApp.getInstance().getPreferences().setProfileComplete(false);
						if (isFinishing()) {
							return;
						}
						final MessageDialog dialog1 = new MessageDialog(DustbinInspectionDetailActivity.this);
						dialog1.setMessage(detailLoader.getError().getMessage());
						dialog1.setOkButtonListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog1.dismiss();
								Intent intent1 = new Intent(DustbinInspectionDetailActivity.this, EditProfileActivity.class);
								startActivity(intent1);
								finish();
							}
						});
						dialog1.show();
					} else if (detailLoader.getError().getCode() == 999) {
						MessageDialog dialog1 = new MessageDialog(DustbinInspectionDetailActivity.this);
						dialog1.setMessageResource(R.string.no_issues_found);
						dialog1.show();
					} else if (detailLoader.getError().getCode() == 401) {
						MessageDialog dialog1 = new MessageDialog(DustbinInspectionDetailActivity.this);
						dialog1.setMessage(detailLoader.getError().getMessage());
						dialog1.show();
						// The listener is attached after show but still runs when OK is pressed.
						dialog1.setOkButtonListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
					} else if (detailLoader.getError().getMessage() != null) {
						if (isFinishing()) {
							return;
						}
						MessageDialog dialog = new MessageDialog(DustbinInspectionDetailActivity.this);
						dialog.setMessage(detailLoader.getError().getMessage());
						dialog.show();
					} else {
						if (isFinishing()) {
							return;
						}
						MessageDialog dialog = new MessageDialog(DustbinInspectionDetailActivity.this);
						dialog.setMessage(getString(R.string.error_fetching_reports));
						dialog.show();
					}

				}

				// A loaded inspection replaces the current one and resets both bookmark fields to
				// its flag, so hasBookmarkChanged starts out false.
				if (success && !cancelled && detailLoader.getResult() != null && detailLoader.getResult().getDustbinInspection() != null) {
					inspection = detailLoader.getResult().getDustbinInspection();

					bookmarked = inspection.isBookmarked();
					originalBookmarked = bookmarked;
					if (inspection != null) {
						invalidateOptionsMenu();
					}

				}

			}
		});

		detailLoader.setZoneId(notificationId);
		detailLoader.setInspectionId(reportId);
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    	detailLoader.execute();
		} else {
			detailLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Returns the result of ActivityUtils.showNoInternetIfOffline; when it is true the bookmark
	 * action stops.
	 */
	protected boolean isActionBlocked() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	/**
	 * Sets a result only if the comments or the bookmark changed; otherwise the caller gets the
	 * default canceled result. "deleted" is sent when the source list should drop this item, for
	 * example on the "my_bookmark" list after a bookmark was removed, or on the "commented" list
	 * when no comments are left. Otherwise "onDataChange" carries the bookmark state and, if the
	 * comments changed, the comment list.
	 */
	public void btnBackClick(View v) {
		Intent intent = new Intent();
		if (dataChanged || hasBookmarkChanged()) {
			intent.putExtra("extra.id", inspection.getId());
			if (type != null && ((type.equalsIgnoreCase("my_bookmark") && hasBookmarkChanged()) || (type.equalsIgnoreCase("commented") && dataChanged && hasNoComments()))) {
				intent.putExtra("action", "deleted");
			} else if (dataChanged || hasBookmarkChanged()) {
				intent.putExtra("action", "onDataChange");
				intent.putExtra("extra.is.report", bookmarked);
				if (dataChanged) {
					intent.putExtra("extra.comment", inspection.getComments());
				}
			}
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		btnBackClick(null);
	}

	/**
	 * Does nothing while offline or before the inspection has loaded. Adding happens at once;
	 * removing asks for confirmation first.
	 */
	public void onBookmarkTask(View v) {
		if (isActionBlocked()) {
			return;
		}
		if (inspection == null) {
			return;
		}
		if (!inspection.isBookmarked()) {
			addBookmark();
		} else {
			showRemoveBookmarkDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toilet_inspection_detail);
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		if (data != null) {
			if (intent.getExtras().containsKey("data")) {
				inspection = (InnerDustbinInspection) data.getSerializable("data");
				reportId = inspection.getId();
			}
			if (intent.getExtras().containsKey("position_for_id")) {
				int position = data.getInt("position_for_id");
			}
			if (data.containsKey("extra.is.report")) {
				originalBookmarked = bookmarked = data.getBoolean("extra.is.report");
			}
			if (data.containsKey("extra.type")) {
				type = data.getString("extra.type");
			}
			if (data.containsKey("extra.issue.id")) {
				reportId = data.getString("extra.issue.id");
			}
			if (data.containsKey("extra.issue.notification.id")) {
				notificationId = getIntent().getExtras().getString("extra.issue.notification.id");
			}
		}
		if (inspection != null) {
			url = new ApiClient().getInspectionDetailUrl(reportId, null, getString(R.string.dustbin_inspection_tag));
		} else {
			url = new ApiClient().getInspectionDetailUrl(reportId, notificationId, getString(R.string.dustbin_inspection_tag));
		}

		initViews();
	}

	/**
	 * Dismisses the dialog so it does not outlive the window, and cancels a running detail load so
	 * its listener returns early.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (detailLoader != null) {
			detailLoader.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toilet_inspection_detail_menu, menu);
		return true;
	}

	/**
	 * Back first walks the WebView's history; only when that is empty does it reach onBackPressed
	 * and btnBackClick.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == R.id.action_comment) {
			openCommentActivity(null);
			return true;
		} else if (itemId == R.id.action_bookmark) {
			onBookmarkTask(null);
			return true;
		} else if (itemId == R.id.action_email) {
			openMailActivity(null);
			return true;
		} else if (itemId == android.R.id.home) {
			btnBackClick(null);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem commentMenuItem = menu.getItem(0);
		MenuItem bookmarkMenuItem = menu.getItem(1);
		bookmarkMenuItem.setIcon(inspection != null && inspection.isBookmarked() ? R.drawable.ic_bookmark_selected : R.drawable.ic_bookmark);
		commentMenuItem.setIcon(inspection != null && inspection.getComments() != null && inspection.getComments().size() > 0 ? R.drawable.ic_comment_selected : R.drawable.ic_comment);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Passes the current inspection; the updated copy comes back in onActivityResult under
	 * REQUEST_COMMENT_CODE.
	 */
	public void openCommentActivity(View v) {
		Intent intent = new Intent(this, DustbinInspectionCommentListActivity.class);
		intent.putExtra("data", inspection);
		startActivityForResult(intent, REQUEST_COMMENT_CODE);
	}

	/**
	 * The mail screen gets reportId and the dustbin-inspection type string.
	 */
	public void openMailActivity(View v) {
		Intent mailIntent = new Intent(DustbinInspectionDetailActivity.this, RCFSendMailActivity.class);
		mailIntent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, reportId);
		mailIntent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, getResources().getString(R.string.type_dustbin_inspection));
		startActivity(mailIntent);
	}

	public void openRuleBook(View view) {
		Intent intent = new Intent(DustbinInspectionDetailActivity.this, RulebookWebActivity.class);
		startActivity(intent);
	}

	/**
	 * Compares hosts case-insensitively; a null url or target, or a target without a host, gives
	 * false.
	 */
	private boolean isPageHost(String target) {
		String baseHost = url == null ? null : Uri.parse(url).getHost();
		return baseHost != null && target != null && baseHost.equalsIgnoreCase(Uri.parse(target).getHost());
	}

	/**
	 * Keeps links on the page's host inside the WebView and hands every other link to the system.
	 */
	private class PageWebViewClient extends WebViewClient {

		/**
		 * Always returns true, so the WebView never navigates on its own. Same-host links are
		 * loaded explicitly; other links are ignored if no app can open them.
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

	}

	public class JsBridge {
		Context context;

		JsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		}
	}

}
