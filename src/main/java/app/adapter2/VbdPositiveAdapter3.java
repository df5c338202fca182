/*
 * Shows VBDPositiveModel patient records as read-only detail rows with two spinners, a follow-up
 * date field and an optional image link. The models are never edited here. Each spinner choice or
 * picked date goes to FieldChangeListener.onFieldChanged3 with the row's current adapter position,
 * a field key and a string value, and the caller decides what to store. Every holder is marked
 * non-recyclable, and every bind builds fresh spinner adapters and listeners, so each row's
 * widgets stay tied to one position. The image link opens a full-screen activity with the row's
 * image path.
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

public class VbdPositiveAdapter3 extends RecyclerView.Adapter<VbdPositiveAdapter3.VbdPositiveViewHolder> {

    private List<VBDPositiveModel> items;
    /**
     * This field is replaced by a new helper on every follow-up date click; the helper built in
     * the constructor has an empty callback and is never shown from here.
     */
    DatePickerHelper datePicker;
    /**
     * This field and resultAdapter hold only the adapters made by the latest bind; each spinner
     * keeps the adapter it was given.
     */
    private ArrayAdapter<String> followUpAdapter;
    private List<String> followUpOptions = new ArrayList<>();
    private List<String> resultOptions = new ArrayList<>();
    private ArrayAdapter<String> resultAdapter;
    public Context context;
    private FieldChangeListener listener;


    /**
     * Every spinner and date callback uses the listener without a null check, so it must be
     * non-null.
     */
    public VbdPositiveAdapter3(Context context, List<VBDPositiveModel> items, FieldChangeListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        datePicker = new DatePickerHelper(context, new DatePickerHelper.DateSelectedListener() {
                    @Override
                    public void onDateSelected(String selectedDate) {

                    }
                });
        followUpOptions = new ArrayList<>();
        // Index 0 is a prompt entry that the follow-up listener reports as an empty value; indexes
        // 1 to 4 hold the numeric options, which are sent as text.
        followUpOptions.add("Please select \u0ab8\u0acd\u0aae\u0abf\u0aaf\u0ab0");
        followUpOptions.add("7");
        followUpOptions.add("14");
        followUpOptions.add("21");
        followUpOptions.add("28");

        // Index 0 is "Positive" and index 1 is "Negative"; the bind maps any stored result other
        // than "Positive" to index 1.
        resultOptions = new ArrayList<>();
        resultOptions.add("Positive");
        resultOptions.add("Negative");
    }

    @Override
    public VbdPositiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vbd_positive_detail, parent, false);
        return new VbdPositiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VbdPositiveViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A non-recyclable holder is not handed to another row, so the listeners attached below,
        // which read holder.getAbsoluteAdapterPosition, keep referring to this row.
        holder.setIsRecyclable(false);
        // A null model skips the text and gender fields and the rest of the bind below.
        if (items.get(holder.getAbsoluteAdapterPosition()) != null) {
            // Values are read through holder.getAbsoluteAdapterPosition rather than the position
            // parameter, so they come from the row's position as the adapter currently sees it.
            holder.patientName.setText(StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getPatientName()));
            holder.testResult.setText(StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getTest_result()));
            holder.rdtBsDate.setText(StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getRdt_bs_date()));
            holder.rtDate.setText(StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getRt_date()));
            holder.phone.setText(StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getPhone()));
            holder.age.setText(StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getAge()));
            holder.followUpDate.setText(StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getFollowup_date()));
            holder.remark.setText(StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getRemark()));

            // Gender matching is exact and case-sensitive. A value other than "Male", "Female" or
            // "Other", empty included, leaves the radio buttons as the layout set them.
            if (StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Male")) {
                holder.maleRadio.setChecked(true);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(false);
            } else if (StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Female")) {
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(true);
                holder.otherRadio.setChecked(false);
            } else if (StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Other")) {
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(true);
            }


        }
        // A null entry stops here, before any spinner, date or image wiring is set up.
        if (items.get(holder.getAbsoluteAdapterPosition()) == null) {
            return;
        }
        // ===== Follow-up Spinner =====
        followUpAdapter = new ArrayAdapter<>(context, R.layout.item_spinner_dropdown, R.id.tv_item, followUpOptions);
        followUpAdapter.setDropDownViewResource(R.layout.item_spinner);
        holder.followUpSpinner.setAdapter(followUpAdapter);
        if (StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getSmiyar()).equals("7")) {
            holder.followUpSpinner.setSelection(1);

        } else if (StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getSmiyar()).equals("14")) {
            holder.followUpSpinner.setSelection(2);

        } else if (StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getSmiyar()).equals("21")) {
            holder.followUpSpinner.setSelection(3);

        } else if (StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getSmiyar()).equals("28")) {
            holder.followUpSpinner.setSelection(4);

        }

        // The listener is attached after setSelection. Spinner reports its selection once laid
        // out, so binding alone can send the current choice back through onFieldChanged3.
        holder.followUpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt and is sent as an empty string; any other position
                // sends its option text, so position 2 sends "14".
                if (position == 0) {
                    listener.onFieldChanged3(holder.getAbsoluteAdapterPosition(), "spSimayar", "");
                } else {
                    listener.onFieldChanged3(holder.getAbsoluteAdapterPosition(), "spSimayar", followUpOptions.get(position));

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // ===== Result Spinner =====
        resultAdapter = new ArrayAdapter<>(context, R.layout.item_spinner_dropdown, R.id.tv_item, resultOptions);
        resultAdapter.setDropDownViewResource(R.layout.item_spinner);
        holder.resultSpinner.setAdapter(resultAdapter);
        // A stored "Positive" selects index 0, shows both positive layouts, enables the spinner
        // and sets the title label to a fixed text. Anything else, empty included, selects
        // "Negative", hides the layouts, disables the spinner and uses the "Family member name"
        // label. Once a row is bound as not positive, its result can't be changed from this
        // spinner.
        if (StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getResult()).equals("Positive")) {
            holder.resultSpinner.setSelection(0);
            holder.positiveLayout.setVisibility(View.VISIBLE);
            holder.positiveSubLayout.setVisibility(View.VISIBLE);

            holder.resultSpinner.setEnabled(true);
            holder.familyMemberLabel.setText("\u0aa6\u0ab0\u0acd\u0aa6\u0ac0 \u0aa8\u0ac1\u0a82 \u0aa8\u0abe\u0aae");

        } else {
            holder.resultSpinner.setSelection(1);
            holder.positiveLayout.setVisibility(View.GONE);
            holder.positiveSubLayout.setVisibility(View.GONE);

            holder.resultSpinner.setEnabled(false);
            holder.familyMemberLabel.setText("Family member name");
        }

        holder.resultSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is "Positive" and not a prompt; both options are sent as text.
                if (position == 0) {
                    listener.onFieldChanged3(holder.getAbsoluteAdapterPosition(), "spResult", resultOptions.get(position));
                } else {
                    listener.onFieldChanged3(holder.getAbsoluteAdapterPosition(), "spResult", resultOptions.get(position));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each click builds a new DatePickerHelper whose callback sends the picked date under the
        // "edtFollowUpDate" key. The follow-up date view and the dialog title are passed to
        // showDialog.
        holder.followUpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker = new DatePickerHelper(context, new DatePickerHelper.DateSelectedListener() {
                    @Override
                    public void onDateSelected(String selectedDate) {
                        listener.onFieldChanged3(holder.getAbsoluteAdapterPosition(), "edtFollowUpDate", selectedDate);

                    }
                });

                datePicker.showDialog(2, holder.followUpDate, "Select Date");

            }
        });

        // The link is shown only when the image path, after StringUtils.orEmpty, is not the empty
        // string.
        if (StringUtils.orEmpty(items.get(holder.getAbsoluteAdapterPosition()).getImagePath()).equals("")) {
            holder.imageLink.setVisibility(View.GONE);
        } else {
            holder.imageLink.setVisibility(View.VISIBLE);

        }

        // OR-ing in the underline flag keeps the view's other paint flags set.
        holder.imageLink.setPaintFlags(holder.imageLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.imageLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image path is read at click time from the row's current position and passed
                // as a string extra under the "extra_data" key.
                Intent intent = new Intent(context, DisplayFullScreenImageVBDInspectionAmcActivity.class);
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
     * The holder fields map to views in item_vbd_positive_detail. The radio buttons are made
     * non-clickable here, so gender is display-only, and both LinearLayouts are visible only for a
     * "Positive" result.
     */
    public class VbdPositiveViewHolder extends RecyclerView.ViewHolder {
        private TypefaceTextView patientName, familyMemberLabel, imageLink, phone, age, testResult, rdtBsDate, rtDate, followUpDate;
        private RadioButton maleRadio, femaleRadio, otherRadio;
        private Spinner followUpSpinner, resultSpinner;
        private TypefaceTextView remark;
        private LinearLayout positiveLayout, positiveSubLayout;

        public VbdPositiveViewHolder(View itemView) {
            super(itemView);
            patientName = itemView.findViewById(R.id.txtPatentName);
            familyMemberLabel = itemView.findViewById(R.id.txtPatentTitle);
            imageLink = itemView.findViewById(R.id.txtActionTakenImage);
            phone = itemView.findViewById(R.id.txtPhone);
            age = itemView.findViewById(R.id.txtAge);
            testResult = itemView.findViewById(R.id.txtResult);
            rdtBsDate = itemView.findViewById(R.id.txtRdtBsDate);
            rtDate = itemView.findViewById(R.id.edtRtDate);
            followUpDate = itemView.findViewById(R.id.edtFollowUpDate);
            maleRadio = itemView.findViewById(R.id.radioMale);
            femaleRadio = itemView.findViewById(R.id.radioFemale);
            otherRadio = itemView.findViewById(R.id.radioOther);
            followUpSpinner = itemView.findViewById(R.id.spSimayar);
            resultSpinner = itemView.findViewById(R.id.spResult);
            remark = itemView.findViewById(R.id.txtRemark);
            positiveLayout = itemView.findViewById(R.id.llPositive);
            positiveSubLayout = itemView.findViewById(R.id.llPositiveSub);
            maleRadio.setClickable(false);
            femaleRadio.setClickable(false);
            otherRadio.setClickable(false);

        }
    }

    /**
     * This callback receives every user edit in a row. Position is the holder's absolute adapter
     * position, fieldName is one of "spSimayar", "spResult" or "edtFollowUpDate", and value is the
     * chosen text.
     */
    public interface FieldChangeListener {
        void onFieldChanged3(int position, String fieldName, String value);
    }

}
