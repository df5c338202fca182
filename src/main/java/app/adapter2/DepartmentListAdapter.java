/*
 * Shows dashboard departments in a RecyclerView, with each row giving a department's name and
 * total, and reports taps by list position. The adapter keeps the list and listener it was built
 * with. onCreateViewHolder inflates a row, and onBindViewHolder fills it through
 * DepartmentViewHolder.bind and wires the tap. getItemCount reads the list size, so the list must
 * be non-null before the RecyclerView asks for items.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.DashboardDepartmentModel;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

import com.fendevel.smartcity311.R;

public final class DepartmentListAdapter extends RecyclerView.Adapter<DepartmentListAdapter.DepartmentViewHolder> {
    private final ArrayList<DashboardDepartmentModel.Department> departments;
    private final DepartmentListAdapter.DepartmentClickListener clickListener;

    public DepartmentListAdapter(ArrayList<DashboardDepartmentModel.Department> dataList, DepartmentListAdapter.DepartmentClickListener listener) {
        this.departments = dataList;
        this.clickListener = listener;
    }

    /**
     * Forwards a row tap to the listener with the position captured when that row was bound; the
     * clicked view is passed in but not used.
     */
    private static final void dispatchClick(DepartmentListAdapter adapter, int position, View view) {
        adapter.clickListener.onItemClick(position);
    }


    @Override
    public void onBindViewHolder(DepartmentListAdapter.DepartmentViewHolder holder, final int position) {
        holder.bind(this.departments.get(position));
        // Each bind replaces the old click listener with a new one, so a reused row reports its
        // current position, not the one it had before.
        holder.itemView.setOnClickListener(view -> dispatchClick(this, position, view));
    }

    @Override
    public DepartmentListAdapter.DepartmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdmc_data_agency_item_layout, parent, false);
        return new DepartmentListAdapter.DepartmentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.departments.size();
    }

    public interface DepartmentClickListener {
        void onItemClick(int position);
    }

    public static final class DepartmentViewHolder extends RecyclerView.ViewHolder {
        public DepartmentViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Writes the name and the total into the row's text views, turning the total into text
         * with String.valueOf, then hides the agency views so only the department pair shows.
         */
        public final void bind(DashboardDepartmentModel.Department data) {
            ((TypefaceTextView) this.itemView.findViewById(R.id.departmentNameText)).setText(data.getDepartment_name());
            ((TypefaceTextView) this.itemView.findViewById(R.id.departmentTotalText)).setText(String.valueOf(data.getTotal()));
            this.itemView.findViewById(R.id.agencyName).setVisibility(View.GONE); // the row layout also holds the agency pair
            this.itemView.findViewById(R.id.agencyTotal).setVisibility(View.GONE);
        }
    }
}
