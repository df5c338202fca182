/*
 * Menu screen for field attendance features. It shows entries according to the session's menu
 * setup and marks attendance by face recognition. On creation it reads the title extra, loads the
 * recognition credentials and collection id from the local asset database, sets the title and
 * applies menu visibility. The face-attendance entry opens the camera; the returned image path is
 * read into bytes, and FaceSearchTask searches an Amazon Rekognition face collection in the
 * background. Matching face ids go to LoginTask. If it returns a user, a confirmation dialog leads
 * to the GPS location activity with that user's id and name.
 */
package com.fendevel.smartcity311.fieldapp;

import app.net.ApiClient;
import app.util.ActivityUtils;
import app.util.Logger;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.LoginTask;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.rekognition.AmazonRekognition;
import com.amazonaws.services.rekognition.AmazonRekognitionClient;
import com.amazonaws.services.rekognition.model.FaceMatch;
import com.amazonaws.services.rekognition.model.Image;
import com.amazonaws.services.rekognition.model.SearchFacesByImageRequest;
import com.amazonaws.services.rekognition.model.SearchFacesByImageResult;
import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.CitizenRegistrationActivity;
import com.fendevel.smartcity311.activity.Covid19AttendancereportActivity;
import com.fendevel.smartcity311.fieldapp.gps.WhosInActivity;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.network.result.LoginResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class Covid19MenuActivity extends RoboActivity {
    @InjectView(R.id.tfTitle)
    private TextView titleText;
    @InjectView(R.id.tfCitizenRegistration)
    private TypefaceTextView registrationText;
    @InjectView(R.id.llMarkFieldAttendanceWithFR)
    private LinearLayout markFrLayout;
    @InjectView(R.id.tfMarkFieldAttendanceWithFR)
    private TypefaceTextView markFrText;
    @InjectView(R.id.llMyCovid19Reports)
    private LinearLayout myReportsLayout;
    @InjectView(R.id.tfllMyCovid19Reports)
    private TypefaceTextView myReportsText;
    /**
     * Stays empty unless the launching intent has a "title" extra; loadStoredSettings then falls
     * back to a name from the session menus.
     */
    String title = "";
    /**
     * Request code that starts GPS attendance in onActivityResult. The camera result uses the
     * literal 91 instead.
     */
    private int requestCode = 90;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    AssetDatabaseHelper database;
    /**
     * These three are filled by loadStoredSettings and stay empty strings if the table has no rows
     * or the query throws.
     */
    String accessKey = "";
    String secretKey = "";
    String collectionId = "";


    @InjectView(R.id.llStaffReports)
    private LinearLayout staffReportsLayout;
    @InjectView(R.id.tfStaffReports)
    private TypefaceTextView staffReportsText;
    @InjectView(R.id.llCovid19FieldfReports)
    private LinearLayout fieldReportsLayout;
    @InjectView(R.id.tfCovid19FieldfReports)
    private TypefaceTextView fieldReportsText;
    @InjectView(R.id.llMyStuff)
    private LinearLayout myStuffLayout;
    @InjectView(R.id.tfMyStuff)
    private TypefaceTextView myStuffText;
    @InjectView(R.id.llCitizenRegistration)
    private LinearLayout registrationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covide19_menu);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");

            }
        }
        Calendar calendar = Calendar.getInstance();
        Date mydate = calendar.getTime();
        String curdate = dateFormat.format(mydate);
        // Must run after setContentView and after the title extra is read, because it writes the
        // title view and sets menu visibility from what it finds.
        loadStoredSettings();
    }

    public void onBackClick(View v) {
        finish();
    }

    public void onCitizenRegistrationClick(View view) {
        Intent intent = new Intent(this, CitizenRegistrationActivity.class);
        // Passes on the label as shown, which showMenuItem may have replaced with the server's
        // menu name.
        intent.putExtra("title", registrationText.getText().toString().trim());
        startActivity(intent);
    }

    public void onMarkFieldAttendanceWithFRClick(View view) {
        Intent intent = new Intent(this, CamActivity.class);
        intent.putExtra("ActivityType", false);
        intent.putExtra("type", "Covid-19");
        // The camera activity returns a "path" extra with result code 91, which onActivityResult
        // sends to the face search.
        startActivityForResult(intent, 91);
    }

    public void onCovid19FieldfReportsClick(View view) {
        // Stops here when ActivityUtils.showNoInternetIfOffline returns true.
        if (isLocationBlocked()) {
            return;
        }
        Intent intent = new Intent(this, Covid19AttendancereportActivity.class);
        intent.putExtra("title", fieldReportsText.getText().toString().trim());
        // An empty type is passed here, while onllMyCovid19ReportsClick passes "mine".
        intent.putExtra("extra.type", "");
        startActivity(intent);
    }

    public void onllMyCovid19ReportsClick(View view) {
        if (isLocationBlocked()) {
            return;
        }
        Intent intent = new Intent(this, Covid19AttendancereportActivity.class);
        intent.putExtra("title", myReportsText.getText().toString().trim());
        intent.putExtra("extra.type", "mine");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            startGpsAttendance();
        } else if (requestCode == 91 && resultCode == RESULT_OK) {
            // Stored in a field because FaceSearchTask reads faceImage from the activity when it
            // runs in the background.
            File image = new File(data.getStringExtra("path"));
            faceImage = readFileBytes(image);
            new FaceSearchTask().execute();
        }
    }

    void loadStoredSettings() {
        try
        {
            database = new AssetDatabaseHelper(this);
            database.prepareDatabase();
            // Each row overwrites the values from the row before, so the last row wins. Any
            // exception is caught, so the title and menus below are still set.
            Cursor cur = database.queryDatabase("Select * from " + AssetDatabaseHelper.uploadCredentialTable);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    accessKey = cur.getString(cur.getColumnIndex(AssetDatabaseHelper.accessKeyIdColumn + ""));
                    secretKey = cur.getString(cur.getColumnIndex(AssetDatabaseHelper.secretAccessKeyColumn + ""));
                    collectionId = cur.getString(cur.getColumnIndex(AssetDatabaseHelper.collectionIdColumn + ""));
                    String bucket = cur.getString(cur.getColumnIndex(AssetDatabaseHelper.bucketColumn + ""));
                }
            }
            cur.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        titleText.setText(title);
        // With no title extra, the nav name of the matching session menu is used, or an empty
        // string when none matches.
        if (title.toString().trim().equalsIgnoreCase("")) {
            titleText.setText(findMenuTitle());
        }
        applyMenuVisibility();
    }

    protected boolean isLocationBlocked() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Opens the GPS attendance activity with the correct parameters.
     */
    private void startGpsAttendance() {
        Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
        intent.putExtra("title", registrationText.getText().toString().trim());
        intent.putExtra("type", "mark_attendance");
        intent.putExtra("is_selfie_verified", false);
        startActivity(intent);
    }

    /**
     * Sends the joined face ids as the username of a LoginTask and shows a progress dialog that
     * cannot be dismissed by the user until the result arrives.
     */
    private void verifyFace(String faces) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.progress_dialog_message));
        progress.show();
        verifier = new LoginTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean successful, boolean canceled) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // verifier is the field set just below this listener; the task completes only
                // after executeOnExecutor, so the field is set by then.
                final LoginResult result = verifier.getLoginResult();
                if (!successful) {
                    // A failure with a result whose isSuccess is false shows the server's error
                    // message; a failure with no result shows a generic string resource.
                    boolean networkError = verifier.getLoginResult() != null && !verifier.getLoginResult().isSuccess();
                    if (networkError) {
                        MessageDialog messageDialog = new MessageDialog(Covid19MenuActivity.this);
                        messageDialog.setMessage(result.getError().getMessage());
                        messageDialog.show();
                    } else {
                        MessageDialog messageDialog = new MessageDialog(Covid19MenuActivity.this);
                        messageDialog.setMessage(R.string.msg_unable_register);
                        messageDialog.show();
                    }
                } else if (!canceled) {
                    // A success that returns no user is treated as a failed verification.
                    if (result.getUser() != null) {
                        final MessageDialog faceDailog = new MessageDialog(Covid19MenuActivity.this);
                        faceDailog.setMessage(result.getUser().getFirst_name() + " " + result.getUser().getLast_name() + " Your face has been verified successfully. ");
                        faceDailog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Pressing OK carries the matched user's id and full name into the
                                // GPS activity, with the selfie marked as verified.
                                Intent intent = new Intent(Covid19MenuActivity.this, AcquiringGPSLocationActivity.class);
                                intent.putExtra("title", registrationText.getText().toString().trim());
                                intent.putExtra("type", "covid19_mark_attendance_with_face_recoginition");
                                intent.putExtra("_id", "" + result.getUser().get_id());
                                intent.putExtra("covid_user_name", "" + result.getUser().getFirst_name() + " " + result.getUser().getLast_name());
                                intent.putExtra("is_selfie_verified", true);
                                startActivity(intent);
                                faceDailog.dismiss();
                            }
                        });
                        faceDailog.show();
                    } else {
                        MessageDialog messageDialog = new MessageDialog(Covid19MenuActivity.this);
                        messageDialog.setMessage("face verification is failed please try again.");
                        messageDialog.show();
                    }
                }
            }
        });
        verifier.setUsername(faces);
        // Runs on the shared thread pool, so it is not queued behind other AsyncTasks on the
        // default serial executor.
        verifier.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private LoginTask verifier;

    byte[] faceImage;
    /**
     * Sizes the array from the file length cast to int and reads into it once. On an exception the
     * trace is printed and the array is returned as filled so far.
     */
    private static byte[] readFileBytes(File file) {
        int len = (int) file.length();
        byte[] data = new byte[len];

        try {
            FileInputStream fis = new FileInputStream(file);
            fis.read(data);
            fis.close();

            for (int i = 0; i < data.length; i++) {
                System.out.print((char) data[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    @SuppressLint("StaticFieldLeak")
    class FaceSearchTask extends AsyncTask<Void, Void, List<FaceMatch>> {
        /**
         * Built with the task, shown in onPreExecute on the UI thread and dismissed in
         * onPostExecute.
         */
        Dialog scanDialog = new Dialog(Covid19MenuActivity.this);

        @Override
        protected List<FaceMatch> doInBackground(Void... voids) {

            try {
                // Uses the credentials from loadStoredSettings, a fixed region and an endpoint
                // taken from ApiClient.
                BasicAWSCredentials credentials = new BasicAWSCredentials("" + accessKey, "" + secretKey);
                AmazonRekognition rek = new AmazonRekognitionClient(credentials);
                rek.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
                rek.setEndpoint(ApiClient.getRekognitionEndpoint());

                Image image = new Image();
                try {
                    image.setBytes(ByteBuffer.wrap(faceImage));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Asks for at most 10 faces from the collection with a match similarity of at
                // least 70.
                SearchFacesByImageRequest searchFacesByImageRequest = new SearchFacesByImageRequest()
                        .withCollectionId(collectionId)
                        .withImage(image)
                        .withFaceMatchThreshold(70F)
                        .withMaxFaces(10);


                SearchFacesByImageResult searchFacesByImageResult =
                        rek.searchFacesByImage(searchFacesByImageRequest);
                return searchFacesByImageResult.getFaceMatches();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Any exception gives null, which onPostExecute handles the same way as no matches.
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(List<FaceMatch> faceMatches) {
            super.onPostExecute(faceMatches);
            if (scanDialog != null) {
                if (scanDialog.isShowing()) {
                    scanDialog.dismiss();
                }
            }
            if (faceMatches != null && faceMatches.size() > 0) {

                StringBuilder stringBuilder = new StringBuilder();
                // Puts a comma after every id, trailing one included: two matches give "a,b,".
                for (int i = 0; i < faceMatches.size(); i++) {
                    stringBuilder.append("" + faceMatches.get(i).getFace().getFaceId());
                    stringBuilder.append(",");
                }
                Log.e("==>>", stringBuilder.toString() + "");
                verifyFace(stringBuilder.toString());
            } else {
                MessageDialog messageDialog = new MessageDialog(Covid19MenuActivity.this);
                messageDialog.setMessage("face verification is failed please try again.");
                messageDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            scanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            scanDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            scanDialog.setContentView(R.layout.scanning_dialog);
            scanDialog.setCancelable(false);
            scanDialog.setCanceledOnTouchOutside(false);
            ImageView imgLoadGif = (ImageView)
                    scanDialog.findViewById(R.id.imgLoadGif);
            Glide.with(Covid19MenuActivity.this).load(R.drawable.scan).into(imgLoadGif);
            scanDialog.show();

        }
    }


    /**
     * Walks the session menu tree. It picks the top-level menu by the GPS attendance flag, handles
     * its staff_reports and my_stuff children, and looks at their sub-children only when the
     * parent is visible. Layouts whose menu names never appear keep the visibility set in the
     * layout file.
     */
    void applyMenuVisibility() {
        List<InnerMenu> innerMenus = UMApp.getInstance().getSession().getInnerMenus();
        if (innerMenus != null) {
            for (InnerMenu menu : innerMenus) {
                // The name searched for depends on UMApp's GPS attendance flag.
                if (menu.getName().equals(UMApp.getInstance().isGpsAttendance() ? "covid_19 _field_attendance" : "mark_for_attendance")) {
                    for (InnerMenu submenu : menu.getChildMenu()) {
                        if (submenu.getName().equalsIgnoreCase("staff_reports")) {
                            showMenuItem(staffReportsLayout, staffReportsText, submenu);
                            if (submenu.isVisible() == 1) {
                                for (InnerMenu innerMenu : submenu.getSubChildMenu()) {
                                    if (innerMenu.getName().equalsIgnoreCase("covid_19_fieldf_reports")) {
                                        showMenuItem(fieldReportsLayout, fieldReportsText, innerMenu);
                                    }
                                }
                            }

                        } else if (submenu.getName().equalsIgnoreCase("my_stuff")) {
                            showMenuItem(myStuffLayout, myStuffText, submenu);
                            if (submenu.isVisible() == 1) {
                                for (InnerMenu innerMenu : submenu.getSubChildMenu()) {
                                    if (innerMenu.getName().equalsIgnoreCase("citizen_registration")) {
                                        showMenuItem(registrationLayout, registrationText, innerMenu);
                                    } else if (innerMenu.getName().equalsIgnoreCase("mark_field_attendance_with_fr")) {
                                        showMenuItem(markFrLayout, markFrText, innerMenu);
                                    } else if (innerMenu.getName().equalsIgnoreCase("my_covid_19_reports")) {
                                        showMenuItem(myReportsLayout, myReportsText, innerMenu);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void showMenuItem(LinearLayout layout, TypefaceTextView textView, InnerMenu menu) {

        // Visible only when the flag is exactly 1, which also takes the label from the server; any
        // other value hides the row.
        if (menu.isVisible() == 1) {
            layout.setVisibility(View.VISIBLE);
            textView.setText(menu.getNavName());
        } else
            layout.setVisibility(View.GONE);
    }

    /**
     * Returns the nav name of the first matching top-level menu, or an empty string when the list
     * is null or nothing matches.
     */
    private String findMenuTitle() {
        List<InnerMenu> innerMenus = UMApp.getInstance().getSession().getInnerMenus();
        if (innerMenus != null) {
            for (InnerMenu menu : innerMenus) {
                if (menu.getName().equals(UMApp.getInstance().isGpsAttendance() ? "gps_attendance" : "mark_for_attendance")) {
                    return menu.getNavName();
                }
            }
        }

        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs whether WhosInActivity.attendanceByKey has been set; it changes nothing.
        if (WhosInActivity.attendanceByKey == null) {
            Logger.verbose("mMapReports is null");
        } else {
            Logger.verbose("mMapReports is not null");
        }
    }
}
