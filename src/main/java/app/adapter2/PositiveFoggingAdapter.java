/*
 * Renders VBDPositiveModel records as read-only cards, each with an editable fogging remark, a
 * fogging result, a fogging photo and an action-taken image link. Binding fills the text through
 * StringUtils.nullToEmpty, picks the gender radio button and switches layouts according to the
 * record's result. Remark edits and taps on the fogging image area go back to FoggingListener with
 * the adapter position. The action-taken link opens DisplayFullScreenImageVBDInspectionAmcActivity
 * directly. Each holder owns one TextWatcher in foggingRemarkWatcher, which is replaced on every
 * bind.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.activity.DisplayFullScreenImageVBDInspectionAmcActivity;
import com.fendevel.smartcity311.model.VBDPositiveModel;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

public class PositiveFoggingAdapter extends RecyclerView.Adapter<PositiveFoggingAdapter.FoggingViewHolder> {

    public Context context;
    /**
     * Shared with the caller and read on every bind and in the click and text callbacks. Changes
     * the listener makes show only after the caller notifies the adapter.
     */
    private List<VBDPositiveModel> items;
    private FoggingListener listener;

    public interface FoggingListener {
        void onFoggingResultSelected(int position, String result);
        void onFoggingRemarkChanged(int position, String key, String value);
    }

    public PositiveFoggingAdapter(Context context, List<VBDPositiveModel> items, FoggingListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(FoggingViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // With recycling off, a holder keeps its views; the text watcher from an earlier bind is
        // removed here so only one is attached per view.
        holder.setIsRecyclable(false);
        if (holder.foggingRemarkWatcher != null)
            holder.foggingRemarkEdit.removeTextChangedListener(holder.foggingRemarkWatcher);
        // Every lookup uses getAbsoluteAdapterPosition instead of the position parameter, so the
        // data read matches the holder's current place in the adapter.
        if (items.get(holder.getAbsoluteAdapterPosition()) != null) {
            holder.patientName.setText(StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getPatientName()));
            holder.result.setText(StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getTest_result()));
            holder.rdtBsDate.setText(StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getRdt_bs_date()));
            holder.rtDate.setText(StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getRt_date()));
            holder.phone.setText(StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getPhone()));
            holder.age.setText(StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getAge()));
            holder.remark.setText(StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getRemark()));
            holder.hospital.setText(StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getHospitals()));
            // The remark text is set after the old watcher is removed and before the new one is
            // added, so filling the field does not report a change back to the listener.
            holder.foggingRemarkEdit.setText(StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getRemarkFogging()));
            holder.foggingResult.setText(StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getResult()));

            // An empty fogging photo path shows the add icon. Otherwise the icon is hidden and
            // Glide loads the path into the photo view. In the empty case the photo view is left
            // as it was.
            if (StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getImagePathFogging()).equals(""))
                holder.addImage.setVisibility(View.VISIBLE);
            else {
                holder.addImage.setVisibility(View.GONE);

                Glide.with(context)
                        .load(items.get(holder.getAbsoluteAdapterPosition()).getImagePathFogging())
                        .into(holder.photo);
            }

            // Gender is matched exactly against Male, Female and Other. Any other value, including
            // an empty one, leaves all three radio buttons unchanged.
            if (StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Male")) {
                holder.maleRadio.setChecked(true);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(false);
            } else if (StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Female")) {
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(true);
                holder.otherRadio.setChecked(false);
            } else if (StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getGender()).equals("Other")) {
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(false);
                holder.otherRadio.setChecked(true);
            }
        }

        // The action-taken link is shown only when the record has a non-empty image path.
        if (StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getImagePath()).equals(""))
            holder.actionTakenImage.setVisibility(View.GONE);
        else
            holder.actionTakenImage.setVisibility(View.VISIBLE);

        // A Negative result hides both positive layouts and relabels the name field as a family
        // member. Any other result, including an empty one, shows both layouts and sets the other
        // fixed title.
        if (StringUtils.nullToEmpty(items.get(holder.getAbsoluteAdapterPosition()).getResult()).equals("Negative")) {
            holder.positiveLayout.setVisibility(View.GONE);
            holder.patientTitle.setText("Family member name");
            holder.positiveSubLayout.setVisibility(View.GONE);
        }
        else {
            holder.positiveLayout.setVisibility(View.VISIBLE);
            holder.patientTitle.setText("દર્દી નું નામ");
            holder.positiveSubLayout.setVisibility(View.VISIBLE);
        }

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and underlines the text.
        // Repeating it on later binds has no further effect.
        holder.actionTakenImage.setPaintFlags(holder.actionTakenImage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.actionTakenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image path is sent under the extra_data key. Prefixing an empty string turns
                // a null path into the text null.
                Intent i = new Intent(context, DisplayFullScreenImageVBDInspectionAmcActivity.class);
                i.putExtra("extra_data", "" + items.get(holder.getAbsoluteAdapterPosition()).getImagePath());
                context.startActivity(i);
            }
        });

        holder.foggingRemarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only changes made while the field has focus are reported, so text set by code
                // during bind is not sent to the listener. The trimmed text is sent with the key
                // edtFoggingRemark.
                if (holder.foggingRemarkEdit.hasFocus()) {
                    if (listener != null)
                        listener.onFoggingRemarkChanged(holder.getAbsoluteAdapterPosition(), "edtFoggingRemark", s.toString().trim());
                }
                // Focus is requested after each change, so the field keeps focus after every edit.
                holder.foggingRemarkEdit.requestFocus();
            }
        };
        holder.foggingRemarkEdit.addTextChangedListener(holder.foggingRemarkWatcher);

        // A tap on the fogging image area reports the fixed result string Chikenguniya with the
        // holder's current position.
        holder.foggingTakenImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onFoggingResultSelected(holder.getAbsoluteAdapterPosition(), "Chikenguniya");
            }
        });
    }

    @Override
    public FoggingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vbd_positive_fogging, parent, false);

        return new FoggingViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FoggingViewHolder extends RecyclerView.ViewHolder {

        private TypefaceTextView patientName;
        private TypefaceTextView actionTakenImage;
        private TypefaceTextView foggingResult;
        private TypefaceTextView patientTitle;
        private TypefaceTextView phone;
        private TypefaceTextView age;
        private TypefaceTextView hospital;
        private TypefaceTextView result;
        private TypefaceTextView rdtBsDate;
        private TypefaceTextView rtDate;
        private RadioButton maleRadio;
        private RadioButton femaleRadio;
        private RadioButton otherRadio;
        private TypefaceTextView remark;
        private ImageView photo;
        private ImageView addImage;
        private LinearLayout foggingTakenImageLayout;
        private LinearLayout positiveLayout;
        private LinearLayout positiveSubLayout;
        private EditText foggingRemarkEdit;
        /**
         * Kept so that the next bind can detach this watcher before it attaches a new one.
         */
        private TextWatcher foggingRemarkWatcher;

        public FoggingViewHolder(View itemView) {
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
            foggingTakenImageLayout = itemView.findViewById(R.id.llFoggingTakenImage);
            positiveLayout = itemView.findViewById(R.id.llPositive);
            positiveSubLayout = itemView.findViewById(R.id.llPositiveSub);
            foggingRemarkEdit = itemView.findViewById(R.id.edtFoggingRemark);

            // The gender buttons only display stored data, and making them unclickable stops the
            // user from changing them.
            maleRadio.setClickable(false);
            femaleRadio.setClickable(false);
            otherRadio.setClickable(false);
        }
    }
}
