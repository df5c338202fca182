/*
 * Collects a field data-capture report. The user picks a category and an optional sub-entity,
 * attaches up to five photos and fills city-specific fields, then sends the report, saves it as a
 * draft, or moves on to a follow-up form. onCreate reads an optional location from the intent, and
 * setupViews then sets the layout for the session's city id, loads categories from the local
 * database and wires the listeners. Photos come back through onActivityResult into
 * handleImageResult and addImageView, which keep images and photoCount in step. fillRequirement
 * and onDraftClick both run validateInput first, and a local "data_capture_done" broadcast closes
 * the screen.
 */
package com.fendevel.smartcity311.fieldapp.datacapturing;

import app.util.ActivityUtils;
import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapter2.DataCaptureSubEntitiesAdapter;
import app.adapter2.DataCaptureTypeAdapter;
import app.databinding.SiteSurveyFormBinding;
import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.DataCaptureSubmitTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.RulebookWebActivity;
import com.fendevel.smartcity311.model.DataCapture;
import com.fendevel.smartcity311.model.DataCaptureFields;
import com.fendevel.smartcity311.model.DataCaptureSubEntities;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.BitmapUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * All form state lives in the fields declared after the photo helpers. The category spinner uses
 * its own anonymous listener, set in setupViews.
 */
public class CreateDataCaptureReportActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Must run after binding is set in onCreate, because every view lookup here goes through it.
     * The order is: city-dependent visibility, tutorial and IPR widgets, category data, photo
     * button, then coordinates.
     */
    public void setupViews() {
        setSupportActionBar(binding.contentToolbar.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding.contentToolbar.titleView.setText(getString(R.string.data_capture));
        TextView txtDesc =  (TextView) findViewById(R.id.txtDesc);
        TextView txtTutNext =  (TextView) findViewById(R.id.txtTutorialFirstNext);
        TextView txtNote =  (TextView) findViewById(R.id.txtNote);
        // OR-ing the underline flag into the current paint flags keeps any flags the text view
        // already has.
        txtNote.setPaintFlags(txtNote.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        LinearLayout llNote = (LinearLayout) findViewById(R.id.llNote);
            // The city id is joined with an empty string before comparing, so a null id becomes
            // text that fails the match rather than throwing. For the matching id, the
            // description, location and note blocks are hidden and the type spinner, draft text
            // and thaneLayout are shown.
            if ("63ee1a8b28ebee11735bcd39".equals(UMApp.getInstance().getSession().getCityId() + "")) {

                binding.descriptionLayout.setVisibility(View.GONE);
                binding.locationLayout.setVisibility(View.GONE);
                binding.typeLayout.setVisibility(View.VISIBLE);
                binding.saveAsDraftText.setVisibility(View.VISIBLE);
                binding.noteLayout.setVisibility(View.GONE);
                binding.thaneLayout.setVisibility(View.VISIBLE);

                // Index 0 is a placeholder. fillRequirement treats spinner position 0 as no type
                // chosen and reads the label back from surveyTypes by position, so this list and
                // the spinner must stay in the same order.
                surveyTypes.add("Select Type");
                surveyTypes.add("House");
                surveyTypes.add("Gov Building");
                surveyTypes.add("Road");
                surveyTypes.add("Street Light");
                surveyTypes.add("Water Network");
                surveyTypes.add("Water Well");
                surveyTypes.add("Boar Well");
                surveyTypes.add("RWH");
                surveyTypes.add("WTP");
                surveyTypes.add("STP");
                surveyTypes.add("Cremation Ground");
                surveyTypes.add("Playground");
                surveyTypes.add("Barren Land");
                surveyTypes.add("Disaster Shelter");
                surveyTypes.add("Water Logging Area");
                // item_spinner_dropdown is the layout for the closed spinner and item_spinner is
                // the layout for the open list. tv_item is the text view inside the row that shows
                // each label.
                surveyTypeAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_dropdown,
                        R.id.tv_item, surveyTypes);
                surveyTypeAdapter.setDropDownViewResource(R.layout.item_spinner);
                binding.typeSpinner.setAdapter(surveyTypeAdapter);

            } else {
                binding.typeLayout.setVisibility(View.GONE);
                binding.saveAsDraftText.setVisibility(View.GONE);
                binding.descriptionLayout.setVisibility(View.VISIBLE);
                binding.locationLayout.setVisibility(View.VISIBLE);
                binding.noteLayout.setVisibility(View.GONE);
                binding.thaneLayout.setVisibility(View.GONE);

            }


        // The tutorial panel starts hidden. llNote toggles it, and almost every other interaction
        // on the screen hides it again.
        tutorialLayout = (LinearLayoutCompat) findViewById(R.id.llTutorialFirst);
        tutorialLayout.setVisibility(View.GONE);

        weatherLayout = (LinearLayout) findViewById(R.id.llWeatherEntry);
        // The weather/IPR block appears only for a second fixed city id. validateInput,
        // fillRequirement and the category loading below test the same id.
        if(UMApp.getInstance().getSession().getCityId().equals("628e23bb28ebeef740e6e80e")) {
            weatherLayout.setVisibility(View.VISIBLE);
        }
        else {
            weatherLayout.setVisibility(View.GONE);
        }

        iprLayout = (LinearLayout) findViewById(R.id.lytIprRegistrationNo);
        iprNumberInput = findViewById(R.id.edtIprRegistrationNo);

        weatherGroup = (RadioGroup) findViewById(R.id.rgWeatherEntry);
        // Picking an option stores the button's label in iprRegistered. The IPR number row is
        // shown for the yes label and hidden for the no label, and validateInput later reads the
        // stored label.
        weatherGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int resId) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(resId);
                iprRegistered = rb.getText().toString();
                if (iprRegistered.equals(getString(R.string.yes))) {
                    iprLayout.setVisibility(View.VISIBLE);
                } else if (iprRegistered.equals(getString(R.string.no))) {
                    iprLayout.setVisibility(View.GONE);
                }
            }
        });

        llNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sub-entity description is copied into txtDesc only when the current category
                // has sub-entities. Without them the sub-entity spinner has no selected item to
                // read.
                if(!subEntities.isEmpty()){
                    DataCaptureSubEntities subEntity = (DataCaptureSubEntities) binding.subEntitySpinner.getSelectedItem();
                    txtDesc.setText(StringUtils.toDisplayText(subEntity.getDescription()));
                }

                if(tutorialLayout.getVisibility() == View.VISIBLE){
                    tutorialLayout.setVisibility(View.GONE);
                }else{
                    tutorialLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        txtTutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialLayout.setVisibility(View.GONE);
            }
        });

        // For the second city, only stored categories whose server id is in the session's id list
        // are kept, in the session list's order. The break adds at most one match per id. For
        // example, ids [b, a] against stored [a, b, c] yield [b, a]. Every other city gets all
        // stored categories.
        try {
            if(UMApp.getInstance().getSession().getCityId().equals("628e23bb28ebeef740e6e80e")) {
                List<DataCapture> list = UMApp.getInstance().getDatabaseHelper().getAll(DataCapture.class);
                List<String> HODServerids = UMApp.getInstance().getSession().getDataCaptureEntitiesIds();
                if (HODServerids != null && HODServerids.size() > 0 && list != null && list.size() > 0) {
                    for (int i = 0; i < HODServerids.size(); i++) {
                        for (int k = 0; k < list.size(); k++) {
                            if (HODServerids.get(i).equals(list.get(k).getServerId())) {
                                dataCaptures.add(list.get(k));
                                break;
                            }
                        }
                    }
                }
            } else {
                dataCaptures = UMApp.getInstance().getDatabaseHelper().getAll(DataCapture.class);
            }
            // Seeds entityCode from the first category, so validateInput passes even before the
            // spinner reports a selection. An empty list leaves entityCode empty, and validation
            // then asks for a category.
            if(!dataCaptures.isEmpty()){
                entityCode = String.valueOf(dataCaptures.get(0).getCode());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        dataCaptureAdapter = new DataCaptureTypeAdapter(this, dataCaptures);
        binding.categorySpinner.setAdapter(dataCaptureAdapter);
        // Each selection replaces entityCode and entityName and reloads the sub-entities whose
        // parent_id equals the category's server id. The sub-entity row is hidden first and shown
        // again only when the query returns rows.
        binding.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DataCapture de = (DataCapture) binding.categorySpinner.getSelectedItem();
                entityCode = String.valueOf(de.getCode());
                entityName = String.valueOf(de.getName());
                // If the query below throws, subEntities stays this cleared list. The isEmpty
                // checks elsewhere then skip the sub-entity spinner.
                subEntities.clear();
                try {
                    subEntities = UMApp.getInstance().getDatabaseHelper().getDao(DataCaptureSubEntities.class).queryBuilder().where().eq("parent_id", de.getServerId()).query();
                    binding.subEntityLayout.setVisibility(View.GONE);
                    if(!subEntities.isEmpty()){
                        subEntityAdapter = new DataCaptureSubEntitiesAdapter(CreateDataCaptureReportActivity.this, subEntities);
                        binding.subEntitySpinner.setAdapter(subEntityAdapter);
                        binding.subEntityLayout.setVisibility(View.VISIBLE);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if(tutorialLayout.getVisibility() == View.VISIBLE){
                    tutorialLayout.setVisibility(View.GONE);
                }
            }
        });
        // Returning false leaves the touch to the spinner, so it still opens. The listener only
        // hides the tutorial.
        binding.categorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(tutorialLayout.getVisibility() == View.VISIBLE){
                    tutorialLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });

        binding.subEntitySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(tutorialLayout.getVisibility() == View.VISIBLE){
                    tutorialLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });

        binding.addPhotoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TAKE IMAGE
                if(tutorialLayout.getVisibility() == View.VISIBLE){
                    tutorialLayout.setVisibility(View.GONE);
                }
                // Launching the camera is allowed only while fewer than five photos are attached.
                // A tap at five shows the limit dialog instead. The picked image returns through
                // onActivityResult under REQUEST_IMAGE.
                if(photoCount < 5) {
                    Intent i = new Intent(CreateDataCaptureReportActivity.this, CamActivity.class);
                    i.putExtra("type", CamActivity.TYPE_DATA_CAPTURE);
                    i.putExtra("extra.is.show.gallery", true);
                    startActivityForResult(i, REQUEST_IMAGE);
                } else {
                    final MessageDialog dialog = new MessageDialog(CreateDataCaptureReportActivity.this);
                    dialog.setTitle(R.string.photo_limit);
                    dialog.setMessage(R.string.msg_photo);
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        // Coordinates are shown only when a location arrived in the intent, formatted by
        // UMApp.formatCoordinate.
        if(location!=null){
            binding.latitudeText.setText(UMApp.getInstance().formatCoordinate(location.getLatitude()));
            binding.longitudeText.setText(UMApp.getInstance().formatCoordinate(location.getLongitude()));
        }
    }

    /**
     * Builds one thumbnail frame with a delete button, records the image and bumps the count.
     * Frames are inserted at index 0, so the newest photo shows first on screen while images keeps
     * the oldest first.
     */
    private void addImageView(String path, final InnerImage image) {

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        p.setMargins(20, 0, 20, 0);
        p.gravity = Gravity.RIGHT;

        final LayoutInflater lf = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View imageLayout = lf.inflate(R.layout.layout_imageview, null);

        final ImageView imgView = (ImageView) imageLayout
                .findViewById(R.id.imageView);
        imgView.setImageURI(Uri.parse(path));
        // The view id is the count before this photo is added, for example 0 for the first photo.
        imgView.setId(photoCount);

        final ImageButton imgButton = (ImageButton) imageLayout
                .findViewById(R.id.imageButton);

        // Records the list position at the time of insertion, for example "2" for the third photo.
        // The delete handler reads it only for its log line and its five-or-under check.
        imgButton.setTag("" + images.size());

        // Adding at index size() appends, keeping images in capture order.
        images.add(images.size(), image);
        incrementPhotoCount();

        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinearLayout) imageLayout.getParent()).removeView(imageLayout);

                images.remove(image); // the photo this frame shows, wherever earlier removes moved it
                // Each delete lowers the count by one, which lets the camera open again once the
                // count is below five.
                photoCount--;
                Log.d("Arraycount", String.valueOf(imgButton.getTag()));
                // The visible count is refreshed only when this frame's stored position is five or
                // less. For example, tag "3" updates the text.
                if (Integer.parseInt(imgButton.getTag().toString()) <= 5) {
                    binding.photoCountText.setText(String.valueOf(photoCount));
                }
                showPhotoLimitDialog(photoCount);
            }
        });
        imageLayout.setLayoutParams(p);
        binding.addImageLayout.addView(imageLayout, 0);
    }

    /**
     * The limit dialog appears only when the count is above five. At exactly five nothing is
     * shown. Both incrementPhotoCount and the delete handler call this after changing the count.
     */
    private void showPhotoLimitDialog(int photoCount) {
        if (photoCount > 5) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(R.string.photo_limit);
            dialog.setMessage(R.string.msg_photo);
            dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * The on-screen count stops changing above five, while photoCount keeps counting. For example,
     * a photo added at count four brings it to five, updates the text and shows no dialog.
     */
    private void incrementPhotoCount() {
        photoCount++;
        if (photoCount <= 5) {
            binding.photoCountText.setText(String.valueOf(photoCount));
        }
        showPhotoLimitDialog(photoCount);
    }

    /**
     * Request code that onActivityResult matches to recognise camera and gallery results.
     */
    static int REQUEST_IMAGE = 333;
    LinearLayout weatherLayout;
    LinearLayout iprLayout;
    RadioGroup weatherGroup;
    EditText iprNumberInput;
    LinearLayoutCompat tutorialLayout;
    private SiteSurveyFormBinding binding;
    /**
     * Set once in onCreate from the intent. It is read by the coordinate text, image stamping,
     * submission and drafts.
     */
    Location location;
    private ProgressDialog progressDialog;
    private DataCaptureSubmitTask submitTask;
    private DataCaptureTypeAdapter dataCaptureAdapter;
    private DataCaptureSubEntitiesAdapter subEntityAdapter;
    /**
     * Number of photos currently attached. addImageView and the delete handler change it together
     * with images, and the camera button reads it.
     */
    int photoCount = 0;
    /**
     * Sub-entities of the selected category. It is replaced on each category selection, and
     * whether it is empty decides if the sub-entity spinner is read.
     */
    List<DataCaptureSubEntities> subEntities = new ArrayList<>();
    /**
     * Categories shown in the category spinner. For the filtered city it is appended to; otherwise
     * it is replaced by the full database list.
     */
    List<DataCapture> dataCaptures = new ArrayList<>();
    private String imagePath = "";
    /**
     * The category code as text. An empty value means no category. fillRequirement and
     * onDraftClick parse it with Integer.parseInt after validation.
     */
    private String entityCode = "";
    private String entityName = "";
    /**
     * Attached photos in capture order. The first one also supplies the single image path set on
     * the fields.
     */
    private ArrayList<InnerImage> images = new ArrayList<>();
    private ArrayAdapter<String> surveyTypeAdapter;
    private ArrayList<String> surveyTypes = new ArrayList<>();
    /**
     * Label of the chosen IPR radio button, or empty until one is picked.
     */
    String iprRegistered = "";


    /**
     * A true result means the caller should stop. The value comes straight from
     * ActivityUtils.showNoInternetIfOffline.
     */
    private boolean checkNoInternet() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Sends the report straight to the server. It returns early without a dialog if offline.
     * The coordinates are set only when a location is known.
     */
    private void submitDataCapture(DataCaptureFields fields) {
        if (checkNoInternet()) {
            return;
        }


        // The informations field is always sent as an empty string on this path.
        fields.setInformations("");
        if (location != null) {
            fields.setLatitude(location.getLatitude());
            fields.setLongitude(location.getLongitude());
        }

        // The dialog ignores outside touches and back presses, so it stays until onResult
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        (submitTask = new DataCaptureSubmitTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean isNew, boolean isFinished) {
                // The progress dialog is closed before any branch runs, so it never sits over a
                // result dialog.
                SimpleResult r = submitTask.getResult();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Branches are checked in order: success, error code 104, any other error, then no
                // usable result. On success, the dialog button broadcasts data_capture_done, which
                // finishReceiver turns into finish().
                if (r != null && r.isSuccess()) {
                    // No dialog is built once the activity is finishing, because it would have no
                    // live window to attach to.
                    if (isFinishing()) {
                        return;
                    }

                    final MessageDialog dialog = new MessageDialog(CreateDataCaptureReportActivity.this);
                    dialog.setTitleText(getString(R.string.app_name));
                    dialog.setMessage(R.string.report_submitted);
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent("data_capture_done");
                            LocalBroadcastManager.getInstance(CreateDataCaptureReportActivity.this)
                                    .sendBroadcast(intent);
                            finish();
                        }
                    });
                    dialog.show();
                } else if (r != null && r.getError() != null && r.getError().getCode() == 104) {
                    String url = r.getError().getMessage();
                    if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                        url = "http://" + url;
                    }

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } else if (r != null && r.getError() != null) {
                    final MessageDialog dialog = new MessageDialog(CreateDataCaptureReportActivity.this);
                    dialog.setMessageText(r.getError().getMessage());
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    if (isFinishing()) {
                        return;
                    }
                    final MessageDialog dialog = new MessageDialog(CreateDataCaptureReportActivity.this);
                    dialog.setTitleText(getString(R.string.app_name));
                    dialog.setMessage(R.string.error_create_issue);
                    dialog.show();
                }

            }
        }, false)).setFields(fields);

        // executeOnExecutor exists only from Honeycomb on, so older versions fall back to
        // execute(). Newer ones run on the shared thread pool instead of the default serial
        // executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute();
        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Reads the saved file path from the extra.path extra, stamps the location onto the file when
     * one is known, and then attaches it. onActivityResult checks only that data is non-null, so
     * the extras must be present.
     */
    public void handleImageResult(Intent data) {
        imagePath = data.getExtras().getString("extra.path");
        if (location != null) {
            BitmapUtils.stampLocationAndSave(imagePath, location);
        }
        InnerImage inner = new InnerImage();
        inner.setOriginal(imagePath);
        addImageView(imagePath, inner);
    }

    /**
     * Returns the first problem message, or an empty string when the form may proceed. The checks
     * run in order: a category, at least one photo, then for the second fixed city the IPR answer
     * and, when it is "Yes", the IPR number. The first city's per-type fields are checked later in
     * fillRequirement.
     */
    public String validateInput() {
        String msg = "";
        if (entityCode.isEmpty()) {
            return getString(R.string.alert_please_select_challan_type);
        } else if (images == null || images.size() == 0) {
            return getString(R.string.alert_photo_);
        } else if ("628e23bb28ebeef740e6e80e".equals(UMApp.getInstance().getSession().getCityId())) {
            if (Objects.equals(iprRegistered,"") ) {
                return "Please select Weather entry IPR register or not?";
            } else if ("628e23bb28ebeef740e6e80e".equals(UMApp.getInstance().getSession().getCityId())
                    && iprRegistered.equals("Yes")
                    && iprNumberInput.getText().toString().trim().isEmpty()) {

                return "Please enter IPR register number";
            }

        }



        return msg;
    }

    /**
     * Handler for the main action. After validation it builds DataCaptureFields from the category,
     * photos, user, description and optional sub-entity. Entity code 36 is sent immediately
     * through submitDataCapture. Any other code goes through the first city's checks and then
     * opens DataCaptureFormActivity.
     */
    public void fillRequirement(View view) {

        if(tutorialLayout.getVisibility() == View.VISIBLE){
            tutorialLayout.setVisibility(View.GONE);
        }

        String message = validateInput();

        if (!TextUtils.isEmpty(message)) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageText(message);
            dialog.show();
            return;
        }
        DataCaptureFields fields = new DataCaptureFields();
        fields.setData_capture_entity_name(entityName);
        fields.setData_capture_entity_code(Integer.parseInt(entityCode));
        // images is non-empty here because validateInput rejects an empty list.
        fields.setImagePath(images.get(0).getOriginal());
        fields.setImagePathsStrings(images);
        fields.setUserId(UMApp.getInstance().getSession().getUserId());
        fields.setDescription(binding.descriptionInput.getText().toString());
        if(!subEntities.isEmpty()){
            DataCaptureSubEntities subEntityTypes = (DataCaptureSubEntities) binding.subEntitySpinner.getSelectedItem();
            fields.setData_capture_entity_sub_name(subEntityTypes.getName());
            fields.setData_capture_entity_sub_code(subEntityTypes.getCode());
        }
        // Only the second fixed city sends the IPR answer and the trimmed IPR number.
        if ("628e23bb28ebeef740e6e80e".equals(UMApp.getInstance().getSession().getCityId())) {
            fields.setIsIprRegistered(iprRegistered);
            fields.setIprRegistrationNo(binding.iprRegistrationInput.getText().toString().trim());
        }

        // entityCode is non-empty after validation, so parseInt receives a stored category code.
        if(Integer.parseInt(entityCode) == 36){
            submitDataCapture(fields);
        }else{
            // For the first fixed city, these checks stop at the first gap, in the order type,
            // building number, owner name, households, people. Each shows its own message and
            // returns without leaving the screen.
            if ("63ee1a8b28ebee11735bcd39".equals(UMApp.getInstance().getSession().getCityId()) && binding.typeSpinner.getSelectedItemPosition()==0) {
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setMessageText("Please select type");
                dialog.show();
                return;
            } else if ("63ee1a8b28ebee11735bcd39".equals(UMApp.getInstance().getSession().getCityId())&& binding.houseNumberInput.getText().toString().trim().equals("")) {
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setMessageText("Enter Building Number");
                dialog.show();
                return;
            } else if ("63ee1a8b28ebee11735bcd39".equals(UMApp.getInstance().getSession().getCityId())&& binding.houseOwnerNameInput.getText().toString().trim().equals("")) {
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setMessageText("Enter House Owner Name");
                dialog.show();
                return;
            } else if ("63ee1a8b28ebee11735bcd39".equals(UMApp.getInstance().getSession().getCityId())&& binding.noOfHouseholdInput.getText().toString().trim().equals("")) {
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setMessageText("Enter No Of Household");
                dialog.show();
                return;
            }else if ("63ee1a8b28ebee11735bcd39".equals(UMApp.getInstance().getSession().getCityId())&& binding.noOfPeopleInput.getText().toString().trim().equals("")) {
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setMessageText("Enter No Of People Living");
                dialog.show();
                return;
            }
                if ("63ee1a8b28ebee11735bcd39".equals(UMApp.getInstance().getSession().getCityId())) {
                    // The label is read from surveyTypes by spinner position. For example,
                    // position 3 gives "Road".
                    fields.setSurvey_type(surveyTypes.get(binding.typeSpinner.getSelectedItemPosition()));
                }
                // The house fields are copied, trimmed, whichever city is active.
                fields.setHouse_number(binding.houseNumberInput.getText().toString().trim());
                fields.setHouse_owner_name(binding.houseOwnerNameInput.getText().toString().trim());
                fields.setNo_of_households(binding.noOfHouseholdInput.getText().toString().trim());
                fields.setNo_of_people_living(binding.noOfPeopleInput.getText().toString().trim());


                // The fields and location travel as the extras extra_datacapture_formfields and
                // extra_location. This screen stays open beneath the form.
                Intent intent = new Intent(CreateDataCaptureReportActivity.this, DataCaptureFormActivity.class);
                intent.putExtra("extra_datacapture_formfields",
                        fields);
                intent.putExtra("extra_location",
                        location);
                startActivity(intent);
            }
        }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result hides the tutorial. Only results for REQUEST_IMAGE that carry an
        // intent are handled, so a capture that returns no intent adds nothing.
        if(tutorialLayout.getVisibility() == View.VISIBLE){
            tutorialLayout.setVisibility(View.GONE);
        }
        if (requestCode == REQUEST_IMAGE && data != null) {
            handleImageResult(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // binding has to be set here before setupViews runs, since every view access goes through
        // it.
        binding = DataBindingUtil.setContentView(this,
                R.layout.activity_create_datacapturereport);

        // location stays null when the caller passes no "extra.location". Submission and drafts
        // then leave the coordinates unset.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("extra.location")) {
            location = bundle.getParcelable("extra.location");
        }

        // Runs after location is read, so setupViews can fill the coordinate text.
        setupViews();

        // SETUP BROAD CAST RECEIVER
        LocalBroadcastManager.getInstance(this).registerReceiver(
                finishReceiver,
                new IntentFilter("data_capture_done")
        );
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Closes this screen whenever a data_capture_done broadcast arrives through
     * LocalBroadcastManager, including the one sent by the success dialog in submitDataCapture.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            finish();

        }
    };

    /**
     * Saves the form to the local database instead of sending it. It runs the same validateInput
     * but skips the code 36 branch and the first city's per-type checks of fillRequirement, and it
     * records offlineCreatedAt as the current time. A save error is logged, shown as a message,
     * and leaves the screen open.
     */
    public void onDraftClick(View view) {
        if(tutorialLayout.getVisibility() == View.VISIBLE){
            tutorialLayout.setVisibility(View.GONE);
        }
        String message = validateInput();
        if (!TextUtils.isEmpty(message)) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageText(message);
            dialog.show();
            return;
        }
        DataCaptureFields fields = new DataCaptureFields();
        fields.setData_capture_entity_name(entityName);
        fields.setData_capture_entity_code(Integer.parseInt(entityCode));

        fields.setImagePath(images.get(0).getOriginal());
        fields.setImagePathsStrings(images);
        fields.setUserId(UMApp.getInstance().getSession().getUserId());
        fields.setDescription(binding.descriptionInput.getText().toString());
        if(!subEntities.isEmpty()){
            DataCaptureSubEntities subEntityTypes = (DataCaptureSubEntities) binding.subEntitySpinner.getSelectedItem();
            fields.setData_capture_entity_sub_name(subEntityTypes.getName());
            fields.setData_capture_entity_sub_code(subEntityTypes.getCode());
        }
        fields.setInformations("");
        // The coordinates are set only when a location is known, as in submitDataCapture.
        if (location != null) {
            fields.setLatitude(location.getLatitude());
            fields.setLongitude(location.getLongitude());
        }
        // The draft's creation time is taken at save time on the device.
        fields.setOfflineCreatedAt(new java.util.Date());
        fields.setUserId(UMApp.getInstance().getSession().getUserId());
        try {
            // Any exception from the save is caught below, so the success dialog is shown only
            // after a completed save.
            UMApp.getInstance().getDatabaseHelper().save(fields); // save to db
        } catch (Exception ex) {
            Log.e("CreateDataCapture", "Draft save failed", ex);
            final MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setMessage(R.string.error_create_issue);
            errorDialog.show();
            return;
        }
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessageText("Captured Information saved as Draft.");
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent intent = new Intent(CreateDataCaptureReportActivity.this, DataCapturingMenuActivity.class);
                // NEW_TASK with CLEAR_TOP reuses an existing DataCapturingMenuActivity and removes
                // any activities above it, and finish() then closes this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and the call still passes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens RulebookWebActivity without extras.
     */
    public void openRuleBook(View view) {
        Intent i = new Intent(CreateDataCaptureReportActivity.this, RulebookWebActivity.class);
        startActivity(i);
    }
}
