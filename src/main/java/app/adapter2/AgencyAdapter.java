/*
 * Shows one row per agency with its name and total count in a RecyclerView and reports taps back
 * by list position. onCreateViewHolder inflates the row layout, and onBindViewHolder has the
 * holder fill it from the data list. Binding also attaches a click handler that forwards the row's
 * position to the listener given to the constructor.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.AgencyWiseData;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

import com.fendevel.smartcity311.R;

public final class AgencyAdapter extends RecyclerView.Adapter<AgencyAdapter.AgencyHolder> {
    /**
     * Kept by reference from the constructor, so getItemCount and binding always read the caller's
     * current list.
     */
    private final ArrayList<AgencyWiseData> dataList;
    private final AgencyClickListener listener;

    public interface AgencyClickListener {
        void onAgencyClick(int position);
    }

    public static final class AgencyHolder extends RecyclerView.ViewHolder {
        public AgencyHolder(View view) {
            super(view);
        }

        /**
         * Looks the views up again on every bind instead of caching them in the holder.
         */
        public final void bind(AgencyWiseData agencyWiseData) {
            ((TypefaceTextView) this.itemView.findViewById(R.id.agencyName)).setText(agencyWiseData.getAgency_name());
            ((TypefaceTextView) this.itemView.findViewById(R.id.agencyTotal)).setText(String.valueOf(agencyWiseData.getTotal()));
            this.itemView.findViewById(R.id.departmentNameText).setVisibility(View.GONE); // the row layout also holds the department pair
            this.itemView.findViewById(R.id.departmentTotalText).setVisibility(View.GONE);
        }
    }

    public AgencyAdapter(ArrayList<AgencyWiseData> dataList, AgencyClickListener agencyClickListener) {
        this.dataList = dataList;
        this.listener = agencyClickListener;
    }

    /**
     * Calls the listener without a null check, so a listener must be passed to the constructor
     * before any row is tapped.
     */
    private static final void onItemClick(AgencyAdapter agencyAdapter, int position, View view) {
        agencyAdapter.listener.onAgencyClick(position);
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public void onBindViewHolder(AgencyHolder agencyHolder, int position) {
        agencyHolder.bind(this.dataList.get(position));
        // The lambda captures the position given to this bind, and a tap reports that value.
        agencyHolder.itemView.setOnClickListener(view -> onItemClick(this, position, view));
    }

    @Override
    public AgencyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sdmc_data_agency_item_layout, viewGroup, false);
        return new AgencyHolder(view);
    }
}
