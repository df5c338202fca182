/*
 * Lists pensioner records with name, address and mobile number, and lets the user narrow them by
 * name. Binding and the row count read the items list, which the filter replaces with its result.
 * The first filter run copies the current items into filteredItems, and every later query is
 * matched against that copy. Because of this, a shorter query can bring back rows that a longer
 * one hid. A row tap passes that row's record to the optional select listener.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.InnerPensionerData;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

public class PensionerAdapter extends RecyclerView.Adapter<PensionerAdapter.PensionerViewHolder>
        implements Filterable {

    private Context context;
    private List<InnerPensionerData> items;
    /**
     * Copy taken on the first filter run and null until then; every query searches this list, not
     * the one currently shown.
     */
    private List<InnerPensionerData> filteredItems;
    private PensionerSelectListener listener;

    public PensionerAdapter(Context context, List<InnerPensionerData> items, PensionerSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @NonNull
    @Override
    public PensionerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pensioner_list, parent, false);
        return new PensionerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PensionerViewHolder holder, int position) {
        // A missing name, address or mobile number shows the not-available string resource
        // instead.
        holder.nameText.setText(items.get(position).getName() != null ? items.get(position).getName() : context.getResources().getString(R.string.not_available));
        holder.addressText.setText(items.get(position).getAddress() != null ? items.get(position).getAddress() : context.getResources().getString(R.string.not_available));
        holder.mobileText.setText(items.get(position).getMobileNo() != null ? items.get(position).getMobileNo() : context.getResources().getString(R.string.not_available));

        // The handler looks up the bind-time position in whatever items holds when tapped, so
        // after filtering it returns the record at that index of the filtered list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPensionerSelected(items.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface PensionerSelectListener {

        void onPensionerSelected(InnerPensionerData data);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressLint("DefaultLocale")
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<InnerPensionerData> filteredList = new ArrayList<>();
                // Copied here rather than in the constructor, so it holds the items as they were
                // at the first query; because it is a new ArrayList, later changes to the caller's
                // list don't reach it.
                if (filteredItems == null) {
                    filteredItems = new ArrayList<>(items);
                }

                // Case-insensitive substring match on the name only, with both sides lowercased in
                // the default locale; for example, the query "Ra" becomes "ra" and matches both
                // "Kiran" and "Rama". A null or empty query returns the whole copy.
                if (charSequence != null && charSequence.length() != 0) {
                    charSequence = charSequence.toString().toLowerCase();
                    for (int i = 0; i < filteredItems.size(); i++) {
                        final InnerPensionerData data = filteredItems.get(i);
                        // Rows with no name never match a non-empty query.
                        if (data.getName() != null && data.getName().toLowerCase().contains(charSequence.toString())) {
                            filteredList.add(data);
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }else{
                    results.count = filteredItems.size();
                    results.values = filteredItems;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Replaces the shown list with the filter result; for an empty query this is the
                // filteredItems list object itself.
                items = (ArrayList<InnerPensionerData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class PensionerViewHolder extends RecyclerView.ViewHolder {

        private TypefaceTextView nameText, addressText, mobileText;

        public PensionerViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            addressText = itemView.findViewById(R.id.tvAddress);
            mobileText = itemView.findViewById(R.id.tvMobile);
        }
    }

}
