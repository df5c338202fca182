/*
 * Shows an editable list of dog entries, each with a colour field, a gender radio group and one or
 * more photos. Edits are not written back to the models here. Every change, add-photo tap and
 * delete tap goes to a DogSterilizationListener with a row index, and the listener updates the
 * list and refreshes the adapter. For two city ids, photos appear through a nested AddImageAdapter
 * that shares the same listener; for other cities, the first photo path is decoded into a single
 * ImageView.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.DogSterllizationDataModel;

import java.io.File;
import java.util.List;

public class DogSterilizationAdapter extends RecyclerView.Adapter<DogSterilizationAdapter.DogViewHolder> {

    /**
     * Each element is one row. A null element still produces a row with its listeners wired, but
     * its fields are left unfilled.
     */
    private List<DogSterllizationDataModel> dogItems;
    private DogSterilizationListener listener;


    /**
     * The context argument is not stored; views inflate from the parent's context.
     */
    public DogSterilizationAdapter(Context mContext, List<DogSterllizationDataModel> dogItems, DogSterilizationListener listener) {
        this.listener = listener;
        this.dogItems = dogItems;
    }

    @Override
    public void onBindViewHolder(DogViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Marking the holder non-recyclable keeps RecyclerView from handing this row's views to
        // another item, because the listeners below capture the bind-time position.
        holder.setIsRecyclable(false);

        if (dogItems.get(position) != null) {

            holder.colourEdit.setText(dogItems.get(position).getColour());

            // Gender values match without regard to case. A non-empty value other than male or
            // female leaves both radios as they were.
            if (dogItems.get(position).getGender() != null && !dogItems.get(position).getGender().isEmpty()) {
                if (dogItems.get(position).getGender().equalsIgnoreCase("male")) {
                    holder.maleRadio.setChecked(true);
                } else if (dogItems.get(position).getGender().equalsIgnoreCase("female")) {
                    holder.femaleRadio.setChecked(true);
                }
            } else {
                holder.maleRadio.setChecked(false);
                holder.femaleRadio.setChecked(false);
            }

            // An empty or null photo list leaves the photo views untouched.
            if (dogItems.get(position).getPhoto()!=null && !dogItems.get(position).getPhoto().isEmpty()) {
                // Photo list for these two city ids, a single ImageView for others
                if (UMApp.getInstance().getPrefs().getCityId().equalsIgnoreCase("628e23bb28ebeef740e6e80e") ||
                        UMApp.getInstance().getPrefs().getCityId().equalsIgnoreCase("53a908d6ed39fc707e8b4567")) {
                    // The nested adapter gets this row's absolute position, so photo actions
                    // inside it can be tied back to this dog entry.
                    AddImageAdapter adapter = new AddImageAdapter(dogItems.get(position).getPhoto(), holder.getAbsoluteAdapterPosition(), listener);
                    holder.photosList.setAdapter(adapter);
                } else {
                    holder.addPhotoImage.setVisibility(View.GONE);
                    Bitmap bitmap = null;
                    // Only the first path is used. BitmapFactory returns null when the file cannot
                    // be decoded, and that leaves the ImageView empty.
                    File file = new File(dogItems.get(position).getPhoto().get(0));
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    holder.photoImage.setImageBitmap(bitmap);
                }
            }


        }

        // This position is the one given at bind time, so it reports the index the row had when
        // last bound.
        holder.addPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAddPhotoClicked(position);

            }
        });

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDeleteClicked(position);

            }
        });

        holder.colourEdit.addTextChangedListener(new TextWatcher() {
           
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
           
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Only text changes made while the field has focus are reported, so text set
                // during binding does not reach the listener as a user edit.
                if (holder.colourEdit.hasFocus()) {
                    if (listener != null) {
                        listener.onFieldChanged(position, "colour", s.toString().trim());
                    }
                }
                holder.colourEdit.requestFocus();
            }
        });


        holder.genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The value sent is the checked button's label text, trimmed, and not a fixed key.
                int selectedId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) group.findViewById(selectedId);

                if (listener != null)
                    listener.onFieldChanged(position, "gender", rb.getText().toString().trim());


            }
        });

    }


    @Override
    public DogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dog_data, parent, false);
        return new DogViewHolder(itemView);
    }

    

    @Override
    public int getItemCount() {
        return dogItems.size();
    }

    public interface DogSterilizationListener {

        /**
         * The second argument names the field, either "colour" or "gender", and the third is the
         * new value.
         */
        void onFieldChanged(int absoluteAdapterPosition, String s, String trim);

        void onDeleteClicked(int absoluteAdapterPosition);

        void onAddPhotoClicked(int absoluteAdapterPosition);

        void onPhotoMoved(int adapterPosition, int absoluteAdapterPosition);
    }

    public class DogViewHolder extends RecyclerView.ViewHolder {

        private EditText colourEdit;
        private RadioButton maleRadio;
        private RadioButton femaleRadio;
        private FrameLayout addPhotoLayout;
        private ImageView addPhotoImage;
        private ImageView photoImage;
        private ImageView deleteImage;
        private RecyclerView photosList;
        private RadioGroup genderGroup;

        public DogViewHolder(View itemView) {
            super(itemView);

            colourEdit = itemView.findViewById(R.id.etColour);
            genderGroup = itemView.findViewById(R.id.rgGender);
            addPhotoImage = itemView.findViewById(R.id.imgAdd);
            photoImage = itemView.findViewById(R.id.imgPhoto);
            addPhotoLayout = itemView.findViewById(R.id.flAddPhoto);
            maleRadio = itemView.findViewById(R.id.radioMale);
            femaleRadio = itemView.findViewById(R.id.radioFemale);
            deleteImage = itemView.findViewById(R.id.imgDelete);
            photosList = itemView.findViewById(R.id.rvImages);




        }
    }
}
