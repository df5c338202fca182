/*
 * Shows one officer's profile and activity statistics, fetched by the id passed in EXTRA_USER_ID.
 * onCreate reads the id, and if it is non-empty, loadProfile checks the network first. It then
 * shows a blocking progress dialog and runs OfficerProfileTask on the thread pool. The result
 * listener dismisses the dialog and either hands the user to showUser, opens a browser for error
 * code 104, or shows a generic error. showUser fills the text views, converting second-based
 * timestamps through formatDate and deciding the employee-id row from module actions stored in
 * preferences. The loaded user stays in a field so photoThumbClick can pass the avatar to
 * ShowPhotoActivity.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.NetworkUtil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.ShowPhotoActivity;
import com.fendevel.smartcity311.model.ModuleAction;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.OfficerProfileResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.OfficerProfileTask;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

public class ProfileDetailActivity extends RoboActivity {

    /**
     * Intent extra key for the officer id; if it is missing or empty, nothing is loaded and the
     * views keep their layout contents.
     */
    public static String EXTRA_USER_ID = "extra.userid";

    @InjectView(R.id.tvName)
    private TypefaceTextView nameView;
    @InjectView(R.id.tvDesignation)
    private TypefaceTextView designationView;
    @InjectView(R.id.tvZoneName)
    private TypefaceTextView zoneNameView;
    @InjectView(R.id.tvWardName)
    private TypefaceTextView wardNameView;
    @InjectView(R.id.tvPhone)
    private TypefaceTextView phoneView;
    @InjectView(R.id.tvEmail)
    private TypefaceTextView emailView;
    @InjectView(R.id.tvRegDate)
    private TypefaceTextView regDateView;
    @InjectView(R.id.tvLastLoginDate)
    private TypefaceTextView lastLoginDateView;
    @InjectView(R.id.tvTotalLoginCount)
    private TypefaceTextView loginCountView;
    @InjectView(R.id.tvLastPostDate)
    private TypefaceTextView lastPostDateView;

    @InjectView(R.id.tvTotalTicketCount)
    private TypefaceTextView totalTicketCountView;
    @InjectView(R.id.tvAveragePerDay)
    private TypefaceTextView averagePerDayView;
    @InjectView(R.id.tvThisMonthCount)
    private TypefaceTextView thisMonthCountView;
    @InjectView(R.id.tvLastMonthCount)
    private TypefaceTextView lastMonthCountView;

    @InjectView(R.id.tvTotalCommentCount)
    private TypefaceTextView totalCommentCountView;

    @InjectView(R.id.tvLastGPSPostDate)
    private TypefaceTextView lastGpsPostDateView;
    @InjectView(R.id.tvTotalAttendanceCount)
    private TypefaceTextView totalAttendanceCountView;

    @InjectView(R.id.tvLastRCFPostDate)
    private TypefaceTextView lastRcfPostDateView;
    @InjectView(R.id.tvTotalRCFCount)
    private TypefaceTextView totalRcfCountView;

    @InjectView(R.id.ivPhoto)
    private ImageView photoView;
    @InjectView(R.id.flPhoto)
    private FrameLayout photoFrame;
    @InjectView(R.id.tvEmployeeID)
    private TypefaceTextView employeeIdView;
    @InjectView(R.id.llEmployeeID)
    private LinearLayout employeeIdLayout;

    private String userId;
    /**
     * Set only after a successful load and null until then, which photoThumbClick checks.
     */
    private InnerUser user;
    /**
     * Filled by showEmployeeId; it stays null when no matching field exists, which hides the
     * employee-id row.
     */
    private ModuleAction employeeIdAction;
    private OfficerProfileTask profileTask;
    /**
     * Held as a field so onDestroy can dismiss it if the activity closes during the request.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_detail);

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_USER_ID)) {
            userId = getIntent().getExtras().getString(EXTRA_USER_ID);
        }

        // A null or empty id skips the request entirely.
        if (userId != null && !TextUtils.isEmpty(userId))
            loadProfile(userId);

        // The frame background is set whether or not a profile loads.
        photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundResource());
    }

    public void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    private void loadProfile(String officerId) {
        // checkInternet returns true when there is no network and has already shown the message,
        // so true means stop.
        if (checkInternet())
            return;

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        profileTask = new OfficerProfileTask(this);
        profileTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean status, boolean cancelled) {
                // Results that arrive after finish or destruction are dropped; isDestroyed exists
                // only from API 17, hence the version guard.
                if (isFinishing())
                    return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed())
                        return;
                }

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                OfficerProfileResult result = profileTask.getResult();
                if (!status) {
                    // Code 104 carries a URL in its message, handled as on the phone verification
                    // screen; any other failure, including a null result, shows the generic error.
                    if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                        // the error message carries a URL to open in the browser
                        String url = result.getError().getMessage();
                        if (!(url.startsWith("http://") || url.startsWith("https://")))
                            url = "http://" + url;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } else {
                        MessageDialog messageDialog = new MessageDialog(ProfileDetailActivity.this);
                        messageDialog.setMessageResource(R.string.error_get_user_detail);
                        messageDialog.show();
                    }
                } else {

                    if (status) {
                        // Stored so the photo click can later read the avatar and author name.
                        user = result.getUser();

                        showUser(user);
                    }
                }
            }
        });
        profileTask.setOfficerId(officerId);
        // The thread pool keeps this request from queueing behind other AsyncTasks on the serial
        // executor used from Honeycomb on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            profileTask.execute();
        else
            profileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private void showUser(InnerUser user) {
        // First and last name are joined with a single space.
        nameView.setText(user.getFirst_name() + " " + user.getLast_name());
        designationView.setText(user.getDesignation());
        zoneNameView.setText(user.getZoneName());
        wardNameView.setText(user.getWardName());

        phoneView.setText(user.getMobileNumber());
        emailView.setText(user.getEmail());
        regDateView.setText(formatDate(user.getRegistrationAt()));
        lastLoginDateView.setText(formatDate(user.getLastLoginAt()));
        // Prefixing "" turns a numeric count into text, so it is not passed to the setText(int)
        // overload, which expects a string resource id.
        loginCountView.setText("" + user.getSignInCount());
        lastPostDateView.setText(formatDate(user.getLastFieldreportAt()));

        totalTicketCountView.setText("" + user.getTotalfieldreports());
        averagePerDayView.setText("" + user.getAverageTickedPostedPerDay());
        thisMonthCountView.setText("" + user.getThisMonthPostedTickets());
        lastMonthCountView.setText("" + user.getLastMonthPostedTickets());

        totalCommentCountView.setText("" + user.getCommentCount());

        lastGpsPostDateView.setText(formatDate(user.getLastAttendanceAt()));
        totalAttendanceCountView.setText("" + user.getTotalGpsAttendanceSubmitted());

        lastRcfPostDateView.setText(formatDate(user.getLastRcfAt()));
        totalRcfCountView.setText("" + user.getTotalRcfReportPosted());

        showEmployeeId(user);

        // A user without an avatar keeps the placeholder.
        if (user.getAvatar_url() != null)
            Picasso.get().load(user.getAvatar_url().getThumb()).into(photoView);
    }

    private void showEmployeeId(InnerUser user) {
        // A null list of module actions leaves employeeIdAction unset, so the row is hidden.
        List<ModuleAction> actions = UMApp.getInstance().getPreferences().getModuleActions();

        if (actions != null) {
            // break leaves only the inner loop, so the outer search continues and the last
            // matching field wins; with two "user" actions that each have "employee_id", the
            // second one's field is kept. Codes are compared case-insensitively.
            for (ModuleAction action : actions) {
                if (action.getCode() != null && action.getCode().equalsIgnoreCase("user")) {
                    for (ModuleAction field : action.getFields()) {
                        if (field.getCode() != null && field.getCode().equalsIgnoreCase("employee_id")) {
                            employeeIdAction = field;
                            break;
                        }
                    }
                }
            }
        }

        // The row is shown only when a field was found and it is marked visible.
        employeeIdLayout.setVisibility(employeeIdAction != null && employeeIdAction.is_visible() ? View.VISIBLE : View.GONE);
        String employee_id = user.getEmployee_id();
        // A null id leaves the view's existing text.
        if (employee_id != null)
            employeeIdView.setText(employee_id);
    }

    // timestamps are given in seconds
    private String formatDate(int date) {
        // Zero means unset and shows "Not Available" instead of the epoch.
        if (date == 0)
            return "Not Available";

        // Casting to long before multiplying avoids int overflow: 1700000000 * 1000 would wrap as
        // an int, but as a long it gives 1700000000000 ms.
        Date originalDate = new Date((long) date * 1000);
        return UMApp.getInstance().formatDate(originalDate, false);
    }

    /**
     * Returns true when no network is available, after showing the no-internet message; false
     * means the caller may proceed.
     */
    protected boolean checkInternet() {
        if (!NetworkUtil.isNetworkAvailable()) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageResource(R.string.msg_no_internet);
            messageDialog.show();
            return true;
        }
        return false;
    }

    public void photoThumbClick(View v) {
        // The photo screen opens even before a profile loads, just without extras; with a user, it
        // gets the original-size avatar URL and the author name as the title.
        Intent intent = new Intent(this, ShowPhotoActivity.class);
        if (user != null) {
            if (user.getAvatar_url() != null)
                intent.putExtra("extra.photo.url", user.getAvatar_url().getOriginal());
            intent.putExtra("extra.title", user.getAuthorName());
        }
        startActivity(intent);
    }
}
