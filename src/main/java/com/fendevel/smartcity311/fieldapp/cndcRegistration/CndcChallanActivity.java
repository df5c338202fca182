/*
 * Collects a challan for a registration handed over by the search screen and sends it on to a
 * preview screen. The owner name is prefilled from the registration and the date is set to today.
 * Tapping the add-photo frame opens CamActivity for a result. The returned path is passed to
 * addImageView, which stores it in the registration's next image slot and shows a thumbnail with a
 * remove button. The shared imageCount field picks that slot, gates further captures and is
 * lowered again on removal. onPreview validates the form, copies the trimmed edits into the
 * registration and passes it on serialized.
 */
package com.fendevel.smartcity311.fieldapp.cndcRegistration;

import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.network.result.CndcRegistrationDetailResult;

import app.databinding.FormBinding;

import app.dialog.MessageDialog;

public class CndcChallanActivity extends AppCompatActivity {
    private FormBinding binding;
    private CndcRegistrationDetailResult.CncdRegistration cncdRegistration;
    /**
     * Used both when launching the camera and when matching its result in onActivityResult, so the
     * two always agree.
     */
    static int requestCode = 333;
    /**
     * Number of photos currently attached; it is the slot index for the next path and is
     * decremented by each remove button.
     */
    int imageCount = 0;

    /**
     * Builds one thumbnail row for the given path and writes the path into the image slot that
     * matches imageCount. From count 5 upward no slot is written, though the row is still added.
     */
    private void addImageView(String picturePath) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        params.gravity = Gravity.RIGHT;
        LayoutInflater mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = mInflater.inflate(R.layout.layout_imageview, null);
        ImageView mImageView = itemView.findViewById(R.id.imageView);
        mImageView.setImageURI(Uri.parse(picturePath));
        mImageView.setId(imageCount);
        // Slot choice by count, e.g. imageCount 0 writes imagePath1 and imageCount 3 writes
        // imagePath4.
        if (imageCount == 0) {
            cncdRegistration.setImagePath1(picturePath);
        }
        if (imageCount == 1) {
            cncdRegistration.setImagePath2(picturePath);
        }
        if (imageCount == 2) {
            cncdRegistration.setImagePath3(picturePath);
        }
        if (imageCount == 3) {
            cncdRegistration.setImagePath4(picturePath);
        }
        if (imageCount == 4) {
            cncdRegistration.setImagePath5(picturePath);
        }
        // The count is raised before the remove button gets its id, so imageCount - 1 below is the
        // slot just filled; the first photo takes the count from 0 to 1 and the button id to 0.
        incrementImageCount();
        final ImageButton removeButton = itemView.findViewById(R.id.imageButton);
        removeButton.setId(imageCount - 1);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {
                // The row's parent is looked up at click time, so removal works on whatever layout
                // the row was added to.
                LinearLayout layout = (LinearLayout) itemView.getParent();
                layout.removeView(itemView);
                imageCount--;

                // Shift the remaining image paths down to fill the removed slot.
                if (String.valueOf(removeButton.getId()).equals("0")) {
                    cncdRegistration.setImagePath1(null);
                    cncdRegistration.setImagePath1(cncdRegistration.getImagePath2());
                    cncdRegistration.setImagePath2(cncdRegistration.getImagePath3());
                    cncdRegistration.setImagePath3(cncdRegistration.getImagePath4());
                    cncdRegistration.setImagePath4(cncdRegistration.getImagePath5());
                    cncdRegistration.setImagePath5(null);
                }

                // Example: with paths A, B, C and button id 1, the slots become A, C, null.
                if (String.valueOf(removeButton.getId()).equals("1")) {
                    cncdRegistration.setImagePath2(null);
                    cncdRegistration.setImagePath2(cncdRegistration.getImagePath3());
                    cncdRegistration.setImagePath3(cncdRegistration.getImagePath4());
                    cncdRegistration.setImagePath4(cncdRegistration.getImagePath5());
                    cncdRegistration.setImagePath5(null);
                }
                if (String.valueOf(removeButton.getId()).equals("2")) {
                    cncdRegistration.setImagePath3(null);
                    cncdRegistration.setImagePath3(cncdRegistration.getImagePath4());
                    cncdRegistration.setImagePath4(cncdRegistration.getImagePath5());
                    cncdRegistration.setImagePath5(null);
                }

                if (String.valueOf(removeButton.getId()).equals("3")) {
                    cncdRegistration.setImagePath4(null);
                    cncdRegistration.setImagePath4(cncdRegistration.getImagePath5());
                    cncdRegistration.setImagePath5(null);
                }
                if (String.valueOf(removeButton.getId()).equals("4")) {
                    cncdRegistration.setImagePath5(null);
                }
                removeButton.getId();
                // Runs the limit check against the already decremented count.
                showPhotoLimitDialog(imageCount);
            }
        });
        itemView.setLayoutParams(params);
        // Index 0 puts the newest photo at the top of the list.
        binding.llAddImage.addView(itemView, 0);
    }

    /**
     * Returns the first failing message in the order owner name, amount, photo. An empty string
     * means the form is valid; only imagePath1 is checked for a photo.
     */
    private String validateForm() {
        if (binding.edtOwnername.getText().toString().trim().equals("")) {
            return "\u0a95\u0ac3\u0aaa\u0abe \u0a95\u0ab0\u0ac0\u0aa8\u0ac7 \u0aaa\u0ab6\u0ac1\u0aaa\u0abe\u0ab2\u0a95\u0aa8\u0ac1\u0a82  \u0aa8\u0abe\u0aae \u0aa6\u0abe\u0a96\u0ab2 \u0a95\u0ab0\u0acb";
        }
        if (binding.edtAmount.getText().toString().trim().equals("")) {
            return "\u0a95\u0ac3\u0aaa\u0abe \u0a95\u0ab0\u0ac0\u0aa8\u0ac7 \u0ab8\u0aae\u0abe\u0aa7\u0abe\u0aa8 \u0ab6\u0ac1\u0ab2\u0acd\u0a95 \u0aa6\u0abe\u0a96\u0ab2 \u0a95\u0ab0\u0acb";
        }
        if (StringUtils.nullToEmpty(cncdRegistration.getImagePath1()).equals("")) {
            return "\u0a95\u0ac3\u0aaa\u0abe \u0a95\u0ab0\u0ac0\u0aa8\u0ac7 \u0aab\u0acb\u0a9f\u0acb \u0aaa\u0ab8\u0a82\u0aa6 \u0a95\u0ab0\u0acb";
        }
        return "";
    }

    public void btnBackClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CndcChallanActivity.requestCode) {
            if (data != null) {
                // The picked image's location comes back under the "extra.path" key.
                String path = data.getExtras().getString("extra.path");
                addImageView(path);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cndc_challan);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        binding.tfTitle.setText("CNCD Challan");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The rest of the screen reads and writes this object, so it expects the caller to
            // pass it under this key.
            if (bundle.containsKey("cncdRegistration")) {
                cncdRegistration = (CndcRegistrationDetailResult.CncdRegistration) bundle.getSerializable("cncdRegistration");
                binding.edtOwnername.setText(cncdRegistration.getOwner_name());

            }
        }
        // Today's date in day-month-year form, e.g. 05-03-2024.
        binding.edtDate.setText(UMApp.getCurrentDate("dd-MM-yyyy"));
        binding.flAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Allows a new capture only while no photo is attached; removing the photo drops
                // the count to 0 and opens this again.
                if (imageCount < 1) {
                    Intent intent = new Intent(CndcChallanActivity.this, CamActivity.class);
                    intent.putExtra("type", CamActivity.TYPE_PHOTO);
                    intent.putExtra("extra.is.show.gallery", true);
                    startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    /**
     * Warns only when the count passed in is above 5; smaller counts do nothing.
     */
    private void showPhotoLimitDialog(int k) {
        if (k > 5) {
            final MessageDialog dialog = new MessageDialog(CndcChallanActivity.this);
            dialog.setTitle(R.string.photo_limit);
            dialog.setMessageRes(R.string.msg_photo);
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void incrementImageCount() {
        // Pre-increment, so the check sees the new count.
        showPhotoLimitDialog(++imageCount);
    }

    /**
     * Edits are copied into the registration only after validation passes, so a failed check
     * leaves the object unchanged.
     */
    public void onPreview(View view) {
        String error = validateForm();
        if (!error.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessageText(error);
            dialog.show();
            return;
        }
        cncdRegistration.setAmount(binding.edtAmount.getText().toString().trim());
        cncdRegistration.setOwner_name(binding.edtOwnername.getText().toString().trim());
        Intent intent = new Intent(this, CncdPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cncdRegistration", cncdRegistration);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
