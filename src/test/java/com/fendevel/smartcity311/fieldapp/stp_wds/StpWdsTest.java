/*
 * Runs the STP/WDS module's inspection flows under Robolectric against the test server. Each form
 * opens the same way: a menu click, then gpsFix answers the location request the menu starts, then
 * ModuleScreens.next takes the form. The record helper finds a submitted inspection in
 * wds_stp_inspections by station name, and submitStp combines these to submit an STP with fixed
 * readings and wait for it. The tests check the stored fields, the report PDF fetched from the
 * WebView's URL, the location dialog shown when providers are off, and the staff, mine and WDS
 * lists. The rows and stations helpers read those lists while skipping header and footer views.
 */
package com.fendevel.smartcity311.fieldapp.stp_wds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.NewSTPInspectionActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.NewWdsInspectionFormActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.StpWdsInspectionListActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.StpWdsMenuActivity;
import com.fendevel.smartcity311.model.stp_wds.StpWdsReportListResponse;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** New WDS and STP inspections (after the GPS hub) are submitted; the lists (mine, staff) filter and open the PDF. */
@RunWith(RobolectricTestRunner.class)
public class StpWdsTest {

    /** Hands the GPS hub's fix back to the menu, which then opens the form. */
    private static void gpsFix(StpWdsMenuActivity menu) {
        // Takes the next activity the menu started for a result, so any earlier pending starts
        // must already be consumed; the location-off test drains them for this reason.
        Intent gps = shadowOf(menu).getNextStartedActivityForResult().intent;
        // The "type" extra marks the started screen as a location request.
        assertEquals("get_location", gps.getStringExtra("type"));
        Location fix = new Location("gps");
        fix.setLatitude(23.02);
        fix.setLongitude(72.57);
        // The fix comes back under "extra.location"; its coordinates reappear as strings in the
        // stored record, longitude in the WDS test and latitude in the STP test.
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", fix));
    }

    /**
     * Returns the first record whose station_name matches, or null, so it can serve as a waitFor
     * condition; each test uses its own station names to keep the match unambiguous.
     */
    private static JsonObject record(String station) throws Exception {
        for (JsonObject r : TestServer.get().records("wds_stp_inspections")) {
            if (r.has("station_name") && station.equals(r.get("station_name").getAsString())) return r;
        }
        return null;
    }

    private static void submitStp(StpWdsMenuActivity menu, String station) throws Exception {
        menu.findViewById(R.id.llNewSTPInspection).performClick();
        gpsFix(menu);
        NewSTPInspectionActivity form = ModuleScreens.next(menu, NewSTPInspectionActivity.class);
        // An empty form is refused with one generic message, not a per-field one.
        form.findViewById(R.id.btn_onSubmitClick).performClick();
        assertEquals("Please fill up all the details", ModuleScreens.dialogText());
        ((EditText) form.findViewById(R.id.txtDrainageStationName)).setText(station);
        ((Spinner) form.findViewById(R.id.spinnerShaikshanikLayakat)).setSelection(1);
        // Five numeric fields, all set to "4"; ModuleScreens.settle below runs before the submit.
        int[] numbers = {R.id.txtSampLevel, R.id.txtPumpingFlow, R.id.txtTotalPump, R.id.txtPumpWorkingOnVisit, R.id.txtAmountOfYesterdaysPumping};
        for (int id : numbers) ((EditText) form.findViewById(id)).setText("4");
        ModuleScreens.settle();
        form.findViewById(R.id.btn_onSubmitClick).performClick();
        // submitStp returns only once the server holds the record, so callers can read it right
        // away.
        TestSession.waitFor(() -> record(station) != null);
    }

    @Test
    public void newWdsInspectionIsSubmittedAfterTheGpsHub() throws Exception {
        TestServer.get().seedReferenceData();
        StpWdsMenuActivity menu = ModuleScreens.openMenu("wds1@example.org", "stp_wds", StpWdsMenuActivity.class);
        menu.findViewById(R.id.llNewWDSInspection).performClick();
        gpsFix(menu);
        NewWdsInspectionFormActivity form = ModuleScreens.next(menu, NewWdsInspectionFormActivity.class);
        ((EditText) form.findViewById(R.id.txtWaterDistributorName)).setText("Naroda WDS");
        ((Spinner) form.findViewById(R.id.spinnerShaikshanikLayakat)).setSelection(1);
        // The arrays are index-matched: numbers[i] receives readings[i], so both need the same
        // length, and the PDF check later expects these same values.
        int[] numbers = {R.id.txtSampLevel, R.id.txtIncomingFlow, R.id.txtOutgoingFlow, R.id.txtChlorine, R.id.txtPressure, R.id.txtTurbidity};
        String[] readings = {"3", "300", "280", "0.5", "2", "1"};
        for (int i = 0; i < numbers.length; i++) ((EditText) form.findViewById(numbers[i])).setText(readings[i]);
        ModuleScreens.settle();
        form.findViewById(R.id.btn_onSubmitClick).performClick();
        // The six readings alone are not enough; pH is still missing.
        assertEquals("Please fill up all the details", ModuleScreens.dialogText()); // no pH yet
        ((EditText) form.findViewById(R.id.txtPH)).setText("7.2");
        // Each yes/no pair shows its question, and the tapped answer's placeholder shows it chosen.
        assertEquals("Operator present?", ModuleScreens.answer(form.findViewById(R.id.imgOperateNo), "No"));
        form.findViewById(R.id.btn_onSubmitClick).performClick();
        TestSession.waitFor(() -> record("Naroda WDS") != null);
        JsonObject rec = record("Naroda WDS");
        // report_type distinguishes the forms: "1" for this WDS inspection, and "2" for the STP
        // one in the list test.
        assertEquals("1", rec.get("report_type").getAsString());
        assertEquals("No", rec.get("is_operator_present").getAsString());
        assertEquals("72.57", rec.get("longitude").getAsString());
        assertFalse(rec.has("zone_id")); // the outgoing flow is no zone
        assertEquals(((Spinner) form.findViewById(R.id.spinnerShaikshanikLayakat)).getSelectedItem(), rec.get("education").getAsString()); // the Gujarati choice as picked

        // My WDS list opens the report, which prints the readings by their names.
        menu.findViewById(R.id.llMyWDSInspection).performClick();
        StpWdsInspectionListActivity mine = ModuleScreens.next(menu, StpWdsInspectionListActivity.class);
        TestSession.waitFor(() -> stations(mine).contains("Naroda WDS"));
        // stations holds only content rows, so adding the header count converts its index to the
        // ListView position that performItemClick expects.
        rows(mine).performItemClick(null, stations(mine).indexOf("Naroda WDS") + rows(mine).getHeaderViewsCount(), 0);
        String url = shadowOf((WebView) ModuleScreens.next(mine, ViewReportPDFActivity.class).findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            String printed = new String(in.readAllBytes(), "ISO-8859-1");
            // Each reading must be printed as "name: value"; the expected pair is also the
            // assertion message.
            for (String named : new String[]{"incoming_flow: 300", "outgoing_flow: 280", "chlorine: 0.5", "pressure: 2", "turbidity: 1", "ph: 7.2"})
                assertTrue(named, printed.contains(named));
        }
    }

    private static ListView rows(StpWdsInspectionListActivity list) {
        // The pull-to-refresh wrapper holds the real ListView, which carries the adapter and
        // header counts.
        return ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
    }

    private static List<String> stations(StpWdsInspectionListActivity list) {
        ListView lv = rows(list);
        List<String> out = new ArrayList<>();
        // A missing adapter gives an empty list, so contains checks stay false and waitFor keeps
        // polling.
        if (lv.getAdapter() == null) return out;
        // The bounds skip header and footer views, so each item in between can be cast to a
        // WdsStpInspection row.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(((StpWdsReportListResponse.WdsStpInspection) lv.getAdapter().getItem(i)).getStation_name());
        }
        return out;
    }

    /** With location off, New STP asks for it first (no GPS hub yet), and the dialog's OK goes on to the GPS hub and the form. */
    @Test
    public void newStpWithLocationOffGoesOnAfterTheLocationDialog() throws Exception {
        TestServer.get().seedReferenceData();
        StpWdsMenuActivity menu = ModuleScreens.openMenu("stp.nolocation@example.org", "stp_wds", StpWdsMenuActivity.class);
        LocationManager lm = (LocationManager) menu.getSystemService(Context.LOCATION_SERVICE);
        // Both GPS and network providers are turned off, so the menu sees location as unavailable.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        while (shadowOf(menu).getNextStartedActivityForResult() != null) ; // the screens started on the way here
        menu.findViewById(R.id.llNewSTPInspection).performClick();
        // The first start after the click must be the LocationDialog, not the GPS hub.
        Intent dialog = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(LocationDialog.class.getName(), dialog.getComponent().getClassName());
        assertNull(shadowOf(menu).getNextStartedActivityForResult()); // no GPS hub while location is off
        // GPS is re-enabled before the dialog's OK, so the menu can go on to the GPS hub that
        // gpsFix answers.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(menu).receiveResult(dialog, Activity.RESULT_OK, new Intent());
        gpsFix(menu);
        ModuleScreens.next(menu, NewSTPInspectionActivity.class);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void stpListsShowMineOrStaffFilterByDateAndOpenThePdf() throws Exception {
        TestServer.get().seedReferenceData();
        StpWdsMenuActivity other = ModuleScreens.openMenu("stplist.other@example.org", "stp_wds", StpWdsMenuActivity.class);
        // A second user's STP gives the staff list a row that the user's own list must leave out.
        submitStp(other, "Pirana STP");
        shadowOf(other).clearNextStartedActivities(); // what the home started besides: the next sign-in reads the first screen started
        StpWdsMenuActivity menu = ModuleScreens.openMenu("stplist@example.org", "stp_wds", StpWdsMenuActivity.class);
        submitStp(menu, "Jaspur STP");
        JsonObject rec = record("Jaspur STP");
        // report_type "2" marks the STP form, and the latitude is the one gpsFix supplied.
        assertEquals("2", rec.get("report_type").getAsString());
        assertEquals("23.02", rec.get("latitude").getAsString());

        menu.findViewById(R.id.llSTPInspection).performClick();
        StpWdsInspectionListActivity staff = ModuleScreens.next(menu, StpWdsInspectionListActivity.class);
        // The staff list shows both users' STP inspections.
        TestSession.waitFor(() -> stations(staff).contains("Jaspur STP") && stations(staff).contains("Pirana STP"));
        menu.findViewById(R.id.llWDSInspection).performClick();
        StpWdsInspectionListActivity wds = ModuleScreens.next(menu, StpWdsInspectionListActivity.class);
        // The WDS list has no expected row to wait for, so the test waits for its progress bar to
        // hide before asserting the STP is absent.
        TestSession.waitFor(() -> wds.findViewById(R.id.issuesProgressBar).getVisibility() == View.GONE);
        assertFalse(stations(wds).contains("Jaspur STP"));

        menu.findViewById(R.id.llMySTPInspection).performClick();
        StpWdsInspectionListActivity mine = ModuleScreens.next(menu, StpWdsInspectionListActivity.class);
        TestSession.waitFor(() -> stations(mine).contains("Jaspur STP"));
        // The user's own list leaves out the other user's inspection.
        assertFalse(stations(mine).contains("Pirana STP"));

        // A row opens the inspection's PDF from the stand-in.
        int at = stations(mine).indexOf("Jaspur STP") + rows(mine).getHeaderViewsCount();
        // The position includes the header views, as performItemClick works on ListView positions.
        rows(mine).performItemClick(null, at, 0);
        ViewReportPDFActivity pdf = ModuleScreens.next(mine, ViewReportPDFActivity.class);
        String url = shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "ISO-8859-1").contains("Jaspur STP"));
        }

        // A date range a month back, picked in the panel the filter button opens, leaves the list empty.
        mine.findViewById(R.id.ibFilter).performClick();
        assertTrue(mine.findViewById(R.id.tfStartDate).isShown());
        // The range runs from 40 to 35 days ago, wholly before today's submissions, so nothing
        // should match it.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -40);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DATE, -35);
        // Calendar.MONTH is 0-based and is passed on unchanged, so pickDate takes the same
        // convention.
        com.fendevel.smartcity311.LeaveTest.pickDate(mine, R.id.llStartDate, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE));
        com.fendevel.smartcity311.LeaveTest.pickDate(mine, R.id.llEndDate, to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DATE));
        mine.findViewById(R.id.btnDone).performClick();
        PullToRefreshListView list = mine.findViewById(R.id.lvForm);
        // Done only sets the range; the pull makes the list fetch again with it.
        ModuleScreens.pull(list);
        TestSession.waitFor(() -> stations(mine).isEmpty() && mine.findViewById(R.id.lNoIssues).getVisibility() == View.VISIBLE);
        assertEquals(1, ModuleScreens.shown(mine, "Show all inspections")); // a tap on the empty list resets the filter
        // Tapping the empty-list view clears the range, and the next pull brings the inspection
        // back.
        ModuleScreens.tap(mine.findViewById(R.id.lNoIssues));
        ModuleScreens.pull(list);
        TestSession.waitFor(() -> stations(mine).contains("Jaspur STP"));
    }
}
