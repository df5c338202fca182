/*
 * Shows one row per VBD positive record, filled from VBDPositiveModel. Gender radios are
 * read-only, and smear-day and result spinners, a follow-up date picker and an action-taken image
 * link are available. Changes are not stored in the models here; each spinner choice or picked
 * date goes to VbdPositiveListener with the row's absolute position, a key named after the source
 * view id and the new value. The result value also decides whether the positive-only sections are
 * shown and whether the result spinner can still be changed.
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

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.activity.DisplayFullScreenImageVBDInspectionAmcActivity;
import com.fendevel.smartcity311.model.VBDPositiveModel;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

public class VbdPositiveAdapter2 extends RecyclerView.Adapter<VbdPositiveAdapter2.VbdPositiveViewHolder> {

    /**
     * Row data, indexed by absolute adapter position throughout onBindViewHolder.
     */
    private List<VBDPositiveModel> positives;
    private VbdPositiveListener listener;
    /**
     * Reassigned on every bind, so this field holds only the adapter made for the most recently
     * bound row; each spinner keeps its own instance.
     */
    private ArrayAdapter<String> daysAdapter;
    /**
     * Shared by every row's days spinner. Index 0 is a prompt entry, and indexes 1 to 4 hold the
     * day values sent to the listener.
     */
    private List<String> dayOptions = new ArrayList<>();
    private ArrayAdapter<String> resultAdapter;
    /**
     * Index 0 is "Positive" and index 1 is "Negative"; the selection indexes set at bind time
     * depend on this order.
     */
    private List<String> resultOptions = new ArrayList<>();
    public Context context;
    /**
     * Replaced with a new helper on each follow-up date tap, so the instance made in the
     * constructor is only a placeholder.
     */
    DatePickerHelper datePicker;

    public VbdPositiveAdapter2(Context mContext, List<VBDPositiveModel> positives, VbdPositiveListener listener) {
        this.context = mContext;
        this.listener = listener;
        this.positives = positives;
        // The empty callback means a date picked through this first instance would be discarded;
        // real picks use the helper built in the click handler.
        datePicker = new DatePickerHelper(mContext, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
            }
        });

        dayOptions = new ArrayList<>();

        dayOptions.add("Please select સ્મિયર");
        dayOptions.add("7");
        dayOptions.add("14");
        dayOptions.add("21");
        dayOptions.add("28");

        resultOptions = new ArrayList<>();
        resultOptions.add("Positive");
        resultOptions.add("Negative");

    }

    @Override
    public void onBindViewHolder(VbdPositiveViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The listeners set below capture the holder, and keeping it out of the recycle pool stops
        // those listeners from serving a different record.
        holder.setIsRecyclable(false);

        // The position is read from the holder and not from the parameter. A null record skips the
        // text setup here and ends binding at the check below, before any spinner is set up.
        if (positives.get(holder.getAbsoluteAdapterPosition()) != null) {


            holder.patientNameText.setText(StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getPatientName()));
            holder.resultText.setText(StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getTest_result()));
            holder.rdtBsDateText.setText(StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getRdt_bs_date()));
            holder.rtDateText.setText(StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getRt_date()));
            holder.phoneText.setText(StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getPhone()));
            holder.ageText.setText(StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getAge()));
            holder.followUpDateText.setText(StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getFollowup_date()));
            holder.remarkText.setText(StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getRemark()));

            // Gender matching is exact and case-sensitive. Any other value, including null, leaves
            // the radios as they are.
            if (StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Male")) {
                holder.maleRadio.setChecked(true);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(false);

            } else if (StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Female")) {
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(true);
                holder.otherRadio.setChecked(false);

            } else if (StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Other")) {
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(true);

            }

        }
        if (positives.get(holder.getAbsoluteAdapterPosition()) == null) {
            return;
        }

        // Each row gets a new ArrayAdapter over the shared dayOptions list, with one layout for
        // the closed spinner and another for the dropdown.
        daysAdapter = new ArrayAdapter<>(context, R.layout.item_spinner_dropdown, R.id.tv_item, dayOptions);

        daysAdapter.setDropDownViewResource(R.layout.item_spinner);
        holder.daysSpinner.setAdapter(daysAdapter);
        // The stored smear value maps to its index in dayOptions. For example, "14" selects index
        // 2, while an unmatched or empty value leaves the spinner at its starting selection, which
        // is the prompt for a newly set adapter.
        if (StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getSmiyar()).equals("7")) {
            holder.daysSpinner.setSelection(1);
        } else if (StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getSmiyar()).equals("14")) {
            holder.daysSpinner.setSelection(2);
        } else if (StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getSmiyar()).equals("21")) {
            holder.daysSpinner.setSelection(3);
        } else if (StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getSmiyar()).equals("28")) {
            holder.daysSpinner.setSelection(4);
        }

        holder.daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Choosing the prompt at index 0 clears the value by sending an empty string;
                // other indexes send the day text, such as "21" for index 3.
                if (position == 0) {
                    listener.onFieldChanged2(holder.getAbsoluteAdapterPosition(), "spSimayar", "");

                } else {
                    listener.onFieldChanged2(holder.getAbsoluteAdapterPosition(), "spSimayar", dayOptions.get(position));

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        resultAdapter = new ArrayAdapter<>(context, R.layout.item_spinner_dropdown, R.id.tv_item, resultOptions);

        resultAdapter.setDropDownViewResource(R.layout.item_spinner);
        holder.resultSpinner.setAdapter(resultAdapter);
        // Only an exact "Positive" shows the positive sections, keeps the spinner enabled and sets
        // the positive title. Anything else, including null, selects "Negative", hides those
        // sections and disables the spinner, so a non-positive row cannot be switched from here.
        if (StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getResult()).equals("Positive")) {

            holder.resultSpinner.setSelection(0);
            holder.positiveLayout.setVisibility(View.VISIBLE);
            holder.positiveSubLayout.setVisibility(View.VISIBLE);
            holder.resultSpinner.setEnabled(true);
            holder.titleText.setText("દર્દી નું નામ");

        } else {
            holder.resultSpinner.setSelection(1);
            holder.positiveLayout.setVisibility(View.GONE);
            holder.positiveSubLayout.setVisibility(View.GONE);
            holder.resultSpinner.setEnabled(false);
            holder.titleText.setText("Family member name");


        }

        // Spinners also report their starting selection through this callback, so the listener can
        // receive the bound result value back without any user action.
        holder.resultSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Index 0 here is "Positive", so choosing it sends "Positive".
                if (position == 0) {
                    listener.onFieldChanged2(holder.getAbsoluteAdapterPosition(), "spResult", resultOptions.get(position));

                } else {
                    listener.onFieldChanged2(holder.getAbsoluteAdapterPosition(), "spResult", resultOptions.get(position));

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        holder.followUpDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper per tap binds the callback to this holder, so the picked date is
                // reported for the row that was tapped.
                datePicker = new DatePickerHelper(context, new DatePickerHelper.DateSelectedListener() {
                    @Override
                    public void onDateSelected(String date) {

                        listener.onFieldChanged2(holder.getAbsoluteAdapterPosition(), "edtFollowUpDate", date);
                    }
                });
                // The helper is given the follow-up date view as well as the callback.
                datePicker.showDialog(2, holder.followUpDateText, "Select Date");
            }
        });


        // The action-taken link is shown only when the record has a non-empty image path, so a tap
        // always has a path to open.
        if (StringUtils.nullToEmpty(positives.get(holder.getAbsoluteAdapterPosition()).getImagePath()).equals("")) {
            holder.actionTakenText.setVisibility(View.GONE);

        } else {
            holder.actionTakenText.setVisibility(View.VISIBLE);

        }
        // OR-ing in the underline flag keeps the view's existing paint flags.
        holder.actionTakenText.setPaintFlags(holder.actionTakenText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        holder.actionTakenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DisplayFullScreenImageVBDInspectionAmcActivity.class);
                // The image path is passed as a string extra under "extra_data" to the full-screen
                // image activity.
                intent.putExtra("extra_data", "" + positives.get(holder.getAbsoluteAdapterPosition()).getImagePath());

                context.startActivity(intent);
            }
        });

    }



    @Override
    public VbdPositiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vbd_positive_detail, parent, false);
        return new VbdPositiveViewHolder(itemView);
    }



    @Override
    public int getItemCount() {
        return positives.size();
    }

    public interface VbdPositiveListener {

        /**
         * The second argument is the field key, which is one of "spSimayar", "spResult" or
         * "edtFollowUpDate", and the third is the new value.
         */
        void onFieldChanged2(int absoluteAdapterPosition, String edtetKeralamHeight, String s);
    }

    public class VbdPositiveViewHolder extends RecyclerView.ViewHolder {

        private TypefaceTextView patientNameText;
        private TypefaceTextView titleText;
        private TypefaceTextView actionTakenText;
        private TypefaceTextView phoneText;
        private TypefaceTextView ageText;
        private TypefaceTextView resultText;
        private TypefaceTextView rdtBsDateText;
        private TypefaceTextView rtDateText;

        private TypefaceTextView followUpDateText;
        private RadioButton maleRadio;
        private RadioButton femaleRadio;
        private RadioButton otherRadio;

        private Spinner daysSpinner;
        private Spinner resultSpinner;
        private TypefaceTextView remarkText;
        private LinearLayout positiveLayout;
        private LinearLayout positiveSubLayout;

        /**
         * Looks up all child views once per holder. The ids must exist in
         * item_vbd_positive_detail, and the three gender radios are required because they are used
         * right away.
         */
        public VbdPositiveViewHolder(View itemView) {
            super(itemView);

            patientNameText = itemView.findViewById(R.id.txtPatentName);
            titleText = itemView.findViewById(R.id.txtPatentTitle);
            actionTakenText = itemView.findViewById(R.id.txtActionTakenImage);
            phoneText = itemView.findViewById(R.id.txtPhone);
            ageText = itemView.findViewById(R.id.txtAge);
            resultText = itemView.findViewById(R.id.txtResult);
            rdtBsDateText = itemView.findViewById(R.id.txtRdtBsDate);
            rtDateText = itemView.findViewById(R.id.edtRtDate);
            followUpDateText = itemView.findViewById(R.id.edtFollowUpDate);
            maleRadio = itemView.findViewById(R.id.radioMale);
            femaleRadio = itemView.findViewById(R.id.radioFemale);
            otherRadio = itemView.findViewById(R.id.radioOther);
            daysSpinner = itemView.findViewById(R.id.spSimayar);
            resultSpinner = itemView.findViewById(R.id.spResult);
            remarkText = itemView.findViewById(R.id.txtRemark);
            positiveLayout = itemView.findViewById(R.id.llPositive);
            positiveSubLayout = itemView.findViewById(R.id.llPositiveSub);


            // Gender is display-only; it is set at bind time from the model and cannot be changed
            // by tapping.
            maleRadio.setClickable(false);
            femaleRadio.setClickable(false);
            otherRadio.setClickable(false);


        }
    }
}
