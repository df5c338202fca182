/*
 * Lists failed toilet inspection reports read from the local database table and lets the user
 * delete single rows, read a row's error, or leave the screen. onCreate keeps two report-type
 * extras, then loadReports reads every stored row into the reports list that ReportAdapter
 * renders. Back and Ignore both clear the whole table before finishing, Back with RESULT_CANCELED.
 * Resend returns RESULT_OK with the two saved extras so the caller performs the resend. Deleting a
 * row removes it from both the table and the in-memory list before the adapter refreshes.
 */
package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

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
import com.fendevel.smartcity311.model.FailedToiletInspectionReport;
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

public class FailedToiletInspectionListActivity extends RoboFragmentActivity {

    @InjectView(R.id.lvReports)
    private ListView reportList;
    private ReportAdapter adapter;
    /**
     * All rows of the failed-report table. It stays null when the first query throws, and the
     * adapter and the resend check treat null as empty.
     */
    private List<FailedToiletInspectionReport> reports;
    /**
     * Report type handed back in the resend result; it stays null unless the launch extras contain
     * RCFSendMailActivity.EXTRA_REPORT_TYPE.
     */
    private String sendMailData;
    /**
     * Read without a presence check, so it is null when that extra is absent; it is forwarded
     * unchanged on resend.
     */
    private String pdfData;

    /**
     * Runs the query on the calling thread, then binds a new adapter even when the query failed.
     * After a failed first load, reports stays null and the list shows zero rows.
     */
    void loadReports() {
        try {
            reports = UMApp.getInstance().getDatabaseHelper().getDao(FailedToiletInspectionReport.class).queryForAll();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        adapter = new ReportAdapter();
        reportList.setAdapter(adapter);
    }

    /**
     * The view argument is unused, so onBackPressed can pass null. If clearing the table throws,
     * finish is skipped and the screen stays open.
     */
    public void backClick(final View v) {
        try {
            UMApp.getInstance().getDatabaseHelper().clearTable(FailedToiletInspectionReport.class);
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        backClick(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failed_report_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(RCFSendMailActivity.EXTRA_REPORT_TYPE)) {
                sendMailData = extras.getString(RCFSendMailActivity.EXTRA_REPORT_TYPE);
            }
            pdfData = extras.getString(ViewReportPDFActivity.EXTRA_REPORT_TYPE);
        }

        loadReports();
    }

    /**
     * This clears the FailedToiletInspectionReport table, then closes without setting a result.
     */
    public void onIgnoreClick(View view) {
        try {
            UMApp.getInstance().getDatabaseHelper().clearTable(FailedToiletInspectionReport.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike backClick, finish runs here even when clearing the table throws.
        finish();
    }

    /**
     * reports is null if loading failed, which is treated like an empty list.
     */
    public void onReSendClick(View view) {
        if (reports == null || reports.isEmpty()) {
            MessageDialog dialog = new MessageDialog(FailedToiletInspectionListActivity.this);
            dialog.setMessageResource(R.string.alert_no_failedreports);
            dialog.show();
        } else {
            Intent intent = new Intent(FailedToiletInspectionListActivity.this, RCFSendMailActivity.class);
            intent.putExtra(RCFSendMailActivity.EXTRA_REPORT_TYPE, sendMailData);
            intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, pdfData);
            // The caller receives both report types so it can start the resend
            // itself.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reads the outer reports list directly. getItem and getItemId return fixed values, so a row
     * is identified only by the position passed to getView.
     */
    public class ReportAdapter extends BaseAdapter {


        public int getCount() {
            if (reports == null) return 0;

            return reports.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row through the holder stored in its tag, then rebinds every field
         * shown. A recycled row still holds the previous report's text, image, visibilities and
         * click listeners, so each one is set again here.
         */
        public View getView(final int position, View v, ViewGroup arg2) {
            ReportViewHolder holder;
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ReportViewHolder();
                v = inflater.inflate(R.layout.item_toilet_inspection_list, null);
                holder.deleteImage = (ImageView) v.findViewById(R.id.imgDelete);
                holder.errorImage = (ImageView) v.findViewById(R.id.imgError);
                holder.indexText = (TextView) v.findViewById(R.id.tvIssueIndex);
                holder.authorText = (TextView) v.findViewById(R.id.tvAuthor);
                holder.toiletNameText = (TypefaceTextView) v.findViewById(R.id.tvToilerName);
                holder.dateText = (TextView) v.findViewById(R.id.tvSubmitDate);
                holder.zoneText = (TypefaceTextView) v.findViewById(R.id.tvZone);
                holder.wardText = (TypefaceTextView) v.findViewById(R.id.tvWard);
                holder.descriptionText = (TypefaceTextView) v.findViewById(R.id.tvDescription);
                ViewGroup loadingItems = (ViewGroup) v.findViewById(R.id.loadingItems);
                holder.photoImage = (ImageView) v.findViewById(R.id.ivPhoto);
                holder.photoFrame = (FrameLayout) v.findViewById(R.id.flPhoto);
                LinearLayout mainContainer = (LinearLayout) v.findViewById(R.id.llMain);
                CheckBox cbSendMail = (CheckBox) v.findViewById(R.id.cbSendMail);
                v.setTag(holder);
            } else {
                holder = (ReportViewHolder) v.getTag();
            }
            final FailedToiletInspectionReport report = reports.get(position);
            holder.indexText.setVisibility(View.GONE);
            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());
            holder.authorText.setVisibility(View.GONE);
            // Setting both the minimum and the maximum to 2 keeps the description at exactly two
            // lines, whatever the text length.
            holder.descriptionText.setMaxLines(2);
            holder.descriptionText.setMinLines(2);
            // Whitespace-only descriptions count as empty: a value of three spaces trims to
            // nothing and shows No Description.
            if (report.getDescription() != null && !report.getDescription().trim().equals("")) {
                holder.descriptionText.setText(report.getDescription());
            } else {
                holder.descriptionText.setText("No Description");
            }
            // With a null image path any pending load is cancelled and the photo is cleared.
            if (report.getImagePath() != null) {
                Picasso.get().load(report.getImagePath()).into(holder.photoImage);
            } else {
                Picasso.get().cancelRequest(holder.photoImage);
                holder.photoImage.setImageDrawable(null);
            }

            // With a null name the toilet name is cleared.
            if (report.getToiletName() != null) {
                holder.toiletNameText.setText(report.getToiletName());
            } else {
                holder.toiletNameText.setText("");
            }
            // createdAt is treated as seconds, and zero marks a missing time. For example,
            // 1,500,000,000 becomes 1,500,000,000,000 ms for Date, and the long literal keeps the
            // product in long arithmetic.
            if (report.getCreatedAt() == 0) {
                holder.dateText.setText("Not Available");
            } else {
                Date toiletDate = new Date(report.getCreatedAt() * 1000L);
                String dateAndTime = UMApp.getInstance().formatDate(toiletDate, false);
                holder.dateText.setText(dateAndTime);
            }

            // The literal 00-Others is passed to valueOrDefault as the fallback for each name.
            holder.zoneText.setText(UMApp.getInstance().valueOrDefault(report.getZoneName(), "00-Others"));
            holder.wardText.setText(UMApp.getInstance().valueOrDefault(report.getWardName(), "00-Others"));
            holder.deleteImage.setVisibility(View.VISIBLE);
            // The error icon is shown only for reports that carry an error message; tapping it
            // opens that message in a dialog.
            if (report.getErrorMessage() != null) {
                holder.errorImage.setVisibility(View.VISIBLE);
            } else {
                holder.errorImage.setVisibility(View.GONE);
            }

            // A new listener on each bind captures this report and position, so a recycled row
            // acts on the report it now shows. The database row is removed by id first, and the
            // list entry is removed only if that succeeds; the refresh then rebinds the remaining
            // rows with their shifted positions.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        UMApp.getInstance().getDatabaseHelper().deleteById(FailedToiletInspectionReport.class, report.getId());
                        reports.remove(position);
                        notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
            });
            holder.errorImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMessage(report.getErrorMessage());
                }
            });
            return v;
        }

        /**
         * Caches the row's child views in the row tag, so findViewById runs only when a row is
         * first inflated.
         */
        private class ReportViewHolder {
            public TextView indexText;
            public TextView authorText;
            public TextView toiletNameText;
            public TextView dateText;
            public TextView zoneText;
            public TextView wardText;
            public TextView descriptionText;
            public ImageView photoImage;
            public FrameLayout photoFrame;
            private ImageView deleteImage;
            private ImageView errorImage;
        }

        /**
         * Shows the text as-is in a dialog. The only caller passes the report's error message, and
         * the icon that triggers it is visible only when that message is non-null.
         */
        private void showMessage(String message) {
            MessageDialog dialog = new MessageDialog(FailedToiletInspectionListActivity.this);
            dialog.setMessage(message);
            dialog.show();
        }
    }
}
