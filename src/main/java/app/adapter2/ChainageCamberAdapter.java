/*
 * Backs an editable list of chainage rows, each holding a length and camber pair plus a right-hand
 * pair, and reports edits and deletions to a ChainageListener without changing the list itself.
 * onBindViewHolder copies the model's four strings into the EditTexts, then attaches watchers that
 * send each change with the row position and a field key equal to the view's id name. The caller
 * owns the list and has to apply the reported changes and notify the adapter for the rows to
 * reflect them. The first row has no usable delete action.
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
import com.fendevel.smartcity311.model.ChainageWiseCamberModel;

import java.util.List;

public class ChainageCamberAdapter extends RecyclerView.Adapter<ChainageCamberAdapter.ChainageViewHolder> {

    /**
     * Receives field edits and delete requests; each call site checks it for null first.
     */
    private ChainageListener listener;
    /**
     * The caller's list, read on every bind and by getItemCount.
     */
    private List<ChainageWiseCamberModel> chainages;

    /**
     * Only the list and listener are kept; the context argument is not stored.
     */
    public ChainageCamberAdapter(Context context, List<ChainageWiseCamberModel> chainages, ChainageListener listener) {
        this.listener = listener;
        this.chainages = chainages;
    }

    @Override
    public void onBindViewHolder(final ChainageViewHolder holder, final @SuppressLint("RecyclerView") int position) {

        // Keeps the holder out of the recycle pool, so a scrolled-off holder, with its watchers
        // and captured position, is not handed to a different item.
        holder.setIsRecyclable(false);

        // A null entry skips the copy, leaving the fields with whatever text the holder already
        // has.
        if (chainages.get(position) != null) {
            holder.lengthInput.setText(chainages.get(position).getLength());
            holder.camberInput.setText(chainages.get(position).getCamber());
            holder.lengthRhsInput.setText(chainages.get(position).getLengthRhs());
            holder.camberRhsInput.setText(chainages.get(position).getCamberRhs());
        }

        // INVISIBLE rather than GONE hides row 0's icon while keeping its space, so the row layout
        // matches the other rows.
        if (position == 0) {
            holder.deleteIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rechecks position 0 so the first row cannot be deleted even if its icon receives
                // a click.
                if (listener != null && position != 0) {
                    listener.onDelete(position);
                }

            }
        });

        // Report edits back to the listener
        holder.lengthInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Only edits made while the field has focus are reported, so text set
                // programmatically, such as by setText during binding, does not reach the listener
                // as a user change.
                if (holder.lengthInput.hasFocus()) {
                    if (listener != null)
                        listener.onFieldChanged(position, "txtLength", s.toString().trim());
                }
                // Runs after every change, reported or not, so a programmatic setText also moves
                // focus to this field.
                holder.lengthInput.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
        // Same pattern as the length field, reported under the key "txtCamber".
        holder.camberInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (holder.camberInput.hasFocus()) {
                    if (listener != null)
                        listener.onFieldChanged(position, "txtCamber", s.toString().trim());
                }
                holder.camberInput.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
        // Same pattern for the right-hand length, reported under the key "txtLengthRhs".
        holder.lengthRhsInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (holder.lengthRhsInput.hasFocus()) {
                    if (listener != null)
                        listener.onFieldChanged(position, "txtLengthRhs", s.toString().trim());
                }
                holder.lengthRhsInput.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        // Same pattern for the right-hand camber, reported under the key "txtCamberRhs".
        holder.camberRhsInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (holder.camberRhsInput.hasFocus()) {
                    if (listener != null)
                        listener.onFieldChanged(position, "txtCamberRhs", s.toString().trim());
                }
                holder.camberRhsInput.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

    }

    @Override
    public ChainageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chainage_wise_camber, parent, false);
        return new ChainageViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return chainages.size();
    }

    /**
     * Caches the four inputs and the delete icon once, when the row is inflated.
     */
    public class ChainageViewHolder extends RecyclerView.ViewHolder {

        private EditText lengthInput;
        private EditText camberInput;
        private EditText lengthRhsInput;
        private EditText camberRhsInput;
        private ImageView deleteIcon;

        public ChainageViewHolder(View view) {
            super(view);

            lengthInput = (EditText) view.findViewById(R.id.txtLength);
            camberInput = (EditText) view.findViewById(R.id.txtCamber);
            lengthRhsInput = (EditText) view.findViewById(R.id.txtLengthRhs);
            camberRhsInput = (EditText) view.findViewById(R.id.txtCamberRhs);
            deleteIcon = (ImageView) view.findViewById(R.id.imgDelete);

        }
    }

    /**
     * onFieldChanged receives the row index, one of txtLength, txtCamber, txtLengthRhs or
     * txtCamberRhs, and the trimmed text; onDelete is only called for rows other than 0.
     */
    public interface ChainageListener {
        void onFieldChanged(int position, String fieldName, String value);

        void onDelete(int position);
    }
}
