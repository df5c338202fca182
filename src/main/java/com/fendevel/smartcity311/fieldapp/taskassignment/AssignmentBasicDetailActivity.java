/*
 * Collects a task's title, description, address, coordinates, photos and, for one city, a category
 * and subcategory, and stores them as a TaskAssignment row through DbHelper. When started with an
 * "id" extra, it loads that row in onCreate, and populateFromAssignment copies it into the
 * InnerAssignmentTask and the views. Coordinates come from the fused location provider, connected
 * in onStart and disconnected in onStop, or from SearchLocationActivity. Photos come from
 * CamActivity, and both results return through onActivityResult. submit validates the form, copies
 * the views into task, saves the row, and then either opens the officer screen or finishes.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import androidx.core.content.ContextCompat;
import app.database.DbHelper;
import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;
import app.task.SimpleStringTask;
import app.task2.ApiTask;
import app.util.ActivityUtils;
import app.util.NetworkUtil;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.SearchLocationActivity;
import com.fendevel.smartcity311.model.SelectedOfficer;
import com.fendevel.smartcity311.model.TaskAssignment;
import com.fendevel.smartcity311.model.TaskCategory;
import com.fendevel.smartcity311.model.TaskSubCategory;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceEditText;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssignmentBasicDetailActivity extends AppCompatActivity implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Request codes that onActivityResult and onRequestPermissionsResult use to tell results
	 * apart. onRequestPermissionsResult matches the literal 101, so that case and
	 * PERMISSION_REQUEST_CODE must stay equal.
	 */
	private int PERMISSION_REQUEST_CODE = 101;
	private int REQ_CODE_CAPTURE_IMAGE = 90;
	private int REQ_CODE_SEARCH_LOCATION = 95;
	private int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private Toolbar toolbar;
	private TextView titleView;
	private LinearLayout photoContainer;
	private TypefaceEditText titleEdit, descriptionEdit, addressEdit;
	private TypefaceTextView locationTextView;
	private ScrollView scrollView;

	/**
	 * Read from the "from_draft" extra and passed on unchanged to
	 * AssignmentSelectedOfficerActivity.
	 */
	private boolean fromDraft;
	private boolean attachmentDeleted;

	/**
	 * Working copy of the form. submit fills it from the views, populateFromAssignment fills it
	 * from the stored row, and saveAssignment copies it into assignment.
	 */
	private InnerAssignmentTask task;
	/**
	 * The persisted row. It is null until it is loaded from the "id" extra or created by the first
	 * saveAssignment.
	 */
	private TaskAssignment assignment;

	/**
	 * Coordinates shown in locationTextView. They are replaced by device fixes, search results or
	 * a stored draft, and copied into task on submit.
	 */
	private LatLng latLng;
	private String address;
	/**
	 * Keeps at most four fraction digits, so 22.719568 is shown as 22.7196.
	 */
	private DecimalFormat coordinateFormat = new DecimalFormat("##.####");
	private String imagePath = "";
	/**
	 * Photos in the order they were added. addPhotoView inserts each row at the top of
	 * photoContainer, so container child i shows images.get(images.size() - 1 - i).
	 */
	private ArrayList<InnerImage> images = new ArrayList<InnerImage>();

	/**
	 * Once a mock fix is detected, onLocationChanged ignores every later fix for the life of the
	 * activity.
	 */
	private boolean locationFixed = false;
	/**
	 * Cleared when the user opens the location search or a draft brings stored coordinates, so
	 * device fixes stop overwriting the chosen point.
	 */
	private boolean useCurrentLocation = true;
	private Location location;

	private GoogleApiClient apiClient;
	private LocationRequest locationRequest;
	private LinearLayout categoryLayout;
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	private List<TaskCategory> categories;
	private List<TaskSubCategory> subCategories;
	private ArrayAdapter<TaskCategory> categoryAdapter;
	private ArrayAdapter<TaskSubCategory> subCategoryAdapter;
	private TaskCategory selectedCategory;
	private TaskSubCategory selectedSubCategory;
	private ProgressDialog progressDialog;
	/**
	 * Set while restoring a draft's category, so the next category selection callback selects the
	 * stored subcategory instead of resetting to the placeholder.
	 */
	private boolean pendingSubCategorySelection = false;

	/**
	 * Confirms removal of one photo. A photo with no server id is only removed from the view and
	 * the list. One with an id needs a server delete, so while offline the dialog stays open and
	 * nothing is sent.
	 */
	private void showDeletePhotoDialog(final View view, final InnerImage image,
			final int index) {
		final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
		confirmDialog.setTitle(R.string.delete_photo);
		confirmDialog.setMessageText(R.string.delete_this_photos);
		confirmDialog.setLeftText(R.string.no);
		confirmDialog.setRightText(R.string.yes);
		confirmDialog.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View view2) {
				if (image.get_id() == null) {
					removePhotoView(view, index);
					confirmDialog.dismiss();
					return;
				}
				if (isOffline()) {
					return;
				} else
					deleteAttachment(view, image, index);
				confirmDialog.dismiss();
			}
		});

		confirmDialog.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmDialog.dismiss();
			}
		});

		confirmDialog.show();
	}

	/**
	 * Returns an empty string when the form is valid, otherwise the message of the first failing
	 * rule. Position 0 of each spinner is the placeholder added by setupCategorySpinners, so
	 * position 0 means nothing was chosen. The category rules apply only while the category
	 * section is visible. The title is the only always-required field, and when it is missing the
	 * form scrolls to it and focuses it.
	 */
	private String validateInput() {
		String error = "";
		if (categoryLayout.getVisibility() == View.VISIBLE
				&& categorySpinner.getSelectedItemPosition() == 0) {
			error = "Please select category";
		} else if (categoryLayout.getVisibility() == View.VISIBLE
				&& subCategorySpinner.getSelectedItemPosition() == 0) {
			error = "Please select sub category";
		} else if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
			error = getString(R.string.alert_select_task_title);
			scrollView.setScrollY(titleEdit.getBottom());
			titleEdit.requestFocus();
		}
		return error;
	}

	/**
	 * Shows the progress dialog held in the progressDialog field, made non-cancelable, then sends
	 * the image id as the SimpleStringTask's remarks. On success the row and its list entry are
	 * removed.
	 */
	private void deleteAttachment(final View v, InnerImage image,
			final int index) {
		if (progressDialog != null)
			progressDialog.dismiss();
		else
			progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.progress_task_photo));
		progressDialog.setCancelable(false);
		progressDialog.show();

		final SimpleStringTask request = new SimpleStringTask(this);
		request.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean networkFailure) {

				// The callback can arrive after the user has left, so nothing is touched on a
				// finishing activity.
				if (isFinishing()) {
					return;
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				SimpleResult result = request.getResult();
				if (!success) {
					if (result != null && result.getError() != null
							&& result.getError().getCode() == 104) {
						String url = result.getError().getMessage();
						if (!url.startsWith("http://")
								&& !url.startsWith("https://"))
							url = "http://" + url;
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(i);
					} else if (result != null && result.getError() != null) {
						MessageDialog messageDialog = new MessageDialog(
								AssignmentBasicDetailActivity.this);
						messageDialog
								.setMessage((result.getError().getMessage() != null) ? result
										.getError().getMessage()
										: getString(R.string.error_delete_attachment));
						messageDialog.show();
					}
				} else {
					attachmentDeleted = true;
					removePhotoView(v, index);
				}
			}
		});
		request.setRemarks(image.get_id());
		// From HONEYCOMB on, the thread pool lets this request run alongside other AsyncTasks
		// instead of on the default serial executor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			request.execute();
		} else {
			request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * hide keyboard if visible.
	 */
	private void hideKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Must run after setContentView and after onCreate has loaded assignment, because
	 * populateFromAssignment at the end reads both the views and the category list built here.
	 */
	private void initViews() {
		if (task == null) {
			task = new InnerAssignmentTask();
		}
		categories = new ArrayList<TaskCategory>();
		subCategories = new ArrayList<TaskSubCategory>();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tvActionBarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView.setText(R.string.add_task);
		photoContainer = (LinearLayout) findViewById(R.id.llPhoto);
		titleEdit = (TypefaceEditText) findViewById(R.id.edTaskTitle);
		descriptionEdit = (TypefaceEditText) findViewById(R.id.edTaskDescription);
		addressEdit = (TypefaceEditText) findViewById(R.id.edTaskAddress);
		locationTextView = (TypefaceTextView) findViewById(R.id.tvAddress);
		LinearLayout localLayout = (LinearLayout) findViewById(R.id.llDraftFooter);
		TypefaceTextView localTextView = (TypefaceTextView) findViewById(R.id.textDraftTitle);
		ImageView imageView = (ImageView) findViewById(R.id.ivTransparent);
		scrollView = (ScrollView) findViewById(R.id.svContent);
		categoryLayout = (LinearLayout) findViewById(R.id.llIndore);
		categorySpinner = (Spinner) findViewById(R.id.spCategory);
		subCategorySpinner = (Spinner) findViewById(R.id.spSubCategory);
		findViewById(R.id.tvSubmitTask).setOnClickListener(this);
		findViewById(R.id.tvSaveExit).setOnClickListener(this);
		findViewById(R.id.flAddPhoto).setOnClickListener(this);
		findViewById(R.id.llSearchLocation).setOnClickListener(this);

		// Only a session whose city id equals this fixed value gets the category spinners.
		// Elsewhere the adapters stay null and no category ids are written.
		if (UMApp.getInstance().getSession().getCityId().equals("56ffa1d228ebee7744041534")) {
			categoryLayout.setVisibility(View.VISIBLE);
			setupCategorySpinners();
		} else {
			categoryLayout.setVisibility(View.GONE);
		}
		// Runs after the spinners are filled so the stored category id can be matched against the
		// loaded list.
		if (assignment != null) {
			populateFromAssignment();
		}

	}

	/**
	 * Loads every TaskCategory from the local database. If the query fails, the list holds only
	 * the placeholder. Both lists get a placeholder with server id "0" at position 0, which
	 * validateInput relies on. The adapters wrap these same list objects, so clearing and
	 * refilling subCategories followed by notifyDataSetChanged updates the spinner.
	 */
	private void setupCategorySpinners() {
		try {
			categories.addAll(UMApp.getInstance().getDbHelper().queryAll(TaskCategory.class));
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		TaskCategory defaultCategory = new TaskCategory();
		defaultCategory.setName("Select Category");
		defaultCategory.setServerId("0");
		categories.add(0, defaultCategory);

		TaskSubCategory defaultSubCategory = new TaskSubCategory();
		defaultSubCategory.setName("Select Sub category");
		defaultSubCategory.setServerId("0");
		subCategories.add(0, defaultSubCategory);

		categoryAdapter = new ArrayAdapter<TaskCategory>(this,
				R.layout.item_spinner_dropdown, R.id.tv_item, categories);
		categoryAdapter.setDropDownViewResource(R.layout.item_spinner);
		categorySpinner.setAdapter(categoryAdapter);
		categorySpinner.setOnItemSelectedListener(this);

		subCategoryAdapter = new ArrayAdapter<TaskSubCategory>(this,
				R.layout.item_spinner_dropdown, R.id.tv_item, subCategories);
		subCategoryAdapter.setDropDownViewResource(R.layout.item_spinner);
		subCategorySpinner.setAdapter(subCategoryAdapter);
		subCategorySpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Removes the delete icon's grandparent from photoContainer, which depends on the nesting
	 * inside item_add_image. Then updatePhotoIndexes renumbers the remaining tags so they match
	 * the shortened list.
	 */
	private void removePhotoView(View v, int position) {
		photoContainer.removeView((View) v.getParent().getParent());
		images.remove(position);
		updatePhotoIndexes();
	}

	/**
	 * Copies task into assignment, creating a new row when none exists, stamps it with the current
	 * date, and inserts or updates it. An SQLException is only printed, so the caller carries on
	 * either way.
	 */
	private void saveAssignment() {
		DbHelper db = UMApp.getInstance().getDbHelper();
		if (assignment == null) {
			assignment = new TaskAssignment();
		}
		assignment.setName(task.getName());
		assignment.setDescription(task.getDescription());
		assignment.setAddress(task.getAddress());
		assignment.setLatitude(task.getLatitude());
		assignment.setLongitude(task.getLongitude());
		// Category ids are written only while the section is visible, so a row saved elsewhere
		// keeps whatever ids it already had.
		if (categoryLayout.getVisibility() == View.VISIBLE) {
			assignment.setCat_id(task.getCatId());
			assignment.setSub_cat_id(task.getSubCatId());
		}
		if (task != null && task.getImageFiles() != null
				&& task.getImageFiles().size() > 0) {

			// The image list is stored as JSON of a TaskImageDetails wrapper, which
			// populateFromAssignment parses back with the same class.
			InnerAssignmentTask.TaskImageDetails taskImageDetails = task.new TaskImageDetails();
			taskImageDetails.setImageFiles(task.getImageFiles());
			String imageString = NetworkUtil.toJson2(taskImageDetails);
			assignment.setImageDetailString(imageString);
			assignment.setThumbImage(getFirstImagePath(task.getImageFiles()));
		} else {
			// With no images, the stored JSON is cleared, so a draft whose photos were all removed
			// reloads with none.
			assignment.setImageDetailString(null);
		}
		assignment.setDate(new Date());
		// Gets the path of the first usable image, or an empty string when there is none.
		assignment.setThumbImage(getFirstImagePath(task.getImageFiles()));
		try {
			db.saveOrUpdateEntity(assignment);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
	}

	private void populateFromAssignment() {
		if (assignment != null) {
			task.setName(assignment.getName());
			task.setDescription(assignment.getDescription());
			task.setAddress(assignment.getAddress());
			if (categoryLayout.getVisibility() == View.VISIBLE) {
				task.setCatId(assignment.getCat_id());
				task.setSubCatId(assignment.getSub_cat_id());
				// Every category is compared by server id. setSelection later fires
				// onItemSelected, which sees pendingSubCategorySelection and restores the stored
				// subcategory.
				for (int i = 0; i < categories.size(); i++) {
					if (assignment.getCat_id().equals(
							categories.get(i).getServerId())) {
						this.selectedCategory = categories.get(i);
						categorySpinner.setSelection(i);
						pendingSubCategorySelection = true;
					}
				}
			}
			// A zero value counts as unset, and both values must be nonzero. A stored point of
			// latitude 0 and longitude 75 is therefore not restored, and device fixes stay in use.
			if (assignment.getLatitude() != 0 && assignment.getLongitude() != 0) {
				useCurrentLocation = false;
				latLng = new LatLng(assignment.getLatitude(),
						assignment.getLongitude());
				location = new Location("Location");
				location.setLongitude(latLng.longitude);
				location.setLatitude(latLng.latitude);
				task.setLatitude(assignment.getLatitude());
				task.setLongitude(assignment.getLongitude());
				setLocation(location);
			}
			// Restores photos from the stored JSON. Entries with neither an original nor a thumb
			// are skipped. addPhotoView appends the others to images in their stored order.
			if (assignment.getImageDetailString() != null) {

				InnerAssignmentTask.TaskImageDetails taskImageDetails = NetworkUtil
						.parseResponse(assignment.getImageDetailString(),
								InnerAssignmentTask.TaskImageDetails.class);
				if (taskImageDetails != null) {
					task.setImageFiles(taskImageDetails.getImageFiles());
				}
				if (task.getImageFiles() != null
						&& task.getImageFiles().size() > 0) {
					for (InnerImage image : task.getImageFiles()) {
						if (image.getOriginal() != null
								|| image.getThumb() != null)
							addPhotoView(image);
					}
				}
			}
			titleEdit.setText(assignment.getName());
			descriptionEdit.setText(assignment.getDescription());
			if (assignment.getAddress() != null) {
				addressEdit.setText(assignment.getAddress());
			}
		}
	}

	/**
	 * Builds the address line, when there is one, then a newline and the two coordinates. Without
	 * an address, a fix of (22.719568, 75.857727) becomes "Latitude: 22.7196\nLongitude: 75.8577".
	 * latLng must be non-null here.
	 */
	private void updateLocationText() {
		StringBuilder builder = new StringBuilder();
		if (address != null && !TextUtils.isEmpty(address)) {
			builder.append(address);
		}
		if (!TextUtils.isEmpty(builder.toString())) {
			builder.append("\n");
		}
		builder.append("Latitude: "
				+ String.valueOf(coordinateFormat.format(latLng.latitude)) + "\n"
				+ "Longitude: "
				+ String.valueOf(coordinateFormat.format(latLng.longitude)));
		locationTextView.setText(builder.toString());
	}

	/**
	 * Needs a connected apiClient and a locationRequest from createLocationRequest. Fixes arrive
	 * in onLocationChanged.
	 */
	protected void requestLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(
				this.apiClient, this.locationRequest, this);
	}

	/**
	 * Built once in onCreate before the client, so onConnected can always request updates with it.
	 */
	private void createLocationRequest() {
		this.locationRequest = LocationRequest.create();
		this.locationRequest.setInterval(5000L);
		// Updates are requested every 5000 ms, but they are accepted as often as every 500 ms.
		this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		this.locationRequest.setFastestInterval(500L);
	}

	/**
	 * The dialog is shown only when Play services returns one for this error code.
	 */
	private void showPlayServicesError(int errorCode) {
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this,
				PLAY_SERVICES_RESOLUTION_REQUEST);
		if (dialog != null)
			dialog.show();
	}

	/**
	 * Inflates a photo row, tags its delete icon with the index the image is about to take in
	 * images, appends the image, and puts the row at the top of the container. An original
	 * containing "http" is treated as remote and its thumb is loaded with Picasso. Otherwise the
	 * original is shown as a local Uri.
	 */
	public void addPhotoView(InnerImage image) {

		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_add_image, null);
		ImageView ivDelete = (ImageView) view
				.findViewById(R.id.ivDeletePhoto);
		FrameLayout flPhoto = (FrameLayout) view.findViewById(R.id.flPhoto);
		ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
		flPhoto.setBackgroundResource(UMApp.getInstance().getPhotoBackground());
		ivDelete.setVisibility(View.VISIBLE);
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tag holds the image's index as text, so tag "2" selects images.get(2).
				final int clickedPosition = Integer.parseInt(view.getTag()
						.toString());
				showDeletePhotoDialog(view, images.get(clickedPosition),
						clickedPosition);
			}
		});
		ivDelete.setTag(images.size() + "");
		ivPhoto.setTag(image);
		images.add(images.size(), image);
		if ((image.getOriginal()).contains("http")) {
			Picasso.get()
					.load(image.getThumb()).into(ivPhoto);
		} else {
			ivPhoto.setImageURI(Uri.parse(image.getOriginal()));
		}
		if (photoContainer.getChildCount() == 0) {
			photoContainer.removeAllViews();

		}
		photoContainer.addView(view, 0);
		updatePhotoIndexes();
	}

	/**
	 * Callbacks go to this activity. connect and disconnect follow onStart and onStop.
	 */
	protected synchronized void buildApiClient() {
		this.apiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
	}

	/**
	 * Goes through the list in order. It stops at the first image that is either local (no id and
	 * a non-empty original) or has a non-empty thumb, and in both cases returns that image's
	 * original. It returns an empty string for a null list or when nothing matches.
	 */
	public String getFirstImagePath(ArrayList<InnerImage> images) {
		if (images != null) {
			for (InnerImage image : images) {
				if (image.get_id() == null && image.getOriginal() != null
						&& !TextUtils.isEmpty(image.getOriginal())) {
					return image.getOriginal();
				}
				if (image.getThumb() != null
						&& !TextUtils.isEmpty(image.getThumb())) {
					return image.getOriginal();
				}
			}
		}
		return "";

	}

	/**
	 * Collects every permission not yet granted. Storage access means READ_MEDIA_IMAGES and
	 * READ_MEDIA_VIDEO from TIRAMISU on, and the external storage pair below it. It returns false
	 * when nothing is missing. Otherwise it returns true and, from M on, requests the missing set
	 * with code 101.
	 */
	public boolean checkPermissions() {
		List<String> permissionsNeeded = new ArrayList<String>();

		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.CAMERA);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
				permissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
			}

			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
				permissionsNeeded.add(Manifest.permission.READ_MEDIA_VIDEO);
			}
		}
		else {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (permissionsNeeded.size() == 0) {
			return false;
		}

		// Sized to the list, so toArray fills this array instead of allocating another.
		String[] permissionStringArray = new String[permissionsNeeded.size()];
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(
					permissionsNeeded.toArray(permissionStringArray),
					PERMISSION_REQUEST_CODE);
		}
		return true;
	}

	protected boolean isOffline() {
		return ActivityUtils.showNoInternetIfOffline(AssignmentBasicDetailActivity.this);
	}

	/**
	 * The result comes back to onActivityResult under REQ_CODE_CAPTURE_IMAGE.
	 */
	public void openCamera() {
		Intent intent = new Intent(this, CamActivity.class);
		intent.putExtra("type", CamActivity.TYPE_PHOTO);
		intent.putExtra("extra.is.show.gallery", true);
		startActivityForResult(intent, REQ_CODE_CAPTURE_IMAGE);
	}

	/**
	 * The new InnerImage has no server id, so deleting it later only removes it locally.
	 */
	public void onPhotoCaptured(Intent data) {
		imagePath = data.getExtras().getString("extra.path");
		InnerImage image = new InnerImage();
		image.setOriginal(imagePath);
		addPhotoView(image);
	}

	/**
	 * A null fix is ignored. setLocation recomputes latLng from the same fix.
	 */
	public void onLocationReceived(Location location) {
		if (location != null) {
			this.location = location;
			latLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			setLocation(location);
		}
	}

	/**
	 * Clears useCurrentLocation before launching, so device fixes stop replacing the point even if
	 * the search returns nothing. The current point is passed as a Location when known.
	 */
	public void openLocationSearch(LatLng latLng) {
		useCurrentLocation = false;
		Intent intent = new Intent(this, SearchLocationActivity.class);
		intent.putExtra("extra.map.enable", true);
		if (latLng != null) {
			Location location = new Location("Location");
			location.setLongitude(latLng.longitude);
			location.setLatitude(latLng.latitude);
			intent.putExtra("extra.location", location);
		}
		startActivityForResult(intent, REQ_CODE_SEARCH_LOCATION);
	}

	/**
	 * Address and coordinates are read independently, and either may be absent. The address fills
	 * addressEdit, and new coordinates refresh the label. task receives them on the next submit.
	 */
	public void onLocationSearchResult(Intent data) {
		if (data.getExtras() == null) {
			return;
		}
		if (data.getExtras().containsKey("extra.address")) {
			this.address = data.getExtras().getString("extra.address");
			if (this.address != null) {
				addressEdit.setText(this.address);
			}
		}

		if (data.getExtras().containsKey("extra.location")) {
			latLng = (LatLng) data.getParcelableExtra("extra.location");
			if (latLng != null) {
				updateLocationText();
			}
		}
	}

	/**
	 * A validation error shows a dialog and saves nothing. Otherwise the views, the images list
	 * and the category ids are copied into task. Coordinates are copied only when known. The row
	 * is saved before navigating, so the officer screen receives a saved id. Save-and-exit also
	 * resets SelectedOfficer's static data before finishing.
	 */
	public void submit(boolean openOfficer) {
		hideKeyboard();
		String error = validateInput();
		if (!TextUtils.isEmpty(error)) {
			MessageDialog messageDialog = new MessageDialog(this);
			messageDialog.setMessage(error);
			messageDialog.show();
			return;
		}
		if (task == null) {
			task = new InnerAssignmentTask();
		}
		task.setName(titleEdit.getText().toString());
		task.setDescription(descriptionEdit.getText().toString());
		task.setAddress(addressEdit.getText().toString());
		task.setImageFiles(images);
		if (latLng != null) {
			task.setLatitude(latLng.latitude);
			task.setLongitude(latLng.longitude);
		}
		if (categoryLayout.getVisibility() == View.VISIBLE) {
			task.setCatId(selectedCategory.getServerId());
			task.setSubCatId(selectedSubCategory.getServerId());
		}
		saveAssignment();

		if (openOfficer) {
			openSelectedOfficer();
		} else {
			SelectedOfficer.resetStaticData();
			finish();
		}
	}

	/**
	 * Rewrites each delete icon's tag to its photo's index in images as a decimal string, because
	 * the delete listener parses that tag back into an index. It must run after every add or
	 * remove, or the tags go stale.
	 */
	void updatePhotoIndexes() {
		// With three images, the top row (child 0) gets tag "2" and the bottom row gets "0".
		for (int i = 0; i < photoContainer.getChildCount(); i++) {
			((ImageView) photoContainer.getChildAt(i).findViewById(
					R.id.ivDeletePhoto)).setTag((images.size() - 1 - i) + "");
		}
	}

	/**
	 * loc must be non-null, because latLng is derived from it before the label refresh.
	 */
	public void setLocation(Location loc) {
		this.location = loc;
		latLng = new LatLng(location.getLatitude(), location.getLongitude());
		updateLocationText();
	}

	/**
	 * The assignment must already be saved, which submit ensures, because its id is passed on.
	 */
	void openSelectedOfficer() {
		Intent intent = new Intent(this,
				AssignmentSelectedOfficerActivity.class);
		intent.putExtra("from_draft", fromDraft);
		intent.putExtra("id", assignment.getId());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data, as cancelled screens usually return, are ignored. Other codes,
		// such as 102 from the settings screen and 9000 from Play services resolution, match
		// neither branch.
		if (data == null) {
			return;
		}
		if (requestCode == REQ_CODE_CAPTURE_IMAGE) {
			onPhotoCaptured(data);
		} else if (requestCode == REQ_CODE_SEARCH_LOCATION) {
			onLocationSearchResult(data);
		}
	};

	@Override
	public void onBackPressed() {
		// Leaves without saving. onDestroy still resets SelectedOfficer.
		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.flAddPhoto) {
			// The limit counts rows in the container, so a sixth photo can't be added from the
			// camera.
			if (photoContainer.getChildCount() >= 5) {
				MessageDialog messageDialog = new MessageDialog(this);
				messageDialog.setMessage("You can add maximum 5 photos.");
				messageDialog.setOkListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						messageDialog.dismiss();
					}
				});
				messageDialog.show();
				return;
			} else {
				openCamera();
			}
		} else if (view.getId() == R.id.llSearchLocation) {
			openLocationSearch(latLng);
		} else if (view.getId() == R.id.tvSubmitTask) {
			submit(true);
		} else if (view.getId() == R.id.tvSaveExit) {
			submit(false);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {

		// Returns when neither fine nor coarse location is granted. onRequestPermissionsResult
		// calls this again after the user answers.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		Location location = LocationServices.FusedLocationApi
				.getLastLocation(this.apiClient);
		// The last known fix is applied only while the user hasn't picked a point. Updates are
		// requested either way.
		if (location != null && useCurrentLocation) {
			onLocationReceived(location);
		}
		requestLocationUpdates();
	}

	/**
	 * A successful resolution returns under 9000, which onActivityResult does not route anywhere.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Google Play services can resolve some errors it encounters.
		if (connectionResult.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(this,
						this.PLAY_SERVICES_RESOLUTION_REQUEST);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			// If no resolution is available, display a dialog to the
			// user with the error.
			showPlayServicesError(connectionResult.getErrorCode());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignment_basic_detail);
		// An "id" extra is read as an int. If no row matches, assignment stays null and the screen
		// starts a new task.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id")) {
			int id = bundle.getInt("id");
			try {
				assignment = UMApp.getInstance().getDbHelper()
						.getDao(TaskAssignment.class).queryBuilder().where()
						.eq("id", id).queryForFirst();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		if (bundle != null && bundle.containsKey("from_draft")) {
			fromDraft = bundle.getBoolean("from_draft");
		}
		// Order matters: assignment must be loaded before initViews, and the location request must
		// exist before the client can connect.
		initViews();
		checkPermissions();
		createLocationRequest();
		buildApiClient();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears SelectedOfficer's shared static data whenever this screen is destroyed.
		SelectedOfficer.resetStaticData();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A category choice reloads its subcategories by parent task category id and puts the
		// placeholder back at position 0.
		if (parent.getId() == R.id.spCategory) {
			this.selectedCategory = this.categories.get(position);
			try {
				this.subCategories.clear();
				List<TaskSubCategory> subCategories = UMApp.getInstance().getDbHelper()
						.getDao(TaskSubCategory.class).queryBuilder().where()
						.eq("parent_task_cat_id", selectedCategory.getTaskCategoryId()).query();
				this.subCategories.addAll(subCategories);
				TaskSubCategory defaultSubCategory = new TaskSubCategory();
				defaultSubCategory.setName("Select Sub category");
				defaultSubCategory.setServerId("0");
				this.subCategories.add(0, defaultSubCategory);

				// When a draft is being restored, the stored subcategory is selected once and the
				// flag is cleared. notifyDataSetChanged runs first so the spinner knows the new
				// item count before setSelection.
				if (pendingSubCategorySelection) {
					subCategoryAdapter.notifyDataSetChanged();
					for (int i = 0; i < this.subCategories.size(); i++) {
						if (assignment.getSub_cat_id().equals(
								this.subCategories.get(i).getServerId())) {
							this.selectedSubCategory = this.subCategories
									.get(i);
							subCategorySpinner.setSelection(i);
							pendingSubCategorySelection = false;
							break;
						}
					}
				} else {
					// For a user's own category change, the subcategory goes back to the
					// placeholder, so validateInput requires a new choice.
					if (subCategorySpinner != null
							&& subCategoryAdapter != null) {
						subCategorySpinner.setSelection(0);
						subCategoryAdapter.notifyDataSetChanged();
					}
				}
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		} else if (parent.getId() == R.id.spSubCategory) {
			this.selectedSubCategory = this.subCategories.get(position);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes after a mock detection are dropped. Real fixes are applied only while
		// useCurrentLocation holds.
		if (location != null && !locationFixed) {
			if (ActivityUtils.isMockLocation(this, location)) {
				locationFixed = true;
			} else if (useCurrentLocation) {
				setLocation(location);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true. Only the home arrow acts, routed through onBackPressed.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		String message = "";
		switch (requestCode) {
		// Rechecks location at once when the client is already connected, because the earlier
		// onConnected returned without permission.
		case 101:
			if (apiClient != null && apiClient.isConnected()) {
				onConnected(null);
			}
			// Results follow the request order: location, camera, storage or media, then phone. A
			// denied location or storage permission sets its message and stops the scan. A denied
			// camera or phone permission keeps scanning, so a later denial replaces its message.
			// With only camera and phone denied, the phone message is shown. Denied media
			// permissions set no message.
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					if (Manifest.permission.ACCESS_FINE_LOCATION
							.equals(permission)) {
						message = getString(R.string.msg_dialog_no_location_permission);
						break;
					} else if (Manifest.permission.ACCESS_COARSE_LOCATION
							.equals(permission)) {
						message = getString(R.string.msg_dialog_no_location_permission);
						break;
					} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE
							.equals(permission)) {
						message = getString(R.string.msg_dialog_no_storage_permission);
						break;
					} else if (Manifest.permission.READ_EXTERNAL_STORAGE
							.equals(permission)) {
						message = getString(R.string.msg_dialog_no_storage_permission);
						break;
					} else if (Manifest.permission.CAMERA.equals(permission)) {
						message = getString(R.string.msg_dialog_no_camera_permission);
					} else if (Manifest.permission.READ_PHONE_STATE
							.equals(permission)) {
						message = getString(R.string.msg_dialog_no_phone_permission);
					}
				}
			}
			// The non-cancelable dialog's OK button opens this app's system settings page under
			// request code 102.
			if (!message.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this,
						R.style.MyAlertDialogStyle);
				builder.setCancelable(false);
				builder.setMessage(message)
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										intent.setData(Uri.fromParts("package",
												getPackageName(), null));
										startActivityForResult(intent, 102);
									}
								});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connects on every start. onConnected then requests updates again.
		apiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnects whenever the screen stops being visible.
		apiClient.disconnect();
	}

	@Override
	public void onConnectionSuspended(int n) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
