/*
 * Registers a citizen from a first name, last name, phone number and an optional square photo,
 * then tries to link the photo to a face record. submitClick checks the network, then runs
 * validateForm, then calls registerUser, which runs LoginTask2. When the server returns a face
 * photo URL, FaceIndexTask indexes that photo in an AWS Rekognition collection, and a match above
 * 90% confidence is reported back through submitFaceRegistration. initViews must run first,
 * because it loads the key, collection and bucket fields that FaceIndexTask reads. Each stage
 * replaces the shared progressDialog field with its own dialog and dismisses whichever dialog is
 * current.
 */
package com.fendevel.smartcity311.activity;

import app.net.ApiClient;
import app.task2.ApiTask;
import app.task2.LoginTask2;
import app.task2.UpdateFaceIdTask;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.SearchTextWatcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.rekognition.AmazonRekognition;
import com.amazonaws.services.rekognition.AmazonRekognitionClient;
import com.amazonaws.services.rekognition.model.FaceRecord;
import com.amazonaws.services.rekognition.model.Image;
import com.amazonaws.services.rekognition.model.IndexFacesRequest;
import com.amazonaws.services.rekognition.model.IndexFacesResult;
import com.amazonaws.services.rekognition.model.S3Object;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.PhoneNumberVarificationActivity;
import com.fendevel.smartcity311.network.result.LoginResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.utils.ImageFileSaver;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.IOException;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class CitizenRegistrationActivity extends RoboActivity {

    @InjectView(R.id.tfTitle)
    TypefaceTextView titleView;

    @InjectView(R.id.edFirstname)
    EditText firstNameInput;

    @InjectView(R.id.edLastname)
    EditText lastNameInput;

    @InjectView(R.id.editPhoneNumber)
    EditText phoneInput;

    @InjectView(R.id.ivPhoto)
    private ImageView photoView;

    @InjectView(R.id.tfAddPhoto)
    private TypefaceTextView addPhotoLabel;

    @InjectView(R.id.tfFirstnameHint)
    private TypefaceTextView firstNameHint;

    @InjectView(R.id.tfLastnameHint)
    private TypefaceTextView lastNameHint;

    @InjectView(R.id.tfPhoneHint)
    private TypefaceTextView phoneHint;

    /**
     * Kept in a field because the result listener reads the outcome back through
     * registerTask.getResult() rather than through its arguments.
     */
    private LoginTask2 registerTask;

    private ProgressDialog progressDialog;

    /**
     * Held for the same reason as registerTask: its listener calls faceTask.getResult().
     */
    private UpdateFaceIdTask faceTask;

    /**
     * The value returned when the avatar image was saved
     */
    private String avatarKey;

    /**
     * Only used inside initViews, where it is opened, queried and closed in one pass.
     */
    AssetDatabaseHelper credentialsDb;

    /**
     * The success message to show to the user after registration
     */

    private String successMessage = "User been successfully registered as a quarantine patient";

    /**
     * Filled from the credentials table by initViews; if that table has no rows, these keep their
     * initial values.
     */
    String awsAccessKey = "";
    String awsSecretKey = "";
    String collectionId = "";
    String s3Bucket = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_registration);
        initViews();
    }

    /**
     * Select an avatar image
     */
    public void selectAvatar(View v) {
        // Request code 91 must match the check in onActivityResult, which reads the photo's file
        // path from the "path" extra of the returned Intent.
        Intent i = new Intent(this, CamActivity.class);
        i.putExtra("ActivityType", false);
        i.putExtra("type", "Covid-19");
        startActivityForResult(i, 91);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check comes before the request-code test, so a result with no Intent is ignored for
        // every request.
        if (data == null) {
            return;
        }
        if (requestCode == 91 && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap bitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile returns null when the file can't be read; the outer
                // NullPointerException catch stops a later step that uses the bitmap from crashing
                // the activity.
                bitmap = BitmapFactory.decodeFile(data.getStringExtra("path"));
                bitmap = BitmapUtils.cropToSquare(bitmap);
                this.photoView.setImageBitmap(bitmap);
                addPhotoLabel.setVisibility(View.GONE);
                ImageFileSaver saver = new ImageFileSaver(this);
                try {
                    // avatarKey is what registerUser sends and what validateForm tests for null;
                    // on IOException it keeps its earlier value, so the preview can show a photo
                    // while no key is sent.
                    avatarKey = saver.saveTimestampedPng(bitmap);
                } catch (IOException e) {
                    Logger.error(e.getMessage());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Register the user with the entered details
     *
     */
    @SuppressLint("NewApi")
    private void registerUser() {
        // The dialog can't be cancelled, so the user can't touch the form until the listener
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The listener gets finished=false on failure; hasApiError then tells a server-reported
        // error apart from having no result at all.
        registerTask = new LoginTask2(this, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean finished, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!finished) {
                    boolean hasApiError = registerTask.getResult() != null &&
                            registerTask.getResult().isSuccess() == false;
                    if (hasApiError) {
                        final LoginResult result = registerTask.getResult();
                        if (result.getError().getCode() == 104) {
                            String link = result.getError().getMessage();
                            if (!link.startsWith("http://") && !link.startsWith("https://"))
                                link = "http://" + link;
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(i);
                        } else if (result.getError().getCode() == 409) {
                            // The isFinishing checks keep dialogs from being shown on a window
                            // that is being torn down, which Android rejects.
                            if (CitizenRegistrationActivity.this.isFinishing()) {
                                return;
                            }
                            final MessageDialog dialog = new MessageDialog(CitizenRegistrationActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(CitizenRegistrationActivity.this, PhoneNumberVarificationActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            if (!CitizenRegistrationActivity.this.isFinishing()) {
                                dialog.show();
                            }
                        } else {
                            if (CitizenRegistrationActivity.this.isFinishing()) {
                                return;
                            }
                            final MessageDialog dialog = new MessageDialog(CitizenRegistrationActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }
                    } else {
                        // The task failed without a result object, so a generic "unable to
                        // register" message is shown.
                        if (CitizenRegistrationActivity.this.isFinishing()) {
                            return;
                        }
                        MessageDialog dialog = new MessageDialog(CitizenRegistrationActivity.this);
                        dialog.setMessageRes(R.string.msg_unable_register);
                        dialog.show();
                    }
                } else if (!cancelled) {
                    LoginResult result = registerTask.getResult();
                    // On success the server's message replaces the default text; it is displayed
                    // later by submitFaceRegistration.
                    successMessage = result.getMessage();
                    if(result.getUser().getFace_photo_url()!=null)
                    {
                        // The fixed CDN prefix is removed and the query string is cut off at "?",
                        // leaving the S3 object key; for example prefix + "faces/a.png?sig=x"
                        // becomes "faces/a.png".
                        String url = result.getUser().getFace_photo_url().getOriginal().replaceAll("https://cdn.example/","");
                        String all[] = url.split("\\?");
                        new CitizenRegistrationActivity.FaceIndexTask().execute(all[0],result.getUser().getId());
                    }else {
                        // Without a face photo the screen just closes, and successMessage is never
                        // shown.
                        finish();
                    }

                }
            }
        });
        String firstname = firstNameInput.getText().toString();
        String lastname = lastNameInput.getText().toString();
        String phoneNumber = phoneInput.getText().toString();
        // The argument order (first name, last name, avatar key, phone) is what LoginTask2
        // receives; avatarKey may be null when no photo was saved. From Honeycomb on, the thread
        // pool lets this run next to other AsyncTasks instead of waiting on the serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            registerTask.execute(firstname, lastname, avatarKey, phoneNumber);
        } else {
            registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, firstname, lastname, avatarKey, phoneNumber);
        }
    }

    @SuppressLint("Range")
    private void initViews() {
        try {
            credentialsDb = new AssetDatabaseHelper(CitizenRegistrationActivity.this);
            // prepareDatabase is called before queryDatabase so the bundled database is ready to
            // be read.
            credentialsDb.prepareDatabase();
            String selectQueryAwsCredentials = "Select * from " + AssetDatabaseHelper.uploadCredentialTable;
            Cursor cursorAwsCredentials = credentialsDb.queryDatabase(selectQueryAwsCredentials);
            // If there are several rows, each one overwrites the fields, so the last row wins.
            if (cursorAwsCredentials.getCount() > 0) {
                while (cursorAwsCredentials.moveToNext()) {
                    awsAccessKey = cursorAwsCredentials.getString(cursorAwsCredentials.getColumnIndex("" + AssetDatabaseHelper.accessKeyIdColumn));
                    awsSecretKey = cursorAwsCredentials.getString(cursorAwsCredentials.getColumnIndex("" + AssetDatabaseHelper.secretAccessKeyColumn));
                    collectionId = cursorAwsCredentials.getString(cursorAwsCredentials.getColumnIndex("" + AssetDatabaseHelper.collectionIdColumn));
                    s3Bucket = cursorAwsCredentials.getString(cursorAwsCredentials.getColumnIndex("" + AssetDatabaseHelper.bucketColumn));
                }
            }
            cursorAwsCredentials.close();
            credentialsDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle extras = getIntent().getExtras();
        // The caller may pass a "title" extra to replace the default heading.
        if(extras != null && extras.containsKey("title")) {
            titleView.setText(extras.getString("title"));
        }
        // Attach a text watcher
        firstNameInput.addTextChangedListener(new SearchTextWatcher(firstNameHint));
        lastNameInput.addTextChangedListener(new SearchTextWatcher(lastNameHint));
        phoneInput.addTextChangedListener(new SearchTextWatcher(phoneHint));
        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(firstNameInput.getWindowToken(), 0);
    }

    public void cancelClick(View v) {
        finish();
    }

    /**
     * Show an alert if there is no network connection
     *
     * @return true if there is no network connection, false otherwise
     */
    private boolean checkInternet() {
        // A true return means "stop": submitClick aborts as soon as this method reports no network
        // and has shown the dialog.
        if(!NetworkUtils.isNetworkAvailable()) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageRes(R.string.msg_no_internet);
            if(!isFinishing()) {
                dialog.show();
            }
            return true;
        }
        return false;
    }

    /**
     * id is the Rekognition face id and userId is the id from the registration result; both are
     * set on the task before it runs.
     */
    private void submitFaceRegistration(final String id, String userId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();
        faceTask = new UpdateFaceIdTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean finished, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The result may be null when the task failed without a response; it is only
                // dereferenced in the hasApiError branch.
                final SimpleResult result = faceTask.getResult();

                if (!finished) {
                    boolean hasApiError = faceTask.getResult() != null &&
                            faceTask.getResult().isSuccess() == false;
                    if (hasApiError) {
                        MessageDialog dialog = new MessageDialog(CitizenRegistrationActivity.this);
                        dialog.setMessage(result.getError().getMessage());
                        if(!isFinishing()) {
                            dialog.show();
                        }

                    } else {
                        MessageDialog dialog = new MessageDialog(CitizenRegistrationActivity.this);
                        dialog.setMessageRes(R.string.msg_unable_register);
                        if(!isFinishing()) {
                            dialog.show();
                        }
                    }
                } else if (!cancelled) {
                    final MessageDialog dialog = new MessageDialog(CitizenRegistrationActivity.this);
                    dialog.setMessage("" + successMessage);
                    dialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    if(!isFinishing()) {
                        dialog.show();
                    }
                }
            }
        });
        faceTask.setFaceId(id);
        faceTask.setUserId(userId);
        // Unlike registerUser, there is no SDK-version branch here; it always runs on the thread
        // pool.
        faceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void submitClick(View v) {
        // The checks run in order: network, then form, then registration. The first one that fails
        // shows a dialog and stops.
        if (checkInternet()) {
            return;
        }
        String allowed = validateForm();
        // validateForm returns an empty string when the form is valid, so any text means an error.
        if (!TextUtils.isEmpty(allowed)) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(allowed);
            if(!isFinishing()) {
                dialog.show();
            }
            return;
        }
        registerUser();
    }

    /**
     * Validate the user form
     *
     * @return A message describing the error, empty if valid
     */
    private String validateForm() {
        // Only the first failing check is reported, in this order: first name, last name, phone,
        // photo.
        String error = "";
        if (TextUtils.isEmpty(firstNameInput.getText().toString())) {
            error = getString(R.string.alert_fill_firstname);
        } else if(TextUtils.isEmpty(lastNameInput.getText().toString())) {
            error = getString(R.string.alert_fill_lastname);
        } else if(phoneInput.getText().toString().length()<10) {
            error = getString(R.string.alert_valid_phone_number);
        } else if(avatarKey == null && UMApp.getInstance().getPreferences().getRegistrationFlags().contains("avatar_missing")) {
            error = getString(R.string.alert_photo);
        }
        return error;
    }

    /**
     * An inner class, so it reads the activity's AWS fields and progressDialog directly; params[0]
     * is the S3 key and params[1] is the user id.
     */
    @SuppressLint("StaticFieldLeak")
    class FaceIndexTask extends AsyncTask<String, Void, Void> {

        private FaceRecord indexedFace=null;
        private String userId;
        @Override
        protected Void doInBackground(String... strings) {
            try
            {
                userId = strings[1];
                indexedFace = null;
                AWSCredentials credentials = new BasicAWSCredentials( ""+awsAccessKey, ""+awsSecretKey );
                AmazonRekognition rekognitionClient = new AmazonRekognitionClient(credentials);
                // The region is set first, and then the endpoint from ApiClient overrides the
                // address that region would give.
                rekognitionClient.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
                rekognitionClient.setEndpoint(ApiClient.getRekognitionEndpoint());
                // The image points to the S3 object, so Rekognition reads the photo from the
                // bucket and nothing is uploaded from the device.
                Image image = new Image()
                        .withS3Object( new S3Object()
                                .withBucket(""+s3Bucket)
                                .withName(""+strings[0])
                        );
                //Add Face to Collection
                IndexFacesRequest indexFacesRequest = new IndexFacesRequest()
                        .withImage(image)
                        .withCollectionId(collectionId)
                        .withDetectionAttributes("DEFAULT");

                // This is a blocking network call, which is why it runs in doInBackground.
                IndexFacesResult indexFacesResult = rekognitionClient.indexFaces(indexFacesRequest);
                // Keep the last indexed face
                for(FaceRecord faceRecord:indexFacesResult.getFaceRecords()){
                    indexedFace = faceRecord;
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismisses the dialog that onPreExecute opened.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(indexedFace!=null)
            {
                // Confidence is on a 0 to 100 scale and must be strictly above 90: 95.2 goes on to
                // submitFaceRegistration, and 90.0 closes the screen.
                if(indexedFace.getFace().getConfidence()>90.0f){
                    submitFaceRegistration(indexedFace.getFace().getFaceId(),userId);
                } else {
                    // A low-confidence match closes the screen without showing the success
                    // message.
                    finish();
                }
            }else {
                finish();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This replaces the shared progressDialog; the registration dialog was already
            // dismissed in that listener.
            progressDialog= new ProgressDialog(CitizenRegistrationActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_message));
            progressDialog.show();
        }
    }
}
