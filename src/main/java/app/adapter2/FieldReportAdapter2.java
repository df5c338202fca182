/*
 * Shows up to nine field-report rows, each with a title, a remarks field and a description field,
 * and relays the user's edits to a FieldReportListener. onBindViewHolder fills the row through
 * FieldReportViewHolder.bind and shows or hides the description by reportType. It then attaches a
 * RemarkWatcher and a DescriptionWatcher that carry this adapter and the bound position. The
 * watchers read the listener and section id back through the static accessors, so every callback
 * carries the section id given to the constructor.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.JodhpurFieldReportModel;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

import com.fendevel.smartcity311.R;

public final class FieldReportAdapter2 extends RecyclerView.Adapter<FieldReportAdapter2.FieldReportViewHolder> {

    /**
     * Held by reference, not copied: getItemCount and onBindViewHolder read the caller's list
     * directly.
     */
    private List<? extends JodhpurFieldReportModel.InnerJodhpurFieldReportModel> reports;
    private final FieldReportListener listener;
    private final int sectionId;
    private final String reportType;

    public FieldReportAdapter2(List<? extends JodhpurFieldReportModel.InnerJodhpurFieldReportModel> data, FieldReportListener listener, int sectionId, String reportType) {
        this.reports = data;
        this.listener = listener;
        this.sectionId = sectionId;
        this.reportType = reportType;

    }

    /**
     * RemarkWatcher and DescriptionWatcher are separate classes, so they use these two accessors
     * to read the private listener and sectionId.
     */
    public static final FieldReportListener getListener(FieldReportAdapter2 adapter) {
        return adapter.listener;
    }

    public static final int getSectionId(FieldReportAdapter2 adapter) {
        return adapter.sectionId;
    }

    @Override
    public void onBindViewHolder(FieldReportAdapter2.FieldReportViewHolder holder, final int position) {
        // Keeps RecyclerView from putting this holder in its recycled pool for use at another
        // position, so the position captured by the watchers below stays with the row they were
        // made for.
        holder.setIsRecyclable(false);
        // bind's setText calls run before this bind's watchers are attached, so the new watchers
        // never see that text.
        holder.bind(this.reports.get(position));
        // A reportType of exactly "2" hides the description field. Any other value, including
        // null, shows it.
        if ("2".equals(this.reportType)) {
            EditText descriptionEditText = (EditText) holder.itemView.findViewById(R.id.mEdtDescription);
            descriptionEditText.setVisibility(View.GONE);
        } else {
            EditText descriptionEditText = (EditText) holder.itemView.findViewById(R.id.mEdtDescription);
            descriptionEditText.setVisibility(View.VISIBLE);
        }
        EditText remarksEditText = (EditText) holder.itemView.findViewById(R.id.remarks);
        // A new pair of watchers is added on every bind, each carrying this adapter and the bound
        // position.
        remarksEditText.addTextChangedListener(new RemarkWatcher(holder, this, position));
        EditText descriptionEditText = (EditText) holder.itemView.findViewById(R.id.mEdtDescription);
        descriptionEditText.addTextChangedListener(new DescriptionWatcher(holder, this, position));
    }

    @Override
    public FieldReportAdapter2.FieldReportViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_report, parent, false);
        return new FieldReportViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Caps the list at nine rows: with 12 reports, positions 0 to 8 are shown and the other
        // three are never bound.
        if (this.reports.size() > 9) {
            return 9;
        }
        return this.reports.size();
    }

    public static final class FieldReportViewHolder extends RecyclerView.ViewHolder {
        public FieldReportViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Overwrites all three views from the model; watchers already on the fields fire on these
         * setText calls but report nothing unless that field has focus.
         */
        public final void bind(JodhpurFieldReportModel.InnerJodhpurFieldReportModel model) {
            TypefaceTextView titleView = (TypefaceTextView) this.itemView.findViewById(R.id.mTxtTitle);
            titleView.setText(model.getTitle());
            EditText remarksEditText = (EditText) this.itemView.findViewById(R.id.remarks);
            remarksEditText.setText(model.getRemark());
            EditText descriptionEditText = (EditText) this.itemView.findViewById(R.id.mEdtDescription);
            descriptionEditText.setText(model.getDescription());
        }
    }

    /**
     * updateField is "remarks" or "description" from the two watchers, and value arrives already
     * trimmed.
     */
    public interface FieldReportListener {
        void onFieldChanged(int sectionId, int itemPosition, String updateField, String value);
    }
}
