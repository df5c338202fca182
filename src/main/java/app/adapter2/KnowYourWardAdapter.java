/*
 * Lists ward entries in a RecyclerView, showing each entry's title, phone and description in three
 * text views that the holder finds once when the row is inflated. Rows are display-only, with no
 * click handling.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.KnowYourWardResponse;

import java.util.List;

public class KnowYourWardAdapter 
    extends RecyclerView.Adapter<KnowYourWardAdapter.KnowYourWardViewHolder> {

    private Context context;
    /**
     * The caller's list, read directly by getItemCount and onBindViewHolder.
     */
    private List<KnowYourWardResponse.DcsBean> wards;

    public KnowYourWardAdapter(Context context, List<KnowYourWardResponse.DcsBean> wards) {
        this.context = context;
        this.wards = wards;
    }

    @Override
    public void onBindViewHolder(final KnowYourWardViewHolder holder,
                                 final int position) {

        holder.titleView.setText(wards.get(
                position).getTitle());
        holder.phoneView.setText(wards.get(
                position).getPhone());
        holder.descriptionView.setText(wards.get(
                position).getDescription());
    }

    public KnowYourWardViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {

        // Inflates with the constructor's context and passes the parent only for layout
        // parameters; attachToRoot is false because RecyclerView adds the row itself.
        View wardView = LayoutInflater.from(context).inflate(R.layout.item_know_your_ward, parent, false);

        return new KnowYourWardViewHolder(wardView);
    }


    @Override
    public int getItemCount() {
        return wards.size();
    }

    /**
     * Caches the three text views so binding does not search the row again.
     */
    public class KnowYourWardViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView phoneView;
        private TextView descriptionView;

        public KnowYourWardViewHolder(View view) {
            super(view);
            
            titleView = view.findViewById(R.id.titleValue);
            phoneView = view.findViewById(R.id.phoneValue);
            descriptionView = view.findViewById(R.id.descriptionValue);
        }
    }


}
