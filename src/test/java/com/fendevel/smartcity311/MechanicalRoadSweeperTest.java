/*
 * Drives the mechanical road sweeper screens end to end under Robolectric against a test server
 * whose stored records the assertions read. The camera helper answers each photo request with a
 * copied fixture file. startShift signs an officer in, fills and submits the start-of-shift form,
 * waits for the server record and the message dialog, and returns the menu. One test runs two
 * officers' shifts, checks the list holds only the second officer's report, submits the
 * end-of-shift form from that row, then filters and resets the list. The other test reads the
 * fields of the last record sent.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.mechanicalRoadSweeper.CreateMechanicalRoadSweeperReportActivity;
import com.fendevel.smartcity311.fieldapp.mechanicalRoadSweeper.EndShiftMechanicalRoadSweeperFormActivity;
import com.fendevel.smartcity311.fieldapp.mechanicalRoadSweeper.MechanicalRoadSweeperMenuActivity;
import com.fendevel.smartcity311.fieldapp.mechanicalRoadSweeper.MechanicalRoadSweeperReportListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import app.util.DateFormats;

/** Mechanical road sweeper: start-of-shift report, then my reports, then the end-of-shift form from the list. */
@RunWith(RobolectricTestRunner.class)
public class MechanicalRoadSweeperTest {

    /** Takes a photo the way the system camera does: writes the file the screen handed over and returns OK. */
    private static void camera(Activity screen) throws Exception {
        // Takes the next activity the screen started for a result, so this must be called right
        // after a click that launches the camera and before any other launch.
        Intent cam = shadowOf(screen).getNextStartedActivityForResult().intent;
        // REPLACE_EXISTING lets the second and later photos overwrite the file left by the first;
        // without it Files.copy throws FileAlreadyExistsException.
        Files.copy(Paths.get(ModuleScreens.photo()), Paths.get(DateFormats.pendingDate), StandardCopyOption.REPLACE_EXISTING);
        // Delivers RESULT_OK with an empty Intent against the same request intent, so the screen
        // handles it as the answer to that request.
        shadowOf(screen).receiveResult(cam, Activity.RESULT_OK, new Intent());
    }

    /** Signs EMAIL in and sends a start-of-shift report from the sweeper menu, which it returns. */
    private static MechanicalRoadSweeperMenuActivity startShift(String email) throws Exception {
        // The module key "mechnical_sweeper" is passed exactly as spelled here.
        MechanicalRoadSweeperMenuActivity menu = ModuleScreens.openMenu(email, "mechnical_sweeper", MechanicalRoadSweeperMenuActivity.class);
        menu.findViewById(R.id.llCreateNewReport).performClick();
        CreateMechanicalRoadSweeperReportActivity start = ModuleScreens.next(menu, CreateMechanicalRoadSweeperReportActivity.class);
        Location fix = new Location("fused");
        fix.setLatitude(28.71);
        fix.setLongitude(77.11);
        // The fix at 28.71, 77.11 is handed straight to the screen's listener, so no location
        // provider has to report one.
        start.onLocationChanged(fix);
        assertEquals("Driver photo", ModuleScreens.caption(ModuleScreens.onWindow(start.findViewById(R.id.imgAddDriverPhoto)))); // each plus says which photo it takes
        start.findViewById(R.id.imgAddDriverPhoto).performClick();
        camera(start);
        // Polls until the plus button is hidden before the next photo is requested, so each camera
        // call pairs with its own launch.
        TestSession.waitFor(() -> start.findViewById(R.id.addBtnDriver).getVisibility() == android.view.View.GONE);
        assertEquals("Front panel photo", ModuleScreens.caption(ModuleScreens.onWindow(start.findViewById(R.id.imgAddFrontPanelPhoto))));
        start.findViewById(R.id.imgAddFrontPanelPhoto).performClick();
        camera(start);
        TestSession.waitFor(() -> start.findViewById(R.id.addBtnFrontPanel).getVisibility() == android.view.View.GONE);
        ((TextView) start.findViewById(R.id.txtTimeOfStartShift)).setText("06:00");
        ((Spinner) start.findViewById(R.id.spinnerConditionLeftBrush)).setSelection(1);
        ((Spinner) start.findViewById(R.id.spinnerConditionRightBrush)).setSelection(1);
        ((TextView) start.findViewById(R.id.txtDustDumpedLast)).setText("05:30");
        ((EditText) start.findViewById(R.id.txtBrushChangesDay)).setText("47");
        ((EditText) start.findViewById(R.id.txtFrequencyOfBrushBeing)).setText("2");
        ((Spinner) start.findViewById(R.id.spinnerRateVehicle)).setSelection(1);
        // Selects No for sprinkling and checks that the question text returned for that choice
        // matches.
        assertEquals("Is sprinkling happening?", ModuleScreens.answer(start.findViewById(R.id.imgIsSprinklingHappenNo), "No"));
        // Runs pending main-thread work so the form state is settled before the submit click.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Counting first makes the wait relative: on the second call of this helper before is 1
        // and the wait needs 2 records.
        int before = TestServer.get().records("mechanical_sweeping_reports").size();
        start.findViewById(R.id.btn_onSubmitClick).performClick();
        TestSession.waitFor(() -> TestServer.get().records("mechanical_sweeping_reports").size() > before);
        // The record arriving is not enough; the dialog whose OK button is clicked next only
        // appears once the screen handles the response.
        TestSession.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.dialog.MessageDialog);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // the sent report's OK reopens the menu, titled as its own
        assertEquals("Mechanical Sweeper", ((TextView) ModuleScreens.next(start, MechanicalRoadSweeperMenuActivity.class).findViewById(R.id.tfTitle)).getText().toString());
        return menu;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: each photo's caption is read on the window
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShiftListAndEndShift() throws Exception {
        // Leaves a record on the server from a different email, so the count of exactly 1 below
        // shows the list keeps only the signed-in officer's reports.
        startShift("sweeper2@example.org"); // another officer's shift, not in my reports
        MechanicalRoadSweeperMenuActivity menu = startShift("sweeper1@example.org");
        menu.findViewById(R.id.llMyReports).performClick();
        MechanicalRoadSweeperReportListActivity list = ModuleScreens.next(menu, MechanicalRoadSweeperReportListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        // Waits until the adapter has at least one data row beyond its header and footer views.
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The first data row sits at the header count, so that is the position asked for.
        android.view.View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        com.google.gson.JsonObject ward = TestServer.get().records("wards").get(0); // the ward the officer signed up in (ModuleScreens.openMenu)
        // The expected text joins the ward's zone_name and name with " / ", read as shown on the
        // window.
        assertEquals(ward.get("zone_name").getAsString() + " / " + ward.get("name").getAsString(),
                ((TextView) ModuleScreens.onWindow(ModuleScreens.firstRowOnScreen(list.findViewById(R.id.lvForm)).findViewById(R.id.tvZoneWard))).getText().toString());
        row.findViewById(R.id.tvEndShift).performClick();
        // The end-of-shift screen opened from the list row is the one the rest of this test fills.
        EndShiftMechanicalRoadSweeperFormActivity end = ModuleScreens.next(list, EndShiftMechanicalRoadSweeperFormActivity.class);
        assertEquals("Front panel photo", ModuleScreens.caption(ModuleScreens.onWindow(end.findViewById(R.id.imgAddFrontPanelPhoto))));
        end.findViewById(R.id.imgAddFrontPanelPhoto).performClick();
        camera(end);
        TestSession.waitFor(() -> end.findViewById(R.id.addBtnFrontPanel).getVisibility() == android.view.View.GONE);
        ((TextView) end.findViewById(R.id.txtTimeOfEndShift)).setText("14:00");
        ((Spinner) end.findViewById(R.id.spinnerShiftTime)).setSelection(1);
        ((Spinner) end.findViewById(R.id.spinnerPetrolStation)).setSelection(1);
        // Eight numeric hour, minute and quantity fields, each set to "3" by the loop below.
        int[] ids = {R.id.txtDieselTaken, R.id.txtDumpingGround, R.id.txtDustDumpingHR, R.id.txtDustDumpingMin,
                R.id.txtRefulingHR, R.id.txtRefulingMin, R.id.txtMRSHR, R.id.txtMRSMin};
        for (int id : ids) ((EditText) end.findViewById(id)).setText("3");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        end.findViewById(R.id.btn_onSubmitClick).performClick();
        // The end time typed above, 14:00, shows up in the serialized records only once the
        // end-of-shift submit reaches the server.
        TestSession.waitFor(() -> TestServer.get().records("mechanical_sweeping_reports").toString().contains("14:00"));
        // the filter button opens the panel: a past range in its date rows leaves the list empty
        list.findViewById(R.id.ibFilter).performClick();
        ModuleScreens.pastDays(list, list.findViewById(R.id.lvForm));
        // With a past date range the adapter has no data rows left besides its header and footer
        // views.
        assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertEquals(1, ModuleScreens.shown(list, "Show all reports")); // a tap on the empty list resets the filter
        ModuleScreens.tap(list.findViewById(R.id.lNoIssues));
        // A pull to refresh after the reset must bring the single report back, which the next wait
        // checks.
        ModuleScreens.pull((PullToRefreshListView) list.findViewById(R.id.lvForm));
        TestSession.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
    }

    /** The start-of-shift report sends the brush changes per day typed beside the brush-change frequency. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShiftSendsBrushChangesPerDay() throws Exception {
        startShift("sweeper3@example.org");
        // The last record in the list is the one this call of startShift sent.
        java.util.List<com.google.gson.JsonObject> sent = TestServer.get().records("mechanical_sweeping_reports");
        // no_of_days carries the brush-change frequency typed as "2".
        assertEquals("2", sent.get(sent.size() - 1).get("no_of_days").getAsString()); // the frequency, as before
        // brush_changes_per_day carries the "47" typed in txtBrushChangesDay.
        assertEquals("47", sent.get(sent.size() - 1).get("brush_changes_per_day").getAsString()); // and the brush changes per day
    }
}
