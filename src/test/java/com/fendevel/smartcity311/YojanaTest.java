/*
 * Robolectric tests that drive the government scheme screens against the test server. openSchemes
 * opens the scheme list and waits for a loaded scheme row, and each test starts there by tapping
 * the first row's add-report button to fill the report form's one text field. One test submits the
 * form and then checks the reports screen, its PDF view and its date filter; the other two keep
 * drafts and work with the drafts list. Each test uses its own email, so no test sees another's
 * reports or drafts.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.yojana.DraftYojanaReportsActivity;
import com.fendevel.smartcity311.fieldapp.yojana.ReportFormActivity;
import com.fendevel.smartcity311.fieldapp.yojana.ViewYojanaReportActivity;
import com.fendevel.smartcity311.fieldapp.yojana.YojanaListActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Government schemes: the list of schemes and phases, a report form built from the phase's fields, submitted, and the submitted reports of the chosen days. */
@RunWith(RobolectricTestRunner.class)
public class YojanaTest {

    /** Opens the schemes from the field home and waits for the list. */
    private static YojanaListActivity openSchemes(String email) throws Exception {
        // ModuleScreens.openMenu is given the email and the "govt_schemes" menu key and returns
        // the YojanaListActivity it opened.
        YojanaListActivity schemes = ModuleScreens.openMenu(email, "govt_schemes", YojanaListActivity.class);
        ListView rows = ((PullToRefreshListView) schemes.findViewById(R.id.lvYojana)).getRefreshableView();
        // The adapter count includes header and footer views, so the wait ends only once at least
        // one scheme row has loaded: with one header and no footer, the count must reach 2.
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        return schemes;
    }

    @Test
    public void fillSchemeReportAndSeeIt() throws Exception {
        YojanaListActivity schemes = openSchemes("yojana1@example.org");
        ListView rows = ((PullToRefreshListView) schemes.findViewById(R.id.lvYojana)).getRefreshableView();
        // Data rows start right after the header views, so this index is the first scheme.
        ModuleScreens.tap(ModuleScreens.row(rows, rows.getHeaderViewsCount()).findViewById(R.id.btnAddReport));
        ReportFormActivity form = ModuleScreens.next(schemes, ReportFormActivity.class);
        ((EditText) form.findViewById(R.id.editText)).setText("120");
        form.findViewById(R.id.btn_onClickSubmitForm).performClick();
        // The submission is checked in the server's stored "yojana_reports" records, polled until
        // the entered 120 appears.
        TestSession.waitFor(() -> TestServer.get().records("yojana_reports").toString().contains("120"));

        // The reports of the last days hold today's; a past range picked in the filter panel misses it.
        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
        // Tapping the scheme row itself, rather than its add-report button, opens that scheme's
        // submitted reports.
        ViewYojanaReportActivity reports = ModuleScreens.next(schemes, ViewYojanaReportActivity.class);
        ListView listed = ((PullToRefreshListView) reports.findViewById(R.id.lvReports)).getRefreshableView();
        TestSession.waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() > listed.getHeaderViewsCount() + listed.getFooterViewsCount());
        // Header and footer views are subtracted, leaving exactly one report: the one just
        // submitted.
        assertEquals(1, listed.getAdapter().getCount() - listed.getHeaderViewsCount() - listed.getFooterViewsCount());
        View row = ModuleScreens.row(listed, listed.getHeaderViewsCount()); // the row names the scheme and phase, and its tap opens the report's PDF
        assertEquals("Housing for All Phase One", ((TextView) row.findViewById(R.id.textYojanaName)).getText() + " " + ((TextView) row.findViewById(R.id.textPhaseName)).getText());
        listed.performItemClick(row, listed.getHeaderViewsCount(), 0);
        // The PDF screen loads a URL into its WebView, and the shadow records that URL so the test
        // can fetch the document itself.
        String url = shadowOf((WebView) ModuleScreens.next(reports, ViewReportPDFActivity.class).findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps every byte to one character, so binary PDF bytes decode without
            // error and the plain text inside stays searchable.
            assertTrue(new String(in.readAllBytes(), "ISO-8859-1").contains("Phase One")); // this report
        }
        reports.findViewById(R.id.ibFilter).performClick(); // its filter panel opens
        assertEquals(1, ModuleScreens.shown(reports, "Start Date")); // the panel's date row only
        // The month argument is zero-based, as with Calendar.MONTH, so this picks 1 to 2 January
        // 2020, a range before today's report.
        LeaveTest.pickDate(reports, R.id.llStartDate, 2020, 0, 1);
        LeaveTest.pickDate(reports, R.id.llEndDate, 2020, 0, 2);
        ModuleScreens.tap(reports.findViewById(R.id.ibFilter)); // closing the panel applies the range
        ModuleScreens.pull((PullToRefreshListView) reports.findViewById(R.id.lvReports));
        // A pull starts a reload with the picked range, and the count is read only after
        // refreshing stops.
        TestSession.waitFor(() -> !((PullToRefreshListView) reports.findViewById(R.id.lvReports)).isRefreshing());
        assertEquals(0, listed.getAdapter().getCount() - listed.getHeaderViewsCount() - listed.getFooterViewsCount());
        assertEquals(1, ModuleScreens.shown(reports, "Show all reports")); // a tap on the empty list resets the filter
        ModuleScreens.tap(reports.findViewById(R.id.lNoIssues));
        ModuleScreens.pull((PullToRefreshListView) reports.findViewById(R.id.lvReports));
        TestSession.waitFor(() -> listed.getAdapter().getCount() - listed.getHeaderViewsCount() - listed.getFooterViewsCount() == 1);
    }

    /** A scheme report kept as a draft is listed under the scheme's drafts and reopens in the form with its value. */
    @Test
    public void draftIsKeptAndReopened() throws Exception {
        YojanaListActivity schemes = openSchemes("yojana2@example.org");
        ListView rows = ((PullToRefreshListView) schemes.findViewById(R.id.lvYojana)).getRefreshableView();
        ModuleScreens.tap(ModuleScreens.row(rows, rows.getHeaderViewsCount()).findViewById(R.id.btnAddReport));
        ReportFormActivity form = ModuleScreens.next(schemes, ReportFormActivity.class);
        ((EditText) form.findViewById(R.id.editText)).setText("75");
        // The draft button keeps the entered value, and the footer then opens the drafts list.
        form.findViewById(R.id.btn_onClickDraftForm).performClick();
        form.findViewById(R.id.llDraftFooter).performClick();
        DraftYojanaReportsActivity drafts = ModuleScreens.next(form, DraftYojanaReportsActivity.class);
        ListView list = drafts.findViewById(R.id.lvYojanaReports);
        // This email is used by no other test, so the one draft is the one just kept.
        assertEquals(1, list.getAdapter().getCount());
        // getView builds a row for position 0 so performItemClick can pass it to the list's item
        // click listener.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ReportFormActivity reopened = ModuleScreens.next(drafts, ReportFormActivity.class);
        assertEquals("75", ((EditText) reopened.findViewById(R.id.editText)).getText().toString());
    }

    /** Two drafts deleted one right after the other, while the first row still slides out, are both deleted. */
    @Test
    public void twoDraftsDeletedQuickly() throws Exception {
        YojanaListActivity schemes = openSchemes("yojana3@example.org");
        ListView rows = ((PullToRefreshListView) schemes.findViewById(R.id.lvYojana)).getRefreshableView();
        ReportFormActivity form = null;
        // Each pass opens a new form from the scheme row and keeps one draft, and form ends as the
        // second form, whose footer opens the drafts.
        for (String value : new String[]{"1", "2"}) {
            ModuleScreens.tap(ModuleScreens.row(rows, rows.getHeaderViewsCount()).findViewById(R.id.btnAddReport));
            form = ModuleScreens.next(schemes, ReportFormActivity.class);
            ((EditText) form.findViewById(R.id.editText)).setText(value);
            form.findViewById(R.id.btn_onClickDraftForm).performClick();
        }
        form.findViewById(R.id.llDraftFooter).performClick();
        DraftYojanaReportsActivity drafts = ModuleScreens.next(form, DraftYojanaReportsActivity.class);
        ListView list = drafts.findViewById(R.id.lvYojanaReports);
        // textDone is tapped before any delete icon is tapped.
        ModuleScreens.tap(drafts.findViewById(R.id.textDone));
        for (int row = 0; row < 2; row++) {
            // The looper is not idled between the two passes, so the second delete and its
            // confirmation through the dialog's btnRight happen while the first row's removal is
            // still under way.
            ModuleScreens.tap(ModuleScreens.row(list, row).findViewById(R.id.imgDelete));
            ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        }
        // Advancing the main looper by one second lets pending animations and callbacks finish
        // before both deletions are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getAdapter().getCount());
    }
}
