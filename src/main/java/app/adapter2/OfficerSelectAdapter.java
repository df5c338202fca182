/*
 * Lists officers as radio buttons in a RecyclerView, tracks one selected position, and reports
 * each newly checked row to an optional OfficerSelectListener. The selection lives in
 * selectedPosition rather than in the views, so rebinding a row restores its checked state from
 * that field.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.InnerUser;

import java.util.List;

public class OfficerSelectAdapter extends RecyclerView.Adapter<OfficerSelectAdapter.OfficerViewHolder> {
    private List<InnerUser> officers;
    /**
     * -1 means no officer is selected, so no row binds as checked.
     */
    int selectedPosition = -1;
    private OfficerSelectListener listener;

    public OfficerSelectAdapter(List<InnerUser> officers, OfficerSelectListener listener) {
        this.officers = officers;
        this.listener = listener;
    }

    public class OfficerViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;

        public OfficerViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.radioOfficer);
        }
    }

    @Override
    public OfficerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_officer, parent, false);
        return new OfficerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfficerViewHolder holder, int position) {
        holder.radioButton.setText(officers.get(position).getAuthorName());
        // Checked state is reset on every bind because row views are recycled and would otherwise
        // keep another officer's state.
        holder.radioButton.setChecked(position == selectedPosition);
        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the change to checked is handled; unchecking is ignored. The position is
                // read from the holder at click time, so it stays correct if items moved since
                // this bind.
                if (b) {
                    selectedPosition = holder.getAbsoluteAdapterPosition();
                    if (listener != null) {
                        listener.onOfficerSelected(holder.getAbsoluteAdapterPosition());
                    }
                }
            }
        });
        holder.radioButton.setText(officers.get(position).getAuthorName());
    }

    @Override
    public int getItemCount() {
        return officers.size();
    }

    public interface OfficerSelectListener {
        void onOfficerSelected(int position);
    }
}
