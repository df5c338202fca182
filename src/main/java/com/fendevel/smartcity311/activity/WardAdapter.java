/*
 * Shows a list of Ward objects as rows in a RecyclerView and reports the tapped ward to a listener
 * the caller supplies. onCreateViewHolder inflates the shared item_request_type row.
 * onBindViewHolder fills that row through WardViewHolder.bind and attaches a click handler. The
 * click handler looks the ward up again by position before calling the listener.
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
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.fendevel.smartcity311.R;

public final class WardAdapter extends RecyclerView.Adapter<WardAdapter.WardViewHolder> {

    public interface WardClickListener {
        /**
         * Receives the ward's display name first and its ward id second, the order handleItemClick
         * passes them in.
         */
        void onWardSelected(String wardTitle, String id);
    }

    private List<? extends Ward> wards;

    private Context context;

    private WardClickListener clickListener;

    public WardAdapter(@NotNull List<? extends Ward> wards, @NotNull Context mContext,
                       @NotNull WardClickListener clickEvent) {
        this.wards = wards;
        context = mContext;
        clickListener = clickEvent;
    }

    @Override
    public void onBindViewHolder(@NotNull WardViewHolder holder, final int position) {
        holder.bind(wards.get(position), context);
        // The lambda captures the position at bind time, so a click reports whichever ward sat at
        // that index when the row was last bound.
        holder.itemView.setOnClickListener(view -> handleItemClick(position, view));
    }

    private void handleItemClick(int position, View view) {
        clickListener.onWardSelected(wards.get(position).getName(),
                wards.get(position).getWardId());
    }

    @Override
    public WardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is shared with request type lists, so bind reshapes it to show only the
        // name.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request_type, parent, false);

        return new WardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return wards.size();
    }

    public static final class WardViewHolder extends RecyclerView.ViewHolder {

        public WardViewHolder(@NotNull View itemView) {
            super(itemView);
        }

        public final void bind(@NotNull Ward ward, @NotNull Context mContext) {
            // Loads assets/fonts/OpenSans-Light.ttf on every bind; the icon is then set GONE so it
            // takes no space, while the checkbox is only INVISIBLE and still reserves its width.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
            ((TypefaceTextView) this.itemView.findViewById(R.id.requestTypeName)).setTypeface(typeface);
            ((ImageView) this.itemView.findViewById(R.id.requestTypeIcon)).setVisibility(View.GONE);
            ((CheckBox) this.itemView.findViewById(R.id.cbChecked)).setVisibility(View.INVISIBLE);
            ((TypefaceTextView) this.itemView.findViewById(R.id.requestTypeName)).setText(ward.getName());
        }
    }
}
