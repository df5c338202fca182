/*
 * Shows the saved draft inspection reports, lets the user select, delete or sync them, and runs a
 * sync one report at a time. A sync treats selectedReports as a queue whose head, index 0, goes
 * through uploadSelfie, uploadImage and syncLocation, where RoadCheckingTask posts it. Success
 * removes the head through RemovalRunnable and failure through markSyncFailed, and each then
 * starts the next head. syncedCount, failedCount and totalToSync are shared by these callbacks,
 * and the run ends with a summary once the first two add up to the third. loadDraftReports must
 * fill the S3 keys and bucket before any upload.
 */
package com.fendevel.smartcity311.fieldapp;

import app.task.RoadCheckingTask;
import app.task2.ApiTask;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.PlayVideoActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.model.InspectionReports;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.File;
import java.security.Security;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class ViewDraftReportsActivity extends RoboActivity {
    @InjectView(R.id.tfTitle)
    private TextView title;
    @InjectView(R.id.tfTitleFull)
    private TextView titleFull;
    @InjectView(R.id.tfTotalReports)
    private TextView totalReportsText;

    @InjectView(R.id.btnSelectAll)
    private TextView selectAllButton;
    @InjectView(R.id.llDraftFooter)
    LinearLayout draftFooter;
    @InjectView(R.id.lNoIssues)
    ViewGroup noIssuesView;

    @InjectView(R.id.lvForm)
    private ListView listView;

    /**
     * Created in syncLocation for a run and dismissed when the run ends or stops offline;
     * RemovalRunnable also reads and dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * reports backs the adapter. selectedReports is the sync queue: onSyncReports rebuilds it, and
     * it shrinks from index 0 as each report finishes.
     */
    List<InspectionReports> reports, selectedReports;
    private RoadCheckingTask syncTask;


    ReportsAdapter adapter;
    private String deleteMessage = "";
    /**
     * Counters for one sync run. totalToSync is fixed when the run starts, and the run is complete
     * when syncedCount plus failedCount equals it.
     */
    int totalToSync = 0, syncedCount = 0, failedCount = 0;

    private String screenTitle = "";
    /**
     * Starts true because loadDraftReports selects every report; onSelectClick flips it.
     */
    private boolean allSelected = true;
    /**
     * Kept in step with the checkboxes by the row listener, onSelectClick and updateSelectedCount,
     * and shown in totalReportsText.
     */
    private int selectedCount = 0;

    /**
     * Filled by loadDraftReports from the asset database and used by both S3 uploads; they stay
     * empty strings if that read fails.
     */
    String accessKey="";
    String secretKey="";
    String bucketName="";

    AssetDatabaseHelper dbHelper;


    public void backClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_reports_draft);

        Bundle bundle = getIntent().getExtras();
        // Without a title extra the screen title stays empty.
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                screenTitle = bundle.getString("title");
            }
        }
        loadDraftReports();
    }

    /**
     * Toggles between selecting and clearing every report. It sets selectedCount directly to
     * reports.size() or 0 and swaps the button label to the opposite action.
     */
    public void onSelectClick(View view) {
        if (allSelected) {
            allSelected = false;
            selectAllButton.setText(getString(R.string.select_all));
            for (InspectionReports report : reports) {
                report.setIsSelected(false);
            }
            selectedCount = 0;
            totalReportsText.setText("Total Selected Reports: " + selectedCount);

        } else {
            allSelected = true;
            for (InspectionReports report : reports) {
                report.setIsSelected(true);
            }
            selectAllButton.setText(getString(R.string.unselect_all));
            selectedCount = reports.size();
            totalReportsText.setText("Total Selected Reports: " + selectedCount);

        }
        adapter.notifyDataSetChanged();
    }

    public void onSyncReports(View view) {
        // The queue holds the same report objects as reports, so a change made through either list
        // shows in both. Old error messages are cleared so that only this run's failures show.
        selectedReports = new ArrayList<>();
        for (int i = 0; i < reports.size(); i++) {
            if (reports.get(i).isSelected()) {
                InspectionReports inspectionReport = reports.get(i);
                reports.get(i).setErrorMessage(null);

                selectedReports.add(inspectionReport);
            }
            adapter.notifyDataSetChanged();

        }

        if (selectedReports != null) {
            // With nothing checked the run is refused and no counter changes.
            if (selectedReports.size() == 0) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("Please select atleast ONE Report");
                messageDialog.show();
                return;
            }
        }

        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);

        confirmDialog.setTitle(R.string.sync_form);
        confirmDialog.setMessage(R.string.msg_sync_this_report);
        confirmDialog.setNegativeButtonText(R.string.no);
        confirmDialog.setPositiveButtonText(R.string.yes);

        confirmDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

                // Offline, the run does not start; the confirm dialog is already closed.
                if (showNoInternetIfOffline()) {
                    return;
                }

                // A snapshot of the queue size, kept apart because the queue itself shrinks as
                // reports finish. E.g. 4 selected gives totalToSync 4, and the run ends after 4
                // outcomes in any mix of success and failure.
                totalToSync = selectedReports.size();
                syncedCount = 0;
                failedCount = 0;

                // Every step of the chain works on index 0 because each finished report is removed
                // from the queue.
                uploadSelfie(0);
            }
        });
        confirmDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmDialog.dismiss();

            }
        });
        confirmDialog.show();
    }


    @SuppressLint("Range")
    void loadDraftReports() {
        try {
            dbHelper=new AssetDatabaseHelper(this);
            dbHelper.prepareDatabase();

            Cursor cursor=dbHelper.queryDatabase("Select * from "+ AssetDatabaseHelper.TABLE_NAME);
            if (cursor.getCount()>0){
                // When the table has several rows, the last row's values win.
                while (cursor.moveToNext()){
                    // The access key, secret key and bucket name come from the columns
                    // COLUMN_LATITUDE, COLUMN_LONGITUDE and COLUMN_ID in that order.
                    accessKey=cursor.getString(cursor.getColumnIndex(""+AssetDatabaseHelper.COLUMN_LATITUDE));
                    secretKey=cursor.getString(cursor.getColumnIndex(""+AssetDatabaseHelper.COLUMN_LONGITUDE));
                    bucketName=cursor.getString(cursor.getColumnIndex(""+AssetDatabaseHelper.COLUMN_ID));
                }
            }
            cursor.close();
            dbHelper.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        title.setText(screenTitle);
        titleFull.setText(R.string.i_inspectionReportDraft);

        try {
            // Ordered on the date column. Every loaded report starts selected, to match
            // allSelected being true.
            reports = UMApp.getInstance().getDatabaseHelper().queryOrdered(InspectionReports.class, "date", false);
            noIssuesView.setVisibility(reports == null || reports.size() <= 0 ? View.VISIBLE : View.GONE);

            if (reports == null || reports.size() == 0) {
                draftFooter.setVisibility(View.GONE);
            } else {
                draftFooter.setVisibility(View.VISIBLE);
                for (InspectionReports inspectionReports:reports){
                    inspectionReports.setIsSelected(true);
                }
                selectedCount = reports.size();
                totalReportsText.setText("Total Selected Reports: " + selectedCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter reads reports directly, so later changes to the list show only after
        // notifyDataSetChanged.
        adapter = new ReportsAdapter();
        listView.setAdapter(adapter);


    }


    /**
     * Binds rows straight from reports. Each row's listeners capture that row's report and
     * position at bind time.
     */
    public class ReportsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (reports == null) {
                return 0;
            }
            return reports.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows reuse the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_view_report_draft, null);


                holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.dateView = (TypefaceTextView) convertView.findViewById(R.id.tvPosted);
                holder.titleView = (TypefaceTextView) convertView.findViewById(R.id.tfIssueTitle);
                holder.descriptionView = (TypefaceTextView) convertView.findViewById(R.id.tfDescription);
                holder.videoIcon = (ImageView) convertView.findViewById(R.id.imgVideoIcon);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.imgDelete);
                holder.errorIcon = (ImageView) convertView.findViewById(R.id.imgError);
                holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.cbIssue);
                holder.photoContainer = (FrameLayout) convertView.findViewById(R.id.flPhoto);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.photoContainer.setBackgroundResource(UMApp.getInstance().getPhotoBackground());


            InspectionReports currentReport = null;
            // A position past the end returns the view unbound, possibly still showing a recycled
            // row's data.
            if (reports.size() > position) {
                currentReport = reports.get(position);
            }
            if (currentReport == null) {
                return convertView;
            }

            // image path of the report
            final String thumbPath = currentReport.getImagePath();


            // set description of report


            holder.descriptionView.setMaxLines(2);
            holder.descriptionView.setMinLines(2);


            // Detached before setChecked so that rebinding a recycled row does not fire the
            // previous row's listener and change selectedCount.
            holder.selectCheckBox.setOnCheckedChangeListener(null);


            holder.selectCheckBox.setChecked(currentReport.isSelected());


            final InspectionReports finalCurrentReport = currentReport;
            final ViewHolder finalHolder = holder;
            holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each real toggle moves selectedCount by one. Setting the box to the state it
                    // already has does not call this listener again.
                    if (isChecked) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    totalReportsText.setText("Total Selected Reports: " + selectedCount);

                    finalCurrentReport.setIsSelected(isChecked);
                    finalHolder.selectCheckBox.setChecked(finalCurrentReport.isSelected());


                    notifyDataSetChanged();

                }
            });


            // A whitespace-only description counts as empty and shows an italic placeholder.
            if (!currentReport.getDescription().trim().equals("")) {
                holder.descriptionView.setText(currentReport.getDescription());
                holder.descriptionView.setAssetFromString("OpenSans-Regular");
            } else {
                holder.descriptionView.setText("No Description");
                holder.descriptionView.setAssetFromString("OpenSans-Italic");
            }

            // For video posts the image path holds the video location and is passed to
            // PlayVideoActivity.
            if (currentReport.isVideoPost()) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.photoView.setImageDrawable(null);
                holder.videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ViewDraftReportsActivity.this, PlayVideoActivity.class);
                        intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_URL, finalCurrentReport.getImagePath());
                        startActivity(intent);
                    }
                });
            } else {
                holder.videoIcon.setVisibility(View.GONE);
           // The thumbnail is only set for photo posts; video rows have their image cleared
           // above.
           holder.photoView.setImageURI(Uri.parse(thumbPath));


            }

            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);


            // Any non-null error message, set by markSyncFailed, shows the error icon; tapping the
            // icon shows the message.
            if (currentReport.getErrorMessage() != null) {
                holder.errorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.errorIcon.setVisibility(View.GONE);

            }
            holder.titleView.setText(currentReport.getCategoryName() + " - " + currentReport.getSubCategoryName());

            holder.dateView.setText(currentReport.getDate());
            // The delete listener keeps the position from bind time. ReportRemovalTask reads the
            // report at that position when the delete is confirmed.
            final int finalPosition = position;
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    confirmDelete(finalPosition, deleteMessage);
                }
            });

            holder.errorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMessage(finalCurrentReport.getErrorMessage());
                }
            });


            return convertView;
        }


        private class ViewHolder {
            private TypefaceTextView titleView;
            private TypefaceTextView descriptionView;
            private TypefaceTextView dateView;
            private ImageView photoView;
            private ImageView videoIcon;
            private ImageView deleteIcon;
            private ImageView errorIcon;
            private CheckBox selectCheckBox;
            private FrameLayout photoContainer;

        }
    }

    /**
     * Sends the report at queue position pos to the server after its media has been uploaded.
     * Reports without coordinates are logged and marked as failed.
     */
    private void syncLocation(int pos) {

        // The dialog is created for the first report of a run, or when none is open. It counts
        // up to the queue size at that moment.
        if (selectedReports != null && ((syncedCount + failedCount) == 0 || (progressDialog == null || !progressDialog.isShowing()))) {
            progressDialog = new ProgressDialog(this);


            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_draft_dialog_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(selectedReports.size());
           progressDialog.show();
        }
        final int position = pos;
        // pos is 0 in every run, so this is the queue head.
        InspectionReports report = selectedReports.get(position);
        // Both coordinates must be non-null and non-empty. They are then parsed as decimal
        // numbers.
        if (report.getLocation_latitude() != null && !report.getLocation_latitude().equalsIgnoreCase("") && report.getLocation_longitude() != null && !report.getLocation_longitude().equalsIgnoreCase("")) {
            LatLng latLng = new LatLng(Double.parseDouble(report.getLocation_latitude()), Double.parseDouble(report.getLocation_longitude()));

            syncTask = new RoadCheckingTask(this, new ApiTask.ResultListener() {
                @Override
                public void onResult(boolean success, boolean locationServiceOff) {


                    SimpleResult result = syncTask.getResult();
                    // The bar moves by one for each outcome, success or failure.
                    progressDialog.incrementProgressBy(1);
                    if (result != null && result.isSuccess()) {
                        // On success the row leaves reports at once and the queue 500 ms later in
                        // RemovalRunnable, which then starts the next report.
                        animateRemove(position, false);

                    } else {
                        // A failed result without an error object or message counts as an
                        // unknown error.
                        markSyncFailed(position, (result == null || result.getError() == null || result.getError().getMessage() == null) ? "Unknown Error" : (result.getError()).getMessage());

                        if (result != null && result.getError() != null && result.getError().getCode() == 104) {

                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 404) {
                            if (isFinishing()) {
                                return;
                            }
                            final MessageDialog mDialog = new MessageDialog(ViewDraftReportsActivity.this);
                            mDialog.setTitle(R.string.app_name);
                            mDialog.setMessage(result.getError().getMessage());
                            mDialog.setButtonText(R.string.re_enter);
                            mDialog.setButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mDialog.dismiss();
                                }
                            });
                            mDialog.show();

                        } else if (result != null && result.getError() != null && result.getError().getCode() == 406) {
                            if (isFinishing()) {
                                return;
                            }
                            final MessageDialog mDialog = new MessageDialog(ViewDraftReportsActivity.this);
                            mDialog.setTitle(R.string.app_name);
                            mDialog.setMessage(result.getError().getMessage());
                            mDialog.setButtonText(R.string.ok);
                            mDialog.setButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mDialog.dismiss();
                                    // The home screen chosen depends on the value of
                                    // UMApp.getInstance().getPreferences().getUserRole(): HomeActivity at 6 or more,
                                    // FieldAppHomeScreenActivity below that.
                                    if (UMApp.getInstance().getPreferences().getUserRole() >= 6) {
                                        Intent intent = new Intent(ViewDraftReportsActivity.this, HomeActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);

                                    } else {
                                        Intent intent = new Intent(ViewDraftReportsActivity.this, FieldAppHomeScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);

                                    }
                                    finish();
                                }
                            });
                            mDialog.show();


                        } else if (result != null && result.getError() != null && result.getError().getCode() == 302) {
                            if (isFinishing()) {
                                return;
                            }

                            // For 302 the button marks the user logged out in preferences, returns
                            // to StartActivity and finishes this screen.
                            final MessageDialog messageDialog = new MessageDialog(ViewDraftReportsActivity.this);
                            messageDialog.setMessage((result).getError().getMessage());
                            messageDialog.setTitleText(ViewDraftReportsActivity.this.getString(R.string.app_name));

                            messageDialog.setButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    UMApp.getInstance().getPreferences().setLogged(false);
                                    Intent intent = new Intent(ViewDraftReportsActivity.this, StartActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    ViewDraftReportsActivity.this.finish();
                                }
                            });
                            messageDialog.show();
                        }

                    }
                }
            }, latLng, report.getCategory(), report.getSubCategory(), null, null, UMApp.getVersionCode(this) + "", Build.VERSION.RELEASE, UMApp.getDeviceName());

            // Title and description are trimmed when passed to the task along with the image path,
            // which may by now be an S3 URL from uploadImage.
            String title = (report.getCategoryName() + " - " + report.getSubCategoryName());
            String description = report.getDescription();

            if (report.getSelfieImagePath() != null) {
                // setRoadName carries the selfie path, an S3 URL once uploadSelfie has rewritten
                // it.
                syncTask.setRoadName(report.getSelfieImagePath());

            }
            try {
                // A date that does not parse leaves the road type unset, and the sync still runs.
                syncTask.setRoadType(toIsoDate(report.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Logger.error("Title " + title);

            // From HONEYCOMB on, execute runs tasks one after another, so THREAD_POOL_EXECUTOR is
            // named to run this task on the pool.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                syncTask.execute((report.getImagePath()), title.trim(), description.trim());
            } else {
                syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, report.getImagePath(), title.trim(), description.trim());

            }
        } else {
            Logger.error("Location Not Found");
            // No request is made. The report fails at once, and markSyncFailed moves the chain on.
            progressDialog.incrementProgressBy(1);
            markSyncFailed(position, "Location Not Found");
        }

    }

    /**
     * Second step of the chain: uploads the report photo to S3 if it exists as a local file,
     * rewrites its path to the object URL, then calls syncLocation. Any exception before
     * syncLocation skips the upload and syncs anyway; one thrown by syncLocation marks the report
     * failed.
     */
    private void uploadImage(final int position) {
        // Tells the catch block whether syncLocation was already called, so a report is not synced
        // twice after an exception.
        boolean syncStarted = false;
        try {
            // Only a null or empty path takes this shortcut; any other value goes to the file
            // check.
            if (StringUtils.nullToEmpty(selectedReports.get(position).getImagePath()).equals("") && !StringUtils.nullToEmpty(selectedReports.get(position).getImagePath()).startsWith("https")) {
                syncStarted = true;
                syncLocation(position);
            }else{
                File file = new File(selectedReports.get(position).getImagePath());
                if (file.exists()) {

                    BasicAWSCredentials myCredentials = new BasicAWSCredentials(accessKey,secretKey);


                    AmazonS3 s3Client = new AmazonS3Client(myCredentials);
                    // Sets the JVM's DNS cache lifetime for successful lookups to 60 seconds; the
                    // setting covers the whole process.
                    Security.setProperty("networkaddress.cache.ttl" , "60");

                    s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
                    // The same endpoint is the prefix of the URL written back after the upload.
                    s3Client.setEndpoint(app.net.ApiClient.getS3Endpoint());

                    // Initializing the TransferUtility
                    TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
                    // The random UUID in the key keeps files with the same name from overwriting
                    // each other, e.g. fieldreports/images/<uuid>_photo.jpg.
                    String s = "fieldreports/images/" + java.util.UUID.randomUUID() + "_" + file.getName();


                    final TransferObserver observer = transferUtility.upload(

                            bucketName,                     /* The bucket to upload to */

                            s,                             /* The key for the uploaded object */

                            file                         /* The file where the data to upload exists */
                    );

                    observer.setTransferListener(new TransferListener() {

                        @Override

                        public void onStateChanged(int id, TransferState state) {

                            // Only COMPLETED moves the chain on; other states reported here are
                            // ignored.
                            if (state == TransferState.COMPLETED) {

                                // The path becomes endpoint + bucket + "/" + key, so syncLocation
                                // sends the uploaded location instead of the local path.
                                selectedReports.get(position).setImagePath(app.net.ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey());

                                syncLocation(position);

                            }

                        }

                        @Override

                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                            long ratio = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;

                        }

                        @Override

                        public void onError(int id, Exception ex) {

                            // When the screen is finishing, the error is dropped and not counted.
                            if (isFinishing()) {
                                return;
                            }

                            // Offline, the run stops. The dialog closes and the report stays at
                            // the queue head, uncounted, until a new run rebuilds the queue.
                            if (showNoInternetIfOffline()) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                return;
                            }
                            // Any other error counts as a failure and moves on to the next report.
                            failAndContinue(position, ex);
                        }


                    });

                }else{
                    // A path with no local file behind it, such as a URL, is sent as it stands.
                    syncStarted = true;
                    syncLocation(position);
                }
            }

        } catch (Exception ex) {
            if (syncStarted) {
                failAndContinue(position, ex);
            } else {
                syncLocation(position);
            }
        }
    }

    /**
     * First step of the chain for the queue head. It uploads a local selfie file to S3, rewrites
     * the selfie path to the object URL and continues with uploadImage. An empty path, a path with
     * no local file, or an exception before the upload starts skips straight to uploadImage. A
     * transfer error fails the report through failAndContinue.
     */
    final void uploadSelfie(final int position) {
        try {
            // Only a null or empty selfie path takes this shortcut.
            if (StringUtils.nullToEmpty(selectedReports.get(position).getSelfieImagePath()).equals("") && !StringUtils.nullToEmpty(selectedReports.get(position).getSelfieImagePath()).equals("https")) {
                uploadImage(position);
            }
            else {
                File file = new File(selectedReports.get(position).getSelfieImagePath());
                if (file.exists())
                {
                    BasicAWSCredentials myCredentials = new BasicAWSCredentials(accessKey,secretKey);


                    AmazonS3 s3Client = new AmazonS3Client(myCredentials);
                    Security.setProperty("networkaddress.cache.ttl" , "60");

                    s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
                    s3Client.setEndpoint(app.net.ApiClient.getS3Endpoint());
                    // Initializing the TransferUtility
                    TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
                    // Unlike photo keys, selfie keys have no random part, so two selfies with the
                    // same file name share one key.
                    String s = "fieldreports/selfie_photos/" + file.getName();

                    final TransferObserver observer = transferUtility.upload(

                            bucketName,     /* The bucket to upload to */

                            s,    /* The key for the uploaded object */

                            file        /* The file where the data to upload exists */
                    );

                    observer.setTransferListener(new TransferListener() {

                        @Override

                        public void onStateChanged(int id, TransferState state) {

                            if (state == TransferState.COMPLETED) {

                                // Rewritten before uploadImage so that syncLocation later sends
                                // the URL through setRoadName.
                                selectedReports.get(position).setSelfieImagePath(app.net.ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey());


                                uploadImage(position);

                            }

                        }

                        @Override

                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                            long ratio = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;

                        }

                        @Override

                        public void onError(int id, Exception ex) {

                            if (isFinishing()) {
                                return;
                            }

                            // Same offline stop as the photo upload: the dialog closes and the
                            // report stays queued and uncounted.
                            if (showNoInternetIfOffline()) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                return;
                            }
                            failAndContinue(position, ex);
                        }


                    });

                }else{
                    uploadImage(position);
                }
            }

        } catch (Exception ex) {
            uploadImage(position);
        }
    }


    /**
     * Converts a stored date in the form dd-MMM-yyyy hh:mm a, read in the device's default time
     * zone and locale, to yyyy-MM-dd'T'HH:mm:ss in UTC with +00:00 appended. E.g. 02:30 PM in a
     * UTC+05:30 zone becomes 09:00:00. Text that does not match throws ParseException.
     */
    private static String toIsoDate(String date) throws ParseException {
        Date newDate = new SimpleDateFormat("dd-MMM-yyyy hh:mm a").parse(date);

        SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        isoDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        return isoDate.format(newDate) + "+00:00";

    }

    /**
     * Failure path for transfer errors and exceptions. It moves the bar only when the dialog is
     * showing and uses the exception message, or Unknown Error when there is none. markSyncFailed
     * then removes the head and continues.
     */
    private void failAndContinue(int position, Exception ex) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.incrementProgressBy(1);
        }
        markSyncFailed(position, (ex == null || ex.getMessage() == null) ? "Unknown Error" : ex.getMessage());
    }

    /**
     * Counts the head as failed and stores the message on the matching report in reports, so its
     * row shows the error icon. It then removes the head from the queue. Next it either starts the
     * new head or, when the counts reach totalToSync, shows the summary.
     */
    private void markSyncFailed(int position, String errorMessage) {
        failedCount++;
        // Looked up by id because a report's place in reports differs from its place in the queue.
        // indexOfReport returns 0 when no id matches.
        int index = indexOfReport(selectedReports.get(position).getId(), reports);
        reports.get(index).setErrorMessage(errorMessage);
        selectedReports.remove(position);


        // E.g. totalToSync 3 with 1 synced and now 1 failed gives 2, so the next head starts; at 3
        // the else branch runs.
        if ((syncedCount + failedCount) < totalToSync) {
            if (showNoInternetIfOffline()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                adapter.notifyDataSetChanged();
                return;
            }

            uploadSelfie(0);


        } else {
            // A finishing screen gets no summary.
            if (isFinishing()) {
                return;
            }
            // The summary appears once the whole run has been counted; a run cut short while
            // offline ends without one.
            if ((syncedCount + failedCount) == totalToSync) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage(String.format("%d Report successfully synced with server. %d Report failed in syncing", syncedCount, failedCount));
                messageDialog.show();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the no-internet dialog and returns true when there is no network, and callers then
     * stop. While the activity is finishing it returns false even offline, so callers carry on.
     */
    final boolean showNoInternetIfOffline() {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (isFinishing()) {
                return false;
            }

            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.msg_no_internet);
            messageDialog.show();
            return true;
        }
        return false;
    }

    private void showMessage(String message) {

        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage(message);
        messageDialog.show();
    }

    /**
     * Shared by sync success (allScreenSync false) and user delete (true). On sync,
     * removeFromDraft takes the report out of reports at once; on delete only the row animates.
     * Either way a ReportRemovalTask runs after the 500 ms animation to finish the removal.
     */
    private void animateRemove(int position, boolean allScreenSync) {

        Animation anim1 = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        anim1.setDuration(500);


        if (!allScreenSync) {
            removeFromDraft(selectedReports.get(position).getId(), anim1);

        } else {
            View v = UMApp.getViewByPosition(position, listView);
            if (v != null) {
                v.startAnimation(anim1);
            }


        }

        Handler handler = new Handler();
        // The delay equals the animation length, so the list changes only after the slide-out.
        handler.postDelayed(new ReportRemovalTask(this, allScreenSync, position), anim1.getDuration());

    }

    /**
     * Only the positive button removes anything, using the position bound to the tapped row.
     */
    private void confirmDelete(final int position, String message) {

        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);

        confirmDialog.setTitle(R.string.delete_report);
        confirmDialog.setMessage(R.string.delete_inspection_message);
        confirmDialog.setNegativeButtonText(R.string.no);
        confirmDialog.setPositiveButtonText(R.string.yes);

        confirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                animateRemove(position, true);

            }
        });
        confirmDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Removes the report with this id from reports and refreshes the selected count;
     * RemovalRunnable notifies the adapter later. Always returns 0.
     */
    private int removeFromDraft(int id, Animation anim1) {
        int index = indexOfReport(id, reports);
        reports.remove(index);
        updateSelectedCount();
        // index, the report's place before removal, picks the row to animate.
        View v = UMApp.getViewByPosition(index, listView);
        if (v != null) {
            v.startAnimation(anim1);
        }
        return 0;
    }

    /**
     * Linear search by id. It returns 0 both for a match in the first place and for no match, so
     * callers must pass an id that is present.
     */
    public int indexOfReport(int id, List<InspectionReports> list) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;

            }
        }

        return 0;
    }

    /**
     * Recounts from the isSelected flags instead of adjusting the count, so it stays right after
     * rows are removed. When reports is null the count is left as it is.
     */
    void updateSelectedCount() {
        if (reports == null) {
            return;
        }
        int selectedCount = 0;
        for (InspectionReports report : reports) {
            if (report.isSelected()) {
                selectedCount++;
            }
        }
        this.selectedCount = selectedCount;
        totalReportsText.setText("Total Selected Reports: " + this.selectedCount);
    }



}
