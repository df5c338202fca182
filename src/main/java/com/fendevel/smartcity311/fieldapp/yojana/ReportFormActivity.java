/*
 * Builds a report form at runtime from the form definitions in a PhaseDetail passed in the
 * launching intent. Each definition whose field type has a widget gets one inflated row, prefilled
 * from its draft value; polyline and distance have no row. Row widgets hold what is entered: tags
 * carry photo paths and dropdown choices, text views carry dates and coordinates, and selected
 * flags carry radio answers, while polyline and distance are kept in fields. saveDraft copies that
 * state back into the definitions and stores them as JSON in a Yojana record, and
 * onClickSubmitForm checks the rows, flattens them into parallel key and value lists and sends
 * them with the last known location through a LocationSubmitTask. Photo, lookup and point pickers
 * are separate activities, and onActivityResult writes their results into the row remembered when
 * each one was opened.
 */
package com.fendevel.smartcity311.fieldapp.yojana;

import app.util.Logger;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.Lookup;
import com.fendevel.smartcity311.model.PhaseDetail;
import com.fendevel.smartcity311.model.Yojana;
import com.fendevel.smartcity311.network.result.InnerDropdownCaption;
import com.fendevel.smartcity311.network.result.InnerReportFormDef;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.PointLocationActivity;
import com.fendevel.smartcity311.roadwork.SelectLookupActivity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.task.LocationSubmitTask;
import app.task2.ApiTask;
import app.util.ActivityUtils;
import app.dialog.ImagePickerDialog;
import app.dialog.MessageDialog;

/**
 * Implements the Google API connection callbacks itself so that onConnected can read the fused
 * last location and rebuild the form once; failure and suspension callbacks do nothing.
 */
public class ReportFormActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Form schema and draft values, read from the "phase_detail" intent extra in onCreate and
     * onNewIntent, written to by saveDraft and stored as JSON in the draft record.
     */
    private PhaseDetail phaseDetail;
    private LinearLayout formContainer;
    /**
     * Draft record written by saveDraft and deleted after a successful submit; a new object is
     * created in onCreate, and its id is set only from the yojana_db_id extra in onNewIntent.
     */
    private Yojana yojana;
    /**
     * Last path resolved from a gallery or camera result; the form itself uses the copy placed in
     * pendingImageView's tag.
     */
    private String photoPath;
    /**
     * Photo row waiting for a picker result; set when an image is tapped and restored by row index
     * after the activity is recreated.
     */
    private ImageView pendingImageView;
    /**
     * Request codes for the lookup picker and the two point pickers; photo requests use the
     * literals 101 (gallery) and 102 (camera), so these values must stay distinct from those.
     */
    private int lookupRequestCode = 25;
    private int point1RequestCode = 202;
    private int point2RequestCode = 203;
    /**
     * Parallel lists where formKeys[i] names the field whose value is formValues[i]; both are
     * rebuilt on every submit and handed to the task as tags and attachments.
     */
    List<String> formKeys = new ArrayList<>();
    List<String> formValues = new ArrayList<>();
    /**
     * Point row whose picker is open; the point results are written into it.
     */
    private TextView pendingLocationView;
    /**
     * Id of the dropdown last opened. Together with selectedLookupIndex it lets the picker
     * preselect the previous choice only when the same dropdown is reopened.
     */
    private String selectedDropdownId = "";
    private int selectedLookupIndex = -1;
    /**
     * Date row that setDate writes to; set by setDateOnView while rows are built and by
     * showDatePickerDialog when a row is tapped.
     */
    private TextView dateTextView;
    /**
     * Date the picker dialog opens on, parsed from the tapped row's text before the dialog is
     * shown.
     */
    private Date selectedDate;
    private String selectedDateText;
    /**
     * Format of the dates shown and stored by this form; for example day 5 of month 3 is written
     * "05-03-" followed by the four-digit year.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    /**
     * Content URI the camera writes its photo to. The camera result intent is not read, so this
     * URI is the only handle on the photo, and it is kept across recreation in the saved state.
     */
    Uri cameraImageUri;
    /**
     * Current start and end coordinates, passed to the point picker so it can show both points
     * together.
     */
    private LatLng point1;
    private LatLng point2;
    /**
     * Created in onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient apiClient;
    /**
     * Guards onConnected so the form is rebuilt with the last location at most once for each
     * activity instance.
     */
    boolean formRebuilt = false;
    private ProgressDialog progressDialog;
    private LinearLayout draftFooter;
    private TextView headerText;
    /**
     * Route data from the second point picker or from drafts; neither has a row, so saveDraft and
     * submit read these fields instead of views.
     */
    private String polyline = null;
    private String distance = null;
    /**
     * Kept as a field so its own result listener can call getResult after it completes.
     */
    private LocationSubmitTask submitTask;
    /**
     * Last fused location, used to prefill point1 rows and sent with the submission; it stays null
     * until onConnected gets a location.
     */
    private Location lastLocation;

    /**
     * Turns a media URI into a file path. When the resolver returns no cursor the URI's own path
     * is used; otherwise the DATA column of the first row is read. The result becomes the photo
     * row's tag, which BitmapFactory.decodeFile later reads when a draft is reopened.
     */
    private String getPathFromUri(Uri uri) {

        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * Finds the container, the draft footer and the header, then builds the rows; it must run
     * after setContentView and after phaseDetail is set, because buildFormViews reads both.
     */
    void bindViews(){
        formContainer = (LinearLayout) findViewById(R.id.mainLayout);
        draftFooter = (LinearLayout) findViewById(R.id.llDraftFooter);
        headerText = (TextView) findViewById(R.id.textHeader);

        buildFormViews();
    }

    /**
     * Shows one message; submit uses it to report the first invalid field and then stops.
     */
    void showErrorDialog(String errMessage){
        MessageDialog dialog = new MessageDialog(ReportFormActivity.this);
        dialog.setMessage(errMessage);
        dialog.show();
    }

    /**
     * Copies each row's current state into its definition's draft value, then stores the whole
     * PhaseDetail as JSON bytes on the yojana record, together with today's date, through the app
     * database helper.
     */
    void saveDraft(){
        // Index into formContainer that advances only past definitions that are not hidden, so
        // each visible definition is paired with the next child view in order.
        int valueViewIndex = 0;
        for (InnerReportFormDef formDef : phaseDetail.getReportFormDefination()) {
            View view = formContainer.getChildAt(valueViewIndex);
            if(formDef.getFieldType().equals("date")){
                TextView dateView = (TextView) view.findViewById(R.id.textDate);
                formDef.setDraftValue(dateView.getText().toString());
            }else if(formDef.getFieldType().equals("photo")){
                // The photo draft is the file path held in the view tag; with no tag, the earlier
                // draft value stays.
                ImageView imageView = (ImageView) view.findViewById(R.id.ivPhoto);
                if(imageView.getTag() != null)
                    formDef.setDraftValue(imageView.getTag().toString());
            }else if(formDef.getFieldType().equals("textbox")){
                EditText textEdit = (EditText) view.findViewById(R.id.editText);
                formDef.setDraftValue(textEdit.getText().toString());
            }else if(formDef.getFieldType().equals("textarea")){
                EditText textEdit = (EditText) view.findViewById(R.id.editText);
                formDef.setDraftValue(textEdit.getText().toString());
            }else if(formDef.getFieldType().equals("dropdown")){
                TextView textView = (TextView) view.findViewById(R.id.textDropDownValue);
                // A dropdown tag is "value1&&&value2&&&syncId" when two captions are configured
                // and "value1&&&syncId" otherwise, so the sync id is element 2 or element 1; for
                // example the tag "Ward&&&North&&&17" stores 17.
                if (textView.getTag() != null && !TextUtils.isEmpty(textView.getTag().toString())) {
                    ArrayList<InnerDropdownCaption> lookupCaptions = formDef.getDropdownOptions();
                    String[] parts = textView.getTag().toString().split("&&&");
                    if(lookupCaptions !=null && lookupCaptions.size() == 2){
                        formDef.setDraftValue(parts[2]);
                    }else{
                        formDef.setDraftValue(parts[1]);
                    }
                }
            }else if(formDef.getFieldType().equals("point1")){
                TextView locationView = (TextView) view.findViewById(R.id.textLocation);
                formDef.setDraftValue(locationView.getText().toString());
            }else if(formDef.getFieldType().equals("point2")){
                TextView locationView = (TextView) view.findViewById(R.id.textLocation);
                formDef.setDraftValue(locationView.getText().toString());
            } else if(formDef.getFieldType().equals("polyline")){
                // Polyline and distance have no row; their values come from the fields set by the
                // point2 result or by the draft.
                formDef.setDraftValue(polyline);
            }else if(formDef.getFieldType().equals("distance")){
            formDef.setDraftValue(distance);
            }else if(formDef.getFieldType().equals("radio")){
                // The radio draft is "true" or "false", taken from whichever image is selected;
                // when neither is selected, the earlier draft value is kept.
                ImageView imgNo = (ImageView) view.findViewById(R.id.imgOptionNo);
                ImageView imgYes = (ImageView) view.findViewById(R.id.imgOptionYes);
                if(imgNo.isSelected())
                    formDef.setDraftValue("false");
                if(imgYes.isSelected())
                    formDef.setDraftValue("true");
            }

            if(!formDef.isHidden())
                valueViewIndex++;
        }

        Gson gson = new Gson();
        // The yojana_id is the column the draft count and the draft list filter on; the full
        // definition list, draft values included, is stored as JSON bytes.
        yojana.setYojanaId(phaseDetail.getYojanaId());
        yojana.setPhaseDetailBytes(gson.toJson(phaseDetail).getBytes());

        // Today's date as dd-MM-yyyy.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);//0-11
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String date = "";
        date = day < 10 ? "0"+day : ""+day;
        // Calendar months run from 0 to 11, so 1 is added and a zero is padded below index 9; for
        // example day 5 and month index 2 give "05-03-" and then the year.
        date = date + (month < 9 ? "-0"+ (month+1) : "-"+(month+1)) + "-"+ year;
        yojana.setCheckingDate(date);
        try {
            UMApp.getInstance().getDatabaseHelper().save(yojana);
        }catch(Exception ex) {

        }
    }

    /**
     * Inflates one row per definition in list order and appends it to formContainer, prefilling
     * each from its draft value; polyline and distance only copy their drafts into fields. The row
     * order built here is what saveDraft, the lookup result handler, submit and the saved row
     * indexes all depend on, so they must change together. The container is not cleared here;
     * onConnected and onNewIntent call removeAllViews first.
     */
    void buildFormViews(){

        for(final InnerReportFormDef formDef:phaseDetail.getReportFormDefination()){
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(formDef.getFieldType().equals("date")){
                // Date picker type
                View view = inflater.inflate(R.layout.item_type_date, null);
                // Setup this view.
                final TextView dateView = (TextView) view.findViewById(R.id.textDate);
                final TextView textDateCaption = (TextView) view.findViewById(R.id.textDateCaption);
                textDateCaption.setText(formDef.getCaption());
                // A draft date is shown as it is and also parsed into selectedDate; if parsing
                // fails, selectedDate is left unchanged but the text is still shown.
                if(formDef.getDraftValue() != null && !formDef.getDraftValue().equals("")) {
                    dateView.setText(formDef.getDraftValue());
                    dateView.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
                    try {
                        selectedDate = dateFormat.parse(formDef.getDraftValue());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    Calendar calendar = Calendar.getInstance();
                    // Without a draft the row shows today's date, and setDateOnView makes this row
                    // the current dateTextView; with several date rows that have no draft, the
                    // last one built stays the target until a row is tapped.
                    setDateOnView(dateView, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                }
                // Add to the container.
                formContainer.addView(view);
            }else if(formDef.getFieldType().equals("photo")){
                // Photo type
                View view = inflater.inflate(R.layout.item_type_image, null);
                // Setup this view.
                TextView textImageCaption = (TextView) view.findViewById(R.id.textImageCaption);
                // This local shadows the field of the same name. The field is set when the image
                // is tapped, in openPhotoPicker, and again after a recreation.
                final ImageView pendingImageView = (ImageView) view.findViewById(R.id.ivPhoto);
                FrameLayout flPhoto = (FrameLayout) view.findViewById(R.id.flPhoto);
                // Set background
                flPhoto.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundResource());
                textImageCaption.setText(formDef.getCaption());

                // Tapping opens the picker through openPhotoPicker, which records this view as the
                // target for the result.
                pendingImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoPicker(v, formDef);
                    }
                });

                // A draft photo is a file path. It is decoded for display and copied into the tag,
                // which is where saveDraft and submit read it from.
                if(formDef.getDraftValue() != null && !formDef.getDraftValue().equals("")) {
                    Bitmap imageBitmap = BitmapFactory.decodeFile(formDef.getDraftValue());
                    pendingImageView.setImageBitmap(imageBitmap);
                    pendingImageView.setTag(formDef.getDraftValue());
                }
                // Add to the container.
                formContainer.addView(view);
            }else if(formDef.getFieldType().equals("textbox")){
                View view = inflater.inflate(R.layout.item_type_text, null);
                TextView textCaption = (TextView) view.findViewById(R.id.textCaption);
                textCaption.setText(formDef.getCaption());
                EditText textEdit = (EditText) view.findViewById(R.id.editText);
                if(formDef.getDraftValue() != null && !formDef.getDraftValue().equals("")) {
                    textEdit.setText(formDef.getDraftValue());
                }
                formContainer.addView(view);
            }else if(formDef.getFieldType().equals("textarea")){
                View view = inflater.inflate(R.layout.item_type_textarea, null);
                TextView textCaption = (TextView) view.findViewById(R.id.textCaption);
                textCaption.setText(formDef.getCaption());
                EditText textEdit = (EditText) view.findViewById(R.id.editText);
                if(formDef.getDraftValue() != null && !formDef.getDraftValue().equals("")) {
                    textEdit.setText(formDef.getDraftValue());
                }
                formContainer.addView(view);
            }else if(formDef.getFieldType().equals("dropdown")){
                View view = inflater.inflate(R.layout.item_type_dropdown, null);
                // Setup this view.
                TextView textCaption = (TextView) view.findViewById(R.id.textCaption);
                textCaption.setText(formDef.getCaption());
                final TextView textView = (TextView) view.findViewById(R.id.textDropDownValue);
                // Only a draft holding a non-empty sync id triggers the lookup search; otherwise
                // the row gets a prompt and no tag.
                if(formDef.getDraftValue() != null && !formDef.getDraftValue().equals("")) {
                    try {
                        // Getting lookup values.
                        Dao<Lookup, Integer> lookupDao = UMApp.getInstance().getDatabaseHelper().getDao(Lookup.class);
                        // Loads the stored lookups whose lookup_code equals this field's id, then
                        // walks them in query order to find the one whose sync id equals the
                        // draft; its position becomes selectedLookupIndex so the picker can
                        // preselect it.
                        List<Lookup> lookups = lookupDao.queryBuilder().where()
                                .eq("lookup_code", formDef.getId()).query();
                        int lookupIndex = 0;
                        for (Lookup lookup : lookups) {
                            if (!lookup.getSyncId().equals(formDef.getDraftValue())) {
                                lookupIndex++;
                                continue;
                            }
                            // Selected lookup.
                            selectedLookupIndex = lookupIndex;
                            ArrayList<InnerDropdownCaption> lookupCaptions = formDef.getDropdownOptions();
                            // Rebuilds the same tag format that the lookup result handler writes,
                            // so saveDraft and submit can split it on "&&&"; with two captions the
                            // text reads "value1 , value2".
                            if(lookupCaptions !=null && lookupCaptions.size() == 2){
                                textView.setTag(lookup.getLookupValue1()+"&&&"+lookup.getLookupValue2()+"&&&"+lookup.getSyncId());
                                textView.setText(lookup.getLookupValue1()+" , "+lookup.getLookupValue2());
                            }else{
                                textView.setTag(lookup.getLookupValue1()+"&&&"+lookup.getSyncId());
                                textView.setText(lookup.getLookupValue1());
                            }
                            break;
                        }
                        // Runs after the loop whether or not a lookup matched the draft.
                        textView.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
                    } catch (Exception e) {
                        // Error accessing data.
                    }
                }else{
                    // Without a draft the row shows a prompt and has no tag, which submit treats
                    // as nothing selected.
                    textView.setText("Select "+formDef.getCaption());
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Showing lookup select activity.
                        final String lookupId = formDef.getId();
                        // Reopening the same dropdown keeps the last index so the picker can
                        // preselect it; opening a different dropdown resets the index to -1.
                        if(!selectedDropdownId.equals(lookupId)){
                            selectedDropdownId = lookupId;
                            selectedLookupIndex = -1;
                        }
                        Intent selectLookup = new Intent(ReportFormActivity.this, SelectLookupActivity.class);
                        // Adding parameters
                        selectLookup.putExtra(SelectLookupActivity.EXTRA_LOOKUP_CODE, lookupId);
                        selectLookup.putExtra(SelectLookupActivity.EXTRA_LOOKUP_CAPTION, formDef.getCaption());
                        selectLookup.putExtra(SelectLookupActivity.EXTRA_LOOKUP_INDEX, selectedLookupIndex);
                        selectLookup.putExtra(SelectLookupActivity.EXTRA_DROPDOWN_CAPTION, formDef.getDropdownOptions());
                        startActivityForResult(selectLookup, lookupRequestCode);
                    }
                });
                // Add to the container.
                formContainer.addView(view);
            }else if(formDef.getFieldType().equals("point1")){
                // Point type 1 lat,lng
                View view = inflater.inflate(R.layout.item_type_point, null);
                // Setup this view.
                TextView textCaption = (TextView) view.findViewById(R.id.textCaption);
                textCaption.setText(formDef.getCaption());
                final TextView locationView = (TextView)view.findViewById(R.id.textLocation);
                // A draft is expected as "lat , lng". If it splits on the comma into more than one
                // part it is parsed into point1; the text is shown either way.
                if(formDef.getDraftValue() != null && !formDef.getDraftValue().equals("")) {
                    String[] latLon = formDef.getDraftValue().split(",");
                    if (latLon.length != 1) {
                        point1 = new LatLng(Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()));
                        locationView.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
                    }
                    locationView.setText(formDef.getDraftValue());
                }else if(lastLocation != null){
                    locationView.setText(lastLocation.getLatitude()+" , "+ lastLocation.getLongitude());
                    point1 = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    locationView.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
                }else{
                    // As a last resort the row shows a prompt, but point1 can still be seeded from
                    // the "yojana_latitude" preference, which the point2 result stores as
                    // "lat,lng", so the picker can open at the previous end point.
                    locationView.setText("Select "+formDef.getCaption());
                    SharedPreferences yojanaSharedPref = UMApp.getInstance().getAppSettings().getPreferences();
                    if(!yojanaSharedPref.getString("yojana_latitude", "").equals("")){
                        String[] latLon = yojanaSharedPref.getString("yojana_latitude", "").split(",");
                        if (latLon.length != 1) {
                            point1 = new LatLng(Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()));
                            locationView.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
                        }
                    }
                }
                locationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped row becomes the target for the result. When its text holds
                        // coordinates they refresh point1; a prompt has no comma, splits into one
                        // part and is skipped.
                        pendingLocationView = (TextView)view;
                        String[] latLon = pendingLocationView.getText().toString().split(",");
                        if (latLon.length != 1) {
                            point1 = new LatLng(Double.parseDouble(latLon[0].trim()),Double.parseDouble(latLon[1].trim()));
                        }
                        Intent pointPicker = new Intent(ReportFormActivity.this, PointLocationActivity.class);
                        // extraPoint tells the picker which of the two points is being chosen, and
                        // extraManual is always true here; both known points are passed so they
                        // can be shown together.
                        pointPicker.putExtra(PointLocationActivity.extraPoint, 1);
                        pointPicker.putExtra(PointLocationActivity.extraManual,true);
                        if (point1 != null) {
                            pointPicker.putExtra(PointLocationActivity.extraLocation1, point1);
                        }
                        if (point2 != null) {
                            pointPicker.putExtra(PointLocationActivity.extraLocation2, point2);
                        }
                        startActivityForResult(pointPicker, point1RequestCode);
                    }
                });
                // Add to the container.
                formContainer.addView(view);
            }else if(formDef.getFieldType().equals("point2")){
                // Point type 2
                View view = inflater.inflate(R.layout.item_type_point, null);
                // Setup this view.
                TextView textCaption = (TextView) view.findViewById(R.id.textCaption);
                textCaption.setText(formDef.getCaption());
                final TextView locationView = (TextView)view.findViewById(R.id.textLocation);
                // Prefilled only from a draft; unlike point1 there is no location or preference
                // fallback.
                if(formDef.getDraftValue() != null && !formDef.getDraftValue().equals("")) {
                    String[] latLon = formDef.getDraftValue().split(",");
                    if (latLon.length != 1) {
                        point2 = new LatLng(Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()));
                        locationView.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
                    }
                    locationView.setText(formDef.getDraftValue());
                }else{
                    locationView.setText("Select "+formDef.getCaption());
                }
                locationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same steps as the point1 row, but this refreshes point2 and uses
                        // point2RequestCode, so the result handler also takes the polyline and the
                        // distance.
                        pendingLocationView = (TextView)view;
                        String[] latLon = pendingLocationView.getText().toString().split(",");
                        if (latLon.length != 1) {
                            point2 = new LatLng(Double.parseDouble(latLon[0].trim()),Double.parseDouble(latLon[1].trim()));
                        }
                        Intent pointPicker = new Intent(ReportFormActivity.this, PointLocationActivity.class);
                        pointPicker.putExtra(PointLocationActivity.extraPoint, 2);
                        pointPicker.putExtra(PointLocationActivity.extraManual,true);
                        if (point1 != null) {
                            pointPicker.putExtra(PointLocationActivity.extraLocation1, point1);
                        }
                        if (point2 != null) {
                            pointPicker.putExtra(PointLocationActivity.extraLocation2, point2);
                        }
                        startActivityForResult(pointPicker, point2RequestCode);
                    }
                });
                // Add to the container.
                formContainer.addView(view);
            }else if(formDef.getFieldType().equals("polyline")){

                // These two types only copy their drafts into fields and add no row, so they do
                // not take up a child index.
                polyline = formDef.getDraftValue();

            }else if(formDef.getFieldType().equals("distance")){

                distance = formDef.getDraftValue();

            } else if(formDef.getFieldType().equals("radio")){
                View view = inflater.inflate(R.layout.item_type_radiobutton, null);
                TextView textCaption = (TextView) view.findViewById(R.id.textCaption);
                final TextView caption = textCaption;
                textCaption.setText(formDef.getCaption());
                final ImageView imgOptionNo = (ImageView) view.findViewById(R.id.imgOptionNo);
                final ImageView imgOptionYes = (ImageView) view.findViewById(R.id.imgOptionYes);

                // A draft of "true" selects Yes, any other non-empty draft selects No, and an
                // empty draft leaves both unselected.
                if(formDef.getDraftValue() != null && !formDef.getDraftValue().equals("")) {
                    if(formDef.getDraftValue().equals("true")){
                        imgOptionNo.setSelected(false);
                        imgOptionYes.setSelected(true);
                    }else{
                        imgOptionNo.setSelected(true);
                        imgOptionYes.setSelected(false);
                    }
                }

                // The two images act as one radio group through their selected flags; a tap also
                // sets the caption back to the normal text colour.
                imgOptionNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imgOptionNo.setSelected(true);
                        imgOptionYes.setSelected(false);
                        caption.setTextColor(getResources().getColor(R.color.road_work_text_color));
                    }
                });
                imgOptionYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imgOptionNo.setSelected(false);
                        imgOptionYes.setSelected(true);
                        caption.setTextColor(getResources().getColor(R.color.road_work_text_color));
                    }
                });
                // Add to the container.
                formContainer.addView(view);
            }

        }
    }

    /**
     * Registers this activity for both connection callbacks and adds the LocationServices API; the
     * client is only connected later, in onStart.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Records the tapped image as the result target. If the definition allows the gallery,
     * ImagePickerDialog asks for gallery or camera; otherwise the camera opens directly. Gallery
     * results come back with request 101 and camera results with 102.
     */
    public void openPhotoPicker(View view, final InnerReportFormDef formDef) {

        pendingImageView = (ImageView) view;
        if(formDef.IsAllowFromGallery()) {
            ImagePickerDialog dialog = new ImagePickerDialog(this);
            dialog.setListener(new ImagePickerDialog.ImagePickerListener() {

                @Override
                public void onSelected(int id) {
                    if (id == R.id.rbGallery) {
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 101);
                    } else if (id == R.id.rbCamera) {

                        // For the camera, a MediaStore entry titled from the current time is
                        // inserted first and its URI is passed as EXTRA_OUTPUT, so the photo lands
                        // there and is read back through cameraImageUri; the stored orientation is
                        // 90 or 0 depending on a Build.MANUFACTURER check.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "IMG_" + timeStamp + ".jpg");
                        values.put(MediaStore.Images.Media.ORIENTATION, Build.MANUFACTURER.equalsIgnoreCase("samsung") ? 90 : 0);
                        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(cameraIntent, 102);
                    }
                }
            });
            dialog.show();
        }else{
            // Same camera steps as in the dialog branch, used when the gallery is not allowed.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "IMG_" + timeStamp + ".jpg");
            values.put(MediaStore.Images.Media.ORIENTATION, Build.MANUFACTURER.equalsIgnoreCase("samsung") ? 90 : 0);
            cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            startActivityForResult(cameraIntent, 102);
        }
    }

    public void btnBackClicked(View view) {
        finish();
    }

    /**
     * Returns what ActivityUtils.showNoInternetIfOffline returns; submit stops when it is true.
     */
    protected boolean hasRequiredServices() {
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * A nested fragment that reads selectedDate and calls setDate on its host activity.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Opens on the host's selectedDate, so showDatePickerDialog sets that value before showing
         * the fragment; the cast to ReportFormActivity ties the fragment to this activity.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            c.setTime(((ReportFormActivity) getActivity()).selectedDate);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Hands the chosen date back to the host, whose setDate writes it into dateTextView.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            ((ReportFormActivity) getActivity()).setDate(year, month, day);
        }
    }

    /**
     * Stores the date in selectedDate and writes it as dd-MM-yyyy into dateTextView; the month is
     * 0-based, so day 7 with month index 10 gives "07-11-" and then the year.
     */
    void setDate(int year, int month, int day) {
        // Calendar.getInstance keeps the current time of day; only the year, month and day are
        // replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        selectedDate = calendar.getTime();

        selectedDateText = day < 10 ? "0" + day : "" + day;
        selectedDateText += month < 9 ? "-0" + (month + 1) : "-" + (month + 1);
        selectedDateText += "-" + year;

        dateTextView.setText(selectedDateText);
        dateTextView.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
    }

    /**
     * Makes textView the target before writing to it; used while rows are built.
     */
    void setDateOnView(TextView textView, int year, int month, int day) {
        dateTextView = textView;
        setDate(year, month, day);
    }

    /**
     * Routes picker results by request code. Each branch writes into the row remembered when its
     * picker was opened, so those fields must point at live rows; they are restored by index after
     * recreation. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == RESULT_OK) {

            // Gallery: the bitmap is shown, and the URI is resolved to a file path and stored as
            // the tag used by drafts and submission; a decode failure is only logged, and the tag
            // is set either way.
            Uri selectedImage = data.getData();
            Bitmap bitmap;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                pendingImageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            photoPath = getPathFromUri(selectedImage);
            pendingImageView.setTag(photoPath);

        } else if (requestCode == 102 && resultCode == RESULT_OK) {

            Uri selectedImage = null;
            Bitmap photo = null;
            try {
                // Camera: the photo is read from cameraImageUri instead of from data, then handled
                // like a gallery image.
                selectedImage = cameraImageUri;
                photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                pendingImageView.setImageBitmap(photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            photoPath = getPathFromUri(selectedImage);
            pendingImageView.setTag(photoPath);

        } else if (requestCode == lookupRequestCode && resultCode == RESULT_OK) {
            // Got lookup result.
            Bundle selectedLookup = data.getExtras();
            // Finds the dropdown definition whose id matches the returned lookup code and reaches
            // its row with the same hidden-aware index that saveDraft uses.
            String lookupField = selectedLookup.getString(SelectLookupActivity.EXTRA_LOOKUP_CODE);
            int viewIndex = 0; // Index of the view.
            for (InnerReportFormDef formDef : phaseDetail.getReportFormDefination()) {
                if (formDef.getFieldType().equals("dropdown") && formDef.getId().equals(lookupField)) {
                    View view = formContainer.getChildAt(viewIndex);
                    TextView lookupValueView = (TextView) view.findViewById(R.id.textDropDownValue);
                    // A return value means a choice was made; without one, the row goes back to
                    // the prompt with an empty tag and index -1, which submit rejects.
                    if (selectedLookup.containsKey(SelectLookupActivity.EXTRA_RETURN_VALUE)) {
                        lookupValueView.setText(selectedLookup.getString(SelectLookupActivity.EXTRA_RETURN_VALUE));
                        lookupValueView.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
                        selectedLookupIndex = selectedLookup.getInt(SelectLookupActivity.EXTRA_LOOKUP_INDEX);
                        // Setting caption and id.
                        ArrayList<InnerDropdownCaption> lookupCaptions = formDef.getDropdownOptions();
                        // Writes the tag in the same "&&&" format that buildFormViews uses, built
                        // from the lookup_value1, lookup_value2 and lookup id extras.
                        if(lookupCaptions !=null && lookupCaptions.size() == 2){
                            lookupValueView.setTag(selectedLookup.getString("lookup_value1")
                                    + "&&&" + selectedLookup.getString("lookup_value2")
                                    + "&&&" + selectedLookup.getString(SelectLookupActivity.EXTRA_LOOKUP_ID));
                        }else{
                            lookupValueView.setTag(selectedLookup.getString("lookup_value1")
                                    + "&&&" + selectedLookup.getString(SelectLookupActivity.EXTRA_LOOKUP_ID));
                        }
                    } else {
                        lookupValueView.setText("Select " + formDef.getCaption());
                        lookupValueView.setTextColor(getResources().getColor(R.color.road_work_text_color));
                        selectedLookupIndex = -1;
                        lookupValueView.setTag("");
                    }
                }
                if(!formDef.isHidden())
                    viewIndex++;
            }
        } else if(requestCode == point1RequestCode && resultCode == RESULT_OK){
            // Return from point picker
            Bundle extraData = data.getExtras();
            // Only a returned extraLocation1 updates point1 and the row text, written as "lat ,
            // lng", the form the submit split expects.
            if (extraData.containsKey(PointLocationActivity.extraLocation1)) {
                point1 = data.getParcelableExtra(PointLocationActivity.extraLocation1);
                if (point1 != null) {
                    pendingLocationView.setText(point1.latitude + " , " + point1.longitude);
                    pendingLocationView.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
                }
            }
        } else if(requestCode == point2RequestCode && resultCode == RESULT_OK){
            // Return from point picker
            Bundle extraData = data.getExtras();
            if (extraData.containsKey(PointLocationActivity.extraLocation2)) {
                point2 = data.getParcelableExtra(PointLocationActivity.extraLocation2);

                SharedPreferences yojanaSharedPref = UMApp.getInstance().getAppSettings().getPreferences();
                // The end point is saved in the "yojana_latitude" preference as "lat,lng"; point1
                // rows built later with no draft and no location fall back to it.
                yojanaSharedPref.edit().putString("yojana_latitude", point2.latitude+","+point2.longitude).commit();

                if (point2 != null) {
                    pendingLocationView.setText(point2.latitude + " , "+point2.longitude );
                    pendingLocationView.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));

                    // The picker also returns the route polyline string and an integer distance,
                    // stored as text for saveDraft and submit.
                    polyline = extraData.getString(PointLocationActivity.extraStrPolyline);
                    distance = extraData.getInt(PointLocationActivity.extraDistance)+"";
                    Logger.debug("sDistance "+distance);
                }
            }
        }
    }

    public void onClickDraftFooter(View view) {
        // Opens the draft list filtered by this form's yojana id.
        Intent i = new Intent(this, DraftYojanaReportsActivity.class);
        i.putExtra("yojana_id", phaseDetail.getYojanaId());
        startActivity(i);
    }

    public void onClickDraftForm(View view) {

        // Saves a draft, then refreshes the footer counter from the number of stored records with
        // this yojana id, the same way onResume does.
        saveDraft();
        try {
            Dao<Yojana, Integer> loadYojanaByWorkID = UMApp.getInstance().getDatabaseHelper().getDao(Yojana.class);
            List<Yojana> yojanas = loadYojanaByWorkID.queryBuilder().where().eq("yojana_id", phaseDetail.getYojanaId()).query();
            if (yojanas!= null && yojanas.size() != 0) {
                draftFooter.setVisibility(View.VISIBLE);
                // For example three records show "#3 Drafts" and one shows "#1 Draft".
                headerText.setText("#"+yojanas.size()+(yojanas.size() > 1 ? " Drafts" : " Draft"));
            } else {
                draftFooter.setVisibility(View.GONE);
            }
        } catch (Exception e) {}

    }

    /**
     * Stops when hasRequiredServices is true, saves a draft, then checks each row and builds keys
     * shaped like document[n][name]. The first invalid row shows a message and returns before any
     * network call. Otherwise a progress dialog that cannot be cancelled is shown while a
     * LocationSubmitTask sends the keys, the values and the last location.
     */
    public void onClickSubmitForm(View button) {

        if(hasRequiredServices())
            return;

        // Saving first keeps the stored draft in step with what is about to be sent.
        saveDraft();

        // Cleared here because an earlier attempt may have stopped partway through the loop.
        formKeys.clear();
        formValues.clear();
        int viewIndex = 0; // Index of the document entry.
        int formIndex = 0; // Index of the view.
        for (InnerReportFormDef formDef : phaseDetail.getReportFormDefination()) {
            // Every definition, hidden or not and with or without a row, gets these seven
            // descriptive entries; for example the third definition writes document[2][phase_code]
            // through document[2][sort_order].
            formKeys.add("document[" + viewIndex + "][phase_code]");
            formValues.add(phaseDetail.getPhase().getCode());
            formKeys.add("document[" + viewIndex + "][phase_name]");
            formValues.add(phaseDetail.getPhase().getName());
            formKeys.add("document[" + viewIndex + "][documenttype_id]");
            formValues.add(phaseDetail.getYojanaId());
            formKeys.add("document[" + viewIndex + "][documentdetail_id]");
            formValues.add(formDef.getId());
            formKeys.add("document[" + viewIndex + "][caption]");
            formValues.add(formDef.getCaption());
            formKeys.add("document[" + viewIndex + "][field_type]");
            formValues.add(formDef.getFieldType());
            formKeys.add("document[" + viewIndex + "][sort_order]");
            formValues.add(formDef.getSortOrder() + "");
            View view = formContainer.getChildAt(formIndex);
            if(formDef.getFieldType().equals("date")){
                // Field type for the date type.
                TextView dateView = (TextView) view.findViewById(R.id.textDate);
                if (TextUtils.isEmpty(dateView.getText().toString())) {
                    showErrorDialog("Please Select " + formDef.getCaption());
                    return;
                }
                // The date is sent as shown, in dd-MM-yyyy.
                formKeys.add("document[" + viewIndex + "][value]");
                formValues.add(dateView.getText().toString());
            }else if(formDef.getFieldType().equals("photo")){
                // Field type for the photo type.
                ImageView imageView = (ImageView) view.findViewById(R.id.ivPhoto);
                if ((imageView.getTag() == null) || TextUtils.isEmpty(imageView.getTag().toString())) {
                    showErrorDialog("Please Select " + formDef.getCaption());
                    return;
                }
                // Photos go under [photo] with the local file path from the tag, not under
                // [value].
                formKeys.add("document[" + viewIndex + "][photo]");
                formValues.add(imageView.getTag().toString());
            }else if(formDef.getFieldType().equals("textbox")){
                EditText textEdit = (EditText) view.findViewById(R.id.editText);
                if (TextUtils.isEmpty(textEdit.getText().toString())) {
                    showErrorDialog("Please Enter " + formDef.getCaption());
                    return;
                }
                // Add field
                formKeys.add("document[" + viewIndex + "][value]");
                formValues.add(textEdit.getText().toString());
            }else if(formDef.getFieldType().equals("textarea")){
                // Text area type.
                EditText textEdit = (EditText) view.findViewById(R.id.editText);
                if (TextUtils.isEmpty(textEdit.getText().toString())) {
                    showErrorDialog("Please Enter " + formDef.getCaption());
                    return;
                }
                // Add field
                formKeys.add("document[" + viewIndex + "][value]");
                formValues.add(textEdit.getText().toString());
            }else if(formDef.getFieldType().equals("dropdown")){
                TextView lookupView = (TextView) view.findViewById(R.id.textDropDownValue);
                if ((lookupView.getTag() == null) || TextUtils.isEmpty(lookupView.getTag().toString())) {
                    showErrorDialog("Please Select " + formDef.getCaption());
                    return;
                }
                // Getting the parsed value.
                ArrayList<InnerDropdownCaption> lookupCaptions = formDef.getDropdownOptions();
                // The tag is split on "&&&". parsed[0], and with two captions parsed[1], are the
                // display values paired with the configured captions, and the trailing sync id is
                // not sent; for example "Ward&&&North&&&17" sends Ward and North.
                String[] parsed = lookupView.getTag().toString().split("&&&");
                if(lookupCaptions !=null && lookupCaptions.size() == 2){
                    // Lookup caption.
                    formKeys.add("document[" + viewIndex + "][values][0][caption]");
                    formValues.add(lookupCaptions.get(0).getCaption());

                    // Lookup value.
                    formKeys.add("document[" + viewIndex + "][values][0][value]");
                    formValues.add(parsed[0]);

                    formKeys.add("document[" + viewIndex + "][values][1][caption]");
                    formValues.add(lookupCaptions.get(1).getCaption());

                    formKeys.add("document[" + viewIndex + "][values][1][value]");
                    formValues.add(parsed[1]);
                }else{
                    // Lookup caption.
                    formKeys.add("document[" + viewIndex + "][values][0][caption]");
                    // With no caption list, the field's own caption names the single value.
                    formValues.add(lookupCaptions != null ? lookupCaptions.get(0).getCaption() : formDef.getCaption());

                    // Lookup value.
                    formKeys.add("document[" + viewIndex + "][values][0][value]");
                    formValues.add(parsed[0]);
                }
            }else if(formDef.getFieldType().equals("point1")){
                // Field for point1
                TextView lookupView = (TextView) view.findViewById(R.id.textLocation);
                // Getting point one.
                String[] latLon = lookupView.getText().toString().split(",");
                // The row text must split into exactly two parts, so a prompt fails this check.
                // Longitude is sent first: "12.5 , 77.6" gives values[0]=77.6 and values[1]=12.5.
                if (latLon.length != 2) {
                    showErrorDialog("Please Select " + formDef.getCaption());
                    return;
                }
                formKeys.add("document[" + viewIndex + "][values][0]");
                formValues.add(latLon[1].trim());
                formKeys.add("document[" + viewIndex + "][values][1]");
                formValues.add(latLon[0].trim());
            }else if(formDef.getFieldType().equals("point2")){
                // Field format for point2
                TextView lookupView = (TextView) view.findViewById(R.id.textLocation);
                String[] latLon = lookupView.getText().toString().split(",");
                if (latLon.length != 2) {
                    showErrorDialog("Please Select " + formDef.getCaption());
                    return;
                }
                formKeys.add("document[" + viewIndex + "][values][0]");
                formValues.add(latLon[1].trim());
                formKeys.add("document[" + viewIndex + "][values][1]");
                formValues.add(latLon[0].trim());
            } else if(formDef.getFieldType().equals("polyline")){
                // These carry whatever the fields hold, which stays null when neither a draft nor
                // a point2 result supplied a value.
                formKeys.add("document[" + viewIndex + "][value]");
                formValues.add(polyline);
            }else if(formDef.getFieldType().equals("distance")){
                formKeys.add("document[" + viewIndex + "][value]");
                formValues.add(distance);
            }else if(formDef.getFieldType().equals("radio")){
                ImageView imgNo = (ImageView) view.findViewById(R.id.imgOptionNo);
                ImageView imgYes = (ImageView) view.findViewById(R.id.imgOptionYes);

                // One key is added, and one value is added for whichever image is selected.
                formKeys.add("document[" + viewIndex + "][value]");
                // If neither option is selected, the value is sent empty.
                if(imgNo.isSelected())
                    formValues.add("false");
                if(imgYes.isSelected())
                    formValues.add("true");
                if(!imgNo.isSelected() && !imgYes.isSelected())
                    formValues.add("");
            }

            // formIndex follows rows and skips hidden definitions, matching saveDraft, while
            // viewIndex numbers every definition.
            if(!formDef.isHidden())
                formIndex++;
            viewIndex++;

        }
        progressDialog = new ProgressDialog(ReportFormActivity.this);
        // Cannot be dismissed, so the form stays covered until the task reports back.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...\n" + "Submitting report form.");
        progressDialog.show();
        // Executing in background
        submitTask = new LocationSubmitTask(this);
        submitTask.setTags(formKeys);
        submitTask.setAttachments(formValues);
        submitTask.setLocation(lastLocation);
        // Runs when the task finishes: the progress dialog is dismissed first, then the outcome is
        // handled. When the result or its error is null on failure, nothing more is shown.
        submitTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean isCancelled) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                SimpleResult result = submitTask.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        // Error 104 carries a web address in its message, which is opened in a
                        // browser; an http scheme is added when the message has none.
                        if (result.getError().getCode() == 104) {
                            String linkurl = result.getError().getMessage();
                            if (!linkurl.startsWith("http://") && !linkurl.startsWith("https://")) {
                                linkurl = "http://" + linkurl;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkurl));
                            startActivity(browserIntent);

                        } else if (result.getError().getCode() == 302) {
                            final MessageDialog messageDialog = new MessageDialog(ReportFormActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                    UMApp.getInstance().getAppSettings().setLoggedIn(false);
                                    Intent intList = new Intent(ReportFormActivity.this, FieldAppHomeScreenActivity.class);
                                    intList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intList);

                                    finish();
                                }
                            });
                            messageDialog.show();
                        } else {
                            // Any other error only shows the server's message.
                            final MessageDialog messageDialog = new MessageDialog(ReportFormActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                }
                            });
                            messageDialog.show();
                        }
                    }
                } else {
                    // Delete yojana draft.
                    try {
                        // On success the draft record is deleted by the id of the yojana field.
                        UMApp.getInstance().getDatabaseHelper().deleteById(Yojana.class, yojana.getId());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    MessageDialog dialog = new MessageDialog(ReportFormActivity.this);
                    dialog.setMessage(result.getMessage());
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReportFormActivity.this.finish();
                            dialog.dismiss();
                            // Sends a local "yojana_report_submitted" broadcast while the form is
                            // closing.
                            Intent intent = new Intent("yojana_report_submitted");
                            LocalBroadcastManager.getInstance(ReportFormActivity.this).sendBroadcast(intent);
                        }
                    });
                    dialog.show();
                }
            }
        });
        // depending on the platform invoke task appropriately
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // From Honeycomb on, the thread pool executor is given explicitly so the task runs in
        // parallel instead of waiting behind other AsyncTasks on the default serial executor;
        // older versions use plain execute.
        if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute();
        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    @Override
    public void onConnected(Bundle bundle) {

        // Reads the last fused location on every connection. The first time one exists, the form
        // is cleared and rebuilt from the definitions' draft values so point1 rows can use it, and
        // formRebuilt blocks any later rebuild.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if(formRebuilt)
            return;
        if (lastLocation != null) {
            formContainer.removeAllViews();
            // Rebuild form.
            buildFormViews();

            formRebuilt = true;
        }
    }

    /**
     * Failure leaves lastLocation as it was, so point1 rows fall back to the draft or the saved
     * preference.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Order matters: the layout is set before bindViews, phaseDetail is read before rows are
     * built, and rows exist before the saved row indexes are resolved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_form);
        // The camera URI is restored first so that a camera result arriving after recreation can
        // still be read.
        if (savedInstanceState != null)
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
        Intent i = getIntent();
        phaseDetail = (PhaseDetail) i.getSerializableExtra("phase_detail");
        // New draft object; it gets an id only when onNewIntent receives yojana_db_id.
        yojana= new Yojana();
        bindViews();
        if (savedInstanceState != null) {
            // The rows are built again in the same order, so the rows the date picker, the
            // camera and the point picker were opened for are found by their index.
            View dateRow = formContainer.getChildAt(savedInstanceState.getInt("date_row", -1));
            // A missing key gives -1, and getChildAt returns null for it, so only the rows that
            // were actually recorded are restored.
            if (dateRow != null)
                dateTextView = (TextView) dateRow.findViewById(R.id.textDate);
            View photoRow = formContainer.getChildAt(savedInstanceState.getInt("photo_row", -1));
            if (photoRow != null)
                pendingImageView = (ImageView) photoRow.findViewById(R.id.ivPhoto);
            View pointRow = formContainer.getChildAt(savedInstanceState.getInt("point_row", -1));
            if (pointRow != null)
                pendingLocationView = (TextView) pointRow.findViewById(R.id.textLocation);
        }

        // Build google api client.
        buildApiClient();
    }

    /**
     * Saves the camera URI and, for each pending target, the index of its row in formContainer;
     * indexOfChild on the widget's parent only finds widgets that sit directly inside a top-level
     * row.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_image_uri", cameraImageUri);
        if (dateTextView != null)
            outState.putInt("date_row", formContainer.indexOfChild((View) dateTextView.getParent()));
        if (pendingImageView != null)
            outState.putInt("photo_row", formContainer.indexOfChild((View) pendingImageView.getParent()));
        if (pendingLocationView != null)
            outState.putInt("point_row", formContainer.indexOfChild((View) pendingLocationView.getParent()));
    }

    /**
     * Swaps in the definition from the new intent, points the yojana record at the yojana_db_id
     * extra, and rebuilds the rows from scratch; getInt returns 0 when extras exist but lack that
     * key.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        phaseDetail = (PhaseDetail) intent.getSerializableExtra("phase_detail");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            yojana.setId(extras.getInt("yojana_db_id"));
        }
        formContainer.removeAllViews();
        buildFormViews();
    }

    /**
     * Refreshes the draft footer each time the screen comes back, for example from the draft list;
     * a query error leaves the footer as it was.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            Dao<Yojana, Integer> loadYojanaByWorkID = UMApp.getInstance().getDatabaseHelper().getDao(Yojana.class);
            List<Yojana> yojanas = loadYojanaByWorkID.queryBuilder().where().eq("yojana_id", phaseDetail.getYojanaId()).query();
            if (yojanas!= null && yojanas.size() != 0) {
                draftFooter.setVisibility(View.VISIBLE);
                headerText.setText("#"+yojanas.size()+(yojanas.size() > 1 ? " Drafts" : " Draft"));
            } else {
                draftFooter.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here leads to onConnected, which supplies lastLocation and may rebuild the
        // form.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting here pairs with the connect in onStart.
        apiClient.disconnect();
    }

    /**
     * Suspension is ignored; the next onConnected reads the location again but does not rebuild
     * once formRebuilt is set.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Takes the tapped row, makes its date text the target, and parses that text into selectedDate
     * so the dialog opens on the date shown; on a parse failure selectedDate keeps its earlier
     * value.
     */
    public void showDatePickerDialog(View view) {

        LinearLayout dateLinearLayout = (LinearLayout)view;
        dateTextView = (TextView) dateLinearLayout.findViewById(R.id.textDate);

        try {
            selectedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(dateTextView.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
}
