package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

import server.BackendServer;

/** Jobs 12, 13 and 14: the officer's own field reports list, a report's detail (bookmark it, delete it) and its re-inspection. */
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
    public void ownReportIsListedAndItsDetailBookmarked() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.browse@example.org");
        JsonObject report = FieldReportTest.quickReport(home, "Pothole on ring road");

        ViewReportsActivity list = myReports(ModuleScreens.openMenu(home, "field_inspection_reports", FieldReportMenuActivity.class));
        ExpandableListView rows = rows(list);
        assertEquals(1, rows.getExpandableListAdapter().getChildrenCount(0));
        rows.performItemClick(null, 1, 0);
        Intent detailIntent = ModuleScreens.started(list, ReportDetailActivity.class);
        assertEquals(report.get("_id").getAsString(), detailIntent.getStringExtra("extra.issue.id"));

        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, detailIntent).setup().get();
        TestSession.waitFor(() -> ((TextView) detail.findViewById(R.id.tfDescription)).getText().toString().contains("Pothole"));
        assertEquals("Zone", ((TextView) detail.findViewById(R.id.textLabelZone)).getText().toString()); // the zone value's caption
        detail.onBookmarkIssue(null);
        TestSession.waitFor(() -> TestServer.get().records("bookmarks").stream()
                .anyMatch(b -> report.get("_id").getAsString().equals(FieldReportTest.str(b, "record_id"))));

        detail.onDeleteReportClick(null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").stream()
                .noneMatch(r -> report.get("_id").getAsString().equals(r.get("_id").getAsString())));
        assertTrue(detail.isFinishing());

        // the list's filter: its Commented and category-and-user-name rows tick their boxes
        list.findViewById(R.id.ibFilter).performClick();
        boolean named = com.fendevel.smartcity311.UMApp.getInstance().getPreferences().isUsernameCategoryPreference();
        list.findViewById(R.id.llCommented).performClick();
        list.findViewById(R.id.llCategoryUsernamePreference).performClick();
        assertTrue(com.fendevel.smartcity311.UMApp.getInstance().getSearchFilter().isNarrowCommented());
        assertEquals(!named, com.fendevel.smartcity311.UMApp.getInstance().getPreferences().isUsernameCategoryPreference());
    }

    /** Job 14: a listed report's Re-inspect button sends a re-inspection, which its View Re Inspection button lists. */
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
