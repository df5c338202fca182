/*
 * Shows one fogging card per VBD positive record, with read-only patient details, a fogging remark
 * field and a fogging photo slot. For each non-null record, a bind fills the text fields and shows
 * either the add icon or the loaded fogging photo. It then sets the gender radios and the positive
 * sections, and wires the handlers. The remark editor reports edits under "edtFoggingRemark", and
 * a tap on the photo area sends "Dengue"; both use the row's current adapter position. The models
 * are only read here, and changes go out through the listener.
 */
package app.adapter2;

import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.activity.DisplayFullScreenImageVBDInspectionAmcActivity;
import com.fendevel.smartcity311.model.VBDPositiveModel;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

public class VbdPositiveAdapter extends RecyclerView.Adapter<VbdPositiveAdapter.PositiveViewHolder> {

    public Context context;
    /**
     * The caller's record list; positions from getAbsoluteAdapterPosition index straight into it.
     */
    private List<VBDPositiveModel> items;
    private PositiveActionListener listener;

    public VbdPositiveAdapter(Context context, List<VBDPositiveModel> items, PositiveActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @NonNull
    @Override
    public PositiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vbd_positive_fogging, parent, false);
        return new PositiveViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final PositiveViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Holders are not recycled, so the text watcher and click handlers added during this bind
        // stay tied to this card's record.
        holder.setIsRecyclable(false);

        // A null model skips the text and gender fields and the rest of the bind below, since the
        // image, result and listener code also call getters on the same entry.
        if (items.get(holder.getAbsoluteAdapterPosition()) != null) {
            holder.patientName.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getPatientName()));
            holder.result.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getTest_result()));
            holder.rdtBsDate.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getRdt_bs_date()));
            holder.rtDate.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getRt_date()));
            holder.phone.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getPhone()));
            holder.age.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getAge()));
            holder.remark.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getRemark()));
            holder.hospital.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getHospitals()));

            // The fogging result text reads getResult, the same value that chooses the positive or
            // negative layout further down.
            holder.remarkEdit.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getRemarkFogging()));
            holder.foggingResult.setText(StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getResult()));

            // An empty fogging image path shows the add icon and leaves the photo view alone;
            // otherwise the icon is hidden and Glide loads the path into the photo view.
            if (StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getImagePathFogging()).equals("")) {
                holder.addImage.setVisibility(View.VISIBLE);
            } else {
                holder.addImage.setVisibility(View.GONE);

                Glide.with(context).load(items.get(holder.getAbsoluteAdapterPosition()).getImagePathFogging()).into(holder.photo);

            }

            // Only an exact "Male", "Female" or "Other" checks a radio; any other value leaves all
            // three as they were.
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

        // This link is for the inspection image path, not the fogging image above; it shows only
        // when that path, after nullSafe, is not empty.
        if (StringUtils.nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getImagePath()).equals("")) {
            holder.actionTakenImage.setVisibility(View.GONE);
        } else {
            holder.actionTakenImage.setVisibility(View.VISIBLE);
        }

        // Only an exact "Negative" hides the positive sections and switches the title to "Family
        // member name". Any other value, including empty, shows the sections with the first title.
        if (StringUtils
                .nullSafe(items.get(holder.getAbsoluteAdapterPosition()).getResult())
                .equals("Negative")) {

            holder.positiveLayout.setVisibility(View.GONE);
            holder.patientTitle.setText("Family member name");
            holder.positiveSubLayout.setVisibility(View.GONE);

        } else {
            holder.positiveLayout.setVisibility(View.VISIBLE);
            holder.patientTitle.setText("દર્દી નું નામ");
            holder.positiveSubLayout.setVisibility(View.VISIBLE);

        }


        // Adds the underline flag without clearing the view's other paint flags.
        holder.actionTakenImage.setPaintFlags(holder.actionTakenImage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.actionTakenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DisplayFullScreenImageVBDInspectionAmcActivity.class);
                // Because of the string concatenation, a null path would be sent as the text
                // "null".
                intent.putExtra("extra_data", "" + items.get(holder.getAbsoluteAdapterPosition()).getImagePath());
                context.startActivity(intent);
            }
        });

        // Listeners
        holder.remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits are reported only while the editor has focus and a listener is set, so
                // text set without focus is not sent. The value is trimmed, so "  done " is sent
                // as "done".
                if (holder.remarkEdit.hasFocus() && listener != null) {
                    listener.onFieldChanged(holder.getAbsoluteAdapterPosition(), "edtFoggingRemark", s.toString().trim());
                }
                // Runs after every change, including changes made by code, and asks for focus for
                // this editor each time.
                holder.remarkEdit.requestFocus();
            }
        });

        // A tap anywhere on the fogging image area hands the row position and the fixed value
        // "Dengue" to onDengueSelected; the adapter does not pick or store an image itself.
        holder.foggingImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDengueSelected(holder.getAbsoluteAdapterPosition(), "Dengue");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * onFieldChanged receives remark edits keyed "edtFoggingRemark"; onDengueSelected receives
     * taps on the fogging image area with the value "Dengue".
     */
    public interface PositiveActionListener {

        void onFieldChanged(int position, String key, String value);

        void onDengueSelected(int position, String value);
    }

    public class PositiveViewHolder extends RecyclerView.ViewHolder {
        private TypefaceTextView patientName, patientTitle, actionTakenImage, result, rdtBsDate, rtDate, phone, age, remark, hospital, foggingResult;
        private RadioButton maleRadio, femaleRadio, otherRadio;
        private ImageView photo, addImage;
        private EditText remarkEdit;
        private LinearLayout positiveLayout, positiveSubLayout, foggingImageLayout;

        /**
         * Looks up every card view once; the gender radios are made unclickable so they only
         * display the model's value.
         */
        public PositiveViewHolder(@NonNull View itemView) {
            super(itemView);

            patientName = itemView.findViewById(R.id.txtPatentName);
            actionTakenImage = itemView.findViewById(R.id.txtActionTakenImage);
            foggingResult = itemView.findViewById(R.id.txtFoggingResult);
            patientTitle = itemView.findViewById(R.id.txtPatentTitle);
            phone = itemView.findViewById(R.id.txtPhone);
            age = itemView.findViewById(R.id.txtAge);
            hospital = itemView.findViewById(R.id.txtHospital);
            result = itemView.findViewById(R.id.txtResult);
            rdtBsDate = itemView.findViewById(R.id.txtRdtBsDate);
            rtDate = itemView.findViewById(R.id.edtRtDate);
            maleRadio = itemView.findViewById(R.id.radioMale);
            femaleRadio = itemView.findViewById(R.id.radioFemale);
            otherRadio = itemView.findViewById(R.id.radioOther);
            remark = itemView.findViewById(R.id.txtRemark);
            photo = itemView.findViewById(R.id.imgPhoto);
            addImage = itemView.findViewById(R.id.imgAdd);
            foggingImageLayout = itemView.findViewById(R.id.llFoggingTakenImage);
            positiveLayout = itemView.findViewById(R.id.llPositive);
            positiveSubLayout = itemView.findViewById(R.id.llPositiveSub);
            remarkEdit = itemView.findViewById(R.id.edtFoggingRemark);

            // Disable radio buttons
            maleRadio.setClickable(false);
            femaleRadio.setClickable(false);
            otherRadio.setClickable(false);

        }
    }
}
