/*
 * Runs the Jodhpur field-inspection flow end to end under Robolectric, signed in as a module
 * officer. The menu asks for a location first, and the test answers with a fixed GPS fix. The
 * form's Next is then refused until an asset type and a photo are set, and the submitted answers
 * must add one backend record. The officer's reports, filtered to the same asset type, must then
 * list that record with its decoded photo and open it by id. A date window without it must empty
 * the list until "Show all" is tapped. The menu activity stays open throughout, and each later
 * screen is built from the Intent that the screen before it started.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class JodhpurFieldInspectionTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a common phone
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the photo decoded at its size
    public void shelterChecklistWithPhotoIsSubmitted() throws Exception {
        FieldInspectionMenuJodhpurActivity menu = ModuleScreens.openMenu("officer-field_inspection_reports_jodhpur@example.org", "field_inspection_reports_jodhpur",
                FieldInspectionMenuJodhpurActivity.class);
        BackendServer server = TestServer.get();
        // The menu entry first starts a location request for a result. Its intent is kept to
        // answer it, and the started queue is cleared so that the next getNextStartedActivity
        // returns the form rather than this request.
        ModuleMenus.tap(menu.findViewById(R.id.rvMenu), "create new Inspection report");
        Intent gps = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).clearNextStartedActivities();
        Location here = new Location("gps");
        here.setLatitude(26.29);
        here.setLongitude(73.02);
        // The fix is returned under "extra.location", which makes the menu go on to start the
        // create form.
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", here));

        CreateFieldReportJodhpurActivity form = Robolectric.buildActivity(CreateFieldReportJodhpurActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.btnNext).performClick(); // no type, no photo: refused
        // A null next activity shows that Next started nothing while type and photo were still
        // unset.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        ((Spinner) form.findViewById(R.id.spAssets)).setSelection(2);
        // Lets the Spinner's posted selection callback run before the photo is captured.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.findViewById(R.id.llCapture).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("shelter", ".jpg");
        // The camera's answer carries a picture file path under "extra.path".
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("extra.path", ReportIssueTest.cameraPhoto(photo.getAbsolutePath())));
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.btnNext))); // Back and Next stay below a camera's photo

        CreateFieldReportJodhpur2Activity answers = Robolectric.buildActivity(CreateFieldReportJodhpur2Activity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        // The record count is taken before submitting, so the new report is expected at index
        // before.
        int before = server.records("field_inpections").size();
        answers.findViewById(R.id.tvSubmit).performClick();
        // Submission is asynchronous, so the test polls until exactly one record has been added.
        TestSession.waitFor(() -> server.records("field_inpections").size() == before + 1);
        JsonObject report = server.records("field_inpections").get(before);
        assertEquals("2", report.get("inspection_type_code").getAsString());
        org.junit.Assert.assertTrue(report.get("image_url").getAsString().contains("/uploads/"));

        // My reports of the chosen asset type list it.
        ModuleMenus.tap(menu.findViewById(R.id.rvMenu), "my inspection reports");
        ViewFieldReportJodhpurActivity mine = Robolectric.buildActivity(ViewFieldReportJodhpurActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ((Spinner) mine.findViewById(R.id.spAssets)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rows = mine.findViewById(R.id.rvIssues);
        // Waits for rows first, then runs the looper's clock until the first row's ImageView holds
        // a decoded BitmapDrawable.
        TestSession.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        TestSession.waitFor(() -> { // Picasso hands decoded pictures over in batches 200ms apart
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return rows.getChildCount() > 0 && ((android.widget.ImageView) rows.getChildAt(0).findViewById(R.id.ivImage)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable; });
        android.view.View row = ModuleScreens.onWindow(rows.getChildAt(0)); // the row with its camera-size photo lies whole on the phone's window
        org.junit.Assert.assertTrue(((android.widget.TextView) row.findViewById(R.id.tv_zone)).getText().toString().startsWith("Zone: ")); // the zone reads with its word
        ModuleScreens.tap(row);
        // Tapping the row must start the detail screen with the record's _id as "extra.id".
        assertEquals(report.get("_id").getAsString(), shadowOf(mine).getNextStartedActivity().getStringExtra("extra.id"));

        // the filter panel's date rows pick the days; the empty list's "Show all" brings the report back
        shadowOf(mine).clickMenuItem(R.id.action_filter);
        // The window runs from the 1st to the 2nd of month 0 of 2020, which is expected to exclude
        // the report just made, so the empty-list view shows.
        com.fendevel.smartcity311.LeaveTest.pickDate(mine, R.id.llStartDate, 2020, 0, 1);
        com.fendevel.smartcity311.LeaveTest.pickDate(mine, R.id.llEndDate, 2020, 0, 2);
        mine.findViewById(R.id.btnDone).performClick();
        TestSession.waitFor(() -> mine.findViewById(R.id.tfNoData).isShown());
        mine.findViewById(R.id.tfNoData).performClick();
        // After "Show all", the list must be visible again with at least one row.
        TestSession.waitFor(() -> rows.isShown() && rows.getAdapter().getItemCount() > 0);
    }
}
