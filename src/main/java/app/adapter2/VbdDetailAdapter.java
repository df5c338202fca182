/*
 * Shows one detail card per VBD positive record and reports edits back by key. For each non-null
 * record, a bind fills the read-only patient fields and gender radios, builds fresh spinner
 * adapters for the smiyar choice and the result, and sets their selections from the model. It then
 * wires the spinner, follow-up date and image-link handlers. Each handler calls the change
 * listener with the row's current adapter position, a key named after the view id, and the new
 * value. The adapter itself never changes the models; edits leave only through the listener.
 */
package app.adapter2;

import app.util.DatePickerHelper;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.activity.DisplayFullScreenImageVBDInspectionAmcActivity;
import com.fendevel.smartcity311.model.VBDPositiveModel;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

public class VbdDetailAdapter extends RecyclerView.Adapter<VbdDetailAdapter.DetailViewHolder> {

    public Context context;
    /**
     * Replaced with a new helper on every follow-up date tap; the one built in the constructor has
     * an empty callback.
     */
    DatePickerHelper datePicker;
    private List<VBDPositiveModel> items;
    private DetailChangeListener listener;
    private ArrayAdapter<String> smiyarAdapter;
    private ArrayAdapter<String> resultAdapter;
    /**
     * Index 0 is a prompt entry and indexes 1 to 4 hold "7", "14", "21" and "28"; both the bind
     * selection code and the spinner handler depend on this order.
     */
    private List<String> smiyarOptions = new ArrayList<>();
    /**
     * Index 0 is "Positive" and index 1 is "Negative"; the bind code selects by these indexes.
     */
    private List<String> resultOptions = new ArrayList<>();

    public VbdDetailAdapter(Context context, List<VBDPositiveModel> items, DetailChangeListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;

        datePicker = new DatePickerHelper(context, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String date) {

            }
        });

        // The prompt must stay first, because selecting index 0 sends an empty value rather than
        // the prompt text.
        smiyarOptions = new ArrayList<>();
        smiyarOptions.add("Please select \u0ab8\u0acd\u0aae\u0abf\u0aaf\u0ab0");
        smiyarOptions.add("7");
        smiyarOptions.add("14");
        smiyarOptions.add("21");
        smiyarOptions.add("28");

        resultOptions = new ArrayList<>();
        resultOptions.add("Positive");
        resultOptions.add("Negative");

    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vbd_positive_detail, parent, false);
        return new DetailViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final DetailViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Holders are not recycled, so the listeners and visibility set below stay with this card
        // and do not carry over to another record.
        holder.setIsRecyclable(false);

        // A null model skips the fields below and the rest of the bind.
        if (items.get(holder.getAbsoluteAdapterPosition()) != null) {
            holder.patientName.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getPatientName()));
            holder.result.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getTest_result()));
            holder.rdtBsDate.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getRdt_bs_date()));
            holder.rtDate.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getRt_date()));
            holder.phone.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getPhone()));
            holder.age.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getAge()));
            holder.followUpDate.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getFollowup_date()));
            holder.remark.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getRemark()));

            // Gender must match "Male", "Female" or "Other" exactly, case included; any other
            // value leaves the radios unchanged.
            if (StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Male")) {
                holder.maleRadio.setChecked(true);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(false);
            } else if (StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Female")) {
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(true);
                holder.otherRadio.setChecked(false);
            } else if (StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Other")) {
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(true);
            }

        }
        if (items.get(holder.getAbsoluteAdapterPosition()) == null) {
            return;
        }

        // A new adapter is built on every bind over the shared options list, so this field only
        // refers to the most recently bound row's adapter.
        smiyarAdapter = new ArrayAdapter<String>(context, R.layout.item_spinner_dropdown, R.id.tv_item, smiyarOptions);
        smiyarAdapter.setDropDownViewResource(R.layout.item_spinner);
        holder.smiyarSpinner.setAdapter(smiyarAdapter);

        // Maps the stored value to its option index; for example, "21" selects index 3. Any other
        // value, including empty, leaves the new adapter on index 0, the prompt.
        if (StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getSmiyar()).equals("7")) {
            holder.smiyarSpinner.setSelection(1);
        } else if (StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getSmiyar()).equals("14")) {
            holder.smiyarSpinner.setSelection(2);
        } else if (StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getSmiyar()).equals("21")) {
            holder.smiyarSpinner.setSelection(3);
        } else if (StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getSmiyar()).equals("28")) {
            holder.smiyarSpinner.setSelection(4);
        }


        holder.smiyarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The prompt at index 0 clears the value with an empty string; any other index
                // sends the option text, so index 2 sends "14".
                if (position == 0) {
                    listener.onDetailChanged(holder.getAbsoluteAdapterPosition(), "spSimayar", "");
                } else {
                    listener.onDetailChanged(holder.getAbsoluteAdapterPosition(), "spSimayar", smiyarOptions.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        resultAdapter = new ArrayAdapter<String>(context, R.layout.item_spinner_dropdown, R.id.tv_item, resultOptions);
        resultAdapter.setDropDownViewResource(R.layout.item_spinner);
        holder.resultSpinner.setAdapter(resultAdapter);

        // Only an exact "Positive" shows the positive sections, keeps the spinner enabled and uses
        // the first title text. Anything else, including empty, counts as negative: index 1 is
        // selected, the sections are hidden, the spinner is disabled and the title becomes "Family
        // member name".
        if (StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getResult()).equals("Positive")) {
            holder.resultSpinner.setSelection(0);
            holder.positiveLayout.setVisibility(View.VISIBLE);
            holder.positiveSubLayout.setVisibility(View.VISIBLE);
            holder.resultSpinner.setEnabled(true);
            holder.patientTitle.setText("દર્દી નું નામ");
        } else {
            holder.resultSpinner.setSelection(1);
            holder.positiveLayout.setVisibility(View.GONE);
            holder.positiveSubLayout.setVisibility(View.GONE);
            holder.resultSpinner.setEnabled(false);
            holder.patientTitle.setText("Family member name");
        }


        holder.resultSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is "Positive", not a prompt, so both options are sent by name.
                if (position == 0) {
                    listener.onDetailChanged(holder.getAbsoluteAdapterPosition(), "spResult", resultOptions.get(position));
                } else {
                    listener.onDetailChanged(holder.getAbsoluteAdapterPosition(), "spResult", resultOptions.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each tap makes a new date helper whose callback reports the picked date under
        // "edtFollowUpDate", using the row's position at the time of the pick; the helper is also
        // handed the follow-up view.
        holder.followUpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datePicker = new DatePickerHelper(context, new DatePickerHelper.DateSelectedListener() {
                    @Override
                    public void onDateSelected(String date) {
                        listener.onDetailChanged(holder.getAbsoluteAdapterPosition(), "edtFollowUpDate", date);
                    }
                });
                datePicker.showDialog(2, holder.followUpDate, "Select Date");
            }
        });

        // The image link is hidden when the image path, after nullSafe, is empty.
        if (StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getImagePath()).equals("")) {
            holder.actionTakenImage.setVisibility(View.GONE);
        } else {
            holder.actionTakenImage.setVisibility(View.VISIBLE);
        }

        // ORs in the underline flag so the text's other paint flags are kept.
        holder.actionTakenImage.setPaintFlags(holder.actionTakenImage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.actionTakenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DisplayFullScreenImageVBDInspectionAmcActivity.class);
                // Prefixing "" converts the path to a string, so a null path would be sent as the
                // text "null".
                intent.putExtra("extra_data", "" + items.get(holder.getAbsoluteAdapterPosition()).getImagePath());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives a row position, a key naming the field (spSimayar, spResult or edtFollowUpDate) and
     * the new value as a string.
     */
    public interface DetailChangeListener {
        void onDetailChanged(int position, String key, String value);
    }


    public class DetailViewHolder extends RecyclerView.ViewHolder {
        private TypefaceTextView patientName, patientTitle, actionTakenImage, result, rdtBsDate, rtDate, phone, age, followUpDate, remark;
        private RadioButton maleRadio, femaleRadio, otherRadio;
        private Spinner smiyarSpinner, resultSpinner;
        private LinearLayout positiveLayout, positiveSubLayout;

        /**
         * Looks up each card view once at creation. The gender radios are made unclickable so they
         * only show the model's value and can't be changed by tapping.
         */
        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);

            patientName = itemView.findViewById(R.id.txtPatentName);
            patientTitle = itemView.findViewById(R.id.txtPatentTitle);
            actionTakenImage = itemView.findViewById(R.id.txtActionTakenImage);
            phone = itemView.findViewById(R.id.txtPhone);
            age = itemView.findViewById(R.id.txtAge);
            result = itemView.findViewById(R.id.txtResult);
            rdtBsDate = itemView.findViewById(R.id.txtRdtBsDate);
            rtDate = itemView.findViewById(R.id.edtRtDate);
            followUpDate = itemView.findViewById(R.id.edtFollowUpDate);
            maleRadio = itemView.findViewById(R.id.radioMale);
            femaleRadio = itemView.findViewById(R.id.radioFemale);
            otherRadio = itemView.findViewById(R.id.radioOther);
            smiyarSpinner = itemView.findViewById(R.id.spSimayar);
            resultSpinner = itemView.findViewById(R.id.spResult);
            remark = itemView.findViewById(R.id.txtRemark);
            positiveLayout = itemView.findViewById(R.id.llPositive);
            positiveSubLayout = itemView.findViewById(R.id.llPositiveSub);

            // Disable radio buttons
            maleRadio.setClickable(false);
            femaleRadio.setClickable(false);
            otherRadio.setClickable(false);

        }
    }
}
