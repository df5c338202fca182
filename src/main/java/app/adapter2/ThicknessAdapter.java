/*
 * Backs an editable list of layer thickness readings. Each row holds a chainage input, left,
 * central and right DBM inputs, left, central and right BC inputs, and a delete button. The
 * adapter never writes to the models itself. Each focused edit goes to the ThicknessListener as
 * the row's current position, a field key and the trimmed text, and each delete tap goes as a
 * position. Row text is filled from the model once per bind, before any watcher is attached, and
 * the first row cannot be removed.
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
import com.fendevel.smartcity311.model.ThicknessOfTheLayerModel;

import java.util.List;

public class ThicknessAdapter extends RecyclerView.Adapter<ThicknessAdapter.ThicknessViewHolder> {

    private ThicknessListener listener;
    /**
     * Each entry supplies one row; a null entry still gets a row, with its inputs left unset.
     */
    private List<ThicknessOfTheLayerModel> models;


    public interface ThicknessListener {
        /**
         * field is one of the keys passed below, each spelled like the id of the input it comes
         * from, e.g. "txtLhsBc" for R.id.txtLhsBc.
         */
        void onFieldChanged(int position, String field, String value);
        void onDeleteClicked(int position);
    }

    public ThicknessAdapter(Context context, List<ThicknessOfTheLayerModel> models, ThicknessListener listener) {
        this.listener = listener;
        this.models = models;
    }

    @Override
    public void onBindViewHolder(final ThicknessViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Non-recyclable holders keep their views for one position, so the watchers added on this
        // bind are not carried over to another row.
        holder.setIsRecyclable(false);

        if (models.get(position) != null) {
            // The getter order matches the inputs: chainage first, then DBM left, central and
            // right, then BC left, central and right.
            holder.chainageInput.setText(models.get(position).getChainage());
            holder.lhsInput.setText(models.get(position).getLhsDbm());
            holder.centralInput.setText(models.get(position).getCentralDbm());
            holder.rhsInput.setText(models.get(position).getRhsDbm());
            holder.lhsBcInput.setText(models.get(position).getLhsBc());
            holder.centralBcInput.setText(models.get(position).getCentralBc());
            holder.rhsBcInput.setText(models.get(position).getRhsBc());
        }

        // The first row cannot be deleted
        if (position == 0)
            holder.deleteButton.setVisibility(View.INVISIBLE);
        else
            holder.deleteButton.setVisibility(View.VISIBLE);

        // The handler reads the holder's position when tapped rather than the bound position, so
        // after earlier rows are deleted it reports where the row now is.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                // Position 0 and NO_POSITION each skip the call, so neither the first row nor a
                // row that is being removed reaches onDeleteClicked.
                if (listener != null && current != 0 && current != RecyclerView.NO_POSITION)
                    listener.onDeleteClicked(current);
            }
        });

        holder.chainageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Reports only while the chainage field is focused, so text changed by code on an
                // unfocused field is not passed on.
                if (holder.chainageInput.hasFocus()) {
                    // getAdapterPosition() is read twice, once for the check and once for the
                    // call.
                    if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onFieldChanged(holder.getAdapterPosition(), "txtChainage", s.toString().trim());
                }
                // Focus is requested again after each change, whether it was reported or not.
                holder.chainageInput.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        holder.lhsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (holder.lhsInput.hasFocus()) {
                    // For example, typing " 12.5 " into the second row's left DBM field while it
                    // is focused sends (1, "txtLhs", "12.5").
                    if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onFieldChanged(holder.getAdapterPosition(), "txtLhs", s.toString().trim());
                }
                holder.lhsInput.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        holder.centralInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Central DBM reading, reported as "txtCentral" under the same focus rule.
                if (holder.centralInput.hasFocus()) {
                    if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onFieldChanged(holder.getAdapterPosition(), "txtCentral", s.toString().trim());
                }
                holder.centralInput.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        holder.rhsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Right DBM reading, reported as "txtRhs".
                if (holder.rhsInput.hasFocus()) {
                    if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onFieldChanged(holder.getAdapterPosition(), "txtRhs", s.toString().trim());
                }
                holder.rhsInput.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        holder.lhsBcInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Left BC reading, reported as "txtLhsBc".
                if (holder.lhsBcInput.hasFocus()) {
                    if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onFieldChanged(holder.getAdapterPosition(), "txtLhsBc", s.toString().trim());
                }
                holder.lhsBcInput.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        holder.centralBcInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Central BC reading, reported as "txtCentralBc".
                if (holder.centralBcInput.hasFocus()) {
                    if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onFieldChanged(holder.getAdapterPosition(), "txtCentralBc", s.toString().trim());
                }
                holder.centralBcInput.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        holder.rhsBcInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Right BC reading, reported as "txtRhsBc".
                if (holder.rhsBcInput.hasFocus()) {
                    if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onFieldChanged(holder.getAdapterPosition(), "txtRhsBc", s.toString().trim());
                }
                // Like every other input here, this field requests focus again after any change.
                holder.rhsBcInput.requestFocus();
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
    public ThicknessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false, since RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.item_thickness_of_the_layer, parent, false);
        return new ThicknessViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // models must be non-null; its size sets the row count, one row per reading.
        return models.size();
    }

    /**
     * Holds the seven inputs and the delete icon, each looked up once per inflated row.
     */
    public class ThicknessViewHolder extends RecyclerView.ViewHolder {
        private EditText chainageInput;
        private EditText lhsInput;
        private EditText centralInput;
        private EditText rhsInput;
        private EditText lhsBcInput;
        private EditText centralBcInput;
        private EditText rhsBcInput;
        private ImageView deleteButton;

        public ThicknessViewHolder(View itemView) {
            super(itemView);
            chainageInput = (EditText) itemView.findViewById(R.id.txtChainage);
            lhsInput = (EditText) itemView.findViewById(R.id.txtLhs);
            centralInput = (EditText) itemView.findViewById(R.id.txtCentral);
            rhsInput = (EditText) itemView.findViewById(R.id.txtRhs);
            lhsBcInput = (EditText) itemView.findViewById(R.id.txtLhsBc);
            centralBcInput = (EditText) itemView.findViewById(R.id.txtCentralBc);
            rhsBcInput = (EditText) itemView.findViewById(R.id.txtRhsBc);
            deleteButton = (ImageView) itemView.findViewById(R.id.imgDelete);
        }
    }
}
