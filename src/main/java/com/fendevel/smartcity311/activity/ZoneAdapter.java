/*
 * Lists Zone objects in a RecyclerView and passes the tapped zone's name and zone id to a
 * ZoneClickListener. Rows are inflated from the shared item_request_type layout, filled by
 * ZoneViewHolder.bind, and given a click handler in onBindViewHolder. That handler looks the zone
 * up again by position.
 */
package com.fendevel.smartcity311.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.fendevel.smartcity311.R;

public final class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ZoneViewHolder> {

    public interface ZoneClickListener {
        /**
         * Argument order is name, then id, matching the call in handleItemClick.
         */
        void onZoneSelected(String zoneTitle, String id);
    }

    private List<? extends Zone> zones;

    private Context context;

    private ZoneClickListener clickListener;

    public ZoneAdapter(@NotNull List<? extends Zone> zones, @NotNull Context mContext,
                       @NotNull ZoneClickListener clickEvent) {
        this.zones = zones;
        context = mContext;
        clickListener = clickEvent;
    }

    @Override
    public void onBindViewHolder(@NotNull ZoneViewHolder holder, final int position) {
        holder.bind(zones.get(position), context);
        // Position is fixed when the row binds, so the reported zone is the one at that index at
        // bind time.
        holder.itemView.setOnClickListener(view -> handleItemClick(position, view));
    }

    private void handleItemClick(int position, View view) {
        clickListener.onZoneSelected(zones.get(position).getName(),
                zones.get(position).getZoneId());
    }

    @Override
    public ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Request-type row layout reused here; bind hides its icon and checkbox and shows only the
        // zone name.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request_type, parent, false);

        return new ZoneViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return zones.size();
    }

    public static final class ZoneViewHolder extends RecyclerView.ViewHolder {

        public ZoneViewHolder(@NotNull View itemView) {
            super(itemView);
        }

        public final void bind(@NotNull Zone zone, @NotNull Context mContext) {
            // Creates the OpenSans-Light typeface from assets on each bind. The icon becomes GONE
            // and takes no space, but the checkbox is INVISIBLE and keeps its space in the row.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
            ((TypefaceTextView) this.itemView.findViewById(R.id.requestTypeName)).setTypeface(typeface);
            ((ImageView) this.itemView.findViewById(R.id.requestTypeIcon)).setVisibility(View.GONE);
            ((CheckBox) this.itemView.findViewById(R.id.cbChecked)).setVisibility(View.INVISIBLE);
            ((TypefaceTextView) this.itemView.findViewById(R.id.requestTypeName)).setText(zone.getName());
        }
    }
}
