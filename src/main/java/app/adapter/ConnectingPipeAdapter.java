/*
 * Shows a list of pipe models as editable rows and passes every text change and delete tap to a
 * listener. The adapter itself never writes to the models, so the list only changes through
 * whoever handles the callbacks. Each row's text field keeps its current watcher as a view tag,
 * which bindText swaps on every bind. Positions are looked up when an event fires rather than
 * stored at bind time, so callbacks follow rows that have moved.
 */
package app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.ConnectingPipeConditionModel;

import java.util.List;

import app.databinding.AbstractPipeEntryBinding;

/**
 * One editable row per connecting pipe of a manhole (type, pipe diameter, depth to base). Every
 * edit is reported to the listener with the row position and the field's id name ("txtType",
 * "txtPipeDiameter", "txtDepthToBase"); the delete icon asks the listener to remove the row.
 */
public class ConnectingPipeAdapter extends RecyclerView.Adapter<ConnectingPipeAdapter.PipeViewHolder> {

    public interface ConnectingPipeListener {
        /**
         * Called after each text change with the row's position at that moment and the field's id
         * name; value is the full current text, never null.
         */
        void onFieldChanged(int position, String fieldName, String value);

        /**
         * Receives the row's current position; the adapter does not remove anything itself, so the
         * row stays until the list shrinks and the adapter is notified.
         */
        void onDelete(int position);
    }

    private final Context context;
    /**
     * Read directly by getItemCount and onBindViewHolder without copying; a null list shows no
     * rows.
     */
    private final List<ConnectingPipeConditionModel> pipes;
    private final ConnectingPipeListener listener;

    public ConnectingPipeAdapter(Context context, List<ConnectingPipeConditionModel> pipes, ConnectingPipeListener listener) {
        this.context = context;
        this.pipes = pipes;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout's binding class gives typed access to the three text fields and the
        // delete icon.
        AbstractPipeEntryBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.item_connecting_pip_condition, parent, false);
        return new PipeViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final PipeViewHolder holder, int position) {
        ConnectingPipeConditionModel pipe = pipes.get(position);
        // Watchers of the row's previous item are dropped before the texts are set, so filling
        // in a recycled row does not write into another pipe.
        holder.bindText(holder.binding.txtType, pipe.getType(), "txtType");
        holder.bindText(holder.binding.txtPipeDiameter, pipe.getPipeDiameter(), "txtPipeDiameter");
        holder.bindText(holder.binding.txtDepthToBase, pipe.getDepthToBase(), "txtDepthToBase");
        // Replaced on every bind; the position is read at click time, so a tap made after earlier
        // rows were removed still deletes the right item.
        holder.binding.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION occurs while the row is being removed or before its layout is
                // settled, and such taps are ignored.
                if (pos != RecyclerView.NO_POSITION && listener != null)
                    listener.onDelete(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pipes == null ? 0 : pipes.size();
    }

    class PipeViewHolder extends RecyclerView.ViewHolder {
        final AbstractPipeEntryBinding binding;

        PipeViewHolder(AbstractPipeEntryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bindText(EditText editText, String value, final String fieldName) {
            // Every field stores its watcher under the R.id.txtType tag key; tags belong to the
            // individual view, so the three fields do not overwrite each other's watcher.
            Object old = editText.getTag(R.id.txtType);
            if (old instanceof TextWatcher)
                editText.removeTextChangedListener((TextWatcher) old);
            // Null becomes empty text. The new watcher is added only after this, so filling the
            // field is not reported as an edit.
            editText.setText(value == null ? "" : value);
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Looked up on each edit instead of using onBindViewHolder's position, which
                    // goes stale when rows above are inserted or deleted.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && listener != null)
                        listener.onFieldChanged(pos, fieldName, s.toString());
                }
            };
            editText.addTextChangedListener(watcher);
            // Kept so the next bindText on this view can remove it before setting new text.
            editText.setTag(R.id.txtType, watcher);
        }
    }
}
