/*
 * Binds a list of Agency items to RecyclerView rows, each showing the agency's name and a checkbox
 * that is ticked when the agency is marked filtered. Row taps are not handled here. The adapter
 * only passes the tapped position to the AgencyListener given at construction, so whatever changes
 * the filter state must update the list and rebind the row for the checkbox to follow.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.Agency;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

public class AgencyAdapter2 extends RecyclerView.Adapter<AgencyAdapter2.AgencyViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows, so no bind ever reads from it.
     */
    List<Agency> agencies;
    AgencyListener listener;

    public interface AgencyListener {
        void onAgencyClicked(int position);
    }

    public AgencyAdapter2(List<Agency> agencies, AgencyListener listener) {
        this.agencies = agencies;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AgencyViewHolder holder, final int position) {
        // The checkbox only mirrors isFiltered at bind time, so its ticked state on screen changes
        // only after the item is bound again.
        holder.titleView.setText(agencies.get(position).getName());
        holder.checkBox.setChecked(agencies.get(position).isFiltered());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAgencyClicked(position);
            }
        });
    }

    @Override
    public AgencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_toilet_type_view, parent, false);
        return new AgencyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (agencies == null) {
            return 0;
        }
        return this.agencies.size();
    }

    public class AgencyViewHolder extends RecyclerView.ViewHolder {
        TypefaceTextView titleView;
        public CheckBox checkBox;

        public AgencyViewHolder(View itemView) {
            super(itemView);
            titleView = (TypefaceTextView) itemView.findViewById(R.id.tfRequestTitle);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbChecked);
        }
    }
}
