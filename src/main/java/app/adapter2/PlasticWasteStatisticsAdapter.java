/*
 * Lists plastic waste statistics by zone, with each row showing the zone name, total reports and
 * total generated waste. Each row also holds a nested list of that zone's agencies, filled by a
 * new StatisticsAdapter on every bind.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.PlasticWasteStatisticsResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

public class PlasticWasteStatisticsAdapter extends RecyclerView.Adapter<PlasticWasteStatisticsAdapter.PlasticWasteViewHolder> {

    private ArrayList<PlasticWasteStatisticsResult.ReportsBean> reports;


    public PlasticWasteStatisticsAdapter(ArrayList<PlasticWasteStatisticsResult.ReportsBean> reports) {
        this.reports = reports;

    }


    @Override
    public void onBindViewHolder(PlasticWasteViewHolder holder, int position) {

        holder.zoneNameText.setText(reports.get(position).getZoneName());
        // The counts are turned into strings because setText with an int would treat the number as
        // a string resource id.
        holder.totalReportsText.setText(String.valueOf(reports.get(position).getTotalReports()));
        holder.totalWasteText.setText(String.valueOf(reports.get(position).getTotalGeneratedWaste()));

        // A new nested adapter is created on each bind, so the inner list always shows the
        // agencies of the zone now bound.
        StatisticsAdapter adapter = new StatisticsAdapter(reports.get(position).getAgencies());
        holder.subZonesList.setAdapter(adapter);

    }

    @Override
    public PlasticWasteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plastic_waste_statistics, parent, false);
        return new PlasticWasteViewHolder(itemView);
    }




    @Override
    public int getItemCount() {
        // Each report is one zone row.
        return reports.size();
    }

    public class PlasticWasteViewHolder extends RecyclerView.ViewHolder {

        private TypefaceTextView zoneNameText;
        private TypefaceTextView totalReportsText;
        private TypefaceTextView totalWasteText;
        private RecyclerView subZonesList;

        public PlasticWasteViewHolder(View itemView) {
            super(itemView);

            zoneNameText = itemView.findViewById(R.id.tvZoneName);
            totalReportsText = itemView.findViewById(R.id.tvTotalReport);
            totalWasteText = itemView.findViewById(R.id.tvTotalWaste);
            subZonesList = itemView.findViewById(R.id.rvSubZones);


        }
    }
}
