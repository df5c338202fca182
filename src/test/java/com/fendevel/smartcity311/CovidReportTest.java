/*
 * Drives one COVID antigen test report end to end: the report menu opens the GPS hub, a fed fix
 * makes the hub start the report form with the ward name as an extra, and an empty submit is
 * refused before anything is sent. The test then supplies a camera thumbnail, fills the text
 * fields, radio buttons and spinners, and checks the submit twice: once in the server's stored
 * records and once in the My reports list. Each screen is built from the intent its predecessor
 * started, so the steps only work in this order.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.Covid19ReportMenuActivity;
import com.fendevel.smartcity311.fieldapp.CreateNewCovidReportActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** COVID antigen test report: fix and ward from the hub, photo from the camera, required fields, submit. */
@RunWith(RobolectricTestRunner.class)
public class CovidReportTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: each field, the Submit above them and Cancel below them are reached
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createAntigenTestReport() throws Exception {
        // Seeding comes before every step that reads from the test server, including the ward name
        // asserted below.
        TestServer.get().seedReferenceData();
        LocationManager lm = GpsAttendanceTest.gps();
        Covid19ReportMenuActivity menu = ModuleScreens.openMenu("covid.report@example.org", "covid_reports", Covid19ReportMenuActivity.class);
        menu.findViewById(R.id.btnCreateReport).performClick();
        // Robolectric does not launch started activities by itself, so the hub is built from the
        // intent the menu queued.
        AcquiringGPSLocationActivity hub = Robolectric.buildActivity(AcquiringGPSLocationActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        GpsAttendanceTest.feed(hub, GpsAttendanceTest.fix(28.7101, 77.1101, false));
        hub.findViewById(R.id.btnNext).performClick();
        // The hub starts the form asynchronously after Next, so the test polls for a queued intent
        // before taking it.
        TestSession.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent formIntent = shadowOf(hub).getNextStartedActivity();
        // The fix at 28.7101, 77.1101 reaches the form only as this extra, which later fills the
        // Location field.
        assertEquals("North Ward 1", formIntent.getStringExtra("ward_name"));
        CreateNewCovidReportActivity form = Robolectric.buildActivity(CreateNewCovidReportActivity.class, formIntent).setup().get();

        // With every field empty, the date is the first check, so this message shows validation
        // stops the submit before any upload.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select Date.", GpsAttendanceTest.lastMessage());
        assertEquals("Location", ModuleScreens.caption(ModuleScreens.onWindow(form.findViewById(R.id.edLocation)))); // the ward it is filled with has a caption

        form.findViewById(R.id.ivAddPhoto).performClick();
        // The camera result carries a 40x30 bitmap in the "data" extra, the shape of a camera
        // thumbnail result.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // The texts and values arrays are paired by index, so both must keep the same length (13
        // each) and the same order.
        int[] texts = {R.id.edDateTesting, R.id.edName, R.id.edMobile, R.id.edTelNo, R.id.edLocation, R.id.edPataintName, R.id.edAge,
                R.id.edMobileNumber, R.id.edAddress, R.id.edSampleCollectionTime, R.id.edSampleTestedTime, R.id.edTeamLeader, R.id.edRemark};
        String[] values = {"14-12-2026", "UHC North", "9000000001", "7", "Camp 1", "Patient One", "34", "9000000002", "House 1",
                "9:05 AM", "9:35 AM", "Leader", "None"};
        // Each field is fetched through ModuleScreens.onWindow before its text is set, as is done
        // for the radios and spinners below.
        for (int i = 0; i < texts.length; i++) ((TextView) ModuleScreens.onWindow(form.findViewById(texts[i]))).setText(values[i]);
        for (int id : new int[]{R.id.radioFemail, R.id.radioSymptomaticNo, R.id.radioAarogyaYes, R.id.radioReferNo}) {
            ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(id)));
        }
        // Index 1 is chosen in every spinner rather than index 0.
        for (int id : new int[]{R.id.spSimpleTaken, R.id.spCategory, R.id.spTestResult, R.id.spPatientStatus}) {
            ((Spinner) ModuleScreens.onWindow(form.findViewById(id))).setSelection(1);
        }
        // Running the main looper lets the queued selection and click callbacks finish before
        // Submit reads the form.
        ShadowLooper.idleMainLooper();
        ModuleScreens.onWindow(form.findViewById(R.id.btnCancel));
        ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.btnSubmit)));
        // Upload and reply are asynchronous, so the test polls for the exact success text.
        TestSession.waitFor(() -> "COVID-19 Antigen Testing Report Submitted Sucessfully!".equals(GpsAttendanceTest.lastShownMessage()));
        java.util.List<com.google.gson.JsonObject> reports = TestServer.get().records("covid_antigen_tests");
        // The newest stored report is last; its latitude shows the hub's fix travelled through the
        // form to the server.
        String kept = reports.get(reports.size() - 1).toString();
        org.junit.Assert.assertTrue(kept, kept.contains("Patient One") && kept.contains("28.7101"));

        // My COVID reports lists it.
        menu.findViewById(R.id.btnMyReports).performClick();
        com.fendevel.smartcity311.activity.ViewCOVIDAntigenTestingReportActivity mine = ModuleScreens.next(menu,
                com.fendevel.smartcity311.activity.ViewCOVIDAntigenTestingReportActivity.class);
        android.widget.ExpandableListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                mine.findViewById(R.id.elvCovid)).getRefreshableView();
        // The list loads asynchronously; the wait ends once the adapter has at least one group.
        TestSession.waitFor(() -> rows.getExpandableListAdapter() != null && rows.getExpandableListAdapter().getGroupCount() > 0);
        // The child view is built straight from the adapter with no view to recycle, so no
        // scrolling or layout is needed.
        android.view.View row = rows.getExpandableListAdapter().getChildView(0, 0, true, null, rows);
        assertEquals("Patient Name : Patient One", ((TextView) row.findViewById(R.id.tvPatientName)).getText().toString());
    }
}
