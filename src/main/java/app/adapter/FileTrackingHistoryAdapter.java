/*
 * RecyclerView adapter listing file tracking history entries. Each entry shows where the file came
 * from and went to as designation and department, a remark and a status behind bold labels, the
 * name of the user who made the update, and when it was made. onCreateViewHolder inflates
 * item_filetracking_history and caches its text views in FileTrackingViewHolder, and
 * onBindViewHolder fills them from the entry at the given position.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.FileTrackingHistoryResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileTrackingHistoryAdapter extends RecyclerView.Adapter<FileTrackingHistoryAdapter.FileTrackingViewHolder> {

    /**
     * Uses the 12-hour hh with an am/pm marker, so 14:05 shows as "02:05 PM". The pattern uses
     * the default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy hh:mm aa");

    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly.
     */
    private List<FileTrackingHistoryResult.FileTrackingHistoriesBean> histories;

    public FileTrackingHistoryAdapter(List<FileTrackingHistoryResult.FileTrackingHistoriesBean> histories,Context context) {
        this.histories = histories;
    }

    @Override
    public void onBindViewHolder(final FileTrackingViewHolder viewHolder, int i) {
        final FileTrackingHistoryResult.FileTrackingHistoriesBean history = histories.get(i);
        // The from and to fields are filled when a department name exists, and cleared otherwise.
        if (history.getOld_department_name() != null) {
            // Example: designation "Clerk" and department "Accounts" show as "Clerk-Accounts"; a
            // null designation still shows with the department.
            viewHolder.from.setText(history.getOld_designation() + "-" + history.getOld_department_name());
        } else {
            viewHolder.from.setText("");
        }
        if (history.getDepartment_name() != null) {
            viewHolder.to.setText(history.getDesignation() + "-" + history.getDepartment_name());
        } else {
            viewHolder.to.setText("");
        }
        // The label is wrapped in bold tags and parsed by Html.fromHtml; with no remark, the label
        // and colon still show with an empty value.
        if (history.getRemark() != null) {
            viewHolder.remark.setText(Html.fromHtml("<b>" + UMApp.getInstance().getString(R.string.list_txtupdatedRemark) + "</b>" + " : " + history.getRemark()));
        }else{
            viewHolder.remark.setText(Html.fromHtml("<b>" + UMApp.getInstance().getString(R.string.list_txtupdatedRemark) + "</b>" + " : "));
        }

        viewHolder.updatedBy.setText(history.getUser_info().getFirst_name() + " " + history.getUser_info().getLast_name());

        // created_at is in seconds and is multiplied by 1000 for Date.
        String formatted = dateFormat.format(new Date(history.getCreated_at() * 1000L));
        viewHolder.updatedOn.setText(formatted);
        // Same pattern as the remark: a bold label, then the status or nothing after the colon.
        if (history.getStatus() != null) {
            viewHolder.status.setText(Html.fromHtml("<b>" + UMApp.getInstance().getString(R.string.status_small) + "</b>" + " : "+history.getStatus()));
        }else{
            viewHolder.status.setText(Html.fromHtml("<b>" + UMApp.getInstance().getString(R.string.status_small) + "</b>" + " : "));
        }

    }


    @Override
    public FileTrackingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attach set to false applies the RecyclerView's layout params
        // while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_filetracking_history, viewGroup, false);
        return new FileTrackingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    /**
     * Looks up the six text views once when the holder is created, so binding only sets their
     * text.
     */
    public static class FileTrackingViewHolder extends RecyclerView.ViewHolder
    {
        private TextView from, to, updatedBy, updatedOn;
        private TextView remark;
        private TextView status;

        public FileTrackingViewHolder(View v) {
            super(v);
            from = (TextView) v.findViewById(R.id.tvFrom);
            to = (TextView) v.findViewById(R.id.tvTo);
            updatedBy = (TextView) v.findViewById(R.id.tvupdatedby);
            updatedOn = (TextView) v.findViewById(R.id.tvupdatedOn);
            remark = (TextView) v.findViewById(R.id.tvremark);
            status = (TextView) v.findViewById(R.id.tvstatus);

        }
    }
}
