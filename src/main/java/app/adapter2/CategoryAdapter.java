/*
 * Lists the names of one category's subcategories in a RecyclerView and passes a tapped row's
 * position to an optional listener. Each holder looks up its icon, name and check box once when it
 * is created. Binding hides the icon and check box, so only the name is shown.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SingleCategoryResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    /**
     * Kept by reference from the constructor; getItemCount and binding read it directly.
     */
    private ArrayList<SingleCategoryResult.SubcategoriesBean> subcategories;
    private ItemClickListener itemListener;

    public CategoryAdapter(ArrayList<SingleCategoryResult.SubcategoriesBean> subcategories, ItemClickListener itemListener) {
        this.subcategories = subcategories;
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, final int position) {
        holder.icon.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.name.setText(subcategories.get(position).getName());
        // The listener is checked on each tap, so with a null listener a tap does nothing; the
        // reported position is the one passed to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View category = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category,
                parent, false);
        return new CategoryHolder(category);
    }

    @Override
    public int getItemCount() {
        return subcategories.size();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TypefaceTextView name;
        private CheckBox checkBox;

        public CategoryHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.ivIcon);
            checkBox = itemView.findViewById(R.id.cbChecked);
            name = itemView.findViewById(R.id.tvCategoryName);
        }
    }
}
