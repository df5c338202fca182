package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** Jobs 12 and 13: the officer's own field reports list, and a report's detail: bookmark it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class FieldReportBrowseTest {

    @Test
    public void ownReportIsListedAndItsDetailBookmarked() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.browse@example.org");
        Robolectric.buildActivity(ReportSubmitDetailActivity.class, FieldReportTest.reportIntent(home, "Pothole on ring road"))
                .setup().get().findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").stream()
                .anyMatch(r -> "Pothole on ring road".equals(FieldReportTest.str(r, "description"))));
        JsonObject report = TestServer.get().records("issues").stream()
                .filter(r -> "Pothole on ring road".equals(FieldReportTest.str(r, "description"))).findFirst().get();

        FieldReportMenuActivity menu = Robolectric.buildActivity(FieldReportMenuActivity.class,
                new Intent(home, FieldReportMenuActivity.class).putExtra("title", "Field Inspection Reports")).setup().get();
        menu.onMyReportsClick(null);
        ViewReportsActivity list = Robolectric.buildActivity(ViewReportsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ExpandableListView rows = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvIssues)).getRefreshableView();
        TestSession.waitFor(() -> rows.getExpandableListAdapter() != null && rows.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(1, rows.getExpandableListAdapter().getChildrenCount(0));
        rows.performItemClick(null, 1, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(report.get("_id").getAsString(), detailIntent.getStringExtra("extra.issue.id"));

        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, detailIntent).setup().get();
        TestSession.waitFor(() -> ((TextView) detail.findViewById(R.id.tfDescription)).getText().toString().contains("Pothole"));
        detail.onBookmarkIssue(null);
        TestSession.waitFor(() -> TestServer.get().records("bookmarks").stream()
                .anyMatch(b -> report.get("_id").getAsString().equals(FieldReportTest.str(b, "record_id"))));

        detail.onDeleteReportClick(null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").stream()
                .noneMatch(r -> report.get("_id").getAsString().equals(r.get("_id").getAsString())));
        assertTrue(detail.isFinishing());
    }

    /** Job 14: a re-inspection of a listed report appears in that report's re-inspection history. */
    @Test
    public void reInspectionIsListedUnderItsReport() throws Exception {
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.reinspect@example.org");
        Robolectric.buildActivity(ReportSubmitDetailActivity.class, FieldReportTest.reportIntent(home, "Drain blocked"))
                .setup().get().findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").stream()
                .anyMatch(r -> "Drain blocked".equals(FieldReportTest.str(r, "description"))));
        FieldReportMenuActivity menu = Robolectric.buildActivity(FieldReportMenuActivity.class,
                new Intent(home, FieldReportMenuActivity.class).putExtra("title", "Field Inspection Reports")).setup().get();
        menu.onMyReportsClick(null);
        ViewReportsActivity list = Robolectric.buildActivity(ViewReportsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ExpandableListView rows = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvIssues)).getRefreshableView();
        TestSession.waitFor(() -> rows.getExpandableListAdapter() != null && rows.getExpandableListAdapter().getGroupCount() > 0);
        Issue listed = (Issue) rows.getExpandableListAdapter().getChild(0, 0);

        Robolectric.buildActivity(ReportSubmitDetailActivity.class, FieldReportTest.reportIntent(home, "Drain cleared")
                .putExtra("reInspection", listed)).setup().get().findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").stream()
                .anyMatch(r -> listed.getIssueId().equals(FieldReportTest.str(r, "reinspection_of"))));

        ViewReInspectionListActivity history = Robolectric.buildActivity(ViewReInspectionListActivity.class,
                new Intent(home, ViewReInspectionListActivity.class).putExtra("_id", listed.getIssueId())
                        .putExtra("title", "Detail").putExtra("extra.is.report", true)).setup().get();
        ExpandableListView inspections = ((PullToRefreshExpandableListView) history.findViewById(R.id.elvIssues)).getRefreshableView();
        TestSession.waitFor(() -> inspections.getExpandableListAdapter() != null && inspections.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("Drain cleared", ((Issue) inspections.getExpandableListAdapter().getChild(0, 0)).getDescription());
    }
}
