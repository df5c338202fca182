/*
 * Binds zone and ward duty entries into a RecyclerView, one item_zone_ward row per entry. Each
 * bind fills the text fields and hides the status row when the status is empty. It shows the
 * start-trip button only in "mine" mode for entries not marked "Completed", and it hides the view
 * button on the last entry. Tapping start trip hands the bound entry to the listener given at
 * construction.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.DutyAssignMentReportResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.util.StringUtils;

import java.util.List;

public class DutyAssignmentAdapter extends RecyclerView.Adapter<DutyAssignmentAdapter.DutyViewHolder> {

    private List<DutyAssignMentReportResult.DutiesArray.zoneDetailsArray> items;
    private String mode;
    private DutyStartTripListener listener;

    /**
     * The context is not kept; onCreateViewHolder inflates with the parent's context.
     */
    public DutyAssignmentAdapter(Context context, String mode, List<DutyAssignMentReportResult.DutiesArray.zoneDetailsArray> items,
                                 DutyStartTripListener listener) {
        this.items = items;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(DutyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        DutyAssignMentReportResult.DutiesArray.zoneDetailsArray item = items.get(position);

        holder.zoneName.setText(StringUtils.nullToEmpty(item.getZone_name()));
        holder.wardName.setText(StringUtils.nullToEmpty(item.getWard_name()));
        holder.officeName.setText(StringUtils.nullToEmpty(item.getOffice_name()));
        holder.locationType.setText(StringUtils.nullToEmpty(item.getLocation_type()));
        holder.status.setText(StringUtils.nullToEmpty(item.getStatus()));

        // A null status becomes "" through nullToEmpty, so the status row is hidden; any non-empty
        // status shows it.
        if (StringUtils.nullToEmpty(item.getStatus()).equals("")) {
            holder.statusLayout.setVisibility(View.GONE);
        } else {
            holder.statusLayout.setVisibility(View.VISIBLE);
        }

        // In "mine" mode, any status other than "Completed" (null included) shows the button;
        // every other mode hides it. Each branch sets the visibility because holders are recycled.
        if (mode.equals("mine")) {
            if (StringUtils.nullToEmpty(item.getStatus()).equals("Completed")) {
                holder.startTripButton.setVisibility(View.GONE);
            } else {
                holder.startTripButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.startTripButton.setVisibility(View.GONE);
        }

        // With 3 entries, position 2 hides the view button, and positions 0 and 1 show it.
        if (position == items.size() - 1) {
            holder.viewButton.setVisibility(View.GONE);
        } else {
            holder.viewButton.setVisibility(View.VISIBLE);
        }

        // The entry is captured at bind time, so the tap reports the entry now in this row.
        // Nothing happens without a listener.
        holder.startTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStartTrip(item);
                }
            }
        });
    }

    @Override
    public DutyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent to get its layout params but not attached, because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_ward, parent, false);
        return new DutyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface DutyStartTripListener {
        void onStartTrip(DutyAssignMentReportResult.DutiesArray.zoneDetailsArray zoneDetails);
    }

    public class DutyViewHolder extends RecyclerView.ViewHolder {

        private TypefaceTextView zoneName;
        private TypefaceTextView officeName;
        private TypefaceTextView locationType;
        private TypefaceTextView wardName;
        private TypefaceTextView startTripButton;
        private TypefaceTextView viewButton;
        private TypefaceTextView status;
        private LinearLayout statusLayout;

        /**
         * Looks up the row's views once per holder; RecyclerView reuses the holder across binds.
         */
        private DutyViewHolder(View itemView) {
            super(itemView);

            zoneName = itemView.findViewById(R.id.txtZone);
            officeName = itemView.findViewById(R.id.txtOfficeName);
            locationType = itemView.findViewById(R.id.txtLocationType);
            wardName = itemView.findViewById(R.id.txtWard);
            startTripButton = itemView.findViewById(R.id.btnStartTrip);
            viewButton = itemView.findViewById(R.id.txtView);
            status = itemView.findViewById(R.id.txtStatus);
            statusLayout = itemView.findViewById(R.id.llStatus);
        }
    }
}
