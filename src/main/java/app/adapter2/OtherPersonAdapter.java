/*
 * Backs an editable list of other family members, each row holding name, age and phone fields, a
 * three-way gender choice and a delete icon. Binding copies a member's values into the views and
 * installs text watchers and click handlers that report changes through OnOtherPersonListener,
 * using a field key and the holder's current adapter position. The text watchers are stored in the
 * holder, so each rebind removes the previous ones before calling setText, and recycled rows do
 * not collect duplicate callbacks. The adapter does not write to the list; any edit appears only
 * once the list changes and the row is bound again.
 */
package app.adapter2;

import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.VBDInspectionOtherFamilyMember;

import java.util.List;

public class OtherPersonAdapter extends RecyclerView.Adapter<OtherPersonAdapter.OtherPersonViewHolder> {

    /**
     * The text and delete handlers check it for null, but the gender handlers call it directly, so
     * a non-null listener is required before a gender choice is tapped.
     */
    private OnOtherPersonListener listener;
    /**
     * The caller's list, read on every bind and by getItemCount.
     */
    private List<VBDInspectionOtherFamilyMember> people;

    public OtherPersonAdapter(Context context, List<VBDInspectionOtherFamilyMember> people, OnOtherPersonListener listener) {
        this.listener = listener;
        this.people = people;
    }

    @Override
    public void onBindViewHolder(final OtherPersonViewHolder holder, final @SuppressLint("RecyclerView") int position) {

        // The radio buttons ignore direct taps; the enclosing layouts below handle them and set
        // all three buttons, so exactly one is checked.
        holder.maleRadio.setClickable(false);
        holder.femaleRadio.setClickable(false);
        holder.otherRadio.setClickable(false);
        // Set on every bind, so every row, including the first, shows a delete icon.
        holder.deleteIcon.setVisibility(View.VISIBLE);
        // The previous bind's watchers have to be detached before setText, or filling the fields
        // would run them for this row and they would pile up across rebinds.
        holder.nameInput.removeTextChangedListener(holder.nameWatcher);
        holder.ageInput.removeTextChangedListener(holder.ageWatcher);
        holder.phoneInput.removeTextChangedListener(holder.phoneWatcher);

        // Reads by the holder's absolute adapter position, the same index the callbacks report, so
        // binding and reporting agree on which member a row shows.
        if (people.get(holder.getAbsoluteAdapterPosition()) != null) {
            holder.nameInput.setText(people.get(holder.getAbsoluteAdapterPosition()).getName());
            holder.ageInput.setText(people.get(holder.getAbsoluteAdapterPosition()).getAge());
            holder.phoneInput.setText(people.get(holder.getAbsoluteAdapterPosition()).getPhone());


            // Matches the exact, case-sensitive strings Male, Female and Other; any other value
            // leaves all three buttons unchecked.
            if (StringUtils.nullSafe(people.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Male")) {
                holder.maleRadio.setChecked(true);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(false);
            } else if (StringUtils.nullSafe(people.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Female")) {
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(true);
                holder.otherRadio.setChecked(false);
            } else if (StringUtils.nullSafe(people.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Other")) {
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(true);
            } else {
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(false);
            }

        }

        // Focuses the name field of the last row only when more rows than one exist. With 3 rows
        // the row at index 2 gets focus, but a single row at index 0 does not.
        if (people.size() - 1 == holder.getAbsoluteAdapterPosition() && holder.getAbsoluteAdapterPosition() != 0) {
            // UMApp.skipNextFocus acts once: a bind that finds it set clears it and skips this
            // focus request.
            if (UMApp.skipNextFocus) {
                UMApp.skipNextFocus = false;
            } else {
                holder.nameInput.requestFocus();
            }
        }

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the holder's position at tap time, so the index stays correct after
                    // earlier rows are removed.
                    listener.onDelete(holder.getAbsoluteAdapterPosition());
                }

            }
        });

        // Report edits back to the listener
        holder.nameInput.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Only edits made while the field has focus are reported, so programmatic text
                // does not reach the listener. The keys used are the view id names txtName, txtAge
                // and txtPhone.
                if (holder.nameInput.hasFocus()) {
                    if (listener != null)
                        listener.onFieldChanged(holder.getAbsoluteAdapterPosition(), "txtName", s.toString().trim());
                }
                // Runs after every change, so a programmatic setText while this watcher is
                // attached also moves focus here.
                holder.nameInput.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
        // Same pattern as the name field, reported under the key "txtAge".
        holder.ageInput.addTextChangedListener(holder.ageWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (holder.ageInput.hasFocus()) {
                    if (listener != null)
                        listener.onFieldChanged(holder.getAbsoluteAdapterPosition(), "txtAge", s.toString().trim());
                }
                holder.ageInput.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
        // Same pattern for the phone field, reported under the key "txtPhone".
        holder.phoneInput.addTextChangedListener(holder.phoneWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (holder.phoneInput.hasFocus()) {
                    if (listener != null)
                        listener.onFieldChanged(holder.getAbsoluteAdapterPosition(), "txtPhone", s.toString().trim());
                }
                holder.phoneInput.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        holder.maleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the button's own trimmed label as the value. The bind step restores a
                // choice only for the exact strings Male, Female and Other, so the labels must
                // match them for a saved choice to show again.
                listener.onFieldChanged(holder.getAbsoluteAdapterPosition(), "radioGender", holder.maleRadio.getText().toString().trim());
                holder.maleRadio.setChecked(true);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(false);
            }
        });

        holder.femaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the male handler but for the female choice, using the female button's
                // label.
                listener.onFieldChanged(holder.getAbsoluteAdapterPosition(), "radioGender", holder.femaleRadio.getText().toString().trim());
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(true);
                holder.otherRadio.setChecked(false);
            }
        });

        holder.otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the male handler but for the other choice, using that button's label.
                listener.onFieldChanged(holder.getAbsoluteAdapterPosition(), "radioGender", holder.otherRadio.getText().toString().trim());
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(true);
            }
        });

    }

    @Override
    public OtherPersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_other_person, parent, false);
        return new OtherPersonViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return people.size();
    }

    public class OtherPersonViewHolder extends RecyclerView.ViewHolder {

        private EditText nameInput;
        private EditText ageInput;
        private EditText phoneInput;
        private ImageView deleteIcon;
        private RadioButton maleRadio;
        private RadioButton femaleRadio;
        private RadioButton otherRadio;

        private LinearLayout maleLayout;
        private LinearLayout femaleLayout;
        private LinearLayout otherLayout;

        /**
         * Kept so that the next bind can remove exactly the watchers this holder last added.
         */
        private TextWatcher nameWatcher;
        private TextWatcher ageWatcher;
        private TextWatcher phoneWatcher;

        public OtherPersonViewHolder(View view) {
            super(view);

            nameInput = (EditText) view.findViewById(R.id.txtName);
            ageInput = (EditText) view.findViewById(R.id.txtAge);
            phoneInput = (EditText) view.findViewById(R.id.txtPhone);
            deleteIcon = (ImageView) view.findViewById(R.id.imgDelete);
            maleRadio = (RadioButton) view.findViewById(R.id.radioMale);
            femaleRadio = (RadioButton) view.findViewById(R.id.radioFemale);
            otherRadio = (RadioButton) view.findViewById(R.id.radioOther);

            maleLayout = (LinearLayout) view.findViewById(R.id.llRadioMale);
            femaleLayout = (LinearLayout) view.findViewById(R.id.llRadioFemale);
            otherLayout = (LinearLayout) view.findViewById(R.id.llRadioOther);

        }
    }

    /**
     * Positions come from getAbsoluteAdapterPosition at the moment of the event, and the field
     * keys are txtName, txtAge, txtPhone and radioGender.
     */
    public interface OnOtherPersonListener {
        void onFieldChanged(int position, String fieldName, String value);

        void onDelete(int position);
    }
}
