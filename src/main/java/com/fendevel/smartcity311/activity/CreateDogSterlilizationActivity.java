/*
 * Drives one dog sterilization trip screen, using trip records stored in app preferences as the
 * shared state between visits. loadTripData reads those records and either lists the first
 * record's spots with the submit actions, or offers a start button, or goes straight into
 * spot-adding mode when opened from a list. A vehicle photo is taken with the camera into a
 * MediaStore row, decoded, turned upright from its EXIF tag and written back to its file path,
 * which onAddSpotClick hands to the GPS screen. Submitting sends the first stored record through
 * DogSterilizationTask, and on success the stored records are cleared.
 */
package com.fendevel.smartcity311.activity;

import app.task2.ApiTask;
import app.task2.DogSterilizationTask;
import app.util.ActivityUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.DogSterlilizationData;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class CreateDogSterlilizationActivity extends RoboActivity {

    /**
     * Set to this in onCreate so the anonymous listeners can build dialogs and intents from it.
     */
    private Context appContext;

    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleText;

    @InjectView(R.id.btnStartTrip)
    private TypefaceTextView startTripButton;

    @InjectView(R.id.btnAddSpot)
    private TypefaceTextView addSpotButton;


    @InjectView(R.id.rvTripData)
    private RecyclerView tripRecyclerView;


    @InjectView(R.id.llAction)
    private LinearLayout actionLayout;

    @InjectView(R.id.llVehicleData)
    private LinearLayout vehicleDataLayout;

    @InjectView(R.id.imgAdd)
    private ImageView addImage;

    @InjectView(R.id.imgPhoto)
    private ImageView photoImage;

    private String title;


    private DogSterilizationTask submitTask;


    /**
     * Replaced wholesale by loadTripData with the value from preferences, so it can become null
     * there; submitData reads an element by index from it.
     */
    private List<DogSterlilizationData> spots = new ArrayList<>();

    /**
     * Only consulted when no trip is stored: true skips the start button and enables spot adding
     * at once.
     */
    private boolean fromList;

    /**
     * Filesystem path of the last photo taken, empty until onActivityResult sets it; forwarded as
     * "extra_vehicle_photo" when adding a spot.
     */
    private String photoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_dog_sterlilization);
        appContext = this;
        // The camera writes into cameraImageUri, so it is restored here; if the activity is
        // recreated while the camera is open, the request 102 branch would otherwise decode from a
        // null URI.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }

            if (extras.containsKey("extra_trip_id")) {
                extras.getString("extra_trip_id");
            }
            if (extras.containsKey("extra.location")) {
                Location location = extras.getParcelable("extra.location");
            }

            if (extras.containsKey("extra_from_list")) {
                fromList = extras.getBoolean("extra_from_list");
            }
        }



        // Must run after fromList is read from the extras, because its no-trip branch depends on
        // it.
        loadTripData();


        titleText.setText(title);
    }

    /**
     * Sends the stored record at position. It returns early when the offline helper reports no
     * connection; otherwise a non-cancelable progress dialog blocks input until the listener
     * dismisses it.
     */
    private void submitData( int position)
    {
        if (ActivityUtils.showNoInternetIfOffline(this))
        {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(appContext);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        submitTask = new DogSterilizationTask(appContext, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // The activity may already be closing when the background task finishes, so no
                // dialog is touched then.
                if (isFinishing()) {
                    return;
                }

                // Dismissed before the cancelled check so the progress dialog never stays up after
                // the task ends.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (cancelled) {
                    return;
                }

                // Three outcomes: success with a result shows its message; error code 302 logs the
                // field user out; any other error shows its message only. Success with a null
                // result, or failure without an error object, shows nothing further.
                SimpleResult simpleResult = submitTask.getResult();
                if (success && simpleResult != null) {

                    MessageDialog messageDialog = new MessageDialog(appContext);
                    messageDialog.setMessageText(simpleResult.getMessage());
                    messageDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing the stored trip on confirmation makes the next visit to
                            // this screen start a fresh trip instead of reloading the submitted
                            // one.
                            UMApp.getInstance().getAppPreferences().setDogSterilizationData(null);
                            Intent intent = new Intent(appContext, DogSterlilizationMenuActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    if (!isFinishing()) {
                        messageDialog.show();
                    }
                } else if (simpleResult != null && simpleResult.getError() != null && simpleResult.getError().getCode() == 302) {
                    final MessageDialog errorDialog = new MessageDialog(appContext);
                    errorDialog.setMessageText(simpleResult.getError().getMessage());
                    errorDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            errorDialog.dismiss();
                            // Marks the field app as logged out before returning to its home
                            // screen; CLEAR_TOP drops the activities above it.
                            UMApp.getInstance().getAppPreferences().setFieldAppLoggedIn(false);
                            Intent intent = new Intent(appContext, FieldAppHomeScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    if (!isFinishing()) {
                        errorDialog.show();
                    }
                } else if (simpleResult != null && simpleResult.getError() != null) {
                    MessageDialog errorDialog = new MessageDialog(appContext);
                    errorDialog.setMessageText(simpleResult.getError().getMessage());
                    if (!isFinishing()) {
                        errorDialog.show();
                    }
                }
            }
        });
        // Requires spots to be non-null with more than position items; submitDataCLick passes 0,
        // the first stored record.
        submitTask.setData(spots.get(position));
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // wait behind other AsyncTasks.
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Writes bmp as PNG to absPath, creating the file if needed and replacing existing content.
     * The quality value 80 is ignored for PNG, which is lossless. Any exception is printed and
     * swallowed, so a File is still returned after a failed write; it is null only when the File
     * itself could not be built.
     */
    public static File saveBitmapToFile(Bitmap bmp, String absPath)
    {
        File file = null;
        try
        {
            file = new File(absPath);
            file.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 80, bos);
            byte[] bitmapdata = bos.toByteArray();

            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(bitmapdata);
                fos.flush();
            } finally {
                fos.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * MediaStore row created by launchCamera; the camera app writes the full image into it.
     */
    private Uri cameraImageUri;
    /**
     * Replaced in turn by decoding and then by applyExifRotation before it is shown and saved.
     */
    private Bitmap photoBitmap;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_image_uri", cameraImageUri);
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = null;
            // Request 92 treats data.getData() as the picked image, scales it with limit 500 and
            // crops it square; the camera branch below scales only.
            if (requestCode == 92) {
                Uri selectedUri = data.getData();
                try {
                    photoBitmap = BitmapUtils.decodeUriAndScale(getContentResolver(), selectedUri, 500);

                    photoBitmap = BitmapUtils.cropToSquare(photoBitmap);
                } catch (NullPointerException npEpt) {
                    npEpt.printStackTrace();
                }
            } else if (requestCode == 102) {
                try {
                    imageUri = cameraImageUri;
                    photoBitmap = BitmapUtils.decodeUriAndScale(getContentResolver(), imageUri, 500);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
            // Order matters: the path is resolved first, EXIF rotation is read from that file,
            // then the rotated bitmap is written back over it, so the file passed on later holds
            // the upright scaled image.
            photoPath = getImagePath(imageUri);
            try
            {
                applyExifRotation(photoPath, photoBitmap);
            }
            catch (IOException exception)
            {
                exception.printStackTrace();
            }
            saveBitmapToFile(photoBitmap,
                    photoPath);

            photoImage.setImageBitmap(photoBitmap);
            addImage.setVisibility(View.GONE);
        }

    }
    /**
     * Resolves a content URI to a file path via the DATA column of the first row; when the
     * resolver returns no cursor, the URI's own path is used.
     */
    private String getImagePath(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri,
                null, null, null, null);

        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String contentPath = cursor.getString(index);
            cursor.close();
            return contentPath;
        }
    }
    /**
     * Inserts an external image row titled IMG_<timestamp>.jpg, e.g. IMG_20240101_093000.jpg, asks
     * the camera to write into it and waits for request code 102.
     */
    private void launchCamera() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "IMG_" + timeStamp + ".jpg");
        String mfg = Build.MANUFACTURER;
        int orientation = 0;// Default orientation is 0.
        // Samsung and Xiaomi devices get a 90 degree orientation.
        if (mfg.equalsIgnoreCase("samsung") || mfg.equalsIgnoreCase("Xiaomi")) {
            orientation = 90;
        }
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(takePictureIntent, 102);
    }

    /**
     * Builds a new bitmap through a rotation matrix with filtering on; a quarter turn swaps the
     * sides, e.g. 400x300 becomes 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotationAngleDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngleDegree);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
        return rotatedBitmap;
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Also called from loadTripData with a null view, so it must not use its argument. The vehicle
     * section is hidden only for the one city id checked here.
     */
    public void onStartTripClick(View view) {
        addSpotButton.setVisibility(View.VISIBLE);
        if(UMApp.getInstance().getAppPreferences().getCityId().equalsIgnoreCase("628e23bb28ebeef740e6e80e"))
        {
            vehicleDataLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A stored trip hides the start button, shows the action bar and lists the spots of the first
     * record only. With none stored, fromList decides between showing the start button and
     * entering spot-adding mode directly.
     */
    private void loadTripData() {
        spots = UMApp.getInstance().getAppPreferences().getDogSterilizationData();
        if (spots != null) {
            startTripButton.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            SpotAdapter adapter = new SpotAdapter(spots.get(0).getSpot());
            tripRecyclerView.setAdapter(adapter);
        }
        else {
            if(fromList)
            {
                startTripButton.setVisibility(View.GONE);
                onStartTripClick(null);
            }
            else
            {
                startTripButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lists the SpotBean entries of one trip record, one item_spot row each.
     */
    private class SpotAdapter extends RecyclerView.Adapter<SpotAdapter.SpotViewHolder> {
        private List<DogSterlilizationData.SpotBean> spots;

        public SpotAdapter(List<DogSterlilizationData.SpotBean> spots) {
            this.spots = spots;
        }

        @Override
        public SpotAdapter.SpotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spot, parent, false);
            return new SpotAdapter.SpotViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SpotAdapter.SpotViewHolder holder, int position) {

            // The author is the current user's first and last name from preferences, the same on
            // every row, not a value stored with the spot.
            holder.authorText.setText(UMApp.getInstance().getAppPreferences().getFirstName() + " " + UMApp.getInstance().getAppPreferences().getLastName());
            holder.descriptionText.setText(spots.get(position).getDescription());
            holder.colonyText.setText(spots.get(position).getColony());
            // Concatenation with an empty string turns the coordinate values into text.
            holder.latitudeText.setText("" + spots.get(position).getLatitude());
            holder.longitudeText.setText("" + spots.get(position).getLongitude());

            // Same city id as in onStartTripClick: only that city shows a vehicle number on each
            // row.
            if(UMApp.getInstance().getAppPreferences().getCityId().equalsIgnoreCase("628e23bb28ebeef740e6e80e"))
            {
                holder.vehicleNumberLayout.setVisibility(View.VISIBLE);
                holder.vehicleNumberText.setText(spots.get(position).getVehicleNumber() );
            }
            else
            {
                holder.vehicleNumberLayout.setVisibility(View.GONE);
            }

            // One-based display number: position 0 shows 1.
            holder.issueIndexText.setText((position + 1) + "");

        }

        @Override
        public int getItemCount() {
            return spots.size();
        }
        /**
         * Looks up each row's views once so binding only sets text and visibility.
         */
        public class SpotViewHolder extends RecyclerView.ViewHolder {
            private TypefaceTextView colonyText, latitudeText,  authorText, issueIndexText, longitudeText, descriptionText , vehicleNumberText ;
            private LinearLayout vehicleNumberLayout ;

            public SpotViewHolder(View itemView) {
                super(itemView);

                colonyText = (TypefaceTextView) itemView.findViewById(R.id.tvColony);
                latitudeText = (TypefaceTextView) itemView.findViewById(R.id.tvLatitude);
                authorText = (TypefaceTextView) itemView.findViewById(R.id.tvAuthor);
                issueIndexText = (TypefaceTextView) itemView.findViewById(R.id.tvIssueIndex);
                longitudeText = (TypefaceTextView) itemView.findViewById(R.id.tvLongitude);
                authorText = (TypefaceTextView) itemView.findViewById(R.id.tvAuthor);
                descriptionText = (TypefaceTextView) itemView.findViewById(R.id.tvDescription);
                vehicleNumberText = (TypefaceTextView) itemView.findViewById(R.id.tvVehicleNumber) ;
                vehicleNumberLayout = (LinearLayout) itemView.findViewById(R.id.llVehicleNumber) ;
            }
        }
    }

    public void onAddPhotoClick(View view) {

        launchCamera();
    }

    /**
     * Reads TAG_ORIENTATION, defaulting to 0, and stores the result in photoBitmap instead of
     * returning it. Only the 90, 180 and 270 tags rotate; every other value, mirrored ones
     * included, keeps the bitmap as is. If the file cannot be read the IOException reaches the
     * caller, which leaves photoBitmap unrotated.
     */
    private void applyExifRotation(String path, Bitmap bitmap) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

        switch (orientation) {
            default:
                photoBitmap = bitmap;
                break;
            // if the orientation is rotated to 90 degree
            case ExifInterface.ORIENTATION_ROTATE_90:
                photoBitmap = rotateBitmap(bitmap, 90);
                break;

            // if the orientation is rotated to 180 degree
            case ExifInterface.ORIENTATION_ROTATE_180:
                photoBitmap = rotateBitmap(bitmap, 180);
                break;

            // if orientation is rotated to 270 degree
            case ExifInterface.ORIENTATION_ROTATE_270:
                photoBitmap = rotateBitmap(bitmap, 270);
                break;
        }
    }

    /**
     * Passes the screen title, the fixed type string and the current photo path to the GPS screen,
     * then finishes so this screen leaves the back stack.
     */
    public void onAddSpotClick(View view) {

        Intent addTripintent = new Intent(this, AcquiringGPSLocationActivity.class);
        addTripintent.putExtra("title", titleText.getText().toString().trim());
        addTripintent.putExtra("type", "dog_sertililization");
        addTripintent.putExtra("extra_vehicle_photo", photoPath);
        startActivity(addTripintent);
        finish();
    }

    /**
     * Always submits the first stored record.
     */
    public void submitDataCLick(View view) {

        submitData(0);
    }
}
