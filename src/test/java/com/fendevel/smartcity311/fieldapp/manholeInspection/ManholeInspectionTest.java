/*
 * Drives the manhole inspection module end to end under Robolectric against the test server, from
 * a location fix on the menu through the start screen, the pipe, connecting-pipe, gas and repair
 * steps, to a stored record. A draft is saved on the start screen, reopened from the drafts list
 * and saved again on later steps, and the checks confirm that the same draft row is updated and
 * keeps each step's values. The nested FusedProvider shadow shares its static fix with the test,
 * which sets it just before the last submit. The camera helper answers each photo request of a
 * step screen and waits for that screen's photo list to grow. After the submit, the test checks
 * the server record, the report row, its PDF, the zone filter of the reports list, and that the
 * drafts list is empty.
 */
package com.fendevel.smartcity311.fieldapp.manholeInspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.fieldapp.manholeInspection.report.ManholeInspectionReportActivity;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.manholeInspection.report.ManholeInspectionDraftReportActivity;
import com.fendevel.smartcity311.model.ManholeInspectionModel_DB;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A manhole inspection is started from a location fix at a nearby manhole, kept as a
 * draft, taken through its steps and submitted; my reports list it and open its PDF, and the drafts reopen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManholeInspectionTest.FusedProvider.class)
public class ManholeInspectionTest {

    /** Play services' fused provider, which the host lacks: the repair step's request for the current fix gets FIX. */
    @Implements(LocationServices.class)
    public static class FusedProvider {
        /**
         * Read each time getCurrentLocation is called, so the test can set it late, just before
         * the repair step's submit. It is static, so a value set in one test stays for any later
         * test in this class.
         */
        static Location fix;

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(android.app.Activity activity) {
            // Only getCurrentLocation gets an answer; every other method called on the proxy
            // client returns null. Tasks.forResult gives an already completed task, so the
            // screen's listener gets the fix without waiting on a real provider.
            return (FusedLocationProviderClient) java.lang.reflect.Proxy.newProxyInstance(FusedProvider.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class},
                    (client, method, args) -> method.getName().equals("getCurrentLocation") ? Tasks.forResult(fix) : null);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // step 1: its buttons lie on a phone's window below the scrolled form
    public void startAManholeInspectionSaveADraftAndContinue() throws Exception {
        // The zones, wards and manholes must exist before the menu opens, because the start
        // screen's spinners are filled from them.
        TestServer.get().seedReferenceData();
        ManholeInspectionMenuActivity menu = ModuleScreens.openMenu("manhole1@example.org", "manhole_inspection", ManholeInspectionMenuActivity.class);
        Location fix = new Location("fused");
        fix.setLatitude(28.66);
        fix.setLongitude(77.25);
        // Feeding the fix straight to the menu sets the position that the start screen gets as
        // string extras; 28.66 arrives as "28.66", which the check below confirms.
        menu.onLocationChanged(fix); // the fused provider's update
        menu.findViewById(R.id.llNewManholeInspection).performClick();
        CreateManholeInspectionStartActivity start = ModuleScreens.next(menu, CreateManholeInspectionStartActivity.class);
        assertEquals("28.66", start.getIntent().getStringExtra("latitude"));
        start.findViewById(R.id.tvNext).performClick();
        assertEquals("Please select zone", ModuleScreens.dialogText());
        // The zone is chosen at index 1, past the first entry, and the ward spinner only gets that
        // zone's wards after the settle.
        start.findViewById(R.id.spZone).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // the user's touch
        ((Spinner) start.findViewById(R.id.spZone)).setSelection(1);
        ModuleScreens.settle();
        start.findViewById(R.id.spWard).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // the user's touch
        ((Spinner) start.findViewById(R.id.spWard)).setSelection(1);
        ModuleScreens.settle();
        ((Spinner) start.findViewById(R.id.spZone)).setSelection(2); // another zone: none of its wards is picked yet
        ModuleScreens.settle();
        // With zone 2 chosen and its ward left at the first entry, Next stops on the ward check,
        // not the zone check.
        start.findViewById(R.id.tvNext).performClick();
        assertEquals("Please select ward", ModuleScreens.dialogText());
        ((Spinner) start.findViewById(R.id.spZone)).setSelection(1);
        ModuleScreens.settle();
        ((Spinner) start.findViewById(R.id.spWard)).setSelection(1);
        ModuleScreens.settle();
        Spinner manholes = start.findViewById(R.id.spManhole);
        int near = 1; // the manholes near the fix, after the "select" entry
        while (!"MH-1".equals(manholes.getAdapter().getItem(near).toString())) near++;
        manholes.setSelection(near);
        ((EditText) start.findViewById(R.id.etRoad)).setText("Canal Road");
        // Saving a draft from the first screen already stores a row in the local table, which the
        // isEmpty check confirms.
        start.findViewById(R.id.tvSaveDraft).performClick();
        assertEquals("Saved as Draft.", ModuleScreens.dialogText());
        assertFalse(UMApp.getInstance().getDatabaseHelper().queryAll(ManholeInspectionModel_DB.class).isEmpty());

        // My drafts list it, a whole row on the phone with no "No Issues" beside it; it reopens the first step with its saved form.
        ModuleScreens.tap(ModuleScreens.onWindow(menu.findViewById(R.id.llMyDraftInspection)));
        ManholeInspectionDraftReportActivity draftList = ModuleScreens.next(menu, ManholeInspectionDraftReportActivity.class);
        // The row is taken as the list draws it on screen, so the tap below hits a laid-out view.
        android.view.View draftRow = ModuleScreens.firstRowOnScreen(draftList.findViewById(R.id.lvForm));
        assertEquals(0, ModuleScreens.shown(draftList, "No Issues"));
        ModuleScreens.tap(draftRow);
        CreateManholeInspectionStartActivity resumed = ModuleScreens.next(draftList, CreateManholeInspectionStartActivity.class);
        // The "Draft" type extra is what the reopened start screen gets when it comes from the
        // drafts list; the road typed before comes back with it.
        assertEquals("Draft", resumed.getIntent().getStringExtra("type"));
        assertEquals("Canal Road", ((EditText) resumed.findViewById(R.id.etRoad)).getText().toString());
        resumed.findViewById(R.id.tvNext).performClick();
        CreateManholeInspectionFirstActivity first = ModuleScreens.next(resumed, CreateManholeInspectionFirstActivity.class);

        // Pipe inspection: three photos from the camera (compressed off the main thread), then the form.
        ModuleScreens.tap(ModuleScreens.onWindow(first.findViewById(R.id.tvNext)));
        // Next with no photo stops on the photo check before any other field of this step is
        // checked.
        assertEquals("Please select photo", ModuleScreens.dialogText());
        // Each pass asks for one more photo, and the helper waits until the list holds i rows, so
        // after three passes it shows three, the count the server record must hold later.
        for (int i = 1; i <= 3; i++) {
            ModuleScreens.tap(ModuleScreens.onWindow(first.findViewById(R.id.btn_TakePhoto)));
            camera(first, R.id.rvAddPhoto, i);
        }
        ((EditText) first.findViewById(R.id.edtDiaOfPipe)).setText("300");
        ((Spinner) first.findViewById(R.id.spTypeOfCover)).setSelection(1);
        ((EditText) first.findViewById(R.id.edtWaterDepthDownstream)).setText("2");
        // radioGood is the manhole type, which comes back as "Good" in the stored record, the
        // report row and the PDF; the other buttons answer each yes/no question with No.
        for (int id : new int[]{R.id.radioGood, R.id.radioMisplaceCoverNo, R.id.radioDrainageOverflowNo, R.id.radioDamagedCoverNo,
                R.id.radioPoisonousGasNo, R.id.radioEventOfIndustrialDischargeNo, R.id.radioSiltingNo}) first.findViewById(id).performClick();
        ((EditText) first.findViewById(R.id.edtConnectingPipeDetail)).setText("1");
        ModuleScreens.tap(ModuleScreens.onWindow(first.findViewById(R.id.tvNext))); // steps 1 and 3 go on by their Next

        // One connecting pipe, then gas monitoring; a draft kept there, then the repair-work step.
        CreateManholeInspectionThirdActivity pipes = ModuleScreens.next(first, CreateManholeInspectionThirdActivity.class);
        androidx.recyclerview.widget.RecyclerView pipeRows = pipes.findViewById(R.id.rvConnecting);
        // A RecyclerView creates no child views until it is measured and laid out, so this is
        // needed before getChildAt can return the first row.
        pipeRows.measure(0, 0);
        pipeRows.layout(0, 0, 1000, 2000);
        for (int id : new int[]{R.id.txtType, R.id.txtPipeDiameter, R.id.txtDepthToBase}) ((EditText) pipeRows.getChildAt(0).findViewById(id)).setText("150");
        pipes.findViewById(R.id.btn_onConnectingAddMoreItemClick).performClick(); // a second pipe, left empty, is asked for
        pipes.findViewById(R.id.tvNext).performClick();
        // The second, empty row added just above fails the check on its type field.
        assertEquals("Please enter type", ModuleScreens.dialogText());
        // The list is laid out again so the row added by the click exists as child 1 before its
        // fields are filled.
        pipeRows.measure(0, 0);
        pipeRows.layout(0, 0, 1000, 2000);
        for (int id : new int[]{R.id.txtType, R.id.txtPipeDiameter, R.id.txtDepthToBase}) ((EditText) pipeRows.getChildAt(1).findViewById(id)).setText("150");
        pipes.findViewById(R.id.tvNext).performClick();
        CreateManholeInspectionForthActivity gas = ModuleScreens.next(pipes, CreateManholeInspectionForthActivity.class);
        ((EditText) gas.findViewById(R.id.edtOxygen)).setText("20.9");
        gas.findViewById(R.id.radioOxygenGood).performClick();
        // The number of rows is taken before the save so the next check can show that saving the
        // reopened draft updates its row instead of adding one.
        int drafts = UMApp.getInstance().getDatabaseHelper().queryAll(ManholeInspectionModel_DB.class).size();
        gas.findViewById(R.id.tvSaveDraft).performClick();
        assertEquals("Saved as Draft.", ModuleScreens.dialogText());
        assertEquals(drafts, UMApp.getInstance().getDatabaseHelper().queryAll(ManholeInspectionModel_DB.class).size()); // the reopened draft, kept again
        com.fendevel.smartcity311.AmcRoadCheckingFormsTest.scrolledTo(gas, R.id.tvNext).performClick(); // reached by scrolling the form
        CreateManholeInspectionFiveActivity repair = ModuleScreens.next(gas, CreateManholeInspectionFiveActivity.class);
        com.fendevel.smartcity311.AmcRoadCheckingFormsTest.scrolledTo(repair, R.id.tvNext).performClick(); // with the repair card shown
        // Neither flow direction is filled yet, so the first check to fail is the "from" field.
        assertEquals("Please enter from", ModuleScreens.dialogText());
        ((EditText) repair.findViewById(R.id.edtFlowDirectionFrom)).setText("MH-1");
        ((EditText) repair.findViewById(R.id.edtFlowDirectionTo)).setText("MH-2");
        repair.findViewById(R.id.btn_takeLandmarkPicture).performClick();
        // The landmark and work-detail photos each go to their own list, and each list must show
        // one row.
        camera(repair, R.id.rvLandmark, 1);
        repair.findViewById(R.id.btn_takeWorkDetailPicture).performClick();
        camera(repair, R.id.rvDetailOfRepairWork, 1);
        repair.findViewById(R.id.tvNext).performClick();
        // With both photos taken, the remaining required answer is the 30-day repair question.
        assertEquals("Please select does it repair in 30 days?", ModuleScreens.dialogText());
        repair.findViewById(R.id.radioDoesYes).performClick(); // repaired: the repair card's remarks are kept in the draft
        ((EditText) repair.findViewById(R.id.edtCoverRemark)).setText("Cover cracked");
        ((EditText) repair.findViewById(R.id.edtCoverRepairRemark)).setText("Frame loose");
        repair.findViewById(R.id.tvSaveDraft).performClick();
        // The quotes are part of the searched text, so each remark must appear as a whole JSON
        // string value in the stored data, not as part of a longer value.
        assertTrue(UMApp.getInstance().getDatabaseHelper().queryAll(ManholeInspectionModel_DB.class).stream()
                .anyMatch(d -> d.getDataArrayList().contains("\"Cover cracked\"") && d.getDataArrayList().contains("\"Frame loose\"")));
        repair.findViewById(R.id.radioDoesNo).performClick();
        assertFalse(repair.findViewById(R.id.radioMHCleaningGood).isShown()); // not repaired: the repair work's questions hide
        repair.findViewById(R.id.tvSaveDraft).performClick();
        assertEquals("Saved as Draft.", ModuleScreens.dialogText());
        // MH-2 comes from this step and 20.9 from the gas step, so both steps' values are kept in
        // the same draft after No is chosen.
        assertTrue(UMApp.getInstance().getDatabaseHelper().queryAll(ManholeInspectionModel_DB.class).stream()
                .anyMatch(d -> d.getDataArrayList().contains("MH-2") && d.getDataArrayList().contains("20.9")));

        // The last submit asks for the current fix first; the inspection is stored, and my reports list it and open its PDF.
        FusedProvider.fix = new Location("fused");
        // The stored latitude must be 28.661, not the menu's 28.66, which shows that the submit
        // used this current fix and not the start position.
        FusedProvider.fix.setLatitude(28.661);
        FusedProvider.fix.setLongitude(77.251);
        repair.findViewById(R.id.tvNext).performClick();
        ModuleScreens.settle();
        // The submit finishes off the main thread, so the test polls the server until a record
        // holding the flow target MH-2 appears.
        TestSession.waitFor(() -> TestServer.get().records("manhole_inspections").stream().anyMatch(r -> r.toString().contains("MH-2")));
        com.google.gson.JsonObject stored = TestServer.get().records("manhole_inspections").stream().filter(r -> r.toString().contains("MH-2")).findFirst().get();
        assertEquals("28.661", stored.get("latitude").getAsString());
        assertEquals("MH-1", stored.get("manholeCode").getAsString());
        assertEquals("Good", stored.get("manholeType").getAsString()); // the type chosen
        // Three photos match the three taken on the pipe step; the "/uploads/" paths show that the
        // photos were uploaded before the record was stored.
        assertEquals(3, stored.getAsJsonArray("photos").size());
        assertTrue(stored.toString(), stored.get("photos").toString().contains("/uploads/") && stored.get("landmarkPhotos").toString().contains("/uploads/"));
        String id = stored.get("_id").getAsString();
        // 3 * 86400 = 259200, three days counted in seconds, is taken off the record's created_at.
        stored.addProperty("created_at", stored.get("created_at").getAsLong() - 3 * 86400); // made three days ago: within the list's last days
        menu.findViewById(R.id.llMyManholeInspection).performClick();
        ManholeInspectionReportActivity reports = ModuleScreens.next(menu, ManholeInspectionReportActivity.class);
        // The pull-to-refresh widget wraps the ListView that holds the adapter, so the rows are
        // read from getRefreshableView.
        ListView listed = ((com.handmark.pulltorefresh.library.PullToRefreshListView) reports.findViewById(R.id.lvForm)).getRefreshableView();
        // The list counts as loaded only when the adapter holds more than its header and footer
        // views, so at least one report row is present.
        TestSession.waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() > listed.getHeaderViewsCount() + listed.getFooterViewsCount());
        // getView at the first position after the headers builds a fresh row for the first report,
        // and its texts are checked directly.
        android.view.View row = listed.getAdapter().getView(listed.getHeaderViewsCount(), null, listed);
        assertEquals("MH-1 Good", ((android.widget.TextView) row.findViewById(R.id.txtManholeNo)).getText() + " " + ((android.widget.TextView) row.findViewById(R.id.txtManholeType)).getText());
        android.view.View shownRow = ModuleScreens.firstRowOnScreen(reports.findViewById(R.id.lvForm)); // the row as the list shows it: its road, and its photo drawn
        assertEquals("Canal Road", ((android.widget.TextView) shownRow.findViewById(R.id.txtInspectorName)).getText().toString());
        android.widget.ImageView photo = ModuleScreens.onWindow((android.widget.ImageView) shownRow.findViewById(R.id.ivPhoto));
        // The photo is loaded asynchronously, so the check waits until the ImageView holds a
        // bitmap.
        TestSession.waitFor(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        row.performClick();
        ViewReportPDFActivity pdf = ModuleScreens.next(reports, ViewReportPDFActivity.class);
        String pdfUrl = shadowOf((android.webkit.WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(pdfUrl.contains(id));
        // The test opens the PDF address itself. ISO_8859_1 maps each byte to one char, so the
        // plain-text search can run over the binary PDF without decoding errors.
        try (java.io.InputStream in = new java.net.URL(pdfUrl).openStream()) { // the report shows the type chosen
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1).contains("manholeType: Good"));
        }

        // The list's zone filter: a ward of another zone than the report's leaves it out.
        reports.findViewById(R.id.ibFilter).performClick(); // the filter button opens the panel
        assertTrue(reports.findViewById(R.id.llZone).isShown());
        reports.findViewById(R.id.llZone).performClick();
        // The zone screen is started for a result, so it is built here from the intent the reports
        // screen asked to start.
        android.content.Intent zonePick = shadowOf(reports).getNextStartedActivityForResult().intent;
        com.fendevel.smartcity311.activity.SelectZoneActivity zones = org.robolectric.Robolectric.buildActivity(com.fendevel.smartcity311.activity.SelectZoneActivity.class, zonePick).setup().get();
        android.widget.ExpandableListView zoneList = zones.findViewById(R.id.lvZones);
        android.widget.ExpandableListAdapter za = zoneList.getExpandableListAdapter();
        // Group 0 is skipped, and g moves past any group whose zone id equals the report's, so it
        // ends on the first group from 1 with another zone. If group 1 is already another zone, g
        // stays 1.
        int g = 1;
        while (((com.fendevel.smartcity311.model.Zone) za.getGroup(g)).getZoneId().equals(stored.get("zone_id").getAsString())) g++;
        for (int z = 1; z < za.getGroupCount(); z++) for (int c = 0; c < za.getChildrenCount(z); c++) { // only the first ward of that zone
            // A click toggles a ward's filter, so only wards whose state differs from the wanted
            // one are clicked, which leaves just the first ward of group g selected.
            if (((com.fendevel.smartcity311.model.Ward) za.getChild(z, c)).isFiltered() != (z == g && c == 0))
                zoneList.performItemClick(null, zoneList.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(z, c)), 0);
        }
        zones.findViewById(R.id.btnDone).performClick();
        TestSession.waitFor(zones::isFinishing);
        // back returns the finished zone screen's result to the reports screen, and the pull below
        // reloads the list with the new filter.
        ModuleScreens.back(zones, reports);
        com.handmark.pulltorefresh.library.PullToRefreshListView pull = reports.findViewById(R.id.lvForm);
        ModuleScreens.pull(pull);
        // The empty-list view appears only when the filter leaves out the one report, since its
        // ward belongs to another zone.
        TestSession.waitFor(() -> reports.findViewById(R.id.lNoIssues).getVisibility() == android.view.View.VISIBLE);

        // The submitted draft has left my drafts: "No Issues" shows.
        ModuleScreens.tap(ModuleScreens.onWindow(menu.findViewById(R.id.llMyDraftInspection)));
        ManholeInspectionDraftReportActivity noDrafts = ModuleScreens.next(menu, ManholeInspectionDraftReportActivity.class);
        ModuleScreens.onWindow(noDrafts.findViewById(R.id.tvNoIssues));
        // The draft that was submitted is gone, so the drafts list shows its empty text once.
        assertEquals(1, ModuleScreens.shown(noDrafts, "No Issues"));
    }

    /** Hands the camera screen's result (a photo written where the screen asked) back, and waits for the compressed preview. */
    static void camera(android.app.Activity screen, int list, int count) throws Exception {
        // The screen's camera request is read from the activities it asked to start, and it must
        // be an image-capture intent.
        android.content.Intent shot = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The sample photo is copied to the path the screen reads its capture from, because the
        // result below carries no data and the screen reads the file itself.
        java.nio.file.Files.copy(new java.io.File(ModuleScreens.photo()).toPath(), new java.io.File(app.util.DateFormats.pendingDate).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(shot, android.app.Activity.RESULT_OK, null);
        androidx.recyclerview.widget.RecyclerView rv = screen.findViewById(list);
        // Compression runs off the main thread, so the check polls until the adapter holds count
        // items. Idling the main looper then lets the list lay out its rows before they are
        // counted.
        TestSession.waitFor(() -> rv.getAdapter().getItemCount() == count);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("photo rows shown", count, rv.getChildCount()); // each photo taken shows as a row of its list
    }
}
