/*
 * Lets a user choose between grid and nodal officer selection and relays the choice made on a
 * follow-up screen back to its own caller. onCreate reads the transfer flag, filter type,
 * complaint flag and channel id, then sets up the toolbar, which loads officers at once unless the
 * screen came from a transfer. loadOfficers runs FetchUsersTask and refills the static officers
 * and secretOfficers lists, split by the secret flag or the Grid officer type depending on
 * organization and channel. In transfer mode a successful load opens the grid selector. Replies to
 * request 11 that carry a user id or an agency are copied into this activity's result before it
 * finishes.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import app.util.ActivityUtils;
import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.CaltaLixActivity;
import com.fendevel.smartcity311.network.result.FetchUserResult;
import com.fendevel.smartcity311.network.result.InnerUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.FetchUsersTask;

public class NodalOfficerActivity extends AppCompatActivity {
    /**
     * Request parameters sent to FetchUsersTask by loadOfficers; a null value is left out of the
     * role and ward lists.
     */
    String agencyId;
    String departmentId;
    String userTypeId;
    String parentId;
    String nodalId;
    private Toolbar toolbar;
    private TextView titleView;
    private FetchUsersTask officerTask;

    /**
     * Public and static, so they are shared by every instance and outlive this activity; each
     * completed, non-cancelled load clears both before refilling.
     */
    public static List<InnerUser> officers = new ArrayList<>();
    public static List<InnerUser> secretOfficers = new ArrayList<>();
    /**
     * Default filter, replaced by the filter_type extra when given, and sent as the task's role
     * id.
     */
    String filterType = "statutary_filter";
    /**
     * Set from the from_transfer extra; it skips the initial load and changes what the grid and
     * nodal buttons do.
     */
    private boolean fromTransfer = false;
    private boolean isAirpComplaint;

    /**
     * Empty unless the channelID extra is set; compared against a fixed channel id in
     * loadOfficers.
     */
    private String channelId = "";


    /**
     * Called at the end of onCreate, after the extras are read, because fromTransfer decides here
     * whether officers load immediately.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvActionBarTitle);

        setSupportActionBar(toolbar);

        // The default title is hidden because the text goes in tvActionBarTitle instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView.setText(getString(R.string.select_officer));

        if (!fromTransfer)
        {
            loadOfficers(null);
        }

    }

    /**
     * Every selector uses request code 11, so onActivityResult treats their replies alike.
     */
    private void openGridOfficerSelector() {
        Intent intent = new Intent(this, SelectNodalOfficerActivity.class);
        Bundle bundle =  new Bundle();
        bundle.putString("user_type","grid");

        intent.putExtras(bundle);
        startActivityForResult(intent, 11);
    }

    private void openNodalOfficerSelector() {
        Intent intent = new Intent(this, SelectNodalOfficerActivity.class);
        Bundle bundle =  new Bundle();
        // The complaint flag is passed to the nodal selector but not to the grid one.
        bundle.putBoolean("IsAirpComplaint",isAirpComplaint);

        bundle.putString("user_type","node");
        intent.putExtras(bundle);
        startActivityForResult(intent, 11);
    }
    private void openAgencyOfficerSelector() {
        Intent intent = new Intent(this, CaltaLixActivity.class);
        intent.putExtra("filter_type","agency_filter");
        intent.putExtra("IsAirpComplaint",isAirpComplaint);
        intent.putExtra("officer_type","Nodal");
        // The user_type extra is added only when the logged-in user's officer type is Grid.
        if (UMApp.getInstance().getPreferences().getUser().getOfficer_type().equals("Grid"))
        intent.putExtra("user_type","Grid");
        intent.putExtra("from_transfer", fromTransfer);

        startActivityForResult(intent, 11);
    }

    /**
     * A non-empty officer_type is sent as the sort-by value; null or empty leaves it unset.
     */
    public void loadOfficers(String officer_type) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        // The offline check comes after the dialog is shown, so the dialog is dismissed before
        // returning, and no task is started.
        if (isOffline()) {
            progressDialog.dismiss();
            return;
        }

        officerTask = new FetchUsersTask(NodalOfficerActivity.this);
        officerTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (isFinishing()) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed()) return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A cancelled load returns before the lists are cleared, so the previous lists
                // stay.
                if (cancelled) {
                    return;
                }

                FetchUserResult result = officerTask.getResult();
                // Both lists are cleared before the success check, so a failed load leaves them
                // empty.
                officers.clear();
                secretOfficers.clear();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String link = result.getError().getMessage();
                            if (!((link.startsWith("http://")) || (link.startsWith("https://")))) {
                                link = "http://" + link;
                            }

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(intent);
                        }
                        else if (result.getError() != null) {
                            MessageDialog dialog = new MessageDialog(NodalOfficerActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }
                    } else {
                        MessageDialog dialog = new MessageDialog(NodalOfficerActivity.this);
                        dialog.setMessage(getString(R.string.error_fetch_officer));
                        dialog.show();
                    }
                } else {
                    // For one fixed organization id together with one fixed channel id, users are
                    // split by the secret flag; otherwise, for four fixed organization ids,
                    // Grid-type users go to secretOfficers and the rest to officers. Any other
                    // organization leaves both lists empty.
                    if (UMApp.getInstance().getPreferences().getOrganizationId().equals("581dbd1128ebee496e51cc61") && Objects.equals(channelId, "5aa0e0ed28ebee5409b67feb")){
                        for (int i = 0; i < result.getUser().size(); i++) {
                            if (result.getUser().get(i).isIs_secret_user())
                            {
                                secretOfficers.add(result.getUser().get(i));

                            }
                            else {
                                officers.add(result.getUser().get(i));
                            }
                        }

                    }
                    else
                    {
                        if (UMApp.getInstance().getPreferences().getOrganizationId().equals("5abdccfe28ebeedc49f334c2") ||
                                UMApp.getInstance().getPreferences().getOrganizationId().equals("581dbd1128ebee496e51cc61") ||
                                UMApp.getInstance().getPreferences().getOrganizationId().equals("628e23bb28ebeef740e6e80e")||
                                UMApp.getInstance().getPreferences().getOrganizationId().equals("6053495128ebeea3038b4567")) {
                            for (int i = 0; i < result.getUser().size(); i++) {
                                // The officer type is compared ignoring case, and a null type
                                // counts as not Grid.
                                if (result.getUser().get(i).getOfficer_type() != null &&
                                        result.getUser().get(i).getOfficer_type().equalsIgnoreCase("Grid")) {
                                    secretOfficers.add(result.getUser().get(i));
                                } else
                                    officers.add(result.getUser().get(i));
                            }
                        }
                    }
                    // In transfer mode the grid selector opens only after a successful load.
                    if (NodalOfficerActivity.this.fromTransfer)
                    {
                        openGridOfficerSelector();
                    }

                }
            }
        });

        // An id of "0" is treated as unset and becomes an empty string, which is still added to
        // the lists below; for example, userTypeId "0" sends roleNames [""].
        if (userTypeId != null && userTypeId.equals("0")) {
            userTypeId = "";
        }

        if (nodalId != null && nodalId.equals("0")) {
            nodalId = "";
        }

        // The task's generic setters carry the agency, the department and the filter type.
        officerTask.setUserName(agencyId);
        officerTask.setSortOrder(departmentId);
        officerTask.setRoleId(filterType);
        ArrayList<String> roleNames = new ArrayList<>();
        if (userTypeId != null) {
            roleNames.add(userTypeId);
        }
        if (parentId != null) {
            roleNames.add(parentId);
        }
        if (!StringUtils.nullToEmpty(officer_type).equals(""))
            officerTask.setSortBy(officer_type);
        ArrayList<String> wardNames = new ArrayList<>();
        if (nodalId != null) {
            wardNames.add(nodalId);
        }
        officerTask.setRoleNames(roleNames);
        officerTask.setWardNames(wardNames);

        // From Honeycomb on, execute() runs tasks serially, so the thread pool is named
        // explicitly.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            officerTask.execute();
        } else {
            officerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns true when offline, as reported by ActivityUtils.showNoInternetIfOffline.
     */
    protected boolean isOffline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Replies without data are ignored and the incoming result code is not checked. A reply to
     * request 11 with a user id, or with an agency id and name, is relayed to the caller with
     * RESULT_CANCELED and the screen finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == 11) {
            if (data.hasExtra("extra_request.user.id")) {
                String officerId = data.getExtras().getString("extra_request.user.id");

                Intent replyData = new Intent();
                replyData.putExtra("extra_request.user.id", officerId);

                setResult(RESULT_CANCELED, replyData);
                finish();
            }
            // When both keys are present, this setResult replaces the one above, since the later
            // call's data is what the caller receives.
            if (data.hasExtra("AgencyID")) {
                Intent replyData = new Intent();
                replyData.putExtra("AgencyID", data.getExtras().getString("AgencyID"));
                replyData.putExtra("AgencyName", data.getExtras().getString("AgencyName"));

                setResult(RESULT_CANCELED, replyData);
                finish();
            }
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nodal_officer);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            if (extras.containsKey("from_transfer")) {
                fromTransfer = extras.getBoolean("from_transfer");

            }
            if (extras.containsKey("filter_type")) {
                filterType = extras.getString("filter_type");
            }
            if (extras.containsKey("IsAirpComplaint")) {
                isAirpComplaint = extras.getBoolean("IsAirpComplaint");

            }
            if (extras.containsKey("channelID")) {
                channelId = extras.getString("channelID");
            }
        }
        setupToolbar();
    }

    /**
     * In transfer mode Grid reloads officers of type Grid, and the load's success opens the grid
     * selector; otherwise the selector opens directly.
     */
    public void onGridClick(View view) {
        if (fromTransfer)
        {
            loadOfficers("Grid");
        }
        else
        openGridOfficerSelector();
    }

    /**
     * In transfer mode the user goes to the agency-filter screen instead of the nodal selector.
     */
    public void onNodalClick(View view) {
        if (fromTransfer)
        {
            openAgencyOfficerSelector();
        }
        else
        openNodalOfficerSelector();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
