/*
 * Screen for filing a progress report on one project: a visit date, the next physical and
 * financial stage, day progress, remarks, the officer's name, up to five camera photos, optional
 * milestones and the device location with a geocoded address. onCreate reads the project extras,
 * and populateForm fills the form either from the passed project or from a server status fetch. A
 * fused-location client follows the activity lifecycle and keeps the location field current.
 * Submitting runs onSubmitClick, then validateSubmission, then resolveAddress, then submitReport,
 * which posts parallel tag and value lists through LocationPostTask. The photos list and the views
 * in photoContainer must stay in step, newest view first and oldest photo first, joined by index
 * tags on the delete icons.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.DatePickerFragment;
import app.util.Logger;
import app.util.StringUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.ProjectTrackingMenuActivity;
import com.fendevel.smartcity311.model.ModuleAction;
import com.fendevel.smartcity311.model.RecentProject;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.InnerProject;
import com.fendevel.smartcity311.network.result.ProjectEscalation;
import com.fendevel.smartcity311.network.result.ProjectStatusResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;

import app.adapter2.ChecklistAdapter2;

import app.task.ProjectStatusTask;
import app.task.LocationPostTask;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationListener;

import app.databinding.ActivityProgressTrackingBinding;

import app.task2.ApiTask.ResultListener;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;

/**
 * Acts as its own listener for location-client connection, location updates, the add-photo click,
 * date picking and milestone checkbox changes, so each callback below is reached from one of those
 * sources.
 */
public class AddProgressTrackingActivity extends RoboActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener,
		View.OnClickListener, DatePickerFragment.DateSelectionListener, ChecklistAdapter2.ChecklistItemListener {
	/**
	 * Taken from the project extra when present, otherwise from the recent-project extra. It is
	 * sent as projecttracking[project_id] and used for the status fetch.
	 */
	private String projectId;
	private InnerProject project;
	private RecentProject recentProject;

	/**
	 * Holds the visit date as day-month-year with dashes. setDate zero-pads it, while
	 * onDateSelected uses the picker's strings as they come.
	 */
	private String selectedDate;
	/**
	 * Latest known fix, first from getLastLocation and then from each update. While it is null,
	 * resolveAddress refuses to submit.
	 */
	private Location location;
	private GoogleApiClient apiClient;
	private LocationRequest locationRequest;
	private boolean requestingLocationUpdates = true;
	private String photoPath;
	private Uri photoUri;
	private String imagePath;

	private LocationPostTask submitTask;
	private ProjectStatusTask statusTask;
	private ProgressDialog progressDialog;

	View lastPhotoView = null;
	private ImageView photoPreview;
	/**
	 * Request code passed with the LocationDialog launch. A cancelled result for this code closes
	 * the screen.
	 */
	private int locationRequestCode = 99;
	private String address;
	private ModuleAction visitDateAction;

	/**
	 * Photos in the order they were added, oldest first. photoContainer holds the same items in
	 * reverse, because each new view is inserted at index 0.
	 */
	private ArrayList<InnerImage> photos = new ArrayList<InnerImage>();
	private ChecklistAdapter2 milestoneAdapter;
	private ArrayList<ProjectEscalation> milestones = new ArrayList<ProjectEscalation>();
	/**
	 * Milestones checked in this session, in check order. submitReport sends only these, not the
	 * already-completed ones loaded from the project.
	 */
	private ArrayList<ProjectEscalation> completedMilestones = new ArrayList<ProjectEscalation>();
	private ActivityProgressTrackingBinding binding;
	/**
	 * Stage value to submit, set by updatePhysicalProgress to the bracket after the reported
	 * progress. It stays empty until that method runs.
	 */
	private String physicalStage = "";
	private String financialStage = "";

	/**
	 * Re-reads the project's progress from the server when the screen was opened from a recent
	 * project. The listener runs on the main thread once the task finishes and first dismisses any
	 * progress dialog.
	 */
	private void fetchProjectStatus() {
		statusTask = new ProjectStatusTask(this);
		statusTask.setProjectId(projectId);
		statusTask.setListener(new ResultListener() {

			@Override
			public void onResult(boolean result, boolean cancelled) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				ProjectStatusResult res = statusTask.getResult();
				// On failure, nothing is shown unless the result carries an error. Code 104 treats
				// the error message as a web address to open, 302 and 412 lead away from this
				// screen, and any other code just shows the message.
				if (result == false) {

					if (res != null && res.getError() != null) {
						if (res.getError().getCode() == 104) {
							String url = res.getError().getMessage();
							if (!url.startsWith("http://")
									&& !url.startsWith("https://"))
								url = "http://" + url;

							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						}
						else if (res.getError().getCode() == 302) {

							// session expired
							final MessageDialog dialog = new MessageDialog(AddProgressTrackingActivity.this);
							dialog.setMessage(res.getError().getMessage());
							dialog.setOkClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Clears the logged-in flag before jumping home. NEW_TASK with
									// CLEAR_TOP drops the activities stacked above the home
									// screen.
									UMApp.getInstance().getPreferences().setLogged(false);
									Intent intent = new Intent(AddProgressTrackingActivity.this, FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							});
							dialog.show();
						}else if (res.getError().getCode() == 412) {

							final MessageDialog dialog = new MessageDialog(AddProgressTrackingActivity.this);
							dialog.setMessage(res.getError().getMessage());
							dialog.setOkClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent intent = new Intent(AddProgressTrackingActivity.this, ProjectTrackingMenuActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							});
							dialog.show();
						} else {
							final MessageDialog dialog = new MessageDialog(AddProgressTrackingActivity.this);
							dialog.setMessage(res.getError().getMessage());
							dialog.show();
						}
					}

				} else {
					// A deactivated or deleted project cannot take a report, so both cases show a
					// message, with a default text when the server sends none, and return to the
					// project menu.
					if (res.getStatus().equals("Deactive")) {
						final MessageDialog dialog = new MessageDialog(AddProgressTrackingActivity.this);
						if (res.getMessage() == null)
							dialog.setMessage("Project has been Deactivated");
						else
							dialog.setMessage(res.getMessage());
						dialog.setOkClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(AddProgressTrackingActivity.this, ProjectTrackingMenuActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
						dialog.show();
					}else if (res.isDeleted()) {
						final MessageDialog dialog = new MessageDialog(AddProgressTrackingActivity.this);
						if (res.getMessage() == null)
							dialog.setMessage("Project has been Deleted");
						else
							dialog.setMessage(res.getMessage());
						dialog.setOkClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(AddProgressTrackingActivity.this, ProjectTrackingMenuActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
						dialog.show();
					}else {

						// Same form update populateForm does from the local project, here using
						// the fresh projectInfo values.
						updatePhysicalProgress("" + res.getProjectInfo().getPhysicalProgress());
						updateFinancialProgress("" + res.getProjectInfo().getFinancialProgress());
						binding.physicalProgressLabel.setText("(So far: " + res.getProjectInfo().getPhysicalProgress() + "%)");
						binding.dayProgressLabel.setText("(So far: " + res.getProjectInfo().getDayProgress() + "%)");
						binding.financialProgressLabel.setText("(So far: " + res.getProjectInfo().getFinancialProgress() + "%)");
					}


				}
			}
		});

		// On Honeycomb and later, the thread-pool executor lets this task run alongside other
		// AsyncTasks instead of waiting in the default serial queue.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			statusTask.execute();
		else
			statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Turns a content Uri into a file path. If the resolver returns no cursor, the Uri's own path
	 * is used, otherwise the MediaStore DATA column of the first row is read.
	 */
	private String resolveUriPath(Uri uri) {
		String res = null;

		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			res = uri.getPath();
		} else {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			res = cursor.getString(columnIndex);
			cursor.close();
		}

		return res;
	}

	/**
	 * The view two levels above the delete icon is removed from photoContainer, so the icon must
	 * sit exactly that deep in each row addPhotoView adds. The list entry is then removed and the
	 * tags are renumbered so later deletes still hit the right index.
	 */
	private void removePhoto(View photoView, int position) {
		binding.photoContainer.removeView((View) photoView.getParent().getParent());
		photos.remove(position);
		refreshPhotoTags();
	}

	/**
	 * Marks the progress already reported and picks the next bracket to submit. For example,
	 * "26-50" checks boxes one to three and sets financialStage to "51-75". "0" or empty checks
	 * box one and sets "0-25", and any unlisted value checks all five boxes and sets "Completed".
	 * The comparisons use the StringUtils.normalize result of the input.
	 */
	private void updateFinancialProgress(String s) {
		if (!StringUtils.normalize("" + s).equals("0")
				&& !StringUtils.normalize("" + s).equals("")) {
			if (StringUtils.normalize("" + s).equals("0-25")) {
				binding.financialCheck1.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck2.setImageResource(R.drawable.ic_check_box_20);
				financialStage = "26-50";
			} else if (StringUtils.normalize("" + s).equals("26-50")) {
				binding.financialCheck1.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck2.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck3.setImageResource(R.drawable.ic_check_box_20);
				financialStage = "51-75";
			} else if (StringUtils.normalize("" + s).equals("51-75")) {
				binding.financialCheck1.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck2.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck3.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck4.setImageResource(R.drawable.ic_check_box_20);
				financialStage = "76-99";
			} else if (StringUtils.normalize("" + s).equals("76-99")) {
				binding.financialCheck1.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck2.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck3.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck4.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck5.setImageResource(R.drawable.ic_check_box_20);
				financialStage = "Completed";
			} else {
				binding.financialCheck1.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck2.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck3.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck4.setImageResource(R.drawable.ic_check_box_20);
				binding.financialCheck5.setImageResource(R.drawable.ic_check_box_20);
				financialStage = "Completed";
			}
		} else {
			financialStage = "0-25";
			binding.financialCheck1.setImageResource(R.drawable.ic_check_box_20);
		}

		// The raw input is shown as it came, not the chosen stage.
		binding.financialProgressText.setText(s);

	}

	/**
	 * Mirrors updateFinancialProgress for the physical checkboxes and physicalStage. For example,
	 * "0-25" checks boxes one and two and sets "26-50".
	 */
	private void updatePhysicalProgress(String s) {
		if (!StringUtils.normalize("" + s).equals("0")
				&& !StringUtils.normalize("" + s).equals("")) {
			if (StringUtils.normalize("" + s).equals("0-25")) {
				binding.physicalCheck1.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck2.setImageResource(R.drawable.ic_check_box_20);
				physicalStage = "26-50";
			} else if (StringUtils.normalize("" + s).equals("26-50")) {
				binding.physicalCheck1.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck2.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck3.setImageResource(R.drawable.ic_check_box_20);
				physicalStage = "51-75";
			} else if (StringUtils.normalize("" + s).equals("51-75")) {
				binding.physicalCheck1.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck2.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck3.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck4.setImageResource(R.drawable.ic_check_box_20);
				physicalStage = "76-99";
			} else if (StringUtils.normalize("" + s).equals("76-99")) {
				binding.physicalCheck1.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck2.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck3.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck4.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck5.setImageResource(R.drawable.ic_check_box_20);
				physicalStage = "Completed";
			} else {
				binding.physicalCheck1.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck2.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck3.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck4.setImageResource(R.drawable.ic_check_box_20);
				binding.physicalCheck5.setImageResource(R.drawable.ic_check_box_20);
				physicalStage = "Completed";
			}
		} else {
			physicalStage = "0-25";
			binding.physicalCheck1.setImageResource(R.drawable.ic_check_box_20);
		}

		binding.physicalProgressText.setText(s);

	}

	/**
	 * Decodes only the bounds first to read the image size, then decodes with a sample size so the
	 * bitmap is not much larger than the preview. Example: a 3000 by 2000 photo in a 1000 by 600
	 * view gives min(3, 3) = 3, which the decoder rounds down to the power of two 2.
	 */
	private void showScaledPhoto(String photoPath) {
		int targetW = photoPreview.getWidth();
		int targetH = photoPreview.getHeight();

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);
		photoPreview.setImageBitmap(bitmap);

	}

	/**
	 * Asks for high-accuracy fixes about every 5 seconds, accepting them as often as every second
	 * when other clients get them sooner.
	 */
	private void createLocationRequest() {
		locationRequest = new LocationRequest();
		locationRequest.setInterval(5000/* milli secs */);
		locationRequest.setFastestInterval(1000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/**
	 * Looks for a field coded date_of_last_visit under a module coded projecttracking, matching
	 * both codes without regard to case. The break leaves only the inner loop, so a later matching
	 * module can replace the field found earlier.
	 */
	private void setupDateClickListener() {
		List<ModuleAction> actions = UMApp.getInstance().getPreferences().getModuleWiseAction();

		if (actions != null) {

			for (ModuleAction m : actions) {

				if (m.getCode() != null
						&& m.getCode().equalsIgnoreCase("projecttracking")) {

					for (ModuleAction field : m.getFields()) {
						if (field.getCode() != null
								&& field.getCode().equalsIgnoreCase(
								"date_of_last_visit")) {

							visitDateAction = field;

							break;
						}
					}

				}

			}

		}

		// A field that is found but not editable gets no listener, so the date stays today's. When
		// no field is configured at all, the date can always be picked.
		if (visitDateAction != null) {

			if (visitDateAction.is_editable()) {
				binding.visitDateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDatePicker();
					}
				});
			}
		} else {

			binding.visitDateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDatePicker();
				}
			});
		}

	}

	/**
	 * Asks before deleting. Only the Yes button removes the photo, using the view and index
	 * captured when the delete icon was tapped.
	 */
	private void confirmPhotoDelete(final View photoView, InnerImage inner,
									final int position) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.setTitle(R.string.delete_photo);
		dialog.setMessage(R.string.delete_this_photos);
		dialog.setNegativeButtonText(R.string.no);
		dialog.setPositiveButtonText(R.string.yes);
		dialog.setPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removePhoto(photoView, position);
				dialog.dismiss();
			}
		});
		dialog.setNegativeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Adds one photo both to the photos list and as a new first row in photoContainer. The
	 * ImageView's tag holds the InnerImage, and the delete icon's tag holds its index in photos.
	 */
	public void addPhotoView(InnerImage inner) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// add image tag id to image item
		View view = inflater.inflate(R.layout.item_add_image, null);
		ImageView ivDeletePhoto = (ImageView) view
				.findViewById(R.id.ivDeletePhoto);
		FrameLayout flPhoto = (FrameLayout) view.findViewById(R.id.flPhoto);
		ImageView photo = (ImageView) view.findViewById(R.id.ivPhoto);
		flPhoto.setBackgroundResource(UMApp.getInstance().getPhotoFrameBackground());
		ivDeletePhoto.setVisibility(View.VISIBLE);

		// delete photo
		ivDeletePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The position comes from the tag, which refreshPhotoTags keeps equal to this
				// photo's index in photos after every add and remove.
				int position = Integer.parseInt(v.getTag().toString());
				confirmPhotoDelete(v, photos.get(position), position);
			}
		});

		// The tag is the index this photo will take in photos, because the add below happens after
		// tagging. refreshPhotoTags then rewrites every delete tag to its photo's index in photos.
		ivDeletePhoto.setTag("" + photos.size());
		photo.setTag(inner);
		photos.add(photos.size(), inner);
		// fetch image and display in imageview
		if (inner.getOriginal().contains("http"))
			Picasso.get().load(inner.getThumb()).into(photo);
		else
			photo.setImageURI(Uri.parse(inner.getOriginal()));

		// add image view to first in the container
		if (binding.photoContainer.getChildCount() == 0)
			binding.photoContainer.removeAllViews();
		binding.photoContainer.addView(view, 0);
		refreshPhotoTags();
	}

	/**
	 * Builds the GoogleApiClient with the location API.
	 */
	protected synchronized void buildApiClient() {
		apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
	}

	/**
	 * Returns the first failing rule's message, or an empty string when every rule passes, which
	 * is what onSubmitClick tests for. The order is a photo, then the first milestone while the
	 * hint is shown, then officer visited, then remarks.
	 */
	public String validateSubmission() {
		String errorMsg = "";

		// Reads the last child, which is the oldest photo added. An empty container returns the
		// image message before this read.
		if (binding.photoContainer.getChildCount() == 0)
			return "Please Upload at least one Image";
		lastPhotoView = binding.photoContainer.getChildAt(binding.photoContainer.getChildCount() - 1);
		ImageView img = (ImageView) lastPhotoView.findViewById(R.id.ivPhoto);
		String photoPath = "";

		if (img.getTag() != null) {
			photoPath = img.getTag().toString();
		}

		if (photoPath == null || photoPath.trim().equals("")) {
			errorMsg = "Please Upload at least one Image";
		} else {

			// Only the first milestone is checked here. Later ones are kept in order by
			// onItemChecked.
			if (binding.milestoneHint.getVisibility() == View.VISIBLE) {
				if (milestones != null && milestones.size() > 0) {
					if (!milestones.get(0).getCompleted()) {
						errorMsg = "Please select Milestone";

						return errorMsg;
					}
				}
			}

			 if (binding.officerVisitedText.getText().toString().trim().equals("")) {
				errorMsg = "Please Enter Officer Visited";
			} else if (binding.otherRemarksText.getText().toString().trim()
					.equals("")) {
				errorMsg = "Please Enter Other Remarks";
			}

		}
		return errorMsg;
	}

	/**
	 * Must have a location before anything is sent. Without one, a wait message is shown and
	 * nothing is submitted, so the user has to tap submit again after a fix arrives.
	 */
	void resolveAddress() {
		if (location == null) {
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage("Please wait while your current location is load.");
			dialog.setOkClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			dialog.show();
			return;
		}

		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());

		try {
			Geocoder geocoder;
			List<Address> addresses;
			geocoder = new Geocoder(this);
			addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
			if (addresses != null && addresses.size() > 0) {

				// Only the first result is asked for, and its last address line, at
				// getMaxAddressLineIndex, becomes the address sent with the report.
				String addressStr = addresses.get(0).getAddressLine(
						addresses.get(0).getMaxAddressLineIndex());

				addresses.get(0).getCountryName();
				address = addressStr;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The report is submitted after geocoding. If geocoding throws, for example an
		// IOException with no network, the exception is printed and the report is still
		// submitted with the earlier address.
		submitReport();
	}

	/**
	 * Fills the form once during onCreate. Either project or recentProject must be set, because
	 * the branch below reads the project's progress directly when recentProject is null.
	 */
	public void populateForm() {
		// For these two app ids, milestones come from the project's escalation map.
		if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e") || UMApp.getInstance().getPreferences().getEffectiveAppId().equals("5a52f7cf28ebee4a30f333ce")) {
			binding.milestoneLayout.setVisibility(View.VISIBLE);
			binding.milestoneHint.setVisibility(View.GONE);
			if(project!=null) {
				Map<String, ProjectEscalation> escalations = project.getEscalation();
				milestones = new ArrayList<>();
				if(escalations!=null) {
					// Keys are read as "1" up to the map size, so they must run from 1 without
					// gaps. Milestones already completed are flagged as already selected, so the
					// list keeps them in step order.
					for (int i = 1; i <= escalations.size(); i++) {
						if (escalations.get(String.valueOf(i)).getCompleted()) {
							escalations.get(String.valueOf(i)).setAlreadySelected(true);
						}
						milestones.add(escalations.get(String.valueOf(i)));
					}
				}
			}
			milestoneAdapter = new ChecklistAdapter2(milestones, this);
			binding.milestoneList.setAdapter(milestoneAdapter);
		} else {
			binding.milestoneLayout.setVisibility(View.VISIBLE);
			binding.milestoneHint.setVisibility(View.GONE);
		}

		if (recentProject == null) {

			updatePhysicalProgress(""+project.getPhysicalProgress());
			updateFinancialProgress("" + project.getFinancialProgress());
			binding.physicalProgressLabel.setText("(So far: " + project.getPhysicalProgress() + "%)");
			binding.dayProgressLabel.setText("(So far: " + project.getDayProgress() + "%)");
			binding.financialProgressLabel.setText("(So far: " + project.getFinancialProgress() + "%)");
		} else {

			fetchProjectStatus();

		}

		// The visit date starts as today. Calendar's month is zero-based, which setDate turns into
		// the shown month number.
		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		setDate(year, month, day, "");

		// A photo path passed in the launch intent becomes the first photo without opening the
		// camera.
		if (imagePath != null) {
			InnerImage image = new InnerImage();
			image.setOriginal(imagePath);
			addPhotoView(image);
		}

		AppPreferences pref = UMApp.getInstance().getPreferences();
		String name = String.format("%s %s", UMApp.capitalize(pref.getFirstName()),
				UMApp.capitalize(pref.getLastName()));
		binding.officerVisitedText.setText(name);

		binding.addPhotoButton.setOnClickListener(this);

	}

	protected boolean isBlocked() {
		return ActivityUtils.isOffline(this);
	}

	/**
	 * Request code 90 sends the camera's result to onActivityResult, which hands it to
	 * handleCameraResult.
	 */
	public void openCamera() {

		Intent i = new Intent(this, CamActivity.class);
		i.putExtra("type", CamActivity.TYPE_PHOTO);
		startActivityForResult(i, 90);
	}

	public void handleCameraResult(Intent data) {

		Bundle bundle = data.getExtras();
		// The path is stored in imagePath as well, replacing any path that came in the launch
		// intent.
		imagePath = bundle.getString("extra.path");

		InnerImage image = new InnerImage();
		image.setOriginal(imagePath);
		addPhotoView(image);

	}

	/**
	 * Views are in reverse order of the list, so child i maps to list index size - 1 - i. With
	 * three photos, child 0 (the newest) gets "2" and child 2 gets "0".
	 */
	void refreshPhotoTags() {
		for (int i = 0; i < binding.photoContainer.getChildCount(); i++) {
			ImageView ivDeletePhoto = (ImageView) binding.photoContainer.getChildAt(i)
					.findViewById(R.id.ivDeletePhoto);
			ivDeletePhoto.setTag("" + (photos.size() - 1 - i));
		}
	}

	/**
	 * month is zero-based, so month < 9 means a one-digit month number after adding 1. Day 7 with
	 * month index 8 gives "07-09" followed by a dash and the year.
	 */
	void setDate(int year, int month, int day, String dateTxt) {

		Calendar tmpCal = Calendar.getInstance();
		tmpCal.set(Calendar.YEAR, year);
		tmpCal.set(Calendar.MONTH, month);
		tmpCal.set(Calendar.DAY_OF_MONTH, day);

		String dayStr = "" + day;
		if (day < 10)
			dayStr = "0" + day;

		String monthStr;
		if (month < 9)
			monthStr = "-0" + (month + 1);
		else
			monthStr = "-" + (month + 1);

		tmpCal.getTime();

		selectedDate = dayStr + monthStr + "-" + year;
		binding.visitDateText.setText(selectedDate);
		binding.visitDateText.setTextColor(getResources().getColor(
				R.color.road_work_selected_text_color));

	}

	/**
	 * The fragment tag is read from visitDateButton's tag, so that view must carry a tag or this
	 * call fails.
	 */
	public void showDatePicker() {
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.setMinDateLimit(true);

		newFragment.show(getFragmentManager(), binding.visitDateButton
				.getTag().toString());
	}

	/**
	 * Requests location updates.
	 */
	protected void requestLocationUpdates() {
		// Updates arrive in onLocationChanged. The client must already be connected, which is why
		// each caller checks isConnected first.
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
	}

	/**
	 * Removes location updates.
	 */
	protected void stopLocationUpdates() {
		// Removing updates needs a connected client, so a pause before the connection finishes
		// skips the call.
		if (apiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
		}

	}

	/**
	 * Builds two parallel lists in which tag i names value i, then posts them with the location.
	 * The order of entries is the order the fields go out.
	 */
	void submitReport() {

		List<String> tags = new ArrayList<String>();
		List<String> attachments = new ArrayList<String>();

		tags.add("projecttracking[date_of_last_visit]");
		attachments.add(binding.visitDateText.getText().toString());

		tags.add("projecttracking[physical_progress]");
		attachments.add(physicalStage);

		tags.add("projecttracking[day_progress]");
		attachments.add(binding.dayProgressText.getText().toString());

		tags.add("projecttracking[financial_progress]");
		attachments.add(financialStage);

		tags.add("projecttracking[other_remarks]");
		attachments.add(binding.otherRemarksText.getText().toString());


		tags.add("projecttracking[officer_visited]");
		attachments.add(binding.officerVisitedText.getText().toString());

		tags.add("projecttracking[project_id]");
		attachments.add(projectId);

		// Coordinates and address go out only when a fix exists. address is whatever
		// resolveAddress last stored and can still be null if geocoding never produced one.
		if (location != null) {
			tags.add("projecttracking[latitude]");
			attachments.add("" + location.getLatitude());
			tags.add("projecttracking[longitude]");
			attachments.add("" + location.getLongitude());
			tags.add("projecttracking[address]");
			attachments.add(address);
		}
		// Reverses the field in place, so the most recently checked milestone goes first. A second
		// submit from this screen would flip the order back.
		Collections.reverse(completedMilestones);
		if(completedMilestones!=null&&completedMilestones.size()>0) {
			for(int i=0;i<completedMilestones.size();i++) {
				// Each completed milestone adds six entries keyed by its code, so two milestones
				// with the same code would write the same keys.
				if(completedMilestones.get(i).getCompleted()) {
					tags.add("projecttracking[milestones][" + completedMilestones.get(i).getCode() + "][code]");
					attachments.add(completedMilestones.get(i).getCode());

					tags.add("projecttracking[milestones][" + completedMilestones.get(i).getCode() + "][title]");
					attachments.add(completedMilestones.get(i).getTitle());

					tags.add("projecttracking[milestones][" + completedMilestones.get(i).getCode() + "][no_of_days]");
					attachments.add(String.valueOf(completedMilestones.get(i).getNoOfDays()));

					tags.add("projecttracking[milestones][" + completedMilestones.get(i).getCode() + "][expired_at]");
					attachments.add(String.valueOf(completedMilestones.get(i).getExpiredAt()));

					tags.add("projecttracking[milestones][" + completedMilestones.get(i).getCode() + "][violate]");
					attachments.add(String.valueOf(completedMilestones.get(i).getViolate()));

					tags.add("projecttracking[milestones][" + completedMilestones.get(i).getCode() + "][completed]");
					attachments.add(String.valueOf(completedMilestones.get(i).getCompleted()));
				}
			}
		}

		// Photos are numbered from 1 in list order, oldest first, and entries with a null original
		// are skipped without leaving a gap. If only the second photo has a path, it is sent as
		// photo1.
		int photoTagCounter = 1;
		for (int i = 0; i < photos.size(); i++) {
			String imgPath = photos.get(i).getOriginal();
			if (imgPath != null) {
				tags.add("projecttracking[photo" + photoTagCounter + "]");
				attachments.add(imgPath);
				photoTagCounter++;
			}
		}

		// The dialog cannot be cancelled, which blocks another submit while the task runs. The
		// listener dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog
				.setMessage("Please wait...\nSubmitting Progress Tracking Report.");
		progressDialog.show();

		submitTask = new LocationPostTask(this);
		submitTask.setTags(tags);
		submitTask.setAttachments(attachments);
		submitTask.setLocation(location);
		submitTask.setListener(new ResultListener() {

			@Override
			public void onResult(boolean result, boolean cancelled) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				SimpleResult res = submitTask.getResult();
				// Same error handling as the status fetch, except code 412 has no special case. On
				// success the server's message is shown, and OK closes this screen and opens the
				// project menu.
				if (result == false) {

					if (res != null && res.getError() != null) {
						if (res.getError().getCode() == 104) {
							String url = res.getError().getMessage();
							if (!url.startsWith("http://")
									&& !url.startsWith("https://"))
								url = "http://" + url;

							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						}else if (res.getError().getCode() == 302) {

							// session expired
							final MessageDialog dialog = new MessageDialog(AddProgressTrackingActivity.this);
							dialog.setMessage(res.getError().getMessage());
							dialog.setOkClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									UMApp.getInstance().getPreferences().setLogged(false);
									Intent intent = new Intent(AddProgressTrackingActivity.this, FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							});
							dialog.show();
						}
						else {
							final MessageDialog dialog = new MessageDialog(AddProgressTrackingActivity.this);
							dialog.setMessage(res.getError().getMessage());
							dialog.setOkClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();

								}
							});
							dialog.show();
						}
					}

				}else {

					final MessageDialog dialog = new MessageDialog(AddProgressTrackingActivity.this);
					dialog.setMessage(res.getMessage());
					dialog.setOkClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
							Intent intent = new Intent(AddProgressTrackingActivity.this, ProjectTrackingMenuActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
					dialog.show();
				}

			}
		});

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			submitTask.execute();
		else
			submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Takes the day and month strings exactly as the picker sends them, so any padding comes from
	 * the picker.
	 */
	@Override
	public void onDateSelected(String day, String month, int year) {
		Calendar tmpCal = Calendar.getInstance();
		tmpCal.set(Calendar.YEAR, year);
		tmpCal.set(Calendar.MONTH, Integer.parseInt(month));
		tmpCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));

		tmpCal.getTime();

		selectedDate = day + "-" + month + "-" + year;
		binding.visitDateText.setText(selectedDate);
		binding.visitDateText.setTextColor(getResources().getColor(
				R.color.road_work_selected_text_color));

	}

	/**
	 * Allows a milestone to change only when the one before it is completed. With milestones A, B
	 * and C and A not done, tapping B shows a warning and forces B back to unchecked, whichever
	 * way it was tapped.
	 */
	@Override
	public void onItemChecked(int in, boolean isChecked) {
		if (in > 0 && !milestones.get(in - 1).getCompleted()) {
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage("Please select initial stage.");
			dialog.show();
			// The refused milestone is forced back to unchecked, and the list is refreshed so the
			// box shows it.
			milestones.get(in).setCompleted(false);
			// Posted rather than called directly, so the adapter refresh runs after this callback
			// has returned.
			binding.milestoneList.post(new Runnable() {
				@Override
				public void run() {
					milestoneAdapter.notifyDataSetChanged();
				}
			});
		} else {
			// completedMilestones follows each change. A check appends the item, and an uncheck
			// removes the first entry with the same code.
			milestones.get(in).setCompleted(isChecked);
			if (isChecked) {
				completedMilestones.add(milestones.get(in));
			} else {
				if(completedMilestones.size()>0) {
					for(int i=0;i<completedMilestones.size();i++) {
						if(completedMilestones.get(i).getCode().equals(milestones.get(in).getCode())) {
							completedMilestones.remove(i);
							break;
						}
					}
				}
			}
			binding.milestoneList.post(new Runnable() {
				@Override
				public void run() {
					milestoneAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled location dialog ends the screen. The return keeps this code from reaching
		// the photo branches.
		if (requestCode == locationRequestCode) {
			if (resultCode == 0)
				onBackClick(null);
			return;
		}

		// Code 102 expects photoUri to have been set before the picker was launched. The resolved
		// path is kept on the preview as its tag.
		if (requestCode == 102 && resultCode == Activity.RESULT_OK) {

			photoPath = resolveUriPath(photoUri);
			photoPreview.setTag(photoPath);
			showScaledPhoto(photoPath);
		}

		if (requestCode == 90) {
			if (data == null)
				return;
			handleCameraResult(data);
		}
	}

	public void onBackClick(View v) {
		finish();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.flAddPhoto) {

			// The limit counts rows in photoContainer, which always equals the size of photos, so
			// at most five photos reach the report.
			if (binding.photoContainer.getChildCount() >= 5) {
				final MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage("You can add maximum 5 photos.");
				dialog.setOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();

				return;
			}
			openCamera();
		}

	}

	@Override
	public void onConnected(Bundle arg0) {
		// getLastLocation can return null, in which case location stays unset until the first
		// update arrives.
		location = LocationServices.FusedLocationApi.getLastLocation(apiClient);

		if (apiClient.isConnected() && requestingLocationUpdates) {
			requestLocationUpdates();
		}

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				// Code 9000 goes to onActivityResult, which has no branch for it, so the activity
				// carries on after the resolution screen.
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {

			handleConnectionError(result.getErrorCode());
		}

	}

	private void handleConnectionError(int errorCode) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The binding must exist before populateForm, because every form write goes through it.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_progress_tracking);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("project_data"))
				project = (InnerProject) extras
						.getSerializable("project_data");
			if (extras.containsKey("recent_project_data"))
				recentProject = (RecentProject) extras
						.getSerializable("recent_project_data");
			if (extras.containsKey("extra.path"))
				imagePath = extras.getString("extra.path");

		}

		// When project is absent, recentProject must be present, or reading its id fails.
		if (project != null)
			projectId = project.getId();
		else
			projectId = recentProject.getProjectId();

		// populateForm runs first so the form is filled before the date listener and the location
		// client are set up.
		populateForm();
		setupDateClickListener();
		createLocationRequest();
		buildApiClient();

		// When location services are off, the dialog asks the user to turn them on, and a cancel
		// there closes this screen through onActivityResult.
		if (!StringUtils.isLocationEnabled(AddProgressTrackingActivity.this)) {
			Intent intent = new Intent(this, LocationDialog.class);
			startActivityForResult(intent, locationRequestCode);
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			this.location = location;
		} else {
			Logger.debug("onConnected location null");
		}
	}

	@Override
	protected void onPause() {

		// Updates stop on every pause, and onResume asks for them again once the client is
		// connected.
		super.onPause();
		stopLocationUpdates();
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (apiClient.isConnected() && requestingLocationUpdates) {
			requestLocationUpdates();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connecting here and disconnecting in onStop ties the client to the visible lifecycle,
		// and onConnected starts the updates.
		apiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		apiClient.disconnect();
	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	/**
	 * Does nothing when isBlocked reports offline. Otherwise a failed validation shows its
	 * message, and a valid form goes on to geocoding and submission.
	 */
	public void onSubmitClick(View v) {
		if (isBlocked())
			return;

		String error = validateSubmission();
		if (!TextUtils.isEmpty(error)) {
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(error);
			dialog.setOkClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			dialog.show();

			return;
		}
		resolveAddress();
	}
}
