package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.model.Issue;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/** The officer's own field reports list, a report's detail (bookmark it, delete it) and its re-inspection. */
@RunWith(RobolectricTestRunner.class)
public class FieldReportBrowseTest {

    /** Opens My Reports from the field reports menu; returns it once it lists reports. */
    static ViewReportsActivity myReports(FieldReportMenuActivity menu) throws Exception {
        menu.findViewById(R.id.btn_onMyReportsClick).performClick();
        ViewReportsActivity list = ModuleScreens.next(menu, ViewReportsActivity.class);
        TestSession.waitFor(() -> rows(list).getExpandableListAdapter() != null && rows(list).getExpandableListAdapter().getGroupCount() > 0);
        return list;
    }

    static ExpandableListView rows(android.app.Activity list) {
        return ((PullToRefreshExpandableListView) list.findViewById(R.id.elvIssues)).getRefreshableView();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the detail's title is measured as drawn
    @Config(qualifiers = "w240dp", fontScale = 2f) // a narrow phone with the largest text: the detail's title is cut
    public void ownReportIsListedAndItsDetailBookmarked() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.browse@example.org");
        JsonObject report = FieldReportTest.quickReport(home, "Pothole on ring road");

        ViewReportsActivity list = myReports(ModuleScreens.openMenu(home, "field_inspection_reports", FieldReportMenuActivity.class));
        ExpandableListView rows = rows(list);
        assertEquals(1, rows.getExpandableListAdapter().getChildrenCount(0));
        // The filter's category row: only another category than the report's leaves none; Show all brings it back.
        list.findViewById(R.id.ibFilter).performClick();
        list.findViewById(R.id.llRequestType).performClick();
        Intent pick = ModuleScreens.started(list, com.fendevel.smartcity311.activity.RequestTypeActivity.class);
        com.fendevel.smartcity311.activity.RequestTypeActivity types = Robolectric.buildActivity(com.fendevel.smartcity311.activity.RequestTypeActivity.class, pick).setup().get();
        ExpandableListView typeRows = types.findViewById(R.id.lvRequestTypes);
        app.adapter2.RequestTypeListAdapter categories = (app.adapter2.RequestTypeListAdapter) typeRows.getExpandableListAdapter();
        int night = 1;
        while (!"Night Patrol".equals(categories.getGroup(night).getName())) night++;
        assertEquals(2, categories.getChildrenCount(night)); // Night Patrol lists its rows (offered to this version of the app)
        do com.fendevel.smartcity311.activity.CitizenHomeTest.tapGroup(typeRows, 0); while (categories.isAllFiltered()); // none
        int other = categories.getGroup(1).getCategoryId() == report.get("cat_id").getAsInt() ? 2 : 1;
        com.fendevel.smartcity311.activity.CitizenHomeTest.tapGroup(typeRows, other);
        types.findViewById(R.id.tfSubmit).performClick();
        TestSession.waitFor(types::isFinishing);
        shadowOf(list).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        list.findViewById(R.id.btn_onApplyFilterClicked).performClick();
        ModuleScreens.pull(list.findViewById(R.id.elvIssues)); // the reload the list's refresh header ends in
        TestSession.waitFor(() -> list.findViewById(R.id.lNoIssues).isShown());
        ModuleScreens.find(list.findViewById(R.id.lNoIssues), android.widget.Button.class).performClick(); // Show all
        ModuleScreens.pull(list.findViewById(R.id.elvIssues));
        TestSession.waitFor(() -> !list.findViewById(R.id.lNoIssues).isShown() && rows.getExpandableListAdapter().getGroupCount() > 0);
        rows.performItemClick(null, 1, 0);
        Intent detailIntent = ModuleScreens.started(list, ReportDetailActivity.class);
        assertEquals(report.get("_id").getAsString(), detailIntent.getStringExtra("extra.issue.id"));

        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, detailIntent).setup().get();
        TestSession.waitFor(() -> ((TextView) detail.findViewById(R.id.tfDescription)).getText().toString().contains("Pothole"));
        assertEquals("Zone", ((TextView) detail.findViewById(R.id.textLabelZone)).getText().toString()); // the zone value's caption
        assertEquals("Report details", ((TextView) detail.findViewById(R.id.tfTitle)).getText().toString()); // the screen's title
        TextView issueTitle = detail.findViewById(R.id.tfIssueTitle);
        assertTrue(issueTitle.getLayout().getEllipsisCount(0) > 0);
        ModuleScreens.tap(issueTitle); // the cut title's tap shows it whole
        assertEquals("Garbage - Garbage issue 1", ModuleScreens.dialogText());
        // A map type picks itself; a plain report offers no road-checking form; no second delete, bookmark or photo
        detail.findViewById(R.id.tvHybrid).performClick();
        assertTrue(((CheckedTextView) detail.findViewById(R.id.tvHybrid)).isChecked());
        assertFalse(detail.findViewById(R.id.ivArrow).isShown());
        for (String twin : new String[]{"Road Checking", "Map Type", "Delete", "Bookmark", "Photo Thumb", "Issue Title"}) assertEquals(twin, 0, ModuleScreens.shown(detail, twin));
        detail.findViewById(R.id.ibBookmark).performClick();
        TestSession.waitFor(() -> TestServer.get().records("bookmarks").stream()
                .anyMatch(b -> report.get("_id").getAsString().equals(FieldReportTest.str(b, "record_id"))));

        detail.findViewById(R.id.btnDelete).performClick(); // shown to its author
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").stream()
                .noneMatch(r -> report.get("_id").getAsString().equals(r.get("_id").getAsString())));
        assertTrue(detail.isFinishing());

        // The list's map types and sort tabs pick themselves
        list.findViewById(R.id.tvSatellite).performClick();
        assertTrue(((CheckedTextView) list.findViewById(R.id.tvSatellite)).isChecked());
        TestSession.waitFor(() -> !((PullToRefreshExpandableListView) list.findViewById(R.id.elvIssues)).isRefreshing());
        list.findViewById(R.id.llSortZoneWard).performClick();
        assertEquals(3, com.fendevel.smartcity311.UMApp.getInstance().getPreferences().getIssueSortType());
        for (int tab : new int[]{R.id.tvSortZoneWard, R.id.tvSortDate}) { // the chosen tab's words, and another's, read on their backgrounds
            TextView words = list.findViewById(tab);
            assertTrue(ModuleScreens.contrast(words.getCurrentTextColor(), ModuleScreens.background((android.view.View) words.getParent())) >= 3);
        }

        // the list's filter: its Commented and category-and-user-name rows tick their boxes (no second rows beside the list, no map types)
        list.findViewById(R.id.ibFilter).performClick();
        assertEquals(0, ModuleScreens.shown(list, "Hybrid")); // the map types ride with the map only
        for (String twin : new String[]{"Tap author", "Sort By", "Issue Sort", "Ask For Category", "Select Request Type"}) assertEquals(twin, 0, ModuleScreens.shown(list, twin));
        assertEquals(1, ModuleScreens.shown(list, "Start Date")); // the panel's date row only
        boolean named = com.fendevel.smartcity311.UMApp.getInstance().getPreferences().isUsernameCategoryPreference();
        list.findViewById(R.id.llCommented).performClick();
        list.findViewById(R.id.llCategoryUsernamePreference).performClick();
        assertTrue(com.fendevel.smartcity311.UMApp.getInstance().getSearchFilter().isNarrowCommented());
        assertEquals(!named, com.fendevel.smartcity311.UMApp.getInstance().getPreferences().isUsernameCategoryPreference());
    }

    /** With Ask For Category on, Staff Field Reports first asks the categories; their Done saves the changed filter. */
    @Test
    public void askedCategoriesSaveTheFilter() throws Exception {
        FieldReportMenuActivity menu = ModuleScreens.openMenu(FieldHomeTest.openHome("field.ask@example.org"), "field_inspection_reports", FieldReportMenuActivity.class);
        menu.findViewById(R.id.llStaffFieldReports).performClick();
        ViewReportsActivity staff = ModuleScreens.next(menu, ViewReportsActivity.class);
        staff.findViewById(R.id.ibFilter).performClick();
        staff.findViewById(R.id.llAskForCategory).performClick();
        menu.findViewById(R.id.llStaffFieldReports).performClick();
        com.fendevel.smartcity311.activity.RequestTypeActivity types = ModuleScreens.next(menu, com.fendevel.smartcity311.activity.RequestTypeActivity.class);
        com.fendevel.smartcity311.activity.CitizenHomeTest.tapGroup(types.findViewById(R.id.lvRequestTypes), 1);
        types.findViewById(R.id.tfSubmit).performClick();
        TestSession.waitFor(types::isFinishing);
        assertTrue(com.fendevel.smartcity311.UMApp.getInstance().getDbHelper().queryById(com.fendevel.smartcity311.model.SearchFilter.class, 1).isChanged());
    }

    /** A road-checking form's report: the detail's arrow opens the form. */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a common phone: the list or the map, and the switch between them, fit on it
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the map's controls are measured as drawn
    public void roadCheckingReportOpensItsForm() throws Exception {
        String id = com.fendevel.smartcity311.StaffRoadCheckingListTest.submitForm("field.rcfdetail@example.org", "PC-12", "Detail road km 2", 80);
        FieldReportMenuActivity menu = ModuleScreens.openMenu("field.rcfdetail@example.org", "field_inspection_reports", FieldReportMenuActivity.class);
        ViewReportsActivity list = myReports(menu);
        // the map/list switch shows the map in the list's place and the list again
        ModuleScreens.switchesMapAndList(list, R.id.elvIssues);
        // past the ten seconds the map's Redo Search shows, a finger on the map leaves it shown and its types still pick themselves
        ModuleScreens.tap(list.findViewById(R.id.btnMapList));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        touchMap(list);
        ModuleScreens.tap(ModuleScreens.onWindow(list.findViewById(R.id.tvHybrid)));
        assertTrue(((CheckedTextView) list.findViewById(R.id.tvHybrid)).isChecked());
        ModuleScreens.tap(list.findViewById(R.id.btnMapList));
        list.onBackPressed(); // back to the menu, as a user does
        assertTrue(list.isFinishing());
        // the e-mail list: a report row's Send Mail tick lies on the screen and selects the report
        ModuleScreens.tap(menu.findViewById(R.id.btn_onClickSendMailReports));
        ViewReportsActivity mail = ModuleScreens.next(menu, ViewReportsActivity.class);
        TestSession.waitFor(() -> rows(mail).getExpandableListAdapter() != null && rows(mail).getExpandableListAdapter().getGroupCount() > 0);
        ModuleScreens.tap(ModuleScreens.firstRowOnScreen(mail.findViewById(R.id.elvIssues)).findViewById(R.id.cbSendMail));
        assertEquals("Total Selected Reports: 1", ((TextView) mail.findViewById(R.id.tfTotalReports)).getText().toString());
        rows(mail).performItemClick(null, 1, 0);
        ReportDetailActivity detail = ModuleScreens.next(mail, ReportDetailActivity.class);
        TestSession.waitFor(() -> detail.findViewById(R.id.ivArrow).isShown());
        detail.findViewById(R.id.ivArrow).performClick();
        assertEquals(id, ModuleScreens.started(detail, com.fendevel.smartcity311.roadwork.ViewReportPDFActivity.class)
                .getStringExtra(com.fendevel.smartcity311.roadwork.ViewReportPDFActivity.EXTRA_REPORT_ID));
    }

    /** A finger down and up on the middle of SCREEN's shown map: the map stays shown. */
    static void touchMap(android.app.Activity screen) {
        View map = screen.findViewById(R.id.map);
        int[] at = new int[2];
        map.getLocationInWindow(at);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + map.getWidth() / 2f, at[1] + map.getHeight() / 2f, 0));
        }
        assertTrue(screen.findViewById(R.id.mapContainer).isShown());
    }

    /** A listed report's Re-inspect button sends a re-inspection, which its View Re Inspection button lists. */
    @Test
    public void reInspectionIsListedUnderItsReport() throws Exception {
        BackendServer server = TestServer.get().seedReferenceData();
        String email = "field.reinspect@example.org";
        TestSession.post(server.getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1", "user_role", "3",
                "first_name", "Test", "last_name", "User", "mobile_number", "9300000014",
                "app_id", "53a908d6ed39fc707e8b4567"); // an officer of the city whose reports are re-inspected (the one app id the list shows the re-inspection buttons for)
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome(FieldReportTest.signInAs(email));
        JsonObject report = FieldReportTest.quickReport(home, "Drain blocked");
        FieldReportMenuActivity menu = ModuleScreens.openMenu(home, "field_inspection_reports", FieldReportMenuActivity.class);

        ViewReportsActivity list = myReports(menu);
        rows(list).getExpandableListAdapter().getChildView(0, 0, false, null, rows(list)).findViewById(R.id.btnReInspection).performClick();
        JsonObject reInspection = FieldReportTest.report(list, "Drain cleared");
        assertEquals(report.get("_id").getAsString(), FieldReportTest.str(reInspection, "reinspection_of"));
        assertEquals(FieldReportTest.str(report, "subcat_id"), FieldReportTest.str(reInspection, "subcat_id")); // of its report's category

        ViewReportsActivity listAgain = myReports(menu);
        ExpandableListView again = rows(listAgain);
        View row = null;
        for (int c = 0; c < again.getExpandableListAdapter().getChildrenCount(0); c++) {
            if ("Drain blocked".equals(((Issue) again.getExpandableListAdapter().getChild(0, c)).getDescription())) {
                row = again.getExpandableListAdapter().getChildView(0, c, false, null, again);
            }
        }
        TextView view = row.findViewById(R.id.btnViewInspection);
        assertEquals("View Re Inspection (1)", view.getText().toString());
        view.performClick();
        ViewReInspectionListActivity history = ModuleScreens.next(listAgain, ViewReInspectionListActivity.class);
        ExpandableListView inspections = rows(history);
        TestSession.waitFor(() -> inspections.getExpandableListAdapter() != null && inspections.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("Drain cleared", ((Issue) inspections.getExpandableListAdapter().getChild(0, 0)).getDescription());
        TextView title = inspections.getExpandableListAdapter().getChildView(0, 0, false, null, inspections).findViewById(R.id.tfIssueTitle);
        assertEquals("Garbage - Garbage issue 1", title.getText().toString());
    }
}
