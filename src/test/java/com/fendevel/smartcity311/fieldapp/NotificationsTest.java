/*
 * Runs one end-to-end scenario against the test backend: one officer files a report, a second
 * officer finds it in the staff reports list and comments on it, then the first officer signs in
 * again and works the notifications screen. The comment's row must start the report detail for the
 * same issue id. Edit mode must show the delete footer, the selection counter and both
 * confirmation dialogs, each answered No. Finally the row's own delete icon is confirmed, and the
 * server's newsfeeds records are polled until the reporter's comment entry is gone.
 */
package com.fendevel.smartcity311.fieldapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.AddCommentActivity;
import com.fendevel.smartcity311.model.Issue;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.BackendServer;

/** The officer's notifications list: another officer's comment on a report opens that report; deleting one (a sent message, read by a tap: TaskAssignmentTest). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void notificationsOpenTheirScreenAreMarkedReadAndDeleted() throws Exception {
        // An officer's report, which another officer comments on from the staff reports list.
        FieldAppHomeScreenActivity home = FieldHomeTest.openHome("field.notes@example.org");
        // Captured while the reporter is signed in, so the newsfeeds checks below can tell the
        // reporter's entries from the commenting officer's.
        String me = UMApp.getInstance().getAppPreferences().getUserId();
        JsonObject report = FieldReportTest.quickReport(home, "Depot skip full");
        FieldAppHomeScreenActivity other = FieldHomeTest.openHome("field.notes.other@example.org");
        FieldReportMenuActivity menu = ModuleScreens.openMenu(other, "field_inspection_reports", FieldReportMenuActivity.class);
        menu.findViewById(R.id.llStaffFieldReports).performClick();
        ViewReportsActivity staffReports = ModuleScreens.next(menu, ViewReportsActivity.class);
        ExpandableListView reports = FieldReportBrowseTest.rows(staffReports);
        TestSession.waitFor(() -> reports.getExpandableListAdapter() != null && reports.getExpandableListAdapter().getGroupCount() > 0);
        // Scans only group 0 for the report's id, so the report is expected in the first group.
        int c = 0;
        while (!report.get("_id").getAsString().equals(((Issue) reports.getExpandableListAdapter().getChild(0, c)).getIssueId())) c++;
        // An item click takes the flat position, which counts group headers and expanded children,
        // not the child index c.
        reports.performItemClick(null, reports.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, c)), 0);
        ReportDetailActivity detail = ModuleScreens.next(staffReports, ReportDetailActivity.class);
        TestSession.waitFor(() -> ((TextView) detail.findViewById(R.id.tfDescription)).getText().toString().contains("Depot"));
        assertEquals(View.GONE, detail.findViewById(R.id.btnDelete).getVisibility()); // another's report: no delete
        detail.findViewById(R.id.btn_commentsClick).performClick();
        AddCommentActivity comment = ModuleScreens.next(detail, AddCommentActivity.class);
        ((EditText) comment.findViewById(R.id.edContent)).setText("Seen, clearing it today");
        comment.findViewById(R.id.btnDone).performClick();
        BackendServer server = TestServer.get();
        // Waits until the server holds a newsfeeds record for the reporter, so the comment's
        // notification exists before the user is switched.
        TestSession.waitFor(() -> server.records("newsfeeds").stream().anyMatch(n -> me.equals(FieldReportTest.str(n, "user_id"))));

        // The reporter's notifications: the comment opens the report's own detail screen.
        home = FieldHomeTest.openHome(FieldReportTest.signInAs("field.notes@example.org"));
        home.findViewById(R.id.btnNotifications).performClick();
        NotificationsActivity screen = ModuleScreens.next(home, NotificationsActivity.class);
        assertEquals("Notifications", ((TextView) screen.findViewById(R.id.tfTitle)).getText().toString()); // the screen's title
        // The pull-to-refresh wrapper holds the real ListView; positions and children are read
        // from that inner list.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lvNotifications)).getRefreshableView();
        TestSession.waitFor(() -> list.getAdapter().getCount() >= 2); // header + the row
        // Rows are measured and laid out by hand in a tall 720 by 4000 frame so they exist as
        // child views for rowOf and getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);

        int commentRow = rowOf(list, "Seen, clearing");
        // The row's position is passed as both position and id.
        list.performItemClick(null, commentRow, commentRow);
        Intent opened = ModuleScreens.started(screen, ReportDetailActivity.class);
        // The started detail screen must be for the commented report, matched by its id extra.
        assertEquals(report.get("_id").getAsString(), opened.getStringExtra("extra.issue.id"));

        // The delete footer shows in edit mode; its counter deletes the chosen rows, Delete All all rows
        View footer = screen.findViewById(R.id.rlDeleteFooter);
        assertEquals(View.GONE, footer.getVisibility());
        // The first tap on textDone enters edit mode and shows the footer; the second tap, further
        // down, leaves it and hides the footer again.
        screen.findViewById(R.id.textDone).performClick();
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("Select", ((TextView) list.getChildAt(commentRow).findViewById(R.id.cbItem)).getText().toString()); // the row's box
        // In edit mode the same tap that opened the report now selects the row, so the counter
        // reads one chosen row.
        list.performItemClick(null, commentRow, commentRow);
        TextView counter = screen.findViewById(R.id.textDelete);
        assertEquals("Delete(1)", counter.getText().toString());
        // Each pair is a footer button and the message its confirmation dialog must show;
        // answering No both times keeps the row for the final delete.
        for (int[] tap : new int[][]{{R.id.textDelete, R.string.delete_this_notification}, {R.id.textDeleteAll, R.string.delete_all_notification}}) {
            screen.findViewById(tap[0]).performClick();
            assertEquals(screen.getString(tap[1]), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tfMessage)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick(); // No
        }
        screen.findViewById(R.id.textDone).performClick(); // Done
        assertEquals(View.GONE, footer.getVisibility());

        // Laid out again after leaving edit mode, so rowOf reads the current child views.
        list.layout(0, 0, 720, 4000);
        list.getChildAt(rowOf(list, "Seen, clearing")).findViewById(R.id.imgDelete).performClick();
        // btnRight confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // Advances the main looper by one second so work posted with a delay after the
        // confirmation runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Passes once no newsfeeds record of type comment addressed to the reporter is left on the
        // server.
        TestSession.waitFor(() -> server.records("newsfeeds").stream().noneMatch(n -> me.equals(FieldReportTest.str(n, "user_id"))
                && "comment".equals(FieldReportTest.str(n, "activity_type"))));
    }

    /** The list position (header included) of the row that shows TEXT. */
    static int rowOf(ListView list, String text) {
        // Starts at child 1 because child 0 is the list header; with the list laid out from its
        // top, the child index equals the list position.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            android.widget.TextView comment = row.findViewById(R.id.tfComment), title = row.findViewById(R.id.textNotificationTitle);
            // A row matches on either its comment text or its title, whichever the row holds.
            if ((comment != null && comment.getText().toString().contains(text)) || (title != null && title.getText().toString().contains(text))) return i;
        }
        // Fails the test outright instead of returning a position that does not exist.
        throw new AssertionError("no row shows " + text);
    }
}
