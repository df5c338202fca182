/*
 * Walks a toilet inspection through the toilet menu under Robolectric against the test server. The
 * create test starts from a GPS fix, adds photos, picks the Bus Stand Toilet and fills the
 * checklist, keeps a local draft and submits, then syncs the draft, opens the report, bookmarks it
 * and comments on it. It also checks that another officer's list and the digital toilet feedback
 * list leave that inspection out. Records are tied to the toilet by searching each record's JSON
 * text for the quoted toilet id, so counts are compared against the number stored before the test
 * starts. The shown helper waits for a list to finish loading and collects its inspection ids, and
 * text flattens a row's TextViews so a toilet can be found by name. The second test creates one
 * inspection and hands its comment list to a shared comment-and-delete helper.
 */
package com.fendevel.smartcity311.fieldapp.toiletinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ToiletInspectionCommentListActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ToiletInspectionDetailActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ViewToiletInspectionActivity;
import com.fendevel.smartcity311.network.result.InnerToiletInspection;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.SelectToiletActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ViewToiletInspectionDraftActivity;
import com.fendevel.smartcity311.model.ToiletInspection;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;


import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.CreateToiletInspectionActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ToiletInspectionMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A toilet inspection is created from the toilet menu (kept as a draft and submitted), the draft synced, and the report opened, bookmarked and commented on. */
@RunWith(RobolectricTestRunner.class)
public class ToiletInspectionTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the form scrolls to Select toilet below a photo; Save as draft and Submit lie on a phone's window
    public void createKeepDraftSubmitThenOpenBookmarkAndCommentAToiletInspection() throws Exception {
        // Seeding first supplies the toilets that the select screen lists and that toiletId is
        // taken from.
        TestServer.get().seedReferenceData();
        // The id of the seeded toilet named "Bus Stand Toilet"; findFirst().get() throws if
        // seeding provides no such toilet.
        toiletId = TestServer.get().records("toilets").stream().filter(t -> t.get("name").getAsString().equals("Bus Stand Toilet")).findFirst().get().get("_id").getAsString();
        int before = count(toiletId); // a citizen's feedback on it may be stored already
        ToiletInspectionMenuActivity menu = ModuleScreens.openMenu("toilet1@example.org", "toilet_inspection", ToiletInspectionMenuActivity.class);
        // Zero views on the menu show "E-mail".
        assertEquals(0, ModuleScreens.shown(menu, "E-mail")); // no e-mail row: the toilet menu has no mail screen
        menu.findViewById(R.id.llCreateReport).performClick();
        // The create button starts the GPS screen for a result; the form opens only after that
        // result arrives.
        Intent gps = ModuleScreens.started(menu, AcquiringGPSLocationActivity.class);
        Location fix = new Location("gps");
        fix.setLatitude(28.60);
        fix.setLongitude(77.20);
        shadowOf(menu).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("extra.location", fix));
        CreateToiletInspectionActivity create = ModuleScreens.next(menu, CreateToiletInspectionActivity.class);
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btnNext)));
        // Next before choosing a toilet is refused with the select-toilet alert.
        assertEquals(create.getString(R.string.alert_select_toilet), ModuleScreens.dialogText());

        // Add three photos and delete the newest (top) row's, pick the toilet (one of the city's) below them and fill the checklist; keep a draft, then submit.
        String[] shots = {ModuleScreens.photo(), ModuleScreens.photo(), ModuleScreens.photo()};
        // Here each tap is answered at once with its shot, so the rows appear in shot order with
        // the newest on top.
        for (String shot : shots) {
            ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.flAddPhoto)));
            shadowOf(create).receiveResult(ModuleScreens.started(create, CamActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra("extra.path", shot));
        }
        // Child 0 is the newest row, so this deletes shots[2]'s photo; the dialog's right button
        // confirms the delete.
        ModuleScreens.tap(ModuleScreens.onWindow(((android.view.ViewGroup) create.findViewById(R.id.llPhoto)).getChildAt(0).findViewById(R.id.ivDeletePhoto)));
        ModuleScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_requestToilet)));
        SelectToiletActivity select = ModuleScreens.next(create, SelectToiletActivity.class);
        ListView toilets = select.findViewById(R.id.lvToilet);
        TestSession.waitFor(() -> toilets.getAdapter() != null && toilets.getAdapter().getCount() > 0);
        int pick = 0;
        while (!text(toilets.getAdapter().getView(pick, null, toilets)).contains("Bus Stand Toilet")) pick++;
        toilets.performItemClick(null, pick, pick);
        // Returning to the form carries the chosen toilet back to it.
        ModuleScreens.back(select, create);
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btnNext)));
        // With a toilet chosen, Next now asks for the checklist.
        assertEquals(create.getString(R.string.alert_fill_check_list), ModuleScreens.dialogText());
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_requestFillChecklist)));
        ModuleScreens.checklist(create);
        // Save and exit keeps the form as one local draft in the database.
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btnSaveExit)));
        assertEquals(1, UMApp.getInstance().getDatabaseHelper().queryAll(ToiletInspection.class).size());
        // Next then submits the same form online, so the server gains one record while the local
        // draft stays.
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btnNext))); // the Submit shown online
        TestSession.waitFor(() -> count(toiletId) == before + 1);
        // The record must name the toilet and list image paths under /uploads/, which shows its
        // photos were uploaded.
        org.junit.Assert.assertTrue(TestServer.get().records("toilet_inspections").stream().anyMatch(r -> r.toString().contains("\"" + toiletId + "\"")
                && String.valueOf(r.get("imagePaths")).contains("/uploads/")));

        // The draft is synced from the toilet draft list.
        menu.findViewById(R.id.llMyReportDraft).performClick();
        ViewToiletInspectionDraftActivity drafts = ModuleScreens.next(menu, ViewToiletInspectionDraftActivity.class);
        ListView rows = drafts.findViewById(R.id.listView);
        // The draft list holds the single saved draft.
        assertEquals(1, rows.getAdapter().getCount());
        // Fixed measure and layout give the rows real bounds, so the shown-view taps below can
        // find them.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The drafts open all chosen: the toggle reads "Unselect all", its tap chooses none (Sync asks for one), a second tap all.
        android.widget.TextView toggle = drafts.findViewById(R.id.btnSelectAll);
        // The drafts start out all selected.
        assertEquals("Unselect all", toggle.getText().toString());
        toggle.performClick();
        drafts.findViewById(R.id.btn_onSyncReports).performClick();
        // With none selected, Sync refuses and asks for at least one report.
        assertEquals("Please select atleast ONE Report", ModuleScreens.dialogText());
        toggle.performClick();
        // One edit step: tapping each shown Delete/Edit view once enters edit mode ("Done", sync footer hidden); Done leaves it.
        ModuleScreens.tapShown(drafts, "delete");
        ModuleScreens.tapShown(drafts, "edit");
        android.widget.TextView edit = drafts.findViewById(R.id.tvDelete);
        // Edit mode shows "Done" and hides the sync footer; the next click leaves it.
        assertTrue(edit.getText().toString().equals("Done") && !drafts.findViewById(R.id.llDraftFooter).isShown());
        edit.performClick();
        drafts.findViewById(R.id.btn_onSyncReports).performClick();
        // Sync asks for confirmation; the right button goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // The synced draft adds a second server record and is removed from the local database.
        TestSession.waitFor(() -> count(toiletId) == before + 2 && UMApp.getInstance().getDatabaseHelper().queryAll(ToiletInspection.class).isEmpty());
        java.util.List<JsonObject> all = TestServer.get().records("toilet_inspections");
        // The newest server record is taken as the synced draft.
        com.google.gson.JsonArray kept = all.get(all.size() - 1).getAsJsonArray("imagePaths");
        assertEquals(2, kept.size()); // the synced draft's two photos, both uploaded: the 1st and 2nd, not the deleted 3rd
        assertTrue(kept.toString(), kept.toString().contains(new java.io.File(shots[0]).getName()) && kept.toString().contains(new java.io.File(shots[1]).getName()));

        // The list opens one of them: its page, a bookmark and a comment with a photo.
        String id = null;
        // The loop keeps overwriting id, so it ends with the last matching record's id.
        for (JsonObject r : TestServer.get().records("toilet_inspections")) if (r.toString().contains("\"" + toiletId + "\"")) id = r.get("_id").getAsString();
        // An effectively final copy, so the lambdas and the row loop can use it.
        String inspectionId = id;
        menu.findViewById(R.id.llStaffReports).performClick();
        ViewToiletInspectionActivity list = ModuleScreens.next(menu, ViewToiletInspectionActivity.class);
        ExpandableListView elv = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvChallan)).getRefreshableView();
        TestSession.waitFor(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        // Only the matching row is checked and tapped; if none matches, no detail screen starts
        // and next fails.
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++)
                if (inspectionId.equals(((InnerToiletInspection) a.getChild(g, c)).getId())) {
                    android.view.View row = ModuleScreens.row(elv, g, c);
                    // Saved with no remark: no description.
                    assertEquals("No Description", ((android.widget.TextView) row.findViewById(R.id.tvDescription)).getText().toString());
                    ModuleScreens.tap(row.findViewById(R.id.llMain));
                }
        ToiletInspectionDetailActivity detail = ModuleScreens.next(list, ToiletInspectionDetailActivity.class);
        // The detail page's URL carries the inspection id.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webViewNDMC)).getLastLoadedUrl().contains(inspectionId));
        shadowOf(detail).clickMenuItem(R.id.action_bookmark);
        // The bookmark is stored on the server with the inspection id as its record_id.
        TestSession.waitFor(() -> TestServer.get().records("bookmarks").stream().anyMatch(b -> inspectionId.equals(b.get("record_id").getAsString())));
        // settle lets the bookmark's response finish before the comment menu item is clicked.
        ModuleScreens.settle();
        shadowOf(detail).clickMenuItem(R.id.action_comment);
        ToiletInspectionCommentListActivity comments = ModuleScreens.next(detail, ToiletInspectionCommentListActivity.class);
        comments.findViewById(R.id.btn_onAddPhotoClick).performClick();
        shadowOf(comments).receiveResult(ModuleScreens.started(comments, CamActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
        ((android.widget.EditText) comments.findViewById(R.id.edComment)).setText("Cleaned twice daily");
        comments.findViewById(R.id.btn_onCommentSend).performClick();
        // The comment is stored with the inspection id as its parent_id.
        TestSession.waitFor(() -> TestServer.get().records("comments").stream().anyMatch(c -> c.has("parent_id") && inspectionId.equals(c.get("parent_id").getAsString())));

        // Another officer's my reports leave out toilet1's inspection; the digital toilet feedback list leaves out inspections.
        ToiletInspectionMenuActivity other = ModuleScreens.openMenu("toilet2@example.org", "toilet_inspection", ToiletInspectionMenuActivity.class);
        other.findViewById(R.id.llMyReports).performClick();
        ViewToiletInspectionActivity none = ModuleScreens.next(other, ViewToiletInspectionActivity.class);
        // The other officer's own reports must not contain toilet1's inspection.
        assertFalse(shown(none).contains(inspectionId));
        assertTrue(ModuleScreens.find(none.findViewById(R.id.lNoIssues), android.widget.TextView.class).isShown()); // its empty list says so
        com.fendevel.smartcity311.activity.DigitalToiletMenuActivity digital = ModuleScreens.openMenu("officer-digital_toilet_monitoring@example.org",
                "digital_toilet_monitoring", com.fendevel.smartcity311.activity.DigitalToiletMenuActivity.class);
        // The digital toilet menu's report entry is found by its label in the menu's list.
        com.fendevel.smartcity311.activity.ModuleMenus.tap(digital.findViewById(R.id.rvDigitalToiletMenuList), "digital toilet monitoring report");
        assertFalse(shown(ModuleScreens.next(digital, ViewToiletInspectionActivity.class)).contains(inspectionId));
    }

    /** The ids the toilet report list shows once its fetch is done. */
    static java.util.List<String> shown(ViewToiletInspectionActivity list) throws Exception {
        // Waiting for the progress bar to hide means an empty result is a finished fetch, not one
        // still loading.
        TestSession.waitFor(() -> list.findViewById(R.id.issuesProgressBar).getVisibility() == android.view.View.GONE);
        ExpandableListAdapter a = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvChallan)).getRefreshableView().getExpandableListAdapter();
        java.util.List<String> ids = new java.util.ArrayList<String>();
        // A null adapter ends the loop, and the method returns no ids.
        for (int g = 0; a != null && g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++) ids.add(((InnerToiletInspection) a.getChild(g, c)).getId());
        return ids;
    }

    /**
     * Set at the start of the create test, before any lambda reads it.
     */
    static String toiletId;

    /**
     * Returns a TextView's own text. A ViewGroup gives its children's texts, each followed by a
     * space, searched recursively, and any other view gives an empty string.
     */
    static String text(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(text(((android.view.ViewGroup) v).getChildAt(i))).append(' ');
        return b.toString();
    }

    /**
     * Counts every record whose JSON contains the quoted id in any field, so tests compare it
     * against a count taken before they submit.
     */
    static int count(String toilet) throws Exception {
        int n = 0;
        for (JsonObject r : TestServer.get().records("toilet_inspections")) if (r.toString().contains("\"" + toilet + "\"")) n++;
        return n;
    }

    /** The officer's own comment on a toilet inspection, deleted from its comment list, is gone from the server. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the form's buttons lie on a phone's window
    public void deletedCommentOfAToiletInspectionIsGone() throws Exception {
        TestServer.get().seedReferenceData();
        // The baseline count lets the test detect its own new inspection by size alone.
        int before = TestServer.get().records("toilet_inspections").size();
        ToiletInspectionMenuActivity menu = ModuleScreens.openMenu("toiletdelcomment@example.org", "toilet_inspection", ToiletInspectionMenuActivity.class);
        menu.findViewById(R.id.llCreateReport).performClick();
        Location fix = new Location("gps");
        fix.setLatitude(28.60);
        fix.setLongitude(77.20);
        shadowOf(menu).receiveResult(ModuleScreens.started(menu, AcquiringGPSLocationActivity.class), Activity.RESULT_OK, new Intent().putExtra("extra.location", fix));
        CreateToiletInspectionActivity create = ModuleScreens.next(menu, CreateToiletInspectionActivity.class);
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.flAddPhoto)));
        shadowOf(create).receiveResult(ModuleScreens.started(create, CamActivity.class), Activity.RESULT_OK, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_requestToilet)));
        SelectToiletActivity select = ModuleScreens.next(create, SelectToiletActivity.class);
        ListView toilets = select.findViewById(R.id.lvToilet);
        TestSession.waitFor(() -> toilets.getAdapter() != null && toilets.getAdapter().getCount() > 0);
        // Any toilet serves here, so the first row is taken.
        toilets.performItemClick(null, 0, 0);
        ModuleScreens.back(select, create);
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btn_requestFillChecklist)));
        ModuleScreens.checklist(create);
        ModuleScreens.tap(ModuleScreens.onWindow(create.findViewById(R.id.btnNext)));
        TestSession.waitFor(() -> TestServer.get().records("toilet_inspections").size() == before + 1);
        java.util.List<JsonObject> all = TestServer.get().records("toilet_inspections");
        // The newest record is taken as the inspection this test created.
        String id = all.get(all.size() - 1).get("_id").getAsString();
        menu.findViewById(R.id.llStaffReports).performClick();
        ViewToiletInspectionActivity list = ModuleScreens.next(menu, ViewToiletInspectionActivity.class);
        ExpandableListView elv = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvChallan)).getRefreshableView();
        // shown waits for loading to finish each time it is polled, until the new id is listed.
        TestSession.waitFor(() -> shown(list).contains(id));
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++)
                if (id.equals(((InnerToiletInspection) a.getChild(g, c)).getId())) ModuleScreens.tap(ModuleScreens.row(elv, g, c).findViewById(R.id.llMain));
        ToiletInspectionDetailActivity detail = ModuleScreens.next(list, ToiletInspectionDetailActivity.class);
        shadowOf(detail).clickMenuItem(R.id.action_comment);
        // The comment list and the inspection id go to the shared helper, which adds a comment and
        // deletes it.
        com.fendevel.smartcity311.fieldapp.dustbininspection.DustbinInspectionDetailTest.commentAndDelete(ModuleScreens.next(detail, ToiletInspectionCommentListActivity.class), id);
    }
}
