/*
 * Collects one issue report (photo, category, address, description and location) and sends it with
 * IssueSubmitTask. A photo comes from the camera or the gallery. In both cases it is decoded
 * through BitmapUtils, turned to match its EXIF orientation, shown, and then saved in the
 * background by ImageFileSaver, whose returned path replaces imagePath. Location comes from a
 * GoogleApiClient: onCreate builds the client, onStart connects it, onConnected starts fused
 * updates, onLocationChanged passes each fix to updateLocation, and onPause and onStop stop and
 * disconnect. Opening the search screen switches live fixes off through locationEnabled, so that
 * the picked point is kept. Submitting runs validateIssue, then a location-settings check, then
 * submitIssue, whose listener branches on the returned error code.
 */
package com.fendevel.smartcity311.activity;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import app.util.ActivityUtils;
import app.util.Logger;
import app.util.StringUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.network.result.IssueDetailsResult;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.utils.ImageFileSaver;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import app.task2.ApiTask;
import app.task2.IssueSubmitTask;

public class SubmitIssueActiviy extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Used to build the submitted title and the category label until the category screen returns a
     * choice; they are sent to that screen only when both ids are non-zero.
     */
    private String categoryName = "test";
    private String subCategoryName = "silicon";

    /**
     * Built once in onCreate and reused by every startLocationUpdates call.
     */
    private LocationRequest locationRequest;
    /**
     * Last live fix, or the point returned by search; it is handed to the search screen as its
     * starting position.
     */
    private Location currentLocation;

    /**
     * Kept in a field so the result listener can read getResult from the same task it was
     * registered on.
     */
    private IssueSubmitTask submitTask;
    private GoogleApiClient apiClient;
    private ProgressDialog progressDialog;

    /**
     * Point sent with the issue. It stays null until a live fix arrives or a search returns a
     * location.
     */
    private LatLng latLng;
    private Bitmap photoBitmap;

    /**
     * validateIssue rejects a null value. It first holds the camera file path or the gallery media
     * path, and is later replaced by the path that saveAvatar returns on a background thread.
     * onChangePhotoClick clears it.
     */
    private String imagePath;
    /**
     * Camera output target created in onCameraClick; the camera branch of onActivityResult reads
     * its path.
     */
    private File imageFile;

    /**
     * Zero means nothing chosen: validateIssue rejects a categoryId of 0, and a subCategoryId of 0
     * leaves the sub name out of the title.
     */
    private int categoryId = 1;
    private int subCategoryId = 2;
    /**
     * Stays false until the location dialog returns OK. From then on, submitting requires a
     * non-null latLng instead of checking the device location setting.
     */
    private boolean locationRequired = false;
    /**
     * Stays -1 until the category screen returns a group; it is passed back when the screen is
     * reopened.
     */
    private int expandedGroup = -1;

    private ImageView photoView;
    private LinearLayout cameraGalleryLayout;
    private TextView addressText;
    private TextView categoryText;
    private TextView changePhotoText;
    private EditText descriptionField;
    private EditText addressField;

    private ImageView mapView;

    /**
     * Set to true on the first fix and never reset here, so within one screen instance only the
     * first fix is reverse geocoded.
     */
    private boolean geocoding = false;
    /**
     * True while live fixes drive the screen. onSearchLocationClick sets it false, and only a
     * cancelled search sets it true again, so a point picked in search is not overwritten.
     */
    private boolean locationEnabled = true;
    /**
     * Set once the mock-location check reports. onLocationChanged then drops every fix until the
     * mock-location screen returns OK.
     */
    private boolean locationWarningShown = false;

    /**
     * Latest geocoded line or address returned by search; it is passed to the search screen.
     */
    private String address;

    /**
     * Read from the launching intent's "menuName" extra and sent to the task as the phone value.
     */
    private String menuName;

    /**
     * Request codes that onActivityResult compares against; they must stay distinct from each
     * other and from the literal 10, 12 and 9000 used elsewhere.
     */
    private int cameraRequestCode = 95;
    private int locationRequestCode = 99;
    private int categoryRequestCode = 90;
    private int galleryRequestCode = 94;
    private int searchRequestCode = 201;

    /**
     * Checks run in a fixed order, and only the first failing message is returned. For example,
     * with no photo and an empty description, only the image message comes back. An empty string
     * means every check passed. The location check applies only after locationRequired has been
     * set.
     */
    private String validateIssue() {

        String error = "";

        if (imagePath == null) {
            error = getString(R.string.alert_valid_image_issue);
        } else if (categoryId == 0) {
            error = getString(R.string.alert_valid_category_issue);
        } else if (TextUtils.isEmpty(addressField.getText().toString().trim())) {
            error = getString(R.string.alert_valid_address_issue);
        } else if (TextUtils.isEmpty(descriptionField.getText().toString().trim())) {
            error = getString(R.string.alert_valid_description_issue);
        } else if (latLng == null && locationRequired) {
            error = getString(R.string.alert_valid_location_issue);
        }

        return error;
    }

    /**
     * Names the file "JPEG_" plus a second-resolution timestamp and "_", then lets createTempFile
     * add a unique suffix and ".jpg". The file is created empty in the public Pictures directory,
     * where the camera writes into it.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is not checked; if the directory still does not exist,
        // createTempFile throws and onCameraClick does not open the camera.
        if(!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
               imageFileName,  /* prefix */
                ".jpg",
                storageDir
        );

        Logger.verbose("Path " + imagePath);
        return image;
    }

    /**
     * Must run after setContentView, because every lookup depends on the inflated layout. The
     * change-photo link stays hidden until a photo is set.
     */
    private void bindViews() {
        mapView = (ImageView) findViewById(R.id.map);

        addressText = (TextView) findViewById(R.id.tvAddress);
        categoryText = (TextView) findViewById(R.id.tvCategoryName);
        descriptionField = (EditText) findViewById(R.id.edDescription);
        addressField = (EditText) findViewById(R.id.edAddress);
        photoView = (ImageView) findViewById(R.id.ivIssuePhoto);
        cameraGalleryLayout = (LinearLayout) findViewById(R.id.llCameraGallery);
        changePhotoText = (TextView) findViewById(R.id.tvChangePhoto);

        changePhotoText.setVisibility(View.GONE);

        setupLayout();
    }

    private void setupLayout() {
    }

    /**
     * Shows raw coordinates right away so the address line is never blank while the geocoder
     * works, and sets latLng, which is the value that gets submitted.
     */
    private void updateLocation(Location location) {
        currentLocation = location;
        Logger.debug("getLatitude " + location.getLatitude() + " getLongitude " + location.getLongitude());

        addressText.setText("Lt: " + location.getLatitude() + "  Lng: " + location.getLongitude());
        latLng = new LatLng(location.getLatitude(), location.getLongitude());

        if (!geocoding) {
            geocoding = true;
            // The fix is copied into a final local, so the background lookup uses this point even
            // if latLng changes meanwhile.
            final LatLng fix = latLng;
            // Geocoder blocks on the network, so the lookup runs off the UI thread and its address
            // is shown from the UI thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Geocoder geocoder = new Geocoder(SubmitIssueActiviy.this);
                        // Geocoder may throw when the service is unavailable. Any exception is caught, and
                        // the coordinate text stays in place.
                        List<Address> addresses = geocoder.getFromLocation(fix.latitude, fix.longitude, 1);

                        if (addresses != null && addresses.size() > 0) {
                            // Takes the last address line of the first match, using
                            // getMaxAddressLineIndex as the index.
                            final String addressLine = addresses.get(0).getAddressLine(addresses.get(0).getMaxAddressLineIndex());
                            addresses.get(0).getCountryName();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A point picked in search since then keeps its own address.
                                    if (!locationEnabled) return;
                                    address = addressLine;
                                    addressText.setText(address);
                                    addressText.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Asks for a fix about every 5000 ms, accepts one as often as every 500 ms, and uses
     * high-accuracy priority.
     */
    private void createLocationRequest() {
        // Create the location request
        locationRequest = LocationRequest.create()
                .setInterval(5000)
                // Use high accuracy
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setFastestInterval(500);
    }

    private void showPlayServicesError(int code) {

        // Request code 9000 is the same one onConnectionFailed uses for a resolution; no dialog is
        // shown when the library returns null for the code.
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(code, this, 9000);
        if (errorDialog != null) {
            errorDialog.show();
        }
    }

    /**
     * Location updates stop first, so latLng cannot change while the report is sent. The listener
     * runs when the task finishes, and the setters below must all be called before
     * executeOnExecutor.
     */
    private void submitIssue() {

        stopLocationUpdates();

        submitTask = new IssueSubmitTask(this, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean cancelled, boolean success) {
                // After the screen was recreated (the device turned) the result touches no dialog;
                // onDestroy closes the progress dialog.
                if (isDestroyed()) return;

                IssueDetailsResult result = submitTask.getResult();

                // The progress dialog is dismissed before any result dialog opens, so the two
                // never stack.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (result != null && result.isSuccess()) {

                    // Renames the app-private copy of the photo after the new issue. The name
                    // after the last "/" of imagePath is looked up in getFilesDir. For example, a
                    // path ending "/abc.jpg" becomes "<issue id>.jpg" there, but only if "abc.jpg"
                    // exists in that directory.
                    if (result.getIssue() != null && imagePath != null) {
                        Logger.verbose("Image Path " + imagePath);
                        String imgName = imagePath.substring(imagePath.lastIndexOf("/") + 1);

                        File oldImageFile = new File(getFilesDir(), imgName);

                        File newImageFile = new File(getFilesDir(),
                                result.getIssue().get_id() + ".jpg");

                        if(oldImageFile.exists())
                            oldImageFile.renameTo(newImageFile);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActiviy.this);
                    builder.setCancelable(false);
                    // The dialog cannot be dismissed by tapping outside it, so the screen closes
                    // only through OK.
                    builder.setMessage(getString(R.string.issue_submitted)+"\nYour Complaint No. is "+result.getIssue().getIssueNumber()+".")
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                    builder.create().show();
                } else if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                    String url = result.getError().getMessage();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                } else if (result != null && result.getError() != null && result.getError().getCode() == 404) {
                    // Code 404 shows the server message, and its button only closes the dialog,
                    // leaving the form filled so it can be corrected and sent again.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActiviy.this);
                    builder.setCancelable(false);
                    builder.setMessage(result.getError().getMessage())
                            .setPositiveButton(getString(R.string.re_enter), null);
                    builder.create().show();
                } else if (result != null && result.getError() != null && result.getError().getCode() == 406) {
                    // Code 406 returns to HomeActivity; CLEAR_TOP with NEW_TASK removes the
                    // screens above it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActiviy.this);
                    builder.setCancelable(false);
                    builder.setMessage(result.getError().getMessage())
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(SubmitIssueActiviy.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    builder.create().show();
                } else if (result != null && result.getError() != null && result.getError().getCode() == 302) {
                    // Code 302 clears the logged-in preference before going to StartActivity, so
                    // the app starts signed out.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActiviy.this);
                    builder.setCancelable(false);
                    builder.setMessage(result.getError().getMessage())
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(SubmitIssueActiviy.this, StartActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    builder.create().show();
                } else if (result != null && result.getError() != null) {
                    // Any other error code only shows the server message and keeps the form.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActiviy.this);
                    builder.setCancelable(false);
                    builder.setMessage(result.getError().getMessage())
                            .setPositiveButton(getString(R.string.ok), null);
                    builder.create().show();
                } else {
                    // Reached when the result is null or carries no error object; a generic
                    // message is shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActiviy.this);
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.error_create_issue))
                            .setPositiveButton(getString(R.string.ok), null);
                    builder.create().show();
                }
            }
        }, "");
        submitTask.setEmail("5d49450328ebee3f55737f60");

        // Several task fields carry other data: the address field text goes in as the description,
        // the app version as landmark, the OS release as ward, the device id as contact name and
        // menuName as phone.
        submitTask.setLocation(latLng);
        submitTask.setCategoryId(categoryId);
        submitTask.setSubCategoryId(subCategoryId);
        submitTask.setHasPhoto(false);
        submitTask.setDescription(addressField.getText().toString().trim());
        submitTask.setLandmark(UMApp.getAppVersion(this)+"");
        submitTask.setWard(Build.VERSION.RELEASE);
        submitTask.setContactName(UMApp.getDeviceId(UMApp.getInstance()));
        submitTask.setPhone(menuName);

        // Example: categoryName "Roads", subCategoryName "Potholes" and subCategoryId 3 give
        // "Roads - Potholes"; with subCategoryId 0 the title is just "Roads".
        String title = categoryName;
        if (subCategoryId != 0) {
            title += " - " + subCategoryName;
        };

        // The three strings arrive in the task as image path, title and description text, in that
        // order; imagePath is read at this moment.
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{imagePath, title, descriptionField.getText().toString()});

    }

    protected synchronized void buildApiClient() {
        // The activity receives its own connection callbacks; connect is left to onStart.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Looks up the file path stored in the media store row for the Uri. A null cursor or an empty
     * result causes an exception, and a row without a path gives null. Either way the gallery
     * branch only skips the EXIF orientation and keeps the picked photo.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void showStaticMap(LatLng latLng) {
        //Shows static map for the supplied coords
        String url = app.net.ApiClient.getBaseUrl() + "/maps/api/staticmap?center=" + latLng.latitude + "," + latLng.longitude + "&zoom=20&size=600x400&maptype=roadmap&markers=icon:https://cdn.example/icon_map_pin.png|" + latLng.latitude + "," + latLng.longitude + "&key=" + this.getString(R.string.map_api_key);

        // A grey colour fills the view while loading and stays there if the load fails.
        Picasso.get().load(url).error(R.color.gray_a8).placeholder(R.color.gray_a8).into(mapView);

    }

    /**
     * Returns true when it had to ask for permissions, so callers stop and the user must tap again
     * after granting; returns false when nothing is missing. From API 33 (TIRAMISU) it asks for
     * the media image and video permissions instead of the external storage ones.
     */
    public boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
        } else {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }


        if (listPermissionsNeeded.size() == 0) {
            return false;
        }

        // Request code 10 is the one onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 10);

        return true;
    }

    /**
     * Without fine or coarse location permission it returns without requesting anything. Callers
     * invoke it only from onConnected or after checking isConnected, since requests go through
     * apiClient.
     */
    protected void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    /**
     * It can be reached before the client connects (onPause, submit, search), which is why removal
     * depends on isConnected.
     */
    protected void stopLocationUpdates() {

        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    public void btnBackClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // After the location dialog returns OK, submission is retried with locationRequired set,
        // so the second pass checks latLng instead of reopening the dialog.
        if (requestCode == locationRequestCode && resultCode == RESULT_OK) {
            locationRequired = true;
            onSubmitIssueClick(null);
        } else if (requestCode == locationRequestCode && resultCode == RESULT_CANCELED) {
        } else if (requestCode == ActivityUtils.mockLocationRequestCode && resultCode == RESULT_OK) {
            // Returning OK from the mock-location screen lets onLocationChanged accept fixes
            // again.
            locationWarningShown = false;
        } else if (requestCode == categoryRequestCode && resultCode == RESULT_OK) {
            // The intent is assumed non-null here; all four values are replaced, while
            // expandedGroup is replaced only when the extra is present.
            Bundle extras = intent.getExtras();
            categoryId = extras.getInt("category_id");
            subCategoryId = extras.getInt("sub_category_id");
            categoryName = extras.getString("category_name");
            subCategoryName = extras.getString("sub_category_name");
            if (extras.containsKey("expanded_group")) {
                expandedGroup = extras.getInt("expanded_group");
            }

            categoryText.setText(categoryName + " - " + subCategoryName);
        } else if (resultCode == RESULT_OK && requestCode == cameraRequestCode) {

            // Without a known camera file the result is ignored and the form keeps its previous
            // photo state.
            if (imageFile == null) {
                Logger.verbose("issueImagePath " + imageFile);
                return;
            }

            imagePath = imageFile.getAbsolutePath();

            photoBitmap = BitmapUtils.decodeFileSquare(imageFile.getAbsolutePath(), 800);

            try {
                ExifInterface ei = new ExifInterface(imagePath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                Logger.verbose("orientation " + orientation);
                Matrix matrix = new Matrix();
                // Rotates by 90, 180 or 270 degrees according to the EXIF tag, so width and height
                // swap for 90 and 270. Any other tag value leaves the bitmap as it was decoded.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        Logger.verbose("orientation ORIENTATION_ROTATE_90 " + orientation);
                        matrix.postRotate(90);
                        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        Logger.verbose("orientation ORIENTATION_ROTATE_180 " + orientation);
                        matrix.postRotate(180);
                        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        Logger.verbose("orientation ORIENTATION_ROTATE_90 " + orientation);
                        matrix.postRotate(270);
                        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                        break;
                }

            } catch (IOException e) {
                // If EXIF cannot be read, the decoded bitmap is shown unrotated.
                e.printStackTrace();
            }

            photoView.setImageBitmap(photoBitmap);


            // Saves on a background thread and assigns the returned path to imagePath when it
            // finishes. If saving throws, imagePath keeps the camera file path.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d("Image Thread Run Time", new Date() + "");
                    ImageFileSaver imageFileSaver = new ImageFileSaver(SubmitIssueActiviy.this);

                    try {
                        imagePath = imageFileSaver.saveAvatar(photoBitmap);
                    } catch (IOException e) {
                        Logger.error(e.getMessage());
                    }

                }
            });

            // Swaps the camera and gallery buttons for the change-photo link, which undoes this in
            // onChangePhotoClick.
            cameraGalleryLayout.setVisibility(View.GONE);
            changePhotoText.setVisibility(View.VISIBLE);

        } else if (resultCode == RESULT_OK && requestCode == galleryRequestCode) {
            Uri selectedImage = intent.getData();

            try {
                photoBitmap = BitmapUtils.decodeUriSquare(this.getContentResolver(), selectedImage, 800);

                try {
                    // A failed path lookup throws a RuntimeException that the catch below takes.
                    // The rotation is then skipped, and imagePath keeps its previous value until
                    // the background save replaces it.
                    imagePath = getRealPathFromUri(this, selectedImage);

                    Logger.verbose("issueImagePath " + imagePath);
                    ExifInterface ei = new ExifInterface(imagePath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    Logger.verbose("orientation " + orientation);
                    Matrix matrix = new Matrix();
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            Logger.verbose("orientation ORIENTATION_ROTATE_90 " + orientation);
                            matrix.postRotate(90);
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            Logger.verbose("orientation ORIENTATION_ROTATE_180 " + orientation);
                            matrix.postRotate(180);
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            Logger.verbose("orientation ORIENTATION_ROTATE_90 " + orientation);
                            matrix.postRotate(270);
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                            break;
                    }

                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }

                photoView.setImageBitmap(photoBitmap);

                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        ImageFileSaver imageFileSaver = new ImageFileSaver(SubmitIssueActiviy.this);

                        try {
                            imagePath = imageFileSaver.saveAvatar(photoBitmap);
                        } catch (IOException e) {
                            Logger.error(e.getMessage());
                        }

                    }
                });

                cameraGalleryLayout.setVisibility(View.GONE);
                changePhotoText.setVisibility(View.VISIBLE);

            } catch (NullPointerException npe) {
                npe.printStackTrace();
                return;
            }
        } else if (requestCode == searchRequestCode && resultCode == RESULT_OK) {

            if (resultCode == RESULT_CANCELED) {
                return;
            }
            // address is cleared first, so that after this result it holds only the address
            // returned by search, or null.
            address = null;
            if (intent.getExtras().containsKey("extra.address")) {
                address = intent.getExtras().getString("extra.address");
                addressText.setText(address);
                addressField.setText(address);
            }
            if (intent.getExtras().containsKey("extra.georesults")) {
            }

            if (intent.getExtras().containsKey("extra.location")) {
                // The searched point replaces latLng and currentLocation, which is created with an
                // empty provider if there was no fix yet, and it redraws the map.
                latLng = intent.getParcelableExtra("extra.location");

                if(currentLocation == null) {
                    currentLocation = new Location("");
                }

                currentLocation.setLatitude(latLng.latitude);
                currentLocation.setLongitude(latLng.longitude);

                showStaticMap(latLng);

            }

            // Without an address extra, coordinates are shown instead, taken from latLng as it
            // stands after this result.
            if (address == null) {
                addressText.setText("Lt: " + latLng.latitude + "  Lng: " + latLng.longitude);
            }

        } else if (requestCode == searchRequestCode && resultCode == RESULT_CANCELED) {
            // A cancelled search turns live fixes back on; onResume, which runs after this
            // callback, restarts the updates.
            locationEnabled = true;
        } else if (requestCode == 12) {
            // Returning from the app settings screen (code 12) checks again and asks for whatever
            // is still missing.
            checkAndRequestPermissions();
        }
    }

    /**
     * Permissions are checked before anything else. If the file cannot be created, the camera is
     * not opened. A media store row is added with the file name and an orientation of 90 for one
     * manufacturer and 0 for every other.
     */
    public void onCameraClick(View view) {

        if (checkAndRequestPermissions()) return;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        imageFile = null;
        try {
            imageFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (imageFile != null) {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageFile.getName());
            values.put(MediaStore.Images.Media.ORIENTATION, Build.MANUFACTURER.equalsIgnoreCase("samsung") ? 90 : 0);
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the camera gets a FileProvider Uri whose authority is the
                // package name plus ".provider", which must match the provider declared for the
                // app.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile));
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }

            startActivityForResult(takePictureIntent, cameraRequestCode);
        }
    }

    public void onCategoryClick(View view) {

        Intent categoryIntent = new Intent(this, SelectcategoryActivity.class);

        // The current choice is passed only when both ids are non-zero; otherwise the category
        // screen opens with nothing preselected.
        if (categoryId == 0 || subCategoryId == 0) {
            // new category
        } else {
            categoryIntent.putExtra("category_id", categoryId);
            categoryIntent.putExtra("sub_category_id", subCategoryId);
            categoryIntent.putExtra("category_name", categoryName);
            categoryIntent.putExtra("sub_category_name", subCategoryName);
            categoryIntent.putExtra("expanded_group", expandedGroup);
        }

        startActivityForResult(categoryIntent, categoryRequestCode);
    }

    public void onChangePhotoClick(View view) {
        // Clearing imagePath makes validateIssue demand a new photo before submitting.
        imagePath = null;
        photoBitmap = null;
        photoView.setImageResource(R.drawable.img_placeholder4);
        cameraGalleryLayout.setVisibility(View.VISIBLE);
        changePhotoText.setVisibility(View.GONE);
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        // Show the last known location on the map
        if (location != null && locationEnabled) {
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            showStaticMap(latlng);
        }
        startLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showPlayServicesError(connectionResult.getErrorCode());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_issue_activiy);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            menuName =  bundle.getString("menuName");
        }

        bindViews();
        createLocationRequest();
        buildApiClient();
    }

    @Override
    protected void onDestroy() {
        // An issue still being sent when the screen goes keeps its result to itself, so its
        // progress dialog goes with the screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void onGalleryClick(View view) {

        Intent photoPickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickIntent, galleryRequestCode);
    }

    @Override
    public void onLocationChanged(Location location) {

        if (location != null && !locationWarningShown) {

            if (ActivityUtils.checkMockLocationSettings(this)) {
                locationWarningShown = true;
                return;
            }

            if (locationEnabled) {
                updateLocation(location);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            String message = "";
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                        message = getString(R.string.msg_dialog_no_location_permission);
                        break;
                    } else if (Manifest.permission.CAMERA.equals(permission)) {
                        message = getString(R.string.msg_dialog_no_camera_permission);
                        break;
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        message = getString(R.string.msg_dialog_no_storage_permission);
                        break;
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                        message = getString(R.string.msg_dialog_no_storage_permission);
                        break;
                    }
                }
            }

            if (!message.equals("")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage(message)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                // The settings screen returns with code 12, and onActivityResult
                                // then asks again for what is still missing.
                                startActivityForResult(intent, 12);

                            }
                        });
                builder.create().show();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (apiClient.isConnected() && locationEnabled) {
            startLocationUpdates();
        }
    }

    public void onSearchLocationClick(View view) {

        if (checkAndRequestPermissions()) return;

        locationEnabled = false;
        stopLocationUpdates();

        Intent searchIntent = new Intent(this, SearchLocationActivity.class);
        searchIntent.putExtra("extra.map.enable", true);
        if (currentLocation != null) {
            searchIntent.putExtra("extra.location", currentLocation);
        }
        if (address != null) {
            searchIntent.putExtra("extra.address", address);
        }
        startActivityForResult(searchIntent, searchRequestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    public void onSubmitIssueClick(View view) {

        ActivityUtils.hideKeyboard(this);

        String error = validateIssue();

        if (!TextUtils.isEmpty(error)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(error)
                    .setPositiveButton(getString(R.string.ok), null);
            builder.create().show();
            return;
        }

        if (!locationRequired) {
            if (!StringUtils.isLocationEnabled(this)) {
                startActivityForResult(new Intent(this, LocationDialog.class), locationRequestCode);
                return;
            }
        } else if (latLng == null) {
            String text = getString(R.string.alert_valid_location_issue);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(text)
                    .setPositiveButton(getString(R.string.ok), null);
            builder.create().show();
            return;
        }
        // The dialog cannot be cancelled by the user; the result listener or onDestroy dismisses
        // it.
        progressDialog = new ProgressDialog(SubmitIssueActiviy.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_submit_issue));
        progressDialog.setCancelable(false);
        progressDialog.show();

        submitIssue();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }
}
