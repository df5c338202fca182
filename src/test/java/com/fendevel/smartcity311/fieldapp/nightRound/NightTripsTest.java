/*
 * Exercises the night-round trip lists and the other menu entries under Robolectric: open and
 * completed trips, trip detail and its PDF, adding a problem to an open trip, closing it,
 * e-mailing reports, tasks and statistics. newTrip records each trip through
 * NightRoundTest.answerAndSubmit and returns the id of the newest night_inspections record. row
 * then asks a list's adapter for that id's item rather than reading on-screen children, so rows
 * can be checked without a layout pass. tripRecord reads a record back so that steps can wait for
 * its status or answer count to change on the server.
 */
package com.fendevel.smartcity311.fieldapp.nightRound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.webkit.WebView;

import com.fendevel.smartcity311.LeaveTest;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.allaren.DateSelectionActivity;
import com.fendevel.smartcity311.fieldapp.allaren.ViewAllaRenStatActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightReportDetailActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightReportListActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundCategoryActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundMenuActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.SelectZoneSingleActivity;
import com.google.gson.JsonObject;
import com.fendevel.smartcity311.model.NightInspectionReportResult;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import java.io.InputStream;
import java.net.URL;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** My trips (detail, PDF, another problem, close, e-mail); tasks, duties and statistics from the menu. */
@RunWith(RobolectricTestRunner.class)
public class NightTripsTest {

    /** The row of trip ID in LIST (built by the list's adapter), or null while it is not listed. */
    private static View row(NightReportListActivity list, String id) {
        // Passes null as the recycled view, so the adapter builds a fresh row.
        return row(list, id, null);
    }

    /** As row, binding the trip into the row view RECYCLED (null for a new one), as the list does when it scrolls. */
    private static View row(NightReportListActivity list, String id, View recycled) {
        // PullToRefreshListView wraps a plain ListView, and the adapter and header counts are read
        // from that inner view.
        ListView trips = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        ListAdapter adapter = trips.getAdapter();
        // When a ListView has headers or footers, getAdapter returns a wrapper whose positions
        // include them. The loop therefore runs from the header count to count minus footers; with
        // one header and two trips the count is 3 and i takes 1 and 2. A null adapter (nothing
        // loaded yet) yields null, which waitFor polls on.
        for (int i = trips.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - trips.getFooterViewsCount(); i++) {
            // getView with a recycled view rebinds that view to this trip, as the list does when
            // it scrolls.
            if (id.equals(((NightInspectionReportResult.NightInspectionsArray) adapter.getItem(i)).get_id())) return adapter.getView(i, recycled, trips);
        }
        return null;
    }

    /** Records a trip in the first zone's first ward through the menu's screens; returns its id. */
    private static String newTrip(NightRoundMenuActivity menu) throws Exception {
        // The record count is taken before the submit, so the wait below ends only once a new
        // record has arrived.
        int before = TestServer.get().records("night_inspections").size();
        menu.findViewById(R.id.llNewNightRoundReport).performClick();
        SelectZoneSingleActivity zone = ModuleScreens.next(menu, SelectZoneSingleActivity.class);
        ((Spinner) zone.findViewById(R.id.spZone)).setSelection(1);
        ModuleScreens.settle();
        ((Spinner) zone.findViewById(R.id.spWard)).setSelection(1);
        ModuleScreens.settle();
        zone.findViewById(R.id.btn_onDoneClick).performClick();
        NightRoundTest.answerAndSubmit(ModuleScreens.next(zone, NightRoundCategoryActivity.class));
        TestSession.waitFor(() -> TestServer.get().records("night_inspections").size() > before);
        // Clearing leaves the menu's queue of started activities holding only what the next menu
        // click starts.
        shadowOf(menu).clearNextStartedActivities(); // the screens the submit opened afterwards
        java.util.List<JsonObject> all = TestServer.get().records("night_inspections");
        // The last record in the server's list is taken as the trip just submitted.
        return all.get(all.size() - 1).get("_id").getAsString();
    }

    private static JsonObject tripRecord(String id) throws Exception {
        // Linear scan by _id; returns null when no record has that id.
        for (JsonObject t : TestServer.get().records("night_inspections")) if (id.equals(t.get("_id").getAsString())) return t;
        return null;
    }

    /**
     * One user records two trips while another user records one; each list screen is then checked
     * against those ids.
     */
    @Test
    public void myOpenTripOpensItsDetailAndPdfClosesAndIsMailed() throws Exception {
        TestServer.get().seedReferenceData();
        // Another user's trip, which must not appear in this user's open trips.
        String others = newTrip(ModuleScreens.openMenu("trips1.other@example.org", "night_round_parent", NightRoundMenuActivity.class));
        NightRoundMenuActivity menu = ModuleScreens.openMenu("trips1@example.org", "night_round_parent", NightRoundMenuActivity.class);
        String closing = newTrip(menu);
        // closing is later closed and mailed stays open, so each list can be told apart by which
        // id it shows.
        String mailed = newTrip(menu);

        menu.findViewById(R.id.llMyOpenTrips).performClick();
        NightReportListActivity open = ModuleScreens.next(menu, NightReportListActivity.class);
        // The list loads from the server, so the test waits until the adapter holds the trip.
        TestSession.waitFor(() -> row(open, closing) != null);
        assertNull(row(open, others));
        View row = row(open, closing);
        row.performClick();
        NightReportDetailActivity detail = ModuleScreens.next(open, NightReportDetailActivity.class);
        detail.findViewById(R.id.imgSendMail).performClick();
        ViewReportPDFActivity pdf = ModuleScreens.next(detail, ViewReportPDFActivity.class);
        // The PDF URL that the WebView loaded is fetched directly. The bytes are decoded as
        // ISO-8859-1, which maps every byte to one character, so a text search for "Ward 1" works
        // on binary PDF data.
        String url = org.robolectric.Shadows.shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "ISO-8859-1").contains("Ward 1"));
        }

        // Another problem added to the open trip joins that trip.
        row.findViewById(R.id.btnAddAnotherProblem).performClick();
        NightRoundCategoryActivity category = ModuleScreens.next(open, NightRoundCategoryActivity.class);
        NightRoundTest.answerAndSubmit(category);
        // Two answers mean that the problem from newTrip and the one just added are on the same
        // trip record.
        TestSession.waitFor(() -> tripRecord(closing).getAsJsonArray("answers").size() == 2);

        // Closing the trip: it leaves my open trips and shows in my completed trips.
        row.findViewById(R.id.btnCloseTrip).performClick();
        // The right button of the confirm dialog accepts the close, and the wait ends once the
        // server status reads "Closed".
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> "Closed".equals(tripRecord(closing).get("status").getAsString()));
        menu.findViewById(R.id.llMyCompletedTrips).performClick();
        NightReportListActivity completed = ModuleScreens.next(menu, NightReportListActivity.class);
        TestSession.waitFor(() -> row(completed, closing) != null);
        // mailed was never closed, so it must be absent from completed trips.
        assertNull(row(completed, mailed));

        // E-mail selected night reports.
        menu.findViewById(R.id.llSendMail).performClick();
        NightReportListActivity mail = ModuleScreens.next(menu, NightReportListActivity.class);
        TestSession.waitFor(() -> row(mail, mailed) != null);
        mail.findViewById(R.id.btn_onSendEmailReportsClick).performClick();
        // Sending with nothing ticked must raise the no-selection alert and start no mail screen.
        assertTrue(ModuleScreens.dialogText().startsWith("You haven't selected any report"));
        // The mailed trip's checkbox is ticked on a row taken from the adapter.
        row(mail, mailed).findViewById(R.id.cbSendMail).performClick();
        mail.findViewById(R.id.btn_onSendEmailReportsClick).performClick();
        RCFSendMailActivity send = ModuleScreens.next(mail, RCFSendMailActivity.class);
        ((EditText) send.findViewById(R.id.editEmail)).setText("night.chief@example.org");
        int before = TestServer.get().records("report_mails").size();
        send.findViewById(R.id.btnClickSendReport).performClick();
        TestSession.waitFor(() -> TestServer.get().records("report_mails").size() > before);
        // The first mail record added after the count taken at before is read, and it must name
        // the ticked trip and the typed address.
        JsonObject sent = TestServer.get().records("report_mails").get(before);
        assertEquals(mailed, sent.get("record_id").getAsString());
        assertEquals("night.chief@example.org", sent.get("email").getAsString());

        // The list's filter button opens its filter panel; a past range empties the list, whose empty view shows all on a tap.
        mail.findViewById(R.id.ibFilter).performClick();
        assertTrue(mail.findViewById(R.id.tfStartDate).isShown());
        PullToRefreshListView pull = mail.findViewById(R.id.lvForm);
        // A range in the past leaves no trips, so the wait ends when mailed's row is gone.
        ModuleScreens.pastDays(mail, pull);
        TestSession.waitFor(() -> row(mail, mailed) == null);
        // The empty view must show "Show all trips" exactly once.
        assertEquals(1, ModuleScreens.shown(mail, "Show all trips"));
        ModuleScreens.tap(mail.findViewById(R.id.lNoIssues));
        // After tapping the empty view, a pull to refresh reloads, and mailed's row must return.
        ModuleScreens.pull(pull);
        TestSession.waitFor(() -> row(mail, mailed) != null);
        // Its back arrow leaves.
        mail.findViewById(R.id.ivBack).performClick();
        assertTrue(mail.isFinishing());
    }

    /**
     * The custom date range's controls sit below the date choices, so a 360x640 dp screen with
     * native graphics is used to check that they are reached on the window.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: a custom range's days and Apply Filter are reached below the date choices
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addTaskAndStatisticsOpenFromTheMenu() throws Exception {
        TestServer.get().seedReferenceData();
        NightRoundMenuActivity menu = ModuleScreens.openMenu("trips2@example.org", "night_round_parent", NightRoundMenuActivity.class);
        menu.findViewById(R.id.llAddNewTask).performClick();
        SelectZoneSingleActivity zone = ModuleScreens.next(menu, SelectZoneSingleActivity.class);
        ((android.widget.Spinner) zone.findViewById(R.id.spZone)).setSelection(1);
        ModuleScreens.settle();
        ((android.widget.Spinner) zone.findViewById(R.id.spWard)).setSelection(1);
        ModuleScreens.settle();
        zone.findViewById(R.id.btn_onDoneClick).performClick();
        NightRoundCategoryActivity category = ModuleScreens.next(zone, NightRoundCategoryActivity.class);
        // Add task starts the same zone and category screens, and the category screen must get the
        // withoutMoreTak extra.
        assertTrue(category.getIntent().hasExtra("withoutMoreTak"));
        menu.findViewById(R.id.llInProgressIssues).performClick();
        ListView stats = ModuleScreens.next(menu, ViewAllaRenStatActivity.class).findViewById(R.id.lvStatistics);
        // The statistics list must load more than one entry from the server.
        TestSession.waitFor(() -> stats.getAdapter() != null && stats.getAdapter().getCount() > 1);
        menu.findViewById(R.id.llUnAssigned).performClick();
        DateSelectionActivity dates = ModuleScreens.next(menu, DateSelectionActivity.class);
        // The unassigned entry passes type "unassigned" to the date selection screen.
        assertEquals("unassigned", dates.getIntent().getStringExtra("type"));
        ListView choices = dates.findViewById(R.id.lvDate);
        // The seventh choice (index 6) must read "Custom range", and it is clicked at that same
        // position.
        View custom = ModuleScreens.onWindow(choices.getChildAt(6));
        assertTrue(ModuleScreens.reads(custom, "Custom range"));
        choices.performItemClick(custom, 6, 0);
        ModuleScreens.onWindow(dates.findViewById(R.id.llStartDate));
        // The start date is set through LeaveTest's date-picker helper.
        LeaveTest.pickDate(dates, R.id.llStartDate, 2020, 0, 1);
        ModuleScreens.tap(ModuleScreens.onWindow(dates.findViewById(R.id.btn_onApplyFilterClicked)));
        // Apply Filter must start the statistics screen with manual_filter true.
        assertTrue(ModuleScreens.started(dates, ViewAllaRenStatActivity.class).getBooleanExtra("manual_filter", false));
    }

    /** E-mail selection: a ticked trip's row, reused for another trip as the list scrolls, shows that trip unticked, and the ticked trip stays ticked. */
    @Test
    public void mailTickFollowsTheTripNotTheRow() throws Exception {
        TestServer.get().seedReferenceData();
        NightRoundMenuActivity menu = ModuleScreens.openMenu("trips3@example.org", "night_round_parent", NightRoundMenuActivity.class);
        // Two trips, so one trip's row view can be rebound to the other.
        String ticked = newTrip(menu), other = newTrip(menu);
        menu.findViewById(R.id.llSendMail).performClick();
        NightReportListActivity mail = ModuleScreens.next(menu, NightReportListActivity.class);
        TestSession.waitFor(() -> row(mail, ticked) != null && row(mail, other) != null);
        View tickedRow = row(mail, ticked);
        tickedRow.findViewById(R.id.cbSendMail).performClick();
        // The ticked trip's row view is rebound to the other trip, and its checkbox must show
        // unticked. A fresh row for the ticked trip must still show ticked, so the tick is held
        // per trip, not per view.
        assertFalse(((android.widget.CheckBox) row(mail, other, tickedRow).findViewById(R.id.cbSendMail)).isChecked());
        assertTrue(((android.widget.CheckBox) row(mail, ticked).findViewById(R.id.cbSendMail)).isChecked());
    }
}
