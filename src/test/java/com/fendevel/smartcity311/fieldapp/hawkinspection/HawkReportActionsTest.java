/*
 * Checks what an officer can do with a hawker inspection report once it is on the test server, and
 * that the registered-hawkers and violators lists open a hawker's page. Reports are made with
 * HawkInspectionTest.newInspection and fill, submitted, and then found on the server by site
 * number to get their _id. That id is followed through the "my reports" list, read by shown, into
 * the report screen's bookmark, comment, mail, challan and delete actions, and each action's
 * effect is checked in a server collection with has. overflow drives the report's popup menu by
 * item id rather than by row position.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.HawkInspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** One's own hawker report is opened from "my reports" and acted on; registered hawkers and violators open a hawker's report. */
@RunWith(RobolectricTestRunner.class)
public class HawkReportActionsTest {

    /** Taps REPORT's overflow button and the item ITEM of the menu it opens. */
    static void overflow(ViewHawkReportActivity report, int item) {
        // The overflow button opens a popup window, and the ListView inside it holds the menu
        // items.
        report.findViewById(R.id.ivOverflow).performClick();
        ListView items = ModuleScreens.find(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        int offered = -1;
        // Every row is checked against ITEM's id; if the id appears more than once, the last match
        // is kept.
        for (int i = 0; i < items.getAdapter().getCount(); i++) if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == item) offered = i;
        // An action missing from the menu fails here, instead of a click landing on some other
        // row.
        assertTrue(offered >= 0);
        items.performItemClick(null, offered, 0);
    }

    /**
     * Scans COLLECTION on the test server and returns true on the first record whose FIELD, read
     * as a string, equals VALUE; records lacking FIELD are skipped, and an empty collection gives
     * false.
     */
    public static boolean has(String collection, String field, String value) throws Exception {
        for (JsonObject r : TestServer.get().records(collection)) if (r.has(field) && value.equals(r.get(field).getAsString())) return true;
        return false;
    }

    /** The ids of the reports (or inspections) the grouped list ELV shows. */
    public static java.util.List<String> shown(ExpandableListView elv) throws Exception {
        // The result is empty while the list has no adapter yet, so tests can wait on it safely
        // until loading ends.
        java.util.List<String> ids = new java.util.ArrayList<String>();
        android.widget.ExpandableListAdapter a = elv.getExpandableListAdapter();
        for (int g = 0; a != null && g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++) ids.add((String) a.getChild(g, c).getClass().getMethod("getId").invoke(a.getChild(g, c)));
        return ids;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the hawk form's Submit is checked on the window
    public void bookmarkCommentMailChallanAndDeleteMyHawkerReport() throws Exception {
        TestServer.get().seedReferenceData();
        // Another officer submits S-P8 first, so "my reports" has a record on the server that must
        // stay out of this officer's list.
        CreateHawkInspectionActivity theirs = HawkInspectionTest.newInspection(ModuleScreens.openMenu("hawkact.other@example.org", "hawker_inspection", HawkInspectionMenuActivity.class));
        HawkInspectionTest.fill(theirs, "S-P8");
        theirs.findViewById(R.id.btn_onSubmitClick).performClick();
        TestSession.waitFor(() -> HawkInspectionTest.sites("S-P8") == 1);
        HawkInspectionMenuActivity menu = ModuleScreens.openMenu("hawkact@example.org", "hawker_inspection", HawkInspectionMenuActivity.class);
        CreateHawkInspectionActivity create = HawkInspectionTest.newInspection(menu);
        HawkInspectionTest.fill(create, "S-P7");
        // fill answered Yes for an authorised vendor; switching it to No is what later makes the
        // challan action appear in the menu.
        create.findViewById(R.id.imgValidVendorNo).performClick(); // the hawker is found not authorised
        create.findViewById(R.id.btn_onSubmitClick).performClick();
        TestSession.waitFor(() -> HawkInspectionTest.sites("S-P7") == 1);
        // The _id of the first server record whose text contains S-P7 identifies this report in
        // every check that follows.
        String id = TestServer.get().records("hawk_inspections").stream().filter(r -> r.toString().contains("S-P7")).findFirst().get().get("_id").getAsString();
        menu.findViewById(R.id.llMyReports).performClick();
        HawkerReportListActivity list = ModuleScreens.next(menu, HawkerReportListActivity.class);
        ExpandableListView elv = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvIssues)).getRefreshableView();
        TestSession.waitFor(() -> shown(elv).contains(id));
        assertFalse(shown(elv).toString(), shown(elv).stream().anyMatch(r -> !r.equals(id))); // not another officer's S-P8
        list.findViewById(R.id.ibFilter).performClick(); // the filter button opens the filter
        // The filter button must start the filter screen; the list itself is then used unfiltered.
        ModuleScreens.started(list, com.fendevel.smartcity311.fieldapp.hawkinspection.FilterHawkerinlistActivity.class);
        elv.expandGroup(0);
        // The list's item positions count header views, so the flat position of the first child of
        // group 0 is shifted by the header count before the click.
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)) + elv.getHeaderViewsCount(), 0);
        ViewHawkReportActivity report = ModuleScreens.next(list, ViewHawkReportActivity.class);

        // The first tap bookmarks the report; the server's bookmarks collection then holds a
        // record pointing at its id.
        report.findViewById(R.id.ivBoookmark).performClick();
        TestSession.waitFor(() -> has("bookmarks", "record_id", id));
        // The screen is settled before the second tap, so that tap is handled as a removal, which
        // asks for confirmation.
        ModuleScreens.settle();
        report.findViewById(R.id.ivBoookmark).performClick(); // removing asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> !has("bookmarks", "record_id", id));

        report.findViewById(R.id.ivComment).performClick();
        HawkCommentListActivity comments = ModuleScreens.next(report, HawkCommentListActivity.class);
        // An empty comment without a photo is refused with a dialog, before anything is sent.
        comments.findViewById(R.id.btn_onCommentSend).performClick();
        assertTrue(ModuleScreens.dialogText().contains("leave this empty"));
        comments.findViewById(R.id.btn_onAddPhotoClick).performClick();
        // The photo is returned as the result of the camera request the comment screen started,
        // under "extra.path".
        shadowOf(comments).receiveResult(ModuleScreens.started(comments, CamActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
        ((EditText) comments.findViewById(R.id.edComment)).setText("Cart moved off the footpath");
        comments.findViewById(R.id.btn_onCommentSend).performClick();
        // The sent comment is stored with the report's id as its parent_id.
        TestSession.waitFor(() -> has("comments", "parent_id", id));
        comments.onBackPressed();
        ModuleScreens.back(comments, report);

        overflow(report, R.id.action_mail);
        RCFSendMailActivity mail = ModuleScreens.next(report, RCFSendMailActivity.class);
        ((EditText) mail.findViewById(R.id.editEmail)).setText("ward7@example.org");
        // The mail request is recorded on the server against the report's id.
        mail.findViewById(R.id.btnClickSendReport).performClick();
        TestSession.waitFor(() -> has("report_mails", "record_id", id));

        overflow(report, R.id.action_challan); // a hawker found not authorised is offered a challan
        ViewHawkChallanActivity challan = ModuleScreens.next(report, ViewHawkChallanActivity.class);
        // The challan screen loads the server's challan page for this report, matched by its id in
        // the URL.
        assertTrue(shadowOf((WebView) challan.findViewById(R.id.webView)).getLastLoadedUrl().contains("/pages/challans/" + id));

        overflow(report, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // Delete confirms through the dialog, then the report screen finishes with action
        // "deleted" as its result, and the server record is gone.
        TestSession.waitFor(report::isFinishing);
        assertEquals("deleted", shadowOf(report).getResultIntent().getStringExtra("action"));
        assertTrue(!has("hawk_inspections", "_id", id));
    }

    @Test
    public void registeredHawkersAndViolatorsOpenAHawkersReport() throws Exception {
        TestServer.get().seedReferenceData();
        HawkInspectionMenuActivity menu = ModuleScreens.openMenu("hawkers7@example.org", "hawker_inspection", HawkInspectionMenuActivity.class);
        // Both entries open HawkersListActivity; only the page URL that a chosen hawker loads
        // tells the two lists apart.
        menu.findViewById(R.id.llHawkers).performClick();
        openFirstHawker(ModuleScreens.next(menu, HawkersListActivity.class), "/pages/vendors/");
        menu.findViewById(R.id.llViolation).performClick();
        openFirstHawker(ModuleScreens.next(menu, HawkersListActivity.class), "violations=true");
    }

    static void openFirstHawker(HawkersListActivity hawkers, String urlPart) throws Exception {
        ListView rows = ((PullToRefreshListView) hawkers.findViewById(R.id.lvRoadcheckin)).getRefreshableView();
        // The wait ends only when there are more rows than header and footer views, so position 1
        // below hits a hawker row.
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        rows.performItemClick(null, 1, 1);
        ViewHawkerActivity hawker = ModuleScreens.next(hawkers, ViewHawkerActivity.class);
        String url = shadowOf((WebView) hawker.findViewById(R.id.webView)).getLastLoadedUrl();
        // The hawker page must come from the test server's base URL and carry URL_PART: a vendor
        // page for registered hawkers and a violations query for violators.
        assertTrue(url, url.startsWith(TestServer.get().getBaseUrl()) && url.contains(urlPart));
    }

    /** The officer's own comment on a hawker report, deleted from its comment list, is gone from the server. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the hawk form's Submit is checked on the window
    public void deletedCommentOfAHawkerReportIsGone() throws Exception {
        // A report is submitted and found by site number, as in the test above, but for a separate
        // officer.
        TestServer.get().seedReferenceData();
        HawkInspectionMenuActivity menu = ModuleScreens.openMenu("hawkdelcomment@example.org", "hawker_inspection", HawkInspectionMenuActivity.class);
        CreateHawkInspectionActivity create = HawkInspectionTest.newInspection(menu);
        HawkInspectionTest.fill(create, "S-P9");
        create.findViewById(R.id.btn_onSubmitClick).performClick();
        TestSession.waitFor(() -> HawkInspectionTest.sites("S-P9") == 1);
        String id = TestServer.get().records("hawk_inspections").stream().filter(r -> r.toString().contains("S-P9")).findFirst().get().get("_id").getAsString();
        menu.findViewById(R.id.llMyReports).performClick();
        HawkerReportListActivity list = ModuleScreens.next(menu, HawkerReportListActivity.class);
        ExpandableListView elv = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvIssues)).getRefreshableView();
        TestSession.waitFor(() -> shown(elv).contains(id));
        elv.expandGroup(0);
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)) + elv.getHeaderViewsCount(), 0);
        ViewHawkReportActivity report = ModuleScreens.next(list, ViewHawkReportActivity.class);
        report.findViewById(R.id.ivComment).performClick();
        // The comment add-and-delete steps come from the dustbin inspection test and are run on
        // this report's comment list with its id.
        com.fendevel.smartcity311.fieldapp.dustbininspection.DustbinInspectionDetailTest.commentAndDelete(ModuleScreens.next(report, HawkCommentListActivity.class), id);
    }
}
