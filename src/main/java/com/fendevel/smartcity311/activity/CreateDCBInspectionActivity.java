/*
 * Builds a DCB inspection report from photos, owner details, a breeding-flow answer and an
 * optional checklist, and submits it with CreateDcbInspectionTask. onCreate takes the location
 * from the launching Intent, then initViews wires the views and reverse-geocodes that location
 * into address. Photos come from CamActivity under request 92 and are shown newest first in
 * photoContainer; images is kept in the same order, and each delete button is tagged with its
 * index. Answering Yes to breeding flow shows the checklist row, whose result comes back from
 * FillCheckListActivity under request 94. On submit the form is validated, turned into task fields
 * and photo part names, and sent on the thread-pool executor.
 */
package com.fendevel.smartcity311.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FillCheckListActivity;
import com.fendevel.smartcity311.model.Checklist;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;

import app.task2.CreateDcbInspectionTask;
import app.task2.ApiTask;

import app.util.ActivityUtils;

public class CreateDCBInspectionActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private Toolbar toolbar;
	private TextView actionBarTitle;
	private TextView checklistSummary;
	private TextView submitButton;
	private FrameLayout addPhotoLayout;
	private LinearLayout photoContainer;
	private EditText ownerNameInput;
	private EditText ownerNumberInput;
	private RadioGroup breedingFlowGroup;
	private LinearLayout checklistLayout;
	private CreateDcbInspectionTask submitTask;
	/**
	 * True after Yes is picked in breedingFlowGroup; sent through setWasteSorted.
	 */
	private boolean breedingFlowYes;
	private Location location;
	/**
	 * Last address line of the first geocoder result; stays null if geocoding fails or finds
	 * nothing.
	 */
	private String address;

    /**
     * Path of the most recent capture; addPhotoView copies it into the photo view's tag.
     */
    private String imagePath = "";
	/**
	 * Kept in the same order as photoContainer's children, so an index from a delete button's tag
	 * addresses both.
	 */
	private ArrayList<InnerImage> images = new ArrayList<>();
	/**
	 * Flag passed to and from FillCheckListActivity; when it is true and at least one item is
	 * ticked, the summary shows the all-OK text.
	 */
	private boolean allChecklistSelected = false;
	private List<Checklist> checklists = new ArrayList<>();

	/**
	 * Only Yes removes the photo; both buttons dismiss the dialog.
	 */
	private void showDeleteDialog(final View view, final InnerImage image, final int position) {
		ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.setTitle(R.string.delete_photo);
		dialog.setMessageText(R.string.delete_this_photos);
		dialog.setLeftText(R.string.no);
		dialog.setRightText(R.string.yes);

		dialog.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removePhoto(view, position);
				dialog.dismiss();
			}
		});
		dialog.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Checks run in this order, and the message of the first failure is returned; an empty string
	 * means the form can be sent. The checklist is required only while its row is visible, that
	 * is, after Yes was chosen.
	 */
	private String validateInput() {
		if(photoContainer.getChildCount() < 1){
			return "Please capture photo.";
		}

		if (TextUtils.isEmpty(ownerNameInput.getText().toString().trim())) {
			return  "Please enter owner name.";
		}
		if (TextUtils.isEmpty(ownerNumberInput.getText().toString().trim())) {
			return "Please enter owner number";
		}

		if (breedingFlowGroup.getCheckedRadioButtonId() == -1) {
			return "Please select breeding flow";
		}

		if (location == null) {
			return "Location not available";
		}

		if (checklistLayout.getVisibility() == View.VISIBLE) {
			if (checklists.size() <= 0){
				return "Please select checklist";
			}
		}
		return "";
	}

	private void initViews() {
		toolbar = findViewById(R.id.toolbar);
		actionBarTitle = findViewById(R.id.tvActionBarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		actionBarTitle.setText(R.string.create_new_report);

		addPhotoLayout = findViewById(R.id.flAddPhoto);
		photoContainer = findViewById(R.id.llPhoto);
		checklistLayout = findViewById(R.id.llCheckList);
		breedingFlowGroup = findViewById(R.id.radioBreedingFlow);
		checklistSummary = findViewById(R.id.tvChecklist);
		ownerNameInput = findViewById(R.id.edOwnername);
		ownerNumberInput = findViewById(R.id.edOwnerNumber);
		submitButton = findViewById(R.id.sumitBtn);
		addPhotoLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		breedingFlowGroup.setOnCheckedChangeListener(this);
		try {
			// A missing location throws inside this block and is caught, leaving address null.
			Geocoder geocoder = new Geocoder(this);
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1); // at most one result
			if(addresses != null && addresses.size() > 0) {
				// getMaxAddressLineIndex gives the index of the last address line, so that line is
				// used.
				address = addresses.get(0).getAddressLine(addresses.get(0).getMaxAddressLineIndex());
			}
		} catch (Exception ex) {ex.printStackTrace();}

	}

	private void removePhoto(View v, int position){
		// v is the delete button; its grandparent is the inflated item, which is the direct child
		// of photoContainer.
		photoContainer.removeView((View) v.getParent().getParent());
		// Removing at the same index from both keeps them aligned, and refreshPhotoTags renumbers
		// the remaining delete buttons.
		images.remove(position);
		refreshPhotoTags();
	}

	public void addPhotoView(final InnerImage image) {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.item_add_image, null);
		ImageView deleteBtn = view.findViewById(R.id.ivDeletePhoto);
		FrameLayout photoFrame = view.findViewById(R.id.flPhoto);
		ImageView icon = view.findViewById(R.id.ivPhoto);
		photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());

		deleteBtn.setVisibility(View.VISIBLE);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is read at click time, so it reflects the latest renumbering.
				int position = Integer.parseInt(v.getTag().toString());
				showDeleteDialog(v, images.get(position), position);
			}
		});

		// This starting tag is overwritten by refreshPhotoTags once the view is inserted.
		deleteBtn.setTag(images.size() + "");
		// the photo view's tag carries the file path sent on submit
		icon.setTag(imagePath);
		// Inserting at index 0 in both images and photoContainer keeps the newest photo first in
		// each.
		images.add(0, image);

		// Originals containing "http" are loaded from their thumbnail with Picasso; anything else
		// is treated as a local file URI.
		if (image.getOriginal().contains("http")) {
			Picasso.get().load(image.getThumb()).into(icon);
		} else {
			icon.setImageURI(Uri.parse(image.getOriginal()));
		}

		if (photoContainer.getChildCount() == 0) {
			photoContainer.removeAllViews();
		}
		photoContainer.addView(view, 0);
		refreshPhotoTags();
	}

    public void openCamera(){

		Intent intent = new Intent(this, CamActivity.class);
		intent.putExtra("type", CamActivity.TYPE_IMAGE);
		// Request code 92 sends the returned path to handleCapturedImage.
		startActivityForResult(intent, 92);
	}

	public void handleCapturedImage(Intent data){
		// CamActivity returns the saved file path in the "extra.path" extra.
		this.imagePath = data.getExtras().getString("extra.path");
		InnerImage img = new InnerImage();
		img.setOriginal(this.imagePath);
		addPhotoView(img);
	}

	// each delete button is tagged with its position in photoContainer
	void refreshPhotoTags() {
		for (int i = 0; i < photoContainer.getChildCount(); i++) {
			final View view = photoContainer.getChildAt(i);
			final ImageView deleteBtn = view.findViewById(R.id.ivDeletePhoto);
			deleteBtn.setTag(i+"");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result code is not checked; any returned Intent is handled according to its request
		// code.
		if (data == null) {
			return;
		}

		switch (requestCode) {
			case 92:
				this.handleCapturedImage(data);
				break;
			case 94:
				Bundle bundle = data.getExtras();
				// Example: with five checklist items and three marked filtered, the summary reads
				// "3 Tested Ok out of 5" unless the all-selected flag is set; with none marked, it
				// asks for the checklist to be filled.
				allChecklistSelected = data.getExtras().getBoolean("extra_is_all_selected");
				int selected = 0;
				if (bundle.containsKey("extra_data")){
					checklists = (ArrayList<Checklist>) bundle.getSerializable("extra_data");

					for (Checklist checklist : checklists) {
						if (checklist.isFiltered()){
							selected += 1;
						}
					}
				}

				if (selected > 0) {
					if (allChecklistSelected){
						checklistSummary.setText(getResources().getString(R.string.show_all_ok));
					}else {
						checklistSummary.setText(String.format("%s Tested Ok out of %s", String.valueOf(selected),String.valueOf(checklists.size())));
					}

				} else {
					checklistSummary.setText(getResources().getString(R.string.fill_checklist));
				}
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int which) {
		// The choice is recognised by comparing the button label with the yes and no strings, so
		// those labels must match the resources; any other label changes nothing.
		RadioButton selected = radioGroup.findViewById(which);

		if (selected.getText().toString().equals(getString(R.string.yes))) {
			breedingFlowYes = true;
			checklistLayout.setVisibility(View.VISIBLE);
		} else if (selected.getText().toString().equals(getString(R.string.no))) {
			breedingFlowYes = false;
			// Choosing No hides the checklist and forgets earlier checklist answers, so they are
			// neither validated nor sent.
			checklistLayout.setVisibility(View.GONE);
			checklists.clear();
			allChecklistSelected = false;
			checklistSummary.setText(getString(R.string.fill_checklist));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.flAddPhoto:

				// Photos are capped at five; a tap with five already added shows a message instead
				// of opening the camera.
				if (photoContainer.getChildCount() >= 5) {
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
					openCamera();
				}
				break;
			case R.id.sumitBtn:
				final String error = validateInput();
				if (!error.isEmpty()) {
					MessageDialog dialog = new MessageDialog(this);
					dialog.setMessage(error);
					dialog.show();
					return;
				}

				// When offline the helper returns true before any dialog or task is created.
				if (ActivityUtils.showNoInternetIfOffline(this)) return;

				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				progressDialog.setMessage(getString(R.string.progress_dialog_message));
				progressDialog.setCancelable(false);
				progressDialog.show();

				final List<String> videoPaths = new ArrayList<>();
				final List<String> photoPaths = new ArrayList<>();

				this.submitTask = new CreateDcbInspectionTask(this, "Please wait...", new ApiTask.ResultListener() {
					@Override
					public void onResult(boolean success, boolean cancelled) {
						if (cancelled) return;

						if (isFinishing()) return;
						if (progressDialog.isShowing()) progressDialog.dismiss();

						SimpleResult result = submitTask.getResult();
						if (success) {
							// On success the screen closes without a confirmation message.
							finish();
						} else {
							// A failure without a result or an error message leaves the form open with the
							// progress dialog dismissed.
							if (result == null || result.getError() == null || result.getError().getMessage() == null) return;
							final MessageDialog messageDialog = new MessageDialog(CreateDCBInspectionActivity.this);
							messageDialog.setMessage(result.getError().getMessage());
							messageDialog.setOkListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
										finish();
								}
							});

								messageDialog.show();
						}
					}
				});
				// Form values map to task setters as follows: owner name to setBinId, owner number
				// to setInspectorId, the geocoded address to setDateTime, latitude to setBinType
				// and longitude to setCapacity.
				submitTask.setBinId(ownerNameInput.getText().toString().trim());
				submitTask.setInspectorId(ownerNumberInput.getText().toString().trim());
				submitTask.setDateTime(address);
				submitTask.setBinType(location.getLatitude()+"");
				submitTask.setCapacity(location.getLongitude()+"");
				submitTask.setWasteSorted(breedingFlowYes);

				if (this.checklists != null){
					ArrayList<String> selectedChecklist = new ArrayList<>();
					// Only the server IDs of items marked filtered are sent, and setAttachments is
					// skipped when there are none.
					for (Checklist checklist : checklists) {
						if (checklist.isFiltered()) {
						    selectedChecklist.add(checklist.getServerId());
						}
					}
					if (selectedChecklist.size() > 0) {
						submitTask.setAttachments(selectedChecklist);
					}
				}

				if (this.photoContainer.getChildCount() > 0){
					String sep = "";
					for (int i = 0; i < this.photoContainer.getChildCount(); i++) {
						View childView = this.photoContainer.getChildAt(i);
						ImageView photoImg = childView.findViewById(R.id.ivPhoto);
						if (photoImg.getTag() != null) {
							// Part names follow the view index: index 0 gives
							// "dcb_inspection[photo]", index 1 gives "dcb_inspection[photo2]" and
							// index 2 gives "dcb_inspection[photo3]". videoPaths holds these names
							// and photoPaths holds the matching file paths from the icon tags, in
							// the same order.
							sep = i == 0 ? "" : String.valueOf(i + 1);
							videoPaths.add(String.format("dcb_inspection[photo%s]", sep));
							photoPaths.add(photoImg.getTag().toString());
						}
					}
				}

				submitTask.setAreaCode("DCB");
				submitTask.setVideoPaths(videoPaths);
				submitTask.setPhotoPaths(photoPaths);
				submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_dcbinspection);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("extra.location")){
				location = bundle.getParcelable("extra.location");
			}
		}
		initViews();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passes the current flag and any existing checklist so FillCheckListActivity can restore
	 * earlier answers; the result comes back under request 94.
	 */
	public void requestFillChecklist(View view){

		final Intent intent = new Intent(this, FillCheckListActivity.class);
		intent.putExtra("extra_is_all_selected", allChecklistSelected);
		intent.putExtra("inspection_area_name","DCB");
		if (this.checklists != null && this.checklists.size() > 0){
			intent.putExtra("extra_data", (ArrayList<Checklist>) this.checklists);
		}
		startActivityForResult(intent, 94);
	}
}
