/*
 * Shows ProjectEscalation entries as checkbox rows, each with its title and a bracketed due time
 * that formatDate builds from the expiry string. The adapter never changes the list itself. A tap
 * goes to ChecklistItemListener with the position and the requested new state, and the checkbox
 * shows whatever getCompleted returns when the row is next bound. Rows whose item is already
 * selected are bound with the checkbox disabled.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.ProjectEscalation;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ChecklistAdapter2 extends RecyclerView.Adapter<ChecklistAdapter2.ChecklistViewHolder> {
    public interface ChecklistItemListener {
        void onItemChecked(int position, boolean isChecked);
    }
    private ArrayList<ProjectEscalation> checklistItems;
    private ChecklistItemListener listener;
    public ChecklistAdapter2(ArrayList<ProjectEscalation> checklistItems, ChecklistItemListener listener) {
        this.checklistItems = checklistItems;
        this.listener = listener;
    }

    /**
     * Parses a zone-less ISO-like string as UTC and reformats it as day-month-year with a 12-hour
     * clock in the output formatter's default zone. For example, a time part of T14:30:00 in a UTC
     * default zone comes out as 02:30 with the locale's PM marker. If parsing fails, dateObj stays
     * null, format throws, the outer catch swallows the error and null is returned.
     */
    public String formatDate(String date) {
        String formattedDate = null;
        try {
            // Step 1: Convert String to Date
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // ensure parsing in UTC

            Date dateObj = null;
            try {
                dateObj = inputFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Step 2: Convert Date to String
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            inputFormat.setTimeZone(TimeZone.getDefault());


            formattedDate = outputFormat.format(dateObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public class ChecklistViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TypefaceTextView dueLabel;
        public ChecklistViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cbOption);
            dueLabel = itemView.findViewById(R.id.tvDue);
        }
    }

    @Override
    public ChecklistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_checklist, parent, false);
        return new ChecklistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChecklistViewHolder holder, int position) {
        holder.checkBox.setText(checklistItems.get(position).getTitle());
        holder.dueLabel.setText("("+formatDate(checklistItems.get(position).getExpiredAt())+")");
        holder.checkBox.setChecked(checklistItems.get(position).getCompleted());
        // Both branches set the enabled state because a reused holder keeps whatever state the
        // previous item left.
        if (checklistItems.get(position).isAlreadySelected()){
            holder.checkBox.setEnabled(false);
        }else{
            holder.checkBox.setEnabled(true);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, and resetting it to unchecked keeps the
                // view from showing a state the data doesn't hold yet. The listener gets the
                // inverse of the stored flag, so a stored false is reported as true.
                holder.checkBox.setChecked(false);
                if (listener != null) {
                    listener.onItemChecked(position, !checklistItems.get(position).getCompleted());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return checklistItems.size();
    }
}
