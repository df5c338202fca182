/*
 * Shows per-agency plastic waste statistics, one row per AgenciesBean, with the agency name, the
 * report count and the generated waste total. Each bind reads the constructor's list directly by
 * index.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.PlasticWasteStatisticsResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.StatisticsViewHolder> {
    private List<PlasticWasteStatisticsResult.ReportsBean.AgenciesBean> agencies;

    public StatisticsAdapter(List<PlasticWasteStatisticsResult.ReportsBean.AgenciesBean> agencies) {
        this.agencies = agencies;
    }

    @Override
    public StatisticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_statistics, parent, false);
        return new StatisticsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatisticsViewHolder holder, int position) {
        holder.zoneName.setText(agencies.get(position).getAgency());
        // String.valueOf turns the totals into text whatever their type; an int passed straight to
        // setText would be read as a string resource id instead.
        holder.totalReports.setText(String.valueOf(agencies.get(position).getTotalReports()));
        holder.totalWaste.setText(String.valueOf(agencies.get(position).getTotalGeneratedWaste()));
    }

    @Override
    public int getItemCount() {
        return agencies.size();
    }

    /**
     * The holder caches the three text views of item_sub_statistics.
     */
    public class StatisticsViewHolder extends RecyclerView.ViewHolder {
        private TypefaceTextView zoneName, totalReports, totalWaste;

        public StatisticsViewHolder(View itemView) {
            super(itemView);
            zoneName = itemView.findViewById(R.id.tvZoneName);
            totalReports = itemView.findViewById(R.id.tvTotalReport);
            totalWaste = itemView.findViewById(R.id.tvTotalWaste);
        }
    }
}
