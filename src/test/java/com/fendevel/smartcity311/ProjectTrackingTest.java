/*
 * Exercises the project-tracking module through its screens, using shared helpers that chain the
 * steps. menu opens the module for an account with GPS enabled. project fills and submits the
 * project master form and reads the new code back. pick searches that code from the statistics
 * screen and taps its row. report runs a full progress submit and returns the saved record's id.
 * The tests then check what reaches the test server's records (photos, visit date, location,
 * project dates) and how forms validate. They also check that state survives a recreated screen
 * while the camera is out, and cover the reports lists with filters and notifications, deleting
 * reports and comments, the status PDF and the zone picker's guard. Loads and submits finish
 * asynchronously, so most checks poll through TestSession.waitFor.
 */
package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Project tracking: a progress report on a searched project, the reports lists and a report's detail, the project master. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTrackingTest {

    /** The project-tracking menu of a new officer. */
    static ProjectTrackingMenuActivity menu(String email) throws Exception {
        // openMenu opens the module's menu for the given account and module key. The GPS provider
        // is then enabled on the shadow LocationManager, so screens that query it find it on.
        ProjectTrackingMenuActivity menu = ModuleScreens.openMenu(email, "project_tracking", ProjectTrackingMenuActivity.class);
        LocationManager lm = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return menu;
    }

    /** A new project NAME from the menu's project master (a department, the first ward, its dates); returns its code on the stand-in. */
    static String project(ProjectTrackingMenuActivity menu, String name) throws Exception {
        // The steps have to run in this order. Each picker tap starts an activity for result, and
        // the very next getNextStartedActivityForResult reads that request, so any other start in
        // between would hand back the wrong one.
        menu.findViewById(R.id.llAddNewProject).performClick();
        com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity form =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity.class);
        ((TextView) form.findViewById(R.id.editNamwOfWork)).setText(name);
        JsonObject dept = TestServer.get().records("departments").get(0), ward = TestServer.get().records("wards").get(0);
        form.findViewById(R.id.ll_department).performClick(); // the pickers' answers
        // The department picker's answer is supplied as a RESULT_OK intent carrying the first
        // department's id and name.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("department_id", dept.get("_id").getAsString()).putExtra("department_name", dept.get("name").getAsString()));
        form.findViewById(R.id.ll_zone).performClick();
        // The zone picker answers with result code 60 and the first ward's zone and ward, so every
        // project made by this helper lies in the first ward.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 60, new Intent().putExtra("zone_id", ward.get("zone_id").getAsString())
                .putExtra("zone_name", ward.get("zone_name").getAsString()).putExtra("ward_id", ward.get("_id").getAsString()).putExtra("ward_name", ward.get("name").getAsString()));
        // Start, end and expected completion days are picked in rising order within one month.
        pickDate(form, R.id.ll_stipulated_start_date, 10);
        pickDate(form, R.id.ll_stipulated_end_date, 20);
        pickDate(form, R.id.ll_expected_completion_date, 25);
        form.findViewById(R.id.textSubmit).performClick();
        // Matching uses the whole record's JSON text, so the name must not appear in any earlier
        // record, or the wrong code comes back.
        TestSession.waitFor(() -> TestServer.get().records("projects").toString().contains(name));
        // The first record whose text contains the name gives the code. get() would throw if there
        // were none, which the wait above rules out.
        return TestServer.get().records("projects").stream().filter(p -> p.toString().contains(name)).findFirst().get().get("code").getAsString();
    }

    /** The row of the list showing project CODE. */
    static int row(ListView list, String code) throws Exception {
        // A one-element array holds the index because a lambda can only capture effectively final
        // locals.
        int[] at = {-1};
        TestSession.waitFor(() -> {
            // Unlike the statistics screen's row helper, this scan does not stop at a hit, so the
            // last matching row wins. A row without a code view is skipped.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                TextView t = ModuleScreens.row(list, i).findViewById(R.id.textProjectCode);
                if (t != null && t.getText().toString().equals(code)) at[0] = i;
            }
            // waitFor keeps polling until some row shows the code, so a slow list load is waited
            // out rather than failing here.
            return at[0] >= 0;
        });
        return at[0];
    }

    /** From the menu's new report: the statistics screen's search (IME search action) for CODE, and a tap on its row. */
    static SearchProjectActivity pick(ProjectTrackingMenuActivity menu, String code) throws Exception {
        // The single-code form of pick always goes through the menu's new-report handler.
        return pick(menu, code, ProjectTrackingMenuActivity::onClickNewReport);
    }

    /** As pick, from the statistics screen the menu's ITEM opens (new report, add/edit, status). */
    static SearchProjectActivity pick(ProjectTrackingMenuActivity menu, String code,
                                      java.util.function.BiConsumer<ProjectTrackingMenuActivity, android.view.View> item) throws Exception {
        // The menu item is called with a null view, so the handlers passed in must not read it.
        // The add/edit lambda ignores it.
        item.accept(menu, null);
        ProjectStatisticsActivity stats = ModuleScreens.next(menu, ProjectStatisticsActivity.class);
        // tapShown returns how many shown views it tapped, and exactly one visible Search control
        // is expected.
        assertEquals(1, ModuleScreens.tapShown(stats, "Search")); // the search box opens
        TextView search = stats.findViewById(R.id.editSearch);
        assertTrue(search.isShown());
        search.setText(code);
        // 3 is the value of EditorInfo.IME_ACTION_SEARCH, the action the keyboard's search key
        // sends. Sending it is what starts the search results screen.
        search.onEditorAction(3);
        SearchProjectActivity found = ModuleScreens.next(stats, SearchProjectActivity.class);
        ListView list = found.findViewById(R.id.lvProject);
        // The results list loads asynchronously, and row waits for it.
        int at = row(list, code);
        // The row tap starts the camera for result, and each caller answers that request itself.
        list.performItemClick(ModuleScreens.row(list, at), at, 0);
        return found;
    }

    /** Picks the visit date DAYS from today with FORM's date row; returns it as the form keeps it (dd-MM-yyyy). */
    private static String visit(AddProgressTrackingActivity form, int days) {
        // Calendar.add rolls over month and year ends. For example, 3 days from the 30th of a
        // 30-day month gives the 3rd of the next month.
        java.util.Calendar d = java.util.Calendar.getInstance();
        d.add(java.util.Calendar.DAY_OF_MONTH, days);
        LeaveTest.pickDate(form, R.id.visitDateButton, d.get(java.util.Calendar.YEAR), d.get(java.util.Calendar.MONTH), d.get(java.util.Calendar.DAY_OF_MONTH));
        // MONTH is zero-based, hence the +1. Day and month are padded to two digits, so the 3rd of
        // March reads 03-03 followed by the four-digit year.
        return String.format("%02d-%02d-%d", d.get(java.util.Calendar.DAY_OF_MONTH), d.get(java.util.Calendar.MONTH) + 1, d.get(java.util.Calendar.YEAR));
    }

    /** New report: search the project from the statistics screen, take its photo, the form's fix and date, submit. */
    @Test
    public void progressReportWithPhotoAndFix() throws Exception {
        ProjectTrackingMenuActivity menu = menu("tracking.report@example.org");
        SearchProjectActivity found = pick(menu, project(menu, "Lake Walk 71"));
        // The search screen's row tap has started the camera, and its request intent is needed to
        // return a photo path.
        Intent camera = shadowOf(found).getNextStartedActivityForResult().intent;
        // The photo comes back with result code 90 and its path under extra.path, and the search
        // screen then starts the progress form.
        shadowOf(found).receiveResult(camera, 90, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        AddProgressTrackingActivity form = ModuleScreens.next(found, AddProgressTrackingActivity.class);
        // Two more photos from the add-photo place, then the newest (first, top) frame's delete: only the first of them stays.
        String[] shots = {ModuleScreens.photo(), ModuleScreens.photo()};
        for (String shot : shots) {
            // Each tap on the add-photo view starts CamActivity. started() returns that intent so
            // the shot can be delivered against it.
            ModuleScreens.tap(ModuleScreens.onWindow(form.findViewById(R.id.flAddPhoto)));
            shadowOf(form).receiveResult(ModuleScreens.started(form, com.fendevel.smartcity311.activity.CamActivity.class), android.app.Activity.RESULT_OK, new Intent().putExtra("extra.path", shot));
        }
        // Child 0 of the container is the newest frame. Deleting it and confirming with btnRight
        // leaves the first photo and shots[0].
        ModuleScreens.tap(ModuleScreens.onWindow(((android.view.ViewGroup) form.findViewById(R.id.photoContainer)).getChildAt(0).findViewById(R.id.ivDeletePhoto)));
        ModuleScreens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));

        String day = visit(form, 3); // a later day than the one the form starts with
        ((TextView) form.findViewById(R.id.otherRemarksText)).setText("");
        // With the remarks empty, the remarks check fires before the location check.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Other Remarks", GpsAttendanceTest.lastMessage());
        ((TextView) form.findViewById(R.id.otherRemarksText)).setText("Railing fixed");
        form.findViewById(R.id.btnSubmit).performClick();
        // With no location yet, the submit stops with this message and nothing is sent.
        assertEquals("Please wait while your current location is load.", GpsAttendanceTest.lastMessage());
        Location fix = GpsAttendanceTest.fix(28.7101, 77.1101, false);
        form.onLocationChanged(fix); // the fused location callback (no Play services under Robolectric)
        form.findViewById(R.id.btnSubmit).performClick();
        // The saved record is found by its remarks text.
        TestSession.waitFor(() -> TestServer.get().records("projecttrackings").stream().anyMatch(r -> r.toString().contains("Railing fixed")));
        JsonObject kept = TestServer.get().records("projecttrackings").stream().filter(r -> r.toString().contains("Railing fixed")).findFirst().get();
        // The visit date is stored as the same day-month-year text that visit() returned, so the
        // later picked day, not the form's first day, was sent.
        assertEquals(day, kept.get("date_of_last_visit").getAsString());
        assertEquals("28.7101", kept.get("latitude").getAsString());
        // The first photo's stored name only has to end in .jpg.
        assertTrue(kept.get("photo1").getAsString().endsWith(".jpg"));
        // The second photo must end with the first extra shot's file name, and no third slot may
        // exist, so the deleted shot was not sent.
        assertTrue(kept.toString(), kept.get("photo2").getAsString().endsWith(new java.io.File(shots[0]).getName()) && !kept.has("photo3"));
    }

    /** With its only photo deleted, the progress form's submit asks for an image. */
    @Test
    public void submitWithoutPhotoAsksForOne() throws Exception {
        ProjectTrackingMenuActivity menu = menu("tracking.nophoto@example.org");
        SearchProjectActivity found = pick(menu, project(menu, "Lake Walk 77"));
        shadowOf(found).receiveResult(shadowOf(found).getNextStartedActivityForResult().intent, 90, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        AddProgressTrackingActivity form = ModuleScreens.next(found, AddProgressTrackingActivity.class);
        // The only frame is deleted and the dialog confirmed, which leaves the form with no image.
        ModuleScreens.tap(ModuleScreens.onWindow(((android.view.ViewGroup) form.findViewById(R.id.photoContainer)).getChildAt(0).findViewById(R.id.ivDeletePhoto)));
        ModuleScreens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));
        // Remarks and location are both still unset, so the image message being the last one shows
        // the photo check runs before them.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Upload at least one Image", GpsAttendanceTest.lastMessage());
    }

    /** The search screen turned (recreated) while the camera is open: its photo still opens the progress form for the project tapped. */
    @Test
    public void searchPhotoAfterTurnOpensTheTappedProject() throws Exception {
        ProjectTrackingMenuActivity menu = menu("tracking.turn@example.org");
        String code = project(menu, "Lake Walk 79");
        SearchProjectActivity found = pick(menu, code);
        Intent camera = shadowOf(found).getNextStartedActivityForResult().intent;
        android.os.Bundle state = new android.os.Bundle(); // what the system keeps of the screen it recreates
        // callActivityOnSaveInstanceState fills the bundle the way the system does before
        // destroying a screen.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(found, state);
        // A new instance, built from the same intent and set up with that bundle, plays the
        // recreated screen. The old instance is simply not used again.
        SearchProjectActivity turned = Robolectric.buildActivity(SearchProjectActivity.class, found.getIntent()).setup(state).get();
        // The camera result goes to the new instance, which never saw the row tap, so the tapped
        // project has to come from the saved bundle.
        shadowOf(turned).receiveResult(camera, 90, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        Intent form = ModuleScreens.started(turned, AddProgressTrackingActivity.class);
        assertEquals(code, ((com.fendevel.smartcity311.network.result.InnerProject) form.getSerializableExtra("project_data")).getCode());
    }

    /** Recent projects: a project picked in the search is kept on the device and reopens the progress form with its progress so far. */
    @Test
    public void recentProjectsReopenThePickedProject() throws Exception {
        ProjectTrackingMenuActivity menu = menu("tracking.recent@example.org");
        String code = project(menu, "Lake Walk 72");
        // The row tap inside pick is what stores the project among the recent projects. Its camera
        // request is left unanswered.
        pick(menu, code);
        menu.findViewById(R.id.llRecentProjectsMenu).performClick();
        com.fendevel.smartcity311.fieldapp.projectmonitoring.RecentProjectsActivity recent =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.projectmonitoring.RecentProjectsActivity.class);
        ListView list = recent.findViewById(R.id.lvRecentProjects);
        int at = row(list, code);
        // Tapping a recent project starts the camera for result, just as the search list does.
        list.performItemClick(ModuleScreens.row(list, at), at, 0);
        Intent camera = shadowOf(recent).getNextStartedActivityForResult().intent;
        shadowOf(recent).receiveResult(camera, 90, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        AddProgressTrackingActivity form = ModuleScreens.next(recent, AddProgressTrackingActivity.class);
        // Today's date is picked, and the returned text is not needed.
        visit(form, 0);
        ((TextView) form.findViewById(R.id.otherRemarksText)).setText("First visit");
        form.onLocationChanged(GpsAttendanceTest.fix(28.7101, 77.1101, false));
        form.findViewById(R.id.btnSubmit).performClick(); // the first report: progress 0-25
        TestSession.waitFor(() -> TestServer.get().records("projecttrackings").toString().contains("First visit"));
        // The recent list is still alive under the form, so its row is tapped again to open a
        // second form.
        list.performItemClick(ModuleScreens.row(list, at), at, 0);
        shadowOf(recent).receiveResult(shadowOf(recent).getNextStartedActivityForResult().intent, 90, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        TextView sofar = ModuleScreens.next(recent, AddProgressTrackingActivity.class).findViewById(R.id.physicalProgressLabel);
        // The second form's label shows the progress band saved by the first report. It loads
        // asynchronously, hence the wait.
        TestSession.waitFor(() -> sofar.getText().toString().equals("(So far: 0-25%)"));
    }

    /** Picks DAY of January 2026 in the date picker the form's date row opens (the picker's own OK). */
    private static void pickDate(android.app.Activity form, int row, int day) {
        // The row's tap shows a DatePickerDialog, which is taken as the latest dialog.
        form.findViewById(row).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // updateDate uses zero-based months, so month 0 is January.
        picker.updateDate(2026, 0, day);
        // Pressing the positive button runs the form's date listener. Idling the main looper then
        // runs anything the listener posted before the caller reads the field.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The project master: a new project (name, department, dates from the pickers) is created, then edited from the add/edit list. */
    @Test
    public void createThenEditProjectMaster() throws Exception {
        ProjectTrackingMenuActivity menu = menu("tracking.master@example.org");
        menu.findViewById(R.id.llAddNewProject).performClick();
        com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity form =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity.class);
        // An empty form is submitted first, and the name check fires before any other.
        form.findViewById(R.id.textSubmit).performClick();
        assertEquals("Please Enter Name of Work", GpsAttendanceTest.lastMessage());
        ((TextView) form.findViewById(R.id.editNamwOfWork)).setText("Canal Bridge P1");
        // The second department's id is passed, and the saved record has to carry it.
        String dept = TestServer.get().records("departments").get(1).get("_id").getAsString();
        form.findViewById(R.id.ll_department).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("department_id", dept).putExtra("department_name", "Public Works"));
        // With name and department set, the start date is the next thing asked for.
        form.findViewById(R.id.textSubmit).performClick();
        assertEquals("Please select Stipulated Start Date", GpsAttendanceTest.lastMessage());
        pickDate(form, R.id.ll_stipulated_start_date, 10);
        pickDate(form, R.id.ll_stipulated_end_date, 20);
        pickDate(form, R.id.ll_expected_completion_date, 25);
        // Day 25 of month 0 shows on this form as year-month-day, unlike visit(), which returns
        // day-month-year.
        assertEquals("2026-01-25", ((TextView) form.findViewById(R.id.textExpectedDate)).getText().toString());
        form.findViewById(R.id.textSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("projects").stream().anyMatch(p -> p.toString().contains("Canal Bridge P1")));
        JsonObject made = TestServer.get().records("projects").stream().filter(p -> p.toString().contains("Canal Bridge P1")).findFirst().get();
        assertEquals(dept, made.get("department_id").getAsString());
        // startsWith accepts whatever the server stores after the day.
        assertTrue(made.get("expected_completion_date").getAsString().startsWith("2026-01-25"));
        String code = made.get("code").getAsString();

        // The add/edit item is tapped through the lambda. The search row's tap then opens the
        // project form instead of the camera.
        SearchProjectActivity found = pick(menu, code, (m, v) -> m.findViewById(R.id.llAddEditProject).performClick());
        com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity edit =
                ModuleScreens.next(found, com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity.class);
        // The edit icon is tapped before the name field is changed.
        edit.findViewById(R.id.imgEdit).performClick();
        ((TextView) edit.findViewById(R.id.editNamwOfWork)).setText("Canal Bridge P1 widened");
        edit.findViewById(R.id.textSubmit).performClick();
        // made is the record read before the edit. The wait relies on the server updating that
        // same object, and on some message having been shown.
        TestSession.waitFor(() -> made.toString().contains("Canal Bridge P1 widened") && GpsAttendanceTest.lastMessage() != null);
        ModuleScreens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOk)); // no project list lies behind it
        assertTrue(edit.isFinishing());
    }

    /** In the corporation's project master a date picked later (tender, tender estimate, agreement) leaves the work order date picked first as it was. */
    @Test
    public void workOrderDateKeptWhenLaterDatesPicked() throws Exception {
        // seedReferenceData returns the server, so the first ward is read in the same chain.
        JsonObject ward = TestServer.get().seedReferenceData().records("wards").get(0);
        // This account is registered straight on the server with the first ward before menu opens
        // the module for it.
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", "tracking.corp@example.org", "password", "secret1", "user_role",
                String.valueOf(TestSession.OFFICER), "app_id", "5abdccfe28ebeedc49f334c2", "designation", "Sanitary Inspector", "ward_id", ward.get("_id").getAsString());
        ProjectTrackingMenuActivity menu = menu("tracking.corp@example.org");
        menu.findViewById(R.id.llAddNewProject).performClick();
        com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity form =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity.class);
        ((TextView) form.findViewById(R.id.editNamwOfWork)).setText("Ghat Steps P1");
        // All five fields, names and costs alike, get the text 1200, which is enough to pass this
        // form's checks.
        for (int field : new int[]{R.id.textFundApprovedBy, R.id.textProjectIncharge, R.id.textContractorname, R.id.textEstimatedCost, R.id.textProjectTenderCost}) {
            ((TextView) form.findViewById(field)).setText("1200");
        }
        form.findViewById(R.id.ll_zone).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 60, new Intent().putExtra("zone_id", ward.get("zone_id").getAsString())
                .putExtra("zone_name", ward.get("zone_name").getAsString()).putExtra("ward_id", ward.get("_id").getAsString()).putExtra("ward_name", ward.get("name").getAsString()));
        // The work order date is picked first and the other three after it, so any later pick that
        // overwrote it would show in the saved work_order_date.
        pickDate(form, R.id.ll_work_order_date, 5);
        pickDate(form, R.id.ll_tender_date, 10);
        pickDate(form, R.id.ll_tender_estimated_date, 12);
        pickDate(form, R.id.ll_agreement_date, 15);
        form.findViewById(R.id.textSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("projects").toString().contains("Ghat Steps P1"));
        JsonObject made = TestServer.get().records("projects").stream().filter(p -> p.toString().contains("Ghat Steps P1")).findFirst().get();
        // The record's JSON is the failure message, so a failing check shows what was saved.
        assertTrue(made.toString(), made.get("work_order_date").getAsString().startsWith("2026-01-05"));
        assertTrue(made.toString(), made.get("agreement_date").getAsString().startsWith("2026-01-15"));
    }

    /** The project-status PDF: the menu's status item, the project from the search, the PDF the stand-in renders. */
    @Test
    public void projectStatusPdfExport() throws Exception {
        ProjectTrackingMenuActivity menu = menu("tracking.pdf@example.org");
        // The status item is passed as a method reference and is called with the menu and a null
        // view.
        SearchProjectActivity found = pick(menu, project(menu, "Lake Walk 75"), ProjectTrackingMenuActivity::onProjectStatusClick);
        Intent pdf = ModuleScreens.started(found, com.fendevel.smartcity311.roadwork.ViewReportPDFActivity.class);
        // The PDF screen must be told that it renders the project_tracking report.
        assertEquals("project_tracking", pdf.getStringExtra(com.fendevel.smartcity311.roadwork.ViewReportPDFActivity.EXTRA_REPORT_TYPE));
        com.fendevel.smartcity311.roadwork.ViewReportPDFActivity shown = Robolectric.buildActivity(com.fendevel.smartcity311.roadwork.ViewReportPDFActivity.class, pdf).setup().get();
        // The URL the screen's WebView loaded last is then fetched directly over HTTP.
        String url = shadowOf((android.webkit.WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        // A PDF file starts with the bytes %PDF. ISO-8859-1 maps each byte to one char, so the
        // four bytes compare as text.
        assertEquals("%PDF", new String(c.getInputStream().readNBytes(4), "ISO-8859-1"));
    }

    /** The [group, child] of the report ID in the reports list, once it shows. */
    private static int[] child(android.widget.ExpandableListView list, String id) throws Exception {
        // Group and child are kept in a two-element array for the polling lambda. The last match
        // wins, and -1 in the group slot means not found yet.
        int[] at = {-1, -1};
        TestSession.waitFor(() -> {
            android.widget.ExpandableListAdapter a = list.getExpandableListAdapter();
            // A null adapter means the list has not loaded; the loop then ends at once and waitFor
            // polls again.
            for (int g = 0; a != null && g < a.getGroupCount(); g++) {
                for (int c = 0; c < a.getChildrenCount(g); c++) {
                    if (id.equals(((com.fendevel.smartcity311.network.result.InnerProjectTrackingReport) a.getChild(g, c)).getId())) { at[0] = g; at[1] = c; }
                }
            }
            return at[0] >= 0;
        });
        return at;
    }

    /** A progress report REMARKS on project CODE, from the search to the submit (photo, date, fix); returns its id on the stand-in. */
    private static String report(ProjectTrackingMenuActivity menu, String code, String remarks) throws Exception {
        SearchProjectActivity found = pick(menu, code);
        // The same steps as the progress test run here in one go: answer the photo, pick today,
        // set the location, submit.
        shadowOf(found).receiveResult(shadowOf(found).getNextStartedActivityForResult().intent, 90, new Intent().putExtra("extra.path", ModuleScreens.photo()));
        AddProgressTrackingActivity form = ModuleScreens.next(found, AddProgressTrackingActivity.class);
        visit(form, 0); // the lists show the last week's visits
        ((TextView) form.findViewById(R.id.otherRemarksText)).setText(remarks);
        form.onLocationChanged(GpsAttendanceTest.fix(28.7101, 77.1101, false));
        form.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("projecttrackings").toString().contains(remarks));
        // The record is found by its remarks text, and its _id is what the lists use to find it.
        return TestServer.get().records("projecttrackings").stream().filter(r -> r.toString().contains(remarks)).findFirst().get().get("_id").getAsString();
    }

    /** The tree list of reports LIST shows. */
    private static android.widget.ExpandableListView reports(com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewProjectTrackingReportsActivity list) {
        // The pull-to-refresh wrapper holds the actual ExpandableListView, which
        // getRefreshableView returns.
        return ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView) list.findViewById(R.id.elvIssues)).getRefreshableView();
    }

    /** Taps report ID in LIST and returns its detail once loaded. */
    private static com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity open(
            com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewProjectTrackingReportsActivity reports, String id) throws Exception {
        android.widget.ExpandableListView list = reports(reports);
        int[] at = child(list, id);
        // The group and child are packed with getPackedPositionForChild, then turned into the flat
        // position that performItemClick expects. No view is passed.
        list.performItemClick(null, list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(at[0], at[1])), 0);
        return ModuleScreens.next(reports, com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity.class);
    }

    /** The Zone and Ward a report's DETAIL shows. */
    private static String zoneAndWard(com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity detail) {
        // Zone and ward are joined with a bar so one assertion checks both.
        return ((TextView) detail.findViewById(R.id.textZone)).getText() + "|" + ((TextView) detail.findViewById(R.id.textWard)).getText();
    }

    /** The staff and my reports lists, a report's detail from the notification of another officer's comment and from my list, its deletion. */
    @Test
    public void trackingReportsDetailAndDelete() throws Exception {
        ProjectTrackingMenuActivity mine = menu("tracking.list@example.org");
        // The report lies in the first ward, because project() picks that ward.
        String id = report(mine, project(mine, "Lake Walk 76"), "Listed P1");
        mine.findViewById(R.id.llAddFinancialProgress).performClick(); // no financial progress yet ("0-25"): listed to add it
        // child waits until the new report shows in the list opened from the financial-progress
        // item.
        child(reports(ModuleScreens.next(mine, com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewProjectTrackingReportsActivity.class)), id);

        // another officer finds it among the staff reports and comments on it
        ProjectTrackingMenuActivity other = menu("tracking.list.other@example.org");
        other.findViewById(R.id.llViewStaffReports).performClick();
        com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity seen =
                open(ModuleScreens.next(other, com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewProjectTrackingReportsActivity.class), id);
        // The detail loads its fields asynchronously, and the remarks text appears once that is
        // done.
        TestSession.waitFor(() -> "Listed P1".equals(((TextView) seen.findViewById(R.id.textRemarks)).getText().toString()));
        seen.findViewById(R.id.btnAddComment).performClick();
        com.fendevel.smartcity311.activity.AddCommentActivity add = ModuleScreens.next(seen, com.fendevel.smartcity311.activity.AddCommentActivity.class);
        ((android.widget.EditText) add.findViewById(R.id.edContent)).setText("Tracking P1 note");
        add.findViewById(R.id.btnDone).performClick();
        // The comment counts as sent once the server's comments hold its text.
        TestSession.waitFor(() -> TestServer.get().records("comments").toString().contains("Tracking P1 note"));

        ProjectTrackingMenuActivity menu = menu("tracking.list@example.org"); // the owner again: the comment's notification opens the report
        // The notifications screen is built with no intent of its own.
        com.fendevel.smartcity311.fieldapp.NotificationsActivity notes = Robolectric.buildActivity(com.fendevel.smartcity311.fieldapp.NotificationsActivity.class).setup().get();
        ListView feed = ((com.handmark.pulltorefresh.library.PullToRefreshListView) notes.findViewById(R.id.lvNotifications)).getRefreshableView();
        int[] note = {-1};
        TestSession.waitFor(() -> {
            // Measure and layout are forced on each poll so that rows loaded since the last poll
            // exist as child views. The 4000 px height lets many rows be laid out at once.
            feed.measure(0, 0);
            feed.layout(0, 0, 720, 4000);
            // The scan starts at child 1, so child 0 is never taken, and note[0] > 0 marks a hit.
            // Where several rows match, the last one wins.
            for (int i = 1; i < feed.getChildCount(); i++) {
                TextView t = feed.getChildAt(i).findViewById(R.id.tfComment);
                if (t != null && t.getText().toString().contains("Tracking P1 note")) note[0] = i;
            }
            return note[0] > 0;
        });
        // The child index serves as both position and id, and these match only while the list is
        // laid out from its top.
        feed.performItemClick(null, note[0], note[0]);
        com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity noted =
                ModuleScreens.next(notes, com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity.class);
        TextView remarks = noted.findViewById(R.id.textRemarks);
        TestSession.waitFor(() -> "Listed P1".equals(remarks.getText().toString()));
        // The same zone and ward must show whether the detail is opened from the notification or
        // from the list.
        assertEquals("North Zone|North Ward 1", zoneAndWard(noted)); // the report lies in its project's zone and ward

        menu.findViewById(R.id.llMyReport).performClick();
        com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewProjectTrackingReportsActivity mineList =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewProjectTrackingReportsActivity.class);
        // shown counts visible views with that caption, and there are none while the filter panel
        // is closed.
        assertEquals(0, ModuleScreens.shown(mineList, "Start Date")); // the date rows sit in the closed filter panel
        mineList.findViewById(R.id.ibFilter).performClick();
        ModuleScreens.tap(mineList.findViewById(R.id.tfZone)); // the filter panel's zone row opens the zone picker
        // started only checks that the zone row launched SelectZoneActivity. Its result is never
        // answered.
        ModuleScreens.started(mineList, com.fendevel.smartcity311.activity.SelectZoneActivity.class);
        // its date rows pick the days, each shown under its row: early 2020 holds none, and Show all brings the report back
        LeaveTest.pickDate(mineList, R.id.llStartDate, 2020, 0, 1);
        LeaveTest.pickDate(mineList, R.id.llEndDate, 2020, 0, 2);
        // After the picks, the date fields' captions still read as their labels.
        assertEquals("Start Date|End Date", ModuleScreens.caption(mineList.findViewById(R.id.tfStartDate)) + "|" + ModuleScreens.caption(mineList.findViewById(R.id.tfEndDate)));
        mineList.findViewById(R.id.btn_onApplyFilterClicked).performClick();
        // A pull makes the list fetch again, this time with the filter applied.
        ModuleScreens.pull(mineList.findViewById(R.id.elvIssues));
        // The empty-list view shows because no report falls within those two days.
        TestSession.waitFor(() -> mineList.findViewById(R.id.lNoIssues).isShown());
        mineList.findViewById(R.id.btn_showAllIssuesClick).performClick();
        // After Show all another pull reloads the list, and open waits until the report is back.
        ModuleScreens.pull(mineList.findViewById(R.id.elvIssues));
        com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity detail = open(mineList, id);
        assertEquals("North Zone|North Ward 1", zoneAndWard(detail));
        android.widget.ImageView delete = detail.findViewById(R.id.btnDelete);
        assertTrue(delete.getDrawable() != null); // the delete shows its placeholder
        delete.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // The wait ends once no server record keeps the report's id. The detail must be finishing
        // by then.
        TestSession.waitFor(() -> TestServer.get().records("projecttrackings").stream().noneMatch(r -> id.equals(r.get("_id").getAsString())));
        assertTrue(detail.isFinishing());
    }

    /** The officer's own comment on a tracking report, deleted from the report's detail, is gone from the server. */
    @Test
    public void deletedCommentOfATrackingReportIsGone() throws Exception {
        // Issue lists left open by earlier tests stay registered in the process-wide broadcast manager.
        java.lang.reflect.Field shared = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        // setAccessible lets the private static field be written. set with a null target writes
        // the static field, so the next getInstance builds a new manager with no receivers.
        shared.setAccessible(true);
        shared.set(null, null);
        ProjectTrackingMenuActivity menu = menu("tracking.delcomment@example.org");
        String id = report(menu, project(menu, "Lake Walk 91"), "Listed D1");
        menu.findViewById(R.id.llViewStaffReports).performClick();
        com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectTrackingDetailActivity detail =
                open(ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewProjectTrackingReportsActivity.class), id);
        TestSession.waitFor(() -> "Listed D1".equals(((TextView) detail.findViewById(R.id.textRemarks)).getText().toString()));
        detail.findViewById(R.id.btnAddComment).performClick();
        com.fendevel.smartcity311.activity.AddCommentActivity add = ModuleScreens.next(detail, com.fendevel.smartcity311.activity.AddCommentActivity.class);
        ((android.widget.EditText) add.findViewById(R.id.edContent)).setText("Tracking D1 note");
        add.findViewById(R.id.btnDone).performClick();
        // The comment screen finishes once its send completes, and the test waits for that before
        // going on.
        TestSession.waitFor(add::isFinishing);
        // Control returns from the comment screen to the detail before the detail's comment rows
        // are read.
        ModuleScreens.back(add, detail);
        android.view.ViewGroup comments = detail.findViewById(R.id.llComments);
        // Exactly one comment row is expected, because the report is new and this note is its only
        // comment.
        assertEquals(1, comments.getChildCount());
        ModuleScreens.tap(comments.getChildAt(0).findViewById(R.id.ivDeleteComment));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // The row disappears asynchronously after the confirm, hence the wait.
        TestSession.waitFor(() -> comments.getChildCount() == 0);
        // Records without a parent_id are skipped, and none of the rest may point at this report.
        assertTrue(TestServer.get().records("comments").stream().noneMatch(c -> c.has("parent_id") && id.equals(c.get("parent_id").getAsString())));
    }

    /** The project form's zone picker: a zone tapped only to open its wards, then Done, asks for a zone or ward and stays open. */
    @Test
    public void zonePickerDoneAfterOnlyOpeningAZoneAsksForAChoice() throws Exception {
        ProjectTrackingMenuActivity menu = menu("tracking.zonepick@example.org");
        menu.findViewById(R.id.llAddNewProject).performClick();
        com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity form =
                ModuleScreens.next(menu, com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity.class);
        form.findViewById(R.id.ll_zone).performClick();
        com.fendevel.smartcity311.fieldapp.projectmonitoring.SingleZoneSelectionActivity picker =
                ModuleScreens.next(form, com.fendevel.smartcity311.fieldapp.projectmonitoring.SingleZoneSelectionActivity.class);
        android.widget.ExpandableListView zones = picker.findViewById(R.id.lvZones);
        // The first zone must have wards, or tapping it would have nothing to open.
        assertTrue(zones.getExpandableListAdapter().getChildrenCount(0) > 0); // the first zone has wards
        // The view ModuleScreens.row gives for group 0 is clicked at position 0, and the click
        // expands the zone rather than choosing it.
        zones.performItemClick(ModuleScreens.row(zones, 0, -1), 0, 0);
        assertTrue(zones.isGroupExpanded(0)); // the tap opened its wards
        // Done with only an expanded zone must refuse: the guard message is shown and the picker
        // stays open.
        picker.findViewById(R.id.btn_onDoneClick).performClick();
        assertEquals("You can't leave this empty. Please select at least ONE Zone/Ward.", GpsAttendanceTest.lastMessage());
        org.junit.Assert.assertFalse(picker.isFinishing());
    }
}
