/*
 * Shows boring machine registrations in a RecyclerView, one row per entry of the list passed to
 * the constructor, and forwards row taps to a listener as 0-based positions. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder fills the row's text views by id from the item at
 * that position, formatting the creation time through the app-wide date formatter. The constructor
 * stores the caller's list itself, not a copy, so the caller must call the adapter's notify
 * methods after changing it.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.BoringMachineReqListResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Date;

import com.fendevel.smartcity311.R;

public final class BoringMachineAdapter extends RecyclerView.Adapter<BoringMachineAdapter.BoringViewHolder> {
    /**
     * Read directly by getItemCount and onBindViewHolder, so positions always refer to this shared
     * list.
     */
    private ArrayList<BoringMachineReqListResult.BoringRegistration> items;

    /**
     * May be null; notifyItemClick then ignores the tap.
     */
    private BoringItemClickListener clickListener;

    /**
     * Used only to resolve the not-available string when a row has no creation time.
     */
    private Context context;

    /**
     * Static helper called by each row's click handler; it reads the listener when the tap
     * happens, not when the row is bound.
     */
    private static final void notifyItemClick(BoringMachineAdapter adapter, int position, View view) {
        if (adapter.getClickListener() != null) {
            adapter.getClickListener().onItemSelected(position);
        }

    }

    public final BoringItemClickListener getClickListener() {
        return this.clickListener;
    }

    /**
     * Looks up every TextView with findViewById on each bind rather than caching them in the
     * holder. The serial number column is 1-based, so position 0 shows "1".
     */
    public void onBindViewHolder(BoringMachineAdapter.BoringViewHolder holder, int position) {
        BoringMachineReqListResult.BoringRegistration item = this.items.get(position);
        View view = holder.itemView.findViewById(R.id.tvSlno);
        ((TypefaceTextView) view).setText(String.valueOf(position + 1));
        view = holder.itemView.findViewById(R.id.tvApplicantName);
        ((TypefaceTextView) view).setText(item.getUser_info().getAuthorName());
        view = holder.itemView.findViewById(R.id.tvRegNo);
        ((TypefaceTextView) view).setText(item.getReg_number());
        view = holder.itemView.findViewById(R.id.tvFirmName);
        ((TypefaceTextView) view).setText(item.getFirm_name());
        view = holder.itemView.findViewById(R.id.tvFirmAddress);
        ((TypefaceTextView) view).setText(item.getFirm_address());
        view = holder.itemView.findViewById(R.id.tvMobileNo);
        ((TypefaceTextView) view).setText(item.getMobile_number());
        view = holder.itemView.findViewById(R.id.tvStatus);
        ((TypefaceTextView) view).setText(item.getStatus_name());
        // A created_at of 0 is treated as missing and shows the not-available text instead of a
        // date at the epoch.
        if (item.getCreated_at() == 0) {
            view = holder.itemView.findViewById(R.id.tvTimeStamp);
            ((TypefaceTextView) view).setText(this.context.getString(R.string.not_available));
        } else {
            // created_at holds seconds, and Date expects milliseconds, so 1,600,000,000 s becomes
            // 1,600,000,000,000 ms; casting to long first keeps the multiplication in 64-bit
            // arithmetic.
            Date applyDate = new Date((long) item.getCreated_at() * 1000L);
            String applyDateStr = UMApp.getInstance().formatDate(applyDate, false);
            view = holder.itemView.findViewById(R.id.tvTimeStamp);
            ((TypefaceTextView) view).setText(applyDateStr);
        }

        // The handler captures the position given to this bind, so a tap reports the index the row
        // had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BoringMachineAdapter.notifyItemClick(BoringMachineAdapter.this, position, view);
            }
        });
    }

    public BoringMachineAdapter.BoringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boring_machine_list, parent, false);
        return new BoringMachineAdapter.BoringViewHolder(view);
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Keeps references to the list, context and listener exactly as given.
     */
    public BoringMachineAdapter(ArrayList<BoringMachineReqListResult.BoringRegistration> list, Context context, BoringItemClickListener itemClicks) {
        super();
        this.items = list;
        this.context = context;
        this.clickListener = itemClicks;
    }

    /**
     * Receives the 0-based index of the tapped row.
     */
    public interface BoringItemClickListener {
        void onItemSelected(int position);
    }

    public static final class BoringViewHolder extends RecyclerView.ViewHolder {
        public BoringViewHolder(View itemView) {
            super(itemView);
        }
    }
}
