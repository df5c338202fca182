/*
 * Lists dog sterilization trips with their author, trip number, start date and status, plus action
 * buttons. Which buttons show depends on the showActions flag, the session's city id and the
 * trip's status. The row and every button pass only the bind-time position to TripActionListener,
 * and when the listener is null, taps do nothing. The city checks read UMApp's user session on
 * every bind, so the session must be set before the list is shown.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.TripListResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.TripViewHolder> {

    public interface TripActionListener {
        void onItemClick(int position);
        void onEndTrip(int position);
        void onCreateReport(int position);
        void onHandOver(int position);
        void onViewPhoto(int position);
    }

    private List<TripListResult.DogSterlilizationsTripsBean> trips;

    private TripActionListener listener;

    /**
     * Set once at construction, and it decides for every row whether the actions layout is shown.
     */
    private boolean showActions;

    public TripListAdapter(List<TripListResult.DogSterlilizationsTripsBean> trips, TripActionListener listener, boolean showActions) {
        this.trips = trips;
        this.listener = listener;
        this.showActions = showActions;
    }

    @Override
    public void onBindViewHolder(TripViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The author is the first and last name joined by a space. User info is read without a
        // null check, so every trip must carry it.
        holder.authorText.setText(trips.get(position).getUserInfo().getFirst_name()+" "+trips.get(position).getUserInfo().getLast_name());
        holder.tripNumberText.setText(trips.get(position).getTripNumber());
        holder.startDateText.setText(trips.get(position).getStartDate());
        holder.statusText.setText(trips.get(position).getStatus());

        // When the session's city id matches this fixed id, ignoring case, the report button is
        // hidden. For any other city it is shown. The view-photo button is hidden in both
        // branches.
        if (UMApp.getInstance().getUserSession().getCityId().equalsIgnoreCase("628e23bb28ebeef740e6e80e")) {
            holder.viewPhotoButton.setVisibility(View.GONE);
            holder.createReportButton.setVisibility(View.GONE);
        }else{
            holder.viewPhotoButton.setVisibility(View.GONE);
            holder.createReportButton.setVisibility(View.VISIBLE);
        }

        // The actions layout is set on every bind, so reused rows always follow the flag.
        if (showActions){
            holder.actionsLayout.setVisibility(View.VISIBLE);
        }else{
            holder.actionsLayout.setVisibility(View.GONE);
        }

        // The hand-over button appears only for trips whose status is exactly Closed, and only
        // when the session's city id differs from this second fixed id. Unlike the check above,
        // this id comparison is case-sensitive.
        if (trips.get(position).getStatus().equals("Closed") && !UMApp.getInstance().getUserSession().getCityId().equals("53a908d6ed39fc707e8b4567")) {
            holder.handOverButton.setVisibility(View.VISIBLE);
        } else {
            holder.handOverButton.setVisibility(View.GONE);
        }

        // All five click handlers report the position captured at bind time, not the holder's
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(position);
            }
        });

        holder.endTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onEndTrip(position);
            }
        });

        holder.createReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCreateReport(position);
            }
        });

        holder.handOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onHandOver(position);
            }
        });

        holder.viewPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onViewPhoto(position);
            }
        });
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trip_data, parent, false);

        return new TripViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    public class TripViewHolder extends RecyclerView.ViewHolder {

        private TypefaceTextView authorText;
        private TypefaceTextView tripNumberText;
        private TypefaceTextView startDateText;
        private TypefaceTextView statusText;
        private TypefaceTextView endTripButton;
        private TypefaceTextView createReportButton;
        private LinearLayout actionsLayout;

        private TypefaceTextView viewPhotoButton;
        private TypefaceTextView handOverButton;

        public TripViewHolder(View itemView) {
            super(itemView);

            authorText = itemView.findViewById(R.id.tvAuthor);
            tripNumberText = itemView.findViewById(R.id.tvTripNumber);
            startDateText = itemView.findViewById(R.id.tvStartDate);
            statusText = itemView.findViewById(R.id.tvStatus);
            endTripButton = itemView.findViewById(R.id.btnEndTrip);
            createReportButton = itemView.findViewById(R.id.btnCreateNewReport);
            actionsLayout = itemView.findViewById(R.id.llActions);
            handOverButton = itemView.findViewById(R.id.btnHandOver);
            viewPhotoButton = itemView.findViewById(R.id.tfViewPhoto);

        }
    }
}
