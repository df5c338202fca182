/*
 * Collects colour, gender and camera photos for one or more dogs at a spot, shown as rows by a
 * RecyclerView adapter, and then caches and/or uploads the spot. Spot context (location, zone,
 * ward, complaint fields, trip id) arrives as intent extras in onCreate and is copied into every
 * SpotBean built later. The adapter calls back through DogSterilizationListener to edit fields,
 * delete rows and add or remove photos. A photo request records its row in currentPosition and
 * opens the camera, and the result is compressed before its path is appended to that row.
 * Submitting validates every row, then uploads a trip payload, or caches the spot and uploads
 * either a fresh payload or the first cached entry, depending on the organization id.
 */
package com.fendevel.smartcity311.activity;

import androidx.core.content.ContextCompat;
import app.adapter2.DogSterilizationAdapter;
import app.util.ActivityUtils;
import app.util.FilePathResolver;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.dogStarilizationAMC.DogSterlilizationMenuAMCActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.DogSterlilizationData;
import com.fendevel.smartcity311.model.DogSterllizationDataModel;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.DogSterilizationTask;

public class CreateDogSterlilization2Activity extends RoboActivity implements DogSterilizationAdapter.DogSterilizationListener {

    private String title;
    private Uri imageUri;
    private Context context;
    private Location location;
    private String description;
    /**
     * Both come from intent extras and are copied unchanged into every payload this screen builds.
     */
    private String vehiclePhoto, vehicleNumber;
    private String ccrsNo, complainType, complainerMobileNo, address;
    /**
     * A non-empty trip id selects the trip upload path, hides the new-spot button and leaves the
     * preferences cache untouched after a successful upload.
     */
    private String tripId;
    /**
     * Kept as a field so the result listener can read getResult from the same task instance that
     * reported completion.
     */
    private DogSterilizationTask uploadTask;
    private String colony;
    /**
     * Shown while an upload runs and dismissed by the task's result listener.
     */
    private ProgressDialog progressDialog;
    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleView; // title top header

    @InjectView(R.id.btnNewSpot)
    private TypefaceTextView newSpotButton; // new spot button

    @InjectView(R.id.rvData)
    private RecyclerView recyclerView;

    private DogSterilizationAdapter adapter;

    /**
     * These start as empty strings, so they stay empty rather than null when the matching extra is
     * absent.
     */
    private String zoneId = "", zoneName = "", wardId = "", wardName = "";

    /**
     * The adapter is given this same list object, so adding or removing rows here followed by
     * notifyDataSetChanged updates the screen.
     */
    private List<DogSterllizationDataModel> dogList = new ArrayList<>();
    /**
     * Row index waiting for a camera photo; -1 means no row is waiting. It is set in
     * onAddPhotoClicked and reset after an attach or an error.
     */
    private int currentPosition = -1;
    /**
     * Holds the resolved path of the captured image first, then the compressed file's path once
     * compression succeeds.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_dog_sterlilization2);
        context = this;
        // Each extra is read only if its key is present, so a missing key leaves the field at its
        // default (null, or empty for zone and ward).
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            // The spot builders call getLatitude and getLongitude on this without a null check, so
            // the caller has to supply it before a submit or add-spot.
            if (bundle.containsKey("extra.location")) {
                location = bundle.getParcelable("extra.location");
            }
            if (bundle.containsKey("extra_colony")) {
                colony = bundle.getString("extra_colony");
            }
            if (bundle.containsKey("extra_description")) {
                description = bundle.getString("extra_description");
            }
            if (bundle.containsKey("extra_trip_id")) {
                tripId = bundle.getString("extra_trip_id");
            }
            if (bundle.containsKey("extra_vehicle_photo")) {
                vehiclePhoto = bundle.getString("extra_vehicle_photo");
            }
            if (bundle.containsKey("extra_vehicle_no")) {
                vehicleNumber = bundle.getString("extra_vehicle_no");
            }
            if (bundle.containsKey("extra_ccrs_no")) {
                ccrsNo = bundle.getString("extra_ccrs_no");
            }
            if (bundle.containsKey("extra_type_of_complain")) {
                complainType = bundle.getString("extra_type_of_complain");
            }
            if (bundle.containsKey("extra_complainer_mobile_no")) {
                complainerMobileNo = bundle.getString("extra_complainer_mobile_no");
            }
            if (bundle.containsKey("extra_address")) {
                address = bundle.getString("extra_address");
            }
            if (bundle.containsKey("extra_zone_id")) {
                zoneId = bundle.getString("extra_zone_id");
            }
            if (bundle.containsKey("extra_zone_name")) {
                zoneName = bundle.getString("extra_zone_name");
            }
            if (bundle.containsKey("extra_ward_id")) {
                wardId = bundle.getString("extra_ward_id");
            }
            if (bundle.containsKey("extra_ward_name")) {
                wardName = bundle.getString("extra_ward_name");
            }
        }
        initViews();
    }


    private void initViews() {
        titleView.setText(title);
        // The list starts with one empty row so the form always opens with one dog block to fill
        // in.
        dogList.add(new DogSterllizationDataModel());

        setupAdapter();

        /*New spot button visibility*/
        if (tripId != null && !tripId.isEmpty()) {
            // With a trip id the button is hidden, because the trip path in submitDataCLick sends
            // only the current spot and never reads the cache that added spots go to.
            newSpotButton.setVisibility(View.GONE);
        } else {
            newSpotButton.setVisibility(View.VISIBLE);
        }

        // This check runs after the trip id check; for this organization id it hides the new spot
        // button, otherwise the trip id rule stands.
        if (UMApp.getInstance().getPrefs().getOrganizationId().equalsIgnoreCase("53a908d6ed39fc707e8b4567")) {
            newSpotButton.setVisibility(View.GONE);
        } else if (tripId == null || tripId.isEmpty()) {
            newSpotButton.setVisibility(View.VISIBLE);
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Returns cacheDir/dirName, creating it if needed; for example "CreateDog" gives a CreateDog
     * folder under the app cache. mkdirs returns false when the folder already exists, so the
     * existence check accepts that case. Null is returned when there is no cache dir or creation
     * fails.
     */
    private static File getOrCreateCacheDir(Context context, String dirName) {
        File path = context.getCacheDir();
        if (path != null) {
            File dir = new File(path, dirName);
            boolean success = dir.mkdirs();
            if (success || (dir.exists() && dir.isDirectory())) {
                return dir;
            }
        }
        return null;
    }

    public void onAddMoreItemClick(View view) {
        // A new empty row must still get a colour, a gender and a photo before validateDogDetails
        // lets the spot be submitted.
        dogList.add(new DogSterllizationDataModel());
        adapter.notifyDataSetChanged();
    }

    private void setupAdapter() {
        adapter = new DogSterilizationAdapter(context, dogList, this);
        recyclerView.setAdapter(adapter);
    }

    private void compressAndUpload(File originalFile) {
        // Luban compresses the original file into the CreateDog cache folder using compression
        // setting 3. Its callbacks arrive later, so the row index stored in currentPosition
        // carries the target row across the wait.
        Luban.compress(originalFile, getOrCreateCacheDir(this, "CreateDog"))
                .putGear(3)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        // photoPath is replaced with the compressed file's path, so the row stores
                        // the smaller copy rather than the camera original.
                        photoPath = compressedFile.getAbsolutePath();
                        attachPhotoToDog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a compression error the waiting row is released and the user is told
                        // the photo was not attached.
                        Log.e("error", "" + e.getLocalizedMessage());
                        showPhotoError();
                    }
                });
    }

    /**
     * Appends the pending photo to the row in currentPosition and then clears both fields so the
     * same result cannot be attached twice. With no pending row (-1) nothing is attached and
     * photoPath is left as it is.
     */
    private void attachPhotoToDog() {
        if (currentPosition != -1) {
            dogList.get(currentPosition).getPhoto().add(photoPath);
            adapter.notifyDataSetChanged();
            currentPosition = -1;
            photoPath = null;
        }
    }

    private void showPhotoError() {
        // Clearing the pending row first means a later compression result cannot land on this row
        // by mistake.
        currentPosition = -1;
        photoPath = null;
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage("Unable to attach the photo. Please try again.");
        messageDialog.show();
    }

    @Override
    public void onFieldChanged(int position, String field, String value) {
        // The adapter reports edits by field key; only "colour" and "gender" are stored, and any
        // other key is ignored.
        switch (field) {
            case "colour":
                dogList.get(position).setColour(value);
                break;
            case "gender":
                dogList.get(position).setGender(value);
                break;
        }
    }

    @Override
    public void onDeleteClicked(final int position) {

        // An empty list shows no dialog. The row is removed only when the user confirms, using the
        // position captured when delete was tapped. Removing the last row leaves an empty list,
        // which validation then rejects.
        if (dogList.size() > 0) {
            final ConfirmDialog2 dialog = new ConfirmDialog2(context);
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Are you sure you want to delete this block?");
            dialog.setPositiveText(R.string.yes);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dogList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.setNegativeText(R.string.cancel);
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    @Override
    public void onAddPhotoClicked(int position) {
        // The photo limit depends on the organization id: one photo per row for the first id, five
        // for the second, and none is checked here for other ids. For example, a row that already
        // has 5 photos under the second id shows the message and returns without opening the
        // camera.
        currentPosition = position;

        if (UMApp.getInstance().getPrefs().getOrganizationId().equalsIgnoreCase("628e23bb28ebeef740e6e80e")) {
            if (dogList.get(position).getPhoto().size() >= 1) {
                final MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("You can add maximum 1 photos.");
                messageDialog.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
                return;
            }
        } else if (UMApp.getInstance().getPrefs().getOrganizationId().equalsIgnoreCase("53a908d6ed39fc707e8b4567")) {
            if (dogList.get(position).getPhoto().size() >= 5) {
                final MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("You can add maximum 5 photos.");
                messageDialog.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
                return;
            }
        }

        openCamera();
    }

    @Override
    public void onPhotoMoved(int index, int afterIndex) {
        // Removes the photo at position afterIndex from the photo list of row index, then
        // refreshes the rows.
        dogList.get(index).getPhoto().remove(afterIndex);
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        // Returns silently when camera permission is missing, so the permission has to be granted
        // elsewhere before the camera can open.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The timestamp has the form yyyyMMdd_HHmmss and becomes part of the MediaStore title, for
        // example IMG_<timestamp>.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "IMG_" + timeStamp + ".jpg");
        // Two device manufacturers get an orientation of 90 stored with the new image entry; all
        // others get 0.
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung") || Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            values.put(MediaStore.Images.Media.ORIENTATION, 90);
        } else {
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
        }
        // A MediaStore entry is created up front and its URI handed to the camera via
        // EXTRA_OUTPUT. The image is written there, which is why onActivityResult resolves
        // imageUri instead of reading the returned intent.
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 102 matches the camera branch in onActivityResult.
        startActivityForResult(cameraIntent, 102);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so nothing is attached in that case.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 92 takes its image from the returned intent's data URI, while 102 uses
            // the URI created in openCamera.
            if (requestCode == 92) {
                data.getData();
                photoPath = FilePathResolver.getPath(this, data.getData());
                compressAndUpload(new File(photoPath));
            } else if (requestCode == 102) {
                // Path resolution or file creation can fail for the camera URI; the exception is
                // logged, the user is told and no photo is attached.
                try {
                    photoPath = FilePathResolver.getPath(this, imageUri);
                    compressAndUpload(new File(photoPath));
                } catch (Exception e) {
                    e.printStackTrace();
                    showPhotoError();
                }
            }

        }
    }

    public void submitDataCLick(View view) {
        // Validation runs before either path, so one incomplete row blocks both the trip upload
        // and the cached upload.
        String error = validateDogDetails();
        if (!error.isEmpty()) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(error);
            messageDialog.show();
            return;
        }


        // Trip path: one payload carries the trip id, the vehicle photo and a single spot built
        // from this screen's fields, and the cache is neither read nor written.
        if (tripId != null && !tripId.isEmpty()) {
            DogSterlilizationData data = new DogSterlilizationData();
            data.setTripId(tripId);
            data.setVehiclePhoto(vehiclePhoto);

            DogSterlilizationData.SpotBean spotBean = new DogSterlilizationData.SpotBean();
            spotBean.setColony(colony);

            spotBean.setZone_id(zoneId);
            spotBean.setZone_name(zoneName);
            spotBean.setWard_id(wardId);
            spotBean.setWard_name(wardName);

            spotBean.setLatitude(location.getLatitude());
            spotBean.setLongitude(location.getLongitude());

            spotBean.setDescription(description);
            spotBean.setVehicleNumber(vehicleNumber);

            spotBean.setCcrsNo(ccrsNo);
            spotBean.setComplainerMobileNo(complainerMobileNo);
            spotBean.setAddress(address);
            spotBean.setComplainType(complainType);


            // The spot's dog details are this screen's row list, which holds colours, genders and
            // photo paths.
            spotBean.setDogDetails(dogList);

            List<DogSterlilizationData.SpotBean> spotList = new ArrayList<>();
            spotList.add(spotBean);

            data.setSpot(spotList);

            submitSpotData(data);
        } else {
            // Without a trip id the spot is always written to the cache first, so it is kept if
            // the upload fails.
            saveSpotToCache();
            // For this organization id only the current spot is uploaded, in a fresh payload with
            // no trip id; the success handler later trims it from the cache.
            if (UMApp.getInstance().getPrefs().getOrganizationId().equalsIgnoreCase("53a908d6ed39fc707e8b4567")) {
                DogSterlilizationData data = new DogSterlilizationData();

                data.setVehiclePhoto(vehiclePhoto);

                DogSterlilizationData.SpotBean spotBean = new DogSterlilizationData.SpotBean();
                spotBean.setColony(colony);

                spotBean.setZone_id(zoneId);
                spotBean.setZone_name(zoneName);
                spotBean.setWard_id(wardId);
                spotBean.setWard_name(wardName);

                spotBean.setLatitude(location.getLatitude());
                spotBean.setLongitude(location.getLongitude());

                spotBean.setDescription(description);
                spotBean.setVehicleNumber(vehicleNumber);

                spotBean.setCcrsNo(ccrsNo);
                spotBean.setComplainerMobileNo(complainerMobileNo);
                spotBean.setComplainType(complainType);
                spotBean.setAddress(address);

                spotBean.setDogDetails(dogList);

                List<DogSterlilizationData.SpotBean> spotList = new ArrayList<>();
                spotList.add(spotBean);

                data.setSpot(spotList);

                submitSpotData(data);

            } else {
                // Other organizations upload cached entry 0, which holds every spot saved by
                // onAddSpotClick plus the one just saved. For example, two Add Spot taps followed
                // by submit send three spots in one payload.
                List<DogSterlilizationData> collections = UMApp.getInstance().getPrefs().getDogSterilizationData();
                submitSpotData(collections.get(0));
            }
        }

    }

    private void submitSpotData(final DogSterlilizationData data) {
        // The helper reports whether the device is offline; in that case it returns before any
        // dialog or task is created.
        if (ActivityUtils.showNoInternetIfOffline(CreateDogSterlilization2Activity.this)) {
            return;
        }

        progressDialog = new ProgressDialog(context);
        // The progress dialog cannot be dismissed by touch or back, so the screen cannot be used
        // while the upload runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        uploadTask = new DogSterilizationTask(context, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean succeeded, boolean cancelled) {
                // The listener can fire after the activity has started finishing, so it returns
                // before touching any views.
                if (isFinishing()) {
                    // do not do any UI work
                    return;
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                if (cancelled) {
                    // do not do any UI work
                    return;
                }

                SimpleResult result = uploadTask.getResult();
                if (succeeded && result != null) {

                    final MessageDialog messageDialog = new MessageDialog(context);
                    messageDialog.setMessage(result.getMessage());
                    messageDialog.setOnOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cache is changed only after a successful upload and the user's
                            // OK, so failed uploads keep their spots for the next try. A trip
                            // upload leaves it untouched, and a single-spot upload removes only
                            // the spot saved last.
                            if (tripId == null || tripId.isEmpty()) {
                                List<DogSterlilizationData> cached = UMApp.getInstance().getPrefs().getDogSterilizationData();
                                // For this organization id, if cached entry 0 has more than one
                                // spot, only the last one (saved by this submit) is removed. For
                                // example, three cached spots become two. In every other case
                                // without a trip id the whole cache is cleared.
                                if (UMApp.getInstance().getPrefs().getOrganizationId().equalsIgnoreCase("53a908d6ed39fc707e8b4567") && cached != null && cached.get(0).getSpot().size() > 1) {
                                    cached.get(0).getSpot().remove(cached.get(0).getSpot().size() - 1);
                                    UMApp.getInstance().getPrefs().setDogSterilizationData(cached);
                                } else {
                                    UMApp.getInstance().getPrefs().setDogSterilizationData(null);
                                }
                            }
                            // After success the matching menu screen is opened with CLEAR_TOP and
                            // this screen finishes, so back does not return to the submitted form.
                            if (UMApp.getInstance().getPrefs().getOrganizationId().equalsIgnoreCase("53a908d6ed39fc707e8b4567")) {
                                Intent intent = new Intent(context, DogSterlilizationMenuAMCActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(context, DogSterlilizationMenuActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    messageDialog.show();

                } else if (result != null && result.getError() != null && result.getError().getCode() == 302) {
                    // Error code 302 is handled as a session end: after OK the field-app login
                    // flag is cleared and the home screen opens with this screen finished.
                    final MessageDialog dialog = new MessageDialog(context);
                    dialog.setMessage(result.getError().getMessage());
                    dialog.setOnOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            UMApp.getInstance().getPrefs().setFieldAppLoggedIn(false);
                            Intent intent = new Intent(context, FieldAppHomeScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                } else if (result != null && result.getError() != null) {
                    // Any other error is only shown. The cache is left as it is, and the user
                    // stays on the form.
                    final MessageDialog messageDialog = new MessageDialog(context);
                    messageDialog.setMessage(result.getError().getMessage());
                    messageDialog.show();
                }
            }
        });
        // The payload has to be set before execution because the task reads it while running on
        // the thread pool.
        uploadTask.setData(data);
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Builds a spot from the current fields and rows. With no cache it stores a new list holding
     * one collection with this spot. Otherwise the spot is appended to collection 0's spot list,
     * and the new collection and its vehicle photo are dropped. For example, a cache of [C0: A]
     * becomes [C0: A, B] before it is written back to preferences.
     */
    private void saveSpotToCache() {
        List<DogSterlilizationData> collections = UMApp.getInstance().getPrefs().getDogSterilizationData();
        DogSterlilizationData data = new DogSterlilizationData();

        data.setVehiclePhoto(vehiclePhoto);

        DogSterlilizationData.SpotBean spotBean = new DogSterlilizationData.SpotBean();
        spotBean.setColony(colony);

        spotBean.setLatitude(location.getLatitude());
        spotBean.setLongitude(location.getLongitude());

        spotBean.setZone_id(zoneId);
        spotBean.setZone_name(zoneName);
        spotBean.setWard_id(wardId);
        spotBean.setWard_name(wardName);

        spotBean.setDescription(description);
        spotBean.setVehicleNumber(vehicleNumber);
        spotBean.setComplainType(complainType);

        spotBean.setComplainerMobileNo(complainerMobileNo);
        spotBean.setAddress(address);
        spotBean.setCcrsNo(ccrsNo);

        spotBean.setDogDetails(dogList);

        List<DogSterlilizationData.SpotBean> spotList = new ArrayList<>();
        spotList.add(spotBean);

        data.setSpot(spotList);

        if (collections == null) {
            collections = new ArrayList<>();
            collections.add(data);
        } else {
            collections.get(0).getSpot().add(spotBean);
        }
        UMApp.getInstance().getPrefs().setDogSterilizationData(collections);
    }

    public void onAddSpotClick(View view) {
        // Same row validation as submit, so every cached spot has complete dog rows.
        String error = validateDogDetails();
        if (!error.isEmpty()) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(error);
            messageDialog.show();
            return;
        }
        // The spot is cached before leaving, because the next spot starts from location
        // acquisition and is only uploaded later together with the others.
        saveSpotToCache();

        Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
        // The current title and a fixed type string go to the location screen, and CLEAR_TOP drops
        // activities above it in the back stack.
        intent.putExtra("title", titleView.getText().toString().trim());
        intent.putExtra("type", "dog_sertililization");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Checks rows in order and returns the first problem found in each row: colour, then gender,
     * then at least one photo. For example, if row 0 is complete and row 1 has no gender, the
     * gender alert is returned. An empty string means every row passed, and an empty list gets its
     * own message.
     */
    private String validateDogDetails() {
        if (dogList.size() > 0) {
            for (int i = 0; i < dogList.size(); i++) {
                if (TextUtils.isEmpty(dogList.get(i).getColour()) || dogList.get(i).getColour() == null) {
                    return getString(R.string.alert_colour);
                } else if (TextUtils.isEmpty(dogList.get(i).getGender()) || dogList.get(i).getGender() == null) {
                    return getString(R.string.alert_gender);
                } else if (dogList.get(i).getPhoto().size() <= 0) {
                    return getString(R.string.alert_photo_add);
                }
            }
        } else {
            return "Please enter at lease one dog details";
        }

        return "";
    }
}
