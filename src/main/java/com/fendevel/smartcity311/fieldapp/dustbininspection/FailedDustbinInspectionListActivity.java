/*
 * Lists the failed dustbin inspection reports stored in the local database and lets the user
 * delete single reports, read a report's stored error, resend, or discard them all. onCreate
 * copies the mail and report type extras into fields, then loadReports queries every stored report
 * into the shared reports list. The inner adapter reads that list for its row count and contents,
 * and removes entries from it when a row is deleted. Back and ignore clear the whole table, while
 * resend leaves the rows in place and returns RESULT_OK with the two extras copied into the result
 * intent.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.FailedDustbinInspectionReport;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;
import app.dialog.MessageDialog;

public class FailedDustbinInspectionListActivity extends RoboFragmentActivity {

    @InjectView(R.id.lvReports) private ListView reportListView;

    /**
     * Set only when the extras hold this key; otherwise it stays null and is passed back as null
     * on resend.
     */
    private String sendMailParam;
    /**
     * Read whenever extras exist; Bundle.getString gives null for a missing key.
     */
    private String reportParam;
    private ReportAdapter adapter;
    /**
     * Stays null until a query succeeds; the adapter reads it by position, and the delete handler
     * removes entries from it in place.
     */
    private List<FailedDustbinInspectionReport> reports;

    /**
     * On SQLException the trace is printed and reports keeps its previous value (null on the first
     * call), but the adapter is still attached, so the list shows no rows through getCount's null
     * check.
     */
    void loadReports() {
        try {
            this.reports = UMApp.getInstance().getDatabaseHelper().getDao(FailedDustbinInspectionReport.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        adapter = new ReportAdapter();
        reportListView.setAdapter(adapter);
    }

    /**
     * Deletes every stored failed report before returning RESULT_CANCELED. If clearing throws,
     * finish is skipped and the screen stays open; v is unused, so onBackPressed passes null.
     */
    public void backClick(View v) {
        try {
            UMApp.getInstance().getDatabaseHelper().clearTable(FailedDustbinInspectionReport.class);
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent); // setResult(int resultCode, Intent data)
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the system back key through backClick so it also clears the table instead of just
     * finishing.
     */
    @Override
    public void onBackPressed() {
        backClick(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failed_report_list);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.containsKey(RCFSendMailActivity.EXTRA_REPORT_TYPE)) {
                sendMailParam = extra.getString(RCFSendMailActivity.EXTRA_REPORT_TYPE);
            }
            reportParam = extra.getString(ViewReportPDFActivity.EXTRA_REPORT_TYPE);
        }
        // Runs after setContentView so the injected list view exists when the adapter is attached.
        loadReports();
    }

    /**
     * Unlike backClick, this finishes even when clearing fails and sets no result, so the caller
     * receives the default RESULT_CANCELED.
     */
    public void onIgnoreClick(View v) {
        try {
            UMApp.getInstance().getDatabaseHelper().clearTable(FailedDustbinInspectionReport.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Resend does not clear the table, so the remaining rows stay stored when this screen closes.
     */
    public void onReSendClick(View v) {
        // reports stays null if the query in loadReports threw; that case is treated like an
        // empty list.
        if (reports == null || reports.isEmpty()) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.alert_no_failedreports);
            messageDialog.show();
        } else {
            Intent toilerInspectionIntent = new Intent(this, RCFSendMailActivity.class);
            toilerInspectionIntent.putExtra(RCFSendMailActivity.EXTRA_REPORT_TYPE , sendMailParam);
            toilerInspectionIntent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE , reportParam);
            // The intent names RCFSendMailActivity but is not started here; it only carries the
            // two extras back as result data before finish.
            FailedDustbinInspectionListActivity.this.setResult(RESULT_OK, toilerInspectionIntent);
            finish();
        }
    }

    /**
     * getItem returns null and getItemId returns 0, so rows cannot be looked up through the
     * adapter; getView reads the outer reports list by position.
     */
    public class ReportAdapter extends BaseAdapter {
        private class ViewHolder {
            public TextView issueIndexView;
            public TextView titleView;
            public TextView authorView;
            public TextView toilerNameView;
            public TextView submitDateView;
            public TextView zoneView;
            public TextView wardView;
            public TextView descriptionView;
            public ImageView photoView;
            public FrameLayout photoFrame;
            private ImageView deleteButton;
            private ImageView errorIcon;
        }

        private void showErrorDialog(String message) {
            MessageDialog messageDialog = new MessageDialog(FailedDustbinInspectionListActivity.this);
            // The message is shown as plain text, so a '%' in a stored error message is shown
            // as is.
            messageDialog.setMessage(message);
            messageDialog.show();
        }

        /**
         * The null check covers a failed query in loadReports, which leaves reports null.
         */
        public int getCount() {
            return reports == null ? 0 : FailedDustbinInspectionListActivity.this.reports.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Views are looked up once per inflated row and kept in the holder stored as the
            // view's tag; recycled rows reuse that holder.
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                convertView = li.inflate(R.layout.item_toilet_inspection_list, null);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
                holder.errorIcon = (ImageView) convertView.findViewById(R.id.imgError);
                holder.issueIndexView = (TextView) convertView.findViewById(R.id.tvIssueIndex);
                holder.authorView = (TextView) convertView.findViewById(R.id.tvAuthor);
                holder.titleView = (TypefaceTextView) convertView.findViewById(R.id.tvTitlename);
                holder.toilerNameView = (TypefaceTextView) convertView.findViewById(R.id.tvToilerName);
                holder.submitDateView = (TextView) convertView.findViewById(R.id.tvSubmitDate);
                holder.zoneView = (TypefaceTextView) convertView.findViewById(R.id.tvZone);
                holder.wardView = (TypefaceTextView) convertView.findViewById(R.id.tvWard);
                holder.descriptionView = (TypefaceTextView) convertView.findViewById(R.id.tvDescription);
                ViewGroup loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
                holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);
                LinearLayout mainLayout = (LinearLayout)convertView.findViewById(R.id.llMain);
                CheckBox sendMailCheckBox = (CheckBox)convertView.findViewById(R.id.cbSendMail);
                convertView.setTag(holder); // Bind the holder to the view
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is in range because getCount reads the size of this same list.
            final FailedDustbinInspectionReport report = FailedDustbinInspectionListActivity.this.reports.get(position);

            // The title and line counts are fixed for every row, and the index and author fields
            // are hidden because this screen never fills them.
            holder.titleView.setText(getString(R.string.dustbin)+": ");
            holder.issueIndexView.setVisibility(View.GONE);
            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());
            holder.authorView.setVisibility(View.GONE);
            holder.descriptionView.setMaxLines(2);
            holder.descriptionView.setMinLines(2);
            // A null, empty or whitespace-only description shows the placeholder text.
            if (report.getDescription() == null || report.getDescription().trim().equals("")) {
                holder.descriptionView.setText("No Description");
            } else {
                holder.descriptionView.setText(report.getDescription());
            }
            // When the image path is null the photo view is cleared, so a recycled row does not
            // show an earlier report's photo; the dustbin name below is cleared the same way.
            if (report.getImagePath() != null) {
                Picasso.get().load(report.getImagePath()).into(holder.photoView);
            } else {
                Picasso.get().cancelRequest(holder.photoView);
                holder.photoView.setImageDrawable(null);
            }
            if (report.getDustbinName() != null) {
                holder.toilerNameView.setText(report.getDustbinName());
            } else {
                holder.toilerNameView.setText("");
            }
            // A createdAt of 0 means no time was recorded. Otherwise the value is in seconds and
            // is scaled to milliseconds for Date; for example, 90 becomes 90000. The 1000L makes
            // the product long, so large second counts do not overflow int.
            if (report.getCreatedAt() == 0) {
                holder.submitDateView.setText("Not Available");
            } else {
                Date date = new Date(report.getCreatedAt()*1000L);
                String reportDate = UMApp.getInstance().formatDate(date,false);
                holder.submitDateView.setText(reportDate);
            }
            holder.zoneView.setText(UMApp.getInstance().valueOrDefault(report.getZoneName(), "00-Others"));
            holder.wardView.setText(UMApp.getInstance().valueOrDefault(report.getWardName() , "00-Others"));

            // Set on every bind, like every other field here, because a recycled row may carry
            // state from an earlier bind.
            holder.deleteButton.setVisibility(View.VISIBLE);

            // The icon is shown only when an error message is stored and is hidden otherwise, so a
            // recycled row does not keep an icon from another report.
            if (report.getErrorMessage() != null) {
                holder.errorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.errorIcon.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind, so the report and position it captures belong
            // to the row now shown. It deletes the database row first and only then removes the
            // list entry and refreshes. If the delete throws, the list stays unchanged and the
            // error is ignored. The refresh rebinds all rows, so the listeners pick up the shifted
            // positions.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UMApp.getInstance().getDatabaseHelper().deleteById(FailedDustbinInspectionReport.class, report.getId());
                        FailedDustbinInspectionListActivity.this.reports.remove(position);
                        ReportAdapter.this.notifyDataSetChanged();
                    } catch (Exception e) {}
                }
            });

            // Opens the stored message in a dialog; the icon is only visible when that message is
            // non-null.
            holder.errorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showErrorDialog(report.getErrorMessage());
                }
            });

            return convertView;
        }
    }
}
