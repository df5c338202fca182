/*
 * Drives the first screen of a manhole inspection, where the user records pipe size, cover type,
 * water depth, manhole condition, six yes/no hazard questions with remarks, a connecting pipe
 * count and two sets of photos. It edits a ManholeInspectionForm that arrives as the serializable
 * "data" extra. In onCreate, populateForm copies that form into the views, and then init wires the
 * radio pairs, the cover spinner and the photo previews. Camera shots go through a temp file and
 * an activity-result launcher, then through Luban compression into the photo lists. Saving a draft
 * writes the form as JSON into a ManholeInspectionModel_DB row, while submitting validates it and
 * passes it on to the next screen chosen by the pipe count.
 */
package com.fendevel.smartcity311.fieldapp.manholeInspection;

import app.adapter2.ImagePreviewAdapter;
import app.databinding.PipeInspectionBinding;
import app.dialog.MessageDialog;
import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.Luban;
import app.util.DateFormats;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.ManholeInspectionModel_DB;

import com.fendevel.smartcity311.model.ManholeInspectionForm;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class CreateManholeInspectionFirstActivity extends AppCompatActivity {
    private PipeInspectionBinding binding;
    /**
     * Receives the camera result for condition photos; registered as a field initializer because
     * activity-result launchers have to be registered before the activity reaches the started
     * state.
     */
    ActivityResultLauncher<Intent> conditionPhotoLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // The path comes from the static DateFormats.pendingDate that takePicture
                        // set just before launching the camera, so the file to compress is the one
                        // the camera wrote into.
                        if (DateFormats.pendingDate != null) {
                            File photoFile = new File(DateFormats.pendingDate);
                            addCompressedPhoto(photoFile,"ConditionPhoto");
                        }
                    }
                }
            });

    /**
     * Same flow as conditionPhotoLauncher, but started from TakePhoto and tagged "Photo", so
     * addCompressedPhoto puts the result into photos instead of conditionPhotos.
     */
    ActivityResultLauncher<Intent> photoLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (DateFormats.pendingDate != null) {
                            File photoFile = new File(DateFormats.pendingDate);
                            addCompressedPhoto(photoFile,"Photo");
                        }
                    }
                }
            });
    /**
     * Entries of the type-of-cover spinner, filled in init; index 0 is the "Select Type Of Cover"
     * placeholder, which validateForm and collectFormData treat as no choice.
     */
    private ArrayList<String> typeList = new ArrayList<>();
    private ArrayAdapter<String> typeAdapter;
    /**
     * Copied from the intent extras in onCreate and passed on unchanged in submitFirstFormCLick;
     * type "Draft" together with a non-empty dbId makes onSaveAsDraftClick reuse the stored row
     * id.
     */
    private String title = "";
    private String type = "";
    private String dbId = "";
    private ImagePreviewAdapter conditionAdapter;
    /**
     * Condition photo paths, newest first; the same list instance is given to conditionAdapter, so
     * changing it and calling notifyDataSetChanged updates the preview.
     */
    private ArrayList<String> conditionPhotos = new ArrayList<>();
    private ImagePreviewAdapter photoAdapter;
    /**
     * General photo paths, shared with photoAdapter in the same way; validateForm requires at
     * least 3, and TakePhoto stops opening the camera at 5.
     */
    private ArrayList<String> photos = new ArrayList<>();
    /**
     * One row object per activity instance, so repeated draft saves on this screen reuse the same
     * object.
     */
    private ManholeInspectionModel_DB manholeDb = new ManholeInspectionModel_DB();
    /**
     * Set from the "data" extra in onCreate; populateForm, init and collectFormData all read or
     * write it directly.
     */
    private ManholeInspectionForm inspectionForm;

    /**
     * Copies the incoming form into the views and into the local photo lists. It must run after
     * binding is set and before init, because init builds the preview adapters over the lists
     * filled here.
     */
    private void populateForm() {

        // Stored photo paths whose files no longer exist on the device are removed from the form's
        // own list through the iterator, and only the paths that remain are copied into photos.
        if (inspectionForm.getPhotos() != null) {
            Iterator<String> iterator = inspectionForm.getPhotos().iterator();
            while (iterator.hasNext()) {
                String photo = iterator.next();
                if (!new File(photo).exists()) {
                    iterator.remove();
                }
            }
            this.photos.addAll(inspectionForm.getPhotos());
        }

        binding.diaOfPipe.setText(StringUtils.nullToEmpty(inspectionForm.getDiaOfPipe()));
        binding.connectingPipeDetail.setText(""+inspectionForm.getConnectingPipeDetail());
        binding.waterDepthDownstream.setText(StringUtils.nullToEmpty(inspectionForm.getWaterDepthDownstream()));
        // collectFormData stores the radio label text here, so these checks match only when the
        // labels read exactly Good and Poor.
        if (inspectionForm.getManholeType().equals("Good")) {
            binding.goodRadio.setChecked(true);
        }
        if (inspectionForm.getManholeType().equals("Poor")) {
            binding.poorRadio.setChecked(true);
        }
        if (inspectionForm.getConditionPhotos() != null) {
            conditionPhotos.addAll(inspectionForm.getConditionPhotos());
        }
        // Each hazard question follows the same pattern: an empty stored value leaves both radios
        // unchecked, "Yes" checks Yes and reveals the remark layout with its saved text, and any
        // other value checks No.
        if (!inspectionForm.getMisplaceCover().equals("")) {
            if (inspectionForm.getMisplaceCover().equals("Yes")) {
                binding.misplaceCoverYesRadio.setChecked(true);
                binding.misplaceCoverLayout.setVisibility(View.VISIBLE);
                binding.misplaceCoverRemark.setText(StringUtils.nullToEmpty(inspectionForm.getMisplaceCoverRemark()));
            } else {
                binding.misplaceCoverNoRadio.setChecked(true);
            }
        }
        if (!inspectionForm.getDrainageOverflow().equals("")) {
            if (inspectionForm.getDrainageOverflow().equals("Yes")) {
                binding.drainageOverflowYesRadio.setChecked(true);
                binding.drainageOverflowLayout.setVisibility(View.VISIBLE);
                binding.drainageOverflowRemark.setText(StringUtils.nullToEmpty(inspectionForm.getDrainageOverflowRemark()));
            } else {
                binding.drainageOverflowNoRadio.setChecked(true);
            }
        }
        if (!inspectionForm.getDamagedCover().equals("")) {
            if (inspectionForm.getDamagedCover().equals("Yes")) {
                binding.damagedCoverYesRadio.setChecked(true);
                binding.damagedCoverLayout.setVisibility(View.VISIBLE);
                binding.damagedCoverRemark.setText(StringUtils.nullToEmpty(inspectionForm.getDamagedCoverRemark()));
            } else {
                binding.damagedCoverNoRadio.setChecked(true);
            }
        }
        if (!inspectionForm.getPoisonousGas().equals("")) {
            if (inspectionForm.getPoisonousGas().equals("Yes")) {
                binding.poisonousGasYesRadio.setChecked(true);
                binding.poisonousGasLayout.setVisibility(View.VISIBLE);
                binding.poisonousGasRemark.setText(StringUtils.nullToEmpty(inspectionForm.getPoisonousGasRemark()));
            } else {
                binding.poisonousGasNoRadio.setChecked(true);
            }
        }
        if (!inspectionForm.getEventOfIndustrialDischarge().equals("")) {
            if (inspectionForm.getEventOfIndustrialDischarge().equals("Yes")) {
                binding.eventOfIndustrialDischargeYesRadio.setChecked(true);
                binding.eventOfIndustrialDischargeLayout.setVisibility(View.VISIBLE);
                binding.eventOfIndustrialDischargeRemark.setText(StringUtils.nullToEmpty(inspectionForm.getEventOfIndustrialDischargeRemark()));
            } else {
                binding.eventOfIndustrialDischargeNoRadio.setChecked(true);
            }
        }
        if (!inspectionForm.getSilting().equals("")) {
            if (inspectionForm.getSilting().equals("Yes")) {
                binding.siltingYesRadio.setChecked(true);
                binding.siltingLayout.setVisibility(View.VISIBLE);
                binding.siltingRemark.setText(StringUtils.nullToEmpty(inspectionForm.getSiltingRemark()));
            } else {
                binding.siltingNoRadio.setChecked(true);
            }
        }

        // Added after the text was restored above, so filling in the saved count does not fire
        // this watcher and does not reset the connecting pipe list.
        binding.connectingPipeDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field skips the range check, so deleting the number causes no error
                // dialog.
                if(!binding.connectingPipeDetail.getText().toString().equals(""))
                {
                    int i =Integer.parseInt(binding.connectingPipeDetail.getText().toString());
                    // Example: typing "16" parses to 16, which is above 15, so the field is
                    // cleared and the dialog is shown; "15" is kept.
                    if(i>15)
                    {
                        binding.connectingPipeDetail.getText().clear();
                        MessageDialog dialog = new MessageDialog(CreateManholeInspectionFirstActivity.this);
                        dialog.setDialogTitle(getString(R.string.app_name));
                        dialog.setMessage("Connecting pipe detail you can not enter more than 15");
                        dialog.show();
                    }
                }
                // Any edit of the count discards the per-pipe entries held on the form, so later
                // screens start from an empty list that matches the new count.
                inspectionForm.setConnectingPipes(new ArrayList<>());
            }
        });

    }


    /**
     * Returns the first failing rule as a message to show to the user, or "" when every check
     * passes; submitFirstFormCLick proceeds only on "". The checks run in screen order, so the
     * user sees one problem at a time.
     */
    private String validateForm() {

        // With 0 photos the first message is shown; with 1 or 2 the second; 3 or more pass this
        // check.
        if (this.photos.isEmpty()) {
            return "Please select photo";
        }else if(this.photos.size()<3){
            return "Please select at list 3 photo";
        }
        if (binding.diaOfPipe.getText().toString().trim().equals("")) {
            return "Please enter dia of pipe";
        }


        if (binding.diaOfPipe.getText().toString().trim().equals("")) {
            return "Please enter dia of pipe";
        }
        // Position 0 is the placeholder entry added in init, so it counts as no selection.
        if (binding.typeOfCoverSpinner.getSelectedItemPosition() == 0) {
            return "Please select type of cover";
        }
        if (binding.waterDepthDownstream.getText().toString().trim().equals("")) {
            return "Please enter Depth Of Machine Hole";
        }
        if (!binding.goodRadio.isChecked() && !binding.poorRadio.isChecked()) {
            return "Please select manhole";
        }
        if (!binding.misplaceCoverYesRadio.isChecked() && !binding.misplaceCoverNoRadio.isChecked()) {
            return "Please select is machine hole cover level with road?";
        }
        if (!binding.drainageOverflowYesRadio.isChecked() && !binding.drainageOverflowNoRadio.isChecked()) {
            return "Please select drainage overflow";
        }
        if (!binding.damagedCoverYesRadio.isChecked() && !binding.damagedCoverNoRadio.isChecked()) {
            return "Please select damaged cover";
        }
        if (!binding.poisonousGasYesRadio.isChecked() && !binding.poisonousGasNoRadio.isChecked()) {
            return "Please select poisonous gas ";
        }
        if (!binding.eventOfIndustrialDischargeYesRadio.isChecked() && !binding.eventOfIndustrialDischargeNoRadio.isChecked()) {
            return "Please select event of industrial discharge";
        }
        if (!binding.siltingYesRadio.isChecked() && !binding.siltingNoRadio.isChecked()) {
            return "Please select silting";
        }
        if (binding.connectingPipeDetail.getText().toString().trim().equals("")) {
            return "Please enter Connecting Pipe Detail";
        }
        return "";
    }

    /**
     * Compresses a camera shot into the cache "Manhole" folder and adds the result to one list:
     * "Photo" selects photos, and any other tag selects conditionPhotos.
     */
    private void addCompressedPhoto(File photoFile, String fieldName) {
        // The gear setting 3 is handed to the compression library as is; the result arrives later
        // in onSuccess or onError.
        Luban.compress(photoFile, getCacheSubDir(this, "Manhole")).putGear(3).launch(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(Throwable e) {
                // A compression error is logged and the user is told the photo was not added to
                // either list.
                Log.e("error", "" + e.getLocalizedMessage());
                MessageDialog dialog = new MessageDialog(CreateManholeInspectionFirstActivity.this);
                dialog.setDialogTitle(getString(R.string.app_name));
                dialog.setMessage("Photo could not be saved. Please take it again.");
                dialog.show();
            }

            @Override
            public void onSuccess(final File file) {
                try {
                    // The uncompressed camera file in the files folder is deleted once the
                    // compressed copy exists, so only the cache copy is kept; a failed delete is
                    // only printed.
                    if (photoFile.exists()) {
                        if (photoFile.delete()) {
                            System.out.println("file Deleted photoImage :" + photoFile.getAbsolutePath());
                        } else {
                            System.out.println("file not Deleted photoImage :" + photoFile.getAbsolutePath());
                        }
                    }
                    if (fieldName.equals("Photo")) {
                        // Inserting at index 0 keeps the newest shot first in the preview.
                        photos.add(0, file.getAbsolutePath());
                        photoAdapter.notifyDataSetChanged();
                    }else {
                        conditionPhotos.add(0, file.getAbsolutePath());
                        conditionAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }


        });

    }

    /**
     * Returns the named folder under the app cache, creating it if needed, or null when there is
     * no cache dir or the folder cannot be made.
     */
    private static File getCacheSubDir(Context context, String dirName) {
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            File image = new File(cacheDir, dirName);
            // mkdirs returns false when the folder already exists, so that case is checked
            // separately and the existing directory is returned.
            if (!image.mkdirs()) {
                if (!(image.exists() && image.isDirectory()))
                    return null;
            }
            return image;
        }
        return null;
    }

    /**
     * Copies the current view state into inspectionForm. It runs without validation, both for
     * draft saves and after validateForm passes on submit.
     */
    private void collectFormData() {
        // The form gets the same list instances used by the adapters, not copies.
        inspectionForm.setPhotos(photos);
        inspectionForm.setDiaOfPipe(binding.diaOfPipe.getText().toString().trim());
        // A placeholder selection leaves the form's previous typeOfCover unchanged; for example,
        // position 2 stores "FRP".
        if (binding.typeOfCoverSpinner.getSelectedItemPosition() != 0) {
            inspectionForm.setTypeOfCover(typeList.get(binding.typeOfCoverSpinner.getSelectedItemPosition()));
        }
        inspectionForm.setWaterDepthDownstream(binding.waterDepthDownstream.getText().toString().trim());
        // When neither radio is checked, as can happen on a draft save, the Poor label text is
        // stored.
        if (binding.goodRadio.isChecked()) {
            inspectionForm.setManholeType(binding.goodRadio.getText().toString());
        } else {
            inspectionForm.setManholeType(binding.poorRadio.getText().toString());
        }
        inspectionForm.setConditionPhotos(conditionPhotos);


        // yesNo writes "No" whenever Yes is unchecked, including when neither radio of the pair is
        // checked.
        inspectionForm.setMisplaceCover(yesNo(binding.misplaceCoverYesRadio.isChecked()));
        inspectionForm.setMisplaceCoverRemark(binding.misplaceCoverRemark.getText().toString().trim());

        inspectionForm.setDrainageOverflow(yesNo(binding.drainageOverflowYesRadio.isChecked()));
        inspectionForm.setDrainageOverflowRemark(binding.drainageOverflowRemark.getText().toString().trim());

        inspectionForm.setDamagedCover(yesNo(binding.damagedCoverYesRadio.isChecked()));
        inspectionForm.setDamagedCoverRemark(binding.damagedCoverRemark.getText().toString().trim());

        inspectionForm.setPoisonousGas(yesNo(binding.poisonousGasYesRadio.isChecked()));
        inspectionForm.setPoisonousGasRemark(binding.poisonousGasRemark.getText().toString().trim());

        inspectionForm.setEventOfIndustrialDischarge(yesNo(binding.eventOfIndustrialDischargeYesRadio.isChecked()));
        inspectionForm.setEventOfIndustrialDischargeRemark(binding.eventOfIndustrialDischargeRemark.getText().toString().trim());

        inspectionForm.setSilting(yesNo(binding.siltingYesRadio.isChecked()));
        inspectionForm.setSiltingRemark(binding.siltingRemark.getText().toString().trim());

        inspectionForm.setConnectingPipeDetail(binding.connectingPipeDetail.getText().toString().trim());

    }

    /**
     * Sets up listeners, the cover spinner and the two photo previews. It reads inspectionForm for
     * the spinner selection, so it must run after the form has been set in onCreate.
     */
    private void init() {
        binding.goodRadio.setClickable(false);
        binding.poorRadio.setClickable(false);

        // Each radio pair is kept mutually exclusive by hand: a click checks one button and
        // unchecks the other.
        binding.goodRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.goodRadio.setChecked(true);
                binding.poorRadio.setChecked(false);
            }
        });
        binding.poorRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.goodRadio.setChecked(false);
                binding.poorRadio.setChecked(true);
            }
        });
        // Choosing Yes on a hazard question reveals its remark layout; the remark text is kept.
        binding.misplaceCoverYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.misplaceCoverYesRadio.setChecked(true);
                binding.misplaceCoverNoRadio.setChecked(false);

                binding.misplaceCoverLayout.setVisibility(View.VISIBLE);
            }
        });
        // Choosing No hides the remark layout and clears its text, so collectFormData stores an
        // empty remark for that question.
        binding.misplaceCoverNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.misplaceCoverYesRadio.setChecked(false);
                binding.misplaceCoverNoRadio.setChecked(true);

                binding.misplaceCoverLayout.setVisibility(View.GONE);
                binding.misplaceCoverRemark.setText("");
            }
        });
        binding.drainageOverflowYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.drainageOverflowYesRadio.setChecked(true);
                binding.drainageOverflowNoRadio.setChecked(false);

                binding.drainageOverflowLayout.setVisibility(View.VISIBLE);
            }
        });
        binding.drainageOverflowNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.drainageOverflowYesRadio.setChecked(false);
                binding.drainageOverflowNoRadio.setChecked(true);

                binding.drainageOverflowLayout.setVisibility(View.GONE);
                binding.drainageOverflowRemark.setText("");
            }
        });
        binding.damagedCoverYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.damagedCoverYesRadio.setChecked(true);
                binding.damagedCoverNoRadio.setChecked(false);

                binding.damagedCoverLayout.setVisibility(View.VISIBLE);
            }
        });
        binding.damagedCoverNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.damagedCoverYesRadio.setChecked(false);
                binding.damagedCoverNoRadio.setChecked(true);

                binding.damagedCoverLayout.setVisibility(View.GONE);
                binding.damagedCoverRemark.setText("");
            }
        });
        binding.poisonousGasYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.poisonousGasYesRadio.setChecked(true);
                binding.poisonousGasNoRadio.setChecked(false);

                binding.poisonousGasLayout.setVisibility(View.VISIBLE);
            }
        });
        binding.poisonousGasNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.poisonousGasYesRadio.setChecked(false);
                binding.poisonousGasNoRadio.setChecked(true);

                binding.poisonousGasLayout.setVisibility(View.GONE);
                binding.poisonousGasRemark.setText("");
            }
        });
        binding.eventOfIndustrialDischargeYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.eventOfIndustrialDischargeYesRadio.setChecked(true);
                binding.eventOfIndustrialDischargeNoRadio.setChecked(false);

                binding.eventOfIndustrialDischargeLayout.setVisibility(View.VISIBLE);
            }
        });
        binding.eventOfIndustrialDischargeNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.eventOfIndustrialDischargeYesRadio.setChecked(false);
                binding.eventOfIndustrialDischargeNoRadio.setChecked(true);

                binding.eventOfIndustrialDischargeLayout.setVisibility(View.GONE);
                binding.eventOfIndustrialDischargeRemark.setText("");
            }
        });
        binding.siltingYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.siltingYesRadio.setChecked(true);
                binding.siltingNoRadio.setChecked(false);

                binding.siltingLayout.setVisibility(View.VISIBLE);
            }
        });
        binding.siltingNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.siltingYesRadio.setChecked(false);
                binding.siltingNoRadio.setChecked(true);

                binding.siltingLayout.setVisibility(View.GONE);
                binding.siltingRemark.setText("");
            }
        });
        // The placeholder must stay at index 0, because the validation and collection code test
        // for position 0.
        typeList.add("Select Type Of Cover");
        typeList.add("CI");
        typeList.add("FRP");
        typeAdapter = new ArrayAdapter<String>(CreateManholeInspectionFirstActivity.this, R.layout.item_spinner_dropdown, R.id.tv_item, typeList);
        typeAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.typeOfCoverSpinner.setAdapter(typeAdapter);
        // Selects the entry equal to the stored cover type; for example, a stored "CI" selects
        // position 1. A null or unknown value matches nothing and leaves the default selection.
        for (int i = 0; i < typeList.size(); i++) {
            if (typeList.get(i).equals(StringUtils.nullToEmpty(inspectionForm.getTypeOfCover()))) {
                binding.typeOfCoverSpinner.setSelection(i);
                break;
            }
        }

        // Removing a preview deletes that path from the shared list by position and refreshes the
        // adapter; the image file itself is not touched here.
        conditionAdapter = new ImagePreviewAdapter(CreateManholeInspectionFirstActivity.this, conditionPhotos, new ImagePreviewAdapter.OnPhotoRemoveListener() {
            @Override
            public void onPhotoRemove(int position) {
                conditionPhotos.remove(position);
                conditionAdapter.notifyDataSetChanged();
            }
        });
        binding.conditionList.setAdapter(conditionAdapter);
        photoAdapter = new ImagePreviewAdapter(CreateManholeInspectionFirstActivity.this, photos, new ImagePreviewAdapter.OnPhotoRemoveListener() {
            @Override
            public void onPhotoRemove(int position) {
                photos.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        });
        binding.addPhotoList.setAdapter(photoAdapter);
    }

    /**
     * Current time formatted through the application's formatDateTime; used as the offline date of
     * a draft.
     */
    public String getCurrentDateTime() {
        Date c = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDateTime(c, false);
    }

    /**
     * Opens the camera for a general photo. The shot is written to a new temp file under
     * files/manhole, and photoLauncher handles the result.
     */
    public void TakePhoto(View view) {

        try {
            // At 5 or more photos the method returns without opening the camera.
            if (photos.size() < 5) {
                File photo = new File(getFilesDir(), "manhole");
                if (!photo.exists()) {
                    photo.mkdir();
                }
                // createTempFile gives each shot a unique name, so earlier shots waiting for
                // compression are not overwritten.
                File photoFile = File.createTempFile("temp", ".jpg", photo);
                // remember where the camera writes the picture
                DateFormats.pendingDate = photoFile.getAbsolutePath();
                // The file is exposed through the app's FileProvider authority (package name plus
                // ".provider"), so the camera app can write to it through EXTRA_OUTPUT.
                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photoLauncher.launch(takePictureIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void btnBackClick(View view) {
        finish();
    }

    /**
     * Inflates the layout, reads title, type, dbID and the form from the extras, restores the form
     * into the views, and then runs init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_manhole_inspection_first);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
                binding.title.setText(title);
            }

            if (extras.containsKey("type")) {
                type = extras.getString("type");
            }
            if (extras.containsKey("dbID")) {
                dbId = extras.getString("dbID");
            }
            // The form is read from the extras without a containsKey check, unlike the string
            // extras above.
            inspectionForm = (ManholeInspectionForm) extras.getSerializable("data");
            if (type.equals("Draft")) {
                populateForm();
            } else {
                populateForm();
            }
        }
        // Runs after populateForm, so the preview adapters wrap lists that already hold the
        // restored photo paths.
        init();
    }

    /**
     * Saves the current input as a draft with no validation. The form is serialized to JSON into
     * the row together with the current time, and the user is then sent back to the manhole
     * inspection menu.
     */
    public void onSaveAsDraftClick(View view) {
        collectFormData();

        // For an existing draft, the stored row id is set, so the saved record carries the id it
        // was opened with; if dbId does not parse, the exception is printed and the id is left
        // unset.
        if (type.equals("Draft") && !dbId.equals("")) {
            try {
                manholeDb.setId(Integer.parseInt(dbId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        manholeDb.setOffline_date(getCurrentDateTime());
        manholeDb.setDataArrayList(JsonUtils.recordToJson(inspectionForm));
        try {
            UMApp.getInstance().getDatabase().save(manholeDb);

            MessageDialog dialog = new MessageDialog(CreateManholeInspectionFirstActivity.this);
            dialog.setMessage("Saved as Draft.");
            dialog.setOnOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(CreateManholeInspectionFirstActivity.this, ManholeInspectionMenuActivity.class);
                    intent.putExtra("title", "Manhole Inspection");
                    // CLEAR_TOP removes the activities stacked above the menu, so the inspection
                    // screens are not left behind it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            MessageDialog errorDialog = new MessageDialog(CreateManholeInspectionFirstActivity.this);
            errorDialog.setDialogTitle(getString(R.string.app_name));
            errorDialog.setMessage("Draft could not be saved. Please try again.");
            errorDialog.show();
        }
    }

    /**
     * Validates the input and shows the first error message if there is one; otherwise it collects
     * the form and opens the next step with the same form, type, dbID and title.
     */
    public void submitFirstFormCLick(View view) {
        String formError = validateForm();
        if (!formError.equals("")) {
            MessageDialog dialog = new MessageDialog(CreateManholeInspectionFirstActivity.this);
            dialog.setDialogTitle(getString(R.string.app_name));
            dialog.setMessage(formError);
            dialog.show();
            return;
        }

        collectFormData();
        Intent intent;
        // Validation has already rejected an empty value, and the text watcher clears anything
        // above 15. Zero connecting pipes goes straight to the gas monitoring step
        // (CreateManholeInspectionForthActivity); any other count goes to
        // CreateManholeInspectionThirdActivity first.
        if(Integer.parseInt(inspectionForm.getConnectingPipeDetail())==0)
        {
             intent = new Intent(CreateManholeInspectionFirstActivity.this, CreateManholeInspectionForthActivity.class);
        }else {
             intent = new Intent(CreateManholeInspectionFirstActivity.this, CreateManholeInspectionThirdActivity.class);
        }
        // The form travels as a serializable extra under "data", the same key onCreate reads, so
        // later steps receive the current state.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", inspectionForm);
        intent.putExtra("type", type);
        // The concatenation passes the id on as a String, the type onCreate reads back with
        // getString.
        intent.putExtra("dbID", "" + dbId);
        intent.putExtra("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the camera for a condition photo, following the same temp-file flow as TakePhoto, but
     * capped at 3 shots and handled by conditionPhotoLauncher.
     */
    public void takePicture(View view) {
        try {
            if (conditionPhotos.size() < 3) {
                File photo = new File(getFilesDir(), "manhole");
                if (!photo.exists()) {
                    photo.mkdir();
                }
                File photoFile = File.createTempFile("temp", ".jpg", photo);
                // remember where the camera writes the picture
                DateFormats.pendingDate = photoFile.getAbsolutePath();
                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                conditionPhotoLauncher.launch(takePictureIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a checked Yes radio to "Yes" and everything else to "No", the same strings populateForm
     * compares against when restoring.
     */
    private String yesNo(boolean b) {
        if (b) {
            return "Yes";
        } else {
            return "No";
        }
    }
}
