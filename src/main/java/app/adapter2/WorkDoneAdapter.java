/*
 * Edits a list of work-done rows, each a form of eight text fields plus a delete icon, and reports
 * changes to a WorkDoneListener. onBindViewHolder fills the fields from the row's WorkDoneModel,
 * then wires the delete icon and one TextWatcher per field, each capturing the holder and the
 * bound position. Edits go to onValueChanged as (position, key, trimmed text), where the key is
 * the id name of the edited view, such as "txtZone". Deletes go to onDeleteClicked. The first row
 * can never be deleted: its icon is invisible and its clicks are ignored.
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
import com.fendevel.smartcity311.model.WorkDoneModel;

import java.util.List;

public class WorkDoneAdapter extends RecyclerView.Adapter<WorkDoneAdapter.WorkDoneViewHolder> {
    private List<WorkDoneModel> items;
    /**
     * May be null: each callback checks it first and does nothing without it.
     */
    private WorkDoneListener listener;

    public WorkDoneAdapter(Context context, List<WorkDoneModel> items, WorkDoneListener listener) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final WorkDoneViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Keeps this holder out of the recycled pool, so the position captured by the listeners
        // below stays with the row they were made for.
        holder.setIsRecyclable(false);
        // A null entry skips filling, leaving the fields with their current text.
        if (items.get(position) != null) {
            // These setText calls run before this bind adds its watchers, so the new watchers
            // never see them.
            holder.zone.setText(items.get(position).getZone());
            holder.projectCode.setText(items.get(position).getProjectCode());
            holder.nosOfTripDbm.setText(items.get(position).getNosOfTripDbm());
            holder.totalWeighDbm.setText(items.get(position).getTotalWeighDbm());
            holder.totalTheoreticalDbm.setText(items.get(position).getTotalTheoreticalDbm());
            holder.nosOfTripBc.setText(items.get(position).getNosOfTripBc());
            holder.totalWeighBc.setText(items.get(position).getTotalWeighBc());
            holder.totalTheoreticalBc.setText(items.get(position).getTotalTheoreticalBc());

        }

        // INVISIBLE rather than GONE keeps the icon's space in row 0's layout while hiding it.
        if (position == 0) {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the row-0 rule in the handler, so position 0 is never reported even if
                // the hidden icon receives a click.
                if (listener != null && position != 0) {
                    // This adapter never changes items itself; removing the entry from the list
                    // and refreshing the adapter is left to the listener.
                    listener.onDeleteClicked(position);
                }
            }
        });

        // Only afterTextChanged acts; the other two callbacks are required by TextWatcher and left
        // empty.
        holder.zone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The focus check keeps bind's setText and other changes to an unfocused field
                // from being reported.
                if (holder.zone.hasFocus()) {
                    if (listener != null) {
                        // trim() drops leading and trailing characters up to ' ', so "  12 " is
                        // reported as "12" and an empty field as "". The null check sits inside
                        // the focus check, so the refocus below still runs without a listener.
                        listener.onValueChanged(position, "txtZone", editable.toString().trim());
                    }

                    // Focus is requested again only for the field being edited, so a rebound
                    // row's setText moves no focus. The same pattern repeats for every field below.
                    holder.zone.requestFocus();
                }
            }
        });

        // Same pattern as zone, reporting under "txtProjectCode", the id name of this view.
        holder.projectCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (holder.projectCode.hasFocus()) {
                    if (listener != null) {
                        listener.onValueChanged(position, "txtProjectCode", editable.toString().trim());
                    }

                    holder.projectCode.requestFocus();
                }
            }
        });

        // Reports under "txtNosOfTripDbm", the same name as this view's id.
        holder.nosOfTripDbm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (holder.nosOfTripDbm.hasFocus()) {
                    if (listener != null) {
                        listener.onValueChanged(position, "txtNosOfTripDbm", editable.toString().trim());
                    }

                    holder.nosOfTripDbm.requestFocus();
                }
            }
        });

        // Reports under "txtTotalWeighDbm", matching this view's id.
        holder.totalWeighDbm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (holder.totalWeighDbm.hasFocus()) {
                    if (listener != null) {
                        listener.onValueChanged(position, "txtTotalWeighDbm", editable.toString().trim());
                    }

                    holder.totalWeighDbm.requestFocus();
                }
            }
        });

        // Reports under "txtTotalTheoreticalDbm", matching this view's id.
        holder.totalTheoreticalDbm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (holder.totalTheoreticalDbm.hasFocus()) {
                    if (listener != null) {
                        listener.onValueChanged(position, "txtTotalTheoreticalDbm", editable.toString().trim());
                    }

                    holder.totalTheoreticalDbm.requestFocus();
                }
            }
        });

        // Reports under "txtNosOfTripBc", matching this view's id.
        holder.nosOfTripBc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (holder.nosOfTripBc.hasFocus()) {
                    if (listener != null) {
                        listener.onValueChanged(position, "txtNosOfTripBc", editable.toString().trim());
                    }

                    holder.nosOfTripBc.requestFocus();
                }
            }
        });

        // Reports under "txtTotalWeighBc", matching this view's id.
        holder.totalWeighBc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (holder.totalWeighBc.hasFocus()) {
                    if (listener != null) {
                        listener.onValueChanged(position, "txtTotalWeighBc", editable.toString().trim());
                    }

                    holder.totalWeighBc.requestFocus();
                }
            }
        });

        // Reports under "txtTotalTheoreticalBc", the last of the eight keys, matching this view's
        // id.
        holder.totalTheoreticalBc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (holder.totalTheoreticalBc.hasFocus()) {
                    if (listener != null) {
                        listener.onValueChanged(position, "txtTotalTheoreticalBc", editable.toString().trim());
                    }

                    holder.totalTheoreticalBc.requestFocus();
                }
            }
        });

    }

    @Override
    public WorkDoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_done, parent, false);
        return new WorkDoneViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts null entries too; they are bound with their fields left unfilled.
        return items.size();
    }


    /**
     * Looks up all nine views once, when the holder is created, so each bind only sets text and
     * listeners.
     */
    public class WorkDoneViewHolder extends RecyclerView.ViewHolder {

        private EditText zone;
        private EditText projectCode;
        private EditText nosOfTripDbm;
        private EditText totalWeighDbm;
        private EditText totalTheoreticalDbm;
        private EditText nosOfTripBc;
        private EditText totalWeighBc;
        private EditText totalTheoreticalBc;
        private ImageView deleteButton;

        public WorkDoneViewHolder(View view) {
            super(view);
            zone = (EditText) view.findViewById(R.id.txtZone);
            projectCode = (EditText) view.findViewById(R.id.txtProjectCode);
            nosOfTripDbm = (EditText) view.findViewById(R.id.txtNosOfTripDbm);
            totalWeighDbm = (EditText) view.findViewById(R.id.txtTotalWeighDbm);
            totalTheoreticalDbm = (EditText) view.findViewById(R.id.txtTotalTheoreticalDbm);
            nosOfTripBc = (EditText) view.findViewById(R.id.txtNosOfTripBc);
            totalWeighBc = (EditText) view.findViewById(R.id.txtTotalWeighBc);
            totalTheoreticalBc = (EditText) view.findViewById(R.id.txtTotalTheoreticalBc);
            deleteButton = (ImageView) view.findViewById(R.id.imgDelete);

        }
    }

    /**
     * position is the adapter position captured at bind time. field is one of the eight txt keys,
     * and text arrives already trimmed.
     */
    public interface WorkDoneListener {
        void onDeleteClicked(int position);

        void onValueChanged(int position, String field, String text);

    }
}
