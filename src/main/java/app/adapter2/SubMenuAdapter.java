/*
 * Lists submenu entries by name and reports a tap with the row position and the menu key given to
 * the constructor, so a shared listener can tell which parent menu's list was tapped.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.SubMenuViewHolder> {

    SubMenuClickListener listener;
    /**
     * Sent unchanged with every click from this adapter.
     */
    String menuKey;
    /**
     * The caller's list, read directly on bind and by getItemCount.
     */
    ArrayList<InnerMenu> items;

    public SubMenuAdapter(String menuKey, ArrayList<InnerMenu> items, SubMenuClickListener listener) {
        this.menuKey = menuKey;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final SubMenuViewHolder holder, final int position) {

        holder.nameView.setText(items.get(position).getNavName());

        // Captures the bind-time position; taps are dropped when no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, menuKey);
                }

            }
        });

    }

    @Override
    public SubMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_menu_list, parent, false);
        return new SubMenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SubMenuViewHolder extends RecyclerView.ViewHolder {

        private TypefaceTextView nameView;

        public SubMenuViewHolder(View view) {
            super(view);

            nameView = (TypefaceTextView) view.findViewById(R.id.tvMenuName);
        }
    }

    /**
     * catKey receives the adapter's menuKey, and position is the 0-based row index.
     */
    public interface SubMenuClickListener {
        void onItemClick(int position, String catKey);
    }

}
