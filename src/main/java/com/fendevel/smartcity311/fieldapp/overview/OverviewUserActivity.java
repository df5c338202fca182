/*
 * Lists officers for an overview screen, drawing rows either from the static users list or from
 * the static overviewDetails list depending on overviewType. onCreate reads the launch extras, and
 * populateViews attaches a UserAdapter and a click handler that opens ProfileDetailActivity for
 * the tapped user. The adapter reads the static lists on every call, so the rows follow whatever
 * those lists hold. They can be filled before launch or by a FetchUsersTask started in
 * onClickSearchOfficer, which replaces users and notifies the adapter. reportType changes the date
 * and counter shown on user rows.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import app.task2.ApiTask;
import app.task2.FetchUsersTask;
import app.util.ActivityUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ProfileDetailActivity;
import com.fendevel.smartcity311.network.result.FetchUserResult;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.OverviewDetailResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class OverviewUserActivity extends RoboActivity {

    /**
     * A non-static inner adapter with no data of its own: it reads overviewType, reportType and
     * the activity's static lists. Because of this, notifyDataSetChanged is enough after a list is
     * replaced.
     */
    public class UserAdapter extends BaseAdapter {

        /**
         * Holds the row's child views on the row's tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView indexView;
            TextView title;
            TextView counter;
            TextView lastSubmitView;
            TextView regDateView;
            ImageView avatarView;
            ImageView arrowView;
            LinearLayout registrationLayout;
        }

        public UserAdapter() {

        }

        @Override
        public int getCount() {
            // Three type values select the users list; "total_inactive_user" is compared ignoring
            // case and the other two exactly. Any other type uses overviewDetails, and a null list
            // counts as zero rows. For example, type "Officer" with 12 users gives 12 rows even if
            // overviewDetails is also set.
            if (overviewType.equals("inactiveusers") || overviewType.equals("Officer") || overviewType.equalsIgnoreCase("total_inactive_user")) {
                if (users == null) return 0;
                return users.size();
            } else {
                if (overviewDetails == null) return 0;
                return overviewDetails.size();
            }
        }

        @Override
        public Object getItem(int arg0) {
            // No item objects or ids are exposed; the click handler indexes the static lists by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            UserAdapter.ViewHolder holder;
            // A row is inflated only when no recycled view is passed in. Setup that never changes,
            // such as the index shown and the arrow hidden, happens once here.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_user_overview, null);
                holder = new UserAdapter.ViewHolder();
                holder.indexView = (TextView)convertView.findViewById(R.id.tvIndex);
                holder.indexView.setVisibility(View.VISIBLE);
                holder.title = (TextView)convertView.findViewById(R.id.tvTitle);
                holder.counter = (TextView)convertView.findViewById(R.id.tvCounter);
                holder.lastSubmitView = (TextView)convertView.findViewById(R.id.textLastSubmit);
                holder.regDateView = (TextView)convertView.findViewById(R.id.textRegDate);
                holder.avatarView = (ImageView)convertView.findViewById(R.id.ivAvatar);
                holder.arrowView = (ImageView)convertView.findViewById(R.id.ivArrow);
                holder.registrationLayout = (LinearLayout) convertView.findViewById(R.id.llRegistrationDate);
                holder.arrowView.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (UserAdapter.ViewHolder)convertView.getTag();
            }
            // Positions are zero-based, so the first row shows "1.".
            holder.indexView.setText((position + 1) + ".");
            // The default avatar is set before Picasso loads the thumbnail, so a recycled row does
            // not show the previous user's image in the meantime.
            holder.avatarView.setImageResource(UMApp.getInstance().getDefaultAvatarRes());

            // This must repeat getCount's type test so that position stays within the list that
            // was counted.
            if (overviewType.equals("inactiveusers") || overviewType.equals("Officer") || overviewType.equalsIgnoreCase("total_inactive_user")) {
                InnerUser user = users.get(position);
                // Only the first name is trimmed before both names are capitalized.
                holder.title.setText(String.format("%s %s", UMApp.capitalize(user.getFirst_name().trim()), UMApp.capitalize(user.getLast_name())));

                Picasso.get().load(user.getAvatar_url().getThumb()).into(holder.avatarView);
                holder.counter.setText(user.getTotalfieldreports() + "");
                // Timestamps are in seconds, and zero means no report yet, shown as "Not
                // Available". Multiplying by 1000L gives a long number of milliseconds for Date.
                if (user.getLastFieldreportAt() == 0)
                    holder.lastSubmitView.setText("Not Available");
                else
                    holder.lastSubmitView.setText(UMApp.getInstance().formatDate(new Date(user.getLastFieldreportAt() * 1000L)));
                // Only the type "officer", in any case, shows the registration row, with its date
                // converted from seconds the same way.
                if(overviewType.equalsIgnoreCase("officer")){
                    holder.registrationLayout.setVisibility(View.VISIBLE);
                    holder.regDateView.setText(UMApp.getInstance().formatDate(new Date(user.getRegistrationAt() * 1000L)));
                }
                // A matching reportType overrides the field-report date and counter set above;
                // null or any other value leaves them unchanged. For example, "rcf" shows
                // getLastRcfIssueAt and getTotalRcfReportPosted, falling back to "Not Available"
                // when the time is zero.
                if(reportType != null){
                    String notAvailText = "Not Available";
                    switch (reportType){
                        case "rcf":
                            if(user.getLastRcfIssueAt() != 0)
                                holder.lastSubmitView.setText(UMApp.getInstance().formatDate(new Date(user.getLastRcfIssueAt() * 1000L)));
                            else
                                holder.lastSubmitView.setText(notAvailText);
                            holder.counter.setText(user.getTotalRcfReportPosted()+"");
                            break;
                        case "project_tracking":
                            if(user.getLastProjectTrackingAt() != 0)
                                holder.lastSubmitView.setText(UMApp.getInstance().formatDate(new Date(user.getLastProjectTrackingAt() * 1000L)));
                            else
                                holder.lastSubmitView.setText(notAvailText);
                            holder.counter.setText(user.getTotalProjectTrackings()+"");
                            break;
                        case "gps_attendance":
                            if(user.getLastGpsAttendanceAt() != 0)
                                holder.lastSubmitView.setText(UMApp.getInstance().formatDate(new Date(user.getLastGpsAttendanceAt() * 1000L)));
                            else
                                holder.lastSubmitView.setText(notAvailText);
                            holder.counter.setText(user.getTotalGpsAttendanceSubmitted()+"");
                            break;
                    };
                }
            } else {
                // Other types show the count stored on the overview entry instead of a
                // field-report total, with name, avatar and last date taken from its nested user.
                OverviewDetailResult.InnerOverviewDetail overviewDetail = overviewDetails.get(position);
                holder.title.setText(String.format("%s %s", UMApp.capitalize(overviewDetail.getUser().getFirst_name().trim()), UMApp.capitalize(overviewDetail.getUser().getLast_name())));
                holder.counter.setText(overviewDetail.getCount() + "");
                Picasso.get().load(overviewDetail.getUser().getAvatar_url().getThumb()).into(holder.avatarView);
                if (overviewDetail.getUser().getLastFieldreportAt() == 0)
                    holder.lastSubmitView.setText("Not Available");
                else
                    holder.lastSubmitView.setText(UMApp.getInstance().formatDate(new Date(overviewDetail.getUser().getLastFieldreportAt() * 1000L)));
            }

            return convertView;
        }
    }
    /**
     * Chooses the list source in getCount, getView and the fetch request. equals is called on it,
     * so the "type" extra has to supply it.
     */
    private String overviewType;
    private String reportType;
    private String headerText;
    /**
     * When null, populateViews hides the designation row.
     */
    private String designationText;
    UserAdapter adapter;
    /**
     * These lists are static, so they outlive this instance and can be set by the screen that
     * starts this one. onDestroy clears them, unless the instance is only being recreated.
     */
    public static ArrayList<InnerUser> users ;
    public static ArrayList<OverviewDetailResult.InnerOverviewDetail> overviewDetails;
    /**
     * Kept in a field so the listener can read the task's result.
     */
    private FetchUsersTask fetchTask;

    @InjectView(R.id.tfTitle) private TextView titleView;
    @InjectView(R.id.tvTitle) private TextView designationView;
    @InjectView(R.id.llDesignation) private LinearLayout designationLayout;
    @InjectView(R.id.lvOfficer) private ListView officerListView;
    public void btnBackClicked(View v){
        finish();
    }

    /**
     * Fetches users for the current overviewType and replaces the static users list on success.
     * The progress dialog cannot be cancelled; it is shown before the network check and dismissed
     * right away when offline.
     */
    public void onClickSearchOfficer(View view) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.progress_dialog_message));
        progress.show();
        if (hasNoNetwork()) {
            progress.dismiss();
            return;
        }

         fetchTask = new FetchUsersTask(this);
        fetchTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean controlNotUsed) {
                FetchUserResult result = fetchTask.getResult();

                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // On failure, code 104 opens the error message as a URL, any other error shows its
                // message in a dialog, and a missing result or error shows the generic fetch-error
                // string.
                if (!success) {
                    if (result != null && result.getError()!=null) {
                        if(result.getError().getCode() == 104){
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if(result.getError() != null){
                            MessageDialog dialog = new MessageDialog(OverviewUserActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }
                    } else {
                        MessageDialog dialog = new MessageDialog(OverviewUserActivity.this);
                        dialog.setMessage(getString(R.string.error_fetch_officer));
                        dialog.show();
                    }
                } else {
                    if (success) {
                        // A new list is built rather than changing the old one, and then the
                        // adapter redraws. The rows only show it when overviewType selects the
                        // users list.
                        users = new ArrayList<InnerUser>();
                        users.addAll(result.getUsers());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        fetchTask.setReportType(overviewType);
        // Before Honeycomb, execute already ran tasks in parallel. From Honeycomb on it runs them
        // serially, so the thread pool is chosen explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.fetchTask.execute();
        } else {
            this.fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_overview_user);
        Bundle extras = getIntent().getExtras();
        // A missing key leaves its field null; populateViews runs after all of them are read so
        // the title and designation use them.
        if(extras != null){
            if(extras.containsKey("type")){
                overviewType = extras.getString("type");
            }
            if(extras.containsKey("report_type")){
                reportType = extras.getString("report_type");
            }
            if(extras.containsKey("header_text")){
                headerText = extras.getString("header_text");
            }
            if(extras.containsKey("designation")){
                designationText = extras.getString("designation");
            }
        }
        populateViews();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static lists so the next screen does not show stale data. A
        // recreation (the device turned) keeps them for the new instance.
        if (isChangingConfigurations())
            return;
        overviewDetails = null;
        users = null;
    }

    void populateViews(){
        titleView.setText(this.headerText);
        // The adapter is created here and kept in a field so that the fetch listener can notify
        // it.
        adapter = new UserAdapter();
        officerListView.setAdapter(adapter);
        if(designationText != null){
            designationLayout.setVisibility(View.VISIBLE);
            designationView.setText(designationText);
        } else {
            designationLayout.setVisibility(View.GONE);
        }
        officerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // users is checked first, so when it is non-null a tap indexes it regardless of
                // overviewType. Otherwise an overviewDetails entry whose user has an id opens the
                // profile, and a tap does nothing when both lists are null.
                if(users != null) {
                    Intent intent = new Intent(OverviewUserActivity.this, ProfileDetailActivity.class);
                    intent.putExtra(ProfileDetailActivity.EXTRA_USER_ID, users.get(position).getId());
                    startActivity(intent);
                } else if(overviewDetails != null && overviewDetails.get(position).getUser().getId() != null){
                    Intent intent = new Intent(OverviewUserActivity.this, ProfileDetailActivity.class);
                    intent.putExtra(ProfileDetailActivity.EXTRA_USER_ID, overviewDetails.get(position).getUser().getId());
                    startActivity(intent);
                }
            }
        });
    }
    protected boolean hasNoNetwork() {
        // Returns the helper's result; true makes onClickSearchOfficer dismiss its dialog and
        // stop.
        return ActivityUtils.showNoInternetIfOffline(this);
    }
}
