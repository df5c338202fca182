/*
 * Renders sweeper reports into recycled list rows and starts the end-shift form for a chosen
 * report. The count and the items come from the reports field rather than from ArrayAdapter's own
 * storage, so setReports swaps the whole data set and redraws. Paging depends on a listener being
 * set with setAnnexureListener; without one, reaching the last row requests nothing.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.mechanicalRoadSweeper.EndShiftMechanicalRoadSweeperFormActivity;
import com.fendevel.smartcity311.model.mechanical_road_sweeper.MechanicalRoadSweeperResponse;

import java.util.Date;
import java.util.List;

/**
 * Rows of the mechanical road sweeper reports (MechanicalRoadSweeperReportListActivity): vehicle
 * shift, zone and ward, officer and date. The officer's own reports whose shift has not ended yet
 * offer the end-of-shift form. Showing the last row asks the listener for the next page.
 */
public class ReportListAdapter extends ArrayAdapter<MechanicalRoadSweeperResponse.MechanicalSweepingReport> {

    /**
     * Paging and row callbacks of the report list.
     */
    public interface AnnexureListener {
        void onItemSelected(String issueId);

        /**
         * Called from getView each time the last position is drawn, which can happen again on
         * scrolls and redraws, so repeated requests for the same page are possible.
         */
        void onLoadMore();
    }

    private final Context context;
    /**
     * True when the list shows staff reports; the end-shift action is then hidden on every row.
     */
    private final boolean isFromStaffReport;
    private List<MechanicalRoadSweeperResponse.MechanicalSweepingReport> reports;
    private AnnexureListener listener;

    public ReportListAdapter(Context context, List<MechanicalRoadSweeperResponse.MechanicalSweepingReport> reports,
                             boolean isFromStaffReport) {
        super(context, R.layout.item_mechanical_road_sweeper_report, reports);
        this.context = context;
        this.reports = reports;
        this.isFromStaffReport = isFromStaffReport;
    }

    public void setAnnexureListener(AnnexureListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the reference rather than copying it; a null list shows no rows because getCount
     * returns 0.
     */
    public void setReports(List<MechanicalRoadSweeperResponse.MechanicalSweepingReport> reports) {
        this.reports = reports;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reports == null ? 0 : reports.size();
    }

    @Override
    public MechanicalRoadSweeperResponse.MechanicalSweepingReport getItem(int position) {
        return reports.get(position);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view; every field below is set on
            // each call, so a reused row keeps no stale values.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mechanical_road_sweeper_report, parent, false);
        }
        final MechanicalRoadSweeperResponse.MechanicalSweepingReport report = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvShiftTime)).setText(text(report.getShift_time()));
        ((TextView) convertView.findViewById(R.id.tvZoneWard)).setText(text(report.getZone_name()) + " / " + text(report.getWard_name()));
        String officer = "";
        if (report.getUser_info() != null) {
            // Joined with a space and trimmed, so a missing first or last name leaves no stray
            // space; without user info the field stays blank.
            officer = (text(report.getUser_info().getFirst_name()) + " " + text(report.getUser_info().getLast_name())).trim();
        }
        ((TextView) convertView.findViewById(R.id.tvOfficer)).setText(officer);
        // Seconds since the epoch; null or 0 shows an empty date. Multiplying by the long 1000L
        // avoids int overflow: 3,000,000 seconds gives 3,000,000,000 ms, which is beyond int's
        // 2,147,483,647.
        Integer createdAt = report.getCreated_at();
        ((TextView) convertView.findViewById(R.id.tvSubmitDate)).setText(createdAt == null || createdAt == 0 ? ""
                : UMApp.getInstance().formatDate(new Date(createdAt * 1000L), false));

        TextView endShiftView = (TextView) convertView.findViewById(R.id.tvEndShift);
        // A null or empty end time marks a shift that is still open.
        boolean shiftOpen = !isFromStaffReport && TextUtils.isEmpty(report.getEnd_time());
        endShiftView.setVisibility(shiftOpen ? View.VISIBLE : View.GONE);
        // Rebound for every row and captures this row's report, so a recycled view opens the form
        // for the report it now shows.
        endShiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EndShiftMechanicalRoadSweeperFormActivity.class);
                intent.putExtra("title", context.getString(R.string.end_shift));
                // The report id is passed under the key reportID, with the end_shift string as the
                // title.
                intent.putExtra("reportID", report.get_id());
                context.startActivity(intent);
            }
        });

        // With 20 rows this fires when position 19 is drawn, and again whenever that row is
        // redrawn.
        if (position == getCount() - 1 && listener != null) {
            listener.onLoadMore();
        }
        return convertView;
    }
}
