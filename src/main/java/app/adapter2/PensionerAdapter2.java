/*
 * Lists pensioner records, each row showing a name, address, mobile number, status and photo, and
 * reports a tapped row to a PensionerSelectListener. A text field with no value shows the
 * not_available string from the context's resources. The photo loads with Picasso when a photo
 * object exists, and otherwise the placeholder is shown. The listener type is declared in
 * PensionerAdapter, and with a null listener taps do nothing.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.InnerPensionerData;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PensionerAdapter2 extends RecyclerView.Adapter<PensionerAdapter2.PensionerViewHolder> {
    private List<InnerPensionerData> pensioners;
    /**
     * Used in this class only to resolve the not_available string.
     */
    private Context context;
    private PensionerAdapter.PensionerSelectListener listener;

    public PensionerAdapter2(Context context, List<InnerPensionerData> pensioners, PensionerAdapter.PensionerSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.pensioners = pensioners;
    }

    @Override
    public void onBindViewHolder(PensionerViewHolder holder, final int position) {
        // All four text fields follow one rule: null shows not_available, while any other value,
        // even "", is shown as it is.
        holder.nameView.setText(pensioners.get(position).getName() != null ? pensioners.get(position).getName() : context.getResources().getString(R.string.not_available));
        holder.addressView.setText(pensioners.get(position).getAddress() != null ? pensioners.get(position).getAddress() : context.getResources().getString(R.string.not_available));
        holder.mobileView.setText(pensioners.get(position).getMobileNo() != null ? pensioners.get(position).getMobileNo() : context.getResources().getString(R.string.not_available));
        holder.statusView.setText(pensioners.get(position).getStatus() != null ? pensioners.get(position).getStatus() : context.getResources().getString(R.string.not_available));
        // With no photo object the ImageView shows the placeholder image.
        if (pensioners.get(position).getPensionerPhoto() != null) {
            Picasso.get().load(pensioners.get(position).getPensionerPhoto().getOriginal()).placeholder(R.drawable.img_place_holder).into(holder.photoView);
        } else {
            // Stops a load that an earlier bind may have started for this ImageView, so it cannot
            // replace the placeholder set next.
            Picasso.get().cancelRequest(holder.photoView);
            holder.photoView.setImageResource(R.drawable.img_place_holder);
        }
        // Replaced on each bind and capturing that bind's position, so a tap reports the record at
        // the position of the latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPensionerSelected(pensioners.get(position));
                }
            }
        });
    }

    @Override
    public PensionerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_door_reports, parent, false);
        return new PensionerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return pensioners.size();
    }


    /**
     * Finds the five views once, when the holder is created, so each bind only sets their content.
     */
    public static class PensionerViewHolder extends RecyclerView.ViewHolder {

        private TypefaceTextView nameView;
        private TypefaceTextView addressView;
        private TypefaceTextView mobileView;
        private TypefaceTextView statusView;
        private ImageView photoView;

        public PensionerViewHolder(View view) {
            super(view);
            nameView = (TypefaceTextView) view.findViewById(R.id.tvName);
            addressView = (TypefaceTextView) view.findViewById(R.id.tvAddress);
            mobileView = (TypefaceTextView) view.findViewById(R.id.tvMobile);
            statusView = (TypefaceTextView) view.findViewById(R.id.tvStatus);
            photoView = (ImageView) view.findViewById(R.id.imgPensionerPhoto);
        }
    }
}
