/*
 * Shows a breakdown of field reports for one overview entry, either per ward or per subcategory,
 * and opens the matching report list when a row is tapped. onCreate copies the launch extras into
 * fields, and populateViews sets the header texts and calls loadDetails. loadDetails starts a
 * FieldReportDetailTask on the thread pool behind a progress dialog. The task's listener either
 * handles error codes 104 and 302 or inflates one row per result entry into the main layout, and
 * each row's tag carries what its click handler needs. The header and filter fields read in
 * onCreate are passed on unchanged to OverviewReportsActivity, and onDestroy dismisses the dialog
 * and cancels the task.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import app.task.FieldReportDetailTask;
import app.task2.ApiTask;
import app.util.ActivityUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.FieldReportStaticOverviewSubDetailResult;
import com.fendevel.smartcity311.network.result.OverviewDetailResult;

import java.sql.SQLException;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class OverviewInnerDetailActivity extends RoboActivity {

    @InjectView(R.id.tfTitle) private TextView titleView;
    @InjectView(R.id.textType) private TextView typeView;
    @InjectView(R.id.llMain) private LinearLayout itemsLayout;
    /**
     * Chooses which result list is rendered: only "Wards" and "SubCategories" add rows, compared
     * case-sensitively. It is set from the "type" extra.
     */
    private String overviewType;
    /**
     * Shown as the title and forwarded as the "title" extra. In the ward flow it is also looked up
     * as a zone name, and in the subcategory flow it is passed as the category name.
     */
    private String headerText;
    private String reportTypeFilter;
    private String reportStatusFilter;
    /**
     * Created anew on each loadDetails call, then dismissed by the task listener or, if still
     * showing, by onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so the listener can read its result and onDestroy can cancel it.
     */
    private FieldReportDetailTask detailTask;
    /**
     * These values are copied onto the task before it runs: detailType as keyword, the two flags
     * as they are, zoneId as note and categoryId as remark.
     */
    private String detailType;
    /**
     * Both flags stay false when the launch extras lack their keys.
     */
    private boolean myOverview = false;
    private boolean uniqueUser = false;
    private String zoneId;
    private String categoryId;

    /**
     * Opens OverviewReportsActivity filtered to one subcategory, forwarding the title and both
     * filters. If any of the four ids or names is null, an error dialog is shown instead, so no
     * partial category filter is sent.
     */
    private void startReportActivity(String categoryId, String categoryName, String subcategoryId, String subcategoryName){
        if(categoryId != null && categoryName != null && subcategoryId != null && subcategoryName != null) {
            Intent intent = new Intent(this, OverviewReportsActivity.class);
            intent.putExtra("title", headerText);
            intent.putExtra(OverviewReportsActivity.EXTRA_REPORT_TYPE_FILTER, reportTypeFilter);
            intent.putExtra(OverviewReportsActivity.EXTRA_REPORT_STATUS_FILTER, reportStatusFilter);

            intent.putExtra(OverviewReportsActivity.extraCatId, categoryId);
            intent.putExtra(OverviewReportsActivity.extraCatName, categoryName);
            intent.putExtra(OverviewReportsActivity.extraSubcatId, subcategoryId);
            intent.putExtra(OverviewReportsActivity.extraSubcatName, subcategoryName);
            startActivity(intent);
        } else {
            MessageDialog md = new MessageDialog(this);
            md.setMessage("Invalid Request Information");
            md.show();
        }
    }

    /**
     * Looks up headerText as a zone name and the tapped ward name in the local database, taking
     * the first match of each by exact name. When both are found, it opens the report list with
     * their ids and names.
     */
    private void openWardReports(String wardName){
        Zone zone = null;
        Ward ward = null;
        // A SQLException is only printed, leaving whichever lookup did not finish as null, which
        // then falls through to the checks below.
        try {
            zone = UMApp.getInstance().getDatabaseHelper().getDao(Zone.class).queryBuilder().where().eq("name", headerText).queryForFirst();
            ward = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where().eq("name", wardName).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(zone != null && ward != null) {
            Intent intent = new Intent(this, OverviewReportsActivity.class);
            intent.putExtra("title", headerText);
            intent.putExtra(OverviewReportsActivity.EXTRA_REPORT_TYPE_FILTER, reportTypeFilter);
            intent.putExtra(OverviewReportsActivity.EXTRA_REPORT_STATUS_FILTER, reportStatusFilter);
            intent.putExtra(OverviewReportsActivity.extraZoneId, (zone.getZoneId()));
            intent.putExtra(OverviewReportsActivity.extraWardId, (ward.getWardId()));
            intent.putExtra(OverviewReportsActivity.extraZoneName, zone.getName());
            intent.putExtra(OverviewReportsActivity.extraWardName, ward.getName());
            startActivity(intent);
        } else if(wardName != null && wardName.equalsIgnoreCase("Unknown Ward")) {
            Intent intent = new Intent(this, OverviewReportsActivity.class);
            intent.putExtra("title", headerText);
            intent.putExtra(OverviewReportsActivity.EXTRA_REPORT_TYPE_FILTER, reportTypeFilter);
            intent.putExtra(OverviewReportsActivity.EXTRA_REPORT_STATUS_FILTER, reportStatusFilter);
            intent.putExtra(OverviewReportsActivity.extraZoneId, ("unknown"));
            intent.putExtra(OverviewReportsActivity.extraWardId, ("unknown"));
            intent.putExtra(OverviewReportsActivity.extraZoneName, "Unknown Zone");
            intent.putExtra(OverviewReportsActivity.extraWardName, "Unknown Ward");
            startActivity(intent);
        } else {
            MessageDialog md = new MessageDialog(this);
            md.setMessage("Invalid Zone-Ward Information");
            md.show();
        }
    }

    public void loadDetails() {
        // When hasNoNetwork returns true, nothing is loaded and no dialog is shown.
        if (hasNoNetwork()) return;
        //show loading
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog but an outside touch cannot. Cancelling only hides
        // it, because no cancel listener is set, so the task keeps running.
        progressDialog.setCancelable(true);
        // The message reads the title view, which populateViews has already filled from headerText
        // before calling this method.
        progressDialog.setMessage("Please Wait..." + "\n" + "Loading "+titleView.getText().toString());
        progressDialog.show();


        this.detailTask = new FieldReportDetailTask( this);
        this.detailTask.setKeyword(detailType);
        this.detailTask.setMyOverview(myOverview);
        this.detailTask.setUniqueUser(uniqueUser);
        this.detailTask.setNote(zoneId);
        this.detailTask.setRemark(categoryId);
        this.detailTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean controlNotUsed) {

                // Dismissal comes first so the dialog closes on success and on every failure path.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                FieldReportStaticOverviewSubDetailResult result = detailTask.getResult();
                // On failure only codes 104 and 302 react. Any other code, or a null result or
                // error, does nothing beyond closing the dialog.
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if(result.getError().getCode() == 104){ // the error message carries a URL to open
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        }  else if(result.getError().getCode() == 302){ // clear the login flag and return to the home screen
                            final MessageDialog messageDialog = new MessageDialog(OverviewInnerDetailActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                    // The logged-in flag is cleared before the home screen starts.
                                    // NEW_TASK with CLEAR_TOP removes activities stacked above an
                                    // existing home screen instance, and finish closes this one.
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent i = new Intent(OverviewInnerDetailActivity.this,FieldAppHomeScreenActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            messageDialog.show();
                        }
                    }
                } else {
                    // Rows are appended to itemsLayout without clearing it, so each successful
                    // load adds to any rows already there.
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // equals is called on overviewType, so it has to be set by the "type" extra
                    // before a successful result arrives.
                    if(overviewType.equals("Wards") && result.getWard_wise() != null){
                        // Like the subcategory branch, a success result without ward_wise adds no
                        // rows.
                        for (FieldReportStaticOverviewSubDetailResult.WardArray wardSummary: result.getWard_wise()) {
                            View row = inflater.inflate(R.layout.item_stuff_filter, null);
                            TextView type = (TextView)row. findViewById(R.id.tvTitle);
                            final TextView counter = (TextView)row.findViewById(R.id.tvCounter);
                            final LinearLayout llRow = (LinearLayout)row.findViewById(R.id.llRow);
                            type.setText(wardSummary.getWard_name());
                            counter.setText(""+wardSummary.getTotal());
                            // The tag holds only the ward name; openWardReports resolves zone and
                            // ward ids from the local database when the row is tapped.
                            llRow.setTag(wardSummary.getWard_name());
                            itemsLayout.addView(row);
                            llRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openWardReports((String)v.getTag());
                                }
                            });
                        }
                    } else if(overviewType.equals("SubCategories")){
                        // A null subcategory list adds no rows. Any overviewType other than the
                        // two handled here also adds none.
                        if(result.getSubcategory_wise() != null) {
                            for (FieldReportStaticOverviewSubDetailResult.SubCategoryArray subCategorySummary : result.getSubcategory_wise()) {
                                View row = inflater.inflate(R.layout.item_stuff_filter, null);
                                TextView type = (TextView) row.findViewById(R.id.tvTitle);
                                final TextView counter = (TextView) row.findViewById(R.id.tvCounter);
                                final LinearLayout llRow = (LinearLayout) row.findViewById(R.id.llRow);
                                type.setText(subCategorySummary.getCategory_info().getSubcategory_name());
                                counter.setText(""+subCategorySummary.getTotal());
                                itemsLayout.addView(row);
                                // The whole summary object is the tag, so the click takes the
                                // subcategory id from get_id() and the name from
                                // getCategory_info(). The category id and name come from the
                                // categoryId and headerText fields.
                                llRow.setTag(subCategorySummary);
                                llRow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FieldReportStaticOverviewSubDetailResult.SubCategoryArray subCategoryArray = (FieldReportStaticOverviewSubDetailResult.SubCategoryArray)v.getTag();
                                        if(subCategoryArray != null) {
                                            startReportActivity(categoryId, headerText, subCategoryArray.get_id().getSubcategory_id(), subCategoryArray.getCategory_info().getSubcategory_name());
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        // The shared thread pool is used instead of the serial default executor, so this task does
        // not queue behind other AsyncTasks.
        this.detailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected boolean hasNoNetwork() {
        // Returns the helper's result; true makes loadDetails stop before any dialog or task is
        // created.
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    public void btnBackClicked(View v){
        finish();
    }
    @Override
    protected void onCreate(Bundle bundle) {
        // Each field is set only when its key is present, so a missing key keeps the default: null
        // for strings, false for the two flags.
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_overview_inner_detail);
        OverviewDetailResult.InnerOverviewDetail innerData = null;
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            if(extras.containsKey("inner_data")){
                innerData = (OverviewDetailResult.InnerOverviewDetail)extras.getSerializable("inner_data");
            }
            if(extras.containsKey("type")){
                overviewType = extras.getString("type");
            }
            if(extras.containsKey("header_text")){
                headerText = extras.getString("header_text");
            }
            if(extras.containsKey(OverviewReportsActivity.EXTRA_REPORT_TYPE_FILTER)){
                reportTypeFilter = extras.getString(OverviewReportsActivity.EXTRA_REPORT_TYPE_FILTER);
            }
            if(extras.containsKey(OverviewReportsActivity.EXTRA_REPORT_STATUS_FILTER)){
                reportStatusFilter = extras.getString(OverviewReportsActivity.EXTRA_REPORT_STATUS_FILTER);
            }
            if(extras.containsKey("detail_type")){
                detailType = extras.getString("detail_type");
            }
            if(extras.containsKey("my_overview")){
                myOverview = extras.getBoolean("my_overview");
            }
            if(extras.containsKey("unique_user")){
                uniqueUser = extras.getBoolean("unique_user");
            }
            if(extras.containsKey("zone_id")){
                zoneId = extras.getString("zone_id");
            }
            if(extras.containsKey("categoryId")){
                categoryId = extras.getString("categoryId");
            }
        }
        // populateViews runs last because it needs overviewType and headerText, and it starts the
        // load.
        populateViews();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving its activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (detailTask != null) {
            // cancel(true) may also interrupt the task's thread if it is still running.
            detailTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * The header texts are set before loadDetails because the progress message reads titleView.
     */
    void populateViews(){
        typeView.setText(this.overviewType);
        titleView.setText(this.headerText);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadDetails();
    }
}
