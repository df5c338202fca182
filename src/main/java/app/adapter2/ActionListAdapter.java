/*
 * Shows a list of strings as rows in a RecyclerView, each inflated from item_action_list with its
 * text placed in the menuText view. Tapping a row calls the ItemClickListener given to the
 * constructor with that row's position, so the listener must be non-null before any row is tapped.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import com.fendevel.smartcity311.R;

public final class ActionListAdapter extends RecyclerView.Adapter<ActionListAdapter.ActionViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and binding read it directly, so changes to the
     * caller's list appear only after the adapter is notified.
     */
    private List<String> actions;
    private ItemClickListener clickListener;

    public ActionListAdapter(List<String> listAction,Context context,ItemClickListener itemClicks) {
        this.actions = listAction;
        clickListener = itemClicks;
    }

    public static final class ActionViewHolder extends RecyclerView.ViewHolder {

        public ActionViewHolder( View itemView) {
            super(itemView);
        }

        public final void bind( String data) {

            // The view with R.id.menuText in item_action_list must be a TypefaceTextView, or
            // this cast throws.
            TextView text = (TypefaceTextView) itemView.findViewById(R.id.menuText);
            text.setText(data);
        }

    }

    /**
     * Receives the adapter position of the tapped row, not an id taken from the data.
     */
    public interface ItemClickListener {
        void onItemClick(int id);
    }

    public final ItemClickListener getClickListener() {
        return clickListener;
    }

    private final void dispatchItemClick(final int position, View view) {
        this.getClickListener().onItemClick(position);
    }

    @Override
    public void onBindViewHolder( ActionViewHolder holder, final int position) {
        holder.bind(actions.get(position));
        ActionViewHolder boundHolder = holder;
        // A fresh listener is set on each bind, replacing the one a recycled view held, and it
        // passes the position captured at this bind.
        boundHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ActionListAdapter.this.dispatchItemClick(position, view);
            }
        });
    }


    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action_list, parent, false);
        return new ActionViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return actions.size();
    }
}
