/*
 * Shows the photo at imagePath for confirmation, lets the user open EditPicActivity to change it,
 * and then routes the photo onward. onCreate copies the launching intent's extras into flags and
 * fields and calls showPreview. onActivityResult marks the photo as edited when the editor reports
 * an edit. btnUsePhoto first writes any edited bitmap back over the file at imagePath. It then,
 * based on reportType and the mode flags, either returns the path to the caller with result code
 * 90 or 91, or starts the next screen with the path, category and location. Back and retake both
 * just close this screen.
 */
package com.fendevel.smartcity311.activity;

import app.util.AppConstants;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.roadwork.CheckingOfficerDetailActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;

public class SelectPhotoActivity extends RoboActivity {
    private ImageView previewImage;
    /**
     * Filled by RoboGuice from the launching intent's "extra.path" extra; the same path is
     * previewed, overwritten after an edit and passed on by every route in btnUsePhoto.
     */
    @InjectExtra("extra.path") private String imagePath;
    /**
     * Extra keys read in onCreate. pillarKey and projectTrackingKey are also compared against
     * reportType in btnUsePhoto, so a caller selects the return-to-caller route by passing either
     * key string as the "type" extra.
     */
    private String reportKey = "extra.is.report";
    private String roadCheckingKey = "extra.is.roadchecking.form";
    private String projectTrackingKey = "extra.is.project.tracking";
    private String pillarKey = "extra.is.for.pillar";
    private String reportType;
    /**
     * Both stay 0 unless a request with code 0 returns RESULT_OK; they are forwarded as
     * "extra.category" and "extra.sub.category".
     */
    private int category = 0;
    private int subCategory = 0;
    private Location location = null;
    private boolean reportFlag = false;
    private boolean roadCheckingFlag = false;
    private boolean fieldAppFlag = false;
    private boolean pillarMode = false;
    /**
     * Set only by onActivityResult after the editor reports an edit; btnUsePhoto uses it to decide
     * whether AppConstants.imageBitmap must be written to disk, and clears it after compressing.
     */
    private boolean photoEdited = false;
    private boolean newWaterChlorineReport = false;
    private Issue reInspectionIssue = null;

    public void btnBackClicked(View view) {
        finish();
    }

    public void btnEditPhoto(View view) {
        // The editor is started with request code 90 and this screen's extras; onActivityResult
        // looks for the same code.
        Intent i = new Intent(SelectPhotoActivity.this, EditPicActivity.class);
        getIntent().getExtras().putString("extra.path", imagePath);
        i.putExtras(getIntent().getExtras());
        startActivityForResult(i, 90);
    }

    public void btnRetakePhoto(View view) {
        finish();
    }

    /**
     * Routes are tried in order, so a road-checking launch whose type is the createeditpiller
     * string, for example, goes to CheckingOfficerDetailActivity. Only the result-returning routes
     * finish this activity, so after starting a next screen the user can come back here.
     */
    public void btnUsePhoto(View view) {
        if (photoEdited) {
            FileOutputStream fos = null;
            try {
                if (imagePath != null) {
                    File destFile = new File(imagePath);
                    if (destFile.exists()) {
                        destFile.delete();
                        destFile.createNewFile();
                    }
                    fos = new FileOutputStream(destFile);
                    // Writes the edited bitmap at JPEG quality 100 to the original path, so every
                    // route below hands on the edited image under the unchanged path.
                    AppConstants.imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    photoEdited = false;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On a failed file open the method returns before any routing, so the screen stays
                // open and photoEdited stays true for another try.
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                }catch (NullPointerException ne){
                    ne.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (reportType !=null) {
            // Return-to-caller types, matched ignoring case; the result uses code 90 rather than
            // RESULT_OK, so callers must test for 90.
            if (reportType.equalsIgnoreCase(CamActivity.TYPE_RETURN_PHOTO) || reportType.equalsIgnoreCase(pillarKey) ||
                    reportType.equalsIgnoreCase(projectTrackingKey) || reportType.equalsIgnoreCase("getImage")) {
                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                i.putExtra("extra.path", imagePath);
                i.putExtra("extra.location", location);
                setResult(90, i);
                finish();
            } else if (roadCheckingFlag) {
                Intent intent = new Intent(this, CheckingOfficerDetailActivity.class);
                intent.putExtra("extra.path", imagePath);
                intent.putExtra("extra.category", category);
                intent.putExtra("extra.sub.category", subCategory);
                intent.putExtra("extra.issue.description", "");
                if (location != null)
                    intent.putExtra("extra.location", location);
                startActivity(intent);

            }else  if (pillarMode ||reportType.equals(getResources().getString(R.string.createeditpiller))) {
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putString("extra.path", imagePath);
                b.putBoolean(CamActivity.EXTRA_IS_PILLAR, true);
                b.putString("type", getResources().getString(R.string.createeditpiller));
                i.putExtras(b);
                setResult(90, i);
                finish();
            } else if (reportType.equals("Covid-19")) {
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putString("extra.path", imagePath);
                i.putExtras(b);
                setResult(91, i);
                finish();
            } else {
                Intent intent = new Intent(this, IssueDescriptionActivity.class);
                intent.putExtra(reportKey, reportFlag);
                intent.putExtra("extra.path", imagePath);
                intent.putExtra("extra.category", category);
                intent.putExtra("extra.sub.category", subCategory);
                intent.putExtra(FieldAppHomeScreenActivity.extraIsQuick, fieldAppFlag);
                intent.putExtra("new_water_chlorine_report", newWaterChlorineReport);
                if (location != null)
                    intent.putExtra("extra.location", location);
                if(reInspectionIssue != null){
                    Bundle b = new Bundle();
                    b.putSerializable("reInspection",reInspectionIssue);
                    intent.putExtras(b);
                }
                startActivity(intent);
            }
        }else {
            if (roadCheckingFlag) {
                Intent intent = new Intent(this, CheckingOfficerDetailActivity.class);
                intent.putExtra("extra.path", imagePath);
                intent.putExtra("extra.category", category);
                intent.putExtra("extra.sub.category", subCategory);
                intent.putExtra("extra.issue.description", "");
                if (location != null)
                    intent.putExtra("extra.location", location);
                startActivity(intent);

            }else  if (pillarMode) {
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putString("extra.path", imagePath);
                b.putBoolean(CamActivity.EXTRA_IS_PILLAR, true);
                b.putString("type", getResources().getString(R.string.createeditpiller));
                i.putExtras(b);
                setResult(90, i);
                finish();
            } else {
                Intent intent = new Intent(this, IssueDescriptionActivity.class);
                intent.putExtra(reportKey, reportFlag);
                intent.putExtra("extra.path", imagePath);
                intent.putExtra("extra.category", category);
                intent.putExtra("extra.sub.category", subCategory);
                intent.putExtra(FieldAppHomeScreenActivity.extraIsQuick, fieldAppFlag);
                intent.putExtra("new_water_chlorine_report", newWaterChlorineReport);
                if (location != null)
                    intent.putExtra("extra.location", location);
                if(reInspectionIssue != null){
                    Bundle b = new Bundle();
                    b.putSerializable("reInspection",reInspectionIssue);
                    intent.putExtras(b);
                }
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled edit keeps the preview and
        // photoEdited unchanged. Request 0 carries the chosen category and sub-category ids.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                category = data.getExtras().getInt("category_id");
                subCategory = data.getExtras().getInt("sub_category_id");
            } else if (requestCode == 90) {
                if (data.getExtras().containsKey("extra.fromEdit")) {
                    // Only a true "extra.fromEdit" counts as an edit; a missing or false value
                    // leaves the preview and photoEdited as they are. The editor leaves the edited
                    // photo in AppConstants.imageBitmap.
                    if (data.getExtras().getBoolean("extra.fromEdit")) {
                        photoEdited = true;
                        previewImage.setImageBitmap(AppConstants.imageBitmap);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("extra.location")) {
                location = bundle.getParcelable("extra.location");
                Log.e("SelectPhotoActivity", "onCreate: location " + location.getLatitude() + "," + location.getLongitude());
            }
            if (bundle.containsKey(reportKey)) {
                reportFlag = bundle.getBoolean(reportKey);
            }
            if (bundle.containsKey(roadCheckingKey)) {
                roadCheckingFlag = bundle.getBoolean(roadCheckingKey);
            }
            if (bundle.containsKey("type")) {
                reportType = bundle.getString("type","");
                 // For the createeditpiller type the location is read again from the extras, which
                 // sets it to null when the key is absent.
                 if(reportType.equals(getResources().getString(R.string.createeditpiller))){
                    location = bundle.getParcelable("extra.location");
                }
            }
            if (bundle.containsKey("title")) {
                String title = bundle.getString("title");
            }
            if (bundle.containsKey(FieldAppHomeScreenActivity.extraIsQuick)) {
                fieldAppFlag = bundle.getBoolean(FieldAppHomeScreenActivity.extraIsQuick);
            }
            if (bundle.containsKey(CamActivity.EXTRA_IS_PILLAR)) {
                pillarMode = bundle.getBoolean(CamActivity.EXTRA_IS_PILLAR);
            }

            if (bundle.containsKey("new_water_chlorine_report")) {
                newWaterChlorineReport = bundle.getBoolean("new_water_chlorine_report",false);
            }

            try {
                // A reInspection extra that cannot be read as an Issue is logged and treated as
                // absent, so the issue description route then omits it.
                if (bundle.containsKey("reInspection")) {
                    reInspectionIssue = (Issue) bundle.getSerializable("reInspection");
                }
            }catch(Exception e){
                e.printStackTrace();
                reInspectionIssue = null;
            }
        }
        // showPreview runs last and assigns previewImage, which onActivityResult later needs to
        // show an edited bitmap.
        showPreview();
    }


    void showPreview() {
        previewImage = findViewById(R.id.ivImage);
        Uri filePath = Uri.parse(imagePath);
        previewImage.setImageURI(filePath);
    }
}
