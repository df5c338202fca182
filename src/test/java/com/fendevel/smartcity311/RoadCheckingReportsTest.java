/*
 * Robolectric tests drive the road-checking screens from form entry to report lists. Forms are
 * filled and submitted or saved as drafts through AmcRoadCheckingFormsTest helpers, and
 * ModuleScreens opens the officer's menu and follows each tap to the next activity. Each list is
 * then checked against the records TestServer holds or the rows in the local database helper. The
 * rows helper turns an adapter count into a count of data rows, so those counts can be compared
 * directly. Asynchronous steps are awaited with TestSession.waitFor, and the main looper is run
 * where a delete has to finish before counting.
 */
package com.fendevel.smartcity311;

import android.widget.ListView;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.report.AnnexurReportListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;


import com.fendevel.smartcity311.fieldapp.amcRoadChecking.AmcRoadCheckingFirstFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixfive.AppenDixFiveFirstFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.report.AppendixReportActivity;
import com.fendevel.smartcity311.model.AnnexureARequestModel_DB;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixfive.AppenDixFiveThirdFormActivity;
import com.fendevel.smartcity311.model.AppendixFiveModel_DB;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/** Road checking (AMC forms made through their pages): my Annexure-A list holds only my Annexure-A forms, the staff Appendix-5 list filters and opens PDFs, drafts reopen and are deleted. */
@RunWith(RobolectricTestRunner.class)
public class RoadCheckingReportsTest {

    /** The road-checking menu of EMAIL, from the field home. */
    private static RCFMenuActivity menu(String email) throws Exception {
        // Passes the module key "road_checking" and returns the menu typed as RCFMenuActivity.
        return ModuleScreens.openMenu(email, "road_checking", RCFMenuActivity.class);
    }

    /**
     * The list must show exactly this officer's Annexure-A records on the server. The other
     * officer's form and the Annexure-B form are seeded so that a list including either would show
     * more rows.
     */
    @Test
    public void myAnnexureAReportsListOnlyAnnexureA() throws Exception {
        AmcRoadCheckingFormsTest.annexureA("rcf1.other@example.org", "Other plant").findViewById(R.id.btn_submitForthFormCLick).performClick(); // another officer's form is not "mine"
        AmcRoadCheckingFormsTest.annexureA("rcf1@example.org", "Plant check").findViewById(R.id.btn_submitForthFormCLick).performClick();
        AmcRoadCheckingFormsTest.annexureB("rcf1@example.org", "Plant road").findViewById(R.id.btn_submitFiveFormCLick).performClick();
        // Waits for the Annexure-B record, the last submission, before the server records are
        // counted.
        TestSession.waitFor(() -> TestServer.get().records("roadcheckingforms").toString().contains("Plant road"));
        RCFMenuActivity menu = menu("rcf1@example.org");
        // Read after the menu is opened for rcf1, this is the id that selects this officer's
        // records below.
        String me = UMApp.getInstance().getPreferences().getUserId();
        menu.findViewById(R.id.llMyRCFAnnexureA).performClick();
        AnnexurReportListActivity list = ModuleScreens.next(menu, AnnexurReportListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        // Records without user_id are skipped by the has check before getAsString is reached. Both
        // the form type and the owner must match.
        long annexureA = TestServer.get().records("roadcheckingforms").stream().filter(r -> "annexure_a".equals(r.get("form_type").getAsString())
                && r.has("user_id") && me.equals(r.get("user_id").getAsString())).count();
        // Only "Plant check" qualifies, because the other officer's form and the Annexure-B form
        // are both excluded.
        assertEquals(1, annexureA);
        // rows returns -1 until an adapter is set, so this waits for the load itself and not just
        // an empty list.
        TestSession.waitFor(() -> rows(rows) == annexureA);
        org.junit.Assert.assertFalse(list.findViewById(R.id.tvNoIssues).isShown()); // no "No Issues" under a full list
        com.google.gson.JsonObject ward = TestServer.get().records("wards").get(0); // the officer's (ModuleScreens.openMenu)
        // An index of getHeaderViewsCount is the first data row after the header views.
        View row = ModuleScreens.row(rows, rows.getHeaderViewsCount()); // the row reads its officer's zone and ward
        // Zone and ward are joined with "|" so that one message shows both values when either
        // differs.
        assertEquals(ward.get("zone_name").getAsString() + "|" + ward.get("name").getAsString(),
                ((android.widget.TextView) row.findViewById(R.id.txtZone)).getText() + "|" + ((android.widget.TextView) row.findViewById(R.id.txtWard)).getText());
    }

    /** A draft's delete tapped twice and both questions confirmed: that draft's row goes, the other draft's stays. */
    @Test
    public void draftDeleteConfirmedTwiceRemovesOneRow() throws Exception {
        // Two drafts for the same officer, so deleting one leaves a row that must survive.
        for (String contractor : new String[]{"Twice Co", "Other Co"})
            AmcRoadCheckingFormsTest.annexureA("rcf.twice@example.org", contractor).findViewById(R.id.btn_onSaveAsDraftClick).performClick();
        RCFMenuActivity menu = menu("rcf.twice@example.org");
        menu.findViewById(R.id.llMyRCFAnnexureADraft).performClick();
        ListView rows = ((PullToRefreshListView) ModuleScreens.next(menu, AnnexurReportListActivity.class).findViewById(R.id.lvForm)).getRefreshableView();
        int kept = rows(rows);
        // The last data row. For example, with 1 header and 2 drafts this is position 1 + 2 - 1 =
        // 2.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + kept - 1, null, rows);
        // The second tap may open a second question. Every question still showing is confirmed
        // below, yet only one row may go.
        row.findViewById(R.id.imgDelete).performClick();
        row.findViewById(R.id.imgDelete).performClick();
        // The shown dialogs are copied before clicking, so the loop does not walk a list the
        // clicks may change.
        for (android.app.Dialog question : new java.util.ArrayList<>(ShadowDialog.getShownDialogs()))
            if (question instanceof app.dialog.ConfirmDialog2 && question.isShowing()) question.findViewById(R.id.btnRight).performClick();
        // Runs queued main-looper work for one second so the delete and list refresh complete
        // before the count.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(kept - 1, rows(rows));
    }

    /** The shown rows of a pull-to-refresh list. */
    private static int rows(ListView rows) {
        // The adapter count includes header and footer views, so both are subtracted. For example,
        // 1 header, 0 footers and a count of 3 gives 2 rows. The -1 for a missing adapter keeps
        // "not loaded" apart from "empty".
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** Staff Appendix-5 forms: the search filter narrows the list to one form, whose row shows its work, zone, ward and road and opens its PDF. */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: the site-visit page's photo and Submit reached
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void staffAppendixListFiltersAndOpensPdf() throws Exception {
        // Both works come from another officer, so the staff list shows them and only the search
        // can narrow it.
        for (String work : new String[]{"Staff ring road", "Staff canal road"}) {
            AppenDixFiveThirdFormActivity third = AmcRoadCheckingFormsTest.appendixFive("rcf.staff.other@example.org", work);
            AmcRoadCheckingFormsTest.siteVisitPage(third, AppendixFiveModel_DB.class);
            ModuleScreens.tap(ModuleScreens.onWindow(third.findViewById(R.id.btn_submitThirdFormCLick)));
            // Each submission must reach the server before the next form is made.
            TestSession.waitFor(() -> TestServer.get().records("roadcheckingforms").toString().contains(work));
        }
        RCFMenuActivity menu = menu("rcf.staff@example.org");
        menu.findViewById(R.id.llStaffRCFAppendixFive).performClick();
        AnnexurReportListActivity list = ModuleScreens.next(menu, AnnexurReportListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        // At least two, because records submitted by other tests on the same server may also be
        // listed.
        TestSession.waitFor(() -> rows(rows) >= 2);
        // Opening the filter, entering text and pressing Done only sets the search; the pull below
        // reloads with it.
        list.findViewById(R.id.ibFilter).performClick();
        ((android.widget.EditText) list.findViewById(R.id.edSearch)).setText("canal road");
        list.findViewById(R.id.btnDone).performClick();
        // The user pulls the list down: the reload sends the search text.
        PullToRefreshListView pull = list.findViewById(R.id.lvForm);
        ModuleScreens.pull(pull);
        // Only "Staff canal road" contains the search text "canal road".
        TestSession.waitFor(() -> rows(rows) == 1);
        // The server record supplies the id and the zone, ward and road type values the row must
        // show.
        com.google.gson.JsonObject form = TestServer.get().records("roadcheckingforms").stream().filter(r -> r.toString().contains("Staff canal road"))
                .findFirst().get();
        String id = form.get("_id").getAsString();
        // As in the other tests, position 1 is taken as the first data row after the header.
        View row = rows.getAdapter().getView(1, null, rows); // the row shows the form's work, zone, ward, road type and road
        String texts = "";
        for (int v : new int[]{R.id.txtTenderWorkName, R.id.txtZone, R.id.txtWard, R.id.txtRoadType, R.id.txtNameOfRoad})
            texts += ((android.widget.TextView) row.findViewById(v)).getText() + "|";
        // Each field is followed by "|", so the expected text ends with a separator too.
        assertEquals("Staff canal road|" + form.get("zoneName").getAsString() + "|" + form.get("wardName").getAsString() + "|"
                + form.get("roadType").getAsString() + "|9|", texts);
        // A "||" would mean one of the fields rendered empty; the message shows the whole joined
        // text.
        org.junit.Assert.assertFalse(texts, texts.contains("||"));
        shadowOf(rows).performItemClick(1);
        android.content.Intent pdf = ModuleScreens.started(list, ViewReportPDFActivity.class);
        assertEquals(id, pdf.getStringExtra(ViewReportPDFActivity.EXTRA_REPORT_ID));
        assertEquals("Annexure", pdf.getStringExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE));
        // The PDF activity is built from the intent that was started, to see which URL its WebView
        // loads.
        ViewReportPDFActivity shown = Robolectric.buildActivity(ViewReportPDFActivity.class, pdf).setup().get();
        String url = shadowOf((android.webkit.WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL is fetched directly over HTTP. The server must answer 200 and send a body that
        // begins with the PDF signature.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        // ISO-8859-1 maps each byte to one character, so the first four bytes compare as "%PDF".
        assertEquals("%PDF", new String(c.getInputStream().readNBytes(4), "ISO-8859-1"));
    }

    /** Drafts: an Annexure-A draft reopens in its first page and is deleted from the list; an Appendix-5 draft likewise. */
    @Test
    public void draftsReopenAndDelete() throws Exception {
        // The Annexure-A form is saved as a draft and not submitted, so it stays in the local
        // database.
        AmcRoadCheckingFormsTest.annexureA("rcf.drafts@example.org", "Draft Plant Co").findViewById(R.id.btn_onSaveAsDraftClick).performClick();
        // The Appendix-5 form is filled through its site-visit page but not submitted; it is then
        // looked up in the local database.
        AmcRoadCheckingFormsTest.siteVisitPage(AmcRoadCheckingFormsTest.appendixFive("rcf.drafts@example.org", "Draft tender"), AppendixFiveModel_DB.class);
        // Drafts are found by their entered text, so other tests' local drafts do not matter.
        AnnexureARequestModel_DB a = UMApp.getInstance().getDatabaseHelper().queryAll(AnnexureARequestModel_DB.class).stream()
                .filter(d -> "Draft Plant Co".equals(d.getContractor_name())).findFirst().get();
        AppendixFiveModel_DB five = UMApp.getInstance().getDatabaseHelper().queryAll(AppendixFiveModel_DB.class).stream()
                .filter(d -> d.getAppendixFiveArrayList().contains("Draft tender")).findFirst().get();
        RCFMenuActivity menu = menu("rcf.drafts@example.org");

        menu.findViewById(R.id.llMyRCFAnnexureADraft).performClick();
        AnnexurReportListActivity list = ModuleScreens.next(menu, AnnexurReportListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvForm)).getRefreshableView();
        // The draft list must show every local Annexure-A row, not just the ones this test made.
        int kept = UMApp.getInstance().getDatabaseHelper().queryAll(AnnexureARequestModel_DB.class).size();
        assertEquals(kept, rows(rows));
        int at = 0;
        while (a.getId() != Integer.parseInt(((com.fendevel.smartcity311.model.AnnexureReportResult.RoadCheckingFormsArray) rows.getAdapter().getItem(at + 1)).get_id())) at++;
        shadowOf(rows).performItemClick(at + 1);
        AmcRoadCheckingFirstFormActivity reopened = ModuleScreens.next(list, AmcRoadCheckingFirstFormActivity.class);
        assertEquals("Draft Plant Co", ((android.widget.EditText) reopened.findViewById(R.id.txtNameOfContractor)).getText().toString());
        // A fresh view is built for the same position to reach that row's delete button.
        rows.getAdapter().getView(at + 1, null, rows).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // Lets the delete finish on the main looper before the database is counted.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(kept - 1, UMApp.getInstance().getDatabaseHelper().queryAll(AnnexureARequestModel_DB.class).size());

        // The Appendix-5 drafts open in a different activity, with items that are database models.
        menu.findViewById(R.id.llDraftAppendixFive).performClick();
        AppendixReportActivity drafts = ModuleScreens.next(menu, AppendixReportActivity.class);
        ListView fives = ((PullToRefreshListView) drafts.findViewById(R.id.lvForm)).getRefreshableView();
        int count = UMApp.getInstance().getDatabaseHelper().queryAll(AppendixFiveModel_DB.class).size();
        assertEquals(count, rows(fives));
        at = 0;
        while (five.getId() != ((AppendixFiveModel_DB) fives.getAdapter().getItem(at + 1)).getId()) at++;
        View row = fives.getAdapter().getView(at + 1, null, fives);
        // This list opens a draft through a click on the row view, not through an item click.
        row.performClick();
        AppenDixFiveFirstFormActivity form = ModuleScreens.next(drafts, AppenDixFiveFirstFormActivity.class);
        assertEquals("Draft tender", ((android.widget.EditText) form.findViewById(R.id.txtTenderWorkName)).getText().toString());
        // The same row view is reused for delete after the form has opened.
        row.findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // The database and the list must both lose exactly one row.
        assertEquals(count - 1, UMApp.getInstance().getDatabaseHelper().queryAll(AppendixFiveModel_DB.class).size());
        assertEquals(count - 1, rows(fives));
    }
}
