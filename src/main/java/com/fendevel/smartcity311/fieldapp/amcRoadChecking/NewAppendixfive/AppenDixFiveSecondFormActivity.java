/*
 * Runs the second page of a multi-step road inspection form. The page has four Yes/No questions,
 * each with an optional photo list and a remark, plus one closing free-text answer. Values arrive
 * through intent extras: a title, a type and id, and the form as JSON. When the type is "draft",
 * those values are written back into the views. Data leaves in one of two ways: after validation
 * it is sent as JSON to AppenDixFiveThirdFormActivity, or it is saved unvalidated as a draft row
 * through the footer. For photos, an open method records which list is waiting and where the temp
 * file is, then starts the camera; onActivityResult compresses the file and onSuccess routes its
 * path to the waiting list.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixfive;

import app.adapter2.ImagePreviewAdapter;
import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.Luban;
import app.databinding.FormBaseBinding;
import app.dialog.MessageDialog;
import app.util.DateFormats;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.model.AppendixFiveModel;
import com.fendevel.smartcity311.model.AppendixFiveModel_DB;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AppenDixFiveSecondFormActivity extends AppCompatActivity
{
    /**
     * Inflated in onCreate; every handler reads checked state and text from it, so none may run
     * before setContentView.
     */
    private FormBaseBinding binding;
    /**
     * Each adapter wraps one of the image lists below and gets a removal callback that edits that
     * list by position.
     */
    private ImagePreviewAdapter beforeMonsoonAdapter;
    private ImagePreviewAdapter afterMonsoonAdapter;
    private ImagePreviewAdapter ifAnyErosionAdapter;
    private ImagePreviewAdapter ifAnyRepairsAdapter;
    /**
     * Absolute paths of compressed images. The newest is inserted at index 0. The same list
     * objects are passed to the adapters and to the model setters, so they are final and only ever
     * mutated, never reassigned.
     */
    private final ArrayList<String> beforeMonsoonImages=new ArrayList<>();
    private final ArrayList<String> afterMonsoonImages=new ArrayList<>();
    private final ArrayList<String> ifAnyErosionImages=new ArrayList<>();
    private final ArrayList<String> ifAnyRepairsImages=new ArrayList<>();
    /**
     * Replaced by the parsed "data" extra when one is given. Only this page's fields are set here,
     * so other fields stay as they were parsed.
     */
    private AppendixFiveModel formModel=new AppendixFiveModel();
    /**
     * Read from the "type" and "id" extras. "draft" turns on prefilling and id reuse when saving,
     * and both values are passed on to the next page.
     */
    private String formType="",formId="";
    /**
     * Row written by the footer save; its id is set only when a draft with a numeric id is being
     * edited.
     */
    private AppendixFiveModel_DB draftModel=new AppendixFiveModel_DB();
    /**
     * Names the list that receives the next captured image and must match a case in onSuccess. It
     * is saved in onSaveInstanceState because the activity can be recreated while the camera is
     * open.
     */
    private String pendingImageType="";

    /**
     * Get validation error
     */
    private String getValidationError()
    {
        // Questions are checked in page order. Each is checked first for an answer, then for at
        // least one photo when Yes is chosen, and the first failure is returned. For example, Yes
        // on the before-monsoon question with no photos returns the second message even if later
        // questions are unanswered. The four remarks are never checked.
        if(!binding.optionFour.isChecked() && !binding.optionThree.isChecked())
            return "Please select Before monsoon road erosion / Potholes found or not  Yes/No";

        if(binding.optionFour.isChecked() && beforeMonsoonImages.isEmpty())
            return "Please select Before monsoon road erosion / Potholes found or not at list one image";

        if(!binding.optionTwo.isChecked() && !binding.optionOne.isChecked())
            return "Please select After monsoon road erosion / Potholes found or not  Yes/No";

        if(binding.optionTwo.isChecked() && afterMonsoonImages.isEmpty())
            return "Please select After monsoon road erosion / Potholes found or not at list one image";

        if(!binding.optionSix.isChecked() && !binding.optionFive.isChecked())
            return "Please select If Any erosion /potholes found on the road during DLP period  Yes/No";

        if(binding.optionSix.isChecked() && ifAnyErosionImages.isEmpty())
            return "Please select If Any erosion /potholes found on the road during DLP period at list one image";

        if(!binding.optionEight.isChecked() && !binding.optionSeven.isChecked())
            return "Please select If Any repairs are done with another contractor during the DLP period  Yes/No";

        if(binding.optionEight.isChecked() && ifAnyRepairsImages.isEmpty())
            return "Please select If Any repairs are done with another contractor during the DLP period at list one image";

        // Trimming means text made only of whitespace counts as missing.
        if(binding.fifthInput.getText().toString().trim().equals(""))
            return "Please enter After Completion of Road Defect Liability Period if details required to improve the road longevity.";

        // An empty string means valid; submitSecondFormCLick compares against "".
        return "";
    }

    /**
     * Compress and add captured image
     */
    private void compressAndAddImage(File file)
    {
        // Compresses into the "RoadChecking" cache subfolder using Luban's THIRD_GEAR; the result
        // comes back asynchronously to the listener below.
        Luban.compress(file, getCacheSubDir(this,"RoadChecking"))
        .putGear(Luban.THIRD_GEAR).launch(new OnCompressListener() {
            @Override
            public void onError(Throwable error)
            {
                // On failure no path is added, so the lists stay unchanged and the user can
                // capture again.
                Log.e("error",""+error.getLocalizedMessage());
                MessageDialog errorDialog=new MessageDialog(AppenDixFiveSecondFormActivity.this);
                errorDialog.setMessage("Unable to process the captured image. Please try again.");
                errorDialog.show();
            }

            @Override
            public void onStart()
            {}

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(File file) {
                // The target list is chosen by the tag the launching open method stored. Any other
                // value, including the empty default, drops the compressed file without notice.
                switch (pendingImageType)
                {
                    case "AfterMonsoon":
                        try
                        {
                            // Inserting at index 0 keeps the newest photo first in the preview.
                            afterMonsoonImages.add(0,file.getAbsolutePath());
                            afterMonsoonAdapter.notifyDataSetChanged();
                        }
                        catch (Exception e)
                        {
                            Logger.error(e.getMessage());
                        }
                        break;
                    case "BeforeMonsoonRoadErosion":
                        try
                        {
                            beforeMonsoonImages.add(0,file.getAbsolutePath());
                            beforeMonsoonAdapter.notifyDataSetChanged();
                        }
                        catch (Exception e)
                        {
                            Logger.error(e.getMessage());
                        }
                        break;
                    case "IfAnyErosion":
                        try
                        {
                            ifAnyErosionImages.add(0,file.getAbsolutePath());
                            ifAnyErosionAdapter.notifyDataSetChanged();
                        }
                        catch (Exception e)
                        {
                            Logger.error(e.getMessage());
                        }
                        break;
                    case "IfAnyRepairs":
                        try
                        {
                            ifAnyRepairsImages.add(0,file.getAbsolutePath());
                            ifAnyRepairsAdapter.notifyDataSetChanged();
                        }
                        catch (Exception e)
                        {
                            Logger.error(e.getMessage());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Get cache directory
     */
    private static File getCacheSubDir(Context context, String directory)
    {
        // Returns a named folder under the app cache, or null when there is no cache directory or
        // the folder cannot be made.
        File base=context.getCacheDir();

        if(base != null)
        {
            File sub=new File(base,directory);

            // mkdirs returns false when the folder already exists, so the second test accepts an
            // existing directory; a regular file with the same name gives null.
            return (sub.mkdirs() || (sub.exists() && sub.isDirectory()))?sub:null;
        }

        return null;
    }

    /**
     * On before monsoon road yes click
     */
    private void onBeforeMonsoonYesClick(View view)
    {
        // Keeps any photos already taken; only the No path clears them.
        binding.optionFour.setChecked(true);
        binding.optionThree.setChecked(false);
        binding.sectionSecond.setVisibility(View.VISIBLE);
    }

    /**
     * On before monsoon road no click
     */
    private void onBeforeMonsoonNoClick(View view)
    {
        // Photos are cleared before the section is hidden. A later Yes then starts empty, and the
        // saved or forwarded model carries no photos for a No answer.
        beforeMonsoonImages.clear();
        beforeMonsoonAdapter.notifyDataSetChanged();
        binding.optionFour.setChecked(false);
        binding.optionThree.setChecked(true);
        binding.sectionSecond.setVisibility(View.GONE);
    }

    /**
     * On if any repairs no click
     */
    private void onIfAnyRepairsNoClick(View view)
    {
        ifAnyRepairsImages.clear();
        ifAnyRepairsAdapter.notifyDataSetChanged();
        binding.optionEight.setChecked(false);
        binding.optionSeven.setChecked(true);
        binding.sectionFourth.setVisibility(View.GONE);
    }

    /**
     * On remove If Any Repairs image
     */
    private void removeIfAnyRepairsImage(int position)
    {
        // The position comes from the adapter's removal callback and is used as a list index.
        ifAnyRepairsImages.remove(position);
        ifAnyRepairsAdapter.notifyDataSetChanged();
    }

    /**
     * On remove Before Monsoon image
     */
    private void removeBeforeMonsoonImage(int position)
    {
        beforeMonsoonImages.remove(position);
        beforeMonsoonAdapter.notifyDataSetChanged();
    }

    /**
     * On after monsoon road yes click
     */
    private void onAfterMonsoonYesClick(View view)
    {
        // After-monsoon Yes: optionTwo is Yes, optionOne is No, and sectionTop holds its photos.
        binding.optionTwo.setChecked(true);
        binding.optionOne.setChecked(false);
        binding.sectionTop.setVisibility(View.VISIBLE);
    }

    /**
     * On after monsoon road no click
     */
    private void onAfterMonsoonNoClick(View view)
    {
        // Same clear-then-hide order as the before-monsoon No handler.
        afterMonsoonImages.clear();
        afterMonsoonAdapter.notifyDataSetChanged();
        binding.optionTwo.setChecked(false);
        binding.optionOne.setChecked(true);
        binding.sectionTop.setVisibility(View.GONE);
    }

    /**
     * On remove After Monsoon image
     */
    private void removeAfterMonsoonImage(int position)
    {
        afterMonsoonImages.remove(position);
        afterMonsoonAdapter.notifyDataSetChanged();
    }

    /**
     * On if any erosion yes click
     */
    private void onIfAnyErosionYesClick(View view)
    {
        // Erosion question: optionSix is Yes, optionFive is No, and sectionThird holds its photos.
        binding.optionSix.setChecked(true);
        binding.optionFive.setChecked(false);
        binding.sectionThird.setVisibility(View.VISIBLE);
    }

    /**
     * On if any erosion no click
     */
    private void onIfAnyErosionNoClick(View view)
    {
        // Clears erosion photos so a No answer never carries them forward.
        ifAnyErosionImages.clear();
        ifAnyErosionAdapter.notifyDataSetChanged();
        binding.optionSix.setChecked(false);
        binding.optionFive.setChecked(true);
        binding.sectionThird.setVisibility(View.GONE);
    }

    /**
     * On remove If Any Erosion image
     */
    private void removeIfAnyErosionImage(int position)
    {
        ifAnyErosionImages.remove(position);
        ifAnyErosionAdapter.notifyDataSetChanged();
    }

    /**
     * On if any repairs yes click
     */
    private void onIfAnyRepairsYesClick(View view)
    {
        // Repairs question: optionEight is Yes, optionSeven is No, and sectionFourth holds its
        // photos.
        binding.optionEight.setChecked(true);
        binding.optionSeven.setChecked(false);
        binding.sectionFourth.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restored first, so a camera result delivered right after recreation still reaches the
        // right list.
        if(savedInstanceState != null)
            pendingImageType=savedInstanceState.getString("pendingImageType","");

        // All binding access below depends on this call.
        binding=DataBindingUtil.setContentView(this,R.layout.activity_appen_dix_five_second_form);

        Bundle extras=getIntent().getExtras();

        if(extras != null)
        {
            if(extras.containsKey("title"))
            {
                // The title is shown in the header, reused in save dialogs, and forwarded to the
                // next page.
                String title=extras.getString("title");

                binding.headerText.setText(title);
            }

            if(extras.containsKey("type"))
            {
                formType=extras.getString("type");
                formId=extras.getString("id");
            }

            if(extras.containsKey("data"))
            {
                // Replaces the empty default model with the one passed from the previous page.
                formModel=JsonUtils.jsonToAppendixFive(extras.getString("data"));
            }
        }

        // Each question has two tappable sections, one for Yes and one for No. The adapters are
        // built here, so the draft prefill below must come after this wiring to refresh them.
        binding.sectionEighth.setOnClickListener(this::onBeforeMonsoonYesClick);
        binding.sectionSeventh.setOnClickListener(this::onBeforeMonsoonNoClick);
        beforeMonsoonAdapter=new ImagePreviewAdapter(this,beforeMonsoonImages,this::removeBeforeMonsoonImage);
        binding.listSecond.setAdapter(beforeMonsoonAdapter);

        binding.sectionSixth.setOnClickListener(this::onAfterMonsoonYesClick);
        binding.sectionFifth.setOnClickListener(this::onAfterMonsoonNoClick);
        afterMonsoonAdapter=new ImagePreviewAdapter(this,afterMonsoonImages,this::removeAfterMonsoonImage);
        binding.listFirst.setAdapter(afterMonsoonAdapter);

        binding.sectionTenth.setOnClickListener(this::onIfAnyErosionYesClick);
        binding.sectionNinth.setOnClickListener(this::onIfAnyErosionNoClick);
        ifAnyErosionAdapter=new ImagePreviewAdapter(this,ifAnyErosionImages,this::removeIfAnyErosionImage);
        binding.listThird.setAdapter(ifAnyErosionAdapter);

        binding.sectionTwelfth.setOnClickListener(this::onIfAnyRepairsYesClick);
        binding.sectionEleventh.setOnClickListener(this::onIfAnyRepairsNoClick);
        ifAnyRepairsAdapter=new ImagePreviewAdapter(this,ifAnyRepairsImages,this::removeIfAnyRepairsImage);
        binding.listFourth.setAdapter(ifAnyRepairsAdapter);

        // The footer saves a draft without calling getValidationError, so partly answered forms
        // can be stored.
        binding.footerText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Stored as "Yes" only when the Yes option is checked; an unanswered question is
                // stored as "No".
                formModel.setBeforeMonsoonRoad(binding.optionFour.isChecked()?"Yes":"No");
                formModel.setBeforeMonsoonRoadRemark(binding.fourthInput.getText().toString().trim());
                formModel.setBeforeMonsoonRoadErosionList(beforeMonsoonImages);
                formModel.setAfterMonsoonRoad(binding.optionTwo.isChecked()?"Yes":"No");
                formModel.setAfterMonsoonRoadRemark(binding.firstInput.getText().toString().trim());
                formModel.setAfterMonsoonList(afterMonsoonImages);
                formModel.setIfAnyErosion(binding.optionSix.isChecked()?"Yes":"No");
                formModel.setIfAnyErosionRemark(binding.secondInput.getText().toString().trim());
                formModel.setIfAnyErosionList(ifAnyErosionImages);
                formModel.setIfAnyRepairs(binding.optionEight.isChecked()?"Yes":"No");
                formModel.setIfAnyRepairsRemark(binding.thirdInput.getText().toString().trim());
                formModel.setIfAnyRepairsList(ifAnyRepairsImages);
                formModel.setAfterCompletionOfRoadDefect(binding.fifthInput.getText().toString().trim());

                // When editing an existing draft, its id is put on the row. A non-numeric id is
                // only printed, and the row keeps its default id.
                if(formType.equals("draft") && !formId.equals(""))
                {
                    try
                    {
                        draftModel.setId(Integer.parseInt(formId));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // Stamps the row with the current time, formatted by UMApp.formatDate with the
                // false flag.
                draftModel.setOffline_date(getOfflineDate());
                // The whole model, including earlier pages' fields, is stored as one JSON string.
                draftModel.setAppendixFiveArrayList(JsonUtils.appendixFiveToJson(formModel));

                try
                {
                    // If saving throws, the stack trace is printed and an error dialog is shown, so
                    // the user stays on the form.
                    UMApp.getInstance().getDatabase().save(draftModel);

                    // Navigation happens only after the user taps OK on the success dialog.
                    MessageDialog dialog=new MessageDialog(AppenDixFiveSecondFormActivity.this);
                    dialog.setMessage(binding.headerText.getText().toString().trim()+" save successfully");
                    dialog.setOkListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                            Intent intent=new Intent(AppenDixFiveSecondFormActivity.this, RCFMenuActivity.class);
                            intent.putExtra("title", "Road Checking");
                            // CLEAR_TOP removes activities above an existing menu instance in the
                            // task, so the form pages opened on top of it are closed as well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    MessageDialog errorDialog=new MessageDialog(AppenDixFiveSecondFormActivity.this);
                    errorDialog.setMessage(binding.headerText.getText().toString().trim()+" could not be saved. Please try again.");
                    errorDialog.show();
                }
            }
        });

        //Fill form data
        if(formType.equals("draft"))
        {
            // A value of "Yes" restores the check, shows the section and loads the saved paths.
            // Any other value, including null through nullToEmpty, selects No. A restored draft
            // therefore always has every question answered.
            if(StringUtils.nullToEmpty(formModel.getBeforeMonsoonRoad()).equals("Yes"))
            {
                binding.optionFour.setChecked(true);
                binding.optionThree.setChecked(false);
                binding.sectionSecond.setVisibility(View.VISIBLE);
                beforeMonsoonImages.addAll(formModel.getBeforeMonsoonRoadErosionList());
                beforeMonsoonAdapter.notifyDataSetChanged();
            }
            else
            {
                binding.optionFour.setChecked(false);
                binding.optionThree.setChecked(true);
            }
            // Remarks are restored whatever the answer, since saving stores them even for No.
            binding.fourthInput.setText(StringUtils.nullToEmpty(formModel.getBeforeMonsoonRoadRemark()));


            if(StringUtils.nullToEmpty(formModel.getAfterMonsoonRoad()).equals("Yes"))
            {
                binding.optionTwo.setChecked(true);
                binding.optionOne.setChecked(false);
                binding.sectionTop.setVisibility(View.VISIBLE);
                afterMonsoonImages.addAll(formModel.getAfterMonsoonList());
                afterMonsoonAdapter.notifyDataSetChanged();
            }
            else
            {
                binding.optionTwo.setChecked(false);
                binding.optionOne.setChecked(true);
            }
            binding.firstInput.setText(StringUtils.nullToEmpty(formModel.getAfterMonsoonRoadRemark()));


            if(StringUtils.nullToEmpty(formModel.getIfAnyErosion()).equals("Yes"))
            {
                binding.optionSix.setChecked(true);
                binding.optionFive.setChecked(false);
                binding.sectionThird.setVisibility(View.VISIBLE);
                ifAnyErosionImages.addAll(formModel.getIfAnyErosionList());
                ifAnyErosionAdapter.notifyDataSetChanged();
            }
            else
            {
                binding.optionSix.setChecked(false);
                binding.optionFive.setChecked(true);
            }
            binding.secondInput.setText(StringUtils.nullToEmpty(formModel.getIfAnyErosionRemark()));


            if(StringUtils.nullToEmpty(formModel.getIfAnyRepairs()).equals("Yes"))
            {
                binding.optionEight.setChecked(true);
                binding.optionSeven.setChecked(false);
                binding.sectionFourth.setVisibility(View.VISIBLE);
                ifAnyRepairsImages.addAll(formModel.getIfAnyRepairsList());
                ifAnyRepairsAdapter.notifyDataSetChanged();
            }
            else
            {
                binding.optionEight.setChecked(false);
                binding.optionSeven.setChecked(true);
            }
            binding.thirdInput.setText(StringUtils.nullToEmpty(formModel.getIfAnyRepairsRemark()));

            // The closing answer is the only text field that validation requires.
            binding.fifthInput.setText(StringUtils.nullToEmpty(formModel.getAfterCompletionOfRoadDefect()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the tag is kept in the bundle; the temp file path is held in the static
        // DateFormats.pendingDate field instead.
        outState.putString("pendingImageType",pendingImageType);
    }

    /**
     * Method is use for open back button
     */
    public void btnBackClick(View v)
    {
        // Closes without saving anything entered on this page.
        finish();
    }

    public String getOfflineDate() {
        // Used only for the draft's offline date.
        Date currentDate = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(currentDate, false);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled captures are ignored, and the temp file created by the open method stays on
        // disk. Only request 102, the code every open method uses, is handled.
        if(resultCode == Activity.RESULT_OK)
        {
            if(requestCode == 102)
            {
                if(DateFormats.pendingDate != null)
                    compressAndAddImage(new File(DateFormats.pendingDate));
            }
        }
    }

    /**
     * Open activity for capture after monsoon road erosion image
     */
    public void openAfterMonsoon(View v)
    {
        // The tag is set before launching, so the result is routed to the after-monsoon list.
        pendingImageType="AfterMonsoon";

        try
        {
            // Temp images go into a "Smartcity311" folder in internal storage. mkdir creates one
            // level, under the files directory that getFilesDir returns.
            File directory=new File(getFilesDir(),"Smartcity311");

            if(!directory.exists())
                directory.mkdir();

            // createTempFile gives a unique name that starts with "temp" and ends with ".jpg", so
            // repeated captures never overwrite each other.
            File tempFile=File.createTempFile("temp",".jpg",directory);

            // The camera writes to the URI and does not return a path, so the path is kept here
            // for onActivityResult.
            DateFormats.pendingDate=tempFile.getAbsolutePath();

            // The authority must match the app's FileProvider declaration. The URI is passed as
            // EXTRA_OUTPUT so the camera writes the full-size image into the temp file.
            Uri uri=FileProvider.getUriForFile(this,getPackageName()+".provider",tempFile);
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent,102);
        }
        catch (Exception e)
        {
            // Errors, such as a failed file create or a provider mismatch, are only printed, so
            // the tap has no visible effect.
            e.printStackTrace();
        }
    }

    /**
     * Open activity for capture before monsoon road erosion image
     */
    public void openBeforeMonsoonRoadErosion(View v)
    {
        // Same capture flow as openAfterMonsoon; only the routing tag differs.
        pendingImageType="BeforeMonsoonRoadErosion";

        try
        {
            File directory=new File(getFilesDir(),"Smartcity311");

            if(!directory.exists())
                directory.mkdir();

            File tempFile=File.createTempFile("temp",".jpg",directory);

            DateFormats.pendingDate=tempFile.getAbsolutePath();

            Uri uri=FileProvider.getUriForFile(this,getPackageName()+".provider",tempFile);
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent,102);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Open activity for capture if any erosion image
     */
    public void openIfAnyErosion(View v)
    {
        // Same capture flow; images go to the erosion list.
        pendingImageType="IfAnyErosion";

        try
        {
            File directory=new File(getFilesDir(),"Smartcity311");

            if(!directory.exists())
                directory.mkdir();

            File tempFile=File.createTempFile("temp",".jpg",directory);

            DateFormats.pendingDate=tempFile.getAbsolutePath();

            Uri uri=FileProvider.getUriForFile(this,getPackageName()+".provider",tempFile);
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent,102);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Open activity for capture if any repairs image
     */
    public void openIfAnyRepairs(View v)
    {
        // Same capture flow; images go to the repairs list.
        pendingImageType="IfAnyRepairs";

        try
        {
            File directory=new File(getFilesDir(),"Smartcity311");

            if(!directory.exists())
                directory.mkdir();

            File tempFile=File.createTempFile("temp",".jpg",directory);

            DateFormats.pendingDate=tempFile.getAbsolutePath();

            Uri uri=FileProvider.getUriForFile(this,getPackageName()+".provider",tempFile);
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent,102);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Submit second form click
     */
    public void submitSecondFormCLick(View v)
    {
        // Shows only the first validation message. On success the model is filled and passed to
        // the third page.
        String error=getValidationError();

        if(!error.equals(""))
        {
            MessageDialog dialog=new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(error);
            dialog.show();
        }
        else
        {
            // Uses the same field mapping as the footer save; keep the two in step when adding
            // fields.
            formModel.setBeforeMonsoonRoad(binding.optionFour.isChecked()?"Yes":"No");
            formModel.setBeforeMonsoonRoadRemark(binding.fourthInput.getText().toString().trim());
            formModel.setBeforeMonsoonRoadErosionList(beforeMonsoonImages);
            formModel.setAfterMonsoonRoad(binding.optionTwo.isChecked()?"Yes":"No");
            formModel.setAfterMonsoonRoadRemark(binding.firstInput.getText().toString().trim());
            formModel.setAfterMonsoonList(afterMonsoonImages);
            formModel.setIfAnyErosion(binding.optionSix.isChecked()?"Yes":"No");
            formModel.setIfAnyErosionRemark(binding.secondInput.getText().toString().trim());
            formModel.setIfAnyErosionList(ifAnyErosionImages);
            formModel.setIfAnyRepairs(binding.optionEight.isChecked()?"Yes":"No");
            formModel.setIfAnyRepairsRemark(binding.thirdInput.getText().toString().trim());
            formModel.setIfAnyRepairsList(ifAnyRepairsImages);
            formModel.setAfterCompletionOfRoadDefect(binding.fifthInput.getText().toString().trim());

            Intent intent=new Intent(AppenDixFiveSecondFormActivity.this, AppenDixFiveThirdFormActivity.class);
            intent.putExtra("title",binding.headerText.getText().toString().trim());
            intent.putExtra("data",JsonUtils.appendixFiveToJson(formModel));
            intent.putExtra("type",formType);
            intent.putExtra("id",formId);
            // This activity is not finished, so going back from the third page returns here with
            // its state intact.
            startActivity(intent);
        }
    }
}
