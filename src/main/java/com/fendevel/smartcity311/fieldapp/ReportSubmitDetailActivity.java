/*
 * Shows a captured report's photo, category, description and location, then either sends it to the
 * server or stores it locally as a draft. onCreate copies the intent extras into fields; when a
 * re-inspection Issue is passed, its category values replace the category extras, and when no
 * location is passed the current fix is fetched. onSubmitClick needs both a media path and a
 * location, then either calls saveDraft or starts SubmitTask on the thread pool. SubmitTask sends
 * either the road-checking form or the inspection report; after a successful road-form send it
 * deletes that form from the local database, and on success the dialog's OK button leads to
 * goHome.
 */
package com.fendevel.smartcity311.fieldapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.InspectionReports;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.model.RoadCheckingForm;
import com.fendevel.smartcity311.network.result.IssueDetailsResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.dialog.MessageDialog;
import app.net.ApiClient;
import app.net.StatusException;
import app.util.LocationFetcher;
import app.util.NetworkUtil;

/**
 * Last step of a field inspection report (or a road-checking form): shows the photo or video,
 * category, description and location, then sends the report, or keeps it as an InspectionReports
 * draft when field-report offline mode is on or there is no network.
 */
public class ReportSubmitDetailActivity extends AppCompatActivity {

    /**
     * Intent extra key. When true, path is treated as a video: the photo preview is skipped and
     * "video" is sent as the media type.
     */
    public static final String EXTRA_IS_VIDEO_POST = "extra.is.video.post";
    /**
     * Intent extra key for an optional typed address, which both submit calls pass on unchanged.
     */
    public static final String EXTRA_IS_MANUAL_ADDRESS = "extra.is.manual.address";

    /**
     * All of these are filled only in onCreate. If the extras bundle is null they stay null or 0,
     * so onSubmitClick stops at its path check.
     */
    private String path, description, categoryName, subCategoryName, manualAddress;
    private int categoryId, subCategoryId;
    private boolean videoPost;
    /**
     * May be null after onCreate until LocationFetcher's callback assigns it. onSubmitClick
     * refuses to continue while it is null.
     */
    private Location location;
    /**
     * When non-null, the report is sent as a road-checking form and is never stored as an
     * InspectionReports draft.
     */
    private RoadCheckingForm roadCheckingForm;
    private Issue reInspection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_submit_detail);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            path = extras.getString("extra.path");
            videoPost = extras.getBoolean(EXTRA_IS_VIDEO_POST, false);
            manualAddress = extras.getString(EXTRA_IS_MANUAL_ADDRESS);
            categoryId = extras.getInt("extra.category", 0);
            subCategoryId = extras.getInt("extra.sub.category", 0);
            categoryName = extras.getString("extra.category.name");
            subCategoryName = extras.getString("extra.sub.category.name");
            description = extras.getString("extra.issue.description");
            location = extras.getParcelable("extra.location");
            roadCheckingForm = (RoadCheckingForm) extras.getSerializable("extra.road.form");
            reInspection = (Issue) extras.getSerializable("reInspection");
        }
        if (reInspection != null) { // the description step offers no category for a re-inspection: it is of its report's
            // These overwrite any category ids and names that came in the extras.
            categoryId = reInspection.getCategoryId();
            subCategoryId = reInspection.getSubCategoryId();
            categoryName = reInspection.getCategory();
            subCategoryName = reInspection.getSubCategory();
        }

        ((TextView) findViewById(R.id.tvCategory)).setText(categoryName != null ? categoryName : "");
        ((TextView) findViewById(R.id.tvSubCategory)).setText(subCategoryName != null ? subCategoryName : "");
        ((TextView) findViewById(R.id.tvDescription)).setText(description != null ? description : "");
        ((TextView) findViewById(R.id.tvLocation)).setText(location != null
                ? String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude()) : "");
        // The quick report from the home screen and a re-inspection hand on no fix: the device's current one is used.
        if (location == null) {
            // Until this callback runs, location stays null and a submit tap only shows the
            // location message.
            LocationFetcher.fetchLocation(this, fix -> {
                location = fix;
                ((TextView) findViewById(R.id.tvLocation)).setText(String.format(Locale.US, "%.6f, %.6f", fix.getLatitude(), fix.getLongitude()));
            });
        }
        ImageView photoView = (ImageView) findViewById(R.id.ivPhoto);
        // Checking that the file exists avoids decoding a missing path. Video posts keep the
        // layout's default image.
        if (!videoPost && path != null && new File(path).exists()) {
            photoView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    public void onSubmitClick(View view) {
        // A missing path also reaches this branch, so it shows the location-permission text too.
        if (path == null || location == null) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(getString(R.string.msg_dialog_no_location_permission));
            dialog.show();
            return;
        }
        // Offline mode lets a report be kept as a draft while there is no network (as the home screen does).
        boolean offline = UMApp.getInstance().getAppPreferences().isFieldReportOfflineMode()
                && !NetworkUtil.isNetworkAvailable();
        // Example: offline mode is on, there is no network, and a road form is present. The draft
        // branch is skipped, so SubmitTask still tries the network.
        if (offline && roadCheckingForm == null) {
            saveDraft();
            return;
        }
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of on AsyncTask's default serial
        // executor.
        new SubmitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called only from onSubmitClick after its null checks, so location and path are set here.
     * Coordinates are stored as strings. The date uses a Locale.US day, short month, year and
     * 12-hour time with an AM/PM pattern.
     */
    private void saveDraft() {
        InspectionReports report = new InspectionReports();
        report.setImagePath(path);
        report.setCategory(categoryId);
        report.setCategoryName(categoryName);
        report.setSubCategory(subCategoryId);
        report.setSubCategoryName(subCategoryName);
        report.setDescription(description);
        report.setLocation_latitude(String.valueOf(location.getLatitude()));
        report.setLocation_longitude(String.valueOf(location.getLongitude()));
        report.setDate(new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US).format(new Date()));
        report.setVideoPost(videoPost);
        try {
            // On SQLException the trace is printed and the flow still goes on to the
            // saved-as-draft dialog below.
            UMApp.getInstance().getDbHelper().getDao(InspectionReports.class).create(report);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(getString(R.string.msg_report_saved_as_draft));
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goHome();
            }
        });
        dialog.show();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing home screen and removes the screens above
     * it. finish closes this one as well.
     */
    private void goHome() {
        Intent intent = new Intent(this, FieldAppHomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The progress dialog is shown in onPreExecute and dismissed in onPostExecute. errorMessage is
     * written on the background thread and read afterwards in onPostExecute.
     */
    private class SubmitTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        private String errorMessage;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ReportSubmitDetailActivity.this);
            // A non-cancelable dialog keeps the screen blocked until the request ends.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_message));
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Safe to dereference because onSubmitClick checked location before starting the task.
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            try {
                ApiClient client = new ApiClient();
                // A road form takes precedence. A road form and a re-inspection together are sent
                // only as the road form.
                if (roadCheckingForm != null) {
                    SimpleResult result = client.submitRoadChecking(ReportSubmitDetailActivity.this, null, path, categoryName, null,
                            0, 0, latLng, description, roadCheckingForm, false, null, null, null, null, null, manualAddress, null, null);
                    if (result != null && !result.isSuccess() && result.getError() != null)
                        errorMessage = result.getError().getMessage();
                    return result != null && result.isSuccess();
                }
                // New reports and re-inspections both use this call. A new report passes a null
                // issue id.
                IssueDetailsResult result = client.submitReInspection(new File(path), videoPost ? "video" : "image", categoryName,
                        categoryId, subCategoryId, latLng, description, manualAddress, reInspection != null ? reInspection.getIssueId() : null);
                // The server's message is kept only on a failure that carries an error object.
                // Otherwise onPostExecute falls back to msg_report_not_submitted.
                if (result != null && !result.isSuccess() && result.getError() != null)
                    errorMessage = result.getError().getMessage();
                return result != null && result.isSuccess();
            } catch (StatusException e) {
                errorMessage = e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // This runs before the isFinishing check, so the sent form is removed from drafts even
            // when the screen is closing.
            if (success && roadCheckingForm != null) { // a sent form leaves the drafts, as a synced field report does
                try {
                    UMApp.getInstance().getDbHelper().deleteById(RoadCheckingForm.class, roadCheckingForm.getId());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (isFinishing())
                return;
            progressDialog.dismiss();
            final MessageDialog dialog = new MessageDialog(ReportSubmitDetailActivity.this);
            dialog.setMessage(success ? getString(R.string.msg_report_submitted)
                    : (errorMessage != null ? errorMessage : getString(R.string.msg_report_not_submitted)));
            // Only success wires OK to goHome. After a failure the listener is left unset, and
            // nothing here leaves the screen.
            if (success) {
                dialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        goHome();
                    }
                });
            }
            dialog.show();
        }
    }
}
