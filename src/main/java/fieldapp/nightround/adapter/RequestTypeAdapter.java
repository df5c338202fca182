/*
 * Shows one data-bound row per request type and passes the tapped row's type to a Kotlin callback.
 * The binding's requestType variable is set on each bind and flushed at once, so a recycled row
 * never shows its previous item.
 */
package fieldapp.nightround.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.model.RequestType;

import java.util.List;

import app.databinding.NightRoundCategoryBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Lists the night-round categories (request types), one item_nightround_category row each; a tap
 * on a row hands its request type to onItemClick.
 */
public class RequestTypeAdapter extends RecyclerView.Adapter<RequestTypeAdapter.ViewHolder> {

    private final List<? extends RequestType> items;
    private final Function1<? super RequestType, Unit> onItemClick;

    public RequestTypeAdapter(List<? extends RequestType> items, Function1<? super RequestType, Unit> onItemClick) {
        this.items = items;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row itself.
        NightRoundCategoryBinding binding = NightRoundCategoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RequestType item = items.get(position);
        holder.binding.setRequestType(item);
        // Applies the new request type now rather than on the next frame, so a recycled row shows
        // the right text at once.
        holder.binding.executePendingBindings();
        // The listener is set again on every bind and captures this position's item, so a recycled
        // row reports its current type.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback makes taps do nothing.
                if (onItemClick != null)
                    onItemClick.invoke(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final NightRoundCategoryBinding binding;

        ViewHolder(NightRoundCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
