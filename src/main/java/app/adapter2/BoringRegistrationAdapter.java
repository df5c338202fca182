/*
 * Shows registration records in a RecyclerView, one row per entry of the list given to the
 * constructor. onCreateViewHolder inflates a row, onBindViewHolder fills its text views from the
 * record at that position and wires a row tap to the optional ItemClickListener, and getItemCount
 * reads the size of that same list. The adapter keeps the list reference it was given and does not
 * copy it.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.BoringRequestListResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Date;

public final class BoringRegistrationAdapter extends RecyclerView.Adapter<BoringRegistrationAdapter.BoringViewHolder> {

    /**
     * Callback that receives the adapter position of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ArrayList<BoringRequestListResult.BoringRegistration> registrations;
    private Context context;
    private ItemClickListener itemClickListener;

    public BoringRegistrationAdapter(ArrayList<BoringRequestListResult.BoringRegistration> list, Context context, ItemClickListener itemClicks) {
        this.registrations = list;
        this.context = context;
        this.itemClickListener = itemClicks;
    }


    public final ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public void onBindViewHolder(BoringViewHolder holder, final int position) {
        // The holder caches no views, so each bind looks up every text view by id inside the row.
        // The serial number is one-based, so position 0 shows "1".
        BoringRequestListResult.BoringRegistration registration = registrations.get(position);


        ((TypefaceTextView) holder.itemView.findViewById(R.id.tvSerialNumber)).setText(String.valueOf(position + 1));

        ((TypefaceTextView) holder.itemView.findViewById(R.id.tvAuthorName)).setText(registration.getUser_info().getAuthorName());

        ((TypefaceTextView) holder.itemView.findViewById(R.id.tvRegNumber)).setText(registration.getReg_number());

        ((TypefaceTextView) holder.itemView.findViewById(R.id.tvDrillingRegNumber)).setText(registration.getDrilling_reg_no());

        ((TypefaceTextView) holder.itemView.findViewById(R.id.tvMobileNumber)).setText(registration.getMobile_number());

        ((TypefaceTextView) holder.itemView.findViewById(R.id.tvStatus)).setText(registration.getStatus_name());

        // A created_at of 0 means no date and shows the not-available string. Otherwise the
        // seconds value is multiplied by the long literal 1000L, so 1,600,000,000 becomes
        // 1,600,000,000,000 ms. The long arithmetic avoids int overflow if the getter returns an
        // int.
        if (registration.getCreated_at() == 0) {
            ((TypefaceTextView) holder.itemView.findViewById(R.id.tvCreatedDate)).setText(context.getString(R.string.not_available));
        } else {
            // created_at is in seconds
            Date date = new Date(registration.getCreated_at() * 1000L);

            String dateValue = UMApp.getInstance().formatDate(date, false);
            ((TypefaceTextView) holder.itemView.findViewById(R.id.tvCreatedDate)).setText(dateValue);
        }

        // A new listener replaces the old one on each bind. It captures the position from this
        // bind.
        holder.itemView.setOnClickListener(view -> {
            // The listener is read through the getter at click time, and the tap is ignored when
            // it is null.
            if (BoringRegistrationAdapter.this.getItemClickListener() != null) {
                BoringRegistrationAdapter.this.getItemClickListener().onItemClick(position);
            }
        });
    }

    @Override
    public BoringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boring_registration_list, parent, false);
        return new BoringViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return registrations.size();
    }

    /**
     * Holder with no cached view fields; binding finds the views by id on itemView.
     */
    public static final class BoringViewHolder extends RecyclerView.ViewHolder {
        public BoringViewHolder(View itemView) {
            super(itemView);
        }
    }

}
