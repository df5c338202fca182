/*
 * Runs staff, own, bookmark and e-mail lists of dustbin and parking inspections against the test
 * server. Each test first creates inspections through `CreateModuleInspectionTest`'s helpers, then
 * works the list screens. A detail screen is opened from a list row; there the record is
 * bookmarked, unbookmarked, commented on and mailed, and each action is checked by the server
 * record it leaves behind. `ApiClient`'s base URL is shared across the whole app. Two tests point
 * it at a port with nothing listening to force network failures, and `finally` puts it back so
 * later calls reach the server again. The private helpers find rows by inspection id because the
 * list groups them and their positions depend on earlier data.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

import com.google.gson.JsonObject;
import static com.fendevel.smartcity311.fieldapp.hawkinspection.HawkReportActionsTest.has;
import static com.fendevel.smartcity311.fieldapp.hawkinspection.HawkReportActionsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import app.net.ApiClient;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Dustbin and parking staff lists emptied by the filter show all again on a tap; inspections opened from them are shown, bookmarked, commented on with a photo and e-mailed; my bookmarks list the bookmarked one only. */
@RunWith(RobolectricTestRunner.class)
public class DustbinInspectionDetailTest {

    @Test
    public void openBookmarkCommentAndMailADustbinInspection() throws Exception {
        TestServer.get().seedReferenceData();
        InspectionMenuActivity menu = ModuleScreens.openMenu("dustdetail@example.org", "dustbin_inspection", InspectionMenuActivity.class);
        CreateModuleInspectionActivity create = CreateModuleInspectionTest.create(menu);
        // Next with no dustbin chosen must stop at the select-dustbin alert. This form is
        // abandoned, and `submit` opens a new one from the same menu.
        create.findViewById(R.id.btnNext).performClick();
        assertEquals(create.getString(R.string.alert_select_dustbin), ModuleScreens.dialogText());
        String id = CreateModuleInspectionTest.submit(menu, SelectDustbinActivity.class, "dustbin_inspections");
        assertTrue(CreateModuleInspectionTest.storedWithPhoto("dustbin_inspections", "dustbinId"));
        // The seeded dustbins sit in the first ward record, so its zone and ward names are what
        // the row must show.
        JsonObject ward = TestServer.get().records("wards").get(0); // the seeded dustbins' ward
        menu.findViewById(R.id.llStaffReports).performClick();
        ViewDustbinInspectionActivity list = ModuleScreens.next(menu, ViewDustbinInspectionActivity.class);
        ExpandableListView elv = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvChallan)).getRefreshableView();
        // The list is first filtered to empty and restored, so the row found below comes from the
        // reloaded data.
        emptiedListShowsAllOnATap(list, id);
        android.widget.ExpandableListAdapter a = elv.getExpandableListAdapter();
        boolean opened = false;
        // Both loops stop once the row is opened; children are cast to the dustbin result type
        // this list holds.
        for (int g = 0; g < a.getGroupCount() && !opened; g++) {
            for (int c = 0; c < a.getChildrenCount(g) && !opened; c++) {
                if (id.equals(((com.fendevel.smartcity311.network.result.InnerDustbinInspection) a.getChild(g, c)).getId())) {
                    // With null for the convert view, the adapter builds a fresh row view, so it
                    // can be clicked without being on screen.
                    android.view.View row = a.getChildView(g, c, false, null, elv);
                    // Saved with no remark: no description; the row names the dustbin's zone and ward.
                    assertEquals("No Description", ((android.widget.TextView) row.findViewById(R.id.tvDescription)).getText().toString());
                    assertEquals(ward.get("zone_name").getAsString() + "/" + ward.get("name").getAsString(), ((android.widget.TextView) row.findViewById(R.id.tvZone)).getText()
                            + "/" + ((android.widget.TextView) row.findViewById(R.id.tvWard)).getText());
                    row.findViewById(R.id.llMain).performClick();
                    opened = true;
                }
            }
        }
        // Fails if the id was never found in any group.
        assertTrue(opened);
        DustbinInspectionDetailActivity detail = ModuleScreens.next(list, DustbinInspectionDetailActivity.class);
        String url = shadowOf((WebView) detail.findViewById(R.id.webViewNDMC)).getLastLoadedUrl();
        // The detail page is web content loaded from the server with the id in its URL; the
        // assertion message shows the URL.
        assertTrue(url, url.startsWith(TestServer.get().getBaseUrl()) && url.contains(id));

        shadowOf(detail).clickMenuItem(R.id.action_bookmark);
        // The first toggle adds a server bookmark for the record without asking.
        TestSession.waitFor(() -> has("bookmarks", "record_id", id));
        // `ModuleScreens.settle` lets the work started by the toggle finish before the next
        // toggle.
        ModuleScreens.settle();
        shadowOf(detail).clickMenuItem(R.id.action_bookmark); // removing asks first
        // Removing asks for confirmation, and `btnRight` confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> !has("bookmarks", "record_id", id));
        ModuleScreens.settle();

        shadowOf(detail).clickMenuItem(R.id.action_comment);
        DustbinInspectionCommentListActivity comments = ModuleScreens.next(detail, DustbinInspectionCommentListActivity.class);
        comments.findViewById(R.id.btn_onAddPhotoClick).performClick();
        // The photo arrives as a camera result, as in the create form.
        shadowOf(comments).receiveResult(ModuleScreens.started(comments, CamActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
        ((EditText) comments.findViewById(R.id.edComment)).setText("Lid replaced");
        comments.findViewById(R.id.btn_onCommentSend).performClick();
        TestSession.waitFor(() -> has("comments", "parent_id", id));
        // The stored comment's JSON must mention a photo, so the attached image went up with the
        // text.
        assertTrue(TestServer.get().records("comments").stream().anyMatch(c -> id.equals(c.has("parent_id") ? c.get("parent_id").getAsString() : null)
                && c.toString().contains("photo")));

        shadowOf(detail).clickMenuItem(R.id.action_email);
        RCFSendMailActivity mail = ModuleScreens.next(detail, RCFSendMailActivity.class);
        ((EditText) mail.findViewById(R.id.editEmail)).setText("sanitation@example.org");
        mail.findViewById(R.id.btnClickSendReport).performClick();
        // A `report_mails` record naming the inspection shows the mail was sent.
        TestSession.waitFor(() -> has("report_mails", "record_id", id));
    }

    @Test
    public void openBookmarkAndCommentAParkingInspection() throws Exception {
        TestServer.get().seedReferenceData();
        // Another officer's inspection, kept so the own and bookmark lists can be shown to leave
        // it out.
        String others = CreateModuleInspectionTest.submit(ModuleScreens.openMenu("parkother@example.org", "parking_inspection_report", InspectionMenuActivity.class),
                com.fendevel.smartcity311.fieldapp.parkinginspection.SelectParkingActivity.class, "parking_inspections");
        InspectionMenuActivity menu = ModuleScreens.openMenu("parkdetail@example.org", "parking_inspection_report", InspectionMenuActivity.class);
        String id = CreateModuleInspectionTest.submit(menu, com.fendevel.smartcity311.fieldapp.parkinginspection.SelectParkingActivity.class, "parking_inspections");
        menu.findViewById(R.id.llStaffReports).performClick();
        com.fendevel.smartcity311.fieldapp.parkinginspection.ViewParkingInspectionActivity list =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.parkinginspection.ViewParkingInspectionActivity.class);
        ExpandableListView elv = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvChallan)).getRefreshableView();
        emptiedListShowsAllOnATap(list, id);
        android.widget.ExpandableListAdapter a = elv.getExpandableListAdapter();
        boolean opened = false;
        for (int g = 0; g < a.getGroupCount() && !opened; g++) {
            for (int c = 0; c < a.getChildrenCount(g) && !opened; c++) {
                if (id.equals(((com.fendevel.smartcity311.network.result.InnerParkingInspection) a.getChild(g, c)).getId())) {
                    android.view.View row = a.getChildView(g, c, false, null, elv);
                    // The parking rows also name the first seeded ward.
                    JsonObject ward = TestServer.get().records("wards").get(0); // the seeded parkings' ward
                    assertEquals(ward.get("zone_name").getAsString() + "/" + ward.get("name").getAsString(), ((android.widget.TextView) row.findViewById(R.id.tvZone)).getText()
                            + "/" + ((android.widget.TextView) row.findViewById(R.id.tvWard)).getText());
                    row.findViewById(R.id.llMain).performClick();
                    opened = true;
                }
            }
        }
        assertTrue(opened);
        com.fendevel.smartcity311.fieldapp.parkinginspection.ParkingInspectionDetailActivity detail =
                ModuleScreens.next(list, com.fendevel.smartcity311.fieldapp.parkinginspection.ParkingInspectionDetailActivity.class);
        String url = shadowOf((WebView) detail.findViewById(R.id.webViewNDMC)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TestServer.get().getBaseUrl()) && url.contains(id));

        shadowOf(detail).clickMenuItem(R.id.action_bookmark);
        TestSession.waitFor(() -> has("bookmarks", "record_id", id));
        ModuleScreens.settle();
        shadowOf(detail).clickMenuItem(R.id.action_bookmark);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> !has("bookmarks", "record_id", id));
        ModuleScreens.settle();

        shadowOf(detail).clickMenuItem(R.id.action_comment);
        com.fendevel.smartcity311.fieldapp.parkinginspection.ParkingInspectionCommentListActivity comments =
                ModuleScreens.next(detail, com.fendevel.smartcity311.fieldapp.parkinginspection.ParkingInspectionCommentListActivity.class);
        comments.findViewById(R.id.btn_onAddPhotoClick).performClick();
        shadowOf(comments).receiveResult(ModuleScreens.started(comments, CamActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
        ((EditText) comments.findViewById(R.id.edComment)).setText("Rates displayed now");
        comments.findViewById(R.id.btn_onCommentSend).performClick();
        TestSession.waitFor(() -> has("comments", "parent_id", id));

        // The own-reports row opens the same list screen, but filtered to this officer's reports.
        menu.findViewById(R.id.llMyReports).performClick(); // my reports: not another officer's
        ExpandableListView mine = ((PullToRefreshExpandableListView) ModuleScreens.next(menu,
                com.fendevel.smartcity311.fieldapp.parkinginspection.ViewParkingInspectionActivity.class).findViewById(R.id.elvChallan)).getRefreshableView();
        TestSession.waitFor(() -> shown(mine).contains(id));
        assertFalse(shown(mine).contains(others));

        // The bookmark was removed above, so it is added again before the bookmark list is opened.
        shadowOf(detail).clickMenuItem(R.id.action_bookmark); // my bookmarks: the bookmarked one only
        TestSession.waitFor(() -> has("bookmarks", "record_id", id));
        menu.findViewById(R.id.llMyBookmark).performClick();
        ExpandableListView marked = ((PullToRefreshExpandableListView) ModuleScreens.next(menu,
                com.fendevel.smartcity311.fieldapp.parkinginspection.ViewParkingInspectionActivity.class).findViewById(R.id.elvChallan)).getRefreshableView();
        TestSession.waitFor(() -> shown(marked).contains(id));
        // The other officer's inspection was never bookmarked by this user.
        assertFalse(shown(marked).contains(others));

        // Refiltered while the server cannot be reached, the staff list shows the error and its pull indicator stops.
        PullToRefreshExpandableListView pull = list.findViewById(R.id.elvChallan);
        // The filter is reopened on the first staff list, which is still alive.
        shadowOf(list).clickMenuItem(R.id.action_filter);
        String base = ApiClient.getBaseUrl();
        int port;
        // `ServerSocket(0)` takes a free port and closes it at the end of the try, so nothing
        // listens there and the call fails to connect.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { port = s.getLocalPort(); }
        ApiClient.setBaseUrl("http://127.0.0.1:" + port);
        try {
            ModuleScreens.pastDays(list, pull); // returns once the list is no longer refreshing
        } finally {
            // The URL is restored even if `pastDays` throws, so later calls reach the server
            // again.
            ApiClient.setBaseUrl(base);
        }
        // This is the connection-failure message the list shows.
        assertEquals("Connection time out.Please try again later.", ModuleScreens.dialogText());
    }
    /** A past range in the filter panel empties the staff LIST; its empty view offers to show all, and a tap on it brings ID back. */
    private static void emptiedListShowsAllOnATap(Activity list, String id) throws Exception {
        PullToRefreshExpandableListView pull = list.findViewById(R.id.elvChallan);
        // The id must be listed first; otherwise the empty state after filtering would prove
        // nothing.
        TestSession.waitFor(() -> shown(pull.getRefreshableView()).contains(id));
        pull.getRefreshableView().measure(0, 0); // the rows laid out on a tall screen: the refilter below changes them as the window lays the list out again
        pull.getRefreshableView().layout(0, 0, 1000, 10000);
        shadowOf(list).clickMenuItem(R.id.action_filter);
        // `pastDays` chooses a past date range in the filter panel, which none of the new
        // inspections fall in.
        ModuleScreens.pastDays(list, pull);
        TestSession.waitFor(() -> shown(pull.getRefreshableView()).isEmpty());
        // Exactly one "Show all reports" view must be present on the empty list.
        assertEquals(1, ModuleScreens.shown(list, "Show all reports"));
        ModuleScreens.tap(list.findViewById(R.id.lNoIssues));
        // The tap resets the filter, and the pull refresh reloads the list so the id can return.
        ModuleScreens.pull(pull);
        TestSession.waitFor(() -> shown(pull.getRefreshableView()).contains(id));
    }

    /** Two reports of one dustbin ticked for mailing, then the second unticked: the first is mailed, not the second. */
    @Test
    public void untickedReportOfADustbinIsLeftOutOfTheMail() throws Exception {
        TestServer.get().seedReferenceData();
        InspectionMenuActivity menu = ModuleScreens.openMenu("dustmailtwo@example.org", "dustbin_inspection", InspectionMenuActivity.class);
        String first = CreateModuleInspectionTest.submit(menu, SelectDustbinActivity.class, "dustbin_inspections");
        // `submit` always picks the first dustbin, so both reports are of the same one.
        String second = CreateModuleInspectionTest.submit(menu, SelectDustbinActivity.class, "dustbin_inspections"); // the same, first dustbin
        ModuleScreens.tap(menu.findViewById(R.id.llSendMailReports));
        ViewDustbinInspectionActivity list = ModuleScreens.next(menu, ViewDustbinInspectionActivity.class);
        ExpandableListView elv = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvChallan)).getRefreshableView();
        TestSession.waitFor(() -> shown(elv).contains(first) && shown(elv).contains(second));
        // The order is first, second, second: the second report is toggled twice and ends
        // unticked, while the first stays ticked.
        for (String id : new String[]{first, second, second}) tick(elv, id);
        list.findViewById(R.id.btnSendEmailReports).performClick();
        RCFSendMailActivity mail = ModuleScreens.next(list, RCFSendMailActivity.class);
        ((EditText) mail.findViewById(R.id.editEmail)).setText("sanitation@example.org");
        mail.findViewById(R.id.btnClickSendReport).performClick();
        TestSession.waitFor(() -> has("report_mails", "record_id", first));
        // The first mail record was awaited, so by now a mail for the second would also be stored
        // if it had been sent.
        assertFalse(has("report_mails", "record_id", second));
    }

    /** Taps the mail tick of report ID in the e-mail list. */
    private static void tick(ExpandableListView elv, String id) {
        // There is no break, so every row with a matching id is clicked, in every group.
        android.widget.ExpandableListAdapter a = elv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++)
                if (id.equals(((com.fendevel.smartcity311.network.result.InnerDustbinInspection) a.getChild(g, c)).getId()))
                    a.getChildView(g, c, false, null, elv).findViewById(R.id.cbSendMail).performClick();
    }

    /**
     * The menu's e-mail row opens the list's e-mail mode, which sends the ticked reports; a mail
     * the server never got is kept as a failed row, offered to resend (then sent) or ignore (then dropped).
     */
    @Test
    public void failedReportMailIsResentOrIgnored() throws Exception {
        TestServer.get().seedReferenceData();
        // Another officer's report, used to show the e-mail list holds only the user's own
        // reports.
        String others = CreateModuleInspectionTest.submit(ModuleScreens.openMenu("dustmailother@example.org", "dustbin_inspection", InspectionMenuActivity.class),
                SelectDustbinActivity.class, "dustbin_inspections");
        InspectionMenuActivity menu = ModuleScreens.openMenu("dustmailfail@example.org", "dustbin_inspection", InspectionMenuActivity.class);
        String id = CreateModuleInspectionTest.submit(menu, SelectDustbinActivity.class, "dustbin_inspections");
        ModuleScreens.tap(menu.findViewById(R.id.llSendMailReports));
        ViewDustbinInspectionActivity list = ModuleScreens.next(menu, ViewDustbinInspectionActivity.class);
        ExpandableListView elv = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvChallan)).getRefreshableView();
        TestSession.waitFor(() -> shown(elv).contains(id));
        assertFalse(shown(elv).contains(others)); // the e-mail list holds one's own reports
        String mineUrl = ApiClient.getBaseUrl();
        // Two passes over one failed mail: the first resends it, the second ignores it. Both must
        // leave no failed row stored.
        for (boolean resend : new boolean[]{true, false}) {
            // Each pass ticks the report again before sending.
            tick(elv, id);
            list.findViewById(R.id.btnSendEmailReports).performClick();
            RCFSendMailActivity mail = ModuleScreens.next(list, RCFSendMailActivity.class);
            ((EditText) mail.findViewById(R.id.editEmail)).setText("sanitation@example.org");
            int port;
            // A fresh free port is taken on each pass.
            try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { port = s.getLocalPort(); }
            ApiClient.setBaseUrl("http://127.0.0.1:" + port); // the server cannot be reached: the mail call fails
            try {
                mail.findViewById(R.id.btnClickSendReport).performClick();
                // The failure dialog reports the count of failed reports; one report was ticked.
                TestSession.waitFor(() -> ModuleScreens.dialogText().contains("1 Report failed"));
            } finally {
                ApiClient.setBaseUrl(mineUrl);
            }
            // OK on the failure dialog opens the failed list.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
            FailedDustbinInspectionListActivity failed = ModuleScreens.next(mail, FailedDustbinInspectionListActivity.class);
            // Exactly one row: the one failed report.
            assertEquals(1, ((android.widget.ListView) failed.findViewById(R.id.lvReports)).getAdapter().getCount());
            if (resend) {
                // Resend returns to the mail screen, where pressing send again succeeds now that
                // the URL points back at the server.
                failed.findViewById(R.id.btn_onReSendClick).performClick();
                ModuleScreens.back(failed, mail);
                mail.findViewById(R.id.btnClickSendReport).performClick();
                TestSession.waitFor(() -> has("report_mails", "record_id", id));
                TestSession.waitFor(() -> ModuleScreens.dialogText().contains("successfully sent"));
            } else {
                failed.findViewById(R.id.btn_onIgnoreClick).performClick();
                // Ignore closes the failed list without sending.
                assertTrue(failed.isFinishing());
            }
            // Both paths must clear the stored failed-report table, so the next pass starts with
            // none.
            assertTrue(UMApp.getInstance().getDatabaseHelper().getDao(com.fendevel.smartcity311.model.FailedDustbinInspectionReport.class).queryForAll().isEmpty());
        }
    }

    /** The officer's own comment on a dustbin inspection, deleted from its comment list, is gone from the server. */
    @Test
    public void deletedCommentOfADustbinInspectionIsGone() throws Exception {
        TestServer.get().seedReferenceData();
        InspectionMenuActivity menu = ModuleScreens.openMenu("dustdelcomment@example.org", "dustbin_inspection", InspectionMenuActivity.class);
        String id = CreateModuleInspectionTest.submit(menu, SelectDustbinActivity.class, "dustbin_inspections");
        menu.findViewById(R.id.llStaffReports).performClick();
        DustbinInspectionDetailActivity detail = openFromList(ModuleScreens.next(menu, ViewDustbinInspectionActivity.class), id, DustbinInspectionDetailActivity.class);
        shadowOf(detail).clickMenuItem(R.id.action_comment);
        commentAndDelete(ModuleScreens.next(detail, DustbinInspectionCommentListActivity.class), id);
    }

    /** Taps the row of inspection ID in the staff LIST once it shows, and returns the screen it opens. */
    private static <T extends Activity> T openFromList(Activity list, String id, Class<T> cls) throws Exception {
        ExpandableListView elv = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvChallan)).getRefreshableView();
        // The list fills from the server, so this waits for the id before walking the adapter.
        TestSession.waitFor(() -> shown(elv).contains(id));
        android.widget.ExpandableListAdapter a = elv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++)
                if (id.equals(a.getChild(g, c).getClass().getMethod("getId").invoke(a.getChild(g, c))))
                    a.getChildView(g, c, false, null, elv).findViewById(R.id.llMain).performClick();
        // The screen opened by the row click is returned as CLS.
        return ModuleScreens.next(list, cls);
    }

    /** Sends a comment on inspection ID from the comment list COMMENTS, then deletes it there: its row goes and the server keeps no comment on ID. */
    public static void commentAndDelete(Activity comments, String id) throws Exception {
        ((EditText) comments.findViewById(R.id.edComment)).setText("Checked again");
        // The wait below needs the server's comment record, not just the send click.
        comments.findViewById(R.id.btn_onCommentSend).performClick();
        TestSession.waitFor(() -> has("comments", "parent_id", id));
        android.widget.ListView rows = comments.findViewById(R.id.lvComments);
        // Exactly one row is expected, so the inspection must have had no comments before this
        // one.
        TestSession.waitFor(() -> rows.getAdapter().getCount() == 1);
        // The row's own delete icon is tapped, and `btnRight` confirms the delete.
        ModuleScreens.tap(ModuleScreens.row(rows, 0).findViewById(R.id.ivDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> rows.getAdapter().getCount() == 0);
        // After the row is gone, no comment on ID may remain on the server.
        assertFalse(has("comments", "parent_id", id));
    }

    /** The officer's own comment on a parking inspection, deleted from its comment list, is gone from the server. */
    @Test
    public void deletedCommentOfAParkingInspectionIsGone() throws Exception {
        TestServer.get().seedReferenceData();
        InspectionMenuActivity menu = ModuleScreens.openMenu("parkdelcomment@example.org", "parking_inspection_report", InspectionMenuActivity.class);
        // The parking flow mirrors the dustbin one, with `SelectParkingActivity` as the picker.
        String id = CreateModuleInspectionTest.submit(menu, com.fendevel.smartcity311.fieldapp.parkinginspection.SelectParkingActivity.class, "parking_inspections");
        menu.findViewById(R.id.llStaffReports).performClick();
        com.fendevel.smartcity311.fieldapp.parkinginspection.ParkingInspectionDetailActivity detail = openFromList(ModuleScreens.next(menu,
                com.fendevel.smartcity311.fieldapp.parkinginspection.ViewParkingInspectionActivity.class), id,
                com.fendevel.smartcity311.fieldapp.parkinginspection.ParkingInspectionDetailActivity.class);
        shadowOf(detail).clickMenuItem(R.id.action_comment);
        commentAndDelete(ModuleScreens.next(detail, com.fendevel.smartcity311.fieldapp.parkinginspection.ParkingInspectionCommentListActivity.class), id);
    }
}
