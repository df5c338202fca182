/*
 * Lists leave requests in a RecyclerView, one row per entry of the list given to the constructor,
 * with no click handling. Rows are inflated from item_leave_list and filled by
 * LeaveViewHolder.bind, and getItemCount reads the list size.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.LeaveListResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Date;

import com.fendevel.smartcity311.R;

public final class LeaveListAdapter extends RecyclerView.Adapter<LeaveListAdapter.LeaveViewHolder> {
    private ArrayList<LeaveListResult.LeavesBean> leaves;

    public LeaveListAdapter(ArrayList<LeaveListResult.LeavesBean> data) {
        this.leaves = data;
    }


    @Override
    public void onBindViewHolder(LeaveViewHolder holder, int position) {
        holder.bind(this.leaves.get(position));
    }

    @Override
    public LeaveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_list, parent, false);
        return new LeaveViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.leaves.size();
    }


    public static final class LeaveViewHolder extends RecyclerView.ViewHolder {
        public LeaveViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills the row with the user's first and last name joined by a space, the leave type, the
         * from and to dates as given, and the creation date. The creation time is cast to long
         * before it is multiplied by 1000, so 1,700,000,000 seconds becomes 1,700,000,000,000
         * milliseconds without int overflow. formatDate is then called with false.
         */
        public final void bind(LeaveListResult.LeavesBean leavesBean) {
            ((TypefaceTextView) this.itemView.findViewById(R.id.nameText)).setText(leavesBean.getUserInfo().getFirst_name() + " " + leavesBean.getUserInfo().getLast_name());
            ((TypefaceTextView) this.itemView.findViewById(R.id.leaveTypeText)).setText(leavesBean.getLeaveType());
            ((TypefaceTextView) this.itemView.findViewById(R.id.fromDateText)).setText(leavesBean.getFromDate());
            ((TypefaceTextView) this.itemView.findViewById(R.id.toDateText)).setText(leavesBean.getToDate());
            // created_at is in seconds
            ((TypefaceTextView) this.itemView.findViewById(R.id.createdDateText)).setText((UMApp.getInstance().formatDate(new Date(((long) leavesBean.getCreatedAt()) * (long) 1000), false)));
        }
    }
}
