/*
 * Shows sub work types by name and forwards taps on the name text to a WorkTypeClickListener,
 * passing the tapped view and the row's position from bind time.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.SubWorkType;

import java.util.List;

public class WorkTypeAdapter
        extends RecyclerView.Adapter<WorkTypeAdapter.WorkTypeViewHolder> {

    List<SubWorkType> items;
    /**
     * Called without a null check, so a listener must be supplied before any row is tapped.
     */
    private WorkTypeClickListener listener;

    public WorkTypeAdapter(List<SubWorkType> items,WorkTypeClickListener listener) {
        this.items = items;
        this.listener = listener;

    }

    public class WorkTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public WorkTypeViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.workTypeItem);
        }
    }

    public WorkTypeViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.work_type_item, parent, false);

        return new WorkTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WorkTypeViewHolder holder,
                                 final int position) {

        // Reads the name from the item at the bind-time position of the caller's list.
        holder.nameView.setText(items.get(position).getName());
        // The click is set on the name TextView rather than the whole row, so only taps on that
        // view reach the listener, and that TextView is the view it receives.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,position);
            }
        });

     }




    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the tapped name view and the 0-based index captured when the row was bound.
     */
    public interface WorkTypeClickListener {
        void onItemClick(View v,int position);
    }


}
