/*
 * Shows CheckListCategories as rows with a title and a check box, and each check box mirrors its
 * category's isFiltered flag. A tap on a row passes only the position to OnCategoryClickListener.
 * The adapter only reads the flag, so the caller must update the category and notify the adapter
 * for the tick to change.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.CheckListCategories;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.CheckViewHolder> {

    List<CheckListCategories> categories;

    OnCategoryClickListener listener;

    public interface OnCategoryClickListener{
        void onCategoryClick(int position);
    }

    public CheckListAdapter(List<CheckListCategories> categories, OnCategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CheckViewHolder holder, int position) {
        holder.titleText.setText(categories.get(position).getName());
        // The checked state is set on every bind, so a reused row does not keep the previous row's
        // tick.
        holder.checkBox.setChecked(categories.get(position).isFiltered());


        // The whole row is the click target, and it reports the position captured when the row was
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCategoryClick(position);
            }
        });
    }

    @Override
    public CheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toilet_type_view, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        if (categories == null)
            return 0;
        else
            return categories.size();
    }

    public class CheckViewHolder extends RecyclerView.ViewHolder {

        TypefaceTextView titleText;
        public CheckBox checkBox;


        public CheckViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tfRequestTitle);
            checkBox = itemView.findViewById(R.id.cbChecked);

        }
    }
}
