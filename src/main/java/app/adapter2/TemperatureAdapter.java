/*
 * Backs an editable list of temperature checks, each row holding a trip number input, a
 * temperature input and a delete button. Edits and deletes are not applied to the list here. The
 * adapter reports them to its TemperatureListener with the row's current adapter position, so the
 * models change only through the listener's owner. The first row always stays: its delete button
 * is hidden and clicks at position 0 are ignored.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.CheckTemperatureModel;

import java.util.List;

public class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.TemperatureViewHolder> {

    private TemperatureListener listener;
    /**
     * Read at bind time to fill each row's inputs; a null entry leaves them unset.
     */
    private List<CheckTemperatureModel> models;

    public interface TemperatureListener {
        /**
         * field is either "TripNo" or "Temp", and value is the trimmed input text.
         */
        void onFieldChanged(int position, String field, String value);
        void onDeleteClicked(int position);
    }

    public TemperatureAdapter(Context context, List<CheckTemperatureModel> models, TemperatureListener listener) {
        this.listener = listener;
        this.models = models;
    }

    @Override
    public void onBindViewHolder(final TemperatureViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Marks the holder as not recyclable, so its views are not reused for another position
        // while the watchers attached below stay on them.
        holder.setIsRecyclable(false);

        // The first row cannot be deleted
        if (position == 0)
            holder.deleteButton.setVisibility(View.INVISIBLE);
        else
            holder.deleteButton.setVisibility(View.VISIBLE);

        // Text is set before the watchers are attached, so filling a new row does not reach the
        // listener.
        if (models.get(position) != null) {
            holder.tripNoInput.setText(models.get(position).getTripNo());
            holder.tempInput.setText(models.get(position).getTemp());
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks position 0 again on click and skips NO_POSITION, which a row being
                // removed reports.
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION && current != 0)
                    listener.onDeleteClicked(current);
            }
        });

        // The position is read from the holder when an edit happens, so rows report their
        // current position even after a deletion.
        holder.tripNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made while this field has focus are reported, so text set by code on
                // an unfocused field is not passed on.
                if (holder.tripNoInput.hasFocus()) {
                    int current = holder.getAdapterPosition();
                    if (listener != null && current != RecyclerView.NO_POSITION)
                        listener.onFieldChanged(current, "TripNo", s.toString().trim());
                }
                // Focus is requested again after every change, whether or not the change was
                // reported.
                holder.tripNoInput.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        holder.tempInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same focus rule as the trip number field, with the value reported under "Temp".
                if (holder.tempInput.hasFocus()) {
                    int current = holder.getAdapterPosition();
                    if (listener != null && current != RecyclerView.NO_POSITION)
                        listener.onFieldChanged(current, "Temp", s.toString().trim());
                }
                holder.tempInput.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }

    @Override
    public TemperatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_temperature, parent, false);
        return new TemperatureViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class TemperatureViewHolder extends RecyclerView.ViewHolder {
        private EditText tripNoInput;
        private EditText tempInput;
        private ImageView deleteButton;

        public TemperatureViewHolder(View itemView) {
            super(itemView);
            tripNoInput = (EditText) itemView.findViewById(R.id.txtTripNo);
            tempInput = (EditText) itemView.findViewById(R.id.txtTemp);
            deleteButton = (ImageView) itemView.findViewById(R.id.imgDelete);

        }
    }
}
