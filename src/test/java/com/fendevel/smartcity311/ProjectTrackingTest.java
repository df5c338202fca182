package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.ProjectTrackingMenuActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.AddProgressTrackingActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectStatisticsActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.SearchProjectActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Project tracking: a progress report on a searched project, the reports lists and a report's detail, the project master. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTrackingTest {

    /** The project-tracking menu of a new officer, with project CODE on the stand-in. */
    static ProjectTrackingMenuActivity menu(String email, String code) throws Exception {
        FieldMenus.serve(FieldMenus.menu("project_tracking"));
        if (TestServer.get().records("projects").stream().noneMatch(p -> p.has("code") && code.equals(p.get("code").getAsString()))) {
            TestServer.get().insert("projects", JsonParser.parseString("{\"name\":\"Lake Walk " + code + "\",\"code\":\"" + code
                    + "\",\"zone_name\":\"North Zone\",\"physical_progress\":\"0-25\",\"financial_progress\":\"0\",\"day_progress\":5}").getAsJsonObject());
        }
        ProjectTrackingMenuActivity menu = Robolectric.buildActivity(ProjectTrackingMenuActivity.class, FieldMenus.open(email, "project_tracking")).setup().get();
        LocationManager lm = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return menu;
    }

    /** The row of the list showing CODE in its project-code field. */
    static int row(ListView list, String code) throws Exception {
        int[] at = {-1};
        TestSession.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.textProjectCode);
                if (t != null && t.getText().toString().contains(code)) at[0] = i;
            }
            return at[0] >= 0;
        });
        return at[0];
    }

    /** From the menu's new report: the statistics screen's search (IME search action) for CODE, and a tap on its row. */
    static SearchProjectActivity pick(ProjectTrackingMenuActivity menu, String code) throws Exception {
        return pick(menu, code, ProjectTrackingMenuActivity::onClickNewReport);
    }

    /** As pick, from the statistics screen the menu's ITEM opens (new report, add/edit, status). */
    static SearchProjectActivity pick(ProjectTrackingMenuActivity menu, String code,
                                      java.util.function.BiConsumer<ProjectTrackingMenuActivity, android.view.View> item) throws Exception {
        item.accept(menu, null);
        ProjectStatisticsActivity stats = ModuleScreens.next(menu, ProjectStatisticsActivity.class);
        TextView search = stats.findViewById(R.id.editSearch);
        search.setText(code);
        search.onEditorAction(3);
        SearchProjectActivity found = ModuleScreens.next(stats, SearchProjectActivity.class);
        ListView list = found.findViewById(R.id.lvProject);
        int at = row(list, code);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        return found;
    }

    /** New report: search the project from the statistics screen, take its photo, the form's fix and date, submit. */
    @Test
    public void progressReportWithPhotoAndFix() throws Exception {
        SearchProjectActivity found = pick(menu("tracking.report@example.org", "PT-P1-71"), "PT-P1-71");
        Intent camera = shadowOf(found).getNextStartedActivityForResult().intent;
        shadowOf(found).receiveResult(camera, 90, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        AddProgressTrackingActivity form = ModuleScreens.next(found, AddProgressTrackingActivity.class);

        form.onDateSelected("05", "11", 2026); // the date picker's callback
        ((TextView) form.findViewById(R.id.otherRemarksText)).setText("");
        form.onSubmitClick(null);
        assertEquals("Please Enter Other Remarks", GpsAttendanceTest.lastMessage());
        ((TextView) form.findViewById(R.id.otherRemarksText)).setText("Railing fixed");
        form.onSubmitClick(null);
        assertEquals("Please wait while your current location is load.", GpsAttendanceTest.lastMessage());
        Location fix = GpsAttendanceTest.fix(28.7101, 77.1101, false);
        form.onLocationChanged(fix); // the fused location callback (no Play services under Robolectric)
        form.onSubmitClick(null);
        TestSession.waitFor(() -> TestServer.get().records("projecttrackings").stream().anyMatch(r -> r.toString().contains("Railing fixed")));
        JsonObject kept = TestServer.get().records("projecttrackings").stream().filter(r -> r.toString().contains("Railing fixed")).findFirst().get();
        assertEquals("05-11-2026", kept.get("date_of_last_visit").getAsString());
        assertEquals("28.7101", kept.get("latitude").getAsString());
        assertEquals(true, kept.get("photo1").getAsString().endsWith(".jpg"));
    }

    /** Recent projects: a project picked in the search is kept on the device and reopens the progress form with its status. */
    @Test
    public void recentProjectsReopenThePickedProject() throws Exception {
        ProjectTrackingMenuActivity menu = menu("tracking.recent@example.org", "PT-P1-72");
        pick(menu, "PT-P1-72");
        menu.onRecentProjectsClick(null);
        com.fendevel.smartcity311.fieldapp.projectmonitoring.RecentProjectsActivity recent =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.projectmonitoring.RecentProjectsActivity.class);
        ListView list = recent.findViewById(R.id.lvRecentProjects);
        int at = row(list, "PT-P1-72");
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        Intent camera = shadowOf(recent).getNextStartedActivityForResult().intent;
        shadowOf(recent).receiveResult(camera, 90, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        AddProgressTrackingActivity form = ModuleScreens.next(recent, AddProgressTrackingActivity.class);
        TextView sofar = form.findViewById(R.id.physicalProgressLabel);
        TestSession.waitFor(() -> sofar.getText().toString().equals("(So far: 0-25%)"));
    }

    /** Picks DAY of January 2026 in the date picker the form's date row opens (the picker's own OK). */
    private static void pickDate(android.app.Activity form, int row, int day) {
        form.findViewById(row).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 0, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The project master: a new project (name, department, dates from the pickers) is created, then edited from the add/edit list. */
    @Test
    public void createThenEditProjectMaster() throws Exception {
        ProjectTrackingMenuActivity menu = menu("tracking.master@example.org", "PT-P1-73");
        menu.onAddNewProject(null);
        com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity form =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity.class);
        form.onSubmitClick(null);
        assertEquals("Please Enter Name of Work", GpsAttendanceTest.lastMessage());
        ((TextView) form.findViewById(R.id.editNamwOfWork)).setText("Canal Bridge P1");
        form.onDepartmentClick(null);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("department_id", "7").putExtra("department_name", "Public Works"));
        form.onSubmitClick(null);
        assertEquals("Please select Stipulated Start Date", GpsAttendanceTest.lastMessage());
        pickDate(form, R.id.ll_stipulated_start_date, 10);
        pickDate(form, R.id.ll_stipulated_end_date, 20);
        pickDate(form, R.id.ll_expected_completion_date, 25);
        assertEquals("2026-01-25", ((TextView) form.findViewById(R.id.textExpectedDate)).getText().toString());
        form.onSubmitClick(null);
        TestSession.waitFor(() -> TestServer.get().records("projects").stream().anyMatch(p -> p.toString().contains("Canal Bridge P1")));
        JsonObject made = TestServer.get().records("projects").stream().filter(p -> p.toString().contains("Canal Bridge P1")).findFirst().get();
        assertEquals("7", made.get("department_id").getAsString());
        assertEquals(true, made.get("expected_completion_date").getAsString().startsWith("2026-01-25"));
        made.addProperty("code", "PT-P1-74");

        menu.onAddEditProjectClick(null);
        ProjectStatisticsActivity stats = ModuleScreens.next(menu, ProjectStatisticsActivity.class);
        TextView search = stats.findViewById(R.id.editSearch);
        search.setText("PT-P1-74");
        search.onEditorAction(3);
        SearchProjectActivity found = ModuleScreens.next(stats, SearchProjectActivity.class);
        ListView list = found.findViewById(R.id.lvProject);
        int at = row(list, "PT-P1-74");
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity edit =
                ModuleScreens.next(found, com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity.class);
        edit.onClickEdit(null);
        ((TextView) edit.findViewById(R.id.editNamwOfWork)).setText("Canal Bridge P1 widened");
        edit.onSubmitClick(null);
        TestSession.waitFor(() -> made.toString().contains("Canal Bridge P1 widened"));
    }

    /** The project-status PDF: the menu's status item, the project from the search, the PDF the stand-in renders. */
    @Test
    public void projectStatusPdfExport() throws Exception {
        SearchProjectActivity found = pick(menu("tracking.pdf@example.org", "PT-P1-75"), "PT-P1-75", ProjectTrackingMenuActivity::onProjectStatusClick);
        Intent pdf = ModuleScreens.started(found, com.fendevel.smartcity311.roadwork.ViewReportPDFActivity.class);
        assertEquals("project_tracking", pdf.getStringExtra(com.fendevel.smartcity311.roadwork.ViewReportPDFActivity.EXTRA_REPORT_TYPE));
        com.fendevel.smartcity311.roadwork.ViewReportPDFActivity shown = Robolectric.buildActivity(com.fendevel.smartcity311.roadwork.ViewReportPDFActivity.class, pdf).setup().get();
        String url = shadowOf((android.webkit.WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        assertEquals("%PDF", new String(c.getInputStream().readNBytes(4), "ISO-8859-1"));
    }

    /** The [group, child] of the report ID in the reports list, once it shows. */
    private static int[] child(android.widget.ExpandableListView list, String id) throws Exception {
        int[] at = {-1, -1};
        TestSession.waitFor(() -> {
            android.widget.ExpandableListAdapter a = list.getExpandableListAdapter();
            for (int g = 0; a != null && g < a.getGroupCount(); g++) {
                for (int c = 0; c < a.getChildrenCount(g); c++) {
                    if (id.equals(((com.fendevel.smartcity311.network.result.InnerProjectTrackingReport) a.getChild(g, c)).getId())) { at[0] = g; at[1] = c; }
                }
            }
            return at[0] >= 0;
        });
        return at;
    }

    /** The reports lists (zero financial progress, staff, mine), a report's detail from a notification and from my list, its deletion. */
    @Test
    public void trackingReportsDetailAndDelete() throws Exception {
        ProjectTrackingMenuActivity menu = menu("tracking.list@example.org", "PT-P1-76");
        String project = TestServer.get().records("projects").stream().filter(p -> p.has("code") && "PT-P1-76".equals(p.get("code").getAsString())).findFirst().get().get("_id").getAsString();
        String id = JsonParser.parseString(TestSession.post(TestServer.get().getBaseUrl() + "/api/projecttrackings/create", "session_id",
                UMApp.getInstance().getPreferences().getSessionId(), "projecttracking[project_id]", project,
                "projecttracking[other_remarks]", "Listed P1", "projecttracking[financial_progress]", "0",
                "projecttracking[date_of_last_visit]", new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(new java.util.Date()),
                "projecttracking[photo1_link]", TestServer.get().getBaseUrl() + "/images/missing.png")).getAsJsonObject().get("id").getAsString();

        menu.onAddFinancialProgressClick(null); // the zero-financial-progress list
        child(((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView) ModuleScreens.next(menu,
                com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewProjectTrackingReportsActivity.class).findViewById(R.id.elvIssues)).getRefreshableView(), id);
        menu.onStaffProjectReportsClick(null);
        child(((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView) ModuleScreens.next(menu,
                com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewProjectTrackingReportsActivity.class).findViewById(R.id.elvIssues)).getRefreshableView(), id);

        TestServer.get().insert("newsfeeds", JsonParser.parseString("{\"user_id\":\"" + UMApp.getInstance().getPreferences().getUserId()
                + "\",\"parent_type\":\"project_tracking\",\"parent_id\":\"" + id + "\",\"activity_type\":\"comment\",\"is_read\":false,"
                + "\"data\":{\"title\":\"Tracking\",\"content\":\"Tracking P1 note\"}}").getAsJsonObject());
        com.fendevel.smartcity311.fieldapp.NotificationsActivity notes = Robolectric.buildActivity(com.fendevel.smartcity311.fieldapp.NotificationsActivity.class).setup().get();
        ListView feed = ((com.handmark.pulltorefresh.library.PullToRefreshListView) notes.findViewById(R.id.lvNotifications)).getRefreshableView();
        int[] note = {-1};
        TestSession.waitFor(() -> {
            feed.measure(0, 0);
            feed.layout(0, 0, 720, 4000);
            for (int i = 1; i < feed.getChildCount(); i++) {
                TextView t = feed.getChildAt(i).findViewById(R.id.tfComment);
                if (t != null && t.getText().toString().contains("Tracking P1 note")) note[0] = i;
            }
            return note[0] > 0;
        });
        feed.performItemClick(null, note[0], note[0]);
        com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity noted =
                ModuleScreens.next(notes, com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity.class);
        TextView remarks = noted.findViewById(R.id.textRemarks);
        TestSession.waitFor(() -> "Listed P1".equals(remarks.getText().toString()));

        menu.onMyReportsClick(null);
        com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewProjectTrackingReportsActivity reports =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewProjectTrackingReportsActivity.class);
        android.widget.ExpandableListView list = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView) reports.findViewById(R.id.elvIssues)).getRefreshableView();
        int[] at = child(list, id);
        list.performItemClick(null, list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(at[0], at[1])), 0);
        com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity detail =
                ModuleScreens.next(reports, com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity.class);
        detail.onDeleteReportClick(null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        TestSession.waitFor(() -> TestServer.get().records("projecttrackings").stream().noneMatch(r -> id.equals(r.get("_id").getAsString())));
        assertEquals(true, detail.isFinishing());
    }
}
