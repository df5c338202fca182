/*
 * Binds a list of dog status history entries to rows that show the entry's photo, author name, old
 * and new status and remark. Some rows also show a photo count or extra detail fields, depending
 * on the city id read from the app's preferences on every bind. Each bind sets or clears every
 * view it touches, so a reused holder does not keep values from an earlier entry. Photo taps go to
 * a DogStatusListener with the row's current absolute adapter position, and the listener then
 * resolves the entry itself.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.DogSterlilizationStatusResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Holders are inflated from one row layout with no view types, so the city-dependent rows are
 * shown and hidden at bind time instead.
 */
public class DogStatusHistoryAdapter extends RecyclerView.Adapter<DogStatusHistoryAdapter.DogStatusViewHolder> {

    /**
     * The constructor stores the caller's list itself, so getItemCount and onBindViewHolder always
     * read its current contents; the caller must notify the adapter after changing it.
     */
    private List<DogSterlilizationStatusResult.DogStatusHistoriesBean> histories;
    /**
     * May be null; the click handler checks it before use.
     */
    DogStatusListener listener;

    public DogStatusHistoryAdapter( List<DogSterlilizationStatusResult.DogStatusHistoriesBean> histories, DogStatusListener listener) {
        this.histories = histories;
        this.listener = listener;
    }




    @Override
    public void onBindViewHolder(DogStatusViewHolder holder, int position) {

        // The bean is read once per bind, and every later branch reads from it.
        DogSterlilizationStatusResult.DogStatusHistoriesBean bean = histories.get(position);

        // Picasso is only called for a non-null photo. If it is null, any pending load is
        // cancelled and the view is cleared, since these holders can be recycled.
        if (bean.getPhoto() != null) {
            // The placeholder from UMApp shows while the image loads, and Picasso cancels any
            // earlier load still bound to the same ImageView.
            Picasso.get().load(bean.getPhoto())
                    .placeholder(UMApp.getInstance().getPhotoBackground())
                    .into(holder.photoView);
        } else {
            Picasso.get().cancelRequest(holder.photoView);
            holder.photoView.setImageDrawable(null);
        }

        holder.userNameText.setText(bean.getUserInfo().getAuthorName());
        holder.oldStatusText.setText(bean.getOldStatus());
        holder.newStatusText.setText(bean.getStatus());

        if (bean.getRemark() != null && !bean.getRemark().isEmpty()) {
            holder.remarkText.setText(bean.getRemark());
        } else {
            holder.remarkText.setText("Not Available");
        }

        // The photo count badge is used only for this city id. For example, an entry with a photo
        // path and a vehicle photo path, both non-empty, shows "2" and becomes tappable. An entry
        // with only a photo hides the badge and has its click listener removed.
        if (UMApp.getInstance().getPrefs().getCityId().equalsIgnoreCase("628e23bb28ebeef740e6e80e")) {
            // Show the photo count when both the photo and the vehicle photo exist
            holder.photoCountText.setVisibility(View.VISIBLE);
            if (bean.getPhoto() != null && !bean.getPhoto().isEmpty() &&
                    bean.getVehiclePhoto() != null && !bean.getVehiclePhoto().isEmpty()) {
                // Both photos exist
                holder.photoCountText.setText("2");
                // The photo click is only wired when both photos exist. In other cases, any
                // listener from earlier is cleared.
                holder.photoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, not captured at bind time, so it stays
                        // correct after items above this row are inserted or removed; RecyclerView
                        // gives NO_POSITION (-1) for a holder that is no longer bound.
                        if (listener != null)
                            listener.onPhotoClicked(holder.getAbsoluteAdapterPosition());
                    }
                });
            } else {
                // At most one photo exists
                holder.photoCountText.setVisibility(View.GONE);
                holder.photoLayout.setOnClickListener(null);
            }
        } else {
            holder.photoCountText.setVisibility(View.GONE);
        }

        // Additional fields for this city id
        if (UMApp.getInstance().getPrefs().getCityId().equalsIgnoreCase("53a908d6ed39fc707e8b4567")) {
            // Cage Number
            if (bean.getCage_number() != null && !bean.getCage_number().isEmpty()) {
                // Every optional detail for this city follows the same rule: the row appears only
                // when its string is non-null and non-empty, and is hidden otherwise.
                holder.cageNumberText.setText(bean.getCage_number());
                holder.cageNumberLayout.setVisibility(View.VISIBLE);
            } else {
                // The hide in each else branch matters because a reused holder may still have the
                // row visible from an earlier entry.
                holder.cageNumberLayout.setVisibility(View.GONE);
            }

            // Doctor Name
            if (bean.getDoctor_name() != null && !bean.getDoctor_name().isEmpty()) {
                holder.doctorNameText.setText(bean.getDoctor_name());
                holder.doctorNameLayout.setVisibility(View.VISIBLE);
            } else {
                holder.doctorNameLayout.setVisibility(View.GONE);
            }

            // Incharge Name
            if (bean.getIncharge_name() != null && !bean.getIncharge_name().isEmpty()) {
                holder.inchargeNameText.setText(bean.getIncharge_name());
                holder.inchargeNameLayout.setVisibility(View.VISIBLE);
            } else {
                holder.inchargeNameLayout.setVisibility(View.GONE);
            }

            // Landmark
            if (bean.getLandmark() != null && !bean.getLandmark().isEmpty()) {
                holder.landmarkText.setText(bean.getLandmark());
                holder.landmarkLayout.setVisibility(View.VISIBLE);
            } else {
                holder.landmarkLayout.setVisibility(View.GONE);
            }

            // Address
            if (bean.getAddress() != null && !bean.getAddress().isEmpty()) {
                holder.addressText.setText(bean.getAddress());
                holder.addressLayout.setVisibility(View.VISIBLE);
            } else {
                holder.addressLayout.setVisibility(View.GONE);
            }

            // Vehicle Number
            if (bean.getVehicle_no() != null && !bean.getVehicle_no().isEmpty()) {
                holder.vehicleNumberText.setText(bean.getVehicle_no());
                holder.vehicleNumberLayout.setVisibility(View.VISIBLE);
            } else {
                holder.vehicleNumberLayout.setVisibility(View.GONE);
            }

            if (bean.getAction_taken_status() != null && !bean.getAction_taken_status().isEmpty()) {
                // The operation status row shows the entry's action-taken status text.
                holder.operationStatusText.setText(bean.getAction_taken_status());
                holder.operationStatusLayout.setVisibility(View.VISIBLE);
            } else {
                holder.operationStatusLayout.setVisibility(View.GONE);
            }
        } else {
            // For other cities these detail rows are hidden even when the bean holds values for
            // them.
            holder.cageNumberLayout.setVisibility(View.GONE);
            holder.doctorNameLayout.setVisibility(View.GONE);
            holder.inchargeNameLayout.setVisibility(View.GONE);
            holder.landmarkLayout.setVisibility(View.GONE);
            holder.vehicleNumberLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public DogStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params suited to the
        // RecyclerView, which attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dog_stelilization_status, parent, false);
        return new DogStatusViewHolder(itemView);
    }




    @Override
    public int getItemCount() {
        // Each list element is one row, so an empty list shows no rows.
        return histories.size();
    }

    public interface DogStatusListener {

        /**
         * Receives the absolute adapter position of the tapped row, which is an index into the
         * histories list.
         */
        void onPhotoClicked(int absoluteAdapterPosition);
    }

    /**
     * Looks up every child view once when the holder is created, so binding only sets their
     * contents and visibility.
     */
    public class DogStatusViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private TypefaceTextView userNameText;
        private TypefaceTextView oldStatusText;
        private TypefaceTextView newStatusText;
        private TypefaceTextView remarkText;
        private FrameLayout photoLayout;
        private TypefaceTextView photoCountText;

        // Extra detail fields
        private TypefaceTextView cageNumberText;
        private TypefaceTextView doctorNameText;
        private TypefaceTextView inchargeNameText;
        private TypefaceTextView landmarkText;
        private LinearLayout cageNumberLayout;
        private LinearLayout doctorNameLayout;
        private LinearLayout inchargeNameLayout;
        private LinearLayout landmarkLayout;


        // Vehicle and address fields
        private TypefaceTextView vehicleNumberText;
        private LinearLayout vehicleNumberLayout;
        private LinearLayout addressLayout;
        private TypefaceTextView addressText;

        private TypefaceTextView operationStatusText;
        private LinearLayout operationStatusLayout;



        /**
         * The ids must exist in item_dog_stelilization_status; a missing id leaves its field null
         * and that bind step fails.
         */
        public DogStatusViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.ivPhotoHistory);
            photoLayout = itemView.findViewById(R.id.flPhoto);
            userNameText = itemView.findViewById(R.id.tvUserName);
            oldStatusText = itemView.findViewById(R.id.tvOldStatsus);
            newStatusText = itemView.findViewById(R.id.tvNewStatus);
            remarkText = itemView.findViewById(R.id.tvRemark);
            photoCountText = itemView.findViewById(R.id.textPhotoCount);

            // Extra detail fields
            cageNumberText = itemView.findViewById(R.id.tvCageNumber);
            doctorNameText = itemView.findViewById(R.id.tvDoctorName);
            inchargeNameText = itemView.findViewById(R.id.tvInchargeName);
            landmarkText = itemView.findViewById(R.id.tvLandmark);
            cageNumberLayout = itemView.findViewById(R.id.llCageNumber);
            doctorNameLayout = itemView.findViewById(R.id.llDoctorName);
            inchargeNameLayout = itemView.findViewById(R.id.llInchargeName);
            landmarkLayout = itemView.findViewById(R.id.llLandmark);


            // Vehicle and address fields
            vehicleNumberText = itemView.findViewById(R.id.tvVehicleNumber);
            vehicleNumberLayout = itemView.findViewById(R.id.llVehicleNumber);
            addressLayout = itemView.findViewById(R.id.llAddress);
            addressText = itemView.findViewById(R.id.tvAddress);

            operationStatusText = itemView.findViewById(R.id.tvOperationStatus);
            operationStatusLayout = itemView.findViewById(R.id.llOperationStatus);

        }


    }
}
