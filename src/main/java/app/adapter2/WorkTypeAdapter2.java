/*
 * Shows a list of work types as single-text rows and reports taps on a name to the caller through
 * OnItemClickListener.onItemClick2, passing the tapped view and the row position. The list and
 * listener are kept as given. The list is read on every bind and count, and the listener is called
 * only from name clicks.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.WorkType;

import java.util.List;

public class WorkTypeAdapter2 extends RecyclerView.Adapter<WorkTypeAdapter2.WorkTypeViewHolder> {

    List<WorkType> workTypes;
    private OnItemClickListener listener;

    /**
     * Callback for name taps; it receives the clicked view and the adapter position captured at
     * bind time.
     */
    public interface OnItemClickListener{
        void onItemClick2(View view,int position);
    }

    public WorkTypeAdapter2(List<WorkType> workTypes, OnItemClickListener listener) {
        this.workTypes = workTypes;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(WorkTypeViewHolder holder, int position) {
        holder.nameView.setText(workTypes.get(position).getName());
        // A new listener is set on every bind, so a recycled view reports the position it was most
        // recently bound to.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is dereferenced here, so it must be non-null by the time a row is
                // tapped.
                listener.onItemClick2(view,position);
            }
        });
    }

    @Override
    public WorkTypeAdapter2.WorkTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorkTypeAdapter2.WorkTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.work_type_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return workTypes.size();
    }

    public class WorkTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public WorkTypeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.workTypeItem);
        }
    }
}
