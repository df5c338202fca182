/*
 * Shows a COVID-19 reporting menu whose row visibility and labels come from the stored inner-menu
 * tree, and opens report, GPS and camera screens from its click handlers. onCreate reads the
 * caller's title, then loadCredentials reads the access key, secret and collection id from the
 * asset database, sets the title and calls populateMenu. A camera result under request code 91
 * carries an image path. Its bytes are read, and a FaceVerificationTask sends them to Amazon
 * Rekognition's face search on a background thread while a scanning dialog is shown. The
 * credential fields are read by that task, so loadCredentials has to run before any camera result
 * arrives.
 */
package com.fendevel.smartcity311.fieldapp;

import app.net.ApiClient;
import app.util.ActivityUtils;
import app.util.Logger;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.fendevel.smartcity311.activity.ViewCOVIDAntigenTestingReportActivity;
import com.fendevel.smartcity311.fieldapp.gps.WhosInActivity;
import com.fendevel.smartcity311.network.result.InnerMenu;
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

import app.dialog.MessageDialog;

public class Covid19ReportMenuActivity extends RoboActivity {

    /**
     * RoboGuice fills these views once setContentView runs in onCreate. Each layout and text pair
     * is driven by one inner-menu entry in populateMenu.
     */
    @InjectView(R.id.llStaffReports)
    private LinearLayout staffReportsLayout;
    @InjectView(R.id.tfStaffReports)
    private TypefaceTextView staffReportsText;

    @InjectView(R.id.llCovidReports)
    private LinearLayout covidReportsLayout;
    @InjectView(R.id.tfCovidReports)
    private TypefaceTextView covidReportsText;

    @InjectView(R.id.llMyStuff)
    private LinearLayout myStuffLayout;
    @InjectView(R.id.tfMyStuff)
    private TypefaceTextView myStuffText;

    @InjectView(R.id.llCreateNewCovidReport)
    private LinearLayout createNewCovidReportLayout;
    @InjectView(R.id.llMyCovidReport)
    private LinearLayout myCovidReportLayout;
    @InjectView(R.id.tfCreateNewCovidReport)
    private TypefaceTextView createNewCovidReportText;
    @InjectView(R.id.tfMyCovidReport)
    private TypefaceTextView myCovidReportText;

    @InjectView(R.id.tfTitle)
    private TextView titleText;
    AssetDatabaseHelper dbHelper;
    String title = "";
    /**
     * Matched in onActivityResult. The camera flow uses the literal 91 instead.
     */
    private int reportRequestCode = 90;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    /**
     * These stay empty until loadCredentials reads a row. If the table has no rows, they stay
     * empty and the face search runs with empty values.
     */
    String accessKey = "", secretKey = "", collectionId = "";
    /**
     * Set in onActivityResult just before FaceVerificationTask starts, and read by its
     * doInBackground.
     */
    byte[] imageBytes;

    /**
     * Chooses the root entry "covid_reports" in the COVID app build and "mark_for_attendance"
     * otherwise, and returns its nav name. Returns an empty string when the menu list is null or
     * nothing matches. Used as the fallback title.
     */
    private String findNavName() {
        List<InnerMenu> menuItems = UMApp.getInstance().getAppPreferences().getInnerMenus();
        if (menuItems != null) {
            for (InnerMenu menuItem : menuItems) {
                if (menuItem.getName().equals(UMApp.getInstance().isCovidApp() ? "covid_reports" : "mark_for_attendance"))
                    return menuItem.getNavName();
            }
        }
        return "";
    }

    /**
     * Only an isVisible value of exactly 1 shows the row and sets its label. Any other value hides
     * the row with GONE, so it takes no space and keeps its layout text.
     */
    private void applyMenuItem(LinearLayout menuLayout, TypefaceTextView menuText, InnerMenu menuItem) {
        if (menuItem.isVisible() == 1) {
            menuLayout.setVisibility(View.VISIBLE);
            menuText.setText(menuItem.getNavName());
        } else {
            menuLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result under the code from reportRequestCode must also be RESULT_OK to continue.
        if (requestCode == reportRequestCode && resultCode == RESULT_OK) {
            handleRetry();
        } else if (requestCode == 91 && resultCode == RESULT_OK) {
            File file = new File(data.getStringExtra("path"));
            imageBytes = readFileBytes(file);
            new FaceVerificationTask().execute();
        }
    }

    private void handleRetry() {
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onCovid19FieldfReportsClick(View view) {
        // When the device is offline, ActivityUtils shows its notice and the screen stays put.
        if (isBlocked())
            return;
        Intent intent = new Intent(Covid19ReportMenuActivity.this, ViewCOVIDAntigenTestingReportActivity.class);
        intent.putExtra("title", covidReportsText.getText().toString().trim());
        // This flag is the only difference from onMyReportsClick, which opens the same screen
        // without it.
        intent.putExtra("extra.is.report", true);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covide19report_menu);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing or empty title is replaced later in loadCredentials by the nav name from
            // findNavName.
            if (bundle.containsKey("title"))
                title = bundle.getString("title");

        }
        Date today = Calendar.getInstance().getTime();
        dateFormat.format(today);
        // Also sets the title and builds the menu, so it must run after setContentView has
        // injected the views.
        loadCredentials();
    }

    public void onCreateReportClick(View view) {
        Intent intent = new Intent(Covid19ReportMenuActivity.this, AcquiringGPSLocationActivity.class);
        intent.putExtra("title", createNewCovidReportText.getText().toString().trim());
        // The type value is the same string as the menu entry name that controls this row.
        intent.putExtra("type", "create_new_covid_report");
        startActivity(intent);
    }

    public void onMarkFieldAttendanceWithFRClick(View view) {
        Intent intent = new Intent(Covid19ReportMenuActivity.this, CamActivity.class);
        // The captured image comes back to onActivityResult under request code 91.
        intent.putExtra("ActivityType", false);
        intent.putExtra("type", "Covid-19");
        startActivityForResult(intent, 91);
    }

    public void onMyReportsClick(View view) {
        Intent intent = new Intent(Covid19ReportMenuActivity.this, ViewCOVIDAntigenTestingReportActivity.class);
        intent.putExtra("title", myCovidReportText.getText().toString().trim());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs whether the static map on WhosInActivity has been set. It does not change the
        // screen.
        if (WhosInActivity.attendanceByKey == null) {
            Logger.verbose("mMapReports is null");
        } else {
            Logger.verbose("mMapReports is not null");
        }
    }

    void loadCredentials() {
        Cursor awsCursor = null;
        try {
            dbHelper = new AssetDatabaseHelper(Covid19ReportMenuActivity.this);
            dbHelper.prepareDatabase();
            // Reads every row of the aws table. The column indexes below are looked up by name for
            // each row.
            String query = "Select * from " + AssetDatabaseHelper.awsTag;
            awsCursor = dbHelper.queryDatabase(query);
            int awsCursorCount = awsCursor.getCount();
            if (awsCursorCount > 0) {
                // Each row overwrites the fields, so when there are several rows the last one's
                // values are kept.
                while (awsCursor.moveToNext()) {
                    accessKey = awsCursor.getString(awsCursor.getColumnIndex("" + AssetDatabaseHelper.accessKeyIdColumn));
                    secretKey = awsCursor.getString(awsCursor.getColumnIndex("" + AssetDatabaseHelper.secretAccessKeyColumn));
                    collectionId = awsCursor.getString(awsCursor.getColumnIndex("" + AssetDatabaseHelper.collectionIdColumn));
                    String bucket = awsCursor.getString(awsCursor.getColumnIndex("" + AssetDatabaseHelper.bucketColumn));


                }
            }

        } catch (Exception e) {
            // Any failure, such as a missing table or column, is printed. The fields keep whatever
            // was last read, and the code continues.
            e.printStackTrace();
        } finally {
            if (awsCursor != null)
                awsCursor.close();
        }
        // Placed after the finally block, so the title and menu are set even when the database
        // read fails.
        titleText.setText(title);
        if(title.toString().trim().equalsIgnoreCase(""))
            titleText.setText(findNavName());
        populateMenu();
    }

    protected boolean isBlocked() {
        return ActivityUtils.showNoInternetIfOffline(Covid19ReportMenuActivity.this);
    }

    public void onllMyCovid19ReportsClick(View view) {
    }


    /**
     * Walks three levels. First the root entry, chosen as in findNavName and matched exactly. Then
     * its children "staff_reports" and "my_stuff", and then their sub-children, both matched
     * case-insensitively. Sub-children are only examined when their parent is visible, so under a
     * hidden parent they keep the layout's default visibility.
     */
    void populateMenu() {
        List<InnerMenu> menuItems = UMApp.getInstance().getAppPreferences().getInnerMenus();
        if (menuItems != null) {
            for (InnerMenu menuItem : menuItems) {
                if (menuItem.getName().equals(UMApp.getInstance().isCovidApp() ? "covid_reports" : "mark_for_attendance")) {
                    List<InnerMenu> innerMenuItems = menuItem.getChildMenu();
                    for (InnerMenu innerMenuItem : innerMenuItems) {
                        if (innerMenuItem.getName().equalsIgnoreCase("staff_reports")) {
                            applyMenuItem(staffReportsLayout, staffReportsText, innerMenuItem);
                            if (innerMenuItem.isVisible()==1) {
                                List<InnerMenu> attendanceStaffReportsMenuItems = innerMenuItem.getSubChildMenu();
                                for (InnerMenu attendanceStaffReportsMenuItem : attendanceStaffReportsMenuItems) {
                                    if (attendanceStaffReportsMenuItem.getName().equalsIgnoreCase("covid_reports"))
                                        applyMenuItem(covidReportsLayout, covidReportsText, attendanceStaffReportsMenuItem);
                                }
                            }
                        } else if (innerMenuItem.getName().equalsIgnoreCase("my_stuff")) {
                            applyMenuItem(myStuffLayout, myStuffText, innerMenuItem);
                            if (innerMenuItem.isVisible()==1) {
                                List<InnerMenu> innerReportReviewMenuItems = innerMenuItem.getSubChildMenu();
                                for (InnerMenu innerReportReviewMenuItem : innerReportReviewMenuItems) {
                                    if (innerReportReviewMenuItem.getName().equalsIgnoreCase("create_new_covid_report")) {
                                        applyMenuItem(createNewCovidReportLayout, createNewCovidReportText, innerReportReviewMenuItem);
                                    } else if (innerReportReviewMenuItem.getName().equalsIgnoreCase("my_covid_reports")) {
                                        applyMenuItem(myCovidReportLayout, myCovidReportText, innerReportReviewMenuItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * The buffer size comes from the file length cast to int, so a missing file gives a
     * zero-length array. If reading throws, the zero-filled buffer is still returned.
     */
    private static byte[] readFileBytes(File file) {
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            FileInputStream fis = new FileInputStream(file);
            fis.read(bytes);
            fis.close();

            for (int i = 0; i < size; i++) {
                System.out.print((char) bytes[i]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }


    /**
     * Inner class that uses the activity's credential and image fields. onPreExecute shows the
     * dialog on the main thread, doInBackground makes the network call, and onPostExecute
     * dismisses the dialog and reports the result.
     */
    @SuppressLint("StaticFieldLeak")
    class FaceVerificationTask extends AsyncTask<Void, Void, List<FaceMatch>> {
        /**
         * Created when the task is constructed, so every execute call gets its own dialog.
         */
        Dialog progressDialog = new Dialog(Covid19ReportMenuActivity.this);

        @Override
        protected List<FaceMatch> doInBackground(Void... voids) {
            try {
                BasicAWSCredentials awsCreds = new BasicAWSCredentials("" + accessKey, "" + secretKey);
                AmazonRekognition amazonRekognition = new AmazonRekognitionClient(awsCreds);

                // The endpoint set right after this replaces the regional default with the one
                // supplied by ApiClient.
                Region apSouth1 = Region.getRegion(Regions.AP_SOUTH_1);

                amazonRekognition.setRegion(apSouth1);
                amazonRekognition.setEndpoint(ApiClient.getRekognitionEndpoint());

                SearchFacesByImageRequest searchFacesByImageRequest = new SearchFacesByImageRequest();
                searchFacesByImageRequest.withCollectionId(collectionId);
                Image image = new Image();
                try {
                    // If imageBytes is null, wrap throws. The error is printed and the request
                    // goes out with an image that has no bytes. The search call then fails into
                    // the outer catch.
                    image.setBytes(ByteBuffer.wrap(imageBytes));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                searchFacesByImageRequest.withImage(image);
                // Only faces with at least 70 percent similarity are returned, and no more than 10
                // of them.
                searchFacesByImageRequest.withFaceMatchThreshold(70f);
                searchFacesByImageRequest.withMaxFaces(10);

                SearchFacesByImageResult searchFacesByImageResult = amazonRekognition.searchFacesByImage(searchFacesByImageRequest);
                List<FaceMatch> faces = searchFacesByImageResult.getFaceMatches();
                return faces;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure returns null, which onPostExecute treats the same as finding no match.
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(List<FaceMatch> matchedFaces) {
            super.onPostExecute(matchedFaces);
            if (progressDialog != null) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // A null or empty list shows the failure message. Otherwise the matched face ids are
            // joined with a trailing comma and only logged, so two matches "a" and "b" log "a,b,".
            if (matchedFaces != null && matchedFaces.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < matchedFaces.size(); i++) {
                    FaceMatch faceMatch = matchedFaces.get(i);
                    stringBuilder.append("" + faceMatch.getFace().getFaceId());
                    stringBuilder.append(",");
                }
                Log.e("==>>", "" + stringBuilder.toString());

            } else {
                MessageDialog messageDialog = new MessageDialog(Covid19ReportMenuActivity.this);
                messageDialog.setMessage("face verification is failed please try again.");
                messageDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Removing the title must come before setContentView, or the Dialog throws.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setContentView(R.layout.scanning_dialog);
            // The dialog cannot be dismissed by back or outside touches, so it stays up until
            // onPostExecute removes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            ImageView imageView = (ImageView) progressDialog.findViewById(R.id.imgLoadGif);
            // Glide loads the scan drawable into the dialog's image view.
            Glide.with(Covid19ReportMenuActivity.this).load(R.drawable.scan).into(imageView);
            progressDialog.show();
        }
    }
}
