/*
 * Runs the checking-officer step of a road-work report, where the user fills in a checking date,
 * project code, checking location and second officer for a RoadCheckingForm. onCreate either takes
 * an existing form from the intent or builds a new one from the separate extras, then initViews
 * fills the screen from that form, looking stored lookup ids up in the local database. The three
 * lookup fields are chosen in SelectLookupActivity and come back through onActivityResult, and the
 * date comes from DatePickerFragment through onDateSelected. btnNextClick copies the chosen values
 * into the form, saves it, and opens PlantLocationDetailActivity with the form and the original
 * extras.
 */
package com.fendevel.smartcity311.roadwork;

import app.util.AppPreferences;
import app.util.DatePickerFragment;
import app.util.Logger;

import android.app.DialogFragment;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Lookup;
import com.fendevel.smartcity311.model.RoadCheckingForm;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

/**
 * Listens for date picks from DatePickerFragment, so the dialog started in showDatePickerDialog
 * reports back to onDateSelected.
 */
public class CheckingOfficerDetailActivity extends RoboFragmentActivity implements DatePickerFragment.DateSelectionListener {

    private TextView categoryText;
    private TextView subCategoryText;

    @InjectView(R.id.textOfficer1)
    private TextView officer1Text;

    @InjectView(R.id.textDate)
    private TextView dateText;

    @InjectView(R.id.textProjectCode)
    private TextView projectCodeText;

    @InjectView(R.id.textOfficer2)
    private TextView officer2Text;
    @InjectView(R.id.textCheckingLocation)
    private TextView checkingLocationText;

    @InjectView(R.id.imageWrapper)
    private FrameLayout imageWrapper;

    /**
     * All three lookup pickers use this one request code, so onActivityResult tells them apart by
     * the lookup code that comes back, not by the request code.
     */
    private int selectRequestCode = 25;

    /**
     * Each lookup keeps a pair of values: the index is the row's position in the picker list and
     * is sent back to the picker so it can show the current choice, with -1 meaning none; the
     * string is the row's sync id, which is saved into the form, with "" meaning none.
     */
    private int projectCodeIndex = -1;
    private String projectCode ="";
    private int checkingLocationIndex = -1;
    private String checkingLocation = "";
    private int officer2Index = -1;
    private String officer2 = "";

    /**
     * Starts as a new empty form and is replaced in onCreate when the intent carries one, and
     * again in onResume or onNewIntent when it is reloaded from the database.
     */
    RoadCheckingForm form = new RoadCheckingForm();

    /**
     * These keys are used both to read incoming extras in onCreate and to write the extras sent on
     * in btnNextClick, so both steps have to agree on them.
     */
    public String EXTRA_PATH = "extra.path";
    public String EXTRA_CATEGORY = "extra.category";
    public String EXTRA_SUB_CATEGORY = "extra.sub.category";
    public String EXTRA_ROAD_FORM = "extra.road.form";
    public String EXTRA_ISSUE_DESCRIPTION = "extra.issue.description";
    public String EXTRA_LOCATION = "extra.location";
    public String EXTRA_IS_VIDEO_POST = "extra.is.video.post";

    private boolean isVideoPost= false;

    private String description;
    private String imagePath;
    private int category;
    private int subCategory;

    private ImageView photoImage;
    private ImageView videoIcon;
    private Location location;
    private String dateString;

    /**
     * The pattern matches the text that setDate builds, day first and then month, separated by
     * dashes.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    /**
     * Must run after setContentView and after the form, image path and video flag have been set in
     * onCreate, because it reads all of them.
     */
    void initViews() {
        imageWrapper.setBackgroundResource(UMApp.getInstance().getBackgroundResource());

        AppPreferences prefs = UMApp.getInstance().getPreferences();
        officer1Text.setText(prefs.getFirstName() + " " + prefs.getLastName());
        officer1Text.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));

        // A form with no checking date gets today's date, so the date field is never left empty
        // when the screen opens.
        if(form.getCheckingDate().equals(""))
        {
            final Calendar c = Calendar.getInstance();
            setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        else
        {
            // A saved date is shown exactly as stored; the parse below only prints a stack trace
            // if the text doesn't match dd-MM-yyyy.
            dateText.setText(form.getCheckingDate());
            try {
                dateFormat.parse(form.getCheckingDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        photoImage = (ImageView) findViewById(R.id.ivPhoto);

        videoIcon = (ImageView) findViewById(R.id.imgVideoIcon);

        // A video post shows only the video icon; a photo post hides the icon and shows the image
        // from imagePath, if there is one.
        if(isVideoPost)
        {
            videoIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            videoIcon.setVisibility(View.GONE);
            if (imagePath != null) {
                photoImage.setImageURI(Uri.parse(imagePath));
            }
        }
        // The flag is stored on the form so that it travels with the serialized form to later
        // steps.
        form.setVideoPost(isVideoPost);

        categoryText = (TextView) findViewById(R.id.textCategoty);
        subCategoryText = (TextView) findViewById(R.id.textSubCategoty);

        // The header labels are fixed strings and do not depend on the category and subCategory
        // values.
        categoryText.setText("Engineering");
        subCategoryText.setText("Road Work");
        try {
            // Restores a saved project code: loads the lookup rows tagged project_code and finds
            // the one whose sync id equals the stored value. Its position in the list becomes the
            // index; for example, if the third row matches, idx is 2. The field, the index and the
            // label change only when a row matches.
            if(!form.getProjectcode().equals(""))
            {
                int idx = 0;
                // The index only means something if the picker lists the same rows in the same
                // order as this query returns them.
                QueryBuilder<Lookup , ?> lookupQB = UMApp.getInstance().getDatabaseHelper().getDao(Lookup.class).queryBuilder();
                lookupQB.where().eq("lookup_code", "project_code");
                List<Lookup> lookups = lookupQB.query();
                for (Lookup l : lookups) {
                    if(l.getSyncId().equals(form.getProjectcode()))
                    {
                        projectCodeIndex = idx;
                        projectCode = form.getProjectcode();
                        projectCodeText.setText(l.getProjectCode());
                        projectCodeText.setTextColor(getResources().getColor(
                                R.color.road_work_selected_text_color));
                        break;
                    }
                    else
                    {
                        idx++;
                    }
                }
            }
            // Same lookup-and-index restore as for the project code, using rows tagged
            // checking_location.
            if(!form.getCheckingLocation().equals(""))
            {
                int idx = 0;
                QueryBuilder<Lookup , ?> lookupQB = UMApp.getInstance().getDatabaseHelper().getDao(Lookup.class).queryBuilder();
                lookupQB.where().eq("lookup_code", "checking_location");
                List<Lookup> lookups = lookupQB.query();
                for (Lookup l : lookups) {
                    if(l.getSyncId().equals(form.getCheckingLocation()))
                    {
                        checkingLocationIndex = idx;
                        checkingLocation = form.getCheckingLocation();
                        checkingLocationText.setText( l.getCheckingLocation());
                        checkingLocationText.setTextColor(getResources().getColor(
                                R.color.road_work_selected_text_color));
                        break;
                    }
                    else
                    {
                        idx++;
                    }
                }
            }
            // Same restore again, using rows tagged officer2 and showing the row's officer name.
            if(!form.getOfficer2().equals(""))
            {
                int idx = 0;
                QueryBuilder<Lookup , ?> lookupQB = UMApp.getInstance().getDatabaseHelper().getDao(Lookup.class).queryBuilder();
                lookupQB.where().eq("lookup_code", "officer2");
                List<Lookup> lookups = lookupQB.query();
                for (Lookup l : lookups) {
                    if(l.getSyncId().equals(form.getOfficer2()))
                    {
                        officer2Index = idx;
                        officer2 = form.getOfficer2();
                        officer2Text.setText(l.getOfficer2());
                        officer2Text.setTextColor(getResources().getColor(
                                R.color.road_work_selected_text_color));
                        break;
                    }
                    else
                    {
                        idx++;
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Formats the current moment, not the checking date the user chose, through UMApp.formatDate
     * with false as its second argument.
     */
    public String getFormattedDate(){

        Calendar calendar = Calendar.getInstance();
        Date date =  calendar.getTime();

        return UMApp.getInstance().formatDate(date,false);

    }


    /**
     * Month is zero-based as in Calendar, and day is the day of the month. For example, date 5 and
     * month 8 give "05-09-" followed by the year.
     */
    void setDate(int year ,int month, int date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH,date);
        calendar.getTime();
        // dd-MM-yyyy, month is zero-based
        String dateText = date<10?"0"+date:date+"";
        // Month indexes 0 to 8 stand for months 1 to 9, which need a leading zero once 1 is added;
        // index 9 becomes "-10".
        dateText += month<9?"-0"+(month+1):"-"+(month+1);
        dateText += "-"+year;
        dateString = dateText;
        this.dateText.setText(dateText);
        dateText(this.dateText);
    }

    /**
     * Only switches the given view to the selected text colour; it does not change its text.
     */
    void dateText(TextView textView)
    {
        textView.setTextColor(getResources().getColor(
                R.color.road_work_selected_text_color));
    }

    public void btnBackClick(View view) {
        finish();
    }

    /**
     * Saves the form before moving on; if the save throws, a toast is shown and the user stays on
     * this screen.
     */
    public void btnNextClick(View view) {

        // Covers a form set to null when a reload in onResume or onNewIntent finds no row.
        if (form == null)
            form = new RoadCheckingForm();
        System.currentTimeMillis();

        // The date is read from the text view, so a date set by either setDate or onDateSelected
        // is what gets saved.
        form.setCheckingDate(dateText.getText().toString());
        form.setProjectcode(projectCode);
        form.setCheckingLocation(checkingLocation);
        form.setOfficer2(officer2);
        form.setFormatedDate(getFormattedDate());

        try {
            // After saving, the form has an id, which onResume uses to reload it when the user
            // comes back to this screen.
            UMApp.getInstance().getDatabaseHelper().save(form);
            Logger.debug("roadCheckingForm ID " + form.getId());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save the form", Toast.LENGTH_SHORT).show();
            return;
        }

        // Pass the form on to the next step
        Intent intent = new Intent(this, PlantLocationDetailActivity.class);
        // Besides the form, the separate values are sent too, so the next step gets them under the
        // same keys this screen reads in onCreate.
        intent.putExtra(EXTRA_ROAD_FORM, form);
        intent.putExtra(EXTRA_IS_VIDEO_POST,isVideoPost);
        intent.putExtra(EXTRA_PATH, imagePath);
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(EXTRA_SUB_CATEGORY, subCategory);
        intent.putExtra(EXTRA_ISSUE_DESCRIPTION, description);
        // The location exists only if this screen was opened without a form, because only that
        // branch of onCreate reads it.
        if (location != null)
            intent.putExtra(EXTRA_LOCATION, location);
        startActivity(intent);

    }

    @Override
    public void onDateSelected(String day,String month,int year) {
        this.dateText.setText(day + "-" + month + "-" + year);
        dateText(this.dateText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == selectRequestCode) {
            if (resultCode == RESULT_OK) {
                // With RESULT_OK, the intent must carry extras with EXTRA_LOOKUP_CODE; if either
                // is missing, the equals calls below throw NullPointerException.
                Bundle extras = data.getExtras();
                if (extras.getString(SelectLookupActivity.EXTRA_LOOKUP_CODE).equals("project_code")) {
                    if (!extras.containsKey(SelectLookupActivity.EXTRA_RETURN_VALUE)) {
                        projectCodeText.setText(getString(R.string.select_project_code));
                        projectCodeText.setTextColor(getResources().getColor(
                                R.color.road_work_text_color));
                        projectCodeIndex = -1;
                        projectCode = "";
                    } else {
                        projectCodeText.setText(extras
                                .getString(SelectLookupActivity.EXTRA_RETURN_VALUE));
                        projectCodeText.setTextColor(getResources().getColor(
                                R.color.road_work_selected_text_color));
                        projectCodeIndex = extras.getInt(SelectLookupActivity.EXTRA_LOOKUP_INDEX);
                        projectCode = extras.getString(SelectLookupActivity.EXTRA_LOOKUP_ID);
                    }
                } else if (extras.getString(SelectLookupActivity.EXTRA_LOOKUP_CODE).equals(
                        "officer2")) {
                    if (!extras.containsKey(SelectLookupActivity.EXTRA_RETURN_VALUE)) {
                        officer2Text.setText(getString(R.string.select_officer_designation));
                        officer2Text.setTextColor(getResources().getColor(
                                R.color.road_work_text_color));
                        officer2Index = -1;
                        officer2 = "";
                    } else {
                        officer2Text.setText(extras
                                .getString(SelectLookupActivity.EXTRA_RETURN_VALUE));
                        officer2Text.setTextColor(getResources().getColor(
                                R.color.road_work_selected_text_color));
                        officer2Index = extras.getInt(SelectLookupActivity.EXTRA_LOOKUP_INDEX);
                        officer2 = extras.getString(SelectLookupActivity.EXTRA_LOOKUP_ID);
                    }
                } else if (extras.getString(SelectLookupActivity.EXTRA_LOOKUP_CODE).equals(
                        "checking_location")) {
                    if (!extras.containsKey(SelectLookupActivity.EXTRA_RETURN_VALUE)) {
                        checkingLocationText
                                .setText(getString(R.string.select_checking_location));
                        checkingLocationText.setTextColor(getResources().getColor(
                                R.color.road_work_text_color));
                        checkingLocationIndex = -1;
                        checkingLocation = "";
                    } else {
                        checkingLocationText.setText(extras
                                .getString(SelectLookupActivity.EXTRA_RETURN_VALUE));
                        checkingLocationText.setTextColor(getResources().getColor(
                                R.color.road_work_selected_text_color));
                        checkingLocationIndex = extras
                                .getInt(SelectLookupActivity.EXTRA_LOOKUP_INDEX);
                        checkingLocation = extras.getString(SelectLookupActivity.EXTRA_LOOKUP_ID);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checking_officer_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // This value is replaced by the form's own flag when a form is supplied.
            if (extras.containsKey(EXTRA_IS_VIDEO_POST)) {
                isVideoPost = extras.getBoolean(EXTRA_IS_VIDEO_POST);
            }
            if (extras.containsKey(EXTRA_ROAD_FORM)) {
                form = (RoadCheckingForm) extras.getSerializable(EXTRA_ROAD_FORM);

                category = form.getCategory();
                subCategory = form.getSubCategory();
                imagePath = form.getImagePath();
                description = form.getDescription();
                isVideoPost = form.isVideoPost();

            } else {
                category = extras.getInt(EXTRA_CATEGORY);
                subCategory = extras.getInt(EXTRA_SUB_CATEGORY);
                imagePath = extras.getString(EXTRA_PATH);
                description = extras.getString(EXTRA_ISSUE_DESCRIPTION);
                if (extras.containsKey(EXTRA_LOCATION))
                    location = (Location) extras.getParcelable(EXTRA_LOCATION);

                form.setCategory(category);
                form.setSubCategory(subCategory);
                form.setImagePath(imagePath);
                form.setDescription(description);
                // The device location becomes the form's first checking point, with latitude and
                // longitude stored as decimal strings.
                if (location != null) {
                    form.setCheckingLocationPoint1Latitude("" + location.getLatitude());
                    form.setCheckingLocationPoint1Longitude("" + location.getLongitude());
                }
            }
        }
        initViews();
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("onNewIntent");

        if (form != null) {
            try {
                form = UMApp.getInstance().getDatabaseHelper()
                        .findById(RoadCheckingForm.class, form.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the current index so the picker can mark the current choice; the result comes back to
     * onActivityResult under the shared request code.
     */
    public void onProjectClick(View view) {
        Intent intent = new Intent(this, SelectLookupActivity.class);
        intent.putExtra(SelectLookupActivity.EXTRA_LOOKUP_CODE, "project_code");
        intent.putExtra(SelectLookupActivity.EXTRA_LOOKUP_INDEX, projectCodeIndex);
        startActivityForResult(intent, selectRequestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (form != null && form.getId() != 0) {
            try {
                form = UMApp.getInstance().getDatabaseHelper()
                        .findById(RoadCheckingForm.class, form.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void onSelectCheckingLocationClick(View view) {
        Intent intent = new Intent(this, SelectLookupActivity.class);
        intent.putExtra(SelectLookupActivity.EXTRA_LOOKUP_CODE, "checking_location");
        intent.putExtra(SelectLookupActivity.EXTRA_LOOKUP_INDEX, checkingLocationIndex);
        startActivityForResult(intent, selectRequestCode);
    }

    /**
     * Opens the picker for the second-officer lookup in the same way as the other lookup clicks.
     */
    public void onCaltaLixClick(View view) {
        Intent intent = new Intent(this, SelectLookupActivity.class);
        intent.putExtra(SelectLookupActivity.EXTRA_LOOKUP_CODE, "officer2");
        intent.putExtra(SelectLookupActivity.EXTRA_LOOKUP_INDEX, officer2Index);
        startActivityForResult(intent, selectRequestCode);
    }

    /**
     * The chosen date comes back through onDateSelected, which this activity provides as a
     * DatePickerFragment.DateSelectionListener.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

}
